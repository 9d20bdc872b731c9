/*
 * Answers whether a named feature flag is on, using a single shared instance. The flag set is
 * built from the current user file's feature list plus the loaded version info's
 * ignore-feature-flags list. Construction registers for user-file updates and asks the version
 * manager to load version info. The version callback and updatedUserFileReceived both rebuild the
 * set. Until both sources have been seen, each hasFeature call rebuilds it again. The static
 * helpers return false when no instance exists, some return true without checking any flag, and
 * the contextId overloads ignore their argument.
 */
package com.lorvotor.controls;

import java.util.HashMap;

class EMFeaturesUtility implements EMUserFileDelegate
{
    private static EMFeaturesUtility _current;

    /**
     * contextId is ignored. The first call creates the instance through setup, and later calls
     * return that same instance until reset.
     */
    public static EMFeaturesUtility manager(String contextId)
    {
        setup();
        return _current;
    }

    public static void setup()
    {
        if (_current == null)
        {
            _current = new EMFeaturesUtility();
        }
    }

    /**
     * These are flag names passed to hasFeature; they are public non-final statics, so reassigning
     * one changes the key every later lookup uses.
     */
    public static String amazonAthena = "AmazonAthena";
    public static String choroplethMap = "revealChoroplethMap";
    public static String contextualGuides = "contextualGuides";
    public static String timeTrackingCustomFieldPaywallUnlocked = "timeTrackingCustomFieldPaywallUnlocked";
    public static String overviewsV2PaywallUnlocked = "overviewsV2PaywallUnlocked";
    public static String supportsOverviews = "supportsOverviews";
    public static String supportsSchemas = "supportsSchemas";
    public static String dataCatalog = "revealDataCatalog";
    public static String dataCharts = "revealDataCharts";
    public static String dataChartsGauges = "revealDataChartsGauges";
    public static String dataChartsScatter = "revealDataChartsScatter";
    public static String dataChartsSliced = "revealDataChartsSliced";
    public static String dataDotWorld = "revealDataDotWorld";
    public static String discussions = "discussions";
    public static String showOverviewPinsInPicker = "showOverviewPinsInPicker";
    public static String emilyNotifications = "emilyNotifications";
    public static String facebookAds = "revealFacebookAds";
    public static String keepAlive = "keepAlive";
    public static String notificationsV3 = "notificationsV3";
    public static String RTBV3 = "rtbv3";
    public static String scatterMap = "revealScatterMap";
    public static String scriptVisualization = "revealScriptViz";
    public static String sharePointSubsite = "subsites";
    public static String timeSeries = "revealTimeSeries";
    public static String archive = "archive";
    public static String chatSummary = "chatSummary";
    public static String taskTemplates = "taskTemplates";
    public static String overviewsV2Preview = "overviewsV2Preview";

    /**
     * The callback casts its argument to VersionInfo, but updateFeatures reads version info from
     * the manager again instead of using that argument.
     */
    public EMFeaturesUtility()
    {
        EMVersionManager.manager().loadVersion(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg)
            {
                appVersionLoaded((VersionInfo)arg);
            }
        }, false);
    }

    /**
     * Set once updateFeatures finds a non-null user file or version info respectively; while
     * either is false, ensureFeatures rebuilds the whole lookup on every query.
     */
    boolean _hasLoadedForUserFile;
    boolean _hasLoadedForVersion;

    /**
     * Field initializers run before the constructor body, so the instance is registered for
     * user-file updates before loadVersion is called; the id is kept for unload.
     */
    String _regId = EMUserFileManager.registerUserFileNotifications(this);

    /**
     * Clearing _regId makes a second unload a no-op instead of unregistering twice.
     */
    public void unload()
    {
        if (_regId != null)
        {
            EMUserFileManager.unregisterUserFileNotifications(_regId);
            _regId = null;
        }
    }

    /**
     * After reset, every static helper returns false until manager or setup creates a fresh
     * instance.
     */
    public static void reset()
    {
        if (_current != null)
        {
            _current.unload();
        }

        _current = null;
    }

    private void appVersionLoaded(VersionInfo versionArg)
    {
        updateFeatures();
    }

    private void updateFeatures()
    {
        // A new map replaces the old one, so a flag dropped from either source stops counting. For
        // example, user features ["archive"] and ignore flags ["keepAlive"] give a set where
        // hasFeature("archive") and hasFeature("keepAlive") are both true; duplicates collapse to
        // one key.
        _featuresLookup = new HashMap();

        EMUserFile uf = EMUserFileManager.getUserFile();
        if (uf != null)
        {
            _hasLoadedForUserFile = true;

            for (int i = 0; i < uf.getFeatures().size(); i++)
            {
                String flag = (String)uf.getFeatures().get(i);
                _featuresLookup.put(flag, flag);
            }
        }

        // Ignore-flags go into the same set as user features, so a name in either list reads as
        // enabled.
        VersionInfo vi = EMVersionManager.manager().getVersionInfo();
        if (vi != null)
        {
            _hasLoadedForVersion = true;

            for (int i = 0; i < vi.getIgnoreFeatureFlags().size(); i++)
            {
                String flag = (String)vi.getIgnoreFeatureFlags().get(i);
                _featuresLookup.put(flag, flag);
            }
        }
    }

    private void ensureFeatures()
    {
        // Rebuilds if the map was never built or either source was missing at the last build.
        if (_featuresLookup == null || _hasLoadedForUserFile == false || _hasLoadedForVersion == false)
        {
            updateFeatures();
        }
    }

    public boolean hasFeature(String feature)
    {
        ensureFeatures();

        HashMap<String, String> featureLookup = _featuresLookup;
        if (featureLookup != null)
        {
            return NativeDictionaryUtility.containsKey(_featuresLookup, feature);
        }
        return false;
    }

    private HashMap _featuresLookup;

    /**
     * A user-file change rebuilds from both sources, not just the user file.
     */
    @Override
    public void updatedUserFileReceived(EMUserFile arg)
    {
        updateFeatures();
    }

    /**
     * The instance-backed static checks all return false when _current is null, rather than
     * creating an instance.
     */
    public static boolean supportsDataDotWorldDatasource()
    {
        if (_current != null)
        {
            return _current.hasFeature(dataDotWorld);
        }
        return false;
    }

    public static boolean supportsDataDotWorldDatasource(String contextId) { return supportsDataDotWorldDatasource(); }

    /**
     * These checks return true without consulting any flag.
     */
    public static boolean supportsDiscussions()
    {
        return true;
    }

    public static boolean supportsGoogleAnalyticsDatasource()
    {
        return true;
    }

    public static boolean supportsKeepAlive()
    {
        return true;
    }

    public static boolean supportsScatterMapVisualization()
    {
        return true;
    }

    public static boolean supportsScriptVisualization()
    {
        return true;
    }

    public static boolean supportsSharePointSubsites()
    {
        return true;
    }

    public static boolean supportsTimeSeries()
    {
        return true;
    }

    /**
     * Reads the app info instead of the flag set, so it does not need an instance.
     */
    public static boolean dataCatalogsEnabled()
    {
        return EMApplication.getAppInfo().getSupportsDataCatalogs();
    }

    public static boolean dataChartsEnabled()
    {
        if (_current != null)
        {
            return _current.hasFeature(dataCharts);
        }
        return false;
    }

    public static boolean dataChartsEnabled(String contextId) { return dataChartsEnabled(); }

    public static boolean dataChartsGaugesEnabled()
    {
        if (_current != null)
        {
            return _current.hasFeature(dataChartsGauges);
        }
        return false;
    }

    public static boolean dataChartsScatterEnabled()
    {
        if (_current != null)
        {
            return _current.hasFeature(dataChartsScatter);
        }
        return false;
    }

    public static boolean dataChartsScatterEnabled(String contextId) { return dataChartsScatterEnabled(); }

    public static boolean dataChartsSlicedEnabled()
    {
        if (_current != null)
        {
            return _current.hasFeature(dataChartsSliced);
        }
        return false;
    }

    public static boolean dataChartsSlicedEnabled(String contextId) { return dataChartsSlicedEnabled(); }

    public static boolean isFeatureEnabled(String feature)
    {
        if (_current != null)
        {
            return _current.hasFeature(feature);
        }
        return false;
    }

    public static boolean isFeatureEnabled(String contextId, String feature) { return isFeatureEnabled(feature); }

    public static String outOfBoxTemplateCreator = "outOfBoxTemplateCreator";
    public static String customProjectTemplates = "customProjectTemplates";
    /**
     * Literal keys are used here; "archive" matches the archive constant, and the contextId is
     * ignored.
     */
    public static boolean revealReplaceDataSourceEnabled(String contextId) { return isFeatureEnabled("revealReplaceDataSource"); }
    public static boolean dashboardTemplatesEnabled(String contextId) { return isFeatureEnabled("revealDashboardTemplates"); }
    public static boolean widgetDocumentsEnabled(String contextId) { return isFeatureEnabled("revealWidgetDocuments"); }
    public static boolean analyticsPinningEnabled(String contextId) { return isFeatureEnabled("analyticsPinning"); }
    public static boolean archiveEnabled(String contextId) { return isFeatureEnabled("archive"); }
    public static boolean allowOldDashboardsStillVisible() { return isFeatureEnabled("allowOldDashboardsStillVisible"); }
}

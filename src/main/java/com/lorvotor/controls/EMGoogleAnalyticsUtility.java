/*
 * Sends app events to Google Analytics, to the socket collector and to the scorecard matching each
 * event's category. The analytics path runs only when the app info supports analytics. The
 * scorecard path runs only when it supports scorecards. Every registerEvent overload also forwards
 * to logScorecardEventHelper with registration turned off, so each event is sent to analytics
 * once. The logScorecardEvent variants instead let the helper do the analytics registration after
 * scorecard handling. A demo user's first action is recorded once, using a flag in
 * CPMemoryStateManager.
 */
package com.lorvotor.controls;

class EMGoogleAnalyticsUtility
{
    //region Event Registration
    static String _firstGAAction = "FirstGAActionDone";

    public static void registerEvent(String category, String action, String label)
    {
        if (EMApplication.getAppInfo() != null && EMApplication.getAppInfo().getSupportsAnalytics())
        {
            GoogleAnalyticsHelper.sharedInstance().registerEventWithCategory(category, action, label);
            // -1 marks "no numeric value" for the collector, and the final false says the event
            // did not come through the scorecard path.
            EMSocketManager.manager().collectEvent(category, action, label, -1, null, false);
        }

        //If the Scorecard is supported, then forward this GA Event along to the Scorecard tracking mechanism.
        EMGoogleAnalyticsUtility.logScorecardEventHelper(category, action, label, null, false);
    }

    public static void registerEvent(String category, String action, String label, int value, String valueString)
    {
        if (EMApplication.getAppInfo() != null && EMApplication.getAppInfo().getSupportsAnalytics())
        {
            GoogleAnalyticsHelper.sharedInstance().registerEventWithCategory(category, action, label, value);
            EMSocketManager.manager().collectEvent(category, action, label, value, valueString, false);
        }

        //If the Scorecard is supported, then forward this GA Event along to the Scorecard tracking mechanism.
        EMGoogleAnalyticsUtility.logScorecardEventHelper(category, action, label, valueString, false);
    }

    /**
     * The contextId overloads drop contextId and forward to the overload without it.
     */
    public static void registerEvent(String contextId, String category, String action, String label, int value, String valueString) { registerEvent(category, action, label, value, valueString); }
    public static void registerEvent(String contextId, String category, String action, String label) { registerEvent(category, action, label); }

    public static void logScorecardEvent(String category, String action, String label)
    {
        EMGoogleAnalyticsUtility.logScorecardEventHelper(category, action, label, null, true);
    }

    public static void logScorecardEvent(String category, String action, String label, String valueString)
    {
        EMGoogleAnalyticsUtility.logScorecardEventHelper(category, action, label, valueString, true);
    }

    public static void logScorecardEventNoGA(String category, String action, String label)
    {
        EMGoogleAnalyticsUtility.logScorecardEventHelper(category, action, label, null, false);
    }

    private static void logScorecardEventHelper(String category, String action, String label, String valueString, boolean registerWithAnalytics)
    {
        if (EMApplication.getAppInfo() != null && EMApplication.getAppInfo().getSupportsScorecard())
        {
            // The raw category is resolved first, so aliases reach the same scorecard, but
            // analytics below still gets the unresolved category.
            String resolvedCategory = EMScorecard.resolveCategory(category);
            EMScorecardCategoryBase categoryBase = null;

            // The general category has no document manager, so its scorecard comes from user
            // state; any other category is looked up by manager, and an unknown one leaves
            // categoryBase null and skips scorecard handling.
            if (CPStringUtility.areStringsEqual(resolvedCategory, EMGoogleAnalyticsConstants.categoryGeneral))
            {
                categoryBase = EMGeneralScorecard.resolveFromUserState();
            }
            else
            {
                EMLinkedDocumentManager manager = EMManager.managerForGoogleAnalyticsCategory(resolvedCategory);
                if (manager != null)
                    categoryBase = manager.getCategoryScorecard();
            }

            if (categoryBase != null && categoryBase.shouldHandleGoogleAnalyticsEvent(action))
                categoryBase.handleGoogleAnalyticsEvent(action);

            // Analytics registration needs both flags: the caller's request and app support. It is
            // also nested under the scorecard check, so with scorecards off nothing is registered
            // here.
            if (registerWithAnalytics && EMApplication.getAppInfo().getSupportsAnalytics())
            {
                GoogleAnalyticsHelper.sharedInstance().registerEventWithCategory(category, action, label, -1);
                // The final true tags the collected event as coming through the scorecard path.
                EMSocketManager.manager().collectEvent(category, action, label, -1, valueString, true);
            }
        }
    }

    public static void trackPath(String path, String title)
    {
        // The title goes only to the socket collector; the analytics call gets a blank second
        // argument.
        GoogleAnalyticsHelper.sharedInstance().trackContentNavigation(path, "");
        EMSocketManager.manager().collectPath(path, title);
    }

    public static void registerEvent(String category, String action)
    {
        registerEvent(category, action, null);
    }


    /**
     * The localization key becomes the category. A missing action falls back to actionEdited, and
     * a missing label becomes an empty label.
     */
    public static void registerLinkedDocumentEvent(GoogleAnalyticsActivity googleAnalyticsActivity, String localizationKey)
    {
        String category = localizationKey;

        String action = EMGoogleAnalyticsConstants.actionEdited;
        if (googleAnalyticsActivity.googleAnalyticsAction != null)
            action = googleAnalyticsActivity.googleAnalyticsAction;

        String label = "";
        if (googleAnalyticsActivity.googleAnalyticsLabel != null)
            label = googleAnalyticsActivity.googleAnalyticsLabel;

        // A null-like value is sent as -1, for example a null googleAnalyticsValue gives value -1
        // with the description still passed.
        if (!NativeNullableUtility.isNullInt(googleAnalyticsActivity.googleAnalyticsValue))
        {
            EMGoogleAnalyticsUtility.registerEvent(category, action, label, googleAnalyticsActivity.googleAnalyticsValue.intValue(), googleAnalyticsActivity.googleAnalyticsValueDesc);
        }
        else
        {
            EMGoogleAnalyticsUtility.registerEvent(category, action, label, -1, googleAnalyticsActivity.googleAnalyticsValueDesc);
        }
    }

    public static void registerFirstDemoEvent(String action)
    {
        // Only ever record this one time
        if (EMUserFileManager.isDemoUser() && !EMGoogleAnalyticsUtility.isFirstActionDone())
        {
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDemoFirstAction, action);
            EMGoogleAnalyticsUtility.setFirstActionDone();
        }
    }

    public static void registerFirstDemoEvent(String contextId, String action) { registerFirstDemoEvent(action); }

    private static boolean isFirstActionDone()
    {
        // A missing key counts as not done.
        return CPMemoryStateManager.containsKey(EMGoogleAnalyticsUtility._firstGAAction) ? CPMemoryStateManager.getBoolValue(EMGoogleAnalyticsUtility._firstGAAction) : false;
    }

    private static void setFirstActionDone()
    {
        CPMemoryStateManager.setValue(EMGoogleAnalyticsUtility._firstGAAction, true);
    }

    public static void registerRefreshIntervalEvent(int refreshInterval)
    {
        // The interval is sent as the label text, for example 30 becomes the label "30" under the
        // dashboards category.
        registerEvent(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionDashboardRefreshInterval, NativeStringUtility.toString(refreshInterval));
    }

    public static void registerRefreshIntervalEvent(String contextId, int refreshInterval) { registerRefreshIntervalEvent(refreshInterval); }
    //endregion
}

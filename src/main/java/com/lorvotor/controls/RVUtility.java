/*
 * Per-context utility service. The static utility accessor resolves the instance held by
 * CPContextManager for a context id under ContextManagerKey. Most instance methods are defaults
 * that return null, false, zero or empty values, or that run the given callback at once, which
 * leaves real behaviour to subclasses. Subclasses must also supply getAppManager and
 * createNewDashboard. Feature switches read SDK-wide flags, and two static flags, production and
 * single-level hierarchy, are shared by every instance and context.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettings;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettingsBase;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Func__3;

/**
 * Utility methods not easily partably implemented and/or require special
 * implementations of certain features.
 */
public abstract class RVUtility {
    //region constants
    public static final String ContextManagerKey = "RPAppUtility";
    /**
     * Public and not final, so any caller can change this shared cells limit at runtime.
     */
    public static int maxCellsRestriction = 100000;
    public static String revealBiIO = "vendor-site.example";
    
    /**
     * Static, so the production state is shared by every instance and context rather than held per
     * utility.
     */
    private static boolean _isProduction;
    /**
     * Stays false until setSingleLevelHierarchyEnabled is called.
     */
    private static boolean _singleLevelHierarchyEnabled;
    //endregion

    //region static access
    public static RVUtility utility (String contextId)
    {
        // Returns whatever the context manager holds for this context under ContextManagerKey; a
        // value there that is not an RVUtility throws ClassCastException.
        return (RVUtility)CPContextManager.resolveManager(contextId, ContextManagerKey);
    }

    public static CPViewBase rootView (String contextId)
    {
        // Delegates to the resolved instance; the base rootView returns null, so this is null
        // unless a subclass overrides it.
        return utility(contextId).rootView();
    }

    String _contextId;
    public RVUtility(String contextId)
    {
        _contextId = contextId;
        // Because the flag is static, each new instance resets production to true for all
        // contexts, which undoes an earlier setProduction(false).
        setProduction(true);
    }

    /**
     * Sets if the code is run in production environment.
     */
    protected static void setProduction(boolean value)
    {
        _isProduction = value;
    }
    
    /**
     * Gets if the code is run in production environment.     
     */
    public static boolean isProduction()
    {
        return _isProduction;
    }

    //endregion

    //region configuration
    public String getContextId()
    {
        return _contextId;
    }

    public CPViewBase rootView ()
    {
        return null;
    }

    /**
     * Resolves the catalog item metadata and runs the block with it.
     * @param catalogItemId The catalog item id to resolve.
     * @param resolveComplete The block invoked with the resolved metadata.
     */
    public void resolveCatalogItemMetadataAndRun(String catalogItemId, ObjectBlock resolveComplete)
    {
        // The base default runs the block at once, synchronously, with null, so callers must
        // handle a null metadata result.
        resolveComplete.invoke(null);
    }

    /**
     * Resolves the catalog item metadata.
     * @param catalogItemId The catalog item id to resolve.
     */
    public ICatalogItemMetadata resolveCatalogItemMetadata(String catalogItemId)
    {
        // The base default resolves nothing and returns null.
        return null;
    }

    /**
     * Gets the data catalog datasource data.
     * @param success The block invoked with the data.
     */
    public void getDataCatalogDataSourceData(BaseDataSourceItem dsItem, IDashboardDocument doc, ObjectBlock success)
    {
        // Runs success immediately with null; the base class fetches no data.
        success.invoke(null);
    }
    
    public FormattingDefaultSettingsBase resolveUserFormattingSettings()
    {
        // Returns the user-level formatting defaults; nothing here depends on the context.
        return FormattingDefaultSettings.userInstance();
    }
    
    public RVDataSourceExplorer createDataSourceExplorer(IDataClientFactory dataClientFactory, CPViewBase parentView, IDashboardDocument dashboardDocument, DataSourceSelectorMode selectorMode, ObjectBlock selectionChangeBlock, Func__3<AssetType, Object, AssetResult> assetResultBlock)
    {
        // The document is cast to DashboardDocument, so any other IDashboardDocument
        // implementation throws ClassCastException here.
        return new RVDataSourceExplorer(dataClientFactory, getContextId(), parentView, (DashboardDocument) dashboardDocument, selectorMode, selectionChangeBlock, assetResultBlock);
    }
    
    public abstract IRPApp getAppManager(String contextId);
    
    public String getVersion()
    {
        return SdkUtility.getEmbedVersion();
    }
    
    public String getSavedWith()
    {
        // Prefixes the embed version, so a version string v yields "wpf " followed by v.
        return "wpf " + SdkUtility.getEmbedVersion();
    }

    public void copyNativeImageToClipboard(android.graphics.Bitmap nativeImage, CPViewBase popup)
    {
        boolean success = NativeImageUtility.copyImageToClipboard(nativeImage);

        // The error alert appears only when the copy helper reports failure; on success nothing is
        // shown.
        if (!success)
        {
            showCopyToClipboardError(popup);
        }
    }
    
    protected static void showCopyToClipboardError(CPViewBase popup)
    {
        // Title, message and button text are all localized; the two trailing arguments are passed
        // as null.
        CPPopupManager.alert(popup, NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyToClipboardErrorMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyToClipboardFirefoxMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
    }
    
    public String getPoweredByText()
    {
        // The base default has no powered-by text and returns an empty string rather than null.
        return "";
    }
    
    //region AI
    public String getAIName()
    {
        return "AI";
    }
    
    public boolean supportsAIVisualizationData()
    {
        return false;
    }
    //endregion
    
    public String localizeProductString(String resourceName)
    {
        String retVal = NativeEMLocalizeUtil.localize(resourceName);
        // Localizes first, then swaps the %P placeholder for a fixed product name, so one resource
        // string can name the product.
        retVal = NativeStringUtility.replace(retVal, "%P", "RevealSdk");
        return retVal;
    }
    
    public void setDataSourceAssignment(String dataSourceIxgId, String connectionId, ExecutionBlock success)
    {
        // The base default stores no assignment and reports success at once.
        success.invoke();
    }

    /**
     * Calculate the subtitle for a DataSource.
     * @param dataSource The data source.
     * @return the subtitle for a data source.
     */
    public String getSubtitleForDataSource(BaseDataSource dataSource)
    {
        // Returns the subtitle only when both the source and its subtitle are non-null; otherwise
        // it returns an empty string, so the result is never null.
        if (dataSource != null && dataSource.getSubtitle() != null)
        {
            return dataSource.getSubtitle();
        }

        return "";
    }
    
    //region data sources management
    public BaseDataSource generateDataSourceWithProviderId(BaseDataSource dataSource)
    {
        // Identity by default: the same instance comes back unchanged.
        return dataSource;
    }
    
    public BaseDataSource getDuplicatedDataSource(BaseDataSource dataSource, boolean duplicate)
    {
        // The base default returns null whatever the duplicate flag is.
        return null;
    }
    
    public void addDataSource(BaseDataSource newDataSource, ExecutionBlock success)
    {
        success.invoke();
    }
    
    public Request createUpsertProviderRequest(ProviderBase provider, ExecutionBlock success, ExecutionBlock error)
    {
        // The base default fails at once: error runs synchronously before null is returned, and
        // success is never invoked.
        error.invoke();
        return null;
    }
    //endregion
    
    //region Links
    public static String revealSamplesUrl()
    { return "http://dl.vendor.example/reportplus/reveal/samples/Samples.xlsx"; }
    
    /**
     * Both link helpers return fixed download addresses for sample workbooks.
     */
    public static String revealOnboardingUrl()
    { return "https://dl.vendor.example/reveal/sampledata/OnboardingSamples.xlsx"; }
    
    /**
     * The base default does nothing with the url.
     */
    public void openHelpUrl(String url)
    {
        
    }
    
    /**
     * Provider resolution defaults return null, and isProviderEnabled returns false, until a
     * subclass supplies real lookups.
     */
    public ProviderBase resolveProviderForDataSource(BaseDataSource dataSource)
    {
        return null;
    }
    
    public ProviderReportPlus resolveProviderReportPlus()
    {
        return null;
    }
    
    public ProviderBase resolveProvider(Object dataLayerProvider, boolean enabledOnly)
    {
        return null;
    }
    
    public ProviderBase resolveProviderForId(String providerId)
    { return null; }
    
    public boolean isProviderEnabled(String providerType)
    {
        return false;
    }
    
    /**
     * Holds both callbacks so the anonymous data-layer blocks can reach them after
     * clearDataLayerCache returns.
     */
    private class ClearDataLayerCacheState
    {
        public ExecutionBlock success; 
        public ObjectBlock error;
    }
    
    public void clearDataLayerCache(ExecutionBlock success, ObjectBlock error)
    {
        final ClearDataLayerCacheState state = new ClearDataLayerCacheState();
        state.success = success;
        state.error = error;
            
        // Clears the data-layer cache for this utility's context and reports either outcome
        // through the blocks that follow.
        DataLayerContextManager.service().clearCache(
                DataLayerContextManager.context(getContextId()),
                new DataLayerSuccessBlock(){public void invoke()
                { 
                    // Success is optional; a null block is skipped.
                    if (state.success !=null)
                    {
                        state.success.invoke();
                    }
                }},
                new DataLayerErrorBlock()
                {
                    public void invoke(ReportPlusError error)
                    {
                        if(state.error !=null)
                        {
                            state.error.invoke(error);
                        }
                        
                        // Logged after the error callback, and logged even when no error block was
                        // given.
                        LoggerFactory.getInstance().getLogger().error("Error clearing cached data: {}", error);
                    }
                }
        );
    }
    
    public void completeOAuthLogin(BaseDataSource dataSource, Object dataLayerProvider, ObjectBlock success)
    { }
    
    public boolean supportsGrayScaleWidgetLoadingIndicator()
    { return false; }
    
    public boolean supportsDataDotWorldDatasource()
    { return false; }
    
    public String getDefaultDashboardExportLogoName()
    { return null; }
    
    public ViewControllerBase createGenericOAuthSignInWebViewController(OAuthProvider oathProvider, ObjectBlock success, ErrorBlock error)
    {
        return null;
    }

    public ViewControllerBase createLinkProviderWebViewController(CloudProviderType providerType, String url, ObjectBlock done)
    {
        return null;
    }

    public void showSelectCredentialsViewController(CPViewBase parentView, CPNavigationViewController navigationViewController, SelectCredentialsForDatasource providerBase, ExecutionBlock done, boolean skippable, boolean isModal)
    { 
        // Builds the controller through createSelectCredentialsViewController, so a subclass
        // override of that factory also changes what is pushed here.
        navigationViewController.pushViewController(createSelectCredentialsViewController(providerBase, done, skippable, isModal), true); 
    }
    
    public ViewControllerBase createSelectCredentialsViewController(SelectCredentialsForDatasource providerBase, ExecutionBlock done, boolean skippable, boolean isModal)
    {
        return new RPSelectCredentialsViewController(getContextId(), providerBase, done, skippable, isModal);
    }

    public ViewControllerBase createSelectCredentialsViewController(String dashboardId, IDashboardDocument dashboardDocument, SelectCredentialsForDatasource providerBase, boolean forceCredentialsPageShown, ExecutionBlock signInCompletedBlock)
    {
        // This overload takes a dashboard and has no base implementation; it returns null.
        return null;
    }
    
    public String showCredentialsViewController(CPViewBase controller, ViewControllerBase viewController)
    {
        // Hands the key returned by the modal dialog call back to the caller unchanged.
        String tokenStateKey = CPPopupManager.showTallScreenModalDialog(controller, viewController, true);
        
        return tokenStateKey;
    }
    
    public Object createOAuthorizeHelper(CPViewBase relativeView, String identifier, ArrayList scopes, TokenState tokenState, ExecutionBlock success, ExecutionBlock error, boolean transparentBackground)
    {
        return null;
    }
    
    public void validateCloudFilePublicLink(boolean isPublicRequired, BaseDataSource dataSource, BaseDataSourceItem dsItem, ObjectBlock yesNoBlock, ObjectBlock errorBlock)
    { }

    public void updatePublicLinkInCatalogDataSource(IDashboardDocument dashboardDocument, BaseDataSourceItem dsItem, String link, ExecutionBlock success)
    { 
        // Stores no link; success runs at once.
        success.invoke(); 
    }
    
    public ViewControllerBase getCloudLoginViewController(String dashboardId, CloudProviderType providerType, boolean training, String dateRangeString, ObjectBlock done)
    {
        return null;
    }
    
    public boolean isLoginProvider(ProviderBase provider)
    {
        return false;
    }
    
    public boolean isLoginProviderIdentifier(String providerIdentifier)
    {
        return false;
    }
    
    public boolean handleCloudError(CPViewBase popup, IRequest request, CloudError error)
    {
        return false;
    }

    public boolean mapUsesPersonalProvider()
    {
        // The base default is true, unlike most defaults here.
        return true;
    }
    
    public void completeDashboardNavigation(String uri, DashboardViewParameters parameters)
    { }
    
    public String registerForDashboardNotifications(String dashboardId, IDashboardFileDelegate delegate)
    {
        return null;
    }
    
    public void unregisterDashboardNotifications(String dashboardId, String listenerId)
    { }
    
    /**
     * Client side dashboard exporting.
     */
    public boolean clientSideExportDashboardEnabled()
    {
        // Client-side export follows the general beta flag.
        return SdkUtility.betaFeaturesEnabled();
    }
    
    //endregion
    
    //region Features
    /**
     * Client side actions on hover/tooltip
     */
    public boolean actionsOnHoverTooltipEnabled()
    {
        return SdkUtility.betaFeaturesEnabled();
    }
    
    /**
     * Whether the new data charts are enabled.
     */
    public boolean dataChartsEnabled()
    {
        // Every data chart variant below shares the new-charts flag, so toggling that flag turns
        // them on or off together.
        return SdkUtility.newChartsEnabled();
    }
    
    public boolean dataChartsLinearGaugesEnabled()
    {
        return SdkUtility.newChartsEnabled();
    }
    
    public boolean dataChartsCircularGaugesEnabled()
    {
        return SdkUtility.newChartsEnabled();
    }
    
    public boolean dataChartsBulletGraphEnabled()
    {
        return SdkUtility.newChartsEnabled();
    }
    
    public boolean dataChartsScatterEnabled()
    {
        //Tied with data charts new features flag.
        return SdkUtility.newChartsEnabled();
    }
    
    public boolean dataChartsSlicedEnabled()
    {
        //Tied with data charts new features flag.
        return SdkUtility.newChartsEnabled();
    }
    
    /**
     * Whether the data grid is enabled.
     */
    public boolean dataGridEnabled()
    {
         // The data grid follows the beta flag, not the new-charts flag.
         return SdkUtility.betaFeaturesEnabled();
    }
    
    public ArrayList getVisualizationEditorHelpList()
    { return new ArrayList(); }
    
    public ArrayList getDashboardEditorHelpList()
    { return new ArrayList(); }
    
    public void addFavoriteOverflowItemForDashboard(String dashboardId, ArrayList overflowItems)
    { }

    public void addViewDashboardPropertiesOverflowItem(CPViewBase relativeView, IDashboardDocument dashboard, ArrayList overflowItems)
    { }
    
    public int extendWidgetViewOverflowItems(CPViewBase parentView, ArrayList overflowItems, Object widget, ExecutionBlock done, CallbackBlock callback)
    {
        // The base default adds no items and returns 0.
        return 0;
    }
    
    public ArrayList getCloudFilesSharingHelpList(boolean publicFile)
    { return new ArrayList(); }
    
    public ArrayList getSpreadhSheetHelpList()
    {
        return new ArrayList();
    }

    public static boolean isMyAnalyticsEnabled(String contextId)
    {
        // Depends only on whether the SDK is embedded; contextId is not read.
        return !SdkUtility.isEmbedded();
    }
    
    public boolean canUserRequestAccessToDashboardAuthor(IDashboardDocument doc, BaseDataSource dataSource, BaseDataSourceItem dashboardDsi)
    { return false; }
    
    public abstract IDashboardDocument createNewDashboard();

    /**
     * Specifies whether highlighted data is supported for a visualization type.
     *@param type The visualization type.
     *@return Bool representing whether highlighted data is supported.
     */
    public static boolean isHighlightedDataSupported(VisualizationType type)
    {
        // Switching on a null type throws NullPointerException.
        switch (type)
        {
            case PIVOT:
            case DOUGHNUT_CHART:
            case COMPOSITE_CHART:
            case RAW_DATA:
            case INDICATOR:
            case SPARKLINE:
            case IMAGE:
            case GRID:
            case RADIAL_LINE_CHART:
            case POLAR_LINE_CHART:
            case SCATTER_CHART:
            case BUBBLE_CHART:
            case HEAT_MAP:
            case CHOROPLETH_MAP:
            case MAP:
            case SCATTER_MAP:
            case OHLC_CHART:
            case JSEXTENSION:
            case SINGLE_ROW:
            case TEXT_BOX:
            case CANDLESTICK_CHART:
            case INDICATOR_TARGET:
            case SCRIPT_R:
            case SCRIPT_PYTHON:
            case LABEL_GAUGE:
                // Every type listed above falls through to false.
                return false;
            case RADIAL_GAUGE:
                // The three gauge types report support only while the new-charts flag is on.
                return SdkUtility.newChartsEnabled();
            case LINEAR_GAUGE:
                return SdkUtility.newChartsEnabled();
            case BULLET_GRAPH:
                return SdkUtility.newChartsEnabled();
        }

        // Any type not named in the switch reports support.
        return true;
    }
    
    public static boolean setSingleLevelHierarchyEnabled(boolean val)
    {
        _singleLevelHierarchyEnabled = val;
        // Returns the value just stored, so the call can be used inline.
        return _singleLevelHierarchyEnabled;
    }
    
    public static boolean getSingleLevelHierarchyEnabled()
    {
         return _singleLevelHierarchyEnabled;
    }
    //endregion
}

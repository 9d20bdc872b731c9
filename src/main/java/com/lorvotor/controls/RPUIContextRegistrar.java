/*
 * Sets up one context. On creation it installs the app's data-layer context initializer; for each
 * context id it registers the app's managers under fixed keys and signs the app utility up for
 * user callbacks.
 */
package com.lorvotor.controls;

public class RPUIContextRegistrar implements IContextRegistrar
{
    public RPUIContextRegistrar()
    {
        // setup UI data layer context
        DataLayerContextManager.setContextInitializer(new AppDataLayerContextInitializer());
    }

    public String getRegistrarKey()
    {
        // Returns this registrar's fixed key.
        return "reveal";
    }

    public void universalContextIdRegistered(String contextId)
    {
        // not used here
    }

    /**
     * Runs once per context id and makes new instances of all thirteen managers, so no manager is
     * shared between contexts.
     */
    public void contextIdRegistered(String contextId)
    {
        // The "RPAppUtility" key is used again below for user callbacks, so both places must
        // change together.
        CPContextManager.registerManagerForContext(contextId, "RPAppUtility", new AppRVUtility(contextId));
        CPContextManager.registerManagerForContext(contextId, "DatasourceUIMetadataRegistry", new DatasourceCatalogUIMetadataRegistry(contextId));
        CPContextManager.registerManagerForContext(contextId, "RevealAICardManager", new RevealAICardManager(contextId));
        CPContextManager.registerManagerForContext(contextId, "EMRevealFileManager", new RevealFileManager(contextId));
        CPContextManager.registerManagerForContext(contextId, "EMRevealFileFilterManager", new RevealFileFilterManager(contextId));
        CPContextManager.registerManagerForContext(contextId, "RevealDataCatalogFilterManager", new RevealDataCatalogFilterManager(contextId));
        // RPOpenDashboardManager.manager(contextId) finds the instance through this same key.
        CPContextManager.registerManagerForContext(contextId, RPOpenDashboardManager.ContextManagerKey, new RPOpenDashboardManager(contextId));
        CPContextManager.registerManagerForContext(contextId, "DashboardThemeManager", new DashboardThemeManager(contextId));
        CPContextManager.registerManagerForContext(contextId, RPUserDashboardFormattingSettings.contextManagerKey, new RPUserDashboardFormattingSettings(contextId));
        CPContextManager.registerManagerForContext(contextId, RVBrandingInfo.contextManagerKey, new AppRVBrandingInfo(contextId));
        CPContextManager.registerManagerForContext(contextId, RVAnalyticsUtility.contextManagerKey, new AppRVAnalyticsUtility(contextId));
        CPContextManager.registerManagerForContext(contextId, "RevealBoardManager", new RevealBoardManager(contextId));
        CPContextManager.registerManagerForContext(contextId, "RevealBoardSectionManager", new RevealBoardSectionManager(contextId));

        // appUtility is a user callback from data layer
        CPContextManager.registerForUserCallbacks(contextId, "RPAppUtility");
    }
}

/*
 * Holds a single lazily created utility that maps SDK app instance ids to IRPApp objects and
 * creates the default RPApp on first use. It also signs out by deleting all accounts and clearing
 * the data layer cache, and installs the SDK dashboard formatting defaults. Its static helpers add
 * overflow menu items to a caller's list, and each item changes user state when tapped. Instance
 * methods reach the map and default app through utility() rather than this, so every caller shares
 * the singleton's state.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettings;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;
import java.util.HashMap;

public class RPAppUtility implements IEMAppUtility {

    static RPAppUtility _utility;

    /**
     * Created on the first call and reused afterwards.
     */
    public static RPAppUtility utility() {
        if (RPAppUtility._utility == null) {
            RPAppUtility._utility = new RPAppUtility();
        }
        return RPAppUtility._utility;
    }
    /*
     * Default app manager, used when no instance id is given and the app is not embedded
     */
    RPApp _rpApp;
    /*
     * HashMap that is used for storing the SDK App instances
     */
    HashMap _registeredInstances;

    public static int maxCellsRestriction = 100000;

    public static String revealBiIO = "product.example";

    public RPAppUtility() {
        this._registeredInstances = new HashMap();
    }

    /**
     * Each call makes a fresh UID, so registering the same app twice gives it two ids.
     */
    public String registerSDKAppInstance(IRPApp app) {
        String instanceId = NativeStringUtility.generateUID();
        RPAppUtility.utility()._registeredInstances.put(instanceId, app);

        return instanceId;

    }

    /**
     * An id that is not registered is ignored.
     */
    public void unregisterSDKAppInstance(String instanceId) {
        if (NativeDictionaryUtility.containsKey(RPAppUtility.utility()._registeredInstances, instanceId)) {
            RPAppUtility.utility()._registeredInstances.remove(instanceId);
        }
    }

    /**
     * A null id outside embedded mode returns the default RPApp, created on first request. Any
     * other case, including a null id while embedded, is looked up in the map and gives null when
     * the key is absent.
     */
    public IRPApp getAppManager(String instanceId) {
        IRPApp out = null;
        if (instanceId == null && !SdkUtility.isEmbedded()) {
            if (RPAppUtility.utility()._rpApp == null) {
                RPAppUtility.utility()._rpApp = new RPApp();
            }
            out = RPAppUtility.utility()._rpApp;
        } else {
            if (NativeDictionaryUtility.containsKey(RPAppUtility.utility()._registeredInstances, instanceId)) {
                out = (IRPApp) RPAppUtility.utility()._registeredInstances.get(instanceId);
            }
        }

        return out;
    }

    @Override
    public void onSignOut() {

        //we need to clear all the cached accounts on the app
        ServiceProvider.getAccountManagerPlatformDefault().deleteAllAccounts(new ExecutionBlock() {
            @Override
            public void invoke() {
                //done signing out of accounts
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object error) {

            }
        });

        // Null blocks are accepted because clearDataLayerCache checks each one before calling it.
        clearDataLayerCache(null, null);
    }

    @Override
    public void setup() {

        //Setup the formatting for the SDK user dashboards, it modifies the global setting for the app.
        FormattingDefaultSettings.setInstance(new RPUserDashboardFormattingSettings());
    }
    
    /**
     * Either block may be null. A failure is always logged, whether or not an errorBlock was
     * given.
     */
    public void clearDataLayerCache(final ExecutionBlock successBlock, final ObjectBlock errorBlock) {
        class ClearDataLayerCacheState {

            public ExecutionBlock successBlock;
            public ObjectBlock errorBlock;
        }
        final ClearDataLayerCacheState state = new ClearDataLayerCacheState();
        state.successBlock = successBlock;
        state.errorBlock = errorBlock;

        DataLayerContextManager.service().clearCache(DataLayerContextManager.context(), new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                if (state.successBlock != null) {
                    state.successBlock.invoke();
                }
            }
        }, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                if (state.errorBlock != null) {
                    state.errorBlock.invoke(error);
                }
                LoggerFactory.getInstance().getLogger().error("Error clearing cached data: {}", error);
            }
        });
    }

    /**
     * The item is appended to the caller's list in place, and a sample dashboard gets no item. The
     * dashboard must not be null.
     */
    public static void addViewDashboardPropertiesOverflowItem(final CPViewBase relativeView, final DashboardDocument dashboard, final ArrayList items) {
        class ViewDashboardPropertiesState {

            public CPViewBase relativeView;
            public DashboardDocument dashboard;
        }
        final ViewDashboardPropertiesState state = new ViewDashboardPropertiesState();
        state.relativeView = relativeView;
        state.dashboard = dashboard;

        if (state.dashboard.isSample()) {
            return;
        }

        items.add(new CPPopupListItem(EMIcons.icons().getInformationIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewProperties), null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                viewDashboardProperties(state.relativeView, state.dashboard);
                return true;
            }
        }));
    }

    /**
     * The callback given to the properties view does nothing.
     */
    private static void viewDashboardProperties(CPViewBase relativeView, DashboardDocument dashboard) {
        final DashboardPropertiesView vc = new DashboardPropertiesView(dashboard, new ObjectBlock() {
            @Override
            public void invoke(Object dashboardView) {
            }
        });
        vc.show(relativeView);
    }

    /**
     * Adds exactly one item, chosen by whether the dashboard is a favorite when the menu is built:
     * remove when it is, add when it is not. Only adding records an analytics event.
     */
    public static void addFavoriteOverflowItemForDashboard(final String dashboardId, final ArrayList items) {
        class FavoriteDashboardState {

            public String dashboardId;
        }
        final FavoriteDashboardState state = new FavoriteDashboardState();
        state.dashboardId = dashboardId;

        if (RPTeamUserState.resolveUserState().isFavoriteDashboard(state.dashboardId)) {
            items.add(new CPPopupListItem(EMIcons.icons().getRemoveStarIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeFavorite), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object object) {
                    RPTeamUserState.resolveUserState().removeFavoriteDashboard(state.dashboardId);
                    return true;
                }
            }));
        } else {
            items.add(new CPPopupListItem(EMIcons.icons().getStarIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.addFavorite), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object object) {
                    EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryRevealDashboard,
                            EMGoogleAnalyticsConstants.actionFavorited);
                    RPTeamUserState.resolveUserState().addFavoriteDashboard(state.dashboardId);
                    return true;
                }
            }));
        }
    }

    /**
     * Both the data catalog flag and the dev server flag must be true.
     */
    public static boolean isMyAnalyticsEnabled() {
        return EMFeaturesUtility.dataCatalogsEnabled() && EMApplicationInfo.getAppInfo().getIsDevServer();
    }

    /**
     * Works like addFavoriteOverflowItemForDashboard for data sources, but adds nothing unless
     * isMyAnalyticsEnabled is true.
     */
    public static void addFavoriteOverflowItemForDataSource(final String dsId, final ArrayList items) {
        class FavoriteDataSourceState {

            public String dsId;
        }
        final FavoriteDataSourceState state = new FavoriteDataSourceState();
        state.dsId = dsId;

        if (!isMyAnalyticsEnabled()) {
            return;
        }

        if (RPTeamUserState.resolveUserState().isFavoriteDataSource(state.dsId)) {
            items.add(new CPPopupListItem(EMIcons.icons().getRemoveStarIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeFavorite), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object object) {
                    RPTeamUserState.resolveUserState().removeFavoriteDataSource(state.dsId);
                    return true;
                }
            }));
        } else {
            items.add(new CPPopupListItem(EMIcons.icons().getStarIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.addFavorite), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object object) {
                    EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryRevealDataCatalogItem,
                            EMGoogleAnalyticsConstants.actionFavorited);
                    RPTeamUserState.resolveUserState().addFavoriteDataSource(state.dsId);
                    return true;
                }
            }));
        }
    }

    public static String revealSamplesUrl() {
        return "http://samples.example/data/Samples.xlsx";
    }

}

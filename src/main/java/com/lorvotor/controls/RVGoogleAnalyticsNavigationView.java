/*
 * Shows the profiles of one Google Analytics connection as the selectable databases of a
 * database-server navigation view. getDatabases loads the metadata root and then its children. It
 * finds the first child whose GA account id equals the one on the connection's data source and
 * loads that account's profiles into the view. A failed profile load shows an alert that closes
 * the view, while earlier failures show the default account error. When an item is chosen, its
 * profile name and id are written into its data source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics.GoogleAnalyticsProviderModel;

import java.util.ArrayList;

public class RVGoogleAnalyticsNavigationView extends RVDatabaseServerNavigationView {
    public RVGoogleAnalyticsNavigationView(RVGoogleAnalyticsConnection connection, String workspaceId, String repositoryId, RevealDataCatalogDataSource dataCatalogDs, RVGoogleAnalyticsNavigationViewItem navigationViewItem, ObjectBlock successBlock, ExecutionBlock closeBlock) {
        super(connection, workspaceId, repositoryId, dataCatalogDs, navigationViewItem, successBlock, closeBlock);
    }

    protected PathIcon getDatabaseIcon() {
        return EMIcons.icons().getGoogleAnalyticsPropertyIcon();
    }

    /**
     * Profiles play the role of databases here, so the profile id property identifies the chosen
     * one.
     */
    protected String getDatabasePropertyName() {
        return EngineConstants.gAProfileIdPropertyName;
    }

    /**
     * Holds the values the nested callbacks share, including the current request handle used to
     * ignore results of cancelled requests.
     */
    class DatabasesState {
        public IMetadataProviderNativeClient metadataClient;
        public BaseDataSource datasource;
        public RVGoogleAnalyticsNavigationView view;
        public TaskHandle getChildrenRequest;
    }

    protected void getDatabases() {
        final DatabasesState state = new DatabasesState();

        hideErrorAccountMessage();
        ProgressHelper.showProgress(this);

        state.metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(getConnection().getProvider());

        // The data source comes from the provider already registered for this connection, so it
        // carries the GA account id to match against.
        state.datasource = RVDataCatalogHelper.getExistingProvider(getConnection()).getDataSource();
        state.view = this;

        state.metadataClient.getRoot(state.datasource, new ObjectBlock() {
            public void invoke(Object tree) {
                MetadataItem treeRoot = (MetadataItem) tree;
                state.getChildrenRequest = null;

                state.getChildrenRequest = state.metadataClient.getChildren(state.datasource, treeRoot, new ObjectBlock() {
                    public void invoke(Object databases) {
                        // A null handle also counts as live, which covers a callback that runs
                        // before getChildren has returned its handle.
                        if (state.getChildrenRequest == null || !state.getChildrenRequest.getIsCancelled()) {
                            ArrayList children = (ArrayList) databases;
                            state.getChildrenRequest = null;

                            // get the profiles list of the first account matching the data source
                            boolean hideProgress = true;

                            // Only the first matching account is used; the loop breaks once its
                            // profile request has started.
                            for (int i = 0; i < children.size(); i++) {
                                MetadataItem childItem = (MetadataItem) children.get(i);
                                String accountIdFromMetadataItem = (String) childItem.getDataSourceItem().getParameters().getObjectValue(EngineConstants.gAAccountIdPropertyName);

                                // equals is called on the stored id, so a metadata item whose
                                // account id is null simply does not match.
                                if (((String) state.datasource.getProperties().getObjectValue(EngineConstants.gAAccountIdPropertyName)).equals(accountIdFromMetadataItem)) {
                                    // The matched item is retyped to the profiles item type before
                                    // it goes to the next getChildren call, whose result is handed
                                    // to setDatabases.
                                    childItem.setItemType(GoogleAnalyticsProviderModel.googleAnalyticsProfilesItemType);
                                    state.getChildrenRequest = state.metadataClient.getChildren(state.datasource, childItem, new ObjectBlock() {
                                        public void invoke(Object profiles) {
                                            if (state.getChildrenRequest == null || !state.getChildrenRequest.getIsCancelled()) {
                                                state.view.setDatabases((ArrayList) profiles);
                                                ProgressHelper.hideProgress(state.view, true);
                                            }
                                        }
                                    }, new ObjectBlock() {
                                        public void invoke(Object error) {
                                            ProgressHelper.hideProgress(state.view, true);

                                            // The message shows the connection's account id in
                                            // place of %@, and dismissing the alert runs the
                                            // view's close block.
                                            String ga3AccountId = (String) state.datasource.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
                                            String errorMessage = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsAccountErrorMessage), "%@", ga3AccountId);

                                            CPPopupManager.alertRich(state.view, NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsAccountErrorHeader),
                                                    errorMessage, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                                                    null, new ObjectBlock() {
                                                        public void invoke(Object arg) {
                                                            state.view.getCloseBlock().invoke();
                                                        }
                                                    });
                                        }
                                    });

                                    // Progress stays up until the profile callback hides it; if no
                                    // account matched, it is hidden right after the loop.
                                    hideProgress = false;
                                    break;
                                }
                            }

                            if (hideProgress) {
                                ProgressHelper.hideProgress(state.view, true);
                            }
                        }
                    }
                }, new ObjectBlock() {
                    // A failed children request shows the default account error message.
                    public void invoke(Object metadataError) {
                        state.view.showDefaultErrorAccountMessage();
                    }
                });
            }
        }, new ObjectBlock() {
            // An error while loading the metadata root shows the default account error message.
            public void invoke(Object rootError) {
                state.view.showDefaultErrorAccountMessage();
            }
        });
    }

    public void unload() {
        // Hides any progress indicator this view showed before the base class unloads it.
        ProgressHelper.hideProgress(this, false);
        super.unload();
    }

    protected void setDatasourceProperties() {
        // After the base class fills the selected item's data source, the profile name and profile
        // id are set from that item's display name and id.
        super.setDatasourceProperties();
        getSelectedItem().getDataSource().getProperties().setObjectValue(EngineConstants.gAProfileNamePropertyName, getSelectedItem().getDisplayName());
        getSelectedItem().getDataSource().getProperties().setObjectValue(EngineConstants.gAProfileIdPropertyName, getSelectedItem().getId());
    }
}

/*
 * Lists Google Analytics connections in a tab and runs the flow that adds new ones. Adding starts
 * either from a popup of the user file's existing Google Analytics providers or from an OAuth
 * sign-in. Both routes end in resolveNewGAConnection, which loads the provider's metadata root and
 * its children and shows an account picker. It then adds one connection per chosen account, in
 * sequence, through a callback that calls itself. The popup id, the sign-in helper and
 * _noAccountsInList are fields shared across these callbacks, and the list reloads when the picker
 * closes after an addition.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVGoogleAnalyticsNavigationTabItem extends RVConnectionNavigationTabItem {
    private static ILogger logger = LoggerFactory.getInstance().getLogger("RVGoogleAnalyticsNavigationTabItem");

    /**
     * Checked when the account picker closes: if it is true and no connection was added, the close
     * block ends the dialog. It is cleared once a connection has been added.
     */
    boolean _noAccountsInList;

    public RVGoogleAnalyticsNavigationTabItem(String teamId, String repositoryId, String editableDsId, ObjectBlock selectConnectionBlock, ObjectBlock successBlock, ExecutionBlock closeBlock) {
        super(ProviderKeys.googleAnalyticsProviderKey, teamId, repositoryId, editableDsId, selectConnectionBlock, successBlock, closeBlock);
        _icon = EMIcons.icons().getGoogleAnalyticsAccountIcon();
    }

    /**
     * Keeps only providers of the Google Analytics cloud type. It returns an empty list, not null,
     * when there is no user file or it has no providers, so callers can test size directly.
     */
    protected ArrayList getExistingProvidersFromTeam() {
        ArrayList gaProviders = new ArrayList();

        EMUserFile uf = EMUserFileManager.getUserFile();
        if (uf != null) {
            ArrayList providers = uf.getProviders();
            if (providers != null) {
                for (int i = 0; i < providers.size(); i++) {
                    ProviderBase provider = (ProviderBase) providers.get(i);

                    if (provider.getProvider() == CloudProviderType.GOOGLE_ANALYTICS) {
                        gaProviders.add(provider);
                    }
                }
            }
        }

        return gaProviders;
    }

    /**
     * Set while an OAuth sign-in is in progress, and cleared by both callbacks passed to signIn.
     */
    RVOAuthSignInHelper _signInHelper;

    private String addNewConnection(CPViewBase popupContainer) {
        // With no anchor view, the sign-in UI is attached to the root view.
        if (popupContainer == null)
            popupContainer = EMUtility.getRootView();

        CloudProviderType googleAnalyticsProviderType = RPDatasourceHelper.getCloudProviderType(getProviderKey(), null);

        // On success the signed-in provider goes straight into resolveNewGAConnection. The method
        // itself always returns null, so callers that store its result as a popup id store null.
        _signInHelper = RVOAuthSignInHelper.signIn(popupContainer, "", RPDatasourceHelper.getCloudProviderType(getProviderKey(), null), new ObjectBlock() {
            public void invoke(Object signInObject) {
                ProviderBase newProvider = (ProviderBase) signInObject;

                resolveNewGAConnection(newProvider);
                _signInHelper = null;
            }
        }, new ExecutionBlock() {
            public void invoke() {
                _signInHelper = null;
            }
        }, false);

        return null;
    }

    /**
     * Chooses between showing existing accounts and signing in. With no Google Analytics
     * providers, or no view to anchor a popup to, it goes directly to sign-in. Otherwise it shows
     * a popup list with one entry per provider plus a trailing add entry. It returns null on both
     * paths.
     */
    protected String addConnection(CPViewBase popupContainer) {
        class AddConnectionState {
            public CPViewBase currentView;
        }

        // The holder gives the anonymous add callback below a final reference through which it
        // reads the container.
        final AddConnectionState state = new AddConnectionState();
        state.currentView = popupContainer;

        ArrayList existingProviders = getExistingProvidersFromTeam();

        if (existingProviders.size() == 0 || state.currentView == null) {
            return addNewConnection(popupContainer);
        } else {
            ArrayList popupMenuItems = new ArrayList();

            for (int i = 0; i < existingProviders.size(); i++) {
                final ProviderBase provider = (ProviderBase) existingProviders.get(i);
                // Picking an existing provider reuses that provider and skips sign-in, going
                // straight to account resolution.
                CPPopupListItem popupItem = new CPPopupListItem(EMContentIcons.icons().getGoogleIcon(), provider.getName(), provider, new CancellableObjectBlock() {
                    public boolean invoke(Object arg) {
                        resolveNewGAConnection((ProviderBase) arg);
                        return true;
                    }
                });

                popupItem.description = provider.getSubTitle();

                popupMenuItems.add(popupItem);
            }

            // The trailing add entry, drawn in the accent colour, starts a fresh sign-in anchored
            // to the same container.
            popupMenuItems.add(new CPPopupListItem(UIPathIcons.icons().getPlusIcon(), ThemeManager.theme().getAccentColorTextOnly().getColor(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), null, new CancellableObjectBlock() {
                public boolean invoke(Object arg) {
                    _popupId = addNewConnection(state.currentView);
                    return true;
                }
            }));

            CPPopupManager.showList(popupContainer, popupMenuItems, CPPopupPosition.RIGHT, null);

            return null;
        }
    }

    protected void checkEmptyState(ArrayList subitems) {
        // Emptiness is judged before the placeholder is appended, so _isEmpty reflects only real
        // connections. When the list is empty, one empty-state item is added whose action opens
        // the same add flow, anchored to the view that triggered it.
        _isEmpty = subitems.size() == 0;

        if (getIsEmpty()) {
            subitems.add(new EMPrimaryNavigationSubitem(null, new EMEmptyStateNavigationViewItem(getPath(), getEmptyStateIcon(), getEmptyStateTitle(),
                    getEmptyStateSubtitle(), true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noAccounts), NativeEMLocalizeUtil.localize(EMLocalizationKeys.account), new ObjectBlock() {
                @Override
                public void invoke(Object senderContainer) {
                    _popupId = addConnection((CPViewBase) senderContainer);
                }
            })));
        }
    }

    /**
     * Catalog data sources and catalog server connections both become RVGoogleAnalyticsConnection
     * objects, through a constructor and a factory method respectively.
     */
    protected RVDataSourceConnection createConnectionFromCatalogDatasource(RevealDataCatalogDataSource ds) {
        return new RVGoogleAnalyticsConnection(ds);
    }

    protected RVDataSourceConnection createConnectionFromCatalogConnection(RevealDataCatalogServerConnection conn) {
        return RVGoogleAnalyticsConnection.initWithGAConnection(conn);
    }

    protected String getConnectionsTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsAccounts);
    }

    protected String getAddConnectionText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.account);
    }

    protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection connection, RevealDataCatalogDataSource dataCatalogDs) {
        // Each listed connection gets a view item that shares this tab's success, close and
        // remove-connection blocks.
        return new RVGoogleAnalyticsNavigationViewItem(connection, getWorkspaceId(), getRepositoryId(), dataCatalogDs, _successBlock, _closeBlock, _removeConnectionBlock);
    }

    /**
     * Mutable state shared by the nested callbacks of resolveNewGAConnection. Anonymous classes
     * cannot reassign captured locals, so they update these fields instead. index is the position
     * in selectedList of the account being added next.
     */
    class ResolveNewConnectionState {
        public CPViewBase currentView;
        public IMetadataProviderNativeClient metadataClient;
        public BaseDataSource ds;
        public TaskHandle getChildrenRequest;
        public ArrayList selectedList;
        public int index;
        public ObjectBlock addConnection;
    }

    private void resolveNewGAConnection(ProviderBase aProvider) {
        final ResolveNewConnectionState state = new ResolveNewConnectionState();

        // Builds a data source from the provider; it serves as the template copied for each
        // account the user picks.
        state.ds = RPDatasourceHelper.createDataSourceForProvider(aProvider, null);

        // Any popup still open, such as the provider list, is closed before progress is shown on
        // the topmost view.
        CPPopupManager.closePopup(_popupId, true);
        state.currentView = RPUIUtility.getTopMostView();
        ProgressHelper.showProgress(state.currentView);

        state.metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(ProviderKeys.googleAnalyticsProviderKey);

        state.metadataClient.getRoot(state.ds, new ObjectBlock() {
            public void invoke(Object tree) {
                MetadataItem treeRoot = (MetadataItem) tree;
                state.getChildrenRequest = null;

                // The handle is kept so the result callback can ignore a cancelled request. A null
                // handle is also accepted, which covers a callback that runs before getChildren
                // has returned its handle.
                state.getChildrenRequest = state.metadataClient.getChildren(state.ds, treeRoot, new ObjectBlock() {
                    public void invoke(Object o) {
                        if (state.getChildrenRequest == null || !state.getChildrenRequest.getIsCancelled()) {
                            state.getChildrenRequest = null;

                            ProgressHelper.hideProgress(state.currentView, true);

                            // The picker receives the provider's account id and the child metadata
                            // items, which are the selectable accounts.
                            String ga3AccountId = (String) state.ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
                            RVAddGoogleAnalyticsAccountsView accountPopupContainer = new RVAddGoogleAnalyticsAccountsView(ga3AccountId, (ArrayList) o, new ListBlock() {
                                public void invoke(ArrayList selectedOptions) {
                                    state.selectedList = selectedOptions;
                                    state.addConnection = null;
                                    // addConnection adds the accounts one at a time. Called with
                                    // an index, it adds selectedList[index] and, when
                                    // newConnectionAdded signals completion, calls itself with
                                    // index+1. When the index equals the list size, it closes the
                                    // picker and reloads. For example, with two accounts chosen, 0
                                    // adds the first, 1 adds the second and 2 closes and reloads;
                                    // with none chosen, 0 closes at once.
                                    state.addConnection = new ObjectBlock() {
                                        public void invoke(Object z) {
                                            state.index = (Integer) z;
                                            if (state.index == state.selectedList.size()) {
                                                CPPopupManager.closePopup(_popupId, true);
                                                loadItems();
                                            } else {
                                                MetadataItem selectedAccount = (MetadataItem) state.selectedList.get(state.index);
                                                // Each account gets its own copy of the template
                                                // data source, with the GA account id, profile id
                                                // and display name taken from the selected metadata
                                                // item.
                                                BaseDataSource newDS = RPDatasourceHelper.copyDatasource(state.ds);
                                                newDS.getProperties().setObjectValue(EngineConstants.gAAccountIdPropertyName, selectedAccount.getDataSourceItem().getParameters().getObjectValue(EngineConstants.gAAccountIdPropertyName));
                                                newDS.getProperties().setObjectValue(EngineConstants.gAProfileIdPropertyName, selectedAccount.getDataSourceItem().getParameters().getObjectValue(EngineConstants.gAProfileIdPropertyName));
                                                newDS.getProperties().setObjectValue(EngineConstants.displayNamePropertyName, selectedAccount.getDisplayName());

                                                RVGoogleAnalyticsConnection newConnection = new RVGoogleAnalyticsConnection(null, newDS.getProperties(), null);
                                                newConnectionAdded(newConnection, new ExecutionBlock() {
                                                    public void invoke() {
                                                        state.index++;
                                                        state.addConnection.invoke(state.index);
                                                    }
                                                }, false);
                                            }
                                        }
                                    };

                                    state.addConnection.invoke(0);
                                }
                            });

                            // The picker's popup id replaces _popupId, so the later closePopup in
                            // addConnection targets the picker.
                            _popupId = accountPopupContainer.show(RPUIUtility.getTopMostView());


                            if (_popupId != null) {
                                // When the picker closes, an added connection clears
                                // _noAccountsInList and reloads the list. With nothing added, the
                                // dialog closes only if _noAccountsInList is set.
                                CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_popupId, new ExecutionBlock() {
                                    public void invoke() {
                                        if (_connectionAdded) {
                                            _noAccountsInList = false;
                                            loadItems();
                                        } else if (_noAccountsInList){
                                            _closeBlock.invoke();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }, new ObjectBlock() {
                    public void invoke(Object metadataError) {
                        ProgressHelper.hideProgress(state.currentView, true);

                        // The localized message gets the data source's account id in place of its
                        // %@ placeholder.
                        CPPopupManager.alert(state.currentView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                                NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsDataErrorMessage), "%@", (String) state.ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName)),
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);

                    }
                });
            }
        }, new ObjectBlock() {
            public void invoke(Object error) {
                // A failure to load the metadata root hides progress and shows the error's own
                // message.
                ProgressHelper.hideProgress(state.currentView, true);
                CPPopupManager.alert(state.currentView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            }
        });
    }


    protected boolean areEqualConnections(RVDataSourceConnection c1, RVDataSourceConnection c2) {

        // Two connections match only when both the account id and the GA account id are equal. The
        // casts require both arguments to be Google Analytics connections.
        return CPStringUtility.areStringsEqual(((RVGoogleAnalyticsConnection) c1).getAccountId(), ((RVGoogleAnalyticsConnection) c2).getAccountId()) &&
            CPStringUtility.areStringsEqual(((RVGoogleAnalyticsConnection) c1).getGAAccountId(), ((RVGoogleAnalyticsConnection) c2).getGAAccountId());
    }
}

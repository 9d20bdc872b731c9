/*
 * Lists BigQuery project connections in a navigation tab and runs the flow that adds new ones.
 * addConnection either starts OAuth sign-in straight away or offers a popup of saved BigQuery
 * accounts plus an add row. Both paths end in resolveNewProviderConnection. It fetches the
 * account's projects through the metadata client and shows a project picker. It then adds one
 * connection per picked project in turn before reloading the tab's items. The popup id in _popupId
 * is shared across these steps, so each stage can close the popup opened by the one before it.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVGoogleBigQueryNavigationTabItem extends RVConnectionNavigationTabItem {

    private static ILogger logger = LoggerFactory.getInstance().getLogger("RVGoogleBigQueryNavigationTabItem");

    /**
     * Checked when the project picker closes without any connection added: when true, that close
     * also invokes the tab's close block.
     */
    boolean _noAccountsInList;
    /**
     * Holds the OAuth sign-in helper while sign-in is in progress; the success and cancel
     * callbacks both clear it when the flow ends.
     */
    RVOAuthSignInHelper _signInHelper;

    /**
     * Passes the BigQuery provider key to the base class, so getProviderKey later resolves to
     * BigQuery's cloud provider type during sign-in.
     */
    public RVGoogleBigQueryNavigationTabItem(final String workspaceId, final String repoId, final String editableDsId, final ObjectBlock selectServerBlock, final ObjectBlock successBlock, final ExecutionBlock closeBlock)
    {
        super(ProviderKeys.bigQueryProviderKey, workspaceId, repoId, editableDsId, selectServerBlock, successBlock, closeBlock);

        _addingNewConnection = false;

        _icon = EMIcons.icons().getBigQueryProjectIcon();
    }

    /**
     * Filters the providers saved in the current user file down to those whose type is BIG_QUERY,
     * keeping their order. It returns an empty list, not null, when there is no user file or no
     * provider list. Each element is cast to ProviderBase.
     */
    protected ArrayList getExistingProvidersFromTeam()
    {
        ArrayList existingProviders = new ArrayList();

        EMUserFile userFile = EMUserFileManager.getUserFile();
        if (userFile != null)
        {
            final ArrayList providers = userFile.getProviders();

            if (providers != null)
            {
                for (int i = 0; i < providers.size(); i++)
                {
                    ProviderBase p = (ProviderBase)providers.get(i);

                    if (p.getProvider() == CloudProviderType.BIG_QUERY)
                    {
                        existingProviders.add(p);
                    }
                }
            }
        }

        return existingProviders;
    }

    /**
     * Holds the view captured by the add-connection callbacks, so the add row can anchor sign-in
     * on the same view.
     */
    class AddConnectionClosure
    {
        public CPViewBase currentView;
    }

    /**
     * Always returns null; the outcome arrives through callbacks. For example, with two saved
     * BigQuery accounts the popup shows three rows: both accounts, each with its subtitle, then a
     * final add row that starts sign-in.
     */
    protected String addConnection(final CPViewBase currentView)
    {
        AddConnectionClosure closure_addConnection = new AddConnectionClosure();
        closure_addConnection.currentView = currentView;

        final ArrayList providers = getExistingProvidersFromTeam();
        // With no saved account there is nothing to choose from, and with no view there is nothing
        // to anchor a popup to, so sign-in starts directly.
        if (providers.size() == 0 || closure_addConnection.currentView == null)
        {
            addNewConnection(closure_addConnection.currentView);
            return null;
        }

        ArrayList items = new ArrayList();
        for (int i = 0; i < providers.size(); i++)
        {
            final ProviderBase p = (ProviderBase)providers.get(i);

            // Picking a saved account reuses its credentials and goes straight to project
            // selection, skipping sign-in.
            CPPopupListItem item = new CPPopupListItem(EMContentIcons.icons().getGoogleIcon(), p.getName(), p, new CancellableObjectBlock() {
                public boolean invoke(Object item) {
                    resolveNewProviderConnection((ProviderBase) item);
                    return true;
                }
            });
            item.description = p.getSubTitle();
            items.add(item);
        }

        // The last row, drawn in the theme's accent color, signs in a new account instead of
        // reusing a saved one.
        items.add(new CPPopupListItem(UIPathIcons.icons().getPlusIcon(), ThemeManager.theme().getAccentColorTextOnly().getColor(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), null, new CancellableObjectBlock() {
            public boolean invoke(Object item) {
                addNewConnection(closure_addConnection.currentView);
                return true;
            }
        }));

        CPPopupManager.showList(closure_addConnection.currentView, items, CPPopupPosition.RIGHT, null);

        return null;
    }

    /**
     * Runs OAuth sign-in for BigQuery's cloud provider type, anchored on the root view when no
     * view is given. On success, the signed-in provider goes through the same project-selection
     * path as a saved account.
     */
    private void addNewConnection(final CPViewBase currentView)
    {
        CPViewBase viewToUse = currentView == null ? EMUtility.getRootView() : currentView;

        RPDatasourceHelper.getCloudProviderType(getProviderKey(), null);
        _signInHelper = RVOAuthSignInHelper.signIn(viewToUse, "", RPDatasourceHelper.getCloudProviderType(getProviderKey(), null), new ObjectBlock() {
            public void invoke(Object arg) {
                resolveNewProviderConnection((ProviderBase)arg);
                _signInHelper = null;

            }
        }, new ExecutionBlock() {
            public void invoke() {
                _signInHelper = null;
            }
        }, false);
    }

    /**
     * The tab counts as empty when it has no items. In that case it appends a single empty-state
     * row whose button calls addConnection with the view handed to its callback.
     */
    @Override
    protected void checkEmptyState(ArrayList viewItems) {
        _isEmpty = viewItems.size() == 0;

        if (getIsEmpty())
        {
            viewItems.add(new EMPrimaryNavigationSubitem(null, new EMEmptyStateNavigationViewItem(getPath(), getEmptyStateIcon(), getEmptyStateTitle(), getEmptyStateSubtitle(), true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noAccounts), NativeEMLocalizeUtil.localize(EMLocalizationKeys.account), new ObjectBlock() {
                public void invoke(Object closure) {
                    _popupId = addConnection((CPViewBase) closure);
                }
            })));
        }
    }

    /**
     * Each connection row opens a BigQuery view item that carries the workspace, repository,
     * editable data source and the tab's success, close and remove callbacks.
     */
    @Override
    protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection connection, RevealDataCatalogDataSource editableDs) {
        return new RVGoogleBigQueryNavigationViewItem(connection, getWorkspaceId(), getRepositoryId(), editableDs, _successBlock, _closeBlock, _removeConnectionBlock);
    }

    @Override
    protected String getConnectionsTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryProjects);
    }


    @Override
    protected String getAddConnectionText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.account);
    }

    @Override
    protected RVDataSourceConnection createConnectionFromCatalogDatasource(RevealDataCatalogDataSource connection) {
        return new RVBigQueryConnection(connection);
    }


    @Override
    protected RVDataSourceConnection createConnectionFromCatalogConnection(RevealDataCatalogServerConnection connection) {
        return RVBigQueryConnection.initWithBQConnection(connection);
    }

    /**
     * Builds a data source from the saved provider and reads its account id. It writes the
     * provider identifier into the properties and wraps them in a connection with no catalog
     * entry.
     */
    @Override
    protected RVDataSourceConnection createConnectionFromProvider(ProviderBase connection) {

        BaseDataSource ds = RPDatasourceHelper.createDataSourceForProvider(connection, null);
        String accountId = (String)ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);

        ds.getProperties().setObjectValue(EngineConstants.identifierPropertyName, connection.getIdentifier());

        return new RVBigQueryConnection(null, ds.getProperties(), accountId);
    }

    /**
     * Turns an account, saved or newly signed in, into connections. It calls getRoot and then
     * getChildren on that root to list the account's projects, and shows them in a picker. The
     * projects the user picks are then added one at a time.
     */
    private void resolveNewProviderConnection(final ProviderBase provider)
    {
        // Carries the state shared by the nested callbacks. selectedList, index and addConnection
        // together form a loop that steps through the picked projects, one asynchronous add at a
        // time.
        final class ResolveNewProviderConnectionClosure
        {
            public CPViewBase currentView;
            public BaseDataSource ds;
            public IMetadataProviderNativeClient metadataClient;
            public TaskHandle getChildrenRequest;
            public int index;
            public ArrayList selectedList;
            public ObjectBlock addConnection;
        };

        final ResolveNewProviderConnectionClosure closure_resolveNewProviderConnection = new ResolveNewProviderConnectionClosure();

        closure_resolveNewProviderConnection.ds = RPDatasourceHelper.createDataSourceForProvider(provider, null);
        // Closes the account list popup before the progress indicator covers the top view.
        CPPopupManager.closePopup(_popupId, true);

        closure_resolveNewProviderConnection.currentView = RPUIUtility.getTopMostView();
        ProgressHelper.showProgress(closure_resolveNewProviderConnection.currentView);

        closure_resolveNewProviderConnection.metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(ProviderKeys.bigQueryProviderKey);
        closure_resolveNewProviderConnection.metadataClient.getRoot(closure_resolveNewProviderConnection.ds, new ObjectBlock() {
            public void invoke(Object item) {
                closure_resolveNewProviderConnection.getChildrenRequest = null;
                closure_resolveNewProviderConnection.getChildrenRequest = closure_resolveNewProviderConnection.metadataClient.getChildren(closure_resolveNewProviderConnection.ds, (MetadataItem) item, new ObjectBlock() {
                    public void invoke(Object list) {
                        // ensure request was not cancelled
                        if (closure_resolveNewProviderConnection.getChildrenRequest != null && closure_resolveNewProviderConnection.getChildrenRequest.getIsCancelled()) return;

                        closure_resolveNewProviderConnection.getChildrenRequest = null;

                        ProgressHelper.hideProgress(closure_resolveNewProviderConnection.currentView, true);
                        // The account id is shown in the picker so the user knows which account's
                        // projects are listed.
                        String accountId = (String)closure_resolveNewProviderConnection.ds.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
                        RVSelectBigQueryProjectsView view = new RVSelectBigQueryProjectsView(accountId, (ArrayList)list, new ListBlock() {
                            public void invoke(ArrayList list) {
                                closure_resolveNewProviderConnection.selectedList = list;
                                closure_resolveNewProviderConnection.addConnection = null;
                                // One step of the loop, given an index i. It adds project i, and
                                // once newConnectionAdded reports completion, it calls itself with
                                // i+1. When i equals the list size, it closes the picker and
                                // reloads. Example: with two projects picked, invoke(0) adds
                                // project 0, invoke(1) adds project 1, and invoke(2) hits size 2
                                // and ends. With an empty selection, invoke(0) ends at once.
                                closure_resolveNewProviderConnection.addConnection = new ObjectBlock() {
                                    public void invoke(Object indexObject) {
                                        closure_resolveNewProviderConnection.index = (Integer)indexObject;
                                        if (closure_resolveNewProviderConnection.index == closure_resolveNewProviderConnection.selectedList.size()) {
                                            CPPopupManager.closePopup(_popupId, true);
                                            loadItems();
                                            return;
                                        }
                                        MetadataItem currentProject = (MetadataItem)closure_resolveNewProviderConnection.selectedList.get(closure_resolveNewProviderConnection.index);
                                        // Each project gets its own copy of the account data
                                        // source. Setting the project id and display name
                                        // therefore leaves the shared ds and the earlier
                                        // connections untouched.
                                        BaseDataSource derivedDs = RPDatasourceHelper.copyDatasource(closure_resolveNewProviderConnection.ds);
                                        derivedDs.getProperties().setObjectValue(EngineConstants.bQProjectId, currentProject.getId());
                                        derivedDs.getProperties().setObjectValue(EngineConstants.displayNamePropertyName, currentProject.getDisplayName());
                                        RVBigQueryConnection connection = new RVBigQueryConnection(null, derivedDs.getProperties(), null);

                                        newConnectionAdded(connection, new ExecutionBlock() {
                                            public void invoke() {
                                                closure_resolveNewProviderConnection.index++;
                                                closure_resolveNewProviderConnection.addConnection.invoke(closure_resolveNewProviderConnection.index);
                                            }
                                        }, false);
                                    }
                                };

                                closure_resolveNewProviderConnection.addConnection.invoke(0);
                            }
                        });

                        // The picker's popup id is stored so the loop's final step can close it.
                        _popupId = view.show(RPUIUtility.getTopMostView());
                        if (_popupId != null)
                        {
                            // When the picker closes, the tab reloads if at least one connection
                            // was added. Otherwise, if _noAccountsInList is set, the whole flow is
                            // closed.
                            CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_popupId, new ExecutionBlock() {
                                public void invoke() {
                                    if (_connectionAdded)
                                    {
                                        _noAccountsInList = false;
                                        loadItems();
                                    }
                                    else if (_noAccountsInList)
                                    {
                                        _closeBlock.invoke();
                                    }
                                }
                            });
                        }
                    }
                }, new ObjectBlock() {
                    // A failure listing projects hides the progress indicator and shows the error
                    // message in an alert.
                    public void invoke(Object error) {
                        ProgressHelper.hideProgress(closure_resolveNewProviderConnection.currentView, true);
                        CPPopupManager.alert(closure_resolveNewProviderConnection.currentView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                    }
                });
            }
        }, new ObjectBlock() {
            // A failure fetching the root is handled the same way: progress is hidden and the
            // error is shown.
            public void invoke(Object error) {
                ProgressHelper.hideProgress(closure_resolveNewProviderConnection.currentView, true);
                CPPopupManager.alert(closure_resolveNewProviderConnection.currentView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            }
        });
    }

    /**
     * Two BigQuery connections match only when both the account id and the project id match. The
     * same account with different projects gives distinct connections. Both arguments are cast to
     * RVBigQueryConnection.
     */
    @Override
    protected boolean areEqualConnections(RVDataSourceConnection first, RVDataSourceConnection second) {

        RVBigQueryConnection firstConn = (RVBigQueryConnection)first;
        String firstAccountId = firstConn.getAccountId();

        RVBigQueryConnection secondConn = (RVBigQueryConnection)second;

        return CPStringUtility.areStringsEqual(firstAccountId, secondConn.getAccountId()) && CPStringUtility.areStringsEqual(firstConn.getProjectId(), secondConn.getProjectId());
    }
}

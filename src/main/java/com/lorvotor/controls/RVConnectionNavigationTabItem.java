/*
 * Builds the list of server connections for one data provider in a navigation tab and drives
 * adding and removing them. loadItems fetches the workspace's catalog items for the provider and
 * walks them one at a time through async callbacks, turning each into a connection via subclass
 * factory methods, then optional team providers, then the connections added this session. Each one
 * passes through addConnectionToList, which merges equal connections or appends and looks up the
 * account. processItems then turns the list into sub items, picks the one to select, and on the
 * first load with no connections opens the add-connection popup.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

public abstract class RVConnectionNavigationTabItem extends EMModalNavigationTabItemBase
{
    private static ILogger logger = LoggerFactory.getInstance().getLogger(RVConnectionNavigationTabItem.class.getSimpleName());

    public static String connectionSubItemType = "conn";

    /**
     * Set true by newConnectionAdded and reset to false just before the auto-opened popup; read
     * when that popup closes to choose between reloading and closing.
     */
    protected boolean _connectionAdded;

    /**
     * Popup id returned by addConnection; closed while team providers are walked in loadItems.
     */
    protected String _popupId;

    /**
     * Connections added during this session, kept apart from the catalog so every loadItems
     * appends them again after the catalog items; _removeConnectionBlock takes entries out.
     */
    ArrayList _newConnections = new ArrayList();

    protected boolean _isEmpty = false;

    protected boolean _addingNewConnection = false;

    String _providerKey;

    String _workspaceId;

    String _repoId;

    String _editableDsId;

    protected ObjectBlock _successBlock;

    protected ObjectBlock _selectServerBlock;

    protected ExecutionBlock _closeBlock;

    /**
     * True until the first processItems finishes, so the add-connection popup can open on its own
     * at most once.
     */
    protected boolean _initialLoad;

    protected ObjectBlock _removeConnectionBlock;

    protected PathIcon _icon;

    public RVConnectionNavigationTabItem(String providerKey, String workspaceId, String repoId, String editableDsId, ObjectBlock selectServerBlock, ObjectBlock successBlock, ExecutionBlock closeBlock)
    {
        _providerKey = providerKey;
        _workspaceId = workspaceId;
        _repoId = repoId;
        _editableDsId = editableDsId;
        _successBlock = successBlock;
        _selectServerBlock = selectServerBlock;
        _closeBlock = closeBlock;
        _initialLoad = true;
        // Callback that receives a connection to drop: it removes the matching entry from the
        // session list (a null argument skips that step), rebuilds the list from the catalog, then
        // passes null to the select-server callback instead of a path.
        _removeConnectionBlock = new ObjectBlock()
        {
            public void invoke(Object dataSourceConnection)
            {
                if (dataSourceConnection != null)
                    removeConnectionInList(getNewConnections(), dataSourceConnection);

                RVConnectionNavigationTabItem.this.loadItems();

                _selectServerBlock.invoke(null);
            }
        };
        // Looked up once per instance from the provider's UI metadata; every sub item built in
        // processItems uses this same icon.
        this._icon = DatasourceUIMetadata.getInstance().getMetadataForProvider(_providerKey).getAdjustedIcon();
    }

    public PathIcon getIcon()
    {
        return this._icon;
    }

    protected String getWorkspaceId()
    {
        return _workspaceId;
    }

    protected String getRepositoryId()
    {
        return _repoId;
    }

    protected String getEditableDsId()
    {
        return _editableDsId;
    }

    protected ArrayList getNewConnections()
    {
        return _newConnections;
    }

    protected String getProviderKey()
    {
        return _providerKey;
    }

    /**
     * Holds the loop's mutable values for the nested callbacks, because anonymous classes can only
     * capture final or effectively final locals.
     */
    private class LoadItemsState
    {
        public ArrayList dss;
        public ArrayList connections;
        public ExecutionBlock completeBlock;
        public ArrayList existingTeamProviders;
        public ObjectBlock dsIterationBlock;
        public int i;
    }

    /**
     * Runs a chain of callbacks rather than a plain loop, because turning an item into a
     * connection can finish asynchronously. Each step starts the next from the completion block of
     * the one before. The list is built only once the last step is done.
     */
    public void loadItems()
    {
        final LoadItemsState state = new LoadItemsState();

        // On failure the error block only alerts and logs, so processItems is not called and the
        // current items stay as they are.
        RevealDataCatalogItemManager.manager().requestRepositoryItems(getWorkspaceId(), null, this.getProviderKey(), new ListBlock() {
            public void invoke(final ArrayList dataSourcesAndConnectionsInCatalog) {
                state.dss = dataSourcesAndConnectionsInCatalog;
                state.connections = new ArrayList();
                state.completeBlock = new ExecutionBlock() {
                    public void invoke() {
                        RVConnectionNavigationTabItem.this.processItems(state.connections);
                    }
                };
                // Stays null unless the subclass turns on team providers; the branch that reads it
                // checks the same flag first, so the null is never dereferenced.
                state.existingTeamProviders = getAddExistingProvidersInTeam() ? getExistingProvidersFromTeam() : null;
                state.dsIterationBlock = null;
                // The block calls itself through state.dsIterationBlock, so it has to be stored on
                // the shared state before the first call on the last line of this callback.
                state.dsIterationBlock = new ObjectBlock()
                {
                    public void invoke(Object i)
                    {
                        state.i = (Integer)i;

                        // Index ranges cover catalog items first, then team providers. With 3
                        // catalog items and 2 team providers, indices 0 to 2 read the catalog, 3
                        // and 4 read providers 0 and 1 (index minus 3), and 5 moves on to the
                        // session connections.
                        if (state.i < state.dss.size())
                        {
                            RevealDataCatalogItem dataSourceInCatalog = (RevealDataCatalogItem) state.dss.get((state.i));

                            RVDataSourceConnection createdConnection = null;

                            // Catalog items of any other type give no connection and are skipped
                            // by the else branch below.
                            if (dataSourceInCatalog instanceof RevealDataCatalogDataSource)
                                createdConnection = RVConnectionNavigationTabItem.this.createConnectionFromCatalogDatasource((RevealDataCatalogDataSource)dataSourceInCatalog);
                            else if (dataSourceInCatalog instanceof RevealDataCatalogServerConnection)
                                createdConnection = RVConnectionNavigationTabItem.this.createConnectionFromCatalogConnection((RevealDataCatalogServerConnection)dataSourceInCatalog);

                            // The index only moves forward from addConnectionToList's completion
                            // block, which runs after any merge or account lookup has finished.
                            if (createdConnection != null)
                                RVConnectionNavigationTabItem.this.addConnectionToList(state.connections, createdConnection, false, new ExecutionBlock()
                                {
                                    public void invoke()
                                    {
                                        state.i++;
                                        state.dsIterationBlock.invoke(state.i);
                                    }
                                });
                            else
                            {
                                state.i++;
                                state.dsIterationBlock.invoke(state.i);
                            }
                        }
                        else if (RVConnectionNavigationTabItem.this.getAddExistingProvidersInTeam() && state.i < (state.dss.size() + state.existingTeamProviders.size()))
                        {
                            // Offset by the catalog count so the first team provider is at list
                            // position 0.
                            ProviderBase provider = (ProviderBase)state.existingTeamProviders.get(state.i - state.dss.size());

                            CPPopupManager.closePopup(RVConnectionNavigationTabItem.this._popupId, true);

                            RVDataSourceConnection connection = RVConnectionNavigationTabItem.this.createConnectionFromProvider(provider);

                            if (connection != null)
                                RVConnectionNavigationTabItem.this.addConnectionToList(state.connections, connection, false, new ExecutionBlock()
                                {
                                    public void invoke ()
                                    {
                                        state.i++;
                                        state.dsIterationBlock.invoke(state.i);
                                    }
                                });
                            else
                            {
                                state.i++;
                                state.dsIterationBlock.invoke(state.i);
                            }
                        }
                        else
                            // no more items in the array
                            addNewConnectionsToList(state.connections, state.completeBlock);

                    }

                };

                state.dsIterationBlock.invoke(0);
            }

        }, new CloudErrorBlock() {
            public void invoke(CloudError e) {
                CPPopupManager.alert(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(e), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                RVConnectionNavigationTabItem.logger.error("Failed to load catalog data source connections: {}", e);
            }
        });
    }

    /**
     * Creates one sub item per connection plus a trailing add item and installs them. It picks
     * which one to select and may open the add-connection popup.
     */
    private void processItems(ArrayList connections)
    {
        ArrayList navigationSubItems = new ArrayList();

        final String editableDsId = this.getEditableDsId();

        int selectedTeamProviderIdx = -1;
        RevealDataCatalogDataSource selectedDatasource = null;

        // When a data source is being edited, the first connection that contains it sets the
        // selected index. Its data source is also passed to every view item.
        if (editableDsId != null)
        {
            for (int i = 0; i < connections.size(); i ++)
            {
                RVDataSourceConnection connection = (RVDataSourceConnection)connections.get(i);
                RevealDataCatalogDataSource datasourceRemoved = RVDataCatalogHelper.getDatasourceInConnection(connection, this.getEditableDsId());

                if (datasourceRemoved != null)
                {
                    selectedTeamProviderIdx = i;
                    selectedDatasource = datasourceRemoved;
                    break;
                }
            }
        }

        for (int i = 0; i < connections.size(); i ++)
        {
            RVDataSourceConnection connection = (RVDataSourceConnection)connections.get(i);
            EMPrimaryNavigationSubitem subItem = new EMPrimaryNavigationSubitem(this.getIcon(), getNavigationViewItem(connection, selectedDatasource), this.getConnectionsTitle(), connectionSubItemType);
            navigationSubItems.add(subItem);
        }

        String tag = null;

        // Adding a session connection overrides the edited selection with the last connection sub
        // item. The add item is not in the list yet, so size minus 1 is a connection and never the
        // add item.
        if (this.getNewConnections().size() > 0)
            // select last added connection
            selectedTeamProviderIdx = navigationSubItems.size() - 1;

        // Still -1 when nothing was edited and nothing was added, so no tag is sent to the
        // select-server callback.
        if (selectedTeamProviderIdx >= 0)
            tag = ((EMPrimaryNavigationSubitem) navigationSubItems.get(selectedTeamProviderIdx)).getViewItem().getPath();

        // Subclass hook, called before the add item is appended so it sees only the connection sub
        // items.
        checkEmptyState(navigationSubItems);

        EMPrimaryNavigationSubitem addNewSubItem = EMPrimaryNavigationSubitem.createAddStateItem(this.getAddConnectionText(), "", 
            EMPrimaryNavigationSubitem.noGroupKey,
                new ObjectBlock()
                {
                    public void invoke(Object sender)
                    {
                        _popupId = RVConnectionNavigationTabItem.this.addConnection(((CPViewBase) sender));
                    }
                });

        navigationSubItems.add(addNewSubItem);
        
        this.setItems(navigationSubItems);
 
        if (tag != null)
            _selectServerBlock.invoke(tag);

        // A size of 1 or less means only the add item exists, so there are no connections. Only on
        // the initial load, the popup opens with a null sender. When it closes, the list reloads
        // if newConnectionAdded ran in the meantime, otherwise the close callback runs.
        if ((this.getIsEmpty() || navigationSubItems.size() <= 1) && this._initialLoad)
        {
            this._connectionAdded = false;
            this._popupId = this.addConnection(null);

            if (this._popupId != null)
                CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(this._popupId, new ExecutionBlock()
                {
                    public void invoke()
                    {
                        if (_connectionAdded)
                            loadItems();
                        else
                            _closeBlock.invoke();
                    }
                });
        }

        // Cleared after every run, so later reloads, including the one triggered by the popup
        // closing, never reopen the popup.
        this._initialLoad = false;
    }

    private class AddNewConnectionsToListState
    {
        public ArrayList connections;

        public ExecutionBlock onComplete;

        public ObjectBlock nextAddNewConnBlock;

        public int i;
    }

    /**
     * Adds the newly created connections to the list, one at a time.
     */
    private void addNewConnectionsToList(final ArrayList connections, ExecutionBlock completeBlock)
    {
        AddNewConnectionsToListState state = new AddNewConnectionsToListState();
        state.connections = connections;
        state.onComplete = completeBlock;
        state.nextAddNewConnBlock = null;
        state.nextAddNewConnBlock = new ObjectBlock()
        {
            public void invoke(Object index)
            {
                state.i = (Integer) index;

                if (state.i < RVConnectionNavigationTabItem.this.getNewConnections().size())
                {
                    RVDataSourceConnection connection = (RVDataSourceConnection) getNewConnections().get(state.i);

                    RVConnectionNavigationTabItem.this.addConnectionToList(state.connections, connection, true, new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            state.i++;
                            state.nextAddNewConnBlock.invoke(state.i);
                        }
                    });
                }
                else
                    state.onComplete.invoke();
            }
        };

        state.nextAddNewConnBlock.invoke(0);
    }

    private class NewConnectionAddedState
    {
        public ExecutionBlock completeBlock;
    }

    /**
     * Records the connection both in the flag read by the popup-close handler and in the session
     * list, then saves it to the catalog unless skipSave is set. A failed save is alerted and
     * logged, but completeBlock still runs, so callers always continue.
     */
    protected void newConnectionAdded(final RVDataSourceConnection connection, ExecutionBlock completeBlock, boolean skipSave)
    {
        final NewConnectionAddedState state = new NewConnectionAddedState();
        state.completeBlock = completeBlock;

        // keep track of connection being added
        this._connectionAdded = true;

        _newConnections.add(connection);

        if (skipSave)
            state.completeBlock.invoke();
        else
        {
            RevealDataCatalogItemManager.manager().addDocument(
                connection.getCatalogConnection(),
                this._workspaceId,
                EMManager.docTypeForDocId(this._workspaceId),
                new StringBlock()
                {
                    public void invoke(String docId)
                    {
                        state.completeBlock.invoke();
                    }
                }, new CloudErrorBlock()
                {
                    public void invoke(CloudError error)
                    {
                        CPPopupManager.alert(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                        RVConnectionNavigationTabItem.logger.error("Failed to save connection: {}", error);
                        state.completeBlock.invoke();
                    }
                });
        }
    }

    /**
     * Adds the connection to the list. If the connection
     * already exists, we merge the datasources.
     */
    protected void addConnectionToList(ArrayList connections, RVDataSourceConnection connection, boolean isNewConnection, ExecutionBlock completeBlock)
    {
        int j= 0;
        for (int i=0; i < connections.size(); i ++)
        {
            RVDataSourceConnection existingConnection = (RVDataSourceConnection)connections.get(i);
            if (this.areEqualConnections(existingConnection, connection))
            {
                // if the connection already exists, merge the datasources
                if (!isNewConnection && connection.getDatasources().size() > 0)
                {
                    // if the new connection is in catalog, it becomes the base
                    // and the datasources of the existing connection are appended to it
                     if (connection.getDocument() != null)
                     {
                         for (j=0; j< existingConnection.getDatasources().size(); j++)
                            connection.getDatasources().add(existingConnection.getDatasources().get(j));

                         // The existing entry is replaced in place, so the list keeps its order
                         // and size.
                         connections.set(i, connection);
                     }
                    else
                       // take the existing connection as the base and only add the newly created datasource
                       existingConnection.getDatasources().add(connection.getDatasources().get(0)); 
                }

                completeBlock.invoke();
                return;
            }
        }

        connections.add(connection);

        this.setConnectionAccount(connection, completeBlock);
    }

     private class SetConnectionAccountState
    {
        public RVDataSourceConnection conn;
        public Object providerMetadata;
        public ExecutionBlock success;

    }

    /**
     * Sets the accountId in the connection such that this connection
     * can be uniquely identified from other connections from the same provider.
     * Sets the account title of the connection to the credentials title.
     */
    protected void setConnectionAccount(RVDataSourceConnection conn, ExecutionBlock success)
    {
        final SetConnectionAccountState state = new SetConnectionAccountState();
        state.conn = conn;
        state.success = success;

        MetadataProviderNativeClientFactory.metadataProviderNativeClient(state.conn.getProvider()).getProviderMetadata(new ObjectBlock()
        {
            public void invoke(Object providerMetadata)
            {
                state.providerMetadata = providerMetadata;

                BaseDataSource ds = RVDataCatalogHelper.getExistingProvider(state.conn).getDataSource();

                ServiceProvider.accountManager(ds).getAccount(ds, new ObjectBlock()
                {
                    public void invoke(Object account)
                    {
                        state.conn.setAccountTitle(RVCredentialsHelper.getAccountMetadataTitle((AccountMetadata)account,
                                ((ProviderMetadata)state.providerMetadata).getIsWindowsCurrentUserAuthenticationSupported()));

                        state.conn.setAccountId(((AccountMetadata)account).getId());

                        state.success.invoke();
                    }
                }, new ObjectBlock()
                {
                    public void invoke(Object error)
                    {
                        state.success.invoke();
                    }
                });
            }
        }, new ObjectBlock()
        {
            public void invoke(Object error)
            {
                state.success.invoke();
            }
        });
    }

    /**
     * Remove a connection from the list with other connections
     */
    protected void removeConnectionInList(ArrayList list, Object connection)
    {
        if (list != null && connection instanceof RVDataSourceConnection)
        {
            RVDataSourceConnection removeConnection = (RVDataSourceConnection)connection;

            for (int i=0; i < list.size(); i++)
            {
                RVDataSourceConnection existingConnection = (RVDataSourceConnection) list.get(i);
                if (areEqualConnections(existingConnection, removeConnection))
                {
                    list.remove(existingConnection);
                    break;
                }
            }
        }
    }

    public String getPath()
    {
        return "connection";
    }

    public String getTitle()
    {
        return "";
    }

    public boolean getIsEmpty()
    {
        return _isEmpty;
    }

    public PathIcon getEmptyStateIcon()
    {
        return EMIcons.icons().getEmptyStateVisualizationsIcon();
    }

    public String getEmptyStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateAddAccountTitle);
    }

    public String getEmptyStateSubtitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateAddAccountSubTitle);
    }

    /*
     * Abstract methods
     */

    abstract protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection connection, RevealDataCatalogDataSource selectedDatasource);

    abstract protected String getConnectionsTitle();

    abstract protected String getAddConnectionText();

    abstract protected RVDataSourceConnection createConnectionFromCatalogDatasource(RevealDataCatalogDataSource connection);

    abstract protected RVDataSourceConnection createConnectionFromCatalogConnection(RevealDataCatalogServerConnection connection);

    abstract protected String addConnection(CPViewBase sender);

    abstract protected boolean areEqualConnections(RVDataSourceConnection connectionA, RVDataSourceConnection connectionB);

    /*
     * Overridable methods
     */

    protected boolean getAddExistingProvidersInTeam()
    {
        return false;
    }

    /**
     * A subclass that turns on team providers must return a non-null list here, because loadItems
     * calls size() on it.
     */
    protected ArrayList getExistingProvidersFromTeam()
    {
        return null;
    }

    /**
     * A null result makes loadItems skip that provider.
     */
    protected RVDataSourceConnection createConnectionFromProvider(ProviderBase provider)
    {
        return null;
    }

    protected boolean checkForNewProvider()
    {
        return false;
    }

    protected void checkEmptyState(ArrayList navigationSubItems)
    {

    }
}

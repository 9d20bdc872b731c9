/*
 * Shows one connection as an entry in the primary navigation and builds its overflow menu. The
 * path and unique identifier both come from the connection's identifier, and the subtitle comes
 * from its account title. The menu can hold a change-credentials item, when the subclass supports
 * it, and a delete item for removable connections that have a catalog id. Both items run chains of
 * async callbacks that end in reloadView or in the remove-and-reload callback given to the
 * constructor.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public abstract class RVConnectionNavigationViewItem extends EMPrimaryNavigationViewItem
{
    private static ILogger logger = LoggerFactory.getInstance().getLogger(RVConnectionNavigationViewItem.class.getSimpleName());

    RVDataSourceConnection _connection;

    /**
     * Invoked with this item's connection once deleting it from the catalog succeeds.
     */
    ObjectBlock _removeAndReloadBlock;

    public RVConnectionNavigationViewItem(RVDataSourceConnection connection, ObjectBlock removeAndReloadBlock)
    {
        this._connection = connection;
        this._removeAndReloadBlock = removeAndReloadBlock;
    }

    protected RVDataSourceConnection getConnection()
    {
        return this._connection;
    }

    public String getPath()
    {
        return this._connection.getIdentifier();
    }

    public String getUniqueIdentifier()
    {
        return this._connection.getIdentifier();
    }

    public String getSubtitle()
    {
        return this._connection.getAccountTitle();
    }

    /**
     * Mutable values shared by the nested menu callbacks, since anonymous classes can only capture
     * effectively final locals.
     */
    private class ResolveOverflowItemsState
    {
        public CPGridViewItemOverflowCell cell;

        public SelectCredentialsForDatasource credentialModel;

        public ExecutionBlock showCredentialsModal;
    }

    /**
     * Builds the items fresh on each call. It can return an empty list when credentials cannot be
     * changed and the connection is not removable or has no catalog id.
     */
    public ArrayList resolveOverflowItems(CPGridViewItemOverflowCell cell)
    {
        final ResolveOverflowItemsState state = new ResolveOverflowItemsState();
        state.cell = cell;

        ArrayList overflowItems = new ArrayList();

        if (this.isChangeCredentialsSupported())
        {
            CPPopupListItem changeCredentialsItem = new CPPopupListItem(UIPathIcons.icons().getKeyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeCredentials), state.cell.getData()
                        , new CancellableObjectBlock()
            {
                public boolean invoke(Object sender)
                {
                    // Makes a temporary data source from the connection so the credential helpers,
                    // which work on data sources, can be reused.
                    BaseDataSource ds = RVConnectionNavigationViewItem.this.convertConnectionToDataSource();
                    state.credentialModel = RVCredentialsHelper.createCredentialModel(ds);

                    state.showCredentialsModal = new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            // close context menu
                            state.cell.triggerClick();

                            RVCredentialsHelper.showCredentialsModal(getCurrentView(), state.credentialModel, true, false, new ExecutionBlock()
                            {
                                public void invoke()
                                {
                                    // Once credentials are chosen, the account id is written back
                                    // to the connection. The anonymous-auth flag is copied only
                                    // when the connection already has that property.
                                    _connection.setAccountId(state.credentialModel.getAccountMetadata().getId());

                                    if (_connection.getProperties().containsKey(EngineConstants.useAnonymousAuthentication))
                                        _connection.getProperties().setValueForKey(EngineConstants.useAnonymousAuthentication, state.credentialModel.getContext().getDataSource().getProperties().getBoolValue(EngineConstants.useAnonymousAuthentication));

                                    RevealDataCatalogServerConnection connection = _connection.getCatalogConnection();

                                     // Connections without a catalog document or identifier are
                                     // only reloaded locally. Saved ones are updated first and
                                     // reloaded whether the update succeeds or fails, as long as a
                                     // view is still present.
                                     if (connection != null && connection.getIdentifier() != null)
                                     {
                                         RevealDataCatalogItemManager.manager().updateDocument(connection, null, false, new ExecutionBlock()
                                         {
                                            public void invoke()
                                            {
                                                if (getCurrentView() != null)
                                                    reloadView();
                                            }
                                         }, new CloudErrorBlock()
                                         {
                                            public void invoke(CloudError error)
                                            {
                                                if (getCurrentView() != null)
                                                    reloadView();                                               
                                            }
                                         });
                                     }
                                     else
                                        reloadView();
                                }
                            });
                        }
                    };

                    // get the account for the provider
                    RVCredentialsHelper.getAccountForDataSource(ds, new ObjectBlock()
                    {
                        public void invoke(Object ex)
                        {
                            state.credentialModel.setAccountMetadata((AccountMetadata)ex);
                            state.showCredentialsModal.invoke();
                        }
                    }, new ObjectBlock()
                    {
                        public void invoke(Object ex)
                        {
                            state.showCredentialsModal.invoke();
                        }
                    });

                    return true;
                }
            });

            overflowItems.add(changeCredentialsItem);
            
            overflowItems.add(new CPPopupListItemSpacer());
        }

        // Delete is offered only when the connection has a catalog id, which is the id passed to
        // the catalog delete.
        if (_connection instanceof RVRemovableDataSourceConnection && ((RVRemovableDataSourceConnection)_connection).getCatalogId() != null)
        {
            CPPopupListDeleteItem deleteItem = new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), state.cell.getData(), new CancellableObjectBlock()
            {
                public boolean invoke(Object sender)
                {
                    state.cell.triggerClick();

                    CPPopupManager.ask(getCurrentView(), 
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteConnection),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), 
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                        ThemeManager.theme().getErrorColor().getNative(),
                        sender, new ObjectBlock()
                            {
                                public void invoke(Object sender)
                                {
                                    // The connection is removed and the view reloaded only after
                                    // the catalog delete succeeds. On failure it is logged and
                                    // alerted, and the list stays as it was.
                                    RevealDataCatalogItemManager.del(((RVRemovableDataSourceConnection)_connection).getCatalogId(), null, new ExecutionBlock()
                                    {
                                        public void invoke()
                                        {
                                            // remove the connection and reload
                                            _removeAndReloadBlock.invoke(_connection);
                                        }

                                    }, new CloudErrorBlock()
                                    {
                                        public void invoke(CloudError error)
                                        {
                                            logger.error("Failed to delete connection from catalog: {}", error);

                                            CPPopupManager.alertRich(getCurrentView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), error.getErrorMessage(),
                                                    null,
                                                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                                                    null,
                                                    null);
                                        }
                                    });
                                }
                            }, null);  
                    return true;
                }
                
            });

            overflowItems.add(deleteItem);
        }

        return overflowItems;
    }

    /**
     * A new unique id is generated on every call, so each credentials change works on a separate
     * data source. Properties are copied through the catalog helper rather than shared with the
     * connection.
     */
    private BaseDataSource convertConnectionToDataSource()
    {
        DataSource ds = new DataSource();
        ds.setDescription(DatasourceUIMetadata.getProviderName(this._connection.getProvider()));
        ds.setId(NativeStringUtility.generateUID());
        ds.setProvider(this._connection.getProvider());
        RVDataCatalogHelper.loadCatalogItemProperties(ds.getProperties(), this._connection.getProperties());

        return ds;
    }

    public EMAppSideBarItem createSecondaryCell(String headerTitle, String headerSubtitle)
    {
        EMAppSideBarItem item = super.createSecondaryCell(headerTitle, headerSubtitle);

        // Turns item selection back on for this cell after the base class builds it.
        item.setIgnoreItemSelection(false);

        return item;
    }

    abstract protected boolean isChangeCredentialsSupported();

    abstract protected void reloadView();
}

/*
 * Browses the entities under a metadata item and lets the user pick one, either previewing it or
 * first opening a parameter screen. When the view appears, the children are fetched through the
 * metadata client, or the cached list is shown again. processEntites wraps each child as a
 * DataSourceItemMetadata, re-selects the one matching the current item and fills the grid. The
 * selected item (_selectedDataSourceItemMetadata) drives the Done button, the preview title and
 * icon, and the item and spec handed to the base class. Leads and activities entities take
 * parameters, which are fetched once per id into _loadedParameters. A non-empty parameter list
 * opens RPMarketoParametersViewController in place of the preview.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class RPMarketoMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements
        CPGridViewCellSetupDelegate
{
    /**
     * Each click builds its own holder, so the parameter callback sees the cell and item from that
     * click even if another click follows.
     */
    class CellClickedHolder
    {
        public CPGridViewCellBase cell;
        public DataSourceItemMetadata dataSourceItemMetadata;
    }
    
    /**
     * Captured by the chevron action block, so the action uses the cell and item from the moment
     * the data was set.
     */
    class CellDataSetHolder
    {
        public DataSourceItemMetadata dataSourceItemMetadata;
        public RPMetadataItemCell cell;
    }
    
    /**
     * Shared by the preview block and its inner callbacks; data is filled in when a preview is
     * asked for, not when the cell is made.
     */
    class CreateCellHolder
    {
        public DataSourceItemMetadata data;
        public RPPreviewDataViewController vc;
    }
    
    /**
     * Keeps the item and the success block together for the asynchronous parameter callbacks.
     */
    class LoadEntityParamsHolder
    {
        public MetadataItem metadataItem;
        public ObjectBlock success;
    }

    /**
     * Wrapped entities from the last load; null or empty makes viewDidAppear fetch again.
     */
    private ArrayList _objectsList;
    /**
     * Id of the open preview modal, which the preview completion block uses to close it.
     */
    private String _previewPopupId;
    protected DataSourceItemMetadata _selectedDataSourceItemMetadata;

    /**
     * Maps an entity id to its parameter list. It is filled on the first successful fetch; a
     * failed fetch stores nothing, so the next request for that id fetches again.
     */
    private HashMap _loadedParameters = new HashMap();

    /**
     * Also sets Done: null disables it, anything else enables it. Returns its argument.
     */
    public DataSourceItemMetadata setSelectedDataSourceItemMetadata(DataSourceItemMetadata selectedDataSourceItemMetadata)
    {

        _selectedDataSourceItemMetadata = selectedDataSourceItemMetadata;
        if (_selectedDataSourceItemMetadata == null)
        {
            disableDone();
        }
        else
        {
            enableDone();
        }
        return selectedDataSourceItemMetadata;

    }

    public DataSourceItemMetadata getSelectedDataSourceItemMetadata()
    {
        return _selectedDataSourceItemMetadata;
    }

    public RPMarketoMetadataBrowserViewController(BaseDataSource dataSource, MetadataItem item, boolean isEditing,
            ObjectBlock dataSourceItemSelected, ExecutionBlock changeDataSourceClicked)
    {
        super(dataSource, item, isEditing, dataSourceItemSelected, changeDataSourceClicked);
    }
    
    @Override
    public String getPreviewTitle()
    {
        if (_selectedDataSourceItemMetadata != null)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.marketoEntityPreview);
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }

    @Override
    public PathIcon getPreviewTitleIcon()
    {
        if (_selectedDataSourceItemMetadata != null)
        {
            // Can be null for an id that getEntityIcon does not map.
            return getEntityIcon(_selectedDataSourceItemMetadata.getId());

        }
        return EMContentIcons.icons().getDataTableIcon();
    }

    @Override
    public String getScreenTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupMarketo);
    }

    @Override
    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);

        // An earlier load that returned zero entities leaves an empty list, so each appearance
        // fetches again until some arrive.
        if (_objectsList == null || _objectsList.size() == 0)
        {
            loadEntities();
        }
        else
        {
            displayEntities();
        }
    }

    private void showEntityParameters(MetadataItem metadataItem, ArrayList parameters)
    {
        // The picked entity takes the browser's expiration before it goes to the parameter screen.
        metadataItem.setExpiration(_metadataItem.getExpiration());

        RPMarketoParametersViewController paramsController = new RPMarketoParametersViewController(
                getResourceSource(), metadataItem, parameters, _isEditing, _dataSourceItemSelected);

        this.getNavigationController().pushViewController(paramsController, true);
        // Pushes the parameter screen, then redraws the grid so the current selection shows when
        // the user comes back.
        _grid.updateData(true);
    }

    public void loadEntities()
    {
        // The progress shown here is hidden by displayEntities on success, or by the failure
        // block.
        showInitLoadingProgress();

        // Both callbacks check isRequestCancelled, so a response that arrives after cancellation
        // neither fills the grid nor hides progress.
        _currentDataRequest = this
                .getMetadataClient()
                .getChildren(
                        super.getMetadataItem().getDataSource(),
                        super.getMetadataItem(),
                        new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object parameter)
                            {
                                if (!isRequestCancelled())
                                {
                                    processEntites((ArrayList) parameter);
                                }
                            }
                        }, new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object err)
                            {
                                if (!isRequestCancelled())
                                {
                                    ProgressHelper.hideProgress(getView(), false);
                                }
                            }
                        });
    }

    public void displayEntities()
    {
        // The filter is applied to a fresh pass over the full list, so _objectsList itself always
        // keeps every entity.
        _dsh.setData(applyItemsFilter(_objectsList));
        ProgressHelper.hideProgress(getView(), false);
        _grid.updateData(true);
    }

    public void processEntites(ArrayList entities)
    {

        DataSourceItemMetadata itemToPick = null;

        String selectedEntityId;
        // An earlier choice is recognized only when the current data source item carries the
        // entity property. Its id is then matched against each loaded entity.
        if (getMetadataItem().getDataSourceItem() != null
                && getMetadataItem().getDataSourceItem().getProperties().containsKey(EngineConstants.entityPropertyName))
        {
            selectedEntityId = getMetadataItem().getDataSourceItem().getId();
        }
        else
        {
            selectedEntityId = null;
        }

        _objectsList = new ArrayList();

        for (int i = 0; i < entities.size(); i++)
        {
            DataSourceItemMetadata mdi = new DataSourceItemMetadata((MetadataItem) entities.get(i));
            // With duplicate ids, every match gets the settings below, but the last match becomes
            // itemToPick.
            if (selectedEntityId != null && mdi.getId().equals(selectedEntityId))
            {
                // The matching entity takes the current item's parameters and, when the current
                // item is a DataSourceItemMetadata, its data spec, so editing again keeps the
                // earlier settings.
                mdi.getDataSourceItem().setParameters(
                        getMetadataItem().getDataSourceItem().getParameters());

                if (getMetadataItem() instanceof DataSourceItemMetadata)
                {
                    mdi.setDataSpec(((DataSourceItemMetadata) getMetadataItem()).getDataSpec());
                }

                itemToPick = mdi;

            }
            _objectsList.add(mdi);
        }

        // dataItems gets the same list object as _objectsList.
        dataItems = _objectsList;
        displayEntities();

        // Selecting after display enables Done and redraws the grid with the restored entity
        // marked.
        if (itemToPick != null)
        {
            setSelectedDataSourceItemMetadata(itemToPick);
            _grid.updateData(true);
        }
    }

    private void loadEntityParams(MetadataItem item, final ObjectBlock success)
    {
        final LoadEntityParamsHolder holder = new LoadEntityParamsHolder();
        holder.metadataItem = item;
        holder.success = success;
        
        // On a cache miss, progress is shown and the parameters are fetched. On a hit, success
        // runs at once with the cached list and no progress.
        if (!NativeDictionaryUtility.containsKey(_loadedParameters, holder.metadataItem.getId()))
        {
            ProgressHelper.showProgress(this.getView());
            this.getMetadataClient().getParameters(holder.metadataItem.getDataSource(),
                    holder.metadataItem, new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object parameter)
                        {
                            ProgressHelper.hideProgress(getView(), false);
                            ArrayList list = (ArrayList) parameter;
                            // The list is cached before success runs, so code called from success
                            // already finds it in the cache.
                            _loadedParameters.put(holder.metadataItem.getId(), list);
                            holder.success.invoke(list);
                        }
                    }, new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object err)
                        {
                            // On failure, success is never called and nothing is cached.
                            ProgressHelper.hideProgress(getView(), false);
                        }
                    });
        }
        else
        {
            holder.success.invoke(_loadedParameters.get(holder.metadataItem.getId()));
        }
    }

    /**
     * Compares ids by exact equality with the known entity constants and returns null for any
     * other id. id must not be null.
     */
    public static PathIcon getEntityIcon(String id)
    {
        PathIcon icon = null;

        if (id.equals(EngineConstants.marketoEntityItemFolders))
        {
            return EMIcons.icons().getFolderOutlineIcon();
        }
        else if (id.equals(EngineConstants.marketoEntityItemLeads))
        {
            return EMIcons.icons().getCrmLeadsIcon();
        }
        else if (id.equals(EngineConstants.marketoEntityItemCampaigns))
        {
            return EMIcons.icons().getCrmCampaignsIcon();
        }
        else if (id.equals(EngineConstants.marketoEntityItemFiles))
        {
            return EMIcons.icons().getFileIcon();
        }
        else if (id.equals(EngineConstants.marketoEntityItemForms))
        {
            return EMIcons.icons().getCrmFormsIcon();
        }
        else if (id.equals(EngineConstants.marketoEntityItemActivities))
        {
            return EMIcons.icons().getCrmActivitiesIcon();
        }
        else if (id.equals(EngineConstants.marketoEntityItemActivityTypes))
        {
            return EMIcons.icons().getCrmActivityTypesIcon();
        }
        else if (id.equals(EngineConstants.marketoEntityItemEmails))
        {
            return EMIcons.icons().getEmailIcon();
        }
        else if (id.equals(EngineConstants.marketoEntityItemEmailTemplates))
        {
            return EMIcons.icons().getCrmEmailTemplatesIcon();
        }
        else if (id.equals(EngineConstants.marketoEntityItemLists))
        {
            return EMIcons.icons().getCrmListsIcon();
        }
        else if (id.equals(EngineConstants.marketoEntityItemStaticLists))
        {
            return EMIcons.icons().getCrmStaticListsIcon();
        }
        else if (id.equals(EngineConstants.marketoEntityItemPrograms))
        {
            return EMIcons.icons().getCrmProgramsIcon();
        }

        return icon;
    }

    private boolean hasParameters(DataSourceItemMetadata selectedItem)
    {
        // Only the leads and activities entities count as having parameters; a null item gives
        // false.
        return (selectedItem != null && (selectedItem.getId().equals(EngineConstants.marketoEntityItemLeads) ||selectedItem.getId().equals(EngineConstants.marketoEntityItemActivities)));
    }

    @Override
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH()
    {
        // The grid's cells come from createCell. The filter and change-data-source blocks are
        // handed on to the data source helper.
        return new MarketoMetadataBrowserDSH(new CPGridViewColumnDefinition(this,
                new CreateNewCellBlock()
                {
                    @Override
                    public CPGridViewCellBase invoke(String identifier)
                    {
                        return createCell(identifier);
                    }
                }), super.getMetadataItem(), this.getResourceSource(), this.metadataFilteredBlock,
                _changeDataSourceClicked);
    }

    private CPGridViewCellBase createCell(String identifier)
    {
        final CreateCellHolder holder = new CreateCellHolder();
        
        // The block runs when a preview is asked for on the cell, with that cell's item as its
        // argument.
        CPGridViewCellBase cell = new RPMetadataItemCell(identifier, new ObjectBlock()
        {
            @Override
            public void invoke(Object parameter)
            {
                holder.data = (DataSourceItemMetadata) parameter;

                // The field is set directly, without toggling Done, so that getPreviewTitle and
                // getPreviewTitleIcon below already describe this item.
                _selectedDataSourceItemMetadata = holder.data;
                holder.vc = new RPPreviewDataViewController(holder.data, getResourceSource(),
                        getPreviewTitle(), getPreviewTitleIcon(), new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object parameter)
                            {
                                // The preview reports true to keep this item selected and false to
                                // clear the selection. Either way the popup closes and the grid
                                // redraws.
                                Boolean i = (Boolean) parameter;
                                CPPopupManager.closePopup(_previewPopupId, false);
                                if (i.booleanValue())
                                {
                                    setSelectedDataSourceItemMetadata(holder.data);
                                }
                                else
                                {
                                    setSelectedDataSourceItemMetadata(null);
                                }

                                _grid.updateData(true);
                            }
                        }, null);

                // Cached parameters skip the parameter screen even when the list is non-empty. For
                // example, once leads has loaded two parameters, a later preview tap on leads
                // opens the preview. Uncached parameters are fetched; a non-empty list opens the
                // parameter screen and an empty one opens the preview.
                if (hasParameters(holder.data))
                {
                    if (NativeDictionaryUtility.containsKey(_loadedParameters, holder.data.getId()))
                    {
                        _previewPopupId = CPPopupManager.showModalDialog(getView(), holder.vc, false);
                    }
                    else
                    {
                        loadEntityParams(holder.data, new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object parameter)
                            {
                                ArrayList parameters = (ArrayList) parameter;
                                if (parameters.size() > 0)
                                {
                                    showEntityParameters(holder.data, parameters);
                                }
                                else
                                {
                                    _previewPopupId = CPPopupManager.showModalDialog(getView(),
                                            holder.vc, false);
                                }
                            }
                        });

                    }
                }
                else
                {
                    _previewPopupId = CPPopupManager.showModalDialog(getView(), holder.vc, false);
                }
            }
        });

        return cell;
    }

    @Override
    public void cellClicked(CPGridViewCellBase cell)
    {
        // A cell's data may be a plain MetadataItem or an already wrapped DataSourceItemMetadata.
        final CellClickedHolder holder = new CellClickedHolder();
        holder.cell = cell;
        // The cell's item is used as is when it is already a DataSourceItemMetadata, and is wrapped
        // otherwise, before the reference comparison below.
        Object cellData = holder.cell.getData();
        holder.dataSourceItemMetadata = cellData instanceof DataSourceItemMetadata
                ? (DataSourceItemMetadata) cellData
                : new DataSourceItemMetadata((MetadataItem) cellData);

        // Clicking the selected item again clears the selection. A freshly wrapped item is a new
        // object, so it never equals the current selection.
        if (this.getSelectedDataSourceItemMetadata() != holder.dataSourceItemMetadata)
        {
            setSelectedDataSourceItemMetadata(holder.dataSourceItemMetadata);

            if (this.hasParameters(this.getSelectedDataSourceItemMetadata()))
            {
                loadEntityParams(holder.dataSourceItemMetadata, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object parameter)
                    {
                        ArrayList parameters = (ArrayList) parameter;

                        // The parameter screen opens only for a non-empty list. The cell's data is
                        // swapped for the wrapped item first, so the cell holds the same object as
                        // the selection.
                        if (parameters.size() > 0)
                        {
                            holder.cell.setData(holder.dataSourceItemMetadata);
                            showEntityParameters(holder.dataSourceItemMetadata, parameters);
                        }

                        // Redraws the grid after parameters load, whether or not the parameter
                        // screen opened.
                        _grid.updateData(false);
                    }

                });
            }
        }
        else
        {
            setSelectedDataSourceItemMetadata(null);
        }
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        final CellDataSetHolder holder = new CellDataSetHolder();

        // Here the cell's data must already be a DataSourceItemMetadata, and the cell an
        // RPMetadataItemCell.
        holder.dataSourceItemMetadata = (DataSourceItemMetadata) cell.getData();
        holder.cell = (RPMetadataItemCell) cell;
        boolean hasParameters = hasParameters(holder.dataSourceItemMetadata);

        holder.cell.getTextLabel().setText(holder.dataSourceItemMetadata.getDisplayName());
        // The cell shows as selected only when it holds the very same object as the selection.
        holder.cell.setSelected(holder.dataSourceItemMetadata == getSelectedDataSourceItemMetadata(),
                false);
        holder.cell.setIcon(getEntityIcon(holder.dataSourceItemMetadata.getId()));

        if (hasParameters)
        {
            // The chevron action selects this item, marks its grid cell and always pushes the
            // parameter screen once parameters arrive, even for an empty list. The cell-click and
            // preview paths check the list size first.
            holder.cell.setActionAndIcon(new ObjectBlock()
            {
                @Override
                public void invoke(Object param)
                {
                    setSelectedDataSourceItemMetadata(holder.dataSourceItemMetadata);
                    _grid.deselectAll();
                    _grid.selectCellAtPath(holder.cell.path, false);
                    
                    loadEntityParams(getSelectedDataSourceItemMetadata(), new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object parameter)
                        {
                            showEntityParameters(holder.dataSourceItemMetadata, (ArrayList) parameter);
                        }
                    });
                }
            }, UIPathIcons.icons().getChevronRightIcon(), null);
        }
        else
        {
            // Entities without parameters get the preview action in place of the chevron.
            holder.cell.usePreviewAction();
        }
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // No overflow menu items are offered for these cells.
        return null;
    }

    @Override
    protected BaseDataSourceItem getSelectedDataSourceItem()
    {
        MetadataItem item;

        // With nothing selected, the browser's own metadata item is used.
        if (this.getSelectedDataSourceItemMetadata() == null)
        {
            item = super.getMetadataItem();
        }
        else
        {
            item = this.getSelectedDataSourceItemMetadata();
        }

        BaseDataSourceItem bsdi = item.getDataSourceItem();

        // A missing data source id is filled from the item's data source. This changes the item in
        // place, and bsdi is that same object, so the returned item carries the id.
        if (item.getDataSourceItem().getDataSourceId() == null)
        {
            item.getDataSourceItem().setDataSourceId(item.getDataSource().getId());
        }

        return bsdi;
    }

    @Override
    protected TabularDataSpec getDataSpec()
    {
        DataSourceItemMetadata dim;

        if (this.getSelectedDataSourceItemMetadata() == null)
        {
            // With nothing selected, the browser's item is wrapped anew on each call just to read
            // its spec. The spec is cast to TabularDataSpec, so a spec of another type throws.
            dim = new DataSourceItemMetadata(this.getMetadataItem());
        }
        else
        {
            dim = this.getSelectedDataSourceItemMetadata();
        }

        return (TabularDataSpec) dim.getDataSpec();
    }

    @Override
    protected void openHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.marketo, EMProductType.REVEAL));
    }

}

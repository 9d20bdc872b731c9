/*
 * Lets the user browse an OData source's metadata children, split into groups such as entities and
 * functions, and pick one item. loadGroups fetches the children through the metadata client.
 * processChildrenGroups sorts them by group id into _groups, finds the item matching the data
 * source item being edited, and calls displayGroup, which hands that group's list to the handler
 * and reloads the grid. Function parameters are fetched by loadFunctionParams and cached by item
 * id in _loadedParameters; cellDataSet, createCell and cellClicked check that cache to choose
 * between the preview dialog and the parameters screen. The selection lives in
 * _selectedDataSourceItemMetadata, and its setter turns the Done action on or off.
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

public class RPODataMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate 
{
    //region Classes
    class LoadFunctionParamsState
    {
        /**
         * The completion callback in loadFunctionParams reads these through the final state
         * reference; sucess receives the fetched parameter list.
         */
        public MetadataItem metadataItem;
        public ObjectBlock sucess;
    }
    
    class CreateCellState
    {
        /**
         * Filled when a cell's preview action fires: data is the clicked item and vc the preview
         * controller built for it, both shared by the nested callbacks.
         */
        public DataSourceItemMetadata data;
        public RPPreviewDataViewController vc;
    }
    
    class CellClickedState
    {
        /**
         * Kept so that the parameter-load callback started in cellClicked can reset this cell's
         * data after the fetch returns.
         */
        public CPGridViewCellBase cell;
        public DataSourceItemMetadata dataSourceItemMetadata;
    }
    
    class CellDataSetState
    {
        /**
         * Lets the chevron action built in cellDataSet reach the cell and its item after
         * cellDataSet has returned.
         */
        public RPMetadataItemCell cell;
        public DataSourceItemMetadata dataSourceItemMetadata;
    }
    //endregion
    
    //region Members
     public static String entitiesGroupId = EngineConstants.entitiesGroupId;
    /**
     * processChildrenGroups, createCell, cellClicked and cellDataSet compare group ids with this
     * value to send function items down the parameter path.
     */
    public static String functionsGroupId = "GROUP-FUNCTIONS";

    /**
     * When the edited data source item's properties contain this key, its id is matched against
     * entity items; the functionQName check comes first.
     */
    public static String entityType = "EntityType";
    /**
     * When the edited data source item's properties contain this key, its id is matched against
     * function items.
     */
    public static String functionQName = "FunctionQName";

    /**
     * Maps each group id to the ArrayList of DataSourceItemMetadata in that group, filled by
     * processChildrenGroups; viewDidAppear treats an empty map as groups not yet loaded.
     */
    protected HashMap _groups;
    protected DataSourceItemMetadata _selectedDataSourceItemMetadata;
    private String _selectedGroup;
    /**
     * Maps a function item's id to its fetched parameter list; a present key means the fetch
     * succeeded, even when the list is empty.
     */
    private HashMap _loadedParameters;
    /**
     * Holds the id that CPPopupManager.showModalDialog returned for the open preview, so the
     * preview callback can close that dialog.
     */
    private String _previewPopupId;

    /**
     * Enables Done only for a non-null value and disables it for null; returns the value that was
     * passed in.
     */
    public DataSourceItemMetadata setSelectedDataSourceItemMetadata(DataSourceItemMetadata value)
    {
        _selectedDataSourceItemMetadata = value;
        if (_selectedDataSourceItemMetadata == null)
        {
            disableDone();
        }
        else
        {
            enableDone();
        }

        return value;
    }

    public DataSourceItemMetadata getSelectedDataSourceItemMetadata()
    {
        return _selectedDataSourceItemMetadata;
    }

    /**
     * Gives the entity-preview title for items of either known group, and the generic preview-data
     * title for other groups or when nothing is selected.
     */
    public String getPreviewTitle()
    {
        if (_selectedDataSourceItemMetadata != null)
        {
            if (_selectedDataSourceItemMetadata.getGroupId().equals(RPODataMetadataBrowserViewController.entitiesGroupId))
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.oDataEntityPreview);
            }
            else if (_selectedDataSourceItemMetadata.getGroupId().equals(RPODataMetadataBrowserViewController.functionsGroupId))
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.oDataEntityPreview);
            }
        }

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }

    public PathIcon getPreviewTitleIcon()
    {
        return EMContentIcons.icons().getDataTableIcon();
    }
    //endregion

    public RPODataMetadataBrowserViewController(BaseDataSource dataSource, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock viewPushCompletionHandler)
    {
        super(dataSource, metadataItem, isEditing, dataSourceItemSelected, viewPushCompletionHandler);
        _groups = new HashMap();
        _loadedParameters = new HashMap();
    }

    /**
     * The tabbed handler filters the groups map by _filterText, with reset passed through, and the
     * grid reloads afterwards.
     */
    protected void filterItems(boolean reset)
    {
        RPTabbedMetadataBrowserDSH tabDsh = (RPTabbedMetadataBrowserDSH)_dsh;
        tabDsh.filterGroup(reset, _groups, _filterText, filterBlock());
        _grid.updateData(true);
    }

    /**
     * Cells come from createCell; the group-switch callback stores the chosen group id before
     * displayGroup shows it.
     */
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH()
    {
        return new ODataMetadataBrowserDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() 
        {
            public CPGridViewCellBase invoke(String identifier)
            {
                return createCell(identifier);
            }
        }),
        super.getMetadataItem(), getResourceSource(), new ObjectBlock()
        {
            public void invoke(Object o)
            {
            	_selectedGroup = (String)o;
                displayGroup(_selectedGroup);
            }
        }, metadataFilteredBlock, _changeDataSourceClicked);
    }

    /**
     * On the first appearance the groups are fetched. Later appearances show the current group
     * again, defaulting to the selected item's group, or to the entities group when nothing is
     * selected.
     */
    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);

        if (NativeDictionaryUtility.getKeys(_groups).size() == 0)
        {
            loadGroups();
        }
        else
        {
            if (_selectedGroup == null)
            {
                _selectedGroup = getSelectedDataSourceItemMetadata() == null ? entitiesGroupId :
                    getSelectedDataSourceItemMetadata().getGroupId();
            }
            displayGroup(_selectedGroup);
        }
    }

    public String getScreenTitle() 
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupEntity);
    }
    
    /**
     * Starts the children request for the browsed metadata item. A result goes to
     * processChildrenGroups, a failure only hides the progress indicator, and both callbacks do
     * nothing once isRequestCancelled reports true.
     */
    public void loadGroups()
    {
        showInitLoadingProgress();

        _currentDataRequest = getMetadataClient().getChildren(super.getMetadataItem().getDataSource(), super.getMetadataItem(), new ObjectBlock()
        {
            public void invoke(Object o) 
            {
                if (!isRequestCancelled())
                {
                	processChildrenGroups((ArrayList)o);
                }
            }
        }, new ObjectBlock()
        {
            public void invoke(Object o)
            {
                if (!isRequestCancelled())
                {
                    ProgressHelper.hideProgress(getView(), false);
                }
            }
        });
    }

    /**
     * Fetches a function's parameters only when its id is not yet in _loadedParameters; for a
     * cached id nothing happens and sucess is never called. On success the list is cached before
     * sucess runs. On failure only the progress indicator is hidden.
     */
    private void loadFunctionParams(MetadataItem metadataItem, ObjectBlock sucess)
    {
    	final LoadFunctionParamsState state = new LoadFunctionParamsState();
        state.metadataItem = metadataItem;
        state.sucess = sucess;     	

        if (!NativeDictionaryUtility.containsKey(_loadedParameters, state.metadataItem.getId()))
        {
            ProgressHelper.showProgress(getView());
            getMetadataClient().getParameters(state.metadataItem.getDataSource(), state.metadataItem, new ObjectBlock() 
            {
                public void invoke(Object o) 
                {
                    ProgressHelper.hideProgress(getView(), false);

                    ArrayList parameters = (ArrayList)o;
                    _loadedParameters.put(state.metadataItem.getId(), parameters);
                    state.sucess.invoke(parameters);
                }
            }, new ObjectBlock()
            {
                public void invoke(Object o)
                {
                    ProgressHelper.hideProgress(getView(), false);
                }
            });
        }
    }

    /**
     * Sorts the fetched children by group id. The id of the edited data source item is treated as
     * a function name when its properties hold functionQName, otherwise as an entity name when
     * they hold entityType.
     */
    public void processChildrenGroups(ArrayList list)
    {
    	String entity = null;
        String func = null;
        if (getMetadataItem().getDataSourceItem() != null)
        {
            if (getMetadataItem().getDataSourceItem().getProperties().containsKey(functionQName))
            {
                func = getMetadataItem().getDataSourceItem().getId();
            }
            else if (getMetadataItem().getDataSourceItem().getProperties().containsKey(entityType))
            {
                entity = getMetadataItem().getDataSourceItem().getId();
            }
        }

        // Ends as the last item in list that matches the edited entity or function, or null when
        // none matches.
        DataSourceItemMetadata selectedValue = null;
        for (int i = 0; i < list.size(); i++)
        {
            DataSourceItemMetadata metadata = new DataSourceItemMetadata((MetadataItem)list.get(i));

            String key = metadata.getGroupId();
            ArrayList values;
            if (!NativeDictionaryUtility.containsKey(_groups, key))
            {
                values = new ArrayList();
                _groups.put(key, values);
            }
            else
            {
                values = (ArrayList)_groups.get(key);
            }

            // Because && binds tighter than ||, this reads as (entity match) or (function match):
            // each side checks the name, the group and the id together.
            if (entity != null && metadata.getGroupId().equals(entitiesGroupId) && metadata.getId().equals(entity) || func != null && metadata.getGroupId().equals(functionsGroupId) && metadata.getId().equals(func))
            {
            	// The matched item takes over the edited item's parameters and, when the browsed
            	// item is a DataSourceItemMetadata, its data spec, so earlier settings carry over.
            	metadata.getDataSourceItem().setParameters(getMetadataItem().getDataSourceItem().getParameters());
                if (getMetadataItem() instanceof DataSourceItemMetadata)
                {
                    metadata.setDataSpec(((DataSourceItemMetadata)getMetadataItem()).getDataSpec());
                }
                if (metadata.getGroupId().equals(functionsGroupId))
                {
                    // Fetches the matched function's parameters so that cellDataSet can give it
                    // the parameters action when the grid reloads.
                    loadFunctionParams(metadata, new ObjectBlock()
                    {
                        public void invoke(Object o)
                        {
                            _grid.updateData(true);
                        }
                    });
                }

                selectedValue = metadata;
            }
            values.add(metadata);
        }

        // A group chosen earlier is kept; otherwise the matched item's group is used, or the
        // entities group when nothing matched.
        if (_selectedGroup == null)
        {
        	_selectedGroup = selectedValue == null ? entitiesGroupId : selectedValue.getGroupId();
        }

        // displayGroup clears the selection, so the matched item has to be selected after this
        // call.
        displayGroup(_selectedGroup);

        if (selectedValue != null)
        {
            setSelectedDataSourceItemMetadata(selectedValue);
            _grid.updateData(true);
        }
    }

    /**
     * The handler receives _selectedGroup, not the group argument, as its selected tab. The
     * argument's list is shown only if _groups holds it; otherwise the previous data stays. The
     * selection is always cleared and the progress indicator hidden.
     */
    public void displayGroup(String group)
    {
        ODataMetadataBrowserDSH odataDSH = (ODataMetadataBrowserDSH)_dsh;
        odataDSH.setSelectedGroup(_selectedGroup);
        odataDSH.setGroups(_groups);

        if (NativeDictionaryUtility.containsKey(_groups, group))
        {
            _dsh.setData((ArrayList)_groups.get(group));
        }

        ProgressHelper.hideProgress(getView(), false);
        setSelectedDataSourceItemMetadata(null);
        _grid.updateData(true);
    }

    /**
     * The preview action sets the field directly, so Done is not toggled yet. The preview's result
     * closes the popup, then selects the item when it reports true or clears the selection
     * otherwise.
     */
    private CPGridViewCellBase createCell(String identifier)
    {
    	final CreateCellState state = new CreateCellState();
        return new RPMetadataItemCell(identifier, new ObjectBlock()
        {
            public void invoke(Object o)
            {
            	state.data = (DataSourceItemMetadata)o;
                _selectedDataSourceItemMetadata = state.data;
                state.vc = new RPPreviewDataViewController(state.data, getResourceSource(), getPreviewTitle(), getPreviewTitleIcon(), new ObjectBlock()
                {
                    public void invoke(Object o)
                    {
                        CPPopupManager.closePopup(_previewPopupId, false);
                        if ((Boolean)o)
                        {
                            setSelectedDataSourceItemMetadata(state.data);
                        }
                        else
                        {
                            setSelectedDataSourceItemMetadata(null);
                        }
                        _grid.updateData(true);
                    }
                }, null);

                // A function with cached parameters opens the preview at once. An uncached one is
                // fetched first and opens the parameters screen when it has any parameters,
                // otherwise the preview.
                if (state.data.getGroupId().equals(functionsGroupId))
                {
                    if (NativeDictionaryUtility.containsKey(_loadedParameters, state.data.getId()))
                    {
                        _previewPopupId = CPPopupManager.showModalDialog(getView(), state.vc, false);
                    }
                    else
                    {
                        loadFunctionParams(state.data, new ObjectBlock()
                        {
                            public void invoke(Object o)
                            {
                                ArrayList parameters = (ArrayList)o;
                                if (parameters.size() > 0)
                                {
                                    showFunctionParameters(state.data, parameters);
                                }
                                else
                                {
                                    _previewPopupId = CPPopupManager.showModalDialog(getView(), state.vc, false);
                                }
                            }
                        });
                    }
                }
                else
                {
                    _previewPopupId = CPPopupManager.showModalDialog(getView(), state.vc, false);
                }
            }
        });
    }

    /**
     * Clicking a different item selects it; clicking the current selection, compared by reference,
     * clears it.
     */
    public void cellClicked(CPGridViewCellBase gridCell)
    {
    	final CellClickedState state = new CellClickedState();
        state.cell = gridCell;
        state.dataSourceItemMetadata = (DataSourceItemMetadata)state.cell.getData();
        if (getSelectedDataSourceItemMetadata() != state.dataSourceItemMetadata)
        {
            setSelectedDataSourceItemMetadata(state.dataSourceItemMetadata);
            // On a function's first click its parameters are fetched; if there are any, the cell
            // takes the wrapper again and the parameters screen opens.
            if (state.dataSourceItemMetadata.getGroupId().equals(functionsGroupId))
            {
                // loadFunctionParams skips cached ids, so this callback runs only on the item's
                // first successful fetch.
                loadFunctionParams(state.dataSourceItemMetadata, new ObjectBlock()
                {
                    public void invoke(Object o)
                    {
                        ArrayList parameters = (ArrayList)o;
                        if (parameters.size() > 0)
                        {
                            state.cell.setData(state.dataSourceItemMetadata);
                            showFunctionParameters(state.dataSourceItemMetadata, parameters);
                        }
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

    /**
     * Pushes the parameters screen for the function, passing on the editing flag and the selection
     * callback, then reloads the grid.
     */
    private void showFunctionParameters(MetadataItem model, ArrayList parameters)
    {
    	RPODataFunctionParametersViewController parametersController = new RPODataFunctionParametersViewController(getResourceSource(), model, parameters, _isEditing, _dataSourceItemSelected);
        getNavigationController().pushViewController(parametersController, true);
        _grid.updateData(true);
    }

    /**
     * Fills a cell from its item: the display name, selection by reference, a transposed or plain
     * table icon, and either a chevron action to the cached parameters or the preview action.
     */
    public void cellDataSet(CPGridViewCellBase gridCell)
    {
    	final CellDataSetState state = new CellDataSetState();
        state.dataSourceItemMetadata = (DataSourceItemMetadata)gridCell.getData();
        state.cell = (RPMetadataItemCell)gridCell;

        boolean hasFunctionParams = false;
        // True only for function items whose cached list is non-empty; items that are uncached or
        // have empty lists keep the preview action.
        if (state.dataSourceItemMetadata.getGroupId().equals(functionsGroupId) && NativeDictionaryUtility.containsKey(_loadedParameters, state.dataSourceItemMetadata.getId()))
        {
            hasFunctionParams = ((ArrayList)_loadedParameters.get(state.dataSourceItemMetadata.getId())).size() > 0;
        }

        state.cell.getTextLabel().setText(state.dataSourceItemMetadata.getDisplayName());
        state.cell.setSelected(state.dataSourceItemMetadata == getSelectedDataSourceItemMetadata(), false);

        if (state.dataSourceItemMetadata != null && state.dataSourceItemMetadata.getDataSpec() != null)
        {
        	
            // The data spec is cast to TabularDataSpec; a transposed spec gets the transposed-data
            // icon.
            if (((TabularDataSpec)state.dataSourceItemMetadata.getDataSpec()).getIsTransposed())
            {
                state.cell.setIcon(EMIcons.icons().getDataTransposedIcon());
            }
            else
            {
                state.cell.setIcon(EMContentIcons.icons().getDataTableIcon());
            }
        }
        else
        {
            state.cell.setIcon(EMContentIcons.icons().getDataTableIcon());
        }

        if (hasFunctionParams)
        {
            state.cell.setActionAndIcon(new ObjectBlock() 
            {
                public void invoke(Object o)
                {
                    // The chevron action selects the item and only its grid cell before it opens
                    // the parameters screen.
                    setSelectedDataSourceItemMetadata(state.dataSourceItemMetadata);
                    _grid.deselectAll();
                    _grid.selectCellAtPath(state.cell.path, false);
                    showFunctionParameters(state.dataSourceItemMetadata, (ArrayList)_loadedParameters.get(state.dataSourceItemMetadata.getId()));
                } 
            }, UIPathIcons.icons().getChevronRightIcon(), null);
        }
        else
        {
            state.cell.usePreviewAction();
        }
    }

    /**
     * Falls back to the browsed metadata item when nothing is selected.
     */
    protected BaseDataSourceItem getSelectedDataSourceItem()
    {
    	MetadataItem item = getSelectedDataSourceItemMetadata() == null ? super.getMetadataItem() : getSelectedDataSourceItemMetadata();
        return item.getDataSourceItem();
    }

    /**
     * With no selection, the browsed item is wrapped in a new DataSourceItemMetadata so its data
     * spec can be read.
     */
    protected TabularDataSpec getDataSpec()
    {
    	Object model = getSelectedDataSourceItemMetadata() == null ? new DataSourceItemMetadata(getMetadataItem()) : getSelectedDataSourceItemMetadata();
        return (TabularDataSpec)((DataSourceItemMetadata)model).getDataSpec();
    }

    protected void openHelp()
    {
    	// Opens the help page for OData feeds.
    	NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.oDataFeed, EMProductType.REVEAL));
    }

    /**
     * Supplies no overflow items for any cell.
     */
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase gridCell)
    {
        return null;
    }

}

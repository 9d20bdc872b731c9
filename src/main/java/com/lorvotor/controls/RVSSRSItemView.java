/*
 * Browser for picking an SSRS report from a folder tree. Folder clicks push the folder onto a
 * navigation stack, make it the current metadata item and load its children. The header's back
 * action pops the stack and reloads the previous level. Child lists are cached by path, sorted
 * folders-first, and each load refreshes the breadcrumb header. Clicking a report is left to the
 * base selection logic.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class RVSSRSItemView extends RVItemContentViewBase
{

    /**
     * Stack of opened folder items below the root, newest last; its display names form the
     * breadcrumbs after the root.
     */
    ArrayList _paths;
    /**
     * Cache from folder path to its child list, with "/" used as the key for the root.
     */
    HashMap _reportItemsDictionary;

    /**
     * Root shown as the first breadcrumb and restored when the stack empties.
     */
    MetadataItem _rootItem;

    @Override
    public void prepareToLoadSubViews()
    {
        // Starting a fresh load clears both the navigation stack and the cache.
        _paths = new ArrayList();
        _reportItemsDictionary = new HashMap();
    }

    public boolean getCanShowEmptyDatasourceMessage()
    {
        // The empty-data-source message is allowed only at the root, before any folder is opened.
        return (_paths.size() == 0);
    }

    protected void checkIfSelectedItem(DataSourceItemMetadata metaSourceItem)
    {
        // The current item counts as a previous selection only if its data source item has a path
        // property; otherwise nothing is preselected.
        String selectedMetadataId = (this.getMetadataItem().getDataSourceItem() != null && this.getMetadataItem().getDataSourceItem().getProperties().containsKey(EngineConstants.pathPropertyName)) ? this.getMetadataItem().getDataSourceItem().getId() : null;

        if(selectedMetadataId != null && metaSourceItem.getId().equals(selectedMetadataId))
        {
            // When the listed item matches the previous selection, it is reselected and given the
            // saved parameters, plus the data spec when one exists, so editing keeps the earlier
            // values.
            setSelectedDataSourceItemMetadata(metaSourceItem);
            (getSelectedDataSourceItemMetadata()).getDataSourceItem().setParameters(getMetadataItem().getDataSourceItem().getParameters());

            if(getMetadataItem() instanceof DataSourceItemMetadata)
                (getSelectedDataSourceItemMetadata()).setDataSpec(((DataSourceItemMetadata)this.getMetadataItem()).getDataSpec());
        }
    }


    protected CPGridViewCellBase createCell(String identifier)
    {
        return new RPGridViewRadioButtonCell(identifier);
    }

    public void cellDataSet(CPGridViewCellBase cell)
    {
        final DataSourceItemMetadata metadataItem = (DataSourceItemMetadata) cell.getData();
        final RPGridViewRadioButtonCell radioButtonCell = (RPGridViewRadioButtonCell) cell;
        boolean isFolder = metadataItem.getItemType().equals(EngineConstants.sSRSFolderEntityItemType);
        // Parent-folder entries are folders whose path parameter is exactly "..".
        boolean isParentFolder = ((String)metadataItem.getDataSourceItem().getParameters().getObjectValue(EngineConstants.pathPropertyName)).equals("..");
        PathIcon icon;
        if (isFolder)
        {
            icon = isParentFolder ? EMIcons.icons().getParentFolderIcon() : EMIcons.icons().getFolderOutlineIcon();
            // Folders cannot be selected. Their chevron forwards to a normal click, which
            // cellClicked turns into navigation.
            radioButtonCell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
            radioButtonCell.setOverflowIcon(UIPathIcons.icons().getChevronRightIcon());
            radioButtonCell.setOverflowVisiblity(true);
            radioButtonCell.overflowClickedAction = new ObjectBlock()
            {
                public void invoke(Object arg)
                {
                    radioButtonCell.triggerClick();
                }
            };
        }
        else
        {
            icon = EMIcons.icons().getReportIcon();
            // Reports use the whole cell as the radio hit area and show no chevron.
            radioButtonCell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
            radioButtonCell.setOverflowVisiblity(false);
        }

        radioButtonCell.getTextLabel().setText(metadataItem.getDisplayName());
        radioButtonCell.setSelected((metadataItem == getSelectedDataSourceItemMetadata()) ? true : false, false);
        radioButtonCell.setIcon(icon);

        if(metadataItem.getDisplayName()!=null)
        {
            UIUtility.setAccessibilityName(radioButtonCell, "cell_ssrsitem_" + metadataItem.getDisplayName());
        }

    }

    public void cellClicked(CPGridViewCellBase cell)
    {
        DataSourceItemMetadata metadataItem = (DataSourceItemMetadata) cell.getData();

        if (metadataItem.getItemType().equals(EngineConstants.sSRSFolderEntityItemType))
        {
            // The order matters: loadReports requests the children of getMetadataItem(), so the
            // folder must be current before the call. The path only serves as the cache key.
            String path = (String) metadataItem.getDataSourceItem().getParameters().getObjectValue(EngineConstants.pathPropertyName);
            _paths.add(metadataItem);
            //Change to folder selected after path got changed
            this.setMetadataItem(metadataItem);
            loadReports(path);
        }
        else
        {
            super.cellClicked(cell);
        }
    }

    protected void loadData()
    {
        // A null path loads the root, cached under "/".
        this.loadReports(null);
    }

    public void loadReports(final String path)
    {
        ObjectBlock metadataErrorBlock = new ObjectBlock()
        {
            public void invoke(Object error)
            {
                // Errors from cancelled requests are dropped silently.
                if(!isRequestCancelled())
                {
                    RVSSRSItemView.this.hideProgress();
                    RVSSRSItemView.this.displayError(error, true);
                }
            }
        };

        showInitLoadingProgress();

        if(_rootItem == null)
            _rootItem = getMetadataItem();

        final String pathIdentifier = (path == null) ? "/" : path;

        // Cached lists are reused without a request until prepareToLoadSubViews replaces the map.
        // Parent-folder entries all share the ".." path, so their lists are always requested.
        if(!"..".equals(pathIdentifier) && _reportItemsDictionary.containsKey(pathIdentifier))
        {
            processChildrenData((ArrayList) _reportItemsDictionary.get(pathIdentifier));
            this.hideProgress();
        }
        else
        {

            // The request follows the current metadata item, not the path string. Cancelled
            // results are neither cached nor shown.
            currentDataRequest = this.getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(), new ObjectBlock()
            {
                public void invoke(Object result)
                {
                    if(!isRequestCancelled())
                    {
                        ArrayList itemResult = (ArrayList) result;
                        _reportItemsDictionary.put(pathIdentifier, itemResult);
                        processChildrenData(itemResult);
                        RVSSRSItemView.this.hideProgress();
                    }

                }
            }, metadataErrorBlock);
        }
    }

    /**
     * Returns folders first and then entity items, each group in its original order; items of any
     * other type are dropped. For example, [reportA, folderB, reportC] becomes [folderB, reportA,
     * reportC]. A null or empty input yields an empty list.
     */
    private ArrayList sortReportItems(ArrayList reportItems)
    {
        ArrayList sortedItems = new ArrayList();

        if(reportItems != null && reportItems.size() != 0)
        {
            for (int i = 0; i < reportItems.size(); i++)
            {
                MetadataItem item = (MetadataItem)reportItems.get(i);
                if (item.getItemType().equals(EngineConstants.sSRSFolderEntityItemType))
                {
                    sortedItems.add(item);
                }
            }

            for (int i = 0; i < reportItems.size(); i++)
            {
                MetadataItem item = (MetadataItem)reportItems.get(i);
                if (item.getItemType().equals(EngineConstants.entityItemType))
                {
                    sortedItems.add(item);
                }
            }
        }

        return sortedItems;
    }


    @Override
    protected void processChildrenData(ArrayList result)
    {
        // The breadcrumbs are refreshed after every load, whether it came from the cache or from
        // the server.
        super.processChildrenData(sortReportItems(result));

        updatePath();
    }

    /**
     * The catalog metadata argument is not used; SSRS parameter views are built without it.
     */
    protected RVDataSourceItemParametersView createParametersView(MetadataItem item, BaseDataSource dataSource, RevealDataCatalogItemMetadata metadata, ArrayList newValues, boolean isEditing, ExecutionBlock onDone, ExecutionBlock onClose)
    {
        return new RVSSRSItemParametersView(item, dataSource, newValues, isEditing, onDone, onClose);
    }

    private void updatePath()
    {
        // Skipped when the grid has no data source yet. Otherwise the root name is followed by
        // each stacked folder, e.g. root "Home" with stack [Sales, 2023] gives Home > Sales >
        // 2023.
        if(getGrid().getDataSource() != null)
        {
            ArrayList pathlist = new ArrayList();

            pathlist.add(_rootItem.getDisplayName());

            for(int i = 0; i<_paths.size(); i++)
            {
                pathlist.add(((MetadataItem)_paths.get(i)).getDisplayName());
            }


            (((RVSSRSItemDSH)getGrid().getDataSource()).getSectionPathHeaderCell()).updateBreadCrumbs(pathlist);
        }
    }

    protected RVCatalogDataSourceBrowserBaseDSH getMetadataBrowserDSH()
    {
        RVCatalogDataSourceBrowserBaseDSH dsh = new RVSSRSItemDSH(new CPGridViewColumnDefinition(RVSSRSItemView.this, new CreateNewCellBlock(){
            public CPGridViewCellBase invoke(String identifier)
            {
                return RVSSRSItemView.this.internalCreateCell(identifier);
            }
        }), getCatalogDsData(), getMetadataItem(), metadataFilteredBlock, new ExecutionBlock(){
            // Reload callback for the helper: refreshes the grid data and then reports a size
            // change.
            public void invoke()
            {
                getGrid().updateData(true);
                RVSSRSItemView.this.triggerSizeChanged();
            }
        }, headerOverflowBlock);

        ((RVSSRSItemDSH)dsh).getSectionPathHeaderCell().setBackAction(new ExecutionBlock(){
            public void invoke()
            {
                // Does nothing at the root. Otherwise it pops the top folder. An empty stack
                // restores the root and loads "/"; if folders remain, the new top folder is made
                // current and loaded by its path. For example, stack [A, B] becomes [A] and A's
                // path is loaded, usually from the cache.
                if(_paths.size()>0)
                {
                    _paths.remove(_paths.size() - 1);
                    RVSSRSItemView.this.setMetadataItem(null);

                    if(_paths.size() == 0)
                    {
                        RVSSRSItemView.this.setMetadataItem(_rootItem);
                        RVSSRSItemView.this.loadReports(null);
                    }
                    else
                    {
                        MetadataItem folderItem = (MetadataItem)_paths.get(_paths.size() - 1);
                        String path = (String)folderItem.getDataSourceItem().getParameters().getObjectValue(EngineConstants.pathPropertyName);
                        RVSSRSItemView.this.setMetadataItem(folderItem);
                        RVSSRSItemView.this.loadReports(path);
                    }
                }
            }
        });

        return dsh;
    }

    protected boolean groupCanHaveParams(DataSourceItemMetadata item)
    {
        // Any selected SSRS item may have parameters, so the parameter step is always offered.
        return true;
    }

    protected void openHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.reportingServices, EMProductType.REVEAL));
    }

    public RVSSRSItemView(RVCatalogDatasourceCellData catalogDsData, MetadataItem rootItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        super(catalogDsData, rootItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);

        // Kept apart from the current metadata item, which changes as folders are opened.
        _rootItem = rootItem;
    }

    public RVSSRSItemView(String contextId, RVCatalogDatasourceCellData catalogDsData, MetadataItem rootItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        // The contextId is not used.
        this(catalogDsData, rootItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }
}

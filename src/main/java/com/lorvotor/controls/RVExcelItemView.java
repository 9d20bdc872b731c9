/*
 * Builds a picker that lists a workbook's sheets and their named ranges for one catalog item, and
 * tracks which entry is selected. loadData leads to getExcelData, which asks the metadata client
 * for the sheets. getNamedRanges then sends one request per sheet and stores each answer in
 * _namedRanges under the sheet id. Once every sheet has an entry, loadExcelData builds the flat
 * grid list and preselects an entry. cellDataSet renders each row, and getSelectedDataSourceItem
 * writes the first-row-titles choice back into the chosen item's parameters.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RVExcelItemView extends RVItemContentViewBase
{
    /**
     * Parameter key for the first-row-has-titles flag, read in prepareToLoadSubViews and written
     * in getSelectedDataSourceItem.
     */
    public static String firstRowHasTitlesParameter = "TITLES_IN_FIRST_ROW";
    /**
     * Property keys on the item that name a preselected named range or sheet; loadExcelData reads
     * the sheet key only when the named range key is absent.
     */
    public static String namedRangeProperty = "NamedRange";
    public static String sheetProperty = "Sheet";
    ///
    /// First Row Has Titles
    ///
    private boolean _firtRowHasTitles;
    /**
     * Maps a sheet id to the list of that sheet's named range metadata. getExcelData replaces the
     * map on every load, and the map's identity is the token that lets callbacks from an older
     * load be dropped.
     */
    private HashMap _namedRanges;
    /**
     * Sheet metadata in the order the service returned it; its size is the count that the named
     * range callbacks wait for.
     */
    private ArrayList _sheets;
    /**
     * Resource source handed to the browser data source helper in getMetadataBrowserDSH.
     */
    private BaseDataSource _excelResourceSource;
    public RVExcelItemView(RVCatalogDatasourceCellData ds, MetadataItem metadataItem, BaseDataSource resourceSource, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        super(ds, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
        _excelResourceSource = resourceSource;
    }

    public RVExcelItemView(String contextId, RVCatalogDatasourceCellData ds, MetadataItem metadataItem, BaseDataSource resourceSource, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
    {
        this(ds, metadataItem, resourceSource, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
    }
    /**
     * Resolves the titles flag before the browser helper is built, because getMetadataBrowserDSH
     * passes the value it holds at that moment. It defaults to true and changes only when the
     * item's parameters carry the key.
     */
    public void prepareToLoadSubViews()
    {
       this._firtRowHasTitles = true;
       if (getMetadataItem().getDataSourceItem().getParameters().containsKey(RVExcelItemView.firstRowHasTitlesParameter))
       {
           this._firtRowHasTitles = getMetadataItem().getDataSourceItem().getParameters().getBoolValue(RVExcelItemView.firstRowHasTitlesParameter);
       }
    }
    /**
     * Picks the title from the selected entry's group id; with nothing selected, or with a group
     * other than Sheets or NamedRanges, the generic preview title stays.
     */
    protected String getPreviewTitle()
    {
        String previewTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
        if (getSelectedDataSourceItemMetadata() != null)
        {
            if (getSelectedDataSourceItemMetadata().getGroupId().equals("Sheets"))
            {
                previewTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.excelSheetPreview);
            }
            else if (getSelectedDataSourceItemMetadata().getGroupId().equals("NamedRanges"))
            {
                previewTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.excelNamedRangePreview);
            }
        }
        return previewTitle;
    }
    /**
     * The fallback and the Sheets case both give the table icon, so only a named range selection
     * gets the range icon.
     */
    protected PathIcon getPreviewTitleIcon()
    {
        PathIcon icon = EMContentIcons.icons().getDataTableIcon();
        if (getSelectedDataSourceItemMetadata() != null)
        {
            if (getSelectedDataSourceItemMetadata().getGroupId().equals("Sheets"))
            {
                icon = EMContentIcons.icons().getDataTableIcon();
            }
            else if (getSelectedDataSourceItemMetadata().getGroupId().equals("NamedRanges"))
            {
                icon = EMContentIcons.icons().getDataRangeIcon();
            }
        }
        return icon;
    }
    protected RVCatalogDataSourceBrowserBaseDSH getMetadataBrowserDSH()
    {
        // Grid cells come from internalCreateCell; the callback passed below redraws the grid and
        // signals a size change.
        return new RVExcelDataSourceBrowserBaseDSH(
                new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
            {
                public CPGridViewCellBase invoke(String type)
                {
                    return internalCreateCell(type);
                }
            }), getCatalogDsData(), getMetadataItem(), _excelResourceSource, _firtRowHasTitles, EMLocalizationKeys.excelSheets, 
                metadataFilteredBlock,
                    new ExecutionBlock() {
                        public void invoke() {
                            getGrid().updateData(true);
                            triggerSizeChanged();
                        }
                    },
                headerOverflowBlock
             );
    }
    /**
     * The same method serves the initial load with refresh false and the Refresh menu item with
     * refresh true; the flag is passed through to the metadata client.
     */
    private void getExcelData(final boolean refresh)
    {
        // A new map marks a new load, so named range answers still pending from an earlier call
        // see a different map and ignore themselves.
        this._namedRanges = new HashMap();
        final DataSourceItemMetadata p = new DataSourceItemMetadata(getMetadataItem());
        {
            // clear the properties and parameters before making the call
            p.getDataSourceItem().setProperties(new NativeTypedDictionary());
            p.getDataSourceItem().setParameters(new NativeTypedDictionary());
        }
        // load children
        showInitLoadingProgress();
        // The request handle is kept in currentDataRequest, and both callbacks return early when
        // isRequestCancelled reports it cancelled.
        currentDataRequest = getMetadataClient().getChildren(getResourceSource(),  p, refresh,
                new ObjectBlock()
            {
                public void invoke(Object _obj)
                {
                	if (isRequestCancelled()) return;
                	
                    ArrayList children = (ArrayList)_obj;
                    // Each child is treated as a sheet and gets its own named range request;
                    // completion is counted in getNamedRanges, not here.
                    _sheets = new ArrayList();
                    for (int z = 0; z < children.size(); z++)
                    {
                        DataSourceItemMetadata sheet = new DataSourceItemMetadata((MetadataItem)children.get(z));
                        _sheets.add(sheet);
                        getNamedRanges(sheet);
                    }
                    // With no sheets, no named range request runs and nothing would reach the
                    // completion count, so the list is built here directly and ends up empty.
                    if (_sheets.isEmpty())
                    {
                        loadExcelData();
                    }
                }
            },
                new ObjectBlock()
            {
                public void invoke(Object err)
                {
                    if (isRequestCancelled()) return;
                    
                    hideProgress();
                    ReportPlusError rpError = (ReportPlusError) err;
                    String msg = RPUIUtility.getErrorMessage(err);
                    // For a shared file access failure that carries the cloud file name, the name
                    // replaces the %@ placeholder in the localized text; any other error keeps the
                    // generic message.
                    if (((ReportPlusError)err).getErrorCode() == ReportPlusErrorCode.SHARED_FILE_ACCESS_FAILED)
                    {
                        if (rpError.containsAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_FILE_NAME))
                        {
                            String fileName = (String)rpError.getAdditionalInfo().get(ReportPlusError.ADDITIONAL_INFO_CLOUD_FILE_NAME);
                            String localized = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedFileAccessFailed);
                            msg = NativeStringUtility.replace(localized, "%@", fileName);
                        }
                    }
                    
                    // Dismissing the alert closes the view with close(false).
                    CPPopupManager.alertRich(RVExcelItemView.this, 
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), msg,
                            null,
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                            null,
                            new ObjectBlock()
                            {
                                @Override
                                public void invoke(Object arg)
                                {
                                    close(false);
                                }                                
                            });
                }
            }
            );
    }
    /**
     * Holds the sheet for the callbacks of one named range request.
     */
    class GetNamedRangesClosure
    {
        public DataSourceItemMetadata sheet;
    }
    /**
     * Lists one sheet's children, keeps only those in the NamedRanges group, and records them
     * under the sheet id. Whichever sheet answers last, by success or failure, starts
     * loadExcelData, since the trigger is the map size reaching the sheet count. Example: with
     * sheets A and B, A's answer gives sizes 2 and 1 and nothing happens; B's answer gives 2 and 2
     * and the list is built.
     */
    private void getNamedRanges(final DataSourceItemMetadata sheet)
    {
        final GetNamedRangesClosure closure = new GetNamedRangesClosure();
        closure.sheet = sheet;
        // Captures the map of the load that sent this request, for the staleness check in both
        // callbacks.
        final HashMap requestNamedRanges = _namedRanges;

        getMetadataClient().getChildren(getResourceSource(), closure.sheet,
                new ObjectBlock() {
                    public void invoke(Object _obj)
                    {
                        ArrayList children = (ArrayList)_obj;
                        ArrayList namedRanges = new ArrayList();
                        for (int z = 0; z < children.size(); z++)
                        {
                            DataSourceItemMetadata nr = new DataSourceItemMetadata((MetadataItem)children.get(z));
                            if (nr.getGroupId().equals("NamedRanges"))
                            {
                                namedRanges.add(nr);
                            }
                        }
                        // A later getExcelData call has replaced the map, so this answer belongs
                        // to an abandoned load and is dropped.
                        if (requestNamedRanges != _namedRanges) return;
                        _namedRanges.put(closure.sheet.getId(), namedRanges);
                        if (_sheets.size() == _namedRanges.size())
                        {
                            loadExcelData();
                        }
                    }
                },
                new ObjectBlock() {
                    public void invoke(Object err)
                    {
                        // when not able to get named ranges for the sheet we 
                        //still have to add that sheet to _namedRanges
                        // otherwise item won't be added to the browser
                        if (requestNamedRanges != _namedRanges) return;
                        // A failed lookup still records an empty list, so the sheet counts toward
                        // completion and appears in the grid without ranges.
                        _namedRanges.put(closure.sheet.getId(), new ArrayList());
                        if (_sheets.size() == _namedRanges.size())
                        {
                            loadExcelData();
                        }
                    }
                }
            );
    }
    /**
     * Finishes the catalog metadata load first and fetches sheets only after it completes, without
     * the refresh flag.
     */
    protected void loadData()
    {
        loadCatalogMetadataAndCheckRoot(new ExecutionBlock() {
            public void invoke() {
                getExcelData(false);
            }
        });
    }

    /**
     * Flattens sheets and named ranges into one grid list, with each sheet followed by its ranges,
     * and picks the selection. Example: sheets A with range r1, and B, with no stored property,
     * give the list A, r1, B with A selected. With Sheet set to B, B is selected; with NamedRange
     * set to r1, r1 is selected. A stored name that matches nothing leaves the selection unchanged
     * here.
     */
    protected void loadExcelData()
    {
        hideProgress();        
        String namedRange = null;
        String sheetName = null;
        // NamedRange takes priority: when both keys are stored, only the named range name is read.
        if (getMetadataItem().getDataSourceItem().getProperties().containsKey(RVExcelItemView.namedRangeProperty))
        {
            namedRange = (String)getMetadataItem().getDataSourceItem().getProperties().getObjectValue(RVExcelItemView.namedRangeProperty);
        }
        else if (getMetadataItem().getDataSourceItem().getProperties().containsKey(RVExcelItemView.sheetProperty))
        {
            sheetName = (String)getMetadataItem().getDataSourceItem().getProperties().getObjectValue(RVExcelItemView.sheetProperty);
        }

        boolean sheetRangePredefined = false;
        // The flag starts true when a stored name exists. Otherwise it starts false and is set
        // once the first sheet is selected, so only that sheet gets picked.
        if (namedRange != null || sheetName != null)
        {
            sheetRangePredefined = true;
        }
        ArrayList dataItems = new ArrayList();
        for (int z = 0; z < _sheets.size(); z++)
        {
            DataSourceItemMetadata sheet = (DataSourceItemMetadata)_sheets.get(z);
            dataItems.add(sheet);
            // Every sheet has an entry by now, because getNamedRanges stores one per sheet even on
            // failure.
            ArrayList namedRanges = (ArrayList)_namedRanges.get(sheet.getId());
            
            //Select the requested sheet, or the first sheet when nothing was preselected
            if ((sheetName != null && sheetName.equals(sheet.getDisplayName())) || !sheetRangePredefined)
            {
                // The selected entry takes over the item's data spec when the item is a
                // DataSourceItemMetadata, which lets cellDataSet show its transposed state.
                setSelectedDataSourceItemMetadata(sheet);

                if(getMetadataItem() instanceof DataSourceItemMetadata)
                {
                    (getSelectedDataSourceItemMetadata()).setDataSpec(((DataSourceItemMetadata)getMetadataItem()).getDataSpec());
                }
                sheetRangePredefined = true;
            }
            for (int y = 0; y < namedRanges.size(); y++)
            {
                DataSourceItemMetadata namedRangeItem = (DataSourceItemMetadata)namedRanges.get(y);
                // Ranges match by display name; a stored named range leaves sheetName null, so no
                // sheet competes with this selection.
                if (namedRange != null && namedRange.equals(namedRangeItem.getDisplayName()))
                {
                    setSelectedDataSourceItemMetadata(namedRangeItem);

                    if(getMetadataItem() instanceof DataSourceItemMetadata)
                    {
                        (getSelectedDataSourceItemMetadata()).setDataSpec(((DataSourceItemMetadata)getMetadataItem()).getDataSpec());
                    }
                }
                dataItems.add(namedRangeItem);
            }
        }
        setDataItems(dataItems);

        // The grid receives the stored items after applyItemsFilter, then redraws.
        getGrid().getDataSource().setData(applyItemsFilter(getDataItems()));
        getGrid().updateData(true);

        setIsDataLoaded(true);
    }
    /**
     * Adds a Refresh entry after the base items; choosing it reloads sheets and ranges with
     * refresh set and returns true.
     */
    public void addAdditionalOverflowItems(ArrayList overflowMenuItems)
    {
        super.addAdditionalOverflowItems(overflowMenuItems);
        overflowMenuItems.add(new CPPopupListItem(EMIcons.icons().getRefreshIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshData), null,
            new CancellableObjectBlock() {
        	
                @Override
                public boolean invoke(Object data) {
                    getExcelData(true);
                    return true;   
                }
            } ));
    }
    /**
     * Reports to the base view that this source is a spreadsheet.
     */
    protected boolean isSpreadSheet()
    {
        return true;
    }
    /**
     * Renders one sheet or named range row. The radio button is on when the row object is the
     * selected one by identity, and a transposed data spec overrides the table or range icon.
     * Ranges show their description and are indented under their sheet, while sheets get empty
     * subtext.
     */
    public void cellDataSet(CPGridViewCellBase cell)
    {
        DataSourceItemMetadata p = (DataSourceItemMetadata)cell.getData();
        RPGridViewRadioButtonCell radioButtonCell = (RPGridViewRadioButtonCell)cell;
        boolean isSheet = p.getGroupId().equals("Sheets");
        radioButtonCell.getTextLabel().setText(p.getDisplayName());
        radioButtonCell.setSelected(p == getSelectedDataSourceItemMetadata(), false);
        boolean istransposed = false; 
        if (p != null && p.getDataSpec() != null)
        {
            // Any data spec set on a row must be a TabularDataSpec, or this cast throws.
            TabularDataSpec spec = (TabularDataSpec)p.getDataSpec();
            istransposed = spec.getIsTransposed();
        }
        if (istransposed)
        {
            radioButtonCell.setIcon(EMIcons.icons().getDataTransposedIcon());
        }
        else
        {
            EMContentIcons icons = EMContentIcons.icons(); 
            radioButtonCell.setIcon( isSheet ? icons.getDataTableIcon() : icons.getDataRangeIcon());
        }
            
        radioButtonCell.getSubTextLabel().setText(isSheet ? "" : p.getDescription());
        radioButtonCell.setIndent(!isSheet);
        completeCellSetup(radioButtonCell);
    }
    /**
     * Returns the data source item of the selected entry, or of the catalog item when nothing is
     * selected. First it syncs the titles flag from the description cell, which defaults to true
     * when that cell is absent.
     */
    protected BaseDataSourceItem getSelectedDataSourceItem()
    {
        BaseDataSourceItem dataSrcItem = (getSelectedDataSourceItemMetadata() == null ? getMetadataItem() : getSelectedDataSourceItemMetadata()).getDataSourceItem();
        RVExcelDatasourceBrowserCell ds = (RVExcelDatasourceBrowserCell)((RVExcelDataSourceBrowserBaseDSH)getGrid().getDataSource()).getDescriptionCell();
        this._firtRowHasTitles = (ds == null ? true : ds.getFirstRowHasTitles());
        // The parameter is written only when it already exists or the flag is false, so a default
        // true is never added to an item that lacked it. Example: with no parameter, a checked box
        // adds nothing and an unchecked one adds false; an existing parameter with a checked box
        // becomes true.
        if (dataSrcItem.getParameters().containsKey(RVExcelItemView.firstRowHasTitlesParameter) || !this._firtRowHasTitles)
        {
            dataSrcItem.getParameters().setBoolValue(RVExcelItemView.firstRowHasTitlesParameter, this._firtRowHasTitles);
        }
        return dataSrcItem;
    }
}

/*
 * Lets the user pick a sheet or a named range from a spreadsheet data source for the base metadata
 * browser. When the view appears or is refreshed, getExcelData requests the workbook's sheets, and
 * getNamedRanges then asks for each sheet's children. loadData runs once every sheet has a
 * named-range entry: it builds a flat list of each sheet followed by its ranges and preselects the
 * item saved on the current metadata item. The selection lives in _selectedDataSourceItemMetadata,
 * shared by grid clicks, the preview dialog and getSelectedDataSourceItem. _firtRowHasTitles
 * tracks the first-row-titles option and is written into the chosen item's parameters when that
 * item is read.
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

public class RPExcelMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate,CPObjectDelegate
{

    //#region Members

    public static String firstRowHasTitlesParameter = "TITLES_IN_FIRST_ROW";
    /**
     * Property keys on the data source item that name the saved named range or sheet; loadData
     * reads them to preselect an item.
     */
    public static String namedRangeProperty = "NamedRange";
    public static String sheetProperty = "Sheet";

    /**
     * Maps a sheet id to the list of that sheet's named-range metadata. Its size also counts how
     * many sheets have finished their range request.
     */
    private HashMap _namedRanges;

    /**
     * Sheet metadata in the order the workbook request returned it; null until that request first
     * succeeds.
     */
    private ArrayList _sheets;

    private boolean _firtRowHasTitles;

    /**
     * Id of the open preview dialog, kept so the dialog's result callback can close it.
     */
    private String _previewPopupId;

    //#endregion Members

    //#region Constructor

    public RPExcelMetadataBrowserViewController(BaseDataSource resourceSource, MetadataItem metadataItem, boolean isEditing, ObjectBlock buttonPressed, ExecutionBlock changeDSPressed)
    {
        super(resourceSource, metadataItem, isEditing, buttonPressed, changeDSPressed);
        
        // Defaults to true and is overridden only when the item's parameters already carry the
        // flag.
        _firtRowHasTitles = true;

        if(getMetadataItem().getDataSourceItem().getParameters().containsKey(firstRowHasTitlesParameter))
        {
            _firtRowHasTitles = getMetadataItem().getDataSourceItem().getParameters().getBoolValue(firstRowHasTitlesParameter);
        }
    }
    
    //#endregion Constructor

    private DataSourceItemMetadata _selectedDataSourceItemMetadata; 
    
    public DataSourceItemMetadata setSelectedDataSourceItemMetadata(DataSourceItemMetadata obj)
    {
    	// Returns the value just stored.
    	return _selectedDataSourceItemMetadata = obj;
    }
    
    public DataSourceItemMetadata getSelectedDataSourceItemMetadata()
    {
    	return _selectedDataSourceItemMetadata;
    }
    
	//#region Properties'

    /** Overload
    *  Override in subclasses to return preview title
    *  @return Preview title
    */
    @Override
    public String getPreviewTitle()
    {
        // The selected item's group id chooses between the sheet and named-range titles. With no
        // selection or any other group, the generic preview title is returned.
        if(_selectedDataSourceItemMetadata != null)
        {
        	if (_selectedDataSourceItemMetadata.getGroupId().equals("Sheets")) 
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.excelSheetPreview);
            }
        	if (_selectedDataSourceItemMetadata.getGroupId().equals("NamedRanges"))
        	{
        		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.excelNamedRangePreview);
        	}
    	}

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }

    /** Override
    *  Override in subclasses to get preview title icon
    *  @return Preview title icon
    */
    @Override
    public PathIcon getPreviewTitleIcon()
    {
    	if(_selectedDataSourceItemMetadata != null)
    	{
    		if (_selectedDataSourceItemMetadata.getGroupId().equals("Sheets")) 
            {
                return EMContentIcons.icons().getDataTableIcon();
            }
        	if (_selectedDataSourceItemMetadata.getGroupId().equals("NamedRanges"))
        	{
        		return EMContentIcons.icons().getDataRangeIcon();
        	}
    	}
    	
    	// Sheets, unknown groups and no selection all fall back to the table icon.
    	return EMContentIcons.icons().getDataTableIcon();
    	
    }
    
    /** Override in subclasses to refresh data
    */
    protected void refreshData()
    {
        // Refresh passes true for isTemporary, while the load on appearing passes false. Both
        // rebuild the sheets and ranges from scratch.
        getExcelData(true);
    }

    //#endregion Properties

    //#region Protected Methods

    /** Overload
    *  Overide in subclasses to apply custom logic to loading metadata children
    *  @param animated A Boolean value that indicates if the presenting is animated. 
    */
    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);

        getExcelData(false);
    }

    //#region Private Methods

    /** Get Sheets and Named Ranges
    */
    private void getExcelData(boolean isTemporary)
    {
        // Reset before the request so entries from an earlier load cannot satisfy the new load's
        // completion count.
        _namedRanges = new HashMap();

        DataSourceItemMetadata filter = new DataSourceItemMetadata(getMetadataItem());
        filter.getDataSourceItem().setProperties(new NativeTypedDictionary());
        filter.getDataSourceItem().setParameters(new NativeTypedDictionary());

        // This progress indicator is hidden either by loadData or by the error callback below.
        showInitLoadingProgress();

        _currentDataRequest = getMetadataClient().getChildren(getResourceSource(), filter, isTemporary, new ObjectBlock()
	    {
            @Override
            public void invoke(Object result)
            {
                // A cancelled request returns without changing any state.
                if (isRequestCancelled())
                    return;

                ArrayList items = (ArrayList)result;

                _sheets = new ArrayList();

                for (int i = 0; i < items.size(); i ++)
                {
                    DataSourceItemMetadata sheet = new DataSourceItemMetadata((MetadataItem)items.get(i));
                    _sheets.add(sheet);

                    // Each sheet starts its own named-range request; whichever of those callbacks
                    // finishes last runs loadData.
                    getNamedRanges(sheet);
                }

                // With no sheets, no named-range callback will ever fire, so the empty list is
                // loaded here directly.
                if (_sheets.isEmpty())
                {
                    loadData();
                }
            }
	    }
        , new ObjectBlock()
	    {
            @Override
            public void invoke(Object error)
            {
                if (isRequestCancelled())
                    return;

                ProgressHelper.hideProgress(getView(), false);

                ReportPlusError reportPlusError =  (ReportPlusError)error;



                String errorMessage = reportPlusError.getErrorMessage();

                // A shared cloud file that could not be opened gets a localized message with its
                // file name substituted for %@. Any other error shows the error's own message.
                if (reportPlusError.getErrorCode() == ReportPlusErrorCode.SHARED_FILE_ACCESS_FAILED && reportPlusError.containsAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_FILE_NAME))
                {
                    String fileName = (String)reportPlusError.getAdditionalInfo().get(ReportPlusError.ADDITIONAL_INFO_CLOUD_FILE_NAME);

                    errorMessage = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedFileAccessFailed), "%@", fileName);                }

                CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), errorMessage, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            }
	    }
        );
    }

    public java.lang.String getScreenTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupSpreadsheet);
    }

    private void getNamedRanges(DataSourceItemMetadata sheetItem)
    {
        final SheetHolder sheet = new SheetHolder();
        sheet.sheet = sheetItem;

        // SheetHolder lets both callbacks know which sheet this request was made for.
        getMetadataClient().getChildren(getResourceSource(),  sheet.sheet, new ObjectBlock()
        {
            @Override
            public void invoke(Object result) {
                ArrayList items = (ArrayList) result;

                ArrayList namedRanges = new ArrayList();

                for (int i = 0; i < items.size(); i++)
                {
                    DataSourceItemMetadata item = new DataSourceItemMetadata((MetadataItem) items.get(i));

                    // Only children in the NamedRanges group are kept; everything else is dropped.
                    if (item.getGroupId().equals("NamedRanges") == true)
                    {
                        namedRanges.add(item);
                    }
                }

                _namedRanges.put(sheet.sheet.getId(), namedRanges);

                // Completion check: with three sheets, loadData runs when the third id is stored,
                // in whatever order the callbacks arrive.
                if (_sheets.size() == _namedRanges.size()) {
                    loadData();
                }
            }
        }, new ObjectBlock()
        {
            @Override
            public void invoke(Object error) {
                // A failed lookup still records an empty list, so the count can reach the number
                // of sheets and the list still loads.
                _namedRanges.put(sheet.sheet.getId(), new ArrayList());

                if (_sheets.size() == _namedRanges.size()) {
                    loadData();
                }
            }
        });
    }

    private void loadData()
    {
        ProgressHelper.hideProgress(getView(), false);

        String namedRangeValue = null;
        String sheetValue = null;

        // A saved named range takes precedence: when NamedRange is present, Sheet is not read at
        // all.
        if(getMetadataItem().getDataSourceItem().getProperties().containsKey(namedRangeProperty) == true)
        {
            namedRangeValue = (String)getMetadataItem().getDataSourceItem().getProperties().getObjectValue(namedRangeProperty);
        }
        else if(getMetadataItem().getDataSourceItem().getProperties().containsKey(sheetProperty) == true)
        {
            sheetValue = (String)getMetadataItem().getDataSourceItem().getProperties().getObjectValue(sheetProperty);
        }

        // selected starts false only when nothing was saved, which lets the loop pick the first
        // sheet.
        boolean selected = namedRangeValue != null || sheetValue != null;

        ArrayList itemList = new ArrayList();

        for (int i = 0; i < _sheets.size(); i ++)
        {
            DataSourceItemMetadata sheet = (DataSourceItemMetadata)_sheets.get(i);

            ArrayList namedRanges = (ArrayList)_namedRanges.get(sheet.getId());

            // Example with sheets Summary and Sales: Sheet = "Sales" selects only Sales. With
            // nothing saved, Summary is selected and selected turns true, so later sheets are
            // skipped. With a NamedRange saved, no sheet is selected here.
            if ((sheetValue != null && sheetValue.equals(sheet.getDisplayName())) ||
                    selected == false)
            {
                _selectedDataSourceItemMetadata = sheet;

                // The current item's data spec is copied onto the preselected item, so settings
                // such as transposition show on its cell.
                if (getMetadataItem() instanceof DataSourceItemMetadata){
                    _selectedDataSourceItemMetadata.setDataSpec(((DataSourceItemMetadata) getMetadataItem()).getDataSpec());
                }

                selected = true;

            }

            // Each sheet is followed directly by its named ranges, giving the sheet-then-ranges
            // order that cellDataSet indents.
            itemList.add(sheet);

            for (int j = 0; j < namedRanges.size(); j ++)
            {
                DataSourceItemMetadata namedRange = (DataSourceItemMetadata)namedRanges.get(j);
                // If no saved name matches any item, the previous selection is left unchanged.
                if(namedRangeValue != null && namedRangeValue.equals(namedRange.getDisplayName()))
                {
                    _selectedDataSourceItemMetadata = namedRange;

                    if (getMetadataItem() instanceof DataSourceItemMetadata){
                        _selectedDataSourceItemMetadata.setDataSpec(((DataSourceItemMetadata) getMetadataItem()).getDataSpec());
                    }
                }

                itemList.add(namedRange);
            }
        }

        dataItems = itemList;

        // The full list is kept in dataItems, while the grid receives only what applyItemsFilter
        // returns.
        _dsh.setData(applyItemsFilter(dataItems));

        _grid.updateData(true);

        // Done is enabled here, after the list has been loaded.
        enableDone();
    }

    /**
     * Per-cell state for the preview callback: the item being previewed and the selection from
     * before the preview opened.
     */
    class CreateCellHolder{
        public DataSourceItemMetadata data;
        public DataSourceItemMetadata prevSelection;
    }

    private CPGridViewCellBase createCell(final String identifier)
    {
        final CreateCellHolder holder = new CreateCellHolder();

        RPMetadataItemCell cell = new RPMetadataItemCell(identifier, new ObjectBlock()
        {
            @Override
            public void invoke(Object data)
            {
                // The selection switches to the previewed item before the dialog is built, so
                // getPreviewTitle and getPreviewTitleIcon describe that item.
                holder.data = (DataSourceItemMetadata)data;
                holder.prevSelection = _selectedDataSourceItemMetadata;
                _selectedDataSourceItemMetadata = holder.data;

                RPPreviewDataViewController previewDataController = new RPPreviewDataViewController(holder.data, getResourceSource(), getPreviewTitle(), getPreviewTitleIcon(), new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {
                        CPPopupManager.closePopup(_previewPopupId, false);
                        // A true result keeps the previewed item selected and false restores the
                        // earlier selection. The grid is redrawn either way so the selected state
                        // updates.
                        if((Boolean)param)
                        {
                            _selectedDataSourceItemMetadata = holder.data;
                        }
                        else
                        {
                            _selectedDataSourceItemMetadata = holder.prevSelection;
                        }

                        _grid.updateData(true);
                    }
                }, null);

                // The id is stored so the callback above can close this dialog.
                _previewPopupId = CPPopupManager.showModalDialog(getView(), previewDataController ,false);
            }
        });

        return cell;
    }

    /**Override
     * This is event that is raised when cell is clicked. Single click or double click will raise it, double click will raise it
     * twice. This is raised before cellResolveOverflowItems and cellRequiresItemSelect
     *
     * @param cell Can be of any type that inherits CPGridViewCellBase
     *
     */
    @Override
    public void cellClicked(CPGridViewCellBase cell)
    {
        // A click only records the selection; nothing here redraws the grid.
        setSelectedDataSourceItemMetadata((DataSourceItemMetadata)cell.getData());
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell) {
        DataSourceItemMetadata metadata = (DataSourceItemMetadata)cell.getData();

        Boolean isSheet = metadata.getGroupId().equals("Sheets");

        RPMetadataItemCell metadataCell = (RPMetadataItemCell)cell;
        metadataCell.getTextLabel().setText(metadata.getDisplayName());
        // Selection is matched by object identity, so only the exact instance held as the
        // selection appears selected.
        metadataCell.setSelected(metadata == getSelectedDataSourceItemMetadata(), false);

        TabularDataSpec spec = (TabularDataSpec)metadata.getDataSpec();

        if(metadata != null && metadata.getDataSpec() != null)
        {
            spec = (TabularDataSpec)metadata.getDataSpec();
        }

        boolean isTransposed = false;
        if(spec != null)
        {
            isTransposed = spec.getIsTransposed();
        }

        // A transposed spec gives the transposed icon to sheets and ranges alike. Otherwise sheets
        // get the table icon and named ranges the range icon.
        if(isTransposed)
        {
            metadataCell.setIcon(EMIcons.icons().getDataTransposedIcon());
        }
        else{
            EMContentIcons contentIcon = EMContentIcons.icons();

            PathIcon icon = isSheet ? contentIcon.getDataTableIcon() : contentIcon.getDataRangeIcon();
            metadataCell.setIcon(icon);
        }

        // Named ranges show their description and are indented under their sheet; sheets get an
        // empty subtitle.
        metadataCell.getSubTextLabel().setText(isSheet ? "" : metadata.getDescription());
        metadataCell.setIndent(!isSheet);
    }

    protected BaseDataSourceItem getSelectedDataSourceItem()
    {


        // With no selection, the browser's own metadata item is used.
        MetadataItem itemMetadata = getSelectedDataSourceItemMetadata() == null ? getMetadataItem() : getSelectedDataSourceItemMetadata();
        BaseDataSourceItem item = itemMetadata.getDataSourceItem();

        // The flag is written only when the parameter already exists or when it is false, so the
        // default true is never added to items that lacked it. An absent parameter with true
        // leaves the parameters unchanged; an absent one with false adds false.
        if(item.getParameters().containsKey(firstRowHasTitlesParameter) || _firtRowHasTitles == false)
        {
            item.getParameters().setBoolValue(firstRowHasTitlesParameter, _firtRowHasTitles);
        }

        return item;
    }

    /** Overload
    *  Get custom metadata browser with custom filters and data source handler
    *  @return Metadata browser
    */
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH()
    {
    	
        // The column definition creates every cell through createCell, so each cell carries the
        // preview callback.
        return new ExcelMetadataBrowserDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {

            @Override
            public CPGridViewCellBase invoke(String identifier) {


                return createCell(identifier);
            }
        }), getMetadataItem(), getResourceSource() ,this, _changeDataSourceClicked, metadataFilteredBlock);
    }

    public void actionOccurred(Object context, Object arg1)
    {
        // Only actions whose context is the TITLES_IN_FIRST_ROW key update the flag, and arg1 must
        // then be a Boolean.
        if(context instanceof String && ((String)context).equals(firstRowHasTitlesParameter))
        {
            _firtRowHasTitles = (Boolean)arg1;
        }
    }

    /** Get TabularDataSpec for selected metadata item
    */
    protected TabularDataSpec getDataSpec()
    {

        // Falls back to a wrapper around the browser's metadata item when nothing is selected.
        DataSourceItemMetadata item = getSelectedDataSourceItemMetadata() == null ? new DataSourceItemMetadata(getMetadataItem()) : getSelectedDataSourceItemMetadata();
        return (TabularDataSpec)item.getDataSpec();

    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        // No overflow items are offered for any cell.
        return null;
    }

    /** Overload
    *  Overide in subclasses return false to hide refresh button
    *  @return True or false
    */
    protected boolean hasRefreshButton()

    {
        return true;
    }

    protected boolean isSpreadSheet()
    {
        return true;
    }

    class SheetHolder{
        public DataSourceItemMetadata sheet;
    }

}

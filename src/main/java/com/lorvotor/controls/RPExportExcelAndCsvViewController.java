/*
 * Builds the screen where a user picks which dashboard data items go into an Excel or CSV export
 * and chooses one export option. viewDidLoad turns each dashboard data item into an
 * RPExportItemInfo and shows it as a checkable cell in a grid. Check changes come back through
 * cellCheckedStateChanged, which keeps a running included count, the count label and the export
 * button's enabled state in step. A popup option grid is rebuilt on every press of the options
 * button and writes the chosen visualization or CSV value format straight into the shared
 * dashboard object. On export, unchecked items are removed from that object, Excel sheet titles
 * are set, and the export runs under a cancellable progress overlay.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObjectType;
import com.lorvotor.reportplus.datalayer.RPExportDataObject;

import java.util.ArrayList;

public class RPExportExcelAndCsvViewController extends RPExportCustomizationViewController implements CPCheckedItemStateDelegate
{
    /**
     * Uses Excel mode by default, because _isCsv is left false unless the three-argument
     * constructor sets it.
     */
    public RPExportExcelAndCsvViewController(String contextId, RPExportDashboardObject dashboardData) {
        super(contextId, dashboardData);
        _cellSpacing = getCurrentTheme().getPadding5();
        
        // Seeds the Excel visualization choice so the option popup has a checked item from the
        // start; this also runs for CSV screens, since the three-argument constructor calls this
        // one first.
        _dashboardData.setIncludeVisualizationExcel(RPExportDashboardObject.INCLUDEVISUALIZATION_INCLUDE);
    }
    
    public RPExportExcelAndCsvViewController(String contextId, RPExportDashboardObject dashboardData, boolean isCsv) {
        this(contextId, dashboardData);
        
        // Must be set before viewDidLoad, because the label texts, the button text and the option
        // list all branch on it.
        _isCsv = isCsv;
    }


    @Override
    public void viewDidLoad()
    {
        super.viewDidLoad();

        //SHEETS LABEL
        _sheetsLabel = new CPOverflowLabel(getContextId());
        _sheetsLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
        _sheetsLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getBoldFont());
        // The CSV text is used as localized; only the Excel sheets text is uppercased.
        _sheetsLabel.setText(_isCsv ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectData) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.excelSheets).toUpperCase());
        getView().addView(_sheetsLabel);

        //COUNT LABEL
        _countLabel = new CPOverflowLabel(getContextId());
        _countLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
        _countLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getBoldFont());
        getView().addView(_countLabel);

        //GRID VIEW
        CPGridViewSingleFieldDynamicColumnDataSourceHelper dsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(new CPGridViewColumnDefinition(getContextId(), null, new CreateNewCellBlock(){
        
            @Override
            public CPGridViewCellBase invoke(String identifier)
            {
                // Every sheet cell reports check changes back to this controller, which updates
                // the item's included flag and the counters.
                SheetEditorCell cell = new SheetEditorCell(getContextId(), identifier);
                cell.setCheckedStateDelegate(RPExportExcelAndCsvViewController.this);
                
                return cell;
            }
        }));

        // Must run after _countLabel is created, because createSheetData writes the initial count
        // text into it.
        ArrayList<Object> sheetNames = createSheetData();
        dsh.setData(sheetNames);
        _gridView = new CPGridView(getContextId());
        _gridView.setDataSource(dsh);
        _gridView.rowSeparatorHeight = _cellSpacing;
        _gridView.columnSpacing = _cellSpacing;
        _gridView.headerHeight = 0;
        _gridView.neverUseSideSpacing = false;
        _gridView.setClipToBounds(true);
        _gridView.sectionHeaderHeight = 0;
        _gridView.setAlwaysBounceVertical(true);
        _gridView.setAlwaysBounceHorizontal(false);
        // Row selection is switched off; inclusion changes arrive through the cells' checked-state
        // callbacks.
        _gridView.selectionType = CPGridViewSelectionType.NONE;
        _gridView.setScrollBarVisiblitity(false, true);

        getView().addView(_gridView);

        //SET OPTIONS TO EXPORT BUTTON
        _setOptionsButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL, true);
        _setOptionsButton.setText(_isCsv ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.formattedValues) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeVisualization));
        _setOptionsButton.setColor(getCurrentTheme().getForegroundColor().getNative());
        _setOptionsButton.addClickHandler(new PointExecutionBlock(){
        
            @Override
            public void invoke(int x, int y)
            {
                // The option grid is rebuilt on every press, so its checked items reflect the
                // current dashboard setting; the popup is sized 200 by 200 after densify and opens
                // below the button.
                createOptionGrid();
                CPPopupManager.showContentPopup(_setOptionsButton, null, _optionGrid, NativeUIUtility.utility().densify(200), NativeUIUtility.utility().densify(200), CPPopupPosition.BELOW, null, null);
            }
        });
        getView().addView(_setOptionsButton);
    }


    @Override
    protected String getDoneButtonText()
    {
        return NativeEMLocalizeUtil.localize(_isCsv ? EMLocalizationKeys.exportCsv : EMLocalizationKeys.exportExcel);
    }


    @Override
    protected void openHelp()
    {
        RVUtility.utility(getContextId()).openHelpUrl(RVHelpConstants.exportExcel);
    }


    @Override
    protected int getRightHeaderContentWidth()
    {
        // Reports no right header width; the options button is positioned directly in
        // layoutRightHeaderContent.
        return 0;
    }


    @Override
    protected void layoutRightHeaderContent(int availableWidth, int availableHeight)
    {
        _setOptionsButton.calculateSizeToFit();
        // On small screens the button sits under the title icon at the left padding, and its
        // height pushes _top down so the content starts lower; otherwise it is right-aligned on
        // the title icon row.
        if(_isSmallScreen)
        {
            _top += _setOptionsButton.getCalculatedHeight();
            getView().measureView(_setOptionsButton, _mediumPadding, _titleIconY + _editTitleIconSize, _setOptionsButton.getCalculatedWidth(), _editTitleIconSize, 1);
        }
        else
        {
            getView().measureView(_setOptionsButton, availableWidth - _setOptionsButton.getCalculatedWidth() - _mediumPadding, _titleIconY, _setOptionsButton.getCalculatedWidth(), _editTitleIconSize, 1);
        }
    }


    @Override
    protected void layoutContent(int availableWidth, int availableHeight)
    {
        // Content starts with a full-width separator of height _sh, and the label row sits one
        // medium padding below it.
        measureView(_separatorH, 0, _top, availableWidth, _sh);
        _top += _sh + _mediumPadding;

        _sheetsLabel.calculateSize(_resolvedWidth);
        getView().measureView(_sheetsLabel, _mediumPadding, _top, _sheetsLabel.getCalculatedWidth(), _sheetsLabel.getCalculatedHeight(), getCurrentTheme().getDisabledOpacity());

        _countLabel.calculateSize(_resolvedWidth);
        // The count label is right-aligned on the same row as the sheets label, and both use the
        // theme's disabled opacity.
        getView().measureView(_countLabel, availableWidth - _mediumPadding - _countLabel.getCalculatedWidth(), _top, _countLabel.getCalculatedWidth(), _countLabel.getCalculatedHeight(), getCurrentTheme().getDisabledOpacity());

        // The row height comes from the sheets label alone.
        _top += _sheetsLabel.getCalculatedHeight() + _smallPadding;

        ((CPGridViewSingleFieldDynamicColumnDataSourceHelper)_gridView.getDataSource()).numberOfColumns = (_isSmallScreen || getCurrentTheme().isMediumArea(availableWidth))? 1 : 2;
        ((CPGridViewSingleFieldDynamicColumnDataSourceHelper)_gridView.getDataSource()).forcedNumberOfColumns = (_isSmallScreen || getCurrentTheme().isMediumArea(availableWidth))? 1 : 2;

        // The column count was just set to one on small screens or medium-width areas and two
        // otherwise; the grid takes the height left below _top minus _bah.
        int gridViewHeight = availableHeight - _top - _bah;
        // The grid reaches one cell spacing past the padded content on each side: with medium
        // padding 16 and cell spacing 5, it starts at x 11 and is _resolvedWidth + 10 wide.
        getView().measureView(_gridView, _mediumPadding - _cellSpacing, _top, _resolvedWidth + 2 * _cellSpacing, gridViewHeight, 1);
    }


    @Override
    protected void applyLayoutForScreenSize(boolean isSmallScreen)
    {
        //we don't support different layout depending on screen size
    }


    @Override
    protected void exportDashboardData()
    {
        // The close block lives in a holder object so the cancel block, created afterward, can
        // call the same block; it hides the progress overlay and closes this controller.
        final ExportDashboardDataClosure closure = new ExportDashboardDataClosure();
        
        closure.closeBlock = new ExecutionBlock(){
        
            @Override
            public void invoke()
            {
                ProgressHelper.hideProgress(getView(), true);
                RPExportExcelAndCsvViewController.this.close();
            }
        };
        
        ExecutionBlock cancelBlock = new ExecutionBlock(){
        
            @Override
            public void invoke()
            {
                closure.closeBlock.invoke();
                // Cancelling closes the screen the same way as closeBlock does, then shows the
                // cancelled message on the root view.
                CPPopupManager.notifyErrorMessage(resolveRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportCancel), null, null);
            }
        };
        
        ProgressHelper.showProgress(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting), cancelBlock, false, true);

        ArrayList<Object> providersToRemove = new ArrayList<Object>(); //the providers that shouldn't be exported
        ArrayList<Object> sheetNames = new ArrayList<Object>();

        // Each grid item keeps its original dashboard position in getIndex(), so it maps back to
        // the entry it was built from; removal waits until after the loop so those indices stay
        // valid while it runs.
        for(int i = 0; i < _gridView.getDataSource().getData().size(); i++)
        {
            RPExportItemInfo itemInfo = (RPExportItemInfo)_gridView.getDataSource().getData().get(i);
            if(!itemInfo.getIsIncluded())
            {
                providersToRemove.add(_dashboardData.getData().get(itemInfo.getIndex()));
            }
            else
            {
                RPExportDataObject dataObject = (RPExportDataObject)_dashboardData.getData().get(itemInfo.getIndex());
                if(!_isCsv)
                {
                    // Excel only: after addTitle is given sheetNames and this item's title, the
                    // last entry of sheetNames becomes the data object's title; CSV keeps the
                    // original titles.
                    ExportUtility.addTitle(sheetNames, itemInfo.getTitle(), true, true);
                    dataObject.setTitle((String)sheetNames.get(sheetNames.size() - 1));
                }
            }
        }

        // This changes the shared dashboard object, so the excluded items are gone from it for the
        // rest of the export.
        _dashboardData.getData().removeAll(providersToRemove);

        // Both closeBlock and cancelBlock are passed to the export for it to call.
        ExportUtility.exportDashboardData(getView(), _dashboardData, closure.closeBlock, cancelBlock);
    }

    /**
     * Builds one RPExportItemInfo per dashboard data item, each initially included, with index and
     * sheet index both equal to the item's position and its captured bitmap converted to an image;
     * an empty dashboard gives an empty list and a 0/0 count.
     */
    private ArrayList<Object> createSheetData()
    {
        ArrayList<Object> res = new ArrayList<Object>();

        int count = _dashboardData.getData().size();
        for (int i = 0; i < count; i++)
        {
            int index = i;
            int sheetIndex = i;
            boolean isIncluded = true;

            RPExportDataObject spData = (RPExportDataObject)_dashboardData.getData().get(i);
            String title = spData.getTitle();
            String subtitle = spData.getSubtitle();
            RPExportDataObjectType propertyType = spData.getType();

            res.add(new RPExportItemInfo(index, sheetIndex, isIncluded, title, subtitle, NativeImageUtility.convertBitmapToImage(spData.getCapture()), propertyType));
        }

        // Every item starts checked, so the label reads count/count, for example 4/4, and the
        // running count starts at the total.
        _countLabel.setText(count + "/" + count);
        _includedSheetsCount = count;

        return res;
    }

    CPOverflowLabel _sheetsLabel;
    CPOverflowLabel _countLabel;
    CPGridView _gridView;
    CPIconLabelButton _setOptionsButton;
    int _cellSpacing;
    /**
     * Number of items currently checked; it starts at the item total and moves by one with each
     * check change.
     */
    int _includedSheetsCount;
    boolean _isCsv;
    /**
     * Both this field and _optionGrid are replaced by createOptionGrid on each press of the
     * options button.
     */
    RPEditorSettingsDSH _optionDsh;
    CPGridView _optionGrid;
    
    /**
     * Sheet cells call this when their checkbox changes. It stores the new state on the cell's
     * RPExportItemInfo and adjusts the running count: with 3 items, unchecking two shows 1/3, and
     * unchecking the last shows 0/3 and disables the export button, which the next check enables
     * again. Any state other than CHECKED counts as an uncheck.
     */
    @Override
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState checkedState)
    {
        boolean isChecked = checkedState == CPCheckedState.CHECKED;
        ((RPExportItemInfo)cell.getData()).setIsIncluded(isChecked);
        _includedSheetsCount += (isChecked) ? 1 : -1;

        int count = _dashboardData.getData().size();
        _countLabel.setText(_includedSheetsCount + "/" + count);

        if(_includedSheetsCount == 0)
        {
            _exportButton.disable();
        }
        else
        {
            _exportButton.enable();
        }

        // Relayout recalculates the count label's size for its new text.
        triggerLayout();
    }
    
    
    /**
     * Cells read their state from the item model, so a reused cell shows the state of the item it
     * now holds.
     */
    @Override
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
    {
        return ((RPExportItemInfo)cell.getData()).getIsIncluded() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
    }
    /**
     * CSV offers formatted or raw values and Excel offers three visualization choices, added in
     * this order.
     */
    private ArrayList resolveOptionGridItems()
    {
        ArrayList items = new ArrayList();

        if (_isCsv)
        {
            addOptionGridItem(items, EMLocalizationKeys.formattedValues, RPExportDashboardObject.CSV_USE_FORMATTED_VALUES);
            addOptionGridItem(items, EMLocalizationKeys.rawValues, RPExportDashboardObject.CSV_USE_RAW_VALUES);
        }
        else
        {
            addOptionGridItem(items, EMLocalizationKeys.includeVisInclude, RPExportDashboardObject.INCLUDEVISUALIZATION_INCLUDE);
            addOptionGridItem(items, EMLocalizationKeys.includeVisDiffSheets, RPExportDashboardObject.INCLUDEVISUALIZATION_DIFFSHEET);
            addOptionGridItem(items, EMLocalizationKeys.includeVisDontInclude, RPExportDashboardObject.INCLUDEVISUALIZATION_DONTINCLUDE);
        }

        return items;
    }
    
    
    /**
     * Each item gets two blocks: the first runs when the item is picked, and the second sets
     * displayBool, the item's radial checked state. The holder object carries the key and the
     * option value into both anonymous blocks.
     */
    private void addOptionGridItem(ArrayList items, String localizationKey, final int optionSelected)
    {
        final AddOptionGridItemClosure closure = new AddOptionGridItemClosure();
        closure.localizationKey = localizationKey;
        closure.optionSelected = optionSelected;

        items.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(closure.localizationKey), "visualization", RPEditorSettingsDisplayValueType.RADIAL, new ObjectBlock()
        {
            @Override
            public void invoke(Object item)
            {
                if (_isCsv)
                {
                    // CSV keeps only a boolean, so picking the raw option stores false.
                    _dashboardData.setUseFormattedValuesForCsv(closure.optionSelected == RPExportDashboardObject.CSV_USE_FORMATTED_VALUES);
                }
                else
                {
                    _dashboardData.setIncludeVisualizationExcel(closure.optionSelected);
                }
                
                // The options button then shows the picked option's text, the option grid
                // refreshes its checked marks, and the screen relays out before close(false).
                _setOptionsButton.setText(NativeEMLocalizeUtil.localize(closure.localizationKey));
                
                _optionGrid.updateData(true);
                RPExportExcelAndCsvViewController.this.triggerLayout();
                RPExportExcelAndCsvViewController.this.close(false);
            }
        }, new ObjectBlock()
        {
            @Override
            public void invoke(Object itemObject)
            {
                RPEditorSettingsInfo item = (RPEditorSettingsInfo)itemObject;
                if (_isCsv)
                {
                    // Exactly one CSV item is checked: the formatted item when formatted values
                    // are on, otherwise the raw item.
                    item.displayBool = _dashboardData.getUseFormattedValuesForCsv() ? closure.optionSelected == RPExportDashboardObject.CSV_USE_FORMATTED_VALUES : closure.optionSelected == RPExportDashboardObject.CSV_USE_RAW_VALUES;
                }
                else
                {
                    // An Excel item is checked when its value matches the stored visualization
                    // choice.
                    item.displayBool = _dashboardData.getIncludeVisualizationExcel() == closure.optionSelected;
                }
            }
        }));
    }
    
    
    /**
     * Creates a fresh option grid and data source each time, with section headers always shown and
     * built by createOptionHeaderCell, and fills it from resolveOptionGridItems.
     */
    private void createOptionGrid()
    {
        _optionGrid = new CPGridView(getContextId());
        _optionGrid.rowSeparatorColor = getCurrentTheme().getMainBackgroundColor().getNative();
        _optionGrid.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        _optionGrid.rowSeparatorHeight = 0;
        _optionGrid.headerHeight = 0;

        _optionDsh = new RPEditorSettingsDSH(getContextId());
        _optionDsh.setAlwaysDisplaySectionHeaders(true);
        _optionDsh.sectionHeaderCellGenerator = new CreateCellBlock() {
            @Override
            public CPGridViewCellBase invoke(CPGridView gridView,CPCellPath cellPath) {
                return createOptionHeaderCell(gridView);
            }
        };

        _optionDsh.setData(resolveOptionGridItems());
        _optionGrid.setDataSource(_optionDsh);
    }

    /**
     * Reuses a dequeued header cell when one exists and configures only a newly created one; the
     * uppercased text is the select-output-format text for CSV and the include-visualization
     * question text for Excel.
     */
    private CPGridViewItemCell createOptionHeaderCell(CPGridView gridView)
    {
        String headerIdentifier = "b";
        CPGridViewItemCell headerCell = (CPGridViewItemCell)gridView.dequeueReusableCellWithIdentifier(headerIdentifier);
        if (headerCell == null)
        {
            headerCell = new CPGridViewItemCell(getContextId(), CPTheme.buttonGuideStyleSmall, headerIdentifier);
            headerCell.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
            headerCell.getTextLabel().setTextColor(getCurrentTheme().getForegroundColor().getNative());
            headerCell.getTextLabel().setText((_isCsv ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectOutputFormat) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeVisualizationQuestion)).toUpperCase());
            headerCell.getTextLabel().setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getBoldFont());
            
            headerCell.setSupportsInteractionOpacity(false);
            headerCell.setIgnoreDisabledOpacity(true);
            
            headerCell.setCornerRadius(0.0);
            // Disabled, while the two flags above keep its opacity unchanged by interaction or by
            // the disabled state.
            headerCell.disable();
        }

        return headerCell;
    }

    // Values captured by the option item blocks
    class AddOptionGridItemClosure
    {
        public String localizationKey;
        public int optionSelected;
    }

    // Block shared by the export completion and cancel paths
    class ExportDashboardDataClosure
    {
        public ExecutionBlock closeBlock;
    }

}

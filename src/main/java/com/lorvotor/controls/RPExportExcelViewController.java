/*
 * Builds the Excel export screen: a grid of checkable sheet cells, one per dashboard data item, a
 * label showing included and total counts, and a button that opens a popup of three radio options
 * for where visualizations go in the workbook. viewDidLoad creates the views once, and the layout
 * overrides then position them on each pass by advancing the inherited _top offset. Each check
 * change updates the item, the running count and whether the export button is enabled.
 * exportDashboardData drops unchecked items from the dashboard data, retitles the rest and hands
 * the data to ExportUtility with close and cancel callbacks.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObject;

import java.util.ArrayList;

public class RPExportExcelViewController extends RPExportCustomizationViewController
                                            implements CPCheckedItemStateDelegate
{
	/**
	 * Stores "include" as the starting visualization mode, which matches the button text set in
	 * viewDidLoad and the radio option the popup first marks as selected.
	 */
	public RPExportExcelViewController(RPExportDashboardObject dashboard)
    {
        super(dashboard);
        _dashboardData.setIncludeVisualizationExcel(RPExportDashboardObject.INCLUDEVISUALIZATION_INCLUDE);
    }

	@Override
    public void viewDidLoad()
    {
        super.viewDidLoad();

        _sheetsLabel = new CPOverflowLabel();
        _sheetsLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _sheetsLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());

        _sheetsLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.excelSheets).toUpperCase());
        getView().addView(_sheetsLabel);

        // The count label must exist before createSheetData runs below, because that method writes
        // the initial "n/n" text into it.
        _countLabel = new CPOverflowLabel();
        _countLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _countLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());
        getView().addView(_countLabel);

        // Every sheet cell built by this helper gets this controller as its checked-state
        // delegate, so toggles come back through cellCheckedStateChanged and isCellChecked.
        CPGridViewSingleFieldDynamicColumnDataSourceHelper helper = 
    		new CPGridViewSingleFieldDynamicColumnDataSourceHelper(new CPGridViewColumnDefinition(null, new CreateNewCellBlock()
        {
			@Override
			public CPGridViewCellBase invoke(String identifier)
            {
                SheetEditorCell cell = new SheetEditorCell(identifier);

                cell.setCheckedStateDelegate(RPExportExcelViewController.this);

                return cell;
            }
        }));
        
        // Also sets _includedSheetsCount and the count label text, so it depends on _countLabel
        // having been created above.
        helper.setData(createSheetData());

        _gridView = new CPGridView();
        _gridView.setDataSource(helper);
        // One spacing value serves as both the column gap and the row separator height;
        // layoutContent widens the grid by the same amount on each side.
        _gridView.columnSpacing = _gridView.rowSeparatorHeight = _cellSpacing;
        _gridView.headerHeight = 0;
        _gridView.neverUseSideSpacing = false;
        _gridView.setClipToBounds(true);
        _gridView.sectionHeaderHeight = 0;
        _gridView.setAlwaysBounceVertical(true);
        _gridView.setAlwaysBounceHorizontal(false);
        _gridView.selectionType = CPGridViewSelectionType.NONE;
        _gridView.setScrollBarVisiblitity(false, true);
        getView().addView(_gridView);

        _visualizationsButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL, true);
        _visualizationsButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeVisualization));
        _visualizationsButton.setColor(ThemeManager.theme().getForegroundColor().getNative());
        // Each click builds a new visualization grid before showing the popup, replacing any
        // earlier one, so the radio marks are computed from the current setting.
        _visualizationsButton.addClickHandler(new PointExecutionBlock() {

			@Override
			public void invoke(int parameter0, int parameter1) {
				createVisualizationGrid();
				
				CPPopupManager.showContentPopup(
	                    _visualizationsButton,
	                    null,
	                    _visualizationGrid,
	                    NativeUIUtility.utility().densify(200),
	                    NativeUIUtility.utility().densify(200),
	                    CPPopupPosition.BELOW,
	                    null,
	                    null);
			}
		});
        getView().addView(_visualizationsButton);
    }

	@Override
    protected String getDoneButtonText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportExcel);
    }

	@Override
    protected void openHelp()
    {
        String url = EMHelpManager.urlFor(EMHelpManager.exportExcel, EMProductType.REVEAL);
    	NativeUIUtility.utility().openUrl(url);
    }

	@Override
    protected void layoutRightHeaderContent(int multiplier, int multiplierHeight)
    {
        _visualizationsButton.calculateSizeToFit();
        // On small screens the button drops below the title icon and _top grows by the button's
        // height so the content below starts lower. Otherwise it is right-aligned on the title
        // row.
        if (_isSmallScreen)
        {
            _top += _visualizationsButton.getCalculatedHeight();

            getView().measureView(_visualizationsButton, _mediumPadding, _titleIconY + _editTitleIconSize, _visualizationsButton.getCalculatedWidth(), _editTitleIconSize, 1.0);
        }
        else
        {
            getView().measureView(_visualizationsButton, multiplier - _visualizationsButton.getCalculatedWidth() - _mediumPadding, _titleIconY, _visualizationsButton.getCalculatedWidth(), _editTitleIconSize, 1.0);
        }
    }

	@Override
    protected void layoutContent(int multiplier, int multiplierHeight)
    {
        // Draws the separator at the current _top, then moves _top past it plus padding.
        measureView(_separatorH, 0, _top, multiplier, _sh);

        _top += _sh + _mediumPadding;

        _sheetsLabel.calculateSize(_resolvedWidth);
        getView().measureView(_sheetsLabel, _mediumPadding, _top, _sheetsLabel.getCalculatedWidth(), _sheetsLabel.getCalculatedHeight(), ThemeManager.theme().getDisabledOpacity());
        
        _countLabel.calculateSize(_resolvedWidth);
        // Right-aligns the count on the same row as the sheets label: x = multiplier - padding -
        // label width.
        getView().measureView(_countLabel, multiplier - _mediumPadding - _countLabel.getCalculatedWidth(), _top, _countLabel.getCalculatedWidth(), _countLabel.getCalculatedHeight(), ThemeManager.theme().getDisabledOpacity());
        
        _top += _sheetsLabel.getCalculatedHeight() + _smallPadding;
        
        ((CPGridViewSingleFieldDynamicColumnDataSourceHelper)_gridView.getDataSource()).numberOfColumns = (_isSmallScreen || ThemeManager.theme().isMediumArea(multiplier)) ? 1 : 2;
        ((CPGridViewSingleFieldDynamicColumnDataSourceHelper)_gridView.getDataSource()).forcedNumberOfColumns = (_isSmallScreen || ThemeManager.theme().isMediumArea(multiplier)) ? 1 : 2;

        // The grid takes the remaining height; for example multiplierHeight 800, _top 200 and _bah
        // 60 leave 540.
        int gridHeight = multiplierHeight - _top - _bah;

        // Shifting x left by _cellSpacing and widening by twice that lets the outer cell gaps line
        // up with the padding; with padding 20 and spacing 5, x is 15 and width is _resolvedWidth
        // + 10.
        getView().measureView(_gridView, _mediumPadding - _cellSpacing, _top, _resolvedWidth + _cellSpacing * 2, gridHeight, 1.0);
    }
    
    /**
     * Makes one RPExportItemInfo per dashboard item, starting included, and uses the loop index
     * for both index arguments. exportDashboardData later reads getIndex back as a position in
     * _dashboardData.getData(), so those positions must not change before export.
     */
    private ArrayList createSheetData() {
    	ArrayList data = new ArrayList();

    	int count = _dashboardData.getData().size();

        for (int index = 0; index < count; index++)
        {
            RPExportDataObject item = (RPExportDataObject)_dashboardData.getData().get(index);
            data.add(new RPExportItemInfo(index, index, true, item.getTitle(), item.getSubtitle(), NativeImageUtility.convertBitmapToImage(item.getCapture()), item.getType()));
        }

        // With four items the label reads "4/4", and the counter starts at 4.
        _countLabel.setText(count + "/" + count);
        
        _includedSheetsCount = count;
        
        return data;
    }

    /**
     * Returns three radio options sharing the "visualization" group. Each has an action block that
     * stores its mode, updates the button text, asks the popup grid to update its data and relays
     * out, plus a display block that marks the option as selected only when the stored mode
     * matches its own.
     */
    private ArrayList resolveVisualizationGridItems() {
    	ArrayList items= new ArrayList();

        items.add(RPEditorSettingsInfo.createProperty(
                			NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeVisInclude),
                			"visualization",
                			RPEditorSettingsDisplayValueType.RADIAL,
                			new ObjectBlock() {

								@Override
								public void invoke(Object parameter0) {
									_dashboardData.setIncludeVisualizationExcel(RPExportDashboardObject.INCLUDEVISUALIZATION_INCLUDE);
									_visualizationsButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeVisualization));
									_visualizationGrid.updateData(true);
									// The button text, and so its width, has changed, and
									// layoutRightHeaderContent recalculates the button size on the
									// next layout.
									triggerLayout();
								}
							},
                			new ObjectBlock() {
								@Override
								public void invoke(Object parameter0) {
									RPEditorSettingsInfo item = (RPEditorSettingsInfo)parameter0;
									// Sets this option's displayBool to true only when the stored
									// mode is "include".
									item.displayBool = _dashboardData.getIncludeVisualizationExcel() == RPExportDashboardObject.INCLUDEVISUALIZATION_INCLUDE;
								}
                			}
                			));

        items.add(RPEditorSettingsInfo.createProperty(
        					NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeVisDiffSheets),
        					"visualization",
        					RPEditorSettingsDisplayValueType.RADIAL,
        					new ObjectBlock() {

								@Override
								public void invoke(Object parameter0) {
									_dashboardData.setIncludeVisualizationExcel(RPExportDashboardObject.INCLUDEVISUALIZATION_DIFFSHEET);
									_visualizationsButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeVisualizationOnDiffSheets));
									_visualizationGrid.updateData(true);
									triggerLayout();
								}
							},
        					new ObjectBlock() {
        						@Override
        						public void invoke(Object parameter0) {
        							RPEditorSettingsInfo item = (RPEditorSettingsInfo)parameter0;
									item.displayBool = _dashboardData.getIncludeVisualizationExcel() == RPExportDashboardObject.INCLUDEVISUALIZATION_DIFFSHEET;						
								}
        					}
                        ));

        items.add(RPEditorSettingsInfo.createProperty(
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeVisDontInclude),
            "visualization",
            RPEditorSettingsDisplayValueType.RADIAL,
            new ObjectBlock() {
				@Override
				public void invoke(Object parameter0) {
					_dashboardData.setIncludeVisualizationExcel(RPExportDashboardObject.INCLUDEVISUALIZATION_DONTINCLUDE);
					_visualizationsButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dontIncludeIncludeVisualization));
					_visualizationGrid.updateData(true);
					triggerLayout();
				}
            },
            new ObjectBlock() {
				@Override
				public void invoke(Object parameter0) {
					RPEditorSettingsInfo item = (RPEditorSettingsInfo)parameter0;
					item.displayBool = _dashboardData.getIncludeVisualizationExcel() == RPExportDashboardObject.INCLUDEVISUALIZATION_DONTINCLUDE;
				}
            }
                        ));

        
        return items;
    }

    private void createVisualizationGrid() {
    	_visualizationGrid = new CPGridView();
    	
    	_visualizationGrid.rowSeparatorColor = ThemeManager.theme().getMainBackgroundColor().getNative();
    	_visualizationGrid.setBackgroundColor( ThemeManager.theme().getMainBackgroundColor().getNative());
    	_visualizationGrid.rowSeparatorHeight = 0;
    	_visualizationGrid.headerHeight = 0;
    	
        _visualizationDsh = new RPEditorSettingsDSH();
        _visualizationDsh.setAlwaysDisplaySectionHeaders(true);

        // Section headers always show and come from createVisualizationHeaderCell.
        _visualizationDsh.sectionHeaderCellGenerator = new CreateCellBlock() {

			@Override
			public CPGridViewCellBase invoke(CPGridView view, CPCellPath cellPath) {
				return createVisualizationHeaderCell(view);
			}
		};

        _visualizationDsh.setData(resolveVisualizationGridItems());

        _visualizationGrid.setDataSource(_visualizationDsh);
    }

    private CPGridViewItemCell createVisualizationHeaderCell(CPGridView gridView)
    {
        // Header cells are reused through identifier "b", and a cell is styled only when it is
        // first created. It is disabled so it takes no input, while ignoring disabled opacity
        // keeps it fully visible.
        CPGridViewItemCell cell = (CPGridViewItemCell) gridView.dequeueReusableCellWithIdentifier("b");

        if (cell == null)
        {
            cell = new CPGridViewItemCell(CPTheme.buttonGuideStyleSmall, "b");
            cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            cell.getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
            cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeVisualizationQuestion).toUpperCase());
            cell.getTextLabel().setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());
            cell.setSupportsInteractionOpacity(false);
            cell.setIgnoreDisabledOpacity(true);
            cell.setCornerRadius(0);
            cell.disable();
        }

        return cell;
    }
    
	/**
	 * The counter moves by one per event rather than being recounted, so it stays right only if
	 * every event is a real toggle. For example, unchecking at 3/4 gives 2/4.
	 */
	@Override
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState checkedState) {
		((RPExportItemInfo)cell.getData()).setIsIncluded(checkedState == CPCheckedState.CHECKED);

        _includedSheetsCount = checkedState == CPCheckedState.CHECKED ? _includedSheetsCount + 1 : _includedSheetsCount - 1;

        int count = _dashboardData.getData().size();

        _countLabel.setText(_includedSheetsCount + "/" + count);

        // When no sheet is included, the export button is disabled.
        if (_includedSheetsCount == 0)
            _exportButton.disable();
        else
            _exportButton.enable();
     
        triggerLayout();
	}

	@Override
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell) {
		// Reads the checked state straight from the item's data, the same flag that
		// cellCheckedStateChanged writes.
		return ((RPExportItemInfo)cell.getData()).getIsIncluded() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
	}

	@Override
    protected void exportDashboardData()
    {
        // Anonymous classes can capture only final locals, so one final holder object lets
        // cancelledBlock call closeBlock and lets the progress cancel action reach cancelledBlock.
        class ExportDashboardDataClosure{
			public ExecutionBlock closeBlock;
			public ExecutionBlock cancelledBlock;
		}
		
        final ExportDashboardDataClosure closure = new ExportDashboardDataClosure();
        
        closure.closeBlock = new ExecutionBlock() {

			@Override
			public void invoke() {
				// Hides the progress overlay before closing the controller.
				ProgressHelper.hideProgress(getView(), true);
                close();
			}
		};
        
        closure.cancelledBlock = new ExecutionBlock() {

			@Override
			public void invoke() {
				closure.closeBlock.invoke();
                
				// The cancel message is shown only when a root view exists.
				if (EMUtility.getRootView() != null)
				{
                    CPPopupManager.notifyErrorMessage(resolveRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportCancel), null, null);
                }
			}
		};

        // Cancelling from the progress overlay runs the same cancellation path that ExportUtility
        // receives below.
        ProgressHelper.showProgress(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting), new ExecutionBlock() {

			@Override
			public void invoke() {
				closure.cancelledBlock.invoke();
			}
		}, false, true);

        ArrayList removedData = new ArrayList();
        ArrayList itemTitle = new ArrayList();

        // Walks the grid's items and looks each one up by its stored index. Removal is deferred
        // until after the loop, because removing inside it would shift positions and the later
        // index lookups would hit the wrong items.
        for (int i = 0; i < _gridView.getDataSource().getData().size(); i++)
        {
            RPExportItemInfo itemInfo = (RPExportItemInfo)(_gridView.getDataSource().getData()).get(i);
            if (!itemInfo.getIsIncluded())
                removedData.add((_dashboardData.getData().get(itemInfo.getIndex())));
            else
            {
                RPExportDataObject expItem = (RPExportDataObject)_dashboardData.getData().get(itemInfo.getIndex());
                // ExportUtility.addTitle is given the titles collected so far. The last entry of
                // itemTitle then replaces the item's title, so the exported title can differ from
                // the displayed one.
                ExportUtility.addTitle(itemTitle, itemInfo.getTitle(), true, true);
                expItem.setTitle((String)itemTitle.get(itemTitle.size() - 1));
            }
        }

        // Removes the unchecked items from the shared dashboard data itself, not a copy, before
        // exporting.
        _dashboardData.getData().removeAll(removedData);            
        ExportUtility.exportDashboardData(getView(), _dashboardData, closure.closeBlock, closure.cancelledBlock);
    }

    CPOverflowLabel _countLabel;
    CPGridView _gridView;
    CPOverflowLabel _sheetsLabel;    
    CPGridView _visualizationGrid;    
    RPEditorSettingsDSH _visualizationDsh;    
    CPIconLabelButton _visualizationsButton;     
    /**
     * Set from the theme padding when the controller is constructed.
     */
    int _cellSpacing = ThemeManager.theme().getPadding5();
    /**
     * Counts the checked sheets; createSheetData sets it and cellCheckedStateChanged adjusts it.
     */
    int _includedSheetsCount;
	/**
	 * Screen-size changes need no extra handling here.
	 */
	@Override
	protected void applyLayoutForScreenSize(boolean isSmallScreen) {
	}

	/**
	 * Reports zero width for the right header content.
	 */
	@Override
	protected int getRightHeaderContentWidth() {
		return 0;
	}
}

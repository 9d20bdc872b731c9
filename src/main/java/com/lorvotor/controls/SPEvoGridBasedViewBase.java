/*
 * Base for onboarding pages that show a grid of string items with an optional "other" button
 * beneath it. Subclasses supply the data, cells and sizes through overridable hooks. The
 * constructor builds the data source helper and grid, calling resolveGridData,
 * getTargetColumnWidth, getMaxNumberOfColumns and getGridCanScroll before any subclass constructor
 * body runs. Each layout pass sets the row height, measures every item's wrapped text into a map
 * keyed by the cell data, and places the grid and button. Cells read these measurements back
 * through provideTextHeightForCell and maxCellTextHeight. Grid cell events are forwarded to the
 * onboarding* hooks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SPEvoGridBasedViewBase extends SPEvoNewUserPageViewBase implements CPGridViewCellSetupDelegate, CPCheckedItemStateDelegate, SPEvoOnboardingCellLayoutDelegate {
    CPIconLabelButton _button;
    CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;
    CPGridView _gridView;
    /**
     * Maps each cell data string to its measured text height. It is cleared and refilled on each
     * layout pass.
     */
    private HashMap _calculatedHeightsForCells;
    /**
     * Tallest text height from the last measurement, and 0 before the first layout.
     */
    int _maxCellTextHeight;
    /**
     * When null, the "other" button is hidden and its clicks do nothing.
     */
    ExecutionBlock _buttonClicked;

    protected int getMaxGridWidth() {
        return NativeUIUtility.utility().densify(1500);
    }


    protected int getMaxCellTextHeight() {
        return _maxCellTextHeight;
    }


    protected HashMap setCalculatedHeightsForCells(HashMap value) {
        _calculatedHeightsForCells = value;
        return value;
    }

    protected HashMap getCalculatedHeightsForCells() {
        return _calculatedHeightsForCells;
    }



    public CPIconLabelButton getOtherButton() {
        return _button;
    }
    public SPEvoGridBasedViewBase(String contextId, EMOnboardingInfo info, ExecutionBlock otherClicked, ExecutionBlock backButtonAction, ExecutionBlock cancelOnboardingBlock) {
        super(contextId, info, null, backButtonAction, cancelOnboardingBlock);
        _buttonClicked = otherClicked;
        _maxCellTextHeight = 0;
        setCalculatedHeightsForCells(new HashMap());
        final String fContextId = contextId;
        CPTheme currentTheme = getCurrentTheme();
        // Each cell comes from the createCell override and receives its data string.
        CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(contextId, this, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String value) {
                CPGridViewCellBase result = SPEvoGridBasedViewBase.this.createCell(value);
                return result;
            }
        });
        // These hooks run inside the base constructor, so overrides must not depend on subclass
        // fields, which are still unset at this point.
        _dsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(contextId, colDef, getTargetColumnWidth(), 1.0, getMaxNumberOfColumns());
        _dsh.setAlwaysDisplaySectionHeaders(false);
        _dsh.setData(resolveGridData());
        _dsh.invalidateData();
        _gridView = new CPGridView(fContextId);
        _gridView.setCanScroll(getGridCanScroll());
        _gridView.neverUseSideSpacing = true;
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = currentTheme.getPadding5();
        _gridView.rowSeparatorColor = ColorUtility.convertToNative(0);
        _gridView.columnSpacing = currentTheme.getPadding5();
        _gridView.setDataSource(_dsh);
        getContentContainer().addView(_gridView);
        _button = new CPIconLabelButton(fContextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.BORDERED);
        _button.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.other));
        _button.setColor(currentTheme.getItemBackgroundColor().getNative());
        // The button is shown only when an otherClicked callback was supplied.
        _button.setIsHidden(_buttonClicked != null ? false : true);
        _button.addClickHandler(new PointExecutionBlock() {
            public void invoke(int arg0, int arg1) {
                if (_buttonClicked != null) {
                    _buttonClicked.invoke();
                }
            }
        });
        getContentContainer().addView(_button);
    }

    protected ArrayList resolveGridData() {
        return null;
    }

    protected CPGridViewCellBase createCell(String cellData) {
        return null;
    }

    protected int getMaxNumberOfColumns() {
        return -1;
    }

    protected int getTargetColumnWidth() {
        return 0;
    }

    protected boolean getGridCanScroll() {
        return false;
    }

    protected int getMultiColumnCellMaxHeight() {
        return 0;
    }

    protected int getMultiColumnCellMinHeight() {
        return 0;
    }

    protected int getSingleColumnCellHeight() {
        return 0;
    }

    @Override
    public void beforeNextPage() {
        super.beforeNextPage();
        // The button is disabled while moving to the next page and re-enabled in beforeShowPage
        // when the page is shown again.
        _button.disable();
    }

    @Override
    public void beforeShowPage() {
        super.beforeShowPage();
        _button.enable();
    }

    public void cellClicked(CPGridViewCellBase cell) {
        onboardingCellClicked(cell);
    }

    protected void onboardingCellClicked(CPGridViewCellBase cell) {
    }

    public void cellDataSet(CPGridViewCellBase cell) {
        onboardingCellDataSet(cell);
    }

    protected void onboardingCellDataSet(CPGridViewCellBase cell) {
    }

    /**
     * After the subclass updates its own state, the next button is told to recheck its enabled
     * state.
     */
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState newState) {
        onboardingCellCheckedStateChanged(cell, newState);
        notifyNextButtonEnabledStateChanged();
    }

    protected void onboardingCellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState newState) {
    }

    protected CPCheckedState onboardingIsCellChecked(CPGridViewItemCheckBoxCell cell) {
        return CPCheckedState.NOT_CHECKED;
    }

    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell) {
        return onboardingIsCellChecked(cell);
    }

    /**
     * Returns the measured height for the cell's data string, or 0 when it was not measured, for
     * example before the first layout. The cell data must be a String.
     */
    public int provideTextHeightForCell(CPGridViewItemCheckBoxCell cell) {
        String key = (String)cell.getData();
        if (getCalculatedHeightsForCells().containsKey(key)) {
            return (Integer)getCalculatedHeightsForCells().get(key);
        }
        return 0;
    }

    public int maxCellTextHeight() {
        return getMaxCellTextHeight();
    }

    protected String resolveCellText(String data) {
        return NativeEMLocalizeUtil.localize(data);
    }

    /**
     * Column width is the grid width minus the gaps between columns, divided by the column count,
     * minus the text padding on both sides. Example: width 600, 3 columns, spacing 10 and padding
     * 8 give (600-20)/3 - 16 = 193 - 16 = 177 with integer division. A single off-screen label
     * measures every item.
     */
    private void measureTextForGridCellLayout(int totalGridWidth) {
        CPTheme currentTheme = getCurrentTheme();
        ArrayList data = _dsh.getData();
        int numberOfColumns = _dsh.getNumberOfColumnsInGrid();
        int columnWidth = (totalGridWidth - (numberOfColumns - 1) * _gridView.columnSpacing) / numberOfColumns - (EMOnBoardingManager.getOnboardingGridCellTextSidePadding() * 2);
        getIsSmallScreen();
        CPLabel label = new CPLabel(getContextId());
        label.setFont(currentTheme.getFontSizeBody(), currentTheme.getRegularFont());
        label.setGravity(17);
        label.setTextWrapping(true);
        // Clearing first drops heights for data that has left the grid. Duplicate strings share
        // one entry.
        getCalculatedHeightsForCells().clear();
        int maxHeight = 0;
        int i = 0;
        while (i < data.size()) {
            String cellString = (String)data.get(i);
            label.setText(resolveCellText(cellString));
            label.calculateSizeToFit(columnWidth);
            int calculatedHeight = label.getCalculatedHeight();
            getCalculatedHeightsForCells().put(cellString, calculatedHeight);
            maxHeight = Math.max(maxHeight, calculatedHeight);
            i = i + 1;
        }
        _maxCellTextHeight = maxHeight;
    }

    @Override
    protected int layoutContentContainer(int width, int topY, int bottom, int middle) {
        CPTheme currentTheme = getCurrentTheme();
        int padding30 = currentTheme.getPadding30();
        int gridTop = getIsSmallScreen() ? padding30 : currentTheme.getPadding10();
        int gridMaxWidth = getMaxGridWidth();
        int totalGridWidth = Math.min(gridMaxWidth, width);
        int height = middle - topY;
        int minHeight = height - 2 * padding30;
        // Must run before the column and row counts are read, because those depend on the grid
        // width.
        _dsh.onSizeChanged(_gridView, totalGridWidth, 0);
        int numberOfColumns = _dsh.numberOfColumns;
        int rowCount = _dsh.getNumberOfRowsInSection(0);
        // With several columns, the row height starts at the maximum, shrinks so all rows plus
        // separators fit in minHeight, and never drops below the minimum. Example: maximum 100,
        // minimum 70, minHeight 400, 6 rows and separator 5 give 400/6-5 = 61, then min gives 61
        // and max gives 70.
        if (numberOfColumns > 1) {
            int rowHeight = getMultiColumnCellMaxHeight();
            int minRowHeight = getMultiColumnCellMinHeight();
            rowHeight = Math.min(rowHeight, minHeight / rowCount - _gridView.rowSeparatorHeight);
            rowHeight = Math.max(rowHeight, minRowHeight);
            _dsh.setRowHeight(rowHeight);
            _gridView.columnSpacing = currentTheme.getPadding5();
        }
        else {
            _dsh.setRowHeight(getSingleColumnCellHeight());
            _gridView.columnSpacing = 0;
        }
        // Measurement comes after columnSpacing is set, because the column width calculation
        // subtracts that spacing.
        measureTextForGridCellLayout(totalGridWidth);
        int totalHeight = rowCount * (_dsh.getRowHeight() + _gridView.rowSeparatorHeight);
        int leftX = 0;
        // The grid is centered only on small screens; otherwise it starts at x 0.
        if (getIsSmallScreen()) {
            leftX = width / 2 - totalGridWidth / 2;
        }
        getContentContainer().measureView(_gridView, leftX, gridTop, totalGridWidth, totalHeight, 1.0);
        int maxY = gridTop + totalHeight;
        if (!_button.getIsHidden()) {
            int padding10 = currentTheme.getPadding10();
            padding30 = currentTheme.getPadding30();
            _button.calculateSizeToFit();
            int buttonWidth = _button.getCalculatedWidth();
            int buttonHeight = _button.getCalculatedHeight();
            // The gap above the button is the space left below the grid, kept within padding10 and
            // padding30. Example: with 10 and 30, a gap of 5 becomes 10 and a gap of 50 becomes
            // 30.
            int buttonTop = Math.max(padding10, height - maxY - buttonHeight);
            buttonTop = Math.min(padding30, buttonTop);
            buttonTop += maxY;
            getContentContainer().measureView(_button, width / 2 - buttonWidth / 2, buttonTop, buttonWidth, buttonHeight, 1.0);
            maxY = buttonTop + buttonHeight;
        }
        // On small screens, content that reaches the available height gets extra bottom padding.
        if (getIsSmallScreen() && maxY >= height) {
            maxY += currentTheme.getPadding30();
        }
        return maxY;
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }

}

/*
 * Shows one filter item as a grid row of four drop-down cells (logical operator, field type,
 * operator and value) plus a divider. `onDataSet` fills the cells from the item through a static
 * helper, which other rows can reuse by passing null for the logical operator cell or the row.
 * Layout places the cells left to right, using column widths supplied by the owning advanced
 * filter view so rows line up. A click opens the clicked cell's drop-down, and detaching closes
 * every one of them.
 */
package com.lorvotor.controls;

public class EMFilterViewCell extends EMFilterViewCellBase {

    EMFilterDropDownCellWithList _logicalOperatorCell;
    EMFilterDropDownCellWithList _fieldTypeCell;
    EMFilterDropDownCellWithList _operatorCell;
    EMFilterDropDownCell _valueCell;

    /* ctors */
    public EMFilterViewCell(String itemStyle, String identifier, String suggestTeamId, String filterDocType, EMFilterScope scope, ExecutionBlock updateButtonStateBlock) {
        super(itemStyle, identifier, suggestTeamId, filterDocType, scope, updateButtonStateBlock);

        CPTheme theme = ThemeManager.theme();
        CPView contentAreaView = this.getContentContainer();

        this.setDisableBackgroundHighlights(true);

        this.setBackgroundColor(theme.getMainBackgroundColor().getNative());
        this.setEditMode(CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA);
        String cellSize = this.getSizingGuideMedium();

        // The first three cells choose from lists; the value cell is plain because its content
        // comes from the filter item.
        _logicalOperatorCell = new EMFilterDropDownCellWithList(filterDocType, scope, EMFilterField.LOGICAL_OPERATOR, cellSize);
        _fieldTypeCell = new EMFilterDropDownCellWithList(filterDocType, scope, EMFilterField.FIELD_TYPE, cellSize);
        _operatorCell = new EMFilterDropDownCellWithList(filterDocType, scope, EMFilterField.OPERATOR, cellSize);
        _valueCell = new EMFilterDropDownCell( EMFilterField.VALUE, cellSize);

        // Every sub-cell gets this row as its setup delegate.
        _logicalOperatorCell.setupCellDelegate = this;
        _fieldTypeCell.setupCellDelegate = this;
        _operatorCell.setupCellDelegate = this;
        _valueCell.setupCellDelegate = this;

        _divider = new CPViewBase();
        _divider.setBackgroundColor(theme.getDividerColor().getNative());

        contentAreaView.addView(_logicalOperatorCell);
        contentAreaView.addView(_fieldTypeCell);
        contentAreaView.addView(_operatorCell);
        contentAreaView.addView(_valueCell);
        contentAreaView.addView(_divider);

    }

    private String getSizingGuideMedium() {
        return CPTheme.itemGuideStyleMedium;
    }

    public static void onDataSetHelper(CPViewBase cellBase, EMFilterItemBase filterItemBase, EMFilterDropDownCellWithList logicalOperatorCell, EMFilterDropDownCellWithList fieldTypeCell, EMFilterDropDownCellWithList operatorCell, EMFilterDropDownCell valueCell) {
        // The logical operator cell is optional, but the other three cells must be non-null.
        if (logicalOperatorCell != null) {
            logicalOperatorCell.setText(filterItemBase.getLogicalOperatorDisplayString(), false);
        }
        fieldTypeCell.setText(filterItemBase.getDisplayName(), false);
        operatorCell.setText( filterItemBase.getOperatorDisplayString(), false);
        // The value cell is cleared first, and the item's cached content reset, so `getHasValue`
        // and the display reflect the current item, not the previous one.
        valueCell.reset();
        filterItemBase.resetCachedContent(); // ensure that the item is up to date with value updates

        if (filterItemBase.getHasValue()) {
            filterItemBase.updateDisplayCell(valueCell);
        }
        else {
            // The second argument is true only for the empty-value placeholder text.
            valueCell.setText(filterItemBase.getEmptyValueDisplayText(), true);
        }
        CPTheme theme = ThemeManager.theme();

        // When an operator needs a value that is missing, the operator cell is disabled and the
        // value border takes the error color; otherwise it is enabled with the divider color.
        if (filterItemBase.getOperatorRequiresValue() && filterItemBase.getHasValue() == false) {
            operatorCell.disable();
            valueCell.setBorderColor(theme.getErrorColorTextOnly().getNative());
        }
        else {
            operatorCell.enable();
            valueCell.setBorderColor(theme.getDividerColor().getNative());
        }

        // Sizes are recomputed after the text changes, so widths follow the new content.
        if (logicalOperatorCell != null) {
            logicalOperatorCell.triggerSizeChanged();
        }
        fieldTypeCell.triggerSizeChanged();
        operatorCell.triggerSizeChanged();
        valueCell.triggerSizeChanged();
        if (cellBase != null) {
            cellBase.triggerSizeChanged();
        }
    }

    public void onDataSet(EMFilterItemBase filterItemBase) {
        EMFilterViewCell.onDataSetHelper(this, filterItemBase, _logicalOperatorCell, _fieldTypeCell, _operatorCell, _valueCell);

    }

    protected void layoutCenterContentArea(int contentX, int containerWidth, int containerHeight, CPItemLayoutGuide layoutGuide) {
        // This cast assumes the delegate is the advanced filter view; any other delegate raises a
        // `ClassCastException`.
        EMAdvancedFilterView er = (EMAdvancedFilterView) this.setupCellDelegate;

        EMFilterItemBase filterItemBase = (EMFilterItemBase) this.getData();

        CPView cellBase = this.getContentContainer();
        int startX = contentX;
        int padding = ThemeManager.theme().getPadding5();
        int buttonSize = layoutGuide.getButtonGuide().getSize();
        // Centers the cells vertically: with height 40 and button size 24, startY is 20 - 12 = 8.
        // Grouping status 1 moves the cells down by the padding, 2 moves them up, and any other
        // value leaves them centered.
        int startY = containerHeight / 2 - buttonSize / 2;
        switch (_groupingStatus) {
            case 1:
                startY += padding;
                break;
            case 2:
                startY -= padding;
                break;
        }

        int size = er.getCellContentAreaWidth(EMFilterField.LOGICAL_OPERATOR);
        int width = _logicalOperatorCell.getWidth(size);
        cellBase.measureView(_logicalOperatorCell,  startX, startY, width, buttonSize);
        // The first row hides its logical operator but keeps its width, so the later columns stay
        // aligned with the other rows.
        _logicalOperatorCell.setIsHidden(this.getIsFirstDataItem());

        startX += width + padding;
        size = er.getCellContentAreaWidth(EMFilterField.FIELD_TYPE);
        width = _fieldTypeCell.getWidth(size);
        cellBase.measureView(_fieldTypeCell,  startX, startY, width, buttonSize);

        startX += width + padding;
        size = er.getCellContentAreaWidth(EMFilterField.OPERATOR);
        width = _operatorCell.getWidth(size);
        cellBase.measureView(_operatorCell,  startX, startY, width, buttonSize);

        startX += width + padding;

        // The value cell takes the remaining width: with contentX 10, widths 60, 80 and 50, and
        // padding 5, startX becomes 215 and the width is containerWidth - 215.
        cellBase.measureView(_valueCell,  startX, startY, containerWidth-startX, buttonSize);
    }

    @Override
    public void onAttached() {
        // Hides the logical operator cell of the first row whenever the row is attached.
        if (_logicalOperatorCell != null) {
            _logicalOperatorCell.setIsHidden(this.getIsFirstDataItem());
        }
        super.onAttached();
    }

    @Override
    public void onDetached() {
        // Closing every drop-down keeps no popup open for a row that has left the view; the value
        // cell also gets its own detach call.
        super.onDetached();
        _fieldTypeCell.closeDropDown();
        _logicalOperatorCell.closeDropDown();
        _operatorCell.closeDropDown();
        _valueCell.closeDropDown();
        _valueCell.onDetached();
    }

    @Override
    protected void onCellClicked(CPGridViewCellBase cellBase) {
        // Assumes every clicked sub-cell is a drop-down cell and opens it with this row as the
        // owner.
        EMFilterDropDownCell cell = (EMFilterDropDownCell) cellBase;
        cell.dropDown(this);
    }
}

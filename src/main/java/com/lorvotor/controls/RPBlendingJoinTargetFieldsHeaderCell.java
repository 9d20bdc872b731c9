/*
 * Grid header for the target-field list. It stacks an optional search cell above a
 * FilterEditorGridHeaderCell built with the navigateBack block. The info cell shows a title and a
 * selection text, and both children are enabled or disabled together through setHeaderEnabled.
 */
package com.lorvotor.controls;

public class RPBlendingJoinTargetFieldsHeaderCell extends CPGridViewItemCellBase {
    
    private CPSearchCell _searchCell;
    private FilterEditorGridHeaderCell _selectionInfoView;

    public RPBlendingJoinTargetFieldsHeaderCell(String resourceId, String themeGuide,
        ExecutionBlock navigateBack) {
        
        super(resourceId, themeGuide);
        
        _selectionInfoView = new FilterEditorGridHeaderCell(
            resourceId, "targetFieldsSelectionInfo", navigateBack);
        addView(_selectionInfoView);
    }

    /**
     * Removes any earlier search cell before attaching the new one, so at most one stays in the
     * view.
     */
    public void setSearchCell(CPSearchCell searchCell) {
        if (_searchCell != null) {
            removeView(_searchCell);
        }
        _searchCell = searchCell;
        addView(_searchCell);
    }
    
    public void setSelectionInfo(String leftCriteria, String rightCriteria) {
        _selectionInfoView.setTitleText(leftCriteria);
        _selectionInfoView.setSelectionText(rightCriteria);
    }
    
    @Override
    public void sizeChanged(int width, int height) {
        // With a search cell, that cell takes the small hit height at the top and the info cell
        // starts below it. Without one, the info cell starts at y 0. The info cell always gets the
        // very small hit height, and any remaining height is left empty.
        int y = 0;
        if (_searchCell != null) {
            int smallHeight = ThemeManager.theme().getSmallHitSize();
            measureView(_searchCell, 0, y, width, smallHeight);
            y = y + smallHeight;
        }
        
        int smallHeight = ThemeManager.theme().getVerySmallHitSize();
        measureView(_selectionInfoView, 0, y, width, smallHeight);
    }
    
    /**
     * Search turns on only when the header is enabled and a search is in progress. The info cell
     * follows enabled alone.
     */
    public void setHeaderEnabled(boolean enabled, boolean isSearching) {
        if (_searchCell != null) {
            if (enabled && isSearching) {
                _searchCell.enableSearch();
            } else {
                _searchCell.disableSearch();
            }
        }
        if (enabled) {
            _selectionInfoView.enable();
        } else {
            _selectionInfoView.disable();
        }
    }
}

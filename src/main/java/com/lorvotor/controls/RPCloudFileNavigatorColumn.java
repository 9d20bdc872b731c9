/*
 * Grid column that shows each cloud file row as a reusable check box cell and picks a large or
 * small layout from the available width and a flag that can force small cells.
 */
package com.lorvotor.controls;

public class RPCloudFileNavigatorColumn extends CPGridViewColumnDefinition {

    private boolean _alwaysUseSmallDashboardCell;
    public boolean setAlwaysUseSmallDashboardCell(boolean value) { _alwaysUseSmallDashboardCell = value; return value; }
    public boolean getAlwaysUseSmallDashboardCell() { return _alwaysUseSmallDashboardCell; }

    boolean _isRepo;
    boolean _isPickerView;
    String _sizingGuide;

    /**
     * Uses the large layout only when the theme does not treat the width as a small area and small
     * cells are not forced.
     */
    public boolean isLargeView(int width) {
        return !getCurrentTheme().isSmallArea(width) && !getAlwaysUseSmallDashboardCell();
    }

    public void updateCellAccessibilityName(CloudFile file, CPGridViewCellBase cell) {
    }

    /**
     * Every row, file or folder, uses the "folder" identifier, so all rows share one reuse pool.
     * The row's data object must be a CloudFile.
     */
    public CPGridViewCellBase getCell(CPGridView grid, CPCellPath path, CPGridViewDatasourceHelper helper) {
        CloudFile file = (CloudFile)helper.resolveDataObjectForRow(path);

        CPGridViewItemCheckBoxCell cell = (CPGridViewItemCheckBoxCell)grid.dequeueReusableCellWithIdentifier("folder");
        if (cell == null) {
            cell = new CPGridViewItemCheckBoxCell(getContextId(), CPTheme.itemGuideStyleLarge, "folder");
        }
        cell.hideShadow();
        // The cell is registered with the grid and given this column's setup delegate before
        // setData, so the delegate's callbacks already reach it when the data arrives.
        grid.registerChildElementInContainer(cell, false);
        cell.gridView = grid;
        cell.setupCellDelegate = getSetupCellDelegate();
        cell.setData(file);

        return cell;
    }

    public RPCloudFileNavigatorColumn(String identifier, CPGridViewCellSetupDelegate cellSetupDelegate, boolean isRepo, boolean isPickerView, String sizingGuide) {
        // No cell-creation block is passed, because getCell creates its cells itself.
        super(identifier, cellSetupDelegate, null);
        _isRepo = isRepo;
        _isPickerView = isPickerView;
        _sizingGuide = sizingGuide;
    }
}

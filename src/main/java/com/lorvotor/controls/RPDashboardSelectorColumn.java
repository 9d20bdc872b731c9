package com.lorvotor.controls;

/**
 * Grid column that picks a cell per row. Folders and CloudFile rows get folder cells. Dashboards
 * get the large cell in wide multi-column layouts and the compact cell otherwise.
 */
public class RPDashboardSelectorColumn extends CPGridViewColumnDefinition
{
    private boolean _alwaysUseSmallDashboardCell;
    boolean _isRepo = false;
    boolean _isPickerView = false;
    String _sizingGuide;

    public boolean setAlwaysUseSmallDashboardCell(boolean value)
    {
        _alwaysUseSmallDashboardCell = value;
        return value;
    }
    public boolean getAlwaysUseSmallDashboardCell()
    {
        return _alwaysUseSmallDashboardCell;
    }

    public RPDashboardSelectorColumn(CPGridViewCellSetupDelegate setupCellDelegate, boolean isRepo, boolean isPickerView, String sizingGuide)
    {
        super(setupCellDelegate, null);
        _isRepo = isRepo;
        _isPickerView = isPickerView;
        _sizingGuide = sizingGuide;
    }

    /**
     * Large view needs a width the theme does not call a small area and the small-cell override
     * turned off. getCell also requires more than one grid column.
     */
    public boolean isLargeView(int currentWidth)
    {
        return !ThemeManager.theme().isSmallArea(currentWidth) && !getAlwaysUseSmallDashboardCell();
    }

    public void updateCellAccessibilityName(CloudFile data, CPGridViewCellBase cell) {
    }

    @Override
    public CPGridViewCellBase getCell(CPGridView grid, CPCellPath path, CPGridViewDatasourceHelper gridHelper)
    {
        Object data = gridHelper.resolveDataObjectForRow(path);
        Object actualData = null;

        CPGridViewItemCellBase result = null;
        // String rows are identifiers resolved through EMRevealFileManager. Any other row is cast
        // to CloudFile, so other types throw ClassCastException.
        if (data instanceof String)
        {
            String identifier = (String)data;
            actualData = identifier;
            EMRevealFile file = EMRevealFileManager.resolveRevealInfo(identifier);
            // A null lookup result falls through to the dashboard branch, so an unresolved
            // identifier renders as a dashboard.
            if (file != null && file.getIsFolder())
            {
                // try to dequeue an existing folder cell from the grid 
                // view's cell queue
                result = (CPGridViewItemCheckBoxCell)grid.dequeueReusableCellWithIdentifier("folder");
                if (result == null)
                {
                    // we don't have an existing folder cell to dequeue. 
                    // create a new one
                    if (_isRepo)
                    {
                    result = new RPRepoCell(_isPickerView, _sizingGuide, "folder");
                }
                    else
                    {
                        result = new EMCloudNavigationViewCell("folder");
                    }
                }
            }
            else
            {
                if (this.isLargeView(grid.getCurrentWidth()) && gridHelper.getNumberOfColumnsInGrid() > 1)
                {
                    // Each reuse identifier must only ever be paired with the cell class created
                    // for it, since the dequeued cell is cast without a check.
                    result = (CPGridViewItemCellBase)grid.dequeueReusableCellWithIdentifier("largeDashboard");
                    if (result == null)
                    {
                        result = new RPDashboardSelectorLargeCell(CPTheme.itemGuideStyleLarge, "largeDashboard");
                    }
                }
                else
                {
                    // try to dequeue an existing dashboard cell from the grid 
                    // view's cell queue
                    result = (CPGridViewItemCellBase)grid.dequeueReusableCellWithIdentifier("dashboard");
                    if (result == null)
                    {
                        // we don't have an existing dashboard cell to dequeue. 
                        // create a new one
                        result = new RPDashboardSelectorCell(_isPickerView, "dashboard");
                    }
                }
            }
        }
        else
        {
            CloudFile cloudFile = (CloudFile)data;
            actualData = cloudFile;

            // try to dequeue an existing folder cell from the grid 
            // view's cell queue
            result = (CPGridViewItemCheckBoxCell)grid.dequeueReusableCellWithIdentifier("folder");
            if (result == null)
            {
                // we don't have an existing folder cell to dequeue. 
                // create a new one
                result = new EMCloudNavigationViewCell("folder");
            }
        }

        // disable the cell shadow
        result.hideShadow();

        grid.registerChildElementInContainer(result, false);

        // set the relevant properties for the cell
        result.gridView = grid;
        result.setupCellDelegate = this.getSetupCellDelegate();

        // now that all required properties have been set, call setData on
        // the cell so that additional updates to the display may occur
        result.setData(actualData);

        return result;
    }
}

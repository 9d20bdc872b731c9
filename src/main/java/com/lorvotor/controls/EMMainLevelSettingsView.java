/*
 * Settings screen listing the main navigation items whose tabs the user can show or hide. A
 * wrapping description cell sits above a grid whose data source creates EMMainLevelSettingsCell
 * rows and calls back into this view as the cell setup delegate. reloadData fills the grid from
 * the app's level-1 navigation paths, cellDataSet shows each item's title, icon and stored
 * visibility, and cellClicked flips that visibility in the user state and on the switch.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMMainLevelSettingsView extends EMPrimaryNavigationViewBase implements CPGridViewCellSetupDelegate {
    CPGridViewItemSectionHeaderCell _labelCell;
    CPGridView _grid;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    public EMMainLevelSettingsView(EMPrimaryNavigationViewItem builder)
    {
        super(builder);

        _labelCell = new CPGridViewItemSectionHeaderCell(getSizingGuide(), "labelCell");
        _labelCell.getTextLabel().setTextWrapping(true);
        _labelCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.mainNavigationSettingsDescription));
        addView(_labelCell);

        _grid = new CPGridView();
        // The grid gets no header row; the description cell above it stands in for one.
        _grid.headerHeight = 0;
        addView(_grid);
        // Every row uses the same cell type; the reusable-cell identifier is not used.
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String reusableCellIdentifier) {
                return createCell(reusableCellIdentifier);
            }
        }));

        _grid.setDataSource(_dsh);
        // Data is loaded once, at construction.
        reloadData();
    }

    private CPGridViewItemCellBase createCell(String identifier) {
        EMMainLevelSettingsCell cell = new EMMainLevelSettingsCell(getSizingGuide());
        return cell;
    }

    public String getSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }

    void reloadData()
    {
        ArrayList result = new ArrayList();

        ArrayList<String> paths = new ArrayList<String>();
        // The app info appends its level-1 paths to this list.
        EMApplication.getAppInfo().addLevel1MainNavigationPaths(paths);

        for (int i = 0; i < paths.size(); i++)
        {
            String path = paths.get(i);
            // The default root item is left out, so it cannot be hidden from this screen.
            if (!CPStringUtility.areStringsEqual(path, EMApplication.getAppInfo().getDefaultRootNavigationItemPath()))
                result.add(EMApplicationInfo.resolveNavigationItem(path));
        }
        _dsh.setData(result);

        // The helper's cached data is invalidated before the grid refreshes, so the new list is
        // used.
        _dsh.invalidateData();
        _grid.updateData(true);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // The label takes the height of its sizing guide and the grid fills the rest, e.g. height
        // 800 with a 100-high label leaves 700.
        int labelHeight =_labelCell.getSizingGuide().getHeight();

        measureView(_labelCell, 0, 0, width, labelHeight);
        measureView(_grid, 0, labelHeight, width, height - labelHeight);
    }

    @Override
    public void cellClicked(CPGridViewCellBase base)
    {
        EMMainLevelSettingsCell cell = (EMMainLevelSettingsCell) base;
        // The cell's data is the navigation item that reloadData resolved for it.
        EMPrimaryNavigationItem navigationItem = (EMPrimaryNavigationItem)cell.getData();

        // Stored state decides the toggle, not the switch, so a click from the row or from the
        // switch flips visibility once and the switch is set to match.
        if(EMUserFileManager.getUserFile().getUserState().isMainLevelVisible(navigationItem.getNavigationPath()))
        {
            cell.setMainLevelVisibility(false);
            EMUserFileManager.getUserFile().getUserState().hideMainLevelTab(navigationItem.getNavigationPath());
        }
        else
        {
            cell.setMainLevelVisibility(true);
            EMUserFileManager.getUserFile().getUserState().showMainLevelTab(navigationItem.getNavigationPath());
        }
    }

    @Override
    public void cellDataSet(CPGridViewCellBase base)
    {
        EMMainLevelSettingsCell cell = (EMMainLevelSettingsCell) base;
        EMPrimaryNavigationItem navigationItem = (EMPrimaryNavigationItem)cell.getData();

        cell.getTextLabel().setText(navigationItem.getPrimaryTitle());
        cell.setIcon(navigationItem.getIcon());
        cell.setMainLevelVisibility(EMUserFileManager.getUserFile().getUserState().isMainLevelVisible(navigationItem.getNavigationPath()));
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        // No overflow items are offered for these rows.
        return null;
    }
}

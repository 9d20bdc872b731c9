/*
 * Abstract settings screen built around one grid whose rows are cells that the subclass supplies
 * through loadData. The grid has no header and takes its row height from the resolved item guide.
 * Its single-column data source helper treats each data entry as a cell. reloadData pushes a fresh
 * list into the helper and refreshes the grid, and layout gives the grid the whole view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMSettingsViewBase extends EMPrimaryNavigationViewBase
{
    protected CPGridView _grid = new CPGridView();
    protected CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    public EMSettingsViewBase(EMPrimaryNavigationViewItem parent)
    {
        super(parent);

        // turn off the header and size rows from the item guide
        _grid.headerHeight = 0;
        _grid.rowHeight = ThemeManager.theme().resolveItemGuide(this.getSizingGuide()).getHeight();
        this.addView(_grid);

        CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition();
        colDef.setDataIsListOfCells(true);

        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(colDef);
        // loadData runs inside this constructor, before a subclass's own field initializers and
        // constructor body, so an override must not depend on them. The helper must already exist
        // at this point.
        this.reloadData();

        _grid.setDataSource(_dsh);
    }

    @Override
    public void sizeChanged(int _width, int _height)
    {
        super.sizeChanged(_width, _height);

        this.layoutContent(0, 0, _width, _height);
    }

    public void layoutContent(int left, int top, int _width, int _height)
    {
        this.measureView(_grid, left, top, _width, _height);
    }

    public void reloadData()
    {
        ArrayList inline = this.loadData();

        _dsh.setData(inline);
        _dsh.invalidateData();
        _grid.updateData(true);
    }

    public String getSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }

    @Override
    public int getCalculatedHeight()
    {
        return ThemeManager.theme().getMediumDialogHeight();
    }

    @Override
    public int getCalculatedWidth()
    {
        return ThemeManager.theme().getMediumDialogWidth();
    }

    protected CPGridViewItemSectionHeaderCell createHeaderCell(String colId, String title)
    {
        CPGridViewItemSectionHeaderCell headerCell = new CPGridViewItemSectionHeaderCell(this.getSizingGuide(), colId, false);
        headerCell.getTextLabel().setText(title);

        return headerCell;
    }

    @Override
    protected void viewInsetsChanged()
    {
        super.viewInsetsChanged();

        // The grid takes the view's bottom inset and is refreshed so the new inset applies.
        _grid.gridBottomInset = this.getBottomInset();
        _grid.updateData(true);
    }

    @Override
    public void unload()
    {
        _grid.unload();
        super.unload();
    }

    @Override
    protected boolean getSupportsInsets()
    {
        return true;
    }

    protected abstract ArrayList loadData();
}

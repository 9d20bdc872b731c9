/*
 * Modal content for choosing a visualization: a header label above a grid of picker tiles. The
 * constructor takes the picker items, drops those whose identifier the editor delegate reports as
 * disabled, and hands the rest to a data source helper bound to the grid. As the grid's cell setup
 * delegate, this view styles each tile's border in cellDataSet by comparing the tile's type with
 * _selectedType. cellClicked stores the chosen type and closes the top popup. Callers read the
 * result through getSelectionType, which stays null until a type is set or an implemented tile is
 * clicked.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPEditorVizPickerView extends CPViewBase implements CPGridViewCellSetupDelegate
{
    CPModalHeaderLabel _headerLabel;
    CPGridView _grid;

    RPEditorVisualizationPickerDSH _dsh;

    /**
     * Read only while a cell's data is bound. Cells bound before it is set keep the unselected
     * border until they are bound again.
     */
    VisualizationType _selectedType;

    public RPEditorVizPickerView(boolean canSwitchFieldList, WidgetEditorDelegate widgetEditorDelegate)
    {
        super();

        String headerString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeVisualization);

        _headerLabel = new CPModalHeaderLabel("headerLabel", headerString, NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeVisualizationDescription));
        _headerLabel.setShowSeparator(true);
        _headerLabel.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        addView(_headerLabel);

        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = 0;
        _grid.sectionHeaderUsesColumnSpacing = true;
        _grid.sectionHeaderHeight = ThemeManager.theme().getSmallHitSize();
        // Row and column spacing share one padding value. sizeChanged later subtracts
        // columnSpacing from the side padding.
        _grid.rowSpacing = _grid.columnSpacing = ThemeManager.theme().getPadding10();
        addView(_grid);

        final CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(this, 
                                                                                 new CreateNewCellBlock()
                                                                                 {
                                                                                    @Override
                                                                                    public CPGridViewCellBase invoke(String identifier)
                                                                                    {
                                                                                        return createCell(identifier);
                                                                                    }
                                                                                 });

        // Each row is the extra-large hit size plus one 10-padding tall.
        int rowHeight = ThemeManager.theme().getExtraLargeHitSize() + ThemeManager.theme().getPadding10();

        _dsh = new RPEditorVisualizationPickerDSH(colDef, rowHeight, 1.0, -1);

        _dsh.setData(filterVisualizationTypes(VisualizationHelper.getVisualizationPickerItems(canSwitchFieldList), widgetEditorDelegate));

        _grid.setDataSource(_dsh);
    }

    /**
     * Keeps source order and drops items whose unique identifier the delegate reports as disabled.
     * An empty source yields an empty list, and the delegate must be non-null.
     */
    private static ArrayList filterVisualizationTypes(ArrayList source, WidgetEditorDelegate widgetEditorDelegate)
    {
        ArrayList filteredItems = new ArrayList();

        int count = source.size();
        for (int i = 0; i < count; i++)
        {
            RPVisualizationPickerItem item = (RPVisualizationPickerItem)source.get(i);

            String visualizationId = VisualizationHelper.uniqueIdentifier(item.vizType);

            if (widgetEditorDelegate.isVisualizationTypeEnabled(visualizationId))
            {
                filteredItems.add(item);
            }
        }

        return filteredItems;
    }

    public VisualizationType setSelectionType(VisualizationType selectedType)
    {
        _selectedType = selectedType;

        return selectedType;
    }

    public VisualizationType getSelectionType()
    {
        return _selectedType;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int padding = ThemeManager.theme().getDisplayAreaPadding();

        _headerLabel.setCustomPadding(padding);
        _headerLabel.calculateSizeToFit();

        int yOffset = ThemeManager.theme().getPadding10();

        // The header sits one 10-padding below the top, and the grid fills all the height left
        // beneath it.
        int headerHeight = _headerLabel.getCalculatedHeight();

        measureView(_headerLabel, 0, yOffset, width, headerHeight);
        yOffset += headerHeight;

        // The side inset is reduced by columnSpacing. With display padding 20 and spacing 10, the
        // grid starts at x=10 and is width-20 wide.
        padding -= _grid.columnSpacing;
        measureView(_grid, padding, yOffset, width - (padding * 2), height - yOffset);
    }

    private CPGridViewItemCellBase createCell(String identifier)
    {
        return new RPEditorVizPickerCell(CPTheme.itemGuideStyleMedium, identifier);
    }

    public void cellClicked(CPGridViewCellBase cell)
    {
        RPVisualizationPickerItem item = (RPVisualizationPickerItem)cell.getData();

        // Clicks on items that are not implemented are ignored: the selection stays and the popup
        // remains open.
        if (item.isImplemented)
        {
            setSelectionType(item.vizType);

            CPPopupManager.closeTopMostPopup(true);
        }
    }

    public void cellDataSet(CPGridViewCellBase cell)
    {
        RPEditorVizPickerCell visPickerCell = (RPEditorVizPickerCell)cell;

        RPVisualizationPickerItem item = (RPVisualizationPickerItem)visPickerCell.getData();

        // Selected tiles get the thicker accent-colored border and all others the thinner
        // foreground-colored one. This is reapplied every time a cell's data is set.
        visPickerCell.setSelected(getSelectionType() == item.vizType, false);

        if (getSelectionType() == item.vizType)
        {
            visPickerCell._selectionView.setBorderWidth(ThemeManager.theme().getBorderWidth2());
            visPickerCell._selectionView.setBorderColor(ThemeManager.theme().getAccentColor().getNative());
        }
        else
        {
            visPickerCell._selectionView.setBorderWidth(ThemeManager.theme().getBorderWidth1());
            visPickerCell._selectionView.setBorderColor(ThemeManager.theme().getForegroundColor().getNative());
        }
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // No tile supplies overflow items.
        return null;
    }
}

/*
 * A tooltip body that lists legend items in a single grid under a caption header row. Its width is
 * fixed by the caller, and its height is computed once in the constructor from the row count. The
 * column definition pulls item cells from createCell and the header from createHeader. Each cell
 * is styled with the theme's tooltip foreground color.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPLegendTooltip extends CPViewBase{

    private int _preferredWidth;
    private String _caption;
    private CPGridView grid;
    private int _preferredHeight;

    public CPLegendTooltip(String contextId, String text, ArrayList items, int width)   {
        super(contextId);

        _preferredWidth = width;
        _caption = text;

        grid = new CPGridView(getContextId());

        CPGridViewColumnDefinition cd = new CPGridViewColumnDefinition(getContextId(), null, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String reuseIdentifier) {
                return createCell(reuseIdentifier);
            }
        });

        cd.createHeaderBlock = new CreateCellBlock() {
            @Override
            public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath cellPath)
            {
                return createHeader(gridView, cellPath);
            }
        };



        CPGridViewSingleFieldMultiColumnDataSourceHelper dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(cd);

        grid.rowSeparatorHeight = 0;
        grid.rowHeight = NativeUIUtility.utility().densify(30);
        grid.headerHeight = NativeUIUtility.utility().densify(30);

        grid.setDataSource(dsh);


        dsh.setData(items);
        // The count is read back from the grid's data source after setData, not from the items
        // argument.
        int itemsCount = grid.getDataSource().getData().size();
        // Rows plus header, capped at twice the theme's max tooltip height. For example, at 30dp =
        // 60px with 4 items: 60 * 4 + 60 = 300.
        _preferredHeight = Math.min(grid.rowHeight * itemsCount + grid.headerHeight, getCurrentTheme().getMaxTooltipHeight() * 2);
        addView(grid);

    }

    private CPGridViewCellBase createCell(final String reuseIdentifier)   {
        CPLegendItemView cell = new CPLegendItemView(getContextId(), reuseIdentifier);

        cell.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        cell.setColor(getCurrentTheme().getTooltipColor().getForeground());
        // Cells are disabled but keep normal opacity, so they are drawn like enabled items.
        cell.setIgnoreDisabledOpacity(true);
        cell.disable();

        return cell;
    }

    private CPGridViewCellBase createHeader(final CPGridView gridView, final CPCellPath path)
    {
        // A dequeued header is returned as is. Only a newly created one gets the caption and
        // styling, so later changes to _caption do not reach it.
        CPGridViewItemCell headerCell = ((CPGridViewItemCell) (gridView.dequeueReusableCellWithIdentifier("headerCell")));

        if (headerCell == null)
        {
            headerCell = new CPGridViewItemCell(getContextId(), CPTheme.itemGuideStyleMedium, "headerCell");

            headerCell.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
            headerCell.getTextLabel().setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getMediumFont());
            headerCell.getTextLabel().setText(this._caption);
            headerCell.setColor(getCurrentTheme().getTooltipColor().getForeground());
            headerCell.setCornerRadius(0);

            headerCell.setIgnoreDisabledOpacity(true);

            headerCell.disable();
        }

        return headerCell;
    }

    /**
     * Both sizes come from the constructor values rather than from measuring the grid.
     */
    @Override
    public int getCalculatedWidth() {
        return _preferredWidth;
    }

    public int getCalculatedHeight()   {
        return _preferredHeight;
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        // The grid fills whatever size the tooltip is given.
        measureView(grid, 0, 0, newWidth, newHeight);
    }
}

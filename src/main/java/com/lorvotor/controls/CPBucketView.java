/*
 * Shows a horizontally scrolling strip of fixed-width cells, pairing a grid view with a separate
 * bucket scrollbar placed below it. Data goes through setData into a single-row, single-field data
 * source helper that the grid reads. Each grid scroll calls scrollChanged, which updates the
 * scrollbar and runs layout again if the bar's hidden state flips. Dragging the scrollbar thumb
 * calls horizontalThumbMoved, which scrolls the grid. As a drop delegate it accepts every drop and
 * drives horizontal auto-scroll of the grid while a drag hovers over it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPBucketView extends CPViewBase implements CPDroppableViewDelegate
{
    /**
     * Scrollbar drawn under the grid; its thumbMoved callback scrolls the grid, and whether it is
     * hidden decides the vertical padding used in sizeChanged.
     */
    CPBucketViewScrollbar _horizontalScrollBarView;
    CPGridView _gridView;
    /**
     * Width object shared with the column definition; sizeChanged rewrites its value, so the
     * column width follows the view width without registering the column again.
     */
    CPColumnWidth _colWidth;

    /**
     * Helper set as the grid's data source; setData and animateSectionAdded replace its data
     * before asking the grid to update.
     */
    CPGridViewSingleRowSingleFieldDataSourceHelper _dsh;

    public CPGridViewCellBase getCellAtPath(CPCellPath cellPath)
    {
        return _gridView.cellAtPath(cellPath);
    }

    public boolean getAlwaysBounceHorizontal()
    {
        return _gridView.getAlwaysBounceHorizontal();
    }
    /**
     * Forwards to the grid and returns the argument it was given, not a value read back from the
     * grid.
     */
    public boolean setAlwaysBounceHorizontal(boolean value)
    {
        _gridView.setAlwaysBounceHorizontal(value);
        return value;
    }

    /**
     * After the grid reloads, a size change is triggered so the scrollbar and layout reflect the
     * new content width.
     */
    public void setData(ArrayList data)
    {
        _dsh.setData(data);
        _gridView.updateData(true);
        triggerSizeChanged();
    }

    /**
     * Reloads from the helper's current data without a layout pass.
     */
    public void refreshData()
    {
        _gridView.updateData(true);
    }

    /**
     * The data must already contain the new section, because the helper receives it before the
     * grid inserts the cell at row 0, column 0 of that section; completionBlock runs through the
     * animator.
     */
    public void animateSectionAdded(ArrayList data, int section, final ExecutionBlock completionBlock)
    {
        _dsh.setData(data);

        CPBucketAddCellAnimator animator = new CPBucketAddCellAnimator(true);
        animator.completionBlock = completionBlock;

        _gridView.insertCell(new CPCellPath(0, 0, section), animator);
    }

    public CPBucketView(CPGridViewColumnDefinition columnDefinition)
    {

        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        this.setClipToBounds(false);

        this._horizontalScrollBarView = new CPBucketViewScrollbar();
        this._horizontalScrollBarView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        this._horizontalScrollBarView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        // The scrollbar passes boxed values that are cast here, so it must send a Boolean and an
        // Integer or the casts throw ClassCastException.
        this._horizontalScrollBarView.thumbMoved = new DoubleObjectBlock()
        {
            public void invoke(Object immediate, Object amount)
            {
                horizontalThumbMoved((Boolean)immediate, (Integer)amount);
            }
        }
        ;
        this.addView(this._horizontalScrollBarView);

        this._gridView = new CPGridView();
        this._gridView.headerHeight = 0;
        // The grid's own scrollbars are hidden and only horizontal bouncing is on, because the
        // bucket scrollbar below takes over horizontal scrolling.
        this._gridView.setScrollBarVisiblitity(false, false);
        this._gridView.setAlwaysBounceHorizontal(true);
        this._gridView.rowSeparatorHeight = 0;
        this._gridView.setAlwaysBounceVertical(false);
        this._gridView.setClipToBounds(false);
        // Every grid scroll resyncs the external scrollbar.
        this._gridView.registerScrollChanged(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                scrollChanged();
            }
        }
        );
        this.addView(this._gridView);

        this._gridView.neverUseSideSpacing = true;

        // Width 1 until sizeChanged sets it from the view width.
        this._colWidth = CPColumnWidth.createWithFixedWidth(1);
        columnDefinition.setWidth(this._colWidth);

        this._dsh = new CPGridViewSingleRowSingleFieldDataSourceHelper(columnDefinition);

        this._gridView.setDataSource(this._dsh);

    }

    /**
     * An immediate move jumps straight to the new horizontal offset; otherwise the grid animates
     * there over the theme's animation duration. The vertical offset is kept in both cases.
     */
    private void horizontalThumbMoved(boolean immediate, int amount)
    {
        if (immediate)
        {
            this._gridView.scrollTo(amount, this._gridView.getContentOffsetY());
        }
        else
        {
            this._gridView.scrollTo(amount, this._gridView.getContentOffsetY(), ThemeManager.theme().getAnimationDuration(), null);
        }

    }

    /**
     * Only a change in the hidden state triggers a new size pass, because sizeChanged sizes the
     * scrollbar slot by that state. sizeChanged calls this method again, and the chain stops once
     * the state stays the same.
     */
    private void scrollChanged()
    {
        boolean old = this._horizontalScrollBarView.getIsHidden();

        this._horizontalScrollBarView.updateScrollBar(this._gridView.getContentOffsetX(), this._gridView.getCurrentWidth(), this._gridView.getContentWidth(), false);

        if (old != this._horizontalScrollBarView.getIsHidden())
        {
            this.triggerSizeChanged();
        }
    }

    /**
     * Returns the grid's x position, which sizeChanged sets to the display-area padding.
     */
    public int getInsetPadding()
    {
        return this._gridView.getCurrentX();
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int bottomInset = this.getBottomInset();
        int gridViewHeight = height - bottomInset;

        // the width of the "cell" depends on the width of the view, but we really don't want it any larger
        // than a certain amount; so cap the width to that value
        int offsetSpacing = ThemeManager.theme().getDisplayAreaPadding();
        this._gridView.columnSpacing = offsetSpacing;
        // Example: width 300 and padding 16 give min(284, densify(310)), so the column is 284 wide
        // whenever densify(310) is at least 284.
        this._colWidth.value = Math.min(width - offsetSpacing, NativeUIUtility.utility().densify(310));

        int scrollBarHeight;
        int scrollBarVertPadding;
        // Touch input gets a bar 2 density units thick. Pointer input gets a bar half the padding
        // tall. On touch with a bottom inset, half the padding is given back to the grid height.
        if (PlatformInfo.getIsPrimaryInputTouch())
        {
            scrollBarHeight = NativeUIUtility.utility().densify(2);
            scrollBarVertPadding = ThemeManager.theme().getPadding10();
            if (bottomInset > 0)
            {
                gridViewHeight = gridViewHeight + scrollBarVertPadding / 2;
            }
        }
        else
        {
            scrollBarVertPadding = ThemeManager.theme().getPadding20();
            scrollBarHeight = scrollBarVertPadding / 2;
        }

        // A hidden scrollbar with no bottom inset shrinks the slot below the grid to the normal
        // display padding.
        if (this._horizontalScrollBarView.getIsHidden() && bottomInset == 0)
        {
            scrollBarVertPadding = offsetSpacing;
        }

        int gridViewOffsetY = 0;

        // adjust grid view size
        int gridHeight = gridViewHeight - gridViewOffsetY - scrollBarVertPadding;

        // The grid has one row, so that row takes the whole grid height.
        this._gridView.rowHeight = gridHeight;
        
        // The grid is inset by the padding on both sides.
        int gridViewWidth = width - 2*offsetSpacing;

        this.measureView(this._gridView, offsetSpacing, gridViewOffsetY, gridViewWidth, gridHeight);
        this.measureView(this._horizontalScrollBarView, offsetSpacing, gridViewOffsetY + gridHeight + (scrollBarVertPadding / 2 - scrollBarHeight / 2), gridViewWidth, scrollBarHeight);

        this.scrollChanged();
    }

    @Override
    protected void viewInsetsChanged()
    {
        // Insets feed getBottomInset in sizeChanged, so layout must run again.
        super.viewInsetsChanged();

        this.triggerSizeChanged();
    }

    @Override
    protected boolean getSupportsInsets()
    {
        return true;
    }

    public void unload()
    {
        super.unload();

        this._gridView.unload();
    }

    public boolean acceptsDropObject(String id, Object value)
    {
        return true;
    }

    public boolean preferSmallModeDroppableContent(String id)
    {
        return false;
    }

    public CPViewBase resolveDropViewClippingContainer()
    {
        return null;
    }

    public CPViewBase resolveDroppableRelativeView()
    {
        return this;
    }

    /**
     * Stops any auto-scroll started while dragging; always reports false.
     */
    public boolean dropOperationFinished(boolean succeeded, String id, Object value)
    {
        this._gridView.stopAutoScroll();

        return false;
    }

    /**
     * The drag point is converted into grid coordinates before the grid checks whether to
     * auto-scroll horizontally.
     */
    public void dragIsOverView(CPViewBase view, CPViewBase relativeTo, int x, int y)
    {
        CPPoint hit = this.translatePoint(new CPPoint(x, y), this._gridView);

        this._gridView.checkForHorizontalAutoScroll((int)hit.x);
    }

    public void dragHasLeftView(CPViewBase view)
    {
        // Stops auto-scrolling once the drag leaves, so the grid does not keep moving.
        this._gridView.stopAutoScroll();
    }

    public CPGridView getGrid()
    {
        return this._gridView;
    }
}

/*
 * Scroll view that lays out delegate-supplied items either as a vertically scrolling single column
 * or, when restricted layout is on, as horizontally paged columns. All layout happens in
 * sizeChanged, which onScrollChanged retriggers on every scroll. Each pass computes the visible
 * range and gets views for only those items from a recycling utility. Views that have left the
 * view are recycled. In paged mode a horizontal scroll interceptor snaps the final offset to a
 * column boundary. pageChanged runs the page-changed block when the page or page count changes.
 * _ignoreLayout suppresses re-entrant layout while layout itself scrolls or resizes the content.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPWrappingListView extends CPScrollView
{
    public CPWrappingListView(String contextId, CPWrappingListViewDataDelegate dsh)
    {
        super(contextId);

        _dsh = dsh;

        // Defaults: theme padding between items, a densified minimum width of 425 and the theme's
        // medium hit size as minimum height.
        setItemSpacing(getCurrentTheme().getPadding10());
        setMinItemWidth(NativeUIUtility.utility().densify(425));
        setMinItemHeight(getCurrentTheme().getMediumHitSize());

        // -1 marks vertical (non-paged) mode, in which handleFinishedScrolling leaves the scroll
        // target unchanged.
        _currentPage = -1;
        setPinchGestureEnabled(false);
        
        _panel = new CPViewBase(contextId);
        _panel.setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
        addView(_panel);

        // The value passed in is the proposed final offset, so its difference from the current
        // offset acts as a signed velocity, positive when moving toward later pages.
        setInterceptHorizontalScroll(new UpdateValueBlock()
        {
            public double invoke(double currentValue)
            {
                // The fling's direction is the way it carries the offset.
                return handleFinishedScrolling(currentValue, currentValue - getContentOffsetX());
            }
        });

        // Views are created and cleaned up through the data delegate, keyed by the ids the utility
        // passes in.
        _recycleUtil = new CPRecycleViewUtility(contextId, new ViewForIdBlock()
        {
            public CPViewBase invoke(String viewId)
            {
                return createItemView(viewId);
            }
        }, new StringViewBlock()
        {
            public void invoke(String id, CPViewBase view)
            {
                cleanupItemView(id, view);
            }
        });
    }

    private CPViewBase createItemView(String viewId)
    {
        return _dsh.createItemView(viewId);
    }

    private void cleanupItemView(String viewId, CPViewBase view)
    {
        _dsh.cleanupItemView(viewId,view);
    }

    public int setItemSpacing(int value)
    {
        _itemSpacing = value;
        
        return value;
    }
    public int getItemSpacing()
    {
        return _itemSpacing;
    }

    public int setMinItemHeight(int value)
    {
        _minItemHeight = value;
        return value;
    }
    public int getMinItemHeight()
    {
        return _minItemHeight;
    }

    public int setMinItemWidth(int value)
    {
        _minItemWidth = value;
        return value;
    }
    public int getMinItemWidth()
    {
        return _minItemWidth;
    }

    public boolean setLayoutInRestrictedState(boolean value)
    {
        _layoutInRestrictedState = value;
        
        return value;
    }
    public boolean getLayoutInRestrictedState()
    {
        return _layoutInRestrictedState;
    }

    protected int getDataCount()
    {
        return _dsh.resolveDataCount();
    }

    protected Object resolveDataItemForIndex(int index)
    {
        return _dsh.resolveItemDataForIndex(index);
    }

    public int getNumberOfPages()
    {
        return _numberOfPages;
    }

    public int getCurrentPage()
    {
        return _currentPage;
    }

    /**
     * Page offset is page times the column width, capped at the largest scroll offset. Example:
     * columns 400 wide, content 2000, view 800 gives a cap of 1200, so page 4 maps to 1200 rather
     * than 1600.
     */
    private int resolveLocationForPage(int page)
    {
        int result = 0;
        int maxNonPaddedVisibleArea = getContentWidth() - getCurrentWidth();
        result = Math.min(_currentTotalWidthPerItem * page, maxNonPaddedVisibleArea);
        return result;
    }

    public void scrollToPage(int page)
    {
        animateScrollTo(this.resolveLocationForPage(page), 0);
    }

    /**
     * Snaps a proposed final offset to a page boundary. If the offset rounds to a different page,
     * that page is used. If it rounds back to the current page with nonzero velocity, the page
     * moves one step in the velocity's direction, staying within 0 to _numberOfPages-1. So a short
     * fling still advances a page.
     */
    private double handleFinishedScrolling(double currentValue, double velocity)
    {
        double result = currentValue;

        if (_currentPage != -1)
        {
            int currentPage = this.resolvePageForScrollPos((int)currentValue);
            if (_currentPage == currentPage)
            {
                if (velocity != 0d)
                {
                    // We're staying on the same page, but we had some momentum
                    if (velocity > 0d)
                    {
                        if (currentPage < _numberOfPages - 1)
                        {
                            currentPage = currentPage + 1;
                        }
                    }
                    else
                    {
                        if (currentPage > 0)
                        {
                            currentPage = currentPage - 1;
                        }
                    }
                }
            }
            result = this.resolveLocationForPage(currentPage);
        }

        return result;
    }

    public ExecutionBlock setPageChangedBlock(ExecutionBlock value)
    {   
        _pageChangedBlock = value;
        
        return value;
    }
    public ExecutionBlock getPageChangedBlock()
    {
        return _pageChangedBlock;
    }

    /**
     * Fires the block when the page changes and also when only the page count has changed. The
     * page count is recorded first, so each count change fires only once.
     */
    private void pageChanged(int page)
    {
        if (_currentPage != page || _lastCheckForNumberOfPages != _numberOfPages)
        {
            _lastCheckForNumberOfPages = _numberOfPages;
            _currentPage = page;

            if (this.getPageChangedBlock() != null)
            {
                this.getPageChangedBlock().invoke();
            }
        }
    }

    /**
     * The exact maximum offset always maps to the last page. Otherwise the offset is rounded to
     * the nearest column. Example: offset 650 with 400-wide columns gives 1.625, floor 1,
     * remainder 0.625 ≥ 0.5, so page 2.
     */
    private int resolvePageForScrollPos(int offsetX)
    {
        int result;
        if (offsetX == (this.getContentWidth() - this.getCurrentWidth()))
        {
            result = _numberOfPages - 1;
        }
        else
        {
            double pageRaw = offsetX / (double)_currentTotalWidthPerItem;
            int page = (int)Math.floor(pageRaw);
            double remainder = pageRaw - page;

            if (remainder >= 0.5)
            {
                page++;
            }
            result = page;
        }
        return result;
    }

    @Override public void sizeChanged(int currentWidth, int currentHeight)
    {
        super.sizeChanged(currentWidth, currentHeight);

        // Set while this method sets the content size, so the nested size change it triggers only
        // reaches the superclass.
        if (_ignoreLayout)
        {
            return;
        }

        final int logicalWidth = currentWidth;
        final int logicalHeight = currentHeight;

        int itemCount = this.getDataCount();
        // With no items every visible view is recycled and layout stops, leaving content size as
        // it was.
        if (itemCount <= 0)
        {
            ArrayList staleIds = _recycleUtil.resolveListOfVisibleItemIds();
            for (int i = 0; i < staleIds.size(); i++)
            {
                _recycleUtil.recycleView((String) staleIds.get(i));
            }
            return;
        }

        final int padding = this.getItemSpacing();
        final boolean splitPages = this.getLayoutInRestrictedState();
        int minItemHeight = this.getMinItemHeight();
        int minItemWidth = this.getMinItemWidth();

        // Each item slot includes one spacing; the extra padding in the content height is the
        // trailing gap after the last row.
        int totalHeightPerItem = minItemHeight + padding;
        int totalWidthPerItem = minItemWidth + padding;
        int totalContentHeight = (totalHeightPerItem * itemCount) + padding;
        int totalContentWidth = 0;
        int startIndex = 0;
        int maxIndex = 0;
        int itemsPerColumn = 0;

        _numberOfPages = 1;

        boolean horizontalPaging;

        // Paged mode: fit as many rows as the height allows, then lay columns of that many items
        // left to right.
        if (splitPages)
        {
            // Rows that fit the height. Example: height 500, padding 10, slot 110 gives 490/110 =
            // 4.45, floored to 4.
            double itemsPerColRaw = (double)(logicalHeight - padding) / (double)(totalHeightPerItem);
            int itemsPerRow = (int) Math.floor(itemsPerColRaw);
            // If every item fits, one column holds them all: itemsPerColumn becomes itemCount.
            if (itemsPerRow >= itemCount)
            {
                itemsPerRow = itemCount - 1;
            }
            else
            {
                if (itemsPerRow > 0)
                {
                    double ceilPerRow = Math.ceil(itemsPerColRaw);
                    // Continuing the example: remainder 0.45 × 110 = 50 spare pixels, 12 per row,
                    // so rows grow to 122. itemsPerRow drops to 3, and itemsPerColumn to 4, which
                    // fits in 4 × 122 + 10 = 498.
                    if (itemsPerRow != ceilPerRow)
                    {
                        // the rows don't divide evenly
                        // any excess pixels should be added to the height of the rows
                        double rowsRemainder = itemsPerColRaw - itemsPerRow;
                        double excess = totalHeightPerItem * rowsRemainder;
                        double excessPerRow = excess / (double)itemsPerRow;
                        minItemHeight += (int)excessPerRow;

                        totalHeightPerItem = minItemHeight + padding;

                        itemsPerRow--;
                    }
                }
            }

            // Paged mode never scrolls vertically, so any vertical offset is cleared with layout
            // suppressed.
            if (this.getContentOffsetY() != 0)
            {
                this.resetScrollPosition();
            }

            itemsPerColumn = itemsPerRow + 1;
            int availableWidth = logicalWidth - padding;

            // Column count is rounded and at least 1, then columns are widened to fill the width
            // exactly. Example: width 1300 leaves 1290; 1290/435 = 2.97 gives 3 columns, each 430
            // wide with 420-wide items.
            double widthPerItemRaw = (double)availableWidth / (double)totalWidthPerItem;
            int columnsPerPage = Math.max(1, (int) Math.round(widthPerItemRaw));

            totalWidthPerItem = availableWidth / columnsPerPage;
            minItemWidth = totalWidthPerItem - padding;

            int xOffset = this.getContentOffsetX();
            // Despite its name, pageCount is the number of columns, e.g. 10 items at 4 per column
            // gives 3. The start and finish columns are the ones under the left and right edges of
            // the view.
            int pageCount = (int) Math.ceil((double)itemCount / (double)itemsPerColumn);
            double dbl_totalWidthPerItem = totalWidthPerItem;
            double pageStartDouble = xOffset / dbl_totalWidthPerItem;
            int pageStartCol = (int) Math.floor(pageStartDouble);
            int relevantWidth = xOffset + logicalWidth;
            double pageFinishDouble = relevantWidth / dbl_totalWidthPerItem;
            int pageFinishCol = (int) Math.floor(pageFinishDouble);

            if (pageStartCol < 0)
            {
                pageStartCol = 0;
            }
            if (pageFinishCol >= pageCount)
            {
                pageFinishCol = pageCount - 1;
            }

            startIndex = pageStartCol;
            maxIndex = pageFinishCol;

            _currentTotalWidthPerItem = totalWidthPerItem;
            // Each page step shifts one column, so the last page is where the final columnsPerPage
            // columns fill the view. Example: 5 columns with 3 per page gives 3 pages.
            _numberOfPages = Math.max(1, pageCount - (columnsPerPage - 1));
            this.pageChanged(resolvePageForScrollPos(this.getContentOffsetX()));

            horizontalPaging = true;

            totalContentWidth = (totalWidthPerItem * pageCount) + padding;
            // Content height equals the view height, leaving no vertical scroll range.
            totalContentHeight = logicalHeight;
        }
        else
        {
            horizontalPaging = false;

            // Vertical mode puts one item per row, so the visible rows are directly the visible
            // item indexes, clamped to the data.
            int yOffset = this.getContentOffsetY();
            double dbl_totalHeightPerItem = totalHeightPerItem;
            double rowStartDouble = yOffset / dbl_totalHeightPerItem;
            int rowStart = (int)Math.floor(rowStartDouble);
            int relevantHeight = yOffset + logicalHeight;
            double rowFinishDouble = relevantHeight / dbl_totalHeightPerItem;
            int rowFinish = (int) Math.floor(rowFinishDouble);

            totalContentWidth = logicalWidth;

            if (rowStart < 0)
            {
                rowStart = 0;
            }
            if (rowFinish >= itemCount)
            {
                rowFinish = itemCount - 1;
            }

            startIndex = rowStart;
            maxIndex = rowFinish;

            // Clears page tracking, which fires the page-changed block once when leaving paged
            // mode.
            this.pageChanged(-1);
        }

        // Check for items leaving/entering view
        ArrayList idList = _recycleUtil.resolveListOfVisibleItemIds();

        if (horizontalPaging)
        {
            this.setAlwaysBounceVertical(false);
            this.setAlwaysBounceHorizontal(true);
            this.shouldDecelerateFast(true);
            for (int i = startIndex; i <= maxIndex; i++)
            {
                // Column i starts at i × column width and holds items i × itemsPerColumn onward,
                // stacked in rows.
                int colX = totalWidthPerItem * i;
                int firstItemIndex = i * itemsPerColumn;
                int lastItemIndex = firstItemIndex + (itemsPerColumn - 1);
                if (lastItemIndex >= itemCount)
                {
                    lastItemIndex = itemCount - 1;
                }

                int rowY = 0;

                for (int j = firstItemIndex; j <= lastItemIndex; j++)
                {
                    Object itemData = this.resolveDataItemForIndex(j);

                    CPViewBase item = resolveViewForLayout(itemData, idList);

                    if (item != null)
                    {
                        this._panel.measureView(item, colX + padding, rowY + padding, minItemWidth, minItemHeight, 1d);
                    }
                    rowY = rowY + totalHeightPerItem;
                }
            }
        }
        else
        {
            this.setAlwaysBounceVertical(!splitPages);
            this.setAlwaysBounceHorizontal(false);
            this.shouldDecelerateFast(false);
            final int min = startIndex;
            final int max = maxIndex;
            // Vertical items span the full width minus padding on both sides.
            int maxItemMinWidth = logicalWidth - (2 * padding);
            for (int i = min; i <= max; i++)
            {
                int rowY = totalHeightPerItem * i;
                Object obj = this.resolveDataItemForIndex(i);
                CPViewBase item = resolveViewForLayout(obj, idList);
                if (item != null)
                {
                    this._panel.measureView(item, padding, rowY + padding, maxItemMinWidth, minItemHeight, 1d);
                }
            }
        }

        for (int i = 0; i < idList.size(); i++)
        {
            String itemId = (String) idList.get(i);
            _recycleUtil.recycleView(itemId);
        }

        this._ignoreLayout = true;
        // Content is never smaller than the view itself.
        this.setContentSize(StrictMath.max(currentWidth, totalContentWidth), StrictMath.max(currentHeight, totalContentHeight));
        this._ignoreLayout = false;
    }

    /**
     * An item whose unique id is null gets no view and is not removed from idList. The utility
     * returns a view for the id and recycling key, and the callback hands it to the delegate to
     * bind the item's data.
     */
    private CPViewBase resolveViewForLayout(final Object itemData, ArrayList idList)
    {
        CPViewBase resultItem = null;
        String itemId = _dsh.resolveUniqueIdForItemData(itemData);
        if (itemId != null)
        {
            String recyclingKey = this._dsh.resolveRecyclingIdForItemData(itemData);
            CPViewBase item = _recycleUtil.getViewForItemId(itemId, recyclingKey, _panel, new CPViewBaseBlock()
            {
                public void invoke(CPViewBase v)
                {
                    hookupItem(itemData, v);
                }
            });
            resultItem = item;

            // Removing the id keeps this still-visible view out of the recycle loop in
            // sizeChanged.
            idList.remove(itemId);
        }

        return resultItem;
    }

    private void hookupItem(Object itemData, CPViewBase item)
    {
        _dsh.hookupItemView(itemData,item);
    }

    private void resetScrollPosition()
    {
        this._ignoreLayout = true;
        this.scrollTo(0, 0);
        this._ignoreLayout = false;
    }

    /**
     * Every scroll re-runs layout so views are created and recycled as items enter and leave the
     * view.
     */
    @Override public void onScrollChanged(int x, int y)
    {
        super.onScrollChanged(x, y);
        this.triggerSizeChanged();
    }

    CPWrappingListViewDataDelegate _dsh;
    CPRecycleViewUtility _recycleUtil;
    private int _itemSpacing;
    private int _minItemHeight;
    private int _minItemWidth;
    private ExecutionBlock _pageChangedBlock;
    /**
     * Page count, current page (-1 in vertical mode), the count last reported to pageChanged and
     * the column width are all set by paged layout and read by the scroll snapping helpers.
     */
    int _numberOfPages;
    int _currentPage;
    int _lastCheckForNumberOfPages;
    boolean _ignoreLayout;
    private boolean _layoutInRestrictedState;
    int _currentTotalWidthPerItem;
    CPViewBase _panel;

}

/*
 * Shows items as tiles in a scrolling grid. A layout definition built from a data source gives
 * each item a column, row, width and height in blocks. arrangeItems multiplies these by the
 * resolved block width and height, loads cells whose rectangles meet the viewport, and hides the
 * rest in per-identifier reuse queues. A capture view child holds the cells, the resize outline
 * and the handles, and reports drag, resize and hover events back through the delegate methods,
 * which set the shared state fields read during layout. maximizeItem and minimize switch between
 * the grid and a paged mode with one item per viewport width. Focus moves between tiles through
 * arrow key commands that search the block grid.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class FlowLayoutView extends CPScrollView implements FlowLayoutViewCaptureViewDelegate, DynamicFocusableContainer {

    /**
     * Layout definition built by setDataSource; null when there is no data source, and most layout
     * methods return early in that case.
     */
    FlowLayoutDefinition _definition;
    /**
     * Cells placed in the last arrangeItems pass, rebuilt by each pass; created lazily on the
     * first pass.
     */
    ArrayList _visibleCells;
    /**
     * Reuse queues keyed by reuse identifier, each an ArrayList of hidden cells; created lazily by
     * getFlowLayoutItem or dequeueReusableCell.
     */
    HashMap _availableCells;
    /**
     * Width seen by the last sizeChanged, kept so the maximized page can be recomputed for a new
     * width.
     */
    int _pw;
    FlowLayoutViewDataSource _ds;
    FlowLayoutViewCaptureView _childrenPanel;
    boolean _canResizerDrag;
    boolean _canResizerResize;
    /**
     * Whether the last refresh decided a vertical scrollbar is shown; a change in either direction
     * changes the container width and forces a rearrange.
     */
    boolean _hasVertScroll = false;
    /**
     * Index of the item that the resize outline and handles are drawn around.
     */
    int _currentResizerIndex;
    boolean _isHandleVisible;
    int _resizeHandleSize;
    boolean _resizable;
    /**
     * Index of the item being edited, or -1 for none; that item stays loaded by arrangeItems even
     * when it is off screen.
     */
    int _editingCell;
    boolean _isResizing;
    boolean _isDraggingEditCell;
    FlowLayoutResizeHandleLocation _activeResizeHandleLocation;
    CPViewBase _resizeOutlineLeft;
    CPViewBase _resizeOutlineTop;
    CPViewBase _resizeOutlineRight;
    CPViewBase _resizeOutlineBottom;
    CPCircleView _resizeHandleRight;
    CPCircleView _resizeHandleBottom;
    CPCircleView _resizeHandleBottomRight;

    /**
     * Called with the item index after a maximize completes and when focus moves while maximized.
     */
    public IntBlock maximizedIndexChanged;
    public ExecutionBlock maximzedStateChanged;
    /**
     * Called at the start of minimize; minimizedStateChanged fires at the end, after the animation
     * when one is used.
     */
    public ExecutionBlock minimizedStateChanging;
    public ExecutionBlock minimizedStateChanged;

    public FlowLayoutView() {
        // Focus is enabled here so keyboard commands can reach the tiles.
        setIsFocusable(true);
    }

    public FlowLayoutView(String contextId) {
        this();
        // Stores the id in the inherited context field after the default constructor has run.
        _contextId = contextId;
    }

    @Override
    public void setup() {
        super.setup();

        // Resizing is on by default, no item is being edited and no handle is active.
        this._resizable = true;
        this._editingCell = -1;
        this._isResizing = false;
        this._activeResizeHandleLocation = FlowLayoutResizeHandleLocation.NONE;

        setPinchGestureEnabled(false);

        // The capture view must exist before setupResizeViews, because the outline and handle
        // factories add their views to it.
        this._childrenPanel = new FlowLayoutViewCaptureView(this);
        this._childrenPanel.resizeDelegate = this;
        // The capture view receives the scroll events and also acts as the resize delegate,
        // reporting edit gestures back into this class.
        setScrollDelegate(this._childrenPanel);

        this.addView(this._childrenPanel);

        this.setupResizeViews();

        // Handle diameter is 15 units scaled to the screen density.
        this._resizeHandleSize = NativeUIUtility.utility().densify(15);

        this.setScrollbarsAlwaysVisible(false, true);
    }

    @Override
    public void enable() {
        super.enable();
        // The capture view is enabled with the scroll view so that it also responds to touch.
        _childrenPanel.enable();
    }

    @Override
    public void disable() {
        super.disable();
        _childrenPanel.disable();
    }

    private void setupResizeViews() {
        // Creates four edge strips and three circular handles, all children of the capture view;
        // layoutResizeView later positions or hides them.
        this._resizeOutlineLeft = createResizeOutline();
        this._resizeOutlineTop = createResizeOutline();
        this._resizeOutlineRight = createResizeOutline();
        this._resizeOutlineBottom = createResizeOutline();

        this._resizeHandleBottom = createResizeHandle();
        this._resizeHandleRight = createResizeHandle();
        this._resizeHandleBottomRight = createResizeHandle();
    }

    private CPViewBase createResizeOutline() {
        CPViewBase resizeOutline = new CPViewBase();
        // The strips and handles use the theme accent color.
        resizeOutline.setBackgroundColor(ThemeManager.theme().getAccentColor().getNative());
        _childrenPanel.addView(resizeOutline);

        return resizeOutline;
    }

    private CPCircleView createResizeHandle() {
        CPCircleView resizeHandle = new CPCircleView();
        resizeHandle.setBackgroundColor(ThemeManager.theme().getAccentColor().getNative());
        // Clipping to bounds keeps the circle shape when layoutHandle enlarges a handle.
        resizeHandle.setClipToBounds(true);
        _childrenPanel.addView(resizeHandle);
        return resizeHandle;
    }

    public void showResizeHandle(int index) {
        // Selection state lives in the capture view; this and the next two methods only forward to
        // it.
        this._childrenPanel.showResizeHandle(index);
    }

    public void hideResizeHandle() {
        this._childrenPanel.hideResizeHandle();
    }

    public int getSelectedIndex() {
        return this._childrenPanel.getSelectedIndex();
    }

    public void setDirection(FlowLayoutDirection direction) {
        // Does nothing without a definition or when the direction is unchanged; landscape bounces
        // horizontally and any other direction bounces vertically, then the definition is
        // recomputed.
        if (this._definition != null && this._definition.direction != direction) {
            if (direction == FlowLayoutDirection.LANDSCAPE) {
                this.setAlwaysBounceVertical(false);
                this.setAlwaysBounceHorizontal(true);
            } else {
                this.setAlwaysBounceVertical(true);
                this.setAlwaysBounceHorizontal(false);
            }
            this._definition.direction = direction;
            this._definition.update(true);
        }
    }

    public void setDataSource(FlowLayoutViewDataSource ds) {
        this._ds = ds;

        if (this._ds != null) {
            // A new definition always starts in portrait direction, whatever direction was set
            // before; a null source clears the definition and the capture view's copy of it.
            this._definition = FlowLayoutManager.buildFlowLayoutDefinition(this._ds, false, FlowLayoutDirection.PORTRAIT);
        } else {
            this._definition = null;
        }

        this._childrenPanel.setDefinition(this._definition);
        // refresh returns early while the view has no size, so a source set before the first
        // layout is placed on the later sizeChanged.
        this.refresh(true);
    }

    public void setEditDelegate(FlowLayoutViewEditDelegate value) {
        this._childrenPanel.editDelegate = value;
    }

    public void setItemDelegate(FlowLayoutItemViewDelegate value) {
        _childrenPanel.itemDelegate = value;
    }

    public boolean setIsEditable(boolean value) {
        this._childrenPanel.setIsEditable(value);

        // Rearranging pushes the new edit mode into every visible cell through setIsEditMode.
        this.arrangeItems();

        return value;
    }

    public boolean getIsEditable() {
        return this._childrenPanel.getIsEditable();
    }

    /**
     * The focused cell; the matching item index is kept apart so that a cell reloaded for the same
     * item gets focus again in arrangeItems.
     */
    private FlowLayoutItemView _currentFocusItem;
    int _currentFocusInfoIndex = -1;

    public boolean getIsMaximized() {
        return (this._definition != null) ? this._definition.isMaximized : false;
    }

    public void maximizeItem(final int index, boolean animated) {
        // Ignored without a definition or when already maximized; the flags are set on both the
        // capture view and the definition before the layout is recomputed.
        if (this._definition == null || this._definition.isMaximized)
            return;

        this._childrenPanel.isMaximized = true;
        this._definition.isMaximized = true;
        // Paging makes each viewport width one page, and maximizeCompleted puts item n on page n.
        this.setPagingEnabled(true);
        this.setAlwaysBounceVertical(false);
        this._definition.update(true);

        if (this._currentFocusItem != null) {
            // The tile focus highlight is removed while maximized.
            this._currentFocusItem.elementLostFocus();
        }

        //stretch the cell to cover the view size
        final int width = this.getCurrentWidth();
        final int height = this.getCurrentHeight();

        // When animated, the target cell grows to fill the viewport at the current offset, and
        // every other cell slides one viewport away: left or up when it is at or before the target
        // on that axis, right or down otherwise. With a 400x300 viewport and a target at x 200, a
        // cell at x 0 moves to ox - 400 and a cell at x 300 moves to ox + 400.
        if (animated) {
            final int ox = this.getContentOffsetX();
            final int oy = this.getContentOffsetY();

            this._childrenPanel.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                public void invoke() {
                    // The definition is already marked maximized here, so getVisibleCell returns
                    // the first visible cell and mx and my come from it; when no cell is loaded
                    // the step does nothing.
                    final FlowLayoutItemView mcell = FlowLayoutView.this.getVisibleCell(index);
                    if (mcell == null)
                        return;
                    final int mx = mcell.getCurrentX();
                    final int my = mcell.getCurrentY();

                    final int count = FlowLayoutView.this._visibleCells.size();
                    for (int i = 0; i < count; i++) {
                        FlowLayoutItemView cell = (FlowLayoutItemView) FlowLayoutView.this._visibleCells.get(i);
                        if (cell.info.index == index) {
                            FlowLayoutView.this._childrenPanel.measureView(cell, FlowLayoutView.this.getContentOffsetX(), FlowLayoutView.this.getContentOffsetY(), width, height, 1);
                        } else {
                            int fx = cell.getCurrentX() <= mx ? -width : width;
                            int fy = cell.getCurrentY() <= my ? -height : height;
                            fx += ox;
                            fy += oy;
                            FlowLayoutView.this._childrenPanel.measureView(cell, fx, fy, cell.getCurrentWidth(), cell.getCurrentHeight(), 1);
                        }
                    }
                }
            }, new ExecutionBoolBlock() {
                public void invoke(boolean value) {
                    // The completion runs whether or not the animation finished.
                    FlowLayoutView.this.maximizeCompleted(index, width);
                }
            });
        } else {
            this.maximizeCompleted(index, width);
        }
    }

    private void maximizeCompleted(int index, int width) {
        // After the layout is rebuilt in paged form, item n sits at page offset width * n; for
        // example, width 400 and index 3 scroll to x 1200. maximzedStateChanged is called before
        // maximizedIndexChanged.
        this.refresh(false);
        this.scrollTo(width * index, 0);
        this.arrangeItems();

        ExecutionBlock block = this.maximzedStateChanged;
        if (block != null) {
            block.invoke();
        }
        IntBlock indexChanged = this.maximizedIndexChanged;
        if (indexChanged != null) {
            indexChanged.invoke(index);
        }
    }

    public int getCurrentMaximizedIndex() {
        // Integer division gives the page under the left edge; an offset of 1250 with width 400
        // gives page 3.
        return this.getContentOffsetX() / this.getCurrentWidth();
    }

    public void minimize(boolean animated) {
        // Ignored without a definition or when not maximized.
        if (this._definition == null || this._definition.isMaximized == false)
            return;
        if (this.minimizedStateChanging != null)
            this.minimizedStateChanging.invoke();

        int width = this.getCurrentWidth();
        int ox = this.getContentOffsetX();
        // The index is read while the view is still paged, before the layout switches back to the
        // grid.
        int index = this.getCurrentMaximizedIndex();
        // Reduces ox by whole widths until it is at most zero; with width 400, 800 becomes 0 and
        // 500 becomes -300. The result is the x given to the maximized cell below.
        while (ox > 0) {
            ox -= width;
        }

        this._childrenPanel.isMaximized = false;
        this._definition.isMaximized = false;

        // This listener is called before the definition is recomputed for the grid.
        ExecutionBlock block = this.maximzedStateChanged;
        if (block != null) {
            block.invoke();
        }
        this._definition.update(true);

        this._definition.resolveUISingleBlockWidth();
        // The block height turns the item's row and height into pixels.
        double sbh = this._definition.resolveUISingleBlockHeight();

        FlowlayoutItemInfo info = this._definition.items.get(index);
        //get the real height of the item based on the sbh
        int ch = (int) (info.height * sbh);
        int cy = (int) (info.row * sbh);
        int ph = this.getCurrentHeight();

        this.refresh(false);

        // If the item fits inside the first viewport from the top, the scroll stays at 0; with ph
        // 600, 300 + 200 = 500 fits, so cy becomes 0. Otherwise cy is capped at the largest valid
        // vertical offset.
        cy = (cy + ch) <= ph ? 0 : cy;//0 is the best value of the cy possible
        //check if the cy is a valid one
        cy = Math.min(cy, this.getContentHeight() - ph);

        this.scrollTo(0, cy);
        this.arrangeItems();

        this.setPagingEnabled(false);
        this.setAlwaysBounceVertical(true);

        // Cells start from positions that match the paged view: the item that was maximized fills
        // the viewport at (ox, cy), and the others sit at their page distance from it at their
        // grid row. The later arrangeItems moves them to their grid rectangles.
        final int count = this._visibleCells.size();
        for (int i = 0; i < count; i++) {
            FlowLayoutItemView cell = (FlowLayoutItemView) this._visibleCells.get(i);
            if (cell.info.index == index) {
                this._childrenPanel.measureView(cell, ox, cy, this.getCurrentWidth(), this.getCurrentHeight(), 1);
            } else {
                int cx = (cell.info.index - index) * this.getCurrentWidth();
                int cellY = (int) (cell.info.row * sbh);
                this._childrenPanel.measureView(cell, cx, cellY, cell.getCurrentWidth(), cell.getCurrentHeight(), 1);
            }
        }

        // The focus highlight returns only in edit mode.
        if (this._currentFocusItem != null && this.getIsEditable()) {
            this._currentFocusItem.elementGotFocus();
        }

        // When animated, arrangeItems runs inside the animation so the cells move from the paged
        // positions to the grid; the state-changed listener fires in the completion.
        if (animated) {
            ExecutionBlock animations = new ExecutionBlock() {
                public void invoke() {
                    FlowLayoutView.this.arrangeItems();
                }
            };
            ExecutionBoolBlock completion = new ExecutionBoolBlock() {
                public void invoke(boolean value) {
                    if (FlowLayoutView.this.minimizedStateChanged != null)
                        FlowLayoutView.this.minimizedStateChanged.invoke();
                }
            };
            this._childrenPanel.animate(ThemeManager.theme().getAnimationDuration(), animations, completion);
        } else {
            this.arrangeItems();
            if (this.minimizedStateChanged != null)
                this.minimizedStateChanged.invoke();
        }
    }

    public void refresh(boolean rearrange) {
        // Nothing happens until the view has a positive size.
        if (this.getCurrentWidth() <= 0 || this.getCurrentHeight() <= 0) {
            return;
        }

        if (this._definition != null) {
            double sbw = this._definition.resolveUISingleBlockWidth();
            double sbh = this._definition.resolveUISingleBlockHeight();

            int w = this._definition.contentWidth;
            int h = this._definition.contentHeight;

            // Content size is the definition's block count times the block size, but never smaller
            // than the viewport; 4 blocks at 100.5 pixels give 402.
            w = (int) (w * sbw);
            h = (int) (h * sbh);

            w = Math.max(w, this.getCurrentWidth());
            h = Math.max(h, this.getCurrentHeight());
            this.setContentSize(w, h);

            // A vertical scrollbar counts as shown only when content is taller than the view, the
            // view is not maximized and the edit delegate says items can resize.
            boolean hasVertScroll = (this.getContentHeight() > this.getCurrentHeight()) && (!this.getIsMaximized()) && this.canItemsResize();
            if (!this._hasVertScroll && hasVertScroll) {
                // When the scrollbar appears, the container width shrinks by the scrollbar padding
                // and the edit-mode right inset; when it disappears, the full width is restored.
                // Either change forces a rearrange.
                this._definition.uIContainerWidth = (double) this.getCurrentWidth() -
                        ThemeManager.theme().getScrollbarPadding() -
                        this.getViewRightInset();
                rearrange = true;
            } else if (this._hasVertScroll && !hasVertScroll) {
                this._definition.uIContainerWidth = this.getCurrentWidth();
                rearrange = true;
            }
            this._hasVertScroll = hasVertScroll;
        } else {
            this.setContentSize(this.getCurrentWidth(), this.getCurrentHeight());
        }

        if (rearrange) {
            this.arrangeItems();
        }
    }

    /*package*/boolean canItemsResize() {
        if (this._childrenPanel.editDelegate != null) {
            FlowLayoutViewEditDelegate delegate = this._childrenPanel.editDelegate;
            return delegate.isFlowLayoutItemResizable(this, 0);
        }
        return false;
    }

    /*package*/void updateCurrentResizeHandleState() {
        // Copies the drag and resize permissions of the selected item from the edit delegate; with
        // no selection (index below 0) the old values stay. An edit delegate is required whenever
        // something is selected.
        int index = this._childrenPanel.getSelectedIndex();
        if (index >= 0) {
            this._canResizerDrag = this._childrenPanel.editDelegate.isFlowLayoutItemMovable(this, index);
            this._canResizerResize = this._childrenPanel.editDelegate.isFlowLayoutItemResizable(this, index);
        }
    }

    /**
     * Linear search of the loaded cells by item index; while maximized it returns the first loaded
     * cell whatever the index, and null when none is loaded.
     */
    public FlowLayoutItemView getVisibleCell(int index) {
        if (this._visibleCells != null) {
            int count = this._visibleCells.size();
            for (int i = 0; i < count; i++) {
                FlowLayoutItemView cell = (FlowLayoutItemView) this._visibleCells.get(i);

                if (cell.info.index == index || this.getIsMaximized()) {
                    return cell;
                }
            }
        }

        return null;
    }

    public void reset(boolean keepContent) {
        // Does nothing until arrangeItems has created the visible list. Each visible cell is moved
        // to its reuse queue before the definition is recomputed.
        if (this._visibleCells != null) {
            int count = this._visibleCells.size();
            for (int i = 0; i < count; i++) {
                this.unhookCell((FlowLayoutItemView) this._visibleCells.get(i));
            }

            this._visibleCells.clear();

            this._definition.update(true);

            // Without keepContent, the resizer index, the capture view state and the focus
            // tracking are also cleared.
            if (!keepContent) {
                this._currentResizerIndex = 0;
                this._childrenPanel.reset();
                this._currentFocusItem = null;
                this._currentFocusInfoIndex = -1;
            }

            // The new pass requests every visible cell again, from the data source or from the
            // queues.
            this.arrangeItems();
        }
    }

    public void arrangeItems() {
        // Works in two passes. The first keeps the previously placed cells that still meet the
        // viewport, or that are being edited, in a map keyed by the index as a string, and queues
        // the others. The second walks every item in the definition and places, loads or queues
        // its cell.
        if (this._definition == null)
            return;

        if (this._visibleCells == null)
            this._visibleCells = new ArrayList();

        double sbw = this._definition.resolveUISingleBlockWidth();
        double sbh = this._definition.resolveUISingleBlockHeight();

        // A zero block size leaves nothing to place, so the cells are left as they are.
        if (sbw == 0 || sbh == 0)
            return;

        //calculate the visible rect
        int pw = this.getCurrentWidth();
        int ph = this.getCurrentHeight();
        int ox = this.getContentOffsetX();
        int oy = this.getContentOffsetY();

        int totalItems = this._definition.items.size();
        FlowlayoutItemInfo info;
        // Get All the cells already loaded
        HashMap loadedCells = new HashMap();
        FlowLayoutItemView cell;
        int count = this._visibleCells.size();
        for (int i = 0; i < count; i++) {
            cell = (FlowLayoutItemView) this._visibleCells.get(i);
            // A cell whose index is beyond the current item count belongs to an item that no
            // longer exists, so it is queued.
            if (cell.info.index >= totalItems) {
                this.unhookCell(cell);
                continue;
            }
            // The info is read again from the definition, so the cell uses the layout produced by
            // the latest update.
            cell.info = this._definition.items.get(cell.info.index);
            int w = (int) (cell.info.width * sbw);
            // The height stays in blocks here and is scaled inside the intersection test.
            int h = cell.info.height;
            int x = (int) (cell.info.column * sbw);
            int y = (int) (cell.info.row * sbh);
            boolean visible = CPMathUtility.rectsIntersect(ox, oy, pw, ph, x, y, w, (int) (h * sbh));
            if (visible || cell.info.index == this._editingCell) {
                loadedCells.put(Integer.toString(cell.info.index), cell);
            } else {
                this.unhookCell(cell);
            }
        }
        // The list is emptied here and rebuilt in the second pass.
        this._visibleCells.clear();

        // The outline follows the current item, except during a drag, where refreshChildren
        // positions it.
        if (this._isHandleVisible && !this._isDraggingEditCell)
            this.updateResizer();

        // Now, let's check every cell to see whether we need to display it
        for (int i = 0; i < totalItems; i++) {
            info = this._definition.items.get(i);
            int w = (int) (info.width * sbw);
            int h = (int) (info.height * sbh);
            int x = (int) (info.column * sbw);
            int y = (int) (info.row * sbh);
            String key = Integer.toString(info.index);
            boolean isLoaded = NativeDictionaryUtility.containsKey(loadedCells, key);
            // Check intersection
            boolean visible = CPMathUtility.rectsIntersect(ox, oy, pw, ph, x, y, w, h);
            // Items outside the viewport are skipped unless they are being edited; a loaded cell
            // for such an item is queued.
            if (!visible && info.index != this._editingCell) {
                // If an item has been de-queued we need to enqueue it
                if (isLoaded) {
                    cell = (FlowLayoutItemView) loadedCells.get(key);
                    // Add cell to queue
                    this.unhookCell(cell);
                }
            } else {
                //this is the case when we do fast scrolling (from the last page to the first one)
                if (isLoaded == false) {
                    //check if we have an existing element in the queue
                    cell = this._ds.getCell(this, info.index);
                    cell.info = info;
                    // Focus moves back to a reloaded cell whose item held focus before.
                    if (this._currentFocusInfoIndex == info.index) {
                        this.setCurrentFocusItem(cell);
                    }
                    cell.flowLayout = this;
                    cell.setIsHidden(false);

                    // Queued cells stay children of the capture view and are only hidden, so only
                    // a new cell is added.
                    if (cell.getParent() == null) {
                        this._childrenPanel.addView(cell);
                    }
                } else {
                    cell = (FlowLayoutItemView) loadedCells.get(key);
                }

                cell.setIsEditMode(this.getIsEditable());
                cell.setIsMaximized(this.getIsMaximized());
                // A cell being dragged is drawn at half scale; every other cell is drawn at full
                // size.
                float scale = (this._isDraggingEditCell && this._editingCell == cell.info.index) ? 0.5f : 1;

                this._childrenPanel.measureView(cell, x, y, w, h, scale);
                this._visibleCells.add(cell);
            }
        }
    }

    public FlowLayoutItemView getFlowLayoutItem(String identifier) {
        // Looks up a cell by reuse identifier: first the loaded cells, then the head of the
        // matching queue, which stays in the queue. Returns null for a null identifier or when no
        // queue exists.
        if (identifier != null) {
            // First check the visible items
            for (int i = 0; i < this._visibleCells.size(); i++) {
                FlowLayoutItemView cell = (FlowLayoutItemView) this._visibleCells.get(i);
                if (cell.reuseIdentifier.equals(identifier)) {
                    return cell;
                }
            }

            // not in the visible list, so let's check the queued list
            if (this._availableCells == null)
                this._availableCells = new HashMap();

            if (!NativeDictionaryUtility.containsKey(this._availableCells, identifier))
                return null;

            ArrayList queue = (ArrayList) this._availableCells.get(identifier);
            if (queue.size() > 0) {
                return (FlowLayoutItemView) queue.get(0);
            }
        }

        return null;
    }

    public FlowLayoutItemView dequeueReusableCell(String identifier) {
        // Takes the oldest cell from the identifier's queue, clears its focus highlight and
        // attaches it to this layout; returns null when the queue is missing or empty.
        if (this._availableCells == null)
            this._availableCells = new HashMap();

        ArrayList queue;
        if (!NativeDictionaryUtility.containsKey(this._availableCells, identifier)) {
            return null;
        } else {
            queue = (ArrayList) this._availableCells.get(identifier);
            if (queue.size() > 0) {
                FlowLayoutItemView cell = (FlowLayoutItemView) queue.get(0);
                queue.remove(0);
                cell.elementLostFocus();
                cell.flowLayout = this;
                return cell;
            }
        }
        return null;
    }

    private void enqueueReusableCell(FlowLayoutItemView cell, String identifier) {
        // Add cell to queue
        ArrayList queue;
        // A queue is created the first time an identifier is used; cells are appended, so
        // dequeueReusableCell takes the oldest hidden cell first.
        if (!NativeDictionaryUtility.containsKey(this._availableCells, identifier)) {
            queue = new ArrayList();
            this._availableCells.put(identifier, queue);
        } else {
            queue = (ArrayList) this._availableCells.get(identifier);
        }
        queue.add(cell);
    }

    private void unhookCell(FlowLayoutItemView cell) {
        // Add cell to queue
        cell.info = null;
        this.enqueueReusableCell(cell, cell.reuseIdentifier);
        cell.flowLayout = null;
        cell.setIsHidden(true);
    }

    @Override
    public void unload() {
        super.unload();
        // Loaded cells are unloaded and dropped from the list, and queued cells are unloaded too;
        // the queues themselves remain.
        if (this._visibleCells != null) {
            int count = this._visibleCells.size();
            for (int i = 0; i < count; i++) {
                FlowLayoutItemView cell = (FlowLayoutItemView) this._visibleCells.get(i);
                cell.unload();
            }
            this._visibleCells.clear();
        }
        if (this._availableCells == null)
            return;
        ArrayList queueKeys = NativeDictionaryUtility.getKeys(this._availableCells);
        int qCount = queueKeys.size();
        for (int q = 0; q < qCount; q++) {
            String key = (String) queueKeys.get(q);
            ArrayList queue = (ArrayList) this._availableCells.get(key);
            int count = queue.size();
            for (int i = 0; i < count; i++) {
                FlowLayoutItemView cell = (FlowLayoutItemView) queue.get(i);
                cell.unload();
            }
        }
    }

    int getViewRightInset() {
        // In edit mode the content keeps a right inset of the theme's 20 padding; refresh
        // subtracts it when a scrollbar appears.
        return getIsEditable() ? ThemeManager.theme().getPadding20() : 0;
    }

    @Override
    public void sizeChanged(int w, int h) {
        // The old width and offset are read before the superclass applies the new size.
        int ppw = this._pw;
        int ox = this.getContentOffsetX();
        super.sizeChanged(w, h);
        this._pw = w;

        if (this._definition != null) {
            // Clearing the flag makes refresh judge the scrollbar again against the new full
            // width.
            this._hasVertScroll = false;

            this._definition.uIContainerHeight = h;
            this._definition.uIContainerWidth = w;

            this._definition.update(false);
            this.updateCurrentResizeHandleState();
            // The grid is rearranged by refresh; in maximized mode the page is restored first and
            // the cells are arranged afterwards.
            this.refresh(!this._definition.isMaximized);

            if (this._definition.isMaximized) {
                // Keeps the same page: with an old width of 400 and an offset of 1200 (page 3), a
                // new width of 500 scrolls to 1500.
                ox = ppw > 0 ? ox / ppw : 0;
                ox = ox * w;
                this.scrollTo(ox, 0);
                this.arrangeItems();
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t) {
        // Each scroll step re-runs arrangeItems, so cells load and go into the queues as the
        // viewport moves.
        this.arrangeItems();
        this.forceMeasureAndLayout();
    }

    @Override
    public void setContentSize(int w, int h) {
        // Content is never smaller than the viewport in either dimension.
        h = (this.getCurrentHeight() > h) ? this.getCurrentHeight() : h;
        w = (this.getCurrentWidth() > w) ? this.getCurrentWidth() : w;
        super.setContentSize(w, h);
    }

    private void updateResizer() {
        // Places the outline over item _currentResizerIndex in pixels; with no items the rectangle
        // is empty, and layoutResizeView hides everything in that case.
        double sbw = this._definition.resolveUISingleBlockWidth();
        double sbh = this._definition.resolveUISingleBlockHeight();

        if (this._isHandleVisible) {
            int itemCount = this._definition.items.size();
            int width = 0;
            int height = 0;
            int x = 0;
            int y = 0;
            if (itemCount > 0) {
                FlowlayoutItemInfo info = this._definition.items.get(this._currentResizerIndex);
                width = (int) (info.width * sbw);
                height = (int) (info.height * sbh);
                x = (int) (sbw * info.column);
                y = (int) (sbh * info.row);
            }
            this.layoutResizeView(x, y, width, height);
        }
    }

    @Override
    public void refreshChildren(int x, int y, int w, int h, boolean animationsEnabled) {
        // Called with the rectangle of an item being edited. During a drag the outline gets the
        // raw rectangle when animations are on, and the rectangle then grows by 5 density units on
        // each side; with a 10-pixel offset, (100,100,200,200) becomes (90,90,220,220).
        if (this._isDraggingEditCell) {
            if (animationsEnabled)
                this.layoutResizeView(x, y, w, h);

            final int offset = NativeUIUtility.utility().densify(5);
            x -= offset;
            y -= offset;
            w += (offset * 2);
            h += (offset * 2);
        }

        final int ix = x;
        final int iy = y;
        final int iw = w;
        final int ih = h;

        // The outline is laid out and the content refreshed, inside the capture view animation
        // when animations are on.
        if (animationsEnabled) {
            this._childrenPanel.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                public void invoke() {
                    FlowLayoutView.this.layoutResizeView(ix, iy, iw, ih);
                    FlowLayoutView.this.refresh(true);
                }
            }, new ExecutionBoolBlock() {
                public void invoke(boolean finished) {
                }
            });
        } else {
            this.layoutResizeView(x, y, w, h);
            this.refresh(true);
        }
    }

    private void layoutResizeView(int x, int y, int width, int height) {
        // Everything is hidden when the handle is not shown or there are no items.
        if (!this._isHandleVisible || this._definition.items.size() <= 0) {
            this._resizeHandleRight.setIsHidden(true);
            this._resizeHandleBottom.setIsHidden(true);
            this._resizeHandleBottomRight.setIsHidden(true);

            this._resizeOutlineTop.setIsHidden(true);
            this._resizeOutlineLeft.setIsHidden(true);
            this._resizeOutlineBottom.setIsHidden(true);
            this._resizeOutlineRight.setIsHidden(true);
        } else {
            int resizeHandleSize = this._resizeHandleSize;
            int strokeWidth = 0;
            if (_currentFocusItem != null) {
                int borderWidth = _currentFocusItem.getBorderWidth();
                borderWidth /= 2;
                strokeWidth = borderWidth;
            }
            // Handle positions are centred on the right-edge midpoint, the bottom-edge midpoint
            // and the bottom-right corner, pulled in by half the focused cell's border. For
            // (0,0,200,100) with a 30-pixel handle and a stroke of 2: rx 183, ry 33, bx 83, by 83.
            int rx = x + width - (resizeHandleSize / 2) - strokeWidth;
            int by = y + height - (resizeHandleSize / 2) - strokeWidth;
            int ry = y + height / 2 - (resizeHandleSize / 2) - strokeWidth;
            int bx = x + width / 2 - (resizeHandleSize / 2) - strokeWidth;

            boolean canDrag = this._canResizerDrag;
            // Handles are positioned only when dragging is allowed; their final visibility is set
            // below from the resize permission.
            if (canDrag) {
                this.layoutHandle(this._resizeHandleRight, rx, ry, resizeHandleSize, this._activeResizeHandleLocation == FlowLayoutResizeHandleLocation.RIGHT);
                this.layoutHandle(this._resizeHandleBottom, bx, by, resizeHandleSize, this._activeResizeHandleLocation == FlowLayoutResizeHandleLocation.BOTTOM);
                this.layoutHandle(this._resizeHandleBottomRight, rx, by, resizeHandleSize, this._activeResizeHandleLocation == FlowLayoutResizeHandleLocation.BOTTOM_RIGHT);
            }

            if (canDrag || this._canResizerResize) {
                // The outline is four strips one density unit thick along the edges, drawn when
                // dragging or resizing is allowed.
                int edge = NativeUIUtility.utility().densify(1);
                this.layoutResizeOutline(this._resizeOutlineTop, x, y, width, edge);
                this.layoutResizeOutline(this._resizeOutlineLeft, x, y, edge, height);
                this.layoutResizeOutline(this._resizeOutlineBottom, x, y + height - edge, width, edge);
                this.layoutResizeOutline(this._resizeOutlineRight, x + width - edge, y, edge, height);
            }

            // The handles are shown only when resizing is allowed, so a drag-only item shows the
            // outline without handles.
            if (this._canResizerResize) {
                this._resizeHandleRight.setIsHidden(false);
                this._resizeHandleBottom.setIsHidden(false);
                this._resizeHandleBottomRight.setIsHidden(false);
            } else {
                this._resizeHandleRight.setIsHidden(true);
                this._resizeHandleBottom.setIsHidden(true);
                this._resizeHandleBottomRight.setIsHidden(true);
            }
        }
    }

    private void layoutHandle(CPView handle, int x, int y, int size, boolean highlight) {
        // A highlighted handle is drawn at double size and shifted by half the extra size so it
        // stays centred; 30 becomes 60, moved 15 up and left.
        double offset = 0;
        if (highlight) {
            //scale the size of the handle
            offset = size * 1;
        }

        int offsetInt = (int) offset;
        int halfInt = offsetInt / 2;
        x -= halfInt;
        y -= halfInt;
        size += offsetInt;

        handle.setIsHidden(false);
        this._childrenPanel.measureView(handle, x, y, size, size, 1.0);
        // Bringing it to the front keeps the handle above the cells placed during arrangeItems.
        handle.bringToFront();
    }

    private void layoutResizeOutline(CPViewBase outline, int x, int y, int width, int height) {
        outline.setIsHidden(false);
        this._childrenPanel.measureView(outline, x, y, width, height, 1.0);
        outline.bringToFront();
    }

    public boolean setResizable(boolean value) {
        this._resizable = value;
        // The stored states are applied again so the resize flag combines with the new value, and
        // then the outline is repositioned.
        this.updateReizerStates(this._canResizerDrag, this._childrenPanel._canResize, this._isHandleVisible, this._currentResizerIndex);

        this.updateResizer();

        return value;
    }

    public boolean getResizable() {
        return this._resizable;
    }

    @Override
    public void updateReizerStates(boolean canDrag, boolean canResize, boolean isHandleVisible, int currentResizerIndex) {
        this._canResizerDrag = canDrag;
        // Resizing is allowed only when the capture view allows it and the view is resizable.
        this._canResizerResize = canResize && this._resizable;
        this._isHandleVisible = isHandleVisible;
        this._currentResizerIndex = currentResizerIndex;
    }

    public void resizeItem(final int item, int oldWidth, int oldHeight, int newWidth, int newHeight, boolean animationsEnabled) {
        // Ask delegate if we should run validation
        if (newWidth != oldWidth) {
            newWidth = this._childrenPanel.editDelegate.newWidthForFlowLayoutItem(this, newWidth, item);
        }
        if (newHeight != oldHeight) {
            newHeight = this._childrenPanel.editDelegate.newHeightForFlowLayoutItem(this, newHeight, item);
        }

        if (newWidth == oldWidth && newHeight == oldHeight)
            return;

        // After the layout is recomputed, the handle is shown again for the item, inside an
        // animation when requested.
        this._definition.update(true);

        if (animationsEnabled) {
            this._childrenPanel.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                public void invoke() {
                    FlowLayoutView.this._childrenPanel.showResizeHandle(item);
                }
            }, new ExecutionBoolBlock() {
                public void invoke(boolean finished) {
                }
            });
        } else {
            this._childrenPanel.showResizeHandle(item);
        }
    }

    public void moveItem(int index, int toIndex, boolean animationsEnabled) {
        // Ask for validation and if the item can be moved
        int finalIndex = this._childrenPanel.editDelegate.moveFlowLayoutItemTo(this, index, toIndex);

        if (index == finalIndex) {
            return;
        }

        FlowlayoutItemInfo item = this._definition.items.get(index);
        // Let's move it!
        this._definition.items.remove(index);
        this._definition.items.add(finalIndex, item);
        this._definition.update(true);
        if (animationsEnabled) {
            final int finalIndex2 = finalIndex;
            this._childrenPanel.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                public void invoke() {
                    FlowLayoutView.this._childrenPanel.showResizeHandle(finalIndex2);
                }
            }, new ExecutionBoolBlock() {
                public void invoke(boolean finished) {
                }
            });
        } else {
            this._childrenPanel.showResizeHandle(finalIndex);
        }
    }

    @Override
    public boolean canResize() {
        // The capture view asks this to decide whether resize gestures start.
        return this.getResizable();
    }

    @Override
    public void startEditingItem(int index, FlowLayoutResizeHandleLocation AHLocation) {
        // Recording the index keeps that item loaded during edits; it counts as a resize only when
        // a handle location other than NONE was grabbed.
        this._editingCell = index;
        this._isResizing = (AHLocation != FlowLayoutResizeHandleLocation.NONE);
        this._activeResizeHandleLocation = AHLocation;
    }

    @Override
    public void mouseEnterResizeHandle(int index, FlowLayoutResizeHandleLocation AHLocation) {
        // The hovered handle is drawn highlighted at its next layout.
        this._activeResizeHandleLocation = AHLocation;
    }

    @Override
    public void startDraggingFlowLayoutEditItem() {
        this._isDraggingEditCell = true;
    }

    @Override
    public void endDraggingFlowLayoutEditItem(int index, int toIndex) {
        // The resizer follows the item to its new index; the delegate is told only when the item
        // actually moved.
        this._currentResizerIndex = toIndex;
        this._isDraggingEditCell = false;
        if (index != toIndex) {
            this._childrenPanel.editDelegate.finishedMovingItem(this, index, toIndex);
        }
    }

    @Override
    public void mouseLeaveResizeHandle() {
        this._activeResizeHandleLocation = FlowLayoutResizeHandleLocation.NONE;
    }

    @Override
    public void endResizingFlowLayoutEditItem(int index, int toWidth, int toHeight) {
        // The new size is compared with the block size still stored in the definition, and the
        // delegate gets both the new and the old values.
        FlowlayoutItemInfo item = this._definition.items.get(index);

        this._isResizing = false;
        this._activeResizeHandleLocation = FlowLayoutResizeHandleLocation.NONE;
        if ((item.width != toWidth) || (item.height != toHeight)) {
            this._childrenPanel.editDelegate.finishedResizingItem(this, index, toWidth, toHeight, item.width, item.height);
        }
    }

    public FlowLayoutItemView getCurrentFocusItem() {
        return this._currentFocusItem;
    }

    private void setCurrentFocusItem(FlowLayoutItemView aItem) {
        // Requires a non-null cell with info; the item index is stored so focus can follow the
        // item when its cell is recycled.
        this._currentFocusItem = aItem;
        this._currentFocusInfoIndex = this._currentFocusItem.info.index;
    }

    @Override
    public void containerGotForwardFocus() {
        // Focus entry is ignored while maximized; otherwise the existing focus is highlighted
        // again, or else the first loaded cell takes focus.
        if (getIsMaximized()) {
            return;
        }
        if (this._currentFocusItem != null) {
            this._currentFocusItem.elementGotFocus();
        } else if (this._visibleCells.size() > 0) {
            this.setCurrentFocusItem((FlowLayoutItemView) this._visibleCells.get(0));

            //if in maximized mode don't display the border
            if (!getIsMaximized()) {
                this._currentFocusItem.elementGotFocus();
            }
        }
    }

    @Override
    public void containerGotBackwardFocus() {
        // Same as forward focus, except that the last loaded cell takes focus when none is set.
        if (getIsMaximized()) {
            return;
        }
        if (this._currentFocusItem != null) {
            this._currentFocusItem.elementGotFocus();
        } else if (this._visibleCells.size() > 0) {
            this.setCurrentFocusItem((FlowLayoutItemView) this._visibleCells.get(this._visibleCells.size() - 1));

            //if in maximized mode don't display the border
            if (!getIsMaximized()) {
                this._currentFocusItem.elementGotFocus();
            }
        }
    }

    @Override
    public boolean containerHasFocusableElements() {
        // False until the first arrange, or when no cell is loaded.
        return (_visibleCells != null && _visibleCells.size() > 0);
    }

    @Override
    public void elementInContainerGotManualFocus(CPViewBase element) {
        // A tile that is clicked or touched takes focus: the old highlight is removed, the new one
        // is shown unless maximized, and the focus manager is told this container is active.
        if (element instanceof FlowLayoutItemView) {
            //unhighlight the focused item
            if (_currentFocusItem != null) {
                _currentFocusItem.elementLostFocus();
            }
            this.setCurrentFocusItem((FlowLayoutItemView) element);

            //if it's not in maximized mode then highlight the focused item
            if (this.getIsMaximized() == false) {
                _currentFocusItem.elementGotFocus();
            }

            CPKeyboardEventManager.getCurrentFocusManager().setCurrentActiveElement(this, true);
        }
    }

    @Override
    public void elementLostFocus() {
        // The tile highlight is cleared along with the container's own focus.
        super.elementLostFocus();

        //unhighlight the focused item
        if (this._currentFocusItem != null) {
            this._currentFocusItem.elementLostFocus();
        }
    }

    public void scrollItemIntoView(FlowlayoutItemInfo info, ExecutionBlock finished) {
        //check if the current item is completely visible
        double sbw = this._definition.resolveUISingleBlockWidth();
        double sbh = this._definition.resolveUISingleBlockHeight();

        int ox = this.getContentOffsetX();
        int oy = this.getContentOffsetY();
        int cw = this.getCurrentWidth();
        int ch = this.getCurrentHeight();

        //item position
        int x = (int) (info.column * sbw);
        int y = (int) (info.row * sbh);
        int w = (int) (info.width * sbw);
        int h = (int) (info.height * sbh);
        //compute if it's intersecting with the view
        boolean ocl = x < ox;
        boolean ocb = (y + h) > (oy + ch);
        boolean ocr = (x + w) > (ox + cw);
        boolean oct = y < oy;

        // If the item sticks out on the left or top, it aligns to that edge; otherwise, if it
        // sticks out on the right or bottom, its far edge aligns to the viewport's far edge;
        // otherwise -1 keeps that axis. With a viewport 400 wide at ox 0 and an item at x 300 with
        // width 200, x becomes 500 - 400 = 100.
        if (ocl == false) {
            if (ocr) {
                x = (x + w) - cw;
            } else {
                x = -1;
            }
        }

        if (oct == false) {
            if (ocb) {
                y = (y + h) - ch;
            } else {
                y = -1;
            }
        }

        // If no axis needs to scroll, the finished callback runs at once; otherwise it runs when
        // the animated scroll ends.
        if ((x != -1) || (y != -1)) {
            this.scrollTo((x == -1) ? this.getContentOffsetX() : x, (y == -1) ? this.getContentOffsetY() : y, new ExecutionBlock() {
                public void invoke() {
                    if (finished != null) {
                        finished.invoke();
                    }
                }
            });
        } else if (finished != null) {
            finished.invoke();
        }
    }

    CPTimer _scrollTimer;

    /**
     * Stops any running scroll animation and animates from the current offset to (ax, ay) over the
     * theme animation duration.
     */
    private void scrollTo(final int ax, final int ay, final ExecutionBlock finishedBlock) {

        if (_scrollTimer == null) {
            _scrollTimer = new CPTimer();
        }

        _scrollTimer.stop();

        final int fx = this.getContentOffsetX();
        final int fy = this.getContentOffsetY();

        _scrollTimer.start(ThemeManager.theme().getAnimationDuration(), new AnimationTickBlock() {
            @Override
            public void invoke(double percentage) {
                FlowLayoutView.this.scrollTick(fx, fy, ax, ay, percentage, finishedBlock);
            }
        });
    }

    private void scrollTick(int fx, int fy, int atx, int aty, double perc, ExecutionBlock finishedBlock) {
        // Each tick moves the offset along the straight line between the start and the target; the
        // finished block runs on the tick where the percentage equals 1.
        int x = (int) CPMathUtility.transitionDouble(fx, atx, perc);
        int y = (int) CPMathUtility.transitionDouble(fy, aty, perc);

        scrollTo(x, y);

        if (perc == 1 && finishedBlock != null) {
            finishedBlock.invoke();
        }
    }

    private boolean setFocusItemByIndex(final int aIndex) {
        // Returns false for a negative index, meaning no item, or for the item already focused,
        // which lets the grid searches skip blocks covered by the current item. Requires a current
        // focus item.
        if (aIndex <= -1 || _currentFocusItem.info.index == aIndex) {
            return false;
        }

        FlowlayoutItemInfo info = _definition.items.get(aIndex);

        // Returns true at once; the focus changes only after the scroll into view finishes.
        scrollItemIntoView(info, new ExecutionBlock() {
            @Override
            public void invoke() {
                //set the focus
                _currentFocusItem.elementLostFocus();
                // While maximized, getVisibleCell returns the first loaded cell.
                setCurrentFocusItem(FlowLayoutView.this.getVisibleCell(aIndex));

                // When the handle is shown, the outline moves to the newly focused item.
                if (FlowLayoutView.this._isHandleVisible) {
                    FlowLayoutView.this._currentResizerIndex = aIndex;
                    updateResizer();
                }

                //if in maximized mode don't display the border
                if (FlowLayoutView.this.getIsMaximized()) {
                    //call the delegate
                    if (FlowLayoutView.this._visibleCells.size() > 0 && FlowLayoutView.this.maximizedIndexChanged != null) {
                        maximizedIndexChanged.invoke(aIndex);
                    }
                } else {
                    _currentFocusItem.elementGotFocus();
                }
            }
        });
        return true;
    }

    private boolean setFocusItemByColRow(int col, int row) {
        // The index comes from the definition's block lookup, and a negative index counts as no
        // item there.
        int index = _definition.resolveItemAtBlock(col, row);
        //scroll to the item
        return setFocusItemByIndex(index);
    }

    void moveFocusItemLeft() {
        if (_currentFocusItem == null) {
            return;
        }

        // While maximized, left moves to the previous item. In the grid it scans columns leftward
        // from the column before the item; in each column it checks rows from the item's row down,
        // and the first other item found takes focus.
        if (getIsMaximized()) {
            //get item with index -1
            if (_currentFocusItem.info.index > 0) {
                setFocusItemByIndex(_currentFocusItem.info.index - 1);
            }
        } else {
            for (int col = _currentFocusItem.info.column - 1; col >= 0; col--) {
                for (int row = _currentFocusItem.info.row; row < _definition.totalPossibleHeight; row++) {
                    boolean hit = setFocusItemByColRow(col, row);
                    if (hit) {
                        return;
                    }
                }
            }
        }
    }

    void moveFocusItemRight() {
        if (_currentFocusItem == null) {
            return;
        }
        if (getIsMaximized()) {
            //get item with index +1
            if (_currentFocusItem.info.index < _definition.numberOfItems - 1) {
                setFocusItemByIndex(_currentFocusItem.info.index + 1);
            }
        } else {
            // The grid scan starts just past the item's right edge: an item at column 2 that is 2
            // blocks wide starts at column 4.
            for (int col = _currentFocusItem.info.column + _currentFocusItem.info.width; col < _definition.numberOfVerticalBlocks; col++) {
                for (int row = _currentFocusItem.info.row; row < _definition.totalPossibleHeight; row++) {
                    boolean hit = setFocusItemByColRow(col, row);
                    if (hit) {
                        return;
                    }
                }
            }
        }
    }

    void moveFocusItemUp() {
        if (_currentFocusItem == null) {
            return;
        }
        // Scans rows upward from the one above the item; in each row only columns from the item's
        // column to the right are checked.
        for (int row = _currentFocusItem.info.row - 1; row >= 0; row--) {
            for (int col = _currentFocusItem.info.column; col < _definition.numberOfVerticalBlocks; col++) {
                boolean hit = setFocusItemByColRow(col, row);
                if (hit) {
                    return;
                }
            }
        }
    }

    void moveFocusItemDown() {
        if (_currentFocusItem == null) {
            return;
        }
        //check below the item for a tile that would be new
        for (int row = _currentFocusItem.info.row + _currentFocusItem.info.height; row < _definition.totalPossibleHeight; row++) {
            //check the right
            for (int col = _currentFocusItem.info.column; col < _definition.numberOfVerticalBlocks; col++) {
                boolean hit = setFocusItemByColRow(col, row);
                if (hit) {
                    return;
                }
            }
            //check the left side
            for (int col = _currentFocusItem.info.column; col >= 0; col--) {
                boolean hit = setFocusItemByColRow(col, row);
                if (hit) {
                    return;
                }
            }
        }
    }

    @Override
    public ArrayList getSupportedKeyCommands() {
        // The list is built on each call, so the commands follow the current state: up and down
        // only outside maximized mode, and enter, overflow and close only when a tile has focus.
        ArrayList commands = super.getSupportedKeyCommands();
        // left arrow
        commands.add(new CPKeyCommand(new CPKeyCombo(21), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo command) {
                moveFocusItemLeft();
            }
        }));
        // right arrow
        commands.add(new CPKeyCommand(new CPKeyCombo(22), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo command) {
                moveFocusItemRight();
            }
        }));

        if (!getIsMaximized()) {
            // up arrow
            commands.add(new CPKeyCommand(new CPKeyCombo(19), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo command) {
                    moveFocusItemUp();
                }
            }));
            // down arrow
            commands.add(new CPKeyCommand(new CPKeyCombo(20), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo command) {
                    moveFocusItemDown();
                }
            }));
        }

        if (_currentFocusItem != null) {
            // enter
            commands.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo command) {
                    // Checked again because the command runs later, and a reset can clear the
                    // focus item in the meantime.
                    if (_currentFocusItem != null && _childrenPanel != null) {
                        _childrenPanel.triggerClick(_currentFocusItem);
                    }
                }
            }));

            // The option key command is added only when the focused tile has an overflow action.
            if (_currentFocusItem.supportsOverflow()) {
                commands.add(new CPKeyCommand(CPKeyCombo.getOption(), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo command) {
                        if (_currentFocusItem != null) {
                            _currentFocusItem.triggerOverflow();
                        }
                    }
                }));
            }

            // When the focused tile is maximized, the close key minimizes the view with animation.
            if (_currentFocusItem.getIsMaximized()) {
                commands.add(new CPKeyCommand(CPKeyCombo.getClose(), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo command) {
                        minimize(true);
                    }
                }));
            }
        }

        return commands;
    }
}

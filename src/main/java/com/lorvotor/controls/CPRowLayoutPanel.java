/*
 * Shows a grid of item views in rows and lets an edit-mode user rearrange it: dragging a separator
 * resizes a row or two neighbouring items, and dragging an item onto an adorner moves it. A
 * CPRowLayoutInfo model is turned into a CPRowLayoutMap of pixel rectangles. performLayout
 * measures only the mapped rows between the scroll top and bottom into four stacked pass-through
 * panels and recycles views that are no longer shown. During a drag, edits go to a separate layout
 * rebuilt from the backup plus the undo manager's current document, and endDrag either adopts it
 * as the live layout or drops it. Each committed change pushes a serialized document, so undo and
 * redo rebuild the layout from the backup. setLayout must be called before layout, drag or edit
 * calls, since they read the layout, the backup and the map.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPRowLayoutPanel extends CPViewBase implements CPDroppableViewDelegate
{

    /**
     * Recycling ids for the panel's own view kinds. createNewItemView builds views only for these
     * four, and unhookItem treats any other recycling id as an item view.
     */
    private static String addRowAdornerRecyclingId = "addRow";
    private static String itemSepRecyclingId = "itemSep";
    private static String rowSepRecyclingId = "rowSep";
    private static String rowContainerRecyclingId = "rowContainer";

    /**
     * Appended to a row or item id so that its separator or add-row adorner gets a recycling key
     * apart from the item's own view; for example row "r1" gets the separator key "r1_sep" and the
     * adorner key "r1_adorner".
     */
    private static String sepSuffix = "_sep";
    private static String adornerSuffix = "_adorner";

    /**
     * The undo manager's current entry, applied on top of _backupLayout, is how
     * cloneLayoutWithChanges rebuilds the live layout after a drag, undo or redo.
     */
    CPUndoRedoManager _undoRedoManager;
    CPRecycleViewUtility _recycleUtil;
    /**
     * _layout is the committed model. _backupLayout is a clone taken in setLayout; it is only read
     * through clone here and serves as the base every rebuild starts from.
     */
    CPRowLayoutInfo _layout;
    CPRowLayoutInfo _backupLayout;
    SizeChangeBlock _contentSizeBlock;
    CPRowLayoutDelegate _delegate;
    boolean _editMode;
    /**
     * Pixel map of the current layout. Hit testing for touches and drag starts reads it, and
     * performLayout walks its rows; it is null until the first ensureMap after setLayout.
     */
    CPRowLayoutMap _currentMap;
    /**
     * Last viewport size and scroll offset passed to layoutItems. triggerLayout reuses them, and
     * while either size is still zero it only stores the completion block instead of laying out.
     */
    int _prevDisplayPortWidth;
    int _prevDisplayPortHeight;
    int _prevScrollTop;
    /**
     * Completion block held back by triggerLayout before a real viewport size is known; the next
     * animated layoutItems uses it when no block of its own is given.
     */
    ExecutionBoolBlock _skippedAnimatingItemsBlock;
    /**
     * Ids of the item views measured by the most recent performLayout; setEditMode uses this list
     * so that only views on screen are switched.
     */
    ArrayList _currentlyVisibleItemIds;
    CPRowLayoutViewItemSet _itemSetBlock;
    CancellableLayoutNumberBlock _autoScrollBlock;
    ExecutionBlock _stopAutoScrollBlock;
    DoubleObjectBlock _replaceItemBlock;
    ObjectBlock _duplicateItemBlock;
    /**
     * Id of the item shown enlarged over the grid, or null when none is; performLayout skips it in
     * the rows and places it last, centered.
     */
    String _expandedItemId;
    CPInteractionView _captureClickPanel;
    StringBlock _customToggleExpansionBlock;
    ExecutionBlock _layoutReplacedCallback;
    ExecutionBlock _expanstionStateChangedBlock;
    String _rowContainerHeaderHintText;

    ArrayList _adorners;
    /**
     * Drop key this panel registers with CPDroppableViewManager and matches in acceptsDropObject
     * and dropOperationFinished.
     */
    public static String rowLayoutItemDropKey = "itemDropKey";

    /**
     * Registration ids, null while not registered. The keyboard id guards
     * registerDraggingKeyboardEvents so the Cancel command is registered at most once per drag.
     */
    String _dropRegId;
    String _keyboardRegId;


    /**
     * Panels are added in this order, so row containers sit at the bottom, then items and
     * separators, then the dragging ghost, then adorners on top.
     */
    CPPassThroughPanel _containersPanel;
    CPPassThroughPanel _childItemPanel;
    CPPassThroughPanel _draggingPanel;
    CPPassThroughPanel _adornerPanel;

    /**
     * Size of the floating ghost view shown while an item is dragged from inside the panel.
     */
    int _draggingWidth;
    int _draggingHeight;
    /**
     * Sizes captured when a separator drag starts. handleDrag computes each new size from these
     * originals and the total pointer offset, not step by step, so small moves do not accumulate
     * rounding.
     */
    double _preDraggingWidth;
    double _preDraggingHeight;
    double _nextItemPreDraggingWidth;

    /**
     * Drop target the dragged item is currently over; NONE means none. handleDrag compares a fresh
     * result with it so that a new-row move is applied only once on entry.
     */
    CPRowLayoutAdornerLocation _dragCurrentlyOverAdorner = CPRowLayoutAdornerLocation.__DEFAULT;
    /**
     * Set when a move preview dirtied the drag layout; once the pointer leaves every adorner,
     * handleDrag rebuilds the drag layout to discard that preview.
     */
    boolean _lastMoveItemOperationWasDirty;

    /**
     * Drag state. A non-null _draggingRow means a drag is active; _draggingItemLayout is the
     * preview layout that getCurrentLayout returns during the drag, and _draggingMap is a snapshot
     * of the map taken at the start of an item drag.
     */
    CPRowLayoutInfo _draggingItemLayout;
    CPRowLayoutMap _draggingMap;
    String _draggingItemId;
    boolean _isDraggingItemASep;
    CPRowLayoutMappedRow _draggingRow;
    CPPoint _draggingOffsetPoint;
    CPRowLayoutItemView _originalViewBeingDraggedFrom;
    CPRowLayoutDraggingView _draggingView;
    /**
     * Press position recorded by handleMouseDown in edit mode; handleMouseMove starts the drag
     * from here rather than from the current pointer.
     */
    int _startDragX;
    int _startDragY;


    /**
     * Creates the undo manager and the recycler, sets size defaults from the theme and densified
     * constants, adds the four panels and registers as a drop target. No layout is set yet, so
     * setLayout has to follow before anything is laid out.
     */
    public CPRowLayoutPanel(String contextId, SizeChangeBlock contentSizeBlock, CancellableLayoutNumberBlock autoScrollBlock, ExecutionBlock stopAutoScrollBlock)
    {
        super(contextId);

        this.setBackgroundColor(CPTheme.clearColor().getNative());

        _undoRedoManager = new CPUndoRedoManager();

        // The recycler calls the first block when it needs a new view for a recycling id and the
        // second when it unhooks a view from its id.
        _recycleUtil = new CPRecycleViewUtility(getContextId(), new ViewForIdBlock()
        {
            @Override
            public CPViewBase invoke(String recyclingId)
            {
                return createNewItemView(recyclingId);
            }
        }, new StringViewBlock()
        {
            @Override
            public void invoke(String id, CPViewBase view)
            {
                unhookItem(id, view);
            }});





        CPTheme theme = this.getCurrentTheme();
        this.setExpandedItemOuterPadding(theme.getPadding40());
        this.setMinItemWidth(NativeUIUtility.utility().densify(225));
        this.setMinItemHeight(NativeUIUtility.utility().densify(140));
        this.setMaxLayoutWidth(NativeUIUtility.utility().densify(2000));
        this.setExpandedMaxItemWidth(NativeUIUtility.utility().densify(1200));
        this.setMaximumNestedDepth(2);

        int defaultSpacing = theme.getPadding10();
        this.setRowSpacing(defaultSpacing);
        this.setInnerItemSpacing(defaultSpacing);
        this.setInternalRowSpacing(defaultSpacing);

        _contentSizeBlock = contentSizeBlock;
        _autoScrollBlock = autoScrollBlock;
        _stopAutoScrollBlock = stopAutoScrollBlock;

        _containersPanel = new CPPassThroughPanel(getContextId());
        _containersPanel.changeAnimationType(AnimationType.EASE_OUT_BACK);
        this.addView(_containersPanel);

        _childItemPanel = new CPPassThroughPanel(getContextId());
        _childItemPanel.changeAnimationType(AnimationType.EASE_OUT_BACK);
        this.addView(_childItemPanel);

        _draggingPanel = new CPPassThroughPanel(getContextId());
        _draggingPanel.changeAnimationType(AnimationType.EASE_OUT_BACK);
        this.addView(_draggingPanel);

        _adornerPanel = new CPPassThroughPanel(getContextId());
        _adornerPanel.changeAnimationType(AnimationType.EASE_OUT_BACK);
        this.addView(_adornerPanel);

        // Undone in unload with the same context id and drop key.
        _dropRegId = CPDroppableViewManager.register(getContextId(), this, CPRowLayoutPanel.rowLayoutItemDropKey);
    }


    /**
     * Relayouts so the mapping, which takes the edit mode as input, shows or hides separators,
     * then pushes the new mode to the item views on screen. Always returns the passed value,
     * changed or not.
     */
    public boolean setEditMode(boolean value)
    {
        if (_editMode != value)
        {
            _editMode = value;
            CPRowLayoutInfo layout = this.getCurrentLayout();
            if (_layout != null)
            {
                layout.markDirty(false);
            }

            this.triggerLayout(null);

            // Only views from the last performLayout are switched here; views created later take
            // the mode in setupViewForItem.
            if (_currentlyVisibleItemIds != null)
            {
                for (int i = 0; i < _currentlyVisibleItemIds.size(); i++)
                {
                    String itemId = (String)_currentlyVisibleItemIds.get(i);
                    CPRowLayoutItemView view = (CPRowLayoutItemView)_recycleUtil.resolveViewById(itemId);
                    if (view != null)
                    {
                        view.setEditMode(value);
                    }
                }
            }
        }
        return value;
    }

    public boolean getEditMode()
    {
        return _editMode;
    }

    /**
     * Smallest hit band for a separator: the theme's small hit size when the primary input is
     * touch, otherwise the 15 padding.
     */
    private int getMinSepHitSize()
    {
        int minSize;

        if (PlatformInfo.getIsPrimaryInputTouch())
        {
            minSize = getCurrentTheme().getSmallHitSize();
        }
        else
        {
            minSize = getCurrentTheme().getPadding15();
        }
        return minSize;
    }

    /**
     * Extra pixels added on each side of a row separator so its hit band reaches the minimum. With
     * spacing 10 and a minimum of 15, (15 - 10) / 2 gives 2 by integer division, so the band is 10
     * + 2 + 2 = 14; spacing at or above the minimum adds nothing.
     */
    private int getAmountToIncreaseRowSepHitSize()
    {
        int minTouch = getMinSepHitSize();

        if (getRowSpacing() >= minTouch)
        {
            return 0;
        }

        return (minTouch - getRowSpacing()) / 2;
    }

    /**
     * Same calculation as for rows, using the spacing between items in a row.
     */
    private int getAmountToIncreaseItemSepHitSize()
    {
        int minTouch = getMinSepHitSize();

        if (getInnerItemSpacing() >= minTouch)
        {
            return 0;
        }

        return (minTouch - getInnerItemSpacing()) / 2;
    }

    /**
     * Passed into the mapping. The minimum height also sets the floor for a row being resized,
     * multiplied by the row's vertical depth.
     */
    private int _minItemWidth;
    public int setMinItemWidth(int value)
    {
        _minItemWidth = value;
        return value;
    }

    public int getMinItemWidth()
    {
        return _minItemWidth;
    }

    private int _minItemHeight;
    public int setMinItemHeight(int value)
    {
        _minItemHeight = value;
        return value;
    }

    public int getMinItemHeight()
    {
        return _minItemHeight;
    }

    private int _innerItemSpacing;
    public int setInnerItemSpacing(int value)
    {
        _innerItemSpacing = value;
        return value;
    }

    public int getInnerItemSpacing()
    {
        return _innerItemSpacing;
    }

    /**
     * False when no layout is set, which also makes getRowContainerPadding return 0.
     */
    public boolean getSupportsRowContainers()
    {
        CPRowLayoutInfo layout = getCurrentLayout();
        if (layout != null)
        {
            return layout.getSupportsRowContainers();
        }

        return false;
    }

    /**
     * Padding passed to the mapping around rows drawn inside containers; 0 when containers are
     * off.
     */
    protected int getRowContainerPadding()
    {
        if (getSupportsRowContainers())
        {
            return getCurrentTheme().getPadding10();
        }

        return 0;
    }

    /**
     * Gap between rows. Besides the mapping, it sets the row separator hit band and the top offset
     * of an expanded item when the outer padding is 0.
     */
    private int _rowSpacing;
    public int setRowSpacing(int value)
    {
        _rowSpacing = value;
        return value;
    }

    public int getRowSpacing()
    {
        return _rowSpacing;
    }

    private int _internalRowSpacing;
    public int setInternalRowSpacing(int value)
    {
        _internalRowSpacing = value;
        return value;
    }

    public int getInternalRowSpacing()
    {
        return _internalRowSpacing;
    }

    /**
     * Margin around an expanded item. A value above 0 also gives the capture panel a shade instead
     * of the app background.
     */
    private int _expandedItemOuterPadding;
    public int setExpandedItemOuterPadding(int value)
    {
        _expandedItemOuterPadding = value;
        return value;
    }

    public int getExpandedItemOuterPadding()
    {
        return _expandedItemOuterPadding;
    }



    /**
     * Width cap for an expanded item whose view reports a maximum of 0.
     */
    private int _expandedMaxItemWidth;
    public int setExpandedMaxItemWidth(int value)
    {
        _expandedMaxItemWidth = value;
        return value;
    }
    public int getExpandedMaxItemWidth()
    {
        return _expandedMaxItemWidth;
    }

    private int _maxLayoutWidth;
    public int setMaxLayoutWidth(int value)
    {
        _maxLayoutWidth = value;
        return value;
    }

    public int getMaxLayoutWidth()
    {
        return _maxLayoutWidth;
    }

    /**
     * Passed to each adorner's tryToLayout, which decides whether nesting the dragged item is
     * allowed.
     */
    private int _maximumNestedDepth;
    public int setMaximumNestedDepth(int value)
    {
        _maximumNestedDepth = value;
        return value;
    }
    public int getMaximumNestedDepth()
    {
        return _maximumNestedDepth;
    }

    /**
     * Only one callback is kept, and a new registration replaces it. It fires whenever _layout is
     * replaced by a new object (committed drag, undo, redo), because references to the old object
     * then no longer follow edits.
     */
    public void registerLayoutReplacedCallback(ExecutionBlock block)
    {
        _layoutReplacedCallback = block;
    }

    private void notifyLayoutReplaced()
    {
        if (_layoutReplacedCallback != null)
        {
            _layoutReplacedCallback.invoke();
        }
    }


    @Override
    protected boolean handlesUIInteraction()
    {
        return true;
    }


    /**
     * Opts into delayed presses. For the mouse the delayed handler declines, so mouse drags start
     * in handleMouseMove; for touch a long press starts the drag.
     */
    @Override
    protected boolean getUsesMouseDownDelayed()
    {
        return true;
    }

    @Override
    protected boolean handleMouseDownDelayed(int x, int y)
    {
        return false;
    }

    /**
     * A long touch press in edit mode starts a drag at the press point. It passes inMouseMove
     * true, so items can be moved as well as separators; the base handler runs first either way.
     */
    @Override
    protected boolean handleTouchDownDelayed(int x, int y)
    {
        if (_editMode)
        {
            boolean result = super.handleTouchDownDelayed(x, y);
            if (startDragging(x, y, true))
            {
                registerDraggingKeyboardEvents();
                return true;
            }

            return result;
        }
        else
        {
            return super.handleTouchDownDelayed(x, y);
        }
    }

    /**
     * In edit mode a mouse press only records its position and claims the event; whether a drag
     * starts is decided on the first move.
     */
    @Override
    protected boolean handleMouseDown(int x, int y, boolean isMoving)
    {
        if (_editMode)
        {
            _startDragX = x;
            _startDragY = y;
            return true;
        }
        else
        {
            return super.handleMouseDown(x, y, isMoving);
        }
    }

    /**
     * In edit mode a touch press is claimed only when it lands on a row or item separator, with
     * the widened hit band, so separators can be grabbed while presses on items reach the base
     * handler.
     */
    @Override
    protected boolean handleTouchDown(int x, int y, boolean isMoving)
    {
        if (_editMode)
        {
            CPRowLayoutMappedRow row = _currentMap.resolveRowForPoint(x, y, getAmountToIncreaseRowSepHitSize());
            if (row != null)
            {
                // if its a sep then we handle the event
                if (row.getIsRowSep())
                {
                    return true;
                }
                else
                {
                    CPRowLayoutMappedItem item = row.resolveItemForPoint(x, y, getAmountToIncreaseItemSepHitSize());
                    if (item != null && item.getIsItemSep())
                    {
                        return true;
                    }
                }
            }
        }
        return super.handleTouchDown(x, y, isMoving);
    }

    /**
     * A touch move passes inMouseMove false, so it can only start a separator drag; moving an item
     * by touch needs the delayed long press.
     */
    @Override
    protected boolean handleTouchMove(int x, int y)
    {
        if (_editMode)
        {
            if (_draggingRow != null)
            {
                return true;
            }
            else
            {
                if (this.isMouseDown())
                {
                    if (startDragging(x, y, false))
                    {
                        registerDraggingKeyboardEvents();
                        return true;
                    }
                    else
                    {
                        return super.handleTouchMove(x, y);
                    }
                }
                else
                {
                    return super.handleTouchMove(x, y);
                }
            }
        }
        else
        {
            return super.handleTouchMove(x, y);
        }
    }

    /**
     * Starts the drag from the recorded press point so the hit test uses where the press began,
     * not where the pointer has moved to.
     */
    @Override
    protected boolean handleMouseMove(int x, int y)
    {
        if (_editMode)
        {
            if (_draggingRow != null)
            {
                return true;
            }
            else
            {
                if (this.isMouseDown())
                {
                    if (startDragging(_startDragX, _startDragY, true))
                    {
                        registerDraggingKeyboardEvents();
                        return true;
                    }
                    else
                    {
                        return super.handleMouseMove(x, y);
                    }
                }
                else
                {
                    return super.handleMouseMove(x, y);
                }
            }
        }
        else
        {
            return super.handleMouseMove(x, y);
        }
    }

    /**
     * Once a drag is active in edit mode, every pointer move goes to handleDrag.
     */
    @Override
    protected boolean handlePointerMove(int x, int y)
    {
        if (_editMode && _draggingRow != null)
        {
            this.handleDrag(x, y);
            return true;
        }
        else
        {
            return super.handlePointerMove(x, y);
        }
    }



    /**
     * A pointer release in edit mode ends any drag with canceling false, so a separator resize or
     * a drop over an adorner is committed. With no drag active endDrag only clears adorners and
     * capture.
     */
    @Override
    protected boolean handlePointerUp(int x, int y)
    {
        if (_editMode)
        {
            this.endDrag(false);
        }
        return super.handlePointerUp(x, y);
    }

    /**
     * Registers a global Cancel key command that calls escPressed while a drag runs.
     * cleanupDraggingKeyboardEvents removes it in endDrag and unload.
     */
    private void registerDraggingKeyboardEvents()
    {
        if (_keyboardRegId == null)
        {
            ArrayList combos = new ArrayList();
            combos.add(new CPKeyCommand(new CPKeyCombo("Cancel", 111, false, false, false), new CPKeyboardCommandBlock()
            {
                @Override
                public void invoke(CPKeyCombo combo)
                {
                    escPressed();
                }
            }));
            _keyboardRegId = CPKeyboardEventManager.manager(this.getContextId()).registerGlobalKeyCommands(combos);
        }
    }

    private void cleanupDraggingKeyboardEvents()
    {
        if (_keyboardRegId != null)
        {
            CPKeyboardEventManager.manager(this.getContextId()).unregisterGLobalKeyCommands(_keyboardRegId);
            _keyboardRegId = null;
        }
    }

    /**
     * During a drag the preview layout is current, so mapping and rendering show the preview while
     * _layout stays committed.
     */
    public CPRowLayoutInfo getCurrentLayout()
    {
        return _draggingItemLayout != null ? _draggingItemLayout : _layout;
    }

    /**
     * Hit tests _currentMap, which must exist, and refuses while an item is expanded. A row
     * separator starts a height resize, an item separator a width resize of that item and the
     * next, and an item a move, but the move only when inMouseMove is true. Each case first clones
     * a preview layout. Returns true when a drag began.
     */
    protected boolean startDragging(int x, int y, boolean inMouseMove)
    {
        CPRowLayoutMappedRow row = _currentMap.resolveRowForPoint(x, y, this.getAmountToIncreaseRowSepHitSize());
        if (row != null && _expandedItemId == null)
        {
            // if its a sep then we handle the event
            if (row.getIsRowSep())
            {
                _draggingItemLayout = cloneLayoutWithChanges();
                _draggingRow = row.cloneRow();
                // Original sizes are read from the committed _layout, not the preview clone, so
                // handleDrag can always measure against the start of the drag.
                _preDraggingHeight = _layout.resolveRow(row.getRowId()).getHeightPercent();
                _draggingOffsetPoint = new CPPoint(x, y);
                updateMap();
                return true;
            }
            else
            {
                CPRowLayoutMappedItem item = row.resolveItemForPoint(x, y, this.getAmountToIncreaseItemSepHitSize());
                if (item != null)
                {
                    if (item.getIsItemSep())
                    {
                        _draggingItemLayout = cloneLayoutWithChanges();
                        CPRowLayoutItemInfo origItem = _layout.resolveItem(item.getItemId());
                        _preDraggingWidth = origItem.getWidthValue();
                        // An item separator follows its item, so the item's next item must resolve
                        // for the width drag to start.
                        _nextItemPreDraggingWidth = _layout.resolveItem(origItem.getNextItemIdentifier()).getWidthValue();
                        _draggingOffsetPoint = new CPPoint(x, y);
                        _draggingRow = row.cloneRow();
                        _draggingItemId = item.getItemId();
                        _isDraggingItemASep = true;
                        this.updateMap();
                        return true;
                    }
                    else
                    {
                        if (inMouseMove)
                        {
                            startDragForItem(row, item, x, y);
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Starts moving the deepest nested item under the point. The map snapshot in _draggingMap
     * stays fixed, so handleDrag hit tests against the geometry before the drag while _currentMap
     * follows the preview.
     */
    private void startDragForItem(CPRowLayoutMappedRow row, CPRowLayoutMappedItem item, int x, int y)
    {
        _dragCurrentlyOverAdorner = CPRowLayoutAdornerLocation.NONE;
        _draggingItemLayout = cloneLayoutWithChanges();
        _draggingMap = _currentMap.clone();
        CPRowLayoutMappedItem deepestMappedItem = item.resolveNestedMappedItem(x, y, this.getAmountToIncreaseItemSepHitSize());
        CPRowLayoutItemInfo origItem = _layout.resolveItem(deepestMappedItem.getItemId());

        // negative coordinates mean the drag was started from outside the panel, so no dragging view is shown
        if (x >= 0 && y >= 0)
        {
            // Caches the source view so endDrag can reset its cursor; the grab offset is stored
            // relative to this view.
            _originalViewBeingDraggedFrom = (CPRowLayoutItemView)_recycleUtil.resolveViewById(origItem.getIdentifier());
            _draggingOffsetPoint = translatePoint(new CPPoint(x, y), _originalViewBeingDraggedFrom);

            _draggingWidth = NativeUIUtility.utility().densify(250);
            _draggingHeight = this.getCurrentTheme().getMediumHitSize();


            // A grab point outside the ghost's size is pulled to the ghost's center on that axis;
            // grabbing 400 pixels into an item with a ghost 250 wide gives an x offset of 125.
            if (_draggingOffsetPoint.x > _draggingWidth)
            {
                _draggingOffsetPoint.x = _draggingWidth / 2;
            }

            if (_draggingOffsetPoint.y > _draggingHeight)
            {
                _draggingOffsetPoint.y = _draggingHeight / 2;
            }

            _draggingView = new CPRowLayoutDraggingView(getContextId(), origItem.getName());

            _draggingPanel.addView(_draggingView);
        }



        // Clears any earlier separator flag so layoutItem dims the dragged item and performLayout
        // hides item separators.
        _draggingRow = row.cloneRow();
        _draggingItemId = origItem.getIdentifier();
        _isDraggingItemASep = false;

        // Relayouts so the dragged item is drawn at 0.3 opacity and the separators are hidden.
        this.triggerLayout(null);
    }

    /**
     * Handles one pointer position of an active drag: a row separator drag resizes the row height,
     * an item separator drag trades width between two neighbours, and an item drag moves the
     * ghost, finds the adorner under the pointer, applies or discards move previews and drives
     * auto-scroll.
     */
    protected void handleDrag(int x, int y)
    {
        if (_draggingRow.getIsRowSep())
        {
            this.hideAdornmentElements();

            CPRowLayoutInfo info = getCurrentLayout();
            CPRowLayoutRowInfo row = info.resolveRow(_draggingRow.getRowId());
            double origHeightPercent = row.getHeightPercent();
            int parentHeight = ((CPScrollView)getParent()).getCurrentHeight();
            int depthForRow = info.resolveVerticalDepthForRow(_draggingRow.getRowId());
            int minHeight = (depthForRow * getMinItemHeight());
            // New height percent = max(original pixels, depth × min height) / parent height +
            // vertical offset / mapped row count / parent height. With original 0.5, parent 800,
            // depth 1 and minimum 140: max(400, 140) = 400 gives 0.5; dragging down 60 over 2
            // mapped rows adds 30 / 800 = 0.0375, giving 0.5375.
            row.setHeightPercent((int)Math.max((_preDraggingHeight * (double)parentHeight), minHeight) / (double)parentHeight + ((double)y - _draggingOffsetPoint.y)/ (double)_currentMap.resolveNumberOfRowsForRowId(_draggingRow.getRowId()) / (double)parentHeight);

            // Remaps and relayouts only when the percentage actually changed.
            if (origHeightPercent != row.getHeightPercent())
            {
                this.updateMap();
                this.triggerLayout(null);
            }
        }
        else
        {
            if (_isDraggingItemASep)
            {
                this.hideAdornmentElements();
                CPRowLayoutInfo info = getCurrentLayout();
                int offset = x - (int)_draggingOffsetPoint.x;

                CPRowLayoutItemInfo item = info.resolveItem(_draggingItemId);
                CPRowLayoutItemInfo nextItem = info.resolveItem(item.getNextItemIdentifier());

                double itemWidth = item.getWidthValue();
                double nextItemWidth = nextItem.getWidthValue();

                CPRowLayoutItemInfo growingItem;
                CPRowLayoutItemInfo shrinkingItem;
                double growingItemOrigWidth;
                double shrinkingItemOrigWidth;

                // The pointer direction decides the pair. Dragging left (negative offset) grows
                // the next item and shrinks this one; dragging right grows this one and shrinks
                // the next.
                if (offset < 0)
                {
                    growingItem = nextItem;
                    growingItemOrigWidth = _nextItemPreDraggingWidth;
                    shrinkingItem = item;
                    shrinkingItemOrigWidth = _preDraggingWidth;
                }
                else
                {
                    growingItem = item;
                    growingItemOrigWidth = _preDraggingWidth;
                    shrinkingItem = nextItem;
                    shrinkingItemOrigWidth = _nextItemPreDraggingWidth;
                }

                // The product of the row's part value and the shrinking item's original width is
                // treated as that item's pixel width, so the pixel offset becomes width units as
                // |offset| / part value. Part value 4 with original 100 gives 400; an offset of
                // -80 gives 20, so the next item grows by 20 and this one drops to 80.
                double totalWidth = _draggingRow.getItemWidthPartValue()  * shrinkingItemOrigWidth;

                // A zero pixel width would divide by zero, so the sizes are left as they are.
                if (totalWidth != 0)
                {
                    double diffInPartValue = ((double)(Math.abs(offset)) / totalWidth) * shrinkingItemOrigWidth;
                    if (diffInPartValue > shrinkingItemOrigWidth)
                    {
                        // A shift larger than the whole shrinking item is capped at its original
                        // width less one pixel's worth (1 / part value), so it never reaches zero
                        // width.
                        diffInPartValue = shrinkingItemOrigWidth - (double)1 / _draggingRow.getItemWidthPartValue();
                    }

                    growingItem.setWidthValue(growingItemOrigWidth + diffInPartValue);
                    shrinkingItem.setWidthValue(shrinkingItemOrigWidth + (-diffInPartValue));
                }




                // Remaps and relayouts only when either width changed.
                if (itemWidth != item.getWidthValue() || nextItemWidth != nextItem.getWidthValue())
                {
                    this.updateMap();
                    triggerLayout(null);
                }
            }
            else
            {
                if (_draggingView != null)
                {
                    // The ghost follows the pointer minus the grab offset at 0.8 opacity; an item
                    // drag started from outside the panel has no ghost.
                    this._draggingPanel.measureView(_draggingView, x - (int)_draggingOffsetPoint.x, y - (int)_draggingOffsetPoint.y, _draggingWidth, _draggingHeight, 0.8d);
                }

                CPRowLayoutAdornerLocation foundLocation = CPRowLayoutAdornerLocation.NONE;

                // Hit testing uses the snapshot map from the start of the drag, so previews that
                // shift items do not move the targets under the pointer.
                CPRowLayoutMappedRow overRow = _draggingMap.resolveRowForPoint(x, y, getAmountToIncreaseRowSepHitSize());
                CPRowLayoutInfo info = getCurrentLayout();

                if (overRow != null  && !overRow.getIsRowSep() && !overRow.getIsZeroBasedRowSpacing())
                {
                    CPRowLayoutMappedItem mappedItem = overRow.resolveItemForPoint(x, y, this.getAmountToIncreaseItemSepHitSize());
                    // Over a regular item other than the dragged one, every adorner tries to place
                    // itself; if more than one succeeds, the last one in the list sets
                    // foundLocation.
                    if (mappedItem != null && !mappedItem.getIsItemSep() && !CPStringUtility.areStringsEqual(mappedItem.getItemId(), _draggingItemId))
                    {
                        ensureAdorments();
                        CPRowLayoutMappedItem deepestMappedItem = mappedItem.resolveNestedMappedItem(x, y, this.getAmountToIncreaseItemSepHitSize());

                        for (int i = 0; i < _adorners.size(); i++)
                        {
                            CPRowLayoutItemAdornerView adorner = (CPRowLayoutItemAdornerView)_adorners.get(i);
                            CPRowLayoutAdornerLocation adornerReturn = adorner.tryToLayout(_layout, info, overRow, mappedItem, deepestMappedItem, _draggingItemId, _dragCurrentlyOverAdorner, getMaximumNestedDepth(), x, y);
                            if (adornerReturn != CPRowLayoutAdornerLocation.NONE)
                            {
                                foundLocation = adornerReturn;
                            }
                        }

                        // Adorners flagged to animate are measured at half size around their
                        // center with opacity 0, then animated to full size; any running adorner
                        // animation is stopped first.
                        boolean shouldAnimateAdornment = false;

                        for (int i = 0; i < _adorners.size(); i++)
                        {
                            CPRowLayoutItemAdornerView adorner = (CPRowLayoutItemAdornerView)_adorners.get(i);
                            if (!adorner.getIsHidden() && adorner.getShouldAnimate())
                            {
                                _adornerPanel.stopAnimation(true);
                                shouldAnimateAdornment = true;
                                break;
                            }
                        }

                        for (int i = 0; i < _adorners.size(); i++)
                        {
                            CPRowLayoutItemAdornerView adorner = (CPRowLayoutItemAdornerView)_adorners.get(i);
                            if (!adorner.getIsHidden())
                            {
                                if (!adorner.getShouldAnimate())
                                {
                                    _adornerPanel.measureView(adorner, adorner.getFrameX(), adorner.getFrameY(), adorner.getFrameW(), adorner.getFrameH(), 1d);
                                }
                                else
                                {
                                    _adornerPanel.measureView(adorner, adorner.getFrameX() + adorner.getFrameW()/2, adorner.getFrameY() + adorner.getFrameH()/2, adorner.getFrameW()/2, adorner.getFrameH()/2, 0d);
                                }
                            }
                        }

                        if (shouldAnimateAdornment)
                        {
                            _adornerPanel.animate(this.getCurrentTheme().getVisualizeAnimationDuration(), new ExecutionBlock()
                            {
                                @Override
                                public void invoke()
                                {

                                    for (int i = 0; i < _adorners.size(); i++)
                                    {
                                        CPRowLayoutItemAdornerView adorner = (CPRowLayoutItemAdornerView)_adorners.get(i);
                                        if (!adorner.getIsHidden() && adorner.getShouldAnimate())
                                        {
                                            adorner.setShouldAnimate(false);
                                            _adornerPanel.measureView(adorner, adorner.getFrameX(), adorner.getFrameY(), adorner.getFrameW(), adorner.getFrameH(), 1d);
                                        }
                                    }
                                }
                            }, null);
                        }
                    }
                    else
                    {
                        hideAdornmentElements();
                    }
                }
                else if (overRow != null && (overRow.getIsRowSep() || overRow.getIsZeroBasedRowSpacing()))
                {
                    // Over a row separator or the leading spacing row, only the add-row adorner
                    // counts, and only if performLayout made it visible and the pointer is within
                    // its horizontal span.
                    hideAdornmentElements();

                    CPRowLayoutNewRowAdornerView addRow = resolveViewForAddRowAdorner(overRow.getRowId() + adornerSuffix);
                    if (!addRow.getIsHidden())
                    {
                        int width = addRow.getCurrentWidth();
                        int viewX = addRow.getCurrentX();
                        if (x >= viewX && x <= viewX + width)
                        {
                            foundLocation = CPRowLayoutAdornerLocation.NEW_ROW;
                            if (_dragCurrentlyOverAdorner != foundLocation)
                            {
                                // On first entry to the add-row target, the dragged item is moved
                                // in the preview to the next empty row id after this row, unless
                                // it already sits there.
                                String emptyId = info.getNextEmptyRowId(overRow.getRowId(), _draggingItemId);
                                CPRowLayoutItemInfo item = info.resolveItem(_draggingItemId);

                                if (!item.getRowIdentifier().equals(emptyId))
                                {
                                    info.moveItemBefore(item.getIdentifier(), emptyId, null);
                                }
                            }
                        }
                    }
                }
                else
                {
                    hideAdornmentElements();
                }

                // Recorded before the checks below so later pointer moves compare against it.
                _dragCurrentlyOverAdorner = foundLocation;

                // With a target found, every adorner for another location is hidden so only the
                // matching one shows.
                if (foundLocation != CPRowLayoutAdornerLocation.NONE)
                {
                    ensureAdorments();
                    for (int i = 0; i < _adorners.size(); i++)
                    {
                        CPRowLayoutItemAdornerView adorner = (CPRowLayoutItemAdornerView)_adorners.get(i);
                        if (adorner.getLocation() != _dragCurrentlyOverAdorner)
                        {
                            adorner.setIsHidden(true);
                        }
                    }
                }

                // A preview move leaves the drag layout needing remapping, so it relayouts and
                // remembers the preview. Once the pointer is over no target, the drag layout is
                // rebuilt from the backup and the undo entry, which drops the preview.
                if (info.getNeedsMapping())
                {
                    _lastMoveItemOperationWasDirty = true;
                    triggerLayout(null);
                }
                else if (_lastMoveItemOperationWasDirty && _dragCurrentlyOverAdorner == CPRowLayoutAdornerLocation.NONE)
                {
                    _lastMoveItemOperationWasDirty = false;
                    if (_draggingItemLayout != null)
                    {
                        _draggingItemLayout = cloneLayoutWithChanges();
                        _draggingItemLayout.markDirty(false);
                    }
                    triggerLayout(null);
                }

                // Over a target auto-scroll stops; otherwise the pointer's y, translated into the
                // parent scroll view, is passed so the parent can scroll near its edges.
                if (_dragCurrentlyOverAdorner != CPRowLayoutAdornerLocation.NONE)
                {
                    if (_stopAutoScrollBlock != null)
                    {
                        _stopAutoScrollBlock.invoke();
                    }
                }
                else
                {
                    if (_autoScrollBlock != null)
                    {
                        CPPoint newPoint = translatePoint(new CPPoint(x, y), (CPScrollView)getParent());
                        int pointY = (int)newPoint.y;
                        _autoScrollBlock.invoke(pointY);
                    }
                }
            }
        }
    }

    /**
     * Walks the parent chain to the top-level item, so the new item is placed in that item's row
     * right after it, and each parent id on the way must resolve. Commits straight away as one
     * undo step.
     */
    public void addItemAfterItem(CPRowLayoutItemInfo newItem, CPRowLayoutItemInfo afterItem)
    {
        CPRowLayoutItemInfo parentItem = afterItem;
        while (!CPStringUtility.isNullOrEmpty(parentItem.getParentItemIdentifier()))
        {
            parentItem = resolveItemById(parentItem.getParentItemIdentifier());
        }

        String rowIdentifer = parentItem.getRowIdentifier();
        newItem.setRowIdentifier(rowIdentifer);

        _layout.addItem(newItem);
        _layout.moveItemAfter(newItem.getIdentifier(), rowIdentifer, parentItem.getIdentifier());
        this.layoutInfoUpdated();
        triggerLayout(null);
    }

    /**
     * Commits the replacement as one undo step and relayouts.
     */
    public void replaceItem(String originalItemId, CPRowLayoutItemInfo newItem)
    {
        _layout.replaceItem(originalItemId, newItem);
        layoutInfoUpdated();
        this.triggerLayout(null);
    }

    /**
     * Creates the six adorners once, one per location, in the adorner panel; later calls do
     * nothing.
     */
    private void ensureAdorments()
    {
        if (_adorners == null)
        {
            _adorners = new ArrayList();

            createAdorner(CPRowLayoutAdornerLocation.OUTSIDE_LEFT);
            createAdorner(CPRowLayoutAdornerLocation.OUTSIDE_RIGHT);
            createAdorner(CPRowLayoutAdornerLocation.INSIDE_LEFT);
            createAdorner(CPRowLayoutAdornerLocation.INSIDE_RIGHT);
            createAdorner(CPRowLayoutAdornerLocation.TOP);
            createAdorner(CPRowLayoutAdornerLocation.BOTTOM);
        }
    }

    private CPRowLayoutItemAdornerView createAdorner(CPRowLayoutAdornerLocation location)
    {
        CPRowLayoutItemAdornerView view = CPRowLayoutItemAdornerView.createForDockType(this.getContextId(), location);
        _adornerPanel.addView(view);
        _adorners.add(view);

        return view;
    }

    /**
     * Safe to call before any adorner exists, since it checks the list first.
     */
    private void hideAdornmentElements()
    {
        if (_adorners != null)
        {
            for (int i = 0; i < _adorners.size(); i++)
            {
                CPRowLayoutItemAdornerView adorner = (CPRowLayoutItemAdornerView)_adorners.get(i);
                adorner.removeAdorner();
            }
        }
    }

    /**
     * Esc cancels only while a drag is active.
     */
    private void escPressed()
    {
        if (_draggingRow != null)
        {
            endDrag(true);
        }
    }

    /**
     * Always clears adorners, the Cancel key command, auto-scroll, mouse capture and the source
     * cursor. For an active drag it removes the ghost and, unless canceling, commits the preview
     * as _layout when the drag resized a separator or ended over a target. Otherwise the preview
     * is dropped. Returns true only when a commit happened.
     */
    protected boolean endDrag(boolean canceling)
    {
        hideAdornmentElements();
        cleanupDraggingKeyboardEvents();

        boolean didChange = false;

        if (_stopAutoScrollBlock != null)
        {
            _stopAutoScrollBlock.invoke();
        }

        UIUtility.releaseMouseCapture();

        if (_originalViewBeingDraggedFrom != null)
        {
            _originalViewBeingDraggedFrom.setCursor(CPCursors.GRAB);
            _originalViewBeingDraggedFrom = null;
        }


        if (_draggingRow != null)
        {



            _draggingItemId = null;

            if (_draggingView != null)
            {
                _draggingView.unload();
                _draggingPanel.removeView(_draggingView);
                _draggingView = null;
            }

            if (!canceling)
            {
                // An item move released away from every target is not committed, even if a preview
                // showed a move earlier.
                if (_draggingRow.getIsRowSep() || _isDraggingItemASep || _dragCurrentlyOverAdorner != CPRowLayoutAdornerLocation.NONE)
                {
                    if (_draggingItemLayout != null)
                    {
                        // The preview object itself becomes the committed layout, and
                        // layoutInfoUpdated records it as a new undo step.
                        _layout = _draggingItemLayout;
                        this.notifyLayoutReplaced();
                        this.layoutInfoUpdated();
                        didChange = true;
                    }
                }
            }

            _draggingRow = null;
            _isDraggingItemASep = false;
            _draggingItemLayout = null;
            _draggingMap = null;
            _dragCurrentlyOverAdorner = CPRowLayoutAdornerLocation.NONE;

            // With the drag state cleared, getCurrentLayout returns _layout again, so the map is
            // rebuilt from the committed layout.
            updateMap();
            this.triggerLayout(null);
        }

        return didChange;
    }

    /**
     * Writes the setting into the current layout, which during a drag is the preview, and records
     * an undo step.
     */
    public void updateSupportsRowContainers(boolean value)
    {
        CPRowLayoutInfo info = getCurrentLayout();
        if (info != null)
        {
            info.setSupportsRowContainers(value);
            this.layoutInfoUpdated();
            _layout.markDirty(true);
        }
    }

    /**
     * Removes rows left empty, then pushes the layout's change document onto the undo manager, or
     * an empty entry when there is none, and tells the delegate. Each call is one undo step, so a
     * caller that edits several things should call it once.
     */
    private void layoutInfoUpdated()
    {
        _layout.cleanupUnusedRows();

        ActivityTrackingBackingStore store = _layout.resolveDocumentWithChanges();
        if (store != null)
        {
            _undoRedoManager.push(store.convertToString());
        }
        else
        {
            _undoRedoManager.push("");
        }

        _layout.markDirty(false);
        this.notifyLayoutChanged();
    }

    private void notifyLayoutChanged()
    {
        if (_delegate != null)
        {
            _delegate.rowLayoutChanged(_layout);
        }
    }

    public void removeItem(String itemId)
    {
        _layout.removeItem(itemId);
        layoutInfoUpdated();
        triggerLayout(null);
    }

    public void addItem(CPRowLayoutItemInfo newItem)
    {
        _layout.addItem(newItem);
        layoutInfoUpdated();
        triggerLayout(null);
    }

    public CPRowLayoutDelegate setDelegate(CPRowLayoutDelegate value)
    {
        _delegate = value;
        return value;
    }
    public CPRowLayoutDelegate getDelegate()
    {
        return _delegate;
    }

    /**
     * Both read the undo manager only; undo and redo rebuild the layout only when the manager
     * reports a step was taken.
     */
    public boolean canUndo()
    {
        return _undoRedoManager.canUndo();
    }

    public boolean canRedo()
    {
        return _undoRedoManager.canRedo();
    }

    public void undo()
    {
        if (_undoRedoManager.undo())
        {
            reapplyUndoRedoStack();
        }
    }

    public void redo()
    {
        if (_undoRedoManager.redo())
        {
            reapplyUndoRedoStack();
        }
    }

    /**
     * Replaces _layout with a new object rebuilt from the backup and the now current undo entry,
     * so the replacement callback fires before the delegate hears of the change.
     */
    private void reapplyUndoRedoStack()
    {
        _layout = cloneLayoutWithChanges();
        this.notifyLayoutReplaced();
        this.triggerLayout(null);
        this.notifyLayoutChanged();
    }

    /**
     * Clones the backup and applies the current undo document as a partial update on top of it;
     * with no current entry the result matches the backup. Needs setLayout to have set the backup.
     */
    private CPRowLayoutInfo cloneLayoutWithChanges()
    {
        CPRowLayoutInfo layoutWithChanges = _backupLayout.clone();
        String docAsString = (String)_undoRedoManager.getCurrent();
        if (docAsString != null)
        {
            CPJSONObject obj = CPJSONObject.createFromString(docAsString);
            layoutWithChanges.updatePartial(obj, true);
        }
        layoutWithChanges.markDirty(false);
        return layoutWithChanges;
    }


    /**
     * These four resolvers return the recycled view for an id or have the recycler create one
     * through createNewItemView in the given panel.
     */
    private CPRowLayoutSeparatorView resolveViewForItemSep(String itemId)
    {
        return (CPRowLayoutSeparatorView)_recycleUtil.getViewForItemId(itemId, itemSepRecyclingId, _childItemPanel, null);
    }

    private CPRowLayoutSeparatorView resolveViewForRowSep(String itemId)
    {
        return (CPRowLayoutSeparatorView)_recycleUtil.getViewForItemId(itemId, rowSepRecyclingId, _childItemPanel, null);
    }

    private CPRowLayoutNewRowAdornerView resolveViewForAddRowAdorner(String itemId)
    {
        return (CPRowLayoutNewRowAdornerView)_recycleUtil.getViewForItemId(itemId, addRowAdornerRecyclingId, _adornerPanel, null);
    }

    private CPRowLayoutRowContainerView resolveRowContainer(String itemId)
    {
        return (CPRowLayoutRowContainerView)_recycleUtil.getViewForItemId(itemId, rowContainerRecyclingId, _containersPanel, null);
    }

    /**
     * When an existing view's recycling id differs from what the item now asks for, the view is
     * recycled first so a view of the right kind is created. New or reused views are set up
     * through setupViewForItem.
     */
    private CPRowLayoutItemView resolveViewForItem(final CPRowLayoutItemInfo item)
    {
        CPRowLayoutItemView view = (CPRowLayoutItemView)_recycleUtil.resolveViewById(item.getIdentifier());
        if (view != null)
        {
            if (!CPStringUtility.areStringsEqual(view.getRecyclingId(), item.getRecyclingIdentifier()))
            {
                _recycleUtil.recycleView(item.getIdentifier());
            }
        }

        return (CPRowLayoutItemView)_recycleUtil.getViewForItemId(item.getIdentifier(), item.getRecyclingIdentifier(), _childItemPanel, item.getNewViewBlock(), new CPViewBaseBlock()
        {
            @Override
            public void invoke(CPViewBase base)
            {
                setupViewForItem((CPRowLayoutItemView) base, item);
            }
        });
    }

    /**
     * Gives the view this panel, its item and the current edit mode; a view for the expanded item
     * is marked expanded at once, and the item-set block from setLayout runs last.
     */
    private void setupViewForItem(CPRowLayoutItemView view, CPRowLayoutItemInfo item)
    {
        view.setParentPanel(this);
        view.setItem(item);
        view.setEditMode(getEditMode());

        if (CPStringUtility.areStringsEqual(item.getIdentifier(), _expandedItemId))
        {
            view.expanded();
        }

        if (_itemSetBlock != null)
        {
            _itemSetBlock.invoke(view);
        }
    }

    /**
     * Resolves from the committed layout, not the preview, and returns null before setLayout.
     */
    public CPRowLayoutItemInfo resolveItemById(String identifier)
    {
        if (_layout != null)
        {
            return _layout.resolveItem(identifier);
        }
        return null;
    }

    public void registerCustomToggleExpansionBlock(StringBlock block)
    {
        _customToggleExpansionBlock = block;
    }

    public void registerDuplicateItemBlock(ObjectBlock block)
    {
        _duplicateItemBlock = block;
    }

    /**
     * Duplicating and replacing are left to blocks registered by the owner; without a block these
     * calls do nothing.
     */
    public void duplicateItem(CPRowLayoutItemView view)
    {
        if (_duplicateItemBlock != null)
        {
            _duplicateItemBlock.invoke(view);
        }
    }

    public void registerReplaceItemBlock(DoubleObjectBlock block)
    {
        _replaceItemBlock = block;
    }

    public void replaceItemWithObject(CPRowLayoutItemView view, Object obj)
    {
        if (_replaceItemBlock != null)
        {
            _replaceItemBlock.invoke(view, obj);
        }
    }

    public void collapseCurrentExpandedItem()
    {
        updateExpansionStateForItem(_expandedItemId, false);
    }

    /**
     * Returns the id that is expanded after the call.
     */
    public String expandItem(String itemId)
    {
        return updateExpansionStateForItem(itemId, true);
    }

    /**
     * Re-applies the expanded state to the expanded item's view, creating the view if needed.
     */
    public void ensureExpandedItem()
    {
        if (this.getHasExpandedItem())
        {
            CPRowLayoutItemInfo item = getCurrentLayout().resolveItem(_expandedItemId);
            if (item != null)
            {
                CPRowLayoutItemView view = resolveViewForItem(item);
                if (view != null)
                {
                    view.ensureExpanded();
                }
            }
        }
    }

    /**
     * A registered custom block takes over fully. Otherwise the same id collapses, and any other
     * id expands, replacing the one shown.
     */
    public void toggleExpansionOfItem(String itemId)
    {
        if (_customToggleExpansionBlock != null)
        {
            _customToggleExpansionBlock.invoke(itemId);
            return;
        }


        this.updateExpansionStateForItem(itemId, !CPStringUtility.areStringsEqual(itemId, _expandedItemId));
    }

    public boolean getHasExpandedItem()
    {
        return _expandedItemId != null;
    }

    /**
     * Searches the top-level mapped rows in order and returns the first match, or null when there
     * is no map.
     */
    private CPRowLayoutMappedItem findMappedItemById(String itemId)
    {
        if (_currentMap != null)
        {
            ArrayList rows = _currentMap.getRows();
            for (int i = 0; i < rows.size(); i++)
            {
                CPRowLayoutMappedRow row = (CPRowLayoutMappedRow)rows.get(i);
                CPRowLayoutMappedItem item = row.resolveItemForId(itemId);

                if (item != null)
                {
                    return item;
                }
            }
        }
        
        return null;
    }

    private CPRowLayoutMappedRow findMappedRowById(String rowId)
    {
        if (_currentMap != null)
        {
            ArrayList rows = _currentMap.getRows();
            for (int i = 0; i < rows.size(); i++)
            {
                CPRowLayoutMappedRow row = (CPRowLayoutMappedRow)rows.get(i);
                if (CPStringUtility.areStringsEqual(row.getRowId(), rowId))
                {
                    return row;
                }
            }
        }

        return null;
    }


    public void registerExpanstionStateChangedBlock(ExecutionBlock block)
    {
        _expanstionStateChangedBlock = block;
    }

    /**
     * Expands when a layout exists and the id differs from the one shown; collapses when something
     * is expanded, where itemId names the item to restore. An item off screen is laid out at its
     * mapped rectangle first so its view exists for the animation. Returns the expanded id
     * afterward.
     */
    private String updateExpansionStateForItem(final String itemId, final boolean isExpanded)
    {
        if ((_layout != null && isExpanded && !CPStringUtility.areStringsEqual(itemId, _expandedItemId)) || (!isExpanded && _expandedItemId != null))
        {
            final CPRowLayoutItemInfo itemInfo;
            itemInfo = _layout.resolveItem(itemId);

            if (itemInfo != null)
            {
                CPRowLayoutItemView view = (CPRowLayoutItemView)_recycleUtil.resolveViewById(itemId);

                // A missing view means the item was off screen; layoutItem is given a null id
                // list, so nothing is removed from a recycling list.
                if (view == null)
                {
                    CPRowLayoutMappedItem mappedItem = this.findMappedItemById(itemId);
                    if (mappedItem != null)
                    {
                        this.layoutItem(itemId, false, null, mappedItem.getX(), mappedItem.getY(), mappedItem.getW(), mappedItem.getH());
                        view = (CPRowLayoutItemView)_recycleUtil.resolveViewById(itemId);
                    }
                }

                if (isExpanded)
                {
                    if (view != null)
                    {
                        view.expanding();
                    }

                    _expandedItemId = itemId;

                    // The click-capture panel is created once per expansion. With outer padding it
                    // is a black shade at the theme's modal opacity, otherwise the app background;
                    // clicking it closes the expanded item.
                    if (_captureClickPanel == null)
                    {
                        _captureClickPanel = new CPInteractionView(getContextId());

                        if (this.getExpandedItemOuterPadding() > 0)
                        {
                            double opacity = this.getCurrentTheme().getModalShadeOpacity();
                            _captureClickPanel.setBackgroundColor(ColorUtility.createNativeColor((int) (opacity * 255), 0, 0, 0));
                        }
                        else
                        {
                            _captureClickPanel.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());
                        }

                        _captureClickPanel.addClickHandler(new PointExecutionBlock()
                        {
                            @Override
                            public void invoke(int x, int y)
                            {
                                closeExpandedItem();
                            }
                        });

                        _childItemPanel.addView(_captureClickPanel);

                        // Measured at opacity 0 here; ensureCapturePanelMeasured brings it to full
                        // opacity during the animated relayout.
                        _childItemPanel.measureView(_captureClickPanel, 0, 0, getCurrentWidth(), getCurrentHeight(), 0d);
                    }
                }
                else
                {
                    if (view != null)
                    {
                        view.restoring();
                    }
                    _expandedItemId = null;
                }

                // The relayout's completion finishes the expand or collapse; the state change
                // block fires right away, before the animation ends.
                _layout.markDirty(false);


                this.triggerLayout(new ExecutionBoolBlock()
                {
                    @Override
                    public void invoke(boolean completed)
                    {
                        finishedAnimatingExpandCollapse(itemId, isExpanded);
                    }});

                if (_expanstionStateChangedBlock != null)
                {
                    _expanstionStateChangedBlock.invoke();
                }
            }
        }
        else if (isExpanded && CPStringUtility.areStringsEqual(itemId, _expandedItemId))
        {
            this.ensureExpandedItem();

        }

        return _expandedItemId;
    }

    /**
     * Runs when the relayout animation ends. The capture panel is removed only after a collapse
     * finishes, so it stays during the shrink.
     */
    private void finishedAnimatingExpandCollapse(String itemId, boolean isExpanded)
    {
        CPRowLayoutItemView view = (CPRowLayoutItemView)_recycleUtil.resolveViewById(itemId);
        if (isExpanded)
        {
            if (view != null)
            {
                view.expanded();
            }
        }
        else
        {
            if (view != null)
            {
                view.restored();
            }

            if (_captureClickPanel != null)
            {
                _childItemPanel.removeView(_captureClickPanel);
                _captureClickPanel = null;
            }
        }
    }

    private void closeExpandedItem()
    {
        this.toggleExpansionOfItem(_expandedItemId);
    }


    /**
     * Only row containers created after this call get the hint, since it is applied in
     * createNewItemView.
     */
    public void setAddHeaderHintText(String value)
    {
        _rowContainerHeaderHintText = value;
    }

    /**
     * Builds the panel's own views; any other recycling id returns null, and item views come from
     * the item's new-view block in resolveViewForItem.
     */
    private CPViewBase createNewItemView(String recyclingId)
    {
        if (CPStringUtility.areStringsEqual(recyclingId, CPRowLayoutPanel.itemSepRecyclingId))
        {
            return new CPRowLayoutSeparatorView(this.getContextId(), false);
        }
        else if (CPStringUtility.areStringsEqual(recyclingId, CPRowLayoutPanel.rowSepRecyclingId))
        {
            return new CPRowLayoutSeparatorView(this.getContextId(), true);
        }
        else if (CPStringUtility.areStringsEqual(recyclingId, CPRowLayoutPanel.addRowAdornerRecyclingId))
        {
            return new CPRowLayoutNewRowAdornerView(this.getContextId());
        }
        else if (CPStringUtility.areStringsEqual(recyclingId, CPRowLayoutPanel.rowContainerRecyclingId))
        {
            CPRowLayoutRowContainerView container = new CPRowLayoutRowContainerView(this.getContextId());
            if (_rowContainerHeaderHintText != null)
            {
                container.setAddHeaderHintText(_rowContainerHeaderHintText);
            }
            return container;
        }

        return null;
    }

    /**
     * Only item views have an item to release; separators, adorners and containers are left as
     * they are.
     */
    private void unhookItem(String recyclingId, CPViewBase base)
    {
        if (!CPStringUtility.areStringsEqual(recyclingId, CPRowLayoutPanel.rowSepRecyclingId) &&
                !CPStringUtility.areStringsEqual(recyclingId, CPRowLayoutPanel.itemSepRecyclingId) &&
                !CPStringUtility.areStringsEqual(recyclingId, CPRowLayoutPanel.addRowAdornerRecyclingId) &&
                !CPStringUtility.areStringsEqual(recyclingId, CPRowLayoutPanel.rowContainerRecyclingId))
        {
            CPRowLayoutItemView view = (CPRowLayoutItemView)base;
            view.unhookItem();
        }
    }


    /**
     * Clears undo history, replaces the backup with a clone of the new layout and drops the map so
     * the next ensureMap starts fresh. It does not lay out; a triggerLayout or layoutItems call
     * has to follow.
     */
    public void setLayout(CPRowLayoutInfo layout, CPRowLayoutViewItemSet itemSet)
    {
        _undoRedoManager.reset();
        if (_backupLayout != null)
        {
            _backupLayout.unload();
            _backupLayout = null;
        }
        _backupLayout = layout.clone();
        _layout = layout;
        _itemSetBlock = itemSet;
        _currentMap = null;
    }

    /**
     * Reports the committed layout's dirty flag; false before setLayout.
     */
    public boolean hasChanges()
    {
        if (_layout != null)
        {
            return _layout.getIsDirty();
        }

        return false;
    }

    /**
     * Creates an empty map when there is none, then remaps only once a viewport size is known and
     * the layout needs mapping or the viewport size differs from the map's.
     */
    private void ensureMap()
    {
        if (_currentMap == null)
        {
            _currentMap = new CPRowLayoutMap();
        }

        CPRowLayoutInfo layout = this.getCurrentLayout();
        if (layout != null)
        {
            if (_prevDisplayPortWidth > 0 && _prevDisplayPortHeight > 0)
            {
                boolean needsMapRefresh = _currentMap == null || (layout.getNeedsMapping() ||
                        _currentMap.getDisplayPortHeight() != _prevDisplayPortHeight ||
                        _currentMap.getDisplayPortWidth() != _prevDisplayPortWidth);
                if (needsMapRefresh)
                {
                    this.updateMap();
                }
            }
        }
    }

    private void updateMap()
    {
        this.updateMap(false);
    }

    /**
     * Remaps from the current layout, so during a drag the map shows the preview.
     */
    private void updateMap(boolean canAnimate)
    {
        CPRowLayoutInfo currentLayout = this.getCurrentLayout();
        currentLayout.updateMap(_currentMap, canAnimate, _prevDisplayPortWidth, _prevDisplayPortHeight, this.getRowContainerPadding(), this.getRowSpacing(), this.getCurrentTheme().getDisplayAreaPadding(), this.getMinItemWidth(), this.getMinItemHeight(), this.getInnerItemSpacing(), this.getInternalRowSpacing(), CPRowLayoutRowContainerView.getHeaderHeight(), this.getSupportsRowContainers(), this.getEditMode());
    }

    /**
     * Before the first real viewport size only the block is stored, replacing any block stored
     * earlier.
     */
    public void triggerLayout(ExecutionBoolBlock completed)
    {
        if (_prevDisplayPortHeight > 0 && _prevDisplayPortWidth > 0)
        {
            this.layoutItems(_prevDisplayPortWidth, _prevDisplayPortHeight, _prevScrollTop, completed);
        }
        else
        {
            _skippedAnimatingItemsBlock = completed;
        }
    }

    /**
     * Records the viewport, then either lays out at once or animates. When animating, a pre-pass
     * first places just-added items at opacity 0, then the items panel animates, starting the
     * containers panel's animation inside its block, to the final layout.
     */
    public void layoutItems(final int maxWidth, final int maxHeight, final int scrollTop, ExecutionBoolBlock completed)
    {
        this._prevDisplayPortWidth = maxWidth;
        this._prevDisplayPortHeight = maxHeight;
        this._prevScrollTop = scrollTop;

        CPRowLayoutInfo currentLayout = this.getCurrentLayout();
        if (currentLayout != null && currentLayout.getNeedsAnimation())
        {
            boolean needsAnimationPreCalc = currentLayout.getNeedsAnimationPreCalc();
            ensureMap();

            if (needsAnimationPreCalc)
            {
                performLayout(true, maxWidth, maxHeight, scrollTop);
            }

            final double duration = this.getCurrentTheme().getVisualizeAnimationDuration();

            if (_expandedItemId != null)
            {
                _childItemPanel.changeAnimationType(AnimationType.EASE_IN_EASE_OUT);
            }
            else
            {
                _childItemPanel.changeAnimationType(AnimationType.EASE_OUT_BACK);
            }

            // A block stored by an earlier skipped triggerLayout is used only when none is passed,
            // and is cleared either way.
            ExecutionBoolBlock block = completed != null ? completed : _skippedAnimatingItemsBlock;
            _skippedAnimatingItemsBlock = null;

            _childItemPanel.animate(duration, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    _containersPanel.animate(duration, new ExecutionBlock()
                    {
                        @Override
                        public void invoke()
                        {
                            performLayout(false, maxWidth, maxHeight, scrollTop);
                        }
                    }, null);
                }
            }, block);
        }
        else
        {
            ensureMap();
            performLayout(false, maxWidth, maxHeight, scrollTop);
        }
    }

    /**
     * Row container title edits become undo steps only in edit mode and for rows that still
     * resolve.
     */
    private void handleTextChangedForRow(String rowId, String newText)
    {
        if (this.getEditMode())
        {
            CPRowLayoutInfo info = getCurrentLayout();
            CPRowLayoutRowInfo row = info.resolveRow(rowId);

            if (row != null)
            {
                row.setName(newText);
                layoutInfoUpdated();
            }
        }
    }

    /**
     * Only when row containers are on; it asks each container of the current layout's rows to
     * check its current text.
     */
    public void checkForPendingChanges()
    {
        if (this.getSupportsRowContainers())
        {
            CPRowLayoutInfo info = getCurrentLayout();
            if (info != null)
            {
                ArrayList rowIds = info.getRowIds();
                for (int i = 0; i < rowIds.size(); i++)
                {
                    String rowId = (String)rowIds.get(i);
                    CPRowLayoutRowContainerView container = resolveRowContainer(rowId);
                    if (container != null)
                    {
                        container.checkForCurrentTextChanging();
                    }
                }

            }
        }
    }

    /**
     * Places containers, then the visible rows' separators, adorners and item views, then the
     * expanded item. On the final pass it recycles views no longer placed and reports the content
     * size.
     */
    private void performLayout(boolean isAnimating, int maxWidth, final int maxHeight, final int scrollTop)
    {
        final int maxScrollValue = scrollTop + maxHeight;

        CPRowLayoutInfo currentLayout = getCurrentLayout();

        ArrayList rows = _currentMap.getRows();

        // Starts with every recycled id now shown; each view measured below removes its id, so
        // what is left at the end is off screen or gone.
        ArrayList existingRecycledItemIds = _recycleUtil.resolveListOfVisibleItemIds();

        _currentlyVisibleItemIds = new ArrayList();

        if (rows.size() > 0)
        {

            if (this.getSupportsRowContainers())
            {
                ArrayList currentRowIds = currentLayout.getRowIds();
                for (int i = 0; i < currentRowIds.size(); i++)
                {
                    String rowId = (String)currentRowIds.get(i);
                    ArrayList allRowsForRowId = _currentMap.resolveAllRowsForRowId(rowId);
                    if (allRowsForRowId != null)
                    {
                        // A container spans the smallest x and y of its mapped rows, the widest
                        // row width and the sum of their heights; rows at y 100 with height 200
                        // and y 300 with height 50 give y 100 and height 250.
                        int minX = Integer.MAX_VALUE;
                        int minY = Integer.MAX_VALUE;
                        int maxX2 = 0;
                        int totalH = 0;
                        for (int j = 0; j < allRowsForRowId.size(); j++)
                        {
                            CPRowLayoutMappedRow row = (CPRowLayoutMappedRow)allRowsForRowId.get(j);

                            minX = Math.min(row.getX(), minX);
                            minY = Math.min(row.getY(), minY);
                            maxX2 = Math.max(row.getW(), maxX2);
                            totalH += row.getH();
                        }


                        CPRowLayoutRowInfo storedRow = currentLayout.resolveRow(rowId);
                        CPRowLayoutRowContainerView container = resolveRowContainer(rowId);
                        container.setEditMode(getEditMode());
                        container.setName(storedRow.getName());
                        container.setRowId(rowId);
                        container.registerTextChangedBlock(new DoubleStringBlock()
                        {
                            @Override
                            public void invoke(String id, String newText)
                            {
                                handleTextChangedForRow(id, newText);
                            }
                        });
                        existingRecycledItemIds.remove(rowId);

                        this._containersPanel.measureView(container, minX, minY, maxX2, totalH, 1d);
                    }
                }
            }

            // The visible range is found by probing the center column at the scroll top and
            // bottom, falling back to the first and last row. The loop runs over display indexes,
            // so rows must be stored in display order.
            int middleXValue = maxWidth / 2;

            CPRowLayoutMappedRow firstVisible = _currentMap.resolveRowForPoint(middleXValue, scrollTop, 0);
            if (firstVisible == null)
            {
                firstVisible = (CPRowLayoutMappedRow)rows.get(0);
            }

            CPRowLayoutMappedRow lastVisible = _currentMap.resolveRowForPoint(middleXValue, maxScrollValue, 0);
            if (lastVisible == null)
            {
                lastVisible = (CPRowLayoutMappedRow)rows.get(rows.size() - 1);
            }

            for (int i = firstVisible.getDisplayIndex(); i <= lastVisible.getDisplayIndex(); i++)
            {
                CPRowLayoutMappedRow row = (CPRowLayoutMappedRow)rows.get(i);

                // Spacer rows inside a row group draw nothing.
                if (row.getIsInternalRowSpacer())
                {
                    continue;
                }

                if (row.getIsZeroBasedRowSpacing())
                {
                    layoutNewRowAdorner(row, CPRowLayoutNewRowAdornerView.rowLocationFirst, currentLayout, existingRecycledItemIds);
                }
                else if (row.getIsRowSep())
                {
                    String location = CPRowLayoutNewRowAdornerView.rowLocationMiddle;
                    if (CPStringUtility.areStringsEqual(_currentMap.getLastRowId(), row.getRowId()))
                    {
                        location = CPRowLayoutNewRowAdornerView.rowLocationLast;
                    }

                    // A row separator shows only in edit mode when no add-row adorner was placed,
                    // which means not during an item move; hidden separators are still measured
                    // but disabled.
                    double opacity;

                    if (_editMode && !layoutNewRowAdorner(row, location, currentLayout, existingRecycledItemIds))
                    {
                        opacity = 1d;
                    }
                    else
                    {
                        opacity = 0d;
                    }

                    String rowSepId = row.getRowId() + sepSuffix;
                    CPRowLayoutSeparatorView view = resolveViewForRowSep(rowSepId);
                    if (opacity == 0d)
                    {
                        view.disable();
                    }
                    else
                    {
                        view.enable();
                    }
                    existingRecycledItemIds.remove(rowSepId);
                    _childItemPanel.measureView(view, row.getX(), row.getY(), row.getW(), row.getH(), opacity);

                }
                else
                {
                    ArrayList mappedItems = row.getItems();
                    for (int j = 0; j < mappedItems.size(); j++)
                    {
                        CPRowLayoutMappedItem mappedItem = (CPRowLayoutMappedItem)mappedItems.get(j);
                        if (mappedItem.getIsItemSep())
                        {
                            CPRowLayoutItemInfo origItem = currentLayout.resolveItem(mappedItem.getItemId());
                            CPRowLayoutItemInfo nextItem = currentLayout.resolveItem(origItem.getNextItemIdentifier());

                            // The pre-pass places only separators whose next item was just added.
                            if (isAnimating && (nextItem == null || !nextItem.getJustAddedItem()))
                            {
                                continue;
                            }

                            double opacity;

                            // Item separators show in edit mode on the final pass when nothing is
                            // dragged or a separator is being dragged.
                            if (_editMode && (_draggingItemId == null || _isDraggingItemASep) && !isAnimating)
                            {
                                opacity = 1d;
                            }
                            else
                            {
                                opacity = 0d;
                            }

                            String itemSepId = mappedItem.getItemId() + sepSuffix;
                            CPRowLayoutSeparatorView view = resolveViewForItemSep(itemSepId);
                            if (opacity == 0d)
                            {
                                view.disable();
                            }
                            else
                            {
                                view.enable();
                            }
                            existingRecycledItemIds.remove(itemSepId);
                            this._childItemPanel.measureView(view, mappedItem.getX(), mappedItem.getY(), mappedItem.getW(), mappedItem.getH(), opacity);
                        }
                        else
                        {
                            CPRowLayoutItemInfo origItem = currentLayout.resolveItem(mappedItem.getItemId());

                            // The expanded item is placed after the loop, centered over the grid.
                            if (CPStringUtility.areStringsEqual(_expandedItemId, mappedItem.getItemId()))
                            {
                                continue;
                            }


                            // The pre-pass places only just-added items, at opacity 0; clearing
                            // the flag when placed means the item animates in once.
                            if (isAnimating && !origItem.getJustAddedItem())
                            {
                                continue;
                            }



                            origItem.setJustAddedItem(false);

                            layoutMappedItem(mappedItem, isAnimating, existingRecycledItemIds);
                        }
                    }
                }
            }

            // The capture panel goes in front of the items, then the expanded view is brought in
            // front of it.
            this.ensureCapturePanelMeasured(getCurrentWidth(), getCurrentHeight(), true);



            if (_expandedItemId != null)
            {

                CPRowLayoutItemInfo info = currentLayout.resolveItem(_expandedItemId);
                CPRowLayoutItemView view = resolveViewForItem(info);

                // With width 1000, padding 40 and a view maximum of 0, the desired width is 920,
                // the cap 1200 leaves 920, and x = 500 - 460 = 40.
                int maxSize = view.getMaxItemWidth();
                if (maxSize == 0)
                {
                    maxSize = this.getExpandedMaxItemWidth();
                }

                int desiredWidth = maxWidth - this.getExpandedItemOuterPadding() * 2;

                int actualWidth = desiredWidth;
                if (maxSize > 0)
                {
                    actualWidth = Math.min(desiredWidth, maxSize);
                }

                existingRecycledItemIds.remove(_expandedItemId);
                if (this.getExpandedItemOuterPadding() > 0)
                {
                    this._childItemPanel.measureView(view, (middleXValue) - actualWidth / 2, scrollTop + this.getExpandedItemOuterPadding(), actualWidth, maxHeight - this.getExpandedItemOuterPadding() * 2, 1d);
                }
                else
                {
                    this._childItemPanel.measureView(view, (middleXValue) - actualWidth / 2, scrollTop + this.getRowSpacing(), actualWidth, maxHeight - this.getRowSpacing(), 1d);
                }

                view.bringToFront();
            }
        }

        // Recycling and size reporting run only on the final pass, because the pre-pass places
        // only part of the views.
        if (!isAnimating)
        {
            for (int i = 0; i < existingRecycledItemIds.size(); i++)
            {
                String itemId = (String)existingRecycledItemIds.get(i);
                CPViewBase view = _recycleUtil.resolveViewById(itemId);
                if (view instanceof CPRowLayoutItemView)
                {
                    CPRowLayoutItemView itemView = (CPRowLayoutItemView)view;
                    itemView.recycled();
                }
                _recycleUtil.recycleView(itemId);
            }

            if (_contentSizeBlock != null)
            {
                int contentHeight;
                int contentWidth = _currentMap.getContentWidth();
                // During an item drag the height is the larger of the snapshot and the preview
                // map, so the scroll area does not shrink under the pointer.
                if (_draggingMap != null)
                {
                    contentHeight = Math.max(_draggingMap.getContentHeight(), _currentMap.getContentHeight());
                }
                else
                {
                    contentHeight = _currentMap.getContentHeight();
                }
                _contentSizeBlock.invoke(contentWidth, contentHeight);
            }

        }


    }


    /**
     * The capture panel is measured at opacity 0 when nothing is expanded, as during a collapse
     * animation, and brought forward only when visible.
     */
    private void ensureCapturePanelMeasured(int maxWidth, int maxHeight, boolean bringToFront)
    {
        if (_captureClickPanel != null)
        {
            double opacity = 1d;
            if (_expandedItemId == null)
            {
                opacity = 0;
            }
            _childItemPanel.measureView(_captureClickPanel, 0, 0, maxWidth, maxHeight, opacity);

            if (bringToFront && opacity == 1d)
            {
                _captureClickPanel.bringToFront();
            }
        }
    }

    /**
     * Only leaf items get views; an item with sub-items is recursed into and has no view of its
     * own.
     */
    private void layoutMappedItem(CPRowLayoutMappedItem item, boolean isAnimating, ArrayList existingRecycledItemIds)
    {
        ArrayList subItems = item.getItems();
        if (subItems.size() > 0)
        {
            for (int i = 0; i < subItems.size(); i++)
            {
                CPRowLayoutMappedItem subItem = (CPRowLayoutMappedItem)subItems.get(i);
                layoutMappedItem(subItem, isAnimating, existingRecycledItemIds);
            }
        }
        else
        {
            layoutItem(item.getItemId(), isAnimating, existingRecycledItemIds, item.getX(), item.getY(), item.getW(), item.getH());
        }
    }


    /**
     * Acts only during an item move. It places the row's add-row adorner centered and hidden, and
     * shows it unless the row already holds only the dragged item, in the committed or preview
     * layout, or the next row does, or another target is active. Returns true whenever it acts,
     * which hides the row separator.
     */
    private boolean layoutNewRowAdorner(CPRowLayoutMappedRow row, String location, CPRowLayoutInfo currentLayout, ArrayList existingRecycledItemIds)
    {
        if (_draggingItemId != null && !_isDraggingItemASep)
        {
            String rowId = row.getRowId();
            String addRowId = rowId + adornerSuffix;
            CPRowLayoutNewRowAdornerView addRow = resolveViewForAddRowAdorner(addRowId);
            addRow.setRowLocation(location);
            addRow.setIsHidden(true);
            existingRecycledItemIds.remove(addRowId);
            int size = addRow.getAdornmentSize();
            _adornerPanel.measureView(addRow, row.getX() + row.getW()/2 - size/2, row.getY() + (row.getH()/2) - size/2, size, size, 1d);



            // Checks both layouts so a row emptied by the preview and a row the item started alone
            // in both hide the adorner.
            if (!_layout.rowOnlyContainsItem(rowId, _draggingItemId) && (!currentLayout.rowOnlyContainsItem(rowId, _draggingItemId)) && (_dragCurrentlyOverAdorner == CPRowLayoutAdornerLocation.NEW_ROW || _dragCurrentlyOverAdorner == CPRowLayoutAdornerLocation.NONE))
            {
                String nextRow = _layout.resolveNextRowId(rowId);
                if (nextRow == null || !_layout.rowOnlyContainsItem(nextRow, _draggingItemId))
                {
                    addRow.setIsHidden(false);
                }
            }

            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * Opacity is 0 on the pre-pass, 0.3 for an item being moved, else 1. The id list may be null;
     * the visible list must already exist, which performLayout makes sure of.
     */
    private void layoutItem(String itemId, boolean isAnimating, ArrayList existingRecycledItemIds, int x, int y, int w, int h)
    {
        CPRowLayoutInfo itemInfo = this.getCurrentLayout();
        CPRowLayoutItemInfo item = itemInfo.resolveItem(itemId);
        CPRowLayoutItemView view = this.resolveViewForItem(item);

        double alpha = isAnimating ? 0d : 1d;

        if (_draggingItemId != null && !_isDraggingItemASep && CPStringUtility.areStringsEqual(itemId, _draggingItemId))
        {
            alpha = 0.3d;
        }


        if (existingRecycledItemIds != null)
        {
            existingRecycledItemIds.remove(itemId);
        }
        _currentlyVisibleItemIds.add(itemId);
        this._childItemPanel.measureView(view, x, y, w, h, alpha);
    }


    /**
     * All four panels fill the panel; the capture panel is resized without changing its stacking.
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);


        measureView(_containersPanel, 0, 0, width, height, 1d);
        measureView(_childItemPanel, 0, 0, width, height, 1d);
        measureView(_draggingPanel, 0, 0, width, height, 1d);
        measureView(_adornerPanel, 0, 0, width, height, 1d);

        this.ensureCapturePanelMeasured(width, height, false);
    }

    /**
     * Releases the Cancel key command, all recycled views and the drop registration.
     */
    @Override
    public void unload()
    {
        super.unload();
        cleanupDraggingKeyboardEvents();
        _recycleUtil.unload();
        
        if (_dropRegId != null)
        {
            CPDroppableViewManager.unregister(getContextId(), _dropRegId, rowLayoutItemDropKey);
        }
    }

    @Override
    public boolean acceptsDropObject(String dropKey, Object payload)
    {
        // The payload offered with a drag is the item id that dragIsOverView starts from.
        _offeredDropObject = payload;
        return CPStringUtility.areStringsEqual(dropKey, rowLayoutItemDropKey);
    }

    /**
     * The last payload offered, kept whether or not the key matched; dragIsOverView expects it to
     * be an item id string.
     */
    private Object _offeredDropObject;

    @Override
    public void dragIsOverView(CPViewBase dragSource, CPViewBase dragOverView, int x, int y)
    {
        dragIsOverView(dragSource, dragOverView, _offeredDropObject, x, y);
    }

    /**
     * Returns true only for this panel's drop key. On a cancel it undoes before ending the drag
     * and redoes if endDrag reported no change; on a completed drop it undoes after endDrag, then
     * pops the undo stack and tells the delegate when the pop reports a change.
     */
    @Override
    public boolean dropOperationFinished(boolean canceling, String dropKey, Object payload)
    {
        if (CPStringUtility.areStringsEqual(dropKey, rowLayoutItemDropKey))
        {
            boolean completed = !canceling;
            if (canceling)
            {
                this.undo();
            }

            boolean didChange = this.endDrag(completed);

            if (!canceling)
            {
                this.undo();
                if (_undoRedoManager.popToCurrent())
                {
                    this.notifyLayoutChanged();
                }
            }
            else
            {
                if (!didChange)
                {
                    this.redo();
                }
            }

            return true;
        }
        else
        {

            return false;
        }
    }

    /**
     * The first call of a drag from outside starts an item move with coordinates -1, so no ghost
     * view is made; later calls feed handleDrag.
     */
    public void dragIsOverView(CPViewBase dragSource, CPViewBase dragOverView, Object dragObject, int x, int y)
    {
        if (_draggingItemId == null)
        {
            String itemId = (String)dragObject;
            CPRowLayoutItemInfo item = this.resolveItemById(itemId);
            if (item != null)
            {
                CPRowLayoutMappedItem mappedItem = findMappedItemById(itemId);
                CPRowLayoutMappedRow row = this.findMappedRowById(item.getRowIdentifier());
                startDragForItem(row, mappedItem, -1, -1);
            }
        }
        else
        {
            handleDrag(x, y);
        }
    }

    /**
     * Acts only while a drag is active.
     */
    @Override
    public void dragHasLeftView(CPViewBase dragSource)
    {
        if (_draggingRow != null)
        {
            // a point far outside the panel clears any adorner the drag was over
            handleDrag(-5000, -5000);
        }
    }

    /**
     * Drop positions are relative to this panel, small-mode content is preferred, and clipping is
     * done by the parent view.
     */
    @Override
    public CPViewBase resolveDroppableRelativeView()
    {
        return this;
    }

    @Override
    public boolean preferSmallModeDroppableContent(String dropKey)
    {
        return true;
    }

    @Override
    public CPViewBase resolveDropViewClippingContainer()
    {
        return (CPViewBase)this.getParent();
    }




}

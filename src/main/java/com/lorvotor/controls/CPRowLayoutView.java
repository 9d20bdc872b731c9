/*
 * Hosts a CPRowLayoutPanel inside a scroll view and forwards layout settings, item edits,
 * expansion, undo/redo and the delegate straight to that panel. The panel reports back through
 * callbacks: its content size, vertical positions to check for auto-scroll, requests to stop
 * auto-scrolling, and changes in which item is expanded. Every resize or scroll re-runs the
 * panel's layout with the current viewport size and vertical offset. In edit mode the content
 * height is extended by half the view height, and while an item is expanded scrolling and
 * scrollbars are turned off.
 */
package com.lorvotor.controls;

public class CPRowLayoutView extends CPScrollView {
    CPRowLayoutPanel _itemPanel;
    /**
     * Half the current view height, recomputed in sizeChanged; it stays zero until the first size
     * pass runs.
     */
    int _editModeAdditionalSpacing;
    com.lorvotor.controls.CPAutoScrollHelper _autoScrollHelper;

    public CPRowLayoutView(String contextId) {
        super(contextId);
        this.setPinchGestureEnabled(false);
        this.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());

        // The three callbacks route the panel's size reports to updateContentSize, its vertical
        // position checks to the auto-scroll helper, and its stop requests to stopAutoScroll.
        _itemPanel = new CPRowLayoutPanel(this.getContextId(), new SizeChangeBlock() {
            @Override
            public void invoke(int width, int height) {
                updateContentSize(width, height);
            }
        }, new com.lorvotor.controls.CancellableLayoutNumberBlock() {
            @Override
            public boolean invoke(int y) {
                return checkVScroll(y);
            }
        }, new com.lorvotor.controls.ExecutionBlock() {
            @Override
            public void invoke() {
                stopAutoScroll();
            }
        });
        // Any change in expansion state re-decides whether the view may scroll.
        _itemPanel.registerExpanstionStateChangedBlock(new com.lorvotor.controls.ExecutionBlock() {
            @Override
            public void invoke() {
                expansionStateChanged();
            }
        });
        this.addView(_itemPanel);
        _autoScrollHelper = new com.lorvotor.controls.CPAutoScrollHelper(this);
    }

    public void setAddHeaderHintText(String value) {
        _itemPanel.setAddHeaderHintText(value);
    }

    private void updateContentSize(int contentWidth, int contentHeight) {
        // The extra spacing applies only in edit mode; for a 1000-pixel-high view (spacing 500)
        // and panel height 1200 the content height becomes 1700, then setContentSize below raises
        // it to at least the view size.
        this.setContentSize(contentWidth, this.getEditMode() ? contentHeight + _editModeAdditionalSpacing : contentHeight);
    }

    public void checkForPendingChanges() {
        if (this.getEditMode()) {
            _itemPanel.checkForPendingChanges();
        }
    }

    public void scrollToBottom() {
        // The spacing is subtracted whether or not edit mode is on; e.g. content 2000, view 800,
        // spacing 400 gives offset 800, and a negative result is clamped to 0.
        int offset = this.getContentHeight() - this.getCurrentHeight() - _editModeAdditionalSpacing;
        this.animateScrollTo(0, offset < 0 ? 0 : offset);
    }

    public void registerDuplicateItemBlock(ObjectBlock callback) {
        _itemPanel.registerDuplicateItemBlock(callback);
    }

    public void registerReplaceItemBlock(DoubleObjectBlock callback) {
        _itemPanel.registerReplaceItemBlock(callback);
    }

    public void replaceItem(String replacementId, com.lorvotor.controls.CPRowLayoutItemInfo item) {
        _itemPanel.replaceItem(replacementId, item);
    }

    public void registerLayoutReplacedCallback(com.lorvotor.controls.ExecutionBlock callback) {
        _itemPanel.registerLayoutReplacedCallback(callback);
    }

    private void expansionStateChanged() {
        // Scrolling is disabled while any item is expanded and re-enabled once none is.
        this.setCanScroll(!_itemPanel.getHasExpandedItem());
    }

    private void stopAutoScroll() {
        _autoScrollHelper.stopAutoScroll();
    }

    private boolean checkVScroll(int delta) {
        // The delta from the panel goes to the helper with null as its second argument.
        return _autoScrollHelper.checkForVerticalAutoScroll(delta, null);
    }

    /**
     * Like the other setters here, it returns the value passed in rather than reading it back from
     * the panel.
     */
    public boolean setEditMode(boolean value) {
        _itemPanel.setEditMode(value);
        return value;
    }

    public boolean getEditMode() {
        return _itemPanel.getEditMode();
    }

    public int setExpandedItemOuterPadding(int value) {
        _itemPanel.setExpandedItemOuterPadding(value);
        return value;
    }

    public int getExpandedItemOuterPadding() {
        return _itemPanel.getExpandedItemOuterPadding();
    }

    public int setMinItemWidth(int value) {
        _itemPanel.setMinItemWidth(value);
        return value;
    }

    public int getMinItemWidth() {
        return _itemPanel.getMinItemWidth();
    }

    public int setMinItemHeight(int value) {
        _itemPanel.setMinItemHeight(value);
        return value;
    }

    public int getMinItemHeight() {
        return _itemPanel.getMinItemHeight();
    }

    public int setInnerItemSpacing(int value) {
        _itemPanel.setInnerItemSpacing(value);
        return value;
    }

    public int getInnerItemSpacing() {
        return _itemPanel.getInnerItemSpacing();
    }

    public int setRowSpacing(int value) {
        _itemPanel.setRowSpacing(value);
        return value;
    }

    public int getRowSpacing() {
        return _itemPanel.getRowSpacing();
    }

    public int setInternalRowSpacing(int value) {
        _itemPanel.setInternalRowSpacing(value);
        return value;
    }

    public int getInternalRowSpacing() {
        return _itemPanel.getInternalRowSpacing();
    }

    public int setExpandedMaxItemWidth(int value) {
        _itemPanel.setExpandedMaxItemWidth(value);
        return value;
    }

    public int getExpandedMaxItemWidth() {
        return _itemPanel.getExpandedMaxItemWidth();
    }

    public void collapseCurrentExpandedItem() {
        _itemPanel.collapseCurrentExpandedItem();
    }

    public String expandItem(String itemId) {
        return _itemPanel.expandItem(itemId);
    }

    public void ensureExpandedItem() {
        _itemPanel.ensureExpandedItem();
    }

    public com.lorvotor.controls.CPRowLayoutItemInfo resolveItem(String id) {
        return _itemPanel.resolveItemById(id);
    }

    public void registerCustomToggleExpansionBlock(StringBlock callback) {
        _itemPanel.registerCustomToggleExpansionBlock(callback);
    }

    public void setLayout(com.lorvotor.controls.CPRowLayoutInfo layout, com.lorvotor.controls.CPRowLayoutViewItemSet itemBlock) {
        // The panel takes the new layout first so that the size pass triggered next lays out the
        // new items.
        _itemPanel.setLayout(layout, itemBlock);
        this.triggerSizeChanged();
    }

    public boolean hasChanges() {
        return _itemPanel.hasChanges();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // extra bottom spacing added to the content height while in edit mode
        _editModeAdditionalSpacing = (int)(height * 0.5);

        // The spacing is updated before layout so that layout and later content sizes use the new
        // view height; a 900-pixel-high view gives spacing 450.
        this.layoutContent();
    }

    @Override
    public void onScrollChanged(int l, int t) {
        super.onScrollChanged(l, t);
        // Layout depends on the vertical offset, so each scroll change lays the items out again.
        this.layoutContent();
    }

    private void layoutContent() {
        // Passes the visible width, height and vertical scroll offset, with null as the last
        // argument.
        _itemPanel.layoutItems(this.getCurrentWidth(),this.getCurrentHeight(),this.getContentOffsetY(), null);
    }

    @Override
    public void setContentSize(int width, int height) {
        // Content is never smaller than the viewport in either direction.
        if (width < this.getCurrentWidth()) {
            width = this.getCurrentWidth();
        }

        if (height < this.getCurrentHeight()) {
            height = this.getCurrentHeight();
        }

        // With an expanded item both scrollbars are hidden; otherwise both are shown, and the
        // second always-visible flag is set while the first is cleared.
        if (_itemPanel.getHasExpandedItem()) {
            this.setScrollbarsAlwaysVisible(false, false);
            this.setScrollBarVisiblitity(false, false);
        } else {
            this.setScrollBarVisiblitity(true, true);
            this.setScrollbarsAlwaysVisible(false, true);
        }

        super.setContentSize(width, height);
    }

    public void removeItem(String groupId) {
        _itemPanel.removeItem(groupId);
    }

    public void addItem(com.lorvotor.controls.CPRowLayoutItemInfo item) {
        _itemPanel.addItem(item);
    }

    public void addItemAfterItem(com.lorvotor.controls.CPRowLayoutItemInfo item, com.lorvotor.controls.CPRowLayoutItemInfo afterSibling) {
        _itemPanel.addItemAfterItem(item, afterSibling);
    }

    public com.lorvotor.controls.CPRowLayoutInfo getLayout() {
        return _itemPanel.getCurrentLayout();
    }

    public void updateSupportsRowContainers (boolean updatedSupport) {
        _itemPanel.updateSupportsRowContainers (updatedSupport);
        // Changing container support alters the layout, so a size pass is triggered again.
        this.triggerSizeChanged();
    }

    public boolean canUndo() {
        return _itemPanel.canUndo();
    }

    public boolean canRedo() {
        return _itemPanel.canRedo();
    }

    public void undo() {
        _itemPanel.undo();
    }

    public void redo() {
        _itemPanel.redo();
    }

    public com.lorvotor.controls.CPRowLayoutDelegate setDelegate(com.lorvotor.controls.CPRowLayoutDelegate value) {
        _itemPanel.setDelegate(value);
        return value;
    }

    public com.lorvotor.controls.CPRowLayoutDelegate getDelegate() {
        return _itemPanel.getDelegate();
    }

    @Override
    public void unload() {
        // Unloads the base view first, then the auto-scroll helper, then the panel.
        super.unload();
        _autoScrollHelper.unload();
        _itemPanel.unload();
    }
}

/*
 * Shows one widget from the widget library as a grid card with an icon, name and description.
 * Clicking hands the widget to the add-widgets block and closes the library popup, unless the
 * widget handles adding itself. Dragging is possible only while a library popup id is set. A drag
 * hands the widget to the same block with the flag true and hides the popup. When the drag ends,
 * the popup is shown again if the drop completed and closed otherwise. The drop payload for
 * row-layout targets is the widget's lookup key.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOverviewWidgetLibraryCard extends CPGridViewItemCell {
    private ListBoolBlock _addWidgetsBlock;
    private String _groupId;
    private String _libraryPopupId;

    //views
    EMOverviewWidgetLibraryIcon _iconView;

    public EMOverviewWidgetLibraryCard(String contextId, String identifier,
            String reuseId) {
        super(contextId, identifier, reuseId);

        _iconView = new EMOverviewWidgetLibraryIcon(this.getContextId());

        this.getContentContainer().addView(_iconView);

        // Full rest opacity and wrapped description text keep the card fully visible, with long
        // descriptions kept whole on several lines.
        this.setRestOpacity(1);
        this.getSubTextLabel().setTextWrapping(true);
    }

    /**
     * Assumes the card's data is an EMOverviewWidget; each data change refreshes the labels and
     * icon.
     */
    @Override
    protected void dataSet() {
        super.dataSet();

        EMOverviewWidget widget = (EMOverviewWidget) this.getData();

        this.getTextLabel().setText(widget.getName());
        this.getSubTextLabel().setText(widget.resolveDescription());

        _iconView.setIcon(widget.resolveLibraryIcon());
    }

    @Override
    protected void handleClick(int x, int y) {
        super.handleClick(x, y);

        // Without an add-widgets block, a click does nothing beyond the base handling.
        if (this.getAddWidgetsBlock() == null) {
            return;
        }

        EMOverviewWidget widget = (EMOverviewWidget) this.getData();

        // A widget that handles its own add flow receives a callback that closes the popup without
        // animation. In that case the default single-widget add below is skipped.
        if (widget.handlesCustomAddWidget(this, this.getAddWidgetsBlock(), new ExecutionBlock() {
            @Override
            public void invoke() {
                closeLibraryPopup(false);
            }
        }, this.getGroupId())) {
            return;
        }

        ArrayList widgets = new ArrayList();

        widgets.add(widget);

        // The false flag marks a click add; dragStarted passes true for a drag add.
        this.getAddWidgetsBlock().invoke(widgets, false);
        this.closeLibraryPopup(true);
    }

    private void closeLibraryPopup(boolean animated) {
        CPPopupManager.manager(this.getContextId()).closePopup(this.getLibraryPopupId(), animated);
    }

    @Override
    protected ArrayList getDropRegistryKeys() {
        ArrayList keys = new ArrayList();

        keys.add(CPRowLayoutPanel.rowLayoutItemDropKey);

        return keys;
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide) {
        int offset = this.getCurrentTheme().getPadding10();
        int pathIconContainerHeight = height - offset * 2;
        int pathIconContainerWidth = (int) (pathIconContainerHeight * 1.37);

        this.getContentContainer().measureView(_iconView, offset, height / 2 - pathIconContainerHeight / 2, pathIconContainerWidth, pathIconContainerHeight, 1.0);

        int newX = pathIconContainerWidth + offset;

        super.layoutCenterContentArea(offset + newX, width - (offset - x) - newX, height, layoutGuide);
    }

    @Override
    public CPGridViewCellBase clone() {
        // The clone reuses this card's data, so it shows the same widget.
        EMOverviewWidgetLibraryCard item = new EMOverviewWidgetLibraryCard(this.getContextId(), this.getSizingGuide().getName(), "x");

        item.setData(this.getData());

        return item;
    }

    public String setLibraryPopupId(String value) {
        _libraryPopupId = value;
        return value;
    }

    public String getLibraryPopupId() {
        return _libraryPopupId;
    }

    public ListBoolBlock setAddWidgetsBlock(ListBoolBlock value) {
        _addWidgetsBlock = value;
        return value;
    }

    public ListBoolBlock getAddWidgetsBlock() {
        return _addWidgetsBlock;
    }

    public String setGroupId(String value) {
        _groupId = value;
        return value;
    }

    public String getGroupId() {
        return _groupId;
    }

    /**
     * The pointer shows the card can be grabbed and dragged.
     */
    public void enableDragCursorMode() {
        this.setPreferredCursor(CPCursors.GRAB);
    }

    /**
     * Only cards opened from a library popup can be dragged.
     */
    @Override
    protected boolean getDraggable() {
        return this.getLibraryPopupId() != null;
    }

    @Override
    protected void dragStarted(ExecutionBlock completion) {
        super.dragStarted(completion);

        if (this.getAddWidgetsBlock() != null) {
            ArrayList items = new ArrayList();

            items.add(this.getData());

            this.getAddWidgetsBlock().invoke(items, true);
        }

        // The popup is hidden, not closed, during the drag so reorderEnd can bring it back.
        CPPopupManagerBase popupManager = CPPopupManager.manager(this.getContextId()).getPopupManagerById(this.getLibraryPopupId());

        if (popupManager != null) {
            popupManager.setIsHidden(true);
        }

    }

    @Override
    public int getSmallDraggingHeight() {
        return this.getCurrentTheme().getSmallHitSize();
    }

    @Override
    public int getSmallDraggingWidth() {
        return this.getCurrentTheme().getCardWidth();
    }

    @Override
    public boolean getSupportSmallDragMode() {
        return true;
    }

    @Override
    protected void layoutSmallDraggingMode(int width, int height) {
        this.layoutCenterContentArea(0, width, height, this.getSizingGuide());
    }

    @Override
    public CPView resolveDraggingView() {
        CPGridViewCellBase item = (CPGridViewCellBase) super.resolveDraggingView();

        item.setCursor(CPCursors.GRABBING);
        return item;
    }

    @Override
    public Object resolveDropContent(String key) {
        if (CPStringUtility.areStringsEqual(key, CPRowLayoutPanel.rowLayoutItemDropKey)) {
            EMOverviewWidget widget = (EMOverviewWidget) this.getData();

            return widget.getLookupKey();
        } else {
            return super.resolveDropContent(key);
        }
    }

    @Override
    protected boolean getCanDraggingCellAnimateAfterFinishedDragging() {
        return false;
    }

    @Override
    protected void reorderEnd(int globalX, int globalY, boolean completed) {
        super.reorderEnd(globalX, globalY, completed);

        // A completed reorder shows the hidden popup again; an incomplete one closes it without
        // animation.
        if (completed == true) {
            CPPopupManagerBase popupManager = CPPopupManager.manager(this.getContextId()).getPopupManagerById(this.getLibraryPopupId());

            if (popupManager != null) {
                popupManager.setIsHidden(false);
            }
        } else {
            CPPopupManager.manager(this.getContextId()).closePopup(this.getLibraryPopupId(), false);
        }
    }

}

package com.lorvotor.controls;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Func__2;

/**
 * Drives the drag of one calendar item. A hidden copy of the cell is hosted in the parent view,
 * and a reorder popup shows the dragged content. Only one drag is active at a time.
 */
class SPEvoCalendarDragHelper
{
    /**
     * 
     * @param createDragCellCallback
     * @param parent The parent view
     * @param cancelDragBlock
     */
    public SPEvoCalendarDragHelper(Func__2<CalendarItem, CPGridViewCellBase> createDragCellCallback, CPViewCore parent, CPViewBaseBlock cancelDragBlock)
    {
        this._createDragCellCallback = createDragCellCallback;
        this._cancelDragBlock = cancelDragBlock;
        this._cellParent = parent;
    }
    /**
     * Keeps track of the currently used first drag cell.
     */
    private CPGridViewCellBase _tempCell;
    /**
     * Keeps track of the currently used first drag cell's decorator.
     */
    private CPDecorator _tempCellHost;
    /**
     * Stores the unique id for the popup with the dragged cell content.
     */
    private String _reorderPopupId;
    /**
     * Callback for creating a drag cell element.
     */
    private Func__2<CalendarItem, CPGridViewCellBase> _createDragCellCallback;
    /**
     * Callback for canceling a drag and drop operation.
     */
    private CPViewBaseBlock _cancelDragBlock;
    /**
     * The parent view.
     */
    private CPViewCore _cellParent;
    private boolean _isDragDisabled;
    public boolean setIsDragDisabled(boolean newValue)
    {
        this._isDragDisabled = newValue;
        return newValue;
    }
    public boolean getIsDragDisabled()
    {
        return this._isDragDisabled;
    }
    /**
     * Starts dragging a cell created for the item inside a reorder popup.
     * @param parentView
     * @param item
     * @param x
     * @param y
     * @param touchOffsetX
     * @param touchOffsetY
     */
    public void startDrag(CPViewBase parentView, CalendarItem item, double x, double y, double touchOffsetX, double touchOffsetY)
    {
        // Any earlier drag's popup and host are removed first, even when dragging is disabled.
        this.unload();
        if (!this.getIsDragDisabled())
        {
            // The start point is translated into the cell parent's coordinates to place the host.
            CPPoint newPoint = parentView.translatePoint(new CPPoint((float)(x), (float)(y)), this._cellParent);
            this._currentX = x;
            this._currentY = y;
            this._tempCell = this._createDragCellCallback.invoke(item);
            this._tempCellHost = new CPDecorator(this._cellParent.getContextId());
            this._tempCellHost.setChild(this._tempCell);
            this._cellParent.addView(this._tempCellHost);
            CPTheme currentTheme = ThemeManager.theme(this._cellParent.getContextId());
            int width = currentTheme.getCardWidth();
            // The host is measured at the theme's card width and 200 units scaled for screen
            // density.
            int height = NativeUIUtility.utility().densify(200);
            this._cellParent.measureView(this._tempCellHost, (int)(newPoint.x), (int)(newPoint.y), width, height);
            //See where we can switch cols
            ArrayList keysColl = this._tempCell.getDropRegistryKeys();
            // The host stays in the parent but is hidden, so only the popup displays the dragged
            // cell.
            this._tempCellHost.setIsHidden(true);
            this._reorderPopupId = CPPopupManager.showPopup(parentView, new CPReorderCellPopupManager(this._tempCell, parentView, false, keysColl, (int)(touchOffsetX), (int)(touchOffsetY), new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            // The popup is looked up by id when the cancel runs, not when the
                            // popup is created.
                            CPReorderCellPopupManager pm = (CPReorderCellPopupManager)(CPPopupManager.manager(SPEvoCalendarDragHelper.this._cellParent.getContextId()).getPopupManagerById(SPEvoCalendarDragHelper.this._reorderPopupId));
                            SPEvoCalendarDragHelper.this._cancelDragBlock.invoke(pm.relativeView);
                        }
                    }));
            CPReorderCellPopupManager reorderPopup = (CPReorderCellPopupManager)CPPopupManager.manager(this._cellParent.getContextId()).getPopupManagerById(this._reorderPopupId);
            // When the popup is registered, the start position is replayed through dragMove so the
            // content begins under the pointer.
            if (reorderPopup != null)
            {
        //the window is shown.
                this.onShown();
            }
        }
    }
    private void onShown()
    {
        CPReorderCellPopupManager pm = (CPReorderCellPopupManager)(CPPopupManager.manager(this._cellParent.getContextId()).getPopupManagerById(this._reorderPopupId));
        if (pm != null && pm.relativeView != null)
        {
            this.dragMove(pm.relativeView, this._currentX, this._currentY);
        }
    }
    private double _currentX;
    private double _currentY;
    /**
     * Called when the mouse/touch pointer is moved.
     * @param parentView
     * @param x
     * @param y
     */
    public void dragMove(CPViewBase parentView, double x, double y)
    {
        if (!this.getIsDragDisabled())
        {
            CPReorderCellPopupManager pm = (CPReorderCellPopupManager)(CPPopupManager.manager(this._cellParent.getContextId()).getPopupManagerById(this._reorderPopupId));
            this._currentX = x;
            this._currentY = y;
            if (pm != null)
            {
                // Coordinates are made relative to the dragged cell and truncated to whole pixels.
                CPPoint newPoint = parentView.translatePoint(new CPPoint((int)(x), (int)(y)), this._tempCell);
                pm.updateDragPosition((int)(newPoint.x), (int)(newPoint.y));
            }
        }
    }
    /**
     * Called when the mouse/pointer pointer is released.
     * @param parentView
     * @return
     */
    public boolean dragEnd(CPViewBase parentView, boolean isInput)
    {
        boolean dropSuccess = false;
        if (!this.getIsDragDisabled())
        {
            CPReorderCellPopupManager pm = (CPReorderCellPopupManager)(CPPopupManager.manager(this._cellParent.getContextId()).getPopupManagerById(this._reorderPopupId));
            if (pm != null)
            {
                // The drop uses the last position recorded by dragMove or startDrag, not a release
                // point.
                CPPoint newPoint = parentView.translatePoint(new CPPoint((int)(this._currentX), (int)(this._currentY)), this._tempCell);
                dropSuccess = pm.dropOccurred((int)(newPoint.x), (int)(newPoint.y), isInput);
            }
        }
        // Cleanup runs whether the drop succeeded, failed or was skipped because dragging is
        // disabled.
        this.unload();
        return dropSuccess;
    }
    /**
     * Unloads the objects - call if an error occurs.
     */
    public void unload()
    {
        //Hide the popup and destroy
        CPPopupManager.manager(this._cellParent.getContextId()).closePopup(this._reorderPopupId, false);
        // unload may run with no drag active, for example from startDrag; the id is then already
        // null.
        this._reorderPopupId = null;
        // The cell and its host are always cleared together.
        if (this._tempCellHost != null)
        {
            this._cellParent.removeView(this._tempCellHost);
            this._tempCellHost = null;
            this._tempCell = null;
        }
    }
}

/*
 * A transparent strip with a left-right resize cursor that turns horizontal drags into a new left
 * width for its parent container. On pointer down it records the pointer x in parent coordinates
 * and the current left width. Each move while the button is held adds the x offset, runs the
 * result through the clamp callback, saves it in the widget's local state and fires the update
 * callback so the parent lays itself out again.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetContainerViewSplitView extends CPViewBase 
{
    ExecutionBlock _updateBlock;
    double _leftWidth;
    UpdateValueBlock _ensureValueBlock;
    String _widgetId;

    int _startDragX;
    double _startLeftWidth;

    public EMOverviewWidgetContainerViewSplitView(String contextId, ExecutionBlock updateBlock, UpdateValueBlock ensureValueBlock) {
        super(contextId);
        _ensureValueBlock = ensureValueBlock;
        _updateBlock = updateBlock;
        setBackgroundColor(CPTheme.clearColor().getNative());
        setCursor(CPCursors.RESIZE_LEFT_RIGHT);
    }

    public void setWidgetId(String widgetId) {
        _widgetId = widgetId;
    }

    /**
     * The parent sets this on every layout pass, so each drag starts from the current width.
     */
    public void updateLeftWidth(double lw) {
        _leftWidth = lw;
    }

    @Override
    protected boolean handlePointerDown(int relX, int relY, boolean isMiddleButton) {
        CPViewBase view = (CPViewBase)getParent();
        // Parent coordinates are used because the strip itself is moved on every update, which
        // would make its own coordinates drift.
        CPPoint pt = translatePoint(new CPPoint(relX, relY), view);    // to parent coordinate system
        _startDragX = (int)pt.x;
        _startLeftWidth = _leftWidth;

        return true;
    }

    @Override
    protected boolean handlePointerMove(int relX, int relY) {
        if (isMouseDown()) {
            CPViewBase view = (CPViewBase)getParent();
            CPPoint pt = translatePoint(new CPPoint(relX, relY), view);    // to parent coordinate system
            double curPX = (double)pt.x;
            double deltaX = curPX - _startDragX;
            // Example: drag started at x 300 with width 280, pointer now at 310, giving 290 before
            // clamping.
            double lw = _startLeftWidth + deltaX;

            // ensure valid values here
            lw = _ensureValueBlock.invoke(lw);

            EMOverviewWidgetLocalState state = EMOverviewWidgetLocalState.resolveState(getContextId(), _widgetId);
            state.setExpandedWidgetLeftSideWidth(lw);

            _updateBlock.invoke();
            return true;
        }
        return super.handlePointerMove(relX, relY);
    }

    @Override
    protected boolean handlesUIInteraction() {
        return true;
    }
}

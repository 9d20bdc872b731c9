/*
 * Connects a chart view's input events to a CustomScrollHelper and lets the helper drive redraws
 * through this view as its delegate. setup must run before any other method, because it creates
 * the helper that the rest dereference. Touch and wheel events reach the helper only while the
 * last snapshot exists and has userInteractionEnabled set. Pointer down, move and up are passed on
 * without that check. The helper calls back into snapshotUpdateNeeded and longPressTriggered,
 * which forward to update and onLongPress.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.GestureState;
import com.lorvotor.controls.ZoomType;

public abstract class SharedScrollableBaseView extends AnimatedSnapshotView implements CustomScrollViewerDelegate
{
    protected CustomScrollHelper _scrollHelper;

    public void setup()
    {
        super.setup();

        // Base setup runs first, so the helper receives whatever snapshot _lastSnapshot holds at
        // this point.
        this._scrollHelper = new CustomScrollHelper();
        this._scrollHelper.setSnapshot(this._lastSnapshot);
        this._scrollHelper.scrollHelperDelegate = this;
    }

    public void setZoomType(ZoomType zoomType)
    {
        this._scrollHelper.zoomType = zoomType;
    }

    protected CPRect resolveScale()
    {
        return this._scrollHelper.getZoomScale();
    }

    public float getMaximumZoomScale(SnapshotBase snapshot)
    {
        return this._scrollHelper.maxZoomScale;
    }

    public void setScrollViewMaximum(float value)
    {
        this._scrollHelper.maxZoomScale = value;
    }

    public void snapshotUpdateNeeded(boolean animate)
    {
        this.update(animate);
    }

    public void longPressTriggered(CPPoint value, GestureState state)
    {
        this.onLongPress(value, state);
    }

    protected boolean getIsInteractionEnabled() {
        return this._lastSnapshot != null && this._lastSnapshot.userInteractionEnabled;
    }

    public double getCurrentViewWidth()
    {
        return this.getCurrentWidth();
    }

    public double getCurrentViewHeight() {
        return this.getCurrentHeight();
    }

    /**
     * Always reports the event as handled; the boolean argument is not used.
     */
    protected boolean handlePointerDown(int i, int i1, boolean b)
    {
        this._scrollHelper.handleMouseDown(i, i1);
        return true;
    }

    /**
     * Unlike down and up, the result here comes from the helper, so a move can be reported as
     * unhandled.
     */
    protected boolean handlePointerMove(int i, int i1)
    {
        return this._scrollHelper.handleMouseMove(i, i1);
    }

    protected boolean handlePointerUp(int i, int i1)
    {
        this._scrollHelper.handleMouseUp();
        return true;
    }

    protected boolean handleTouchesStart(double[] points, double[] points1, boolean b)
    {
        if (this.getIsInteractionEnabled()) {
            this._scrollHelper.handleTouchStart(points, points1);
            return true;
        }
        else
        {
            return false;
        }
    }

    protected boolean handleTouchesMove(double[] points, double[] points1)
    {
        if (this.getIsInteractionEnabled()) {
            this._scrollHelper.handleTouchMove(points, points1);
            return true;
        }
        else
        {
            return false;
        }
    }

    protected void handleTouchesEnd(int i)
    {
        if (this.getIsInteractionEnabled()) {
            this._scrollHelper.handleTouchEnd(i);
        }
    }

    /**
     * Only the vertical wheel delta scrollY is passed to the helper; scrollX is not used.
     */
    protected boolean handleScrollWheel(
            double x, double y, double scrollX, double scrollY)
    {
        if (this.getIsInteractionEnabled()) {
            this._scrollHelper.handleMouseWheel(x, y, scrollY);
            return true;
        }
        else
        {
            return false;
        }
    }

    protected boolean getRequiresTouchSlopForMove() { return true; }

    public boolean getHandlesTouchEvents()
    {
        return true;
    }

    public boolean getHandlesScrollWheelEvents()
    {
        return false;
    }

    protected boolean handlesUIInteraction() {
        return true;
    }
}

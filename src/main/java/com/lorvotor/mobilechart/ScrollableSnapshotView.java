/*
 * Hosts the chart canvas inside a CPScrollView and turns pan and pinch gestures into a scale
 * rectangle that the canvas redraws from, while the scroll view zooms only a hidden dummy view.
 * The canvas is moved to the current content offset so it keeps covering the viewport. Each change
 * yields a CPRect holding, per allowed axis, the offset as a fraction of content size and the zoom
 * scale. Touches are forwarded to the scroll view, which reports back through the delegate
 * callbacks. Those callbacks set the active flag and call updateCanvasScale, which skips redraws
 * while offset and zoom are unchanged, except at the end of a gesture.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.CPScrollView;
import com.lorvotor.controls.CPScrollViewBase;
import com.lorvotor.controls.CPScrollViewDelegate;
import com.lorvotor.controls.CPView;
import com.lorvotor.controls.CPViewBase;
import com.lorvotor.controls.ZoomType;

public class ScrollableSnapshotView extends AnimatedSnapshotView implements CPScrollViewDelegate
{
    CPScrollView _scrollView;

    ZoomType _zoomType;
    CPView _dummyZoomView; // used for zooming but gets hidden

    /**
     * True from the first scroll or zoom callback until dragging, deceleration or zooming ends.
     */
    boolean _active;

    @Override
    public void setup()
    {
        _zoomType = ZoomType.BOTH;

        // set up scroll view stuff

        _scrollView = new CPScrollView();

        _scrollView.setPinchGestureEnabled(true);
        _scrollView.setScrollDelegate(this);
        // Initial zoom ceiling; setScrollViewMaximum replaces it later.
        _scrollView.setMaximumZoomScale(200);

        addView(_scrollView);

        _dummyZoomView = new CPView();
        // The scroll view zooms this empty view, and the canvas reads the resulting zoom scale and
        // offsets instead of being scaled itself.
        _dummyZoomView.setIsHidden(true);
        

        _scrollView.addView(_dummyZoomView);

        // The scroll view and dummy view already exist when the base setup runs, which matters if
        // it reaches the overridden attachCanvas or measureCanvas, since both use _scrollView.
        super.setup();
    }

  

    public void setAllowScrolling(boolean value)
    {
        _scrollView.setCanScroll(value);
    }

    public ZoomType getZoomType()
    {
        return _zoomType;
    }

    public boolean getIsActive()
    {
        return _active;
    }

    @Override
    public void setZoomType(ZoomType value)
    {
        _zoomType = value;

        // Scroll bars are shown only on the axes that may zoom.
        if (value == ZoomType.BOTH)
        {
            _scrollView.setScrollBarVisiblitity(true, true);
        }
        else if (value == ZoomType.NONE)
        {
            _scrollView.setScrollBarVisiblitity(false, false);
        }
        else if (value == ZoomType.HORIZONTAL_ONLY)
        {
            _scrollView.setScrollBarVisiblitity(true, false);
        }
        else if (value == ZoomType.VERTICAL_ONLY)
        {
            _scrollView.setScrollBarVisiblitity(false, true);
        }
    }

    public void setScrollViewMaximum(float value)
    {
        // NaN fails the < 1 test, so it is checked separately; both fall back to 1, for example
        // 0.5 becomes 1.
        if (value < 1 || Double.isNaN(value))
        {
            value = 1;
        }

        if (_scrollView.getMaximumZoomScale() != value)
        {
            _scrollView.setMaximumZoomScale( value);
        }
    }



    @Override
    protected void  attachCanvas(ChartCanvasView canvas)
    {
        _scrollView.addView(canvas);
    }

    @Override
    protected void  measureCanvas(ChartCanvasView canvas, int currentX, int currentY, int currentWidth, int currentHeight)
    {
    	
        // Ignores the passed position and places the canvas at the scroll content offset, so it
        // stays over the visible viewport as the content moves.
        this.measureView(canvas, _scrollView.getContentOffsetX(), _scrollView.getContentOffsetY(), currentWidth, currentHeight);
    }

    /**
     * _scrollCalled records whether the last callback was a scroll or a zoom; the _prev fields
     * hold the offset and zoom of the last scale update for the skip test.
     */
    boolean _scrollCalled;
    int _prevOffsetX, _prevOffsetY;
    double _prevZoom;

    private void delayUpdateCanvas()
    {
        // Runs the update only when the last callback was a zoom; scrollViewDidZoom clears the
        // flag just before calling this.
        if (!_scrollCalled)
        {
            updateCanvasScale(true, false, true);
        }
    }

    @Override
    protected boolean handleTouchesStart(double[] touches, double[] changedTouches, boolean alt)
    {

        return _scrollView.beginTouchStart(touches, changedTouches, alt);
    }

    @Override
    protected boolean handleTouchesMove(double[] touches, double[] changedTouches)
    {
        return _scrollView.beginTouchMove(touches, changedTouches);
    }

    @Override
    protected void handleTouchesEnd(int align)
    {
        _scrollView.beginTouchEnd(align);
    }

    private void updateCanvasScale(boolean animated, boolean hitTestChildView, boolean skippable)
    {
        // No update while zooming is off, while the viewport has no size yet, or when a skippable
        // call sees the same offset and zoom as last time; gesture-end callbacks pass skippable
        // false to force a final update.
        if (_zoomType == ZoomType.NONE)
        {
            return;
        }

        // no frame data
        int width = (int)_scrollView.getViewportWidth();
        int height = (int)_scrollView.getViewportHeight();

        if (width == 0 || height == 0)
        {
            return;
        }
              
        if (skippable && _scrollView.getContentOffsetX() == _prevOffsetX &&
            _scrollView.getContentOffsetY() == _prevOffsetY &&
            _prevZoom == _scrollView.getZoomScale())
        {
            return;
        }

        // An axis that may not zoom keeps offset 0 and scale 1.
        float x = 0, y = 0, xScale = 1, yScale = 1;

        // Rect has x, y set to be the upper left hand corner or translation
        // Rect has width, height set to be differences in scale

        if (_zoomType == ZoomType.BOTH || _zoomType == ZoomType.HORIZONTAL_ONLY)
        {
            // Offset 300 on content width 1200 gives x = 0.25, with xScale set to the zoom, for
            // example 2.
            x = (float)_scrollView.getContentOffsetX() / _scrollView.getContentWidth();
            xScale = (float)_scrollView.getZoomScale();
        }

        if (_zoomType == ZoomType.BOTH || _zoomType == ZoomType.VERTICAL_ONLY)
        {
            y = (float)_scrollView.getContentOffsetY() / _scrollView.getContentHeight();
            yScale = (float)_scrollView.getZoomScale();
        }

        scaleUpdated(new CPRect(x, y, xScale, yScale));

        // save previous
        _prevOffsetX = _scrollView.getContentOffsetX();
        _prevOffsetY = _scrollView.getContentOffsetY();
        _prevZoom = _scrollView.getZoomScale();
    }

    private void scaleUpdated(CPRect scale)
    {
        // The scale must be on the canvas before update(true) so the redraw sees it.
        canvas.scale = scale;

        update(true);
    }

    @Override
    public void sizeChanged(int width, int height) {
    	super.sizeChanged(width, height);   	
    	// The scroll view and dummy zoom view both fill the whole view, and the content size is
    	// set to the view size.
    	measureView(_scrollView, getCurrentX(), getCurrentY(), width, height);
    	measureView(_dummyZoomView, getCurrentX(), getCurrentY(), width, height);
    	_scrollView.setContentSize(width, height);
    }


    public void setAlwaysBounceVertical(boolean value)
    {
        _scrollView.setAlwaysBounceVertical(value);
    }

    public void setAlwaysBounceHorizontal(boolean value)
    {
        _scrollView.setAlwaysBounceHorizontal(value);
    }

    @Override
    public CPViewBase viewForZoomingInScrollView(
        CPScrollViewBase scrollView)
    {
        return _dummyZoomView;
    }

    @Override
    public void scrollViewDidScroll(CPScrollViewBase scrollView)
    {
        _active = true;

        // Marks a scroll so delayUpdateCanvas stays idle until a zoom clears the flag; the canvas
        // is moved to the new offset and sized to the viewport before the scale update.
        _scrollCalled = true;

        _scrollView.measureView(canvas, _scrollView.getContentOffsetX(), _scrollView.getContentOffsetY(), _scrollView.getCurrentWidth(), _scrollView.getCurrentHeight());

        updateCanvasScale(true, false, true);
    }

    @Override
    public void scrollViewDidZoom(CPScrollViewBase scrollView)
    {
        _active = true;

        _scrollCalled = false;

        delayUpdateCanvas();
    }

    @Override
    public void scrollViewWillBeginDecelerating(
        CPScrollViewBase scrollView)
    {
    }

    @Override
    public void scrollViewDidEndDragging(CPScrollViewBase scrollView,
                                          boolean decelerate)
    {
        // if scrollViewDidEndDecelerating will be called we handle the update there
        if (!decelerate)
        {
            _active = false;

            updateCanvasScale(true, false, false);
        }
    }

    @Override
    public void scrollViewDidEndDecelerating(CPScrollViewBase scrollView)
    {
        // Clears the active flag and forces a final update, even if offset and zoom match the last
        // one.
        _active = false;

        updateCanvasScale(true, false, false);
    }

    @Override
    public void scrollViewDidEndZooming(CPScrollViewBase scrollView,
                                         CPViewBase view, float scale)
    {
        _active = false;

        updateCanvasScale(true, false, false);
    }

    @Override
    public boolean getHandlesTouchEvents()
    {
        // Tells the base view that this view takes touch input, which it passes on to the scroll
        // view.
        return true;
    }

    @Override
    protected boolean handlesUIInteraction() {
        return true;
    }



}

/*
 * Turns mouse, wheel, touch and pinch input into a scroll offset and a zoom scale for a viewport
 * whose size comes from scrollHelperDelegate, and animates flings and bounces. Press handlers
 * record the start point and stop any animation. Move handlers drag the offset once the pointer
 * passes the touch slop, tracking a clamped velocity as they go. Release handlers turn that
 * velocity into a target offset and start one timer per axis, whose tick blocks ease the offset
 * toward the target and switch to a bounce when the target lies beyond the bounds. Bounds come
 * from content size, insets and viewport size, and most offset changes end in
 * scrollPositionUpdated, so the delegate must be set before any sizing or input call.
 */
package com.lorvotor.controls;

/**
 * One instance holds the state for one viewport; the input handlers and the timer tick blocks read
 * and write the same offset, velocity and target fields.
 */
public class ScrollEventProcessor
{
    /**
     * Scales wheel steps and the release threshold: TIMER_THRESHOLD * TO_MILLISECONDS is 100 units
     * of getNow.
     */
    private static final int TO_MILLISECONDS = 1000;
    /**
     * Negative, so dividing a velocity by it gives a displacement of the opposite sign, matching
     * the offset moving against the finger; a velocity of 2 gives about -999.
     */
    private static final double DECELERATION = -0.00200200267067308;
    // ln(0.99), as DECELERATION is ln(0.998): a fling that slows down about five times faster.
    private static final double FAST_DECELERATION = -0.01005033585350145;
    /**
     * Read in mouseUpHelper to pick FAST_DECELERATION; the same velocity of 2 then travels about
     * -199 instead of -999.
     */
    public boolean decelerateFast;
    /**
     * Duration of a bounce after release, and the cap on the time left when a fling switches to
     * its bounce; wheel bounces use 0.7 and 0.5 of it.
     */
    private static final double BOUNCE_DURATION = 1.0;
    private static final double TIMER_THRESHOLD = 0.1;
    /**
     * Every fling duration and wheel step is multiplied by this; at 1.0 it changes nothing.
     */
    private static final double MULTIPLIER = 1.0;

    private boolean _allowMouseDrag;
    private boolean _alwaysBounceVertical;
    private boolean _alwaysBounceHorizontal;
    /**
     * When set, a horizontal fling lands on a whole viewport-width page, and a slow release still
     * takes the fling path instead of a plain bounce.
     */
    private boolean _pagingEnabled;
    private boolean _directionalLockEnabled;

    /**
     * Index of the page nearest the horizontal offset at press time, computed in processDown and
     * used as the base page when paging.
     */
    private int _startDragPage;
    /**
     * Last drag velocity in position units per getNow unit, clamped to ±15; a move with no change
     * on this axis keeps the old value, and handleTouchVelocity can overwrite it.
     */
    private double _velocityX;
    private double _velocityY;
    /**
     * Snapshot taken in startMultiTouch; each pinch move computes the new size and offset from
     * these, not from the previous move.
     */
    private double _prevContentHeight;
    private double _prevContentWidth;
    private double _prevZoomScale;
    /**
     * Starts at 0, so neither pinch nor wheel can zoom in until setMaximumZoomScale raises it
     * above the current scale.
     */
    private double _maxZoomScale;
    private double _minZoomScale;
    double _contentHeight;
    /**
     * Offset reached by the last scroll tick, or the offset when the animation started; the bounce
     * tick eases from here.
     */
    private double _lastX;
    private double _lastY;
    double _contentWidth;
    /**
     * Target of the current horizontal animation, set by mouseUpHelper or bounceHelperH before a
     * timer starts.
     */
    private double _finalContentOffsetX;
    private double _finalContentOffsetY;
    /**
     * Start point of the horizontal easing, and the offset saved at pinch start.
     */
    private double _previousContentOffsetX;
    private double _previousContentOffsetY;
    private double _scrollDisplacementX;
    private double _scrollDisplacementY;
    /**
     * Duration of the running horizontal animation; animateScrollH multiplies it by (1 - t) to get
     * the time left for the bounce.
     */
    private double _scrollHDuration;
    private double _scrollVDuration;
    /**
     * At exactly 1 the offsets are clamped to the bounds; at any other value setContentSize and
     * ensureValidScrollPositions center the content instead.
     */
    private double _zoomScale = 1.0;
    /**
     * Second finger at pinch start; with _anchorPointX/_anchorPointY it gives the reference
     * distance that later finger distances are compared with.
     */
    private double _anchorPointX2;
    private double _anchorPointY2;

    /**
     * When true, wheel deltaY zooms instead of scrolling, and two-finger moves can change the
     * scale.
     */
    private boolean _pinchGestureEnabled = true;

    // scrolling properties
    public double topInset;
    /**
     * Each inset is added to the content size, and the left and top insets let the offset go
     * negative to that amount.
     */
    public double leftInset;
    public double rightInset;
    public double bottomInset;

    /**
     * One timer per axis, so horizontal and vertical animations run and stop independently; getNow
     * also reads the horizontal timer's clock.
     */
    private CPTimer _scrollAnimationTimerHorizontal;
    private CPTimer _scrollAnimationTimerVertical;
    private CPTimer _delayMouseWheelAnimator;
    /**
     * Set once a press has moved past the touch slop; processUp runs the fling or bounce logic
     * only while this is true, so a plain tap does not animate.
     */
    private boolean _isScrolling;
    double _startY;
    double _startX;

    // touch vars
    private double _previousTouchMoveTimeStamp = 0;
    /**
     * Time of the last applied drag step; a release more than 100 getNow units later counts as a
     * stop and gets no fling.
     */
    private double _tempTouchMoveTimeStamp = 0;

    /**
     * NaN means no touch point has been recorded; scrollEventHelper seeds it from the first move,
     * and mouseUpHelper treats NaN as no fling.
     */
    private double _previousTouchX = Double.NaN;
    private double _previousTouchY = Double.NaN;

    /**
     * Pointer position of the last applied drag step, so the next step moves the offset by the
     * difference; also the first finger at pinch start.
     */
    private double _anchorPointX;
    private double _anchorPointY;

    /**
     * When set, receives the computed fling target and returns the one to animate to, and its
     * presence forces the fling path on release.
     */
    public UpdateValueBlock interceptHPosAction;
    public UpdateValueBlock interceptVPosAction;

    /**
     * Moves drag the content only while this is true.
     */
    private boolean _mouseDown = false;
    /**
     * resetTouchAnchors compares these two to detect a change between one finger and several.
     */
    private boolean _isMultitouch = false;
    private boolean _wasMultitouch = false;

    public ScrollEventProcessorDelegate scrollHelperDelegate;

    /**
     * Set whenever a timer starts; cleared by stopAnimationTimers or by the completion block.
     */
    private boolean _scrollAnimationRunning;
    /**
     * The scroll blocks ease toward _finalContentOffset*, and the B blocks run the overshoot;
     * animateScrollH/V restart the same timer with the bounce block.
     */
    AnimationTickBlock _hTickBlock;
    AnimationTickBlock _vTickBlock;
    AnimationTickBlock _hBTickBlock;
    AnimationTickBlock _vBTickBlock;
    /**
     * Passed to both axis timers, so a two-axis animation can reach it from either timer.
     */
    ExecutionBlock _scrollAnimationComplete;

    /**
     * Current scroll position; it may lie past the bounds during a rubber-band drag or a bounce.
     */
    double _contentOffsetX;

    double _contentOffsetY;
    /**
     * Defaults allow mouse drag and vertical bounce, so vertical scrolling is always possible, and
     * set the minimum zoom to 1; the delegate is not set here.
     */
    public ScrollEventProcessor() {
        setDirectionalLockEnabled(true);
        setAllowMouseDrag(true);

        _minZoomScale = 1.0;
        setAlwaysBounceVertical(true);

        _scrollAnimationTimerHorizontal = new CPTimer();
        _scrollAnimationTimerVertical = new CPTimer();
        _delayMouseWheelAnimator = new CPTimer();

        _hTickBlock = new AnimationTickBlock()
        {
            @Override
            public void invoke(double t)
            {
                animateScrollH(t);
            }
        };
        _vTickBlock = new AnimationTickBlock()
        {
            @Override
            public void invoke(double t)
            {
                animateScrollV(t);
            }
        };

        _hBTickBlock = new AnimationTickBlock()
        {
            @Override
            public void invoke(double t)
            {
                animateBounceH(t);
            }
        };
        _vBTickBlock = new AnimationTickBlock()
        {
            @Override
            public void invoke(double t)
            {
                animateBounceV(t);
            }
        };

        _scrollAnimationComplete = new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                // Cleared before the delegate call, so isScrollAnimationRunning already returns
                // false inside scrollAnimationComplete.
                _scrollAnimationRunning = false;
                scrollHelperDelegate.scrollAnimationComplete();
            }
        };
    }

    public double getContentWidth()
    {
        return _contentWidth;
    }

    public double getContentHeight()
    {
        return _contentHeight;
    }

    public boolean setAllowMouseDrag(boolean value)
    {
        _allowMouseDrag=value;
        return value;
    }

    public boolean getAllowMouseDrag()
    {
        return _allowMouseDrag;
    }

    public boolean setAlwaysBounceVertical(boolean value)
    {
        _alwaysBounceVertical=value;
        return value;
    }

    public boolean getAlwaysBounceVertical()
    {
        return _alwaysBounceVertical;
    }

    public boolean setDirectionalLockEnabled(boolean value)
    {
        _directionalLockEnabled=value;
        return value;
    }

    public boolean getDirectionalLockEnabled()
    {
        return _directionalLockEnabled;
    }

    public boolean setAlwaysBounceHorizontal(boolean value)
    {
        _alwaysBounceHorizontal=value;
        return value;
    }

    public boolean getAlwaysBounceHorizontal()
    {
        return _alwaysBounceHorizontal;
    }
    public boolean setPagingEnabled(boolean value)
    {
        _pagingEnabled=value;
        return value;
    }

    public boolean getPagingEnabled()
    {
        return _pagingEnabled;
    }

    public void setInterceptHorizontalScroll(UpdateValueBlock value)
    {
        interceptHPosAction = value;
    }

    public void setInterceptVerticalScroll(UpdateValueBlock value)
    {
        interceptVPosAction = value;
    }

    public boolean isScrollAnimationRunning()
    {
        return _scrollAnimationRunning;
    }

    /**
     * When zoom differs from 1 the arguments are ignored and the size is viewport times zoom: zoom
     * 2 with an 800x600 viewport gives 1600x1200.
     */
    public void setContentSize(double contentWidth, double contentHeight)
    {
        if(getZoomScale() != 1)
        {
            _contentWidth = scrollHelperDelegate.getViewportWidth() * getZoomScale();
            _contentHeight = scrollHelperDelegate.getViewportHeight() * getZoomScale();
        }
        else{
            _contentWidth = contentWidth;
            _contentHeight = contentHeight;
        }

        // The old offsets are kept so the delegate is notified only if clamping or centering
        // actually moved the content.
        double contentOffsetX = _contentOffsetX;
        double contentOffsetY = _contentOffsetY;

        ensureValidScrollPositions();

        if (contentOffsetX != _contentOffsetX || contentOffsetY != _contentOffsetY)
        {
            notifyUpdateOccurred();
        }
    }

    public double getContentOffsetX()
    {
        return _contentOffsetX;
    }

    public double getContentOffsetY()
    {
        return _contentOffsetY;
    }

    /**
     * Acts only on a changed value; setContentSize then derives the size from the new zoom and
     * centers the content unless the value is 1.
     */
    public double setZoomScale(double value)
    {
        if (_zoomScale != value)
        {
            double zoomScale = _zoomScale = value;
            setContentSize(scrollHelperDelegate.getViewportWidth()* zoomScale, scrollHelperDelegate.getViewportHeight() * zoomScale);
        }
        return value;
    }

    public double getZoomScale()
    {
        return _zoomScale;
    }

    public double setMaximumZoomScale(double value)
    {
        _maxZoomScale=value;
        return value;
    }

    public double getMaximumZoomScale()
    {
        return _maxZoomScale;
    }

    public double setMinimumZoomScale(double value)
    {
        _minZoomScale = value;
        return value;
    }

    public double getMinimumZoomScale()
    {
        return _minZoomScale;
    }

    /**
     * Sets both offsets without clamping and without stopping running timers, and always notifies.
     */
    public void scrollTo(double xpos, double ypos)
    {
        _contentOffsetX = xpos;
        _contentOffsetY = ypos;
        notifyUpdateOccurred();
    }

    /**
     * At zoom 1 each axis is raised to its minimum and then lowered to its limit, so the limit
     * wins when content is smaller than the viewport: content 500, viewport 1000 and no insets
     * give -500.
     */
    private void ensureValidScrollPositions()
    {
        if(getZoomScale() == 1)
        {
            _contentOffsetY = Math.max(getMinYPosition(), _contentOffsetY);
            _contentOffsetY = Math.min(getVScrollLimit(), _contentOffsetY);
            _contentOffsetX = Math.max(getMinXPosition(), _contentOffsetX);
            _contentOffsetX = Math.min(getHScrollLimit(), _contentOffsetX);
        }
        else
        {
            // Centers the content: zoom 0.5 with a 1000-wide viewport gives content 500 and offset
            // (500 - 1000) / 2 = -250.
            _contentOffsetX = (_contentWidth - scrollHelperDelegate.getViewportWidth()) / 2.0;
            _contentOffsetY = (_contentHeight - scrollHelperDelegate.getViewportHeight()) / 2.0;
        }
    }

    public void pinchGestureIsEnabled(boolean value) {
        _pinchGestureEnabled = value;
    }

    public boolean isPinchGestureEnabled() {
        return _pinchGestureEnabled;
    }

    /**
     * The old minimum positions are read before the insets change; only an offset exactly at the
     * old top-left follows to the new one. The delegate is not notified, and the return value says
     * whether the offset moved.
     */
    public boolean setInsets(double topInset, double leftInset, double bottomInset, double rightInset)
    {
        double leftPos = getMinXPosition();
        double topPos = getMinYPosition();

        this.topInset = topInset;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        this.bottomInset = bottomInset;

        boolean wasAtTopLeft = (_contentOffsetX == leftPos && _contentOffsetY == topPos);
        if (wasAtTopLeft)
        {
            // A top inset going from 0 to 40 moves an offset of (0, 0) to (0, -40).
            _contentOffsetX = getMinXPosition();
            _contentOffsetY = getMinYPosition();
            return true;
        }

        return false;
    }

    /**
     * Negative so the inset area can be shown: leftInset 20 gives -20.
     */
    private double getMinXPosition()
    {
        return -1 * leftInset;
    }

    private double getMinYPosition()
    {
        return -1 * topInset;
    }

    /**
     * Leaves _delayMouseWheelAnimator running; mouseWheelHelper stops that one itself.
     */
    private void stopAnimationTimers()
    {
        _scrollAnimationTimerHorizontal.stop();
        _scrollAnimationTimerVertical.stop();
        _scrollAnimationRunning = false;
    }

    /**
     * True with alwaysBounceHorizontal, or when content plus insets is wider than the viewport:
     * 1200 against 1000 scrolls, 900 does not.
     */
    private boolean canScrollHorizontally()
    {
        return getAlwaysBounceHorizontal() || getContentWidthWithInsets() > scrollHelperDelegate.getViewportWidth();
    }

    private boolean canScrollVertically()
    {
        return getAlwaysBounceVertical() || getContentHeightWithInsets() > scrollHelperDelegate.getViewportHeight();
    }

    /**
     * Going from several fingers to one, the drag re-anchors on the remaining finger so the offset
     * does not jump. Going from one finger to several, the pinch reference is snapshotted once.
     */
    private void resetTouchAnchors(double []touchesX, double [] touchesY)
    {
        if (_wasMultitouch && !_isMultitouch)
        {
            _anchorPointX = touchesX[0];
            _anchorPointY = touchesY[0];

            _wasMultitouch = false;
            _isMultitouch = false;
        }
        else if (!_wasMultitouch && _isMultitouch)
        {
            _wasMultitouch = true;

            startMultiTouch(touchesX, touchesY);
        }
    }

    /**
     * Does nothing if the axis cannot scroll or the offset is already inside the bounds. Otherwise
     * it eases with the scroll tick block, not the bounce block, from the current offset to the
     * nearest bound.
     */
    private void bounceHelperH(double duration)
    {
        if (!canScrollHorizontally())
        {
            return;
        }
        // find out where we will bounce to if we are out of bounds;
        _finalContentOffsetX = _contentOffsetX < getMinXPosition() ? getMinXPosition() : _contentOffsetX > getHScrollLimit() ? getHScrollLimit() : _contentOffsetX;

        // The current offset becomes the start point that animateScrollH eases from.
        _previousContentOffsetX = _contentOffsetX;

        if (_finalContentOffsetX == _previousContentOffsetX)
        {
            return;
        }

        _scrollHDuration = duration;

        _scrollAnimationRunning = true;
        _scrollAnimationTimerHorizontal.start(_scrollHDuration, _hTickBlock,
                _scrollAnimationComplete);
    }

    /**
     * Same as bounceHelperH for the vertical axis, with getVScrollLimit as the far bound.
     */
    public void bounceHelperV(double duration)
    {
        if (!canScrollVertically())
        {
            return;
        }
        // find out where we will bounce to if we are out of bounds;
        _finalContentOffsetY = _contentOffsetY < getMinYPosition() ? getMinYPosition() : _contentOffsetY > getVScrollLimit() ? getVScrollLimit() : _contentOffsetY;

        _previousContentOffsetY = _contentOffsetY;

        if (_finalContentOffsetY == _previousContentOffsetY)
        {
            return;
        }

        _scrollVDuration = duration;

        _scrollAnimationRunning = true;
        _scrollAnimationTimerVertical.start(_scrollVDuration, _vTickBlock,
                _scrollAnimationComplete);
    }

    /**
     * The caller must set _finalContentOffsetX and _previousContentOffsetX first, as mouseUpHelper
     * does; _lastX starts at the current offset in case the tick switches to a bounce at once.
     */
    public void startScrollAnimationH(double duration)
    {
        if (!canScrollHorizontally())
        {
            return;
        }

        _lastX = _contentOffsetX;
        _scrollHDuration = duration;
        _scrollAnimationRunning = true;
        _scrollAnimationTimerHorizontal.start(_scrollHDuration, _hTickBlock,
                _scrollAnimationComplete);
    }

    public void startScrollAnimationV(double duration)
    {
        if (!canScrollVertically())
        {
            return;
        }

        _lastY = _contentOffsetY;
        _scrollVDuration = duration;
        _scrollAnimationRunning = true;
        _scrollAnimationTimerVertical.start(_scrollVDuration, _vTickBlock,
                _scrollAnimationComplete);
    }

    /**
     * Runs the overshoot after a fling that aimed past a bound, and returns its first argument
     * unchanged when endPos is inside both bounds. If both tests hold, the far-side result
     * overwrites the near-side one.
     */
    private double calculateNewScalePositionForBounce(double returnDouble, double endPos, double lastPos, double limit, double t, double posLimit)
    {
        if (endPos <= posLimit)
        {
            // With posLimit 0 and endPos -500, the ease runs from lastPos toward -150; values
            // below -75 are mirrored as -150 minus the value, so the content peaks near -75 and
            // returns to 0.
            double maxBouncePosH =(endPos * 0.3);
            returnDouble = CPMathUtility.easeOutCubic(t) * (maxBouncePosH - lastPos) + lastPos;

            if (returnDouble < maxBouncePosH / 2.0)
            {
                returnDouble = (maxBouncePosH - returnDouble);
            }
            returnDouble = posLimit + returnDouble;
        }
        if (endPos >= limit)
        {
            // With limit 2000 and endPos 2500, endBouncePos is 2150 and max is 4150. Values above
            // 2075 are mirrored as 4150 minus the value, so the content peaks near 2075 and
            // settles at 2000 when the ease reaches 2150.
            double endBouncePos = limit + (endPos - limit) * 0.3;
            returnDouble = CPMathUtility.easeOutCubic(t) * (endBouncePos - lastPos) + lastPos;

            double max = limit + endBouncePos;
            if (returnDouble > max / 2.0)
            {
                returnDouble = (max - returnDouble);
            }
        }
        return returnDouble;
    }

    private void notifyUpdateOccurred()
    {
        scrollHelperDelegate.scrollPositionUpdated();
    }

    public void animateBounceH(double t)
    {
        // Eases from _lastX, the offset where the fling crossed the bound.
        _contentOffsetX = calculateNewScalePositionForBounce(_contentOffsetX, _finalContentOffsetX, _lastX, getHScrollLimit(), t, getMinXPosition());

        notifyUpdateOccurred();
    }

    public void animateBounceV(double t)
    {
        _contentOffsetY = calculateNewScalePositionForBounce(_contentOffsetY, _finalContentOffsetY, _lastY, getVScrollLimit(), t, getMinYPosition());

        notifyUpdateOccurred();
    }

    /**
     * While the fling target lies past a bound and the offset has reached that bound, the timer is
     * restarted on the bounce block; otherwise the offset eases from start to target.
     */
    public void animateScrollH(double t)
    {
        if ((_finalContentOffsetX < getMinXPosition() && _contentOffsetX <= getMinXPosition()) || (_finalContentOffsetX > getHScrollLimit() && _contentOffsetX >= getHScrollLimit()))
        {
            // Time left in the fling, capped at BOUNCE_DURATION: duration 2 at t = 0.6 leaves 0.8.
            _scrollHDuration = Math.min(BOUNCE_DURATION, _scrollHDuration * (1 - t));

            _scrollAnimationTimerHorizontal.start(_scrollHDuration, _hBTickBlock,
                    _scrollAnimationComplete);
        }
        else
        {
            _contentOffsetX = _previousContentOffsetX + (_finalContentOffsetX - _previousContentOffsetX) * CPMathUtility.easeOutCubic(t);

            // Records the offset reached so a later bounce continues from it.
            _lastX = _contentOffsetX;
        }

        notifyUpdateOccurred();
    }

    public void animateScrollV(double t)
    {
        // Vertical twin of the switch in animateScrollH, using the vertical bounds and timer.
        if ((_finalContentOffsetY < getMinYPosition() && _contentOffsetY <= getMinYPosition()) || (_finalContentOffsetY > getVScrollLimit() && _contentOffsetY >= getVScrollLimit()))
        {
            _scrollVDuration = Math.min(BOUNCE_DURATION, _scrollVDuration * (1 - t));

            _scrollAnimationTimerVertical.start(_scrollVDuration, _vBTickBlock,
                    _scrollAnimationComplete);
        }
        else
        {
            _contentOffsetY = _previousContentOffsetY + (_finalContentOffsetY - _previousContentOffsetY) * CPMathUtility.easeOutCubic(t);

            _lastY = _contentOffsetY;
        }

        notifyUpdateOccurred();
    }

    /**
     * Applies one drag step: it moves the offsets by the pointer's change since the last step and
     * updates the velocity from the distance and time since the previous move.
     */
    public void scrollEventHelper(double xPosition, double yPosition, double timeStamp)
    {
        if (!canScrollHorizontally() && !canScrollVertically())
        {
            return;
        }

        double y = 0;
        double x = 0;
        double oldXOffset = _contentOffsetX;
        double oldYOffset = _contentOffsetY;

        // The first step after a reset seeds the previous point, so its raw velocity is 0 and the
        // stored velocity is kept.
        if (Double.isNaN(_previousTouchX) || Double.isNaN(_previousTouchY))
        {
            _previousTouchX = xPosition;
            _previousTouchY = yPosition;
        }
        // Rubber band: past a bound the offset moves a third as far, so a 30-unit pointer move
        // shifts it by 10.
        double multiplierX = (_contentOffsetX < getMinXPosition() || _contentOffsetX > getHScrollLimit()) ? 3 : 1;
        double multiplierY = (_contentOffsetY < getMinYPosition() || _contentOffsetY > getVScrollLimit()) ? 3 : 1;
        // An axis that cannot scroll is pinned at its minimum position.
        x = getMinXPosition();
        y = getMinYPosition();

        if (canScrollHorizontally())
        {
            // The offset moves against the pointer: the pointer moving 10 to the right lowers the
            // offset by 10.
            x = _contentOffsetX + (_anchorPointX - xPosition) / multiplierX;
        }
        if (canScrollVertically())
        {
            y = _contentOffsetY + (_anchorPointY - yPosition) / multiplierY;
        }
        _anchorPointX = xPosition;
        _anchorPointY = yPosition;

        double timeDiff = (timeStamp - _previousTouchMoveTimeStamp);

        // A zero or negative interval is replaced by 2 so the division below stays finite and
        // keeps its sign.
        if (timeDiff <= 0)
        {
            timeDiff = 2.0;
        }

        double rawVelocityX = xPosition - _previousTouchX;

        if (rawVelocityX != 0)
        {
            // A raw move of 40 over an interval of 2 gives 20, which is clamped to 15.
            _velocityX = Math.max(Math.min(15.0, (rawVelocityX / (timeDiff))), -15.0);
        }

        double rawVelocityY = yPosition - _previousTouchY;

        if (rawVelocityY != 0)
        {
            _velocityY = Math.max(Math.min(15.0, (rawVelocityY / (timeDiff))), -15.0);
        }

        _previousTouchMoveTimeStamp = timeStamp;

        _previousTouchX = xPosition;
        _previousTouchY = yPosition;

        // Read by mouseUpHelper to tell a flick from a release after the pointer stopped.
        _tempTouchMoveTimeStamp = getNow();

        _contentOffsetX = x;
        _contentOffsetY = y;

        notifyUpdateOccurred();
    }

    /**
     * Zooms around the cursor when pinch is enabled, and scrolls otherwise. It returns true and
     * notifies only when an offset changed; a zoom step that leaves both offsets equal updates the
     * scale and content size silently.
     */
    private boolean mouseWheelHelper(double deltaX, double deltaY, double mouseX, double mouseY)
    {
        double xLocation = mouseX;
        double yLocation = mouseY;
        stopAnimationTimers();
        _delayMouseWheelAnimator.stop();
        _scrollAnimationTimerVertical.stop();

        boolean xChanged = false;
        boolean yChanged = false;
        double newXOffset = _contentOffsetX;
        double newYOffset = _contentOffsetY;
        double nextScrollScale = _zoomScale;

        if (_pinchGestureEnabled)
        {
            double currentScrollScale = _contentWidth / (scrollHelperDelegate.getViewportWidth());

            // deltaY is clamped to ±0.5, so deltaY 0.2 gives a multiplier of 0.8 and content 1000
            // wide grows to 1250, scale 1.25 in a 1000 viewport.
            double multiplier = 1 - Math.min(.5, Math.max(-.5, deltaY));

            // Zooms only in a direction with room left: in below the maximum, out above the
            // minimum.
            if ((deltaY > 0 && currentScrollScale < _maxZoomScale) || (deltaY < 0 && currentScrollScale > _minZoomScale))
            {
                // The cursor's point as a fraction of the content; the offset grows by that
                // fraction of the size change so the point stays near the cursor.
                double ratioX = (_contentOffsetX / _contentWidth);
                double ratioY = (_contentOffsetY / _contentHeight);

                ratioX = ratioX + ((1 / currentScrollScale) * xLocation / scrollHelperDelegate.getViewportWidth());
                ratioY = ratioY + ((1 / currentScrollScale) * yLocation / scrollHelperDelegate.getViewportHeight());

                double prevContentWidth = _contentWidth;
                double prevContentHeight = _contentHeight;

                nextScrollScale = Math.min(Math.max((_contentWidth / multiplier) / scrollHelperDelegate.getViewportWidth(), _minZoomScale), _maxZoomScale);

                _contentWidth = scrollHelperDelegate.getViewportWidth() * nextScrollScale;
                _contentHeight = scrollHelperDelegate.getViewportHeight() * nextScrollScale;

                // Below scale 1 the smaller content is centered with negative offsets, as in
                // ensureValidScrollPositions.
                if (nextScrollScale < 1)
                {
                    newXOffset = (_contentWidth - scrollHelperDelegate.getViewportWidth()) / 2.0;
                    newYOffset = (_contentHeight - scrollHelperDelegate.getViewportHeight()) / 2.0;
                }
                else
                {
                    newXOffset = _contentOffsetX + (_contentWidth - prevContentWidth) * ratioX;
                    // Clamped to 0 rather than to the inset minimum.
                    newXOffset = Math.max(0, Math.min(getHScrollLimit(), newXOffset));

                    newYOffset = _contentOffsetY + (_contentHeight - prevContentHeight) * ratioY;
                    newYOffset = Math.max(0, Math.min(getVScrollLimit(), newYOffset));
                }
            }
        }
        else
        {
            // Past a bound the wheel step is cut to 1/25 of its normal size, so the content barely
            // moves further out.
            if (_contentOffsetX < getMinXPosition() || _contentOffsetX > getHScrollLimit())
            {
                deltaX = deltaX / 25;
            }
            if (canScrollHorizontally())
            {
                if (deltaX != 0)
                {
                    // One wheel unit moves TO_MILLISECONDS * MULTIPLIER, i.e. 1000, in content
                    // units.
                    newXOffset = newXOffset - deltaX * (TO_MILLISECONDS * MULTIPLIER);
                }
            }
            // Vertical twin of the horizontal rule above.
            if (_contentOffsetY < getMinYPosition() || _contentOffsetY > getVScrollLimit())
            {
                deltaY = deltaY / 25;
            }
            if (canScrollVertically())
            {
                if (deltaY != 0)
                {
                    // Wheel deltas move the offset against their sign: deltaY 0.1 raises nothing
                    // and lowers the offset by 100.
                    newYOffset = newYOffset - deltaY * (TO_MILLISECONDS * MULTIPLIER);
                }
            }
        }

        if (_contentOffsetX != newXOffset)
        {
            xChanged = true;
            _contentOffsetX = newXOffset;
        }

        if (_contentOffsetY != newYOffset)
        {
            yChanged = true;
            _contentOffsetY = newYOffset;
        }

        if (_zoomScale != nextScrollScale)
        {
            _zoomScale = nextScrollScale;
        }

        if (!_pinchGestureEnabled)
        {

            if (_contentOffsetX < getMinXPosition() || _contentOffsetX > getHScrollLimit())
            {

                bounceHelperH(BOUNCE_DURATION * .7);
            }

            if (_contentOffsetY < getMinYPosition() || _contentOffsetY > getVScrollLimit())
            {
                // With pos at 0, the vertical offset is held between 0 and the vertical limit
                // before bounceHelperV runs.
                double pos = 0.0;
                if (_contentOffsetY < -pos)
                {
                    _contentOffsetY = -pos;
                }
                else if (_contentOffsetY > getVScrollLimit() + pos)
                {
                    _contentOffsetY = getVScrollLimit() + pos;
                }
                bounceHelperV(BOUNCE_DURATION * .5);
            }
        }
        if (xChanged == true || yChanged == true)
        {
            notifyUpdateOccurred();
            return true;
        }
        return false;
    }

    /**
     * Decides between a plain bounce and a fling after release. The fling path is taken with
     * paging, with an intercept action, or when the last move came within 100 getNow units of
     * release and a touch point is recorded.
     */
    private void mouseUpHelper()
    {
        stopAnimationTimers();

        double now = getNow();
        if (!getPagingEnabled() && interceptHPosAction == null && interceptVPosAction == null && (now - _tempTouchMoveTimeStamp > TIMER_THRESHOLD * TO_MILLISECONDS || Double.isNaN(_previousTouchX) || Double.isNaN(_previousTouchY)))
        {
            if (_contentOffsetX < getMinXPosition() || _contentOffsetX > getHScrollLimit())
            {
                bounceHelperH(BOUNCE_DURATION);
            }
            if (_contentOffsetY < getMinYPosition() || _contentOffsetY > getVScrollLimit())
            {
                bounceHelperV(BOUNCE_DURATION);
            }
        }
        else
        {
            _previousContentOffsetX = _contentOffsetX;
            _previousContentOffsetY = _contentOffsetY;

            // A stored velocity of -3 gives a displacement of about +1499, so a quick flick to the
            // left scrolls the content right.
            _scrollDisplacementX = _velocityX / (decelerateFast ? FAST_DECELERATION : DECELERATION);
            _scrollDisplacementY = _velocityY / (decelerateFast ? FAST_DECELERATION : DECELERATION);

            double vWidth = scrollHelperDelegate.getViewportWidth() / 2.0;
            double vHeight = scrollHelperDelegate.getViewportHeight() / 2.0;
            // A fling may overshoot by half a viewport: content 3000, viewport 1000 and no insets
            // give targets from -500 to 2500, against a limit of 2000.
            double xMin = getMinXPosition() - vWidth;
            double yMin = getMinYPosition() - vHeight;

            double xMax = getContentWidthWithInsets() - vWidth;
            double yMax = getContentHeightWithInsets() - vHeight;

            _finalContentOffsetX = Math.min(xMax, Math.max(xMin, _contentOffsetX + _scrollDisplacementX));
            _finalContentOffsetY = Math.min(yMax, Math.max(yMin, _contentOffsetY + _scrollDisplacementY));

            double duration = BOUNCE_DURATION;
            // The vertical axis is settled first; an intercept action may replace the target, and
            // the axis animates even when the target is unchanged.
            if (interceptVPosAction != null)
            {
                _finalContentOffsetY = interceptVPosAction.invoke(_finalContentOffsetY);
                double v = Math.abs(_velocityY);
                // Duration 1 + 0.3v - 0.02v², which is 1 at v = 0, peaks at 2.125 at v = 7.5 and
                // is back to 1 at the clamp of 15.
                duration = MULTIPLIER * ((.3 * v - (.02 * v * v) + 1));
                startScrollAnimationV(duration);
            }
            else if (_contentOffsetY < getMinYPosition() || _contentOffsetY > getVScrollLimit())
            {
                bounceHelperV(BOUNCE_DURATION);
            }
            else if (_finalContentOffsetY != _contentOffsetY)
            {
                double v = Math.abs(_velocityY);
                duration = MULTIPLIER * ((.3 * v - (.02 * v * v) + 1));
                startScrollAnimationV(duration);
            }
            // Reset so the horizontal branch does not inherit the vertical duration.
            duration = 1;
            if (interceptHPosAction != null)
            {
                _finalContentOffsetX = interceptHPosAction.invoke(_finalContentOffsetX);
                double s = Math.abs(_velocityX);

                duration = (-.02 * s * s + .3 * s + 1);
                startScrollAnimationH(duration * MULTIPLIER);
            }
            else if (_contentOffsetX < getMinXPosition() || _contentOffsetX > getHScrollLimit())
            {
                bounceHelperH(BOUNCE_DURATION);
            }
            else if (_finalContentOffsetX != _contentOffsetX)
            {
                if (getPagingEnabled())
                {
                    int startPage = _startDragPage;
                    // Last page index: content 3000 and viewport 1000 give page 2.
                    int maxPage = (int) (getContentWidthWithInsets() / scrollHelperDelegate.getViewportWidth()) - 1;
                    duration = BOUNCE_DURATION * .5;
                    // A displacement over 350 advances one page from the press page, under -350
                    // goes back one; anything smaller snaps back to the press page.
                    if (_scrollDisplacementX > 350.0)
                    {
                        startPage += 1;
                    }
                    else if (_scrollDisplacementX < -350.0)
                    {
                        startPage -= 1;
                    }
                    if (startPage < 0)
                    {
                        startPage = 0;
                    }
                    else if (startPage > maxPage)
                    {
                        startPage = maxPage;
                    }
                    // The target is the page's left edge, for example page 2 at 2000.
                    _finalContentOffsetX = startPage * scrollHelperDelegate.getViewportWidth();
                }
                else
                {
                    double s = Math.abs(_velocityX);

                    duration = (-.02 * s * s + .3 * s + 1);
                }
                startScrollAnimationH(duration * MULTIPLIER);
            }
        }
    }

    /**
     * A single touch drags like a mouse without the allowMouseDrag check. Exactly two touches
     * pinch, and three or more change nothing.
     */
    private boolean touchMoveHelper(double []touches_x, double [] touches_y)
    {
        boolean updateOffset;

        _isMultitouch = touches_x.length > 1;

        if (!_isMultitouch) // single
        {
            updateOffset = processMouseMove(touches_x[0], touches_y[0], false);
        }
        else
        {  // multi touch
            updateOffset = false;
            if (touches_x.length == 2)
            {
                double x_1 = touches_x[0];
                double y_1 = touches_y[0];
                double x_2 = touches_x[1];
                double y_2 = touches_y[1];

                // Midpoint of the two fingers; a pinch centered outside the viewport is ignored.
                double x = Math.min(x_1, x_2) + Math.abs(x_1 - x_2) / 2;
                double y = Math.min(y_1, y_2) + Math.abs(y_1 - y_2) / 2;

                if (x < 0 || x > scrollHelperDelegate.getViewportWidth() || y < 0 || y > scrollHelperDelegate.getViewportHeight())
                {
                    return false;
                }
                // The reference distance comes from the anchors saved at pinch start.
                double prevDist = Math.sqrt(Math.pow(_anchorPointX - _anchorPointX2, 2) + Math.pow(_anchorPointY - _anchorPointY2, 2));
                double dist = Math.sqrt(Math.pow(x_1 - x_2, 2) + Math.pow(y_1 - y_2, 2));

                // True when the fingers are farther apart than at the start.
                boolean zoomingOut = prevDist < dist;

                double originalNextScrollScale = _contentWidth / (scrollHelperDelegate.getViewportWidth());
                double nextScrollScale = originalNextScrollScale;

                double newXOffset = _contentOffsetX;

                double newYOffset = _contentOffsetY;

                if (_pinchGestureEnabled && (!zoomingOut && originalNextScrollScale > _minZoomScale || zoomingOut && originalNextScrollScale < _maxZoomScale))
                {
                    // Scale relative to the start of the pinch: start zoom 1, start distance 100
                    // and current distance 150 give 1.5, clamped to the zoom range and cast to
                    // float.
                    nextScrollScale = (float)(Math.max(_minZoomScale, Math.min(_maxZoomScale, _prevZoomScale * dist / prevDist)));

                    // The ratios come from the pinch-start snapshot, so each move recomputes the
                    // offset from the start of the gesture rather than accumulating errors.
                    double ratioX = (_previousContentOffsetX / _prevContentWidth);
                    double ratioY = (_previousContentOffsetY / _prevContentHeight);

                    ratioX += ((1 / _prevZoomScale) * x / scrollHelperDelegate.getViewportWidth());
                    ratioY += ((1 / _prevZoomScale) * y / scrollHelperDelegate.getViewportHeight());

                    _contentWidth = scrollHelperDelegate.getViewportWidth() * nextScrollScale;
                    _contentHeight = scrollHelperDelegate.getViewportHeight() * nextScrollScale;

                    if (nextScrollScale < 1)
                    {
                        newXOffset = (_contentWidth - scrollHelperDelegate.getViewportWidth()) / 2.0;
                        newYOffset = (_contentHeight - scrollHelperDelegate.getViewportHeight()) / 2.0;
                    }
                    else
                    {
                        // Clamped at 0 only; there is no upper clamp here.
                        newXOffset = (float)Math.max(0, _previousContentOffsetX + ratioX * (_contentWidth - _prevContentWidth));
                        newYOffset = (float)Math.max(0, _previousContentOffsetY + ratioY * (_contentHeight - _prevContentHeight));
                    }
                }
                //Set Offsets
                if (_contentOffsetX != newXOffset || _contentOffsetY != newYOffset || nextScrollScale != _zoomScale)
                {
                    _contentOffsetX = newXOffset;
                    _contentOffsetY = newYOffset;
                    _zoomScale = nextScrollScale;
                    notifyUpdateOccurred();

                    updateOffset = true;
                }
            }
        }
        return updateOffset;
    }


    public void handleMouseDown(double x, double y)
    {
        processDown(x, y, true);
    }

    /**
     * Touch calls pass false so allowMouseDrag does not block them.
     */
    private void processDown(double x, double y, boolean withMouseDrag)
    {
        if (withMouseDrag && !getAllowMouseDrag())
        {
            return;
        }

        _isScrolling = false;
        stopAnimationTimers();

        // startDragPage snaps to page boundary
        double pageLocation = (_contentOffsetX / (scrollHelperDelegate.getViewportWidth()));
        // Rounds to the nearest page: offset 1600 in a 1000 viewport gives 1.6, truncated to 1 and
        // raised to 2.
        _startDragPage = (int)pageLocation;
        if (pageLocation - (double)(_startDragPage) > .5)
        {
            _startDragPage++;
        }
        // store time and location of initial touch.
        _previousTouchMoveTimeStamp = getNow();
        _startX = x;
        _startY = y;

        _mouseDown = true;

        _previousTouchX = x;
        _previousTouchY = y;

        // anchor points are used for thumb scroll.
        _anchorPointX = x;
        _anchorPointY = y;
    }

    public void handleMouseUp()
    {
        processUp(true);
    }

    /**
     * Ends the press; fling or bounce runs only if the press had turned into a scroll.
     */
    private void processUp(boolean withMouseDrag)
    {
        if (withMouseDrag && !getAllowMouseDrag())
        {
            return;
        }

        _mouseDown = false;

        if (_isScrolling)
        {
            _isScrolling = false;
            mouseUpHelper();
        }
    }

    /**
     * Needs at least two entries in each array.
     */
    private void startMultiTouch(double[] touches_x, double[] touches_y)
    {
        _isMultitouch = true;

        _prevZoomScale = _zoomScale;
        _prevContentWidth = _contentWidth;
        _prevContentHeight = _contentHeight;
        _previousContentOffsetX = _contentOffsetX;
        _previousContentOffsetY = _contentOffsetY;
        _anchorPointX = touches_x[0];
        _anchorPointY = touches_y[0];
        _anchorPointX2 = touches_x[1];
        _anchorPointY2 = touches_y[1];
    }


    /**
     * _wasMultitouch stays false here, so the first two-finger move takes the pinch snapshot again
     * through resetTouchAnchors.
     */
    public void handleTouchStart(double[] touches_x, double[] touches_y)
    {
        processDown(touches_x[0], touches_y[0], false);

        if (touches_x.length > 1)
        {
            startMultiTouch(touches_x, touches_y);
        }
    }


    /**
     * The finger count is set before resetTouchAnchors so it can see the transition.
     */
    public boolean handleTouchMove(double []touches_x, double [] touches_y)
    {
        _isMultitouch = touches_x.length > 1;

        resetTouchAnchors(touches_x, touches_y);
        return touchMoveHelper(touches_x, touches_y);
    }


    /**
     * A scale below the minimum is raised to it, but the content size is left as the pinch made
     * it.
     */
    public void handleTouchEnd(int touches_length)
    {
        _isMultitouch = false;
        _wasMultitouch = false;
        _mouseDown = false;

        if (_zoomScale < _minZoomScale)
        {
            _zoomScale = _minZoomScale;
        }
        processUp(false);
    }

    /**
     * Replaces the tracked velocity with the caller's and runs the release logic at once, whether
     * or not the press had become a scroll.
     */
    public void handleTouchVelocity(double velocityX, double velocityY)
    {
        _velocityX = velocityX;
        _velocityY = velocityY;
        mouseUpHelper();
    }



    /**
     * The wheel is blocked by the same allowMouseDrag flag as mouse drag.
     */
    public boolean handleMouseWheel(double mouseX, double mouseY, double deltaX, double deltaY)
    {
        if (!getAllowMouseDrag())
        {
            return false;
        }

        return mouseWheelHelper(deltaX, deltaY, mouseX, mouseY);
    }

    /**
     * Largest in-bounds horizontal offset: content 3000, viewport 1000 and no insets give 2000.
     */
    private double getHScrollLimit()
    {
        return (getContentWidthWithInsets() - scrollHelperDelegate.getViewportWidth());
    }

    private double getVScrollLimit()
    {
        return (getContentHeightWithInsets() - scrollHelperDelegate.getViewportHeight());
    }

    public double getContentHeightWithInsets()
    {
        return (_contentHeight + this.bottomInset + this.topInset);
    }

    public double getContentWidthWithInsets()
    {
        return (_contentWidth + this.rightInset + this.leftInset);
    }

    /**
     * Compares the pointer with the last recorded point, so small jitter within the slop does not
     * scroll. Horizontal is tested first, and once set the flag stays until the next press or
     * release.
     */
    private boolean ensureIsScrolling(double xPosition, double yPosition)
    {
        if (!_isScrolling)
        {
            double touchSlop = NativeUIUtility.utility().getScrollingTouchSlop();

            double deltaX = xPosition - _previousTouchX;
            double deltaY = yPosition - _previousTouchY;

            if (canScrollHorizontally() && Math.abs(deltaX) > touchSlop)
            {
                _isScrolling = true;
            }
            else if (canScrollVertically() && Math.abs(deltaY) > touchSlop)
            {
                _isScrolling = true;
            }
        }

        return _isScrolling;
    }


    public boolean handleMouseMove(double xPosition, double yPosition)
    {
        return processMouseMove(xPosition, yPosition, true);
    }

    /**
     * With no press active it reports the last scroll state and moves nothing.
     */
    private boolean processMouseMove(double xPosition, double yPosition, boolean withMouseDrag)
    {
        if (withMouseDrag && !getAllowMouseDrag())
        {
            return false;
        }

        if (_mouseDown)
        {
            _isScrolling = ensureIsScrolling(xPosition, yPosition);

            if (_isScrolling)
            {
                scrollEventHelper(xPosition, yPosition, getNow());
                return true;
            }

            return false;
        }

        return _isScrolling;
    }

    /**
     * The single clock for all touch timing, taken from the horizontal timer.
     */
    public double getNow()
    {
        return _scrollAnimationTimerHorizontal.getNow();
    }


    /**
     * Clears only the press, so a drag in progress gets no fling or bounce from leaving.
     */
    public void handleMouseLeave()
    {
        _mouseDown = false;
    }

    /**
     * Stops all three timers without notifying the delegate.
     */
    public void unload() {
        if (_scrollAnimationTimerHorizontal != null) {
            _scrollAnimationTimerHorizontal.stop();
        }
        if (_scrollAnimationTimerVertical != null) {
            _scrollAnimationTimerVertical.stop();
        }
        if (_delayMouseWheelAnimator != null) {
            _delayMouseWheelAnimator.stop();
        }
    }

    public void handleMouseEnter() {

    }
}

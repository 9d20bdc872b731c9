/*
 * Drives auto-scrolling while a pointer drags near the edges of an owner control's visible region.
 * processPointerPosition first waits until the pointer has moved a small distance from its start.
 * It then checks whether the pointer lies outside an inner band formed by the owner's threshold
 * plus reserved margins, and passes the wanted directions to initTimer. initTimer starts one
 * repeating timer from the owner, and each tick scrolls by the owner's offset step, clamped to the
 * content height and, when enabled, to the range from initializeRange; stopTimer ends it. Each
 * tick reads the direction flags set by initTimer, so a running timer changes direction without
 * being recreated.
 */
package com.lorvotor.controls;

class XPlatAutoScrollHelper
{
    private XPlatControlBase _owner;
    private double _initialX;
    private double _initialY;
    private boolean _scrollHorz;
    private boolean _scrollVert;
    private boolean _isTouch;
    private double _lastX;
    private double _lastY;
    private IXPlatTimer _scrollTimer;
    /**
     * Set to true once and never reset, so the start threshold is only tested until it is first
     * exceeded.
     */
    private boolean _hasMovedEnough;
    /**
     * True when the pointer is before the left or top band edge, which makes the tick scroll
     * backwards on that axis.
     */
    private boolean _horzNear;
    private boolean _vertNear;

    private boolean _canScrollHorz;
    private boolean _canScrollVert;

    /**
     * Extra margins added to the threshold on each side, which widen the edge zones that trigger
     * scrolling.
     */
    private double _reservedLeft;
    private double _reservedRight;
    private double _reservedBottom;
    private double _reservedTop;

    // With a limit, the visible region's position stays within the range given to initializeRange.
    private boolean _limitScroll;
    /**
     * Unbounded by default, so with limiting on but no initializeRange call, the clamp leaves
     * offsets unchanged.
     */
    private double _minHorzPosition = -Double.MAX_VALUE;
    private double _maxHorzPosition = Double.MAX_VALUE;
    private double _minVertPosition = -Double.MAX_VALUE;
    private double _maxVertPosition = Double.MAX_VALUE;

    public XPlatAutoScrollHelper(XPlatControlBase owner, double initialX, double initialY, boolean isTouch, boolean canScrollHorz, boolean canScrollVert, boolean limitScroll, double top, double bottom, double left, double right)
    {
        // Delegates to the other constructor, then switches range limiting on or off.
        this(owner, initialX, initialY, isTouch, canScrollHorz, canScrollVert, top, bottom, left, right);
        _limitScroll = limitScroll;
    }

    /**
     * Has an effect only when limiting was enabled through the longer constructor; each tick reads
     * these fields afresh, so it may be called while scrolling.
     */
    public void initializeRange(double minHorzPosition, double maxHorzPosition, double minVertPosition, double maxVertPosition)
    {
        _minHorzPosition = minHorzPosition;
        _maxHorzPosition = maxHorzPosition;
        _minVertPosition = minVertPosition;
        _maxVertPosition = maxVertPosition;
    }

    public XPlatAutoScrollHelper(XPlatControlBase owner, double initialX, double initialY, boolean isTouch, boolean canScrollHorz, boolean canScrollVert, double top, double bottom, double left, double right)
    {
        _owner = owner;
        _initialX = initialX;
        _initialY = initialY;
        _isTouch = isTouch;
        _canScrollHorz = canScrollHorz;
        _canScrollVert = canScrollVert;
        _reservedLeft = left;
        _reservedRight = right;
        _reservedBottom = bottom;
        _reservedTop = top;
    }

    private void initTimer(boolean scrollHorz, boolean horzNear, boolean scrollVert, boolean vertNear)
    {
        // When neither axis needs scrolling, the timer is stopped and discarded, and the stored
        // direction flags are left as they were.
        if (!scrollHorz && !scrollVert)
            stopTimer();
        else
        {
            _scrollHorz = scrollHorz;
            _scrollVert = scrollVert;
            _horzNear = horzNear;
            _vertNear = vertNear;

            // The timer is created once; later calls only update the flags its tick reads.
            if (_scrollTimer == null)
            {
                _scrollTimer = _owner.getExternalControl().createTimer(_owner.getAutoScrollInterval(), new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        double off = _owner.getAutoScrollOffset();
                        // The near side moves by minus the step and the far side by plus the step;
                        // an axis that is not scrolling moves 0.
                        double offX = _scrollHorz ? (_horzNear ? -1 : 1) * off : 0;
                        double offY = _scrollVert ? (_vertNear ? -1 : 1) * off : 0;

                        XPlatVisualModel vm = _owner.getModel();

                        // The vertical step is trimmed so the region stops at the content edges.
                        // For example, Y 5 with a step of -10 gives offY -5. Y 300, height 200 and
                        // absolute height 510 with a step of 20 give offY 10. The horizontal step
                        // gets no such trim.
                        if (offY < 0 && vm.getActualVisibleRegionY() + offY < 0)
                        {
                            offY = -Math.max(0, vm.getActualVisibleRegionY());
                        }
                        else if (offY > 0 && vm.getActualVisibleRegionY() + vm.getActualVisibleRegionHeight() + offY > vm.getAbsoluteHeight())
                        {
                            offY = Math.max(0, vm.getAbsoluteHeight() - (vm.getActualVisibleRegionY() + vm.getActualVisibleRegionHeight()));
                        }

                        if (_limitScroll)
                        {
                            // Clamps the target position into the configured range and converts it
                            // back to a delta; for example, X 95 with a step of 10 and a maximum
                            // of 100 gives offX 5.
                            offX = Math.max(_minHorzPosition, Math.min(_maxHorzPosition, vm.getActualVisibleRegionX() + offX)) - vm.getActualVisibleRegionX();
                            offY = Math.max(_minVertPosition, Math.min(_maxVertPosition, vm.getActualVisibleRegionY() + offY)) - vm.getActualVisibleRegionY();
                        }

                        _owner.performScrollOffset(offX, offY);
                    }
                });
            }
        }
    }

    public void stopTimer()
    {
        if (_scrollTimer != null)
        {
            _scrollTimer.stop();
            _scrollTimer = null;
        }
    }

    public void processPointerPosition(double x, double y)
    {
        if (!_hasMovedEnough)
        {
            // Movement on an axis that cannot scroll is ignored when testing the start threshold.
            double curX = _canScrollHorz ? Math.abs(x - _initialX) : 0;
            double curY = _canScrollVert ? Math.abs(y - _initialY) : 0;
            // Touch input needs 12 units of travel and other pointers need 4 before auto-scroll is
            // considered.
            double threshold = _isTouch ? 12 : 4;

            if (curX >= threshold || curY >= threshold)
            {
                _hasMovedEnough = true;
            }
            else
            {
                // The last position is still tracked below the threshold, so the direction test
                // later has a previous point to compare with.
                _lastX = x;
                _lastY = y;
                return;
            }
        }

        XPlatVisualModel vm = _owner.getModel();
        double t = _owner.getAutoScrollThreshold();

        boolean scrollHorz = false;
        boolean scrollVert = false;

        // For example, region X 0, width 300, threshold 20, reserved left 10 and reserved right 0
        // give left 30 and right 280, so any x outside 30 to 280 asks for horizontal scrolling.
        double left = vm.getActualVisibleRegionX() + t + _reservedLeft;
        double right = vm.getActualVisibleRegionX() + vm.getActualVisibleRegionWidth() - (t + _reservedRight);
        double top = vm.getActualVisibleRegionY() + t + _reservedTop;
        double bottom = vm.getActualVisibleRegionY() + vm.getActualVisibleRegionHeight() - (t + _reservedBottom);

        if (_canScrollHorz && (x < left || x > right))
            scrollHorz = true;
        if (_canScrollVert && (y < top || y > bottom))
            scrollVert = true;

        // An axis that is not already scrolling starts only if the pointer is moving further
        // outward: x 25 after 28 starts scrolling left, while x 25 after 22 does not.
        if (scrollHorz && !_scrollHorz)
            scrollHorz = x < left ? x < _lastX : x > _lastX;
        if (scrollVert && !_scrollVert)
            scrollVert = y < top ? y < _lastY : y > _lastY;

        _lastX = x;
        _lastY = y;

        // Passing x < left selects the backward direction; a pointer beyond the right or bottom
        // edge gives false and so scrolls forward.
        initTimer(scrollHorz, x < left, scrollVert, y < top);
    }
}

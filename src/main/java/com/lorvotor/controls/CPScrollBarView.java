/*
 * Lays out a scroll bar thumb and an optional border strip inside this view by mapping a content
 * offset, viewport size and content size onto the view's own pixel length. updateScrollBar does
 * the mapping and stores both the content-unit and the native-pixel values. Thumb drags from the
 * child thumb view and presses on the bar both turn native positions back into content offsets
 * through notifyThumbMoved, which reports them via thumbMoved. Hovering enlarges the thumb and
 * blocks hiding; leaving, or releasing a drag, shrinks the thumb and hides it, each change laid
 * out through animateUpdateScrollBar.
 */
package com.lorvotor.controls;

/**
 * View to represent the scroll bar on the native UI.
 */
public class CPScrollBarView extends CPView {
    CPScrollBarThumbView _thumbView;
    CPViewBase _borderView;
    /**
     * Thumb length and position along the bar axis in native pixels, set by updateScrollBar and
     * adjusted for overscroll there.
     */
    int _thumbLength;
    int _thumbLocation;
    public boolean useLargeThumb;
    public boolean alwaysVisible;
    boolean _isVerticalOrientation;
    public int frontInset;
    public DoubleObjectBlock thumbMoved;
    public ExecutionBlock thumbReleased;
    /**
     * False while the pointer hovers over the bar, which keeps the bar from hiding.
     */
    boolean _canHide = true;
    /**
     * Set when the thumb size is about to change, so an always-visible bar still lays itself out
     * again.
     */
    boolean _isScrollDirty;
    /**
     * Direction of the first paging press, 1 forward or -1 back, and 0 when no press is active;
     * reset on pointer up.
     */
    int _mouseDownScrollDirection = 0;
    /**
     * Last offset, viewport size and content size in content units, as passed to updateScrollBar.
     */
    int _currentOffset;
    int _currentViewportSize;
    int _contentSize;
    /**
     * The same values scaled to this view's pixel length along the bar axis.
     */
    int _nativeOffset;
    int _nativeViewportSize;
    int _nativeContentSize;
    public boolean isScrollBarVisible;

    private boolean _supportsTouch;

    protected int getThumbColor() {
        return ThemeManager.theme().getScrollBarThumbColor().getNative();
    }

    protected int getBarColor() {
        return CPTheme.clearColor().getNative();
    }

    private void thumbUpdated(boolean animated, final int delta) {
        if (thumbMoved != null) {
            // Converts the dragged thumb position back to a native content offset. With native
            // content 800, native viewport 200, thumb at 50 and delta 10, the value is 800 * 60 /
            // 200 = 240, which the next line clamps to 0..600 before subtracting frontInset.
            final int delegateValue = (int) ((_nativeContentSize * ((double) (_thumbLocation + delta) / _nativeViewportSize))); //the ratio is computed as a double so the cast to int happens at the end
            final int offset = notifyThumbMoved(animated, Math.max(0, Math.min(delegateValue, _nativeContentSize - _nativeViewportSize)) - frontInset);

            // Lays out again from the reported content offset, keeping the stored viewport and
            // content sizes.
            updateScrollBar(offset, _currentViewportSize, _contentSize, false);
        }
    }

    public void animateUpdateScrollBar(final int offset, final int viewportSize, final int contentSize, final boolean hide) {

        boolean shouldHide = hide;
        // An always-visible bar never hides and lays out again only when the thumb size changed;
        // otherwise the call does nothing.
        if (alwaysVisible) {
            isScrollBarVisible = true;
            if (_isScrollDirty) { // we need to resize ourself, but don't hide
                shouldHide = false;
            } else {
                return;
            }
        }

        // A hide request while hovering, or while already hidden, only clears the visible flag,
        // without any animation.
        if (!_canHide && shouldHide || shouldHide && getIsHidden()) {
            isScrollBarVisible = false;
            return;
        }

        _isScrollDirty = false;
        final boolean innerHide = shouldHide;

        // The layout change runs inside the theme's animation; the completion block does nothing.
        animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
            @Override
            public void invoke() {
                updateScrollBar(offset, viewportSize, contentSize, innerHide);
            }
        }, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean isComplete) {
            }
        });
    }

    protected int getThumbPadding() {
        return NativeUIUtility.utility().densify(2);
    }

    protected int getThumbSmallSize() {
        return NativeUIUtility.utility().densify(8);
    }

    protected int getThumbLargeSize() {
        return ThemeManager.theme().getPadding15();
    }

    protected int getThumbLargeCornerRadius() {
        return ThemeManager.theme().getItemCornerRadius();
    }

    protected int getThumbSmallCornerRadius() {
        return ThemeManager.theme().getSmallCornerRadius();
    }

    public CPScrollBarView(boolean vertical) {
        _isVerticalOrientation = vertical;
        setClipToBounds(true);
        setBackgroundColor(ColorUtility.createNativeColor(0, 0, 0, 0));

        // The thumb reports drag deltas as Integer objects, which become thumb position changes
        // here; on release the outside listener runs first, then the thumb shrinks and hides if
        // allowed.
        _thumbView = new CPScrollBarThumbView(vertical);
        _thumbView.setBackgroundColor(getThumbColor());
        _thumbView.thumbMoved = new ObjectBlock() {
            @Override
            public void invoke(Object oParam) {
                int deltaPosition = (Integer)oParam;
                thumbUpdated(true, deltaPosition);
            }
        };
        _thumbView.thumbReleased = new ExecutionBlock() {
            @Override
            public void invoke() {
                if (thumbReleased != null) {
                    thumbReleased.invoke();
                }
                hideThumb();
            }
        };
        addView(_thumbView);

        _borderView = new CPViewBase();
        _borderView.setBackgroundColor(getBarColor());
        addView(_borderView);
    }

    public void updateScrollBar(int offset, int viewportSize, int contentSize, boolean hide) {

        // Content no larger than the viewport cannot scroll, so the bar hides and returns, and the
        // stored values keep their earlier state.
        if (contentSize <= viewportSize || contentSize - viewportSize < 0.001) {
            // content is too small to scroll, so hide this view
            setIsHidden(true);
            isScrollBarVisible = false;
            return;
        } else {
            setIsHidden(false);
            isScrollBarVisible = !hide;
        }

        //retain the latest scroll values
        _currentViewportSize = viewportSize;
        _currentOffset = offset;
        _contentSize = contentSize;

        // Worked example: viewport 100, content 400, offset 100 and a 200 pixel bar give native
        // content 800, offset fraction 0.25 and native offset 200. The thumb length is then 200 *
        // 200 / 800 = 50, or the theme minimum if that is larger. The thumb location is 50,
        // clamped so the thumb stays within the bar.
        if (_isVerticalOrientation) {
            _nativeViewportSize = getCurrentHeight();
        } else {
            _nativeViewportSize = getCurrentWidth();
        }

        //resize thumb
        _nativeContentSize = (int) (_nativeViewportSize * ((double)(_contentSize)/_currentViewportSize));

        double offsetPercentage = (double)_currentOffset / _contentSize;
        _nativeOffset = (int) (_nativeContentSize * offsetPercentage);

        int thumbThickness;
        if (useLargeThumb) {
            thumbThickness = getThumbLargeSize();
            _thumbView.setCornerRadius(getThumbLargeCornerRadius());
        } else {
            thumbThickness = getThumbSmallSize();
            _thumbView.setCornerRadius(getThumbSmallCornerRadius());
        }

        int thumbMinLength = ThemeManager.theme().getPadding25();
        int thumbPadding = getThumbPadding();
        // Cross-axis size of the thumb, leaving the padding free on both sides.
        int thumbContentSize = thumbThickness - thumbPadding * 2;

        _thumbLength = Math.max(thumbMinLength, (int) (_nativeViewportSize * ((double)_nativeViewportSize / _nativeContentSize)));

        //update location
        _thumbLocation = (int) (_nativeViewportSize * offsetPercentage);
        _thumbLocation = Math.max(0, Math.min(_thumbLocation, _nativeViewportSize - _thumbLength));

        //keep thumb the same length if thumb is being dragged
        if (!_thumbView.isMouseDown()) {
            //respect front inset
            if (_nativeOffset < 0) {
                // A negative native offset means the view is scrolled before the start, so the
                // thumb shortens by that overshoot, down to the minimum length.
                _thumbLength = Math.max(thumbMinLength, _thumbLength + _nativeOffset);
            } else {
                //respect bottom inset
                if (_nativeOffset + _nativeViewportSize > _nativeContentSize) {
                    //how much of the thumb raw length is outside the frame
                    int offsetDiffBottom = (_nativeOffset + _nativeViewportSize) - _nativeContentSize;

                    //push the length up to factor this out and keep a min length
                    if (_thumbLength - offsetDiffBottom > thumbMinLength) {
                        // Past the end, the thumb shortens by the overshoot and moves forward by
                        // the same amount, so its far end stays put. If that would go below the
                        // minimum, the thumb is pinned at minimum length against the bar's end.
                        _thumbLength -= offsetDiffBottom;
                        _thumbLocation += offsetDiffBottom;
                    } else {
                        _thumbLength = thumbMinLength;
                        _thumbLocation = _nativeViewportSize - thumbMinLength;
                    }
                }
            }
        }

        // Border strip width, supplied by subclasses; 0 in this class.
        int thickness = getScrollbarThickness();

        int thumbVisibility = hide ? 0 : 1;
        // The border shows only with the large thumb and when the bar is not hiding.
        int borderVisibility = (useLargeThumb && !hide) ? 1 : 0;

        if (_isVerticalOrientation) {
            // The vertical thumb sits at the right edge inside its padding, and the border sits
            // before it, separated by another padding; the horizontal case mirrors this along the
            // bottom edge.
            int thumbXPosition = getCurrentWidth() - thumbContentSize - thumbPadding;
            int borderPosition = thumbXPosition - thumbPadding - thickness;
            measureView(_thumbView, thumbXPosition, _thumbLocation, thumbContentSize, _thumbLength, thumbVisibility);
            measureView(_borderView,borderPosition,0, thickness, getCurrentHeight(), borderVisibility);
        } else {
            int thumbYPosition = getCurrentHeight() - thumbContentSize - thumbPadding;
            int borderPosition = thumbYPosition - thickness - thumbPadding;
            measureView(_thumbView, _thumbLocation,thumbYPosition, _thumbLength, thumbContentSize, thumbVisibility);
            measureView(_borderView,0,borderPosition, getCurrentWidth(), thickness, borderVisibility);
        }
        // Gives the thumb view its current position, which it needs to turn pointer moves into
        // deltas.
        _thumbView.thumbLocation = _thumbLocation;
    }

    public boolean setSupportsTouch(boolean value)
    {
        _supportsTouch = value;

        // The thumb may not exist yet when this is called, so the setting is passed on only when
        // it is present.
        if (_thumbView != null)
        {
            _thumbView.setSupportsTouch(_supportsTouch);
        }
        return value;
    }

    public boolean getSupportsTouch()
    {
        return _supportsTouch;
    }

    @Override
    protected void handleMouseEnter(int x, int y) {
        // Marks the layout dirty only when the thumb was small, then grows the thumb and lays out
        // the bar visible.
        _isScrollDirty = !useLargeThumb;
        useLargeThumb = true;
        _canHide = false;
        animateUpdateScrollBar(_currentOffset, _currentViewportSize, _contentSize, false);
        super.handleMouseEnter(x, y);
    }

    @Override
    protected void handleMouseLeave(int x, int y) {
        _canHide = true;
        hideThumb();
        super.handleMouseLeave(x, y);
    }

    private void hideThumb() {
        // Nothing shrinks while the thumb is held or while the pointer hovers.
        if (!_thumbView.isMouseDown() && _canHide) {
            _isScrollDirty = useLargeThumb;
            useLargeThumb = false;
            animateUpdateScrollBar(_currentOffset, _currentViewportSize, _contentSize, true);
        }
    }

    @Override
    protected boolean handleMouseDown(int x, int y, boolean isMoving) {
        return handleDown(x, y, isMoving);
    }

    @Override
    protected boolean handleTouchDown(int x, int y, boolean isMoving)
    {
        if (getSupportsTouch())
        {
            return handleDown(x, y, isMoving);
        }

        return false;
    }

    private boolean handleDown(final int x, final int y, final boolean hasSystemFocus) {

        // Presses page only when the large thumb shows and a listener is set; either way the press
        // is consumed.
        if (thumbMoved != null && useLargeThumb) {
            int localPosition = _isVerticalOrientation ? y : x;

            // A press pages by one native viewport length, backwards when it lands before the
            // thumb's start.
            int scrollDirection = _nativeViewportSize;
            if (localPosition < _thumbLocation) {
                scrollDirection *= -1;
            }

            //check if we are just paging and our mouse down is in the same direction.  we should not keep scrolling in this case
            if (_mouseDownScrollDirection == 0) {
                _mouseDownScrollDirection = scrollDirection < 0 ? -1 : 1;
            }
            if (scrollDirection < 0 && _mouseDownScrollDirection > 0) {
                //mouse down was at the end of scroll bar, and now we clicked in the front
                //do nothing
                return true;
            } else if (scrollDirection > 0 && _mouseDownScrollDirection < 0) {
                //mouse down was at the front of scroll bar, and now we clicked in the end
                //do nothing
                return true;
            } else {
                if (_mouseDownScrollDirection > 0 && localPosition < _thumbLocation + _thumbLength) {
                    //we went into a new end paging at the tail end of a pg down.  do nothing.
                    return true;
                }
            }

            // With native offset 200, viewport 200 and native content 800, the target is 400,
            // clamped to 0..600.
            final int updateOffset = Math.max(0, Math.min(_nativeContentSize - _nativeViewportSize, _nativeOffset + scrollDirection));
            animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                @Override
                public void invoke() {
                    notifyThumbMoved(false, updateOffset - frontInset);
                }
            }, new ExecutionBoolBlock() {
                @Override
                public void invoke(boolean isComplete) {
                    //simulate a mouse-down again, but this time the thumb should be underneath the mouse so the user can start dragging
                    if (isMouseDown()) {
                        // The press is replayed at the same point while the pointer stays down, so
                        // holding it keeps paging until the thumb reaches the pointer.
                        handlePointerDown(x, y, hasSystemFocus);
                    }
                }
            });
        }
        return true;
    }

    private int notifyThumbMoved(boolean animated, int offset) {
        // Scales a native offset into content units; 240 of native content 800 with content size
        // 400 gives 120, which is both reported and returned.
        double offsetPercent = (double) offset / _nativeContentSize;
        int contentOffset = (int) (_contentSize * offsetPercent);
        thumbMoved.invoke(animated, contentOffset);
        return (contentOffset);
    }

    @Override
    protected boolean handlePointerUp(int x, int y) {
        // Ends the paging press so the next one may choose a new direction.
        _mouseDownScrollDirection = 0;
        return true;
    }

    public boolean getIsInThumbDrag() {
        // True between a press on the thumb and its release.
        return _thumbView.getIsInDrag();
    }

    @Override
    public boolean setShouldSteaFocusFromTextEditors(boolean value){

        //apply to the thumb view as well as this view
        _thumbView.setShouldSteaFocusFromTextEditors(value);
        super.setShouldSteaFocusFromTextEditors(value);
        return value;
    }

    @Override
    public boolean getShouldSteaFocusFromTextEditors(){
        return super.getShouldSteaFocusFromTextEditors();
    }

    @Override
    protected boolean handlesUIInteraction() {
        return true;
    }

    protected int getScrollbarThickness() {
        return 0; // overriden by inheriting classes
    }
}

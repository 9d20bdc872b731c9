/*
 * Turns a press and drag on the scroll bar thumb into position deltas along one axis, reported
 * through thumbMoved, and signals the end of a drag through thumbReleased. A press records how far
 * into the thumb the pointer landed. Each move while the pointer is down compares the pointer
 * position with thumbLocation plus that grab offset; the owning bar sets thumbLocation on every
 * layout. Touch presses count only when touch support is switched on.
 */
package com.lorvotor.controls;

/**
 * View that represents a scroll bar thumb view on the UI. This is a simple class to track
 * mouse down and mouse move events and report deltas back to the parent scroll bar view
 * for handling.
 */
public class CPScrollBarThumbView extends CPView {
    public ObjectBlock thumbMoved;
    boolean _isVerticalOrientation;
    public ExecutionBlock thumbReleased;
    /**
     * Distance from the thumb's leading edge to where the press landed, in parent coordinates; -1
     * when no drag is active.
     */
    int _startMoveLocation;
    /**
     * Thumb position along the axis, written by the owning scroll bar on each layout and reset to
     * -1 on release.
     */
    public int thumbLocation;
    private boolean _supportsTouch;

    public CPScrollBarThumbView(boolean vertical) {
        _isVerticalOrientation = vertical;
        _startMoveLocation = -1;
    }

    public boolean getIsInDrag() {
        return _startMoveLocation != -1;
    }

    public boolean setSupportsTouch(boolean value)
    {
        _supportsTouch = value;
        return value;
    }

    public boolean getSupportsTouch()
    {
        return _supportsTouch;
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

    private boolean handleDown(int x, int y, boolean isMoving)
    {
        // The press point is converted to the parent's coordinates so it can be compared with the
        // thumb's position there; a thumb at y 40 pressed at parent y 50 gives 10.
        CPViewBase contentView = (CPViewBase) getParent();
        CPPoint pt = translatePoint(new CPPoint(x, y), contentView);
        if (_isVerticalOrientation) {
            _startMoveLocation = (int) pt.y - getCurrentY();
        } else {
            _startMoveLocation = (int) pt.x - getCurrentX();
        }
        return true;
    }

    @Override
    protected boolean handlePointerUp(int x, int y) {
        // Clears both positions so getIsInDrag turns false, then notifies the listener.
        thumbLocation = -1;
        _startMoveLocation = -1;

        if (thumbReleased != null) {
            thumbReleased.invoke();
        }
        return true;
    }

    @Override
    protected boolean handlePointerMove(int x, int y) {
        if (isMouseDown()) {
            if (thumbMoved != null) {
                CPViewBase contentView = (CPViewBase) getParent();
                CPPoint pt = translatePoint(new CPPoint(x, y), contentView);
                int newPosition = _isVerticalOrientation ? (int) pt.y : (int) pt.x;

                // Continuing that example, a move to parent y 70 with thumbLocation 40 gives 70 -
                // (40 + 10) = 20; zero deltas are not reported.
                int delta = newPosition - (thumbLocation + _startMoveLocation);
                if (delta != 0) {
                    thumbMoved.invoke(delta);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean handlesUIInteraction() {
        return true;
    }
}

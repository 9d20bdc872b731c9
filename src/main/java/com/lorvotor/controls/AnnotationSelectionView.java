/*
 * Draws a selection outline with resize handles and turns pointer drags into proposed frames. A
 * press picks a handle by hit-testing, or NONE when no handle is hit, which moves the whole frame.
 * It also saves the drag start and the frame given by setActualBounds. Every move and the release
 * then compute a new frame clamped inside the parent and send it to selectionDelegate. The view
 * never applies that frame to itself; it only learns a frame through setActualBounds. With
 * horizontalSelectionOnly set, only the left and right handles are drawn and hit.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class AnnotationSelectionView extends DrawingViewBase {

    /**
     * Side length of the square touch area for each handle; it is larger than the drawn handle.
     */
    private int _resizeHandleHitTargetSize;

    public int resizeHandlerHitTargetSizeOffset;

    private int _resizeHandlerSize;

    /**
     * Current frame and parent size in the parent's coordinates, as last passed to
     * setActualBounds.
     */
    int _frameX;
    int _frameY;
    int _frameW;
    int _frameH;

    int _parentWidth;
    int _parentHeight;
    AnnotationResizeHandleLocation _currentLocation;

    boolean _mouseDown;

    int _startDragX;
    int _startDragY;

    /**
     * Frame saved at pointer down, used for the clamping and to detect a real move.
     */
    int _startFrameX;
    int _startFrameY;
    int _startFrameW;
    int _startFrameH;

    public AnnotationSelectionViewDelegate selectionDelegate;
    public boolean horizontalSelectionOnly;

    @Override
    public void setup() {
        super.setup();

        // Densified, so touch areas scale with screen density.
        _resizeHandleHitTargetSize = NativeUIUtility.utility().densify(30);
        resizeHandlerHitTargetSizeOffset = (int) (_resizeHandleHitTargetSize / 2.0);

        _resizeHandlerSize = NativeUIUtility.utility().densify(8);

        setBackgroundColor(ColorUtility.convertToNative(0));
        _currentLocation = AnnotationResizeHandleLocation.NONE;

        horizontalSelectionOnly = false;
    }

    @Override
    public void draw(Canvas canvas, int width, int height, Object data) {
        // draw our border and handles

        super.draw(canvas, width, height, data);

        // Insets the outline so it passes through the handle centers. For example, a hit size of
        // 30 and a handle size of 8 give an offset of 15, handles spanning 7 to 15 and the outline
        // at 11.
        float anchorPadding = (float) (resizeHandlerHitTargetSizeOffset - (double) _resizeHandlerSize / 2.0);
        float topLeftX = resizeHandlerHitTargetSizeOffset - _resizeHandlerSize;
        float topRightX = width - resizeHandlerHitTargetSizeOffset;
        float bottomY = height - resizeHandlerHitTargetSizeOffset;
        float centerY = (height - _resizeHandlerSize) / 2.0f;
        float centerX = (width - _resizeHandlerSize) / 2.0f;

        int accentColor = ThemeManager.theme().getAccentColor().getColor();

        // The top and bottom rows are skipped in horizontal mode, which matches resolveLocation
        // accepting only LEFT and RIGHT there.
        if (!horizontalSelectionOnly) {
            drawRect(canvas, topLeftX, topLeftX, _resizeHandlerSize, _resizeHandlerSize, accentColor, 0, 0);
            drawRect(canvas, centerX, topLeftX, _resizeHandlerSize, _resizeHandlerSize, accentColor, 0, 0);
            drawRect(canvas, topRightX, topLeftX, _resizeHandlerSize, _resizeHandlerSize, accentColor, 0, 0);
            drawRect(canvas, topLeftX, bottomY, _resizeHandlerSize, _resizeHandlerSize, accentColor, 0, 0);
            drawRect(canvas, centerX, bottomY, _resizeHandlerSize, _resizeHandlerSize, accentColor, 0, 0);
            drawRect(canvas, topRightX, bottomY, _resizeHandlerSize, _resizeHandlerSize, accentColor, 0, 0);
        }

        drawRect(canvas, topLeftX, centerY, _resizeHandlerSize, _resizeHandlerSize, accentColor, 0, 0);
        drawRect(canvas, topRightX, centerY, _resizeHandlerSize, _resizeHandlerSize, accentColor, 0, 0);

        // draw the box
        drawRect(canvas, anchorPadding, anchorPadding, width - anchorPadding * 2, height - anchorPadding * 2, 0, accentColor, 2);
    }

    // all relative to window currently

    public void setActualBounds(int frameX, int frameY, int frameW, int frameH, int parentWidth, int parentHeight) {
        _frameX = frameX;
        _frameY = frameY;
        _frameW = frameW;
        _frameH = frameH;

        _parentWidth = parentWidth;
        _parentHeight = parentHeight;
    }

    @Override
    protected boolean handlePointerDown(int x, int y, boolean isMoving) {
        _mouseDown = true;

        // A press that misses every handle yields NONE, which updateFrame treats as a move.
        _currentLocation = resolveLocation(x, y);

        _startDragX = x;
        _startDragY = y;

        _startFrameX = _frameX;
        _startFrameY = _frameY;
        _startFrameW = _frameW;
        _startFrameH = _frameH;

        if (selectionDelegate != null) {
            selectionDelegate.movingStarted();
        }

        return true;
    }

    @Override
    protected boolean handlePointerUp(int x, int y) {

        // The final frame is computed only when a press was seen, so a stray release sends neither
        // a frame nor movingEnded.
        if (_mouseDown) {
            _mouseDown = false;
            updateFrame(x, y);

            if (selectionDelegate != null) {
                selectionDelegate.movingEnded();
            }
        }

        return true;
    }

    @Override
    protected boolean handlePointerMove(int x, int y) {

        if (_mouseDown) {

            updateFrame(x, y);
            return true;
        }

        return false;
    }

    private AnnotationResizeHandleLocation resolveLocation(int px, int py) {

        int right = getCurrentWidth() - _resizeHandleHitTargetSize;
        int bottom = getCurrentHeight() - _resizeHandleHitTargetSize;
        int centerY = getCurrentHeight() / 2 - _resizeHandleHitTargetSize / 2;
        int centerX = getCurrentWidth() / 2 - _resizeHandleHitTargetSize / 2;

        AnnotationResizeHandleLocation currentLocation = AnnotationResizeHandleLocation.NONE;

        // The left and right edges are tested first. A corner or top/bottom hit below overrides
        // them where the rectangles overlap on short views.
        if (CPMathUtility.rectContainsPoint(0, centerY, _resizeHandleHitTargetSize, _resizeHandleHitTargetSize, px, py)) {
            currentLocation = AnnotationResizeHandleLocation.LEFT;
        } else if (CPMathUtility.rectContainsPoint(right, centerY, _resizeHandleHitTargetSize, _resizeHandleHitTargetSize, px, py)) {
            currentLocation = AnnotationResizeHandleLocation.RIGHT;
        }

        if (!horizontalSelectionOnly) {
            if (CPMathUtility.rectContainsPoint(0, 0, _resizeHandleHitTargetSize, _resizeHandleHitTargetSize, px, py)) {
                currentLocation = AnnotationResizeHandleLocation.TOP_LEFT;
            } else if (CPMathUtility.rectContainsPoint(centerX, 0, _resizeHandleHitTargetSize, _resizeHandleHitTargetSize, px, py)) {
                currentLocation = AnnotationResizeHandleLocation.TOP;
            } else if (CPMathUtility.rectContainsPoint(right, 0, _resizeHandleHitTargetSize, _resizeHandleHitTargetSize, px, py)) {
                currentLocation = AnnotationResizeHandleLocation.TOP_RIGHT;
            } else if (CPMathUtility.rectContainsPoint(0, bottom, _resizeHandleHitTargetSize, _resizeHandleHitTargetSize, px, py)) {
                currentLocation = AnnotationResizeHandleLocation.BOTTOM_LEFT;
            } else if (CPMathUtility.rectContainsPoint(centerX, bottom, _resizeHandleHitTargetSize, _resizeHandleHitTargetSize, px, py)) {
                currentLocation = AnnotationResizeHandleLocation.BOTTOM;
            } else if (CPMathUtility.rectContainsPoint(right, bottom, _resizeHandleHitTargetSize, _resizeHandleHitTargetSize, px, py)) {
                currentLocation = AnnotationResizeHandleLocation.BOTTOM_RIGHT;
            }
        }

        // Keeps the result in horizontal mode to LEFT, RIGHT or NONE.
        return horizontalSelectionOnly && currentLocation != AnnotationResizeHandleLocation.LEFT && currentLocation != AnnotationResizeHandleLocation.RIGHT ? AnnotationResizeHandleLocation.NONE : currentLocation;
    }

    private void updateFrame(int x, int y) {
        // update the frame
        int deltaY = y - _startDragY;
        int deltaX = x - _startDragX;
        // calculate what the new frame would be
        // negative offsets from windows state
        int maxW = (_parentWidth - _frameW);
        // By default the left edge stays put and a right-side drag adds deltaX to the saved width.
        int x2 = _frameX;
        int w = _startFrameW + deltaX;
        if (_currentLocation == AnnotationResizeHandleLocation.TOP_LEFT
                || _currentLocation == AnnotationResizeHandleLocation.LEFT
                || _currentLocation == AnnotationResizeHandleLocation.BOTTOM_LEFT
                || _currentLocation == AnnotationResizeHandleLocation.NONE) {
            // Left-side handles and moves shift x by deltaX. Resizes also raise maxW by deltaX,
            // because the width shrinks as far as the left edge moves.
            x2 += deltaX;
            w = _frameW - deltaX;

            if (_currentLocation != AnnotationResizeHandleLocation.NONE) {
                maxW += deltaX;
            }
        }

        // from forma location
        x2 = Math.min(x2, maxW);
        if (x2 < 0) {
            w = _startFrameW + _startFrameX;
            x2 = 0;
        } else {
            w = Math.min(_parentWidth - x2, w);
        }

        // on to the y
        int maxH = (_parentHeight - _frameH);
        // The vertical axis follows the same rules, using the top-side handles and the parent
        // height.
        int y2 = _frameY;
        int h = _startFrameH + deltaY;
        if (_currentLocation == AnnotationResizeHandleLocation.TOP_LEFT
                || _currentLocation == AnnotationResizeHandleLocation.TOP
                || _currentLocation == AnnotationResizeHandleLocation.TOP_RIGHT
                || _currentLocation == AnnotationResizeHandleLocation.NONE) {
            y2 += deltaY;
            h = _frameH - deltaY;

            if (_currentLocation != AnnotationResizeHandleLocation.NONE) {
                maxH += deltaY;
            }
        }

        // from form location
        y2 = Math.min(y2, maxH);
        if (y2 < 0) {
            h = _startFrameH + _startFrameY;
            y2 = 0;
        } else {
            h = Math.min(_parentHeight - y2, h);
        }

        // Corners report both new sizes, edge handles change one dimension only, and a move keeps
        // the current size.
        switch (_currentLocation) {
            case BOTTOM_LEFT:
            case BOTTOM_RIGHT:
            case TOP_LEFT:
            case TOP_RIGHT:
                notifyOfNewFrame(x2, y2, w, h);
                break;
            case BOTTOM:
            case TOP:
                notifyOfNewFrame(x2, y2, _frameW, h);
                break;
            case LEFT:
            case RIGHT:
                notifyOfNewFrame(x2, y2, w, _frameH);
                break;

            case NONE:
                // A move is reported only when the position differs from the saved start frame, so
                // a tap without dragging sends no frame.
                if (_startFrameX != x2 || _startFrameY != y2 || _startFrameW != _frameW || _startFrameH != _frameH) {
                    notifyOfNewFrame(x2, y2, _frameW, _frameH);
                }
                break;
        }
    }

    private void notifyOfNewFrame(int x2, int y2, int w, int h) {
        if (selectionDelegate != null) {
            selectionDelegate.selectionViewFrameChanged(x2, y2, w, h);
        }
    }

    @Override
    protected boolean handlesUIInteraction() {

        return true;
    }
}

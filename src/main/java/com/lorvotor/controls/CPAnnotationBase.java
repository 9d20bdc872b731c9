/*
 * Base view for drawn annotations: it holds the shape's start and end points, percent-based
 * geometry, stroke and fill styling, and a child CPAnnotationVisual that fills the view and has
 * this object as its delegate. Subclasses paint by overriding draw, which is empty here, and
 * export reuses the same draw call. createAnnotation maps an AnnotationMode to its subclass, and
 * the bounds methods turn the two points into a rectangle clipped to the parent.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class CPAnnotationBase extends CPViewBase implements CPAnnotationVisualDelegate {
    public double percentX;
    public double percentY;
    public double percentWidth;
    public double percentHeight;

    public double startPercentX;
    public double startPercentY;
    public double startPercentWidth;
    public double startPercentHeight;

    public PathIcon icon;
    public CPPoint startPoint;
    public CPPoint endPoint;

    public float padding;

    public int fill;
    public int stroke;
    public int strokeThickness;

    public AnnotationMode annotationType;
    public AnnotationDelegate annotationDelegate;

    /**
     * Returned by getName.
     */
    protected String _descriptor = "default annotation";
    protected double _angle;
    protected boolean _isInEditMode;
    public int fillOpacity;
    protected CPAnnotationVisual visual;
    protected CPRect _boundsWithinParentView;

    /**
     * Returns the value passed in, so the call can be used inside an expression.
     */
    public boolean setIgnoreDraw(boolean v) {
        this._ignoreDraw = v;
        return v;
    }

    public boolean getIgnoreDraw() {
        return this._ignoreDraw;
    }

    private boolean _ignoreDraw;

    /**
     * A stroke of 0 counts as unset and falls back to a fixed color built by ColorUtility.
     */
    protected int resolveLineColor() {
        return stroke != 0 ? this.stroke : ColorUtility.createColor(255, 0, 0, 0);
    }


    @Override
    public void draw(Canvas canvas, int width, int height, Object info) {
        //base annotation draws nothing
    }

    /**
     * Export draws through the same draw method, so exported output matches what subclasses paint.
     */
    public void exportAnnotationToCanvas(Canvas canvas, int width, int height, Object info) {
        draw(canvas, width, height, info);
    }


    public void render(boolean hideEndpoints) {
        visual.render(hideEndpoints);
    }

    public String getName() {
        return _descriptor;
    }

    /**
     * Collapses both points onto (x, y) and then pushes the end point out by the size, e.g. (10,
     * 20) with 30 x 40 gives start (10, 20) and end (40, 60); startPoint and endPoint must already
     * exist.
     */
    public void setBoundsWithinParent(float x, float y, float fakeWidth, float fakeHeight) {
        startPoint.x = this.endPoint.x = x;
        startPoint.y = this.endPoint.y = y;
        endPoint.x += fakeWidth;
        endPoint.y += fakeHeight;
        _boundsWithinParentView = new CPRect(x, y, fakeWidth, fakeHeight);
    }

    /**
     * Normalizes the two points so any drag direction works, then clips to the parent, e.g. start
     * (-10, 5) and end (30, 25) in a 20-wide parent give x 0, width 20, y 5, height 20.
     */
    public CPRect calculateBoundsWithinParent(float parentWidth, float parentHeight) {
        float x = Math.min(startPoint.x, endPoint.x);
        float y = Math.min(startPoint.y, endPoint.y);
        float width = Math.abs(endPoint.x - startPoint.x);
        float height = Math.abs(endPoint.y - startPoint.y);

        if (x < 0) {
            width += x;
            x = 0;
        }

        if (width + x > parentWidth) {
            width = parentWidth - x;
        }

        if (y < 0) {
            height += y;
            y = 0;
        }

        if (height + y > parentHeight) {
            height = parentHeight - y;
        }

        this._boundsWithinParentView = new CPRect(x, y, width, height);
        return _boundsWithinParentView;
    }

    public CPRect getBoundsWithinParent() {
        return _boundsWithinParentView;
    }

    /**
     * Modes without a case here return null.
     */
    public static CPAnnotationBase createAnnotation(AnnotationMode annotationMode) {
        switch (annotationMode) {
            case RECTANGLE:
                return new CPRectAnnotation();
            case CIRCLE:
                return new CPCircleAnnotation();
            case LINE:
                return new CPLineAnnotation();
            case ARROW:
                return new CPArrowAnnotation();
            case FREE_FORM_PEN:
                return new CPFreeFormPenAnnotation();
            case LABEL:
                return new CPLabelAnnotation();
            default:
                return null;
        }
    }

    /**
     * Clipping is off so strokes may extend past the view; the starting bounds have width and
     * height -1 until one of the bounds methods runs.
     */
    public CPAnnotationBase() {
        super();
        this.setClipToBounds(false);
        _angle = 0;
        _isInEditMode = true;
        visual = new CPAnnotationVisual();
        visual.visualDelegate = this;
        this.addView(visual);
        _boundsWithinParentView = new CPRect(0,0,-1,-1);
    }

    public void annotationGotFocus() {

    }

    public void annotationLostFocus() {

    }

    /**
     * Keeps the visual filling the whole annotation view.
     */
    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);
        measureView(this.visual, 0, 0, newWidth, newHeight);
    }

    /**
     * Three stroke thicknesses, densified, in each direction; e.g. thickness 2 gives densify(6).
     */
    public CPSize getMinimumSize() {
        float width = NativeUIUtility.utility().densify(this.strokeThickness * 3);
        float height = NativeUIUtility.utility().densify(this.strokeThickness * 3);
        return new CPSize(width, height);
    }

    public int getFillOpacity() {
        return this.fillOpacity;
    }
}

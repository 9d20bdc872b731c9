/*
 * A shared base for spline series that forwards spline type, the spline-shape-in-range flag and
 * the area-or-line flag to the SplineSeriesBase implementation.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaSplineSeriesBase extends IgaHorizontalAnchoredCategorySeries {
    /**
     * The cast throws ClassCastException unless the implementation is a SplineSeriesBase.
     */
    protected SplineSeriesBase getSplineSeriesBase_i() {
        return (SplineSeriesBase) this._implementation;
    }

    public boolean getIsSplineShapePartOfRange() {
        return getSplineSeriesBase_i().getIsSplineShapePartOfRange();
    }

    public void setIsSplineShapePartOfRange(boolean value) {
        getSplineSeriesBase_i().setIsSplineShapePartOfRange(value);
    }

    @Override
    public boolean getIsAreaOrLine() {
        return getSplineSeriesBase_i().getIsAreaOrLine();
    }

    public SplineType getSplineType() {
        return getSplineSeriesBase_i().getSplineType();
    }

    public void setSplineType(SplineType value) {
        getSplineSeriesBase_i().setSplineType(value);
    }
}

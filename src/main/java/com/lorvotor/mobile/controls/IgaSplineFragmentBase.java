package com.lorvotor.mobile.controls;

/**
 * Abstract. A subclass's implementation must be a SplineFragmentBase, or the getter cast throws
 * ClassCastException.
 */
public abstract class IgaSplineFragmentBase extends IgaSplineSeriesBase {
    protected SplineFragmentBase getSplineFragmentBase_i() {
        return (SplineFragmentBase) this._implementation;
    }

    @Override
    public boolean getIsFragment() {
        return getSplineFragmentBase_i().getIsFragment();
    }

    /**
     * The point is converted to the internal type and back. useInterpolation and skipUnknowns are passed
     * unchanged.
     */
    @Override
    public IgaPoint getSeriesValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns) {
        return ComponentUtil.fromPoint(getSplineFragmentBase_i().getSeriesValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
    }
}

/*
 * A spline fragment series that creates a SplineFragment implementation and reads the spline and
 * area-or-line flags from it, replacing the inherited answers.
 */
package com.lorvotor.mobile.controls;

public class IgaSplineFragment extends IgaSplineFragmentBase {
    @Override
    protected SplineFragment createImplementation() {
        return new SplineFragment();
    }

    protected SplineFragment getSplineFragment_i() {
        return (SplineFragment) this._implementation;
    }

    @Override
    public boolean getIsSpline() {
        return getSplineFragment_i().getIsSpline();
    }

    @Override
    public boolean getIsAreaOrLine() {
        return getSplineFragment_i().getIsAreaOrLine();
    }
}

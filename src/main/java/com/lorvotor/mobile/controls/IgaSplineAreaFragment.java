/*
 * A spline-area fragment series that supplies a SplineAreaFragment from createImplementation. It
 * answers the area-or-line, area and spline flags by asking that implementation, reached through a
 * cast of the inherited _implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaSplineAreaFragment extends IgaSplineFragmentBase {
    @Override
    protected SplineAreaFragment createImplementation() {
        return new SplineAreaFragment();
    }

    protected SplineAreaFragment getSplineAreaFragment_i() {
        return (SplineAreaFragment) this._implementation;
    }

    @Override
    public boolean getIsAreaOrLine() {
        return getSplineAreaFragment_i().getIsAreaOrLine();
    }

    @Override
    public boolean getIsArea() {
        return getSplineAreaFragment_i().getIsArea();
    }

    @Override
    public boolean getIsSpline() {
        return getSplineAreaFragment_i().getIsSpline();
    }
}

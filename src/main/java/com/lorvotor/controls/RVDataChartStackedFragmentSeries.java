/*
 * Wraps a native IgaStackedFragmentSeries, the type that the stacked series wrappers' addSeries
 * casts to, so instances of this class can be added to them. Title and value member path are
 * pushed straight to the native series, and brush changes also set its outline.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;

public class RVDataChartStackedFragmentSeries extends RVDataChartStackedSeries implements IRVDataVisualizationNativeElement {

    IgaStackedFragmentSeries _stackedFragment;

    public RVDataChartStackedFragmentSeries() {
        super();
        _stackedFragment = new IgaStackedFragmentSeries();
        setupNativeElement(_stackedFragment);
    }

    public RVDataChartStackedFragmentSeries(Object nativeElement)
    {
        super();
        // A matching native fragment is kept without setup; anything else, null included, is
        // replaced by a new, configured fragment.
        if (nativeElement instanceof  IgaStackedFragmentSeries)
            _stackedFragment = (IgaStackedFragmentSeries) nativeElement;
        else {
            _stackedFragment = new IgaStackedFragmentSeries();
            setupNativeElement(_stackedFragment);
        }
    }

    @Override
    public Object getNativeElement() { return _stackedFragment; }

    @Override
    public void setupNativeElement(Object nativeElement) {
        // Unlike the parent stacked wrappers, no transition-in settings are applied here.
        setMarkerType(RVDataChartMarkerShape.NONE);
        _stackedFragment.setThickness(1.0);
    }

    @Override
    public Object getSeriesElement() {
        return getNativeElement();
    }

    @Override
    protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
        return (DataVisualizationItemData)_stackedFragment.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
    }

    public boolean isStacked() { return true; }

    @Override
    public void setBrush(int color) {
        super.setBrush(color);
        _stackedFragment.setOutline(_stackedFragment.getBrush());
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // The title also becomes the native series name.
        _stackedFragment.setName(title);
    }

    public void setValueMemberPath(String value) { _stackedFragment.setValueMemberPath(value); }
}

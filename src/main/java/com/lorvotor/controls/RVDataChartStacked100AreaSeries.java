/*
 * Wraps a native IgaStacked100AreaSeries so it can be driven through the RVDataChartMarkerSeries
 * wrapper API. Child fragments are stacked by handing their native IgaStackedFragmentSeries to
 * addSeries, and they are read back by index with getStackedSeries. Axes are attached with
 * setXAxis and setYAxis. setItemsSource then forwards the native series' items source to the X
 * axis, so the X axis has to be attached before data is set.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaStacked100AreaSeries;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;

import java.util.ArrayList;

public class RVDataChartStacked100AreaSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement {

    IgaStacked100AreaSeries _stackedArea;

    public RVDataChartStacked100AreaSeries() {
        super();
        _stackedArea = new IgaStacked100AreaSeries();
        setupNativeElement(_stackedArea);
    }

    public RVDataChartStacked100AreaSeries(Object nativeElement)
    {
        super();
        // A native object of the matching type is adopted as it is and setupNativeElement is not
        // run, so its own settings stay; any other object, null included, is dropped in favour of
        // a newly configured series.
        if (nativeElement instanceof  IgaStacked100AreaSeries)
            _stackedArea = (IgaStacked100AreaSeries) nativeElement;
        else {
            _stackedArea = new IgaStacked100AreaSeries();
            setupNativeElement(_stackedArea);
        }
    }

    @Override
    public Object getNativeElement() { return _stackedArea; }

    @Override
    public void setupNativeElement(Object nativeElement) {
        // The argument is ignored and _stackedArea is configured instead, so the field must be
        // assigned before this runs, as both constructors do.
        setMarkerType(RVDataChartMarkerShape.NONE);
        _stackedArea.setThickness(1.0);
        setIsTransitionInEnabled(true);
        // The theme duration is multiplied by 1000 and truncated by the int cast: 0.75 gives 750,
        // and anything under 0.001 gives 0.
        _stackedArea.setTransitionInDuration(((int)(ThemeManager.theme().getVisualizeAnimationDuration() * 1000)));
        _stackedArea.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
    }

    @Override
    public Object getSeriesElement() {
        return getNativeElement();
    }

    @Override
    protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
	    return (DataVisualizationItemData)_stackedArea.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
    }

    public void addSeries(IRVDataVisualizationNativeElement element) {
        _stackedArea.getSeries().add((IgaStackedFragmentSeries)element.getNativeElement());
    }

    public Object getStackedSeries(int index) {
        // Only the upper end is checked: with three fragments, index 3 returns null and index 2
        // returns the last one.
        if (index > _stackedArea.getSeries().getCount() - 1)
            return null;
        return _stackedArea.getSeries().getItem(index);
    }

    public int getStackedSeriesCount() {
        return _stackedArea.getSeries().getCount();
    }

    public Object getXAxis() {
        return _stackedArea.getXAxis();
    }

    public Object getYAxis() {
        return _stackedArea.getYAxis();
    }

    public boolean isStacked() { return true; }

    @Override
    public void setBrush(int color) {
        super.setBrush(color);
        _stackedArea.setOutline(_stackedArea.getBrush());
    }

    public void setIsTransitionInEnabled(boolean value) {
        _stackedArea.setIsTransitionInEnabled(value);
    }

    @Override
    public void setItemsSource(ArrayList<DataVisualizationItemData> data) {
        super.setItemsSource(data);
        _stackedArea.getXAxis().setItemsSource(_stackedArea.getItemsSource());
    }

    public void setXAxis(IRVDataVisualizationNativeElement axis) { _stackedArea.setXAxis((IgaCategoryAxisBase)axis.getNativeElement()); }

    public void setYAxis(RVDataChartNumericYAxis axis) { _stackedArea.setYAxis((IgaNumericYAxis) axis.getNativeElement()); }
}

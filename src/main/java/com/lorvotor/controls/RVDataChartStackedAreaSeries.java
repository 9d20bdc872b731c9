/*
 * Wraps a native IgaStackedAreaSeries for the chart's series wrapper API. It is laid out like the
 * column wrapper, with a category X axis, a numeric Y axis and fragment series added through
 * addSeries. setBrush keeps the native outline equal to the native brush, and setItemsSource
 * passes the native items source to the X axis.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaStackedAreaSeries;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;

import java.util.ArrayList;

public class RVDataChartStackedAreaSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement {

    /**
     * The native series that every method here except isStacked reads or writes; it is set in a
     * constructor before setupNativeElement is called.
     */
    IgaStackedAreaSeries _stackedArea;

    public RVDataChartStackedAreaSeries() {
        super();
        _stackedArea = new IgaStackedAreaSeries();
        setupNativeElement(_stackedArea);
    }

    public RVDataChartStackedAreaSeries(Object nativeElement)
    {
        super();
        // Adopting an existing native series skips setupNativeElement, so the marker, thickness
        // and transition defaults below are applied only to series built here.
        if (nativeElement instanceof  IgaStackedAreaSeries)
            _stackedArea = (IgaStackedAreaSeries) nativeElement;
        else {
            _stackedArea = new IgaStackedAreaSeries();
            setupNativeElement(_stackedArea);
        }
    }

    @Override
    public Object getNativeElement() { return _stackedArea; }

    @Override
    public void setupNativeElement(Object nativeElement) {
        setMarkerType(RVDataChartMarkerShape.NONE);
        _stackedArea.setThickness(1.0);
        setIsTransitionInEnabled(true);
        // With a theme duration of 1.2 the product is 1200.0 and the int cast gives 1200; any
        // fraction left after multiplying is dropped.
        _stackedArea.setTransitionInDuration(((int)(ThemeManager.theme().getVisualizeAnimationDuration() * 1000)));
        _stackedArea.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
    }

    @Override
    public Object getSeriesElement() {
        return getNativeElement();
    }

    @Override
    protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
        // Returns null when the native hit test does; any non-null item must already be a
        // DataVisualizationItemData or the cast throws.
        return (DataVisualizationItemData)_stackedArea.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
    }

    public void addSeries(IRVDataVisualizationNativeElement element) {
        _stackedArea.getSeries().add((IgaStackedFragmentSeries)element.getNativeElement());
    }

    public Object getStackedSeries(int index) {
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
        // The base call runs first, so the native items source is read after it; getXAxis must not
        // be null, so attach the X axis before setting data.
        _stackedArea.getXAxis().setItemsSource(_stackedArea.getItemsSource());
    }

    public void setXAxis(IRVDataVisualizationNativeElement axis) { _stackedArea.setXAxis((IgaCategoryAxisBase)axis.getNativeElement()); }

    public void setYAxis(RVDataChartNumericYAxis axis) { _stackedArea.setYAxis((IgaNumericYAxis) axis.getNativeElement()); }
}

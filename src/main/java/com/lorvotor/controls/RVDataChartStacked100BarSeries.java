/*
 * Wraps a native IgaStacked100BarSeries for the chart's series wrapper API, with the axes swapped
 * relative to the column and area wrappers: X is numeric and Y is the category axis. Fragment
 * series are stacked through addSeries and listed through getStackedSeries and
 * getStackedSeriesCount. Data set with setItemsSource is forwarded from the native series to the Y
 * axis, which therefore has to be attached through setYAxis first.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryYAxis;
import com.lorvotor.mobile.controls.IgaNumericXAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaStacked100BarSeries;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;

import java.util.ArrayList;

public class RVDataChartStacked100BarSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement {

    /**
     * The single native series behind this wrapper; it is set once in a constructor and returned
     * by getNativeElement and getSeriesElement.
     */
    IgaStacked100BarSeries _stackedBar;

    public RVDataChartStacked100BarSeries() {
        super();
        _stackedBar = new IgaStacked100BarSeries();
        setupNativeElement(_stackedBar);
    }

    public RVDataChartStacked100BarSeries(Object nativeElement)
    {
        super();
        if (nativeElement instanceof  IgaStacked100BarSeries)
            _stackedBar = (IgaStacked100BarSeries) nativeElement;
        else {
            _stackedBar = new IgaStacked100BarSeries();
            setupNativeElement(_stackedBar);
        }
    }

    @Override
    public Object getNativeElement() { return _stackedBar; }

    @Override
    public void setupNativeElement(Object nativeElement) {
        setMarkerType(RVDataChartMarkerShape.NONE);
        _stackedBar.setThickness(1.0);
        setIsTransitionInEnabled(true);
        _stackedBar.setTransitionInDuration(((int)(ThemeManager.theme().getVisualizeAnimationDuration() * 1000)));
        _stackedBar.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
    }

    @Override
    public Object getSeriesElement() {
        return getNativeElement();
    }

    @Override
    protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
        // The point is copied into an IgaPoint for the native hit test; a null result passes the
        // cast, but an item of another type throws ClassCastException.
        return (DataVisualizationItemData)_stackedBar.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
    }

    public void addSeries(IRVDataVisualizationNativeElement element) {
        _stackedBar.getSeries().add((IgaStackedFragmentSeries)element.getNativeElement());
    }

    public Object getStackedSeries(int index) {
        if (index > _stackedBar.getSeries().getCount() - 1)
            return null;
        return _stackedBar.getSeries().getItem(index);
    }

    public int getStackedSeriesCount() {
        return _stackedBar.getSeries().getCount();
    }

    public Object getXAxis() {
        return _stackedBar.getXAxis();
    }

    public Object getYAxis() {
        return _stackedBar.getYAxis();
    }

    public boolean isStacked() { return true; }

    @Override
    public void setBrush(int color) {
        super.setBrush(color);
        // Runs after the base setBrush so the outline copies the brush as it stands after that
        // call; swapping the two lines would copy the brush from before it.
        _stackedBar.setOutline(_stackedBar.getBrush());
    }

    public void setIsTransitionInEnabled(boolean value) {
        _stackedBar.setIsTransitionInEnabled(value);
    }

    @Override
    public void setItemsSource(ArrayList<DataVisualizationItemData> data) {
        super.setItemsSource(data);
        _stackedBar.getYAxis().setItemsSource(_stackedBar.getItemsSource());
    }

    public void setXAxis(RVDataChartNumericXAxis axis) { _stackedBar.setXAxis((IgaNumericXAxis)axis.getNativeElement()); }

    /**
     * The wrapper's native element must be an IgaCategoryYAxis or the cast throws
     * ClassCastException; setXAxis likewise needs an IgaNumericXAxis.
     */
    public void setYAxis(IRVDataVisualizationNativeElement axis) { _stackedBar.setYAxis((IgaCategoryYAxis)axis.getNativeElement()); }
}

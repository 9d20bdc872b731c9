/*
 * Wraps a native IgaStackedBarSeries whose value axis is a numeric X axis and whose category axis
 * is Y, unlike the area and column wrappers. Fragments go onto the native series through
 * addSeries. setItemsSource forwards the native items source to the Y axis, so setYAxis has to
 * come first. The constructor taking an object reuses a matching native series without
 * reconfiguring it.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryYAxis;
import com.lorvotor.mobile.controls.IgaNumericXAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaStackedBarSeries;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;

import java.util.ArrayList;

public class RVDataChartStackedBarSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement {

    IgaStackedBarSeries _stackedBar;

    public RVDataChartStackedBarSeries() {
        super();
        _stackedBar = new IgaStackedBarSeries();
        setupNativeElement(_stackedBar);
    }

    public RVDataChartStackedBarSeries(Object nativeElement)
    {
        super();
        if (nativeElement instanceof  IgaStackedBarSeries)
            _stackedBar = (IgaStackedBarSeries) nativeElement;
        else {
            _stackedBar = new IgaStackedBarSeries();
            setupNativeElement(_stackedBar);
        }
    }

    @Override
    public Object getNativeElement() { return _stackedBar; }

    @Override
    public void setupNativeElement(Object nativeElement) {
        setMarkerType(RVDataChartMarkerShape.NONE);
        // Thickness 1.0 and no markers are the defaults for series built here; transition-in is
        // enabled through this class's own setter.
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
        return (DataVisualizationItemData)_stackedBar.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
    }

    public void addSeries(IRVDataVisualizationNativeElement element) {
        // The cast to IgaStackedFragmentSeries throws ClassCastException for any other native
        // element.
        _stackedBar.getSeries().add((IgaStackedFragmentSeries)element.getNativeElement());
    }

    public Object getStackedSeries(int index) {
        // With four fragments, index 4 or more yields null; the check guards only the upper end.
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
        // The brush is read back from the native series after the base call, so the outline and
        // the fill end up the same.
        _stackedBar.setOutline(_stackedBar.getBrush());
    }

    public void setIsTransitionInEnabled(boolean value) {
        _stackedBar.setIsTransitionInEnabled(value);
    }

    @Override
    public void setItemsSource(ArrayList<DataVisualizationItemData> data) {
        super.setItemsSource(data);
        // Requires a Y axis on the native series, since it is dereferenced to receive the items
        // source.
        _stackedBar.getYAxis().setItemsSource(_stackedBar.getItemsSource());
    }

    public void setXAxis(RVDataChartNumericXAxis axis) { _stackedBar.setXAxis((IgaNumericXAxis)axis.getNativeElement()); }

    public void setYAxis(IRVDataVisualizationNativeElement axis) { _stackedBar.setYAxis((IgaCategoryYAxis)axis.getNativeElement()); }
}

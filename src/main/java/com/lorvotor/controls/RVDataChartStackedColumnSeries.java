/*
 * Wraps a native IgaStackedColumnSeries behind the RVDataChartMarkerSeries wrapper API, with a
 * category X axis and a numeric Y axis. Callers attach the axes, add fragment series through
 * addSeries, and then set data, because setItemsSource relies on the X axis already being in
 * place. Newly built native series get no markers, thickness 1.0 and an accordion transition-in
 * timed from the theme.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaStackedColumnSeries;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;

import java.util.ArrayList;

public class RVDataChartStackedColumnSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement {

    /**
     * Assigned before any setup so that setupNativeElement, which ignores its argument, has a
     * series to configure.
     */
    IgaStackedColumnSeries _stackedColumn;

    public RVDataChartStackedColumnSeries() {
        super();
        _stackedColumn = new IgaStackedColumnSeries();
        setupNativeElement(_stackedColumn);
    }

    public RVDataChartStackedColumnSeries(Object nativeElement)
    {
        super();
        // instanceof is false for null, so a null argument falls through to building a new series.
        if (nativeElement instanceof  IgaStackedColumnSeries)
            _stackedColumn = (IgaStackedColumnSeries) nativeElement;
        else {
            _stackedColumn = new IgaStackedColumnSeries();
            setupNativeElement(_stackedColumn);
        }
    }

    @Override
    public Object getNativeElement() { return _stackedColumn; }

    @Override
    public void setupNativeElement(Object nativeElement) {
        setMarkerType(RVDataChartMarkerShape.NONE);
        _stackedColumn.setThickness(1.0);
        setIsTransitionInEnabled(true);
        // Duration is the theme's value times 1000, truncated to int: 0.25 gives 250 and 2.5 gives
        // 2500.
        _stackedColumn.setTransitionInDuration(((int)(ThemeManager.theme().getVisualizeAnimationDuration() * 1000)));
        _stackedColumn.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
    }

    @Override
    public Object getSeriesElement() {
        return getNativeElement();
    }

    @Override
    protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
        // Wraps the x and y of the incoming point in an IgaPoint; the native item is cast, so null
        // passes and any other item type throws.
        return (DataVisualizationItemData)_stackedColumn.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
    }

    public void addSeries(IRVDataVisualizationNativeElement element) {
        _stackedColumn.getSeries().add((IgaStackedFragmentSeries)element.getNativeElement());
    }

    public Object getStackedSeries(int index) {
        // Guards only indexes at or above the count: with one fragment, index 1 gives null and
        // index 0 returns that fragment.
        if (index > _stackedColumn.getSeries().getCount() - 1)
            return null;
        return _stackedColumn.getSeries().getItem(index);
    }

    public int getStackedSeriesCount() {
        return _stackedColumn.getSeries().getCount();
    }

    public Object getXAxis() {
        return _stackedColumn.getXAxis();
    }

    public Object getYAxis() {
        return _stackedColumn.getYAxis();
    }

    public boolean isStacked() { return true; }

    @Override
    public void setBrush(int color) {
        super.setBrush(color);
        // Must follow the base call so the outline copies the brush present afterwards rather than
        // the one from before.
        _stackedColumn.setOutline(_stackedColumn.getBrush());
    }

    public void setIsTransitionInEnabled(boolean value) {
        _stackedColumn.setIsTransitionInEnabled(value);
    }

    @Override
    public void setItemsSource(ArrayList<DataVisualizationItemData> data) {
        super.setItemsSource(data);
        // Forwards the native items source, not the data argument itself, to the X axis.
        _stackedColumn.getXAxis().setItemsSource(_stackedColumn.getItemsSource());
    }

    public void setXAxis(IRVDataVisualizationNativeElement axis) { _stackedColumn.setXAxis((IgaCategoryAxisBase)axis.getNativeElement()); }

    public void setYAxis(RVDataChartNumericYAxis axis) { _stackedColumn.setYAxis((IgaNumericYAxis) axis.getNativeElement()); }
}

/*
 * Wraps a native IgaStacked100ColumnSeries for the RVDataChartMarkerSeries wrapper API, using a
 * category X axis and a numeric Y axis. Fragment series are stacked by adding their native
 * objects, and setItemsSource hands the native series' items source on to the X axis. Construction
 * either adopts a given native series untouched or builds a new one and configures it with no
 * markers, thickness 1.0 and an enabled transition-in animation.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaStacked100ColumnSeries;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;

import java.util.ArrayList;

public class RVDataChartStacked100ColumnSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement {

    IgaStacked100ColumnSeries _stackedColumn;

    public RVDataChartStacked100ColumnSeries() {
        super();
        _stackedColumn = new IgaStacked100ColumnSeries();
        // setupNativeElement works on _stackedColumn rather than on its argument, which is why the
        // field is assigned on the line above.
        setupNativeElement(_stackedColumn);
    }

    public RVDataChartStacked100ColumnSeries(Object nativeElement)
    {
        super();
        if (nativeElement instanceof  IgaStacked100ColumnSeries)
            _stackedColumn = (IgaStacked100ColumnSeries) nativeElement;
        else {
            _stackedColumn = new IgaStacked100ColumnSeries();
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
        _stackedColumn.setTransitionInDuration(((int)(ThemeManager.theme().getVisualizeAnimationDuration() * 1000)));
        // Set on every newly built series; an adopted native series keeps whatever transition mode
        // it already had.
        _stackedColumn.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
    }

    @Override
    public Object getSeriesElement() {
        return getNativeElement();
    }

    @Override
    protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
        return (DataVisualizationItemData)_stackedColumn.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
    }

    public void addSeries(IRVDataVisualizationNativeElement element) {
        // Adds to the native series collection; a wrapper whose native element is not an
        // IgaStackedFragmentSeries fails the cast with ClassCastException.
        _stackedColumn.getSeries().add((IgaStackedFragmentSeries)element.getNativeElement());
    }

    public Object getStackedSeries(int index) {
        // Indexes from the count upward give null: with two fragments, index 2 returns null and
        // index 1 returns the second fragment.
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
        _stackedColumn.setOutline(_stackedColumn.getBrush());
    }

    public void setIsTransitionInEnabled(boolean value) {
        _stackedColumn.setIsTransitionInEnabled(value);
    }

    @Override
    public void setItemsSource(ArrayList<DataVisualizationItemData> data) {
        super.setItemsSource(data);
        // Dereferences the native X axis, so setXAxis has to have been called before data is set.
        _stackedColumn.getXAxis().setItemsSource(_stackedColumn.getItemsSource());
    }

    public void setXAxis(IRVDataVisualizationNativeElement axis) { _stackedColumn.setXAxis((IgaCategoryAxisBase)axis.getNativeElement()); }

    public void setYAxis(RVDataChartNumericYAxis axis) { _stackedColumn.setYAxis((IgaNumericYAxis) axis.getNativeElement()); }
}

/*
 * Wraps a native column series so chart code can configure it through the shared native-element
 * interface. Each constructor either adopts a native series it is handed or builds a new one and
 * applies the default setup. After that, every setter forwards to that single native series:
 * trendlines are translated from the dashboard enum, and axis wrappers are unwrapped to their
 * native axes. Because setup acts on the field rather than its argument, the field must be
 * assigned before setupNativeElement runs.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaColumnSeries;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.TrendLineType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

public class RVDataChartColumnSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement {

    /**
     * The one native series behind this wrapper. Both constructor branches assign it a non-null
     * value, so later calls can rely on it.
     */
    IgaColumnSeries _columnSeries;

    public RVDataChartColumnSeries() {
        _columnSeries = new IgaColumnSeries();
        this.setupNativeElement(_columnSeries);
    }

    /**
     * When adopting an existing series, setup is skipped, so its transition, marker and thickness
     * settings are left as they are. Any other object, including null, is ignored and a freshly
     * configured series is built instead.
     */
    public RVDataChartColumnSeries(Object element) {
        if (element instanceof IgaColumnSeries) {
            _columnSeries = (IgaColumnSeries) element;
        }
        else
        {
            _columnSeries = new IgaColumnSeries();
            this.setupNativeElement(_columnSeries);
        }
    }

    public Object getNativeElement() {
        return _columnSeries;
    }

    public void setupNativeElement(Object element) {
        // Columns are drawn without markers; this goes through the setter inherited from the
        // marker series base.
        this.setMarkerType(RVDataChartMarkerShape.NONE);

        this.setIsTransitionInEnabled(true);
        // The theme duration is multiplied by 1000 and truncated to an int, so 0.35 becomes 350
        // and 0.0004 becomes 0.
        _columnSeries.setTransitionInDuration((int)(ThemeManager.theme().getVisualizeAnimationDuration()*1000));

        _columnSeries.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);

        _columnSeries.setThickness(0.0f);
    }

    public Object getSeriesElement() {
        return getNativeElement();
    }

    protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
        // The pixel is copied into a native point, and whatever item the series finds there is
        // cast. The bound data must therefore hold DataVisualizationItemData objects, or the cast
        // throws; a null result passes through unchanged.
        return (DataVisualizationItemData)_columnSeries.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
    }

    public Object getXAxis() { return _columnSeries.getXAxis(); }

    public Object getYAxis() { return _columnSeries.getYAxis(); }

    /**
     * The outline is read back from the native series after the inherited brush setter has run.
     * This order is what makes the outline match the current fill; reversing the two lines would
     * leave the outline on the old brush.
     */
    public void setBrush(int brush) {
        super.setBrush(brush);
        _columnSeries.setOutline(_columnSeries.getBrush());
    }

    public void setIsTransitionInEnabled(boolean enabled) {
        _columnSeries.setIsTransitionInEnabled(enabled);
    }

    /**
     * Each dashboard value maps to the native value of the same name. A value not listed falls to
     * default and leaves the current trendline in place, while a null type throws
     * NullPointerException at the switch.
     */
    public void setTrendline(DashboardTrendlineType type) {
        switch (type) {
            case NONE:
                _columnSeries.setTrendLineType(TrendLineType.NONE);
                break;

            case LINEAR_FIT:
                _columnSeries.setTrendLineType(TrendLineType.LINEAR_FIT);
                break;
            case QUADRATIC_FIT:
                _columnSeries.setTrendLineType(TrendLineType.QUADRATIC_FIT);
                break;
            case CUBIC_FIT:
                _columnSeries.setTrendLineType(TrendLineType.CUBIC_FIT);
                break;
            case QUARTIC_FIT:
                _columnSeries.setTrendLineType(TrendLineType.QUARTIC_FIT);
                break;

            case LOGARITHMIC_FIT:
                _columnSeries.setTrendLineType(TrendLineType.LOGARITHMIC_FIT);
                break;
            case EXPONENTIAL_FIT:
                _columnSeries.setTrendLineType(TrendLineType.EXPONENTIAL_FIT);
                break;
            case POWER_LAW_FIT:
                _columnSeries.setTrendLineType(TrendLineType.POWER_LAW_FIT);
                break;

            case SIMPLE_AVERAGE:
                _columnSeries.setTrendLineType(TrendLineType.SIMPLE_AVERAGE);
                break;
            case EXPONENTIAL_AVERAGE:
                _columnSeries.setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
                break;
            case MODIFIED_AVERAGE:
                _columnSeries.setTrendLineType(TrendLineType.MODIFIED_AVERAGE);
                break;
            case CUMULATIVE_AVERAGE:
                _columnSeries.setTrendLineType(TrendLineType.CUMULATIVE_AVERAGE);
                break;
            case WEIGHTED_AVERAGE:
                _columnSeries.setTrendLineType(TrendLineType.WEIGHTED_AVERAGE);
                break;
            default:
                break;
        }
    }

    public void setValueMemberPath(String path) {
        _columnSeries.setValueMemberPath(path);
    }

    public void setXAxis(IRVDataVisualizationNativeElement value) {
        // The argument must wrap a native category axis; any other native element makes this cast
        // throw ClassCastException.
        _columnSeries.setXAxis((IgaCategoryAxisBase)value.getNativeElement());
    }

    public void setYAxis(RVDataChartNumericYAxis value) {
        // Same rule for the y axis: the wrapper's native element must be a numeric y axis.
        _columnSeries.setYAxis((IgaNumericYAxis)value.getNativeElement());
    }

}

/*
 * Adapts a native IgaAreaSeries to the chart's marker-series wrapper. A constructor either wraps
 * an existing native area series exactly as it is, or creates a new one and applies default
 * settings. Setters forward axes, value path, brush and trend line settings to the native series,
 * which RVDataChart.addSeries later places into the chart.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaAreaSeries;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.TrendLineType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

/**
 * The area series keeps the marker-series base class but turns its markers off in
 * setupNativeElement.
 */
public class RVDataChartAreaSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement {

    // Member element.
    IgaAreaSeries _areaSeries;

    public RVDataChartAreaSeries(Object nativeElement) {
        super();

        // Create the native area series object.
        if (nativeElement instanceof IgaAreaSeries) {
            _areaSeries = (IgaAreaSeries) nativeElement;
        } else {
            _areaSeries = new IgaAreaSeries();
            setupNativeElement(_areaSeries);
        }
    }

    public RVDataChartAreaSeries() {
        super();

        // Create the native area series object.
        _areaSeries = new IgaAreaSeries();
        setupNativeElement(_areaSeries);
    }

    public Object getNativeElement() {
        return _areaSeries;
    }

    public void setupNativeElement(Object nativeElement) {
        // Markers are off by default, and the series enters with an accordion animation starting
        // from the value axis minimum. The area fill is drawn at 40 percent opacity.
        setMarkerType(RVDataChartMarkerShape.NONE);
        setIsTransitionInEnabled(true);
        // The theme's animation duration is in seconds and is converted to milliseconds with
        // truncation, so 0.3337 seconds becomes 333.
        _areaSeries.setTransitionInDuration((int) (ThemeManager.theme().getVisualizeAnimationDuration() * 1000.0));
        _areaSeries.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
        _areaSeries.setAreaFillOpacity(.4);
    }

    // Implementation required by RVDataChartMarkerSeries.
    public Object getSeriesElement() {
        return getNativeElement();
    }

    protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
        // The item found under the pixel position is cast to DataVisualizationItemData, so the
        // series' data items must be of that type.
        return (DataVisualizationItemData) _areaSeries.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
    }

    public Object getXAxis() {
        return _areaSeries.getXAxis();
    }

    public Object getYAxis() {
        return _areaSeries.getYAxis();
    }

    // Allow the brush to affect the outline as well for area series.
    public void setBrush(int hexColor) {
        // The outline is copied after the base class sets the brush, so it picks up the new brush.
        // Reversing the two lines would leave the outline one colour behind.
        super.setBrush(hexColor);
        _areaSeries.setOutline(_areaSeries.getBrush());
    }

    public void setIsTransitionInEnabled(boolean isTransitionInEnabled) {
        _areaSeries.setIsTransitionInEnabled(isTransitionInEnabled);
    }

    public void setTrendline(DashboardTrendlineType trendlineType) {
        // Each dashboard trend line type maps one-to-one to the native type of the same name. A
        // null value throws a NullPointerException in the switch.
        switch (trendlineType) {
            case CUBIC_FIT:
                _areaSeries.setTrendLineType(TrendLineType.CUBIC_FIT);
                break;
            case CUMULATIVE_AVERAGE:
                _areaSeries.setTrendLineType(TrendLineType.CUMULATIVE_AVERAGE);
                break;
            case EXPONENTIAL_AVERAGE:
                _areaSeries.setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
                break;
            case EXPONENTIAL_FIT:
                _areaSeries.setTrendLineType(TrendLineType.EXPONENTIAL_FIT);
                break;
            case LINEAR_FIT:
                _areaSeries.setTrendLineType(TrendLineType.LINEAR_FIT);
                break;
            case LOGARITHMIC_FIT:
                _areaSeries.setTrendLineType(TrendLineType.LOGARITHMIC_FIT);
                break;
            case MODIFIED_AVERAGE:
                _areaSeries.setTrendLineType(TrendLineType.MODIFIED_AVERAGE);
                break;
            case NONE:
                _areaSeries.setTrendLineType(TrendLineType.NONE);
                break;
            case POWER_LAW_FIT:
                _areaSeries.setTrendLineType(TrendLineType.POWER_LAW_FIT);
                break;
            case QUADRATIC_FIT:
                _areaSeries.setTrendLineType(TrendLineType.QUADRATIC_FIT);
                break;
            case QUARTIC_FIT:
                _areaSeries.setTrendLineType(TrendLineType.QUARTIC_FIT);
                break;
            case SIMPLE_AVERAGE:
                _areaSeries.setTrendLineType(TrendLineType.SIMPLE_AVERAGE);
                break;
            case WEIGHTED_AVERAGE:
                _areaSeries.setTrendLineType(TrendLineType.WEIGHTED_AVERAGE);
                break;
        }
    }

    public void setValueMemberPath(String prop) {
        _areaSeries.setValueMemberPath(prop);
    }

    public void setXAxis(IRVDataVisualizationNativeElement axis) {
        // The x axis must wrap a category axis, and the y axis must wrap a numeric y axis.
        _areaSeries.setXAxis((IgaCategoryAxisBase) axis.getNativeElement());
    }

    public void setYAxis(RVDataChartNumericYAxis axis) {
        _areaSeries.setYAxis((IgaNumericYAxis) axis.getNativeElement());
    }
}

/*
 * Adapts a native line series from the chart library to this package's series interface. The
 * no-argument constructor creates a series and applies the defaults in setupNativeElement: no
 * point markers, transition-in on, a duration taken from the theme, and an accordion transition
 * rising from the value-axis minimum. The Object constructor adopts an existing IgaLineSeries as
 * it is and skips those defaults. Marker setters inherited from RVDataChartMarkerSeries reach the
 * same series through getSeriesElement, and axes are attached by unwrapping the native element of
 * the axis wrappers.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaLineSeries;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.TrendLineType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

public class RVDataChartLineSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement
{
    /**
     * The one native series that every method reads and writes. It must be assigned before
     * setupNativeElement runs, because setMarkerType there reaches it through getSeriesElement.
     */
    IgaLineSeries _lineSeries;

    public RVDataChartLineSeries()
    {
        _lineSeries = new IgaLineSeries();
        setupNativeElement(_lineSeries);
    }

    /**
     * An IgaLineSeries is wrapped unchanged and keeps whatever settings it already has; any other
     * object, null included, is ignored and a fresh series with the defaults is built instead.
     */
    public RVDataChartLineSeries(Object nativeElement)
    {
        if (nativeElement instanceof IgaLineSeries)
        {
            _lineSeries = (IgaLineSeries) nativeElement;
        }
        else
        {
            _lineSeries = new IgaLineSeries();
            setupNativeElement(_lineSeries);
        }
    }

    public Object getNativeElement()
    {
        return _lineSeries;
    }

    public void setupNativeElement(Object nativeElement)
    {
        setMarkerType(RVDataChartMarkerShape.NONE);
        setIsTransitionInEnabled(true);
        // The theme value is multiplied by 1000 and truncated to int, so 0.5 becomes 500.
        _lineSeries.setTransitionInDuration((int)(ThemeManager.theme().getVisualizeAnimationDuration() * 1000.0));
        _lineSeries.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
    }

    public Object getSeriesElement()
    {
        return getNativeElement();
    }

    /**
     * Hit-tests at the same x and y wrapped as an IgaPoint; the item found is cast to
     * DataVisualizationItemData, so data items must be of that type, while a null result stays
     * null.
     */
    protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point)
    {
        return (DataVisualizationItemData)_lineSeries.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
    }

    public Object getXAxis()
    {
        return _lineSeries.getXAxis();
    }

    public Object getYAxis()
    {
        return _lineSeries.getYAxis();
    }

    public void setIsTransitionInEnabled(boolean isEnabled)
    {
        _lineSeries.setIsTransitionInEnabled(isEnabled);
    }

    /**
     * Maps each dashboard trendline type to the native type of the same name; a null type throws
     * NullPointerException at the switch, and a value with no case leaves the current trendline
     * unchanged.
     */
    public void setTrendline(DashboardTrendlineType type)
    {
        switch (type)
        {
            case NONE:
                _lineSeries.setTrendLineType(TrendLineType.NONE);
                break;
            case LINEAR_FIT:
                _lineSeries.setTrendLineType(TrendLineType.LINEAR_FIT);
                break;
            case QUADRATIC_FIT:
                _lineSeries.setTrendLineType(TrendLineType.QUADRATIC_FIT);
                break;
            case CUBIC_FIT:
                _lineSeries.setTrendLineType(TrendLineType.CUBIC_FIT);
                break;
            case QUARTIC_FIT:
                _lineSeries.setTrendLineType(TrendLineType.QUARTIC_FIT);
                break;
            case LOGARITHMIC_FIT:
                _lineSeries.setTrendLineType(TrendLineType.LOGARITHMIC_FIT);
                break;
            case EXPONENTIAL_FIT:
                _lineSeries.setTrendLineType(TrendLineType.EXPONENTIAL_FIT);
                break;
            case POWER_LAW_FIT:
                _lineSeries.setTrendLineType(TrendLineType.POWER_LAW_FIT);
                break;
            case SIMPLE_AVERAGE:
                _lineSeries.setTrendLineType(TrendLineType.SIMPLE_AVERAGE);
                break;
            case EXPONENTIAL_AVERAGE:
                _lineSeries.setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
                break;
            case MODIFIED_AVERAGE:
                _lineSeries.setTrendLineType(TrendLineType.MODIFIED_AVERAGE);
                break;
            case CUMULATIVE_AVERAGE:
                _lineSeries.setTrendLineType(TrendLineType.CUMULATIVE_AVERAGE);
                break;
            case WEIGHTED_AVERAGE:
                _lineSeries.setTrendLineType(TrendLineType.WEIGHTED_AVERAGE);
                break;
        }
    }

    public void setValueMemberPath(String path)
    {
        _lineSeries.setValueMemberPath(path);
    }

    /**
     * The wrapper's native element must be an IgaCategoryAxisBase, or the cast throws
     * ClassCastException.
     */
    public void setXAxis(IRVDataVisualizationNativeElement element)
    {
        _lineSeries.setXAxis((IgaCategoryAxisBase)element.getNativeElement());
    }

    public void setYAxis(RVDataChartNumericYAxis axis)
    {
        _lineSeries.setYAxis((IgaNumericYAxis)axis.getNativeElement());
    }
}

/*
 * Wraps a native radial line series, binds it to a category angle axis and a numeric radius axis
 * through their native elements, and maps dashboard trendline types onto native ones. A series is
 * either built fresh and set up with no markers and a theme-based transition duration, or adopted
 * from an existing native object, in which case that setup is skipped. Hit testing converts a
 * chart point to a native pixel point and asks the series for the item there.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaCategoryAngleAxis;
import com.lorvotor.mobile.controls.IgaNumericRadiusAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaRadialLineSeries;
import com.lorvotor.mobile.controls.TrendLineType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

public class RVDataChartRadialLineSeries extends RVDataChartMarkerSeries implements IRVDataVisualizationNativeElement
{
    IgaRadialLineSeries _radialLineSeries;

    public RVDataChartRadialLineSeries(String name)
    {
        super(name);
        setupNativeElement(_radialLineSeries = new IgaRadialLineSeries());
    }

    // Reuses an existing native series when one is passed in
    public RVDataChartRadialLineSeries(String name, Object nativeSeries)
    {
        super(name);
        // An adopted series keeps its existing configuration, because setupNativeElement runs only
        // when a new series is created. Any non-matching object, including null, is ignored and a
        // new series is built.
        if ( nativeSeries instanceof IgaRadialLineSeries)
            _radialLineSeries = (IgaRadialLineSeries)nativeSeries;
        else
        {
            setupNativeElement(_radialLineSeries = new IgaRadialLineSeries());
        }
    }

    @Override
    public Object getNativeElement() {
        return _radialLineSeries;
    }

    @Override
    public void setupNativeElement(Object nativeObject) {
        setMarkerType(RVDataChartMarkerShape.NONE);
        setIsTransitionInEnabled(true);
        // The theme duration is scaled by 1000 and truncated to int, so 0.35 becomes 350.
        _radialLineSeries.setTransitionInDuration((int) (ThemeManager.theme().getVisualizeAnimationDuration() * 1000.0));
    }

    /**
     * Returns the same native series as getNativeElement.
     */
    @Override
    public Object getSeriesElement() {
        return this.getNativeElement();
    }

    @Override
    protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
        IgaPoint pixelPoint = new IgaPoint(point.x, point.y);
        // A null result passes through the cast and is returned as null; an item of another type
        // throws ClassCastException.
        DataVisualizationItemData itemData = (DataVisualizationItemData)_radialLineSeries.getItemFromSeriesPixel(pixelPoint);
        return itemData;
    }

    /**
     * Both axis getters return the native axis objects, not the wrapper classes passed to the
     * setters.
     */
    public Object getAngleAxis()
    {
        return _radialLineSeries.getAngleAxis();
    }

    public Object getValueAxis()
    {
        return _radialLineSeries.getValueAxis();
    }

    public void setTrendline(DashboardTrendlineType trendType)
    {
        // Each dashboard trendline type maps to the native type of the same name; a null argument
        // throws NullPointerException from the switch.
        switch (trendType)
        {
            case NONE:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.NONE);
                break;
            }
            case LINEAR_FIT:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.LINEAR_FIT);
                break;
            }
            case QUADRATIC_FIT:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.QUADRATIC_FIT);
                break;
            }
            case CUBIC_FIT:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.CUBIC_FIT);
                break;
            }
            case QUARTIC_FIT:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.QUARTIC_FIT);
                break;
            }
            case LOGARITHMIC_FIT:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.LOGARITHMIC_FIT);
                break;
            }
            case EXPONENTIAL_FIT:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.EXPONENTIAL_FIT);
                break;
            }
            case POWER_LAW_FIT:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.POWER_LAW_FIT);
                break;
            }
            case SIMPLE_AVERAGE:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.SIMPLE_AVERAGE);
                break;
            }
            case EXPONENTIAL_AVERAGE:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
                break;
            }
            case MODIFIED_AVERAGE:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.MODIFIED_AVERAGE);
                break;
            }
            case CUMULATIVE_AVERAGE:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.CUMULATIVE_AVERAGE);
                break;
            }
            case WEIGHTED_AVERAGE:
            {
                _radialLineSeries.setTrendLineType(TrendLineType.WEIGHTED_AVERAGE);
                break;
            }
        }
    }

    public void setValueMemberPath(String valueMemberPath)
    {
        _radialLineSeries.setValueMemberPath(valueMemberPath);
    }

    public void setAngleAxis(IRVDataVisualizationNativeElement angleAxis)
    {
        // Only an element whose native object is a category angle axis, such as
        // RVDataChartCategoryAngleAxis, can be bound here; anything else throws
        // ClassCastException.
        _radialLineSeries.setAngleAxis((IgaCategoryAngleAxis)angleAxis.getNativeElement());
    }

    public void setValueAxis(RVDataChartNumericRadiusAxis axis)
    {
        _radialLineSeries.setValueAxis((IgaNumericRadiusAxis)axis.getNativeElement());
    }

    public void setIsTransitionInEnabled(boolean b)
    {
    }
}

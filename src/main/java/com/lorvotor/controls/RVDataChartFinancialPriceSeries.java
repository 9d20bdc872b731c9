/*
 * Wraps a native financial price series and configures it through the shared native-element
 * interface. Constructors adopt an existing native series or build one and give it the theme's
 * transition timing. Setters forward the open, high, low, close and volume member paths, the
 * colors, the display type, the trendline and the axes. Colors arrive as ints and are turned into
 * solid brushes through NativeColorUtility. The display type is translated in both directions
 * between the wrapper enum and the native PriceDisplayType.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.IgaCategoryAxisBase;
import com.lorvotor.mobile.controls.IgaFinancialPriceSeries;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.PriceDisplayType;
import com.lorvotor.mobile.controls.TrendLineType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;

public class RVDataChartFinancialPriceSeries extends RVDataChartSeries implements IRVDataVisualizationNativeElement {

    /**
     * The native series every method reads or writes; after construction it is never null.
     */
    IgaFinancialPriceSeries _financialSeries;

    public RVDataChartFinancialPriceSeries() {
        _financialSeries = new IgaFinancialPriceSeries();
        this.setupNativeElement(_financialSeries);
    }

    /**
     * An adopted native series keeps its own settings because setup is skipped; any other
     * argument, including null, gets a freshly configured series.
     */
    public RVDataChartFinancialPriceSeries(Object element) {
        if (element instanceof IgaFinancialPriceSeries) {
            _financialSeries = (IgaFinancialPriceSeries) element;
        }
        else
        {
            _financialSeries = new IgaFinancialPriceSeries();
            this.setupNativeElement(_financialSeries);
        }
    }

    public Object getNativeElement() {
        return _financialSeries;
    }

    public void setupNativeElement(Object element) {
        this.setIsTransitionInEnabled(true);
        // The theme value is scaled by 1000 and truncated, so 1.25 gives 1250.
        _financialSeries.setTransitionInDuration((int)(ThemeManager.theme().getVisualizeAnimationDuration()*1000));

        _financialSeries.setTransitionInMode(CategoryTransitionInMode.ACCORDION_FROM_VALUE_AXIS_MINIMUM);
    }

    public Object getSeriesElement() {
        return getNativeElement();
    }

    /**
     * The item under the pixel is cast, so the bound data must consist of
     * DataVisualizationItemData objects; null passes through.
     */
    protected DataVisualizationItemData getDataChartItemFromPoint(CPPoint point) {
        return (DataVisualizationItemData)_financialSeries.getItemFromSeriesPixel(new IgaPoint(point.x, point.y));
    }

    /**
     * Only a native CANDLESTICK reads back as CANDLESTICK. Any other native value, including null,
     * is reported as OHLC.
     */
    public RVDataChartFinancialDisplayType getDisplayType() {
        if (_financialSeries.getDisplayType() == PriceDisplayType.CANDLESTICK) {
            return RVDataChartFinancialDisplayType.CANDLESTICK;
        }
        else {
            return RVDataChartFinancialDisplayType.OHLC;
        }
    }

    public Object getXAxis() { return _financialSeries.getXAxis(); }
    public Object getYAxis() { return _financialSeries.getYAxis(); }

    /**
     * The fill brush is built directly on the native series from the converted color. The outline
     * is then copied from it, so the outline line must stay after the brush line to pick up the
     * new fill.
     */
    public void setBrush(int brush) {
        _financialSeries.setBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(brush)));
        _financialSeries.setOutline(_financialSeries.getBrush());
    }

    public void setCloseMemberPath(String path) {
        _financialSeries.setCloseMemberPath(path);
    }

    public void setDisplayType(RVDataChartFinancialDisplayType value) {
        // Anything other than CANDLESTICK, including null, is sent to the native series as OHLC.
        _financialSeries.setDisplayType(value == RVDataChartFinancialDisplayType.CANDLESTICK ? PriceDisplayType.CANDLESTICK : PriceDisplayType.OHLC);
    }

    public void setHighMemberPath(String path) {
        _financialSeries.setHighMemberPath(path);
    }

    public void setIsTransitionInEnabled(boolean enabled) {
        _financialSeries.setIsTransitionInEnabled(enabled);
    }

    public void setLowMemberPath(String path) {
        _financialSeries.setLowMemberPath(path);
    }

    public void setNegativeBrush(int value) {
        // Uses the same int-to-native color conversion as the main brush; the outline is not
        // changed here.
        _financialSeries.setNegativeBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
    }

    public void setOpenMemberPath(String path) {
        _financialSeries.setOpenMemberPath(path);
    }

    /**
     * Maps each dashboard trendline to the native type of the same name. Unlisted values leave the
     * current trendline unchanged, and a null type throws NullPointerException.
     */
    public void setTrendline(DashboardTrendlineType type) {
        switch (type) {
            case NONE:
                _financialSeries.setTrendLineType(TrendLineType.NONE);
                break;

            case LINEAR_FIT:
                _financialSeries.setTrendLineType(TrendLineType.LINEAR_FIT);
                break;
            case QUADRATIC_FIT:
                _financialSeries.setTrendLineType(TrendLineType.QUADRATIC_FIT);
                break;
            case CUBIC_FIT:
                _financialSeries.setTrendLineType(TrendLineType.CUBIC_FIT);
                break;
            case QUARTIC_FIT:
                _financialSeries.setTrendLineType(TrendLineType.QUARTIC_FIT);
                break;

            case LOGARITHMIC_FIT:
                _financialSeries.setTrendLineType(TrendLineType.LOGARITHMIC_FIT);
                break;
            case EXPONENTIAL_FIT:
                _financialSeries.setTrendLineType(TrendLineType.EXPONENTIAL_FIT);
                break;
            case POWER_LAW_FIT:
                _financialSeries.setTrendLineType(TrendLineType.POWER_LAW_FIT);
                break;

            case SIMPLE_AVERAGE:
                _financialSeries.setTrendLineType(TrendLineType.SIMPLE_AVERAGE);
                break;
            case EXPONENTIAL_AVERAGE:
                _financialSeries.setTrendLineType(TrendLineType.EXPONENTIAL_AVERAGE);
                break;
            case MODIFIED_AVERAGE:
                _financialSeries.setTrendLineType(TrendLineType.MODIFIED_AVERAGE);
                break;
            case CUMULATIVE_AVERAGE:
                _financialSeries.setTrendLineType(TrendLineType.CUMULATIVE_AVERAGE);
                break;
            case WEIGHTED_AVERAGE:
                _financialSeries.setTrendLineType(TrendLineType.WEIGHTED_AVERAGE);
                break;
            default:
                break;
        }
    }

    public void setVolumeMemberPath(String path) {
        _financialSeries.setVolumeMemberPath(path);
    }

    public void setXAxis(IRVDataVisualizationNativeElement value) {
        // The wrapper's native element must be a category axis, or this cast throws.
        _financialSeries.setXAxis((IgaCategoryAxisBase)value.getNativeElement());
    }

    public void setYAxis(RVDataChartNumericYAxis value) {
        // The wrapper's native element must be a numeric y axis.
        _financialSeries.setYAxis((IgaNumericYAxis)value.getNativeElement());
    }
}

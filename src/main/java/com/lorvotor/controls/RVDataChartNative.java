package com.lorvotor.controls;

import android.content.Context;
import android.content.res.Resources;

import com.lorvotor.mobile.controls.AutoMarginsAndAngleUpdateMode;
import com.lorvotor.mobile.controls.ComputedPlotAreaMarginMode;
import com.lorvotor.mobile.controls.IEventHandler;
import com.lorvotor.mobile.controls.IgaAnnotationLayer;
import com.lorvotor.mobile.controls.IgaAreaSeries;
import com.lorvotor.mobile.controls.IgaAxis;
import com.lorvotor.mobile.controls.IgaBarSeries;
import com.lorvotor.mobile.controls.IgaBubbleSeries;
import com.lorvotor.mobile.controls.IgaChartCursorEventArgs;
import com.lorvotor.mobile.controls.IgaColumnSeries;
import com.lorvotor.mobile.controls.IgaDataChart;
import com.lorvotor.mobile.controls.IgaFinancialPriceSeries;
import com.lorvotor.mobile.controls.IgaLegend;
import com.lorvotor.mobile.controls.IgaLineSeries;
import com.lorvotor.mobile.controls.IgaNumericXAxis;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPlotAreaMouseButtonEventArgs;
import com.lorvotor.mobile.controls.IgaPlotAreaMouseEventArgs;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaPointSeries;
import com.lorvotor.mobile.controls.IgaRadialLineSeries;
import com.lorvotor.mobile.controls.IgaRangeAreaSeries;
import com.lorvotor.mobile.controls.IgaRect;
import com.lorvotor.mobile.controls.IgaRectChangedEventArgs;
import com.lorvotor.mobile.controls.IgaScatterBase;
import com.lorvotor.mobile.controls.IgaSeries;
import com.lorvotor.mobile.controls.IgaSeriesViewerManipulationEventArgs;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.IgaSplineAreaSeries;
import com.lorvotor.mobile.controls.IgaSplineSeries;
import com.lorvotor.mobile.controls.IgaStacked100AreaSeries;
import com.lorvotor.mobile.controls.IgaStacked100BarSeries;
import com.lorvotor.mobile.controls.IgaStacked100ColumnSeries;
import com.lorvotor.mobile.controls.IgaStackedAreaSeries;
import com.lorvotor.mobile.controls.IgaStackedBarSeries;
import com.lorvotor.mobile.controls.IgaStackedColumnSeries;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;
import com.lorvotor.mobile.controls.IgaStackedSeriesBase;
import com.lorvotor.mobile.controls.IgaStackedSeriesCollection;
import com.lorvotor.mobile.controls.IgaStepAreaSeries;
import com.lorvotor.mobile.controls.IgaStepLineSeries;
import com.lorvotor.mobile.controls.IgaValueOverlay;
import com.lorvotor.mobile.controls.InteractionState;
import com.lorvotor.mobile.controls.LegendHighlightingMode;
import com.lorvotor.mobile.controls.PriceDisplayType;
import com.lorvotor.mobile.controls.SeriesHighlightingBehavior;
import com.lorvotor.mobile.controls.SeriesHighlightingMode;
import com.lorvotor.mobile.controls.SeriesViewerScrollbarMode;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;

import java.util.ArrayList;

/**
 * Android specific view wrapper for the chart.
 */
public class RVDataChartNative extends CPViewBase {
    protected IgaDataChart _dataChart;
    /**
     * These lists mirror the chart's axis and series collections in the order items were added.
     * They are created lazily on the first add, so they may still be null.
     */
    private ArrayList<IgaAxis> _axesArray;
    private ArrayList<IgaSeries> _seriesArray;
    private ObjectBlock _zoomChangedHandler;
    private ExecutionBlock _refreshCompletedHandler;
    private PointExecutionBlock _plotAreaClicked;
    private PointExecutionBlock _plotAreaOver;
    private ExecutionBlock _plotAreaLeave;
    private boolean _handledTouchUp;

    /**
     * Creates the _dataChart instance, and initializes layout and event handlers.
     */
    public RVDataChartNative(String contextId) {
        super(contextId);
        Context ctx = UIApplication.getAppContext();

        _dataChart = new IgaDataChart(ctx);
        // Plot area margins are computed from the series.
        _dataChart.setComputedPlotAreaMarginMode(ComputedPlotAreaMarginMode.SERIES);
        // The chart is added as a child before the event handlers are attached. sizeChanged later
        // measures it to fill this view.
        addView(_dataChart);
        _dataChart.setPlotAreaMouseLeftButtonUp(new IEventHandler<IgaPlotAreaMouseButtonEventArgs>() {
            @Override
            public void invoke(Object sender, IgaPlotAreaMouseButtonEventArgs args) {
                // Set on every touch-up that reaches the plot area, whether or not the click is
                // forwarded. The manipulation-starting handler clears it again.
                _handledTouchUp = true;
                // A click is forwarded only when no pan or zoom happened during the gesture, so
                // lifting a finger after a drag is not treated as a tap. The int casts truncate
                // toward zero, so a chart position of 12.9 arrives as 12.
                if (_plotAreaClicked != null && !args.getManipulationOccurred())
                {
                    _plotAreaClicked.invoke((int)args.getChartPosition().getX(), (int)args.getChartPosition().getY());
                }
            }
        });
        _dataChart.setPlotAreaMouseOver(new IEventHandler<IgaPlotAreaMouseEventArgs>() {
            @Override
            public void invoke(Object sender, IgaPlotAreaMouseEventArgs args) {
                // Hover positions are not reported while a pan or zoom is in progress. Cursor
                // moves below report through the same block.
                if (_plotAreaOver != null && !args.getIsDuringManipulation())
                {
                    _plotAreaOver.invoke((int)args.getChartPosition().getX(), (int)args.getChartPosition().getY());
                }
            }
        });

        _dataChart.setSeriesCursorMouseMove(new IEventHandler<IgaChartCursorEventArgs>() {
            @Override
            public void invoke(Object sender, IgaChartCursorEventArgs args) {
                if (_plotAreaOver != null)
                {
                    // The crosshair point is in world coordinates, so the first series converts it
                    // to a chart pixel position. This relies on series 0 existing whenever the
                    // cursor moves.
                    IgaPoint chartPosition= _dataChart.getSeries().getItem(0).fromWorldPosition(_dataChart.getCrosshairPoint());
                    _plotAreaOver.invoke((int)chartPosition.getX(), (int)chartPosition.getY());
                }
            }
        });

        _dataChart.setViewerManipulationStarting(new IEventHandler<IgaSeriesViewerManipulationEventArgs>() {
            @Override
            public void invoke(Object sender, IgaSeriesViewerManipulationEventArgs args) {
                // Starting a pan or zoom fires the leave block first, so hover feedback is
                // dismissed before the view moves.
                if (_plotAreaLeave != null)
                    _plotAreaLeave.invoke();
                if (_handledTouchUp)
                    _handledTouchUp = false;
            }
        });

        _dataChart.setWindowRectChanged(new IEventHandler<IgaRectChangedEventArgs>() {
            @Override
            public void invoke(Object sender, IgaRectChangedEventArgs args) {
                // The handler is read through the getter on every change, so a block swapped in
                // later takes effect at once. With no handler set, window changes are not
                // reported. The values sent are the chart's actual window position and scale, not
                // the requested ones.
                if (getZoomChangedHandler() != null) {
                    RVDataChartZoomPositionAndScale positionAndScale = new RVDataChartZoomPositionAndScale(_dataChart.getActualWindowPositionHorizontal(), _dataChart.getActualWindowPositionVertical(), _dataChart.getActualWindowScaleHorizontal(), _dataChart.getActualWindowScaleVertical());
                    getZoomChangedHandler().invoke(positionAndScale);
                }
            }
        });
    }

    // region Axes, Series

    /**
     * Adds axis to IgaDataChart.
     */
    public void addAxis(DashboardChartType type, IRVDataVisualizationNativeElement axis) {
        // The same native element is added to the chart and then to the local list, keeping the
        // two in step.
        _dataChart.getAxes().add((IgaAxis) axis.getNativeElement());

        if (_axesArray == null)
            _axesArray = new ArrayList<IgaAxis>();
        _axesArray.add((IgaAxis) axis.getNativeElement());
    }

    /**
     * Adds series to IgaDataChart.
     */
    public void addSeries(IRVDataVisualizationNativeElement series) {
        // The same native element is added to the chart and then to the local list, keeping the
        // two in step.
        _dataChart.getSeries().add((IgaSeries) series.getNativeElement());

        if (_seriesArray == null)
            _seriesArray = new ArrayList<IgaSeries>();
        _seriesArray.add((IgaSeries) series.getNativeElement());
    }

    /**
     * Calculates auto expansion values of margins necessary to show axis labels properly.
     */
    public void calculateMarginAutoExpansion()
    {
        _dataChart.recalculateMarginAutoExpansion();
    }

    public void clearAxes() {
        // The chart collection is cleared only when it exists and is not empty. The local list may
        // still be null if nothing was ever added.
        if (_dataChart.getAxes() != null && _dataChart.getAxes().getCount() > 0) {
            _dataChart.getAxes().clear();
        }
        if (_axesArray != null)
            _axesArray.clear();
    }

    public void clearSeries() {
        // Same guards as clearAxes.
        if (_dataChart.getSeries() != null && _dataChart.getSeries().getCount() > 0) {
            _dataChart.getSeries().clear();
        }
        if (_seriesArray != null)
            _seriesArray.clear();
    }

    // endregion

    /**
     * Flush the changes made to properties recently.
     */
    public void flush() {
        _dataChart.flush();
    }

    public void disableTransitions() {
        //platform specific
    }

    /**
     * The color for the chart IgaDataChart background.
     */
    @Override
    public void setBackgroundColor(int color) {
        _dataChart.setBackgroundColor(color);
    }

    /**
     * Gets the default interaction to use for IgaDataChart.
     */
    public RVDataChartInteractionState getDefaultInteraction() {
        // The default label falls through to NONE, so any chart state without a mapping reads as
        // NONE.
        switch (_dataChart.getDefaultInteraction()) {
            default:
            case NONE:
                return RVDataChartInteractionState.NONE;
            case DRAG_PAN:
                return RVDataChartInteractionState.DRAG_PAN;
            case DRAG_ZOOM:
                return RVDataChartInteractionState.DRAG_ZOOM;
            case AUTO:
                return RVDataChartInteractionState.AUTO;
        }
    }

    /**
     * Binds default interaction to IgaDataChart.
     *
     * @param desiredDefaultInteraction Sets interaction to use on the IgaDataChart.
     */
    public void setDefaultInteraction(RVDataChartInteractionState desiredDefaultInteraction) {
        // Unmapped values leave the chart's current interaction unchanged. A null argument throws
        // NullPointerException at the switch.
        switch (desiredDefaultInteraction) {
            default:
                break;
            case NONE:
                _dataChart.setDefaultInteraction(InteractionState.NONE);
                break;
            case DRAG_PAN:
                _dataChart.setDefaultInteraction(InteractionState.DRAG_PAN);
                break;
            case DRAG_ZOOM:
                _dataChart.setDefaultInteraction(InteractionState.DRAG_ZOOM);
                break;
            case AUTO:
                _dataChart.setDefaultInteraction(InteractionState.AUTO);
                break;
        }
    }

    /**
     * Gets series highlighting mode from IgaDataChart.
     *
     * @return Returns current highlighting mode from IgaDataChart.
     */
    public RVDataChartSeriesHighlightingMode getHighlightingMode() {
        // Modes without a mapping read as NONE.
        switch (_dataChart.getHighlightingMode()) {
            case AUTO:
                return RVDataChartSeriesHighlightingMode.AUTO;
            case NONE:
                return RVDataChartSeriesHighlightingMode.NONE;
            case BRIGHTEN_SPECIFIC:
                return RVDataChartSeriesHighlightingMode.BRIGHTEN_SPECIFIC;
            case BRIGHTEN:
                return RVDataChartSeriesHighlightingMode.BRIGHTEN;
            case FADE_OTHERS_SPECIFIC:
                return RVDataChartSeriesHighlightingMode.FADE_OTHERS_SPECIFIC;
            case FADE_OTHERS:
                return RVDataChartSeriesHighlightingMode.FADE_OTHERS;
            default:
                return RVDataChartSeriesHighlightingMode.NONE;
        }
    }

    /**
     * Sets series highlighting mode on IgaDataChart.
     *
     * @param value Highlighting mode to set.
     */
    public void setHighlightingMode(RVDataChartSeriesHighlightingMode value) {
        // Unmapped values leave the chart's highlighting mode unchanged.
        switch (value) {
            default:
                break;
            case AUTO:
                _dataChart.setHighlightingMode(SeriesHighlightingMode.AUTO);
                break;
            case NONE:
                _dataChart.setHighlightingMode(SeriesHighlightingMode.NONE);
                break;
            case BRIGHTEN_SPECIFIC:
                _dataChart.setHighlightingMode(SeriesHighlightingMode.BRIGHTEN_SPECIFIC);
                break;
            case BRIGHTEN:
                _dataChart.setHighlightingMode(SeriesHighlightingMode.BRIGHTEN);
                break;
            case FADE_OTHERS_SPECIFIC:
                _dataChart.setHighlightingMode(SeriesHighlightingMode.FADE_OTHERS_SPECIFIC);
                break;
            case FADE_OTHERS:
                _dataChart.setHighlightingMode(SeriesHighlightingMode.FADE_OTHERS);
                break;
        }
    }

    /**
     * Gets horizontal scrollbar color.
     *
     * @return Actual color of the scroller.
     */
    public int getHorizontalViewScrollbarFill() {
        // Assumes the fill is a solid color brush. Any other brush type throws ClassCastException,
        // and a null brush throws NullPointerException.
        IgaSolidColorBrush solidColorBrush = (IgaSolidColorBrush) _dataChart.getHorizontalViewScrollbarFill();
        int color = solidColorBrush.getColor();
        return color;
    }

    /**
     * Binds scroller color property to IgaDataChart.
     *
     * @param value New color to set.
     */
    public int setHorizontalViewScrollbarFill(int value) {
        // Returns the int it was given, not the converted native color.
        _dataChart.setHorizontalViewScrollbarFill(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        return value;
    }

    /**
     * Gets current horizontal scrollbar mode.
     */
    public RVDataChartScrollbarMode getHorizontalViewScrollbarMode() {
        switch (_dataChart.getHorizontalViewScrollbarMode()) {
            default:
            case NONE:
                return RVDataChartScrollbarMode.NONE;
            case FADE_TO_LINE:
                return RVDataChartScrollbarMode.FADE_TO_LINE;
            case FADING:
                return RVDataChartScrollbarMode.FADING;
            case PERSISTENT:
                return RVDataChartScrollbarMode.PERSISTENT;
        }
    }

    /**
     * Binds horizontal scrollbar mode property to IgaDataChart.
     */
    public void setHorizontalViewScrollbarMode(RVDataChartScrollbarMode desiredHorizontalViewScrollbarMode) {
        // Unlike the highlighting setters, unmapped values fall through to NONE rather than
        // leaving the mode unchanged.
        switch (desiredHorizontalViewScrollbarMode) {
            default:
            case NONE:
                _dataChart.setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode.NONE);
                break;
            case FADE_TO_LINE:
                _dataChart.setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode.FADE_TO_LINE);
                break;
            case FADING:
                _dataChart.setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode.FADING);
                break;
            case PERSISTENT:
                _dataChart.setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode.PERSISTENT);
                break;
        }
    }

    /**
     * Gets current state of horizontal zoom enabled property.
     */
    public boolean getIsHorizontalZoomEnabled() {
        return _dataChart.getIsHorizontalZoomEnabled();
    }

    /**
     * Sets IgaDataChart horizontal zoom enabled property.
     */
    public void setIsHorizontalZoomEnabled(boolean value) {
        _dataChart.setIsHorizontalZoomEnabled(value);
    }

    /**
     * Gets current state of enabled interaction, the inverse of IgaDataChart's surface interaction disabled flag.
     */
    public boolean getIsInteractionEnabled() {
        // The chart stores a "disabled" flag, so both accessors invert it: enabled == !disabled.
        return !_dataChart.getIsSurfaceInteractionDisabled();
    }

    /**
     * Sets interaction enabled for this control by toggling IgaDataChart's surface interaction disabled flag.
     */
    public void setIsInteractionEnabled(boolean value) {
        _dataChart.setIsSurfaceInteractionDisabled(!value);
    }

    /**
     * Checks if given series is point series.
     */
    public boolean isPointSeries(Object series) {
        return series instanceof IgaPointSeries;
    }

    /**
     * Checks if given series in instance of IgaRangeAreaSeries.
     */
    public boolean isRangeAreaSeries(Object series) {
        return (series instanceof IgaRangeAreaSeries);
    }

    /**
     * Checks if given series reference instance of IgaAnnotationLayer or IgaValueOverlay.
     */
    public boolean isSeriesAnnotationLayer(Object series) {
        return (series instanceof IgaAnnotationLayer) || (series instanceof IgaValueOverlay);
    }

    /**
     * Checks if IgaDataChart vertical zoom enabled property is on.
     */
    public boolean getIsVerticalZoomEnabled() {
        return _dataChart.getIsVerticalZoomEnabled();
    }

    /**
     * Checks if IgaDataChart zoom windows is synced to visible range.
     */
    public boolean getIsWindowSyncedToVisibleRange() {
        return _dataChart.getIsWindowSyncedToVisibleRange();
    }

    /**
     * Sets IgaDataChart property if window should be synced with visible range.
     */
    public void setIsWindowSyncedToVisibleRange(boolean value) {
        // The zoom is reset before the sync flag changes, so the new mode starts from the unzoomed
        // window.
        _dataChart.resetZoom();
        _dataChart.setIsWindowSyncedToVisibleRange(value);
    }

    /**
     * Binds IgaDataChart vertical zoom enabled property.
     */
    public void setIsVerticalZoomEnabled(boolean value) {
        _dataChart.setIsVerticalZoomEnabled(value);
    }

    /**
     * Binds legend reference to IgaDataChart.
     */
    public void setLegend(IRVDataVisualizationNativeElement value) {
        // Passing null detaches the legend from the chart.
        if (value == null)
            _dataChart.setLegend(null);
        else
            _dataChart.setLegend((IgaLegend) value.getNativeElement());
    }

    /**
     * Gets legend highlighting mode from IgaDataChart.
     */
    public RVDataChartLegendHighlightingMode getLegendHighlightingMode() {
        switch (_dataChart.getLegendHighlightingMode()) {
            case AUTO:
                return RVDataChartLegendHighlightingMode.AUTO;
            case NONE:
                return RVDataChartLegendHighlightingMode.NONE;
            case MATCH_SERIES:
                return RVDataChartLegendHighlightingMode.MATCH_SERIES;
            default:
                return RVDataChartLegendHighlightingMode.NONE;
        }
    }

    /**
     * Sets legend highlighting mode on IgaDataChart.
     */
    public void setLegendHighlightingMode(RVDataChartLegendHighlightingMode value) {
        // Unmapped values leave the legend highlighting mode unchanged.
        switch (value) {
            default:
                break;
            case AUTO:
                _dataChart.setLegendHighlightingMode(LegendHighlightingMode.AUTO);
                break;
            case NONE:
                _dataChart.setLegendHighlightingMode(LegendHighlightingMode.NONE);
                break;
            case MATCH_SERIES:
                _dataChart.setLegendHighlightingMode(LegendHighlightingMode.MATCH_SERIES);
                break;
        }
    }

    /**
     * Retrieves current plot area background color.
     */
    public int getPlotAreaBackground() {
        // Same solid-brush assumption as the scrollbar fill.
        IgaSolidColorBrush solidColorBrush = (IgaSolidColorBrush) _dataChart.getPlotAreaBackground();
        int nativeColor = solidColorBrush.getColor();
        return nativeColor;
    }

    /**
     * Binds plot area background color to DataChart plot area.
     */
    public int setPlotAreaBackground(int value) {
        // Returns the input value unchanged.
        _dataChart.setPlotAreaBackground(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        return value;
    }

    /**
     * Sets plot area clicked event handler block. Block will be invoked when actual event is caught in code.
     */
    public void setPlotAreaClickedHandler(PointExecutionBlock block) {
        _plotAreaClicked = block;
    }

    /**
     * Sets plot area leave event handler block. Block will be invoked when actual event is caught in code.
     */
    public void setPlotAreaLeaveHandler(ExecutionBlock block) {
        _plotAreaLeave = block;
    }

    /**
     * Sets plot area over event handler block. Block will be invoked when actual event is caught in code.
     */
    public void setPlotAreaOverHandler(PointExecutionBlock block) {
        _plotAreaOver = block;
    }

    /**
     * Gets actual plot area margin from IgaDataChart.
     *
     * @return CPRect containing margin values.
     */
    public CPRect getPlotAreaMargin() {
        return new CPRect((float) _dataChart.getPlotAreaMarginLeft(), (float) _dataChart.getPlotAreaMarginTop(), (float) _dataChart.getPlotAreaMarginRight(), (float) _dataChart.getPlotAreaMarginBottom());
    }

    /**
     * Sets actual plot area margin. Parameter contains values of margins arranged by order: left, top, right, bottom.
     */
    public void setPlotAreaMargin(CPRect value) {
        // CPRect fields are reused as left (x), top (y), right (width) and bottom (height), and
        // each is multiplied by the screen density. getPlotAreaMargin returns the chart values
        // without dividing back. With density 2, setting a left margin of 10 stores 20, and the
        // getter then reports 20.
        double density = Resources.getSystem().getDisplayMetrics().density;
        _dataChart.setPlotAreaMarginTop(value.y * density);
        _dataChart.setPlotAreaMarginLeft(value.x * density);
        _dataChart.setPlotAreaMarginRight(value.width * density);
        _dataChart.setPlotAreaMarginBottom(value.height * density);
    }

    public ArrayList getSeriesDataSourceNative(int index) {
        return null;
    }

    /**
     * Gets i-th series from IgaDataChart.
     */
    public Object getSeries(int index) {
        // Only the upper bound is checked here. An index at or past the count returns null, and
        // any other index goes straight to the chart's collection.
        if (index > getSeriesCount() - 1)
            return null;

        IgaSeries series = _dataChart.getSeries().getItem(index);
        return series;
    }

    /**
     * Gets current count of series added to IgaDataChart.
     */
    public int getSeriesCount() {
        return _dataChart.getSeries().getCount();
    }

    /**
     * Gets for series and screen position value position in series.
     *
     * @param series Series object from which data should be obtained.
     * @param x      Position of X point
     * @param y      Position of Y point
     */
    public CPPoint getSeriesValuePosition(Object series, int x, int y) {
        IgaPoint point = null;
        if (series instanceof IgaSeries) {
            // Any object that is not an IgaSeries is cast to IgaStackedFragmentSeries, so other
            // types throw ClassCastException. The boolean flags are passed through to the chart
            // unchanged.
            point = ((IgaSeries) series).getSeriesValuePositionFromSeriesPixel(new IgaPoint(x, y), false, true);
        } else {
            point = ((IgaStackedFragmentSeries) series).getSeriesValuePositionFromSeriesPixel(new IgaPoint(x, y), false, true);
        }

        return new CPPoint((float) point.getX(), (float) point.getY());
    }

    /**
     * Determines type of series.
     *
     * @return Type of chart represented by given series object.
     */
    public VisualizationType getSeriesVisualizationType(Object series) {

        // The first matching instanceof check wins, so a subclass placed after its base class in
        // this chain would never be reached. Stacked and 100% stacked series map to the same type.
        // Anything unmatched is reported as a column chart.
        if (series instanceof IgaAreaSeries) {
            return VisualizationType.AREA_CHART;
        } else if (series instanceof IgaBarSeries) {
            return VisualizationType.BAR_CHART;
        } else if (series instanceof IgaBubbleSeries) {
            return VisualizationType.BUBBLE_CHART;
        } else if (series instanceof IgaColumnSeries) {
            return VisualizationType.COLUMN_CHART;
        } else if (series instanceof IgaFinancialPriceSeries) {
            // A price series reports as a candlestick chart only for CANDLESTICK. Every other
            // display type reports as OHLC.
            if (((IgaFinancialPriceSeries) series).getDisplayType() == PriceDisplayType.CANDLESTICK) {
                return VisualizationType.CANDLESTICK_CHART;
            } else {
                return VisualizationType.OHLC_CHART;
            }
        } else if (series instanceof IgaLineSeries) {
            return VisualizationType.LINE_CHART;
        } else if (series instanceof IgaStackedAreaSeries || series instanceof IgaStacked100AreaSeries) {
            return VisualizationType.STACKED_AREA_CHART;
        } else if (series instanceof IgaStackedBarSeries || series instanceof IgaStacked100BarSeries) {
            return VisualizationType.STACKED_BAR_CHART;
        } else if (series instanceof IgaStackedColumnSeries || series instanceof IgaStacked100ColumnSeries) {
            return VisualizationType.STACKED_COLUMN_CHART;
        } else if (series instanceof IgaSplineSeries) {
            return VisualizationType.SPLINE_CHART;
        } else if (series instanceof IgaSplineAreaSeries) {
            return VisualizationType.SPLINE_AREA_CHART;
        } else if (series instanceof IgaStepAreaSeries) {
            return VisualizationType.STEP_AREA_CHART;
        } else if (series instanceof IgaStepLineSeries) {
            return VisualizationType.STEP_LINE_CHART;
        } else if (series instanceof IgaRadialLineSeries) {
            return VisualizationType.RADIAL_LINE_CHART;
        }

        return VisualizationType.COLUMN_CHART;
    }

    /**
     * Gets minimum width for current chart window.
     */
    public double getWindowRectMinWidth() {
        return _dataChart.getWindowRectMinWidth();
    }

    /**
     * Applies minimum visible chart window width to IgaDataChart.
     */
    public void setWindowRectMinWidth(double value) {
        _dataChart.setWindowRectMinWidth(value);
    }

    /**
     * Converts actual points coordinates to real scatter location. It might be not necessary on some platforms.
     *
     * @param value Point value which should be calculated.
     */
    public CPPoint getScatterLocation(CPPoint value) {
        // With no series the result is (0, 0). Otherwise series 0 must be a scatter series on
        // numeric X and Y axes, or the casts throw.
        if (_dataChart.getSeries().getCount() < 1) {
            return new CPPoint(0, 0);
        }
        IgaScatterBase series = (IgaScatterBase) _dataChart.getSeries().getItem(0);
        IgaNumericXAxis xAxis = series.getXAxis();
        IgaNumericYAxis yAxis = series.getYAxis();

        // unscaleValue maps a pixel coordinate back to the axis data value. The result is narrowed
        // to float.
        float XPos = (float) xAxis.unscaleValue((double) value.x);
        float YPos = (float) yAxis.unscaleValue((double) value.y);

        return new CPPoint(XPos, YPos);
    }

    /**
     * Binds if auto expansion of margins for initial labels visibility should be enabled.
     */
    public boolean getShouldAutoExpandMarginForInitialLabels() {
        return _dataChart.getShouldAutoExpandMarginForInitialLabels();
    }

    public void setShouldAutoExpandMarginForInitialLabels(boolean value) {
        _dataChart.setShouldAutoExpandMarginForInitialLabels(value);
    }

    /**
     * Binds if auto label rotation for initial labels should be enabled.
     */
    public boolean getShouldEnableLabelRotation() {
        return _dataChart.getShouldConsiderAutoRotationForInitialLabels();
    }

    public void setShouldEnableLabelRotation(boolean value) {
        _dataChart.setShouldConsiderAutoRotationForInitialLabels(value);
        // Turning rotation on also makes margins and label angles update on resize and zoom.
        // Turning it off stops those updates.
        _dataChart.setAutoMarginAndAngleUpdateMode((value)
                ? AutoMarginsAndAngleUpdateMode.SIZE_CHANGING_AND_ZOOM
                : AutoMarginsAndAngleUpdateMode.NONE);
        // Recalculates right away, so the new rotation setting applies without waiting for a
        // resize or zoom.
        _dataChart.recalculateMarginAutoExpansion();
    }

    /**
     * Gets if IgaDataChart should pan when zoom reaches max.
     */
    public boolean getShouldPanOnMaximumZoom() {
        return _dataChart.getShouldPanOnMaximumZoom();
    }

    /**
     * Sets if IgaDataChart should pan when zoom reaches max.
     */
    public void setShouldPanOnMaximumZoom(boolean value) {
        _dataChart.setShouldPanOnMaximumZoom(value);
    }

    /**
     * Simulates hover for series.
     * @param series Series which should be hovered.
     * @param position Position which should be used for calculate item.
     */
    public void simulateHover(Object series, CPPoint position) {
        // (-1, -1) is a sentinel that clears hover. Each series that is not an annotation layer or
        // value overlay gets a NaN point instead of a real position.
        if (position.x == -1 && position.y == -1) {
            int seriesCount = getSeriesCount();
            for (int i = 0; i < seriesCount; i++) {
                Object seriesObject = getSeries(i);
                if (!isSeriesAnnotationLayer(seriesObject) && seriesObject instanceof IgaSeries) {
                    // Stacked series draw through their fragments, so the NaN point goes to each
                    // fragment rather than to the parent.
                    if (seriesObject instanceof IgaStackedSeriesBase) {
                        IgaStackedSeriesBase castedSeries = (IgaStackedSeriesBase) seriesObject;
                        if (castedSeries.getSeries() == null)
                            return;

                        IgaStackedSeriesCollection seriesCollection = castedSeries.getSeries();
                        for (int j = 0; j < seriesCollection.getCount(); j++) {
                            seriesCollection.getItem(j).simulateHover(new IgaPoint(Double.NaN, Double.NaN));
                        }
                        return;
                    } else
                        ((IgaSeries) seriesObject).simulateHover(new IgaPoint(Double.NaN, Double.NaN));
                }
            }
        } else {
            // A real position goes only to the given series. Objects that are neither IgaSeries
            // nor IgaStackedFragmentSeries are ignored.
            if (series instanceof IgaSeries) {
                ((IgaSeries) series).simulateHover(new IgaPoint(position.x, position.y));
            } else if (series instanceof IgaStackedFragmentSeries) {
                ((IgaStackedFragmentSeries) series).simulateHover(new IgaPoint(position.x, position.y));
            }
        }
    }

    /**
     * Gets if NearestItemsHighlightingBehavior is used.
     */
    public boolean getUseNearestItemsHighlightingBehavior() {
        // Reads true only for NEAREST_ITEMS. Any other behavior, including ones set outside this
        // class, reads false.
        return _dataChart.getHighlightingBehavior() == SeriesHighlightingBehavior.NEAREST_ITEMS;
    }

    public void setUseNearestItemsHighlightingBehavior(boolean value) {
        if (value) {
            _dataChart.setHighlightingBehavior(SeriesHighlightingBehavior.NEAREST_ITEMS);
        } else {
            // Passing false selects NEAREST_ITEMS_AND_SERIES, not some neutral or "off" behavior.
            _dataChart.setHighlightingBehavior(SeriesHighlightingBehavior.NEAREST_ITEMS_AND_SERIES);
        }
    }

    /**
     * Binds vertical scrollbar fill color.
     */
    public int getVerticalViewScrollbarFill() {
        IgaSolidColorBrush solidColorBrush = (IgaSolidColorBrush) _dataChart.getVerticalViewScrollbarFill();
        // Same solid-brush assumption as the horizontal fill.
        int color = solidColorBrush.getColor();
        return color;
    }

    public int setVerticalViewScrollbarFill(int value) {
        _dataChart.setVerticalViewScrollbarFill(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        return value;
    }

    /**
     * Binds vertical scrollbar mode.
     */
    public RVDataChartScrollbarMode getVerticalViewScrollbarMode() {
        switch (_dataChart.getVerticalViewScrollbarMode()) {
            default:
            case NONE:
                return RVDataChartScrollbarMode.NONE;
            case FADE_TO_LINE:
                return RVDataChartScrollbarMode.FADE_TO_LINE;
            case FADING:
                return RVDataChartScrollbarMode.FADING;
            case PERSISTENT:
                return RVDataChartScrollbarMode.PERSISTENT;
        }
    }

    public void setVerticalViewScrollbarMode(RVDataChartScrollbarMode desiredVerticalViewScrollbarMode) {
        switch (desiredVerticalViewScrollbarMode) {
            default:
            case NONE:
                _dataChart.setVerticalViewScrollbarMode(SeriesViewerScrollbarMode.NONE);
                break;
            case FADE_TO_LINE:
                _dataChart.setVerticalViewScrollbarMode(SeriesViewerScrollbarMode.FADE_TO_LINE);
                break;
            case FADING:
                _dataChart.setVerticalViewScrollbarMode(SeriesViewerScrollbarMode.FADING);
                break;
            case PERSISTENT:
                _dataChart.setVerticalViewScrollbarMode(SeriesViewerScrollbarMode.PERSISTENT);
                break;
        }
    }

    /**
     * Gets current view rect from IgaDataChart.
     */
    public CPRect getViewportRect() {
        IgaRect igaRect = _dataChart.getViewportRect();
        return new CPRect((float) igaRect.getX(), (float) igaRect.getY(), (float) igaRect.getWidth(), (float) igaRect.getHeight());
    }

    /**
     * Gets current visible range of values in chart plot area returned as rectangle.
     */
    public CPRect getWindowRect() {
        IgaRect igaRect = _dataChart.getWindowRect();
        return new CPRect((float) igaRect.getX(), (float) igaRect.getY(), (float) igaRect.getWidth(), (float) igaRect.getHeight());
    }

    /**
     * Sets visible range of values in chart plot area from the given rectangle.
     */
    public void setWindowRect(CPRect value) {
        // The float fields widen to double for the native rectangle. The order is x, y, width,
        // height.
        _dataChart.setWindowRect(new IgaRect(value.x, value.y, value.width, value.height));
    }

    /**
     * Gets the block to notify once chart refresh was completed.
     */
    public ExecutionBlock getChartRefreshCompleted() {
        return _refreshCompletedHandler;
    }

    public void setChartRefreshCompleted(ExecutionBlock value) {
        // Only stored and returned here. Null is allowed.
        _refreshCompletedHandler = value;
    }

    /**
     * Gets the block notified about zoom change.
     */
    public ObjectBlock getZoomChangedHandler() {
        return _zoomChangedHandler;
    }

    /**
     * Sets external object which will handle zoom change event triggered by IgaDataChart.
     */
    public void setZoomChangedHandler(ObjectBlock value) {
        // Null stops zoom notifications, since the window-change handler checks for it.
        _zoomChangedHandler = value;
    }

    /**
     * Notifies IgaDataChart about size change and performs internal resize with current size of Android view.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // The chart is laid out from (0, 0) to fill the full width and height of this view.
        measureView(_dataChart, 0, 0, width, height);
    }

    /**
     * Gets the top-left origin of the inner plot area of the IgaDataChart control.
     */
    public CPPoint getPlotAreaOrigin() {
        IgaRect viewport = _dataChart.getViewportRect();
        // The origin is the top-left corner of the chart's viewport rectangle.
        double seriesPlotAreaOriginX = viewport.getLeft();
        double seriesPlotAreaOriginY = viewport.getTop();
        return new CPPoint((float) seriesPlotAreaOriginX, (float) seriesPlotAreaOriginY);
    }

    public void allowMultipleSelectionNative(boolean enable){

    }

    public int selectedSeriesItemsCountNative(){
        return 0;
    }

    public void addSelectedSeriesItemNative(RVDataChartSelectionItem item){

    }

    public void deleteSelectedSeriesItemNative(ArrayList selection){

    }

    public void clearSelectedSeriesItemsNative(){

    }

    public ArrayList getSelectedSeriesItemsNative(){

        return null;
    }
}

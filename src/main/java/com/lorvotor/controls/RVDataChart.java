/*
 * Wraps a native IgaDataChart in a view that the visualization layer drives. The constructor
 * creates the chart, applies default settings through setupNativeElement and adds the chart as a
 * child view. Callers then add axes and series, which are unwrapped from their native-element
 * wrappers and also recorded in tracking lists. Callers also set the theme, legend, scrollbars,
 * zoom and the point and leave callbacks, which the chart's plot-area, cursor and manipulation
 * events invoke. The coordinate helpers convert between view pixels, world positions and data
 * values, and most of them rely on the first series in the chart.
 */
package com.lorvotor.controls;

import android.content.res.Resources;

import com.lorvotor.mobile.controls.AutoMarginsAndAngleUpdateMode;
import com.lorvotor.mobile.controls.IEventHandler;
import com.lorvotor.mobile.controls.IgaAnnotationLayer;
import com.lorvotor.mobile.controls.IgaAreaSeries;
import com.lorvotor.mobile.controls.IgaAxis;
import com.lorvotor.mobile.controls.IgaBarSeries;
import com.lorvotor.mobile.controls.IgaChartCursorEventArgs;
import com.lorvotor.mobile.controls.IgaColumnSeries;
import com.lorvotor.mobile.controls.IgaDataChart;
import com.lorvotor.mobile.controls.IgaLegend;
import com.lorvotor.mobile.controls.IgaLineSeries;
import com.lorvotor.mobile.controls.IgaNumericXAxis;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaPlotAreaMouseButtonEventArgs;
import com.lorvotor.mobile.controls.IgaPlotAreaMouseEventArgs;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaPointSeries;
import com.lorvotor.mobile.controls.IgaRangeAreaSeries;
import com.lorvotor.mobile.controls.IgaRect;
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
import com.lorvotor.mobile.controls.InteractionState;
import com.lorvotor.mobile.controls.SeriesHighlightingBehavior;
import com.lorvotor.mobile.controls.SeriesHighlightingMode;
import com.lorvotor.mobile.controls.SeriesViewerScrollbarMode;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;

import java.util.ArrayList;

/**
 * A class representing the data chart visualization
 */
public class RVDataChart extends CPViewBase implements IRVDataVisualizationVisualElement {

    // Member variables.
    IgaDataChart _dataChart;
    /**
     * Created on the first addAxis call and null before that. It mirrors every axis added through
     * addAxis and is emptied by removeAllSeriesAndAxes.
     */
    ArrayList<IgaAxis> _axesArray;
    /**
     * Created on the first addSeries call and null before that. It mirrors every series added
     * through addSeries and is emptied together with the chart's own series.
     */
    ArrayList<IgaSeries> _seriesArray;

    // Theming ivar
    DashboardTheme _theme;

    // For blocks
    PointExecutionBlock _plotAreaClicked;
    /**
     * Fed from two chart events, plot-area mouse-over and series cursor move, in both cases with
     * pixel coordinates truncated to int.
     */
    PointExecutionBlock _plotAreaOver;
    /**
     * Invoked at the start of every pan or zoom manipulation, so callers can dismiss hover
     * feedback.
     */
    ExecutionBlock _plotAreaLeave;

    // Set when a plot area touch up was handled; cleared when a manipulation starts.
    boolean _handledTouchUp;

    public RVDataChart() {
        super();

        // Create the native data chart object.
        _dataChart = new IgaDataChart(UIApplication.getAppContext());
        // setupNativeElement ignores its argument and configures the _dataChart field directly, so
        // the field must be assigned before this call.
        setupNativeElement(_dataChart);
        addView(_dataChart);
    }

    // Theming method
    public DashboardTheme setTheme(DashboardTheme theme) {
        // The theme is stored first because applyDataChartStyling reads _theme. Passing null would
        // therefore make the styling call throw a NullPointerException.
        _theme = theme;
        applyDataChartStyling();
        return theme;
    }

    public DashboardTheme getTheme() {
        return _theme;
    }

    // IRVDataVisualizationVisualElement implementation.
    public void addElementToView(BaseVisualization viz) {
        // The chart view adds itself to the visualization, so the whole wrapper, including its
        // child IgaDataChart, becomes part of that layout.
        viz.addView(this);
    }

    public void removeElementFromView(BaseVisualization visualizationObject) {
        // not needed
    }

    // IRVDataVisualizationNativeElement implementation.
    public Object getNativeElement() {
        return _dataChart;
    }

    public void setupNativeElement(Object nativeElement) {
        // Set all of the default settings for a data chart.
        _dataChart.setDefaultInteraction(InteractionState.DRAG_PAN);
        _dataChart.setShouldAutoExpandMarginForInitialLabels(true);
        _dataChart.setHighlightingMode(SeriesHighlightingMode.FADE_OTHERS_SPECIFIC);
        _dataChart.setWindowRectMinWidth(.2);

        // set chart margins to be a fixed 5 dips
        double pixelsPerDip = Resources.getSystem().getDisplayMetrics().density;
        _dataChart.setPlotAreaMarginBottom(5 * pixelsPerDip);
        _dataChart.setPlotAreaMarginLeft(5 * pixelsPerDip);
        _dataChart.setPlotAreaMarginRight(5 * pixelsPerDip);
        _dataChart.setPlotAreaMarginTop(5 * pixelsPerDip);

        // Update handlers for event callbacks
        _dataChart.setPlotAreaMouseLeftButtonUp(new IEventHandler<IgaPlotAreaMouseButtonEventArgs>() {

            @Override
            public void invoke(Object sender, IgaPlotAreaMouseButtonEventArgs args) {
                // The flag is set on every touch up, even when no click handler is registered. It
                // stays set until the next manipulation starts.
                _handledTouchUp = true;
                // if we have a click handler and no manipulation occurred, invoke handler
                if (_plotAreaClicked != null && !args.getManipulationOccurred()) {
                    // A touch counts as a click only when the chart reports that no pan or zoom
                    // occurred. The fractional chart position is truncated toward zero, so (12.9,
                    // 40.2) is passed as (12, 40).
                    _plotAreaClicked.invoke((int) args.getChartPosition().getX(), (int) args.getChartPosition().getY());
                }
            }
        });

        _dataChart.setPlotAreaMouseOver(new IEventHandler<IgaPlotAreaMouseEventArgs>() {

            @Override
            public void invoke(Object sender, IgaPlotAreaMouseEventArgs args) {
                // Hover positions are ignored while a manipulation is in progress, so panning does
                // not trigger hover callbacks.
                if (_plotAreaOver != null && !args.getIsDuringManipulation())
                    _plotAreaOver.invoke((int) args.getChartPosition().getX(), (int) args.getChartPosition().getY());
            }
        });

        _dataChart.setSeriesCursorMouseMove(new IEventHandler<IgaChartCursorEventArgs>() {

            @Override
            public void invoke(Object sender, IgaChartCursorEventArgs args) {
                if (_plotAreaOver != null) {
                    // The crosshair point is kept in world coordinates. The first series' mapping
                    // converts it back to a pixel position, which is the reverse of the conversion
                    // done in setCrosshairPoint.
                    IgaPoint p = _dataChart.getSeries().getItem(0).fromWorldPosition(_dataChart.getCrosshairPoint());
                    _plotAreaOver.invoke((int) p.getX(), (int) p.getY());
                }
            }
        });

        _dataChart.setViewerManipulationStarting(new IEventHandler<IgaSeriesViewerManipulationEventArgs>() {

            @Override
            public void invoke(Object sender, IgaSeriesViewerManipulationEventArgs args) {
                // The leave callback runs before the flag is cleared. A callback therefore still
                // sees the touch-up state from before the manipulation.
                if (_plotAreaLeave != null)
                    _plotAreaLeave.invoke();

                if (_handledTouchUp) {
                    _handledTouchUp = false;
                }
            }
        });
    }

    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        // The native chart is laid out to fill the whole view, starting at its origin, every time
        // the view's size changes.
        measureView(_dataChart, 0, 0, newWidth, newHeight);
    }

    /**
     * The native axis is added to the chart and also appended to the tracking list. If the wrapped
     * native element is not an IgaAxis, the cast throws a ClassCastException before anything is
     * added.
     */
    public void addAxis(DashboardChartType chartType, IRVDataVisualizationNativeElement axis) {
        // Add the axis.
        _dataChart.getAxes().add((IgaAxis) axis.getNativeElement());

        // Add it to the internal tracking array.
        if (_axesArray == null) {
            _axesArray = new ArrayList<IgaAxis>();
        }
        _axesArray.add(((IgaAxis) axis.getNativeElement()));
    }

    /**
     * Works the same way as addAxis. The series joins the chart's series collection in order, so
     * the first series added becomes index 0, which the coordinate helpers use.
     */
    public void addSeries(IRVDataVisualizationNativeElement series) {
        // Add the series.
        _dataChart.getSeries().add((IgaSeries) series.getNativeElement());

        // Add it to the internal tracking array.
        if (_seriesArray == null) {
            _seriesArray = new ArrayList<IgaSeries>();
        }
        _seriesArray.add(((IgaSeries) series.getNativeElement()));
    }

    // This function styles the data chart object to match the currently selected theme.
    public void applyDataChartStyling() {
        // The view background and the plot-area brush both take the theme's widget background
        // colour, so the plot area blends into the surrounding widget.
        _dataChart.setBackgroundColor(_theme.getWidgetBackgroundColor());
        _dataChart.setPlotAreaBackground(new IgaSolidColorBrush(_theme.getWidgetBackgroundColor()));
    }

    public void calculateMarginAutoExpansion() {
        _dataChart.recalculateMarginAutoExpansion();
    }

    public void flush() {
        _dataChart.flush();
    }

    // Return a CPPoint representation of the center of the chart
    // This is the view center converted to inside the chart plot area.
    public CPPoint getViewportCenter(double crosshairsNoneShift) {
        // The x value is the horizontal middle of the viewport. The y value ignores the
        // rectangle's top and uses the given shift plus half the height. For example, left 10,
        // width 200, height 100 and shift 30 give (110, 80).
        IgaRect rect = _dataChart.getViewportRect();
        return new CPPoint((float) (rect.getLeft() + rect.getWidth() / 2), (float) (crosshairsNoneShift + rect.getHeight() / 2));
    }

    // Converts the pixel point in the view to data values.
    public CPPoint getScatterLocation(CPPoint point) {
        // With no series there are no axes to map against, so the origin (0, 0) is returned.
        if (_dataChart.getSeries().getCount() < 1) {
            return new CPPoint(0, 0);
        }

        // The first series must be a scatter series, otherwise the cast throws a
        // ClassCastException. Each pixel coordinate is then unscaled through that series' own
        // numeric x and y axis to get a data value.
        IgaScatterBase series = (IgaScatterBase) _dataChart.getSeries().getItem(0);
        IgaNumericXAxis xAxis = series.getXAxis();
        IgaNumericYAxis yAxis = series.getYAxis();

        // Get x and y coords from the data chart.
        float x = (float) xAxis.unscaleValue(point.x);
        float y = (float) yAxis.unscaleValue(point.y);

        return new CPPoint(x, y);
    }

    // return a series at the given index, if possible. Return null otherwise.
    public Object getSeries(int index) {
        // Only the upper bound is checked. With 3 series, indices 0 to 2 return a series and index
        // 3 or higher returns null.
        if (index > _dataChart.getSeries().getCount() - 1) {
            return null;
        }
        return _dataChart.getSeries().getItem(index);
    }

    public int getSeriesCount() {
        return _dataChart.getSeries().getCount();
    }

    /**
     * The checks run in order and the first matching type wins. Plain and 100 percent stacked
     * variants map to the same visualization type, and any unrecognised series falls back to
     * COLUMN_CHART.
     */
    public VisualizationType getSeriesVisualizationType(Object series) {
        // Convert from series class to VisualizationType.
        if (series instanceof IgaAreaSeries) {
            return VisualizationType.AREA_CHART;
        } else if (series instanceof IgaBarSeries) {
            return VisualizationType.BAR_CHART;
        } else if (series instanceof IgaColumnSeries) {
            return VisualizationType.COLUMN_CHART;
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
        } else {
            return VisualizationType.COLUMN_CHART;
        }
    }

    public CPPoint getSeriesValuePosition(Object series, int x, int y) {
        IgaPoint p;
        // Any object that is not an IgaSeries is treated as a stacked fragment. A value of any
        // other type makes the cast throw a ClassCastException.
        if (series instanceof IgaSeries) {
            IgaSeries s = (IgaSeries) series;
            p = s.getSeriesValuePositionFromSeriesPixel(new IgaPoint(x, y), false, true);
        } else {
            // Stacked series.
            IgaStackedFragmentSeries s = (IgaStackedFragmentSeries) series;
            p = s.getSeriesValuePositionFromSeriesPixel(new IgaPoint(x, y), false, true);
        }

        return new CPPoint((float) p.getX(), (float) p.getY());
    }

    // Determines if the given screen-coordinate point is inside of the chart.
    public boolean isPointOverChart(CPPoint point, double crosshairsNoneShift) {
        // Only the left edge and the vertical band from the shift to the shift plus the viewport
        // height are tested; x is not compared with the right edge. With height 100 and shift 30,
        // y = 20 is outside, y = 130 is inside and y = 131 is outside.
        IgaRect bounds = _dataChart.getViewportRect();

        return !(point.x < 0 || point.y < crosshairsNoneShift || point.y > bounds.getHeight() + crosshairsNoneShift);
    }

    public boolean isPointSeries(Object series) {
        return series instanceof IgaPointSeries;
    }

    public boolean isRangeAreaSeries(Object series) {
        return series instanceof IgaRangeAreaSeries;
    }

    public boolean isSeriesAnnotationLayer(Object series) {
        return series instanceof IgaAnnotationLayer;
    }

    /**
     * The zoom is reset first, so the sync setting applies to an unzoomed window.
     */
    public void isWindowSyncedToVisibleRange(boolean nShouldSync) {
        // Reset the zoom before changing the sync setting.
        _dataChart.resetZoom();

        _dataChart.setIsWindowSyncedToVisibleRange(nShouldSync);
    }

    public void removeAllSeriesAndAxes() {
        // Each collection is cleared only when it exists and is not empty. The tracking lists are
        // cleared afterwards so they stay in step with the chart.
        if (_dataChart.getAxes() != null && _dataChart.getAxes().getCount() > 0) {
            _dataChart.getAxes().clear();
        }

        if (_dataChart.getSeries() != null && _dataChart.getSeries().getCount() > 0) {
            _dataChart.getSeries().clear();
        }

        // Empty the series array.
        if (_seriesArray != null) {
            _seriesArray.clear();
        }

        // Empty the axes array.
        if (_axesArray != null) {
            _axesArray.clear();
        }
    }

    public void setCrosshairPoint(CPPoint crosshairPoint, boolean hide) {
        // Hiding the crosshair, or having no series to map through, sets a NaN point. Otherwise
        // the view pixel is converted to world coordinates with the first series, which must be an
        // IgaSeries.
        if (_dataChart.getSeries().getCount() == 0 || hide) {
            _dataChart.setCrosshairPoint(new IgaPoint(Double.NaN, Double.NaN));
        } else {
            IgaSeries s = (IgaSeries) getSeries(0);
            IgaPoint worldPoint = s.toWorldPosition(new IgaPoint(crosshairPoint.x, crosshairPoint.y));
            _dataChart.setCrosshairPoint(worldPoint);
        }
    }

    public void setHorizontalViewScrollbarColor(int color) {
        _dataChart.setHorizontalViewScrollbarFill(new IgaSolidColorBrush(
                NativeColorUtility.convertIntToNativeColor(color)));
    }

    /**
     * FADING, FADE_TO_LINE and PERSISTENT map directly to their native modes, and any other value
     * turns the scrollbar off. A null mode throws a NullPointerException in the switch.
     */
    public void setHorizontalViewScrollbarMode(RVDataChartScrollbarMode mode) {
        switch (mode) {
            case FADING:
                _dataChart.setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode.FADING);
                break;
            case FADE_TO_LINE:
                _dataChart.setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode.FADE_TO_LINE);
                break;
            case PERSISTENT:
                _dataChart.setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode.PERSISTENT);
                break;
            default:
                _dataChart.setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode.NONE);
                break;
        }
    }

    public void setIsHorizontalZoomEnabled(boolean isHorizontalZoomEnabled) {
        _dataChart.setIsHorizontalZoomEnabled(isHorizontalZoomEnabled);
    }

    public void setIsInteractionEnabled(boolean isInteractionEnabled) {
        // The native chart stores the opposite flag, so the value is negated: enabling interaction
        // clears the disabled flag.
        _dataChart.setIsSurfaceInteractionDisabled(!isInteractionEnabled);
    }

    public void setIsVerticalZoomEnabled(boolean isVerticalZoomEnabled) {
        _dataChart.setIsVerticalZoomEnabled(isVerticalZoomEnabled);
    }

    public void setLegend(IRVDataVisualizationNativeElement legend) {
        // A null legend detaches any legend from the chart instead of being unwrapped.
        if (legend == null) {
            _dataChart.setLegend(null);
            return;
        }

        _dataChart.setLegend((IgaLegend) legend.getNativeElement());
    }

    public void setPlotAreaClickedHandler(PointExecutionBlock handler) {
        // The event handlers read this field each time an event fires. Replacing it, or setting it
        // to null, takes effect on the next event without re-registering anything.
        _plotAreaClicked = handler;
    }

    public void setPlotAreaLeaveHandler(ExecutionBlock handler) {
        _plotAreaLeave = handler;
    }

    public void setPlotAreaOverHandler(PointExecutionBlock handler) {
        _plotAreaOver = handler;
    }

    public void setVerticalViewScrollbarColor(int color) {
        _dataChart.setVerticalViewScrollbarFill(new IgaSolidColorBrush(
                NativeColorUtility.convertIntToNativeColor(color)));
    }

    public void setVerticalViewScrollbarMode(RVDataChartScrollbarMode mode) {
        switch (mode) {
            case FADING:
                _dataChart.setVerticalViewScrollbarMode(SeriesViewerScrollbarMode.FADING);
                break;
            case FADE_TO_LINE:
                _dataChart.setVerticalViewScrollbarMode(SeriesViewerScrollbarMode.FADE_TO_LINE);
                break;
            case PERSISTENT:
                _dataChart.setVerticalViewScrollbarMode(SeriesViewerScrollbarMode.PERSISTENT);
                break;
            default:
                _dataChart.setVerticalViewScrollbarMode(SeriesViewerScrollbarMode.NONE);
                break;
        }
    }

    /**
     * Turning rotation on also makes margins and label angles update on size changes and zoom, and
     * turning it off freezes them. Margins are recalculated immediately so the new setting shows
     * without waiting for the next resize.
     */
    public void shouldEnableLabelRotation(boolean shouldConsider) {
        _dataChart.setShouldConsiderAutoRotationForInitialLabels(shouldConsider);
        AutoMarginsAndAngleUpdateMode mode = (shouldConsider) ? AutoMarginsAndAngleUpdateMode.SIZE_CHANGING_AND_ZOOM
                : AutoMarginsAndAngleUpdateMode.NONE;
        _dataChart.setAutoMarginAndAngleUpdateMode(mode);
        _dataChart.recalculateMarginAutoExpansion();
    }

    public void simulateHover(Object singleSeriesTouched, CPPoint touchPoint) {
        // The exact point (-1, -1) means "reset all series" rather than "hover at a point". Each
        // series then receives a hover at NaN, NaN, which clears its highlighted state.
        if (touchPoint.x == -1.0F && touchPoint.y == -1.0F) {
            // Loop through the series and reset the visual state by simulating hover at NaN, NaN
            int serCount = getSeriesCount();
            for (int i = 0; i < serCount; i++) {
                Object ser = getSeries(i);
                // Annotation layers have no hover state to reset, so they are skipped.
                if (isSeriesAnnotationLayer(ser)) {
                    continue;
                }

                if (ser instanceof IgaSeries) {
                    // A stacked series is reset through its fragments, then the loop moves on to
                    // the next series.
                    if (ser instanceof IgaStackedSeriesBase) {
                        IgaStackedSeriesBase stackedSer = (IgaStackedSeriesBase) ser;
                        // A stacked series whose fragment collection is null has nothing to reset
                        // and is skipped.
                        if (stackedSer.getSeries() == null) {
                            continue;
                        }

                        IgaStackedSeriesCollection coll = stackedSer.getSeries();
                        for (int j = 0; j < coll.getCount(); j++) {
                            IgaStackedFragmentSeries subseries = coll.getItem(j);
                            subseries.simulateHover(new IgaPoint(Double.NaN, Double.NaN));
                        }

                        continue;
                    }

                    IgaSeries series = (IgaSeries) ser;
                    series.simulateHover(new IgaPoint(Double.NaN, Double.NaN));
                }
            }
        } else {
            // Outside a reset, only the touched series or stacked fragment receives the hover.
            // Objects of any other type are silently ignored.
            if (singleSeriesTouched instanceof IgaSeries) {
                IgaSeries touchedSer = (IgaSeries) singleSeriesTouched;
                touchedSer.simulateHover(new IgaPoint(touchPoint.x, touchPoint.y));
            } else if (singleSeriesTouched instanceof IgaStackedFragmentSeries) {
                IgaStackedFragmentSeries twoPartTouchedSer = (IgaStackedFragmentSeries) singleSeriesTouched;
                twoPartTouchedSer.simulateHover(new IgaPoint(touchPoint.x, touchPoint.y));
            }
        }
    }

    public void useNearestItemsHighlightingBehavior(boolean nearestItems) {
        // Passing true highlights only the nearest items, while passing false also highlights the
        // nearest series.
        if (nearestItems) {
            _dataChart.setHighlightingBehavior(SeriesHighlightingBehavior.NEAREST_ITEMS);
        } else {
            _dataChart.setHighlightingBehavior(SeriesHighlightingBehavior.NEAREST_ITEMS_AND_SERIES);
        }
    }

    public static boolean areChartsEnabledForPlatform() {
        // This implementation always reports charts as available.
        return true;
    }
}

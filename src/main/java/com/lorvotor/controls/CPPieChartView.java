/*
 * Adapts a data pie chart library to the CPPieChartViewBase contract. createChartView builds the
 * native chart, and setChartProperties must run after it, because it configures that chart and
 * routes its pointer, click and series-added events to the base class handlers. The series-added
 * handler stores the pie series in _series and makes it the only entry in the base series list.
 * getScaledPositionFromMousePoint depends on that field. Getters and setters pass straight through
 * to the chart, converting transition durations between seconds and whole milliseconds. Data,
 * brushes, fonts and selection set on the base are mirrored onto the chart after calling super.
 */
package com.lorvotor.controls;

import android.view.View;

import com.lorvotor.mobile.controls.CategoryTransitionInMode;
import com.lorvotor.mobile.controls.CrosshairsDisplayMode;
import com.lorvotor.mobile.controls.EasingFunction;
import com.lorvotor.mobile.controls.IEventHandler;
import com.lorvotor.mobile.controls.IgaBrush;
import com.lorvotor.mobile.controls.IgaChartSelection;
import com.lorvotor.mobile.controls.IgaChartSeriesEventArgs;
import com.lorvotor.mobile.controls.IgaDataPieChart;
import com.lorvotor.mobile.controls.IgaDomainChartPlotAreaPointerEventArgs;
import com.lorvotor.mobile.controls.IgaDomainChartSeriesPointerEventArgs;
import com.lorvotor.mobile.controls.IgaPoint;
import com.lorvotor.mobile.controls.IgaRadialPieSeries;
import com.lorvotor.mobile.controls.IgaSeries;
import com.lorvotor.mobile.controls.IgaSeriesMatcher;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.OthersCategoryContext;
import com.lorvotor.mobile.controls.OthersCategoryType;
import com.lorvotor.mobile.controls.SeriesHighlightingBehavior;
import com.lorvotor.mobile.controls.SeriesHighlightingMode;
import com.lorvotor.mobile.controls.SeriesSelectionBehavior;
import com.lorvotor.mobile.controls.SeriesSelectionMode;
import com.lorvotor.mobile.controls.ToolTipType;
import com.lorvotor.mobile.controls.TransitionInSpeedType;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;

public class CPPieChartView extends CPPieChartViewBase {

    public CPPieChartView(String contextId) {
        super(contextId);
    }

    private IgaDataPieChart _chartView;
    /**
     * Assigned only in the series-added handler. It stays null until the chart adds a pie series,
     * so getScaledPositionFromMousePoint needs that event to have fired first.
     */
    private IgaRadialPieSeries _series;

    @Override
    protected View createChartView() {

        _chartView = new IgaDataPieChart(UIApplication.getAppContext());

        return _chartView;
    }

    @Override
    protected void setChartProperties() {

        super.setChartProperties();


        // The others threshold is read as a percent, which is what getOthersCategoryPercent and
        // setOthersCategoryPercent expose.
        _chartView.setOthersCategoryType(OthersCategoryType.PERCENT);
        _chartView.setTransitionInEasingFunction(new EasingFunction() {
            @Override
            public double ease(double progress) {

                // Cubic ease-out. At progress 0.5 the result is 1 - 0.5^3 = 0.875, so most of the
                // motion is done halfway through.
                return 1 - Math.pow(1 - progress, 3);
            }
        });
        _chartView.setTransitionInMode(CategoryTransitionInMode.FROM_ZERO);

        _chartView.setTransitionInSpeedType(TransitionInSpeedType.NORMAL);

        // tooltips disabled in favour of callouts
        _chartView.setToolTipType(ToolTipType.NONE);

        // crosshairs mandated transparent
        _chartView.setCrosshairsDisplayMode(CrosshairsDisplayMode.BOTH);
        // Both strokes use the theme clear color, so the crosshairs mode stays on while the lines
        // themselves are clear.
        _chartView.setCrosshairsLineHorizontalStroke(new IgaSolidColorBrush(CPTheme.clearColor().getColor()));
        _chartView.setCrosshairsLineVerticalStroke(new IgaSolidColorBrush(CPTheme.clearColor().getColor()));

        _chartView.setSelectionMode(SeriesSelectionMode.SELECTION_COLOR_THICK_OUTLINE);
        _chartView.setSelectionBehavior(SeriesSelectionBehavior.PER_SERIES_AND_DATA_ITEM_SINGLE_SELECT);
        // No outlines are set here. The selection outline instead comes from the thick-outline
        // selection mode and the brush given to setSelectedShapeOutlineBrush.
        _chartView.setOutlines(new IgaBrush[]{});
        _chartView.setHighlightingBehavior( SeriesHighlightingBehavior.DIRECTLY_OVER);
        _chartView.setHighlightingMode(SeriesHighlightingMode.NONE);

        // configure the pie series once the chart adds it
        _chartView.setSeriesAdded(new IEventHandler<IgaChartSeriesEventArgs>() {
            @Override
            public void invoke(Object sender, IgaChartSeriesEventArgs e) {


                // Non-pie series are ignored, so _series and the base series list change only when
                // a pie series is added.
                if (e.getSeries().getIsPie()) {

                    IgaRadialPieSeries series = (IgaRadialPieSeries) e.getSeries();

                    // set the thickness through the series api rather than through the chart
                    series.setThickness(0);

                    series.setHighlightingFadeOpacity(0.6);


                    // remove existing series
                    _series = series;
                    // Clearing before adding keeps the base series list at a single entry, even if
                    // the event fires more than once.
                    getSeriesList().clear();
                    getSeriesList().add(series);
                }
            }

        });

        _chartView.setSeriesPointerEnter(new IEventHandler<IgaDomainChartSeriesPointerEventArgs>() {
            @Override
            public void invoke(Object sender, IgaDomainChartSeriesPointerEventArgs e) {

                // converting from iga data chart "world position" to the values in series.
                IgaPoint seriesPixelPoint = e.getSeries().fromWorldPosition(e.getWorldPosition());


                // The world position becomes series pixels through fromWorldPosition, then series
                // values through getScaledPositionFromMousePoint. Those values are truncated to
                // int for x and y, while the raw world position is passed as the series point.
                CPPoint scaledPosFromMousePoint = getScaledPositionFromMousePoint(new CPPoint((float)seriesPixelPoint.getX(), (float)seriesPixelPoint.getY()));

                int x = (int) scaledPosFromMousePoint.x;
                int y = (int) scaledPosFromMousePoint.y;
                CPPoint seriesPoint = new CPPoint((float)e.getWorldPosition().getX(), (float)e.getWorldPosition().getY());


                shapeEnterHandler(x, y, seriesPoint, e.getItem(), e.getSeries().getIndex());
            }
        });

        _chartView.setSeriesPointerLeave(new IEventHandler<IgaDomainChartSeriesPointerEventArgs>() {
            @Override
            public void invoke(Object sender, IgaDomainChartSeriesPointerEventArgs e) {

                shapeLeaveHandler();
            }
        });

        _chartView.setSeriesPointerMove(new IEventHandler<IgaDomainChartSeriesPointerEventArgs>() {
            @Override
            public void invoke(Object sender, IgaDomainChartSeriesPointerEventArgs e) {

                // Unlike pointer enter, move skips the series-value conversion. It passes the
                // world coordinates, truncated to int, both as x/y and as the series point.
                int x = (int) e.getWorldPosition().getX();
                int y = (int) e.getWorldPosition().getY();
                CPPoint seriesPoint = new CPPoint(x, y);

                shapeMoveHandler(x, y, seriesPoint, e.getItem(), e.getSeries().getIndex());
            }
        });

        _chartView.setSeriesClick(new IEventHandler<IgaDomainChartSeriesPointerEventArgs>() {
            @Override
            public void invoke(Object sender, IgaDomainChartSeriesPointerEventArgs e) {

                // cancel selection of others slice
                if (isOthersSlice(e.getItem())) {
                    // Cancelling stops the chart from selecting the aggregated others slice.
                    // Returning early keeps shapeClickHandler from ever receiving it.
                    e.setCancelSelection(true);
                    return;
                }

                int x = (int) e.getWorldPosition().getX();
                int y = (int) e.getWorldPosition().getY();
                CPPoint seriesPoint = new CPPoint(x, y);

                shapeClickHandler(seriesPoint, e.getSeries().getIndex(), e.getItem());
            }
        });


        _chartView.setPlotAreaPointerUp(new IEventHandler<IgaDomainChartPlotAreaPointerEventArgs>() {
            @Override
            public void invoke(Object sender, IgaDomainChartPlotAreaPointerEventArgs e) {

                // A pointer-up anywhere in the plot area reaches handleClick with plot-area
                // coordinates. This runs apart from the series click path.
                int x = (int) e.getPlotAreaPosition().getX();
                int y = (int) e.getPlotAreaPosition().getY();

                handleClick(x, y);
            }
        });

    } // end setChartProperties


    @Override
    public double getInnerExtent() {
        return _chartView.getInnerExtent();
    }

    @Override
    public double setInnerExtent(double value) {
        _chartView.setInnerExtent(value);
        return value;
    }
    @Override
    public double getRadiusExtent() {
        return _chartView.getRadiusExtent();
    }

    @Override
    public double setRadiusExtent(double value) {
        _chartView.setRadiusExtent(value);
        return value;
    }

    @Override
    public String getOthersCategoryText() {
        return _chartView.getOthersCategoryText();
    }

    @Override
    public String setOthersCategoryText(String text) {
        _chartView.setOthersCategoryText(text);
        return text;
    }

    @Override
    public double getOthersCategoryPercent() {
        // Maps onto the chart's others-category threshold, which setChartProperties set up as a
        // percent.
        return _chartView.getOthersCategoryThreshold();
    }

    @Override
    public double setOthersCategoryPercent(double percent) {
        _chartView.setOthersCategoryThreshold(percent);
        return percent;
    }



    // TRANSITIONS
    // -----------------------

    @Override
    public double getTransitionDurationSeconds() {

        // The chart stores milliseconds. Dividing by 1000.0 keeps the fraction, so 1500 ms reads
        // back as 1.5 seconds.
        return _chartView.getTransitionInDuration() / 1000.0;
    }

    @Override
    public double setTransitionDurationSeconds(double value) {

        // The int cast truncates toward zero. 0.25 s becomes 250 ms, but 0.0004 s becomes 0, so
        // the getter may not return exactly what was set.
        _chartView.setTransitionInDuration((int)(value * 1000));

        return value;
    }

    @Override
    public double getHighlightingTransitionDurationSeconds() {
        return _chartView.getHighlightingTransitionDuration() / 1000.0;
    }

    @Override
    public double setHighlightingTransitionDurationSeconds(double seconds) {
        _chartView.setHighlightingTransitionDuration((int)(seconds * 1000));
        return seconds;

    }

    @Override
    public double getSelectionTransitionDurationSeconds() {
        return _chartView.getSelectionTransitionDuration() / 1000.0;
    }

    @Override
    public double setSelectionTransitionDurationSeconds(double seconds) {
        _chartView.setSelectionTransitionDuration((int)(seconds * 1000));
        return seconds;
    }

    // Callouts (Labels)

    @Override
    public boolean getLabelsVisible() {

        return _chartView.getAutoCalloutsVisible();
    }

    @Override
    public boolean setLabelsVisible(boolean value) {

        _chartView.setAutoCalloutsVisible(value);
        return value;

    }

    // Selection

    @Override
    public boolean getSelectionEnabled() {

        // Any mode other than NONE counts as enabled. Enabling again always restores the
        // thick-outline mode, not whatever mode was set before.
        return (_chartView.getSelectionMode() != SeriesSelectionMode.NONE);
    }

    @Override
    public boolean setSelectionEnabled(boolean value) {

        _chartView.setSelectionMode(value ? SeriesSelectionMode.SELECTION_COLOR_THICK_OUTLINE: SeriesSelectionMode.NONE);
        return value;
    }

    @Override
    public void setBackgroundColor(int value) {

        super.setBackgroundColor(value);

        // The chart may not exist yet when this is called. The base always receives the color, and
        // the native chart gets it only once _chartView is assigned.
        if (_chartView != null) {
            _chartView.setBackgroundColor(value);
        }
    }


    @Override
    protected int getDataItemIndexFromSeriesPixel(Object o, CPPoint pointIn) {

        // The object must be an IgaSeries. The incoming point is treated as a world position and
        // converted to series pixels before the item lookup.
        IgaSeries series = (IgaSeries) o;

        IgaPoint converted = series.fromWorldPosition(new IgaPoint(pointIn.x, pointIn.y));
        int dataItemIndex = series.getItemIndexFromSeriesPixel(converted);


        return dataItemIndex;
    }

    @Override
    protected void setChartLabelFont(float size, String name) {

        super.setChartLabelFont(size, name);

        // Chart: Callout Fonts
        _chartView.setCalloutsFontFamily(name);

        // The size is multiplied by the screen density, so 12 at a density of 2.0 becomes 24.
        float sizeScaled =size * NativeUtility.utility().getScreenDensity();
        _chartView.setCalloutsFontSize(sizeScaled);
    }

    @Override
    protected void setLabelColor(int value) {
        super.setLabelColor(value);

        _chartView.setCalloutsTextColor(new IgaSolidColorBrush(value));

    }

    @Override
    protected void setSelectedShapeOutlineBrush(Object value) {

        super.setSelectedShapeOutlineBrush(value);


        // The cast requires an IgaSolidColorBrush, which is what createNativeBrush returns.
        _chartView.setSelectionBrush((IgaSolidColorBrush)value);


    }

    @Override
    protected void setSelectedShape(int dataItemIndex, int seriesIndex, CPCategoryChartInfo info) {

        // pass through
        super.setSelectedShape(dataItemIndex, seriesIndex, info);


        // select the item on the chart directly
        IgaChartSelection igaChartSelection = new IgaChartSelection();
        // The selection pairs the data item with a matcher on the series index, so the chart can
        // tell which series the item belongs to.
        igaChartSelection.setItem(info);
        IgaSeriesMatcher matcher = new IgaSeriesMatcher();
        matcher.setIndex(seriesIndex);

        igaChartSelection.setMatcher(matcher);

        // Remove existing selection
        _chartView.getSelectedSeriesItems().clear();

        // Because the list was cleared first, at most one item is selected after this call.
        _chartView.getSelectedSeriesItems().add(igaChartSelection);
    }

    @Override
    public void clearSelectedShape(boolean withAnimation) {

        super.clearSelectedShape(withAnimation);

        // deselect the shape
        _chartView.getSelectedSeriesItems().clear();
    }

    @Override
    protected boolean isOthersSlice(Object item) {

        // instanceof is already false for null, so the null test does not change the result.
        return item != null && item instanceof  OthersCategoryContext;

    }

    @Override
    protected ArrayList getOthersSliceItems(Object item) {

        // The caller must pass an item for which isOthersSlice is true; any other item makes this
        // cast throw ClassCastException.
        OthersCategoryContext context = (OthersCategoryContext)item;

        ArrayList list = new ArrayList();

        // Copies the grouped items into a new list in array order.
        for (int i = 0; i < context.getItems().length; i++) {

            list.add( context.getItems()[i]);
        }

        return list;
    }

    @Override
    protected void setChartData(ArrayList data, String valuePath, String labelPath) {

        super.setChartData(data, valuePath, labelPath);

        // Chart: Data
        _chartView.setItemsSource(data);
        // The same label path drives both slice labels and legend labels.
        _chartView.setLabelMemberPath(labelPath);

        _chartView.setValueMemberPath(valuePath);
        _chartView.setLegendLabelMemberPath(labelPath);
    }


    @Override
    protected CPPoint getScaledPositionFromMousePoint(CPPoint mousePoint) {
        IgaPoint point = new IgaPoint(mousePoint.x, mousePoint.y);
        // This reads _series, so it fails if no pie series has been added yet. The two flags are
        // passed unchanged to the series conversion.
        IgaPoint pointTransformed = _series.getSeriesValuePositionFromSeriesPixel(point, false, true);

        CPPoint retVal = new CPPoint((float)pointTransformed.getX(), (float)pointTransformed.getY());
        return retVal;
    }

    @Override
    protected Object createNativeBrush(int color) {
        return  (new IgaSolidColorBrush(color));
    }

    @Override
    protected void setBrushesToChart(ArrayList nativeShapeBrushes) {
        super.setBrushesToChart(nativeShapeBrushes);

        // Every element must already be an IgaBrush, as createNativeBrush produces. The list is
        // copied into an array because the chart's setter takes an array.
        IgaBrush [] brushesArr = new IgaBrush[nativeShapeBrushes.size()];

        for(int i = 0; i < nativeShapeBrushes.size(); i++) {
            brushesArr[i] = (IgaBrush)nativeShapeBrushes.get(i);
        }
        _chartView.setBrushes(brushesArr);
    }

}

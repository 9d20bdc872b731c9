/*
 * Sets up the horizontal bar chart: setup puts the snapshot in CATEGORY_YNUMERIC_X mode, allows
 * vertical zoom only and adds the axis, series, trendline, title, marker, legend and annotation
 * layers, and addSeries turns value arrays into series on the bottom x axis. The axis setters
 * write straight into the current snapshot.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ZoomType;

import java.util.ArrayList;

/**
 * The horizontal category chart: categories run down the left axis and the values along the
 * bottom and top axes.
 */
public class BarChart extends CategoryChartBase {

    /**
     * Each setter needs the current snapshot to be a SeriesSnapshot, or the cast fails, and
     * returns the value it was given.
     */
    public double setBottomAxisMax(double value) {
        ((SeriesSnapshot) _lastSnapshot).userBottomMax = value;
        return value;
    }

    public double setBottomAxisMin(double value) {
        ((SeriesSnapshot) _lastSnapshot).userBottomMin = value;
        return value;
    }

    public double setTopAxisMax(double value) {
        ((SeriesSnapshot) _lastSnapshot).userTopMax = value;
        return value;
    }

    public double setTopAxisMin(double value) {
        ((SeriesSnapshot) _lastSnapshot).userTopMin = value;
        return value;
    }

    public boolean setBottomXAxisIsLogarithmic(boolean value) {
        ((SeriesSnapshot) _lastSnapshot).xAxisBottomIsLogarithmic = value;
        return value;
    }

    public boolean setTopXAxisIsLogarithmic(boolean value) {
        ((SeriesSnapshot) _lastSnapshot).xAxisTopIsLogarithmic = value;
        return value;
    }

    public String setXAxisTopTitle(String value) {
        ((SeriesSnapshot) _lastSnapshot).xAxisTopTitle = value;
        return value;
    }

    public TextHorizontalAlignment setYAxisLabelHorizontalAlignment(TextHorizontalAlignment value) {
        ((SeriesSnapshot) _lastSnapshot).yAxisLabelHorizontalAlignment = value;
        return value;
    }

    @Override
    public void setup() {
        super.setup();
        ((SeriesSnapshot) _lastSnapshot).mode = ChartAxisMode.CATEGORY_YNUMERIC_X;
        this.setZoomType(ZoomType.VERTICAL_ONLY);
        canvas.layers.add(new XMajorAxisLinesLayer());
        canvas.layers.add(new AxisLineLayer());
        canvas.layers.add(new CategoryYAxisLayer());
        // Both numeric x axes are added, bottom and top, while the categories sit on one left
        // axis.
        canvas.layers.add(new NumericXAxisLayer(XAxisLocation.BOTTOM));
        canvas.layers.add(new NumericXAxisLayer(XAxisLocation.TOP));
        canvas.layers.add(new CategoryChartLayer());
        canvas.layers.add(new TrendlineLayer());
        canvas.layers.add(new XAxisTitleLayer(XAxisLocation.TOP));
        canvas.layers.add(new XAxisTitleLayer(XAxisLocation.BOTTOM));
        canvas.layers.add(new YAxisTitleLayer(YAxisLocation.LEFT));
        canvas.layers.add(new MarkerLayer());
        canvas.layers.add(new TextMarkerLayer());
        canvas.layers.add(new LegendLayer());
        canvas.layers.add(new CrosshairsAdornment());
        canvas.layers.add(new AxisAnnotationsLayer());
    }

    public void addSeries(double[] values, Object[] labels,
            CategoryDataItemType type, int fillColor,
            YAxisLocation yLocation,
            boolean hideMarkers, String title, String key, int color, float thickness) {
        CombinedDataItemType dataItemType = ChartsUtility.convertCategoryType(type);
        ArrayList properties = new ArrayList();
        properties.add("Values");
        // An empty label array is passed as null, so no labels and empty labels are treated alike;
        // the snapshot's treatNullValuesAsZeroes goes along with the data.
        DataInfo hlv = DataInfo.createDataInfo(
                values,
                ((labels != null) && (labels.length == 0)) ? null : labels,
                _lastSnapshot.treatNullValuesAsZeroes
        );
        // The fill colour is given twice, so the series uses one colour for both colour arguments
        // of addSeriesHelper.
        SeriesObject object = this.addSeriesHelper(hlv, properties, dataItemType, fillColor, fillColor, title, key);

        // Each bar series is placed on the bottom x axis; the top axis gets no series from here.
        object.xLocation = XAxisLocation.BOTTOM;
        object.yLocation = yLocation;

        // A period of -1 means no trendline; otherwise the trendline is computed from the first
        // data array with the series' trendline type.
        if (object.trendlinePeriod != -1) {
            object.trendlineData = TrendCalculators.processTrendline((double[]) object.data.get(0), object.trendlineType, object.trendlinePeriod);
        }
        object.hideMarkers = hideMarkers;
        object.strokeColors[0] = ColorUtility.convertToInt(color);
        object.strokeWidth = thickness;
    }
}

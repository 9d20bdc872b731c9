/*
 * Builds a chart with categories along the bottom and numeric values on the left and right sides.
 * Its property accessors read and write fields on `_lastSnapshot` cast to `SeriesSnapshot`, so
 * they need the current snapshot to exist and to be of that type. `setup()` switches that snapshot
 * to `NUMERIC_YCATEGORY_X` mode, limits zooming to the horizontal direction and registers the
 * drawing layers. The `addSeries` and `addFinancialSeries` overloads take either a list keyed by
 * property names or raw arrays wrapped in `DataInfo`. Each overload ties the new series to the
 * bottom X axis and to the chosen Y side.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ZoomType;

import java.util.ArrayList;

/**
 * {isTitleObject:false}
 *
 *
 */
public class CategoryChart extends CategoryChartBase {

    /**
     * {isTitleObject:false}
     *
     *
     */
    public double setLeftAxisMax(double value) {
        ((SeriesSnapshot) _lastSnapshot).userLeftMax = value;
        // Returns the argument as given, without range checks, so a maximum below the current
        // minimum is stored unchanged.
        return value;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public double getLeftAxisMax() {
        return ((SeriesSnapshot) _lastSnapshot).userLeftMax;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public double setLeftAxisMin(double value) {
        ((SeriesSnapshot) _lastSnapshot).userLeftMin = value;
        return value;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public double getLeftAxisMin() {
        return ((SeriesSnapshot) _lastSnapshot).userLeftMin;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public double setRightAxisMax(double value) {
        ((SeriesSnapshot) _lastSnapshot).userRightMax = value;
        return value;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public double getRightAxisMax() {
        return ((SeriesSnapshot) _lastSnapshot).userRightMax;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public double setRightAxisMin(double value) {
        ((SeriesSnapshot) _lastSnapshot).userRightMin = value;
        return value;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public double getRightAxisMin() {
        return ((SeriesSnapshot) _lastSnapshot).userRightMin;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public String setYAxisRightTitle(String value) {
        ((SeriesSnapshot) _lastSnapshot).yAxisRightTitle = value;
        return value;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public String getYAxisRightTitle() {
        return ((SeriesSnapshot) _lastSnapshot).yAxisRightTitle;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public boolean setYAxisLeftLabelsHidden(boolean value) {
        ((SeriesSnapshot) _lastSnapshot).yAxisLeftLabelsHidden = value;
        return value;
    }

    /**
     * Only writes the bottom-axis label flag on the snapshot and returns the argument.
     */
    public boolean setXAxisBottomLabelsHidden(boolean value) {
        ((SeriesSnapshot) _lastSnapshot).xAxisBottomLabelsHidden = value;
        return value;
    }

    public boolean setYAxisRightLabelsHidden(boolean value) {
        ((SeriesSnapshot) _lastSnapshot).yAxisRightLabelsHidden = value;
        return value;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public boolean getYAxisRightLabelsHidden() {
        return ((SeriesSnapshot) _lastSnapshot).yAxisRightLabelsHidden;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public boolean setYAxisLeftIsLogarithmic(boolean value) {
        ((SeriesSnapshot) _lastSnapshot).yAxisLeftIsLogarithmic = value;
        return value;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public boolean getYAxisLeftIsLogarithmic() {
        return ((SeriesSnapshot) _lastSnapshot).yAxisLeftIsLogarithmic;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public boolean setYAxisRightIsLogarithmic(boolean value) {
        ((SeriesSnapshot) _lastSnapshot).yAxisRightIsLogarithmic = value;
        return value;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public boolean getYAxisRightIsLogarithmic() {
        return ((SeriesSnapshot) _lastSnapshot).yAxisRightIsLogarithmic;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public float setYAxisLeftLogBase(float value) {
        // Only bases above 1 are stored; for example, 1 or 0.5 leaves the previous base in place.
        // The method still returns the argument, so its return value does not show whether the
        // store happened.
        if (value > 1) {
            ((SeriesSnapshot) _lastSnapshot).yAxisLeftLogBase = value;
        }
        return value;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public float getYAxisLeftLogBase() {
        return ((SeriesSnapshot) _lastSnapshot).yAxisLeftLogBase;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public float setYAxisRightLogBase(float value) {
        // Same rule as the left axis: the base is stored only when it is greater than 1, and the
        // argument is returned either way.
        if (value > 1) {
            ((SeriesSnapshot) _lastSnapshot).yAxisRightLogBase = value;
        }
        return value;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public float getYAxisRightLogBase() {
        return ((SeriesSnapshot) _lastSnapshot).yAxisRightLogBase;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public float setMarkerSize(float value) {
        ((SeriesSnapshot) _lastSnapshot).markerRadius = value;
        return value;
    }
    
    /**
     * {isTitleObject:false}
     *
     *
     */
    public float getMarkerSize() {
        // The value called marker size is kept in the snapshot's `markerRadius` field, so the
        // getter and setter share that one field.
        return ((SeriesSnapshot) _lastSnapshot).markerRadius;
    }

    @Override
    public void setup() {
        // The base setup runs first, so the mode, zoom type and layers below are applied after it.
        super.setup();
        ((SeriesSnapshot) _lastSnapshot).mode = ChartAxisMode.NUMERIC_YCATEGORY_X;
        // Zooming is limited to the horizontal direction, which matches categories spread along
        // the X axis.
        this.setZoomType(ZoomType.HORIZONTAL_ONLY);
        // Layers are appended in this order: grid lines and axes first, then series, trendlines,
        // titles, markers, legend, crosshairs and annotations last.
        canvas.layers.add(new YMajorAxisLinesLayer());
        canvas.layers.add(new AxisLineLayer());
        canvas.layers.add(new CategoryXAxisLayer());
        // One numeric axis layer is added for each side, so a series can use either side through
        // its `yLocation`.
        canvas.layers.add(new NumericYAxisLayer(YAxisLocation.LEFT));
        canvas.layers.add(new NumericYAxisLayer(YAxisLocation.RIGHT));
        canvas.layers.add(new CategoryChartLayer());
        canvas.layers.add(new TrendlineLayer());
        canvas.layers.add(new XAxisTitleLayer(XAxisLocation.TOP));
        canvas.layers.add(new XAxisTitleLayer(XAxisLocation.BOTTOM));
        canvas.layers.add(new YAxisTitleLayer(YAxisLocation.LEFT));
        canvas.layers.add(new YAxisTitleLayer(YAxisLocation.RIGHT));
        canvas.layers.add(new MarkerLayer());
        canvas.layers.add(new TextMarkerLayer());
        canvas.layers.add(new LegendLayer());
        canvas.layers.add(new CrosshairsAdornment());
        canvas.layers.add(new AxisAnnotationsLayer());
    }
    /**
     * addSeries
     *
     * @param data
     * {type:JSON}
     * @param valueKey
     * @param title
     * @param type
     * @param color
     * @param yLocation
     * @param key
     */
    public void addSeries(ArrayList data, String valueKey, String title,
            CategoryDataItemType type, int color,
            YAxisLocation yLocation, String key) {
        // The single color is passed as both the value and stack arguments of `addCategorySeries`.
        // That method sends them with a null label key to `addSeriesHelper` and then builds a
        // trendline when one is set.
        this.addCategorySeries(data, valueKey, title, type, color, color,
                XAxisLocation.BOTTOM, yLocation, key);
    }

    /**
     * addSeries
     *
     * @param data
     * {type:JSON}
     * @param valueKey
     * @param title
     * @param type
     * @param color
     * @param yLocation
     * @param titleProperty
     * @param key
     */
    public void addSeries(ArrayList data, String valueKey, String title,
            CategoryDataItemType type, int color,
            YAxisLocation yLocation, String titleProperty, String key) {
        this.addCategorySeries(data, valueKey, title, type, color, color,
                XAxisLocation.BOTTOM, yLocation, titleProperty, key);
    }

    /**
     * addSeries
     *
     * @param values
     * @param labels
     * {type:array}
     * @param type
     * @param color
     * @param yLocation
     * @param title
     * @param key
     */
    public void addSeries(double[] values, Object[] labels,
            CategoryDataItemType type, int color,
            YAxisLocation yLocation,
            String title,
            String key) {
        // Forwards with markers shown, a stroke color equal to the fill color and a thickness of
        // 0.
        this.addSeries(values, labels, type, color, yLocation, false, title, key, color, 0);
    }

    /**
     * addSeries
     *
     * @param values
     * @param labels
     * {type:array}
     * @param type
     * @param fillColor
     * @param yLocation
     * @param hideMarkers
     * @param title
     * @param key
     * @param color
     * @param thickness
     */
    public void addSeries(double[] values, Object[] labels,
            CategoryDataItemType type, int fillColor,
            YAxisLocation yLocation,
            boolean hideMarkers, String title, String key, int color, float thickness) {
        // The category type is converted to the combined type that `addSeriesHelper` takes.
        CombinedDataItemType dataItemType = ChartsUtility.convertCategoryType(type);
        ArrayList properties = new ArrayList();
        // Array input has no key names, so the single value column is given the fixed property
        // name "Values".
        String valName = "Values";
        properties.add(valName);
        // An empty labels array becomes null, while null and non-empty arrays pass through; for
        // example, `new Object[0]` becomes null.
        DataInfo hlv = DataInfo.createDataInfo(
                values,
                ((labels != null) && (labels.length == 0)) ? null : labels,
                _lastSnapshot.treatNullValuesAsZeroes
        );
        // `fillColor` fills both color arguments here; the stroke color is set separately below.
        SeriesObject object = this.addSeriesHelper(hlv, properties, dataItemType, fillColor, fillColor, title, key);
        
        object.xLocation = XAxisLocation.BOTTOM;
        object.yLocation = yLocation;

        // A period of -1 means no trendline, the same value `removeTrendlineFromSeries` writes.
        // Otherwise the trendline is computed from the first data array, `data.get(0)`, cast to
        // `double[]`.
        if (object.trendlinePeriod != -1) {
            object.trendlineData = TrendCalculators.processTrendline((double[]) object.data.get(0), object.trendlineType, object.trendlinePeriod);
        }
        object.hideMarkers = hideMarkers;
        // Only stroke slot 0 is set, and it uses the converted `color`, whereas the fill color was
        // passed unconverted.
        object.strokeColors[0] = ColorUtility.convertToInt(color);
        // From the short overload, this is 0.
        object.strokeWidth = thickness;
    }

    /**
     * addFinancialSeries
     *
     * @param data
     * {type:JSON}
     * @param labelKey
     * @param openKey
     * @param highKey
     * @param lowKey
     * @param closeKey
     * @param title
     * @param type
     * @param priceIndex
     * @param volumeIndex
     * @param yLocation
     * @param key
     */
    public void addFinancialSeries(ArrayList data, String labelKey, String openKey, String highKey,
            String lowKey, String closeKey, String title, FinancialDataItemType type,
            int priceIndex, int volumeIndex, YAxisLocation yLocation, String key) {
        // Forwards with a null `titleProperty`.
        this.addFinancialSeries(data, labelKey, openKey, highKey, lowKey, closeKey, title,
                type, priceIndex, volumeIndex, yLocation, null, key);
    }

    /**
     * addFinancialSeries
     *
     * @param data
     * {type:JSON}
     * @param labelKey
     * @param openKey
     * @param highKey
     * @param lowKey
     * @param closeKey
     * @param title
     * @param type
     * @param priceIndex
     * @param volumeIndex
     * @param yLocation
     * @param titleProperty
     * @param key
     */
    public void addFinancialSeries(ArrayList data, String labelKey, String openKey, String highKey,
            String lowKey, String closeKey, String title, FinancialDataItemType type,
            int priceIndex, int volumeIndex, YAxisLocation yLocation, String titleProperty, String key) {
        // The property names are listed open, high, low, close, and this order sets each column's
        // position in the series.
        ArrayList properties = new ArrayList();
        properties.add(openKey);
        properties.add(highKey);
        properties.add(lowKey);
        properties.add(closeKey);
        CombinedDataItemType dataItemType = ChartsUtility.convertFinancialType(type);
        // Unlike `addCategorySeries`, which passes null, this passes `labelKey` as the label
        // argument. No trendline is computed for financial series.
        SeriesObject object = addSeriesHelper(data, properties, title, labelKey,
                dataItemType, priceIndex, volumeIndex, titleProperty, key);
        object.xLocation = XAxisLocation.BOTTOM;
        object.yLocation = yLocation;
    }

    /**
     * addFinancialSeries
     *
     * @param opens
     * {type:array}
     * @param highs
     * {type:array}
     * @param lows
     * {type:array}
     * @param closes
     * {type:array}
     * @param volumes
     * {type:array}
     * @param labels
     * {type:array}
     * @param type
     * @param priceIndex
     * @param volumeIndex
     * @param yLocation
     * @param title
     * @param key
     */
    public void addFinancialSeries(double[] opens, double[] highs, double[] lows,
            double[] closes, long[] volumes, Object[] labels, FinancialDataItemType type,
            int priceIndex, int volumeIndex, YAxisLocation yLocation, String title,
            String key) {
        CombinedDataItemType dataItemType = ChartsUtility.convertFinancialType(type);
        ArrayList properties = new ArrayList();
        // Array input gets the fixed column names Open, High, Low and Close, in that order.
        String valStr0 = "Open", valStr1 = "High", valStr2 = "Low", valStr3 = "Close";
        properties.add(valStr0);
        properties.add(valStr1);
        properties.add(valStr2);
        properties.add(valStr3);
        // An empty `double` array fills the slot between `closes` and `labels`, and `volumes` goes
        // in separately as `long[]`.
        DataInfo data = DataInfo.createDataInfo(
                opens,
                highs,
                lows,
                closes,
                new double[]{},
                labels,
                volumes,
                _lastSnapshot.treatNullValuesAsZeroes);
        // `priceIndex` and `volumeIndex` take the two index slots that the category overloads fill
        // with colors.
        SeriesObject object = this.addSeriesHelper(data, properties, dataItemType,
                priceIndex, volumeIndex, title, key);

        object.xLocation = XAxisLocation.BOTTOM;
        object.yLocation = yLocation;
    }
    
}

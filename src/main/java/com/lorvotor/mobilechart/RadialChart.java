/*
 * A polar chart whose categories are found by angle within a ring around a centre point. setup
 * puts the PolarSeriesSnapshot that createNewSnapshot returns into NUMERIC_RADIUS_CATEGORY_VALUE
 * mode and appends the axis, data, marker, label, legend and trendline layers. The addSeries and
 * addStackTo overloads turn lists or arrays into series through the base helpers. The trendline
 * methods compute or reset trendline data on series looked up by key. For hit testing,
 * resolveCategoryIndex maps a point to a slice index, and getItemsAtPoint builds one tooltip item
 * per data entry of every series at that index.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ZoomType;

import java.util.ArrayList;

public class RadialChart extends ChartBase {

    /**
     * Stores a user-set radius minimum on the current snapshot and returns it unchanged; the
     * computed radiusAxisMin is a separate field.
     */
    public float setRadiusAxisMin(float value) {
        ((PolarSeriesSnapshot) _lastSnapshot).userRadiusAxisMin = value;
        return value;
    }
    
    public float getRadiusAxisMin() {
        return  ((PolarSeriesSnapshot) _lastSnapshot).userRadiusAxisMin;
    }

    public float setRadiusAxisMax(float value) {
        ((PolarSeriesSnapshot) _lastSnapshot).userRadiusAxisMax = value;
        return value;
    }

    public float getRadiusAxisMax() {
        return  ((PolarSeriesSnapshot) _lastSnapshot).userRadiusAxisMax;
    }

    /**
     * super.setup() runs first, before the snapshot is cast and the layers are appended. Zoom is
     * turned off and the seven layers are added in the order shown.
     */
    public void setup() {
        super.setup();
        PolarSeriesSnapshot internal = (PolarSeriesSnapshot) _lastSnapshot;
        internal.mode = ChartAxisMode.NUMERIC_RADIUS_CATEGORY_VALUE;
        setZoomType(ZoomType.NONE);
        canvas.layers.add(new PolarAxisLayer());
        canvas.layers.add(new RadialChartLayer());
        canvas.layers.add(new MarkerLayer());
        canvas.layers.add(new RadiusAxisLabelLayer());
        canvas.layers.add(new AngleAxisLabelLayer());
        canvas.layers.add(new LegendLayer());
        canvas.layers.add(new TrendlineLayer());
    }

    /**
     * Answers the base class's NaN-conversion query with true for every radial chart.
     */
    protected boolean convertNanData() {
        return true;
    }

    protected SnapshotBase createNewSnapshot(boolean initialize) {
        return new PolarSeriesSnapshot(initialize);
    }

    /**
     * Passes a null series key to the full overload.
     */
    public void addSeries(ArrayList source, String valueKey, String title, CategoryDataItemType itemType, int itemSize, int brushIndex, String propertyTitle) {
        addSeries(source, valueKey, title, itemType, itemSize, brushIndex, null, propertyTitle);
    }

    public void addSeries(ArrayList source, final String valueKey, final String title, final CategoryDataItemType itemType, final int itemSize, final int brushIndex, final String key, final String propertyTitle) {

        ArrayList valueKeys = new ArrayList();
        valueKeys.add(valueKey);
        // The single value key is wrapped in a list because the base helper takes a list of keys.
        final SeriesObject seriesObject = addSeriesHelper(source, valueKeys, title, null, ChartsUtility.convertCategoryType(itemType), itemSize, brushIndex, key, propertyTitle);

        // A period of -1 marks a series with no trendline, the state removeTrendlineFromSeries
        // sets. Otherwise the trendline is computed from the first data array, which must be a
        // double[].
        if (seriesObject.trendlinePeriod != -1) {
            Object data1 = seriesObject.data.get(0);
            seriesObject.trendlineData = TrendCalculators.processTrendline((double[]) data1, seriesObject.trendlineType, seriesObject.trendlinePeriod);
        }
    }

    public void addSeries(double[] source, Object[] labels, CategoryDataItemType itemType, int itemSize, int brushIndex, String key, String title) {
        ArrayList values = new ArrayList();
        values.add("Values");

        // An empty label array is treated the same as no labels, and the data is stored under the
        // key "Values".
        final SeriesObject seriesObject = addSeriesHelper(DataInfo.createDataInfo(source, labels != null && labels.length == 0 ? null : labels, _lastSnapshot.treatNullValuesAsZeroes), values, ChartsUtility.convertCategoryType(itemType), itemSize, brushIndex, key, title);

        if (seriesObject.trendlinePeriod != -1) {
            Object data1 = seriesObject.data.get(0);
            seriesObject.trendlineData = TrendCalculators.processTrendline((double[]) data1, seriesObject.trendlineType, seriesObject.trendlinePeriod);
        }
    }

    /**
     * Keys that are not found are ignored without error. The trendline data is computed from the
     * series' first data array before its type, period and colour are stored.
     */
    public void addTrendline(String key, TrendlineType type, int trendlinePeriod, int trendlineColor) {
        PolarSeriesSnapshot internal = (PolarSeriesSnapshot) _lastSnapshot;
        SeriesObject obj = (SeriesObject) internal.seriesKeyLookup.get(key);
        if (obj != null) {

            obj.trendlineData = TrendCalculators.processTrendline((double[]) obj.data.get(0), type, trendlinePeriod);
            obj.trendlineType = type;
            obj.trendlinePeriod = trendlinePeriod;
            obj.trendlineColor = ColorUtility.convertToInt(trendlineColor);
        }
    }

    public void addTrendline(String key, TrendlineType type, int trendlineColor) {
        // Uses a default period of 7.
        addTrendline(key, type, 7, trendlineColor);
    }

    /**
     * A missing key yields null, which removeTrendlineFromSeries ignores.
     */
    public void removeTrendline(String key) {
        SeriesObject series = (SeriesObject) ((PolarSeriesSnapshot) _lastSnapshot).seriesKeyLookup.get(key);
        removeTrendlineFromSeries(series);
    }

    public void removeAllTrendlines() {
        PolarSeriesSnapshot internal = (PolarSeriesSnapshot) _lastSnapshot;
        int i = 0;
        for (int n = internal.seriesList.size(); i < n; i++) {
            SeriesObject obj = internal.seriesList.get(i);
            removeTrendlineFromSeries(obj);
        }
    }

    /**
     * Resets a series to the no-trendline state: colour and period -1 and an empty data array, the
     * period value that addSeries checks for.
     */
    private void removeTrendlineFromSeries(SeriesObject series) {
        if (series != null) {
            series.trendlineColor = -1;
            series.trendlineData = new double[0];
            series.trendlinePeriod = -1;
        }
    }

    public void addStackTo(String stackKey, ArrayList source, String valueKey, int percentWidth, String title) {
        addStackTo(stackKey, source, valueKey, percentWidth, null, title);
    }

    public void addStackTo(String stackKey, ArrayList source, String valueKey, int percentWidth, String title, String percentData) {

        // Extracts the valueKey column from the list, applying the snapshot's null-as-zero
        // setting.
        DataInfo data = NativeUtility.utility().setData(source, valueKey, null, null, null, null, null, null, null, _lastSnapshot.treatNullValuesAsZeroes, null);

        addStackHelper(stackKey, data, valueKey, percentWidth, title, percentData, percentWidth, 0);
    }

    public void addStackTo(String stackKey, double[] source, int percentWidth, String title, String percentData) {

        // Array data is stored under the value key "Values", as in the array overload of
        // addSeries.
        addStackHelper(stackKey, DataInfo.createDataInfo(source, null, _lastSnapshot.treatNullValuesAsZeroes), "Values",percentWidth, title, percentData, percentWidth, 0);
    }

    public void removeStack(String stackKey, String key) {
        removeStackHelper(stackKey, key);
    }

    public void clearStacks(String stackKey) {
        clearStacksHelper(stackKey);
    }

    protected void initializeTransitionFromEmptySeriesList(SeriesSnapshotBase currentSnapshot, SeriesSnapshotBase lastSnapshot) {
        // carry the axis ranges over from the previous snapshot
        super.initializeTransitionFromEmptySeriesList(currentSnapshot, lastSnapshot);
        // Both snapshots must be PolarSeriesSnapshot instances for these casts.
        PolarSeriesSnapshot internalCurrent = (PolarSeriesSnapshot) currentSnapshot;
        PolarSeriesSnapshot internalLast = (PolarSeriesSnapshot) lastSnapshot;
        internalCurrent.radiusAxisMin = internalLast.radiusAxisMin;
        internalCurrent.radiusAxisMax = internalLast.radiusAxisMax;
        internalCurrent.angleAxisMin = internalLast.angleAxisMin;
        internalCurrent.angleAxisMax = internalLast.angleAxisMax;
    }

    /**
     * Returns the category under a point, or -1 when there is no snapshot or the point lies
     * outside the ring between innerExtent × radius and radius. The index is the angle divided by
     * itemSize, truncated: with radius 100 and innerExtent 0.4 the ring runs from 40 to 100, and a
     * point 70 away at 95 degrees with itemSize 30 gives 3.16, so index 3.
     */
    public int resolveCategoryIndex(CPPoint point) {
        PolarSeriesSnapshot snapshot = (PolarSeriesSnapshot) _lastSnapshot;
        if (snapshot != null) {
            // first check if we are within our radius
            float degrees = ChartsUtility.getAngleFromCenter(snapshot.centerX, snapshot.centerY, point.x, point.y);
            float distance = ChartsUtility.distanceBetweenPoints(snapshot.centerX, snapshot.centerY, point.x, point.y);

            if (distance >= snapshot.innerExtent * snapshot.radius && distance <= snapshot.radius) {
                float ratio = degrees / snapshot.itemSize;
                int index = (int) ratio;
                return index;
            }
        }
        return -1;
    }

    public ArrayList getItemsAtPoint(float x, float y) {
        PolarSeriesSnapshot snapshot = (PolarSeriesSnapshot) _lastSnapshot;
        ArrayList foundItems = new ArrayList();
        int index = resolveCategoryIndex(new CPPoint(x, y));
        if (index < 0) {
            return foundItems;
        }
        // Tooltip values use the primary axis number format for every series.
        final boolean useMagnitudeFormatting = snapshot.primaryAxisValueFormatUseMKFormatting;
        final FormatSettingsNegativeNumberMode negativeNumberMode = snapshot.primaryAxisValueFormatNegativeMode;
        final FormatSettingsNumberType numberFormatType = snapshot.primaryAxisValueFormatType;
        final int fractionDigits = snapshot.primaryAxisValueFormatFractionDigits;

        final String currencySymbol = snapshot.primaryAxisValueFormatCurrencySymbol;
        final boolean showGroupSeparator = snapshot.primaryAxisValueFormatShowGroupingSeparator;
        final String locale = snapshot.primaryAxisValueFormatLocale;

        // One tooltip item is made per data entry of each series, so stack, financial and range
        // series give several items at the same index.
        for (int i = 0, n = snapshot.seriesList.size(); i < n; i++)
        {
            SeriesObject series = snapshot.seriesList.get(i);

            for (int j = 0; j < series.data.size(); j++) {

                TooltipItem tooltipItem = new TooltipItem();
                // Entries beyond the colour array fall back to the first colour.
                tooltipItem.color = j < series.colors.length ? series.colors[j] : series.colors[0];
                tooltipItem.value = snapshot.valueForItem(index, i, j);
                tooltipItem.valueFormatted = ChartsUtility.labelForValue(tooltipItem.value, useMagnitudeFormatting, negativeNumberMode, numberFormatType, fractionDigits, showGroupSeparator, currencySymbol, locale);
                tooltipItem.valueLabel = tooltipItem.valueFormatted;
                tooltipItem.point = getPointAt(index, j, series.key);
                tooltipItem.bounds = getItemBounds(index, series.key, j);
                tooltipItem.seriesKey = series.key;
                tooltipItem.propertyNames = ArrayUtility.copyCPList(series.propertyNames);
                tooltipItem.seriesType = series.type;
                tooltipItem.index = index; // index into categories
                tooltipItem.numberOfStacks = 0;
                tooltipItem.title = series.title;
                // For these series types the item's key is replaced by the stack key or property
                // name at j, instead of the series key.
                if (series.isStackSeries()) {
                    // j is index within stackKeys
                    tooltipItem.seriesKey = (String) series.stackKeys.get(j);
                    tooltipItem.numberOfStacks = series.stackKeys.size();
                } else if (series.isFinancialSeries() || series.isRangeSeries()) {
                    // index with propertyNames
                    tooltipItem.seriesKey = (String)series.propertyNames.get(j);
                }
                foundItems.add(tooltipItem);
            }
        }
        return foundItems;
    }
}

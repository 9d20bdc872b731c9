package com.lorvotor.mobilechart;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.NativeDictionaryUtility;

import java.util.ArrayList;

/**
 * This class represents the base class for charts that display Category data such as Column Charts and Line Charts
 *
 *
 */
public abstract class CategoryChartBase extends CartesianChartBase {
    
    /**
     * Determines whether each stack of column values should be scaled to a sum of 100 units.
     *
     *
     */
    public boolean setStack100ModeEnabled(boolean value) {
        ((SeriesSnapshot) _lastSnapshot).stack100ModeEnabled = value;
        return value;
    }
    
    /**
     * Determines whether each stack of column values should be scaled to a sum of 100 units.
     *
     *
     */
    public boolean getStack100ModeEnabled() {
        return ((SeriesSnapshot) _lastSnapshot).stack100ModeEnabled;
    }
    
    /**
     * Sets a value indicating whether the zero value for the numeric axes on both sides should both be placed at the same relative location.
     *
     *
     */
    public boolean setAlignNumericAxesByZero(boolean value) {
        ((SeriesSnapshot) _lastSnapshot).alignNumericAxesByZero = value;
        return value;
    }
    
    /**
     * Gets a value indicating whether the zero value for the numeric axes on both sides should both be placed at the same relative location.
     *
     *
     */
    public boolean getAlignNumericAxesByZero() {
        return ((SeriesSnapshot) _lastSnapshot).alignNumericAxesByZero;
    }
    
    /**
     * @hidden
     */
    @Override
    public void update(boolean animate) {
        super.update(animate);
        // Runs after the base update so the scroll range uses the item and series counts the base
        // update leaves in the snapshot.
        this.updateScroll();
    }

    /**
     * @hidden
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // The scroll range is recomputed on every size change, after the base class has handled
        // it.
        this.updateScroll();
    }

    /**
     * @hidden
     */
    @Override
    protected void updateScroll() {
        SeriesSnapshot snapshot = (SeriesSnapshot) _lastSnapshot;
        // Each side-by-side series adds a quarter of the view width to a category group. With no
        // side-by-side series the count is treated as 1, so a group is never narrower than 0.25.
        float groupWidth = (float) (0.25 * Math.max(1, snapshot.sideBySideSeriesCount));

        float width = snapshot.canvasFrameWidth;
        // The width cancels out, so the maximum is itemCount × groupWidth. For example, 40 items
        // with 2 side-by-side series gives 40 × 0.5 = 20. With a canvas width of 0 the expression
        // becomes 0/0 and the result is NaN.
        this.setScrollViewMaximum(snapshot.itemCount * (groupWidth * width) / width);
    }

    /**
     * @hidden
     */
    @Override
    protected SnapshotBase createNewSnapshot(boolean initialize) {
        return new SeriesSnapshot(initialize);
    }

    /**
     * @hidden
     */
    @Override
    protected void initializeTransitionFromEmptySeriesList(SeriesSnapshotBase fromSnapshotBase,
            SeriesSnapshotBase toSnapshotBase) {
        super.initializeTransitionFromEmptySeriesList(fromSnapshotBase, toSnapshotBase);
        // Copy the axis ranges of the target snapshot

        SeriesSnapshot fromSnapshot = (SeriesSnapshot) fromSnapshotBase;
        SeriesSnapshot toSnapshot = (SeriesSnapshot) toSnapshotBase;

        // Once the starting snapshot holds the target ranges, the two snapshots differ only in
        // series data, so the axes stay put during the transition.
        fromSnapshot.maxLeft = toSnapshot.maxLeft;
        fromSnapshot.minLeft = toSnapshot.minLeft;
        fromSnapshot.maxRight = toSnapshot.maxRight;
        fromSnapshot.minRight = toSnapshot.minRight;
        fromSnapshot.minTop = toSnapshot.minTop;
        fromSnapshot.maxTop = toSnapshot.maxTop;
        fromSnapshot.minBottom = toSnapshot.minBottom;
        fromSnapshot.maxBottom = toSnapshot.maxBottom;
    }

    /**
     * Returns an array of objects containing relevant data based on intersection with the provided point.<br>Objects: <ul><li>value: number</li><li>valueLabel: string</li><li>point: {x: {number}, y: {number} }</li><li>bounds: {x: {number}, y: {number}, width: {number}, height: {number} }</li><li>seriesKey: string</li><li>seriesIndex: int</li><li>propertyNames: array</li></ul>
     *
     * @param x
     * @param y
     */
    @Override
    public ArrayList getItemsAtPoint(float x, float y) {
        SeriesSnapshot snapshot = (SeriesSnapshot) _lastSnapshot;
        ArrayList left = new ArrayList();
        ArrayList right = new ArrayList();
        // Check to see if point is within canvasFrame
        CPPoint pos = new CPPoint(x, y);
        
        int index = this.resolveCategoryIndex(pos);
        
        // A point outside the canvas frame yields an empty list, never null.
        if (index < 0) {
            return left;
        }

        if ((snapshot.valueInterval > 1) && (snapshot.combineClusteredValues)) {
            // With combined clustered values, the index is mapped back into the data through
            // subsetIndices. For example, an interval of 3 and an index of 7 read
            // subsetIndices[2].
            index = snapshot.subsetIndices[index / snapshot.valueInterval];
        }

        boolean useMK = snapshot.primaryAxisValueFormatUseMKFormatting;
        FormatSettingsNegativeNumberMode negMode = snapshot.primaryAxisValueFormatNegativeMode;
        FormatSettingsNumberType fNumType = snapshot.primaryAxisValueFormatType;
        int fDigits = snapshot.primaryAxisValueFormatFractionDigits;
        String fSymbol = snapshot.primaryAxisValueFormatCurrencySymbol;
        boolean fGrouping = snapshot.primaryAxisValueFormatShowGroupingSeparator;
        String locale = snapshot.primaryAxisValueFormatLocale;

        int len = snapshot.seriesList.size();
        for (int i = 0; i < len; i++) {
            SeriesObject series = snapshot.seriesList.get(i);
            for (int j = 0; j < series.data.size(); j++) {
                double value = snapshot.valueForItem(index, i, j);
                // Missing values add no item, so a category may return fewer items than there are
                // series.
                if (Double.isNaN(value)) {
                    continue;
                }
                TooltipItem item = new TooltipItem();
                // When a series has fewer colors than data columns, the first color is used.
                item.color = (j < series.colors.length) ? series.colors[j] : series.colors[0];
                item.value = value;
                item.valueLabel = ChartsUtility.labelForValue(item.value,
                        useMK, negMode, fNumType, fDigits, fGrouping, fSymbol, locale);
                
                item.point = this.getPointAt(index, j, series.key);
                
                item.bounds = this.getItemBounds(index, series.key, j);
                item.seriesKey = series.key;
                item.seriesIndex = i;
                item.propertyNames = ArrayUtility.copyCPList(series.propertyNames);
                item.seriesType = series.type;
                item.index = index;
                item.numberOfStacks = 0;
                item.title = series.title;
                
                item.valueFormatted = ChartsUtility.labelForValue(item.value,
                        snapshot.primaryAxisValueFormatUseMKFormatting,
                        snapshot.primaryAxisValueFormatNegativeMode,
                        snapshot.primaryAxisValueFormatType,
                        snapshot.primaryAxisValueFormatFractionDigits,
                        snapshot.primaryAxisValueFormatShowGroupingSeparator,
                        snapshot.primaryAxisValueFormatCurrencySymbol,
                        locale);
                if (series.isStackSeries()) {
                    // Stacked series report the stack key at position j, so stackKeys must hold at
                    // least as many entries as there are data columns.
                    item.numberOfStacks = series.stackKeys.size();
                    // If stacked, get the current stackKey
                    item.seriesKey = (String) series.stackKeys.get(j);
                    if (snapshot.stack100ModeEnabled) {
                        // The percentage divides by the sum of absolute values at this index,
                        // skipping NaN. For example, 30, -10 and 60 give a sum of 100, so 30 shows
                        // as "30%" and -10 as "-10%". If every value is 0, the division is 0/0.
                        double sum = 0;
                        for (int k = 0; k < series.stackKeys.size(); ++k) {
                            double val = snapshot.valueForItem(index, i, k);
                            if (!Double.isNaN(val)) {
                                sum += Math.abs(val);
                            }
                        }
                        double percentage = (item.value / sum) * 100;
                        String label = NativeUtility.utility().convertNumberToString(percentage, 0, false) + "%";
                        item.percentage = label;
                    }
                } else if (series.isFinancialSeries() || series.isRangeSeries()) {
                    // For financial or Range series, get the current property name
                    item.seriesKey = (String) series.propertyNames.get(j);
                }
                if (series.yLocation == YAxisLocation.LEFT) {
                    left.add(item);
                } else {
                    right.add(item);
                }
            }
        }
        // Left-axis items come first. A spacer item and then the right-axis items follow only when
        // at least one right-axis item exists.
        if (right.size() > 0) {
            TooltipItem spacer = new TooltipItem();
            spacer.isSpacer = true;
            left.add(spacer);

            for (int i = 0; i < right.size(); i++) {
                left.add(right.get(i));
            }

        }
        return left;
    }


    /**
     * Determines the index in the data for the category axis that corresponds to the provided point. Returns -1 if the point lies outside the canvas frame.
     *
     * @param point
     */
    @Override
    public int resolveCategoryIndex(CPPoint point) {
        SeriesSnapshot snapshot = (SeriesSnapshot) _lastSnapshot;

        if (snapshot != null) {
            float minX = snapshot.canvasFrameX;
            float maxX = minX + snapshot.canvasFrameWidth;
            float minY = snapshot.canvasFrameY;
            float maxY = minY + snapshot.canvasFrameHeight;

            // The frame is half-open: a point exactly on the right or bottom edge counts as
            // outside and gives -1.
            if ((point.x >= minX) && (point.x < maxX) && (point.y >= minY) && (point.y < maxY)) {
                // The position is passed relative to the left edge of the frame; in bar mode
                // (CATEGORY_YNUMERIC_X), where the first category is at the bottom, to its bottom edge.
                return snapshot.calculateIndexForPosition(snapshot.mode == ChartAxisMode.CATEGORY_YNUMERIC_X ? maxY - point.y : point.x - minX);
            }
        }

        return -1;
    }

    /**
     * @hidden
     */
    protected void addCategorySeries(ArrayList data, String valueKey, String title, CategoryDataItemType type,
            int valueIndex, int stackIndex,
            XAxisLocation xLocation,
            YAxisLocation yLocation,
            String key) {
        // Forwards with no title property.
        addCategorySeries(data, valueKey, title, type, valueIndex, stackIndex, xLocation, yLocation, null, key);
    }

    /**
     * @hidden
     */
    protected void addCategorySeries(ArrayList data, String valueKey, String title, CategoryDataItemType type,
            int valueIndex, int stackIndex,
            XAxisLocation xLocation,
            YAxisLocation yLocation,
            String titleProperty,
            String key) {
        ArrayList properties = new ArrayList();
        properties.add(valueKey);
        SeriesObject object = addSeriesHelper(
                data,
                properties,
                title,
                null,
                ChartsUtility.convertCategoryType(type),
                valueIndex,
                stackIndex,
                titleProperty, key);

        object.xLocation = xLocation;
        object.yLocation = yLocation;
        // The trendline is recomputed from the first data column only when a period is set.
        if (object.trendlinePeriod != -1) {
            object.trendlineData = TrendCalculators.processTrendline((double[]) object.data.get(0), object.trendlineType, object.trendlinePeriod);
        }
    }

    /**
     * addRangeCategorySeries
     *
     * @param data
     * {type:JSON}
     * @param mappingKeyLow
     * @param mappingKeyHigh
     * @param title
     * @param type
     * @param lowIndex
     * @param highIndex
     * @param yLocation
     * @param key
     */
    public void addRangeCategorySeries(ArrayList data, String mappingKeyLow,
            String mappingKeyHigh, String title, RangeCategoryDataItemType type,
            int lowIndex, int highIndex, YAxisLocation yLocation, String key) {
        addRangeCategorySeries(data, mappingKeyLow, mappingKeyHigh, title, type,
                lowIndex, highIndex, yLocation, null, key);
    }

    /**
     * addRangeCategorySeries
     *
     * @param data
     * {type:JSON}
     * @param mappingKeyLow
     * @param mappingKeyHigh
     * @param title
     * @param type
     * @param lowIndex
     * @param highIndex
     * @param yLocation
     * @param titleProperty
     * @param key
     */
    public void addRangeCategorySeries(ArrayList data, String mappingKeyLow,
            String mappingKeyHigh, String title, RangeCategoryDataItemType type,
            int lowIndex, int highIndex, YAxisLocation yLocation,
            String titleProperty, String key) {
        ArrayList properties = new ArrayList();
        properties.add(mappingKeyLow);
        properties.add(mappingKeyHigh);
        SeriesObject object = addSeriesHelper(data, properties, title, null,
                ChartsUtility.convertRangeCategoryType(type), lowIndex,
                highIndex, titleProperty, key);
        object.yLocation = yLocation;

        // Range series are always placed on the bottom X axis.
        object.xLocation = XAxisLocation.BOTTOM;
    }

    /**
     * addTrendline
     *
     * @param key
     * @param trendlineType
     * @param period
     * @param color
     */
    public void addTrendline(String key, TrendlineType trendlineType,
            int period, int color) {
        SeriesSnapshot snapshot = (SeriesSnapshot) _lastSnapshot;
        // An unknown key is ignored without error.
        if (NativeDictionaryUtility.containsKey(snapshot.seriesKeyLookup, key)) {
            SeriesObject object;
            object = (SeriesObject) snapshot.seriesKeyLookup.get(key);
            // The trendline is computed from the first data column only, before the type, period
            // and color are stored.
            object.trendlineData = TrendCalculators.processTrendline((double[]) object.data.get(0), trendlineType, period);
            object.trendlineType = trendlineType;
            object.trendlinePeriod = period;
            object.trendlineColor = ColorUtility.convertToInt(color);
        }
    }

    /**
     * addTrendline
     *
     * @param key
     * @param trendlineType
     * @param color
     */
    public void addTrendline(String key, TrendlineType trendlineType, int color) {
        // The period defaults to 7.
        addTrendline(key, trendlineType, 7, color);
    }

    /**
     * removeTrendline
     *
     * @param key
     */
    public void removeTrendline(String key) {
        SeriesSnapshot snapshot = (SeriesSnapshot) _lastSnapshot;
        if (NativeDictionaryUtility.containsKey(snapshot.seriesKeyLookup, key)) {
            SeriesObject object = (SeriesObject) snapshot.seriesKeyLookup.get(key);
            removeTrendlineFromSeries(object);
        }
    }

    /**
     * removeAllTrendlines
     */
    public void removeAllTrendlines() {
        SeriesSnapshot snapshot = (SeriesSnapshot) _lastSnapshot;
        int len = snapshot.seriesList.size();
        for (int i = 0; i < len; ++i) {
            SeriesObject object = snapshot.seriesList.get(i);
            removeTrendlineFromSeries(object);
        }
    }

    private void removeTrendlineFromSeries(SeriesObject object) {
        if (object != null) {
            // These reset values mark a series as having no trendline. Trendlines are only
            // computed when the period is not -1.
            object.trendlineColor = -1;
            object.trendlineData = new double[]{};
            object.trendlinePeriod = -1;
        }
    }

    /**
     * addStack
     *
     * @param key
     * @param stackValues
     * {type:array}
     * @param index
     * @param title
     * @param stackKey
     * @param stackIndex
     * @param value
     */
    public void addStackWithValuesTo(String key, double[] stackValues, int index,
            String title, String stackKey,
            int stackIndex, float value) {
        // No labels are given, and null values follow the snapshot's treatNullValuesAsZeroes
        // setting.
        DataInfo info = DataInfo.createDataInfo(
                stackValues,
                null,
                _lastSnapshot.treatNullValuesAsZeroes
        );
        String dataKey = "Values";
        addStackHelper(key, info, dataKey,
                index, title, stackKey, stackIndex, value);
    }

    /**
     * addStack
     *
     * @param key
     * @param data
     * {type:JSON}
     * @param valueKey
     * @param color
     * @param stackKey
     */
    public void addStackTo(String key, ArrayList data, String valueKey, int color, String stackKey) {
        addStackTo(key, data, valueKey, color, null, stackKey);
    }

    /**
     * addStack
     *
     * @param key
     * @param data
     * {type:JSON}
     * @param valueKey
     * @param color
     * @param title
     * @param stackKey
     */
    public void addStackTo(String key, ArrayList data, String valueKey, int color,
            String title, String stackKey) {
        DataInfo info = NativeUtility.utility()
                .setData(data, valueKey, null, null, null, null, null, null, null, _lastSnapshot.treatNullValuesAsZeroes, null);
        // The color is passed as both the index and the stack index, with a value of 0.
        addStackHelper(key, info, valueKey, color, title, stackKey, color, 0);
    }

    /**
     * removeStack
     *
     * @param key
     * @param stackKey
     */
    public void removeStack(String key, String stackKey) {
        removeStackHelper(key, stackKey);
    }

    /**
     * clearStacks
     *
     * @param key
     */
    public void clearStacks(String key) {
        clearStacksHelper(key);
    }

    /**
     * @hidden
     */
    @Override
    protected boolean convertNanData() {
        // Category charts always request NaN conversion of their data.
        return true;
    }

    /**
     * @hidden
     */
    public void itemProcessed(int pointIndex,
            double lowValue, double highValue,
            double openValue, double closeValue, double volumeValue,
            String label, long volumeTimestamp, ArrayList properties) {
    }
    
}

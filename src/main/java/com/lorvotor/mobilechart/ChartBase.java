/*
 * Keeps every chart setting and all series data on the current snapshot, `_lastSnapshot`, cast to
 * `SeriesSnapshotBase` or `LegendSnapshotBase`. Most accessors simply read or write one snapshot
 * field, and some convert colors through `ColorUtility` on the way in and out. The list-based
 * `addSeriesHelper` parses raw rows into a `DataInfo` and passes it to the `DataInfo` overload.
 * That overload creates or updates a `SeriesObject` registered in both `seriesList` and
 * `seriesKeyLookup`. The stack helpers keep that object's per-stack lists and arrays aligned by
 * index. `initializeSnapshotTransition` prepares a current/previous snapshot pair for animation,
 * and the highlight methods move fade-in and fade-out indexes and alphas between states that a
 * renderer reads.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.PointBoolExecutionBlock;
import com.lorvotor.controls.PointExecutionBlock;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract base whose subclasses can override three hooks: `convertNanData`,
 * `resolveCategoryIndex` and `updateScroll`. Here they return false, return -1 and do nothing, so
 * NaN conversion is off and no category is resolved unless a subclass provides it.
 */
public abstract class ChartBase extends ScrollableSnapshotView {

    // region Legend Properties

    /**
     * Gets or sets the current location of the legend.
     */
    public LegendLocation setLegendLocation(LegendLocation value) {
        ((SeriesSnapshotBase)_lastSnapshot).legendLocation = value;
        // The setter returns its argument rather than re-reading the snapshot, so chaining
        // `setX(v)` yields exactly `v`.
        return value;
    }

    /**
     * The cast is checked at run time, so every accessor of this kind throws `ClassCastException`
     * if `_lastSnapshot` is not a `SeriesSnapshotBase`, and `NullPointerException` if it is null.
     */
    public LegendLocation getLegendLocation() {
        return ((SeriesSnapshotBase)_lastSnapshot).legendLocation;
    }

    /**
     * Gets or sets the size of the font of the legend text.
     */
    public float setLegendFontSize(float value){
        ((SeriesSnapshotBase)_lastSnapshot).legendFontSize = value;
        // The font size is stored as given, with no lower or upper bound applied here.
        return value;
    }

    public float getLegendFontSize() {
        return ((SeriesSnapshotBase)_lastSnapshot).legendFontSize;
    }


    // endregion


    /**
     * Indicates if the values of each interval are combined into one when the chart has a <b>ValueInterval</b>
     * greater than 1.
     */
    public boolean setCombineClusteredValues(boolean value){
        ((SeriesSnapshotBase)_lastSnapshot).combineClusteredValues = value;
        // Only read by `getPointAt` and `getItemBounds` when `valueInterval` is above 1, where it
        // becomes the int flag `combineValues`; with an interval of 1 the flag has no effect
        // there.
        return value;
    }

    public boolean getCombineClusteredValues(){
        return ((SeriesSnapshotBase)_lastSnapshot).combineClusteredValues;
    }


    /**
     * Specifies the thickness of the x and y axes.
     */
    public float setAxisLineThickness(float value){
        ((SeriesSnapshotBase)_lastSnapshot).axisLineThickness = value;
        // Stored without a range check, so zero or negative thickness reaches the snapshot
        // unchanged.
        return value;
    }

    public float getAxisLineThickness(){
        return ((SeriesSnapshotBase)_lastSnapshot).axisLineThickness;
    }

     /**
     * Primary axis line color.
      */
    public int setPrimaryAxisLineColor(int value) {
        ((SeriesSnapshotBase)_lastSnapshot).primaryAxisLineColor = ColorUtility.convertToInt(value);
        // The snapshot holds the `ColorUtility.convertToInt` form while this returns the caller's
        // original value; `getPrimaryAxisLineColor` converts back with `convertToNative`.
        return value;
    }
    /**
     * Reads back through `convertToNative`, the counterpart of the conversion applied in the
     * setter, so callers always see the native color form.
     */
    public int getPrimaryAxisLineColor() {
        return ColorUtility.convertToNative(((SeriesSnapshotBase)_lastSnapshot).primaryAxisLineColor);
    }

    /**
     * Marker stroke color.
     */
    public int setMarkerStrokeColor(int value) {
        ((SeriesSnapshotBase)_lastSnapshot).markerStrokeColor = ColorUtility.convertToInt(value);
        // Same conversion pattern as the axis color: the converted int is stored, and the
        // unconverted argument is returned.
        return value;
    }
    public int getMarkerStrokeColor() {
        return ColorUtility.convertToNative(((SeriesSnapshotBase)_lastSnapshot).markerStrokeColor);
    }

    /**
     * Major axis line color.
     */
    public int setMajorAxisLineColor(int value) {
        ((SeriesSnapshotBase)_lastSnapshot).majorAxisLineColor = ColorUtility.convertToInt(value);
        // Stored converted, like the other axis colors; the getter below undoes the conversion.
        return value;
    }
    public int getMajorAxisLineColor() {
        return ColorUtility.convertToNative(((SeriesSnapshotBase)_lastSnapshot).majorAxisLineColor);
    }

    /**
     * Major axis line thickness.
     */
    public float setMajorAxisLineThickness(float value) {
        ((SeriesSnapshotBase)_lastSnapshot).majorAxisLineThickness = value;
        // Thickness for major axis lines, stored separately from `axisLineThickness`, which covers
        // the x and y axes.
        return value;
    }

    public float getMajorAxisLineThickness() {
        return ((SeriesSnapshotBase)_lastSnapshot).majorAxisLineThickness;
    }


    // region primaryAxisValueFormat Properties

    /**
     * Sets the format type for the actual number displayed.
     */
    public FormatSettingsNumberType setPrimaryAxisValueFormatType(FormatSettingsNumberType value) {
        ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatType = value;
        // The format fields in this region are plain snapshot fields with no cross-checking, so a
        // currency symbol can be set while the type is not currency.
        return value;
    }

    public FormatSettingsNumberType getPrimaryAxisValueFormatType() {
        return ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatType;
    }

    /**
     * Sets the amount of numbers displayed to the right of the decimal.
     */
    public int setPrimaryAxisValueFormatFractionDigits(int value) {
        ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatFractionDigits = value;
        // There is no range check, so a negative digit count is stored as is.
        return value;
    }

    public int getPrimaryAxisValueFormatFractionDigits() {
        return ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatFractionDigits;
    }

    /**
     * Sets how to display a negative number. 
     */
    public FormatSettingsNegativeNumberMode setPrimaryAxisValueFormatNegativeMode(FormatSettingsNegativeNumberMode value) {
        ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatNegativeMode = value;
        // The enum value is stored directly; null is accepted here.
        return value;
    }

    public FormatSettingsNegativeNumberMode getPrimaryAxisValueFormatNegativeMode() {
        return ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatNegativeMode;
    }

    /**
     * Indicates if the number's magnitude is to be taken into account when formatting the value. 
     */
    public boolean setPrimaryAxisValueFormatUseMKFormatting(boolean value) {
        ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatUseMKFormatting = value;
        // Only stores the flag; how magnitude is applied depends on the code that formats axis
        // values from the snapshot.
        return value;
    }

    public boolean getPrimaryAxisValueFormatUseMKFormatting() {
        return ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatUseMKFormatting;
    }

    /**
     * Sets the currency symbol to be used when the format type is currency. 
     */
    public String setPrimaryAxisValueFormatCurrencySymbol(String value) {
        ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatCurrencySymbol = value;
        // The string is stored as given, including null or empty.
        return value;
    }

    public String getPrimaryAxisValueFormatCurrencySymbol() {
        return ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatCurrencySymbol;
    }

    /**
     * Indicates if a comma (grouping separator) is needed to separate groups of thousands.
     */
    public boolean setPrimaryAxisValueFormatShowGroupingSeparator(boolean value) {
        ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatShowGroupingSeparator = value;
        // Stored as a boolean flag only; the separator character itself is not set here.
        return value;
    }

    public boolean getPrimaryAxisValueFormatShowGroupingSeparator() {
        return ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatShowGroupingSeparator;
    }

    /**
     * Sets a specific locale to be used for formatting.
     */
    public String setPrimaryAxisValueFormatLocale(String value) {
        ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatLocale = value;
        // The locale is kept as a raw string and not parsed or validated when set.
        return value;
    }

    public String getPrimaryAxisValueFormatLocale() {
        return ((SeriesSnapshotBase)_lastSnapshot).primaryAxisValueFormatLocale;
    }

    // endregion


    // region Crosshairs Properties

    /**
     * Gets or sets the current visibility setting of crosshairs.
     */
    public CrosshairsVisibility setCrosshairsVisibility(CrosshairsVisibility value) {
        ((LegendSnapshotBase)_lastSnapshot).crosshairsVisibility = value;
        // Crosshair settings go through the `LegendSnapshotBase` cast, unlike the axis and format
        // settings above, which use `SeriesSnapshotBase`.
        return value;
    }

    public CrosshairsVisibility getCrosshairsVisibility(){
        return ((LegendSnapshotBase)_lastSnapshot).crosshairsVisibility;
    }

    /**
     * Gets or sets the thickness of the crosshairs.
     */
    public int setCrosshairsThickness(int value) {
        ((LegendSnapshotBase)_lastSnapshot).crosshairsThickness = value;
        // An int thickness, whereas the axis thicknesses are floats.
        return value;
    }

    public int getCrosshairsThickness() {
        return ((LegendSnapshotBase)_lastSnapshot).crosshairsThickness;
    }

    /**
     * Gets or sets the background color of the annotations that are displayed if Crosshairs is enabled.
     */
    public int setCrosshairsAnnotationBackColor(int value) {
        ((LegendSnapshotBase)_lastSnapshot).crosshairsAnnotationBackColor = value;
        // Unlike the axis and marker colors, crosshair annotation colors are stored and returned
        // without `ColorUtility` conversion.
        return value;
    }

    public int getCrosshairsAnnotationBackColor() {
        return ((LegendSnapshotBase)_lastSnapshot).crosshairsAnnotationBackColor;
    }

    /**
     * Gets or sets the foreground color of the annotations that are displayed when Crosshairs is enabled.
     */
    public int setCrosshairsAnnotationForeColor(int value) {
        ((LegendSnapshotBase)_lastSnapshot).crosshairsAnnotationForeColor = value;
        // Stored raw, matching the back color, so the getter returns exactly what was set.
        return value;
    }

    public int getCrosshairsAnnotationForeColor() {
        return ((LegendSnapshotBase)_lastSnapshot).crosshairsAnnotationForeColor;
    }

    // region Animations

    public CPPoint getPreviousTouchPoint(){
        // Returns the point last stored by `invalidateCrosshairs`, which writes the same
        // `touchPoint` field through the `SeriesSnapshotBase` cast.
        return ((LegendSnapshotBase)_lastSnapshot).touchPoint;
    }

    /**
     * Writes the fade-in data index directly and skips the fade-in/fade-out swapping done by
     * `setupAdornmentAnimation`; the fade-out state and alphas stay as they were.
     */
    public int setHighlightIndex(int value){
        ((LegendSnapshotBase)_lastSnapshot).highlightFadeInDataIndex = value;
        return value;
    }

    public int getHighlightIndex(){
        return ((LegendSnapshotBase)_lastSnapshot).highlightFadeInDataIndex;
    }

    /**
     * Like `setHighlightIndex`, this sets only the fade-in series index, with no alpha changes.
     */
    public int setHighlightSeriesIndex(int value){
        ((LegendSnapshotBase)_lastSnapshot).highlightFadeInSeriesIndex = value;
        return value;
    }

    public int getHighlightSeriesIndex(){
        return ((LegendSnapshotBase)_lastSnapshot).highlightFadeInSeriesIndex;
    }

    /**
     * Stores the caller's map object itself. Because `removeSeries` and `removeAllSeries` call
     * `clear()` on this field, they empty the caller's map as well, and they need it to be
     * non-null.
     */
    public HashMap setCrosshairsPoints(HashMap value){
        ((SeriesSnapshotBase)_lastSnapshot).crosshairsPoints = value;
        return value;
    }

    /**
     * Returns the live map held by the snapshot, so changes made to it by the caller are seen by
     * the chart.
     */
    public HashMap getCrosshairsPoints(){
        return ((SeriesSnapshotBase)_lastSnapshot).crosshairsPoints;
    }

    // endregion

    /**
     * Indicates if tooltips are enabled.
     */
    public boolean setDisplayTooltips(boolean value){
        ((LegendSnapshotBase)_lastSnapshot).displayTooltips = value;
        // Flag only; nothing in this class reads it.
        return value;
    }

    public boolean getDisplayTooltips(){
        return ((LegendSnapshotBase)_lastSnapshot).displayTooltips;
    }

    // region Adornments

    public float getCanvasCenterX(){
        // Midpoint of the canvas frame: with `canvasFrameX` 10 and `canvasFrameWidth` 200 this is
        // 10 + 100 = 110.
        return _lastSnapshot.canvasFrameX + (_lastSnapshot.canvasFrameWidth / 2.0F);
    }

    public float getCanvasCenterY(){
        // Same calculation vertically: `canvasFrameY` 20 and height 300 give 20 + 150 = 170.
        return _lastSnapshot.canvasFrameY + (_lastSnapshot.canvasFrameHeight / 2.0F);
    }

    /**
     * Setting this to true will use slightly different alpha values for the fade in and fade out values.
     */
    public boolean setUsingClickAdorners(boolean value){
        ((LegendSnapshotBase)_lastSnapshot).usingClickAdorners = value;
        // Feeds `getMinimumFadeAlphaResolved`: true makes the dimmed alpha 51, false makes it 128.
        return value;
    }

    public boolean getUsingClickAdorners(){
        return ((LegendSnapshotBase)_lastSnapshot).usingClickAdorners;
    }

    /**
     * Maps up to five property names positionally onto the parser's five value slots. The source
     * rows are parsed once through `NativeUtility.setData`, then the resulting `DataInfo` is
     * handed to the overload that builds the series.
     */
    protected SeriesObject addSeriesHelper(ArrayList source, ArrayList properties, final String format, final String dateFormat, CombinedDataItemType seriesType, int color, int negativeColor, String title, String key) {
        // Five slots matching the parser's five property parameters; unused slots stay empty and
        // become null below.
        ArrayList<String> propertyNames = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            propertyNames.add("");
        }

        // More than five properties makes `propertyNames.set(i, ...)` throw
        // `IndexOutOfBoundsException`, because the list only has indexes 0 to 4.
        int count = properties.size();

        for (int i = 0; i < count; i++){
            String item = (String)properties.get(i);
            propertyNames.set(i, item);
        }

        // Null or empty names are passed as null, so for `["Value", ""]` the parser receives
        // `"Value"` followed by four nulls. The snapshot's `treatNullValuesAsZeroes` setting is
        // forwarded as well.
        DataInfo info = NativeUtility.utility().
                setData(source, ChartsUtility.stringIsNullOrEmpty(propertyNames.get(0)) ? null : propertyNames.get(0),
                        ChartsUtility.stringIsNullOrEmpty(propertyNames.get(1)) ? null : propertyNames.get(1),
                        ChartsUtility.stringIsNullOrEmpty(propertyNames.get(2)) ? null : propertyNames.get(2),
                        ChartsUtility.stringIsNullOrEmpty(propertyNames.get(3)) ? null : propertyNames.get(3),
                        ChartsUtility.stringIsNullOrEmpty(propertyNames.get(4)) ? null : propertyNames.get(4),
                        format, dateFormat, null, _lastSnapshot.treatNullValuesAsZeroes, null);

        // Passes the original `properties` list, so the overload sizes its data by
        // `properties.size()`, not by the five padded slots.
        SeriesObject retVal = addSeriesHelper(info, properties, seriesType, color, negativeColor, title, key);

        // date data
        if (dateFormat != null){
            // Date arrays are taken only when a date format was supplied, and this relies on
            // `info.dates` being filled in that case.
            retVal.dateData = info.dates.values;
            retVal.minDate = info.dates.min;
            retVal.maxDate = info.dates.max;
        }

        return retVal;
    }

    /**
     * Looks up the series by key and reuses it if present, so calling again with the same key
     * updates that series in place and keeps its extra stacks.
     */
    protected SeriesObject addSeriesHelper(DataInfo info, ArrayList properties, CombinedDataItemType seriesType, int color, int negativeColor, String title, String key) {
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;

        SeriesObject objSer = null;

        // `NativeDictionaryUtility.containsKey` guards the lookup; with an unknown key `objSer`
        // stays null and a new series is created below.
        if (NativeDictionaryUtility.containsKey(snapshot.seriesKeyLookup, key)){
            objSer = (SeriesObject)snapshot.seriesKeyLookup.get(key);
        }

        // convert null titles to empty strings
        String modTitle = title == null ? "" : title;

        // The two range types keep one combined min/max pair instead of one pair per value column.
        boolean isRange = seriesType == CombinedDataItemType.RANGE_AREA || seriesType == CombinedDataItemType.RANGE_COLUMN;

        int count = properties.size();
        // For example, a range column with properties `["Low", "High"]` gives count 2 but
        // `minMaxCount` 1, while a three-property non-range series gets three min/max slots.
        int minMaxCount = isRange ? 1 : count;

        // New-series setup: every per-stack structure starts with exactly one entry, stack 0,
        // whose key is the series key itself.
        if (objSer == null){
            objSer = new SeriesObject();
            objSer.colors = new int[1];
            objSer.strokeColors = new int[1];
            // Registered in both the list and the key map; list position is the series index used
            // by `getValueAt`, `getItemPath` and the transition loops.
            snapshot.seriesList.add(objSer);
            snapshot.seriesKeyLookup.put(key, objSer);

            objSer.stackKeys = new ArrayList<String>();
            // Putting the series key first is what lets `addStackHelper` update the base stack
            // when given the series key, and lets `removeStackHelper` protect it at index 0.
            objSer.stackKeys.add(key);

            objSer.stackTitles = new ArrayList<String>();
            objSer.stackTitles.add(modTitle);
            // -1 means no trendline; `updateData` recomputes `trendlineData` only when
            // `trendlinePeriod` differs from -1.
            objSer.trendlineColor = -1;
            objSer.trendlinePeriod = -1;

            // Each data slot starts as an empty string placeholder and is replaced by a value
            // array only if the value count check below passes.
            objSer.data = new ArrayList();
            objSer.propertyNames = new ArrayList<String>();
            for (int i = 0; i < count; i++){
                objSer.data.add("");
                objSer.propertyNames.add((String)properties.get(i));
            }
            // These arrays are sized only on creation, so an existing series keeps the min/max
            // sizes from its first call.
            objSer.minValues = new double[minMaxCount];
            objSer.maxValues = new double[minMaxCount];
        }
        // These fields are overwritten on every call, so re-adding an existing key replaces its
        // type, title and base color.
        objSer.key = key;
        objSer.type = seriesType;
        objSer.title = modTitle;
        // Only stack 0 gets the new color, and its stroke color is set equal to it; colors of
        // added stacks are left alone.
        objSer.colors[0] = ColorUtility.convertToInt(color);
        objSer.strokeColors[0] = objSer.colors[0];
        objSer.negativeColor = ColorUtility.convertToInt(negativeColor);
        // `hasNanData` is a single snapshot flag overwritten by each series update, so it reflects
        // only the latest parsed data.
        snapshot.hasNanData = info.hasNans;

        // labels and longest label
        objSer.labels = info.labels;
        // Series labels are always replaced, even with null, while the shared snapshot labels
        // change only for a non-null list, so adding an unlabeled series keeps existing chart
        // labels.
        objSer.longestLabel = info.longestLabel;
        if (info.labels != null){
            snapshot.labels = info.labels;
            snapshot.longestLabel = info.longestLabel;
        }

        // Gathers the parsed value columns in slot order, skipping null ones, so indexes line up
        // with `properties` only when no slot in between is null.
        ArrayList<DataValueInfo> values = new ArrayList<DataValueInfo>();

        if (info.value1 != null)
            values.add(info.value1);

        if (info.value2 != null)
            values.add(info.value2);

        if (info.value3 != null)
            values.add(info.value3);

        if (info.value4 != null)
            values.add(info.value4);

        if (info.value5 != null)
            values.add(info.value5);

        // data
        if (values.size() == count) {
            // Data is applied only when the parser returned exactly one column per property. For
            // example, two properties with only `value1` parsed leave data untouched, which for a
            // new series means the empty-string placeholders remain.
            for (int i = 0; i < count; i++){
                objSer.data.set(i, values.get(i).values);

                // Non-range series keep one min/max per value column, in the same order as the
                // data.
                if (!isRange){
                    objSer.minValues[i] = values.get(i).min;
                    objSer.maxValues[i] = values.get(i).max;
                }
            }

            // range
            if (isRange){
                // For a range series the single bound spans both columns: `value1` min 2 / max 8
                // and `value2` min 5 / max 12 give min 2 and max 12.
                objSer.minValues[0] = Math.min(info.value2.min, info.value1.min);
                objSer.maxValues[0] = Math.max(info.value2.max, info.value1.max);
            }
        }

        // Returns the same object held by `seriesList` and `seriesKeyLookup`, so
        // `addSeriesHelper(ArrayList...)` can set date fields on it afterwards.
        return objSer;
    }

    /**
     * Adds a top stacked series at the end of an existing stack series, or updates the stack keyed by stackKey.
     */
    protected void addStackHelper(String seriesKey, DataInfo info, String stackValuePropertyName, int value, String stackTitle, String stackKey, int lineStrokeColor, float lineThickness) {
        // Adds or replaces one stack of an existing series using only `info.value1`; the stack key
        // decides between replacing and appending.
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        SeriesObject objSer = (SeriesObject)snapshot.seriesKeyLookup.get(seriesKey);
        String modTitle = stackTitle == null ? "" : stackTitle;

        // stacking is only supported on column, line, area, point, spline and step series
        boolean supportsStacking = objSer != null && (objSer.type == CombinedDataItemType.COLUMN
                || objSer.type == CombinedDataItemType.LINE
                || objSer.type == CombinedDataItemType.AREA
                || objSer.type == CombinedDataItemType.POINT
                || objSer.type == CombinedDataItemType.SPLINE
                || objSer.type == CombinedDataItemType.SPLINE_AREA
                || objSer.type == CombinedDataItemType.STEP_LINE
                || objSer.type == CombinedDataItemType.STEP_AREA);

        // A missing series key or a non-stacking type returns before anything changes, including
        // `hasNanData`.
        if (!(objSer != null && supportsStacking))
        {
            return;
        }

        // Both colors are stored in converted form, matching the colors written by
        // `addSeriesHelper`.
        int newColorVal = ColorUtility.convertToInt(value);
        int newColorStrokeVal = ColorUtility.convertToInt(lineStrokeColor);

        ArrayList stackKeys = objSer.stackKeys;
        snapshot.hasNanData = info.hasNans;
        // With `indexOf`, a stack key equal to the series key returns 0, so that call rewrites the
        // base stack rather than appending a duplicate.
        int index = stackKeys.indexOf(stackKey);
        if (index >= 0 && index < stackKeys.size())
        {
            // Replacement in place keeps every parallel structure the same length; only the
            // entries at `index` change.
            objSer.data.set(index, info.value1.values);
            objSer.colors[index] = newColorVal;
            objSer.strokeColors[index] = newColorStrokeVal;
            objSer.minValues[index] = info.value1.min;
            objSer.maxValues[index] = info.value1.max;
            objSer.propertyNames.set(index, stackValuePropertyName);
            objSer.stackTitles.set(index, modTitle);
        }
        else
        {
            // Appends to every per-stack structure, keeping index i aligned across keys, data,
            // titles, colors, stroke colors, min/max and property names.
            stackKeys.add(stackKey);
            objSer.data.add(info.value1.values);
            objSer.stackTitles.add(modTitle);
            objSer.colors = ArrayUtility.addToColorArray(newColorVal, objSer.colors);
            objSer.strokeColors = ArrayUtility.addToColorArray(newColorStrokeVal, objSer.strokeColors);
            objSer.minValues = ArrayUtility.addToArray(info.value1.min, objSer.minValues);
            objSer.maxValues = ArrayUtility.addToArray(info.value1.max, objSer.maxValues);
            objSer.propertyNames.add(stackValuePropertyName);
        }
        // Line thickness is a single series-wide value, so the most recent stack call sets it for
        // all stacks.
        objSer.strokeWidth = lineThickness;
    }

    /**
     * Removes a specific stack keyed by stackKey from the series. The first stack is never removed.
     */
    protected void removeStackHelper(String seriesKey, String stackKey) {
        // Removes a stack by deleting the same index from every per-stack structure.
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        SeriesObject objSer = (SeriesObject)snapshot.seriesKeyLookup.get(seriesKey);

        if (objSer != null)
        {
            ArrayList stackKeys = objSer.stackKeys;

            // A series with only its base stack is left untouched.
            if (stackKeys.size() > 1)
            {
                int index = stackKeys.indexOf(stackKey);

                // Requiring `index > 0` keeps stack 0, and an unknown key gives -1, so both cases
                // do nothing.
                if (index > 0 && index < stackKeys.size())
                {
                    // Every structure must drop the same index in the same call, or later
                    // index-based lookups would mix up stacks.
                    stackKeys.remove(index);
                    objSer.data.remove(index);
                    objSer.stackTitles.remove(index);
                    objSer.colors = ArrayUtility.removeColorIntAtIndex(index, objSer.colors);
                    objSer.strokeColors = ArrayUtility.removeColorIntAtIndex(index, objSer.strokeColors);
                    objSer.minValues = ArrayUtility.removeAtIndex(index, objSer.minValues);
                    objSer.maxValues = ArrayUtility.removeAtIndex(index, objSer.maxValues);
                    objSer.propertyNames.remove(index);
                }
            }
        }
    }

    /**
     * Removes all stacks from the series except for the first stack.
     */
    protected void clearStacksHelper(String seriesKey) {
        // Collapses every per-stack structure back to its stack-0 entry.
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        SeriesObject objSer = (SeriesObject)snapshot.seriesKeyLookup.get(seriesKey);

        if (objSer != null)
        {
            ArrayList stackKeys = objSer.stackKeys;

            // With one stack or fewer there is nothing to trim, so the method returns without
            // touching the arrays.
            if (stackKeys.size() > 1)
            {
                // keep the first stack
                String firstStackKey = (String)stackKeys.get(0);
                // Each structure is rebuilt from its first element, keeping the base stack's key,
                // title, property name, data, colors and bounds.
                stackKeys.clear();
                stackKeys.add(firstStackKey);

                String firstStackTitle = (String)objSer.stackTitles.get(0);
                objSer.stackTitles.clear();
                objSer.stackTitles.add(firstStackTitle);

                String firstPropertyName = (String)objSer.propertyNames.get(0);
                objSer.propertyNames.clear();
                objSer.propertyNames.add(firstPropertyName);

                double[] firstData = (double[])objSer.data.get(0);
                objSer.data.clear();
                objSer.data.add(firstData);

                int firstColor = objSer.colors[0];
                // New one-element arrays replace the old ones rather than shrinking them in place.
                objSer.colors = new int[1];
                objSer.colors[0] = firstColor;

                int firstStrokeColor = objSer.strokeColors[0];
                objSer.strokeColors = new int[1];
                objSer.strokeColors[0] = firstStrokeColor;

                double firstMin = objSer.minValues[0];
                objSer.minValues = new double[1];
                objSer.minValues[0] = firstMin;

                double firstMax = objSer.maxValues[0];
                objSer.maxValues = new double[1];
                objSer.maxValues[0] = firstMax;
            }
        }
    }

    /**
     * Updates the data for a specified series. Used for a single values series only.
     */
    public void updateData(ArrayList val, String propertyName, String dateFormat, String seriesKey) {
        // Refreshes only stack 0 of an existing series from a single property, and leaves other
        // stacks, colors and type unchanged.
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        SeriesObject objSer = (SeriesObject)snapshot.seriesKeyLookup.get(seriesKey);
        if (objSer != null)
        {
            // Only one value property is passed, so only `value1` is read. `dateFormat` fills the
            // parser's second format position here, whereas `addSeriesHelper` passes it as the
            // date format.
            DataInfo info = NativeUtility.utility().setData(val, propertyName, null, null, null, null, dateFormat, null, null, _lastSnapshot.treatNullValuesAsZeroes, null);

            // Overwrites the shared NaN flag with the result of this one series.
            snapshot.hasNanData = info.hasNans;
            // Assumes `info.value1` is non-null; the new array replaces stack 0 together with its
            // min and max.
            objSer.data.set(0, info.value1.values);
            objSer.minValues[0] = info.value1.min;
            objSer.maxValues[0] = info.value1.max;

            // labels
            objSer.labels = info.labels;
            // Labels follow the same rule as in `addSeriesHelper`: the series copy is always
            // replaced, and the snapshot copy only when non-null.
            objSer.longestLabel = info.longestLabel;
            if (info.labels != null)
            {
                snapshot.labels = info.labels;
                snapshot.longestLabel = info.longestLabel;
            }
            // The trendline is rebuilt from the new base data with the stored type and period
            // whenever a trendline was set up.
            if (objSer != null && objSer.trendlinePeriod != -1)
            {
                objSer.trendlineData = TrendCalculators.processTrendline((double[])objSer.data.get(0), objSer.trendlineType, objSer.trendlinePeriod);
            }
        }
    }

    /**
     * Updates the first color of the series.
     */
    public void updateSeries(String seriesKey, int color) {
        // Changes only `colors[0]`; `strokeColors[0]` keeps its previous value, unlike
        // `addSeriesHelper`, which sets both.
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        SeriesObject objSer = (SeriesObject)snapshot.seriesKeyLookup.get(seriesKey);
        if (objSer != null)
        {
            objSer.colors[0] = ColorUtility.convertToInt(color);
        }
    }

    /**
     * Updates the type of an existing series in the chart. If the seriesKey does not exist, nothing will happen.
     */
    public void updateCategorySeries(String seriesKey, CategoryDataItemType categoryType){
        // Only the type changes; data arrays and min/max slots keep the shape built for the old
        // type.
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        SeriesObject objSer = (SeriesObject)snapshot.seriesKeyLookup.get(seriesKey);
        if (objSer != null)
        {
            // `ChartsUtility.convertCategoryType` maps the public category enum onto the internal
            // `CombinedDataItemType`.
            objSer.type = ChartsUtility.convertCategoryType(categoryType);
        }
    }

    /**
     * Updates the range type of an existing series in the chart. If the seriesKey does not exist, nothing will happen.
     */
    public void updateRangeCategorySeries(String seriesKey, RangeCategoryDataItemType categoryType){
        // As with `updateCategorySeries`, the data and bounds are left as they were; only the
        // mapped range type is stored.
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        SeriesObject objSer = (SeriesObject)snapshot.seriesKeyLookup.get(seriesKey);
        if (objSer != null)
        {
            objSer.type = ChartsUtility.convertRangeCategoryType(categoryType);
        }
    }

    /**
     * Retrieves a label at the specified data index, or null if there is none.
     */
    public String getLabelAt(int dataIndex){
        // Checks the chart-wide labels first, then each series' own labels in list order,
        // returning the first list long enough to hold the index.
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        if (dataIndex >= 0)
        {
            // A snapshot label list shorter than the index does not stop the search; the series
            // lists are still tried.
            if (snapshot.labels != null && dataIndex < snapshot.labels.size())
            {
                return (String)snapshot.labels.get(dataIndex);
            }
            else
            {
                for (int i = 0; i < snapshot.seriesList.size(); i++) {
                    SeriesObject objSer = snapshot.seriesList.get(i);
                    if (objSer.labels != null && dataIndex < objSer.labels.size())
                    {
                        return (String)objSer.labels.get(dataIndex);
                    }
                }
            }
        }

        // Reached for a negative index, or when no label list covers the index.
        return null;
    }

    public void removeSeries(String seriesKey) {
        // Removes the series from both the key map and the list, so later series shift down one
        // list index.
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        SeriesObject objSer = (SeriesObject)snapshot.seriesKeyLookup.get(seriesKey);
        if (objSer != null) {
            snapshot.seriesKeyLookup.remove(seriesKey);
            snapshot.seriesList.remove(objSer);
            // The whole crosshairs map is cleared, not just entries for this series; this throws
            // if the map is null.
            snapshot.crosshairsPoints.clear();
        }
    }

    /**
     * Clears out all series from the chart.
     */
    public void removeAllSeries() {
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        // Unlike `removeSeries`, this also zeroes `seriesCount`, which the transition's normalize
        // loop uses as its bound.
        snapshot.seriesCount = 0;
        snapshot.seriesList.clear();
        snapshot.seriesKeyLookup.clear();

        // clear out crosshairs points
        snapshot.crosshairsPoints.clear();
    }

    /**
     * Returns the y value at a specific item and series.
     */
    public double getValueAt(int itemIndex, String seriesKey) {
        // Defaults to stack 0, the base stack.
        return getValueAt(itemIndex, seriesKey, 0);
    }

    /**
     * Returns the y value at a specific item and stack index for a specific series.
     */
    public double getValueAt(int itemIndex, String seriesKey, int stackIndex) {
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        SeriesObject objSer = (SeriesObject)snapshot.seriesKeyLookup.get(seriesKey);

        if (objSer != null)
        {
            // The series index is its current list position, which the snapshot's `valueForItem`
            // expects.
            int seriesIndex = snapshot.seriesList.indexOf(objSer);
            return snapshot.valueForItem(itemIndex, seriesIndex, stackIndex);
        }
        else
        {
            // NaN signals an unknown series key rather than a data value.
            return Double.NaN;
        }
    }

    /**
     * The only accessor here that checks for a null snapshot, returning -1 in that case.
     */
    public int getValueInterval() {
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        if (snapshot != null)
        {
            return snapshot.valueInterval;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Returns an ItemPath with the specified index values from dataIndex and seriesKey.
     */
    public ItemPath getItemPath(int dataIndex, String seriesKey) {
        // Walks the series list to find the position of `seriesKey` and its ordinal among
        // side-by-side series. Take [A side-by-side, B line, C side-by-side]: key C gives
        // `seriesIndex` 2 and `sideBySideIndex` 1, while key B gives `seriesIndex` 1 and
        // `sideBySideIndex` -1.
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        ItemPath path = new ItemPath();
        path.itemIndex = dataIndex;

        int index = 0;
        int sideBySideIndex = -1;
        int i = 0;
        int seriesCount = snapshot.seriesList.size();
        for(;i < seriesCount;i++) {
            SeriesObject series = snapshot.seriesList.get(i);
            if (series.isSideBySideSeries()) {
                sideBySideIndex++;
            }

            // The counter is incremented before the match test, so a matching side-by-side series
            // counts itself.
            if (series.key.equals(seriesKey)) {
                if (!series.isSideBySideSeries()) {
                    sideBySideIndex = -1;
                }

                break;
            }

            index++;
        }
        // For an unknown key the loop runs out and `seriesIndex` equals the list size, which is
        // why callers compare against the size.
        path.seriesIndex = index;
        path.sideBySideIndex = sideBySideIndex;

        return path;
    }

    /**
     * Gets a point on the chart for a given value for a specific data item index and series.
     */
    public CPPoint getPointAt(int itemIndex, String seriesKey) {
        return getPointAt(itemIndex, 0, seriesKey);
    }

    /**
     * Gets a point on the chart for a given value for a specific data item index, stack index, and series.
     */
    public CPPoint getPointAt(int itemIndex, int stackIndex, String seriesKey) {
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        // (0, 0) is the result for a null snapshot or an unknown series key.
        CPPoint pointAt = new CPPoint(0, 0);
        if (snapshot != null) {
            ItemPath path = getItemPath(itemIndex, seriesKey);
            // Guards the unknown-key case from `getItemPath` before `seriesList.get` would fail.
            if (path.seriesIndex >= snapshot.seriesList.size()) {
                return pointAt;
            }

            // ItemLayoutInfo to be filled in by calculateCategoryValueBounds
            ItemLayoutInfo layoutInfo = new ItemLayoutInfo();

            // adjust the index for the value interval
            int index = snapshot.adjustIndexForInterval(itemIndex);
            // Passed to the snapshot as an int flag: 1 only when both `valueInterval` > 1 and
            // `combineClusteredValues` are true, for example interval 3 with combining on.
            int combineValues = snapshot.valueInterval > 1 && snapshot.combineClusteredValues ? 1 : 0;

            SeriesObject series = snapshot.seriesList.get(path.seriesIndex);

            // Fills `layoutInfo` in place; its value location and bounds fields are read below.
            snapshot.calculateCategoryValueBounds(layoutInfo, index, path.seriesIndex, stackIndex, path.sideBySideIndex, series, combineValues);

            // Polar layout positions are used as they are. Otherwise x is relative to the canvas
            // frame, so canvasFrameX is added, while y is used unchanged; in bar mode
            // (CATEGORY_YNUMERIC_X) y is relative to the frame and x is not.
            if (snapshot.isPolar()) {
                // Polar positions are returned without adding any frame offset.
                return new CPPoint(layoutInfo.valueLocationX, layoutInfo.valueLocationY);
            }
            else if (snapshot.mode == ChartAxisMode.CATEGORY_YNUMERIC_X) {
                return new CPPoint(layoutInfo.valueLocationX, snapshot.canvasFrameY + layoutInfo.valueLocationY);
            }
            else {
                return new CPPoint(snapshot.canvasFrameX + layoutInfo.valueLocationX, layoutInfo.valueLocationY);
            }
        }

        return pointAt;
    }

    /**
     * Gets the item's bounds given an item index and series key.
     */
    public CPRect getItemBounds(int itemIndex, String seriesKey) {
        return getItemBounds(itemIndex, seriesKey, 0);
    }

    /**
     * Gets the item's bounds given an item index and series key and stack index.
     * Stack index only applies to a stacked series.
     */
    public CPRect getItemBounds(int itemIndex, String seriesKey, int stackIndex) {
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        // The all-zero rectangle is the result for a null snapshot or an unknown key.
        CPRect bounds = new CPRect(0, 0, 0, 0);
        if (snapshot != null) {
            ItemPath path = getItemPath(itemIndex, seriesKey);
            // Same unknown-key guard as `getPointAt`.
            if (path.seriesIndex >= snapshot.seriesList.size()) {
                return bounds;
            }

            // ItemLayoutInfo to be filled in by calculateCategoryValueBounds
            ItemLayoutInfo layoutInfo = new ItemLayoutInfo();

            // adjust the index for the value interval
            int index = snapshot.adjustIndexForInterval(itemIndex);
            // Same combining rule as `getPointAt`, so points and bounds for one item are computed
            // with identical inputs.
            int combineValues = snapshot.valueInterval > 1 && snapshot.combineClusteredValues ? 1 : 0;

            SeriesObject series = snapshot.seriesList.get(path.seriesIndex);

            snapshot.calculateCategoryValueBounds(layoutInfo, index, path.seriesIndex, stackIndex, path.sideBySideIndex, series, combineValues);

            if (snapshot.isPolar()) {
                // Polar bounds are used unchanged.
                return new CPRect(layoutInfo.boundsX, layoutInfo.boundsY, layoutInfo.boundsWidth, layoutInfo.boundsHeight);
            }
            else if (snapshot.mode == ChartAxisMode.CATEGORY_YNUMERIC_X) {
                // Bar bounds hold the left offset in x and lack the top one in y.
                return new CPRect(layoutInfo.boundsX, snapshot.canvasFrameY + layoutInfo.boundsY, layoutInfo.boundsWidth, layoutInfo.boundsHeight);
            }
            else {
                // Column-style bounds need `canvasFrameX` added to x, while y is already absolute.
                return new CPRect(snapshot.canvasFrameX + layoutInfo.boundsX, layoutInfo.boundsY, layoutInfo.boundsWidth, layoutInfo.boundsHeight);
            }
        }

        return bounds;
    }

    public void setLabels(ArrayList labels, String dateFormat) {
        // Parses the list with no value property, so only the labels and longest label of the
        // result are used.
        DataInfo info = NativeUtility.utility().setData(labels, null, null, null, null, null, dateFormat, null, null, _lastSnapshot.treatNullValuesAsZeroes, null);

        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        // Replaces chart-wide labels; a later `addSeriesHelper` or `updateData` whose data carries
        // labels will overwrite these.
        snapshot.labels = info.labels;
        snapshot.longestLabel = info.longestLabel;
    }

    public void clearLabels() {
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        // Per-series labels remain, so `getLabelAt` can still return labels from a series
        // afterwards.
        snapshot.labels = null;
        snapshot.longestLabel = null;
    }

    public int getSeriesCount() {
        // Delegates to the snapshot's own count rather than the list size.
        return _lastSnapshot.getSeriesCount();
    }

    /**
     * Gets the number of stack series in the chart.
     */
    public int getStackSeriesCount() {
        // Uses the snapshot's series count as the loop bound over `seriesList`, so the two must
        // agree or `get` fails.
        int seriesCount = _lastSnapshot.getSeriesCount();
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        int count = 0;
        for (int i = 0; i < seriesCount; i++) {
            SeriesObject series = snapshot.seriesList.get(i);
            if (series.isStackSeries()) {
                count++;
            }
        }
        return count;
    }

    public int getItemCount() {
        // Returns the snapshot's stored item count; nothing in this class sets it.
        return ((SeriesSnapshotBase)_lastSnapshot).itemCount;
    }

    public String getSeriesKeyAt(int index) {
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        // There is no bounds check, so an index outside the list throws from `get`.
        SeriesObject objSer = snapshot.seriesList.get(index);
        return objSer.key;
    }

    public String getSeriesTitleAt(int index) {
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        SeriesObject objSer = snapshot.seriesList.get(index);
        // Titles are never null here, because null titles are stored as empty strings.
        return objSer.title;
    }

    protected void initializeTransitionFromEmptySeriesList(SeriesSnapshotBase current, SeriesSnapshotBase previous) {
        // Copies the last snapshot's state into `current` first, then empties its series so the
        // transition starts from no series.
        _lastSnapshot.copyTo(current);
        current.seriesCount = 0;
        current.seriesList.clear();
        current.seriesKeyLookup.clear();

        // clear out crosshairs points
        current.crosshairsPoints.clear();
    }

    @Override
    public void initializeSnapshotTransition(SnapshotBase currentSnapshot, SnapshotBase previousSnapshot) {
        // The base transition setup runs first, before any series-specific adjustment.
        super.initializeSnapshotTransition(currentSnapshot, previousSnapshot);

        SeriesSnapshotBase currentSnap = (SeriesSnapshotBase)currentSnapshot;
        SeriesSnapshotBase previousSnap = (SeriesSnapshotBase)previousSnapshot;

        // The scroll hook runs before the series lists are compared and reordered.
        updateScroll();

        // Only the case of series being removed entirely (current empty, previous not) resets
        // `current` from `_lastSnapshot`.
        if (currentSnap.seriesList.size() == 0 && previousSnap.seriesList.size() > 0) {
            // the current series list is empty but there was a previous series list
            initializeTransitionFromEmptySeriesList(currentSnap, previousSnap);
        }

        // custom order
        currentSnap.seriesList = ChartsUtility.calculateOrder(currentSnap.seriesList, currentSnap.seriesKeyLookup, previousSnap.seriesList);

        // nan data
        if (currentSnap.hasNanData && convertNanData()) {
            // The loop is bounded by the previous list but also indexes the current list, so this
            // needs the current snapshot to have at least as many series.
            int seriesCount = previousSnap.seriesList.size();
            for (int i = 0; i < seriesCount; i++) {
                SeriesObject current = currentSnap.seriesList.get(i);
                SeriesObject previous = previousSnap.seriesList.get(i);
                // Each current/previous pair is processed together, for the value data, subset
                // data, spline control points and trendline.
                ArrayUtility.convertNansToZeroInListsOfDouble(current.data, previous.data);
                ArrayUtility.convertNansToZeroInListsOfDouble(current.minSubsetData, previous.minSubsetData);
                ArrayUtility.convertNansToZeroInListsOfDouble(current.maxSubsetData, previous.maxSubsetData);
                ArrayUtility.convertNansToZeroInListsOfDouble(current.splineYControlPoints, previous.splineYControlPoints);
                ArrayUtility.convertNansToZeroInListsOfDouble(current.splineMinYControlPoints, previous.splineMinYControlPoints);
                ArrayUtility.convertNansToZeroInDoubleArrays(current.trendlineData, previous.trendlineData);
            }
        }

        // for the last stack of each stack series we copy the previousSnap data in to the currentSnap,
        // so the last stack has the same values in both current and previous snapshots and does not animate.
        if (previousSnap.actualStack100ModeEnabled) {
            // Runs only when the previous snapshot was in 100% stack mode, and touches only stack
            // series.
            int seriesCount = previousSnap.seriesList.size();
            for (int i = 0; i < seriesCount; i++) {
                SeriesObject current = currentSnap.seriesList.get(i);
                SeriesObject previous = previousSnap.seriesList.get(i);
                if (previous.isStackSeries()) {
                    // `lastIndex` comes from the previous series' stack count; each non-null
                    // current list must already have that index.
                    int lastIndex = previous.stackKeys.size() - 1;
                    if (current.data != null)
                    {
                        current.data.set(lastIndex, ArrayUtility.copyDoubleArray((double[])previous.data.get(lastIndex)));
                    }

                    if (current.minSubsetData != null)
                    {
                        current.minSubsetData.set(lastIndex, ArrayUtility.copyDoubleArray((double[])previous.minSubsetData.get(lastIndex)));
                    }

                    if (current.maxSubsetData != null)
                    {
                        current.maxSubsetData.set(lastIndex, ArrayUtility.copyDoubleArray((double[])previous.maxSubsetData.get(lastIndex)));
                    }

                    if (current.splineYControlPoints != null)
                    {
                        current.splineYControlPoints.set(lastIndex, ArrayUtility.copyDoubleArray(previous.splineYControlPoints.get(lastIndex)));
                    }

                    if (current.splineMinYControlPoints != null)
                    {
                        current.splineMinYControlPoints.set(lastIndex, ArrayUtility.copyDoubleArray(previous.splineMinYControlPoints.get(lastIndex)));
                    }
                }
            }
        }

        // equalize the number of elements in each data array if the counts don't match
        for (int i = 0; i < previousSnap.seriesCount; i++){
            // The bound is the previous snapshot's `seriesCount` field, not its list size, and the
            // current list must contain that many series.
            normalizeDataArrays(currentSnap.seriesList.get(i), previousSnap.seriesList.get(i));
        }
    }

    /**
     * Each current structure is replaced by the `ChartsUtility` result computed against its
     * previous counterpart; the previous series' fields are not reassigned here.
     */
    public void normalizeDataArrays(SeriesObject objSer, SeriesObject objSerPrevious) {
        objSer.data = ChartsUtility.equalizeMutableListOfDoubleArrays(objSer.data, objSerPrevious.data);
        objSer.minSubsetData = ChartsUtility.equalizeMutableListOfDoubleArrays(objSer.minSubsetData, objSerPrevious.minSubsetData);
        objSer.maxSubsetData = ChartsUtility.equalizeMutableListOfDoubleArrays(objSer.maxSubsetData, objSerPrevious.maxSubsetData);
        objSer.splineXControlPoints = ChartsUtility.equalizeMutableListOfDoubleArrays(objSer.splineXControlPoints, objSerPrevious.splineXControlPoints);
        objSer.splineYControlPoints = ChartsUtility.equalizeMutableListOfDoubleArrays(objSer.splineYControlPoints, objSerPrevious.splineYControlPoints);
        objSer.splineMinYControlPoints = ChartsUtility.equalizeMutableListOfDoubleArrays(objSer.splineMinYControlPoints, objSerPrevious.splineMinYControlPoints);
        objSer.maxValues = ChartsUtility.equalizeDoubleArrays(objSer.maxValues, objSerPrevious.maxValues);
        objSer.minValues = ChartsUtility.equalizeDoubleArrays(objSer.minValues, objSerPrevious.minValues);
        objSer.colors = ChartsUtility.equalizeColorIntArrays(objSer.colors, objSerPrevious.colors);
        objSer.strokeColors = ChartsUtility.equalizeColorIntArrays(objSer.strokeColors, objSerPrevious.strokeColors);
        // Date arrays go through the `long` variant, while colors use the color-int variant.
        objSer.dateData = ChartsUtility.equalizeLongArrays(objSer.dateData, objSerPrevious.dateData);

        // keep the trendline data in step with the data values
        objSer.trendlineData = ChartsUtility.equalizeDoubleArrays(objSer.trendlineData, objSerPrevious.trendlineData);
    }

    protected boolean convertNanData() {
        // Returning false keeps the NaN conversion block in `initializeSnapshotTransition` from
        // running unless a subclass overrides this.
        return false;
    }

    public int resolveCategoryIndex(CPPoint pt) {
        // -1 means no category was found; subclasses override this to map a point to a category.
        return -1;
    }

    /**
     * Called on every snapshot transition; empty by default.
     */
    protected void updateScroll() {}

    // region Canvas Handlers

    private PointBoolExecutionBlock _updateAdornments;
    /**
     * Holds one handler only, so a second registration replaces the first.
     */
    public void addUpdateAdornmentsHandler(PointBoolExecutionBlock handler) {
        _updateAdornments = handler;
    }

    /**
     * Events are dropped silently when no handler is registered.
     */
    private void updateAdornments(int pX, int pY, boolean fromTouchUp) {
        if (_updateAdornments != null) {
            _updateAdornments.invoke(pX, pY, fromTouchUp);
        }
    }

    /**
     * Single-slot registration, like the pointer handler.
     */
    private PointExecutionBlock _updateAdornmentsOnTouchUp;
    public void addUpdateAdornmentsOnTouchUpHandler(PointExecutionBlock handler) {
        _updateAdornmentsOnTouchUp = handler;
    }

    private void updateAdornmentsOnTouchUp(int pX, int pY) {
        if (_updateAdornmentsOnTouchUp != null) {
            _updateAdornmentsOnTouchUp.invoke(pX, pY);
        }
    }

    /**
     * Single slot again; registering null disables forwarding.
     */
    private PointBoolExecutionBlock _canvasMouseLeave;
    public void addCanvasMouseLeaveHandler(PointBoolExecutionBlock handler) {
        _canvasMouseLeave = handler;
    }

    private void onCanvasMouseLeave(int pX, int pY, boolean b) {
        if (_canvasMouseLeave != null) {
            _canvasMouseLeave.invoke(pX, pY, b);
        }
    }

    /**
     * The canvas callbacks call private methods that read the handler fields at event time, so
     * handlers registered after `attachCanvas` still receive events. The chart's handlers are
     * attached before `super.attachCanvas` runs.
     */
    @Override
    protected void attachCanvas(ChartCanvasView canvas) {
        canvas.addPointerActionHandler(new PointBoolExecutionBlock() {
            @Override
            public void invoke(int pX, int pY, boolean b) {
                updateAdornments(pX, pY, b);
            }
        });
        canvas.addTouchUpActionHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int pX, int pY) {
                updateAdornmentsOnTouchUp(pX, pY);
            }
        });
        canvas.addMouseLeaveActionHandler(new PointBoolExecutionBlock() {
            @Override
            public void invoke(int pX, int pY, boolean b) {
                onCanvasMouseLeave(pX, pY, b);
            }
        });
        super.attachCanvas(canvas);
    }

    // endregion

    public void invalidateCrosshairs(CPPoint pt, HashMap points) {
        // Stores both references directly, and `getCrosshairsPoints` and `getPreviousTouchPoint`
        // return these same objects.
        SeriesSnapshotBase snapshot = (SeriesSnapshotBase)_lastSnapshot;
        snapshot.touchPoint = pt;
        snapshot.crosshairsPoints = points;
    }

    public void invalidateHighlighting(int itemIndex, int seriesIndex) {

        // sets the highlight state of the snapshot directly
        LegendSnapshotBase snapshot = (LegendSnapshotBase)_lastSnapshot;

        // A non-negative item sets the highlighted pair at full alpha 255 and dims everything else
        // to the minimum fade alpha. A negative item only restores `nonHighlightedAlpha` to 255,
        // leaving the indexes as they were.
        if (itemIndex >= 0) {
            snapshot.highlightFadeInDataIndex = itemIndex;
            snapshot.highlightFadeInSeriesIndex = seriesIndex;

            snapshot.nonHighlightedAlpha = getMinimumFadeAlphaResolved();

            snapshot.highlightFadeInAlpha = 255;
            // Fade-out alpha starts at the same minimum, so nothing is mid-fade after a direct
            // highlight.
            snapshot.highlightFadeOutAlpha = getMinimumFadeAlphaResolved();
        }
        else {
            snapshot.nonHighlightedAlpha = 255;
        }
    }

    public void setupAdornmentAnimation(int itemIndex, int seriesIndex) {
        LegendSnapshotBase snapshot = (LegendSnapshotBase)_lastSnapshot;
        // If the requested pair is already fading in, the fade state is left alone, though
        // `categoryLabel` is still refreshed below.
        if (snapshot.highlightFadeInDataIndex != itemIndex || snapshot.highlightFadeInSeriesIndex != seriesIndex) {
            // Deselecting clears the fade-out target and sets its alpha to 255, but keeps the
            // fade-in indexes.
            if (itemIndex == -1 || seriesIndex == -1) {
                snapshot.highlightFadeOutDataIndex = -1;
                snapshot.highlightFadeOutSeriesIndex = -1;
                snapshot.highlightFadeOutAlpha = 255;
            }
            else if (snapshot.highlightFadeOutDataIndex == itemIndex && snapshot.highlightFadeOutSeriesIndex == seriesIndex) {
                // this operation swaps the fade in and fade out effects

                // hold on to the current fadeout alpha value
                int alpha = snapshot.highlightFadeOutAlpha;

                // set up the fade out to use the current fade in values.
                snapshot.highlightFadeOutDataIndex = snapshot.highlightFadeInDataIndex;
                // Swap example: fade-in (3, 0) at alpha 200 and fade-out (5, 0) at alpha 90, now
                // selecting (5, 0). Fade-out becomes (3, 0) at 200 and fade-in becomes (5, 0) at
                // 90, so the new item starts from its current alpha.
                snapshot.highlightFadeOutSeriesIndex = snapshot.highlightFadeInSeriesIndex;
                snapshot.highlightFadeOutAlpha = snapshot.highlightFadeInAlpha;

                // now, set the highlightFadeInAlpha to be equal to the original alpha value for the fade out effect.
                snapshot.highlightFadeInAlpha = alpha;

                // now set the fade-in values
                snapshot.highlightFadeInDataIndex = itemIndex;
                snapshot.highlightFadeInSeriesIndex = seriesIndex;
            }
            else {
                // With nothing selected, the new item fades in from `nonHighlightedAlpha`; for
                // example, 255 after a reset.
                if (snapshot.highlightFadeInDataIndex == -1 || snapshot.highlightFadeInSeriesIndex == -1) {
                    // if nothing is currently selected, the fade out effect uses the current fade in values
                    snapshot.highlightFadeOutDataIndex = snapshot.highlightFadeInDataIndex;
                    snapshot.highlightFadeOutSeriesIndex = snapshot.highlightFadeInSeriesIndex;

                    // fade out from the current fade-in alpha
                    snapshot.highlightFadeOutAlpha = snapshot.highlightFadeInAlpha;

                    // now fade in the new selection from the non-highlighted alpha
                    snapshot.highlightFadeInAlpha = snapshot.nonHighlightedAlpha;

                    // finally set the new fade-in values
                    snapshot.highlightFadeInDataIndex = itemIndex;
                    snapshot.highlightFadeInSeriesIndex = seriesIndex;
                }
                else {
                    // we just want to raise the fadeout alpha to be equal to the current fadein alpha
                    snapshot.highlightFadeOutDataIndex = snapshot.highlightFadeInDataIndex;
                    // When switching between two selected items, the old one fades out from its
                    // current fade-in alpha, and the new one starts at the minimum fade alpha (51
                    // or 128).
                    snapshot.highlightFadeOutSeriesIndex = snapshot.highlightFadeInSeriesIndex;

                    // raise the fadeout alpha to the current fade-in alpha
                    snapshot.highlightFadeOutAlpha = snapshot.highlightFadeInAlpha;

                    // now fade in the new selection with the minimum value
                    snapshot.highlightFadeInAlpha = getMinimumFadeAlphaResolved();

                    // finally, set the new fade-in indexes
                    snapshot.highlightFadeInDataIndex = itemIndex;
                    snapshot.highlightFadeInSeriesIndex = seriesIndex;
                }
            }
        }

        if (itemIndex >= 0) {
            // Stores the label for the item, or null when no label list covers the index.
            snapshot.categoryLabel = getLabelAt(itemIndex);
        }
    }

    public void endHighlightAnimation(boolean canResetIndexes) {
        LegendSnapshotBase snapshot = (LegendSnapshotBase)_lastSnapshot;
        // True ends the whole highlight, restoring full alpha everywhere; false only finishes the
        // fade-out and keeps the current selection.
        if (canResetIndexes) {
            // reset the fade-in and fade-out indexes
            snapshot.highlightFadeInDataIndex = -1;
            snapshot.highlightFadeInSeriesIndex = -1;
            snapshot.highlightFadeOutDataIndex = -1;
            snapshot.highlightFadeOutSeriesIndex = -1;

            snapshot.highlightFadeInAlpha = 255;
            snapshot.highlightFadeOutAlpha = getMinimumFadeAlphaResolved();

            snapshot.nonHighlightedAlpha = 255;
        }
        else {
            // reset the fade-out indexes
            snapshot.highlightFadeOutDataIndex = -1;
            // The fade-in indexes and alpha are kept, so the selected item stays highlighted.
            snapshot.highlightFadeOutSeriesIndex = -1;

            // reset the fade-out alpha value to the minimum
            snapshot.highlightFadeOutAlpha = snapshot.highlightFadeOutAlpha = getMinimumFadeAlphaResolved();
        }
    }

    /**
     * Returns 51 when click adorners are used, otherwise 128.
     */
    protected int getMinimumFadeAlphaResolved() {
        // These alphas are on a 0–255 scale: 51 is 20% opacity and 128 is about 50%.
        return getUsingClickAdorners() ? 51 : 128;
    }

    /**
     * Resets highlighting/adornments
     */
    public void resetHighlighting(){
        ((LegendSnapshotBase)_lastSnapshot).resetHighlighting();
    }

    // endregion
    public String setSecondaryAxisValueFormatLocale(String value) {
        ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatLocale = value;
        // Secondary-axis counterpart of `setPrimaryAxisValueFormatLocale`, stored as a raw string
        // in its own field.
        return value;
    }
    public String getSecondaryAxisValueFormatLocale() {
        return ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatLocale;
    }
}

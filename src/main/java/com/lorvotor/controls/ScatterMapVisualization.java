/*
 * Draws the rows of a data result as markers on a geographic map control, optionally with a heat
 * layer, and routes map taps, hovers and touch-ups into the base visualization's tooltip and
 * adorner handling. setup builds the map and registers its callbacks; applySettings and
 * refreshSettings push widget settings, colors and tile imagery to it; reloadData defers to
 * processData, which assigns column roles by position, builds the series and hands them to the
 * map. The flags _browserReady and _dataProcessed let map-ready and data processing finish in
 * either order, because whichever completes second calls map.update. Tooltip overrides read the
 * lists of TooltipItem the map returns from hit testing.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsNumberType;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.dashboardmodel.Bound;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBoundValueType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardMapLocationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardMapVisualizationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.DashboardRectangle;
import com.lorvotor.reportplus.dashboardmodel.DashboardShapeType;
import com.lorvotor.reportplus.dashboardmodel.GeoMapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationSettings;
import com.lorvotor.reportplus.datalayer.DataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableCell;

import java.util.ArrayList;

public class ScatterMapVisualization extends BaseVisualization
{
    /**
     * Set true only inside the map-ready callback; processData checks it to decide whether it may
     * call map.update itself or must leave that to the ready callback.
     */
    private boolean _browserReady;
    /**
     * Cleared at the start of reloadData and set at the end of processData, so the map-ready
     * callback knows whether there are series waiting to be drawn.
     */
    private boolean _dataProcessed;


    // region Properties
    protected CPGeographicMap map;

    /**
     * Column position of a single geocoded location, or -1 when the result has no such column;
     * processData resets it with the other indexes before assigning roles.
     */
    public int geoLocationColumnIndex;

    /**
     * Assigned in applySettings and read by processData and updateColors, so applySettings must
     * run before either of them; several methods cast it to ScatterMapVisualizationSettings.
     */
    public GeoMapBaseVisualizationSettings settings;
    // endregion

    @Override
    public void setup()
    {
        // The base setup runs first so the base view exists before the map is added to it with
        // addView.
        super.setup();

        // Each setup call replaces the map, and every callback below is registered on this new
        // instance.
        this.map = new CPGeographicMap();
        // When the map is brought to the front, its items are hit tested at the origin and
        // adorners are shown for them, as a tap at (0, 0) would do.
        this.map.bringMapToFront(new ExecutionBlock() {
            @Override
            public void invoke() {
                // Null entries are removed before the list reaches createAndDisplayAdorners, which
                // casts each entry to TooltipItem elsewhere in this class.
                ArrayList items = map.getItemsAtPoint(0.0f, 0.0f, true);
                removeNullTooltipObjects(items);
                createAndDisplayAdorners(items, 0, 0, true);
            }
        });

        // The map reports its new zoom rectangle here. Only the editor view stores it in the
        // settings, and processData later passes it back through setInitialZoomRect, so a viewer's
        // panning is not saved.
        this.map.registerZoomChanged(new ObjectBlock() {
            @Override
            public void invoke(Object data) {
                if (isInEditorView) {
                    ((ScatterMapVisualizationSettings) settings).setZoomRectangle((DashboardRectangle) data);
                }
            }
        });

        // The map cannot be updated until it reports ready; processData checks this flag.
        this._browserReady = false;

        // An index of -1 marks a column role as absent; every reader below tests for -1 before
        // using the index.
        this.categoryColumnIndex = -1;
        this.valueColumnIndex = -1;
        this.labelColumnIndex = -1;
        this.lngColumnIndex = -1;
        this.latColumnIndex = -1;
        this.radiusColumnIndex = -1;

        this.geoLocationColumnIndex = -1;

        // Runs once the map's rendering surface is ready. If processData has already finished, it
        // skipped map.update, so the update is done here; adorner handlers are hooked before the
        // ready flag is raised.
        this.map.onMapReady(new ExecutionBlock() {
            @Override
            public void invoke() {
                if (_dataProcessed) {
                    map.update();
                }

                hookupAdornerEvents(map);
                _browserReady = true;
            }
        });

        // The map is the only child view, and sizeChanged stretches it over the whole area.
        this.addView(this.map);

        // A tap hit tests the map at the touch point, using the same flag as the bring-to-front
        // callback, and shows adorners for whatever was hit.
        this.map.addViewClicked(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                ArrayList items = map.getItemsAtPoint(x, y, true);
                removeNullTooltipObjects(items);
                createAndDisplayAdorners(items, x, y, true);
            }
        });
    }

    /**
     * Re-reads the widget's settings without rebuilding data. updateColors returns true only when
     * the palette differs from the one on the map, so the value brush scale is rebuilt only then;
     * it uses the colorization type already set on the map.
     */
    @Override
    public void refreshSettings()
    {
        super.refreshSettings();
        ScatterMapVisualizationSettings mapSettings = (ScatterMapVisualizationSettings) this.widgetWrapper.widget.getVisualizationSettings();

        boolean requireBrushUpdate = this.updateColors(this.map.getColorizationType(), mapSettings);
        if (requireBrushUpdate) {
            this.map.updateValueBrushScale();
        }

        // Zoom threshold and legend visibility are passed with true here, while applySettings
        // passes false for the legend.
        this.map.updateThreshold(mapSettings.getZoomThreshold(), true);
        this.map.updateLegendVisibility(mapSettings.getShowLegends(), true);

        // tile provider
        this.refreshTileProvider(mapSettings);
    }

    /**
     * Stores the widget's settings in the settings field for later use by processData and
     * updateColors, sets the map to scatter mode and applies the imagery, legend and marker-shape
     * options.
     */
    @Override
    public void applySettings()
    {
        super.applySettings();
        ScatterMapVisualizationSettings mapSettings = (ScatterMapVisualizationSettings) this.widgetWrapper.widget.getVisualizationSettings();

        this.settings = mapSettings;
        // The same map control serves other map kinds, so the scatter type is set explicitly each
        // time settings are applied.
        this.map.setMapVisualizationType(MapType.SCATTER);

        // tile provider
        this.refreshTileProvider(mapSettings);

        // The legend font size is also set in applyTheme; both read the body font size of the
        // current theme.
        this.map.setLegendFontSize(ThemeManager.theme().getFontSizeBody());
        this.map.updateLegendVisibility(mapSettings.getShowLegends(), false);
        this.map.setUseDifferentMarkerShapes(mapSettings.getUseDifferentMarkers());
        // Reference shapes are always shown, whatever the settings say.
        this.map.setAlwaysShowReferenceShapes(true);
    }

    /**
     * Copies fonts and colors from the current theme onto the map and enables hover tooltips only
     * when the widget delegate allows them.
     */
    @Override
    public void applyTheme()
    {
        super.applyTheme();
        DashboardTheme theme = this.getTheme();

        this.map.setFont(ThemeManager.theme().getRegularFont());
        // The text color is the theme's foreground color with its alpha changed to the theme's 80
        // percent opacity constant.
        this.map.setFontColor(theme.resolveNativeColor(ColorUtility.transitionAlpha(theme.getForegroundColor(), DashboardTheme.OPACITY_80)));

        // Map labels scale between the secondary font size as the minimum and the body font size
        // as the maximum.
        this.map.setLabelMaxFontSize(ThemeManager.theme().getFontSizeBody());
        this.map.setLabelMinFontSize(ThemeManager.theme().getFontSizeSecondary());
        this.map.setLegendFontSize(ThemeManager.theme().getFontSizeBody());

        // With no wrapper or no delegate, the delegate is null, so hover tooltips are turned off.
        WidgetDelegate delegate = this.widgetWrapper == null ? null : this.widgetWrapper.widgetDelegate;
        this.map.setDisplayTooltips(delegate != null && delegate.hoverTooltipsEnabled());
    }

    /**
     * The map always fills the whole visualization, starting at (0, 0) with the given width and
     * height.
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        this.measureView(this.map, 0, 0, width, height);
    }

    /**
     * Small holder so the anonymous callback in reloadData can reach the result read when the
     * reload began.
     */
    class ReloadDataState {
        public DataTableResult data;
    }

    /**
     * Reads the wrapper's current result now, but processes it only once MapFileDataStore reports
     * ready for the empty-string key. _dataProcessed is cleared first so a map-ready event
     * arriving in between does not update the map with the old series.
     */
    @Override
    protected void reloadData()
    {
        super.reloadData();
        this._dataProcessed = false;

        final ReloadDataState state = new ReloadDataState();
        state.data = (DataTableResult) this.widgetWrapper.getData();
        MapFileDataStore.whenReady("", new ExecutionBlock() {
            @Override
            public void invoke() {
                processData(state.data);
            }
        });
    }


    // region Data
    public String geoLocationColumnName;
    /**
     * Derived in processData from the data spec: a single location field means geocoding,
     * otherwise separate latitude and longitude fields.
     */
    public DashboardMapLocationType locationType;
    /**
     * Column indexes are positions in the result table, given out in a fixed order: location
     * columns, label, value or category, then radius. Each one is -1 when its role is absent.
     */
    public int latColumnIndex;
    public int lngColumnIndex;
    public int labelColumnIndex;
    public int valueColumnIndex;
    public int categoryColumnIndex;

    // radius
    public int radiusColumnIndex;


    // options
    public boolean isHeatMap;
    /**
     * Only consulted when isHeatMap is true; markers are drawn unless the heat map is shown
     * without markers.
     */
    public boolean heatMapWithMarkers;
    public DashboardMapVisualizationType mapType;

    /**
     * Turns one data result into map series. It returns early with nothing drawn when the settings
     * have no region. Otherwise, for latitude and longitude data with at least one column, it
     * assigns column roles, picks the colorization and legend, builds one marker per usable row,
     * and adds the series. The map background and the update follow in every case except the early
     * return.
     */
    protected void processData(DataTableResult data)
    {
        // The legend is cleared before the region check, so an early return leaves an empty legend
        // rather than a stale one.
        this.map.clearLegendItems();

        // nothing to show without a region
        if (CPStringUtility.isNullOrEmpty(this.settings.getRegion()))
            return;

        // The data spec tells which optional fields the user bound; the positions of the result
        // columns follow from it.
        final ScatterMapVisualizationDataSpec dataSpec = (ScatterMapVisualizationDataSpec) this.widgetWrapper.widget.getVisualizationDataSpec();
        // One location field means the table holds a single place name or code per row; otherwise
        // it holds separate latitude and longitude columns.
        this.locationType = dataSpec.getIsSingleLocationField()
            ? DashboardMapLocationType.GEOCODING
            : DashboardMapLocationType.LATITUDE_LONGITUDE_FIELDS;

        // Series are built only for latitude and longitude data in a table with at least one
        // column. Other cases skip straight to drawing the background and updating the map.
        if (data.getTable().getColumnCount() != 0 && this.locationType == DashboardMapLocationType.LATITUDE_LONGITUDE_FIELDS)
        {
            ScatterMapVisualizationSettings settings = (ScatterMapVisualizationSettings) this.settings;
            // The stored zoom rectangle is set before resetMap, so the reset starts from the saved
            // view.
            this.map.setInitialZoomRect(settings.getZoomRectangle());
            this.map.resetMap();

            // values and colors
            MapColorizationType colorizationType;
            // Starting colorization from the settings; the branches below may replace it according
            // to the fields bound in the data spec.
            colorizationType = VisualizationHelper.getMapColorizationType(settings.getColorizationMode());

            // Counts the columns consumed so far. For example, with latitude, longitude, a label,
            // a color value and a radius bound, the indexes become 0, 1, 2, 3 and 4; with no
            // label, the value moves to 2 and the radius to 3.
            int startIndex = 0;
            // All indexes are reset so that a field removed since the last load does not keep its
            // old position.
            this.geoLocationColumnIndex = -1;
            this.latColumnIndex = -1;
            this.lngColumnIndex = -1;
            this.labelColumnIndex = -1;
            this.valueColumnIndex = -1;
            this.categoryColumnIndex = -1;
            this.radiusColumnIndex = -1;

            switch (this.locationType) {
                case GEOCODING:
                    this.geoLocationColumnIndex = startIndex++;
                    break;

                case LATITUDE_LONGITUDE_FIELDS:
                    this.latColumnIndex = startIndex++;
                    this.lngColumnIndex = startIndex++;
                    break;

                default:
                    break;
            }

            // Defaults used when the label column is absent or not numeric: plain numbers, minus
            // sign, no decimals, grouping on.
            FormatSettingsNumberType labelFormatType = FormatSettingsNumberType.NUMBER;
            String labelCurrencySymbol = null;
            FormatSettingsNegativeNumberMode labelNegativeNumberMode = FormatSettingsNegativeNumberMode.MINUS;
            int labelDecimalDigits = 0;
            boolean labelUseMKFormat = false;
            boolean labelUseGroupingSeperator = true;
            String labelLocale = null;

            // Same defaults for a category column that is not numeric; colorSpec stays null in
            // that case.
            FormatSettingsNumberType categoryFormatType = FormatSettingsNumberType.NUMBER;
            String categoryCurrencySymbol = null;
            FormatSettingsNegativeNumberMode categoryNegativeNumberMode = FormatSettingsNegativeNumberMode.MINUS;
            int categoryDecimalDigits = 0;
            boolean categoryUseMKFormat = false;
            boolean categoryUseGroupingSeperator = true;
            String categoryLocale = null;

            // The label column, when bound, takes the next position; numeric labels take their
            // formatting from the column's number spec.
            if (dataSpec.getLabel() != null) {
                this.labelColumnIndex = startIndex++;
                if (dataSpec.getLabel().getType() == DashboardDataType.NUMBER) {
                    NumberFormattingSpec spec = DataTableResultHelper.resolveNumberSpec(DataTableResultHelper.getColumnAtIndex(data, this.labelColumnIndex));
                    labelFormatType = VisualizationHelper.resolveFormattingType(spec.getFormatType());
                    // A missing currency symbol falls back to "$".
                    labelCurrencySymbol = spec.getCurrencySymbol() == null ? "$" : spec.getCurrencySymbol();
                    // Only the parenthesis negative format maps to parentheses; every other format
                    // becomes a minus sign.
                    labelNegativeNumberMode = spec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS;
                    labelDecimalDigits = spec.getDecimalDigits();
                    labelUseMKFormat = spec.getApplyMkFormat();
                    labelUseGroupingSeperator = spec.getShowGroupingSeparator();
                    labelLocale = spec.getLocale();
                }
            }

            String valueLabel = "";
            NumberFormattingSpec colorSpec = null;
            // Coloring by a numeric value needs a valid color field and the color-by-value option;
            // the value column takes the next position.
            if (dataSpec.hasValidMapColorSet() && dataSpec.getIsColorByValue()) {
                this.valueColumnIndex = startIndex++;
                valueLabel = DataTableResultHelper.getLabelForColumnAtIndex(data, this.valueColumnIndex);
                DataTableResultHelper.findMinMax(data, this.valueColumnIndex, false);

                // coloring by value: category grouping becomes a range of values
                if (colorizationType == MapColorizationType.CATEGORY_GROUPING) {
                    // A category-grouping mode from the settings cannot color by a numeric value,
                    // so it becomes a range of values; a conditional-formatting mode is kept.
                    colorizationType = MapColorizationType.RANGE_OF_VALUES;
                }
            } else if (dataSpec.getMapColorCategory() != null && !dataSpec.getIsColorByValue()) {
                // A bound color category that is not colored by value forces category grouping,
                // whatever mode the settings hold.
                colorizationType = MapColorizationType.CATEGORY_GROUPING;
                this.categoryColumnIndex = startIndex++;
                valueLabel = DataTableResultHelper.getLabelForColumnAtIndex(data, this.categoryColumnIndex);

                // colorSpec is set only for numeric categories; the marker loop uses its being
                // non-null to choose number formatting over the cell's own formatted text.
                if (dataSpec.getMapColorCategory().getType() == DashboardDataType.NUMBER) {
                    colorSpec = DataTableResultHelper.resolveNumberSpec(DataTableResultHelper.getColumnAtIndex(data, this.categoryColumnIndex));
                    categoryFormatType = VisualizationHelper.resolveFormattingType(colorSpec.getFormatType());
                    categoryCurrencySymbol = colorSpec.getCurrencySymbol() == null ? "$" : colorSpec.getCurrencySymbol();
                    categoryNegativeNumberMode = colorSpec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS;
                    categoryDecimalDigits = colorSpec.getDecimalDigits();
                    categoryUseMKFormat = colorSpec.getApplyMkFormat();
                    categoryUseGroupingSeperator = colorSpec.getShowGroupingSeparator();
                    categoryLocale = colorSpec.getLocale();
                }
            }
            else {
                // With neither a value nor a category bound, one color is used, overriding even a
                // conditional-formatting mode in the settings.
                colorizationType = MapColorizationType.SINGLE;
            }

            String radiusLabel = "";
            NumberFormattingSpec radiusSpec = null;
            // The radius column takes the last position, and its number format is stored on the
            // map, which formats radius values in the loop below.
            if (dataSpec.hasValidRadiusSet()) {
                this.radiusColumnIndex = startIndex++;
                radiusLabel = DataTableResultHelper.getLabelForColumnAtIndex(data, this.radiusColumnIndex);
                // The size legend is titled with the radius column's label.
                this.map.setLegendSizeScaleTitle(radiusLabel);

                radiusSpec = DataTableResultHelper.resolveNumberSpec(DataTableResultHelper.getColumnAtIndex(data, this.radiusColumnIndex));
                this.map.setRadiusValueFormatType(VisualizationHelper.resolveFormattingType(radiusSpec.getFormatType()));
                this.map.setRadiusValueCurrencySymbol(radiusSpec.getCurrencySymbol() == null ? "$" : radiusSpec.getCurrencySymbol());
                this.map.setRadiusValueNegativeNumberMode(radiusSpec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS);
                this.map.setRadiusValueUseGroupingSeperator(radiusSpec.getShowGroupingSeparator());
                this.map.setRadiusValueDecimalDigits(radiusSpec.getDecimalDigits());
                this.map.setRadiusValueUseMKFormat(radiusSpec.getApplyMkFormat());
                this.map.setRadiusValueLocale(radiusSpec.getLocale());
            }

            // The check runs only when both a color value and a radius are bound; markers then
            // receive a flag saying both come from the same field.
            boolean valueAndRadiusAreTheSame = false;
            if (this.valueColumnIndex != -1 && this.radiusColumnIndex != -1)
            {
                // The check compares the two field names, not the column positions.
                valueAndRadiusAreTheSame = dataSpec.getMapColorFieldName().equals(dataSpec.getRadiusFieldName());
            }

            // update data
            this.map.setColorizationType(colorizationType);
            // Sets the legend title and the value number format for the chosen colorization;
            // category grouping only sets the title, and a single color sets nothing.
            switch (colorizationType) {
                case CONDITIONAL_FORMATTING: {
                    // A default three-band spec is created and stored in the settings when none
                    // exists, since updateColors reads its bands to build the palette.
                    if (settings.getConditionalFormatting() == null) {
                        settings.setConditionalFormatting(ScatterMapVisualization.createCFSpec());
                    }

                    // Conditional formatting colors by the value column, so the legend uses that
                    // column's label.
                    this.map.setLegendTitle(DataTableResultHelper.getLabelForColumnAtIndex(data, this.valueColumnIndex));

                    NumberFormattingSpec valueSpec;
                    valueSpec = DataTableResultHelper.resolveNumberSpec(DataTableResultHelper.getColumnAtIndex(data, this.valueColumnIndex));
                    map.setValueFormatType(VisualizationHelper.resolveFormattingType(valueSpec.getFormatType()));
                    map.setValueCurrencySymbol(valueSpec.getCurrencySymbol() == null ? "$" : valueSpec.getCurrencySymbol());
                    map.setValueNegativeNumberMode(valueSpec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS);
                    map.setValueUseGroupingSeperator(valueSpec.getShowGroupingSeparator());
                    map.setValueDecimalDigits(valueSpec.getDecimalDigits());
                    map.setValueUseMKFormat(valueSpec.getApplyMkFormat());
                    map.setValueFormatLocale(valueSpec.getLocale());
                    // The map receives the same conditional-formatting spec object the settings
                    // hold.
                    map.setConditionalSpec(settings.getConditionalFormatting());

                    break;
                }

                case CATEGORY_GROUPING: {
                    // The legend title is the category column's label; no legend items are added
                    // here.
                    this.map.setLegendTitle(DataTableResultHelper.getLabelForColumnAtIndex(data, this.categoryColumnIndex));
                    break;
                }

                case RANGE_OF_VALUES: {
                    // The value format set below is read back from the map when each row's value
                    // is formatted in the loop.
                    this.map.setLegendTitle(DataTableResultHelper.getLabelForColumnAtIndex(data, this.valueColumnIndex));

                    NumberFormattingSpec valueSpec;
                    valueSpec = DataTableResultHelper.resolveNumberSpec(DataTableResultHelper.getColumnAtIndex(data, this.valueColumnIndex));
                    map.setValueFormatType(VisualizationHelper.resolveFormattingType(valueSpec.getFormatType()));
                    map.setValueCurrencySymbol(valueSpec.getCurrencySymbol() == null ? "$" : valueSpec.getCurrencySymbol());
                    map.setValueNegativeNumberMode(valueSpec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS);
                    map.setValueUseGroupingSeperator(valueSpec.getShowGroupingSeparator());
                    map.setValueDecimalDigits(valueSpec.getDecimalDigits());
                    map.setValueUseMKFormat(valueSpec.getApplyMkFormat());
                    map.setValueFormatLocale(valueSpec.getLocale());

                    // "Unused" is the legend text when no label column is bound.
                    String label = "Unused";
                    if (this.labelColumnIndex != -1) {
                        label = DataTableResultHelper.getLabelForColumnAtIndex(data, this.labelColumnIndex);
                    }

                    // A range legend gets exactly one item, added with the values 0 and false.
                    this.map.addLegendItem(label, 0, false);
                    break;
                }

                // A single color needs no legend title or item.
                case SINGLE: {
                    break;
                }
            }

            // set the colors
            this.updateColors(colorizationType, settings);


            // The heat layer is a separate series, created only in heat map mode.
            SeriesContext heatSeries = null;
            if (this.isHeatMap) {
                heatSeries = new SeriesContext("series" + "_heat", MapSeriesType.HEAT);
            }

            // Marker symbols scale with the radius column when one is bound; otherwise every
            // symbol uses a fixed size.
            SeriesContext markerSeries = null;
            if (!this.isHeatMap || this.heatMapWithMarkers) {
                markerSeries = new SeriesContext("series" + "_marker",
                        this.radiusColumnIndex != -1 ? MapSeriesType.PROPORTIONAL_SYMBOL : MapSeriesType.SYMBOL);
            }

            // process data
            for (int row = 0; row < data.getTable().getRowCount(); row++) {
                // The marker title comes from the label column; numbers use the label format,
                // other types use the cell's own formatted text.
                String markerTitle = null;
                if (this.labelColumnIndex != -1) {
                    // The label value is cast to int before formatting, so 12.7 is formatted from
                    // 12 and -3.9 from -3.
                    markerTitle = (dataSpec.getLabel().getType() == DashboardDataType.NUMBER)
                        ? ChartsUtility.labelForValue((int) NativeDataLayerUtility.toDouble(data.getTable().getValue(row, this.labelColumnIndex)),
                            labelUseMKFormat, labelNegativeNumberMode, labelFormatType, labelDecimalDigits, labelUseGroupingSeperator, labelCurrencySymbol, labelLocale)
                        : data.getTable().getCell(row, this.labelColumnIndex).getFormattedValue();
                }

                // NaN marks a row with no value; it stays NaN when no value column is bound.
                double value = Double.NaN;
                String valueFormatted = "";
                if (this.valueColumnIndex != -1) {
                    Object objValue = data.getTable().getCell(row, this.valueColumnIndex).getValue();
                    // A null cell becomes NaN instead of a number.
                    value = objValue != null ? (double) objValue : Double.NaN;
                    // A row without a value is skipped only when colors depend on the value, as
                    // with a range of values or conditional formatting. Single-color and category
                    // maps still place the marker.
                    if (Double.isNaN(value) && (colorizationType != MapColorizationType.SINGLE && colorizationType != MapColorizationType.CATEGORY_GROUPING))
                        continue;
                    // This also truncates to int before formatting, using the value format the
                    // colorization switch stored on the map.
                    valueFormatted = ChartsUtility.labelForValue((int) NativeDataLayerUtility.toDouble(objValue),
                            this.map.getValueUseMKFormat(), this.map.getValueNegativeNumberMode(),
                            this.map.getValueFormatType(), this.map.getValueDecimalDigits(),
                            this.map.getValueUseGroupingSeperator(), this.map.getValueCurrencySymbol(),
                            this.map.getValueFormatLocale());
                }

                // The radius is read the same way; a null cell gives NaN and an empty-looking
                // formatted value.
                double radiusValue = Double.NaN;
                String radiusFormatted = "";
                if (this.radiusColumnIndex != -1) {
                    Object objRadiusValue = data.getTable().getCell(row, this.radiusColumnIndex).getValue();
                    radiusValue = objRadiusValue != null ? (double) objRadiusValue : Double.NaN;
                    radiusFormatted = ChartsUtility.labelForValue((int) NativeDataLayerUtility.toDouble(objRadiusValue),
                            this.map.getRadiusValueUseMKFormat(), this.map.getRadiusValueNegativeNumberMode(),
                            this.map.getRadiusValueFormatType(), this.map.getRadiusValueDecimalDigits(),
                            this.map.getRadiusValueUseGroupingSeperator(), this.map.getRadiusValueCurrencySymbol(),
                            this.map.getRadiusValueLocale());
                }

                MapMarker marker;
                double markerLat;
                double markerLng;

                // The geocoding branch places the marker by its location text and leaves the
                // coordinates as NaN; a null location skips the row.
                if (this.geoLocationColumnIndex != -1) {
                    String location = data.getTable().getCell(row, this.geoLocationColumnIndex).getFormattedValue();
                    if (location == null) continue;
                    MapGeoLocation markerGeoLocation = new MapGeoLocation(location);
                    marker = markerGeoLocation;

                    markerLat = markerLng = Double.NaN;
                }
                else {
                    // Skips the row unless both coordinate columns exist and the data uses
                    // latitude and longitude fields.
                    if (this.latColumnIndex == -1 || this.lngColumnIndex == -1 || this.locationType != DashboardMapLocationType.LATITUDE_LONGITUDE_FIELDS)
                        continue;

                    Object objRawLat = data.getTable().getCell(row, this.latColumnIndex).getValue();
                    Object objRawLng = data.getTable().getCell(row, this.lngColumnIndex).getValue();
                    // A row missing either coordinate gets no marker and no heat point.
                    if (objRawLat == null || objRawLng == null)
                        continue;

                    markerLat = NativeDataLayerUtility.toDouble(objRawLat);
                    markerLng = NativeDataLayerUtility.toDouble(objRawLng);
                    // A coordinate that converts to NaN also skips the row, so every marker built
                    // here has numeric coordinates.
                    if (Double.isNaN(markerLat) || Double.isNaN(markerLng))
                        continue;

                    // Markers built here carry a latitude and longitude position; in the geocoding
                    // branch the location string places the marker instead.
                    marker = new MapMarker();
                    marker.position = new LatLng(markerLat, markerLng);
                }

                // Marker details are filled only when a marker series exists; a heat-only map uses
                // just the coordinates.
                if (markerSeries != null) {
                    marker.title = markerTitle;
                    marker.valueAndRadiusAreSame = valueAndRadiusAreTheSame;
                    marker.markerValue = value;

                    // With category grouping, the text shown for the marker comes from the
                    // category cell: numeric categories use the category format, other types use
                    // the cell's formatted text.
                    if (colorizationType == MapColorizationType.CATEGORY_GROUPING) {
                        TableCell cell = data.getTable().getCell(row, this.categoryColumnIndex);
                        marker.valueFormatted = colorSpec != null ?
                                ChartsUtility.labelForValue((int)NativeDataLayerUtility.toDouble(cell.getValue()), categoryUseMKFormat, categoryNegativeNumberMode, categoryFormatType, categoryDecimalDigits, categoryUseGroupingSeperator, categoryCurrencySymbol, categoryLocale)
                                : cell.getFormattedValue();
                    }
                    else {
                        marker.valueFormatted = valueFormatted;
                    }

                    marker.valueLabel = valueLabel;
                    // The marker keeps the index of the table row it came from.
                    marker.rowIndex = row;

                    // The radius is set even when NaN, which is the case whenever no radius column
                    // is bound.
                    marker.setRadius(radiusValue);
                    marker.radiusFormatted = radiusFormatted;
                    marker.radiusLabel = radiusLabel;

                    this.map.addMarkerToSeriesContext(markerSeries, marker);
                }

                // The heat point reuses the coordinates read for the marker.
                if (heatSeries != null) {
                    this.map.addHeatPointToSeriesContext(heatSeries, new LatLng(markerLat, markerLng));
                }
            }

            // The heat series is added before the marker series, and the highlight series is added
            // last.
            if (heatSeries != null) {
                this.map.addSeries(heatSeries);
            }

            if (markerSeries != null) {
                this.map.addSeries(markerSeries);

                // An empty highlight series of the same type as the markers is added after them
                // and marked isHighlight.
                SeriesContext highlightSeriesContext = new SeriesContext("series" + "_Highlight", markerSeries.type);
                highlightSeriesContext.isHighlight = true;
                this.map.addSeries(highlightSeriesContext);
            }
        }

        // The region's background is drawn once the map file store is ready, and this also runs
        // when no series were built.
        MapFileDataStore.whenReady("", new ExecutionBlock() {@Override
        public void invoke() {
            map.createMapBackground(settings.getRegion());
        }
        });

        // Updates now only if the map is ready; otherwise the map-ready callback does it, since
        // _dataProcessed is set next.
        if (this._browserReady)
            this.map.update();

        // Set last, so the ready callback sees true only after the series have been added.
        this._dataProcessed = true;
    }
    // endregion


    // region Tooltips and Adorners
    public void hookupAdornerEvents(CPGeographicMap map)
    {
        // Hover movement on the map shows or clears hover adorners at the pointer.
        map.addUpdateAdornmentsHandler(new PointBoolExecutionBlock() {
            @Override
            public void invoke(int x, int y, boolean clear) {
                showHoverAdorners(x, y, clear);
            }
        });

        // When the pointer leaves the map, the timer that clears instant interactions starts,
        // unless the tooltip was opened by a click.
        map.addCanvasMouseLeaveHandler(new PointBoolExecutionBlock() {
            @Override
            public void invoke(int x, int y, boolean clear) {
                if (!_isClickTooltip)
                    startClearInstantInteractionsTimer();
            }
        });

        // On touch-up with instant hover interactions, the tooltip items under the finger are
        // shown, passing one more true than the tap handler.
        map.addUpdateAdornmentsOnTouchUpHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                if (_useInstantHoverInteractions) {
                    ArrayList tooltipObjects = getTooltipItemsAtPoint(x, y);
                    removeNullTooltipObjects(tooltipObjects);
                    createAndDisplayAdorners(tooltipObjects, x, y, true, true);
                }
            }
        });
    }

    /**
     * Builds one popup item per hit TooltipItem, using its label, formatted value, color and the
     * icon shape of its series. It returns null when the record is not a list or the list is
     * empty.
     */
    @Override
    protected ArrayList extractToolTipInfo(Object record)
    {
        if (record instanceof ArrayList) {
            ArrayList l = (ArrayList) record;
            if (l.size() > 0) {
                ArrayList<TooltipPopupItem> data = new ArrayList<>();
                for (int i = 0; i < l.size(); i++) {
                    TooltipItem tooltipItem = (TooltipItem) l.get(i);
                    if (this.valueColumnIndex != -1) {
                        this.widgetWrapper.getData().getTable().getColumn(this.valueColumnIndex).getLabel();
                    }

                    // The icon shape is looked up from the item's series index, so each entry's
                    // symbol matches the marker shape of its series.
                    data.add(new TooltipPopupItem(tooltipItem.valueLabel, tooltipItem.valueFormatted, tooltipItem.color, null, null, this.map.getIconShape(tooltipItem.seriesIndex), true, tooltipItem.percentage));
                }
                return data;
            }
        }
        return null;
    }

    /**
     * When a custom tooltip block is registered, it receives the widget, the cell at the given row
     * and column and every cell of that row, and its answer decides whether the tooltip shows.
     * With no block, the tooltip always shows.
     */
    @Override
    protected boolean interceptTooltipShowing(int indexPath, int columnIndex)
    {
        if (tooltipShowingBlock != null) {
            // custom tooltip
            DataTableResult result = (DataTableResult) this.widgetWrapper.getData();
            RVDataCell cell = this.createDataCell(result, indexPath, columnIndex);
            // The row array has one cell per result column, built in column order.
            int rowSize = DataTableResultHelper.getColumnCount(result);
            RVDataCell[] row = new RVDataCell[rowSize];
            for (int i = 0; i < row.length; i++) {
                row[i] = this.createDataCell(result, indexPath, i);
            }

            return tooltipShowingBlock.invoke(this.widgetWrapper.widget, cell, row);
        }

        return true;
    }

    /**
     * Hover hit testing passes false for the flag, where the tap and bring-to-front callbacks pass
     * true.
     */
    @Override
    protected ArrayList getTooltipItemsAtPoint(int x, int y)
    {
        return this.map.getItemsAtPoint(x, y, false);
    }

    /**
     * Tooltips follow the map's display setting, which applyTheme sets from the delegate.
     */
    @Override
    protected boolean canShowTooltips()
    {
        return this.map.getDisplayTooltips();
    }

    /**
     * The title comes from the first hit item: its own title when not empty, otherwise the
     * formatted label cell of its row, otherwise an empty string.
     */
    @Override
    protected String getTooltipTitle(Object record)
    {
        if (record instanceof ArrayList) {
            ArrayList l = (ArrayList) record;
            if (l.size() > 0) {
                TooltipItem tooltipItem = (TooltipItem) l.get(0);
                int index = tooltipItem.index;

                int labelIndex = this.getLabelColumnIndex();

                if (!CPStringUtility.isNullOrEmpty(tooltipItem.title))
                    return tooltipItem.title;

                // Both the item's index and the label column must be valid; either one being -1
                // gives an empty title.
                if (index >= 0 && labelIndex >= 0) {
                    return DataTableResultHelper.getCellFormattedValue(this.widgetWrapper.getData(), index, labelIndex);
                }
            }
        }

        return "";
    }

    /**
     * The row comes from the first hit item's index; -1 means no record.
     */
    @Override
    protected int getRowIndex(Object record) {
        if (record instanceof ArrayList) {
            ArrayList l = (ArrayList) record;
            if (l.size() > 0) {
                TooltipItem tooltipItem = (TooltipItem) l.get(0);
                return tooltipItem.index;
            }
        }

        return -1;
    }

    @Override
    protected int getLabelColumnIndex()
    {
        return this.labelColumnIndex;
    }

    /**
     * Tooltips may appear even when they have no items.
     */
    @Override
    protected boolean canDisplayEmptyTooltips()
    {
        return true;
    }

    /**
     * Places the tooltip by the first hit item's bounds; without a list or hit items, the pointer
     * position is used.
     */
    @Override
    protected CPPoint getTooltipOriginPoint(Object record, int x, int y)
    {
        if (record instanceof ArrayList) {
            ArrayList l = (ArrayList) record;
            if (l.size() > 0) {
                TooltipItem tooltipItem = (TooltipItem)l.get(0);
                CPRect bounds = tooltipItem.bounds;
                // The tooltip is placed right of the item, vertically centred. For bounds x=10,
                // width=20, y=40, height=10 this gives (30 + TOOLTIP_OFFSET, 45).
                return new CPPoint(bounds.x + bounds.width + TOOLTIP_OFFSET, bounds.y + bounds.height / 2.0f);
            }
        }

        return new CPPoint(x, y);
    }

    /**
     * The secondary tooltip sits on the left of the item, vertically centred: bounds at x=10,
     * y=40, height=10 give (10 - TOOLTIP_OFFSET, 45). With no hit items, the pointer position is
     * used.
     */
    @Override
    protected CPPoint getSecondaryTooltipOriginPoint(Object record, int x, int y)
    {
        if (record instanceof ArrayList) {
            ArrayList l = (ArrayList) record;
            if (l.size() > 0) {
                TooltipItem tooltipItem = (TooltipItem)l.get(0);
                CPRect bounds = tooltipItem.bounds;
                return new CPPoint(bounds.x - TOOLTIP_OFFSET, bounds.y + bounds.height / 2.0f);
            }
        }

        return new CPPoint(x, y);
    }

    /**
     * Returns a fixed literal for any record.
     */
    @Override
    protected String getTooltipParentTitle(Object record)
    {
        return "GetTooltipParentTitle()";
    }

    /**
     * Empty or null input goes to the base class unchanged. Otherwise, when the first item has a
     * null series title, every TooltipPopupItem is dropped and other entries are kept in order;
     * when it has a title, all entries are kept.
     */
    @Override
    protected ArrayList updateTooltipItems(ArrayList data) {
        // without a series title on the first item, drop the popup items
        if (data == null || data.size() <= 0)
            return super.updateTooltipItems(data);

        boolean dropPopupItems = ((TooltipPopupItem) data.get(0)).seriesTitle == null;
        ArrayList tooltipItems = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (dropPopupItems && data.get(i) instanceof TooltipPopupItem)
                continue;
            tooltipItems.add(data.get(i));
        }
        return tooltipItems;
    }

    /**
     * With hit items, the focused record is updated, with instant interactions flipping which of
     * the two flags is set; with none, both flags are false, which drops the focus.
     */
    @Override
    protected void invalidateAdornments(Object record, int x, int y, boolean isInstantInteractions)
    {
        // Highlighting
        if (record instanceof ArrayList) {
            ArrayList items = (ArrayList) record;
            if (items.size() > 0) {
                this.map.updateFocusedRecord(!isInstantInteractions, isInstantInteractions);
                return;
            }
        }

        this.map.updateFocusedRecord(false, false);
    }
    // endregion

    // region Theme/Settings helpers
    public static ConditionalFormattingSpec createCFSpec() {
        // Default spec of three circle bands in list order: green with a percentage value of 80,
        // yellow at 50, then red with no value or type set. The bounds are the lowest and highest
        // values, and updateColors gives band i the color of its band type.
        ConditionalFormattingSpec spec = new ConditionalFormattingSpec();

        // The minimum bound is created first but receives its type and is attached only after the
        // bands are built.
        Bound min = new Bound();
        ArrayList<ConditionalFormattingBand> bands = new ArrayList<ConditionalFormattingBand>();
        spec.setBands(bands);
        ConditionalFormattingBand high = new ConditionalFormattingBand();
        high.setColor(DashboardBandColorType.GREEN);
        high.setType(DashboardBandType.PERCENTAGE);
        high.setShape(DashboardShapeType.CIRCLE);
        high.setValue(80);
        bands.add(high);
        ConditionalFormattingBand medium = new ConditionalFormattingBand();
        medium.setColor(DashboardBandColorType.YELLOW);
        medium.setType(DashboardBandType.PERCENTAGE);
        medium.setShape(DashboardShapeType.CIRCLE);
        medium.setValue(50);
        bands.add(medium);
        ConditionalFormattingBand low = new ConditionalFormattingBand();
        low.setColor(DashboardBandColorType.RED);
        low.setShape(DashboardShapeType.CIRCLE);
        bands.add(low);

        min.setValueType(DashboardBoundValueType.LOWEST_VALUE);
        spec.setMinimum(min);

        Bound max = new Bound();
        max.setValueType(DashboardBoundValueType.HIGHEST_VALUE);
        spec.setMaximum(max);

        return spec;
    }

    /**
     * After a state change, the map's interaction state follows isMaximized.
     */
    @Override
    public void stateChanged()
    {
        super.stateChanged();
        this.map.updateInteractionsState(this.isMaximized, false);
    }

    /**
     * Builds the palette for a colorization type, always sets it on the map, and returns true when
     * it differs in length or in any entry from the previous palette. For example, a map that held
     * one color and now gets 50 category colors reports true.
     */
    private boolean updateColors(MapColorizationType colorizationType, ScatterMapVisualizationSettings mapSettings) {
        // check if there is an update
        int[] colors = this.map.getColors();
        int[] newColors;
        DashboardTheme theme = DashboardThemeManager.getTheme(this.widgetWrapper.themeId);
        // The resolved color index wraps around the theme's chart colors: index 7 with 5 colors
        // gives 2.
        int colorIndex = this.settings.getResolvedColorIndex() % theme.getChartColors().length;
        switch (colorizationType) {
            // Conditional formatting uses one color per band, in band order.
            case CONDITIONAL_FORMATTING: {
                int size = mapSettings.getConditionalFormatting().getBands().size();
                newColors = new int[size];
                for (int i = 0; i < size; i++)
                    newColors[i] = VisualizationHelper.resolveBandColor(
                            (mapSettings.getConditionalFormatting().getBands().get(i)).getColor(), this.getTheme());
            }
            break;

            case CATEGORY_GROUPING: {
                // Category grouping always prepares 50 colors, each taken from the theme by
                // position, starting at the wrapped color index.
                int length = 50;
                newColors = new int[length];
                for (int i = 0; i < length; i++) {
                    newColors[i] = VisualizationHelper.resolveBrushForIndex(theme, colorIndex, i);
                }

                break;
            }

            // Single color and every other type, including a range of values, get a one-entry
            // palette of the chart color at the wrapped index.
            case SINGLE:
            default: {
                newColors = new int[1];
                newColors[0] = theme.getChartColors()[colorIndex];
                break;
            }
        }

        // No previous palette or a different length counts as a change; otherwise the colors are
        // compared entry by entry, stopping at the first difference.
        boolean updated = true;
        if (colors != null && colors.length == newColors.length) {
            updated = false;
            for (int i = 0; i < colors.length; i++) {
                if (colors[i] != newColors[i]) {
                    updated = true;
                    break;
                }
            }
        }

        // Colors are set even when unchanged; only the return value depends on the comparison.
        map.setColors(newColors);

        return updated;
    }

    /**
     * Holds the provider info so the banner's configure callback can open the selector popup on it
     * later.
     */
    class RefreshTileProviderState {
        public MapTileProviderInfo providerInfo;
    }

    /**
     * Changes the map imagery only when the settings show a tile source; otherwise the imagery on
     * the map is left as it is.
     */
    private void refreshTileProvider(ScatterMapVisualizationSettings mapSettings) {
        final RefreshTileProviderState state = new RefreshTileProviderState();
        if (mapSettings.getShowTileSource()) {
            // A dark theme is detected by matching the current theme's name to the dark theme
            // name.
            boolean isDarkTheme = ThemeManager.theme().getName().equals(ThemeManager.darkTheme);
            MapImageryType provider = MapImageryType.UNSET;
            String token = "";
            String url = null;

            // Embedded hosts supply the provider, token and URL through the delegate, and the URL
            // placeholders are rewritten, for example "tiles/${z}/${x}/${y}" to
            // "tiles/{Z}/{X}/{Y}". Without a delegate the provider stays UNSET and the token
            // empty.
            if (SdkUtility.isEmbedded()) {
                if (this.widgetWrapper.widgetDelegate != null) {
                    provider = widgetWrapper.widgetDelegate.getMapImageryType();
                    token = widgetWrapper.widgetDelegate.getMapImageryProviderToken();
                    url = widgetWrapper.widgetDelegate.getMapImageryUrl();
                    if (url != null)
                        url = NativeStringUtility.replace(NativeStringUtility.replace(NativeStringUtility.replace(url, "${x}", "{X}"), "${y}", "{Y}"), "${z}", "{Z}");
                }
            }
            else {
                // Outside embedding, the provider and token come from the dashboard's workspace
                // document, and the URL stays null.
                EMWorkspaceBase document = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(this.widgetWrapper.getDashboardWorkspaceId());
                final boolean showBanner = true;
                state.providerInfo = new MapTileProviderInfo(document, showBanner);
                provider = state.providerInfo.getProvider();
                token = state.providerInfo.getToken();

                WidgetView widgetDelegate = (WidgetView) this.widgetWrapper.widgetDelegate;
                if (widgetDelegate != null) {
                    // An invalid provider outside the editor shows a banner whose configure action
                    // opens a team selector below the tapped view; refreshSettings runs when the
                    // selector finishes, reapplying the tiles. A valid provider hides the banner.
                    if (!state.providerInfo.getIsValid() && !isInEditorView) {
                        widgetDelegate.showBanner(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.turnOnTileProvider),
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.configure),
                                new ObjectBlock() {
                                    @Override
                                    public void invoke(Object sourceView) {
                                        state.providerInfo.showTeamSelectorPopup((CPViewBase)sourceView, CPPopupPosition.BELOW, new ExecutionBlock() {
                                            @Override
                                            public void invoke() {
                                                refreshSettings();
                                            }
                                        });
                                    }
                                }, true, null);
                    }
                    else {
                        widgetDelegate.hideBanner();
                    }
                }
            }

            // For Open Street Map we don't look at access token, we only look at the URL
            if ((provider == MapImageryType.OPEN_STREET_MAP && CPStringUtility.isNullOrEmpty(url)) ||
                (provider != MapImageryType.OPEN_STREET_MAP && CPStringUtility.isNullOrEmpty(token)))
            {
                // An imagery source lacking what it needs is switched off. For example, outside
                // embedding the URL is always null, so an OpenStreetMap provider becomes NONE; any
                // other provider with an empty token does too.
                provider = MapImageryType.NONE;
            }

            // The zoom threshold and the dark-theme flag go to the map together with the imagery.
            this.map.setMapImagery(provider, mapSettings.getZoomThreshold(), token, url, isDarkTheme);
        }
    }
    // endregion

    // region Adorner helpers
    @Override
    protected void beforeShowTooltip()
    {
        // The base class runs first, then the map's interaction state is set with false as the
        // first argument, where other calls pass isMaximized.
        super.beforeShowTooltip();

        this.map.updateInteractionsState(false, true);
    }

    /**
     * After a tooltip closes, adornments are cleared only if another popup was open before, and
     * interactions are restored to follow isMaximized.
     */
    @Override
    protected void afterCloseTooltip(boolean hasPreviousPopup)
    {
        super.afterCloseTooltip(hasPreviousPopup);

        if (hasPreviousPopup)
        {
            this.clearAdornments(false);
        }

        this.map.updateInteractionsState(this.isMaximized, true);
    }

    /**
     * Clears the map's highlight before the base class clears its own adornments.
     */
    @Override
    public void clearAdornments(boolean isInstantInteractions) {
        this.map.clearHighlight();
        super.clearAdornments(isInstantInteractions);
    }
    // endregion

    @Override
    public void flush() {
        // Flushing is passed straight to the map.
        this.map.flush();
    }

    /**
     * Readiness to render is whatever the map reports, not the _browserReady flag.
     */
    @Override
    public boolean isReadyToRender() {
        return this.map.isReadyToRender();
    }
}

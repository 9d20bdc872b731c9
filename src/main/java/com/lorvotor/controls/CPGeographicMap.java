/*
 * Map control that keeps its display settings in a snapshot object, resolves address-only markers
 * to coordinates, and forwards canvas and zoom events to handlers registered by callers. The
 * paired accessors read and write fields of _lastSnapshot, and setup must run before geocoding,
 * legend or error calls because it creates the cache, legend layer and error view they use.
 * Address markers go from addMarkerToSeriesContext to getLatLngForAddress, which looks in the
 * cache, then in MapFileDataStore, and re-enters addMarkerToSeriesContext once a position is set.
 * The address cache is loaded from and saved to CPMemoryStateManager under "GeolocationCache".
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartCanvasView;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsNumberType;
import com.lorvotor.mobilechart.LegendIconShape;
import com.lorvotor.mobilechart.LegendLocation;
import com.lorvotor.mobilechart.LegendSnapshotBase;
import com.lorvotor.mobilechart.SnapshotBase;
import com.lorvotor.reportplus.dashboardmodel.DashboardRectangle;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Caster;

public class CPGeographicMap extends CPGeographicMapBase {

    /**
     * Created in setup and added to or removed from canvas.layers by setLegendLayerVisibility;
     * sizeChanged reserves the legend offset whenever canvas.layers is not empty.
     */
    public MapLegendLayer _legendLayer;
    public ArrayList pendingRequestGeoLocations;
    /**
     * Maps an address string to a JSON object holding "latitude" and "longitude"; it is written
     * back to memory state after each new lookup and again in unload.
     */
    public CPJSONObject geolocationAddressCache;
    public double geocodeRequestBatchDelay = 1.0;
    public int geocodingRequestBatchCount = 25;
    /**
     * setup sets this to 10 and markerMaxSize to 50.
     */
    public double markerMinSize;
    public double markerMaxSize;
    private CPTimer _geocodeTimer;

    /**
     * Each setter here only assigns the matching snapshot field and returns its argument; it does
     * not render. The cast throws ClassCastException if _lastSnapshot is not of the cast type.
     */
    public LegendLocation setLegendLocation(LegendLocation value) {
        ((LegendSnapshotBase) _lastSnapshot).legendLocation = value;
        return value;
    }

    public LegendLocation getLegendLocation() {
        return ((LegendSnapshotBase) _lastSnapshot).legendLocation;
    }

    public boolean setValueUseMKFormat(boolean value) {
        ((MapSnapshot) _lastSnapshot).valueUseMKFormat = value;
        return value;
    }

    public boolean getValueUseMKFormat() {
        return ((MapSnapshot) _lastSnapshot).valueUseMKFormat;
    }

    public FormatSettingsNumberType setValueFormatType(FormatSettingsNumberType value) {
        ((MapSnapshot) _lastSnapshot).valueFormatType = value;
        return value;
    }

    public FormatSettingsNumberType getValueFormatType() {
        return ((MapSnapshot) _lastSnapshot).valueFormatType;
    }

    public String setValueCurrencySymbol(String value) {
        ((MapSnapshot) _lastSnapshot).valueCurrencySymbol = value;
        return value;
    }

    public String getValueCurrencySymbol() {
        return ((MapSnapshot) _lastSnapshot).valueCurrencySymbol;
    }

    public FormatSettingsNegativeNumberMode setValueNegativeNumberMode(FormatSettingsNegativeNumberMode value) {
        ((MapSnapshot) _lastSnapshot).valueNegativeNumberMode = value;
        return value;
    }

    public FormatSettingsNegativeNumberMode getValueNegativeNumberMode() {
        return ((MapSnapshot) _lastSnapshot).valueNegativeNumberMode;
    }

    public boolean setValueUseGroupingSeperator(boolean value) {
        ((MapSnapshot) _lastSnapshot).valueUseGroupingSeperator = value;
        return value;
    }

    public boolean getValueUseGroupingSeperator() {
        return ((MapSnapshot) _lastSnapshot).valueUseGroupingSeperator;
    }

    public int setValueDecimalDigits(int value) {
        ((MapSnapshot) _lastSnapshot).valueDecimalDigits = value;
        return value;
    }

    public int getValueDecimalDigits() {
        return ((MapSnapshot) _lastSnapshot).valueDecimalDigits;
    }

    public String setValueFormatLocale(String value) {
        ((MapSnapshot) _lastSnapshot).valueFormatLocale = value;
        return value;
    }

    public String getValueFormatLocale() {
        return ((MapSnapshot) _lastSnapshot).valueFormatLocale;
    }

    public String setLegendTitle(String value) {
        ((MapSnapshot) _lastSnapshot).legendTitle = value;
        return value;
    }

    public String getLegendTitle() {
        return ((MapSnapshot) _lastSnapshot).legendTitle;
    }

    /**
     * The inside label color is stored in the snapshot's crosshairs annotation back color, and the
     * outside label color below is stored in its fore color, so these getters and the crosshairs
     * settings share storage.
     */
    public int setInsideLabelColor(int value) {
        ((LegendSnapshotBase) _lastSnapshot).crosshairsAnnotationBackColor = value;
        return value;
    }

    public int getInsideLabelColor() {
        return ((LegendSnapshotBase) _lastSnapshot).crosshairsAnnotationBackColor;
    }

    public int setOutsideLabelColor(int value) {
        ((LegendSnapshotBase) _lastSnapshot).crosshairsAnnotationForeColor = value;
        return value;
    }

    public int getOutsideLabelColor() {
        return ((LegendSnapshotBase) _lastSnapshot).crosshairsAnnotationForeColor;
    }

    /**
     * The radiusValue* accessors write a second set of number-format fields, separate from the
     * value* ones above; changing one set leaves the other as it was.
     */
    public double setMinRadiusValue(double value) {
        ((MapSnapshot) _lastSnapshot).minRadiusValue = value;
        return value;
    }

    public double getMinRadiusValue() {
        return ((MapSnapshot) _lastSnapshot).minRadiusValue;
    }

    public double setMaxRadiusValue(double value) {
        ((MapSnapshot) _lastSnapshot).maxRadiusValue = value;
        return value;
    }

    public double getMaxRadiusValue() {
        return ((MapSnapshot) _lastSnapshot).maxRadiusValue;
    }

    public FormatSettingsNumberType setRadiusValueFormatType(FormatSettingsNumberType value) {
        ((MapSnapshot) _lastSnapshot).radiusValueFormatType = value;
        return value;
    }

    public FormatSettingsNumberType getRadiusValueFormatType() {
        return ((MapSnapshot) _lastSnapshot).radiusValueFormatType;
    }

    public String setRadiusValueCurrencySymbol(String value) {
        ((MapSnapshot) _lastSnapshot).radiusValueCurrencySymbol = value;
        return value;
    }

    public String getRadiusValueCurrencySymbol() {
        return ((MapSnapshot) _lastSnapshot).radiusValueCurrencySymbol;
    }

    public FormatSettingsNegativeNumberMode setRadiusValueNegativeNumberMode(FormatSettingsNegativeNumberMode value) {
        ((MapSnapshot) _lastSnapshot).radiusValueNegativeNumberMode = value;
        return value;
    }

    public FormatSettingsNegativeNumberMode getRadiusValueNegativeNumberMode() {
        return ((MapSnapshot) _lastSnapshot).radiusValueNegativeNumberMode;
    }

    public boolean setRadiusValueUseGroupingSeperator(boolean value) {
        ((MapSnapshot) _lastSnapshot).radiusValueUseGroupingSeperator = value;
        return value;
    }

    public boolean getRadiusValueUseGroupingSeperator() {
        return ((MapSnapshot) _lastSnapshot).radiusValueUseGroupingSeperator;
    }

    public int setRadiusValueDecimalDigits(int value) {
        ((MapSnapshot) _lastSnapshot).radiusValueDecimalDigits = value;
        return value;
    }

    public int getRadiusValueDecimalDigits() {
        return ((MapSnapshot) _lastSnapshot).radiusValueDecimalDigits;
    }

    public boolean setRadiusValueUseMKFormat(boolean value) {
        ((MapSnapshot) _lastSnapshot).radiusValueUseMKFormat = value;
        return value;
    }

    public boolean getRadiusValueUseMKFormat() {
        return ((MapSnapshot) _lastSnapshot).radiusValueUseMKFormat;
    }

    public String setRadiusValueLocale(String value) {
        ((MapSnapshot) _lastSnapshot).radiusValueLocale = value;
        return value;
    }

    public String getRadiusValueLocale() {
        return ((MapSnapshot) _lastSnapshot).radiusValueLocale;
    }

    public String setLegendSizeScaleTitle(String value) {
        ((MapSnapshot) _lastSnapshot).legendSizeScaleTitle = value;
        return value;
    }

    public String getLegendSizeScaleTitle() {
        return ((MapSnapshot) _lastSnapshot).legendSizeScaleTitle;
    }

    /**
     * These bounds start inverted, with each min at the largest double and each max at the most
     * negative, so any first coordinate compared against them becomes both the minimum and the
     * maximum.
     */
    private double _longMin = Double.MAX_VALUE;
    private double _longMax = -Double.MAX_VALUE;
    private double _latMin = Double.MAX_VALUE;
    private double _latMax = -Double.MAX_VALUE;
    /**
     * Stays false until updateInteractionsState is called with fromEdit false; together with the
     * error view it decides whether the interaction view is shown.
     */
    private boolean _allowInteractions;

    public CPGeographicMap() {
    }

    @Override
    protected SnapshotBase createNewSnapshot(boolean initialize) {
        // Snapshots created here are MapSnapshot, which the MapSnapshot casts in the accessors
        // depend on.
        return new MapSnapshot(initialize);
    }

    public double setMarkerMinValue(double value) {
        ((MapSnapshot) _lastSnapshot).minValue = value;
        return value;
    }

    public double getMarkerMinValue() {
        return ((MapSnapshot) _lastSnapshot).minValue;
    }

    /**
     * The value is narrowed to float before it is stored, so the returned argument and a later get
     * can differ: setting 0.1 returns 0.1, but getMarkerMaxValue then gives 0.10000000149011612.
     */
    public double setMarkerMaxValue(double value) {
        ((MapSnapshot) _lastSnapshot).maxValue = (float) value;
        return value;
    }

    public double getMarkerMaxValue() {
        return ((MapSnapshot) _lastSnapshot).maxValue;
    }

    public MapColorizationType setColorizationType(MapColorizationType value) {
        ((MapSnapshot) _lastSnapshot).colorizationType = value;
        return value;
    }

    public MapColorizationType getColorizationType() {
        return ((MapSnapshot) _lastSnapshot).colorizationType;
    }

    public int[] setColors(int[] value) {
        ((MapSnapshot) _lastSnapshot).colors = value;
        return value;
    }

    public int[] getColors() {
        return ((MapSnapshot) _lastSnapshot).colors;
    }

    public int setNoDataColor(int value) {
        ((MapSnapshot) _lastSnapshot).noDataColor = value;
        return value;
    }

    public int getNoDataColor() {
        return ((MapSnapshot) _lastSnapshot).noDataColor;
    }

    public boolean setUseDifferentMarkerShapes(boolean value) {
        ((MapSnapshot) _lastSnapshot).useDifferentMarkerShapes = value;
        return value;
    }

    public boolean getUseDifferentMarkerShapes() {
        return ((MapSnapshot) _lastSnapshot).useDifferentMarkerShapes;
    }

    public boolean setDisplayTooltips(boolean value) {
        ((LegendSnapshotBase) _lastSnapshot).displayTooltips = value;
        return value;
    }

    public boolean getDisplayTooltips() {
        return ((LegendSnapshotBase) _lastSnapshot).displayTooltips;
    }

    /**
     * Unlike the other setters, this goes through the snapshot's setMapType method instead of
     * assigning mapType directly; the getter reads the field.
     */
    public MapType setMapVisualizationType(MapType value) {
        ((MapSnapshot) _lastSnapshot).setMapType(value);
        return value;
    }

    public MapType getMapVisualizationType() {
        return ((MapSnapshot) _lastSnapshot).mapType;
    }

    @Override
    public void setup() {
        // setup native map object
        createNativeMap();

        // setup base
        super.setup();

        // Every call to setup replaces these objects, so a second call starts with a fresh pending
        // list.
        _geocodeTimer = new CPTimer();
        pendingRequestGeoLocations = new ArrayList();
        // Reusing the persisted cache lets addresses resolved earlier skip the data store lookup;
        // a missing entry yields null, and an empty cache is used instead.
        geolocationAddressCache = CPMemoryStateManager.getJsonValue("GeolocationCache");
        if (geolocationAddressCache == null) {
            geolocationAddressCache = new CPJSONObject();
        }

        markerMinSize = 10;
        markerMaxSize = 50;
        // These write through _lastSnapshot, so the snapshot must exist by this point.
        setMarkerMinValue(0.0);
        setMarkerMaxValue(0.0);

        _legendLayer = new MapLegendLayer();
        // The error view starts hidden with the default theme; setErrorVisibility later sets its
        // text and shows it.
        _noDataErrorView = new MapErrorView();
        _noDataErrorView.setIsHidden(true);
        _noDataErrorView.setTheme(DashboardThemeManager.getTheme(DashboardThemeManager.defaultThemeId));
        addView(_noDataErrorView);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        MapSnapshot s = (MapSnapshot) _lastSnapshot;

        // leave room for the legend when it is shown
        int offset = 0;
        // Any layer counts, not only the legend. For example, with height 400 and legendTopOffset
        // 40 the error view is placed at y 40 with height 360.
        if (canvas.layers.size() > 0) {
            offset = (int) s.legendTopOffset;
        }

        measureView(_noDataErrorView, 0, offset, width, height - offset);
        if (_interactionView != null) {
            int padding = ThemeManager.theme().getPadding5();
            int interactionWidth = _interactionView.getCalculatedWidth();
            int interactionHeight = _interactionView.getCalculatedHeight();
            // Pins the interaction view to the bottom-right corner: with width 300, a view 40 wide
            // and padding 5, its x is 300 - 40 - 5 = 255.
            measureView(_interactionView, width - interactionWidth - padding, height - interactionHeight - padding, interactionWidth, interactionHeight);
        }
    }

    @Override
    public void unload() {
        // Saving here lets the next setup find addresses resolved in this session.
        CPMemoryStateManager.setJsonValue("GeolocationCache", geolocationAddressCache);
    }

    @Override
    public void onMapReady(ExecutionBlock onReady) {
        // The callback is kept in onReadyExecute before the base class receives it.
        this.onReadyExecute = onReady;
        super.onMapReady(onReady);
    }

    private String _imageryApiKey;

    @Override
    public void setApiKey(String value) {
        super.setApiKey(value);
        _imageryApiKey = value;
    }

    public void addSeries(SeriesContext series) {
        addSeriesContextNative(series);
        // Only the most recently added HEAT series is kept, and updateMap redraws its heatmap each
        // time.
        if (series.type == MapSeriesType.HEAT) {
            _heatSeriesContext = series;
        }
    }

    public void addGeoLocation(SeriesContext series, MapGeoLocation marker) {
        marker.seriesName = series.name;
        // If the address resolves neither from the cache nor from the data store, no marker is
        // added for it.
        getLatLngForAddress(series, marker);
    }

    public void addMarkerToSeriesContext(SeriesContext series, MapMarker marker) {
        marker.seriesName = series.name;
        MapGeoLocation geoLocation = Caster.dynamicCast(marker, MapGeoLocation.class);
        // Only a MapGeoLocation with no position is sent for lookup; any other marker, or one that
        // already has a position, goes straight to the native layer. After the lookup sets the
        // position, the re-entry takes the else branch, so the recursion ends after one level.
        if (geoLocation != null && geoLocation.position == null) {
            addGeoLocation(series, geoLocation);
        } else {
            addMarkerToSeriesContextNative(series, marker);
        }
    }

    private SeriesContext _heatSeriesContext;

    /**
     * Requires a HEAT series from addSeries; otherwise _heatSeriesContext is null and this throws,
     * which is why updateMap checks it first.
     */
    public void showHeatmap() {
        showHeatmapNative(_heatSeriesContext.dataSource);
    }

    @Override
    protected void updateMap() {
        super.updateMap();
        if (_heatSeriesContext != null) {
            showHeatmap();
        }
    }

    private void getLatLngForAddress(SeriesContext series, MapGeoLocation geoLocation) {
        // On a cache hit the stored coordinates are rebuilt into a fresh LatLng, and the marker is
        // added without querying the data store.
        if (geolocationAddressCache.containsKey(geoLocation.address)) {
            CPJSONObject cachedPosition = geolocationAddressCache.resolveJSONForKey(geoLocation.address);
            LatLng position = new LatLng(cachedPosition.resolveDoubleForKey("latitude"), cachedPosition.resolveDoubleForKey("longitude"));
            geoLocation.position = position;
            addMarkerToSeriesContext(series, geoLocation);
        } else {
            LatLng pos = MapFileDataStore.getInstance().getCoordinate(geoLocation.address);
            if (pos != null) {
                geoLocation.position = pos;
                // The new coordinate is cached under the exact address string and saved at once,
                // so a duplicate address later in the same load is served from the cache.
                geolocationAddressCache.setJSONForKey(geoLocation.address, pos.toJSON());
                CPMemoryStateManager.setJsonValue("GeolocationCache", geolocationAddressCache);
                addMarkerToSeriesContext(series, geoLocation);
            }
        }
    }

    public float setLegendFontSize(float value) {
        ((MapSnapshot) _lastSnapshot).legendFontSize = value;
        return value;
    }

    public float getLegendFontSize() {
        return ((MapSnapshot) _lastSnapshot).legendFontSize;
    }

    @Override
    public void addLegendItem(String title, int color, boolean showColorKey) {
        ((MapSnapshot) _lastSnapshot).addLegendItem(title, color, showColorKey, false);
    }

    public void clearLegendItems() {
        ((MapSnapshot) _lastSnapshot).legendItems.clear();

        // Clearing the legend also clears every series, so the legend and the series are reset
        // together.
        clearSeries();
    }

    private PointBoolExecutionBlock _updateAdornments;

    public void addUpdateAdornmentsHandler(PointBoolExecutionBlock updateAdornments) {
        // Each add*Handler method keeps a single handler, and a later registration replaces the
        // earlier one. When no handler is set, the dispatch method does nothing.
        _updateAdornments = updateAdornments;
    }

    @Override
    protected void updateAdornments(int x, int y, boolean withAdornments) {
        if (_updateAdornments != null) {
            _updateAdornments.invoke(x, y, withAdornments);
        }
    }

    private PointExecutionBlock _updateAdornmentsOnTouchUp;

    public void addUpdateAdornmentsOnTouchUpHandler(PointExecutionBlock adornmentsOnTouchUp) {
        _updateAdornmentsOnTouchUp = adornmentsOnTouchUp;
    }

    private void updateAdornmentsOnTouchUp(int x, int y) {
        if (_updateAdornmentsOnTouchUp != null) {
            _updateAdornmentsOnTouchUp.invoke(x, y);
        }
    }

    private PointBoolExecutionBlock _canvasMouseLeave;

    public void addCanvasMouseLeaveHandler(PointBoolExecutionBlock canvasMouseLeave) {
        _canvasMouseLeave = canvasMouseLeave;
    }

    private void onCanvasMouseLeave(int x, int y, boolean withAdornments) {
        if (_canvasMouseLeave != null) {
            _canvasMouseLeave.invoke(x, y, withAdornments);
        }
    }

    @Override
    protected void attachCanvas(ChartCanvasView oldCanvas) {
        // The canvas's pointer, touch-up and mouse-leave events are routed to this control's
        // dispatch methods, which call the registered handlers, before the base class attaches the
        // canvas.
        oldCanvas.addPointerActionHandler(new PointBoolExecutionBlock() {
            @Override
            public void invoke(int x, int y, boolean cartesian) {
                updateAdornments(x, y, cartesian);
            }
        });

        oldCanvas.addTouchUpActionHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                updateAdornmentsOnTouchUp(x, y);
            }
        });

        oldCanvas.addMouseLeaveActionHandler(new PointBoolExecutionBlock() {
            @Override
            public void invoke(int x, int y, boolean cartesian) {
                onCanvasMouseLeave(x, y, cartesian);
            }
        });
        super.attachCanvas(oldCanvas);
    }

    @Override
    public void setLegendLayerVisibility(boolean legendLayerVisibility) {
        super.setLegendLayerVisibility(legendLayerVisibility);
        if (legendLayerVisibility) {
            // The contains checks keep the legend layer from being added twice or removed when
            // absent.
            if (!canvas.layers.contains(_legendLayer))
                canvas.layers.add(_legendLayer);
        } else {
            if (canvas.layers.contains(_legendLayer)) {
                canvas.layers.remove(_legendLayer);
            }
        }
        // Both views are re-measured because sizeChanged derives the error view's top offset from
        // whether canvas.layers is empty.
        _noDataErrorView.triggerSizeChanged();
        triggerSizeChanged();
        canvas.render(true);
    }

    private MapErrorView _noDataErrorView;

    @Override
    public void setErrorVisibility(boolean isHidden, boolean notFound) {
        String title = NativeEMLocalizeUtil.localize(notFound ? EMLocalizationKeys.mapNotFoundErrorShort : EMLocalizationKeys.mapNoDataErrorShort);
        String message = NativeEMLocalizeUtil.localize(notFound ? EMLocalizationKeys.mapNotFoundError : EMLocalizationKeys.mapNoDataError);
        String infoLink = null;

        // The learn-more link appears only for the no-data case on a choropleth map; a not-found
        // error never gets one.
        if (!notFound && getMapVisualizationType() == MapType.CHOROPLETH) {
            infoLink = NativeEMLocalizeUtil.localize(EMLocalizationKeys.learnMore);
        }

        _noDataErrorView.setText(message, title, infoLink);
        _noDataErrorView.setIsHidden(isHidden);

        if (_interactionView != null) {
            // The interaction view is shown only when the error view is hidden and interactions
            // are allowed, for example isHidden true with _allowInteractions true.
            _interactionView.setIsHidden(!isHidden || !_allowInteractions);
        }

        super.setErrorVisibility(isHidden, notFound);
    }

    public LegendIconShape getIconShape(int strokeColor) {
        return ((MapSnapshot) _lastSnapshot).getLegendIconShape(strokeColor);
    }

    public void createMapBackground(String name) {
        clearBackgroundContent();
        // Existing background content is cleared before the choropleth is created.
        createChoroplethNative(name, -1, 0, null, null);
    }

    private MapInteractionView _interactionView;

    @Override
    public void bringMapToFront(ExecutionBlock onmapToFrontReady) {
        super.bringMapToFront(onmapToFrontReady);

        // The interaction view is built on the first call, with callbacks for resetZoom and for
        // performZoom with true and false. Later calls re-add it instead, and the error view is
        // re-added last, so it ends up after the map and the interaction view in child order.
        if (_interactionView == null) {
            _interactionView = new MapInteractionView(new ExecutionBlock() {
                @Override
                public void invoke() {
                    resetZoom();
                }
            }, new ExecutionBlock() {
                @Override
                public void invoke() {
                    performZoom(true);
                }
            }, new ExecutionBlock() {
                @Override
                public void invoke() {
                    performZoom(false);
                }
            });

            _interactionView.setIsHidden(true);
            addView(_interactionView);
        } else {
            removeView(_interactionView);
            addView(_interactionView);
        }

        removeView(_noDataErrorView);
        addView(_noDataErrorView);
    }

    private ObjectBlock _zoomAction;

    public void registerZoomChanged(ObjectBlock zoomAction) {
        _zoomAction = zoomAction;
    }

    @Override
    public void fireZoomChanged(DashboardRectangle rect) {
        super.fireZoomChanged(rect);

        if (_zoomAction != null) {
            // The registered action runs after the base handling, with the same rectangle.
            _zoomAction.invoke(rect);
        }
    }

    @Override
    public void updateUIButtons(boolean hasData, boolean isSelection) {
        super.updateUIButtons(hasData, isSelection);
        // hasData and isSelection are passed on as the canZoomIn and canZoomOut states of the
        // interaction view.
        updateInteractionsButtonState(hasData, isSelection);
    }

    public void updateLegendVisibility(boolean visibility, boolean recalculate) {
        LegendLocation newLocation = visibility ? LegendLocation.TOP : LegendLocation.NONE;
        // The location is TOP when the legend is visible and NONE otherwise. The layer is toggled
        // only if this changes or a recalculation is requested, so asking for visibility twice
        // without recalculate does nothing the second time.
        boolean changed = getLegendLocation() != newLocation;
        setLegendLocation(newLocation);

        if (recalculate) {
            ((MapSnapshot) _lastSnapshot).calculateLegendSizeInfo();
        }

        if (changed || recalculate) {
            setLegendLayerVisibility(visibility);
        }
    }

    public void updateInteractionsState(boolean interactions, boolean fromEdit) {
        // A call from edit mode changes the map's interactions without recording them, so the
        // interaction view keeps following the stored preference.
        if (!fromEdit)
            _allowInteractions = interactions;

        allowInteractions(interactions);

        if (_interactionView != null) {
            _interactionView.setIsHidden(!_noDataErrorView.getIsHidden() || !_allowInteractions);
        }
    }

    private void updateInteractionsButtonState(boolean canZoomIn, boolean canZoomOut) {
        if (_interactionView != null) {
            _interactionView.updateStates(canZoomIn, canZoomOut);
        }
    }

}

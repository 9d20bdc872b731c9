/*
 * Keeps a map widget's state so the rest of the app can drive it: series are registered with
 * addSeriesContextNative, which numbers them in order, and their data sources collect markers and
 * heat points. getItemsAtPoint projects each marker through the current zoom window and returns
 * the hits sorted by distance, optionally remembering the nearest for updateFocusedRecord. Zoom
 * changes from resetZoom and performZoom both end in fireZoomChanged, which stores the window and
 * reports which zoom directions remain. update, flush and a refreshing updateThreshold go through
 * updateMap, whose only effect here is to run the block given to bringMapToFront. Setters such as
 * setApiKey and setMapImagery only store their arguments.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.SnapshotView;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardRectangle;
import com.lorvotor.reportplus.datalayer.IDataTable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map host under CPGeographicMap: holds the series, markers, heat points, choropleth request and
 * zoom window of a map widget. Markers are projected (Web Mercator over the zoom window, the world
 * being 0..1 on both axes) onto the view for hit testing. Region shapes have no geometry on this
 * side, so a choropleth hit finds no shape and offers no drill-down.
 */
public abstract class CPGeographicMapBase extends SnapshotView {

    /**
     * Minimum hit distance in view units, the units getCurrentWidth and getCurrentHeight use; a
     * marker with a larger radius is hit out to its radius.
     */
    private static final int HIT_RADIUS = 20;
    /**
     * Smallest zoom window side as a fraction of the world, 1/2^10, so ten zoom-ins from the full
     * world reach it and performZoom clamps there.
     */
    private static final double MIN_ZOOM_WIDTH = 1.0 / 1024;

    public ExecutionBlock onReadyExecute;
    /**
     * A series' position in this list is its seriesIndex, set when it is added; clearSeries
     * empties the list.
     */
    protected ArrayList<SeriesContext> _seriesContexts = new ArrayList<SeriesContext>();
    protected ArrayList _heatPoints;
    private DashboardRectangle _initialZoomRect;
    /**
     * The visible part of the world in 0..1 world coordinates; it starts as the whole world and
     * changes only through fireZoomChanged.
     */
    private DashboardRectangle _zoomRect = worldRect();
    private ExecutionBlock _onMapToFrontReady;
    /**
     * _hitMarker is the nearest marker from the last focusing hit test; _focusedMarker is what
     * updateFocusedRecord promoted from it.
     */
    private MapMarker _hitMarker, _focusedMarker;
    private boolean _isReady, _interactionsAllowed = true, _legendLayerVisible, _errorHidden = true, _alwaysShowReferenceShapes;
    private String _apiKey, _taskSender, _dataLocale, _region, _imageryToken, _imageryUrl;
    private int _valueStartColumnIndex, _valueColumnCount, _zoomThreshold;
    private IDataTable _regionTable;
    private HashMap _shapeMapping;
    private ChoroplethLabelVisibility _labelVisibility;
    private ChoroplethLabelStyle _labelStyle;
    private ChoroplethMapColorType _mapColorBasedOn;
    private ConditionalFormattingSpec _conditionalSpec;
    private MapImageryType _imagery = MapImageryType.NONE;
    private boolean _darkImagery;

    public abstract void addLegendItem(String title, int color, boolean showColorKey);

    protected abstract void updateAdornments(int x, int y, boolean withAdornments);

    /**
     * _isReady is private and set only here, so an override that does not call this leaves
     * isReadyToRender false.
     */
    protected void createNativeMap() {
        _isReady = true;
    }

    /** The block runs after the current call returns, once the map is ready. */
    public void onMapReady(ExecutionBlock onReady) {
        NativeThreadUtilityBase.executeOnMainThread(onReady);
    }

    public boolean isReadyToRender() {
        return _isReady;
    }

    public void setApiKey(String value) {
        _apiKey = value;
    }

    public void setTaskSender(String value) {
        _taskSender = value;
    }

    public void setDataLocale(String value) {
        _dataLocale = value;
    }

    public void setLabelVisibility(ChoroplethLabelVisibility value) {
        _labelVisibility = value;
    }

    public void setLabelStyle(ChoroplethLabelStyle value) {
        _labelStyle = value;
    }

    public void setMapColorBasedOn(ChoroplethMapColorType value) {
        _mapColorBasedOn = value;
    }

    public void setConditionalSpec(ConditionalFormattingSpec value) {
        _conditionalSpec = value;
    }

    public void setAlwaysShowReferenceShapes(boolean value) {
        _alwaysShowReferenceShapes = value;
    }

    public void setMapImagery(MapImageryType imagery, int zoomThreshold, String token, String url, boolean isDarkTheme) {
        _imagery = imagery;
        _zoomThreshold = zoomThreshold;
        _imageryToken = token;
        _imageryUrl = url;
        _darkImagery = isDarkTheme;
    }

    public void updateThreshold(int zoomThreshold, boolean refresh) {
        _zoomThreshold = zoomThreshold;
        // Refreshing reruns updateMap, which invokes the block given to bringMapToFront.
        if (refresh) {
            updateMap();
        }
    }

    /** Marker colors are read from the snapshot palette when items are hit, so nothing is cached. */
    public void updateValueBrushScale() {
    }

    public void update() {
        // updateMap runs before the inherited update(false), so the bringMapToFront block fires
        // first.
        updateMap();
        update(false);
    }

    public void flush() {
        updateMap();
    }

    /** Hands the series to the map; the block given to bringMapToFront runs after each pass. */
    protected void updateMap() {
        if (_onMapToFrontReady != null) {
            _onMapToFrontReady.invoke();
        }
    }

    public void bringMapToFront(ExecutionBlock onmapToFrontReady) {
        // Only one block is kept: a later call replaces it, and null stops the callback.
        _onMapToFrontReady = onmapToFrontReady;
    }

    protected void addSeriesContextNative(SeriesContext series) {
        // The index is the list size before adding, so series are numbered 0, 1, 2 in add order;
        // getItemsAtPoint reports it as seriesIndex.
        series.seriesIndex = _seriesContexts.size();
        _seriesContexts.add(series);
    }

    protected void addMarkerToSeriesContextNative(SeriesContext series, MapMarker marker) {
        series.dataSource.add(marker);
    }

    public void addHeatPointToSeriesContext(SeriesContext series, LatLng point) {
        // Heat points share dataSource with markers; getItemsAtPoint skips them because they are
        // not MapMarker instances.
        series.dataSource.add(point);
    }

    protected void showHeatmapNative(ArrayList points) {
        _heatPoints = points;
    }

    public void clearSeries() {
        _seriesContexts.clear();
        _heatPoints = null;
        // Dropping the series also drops the hit and focused markers, which would otherwise refer
        // to removed data.
        _hitMarker = _focusedMarker = null;
    }

    public void setInitialZoomRect(DashboardRectangle rect) {
        _initialZoomRect = rect;
    }

    public void resetMap() {
        // Series are cleared before the zoom goes back to the initial rect or the whole world.
        clearSeries();
        resetZoom();
    }

    public void clearBackgroundContent() {
        _region = null;
        _regionTable = null;
        _shapeMapping = null;
    }

    public void createChoroplethNative(String region, int valueStartColumnIndex, int valueColumnCount, IDataTable table, HashMap shapeMapping) {
        _region = region;
        _valueStartColumnIndex = valueStartColumnIndex;
        _valueColumnCount = valueColumnCount;
        _regionTable = table;
        _shapeMapping = shapeMapping;
    }

    public int getFill(int seriesIndex) {
        // Casts the last snapshot, so one must have been taken and be a MapSnapshot, or this
        // throws.
        return ((MapSnapshot) _lastSnapshot).getColorForLegend(seriesIndex);
    }

    /** Drilling goes into the child map of the focused shape; no shape can be focused here. */
    public MapDataSourceInfo getDrillDownDataSource() {
        return null;
    }

    public String getDrillDownTitle() {
        // Looks up the region set by createChoroplethNative; with no info for it the title is
        // null.
        MapDataSourceInfo info = MapFileDataStore.getInstance().getInfo(_region);
        return info == null ? null : info.getLocalizedName();
    }

    /**
     * The markers within the hit radius of the point, nearest first. With focus set, the nearest
     * becomes the record that updateFocusedRecord focuses.
     */
    public ArrayList getItemsAtPoint(float x, float y, boolean focus) {
        ArrayList items = new ArrayList();
        MapSnapshot snapshot = (MapSnapshot) _lastSnapshot;
        MapMarker nearest = null;
        for (SeriesContext series : _seriesContexts) {
            for (Object point : series.dataSource) {
                // Heat points and null positions are skipped, since only markers have a position
                // to project.
                MapMarker marker = point instanceof MapMarker ? (MapMarker) point : null;
                if (marker == null || marker.position == null) {
                    continue;
                }
                CPPoint p = project(marker.getLatitude(), marker.getShiftedLongitude());
                double distance = Math.hypot(p.x - x, p.y - y);
                // A marker is hit when its projected center lies within the larger of HIT_RADIUS
                // and its own radius: a 12-unit marker is hit up to 20 units away, a 30-unit one
                // up to 30.
                if (distance > Math.max(HIT_RADIUS, marker.getRadius())) {
                    continue;
                }
                TooltipItem item = new TooltipItem();
                item.seriesIndex = series.seriesIndex;
                item.index = marker.rowIndex;
                item.title = marker.title;
                item.valueLabel = marker.valueLabel;
                item.valueFormatted = marker.valueFormatted;
                item.value = marker.markerValue;
                item.radius = marker.getRadius();
                item.point = p;
                item.bounds = new CPRect(p.x, p.y, 0, 0);
                item.distanceFromTouchPoint = distance;
                if (snapshot.colors != null && snapshot.colors.length > 0) {
                    // The color index wraps around the palette and a negative index is clamped to
                    // 0; index 7 with 5 colors picks colors[2].
                    item.color = snapshot.colors[Math.max(0, marker.getColorIndex()) % snapshot.colors.length];
                }
                int at = 0;
                // Insertion sort by distance; with <= a new item goes after any item at the same
                // distance, so ties keep discovery order.
                while (at < items.size() && ((TooltipItem) items.get(at)).distanceFromTouchPoint <= distance) {
                    at++;
                }
                items.add(at, item);
                // Position 0 means this marker is the nearest so far; a tie with the current
                // nearest does not replace it, because <= moves the insert point past it.
                if (at == 0) {
                    nearest = marker;
                }
            }
        }
        if (focus) {
            // Without focus the previous hit marker is left as it was.
            _hitMarker = nearest;
        }
        return items;
    }

    public void updateFocusedRecord(boolean focus, boolean keepTooltips) {
        // Either flag promotes the last hit marker and both false clear the focus, so a focusing
        // getItemsAtPoint must come first for a fresh marker.
        _focusedMarker = focus || keepTooltips ? _hitMarker : null;
    }

    public void clearFocusedShape() {
        _focusedMarker = null;
    }

    public void clearHighlight() {
        _focusedMarker = null;
        _hitMarker = null;
    }

    private CPPoint project(double latitude, double longitude) {
        // Latitude is clamped to the MapMarker bounds because the Mercator y grows without limit
        // toward the poles.
        double lat = Math.toRadians(Math.max(MapMarker.MinLatitude, Math.min(MapMarker.MaxLatitude, latitude)));
        double worldX = (longitude + 180) / 360;
        // Longitude 0 gives worldX 0.5 and longitude 180 gives 1; latitude 0 gives log(0 + 1) = 0,
        // so worldY 0.5, and northern latitudes get smaller y.
        double worldY = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
        // World coordinates are mapped through the zoom window to view units: with the whole world
        // shown in a 400-wide view, worldX 0.5 lands at x 200.
        return new CPPoint((float) ((worldX - _zoomRect.getX()) / _zoomRect.getWidth() * getCurrentWidth()),
                (float) ((worldY - _zoomRect.getY()) / _zoomRect.getHeight() * getCurrentHeight()));
    }

    private static DashboardRectangle worldRect() {
        DashboardRectangle rect = new DashboardRectangle();
        rect.setWidth(1);
        rect.setHeight(1);
        return rect;
    }

    public void allowInteractions(boolean value) {
        _interactionsAllowed = value;
    }

    public void resetZoom() {
        // A missing initial rect, or one with zero or negative width, falls back to the whole
        // world.
        fireZoomChanged(_initialZoomRect != null && _initialZoomRect.getWidth() > 0 ? new DashboardRectangle(_initialZoomRect) : worldRect());
    }

    /** Halves or doubles the zoom window about its center, kept inside the world. */
    public void performZoom(boolean zoomIn) {
        // With interactions disallowed only this method is blocked; resetZoom and fireZoomChanged
        // still change the zoom.
        if (!_interactionsAllowed) {
            return;
        }
        // Width 0.5 zooming in gives 0.25; zooming out from 0.75 gives 1.5, capped to 1; nothing
        // goes below MIN_ZOOM_WIDTH.
        double width = Math.max(MIN_ZOOM_WIDTH, Math.min(1, _zoomRect.getWidth() * (zoomIn ? 0.5 : 2)));
        double height = Math.max(MIN_ZOOM_WIDTH, Math.min(1, _zoomRect.getHeight() * (zoomIn ? 0.5 : 2)));
        DashboardRectangle rect = new DashboardRectangle();
        // Keeps the center: x 0.25 with width 0.5 zooming in gives 0.25 + (0.5 - 0.25) / 2 =
        // 0.375, then clamps so the window stays inside 0..1.
        rect.setX(Math.max(0, Math.min(1 - width, _zoomRect.getX() + (_zoomRect.getWidth() - width) / 2)));
        rect.setY(Math.max(0, Math.min(1 - height, _zoomRect.getY() + (_zoomRect.getHeight() - height) / 2)));
        rect.setWidth(width);
        rect.setHeight(height);
        fireZoomChanged(rect);
    }

    public void fireZoomChanged(DashboardRectangle rect) {
        _zoomRect = rect;
        // Zooming in stays possible until the width reaches MIN_ZOOM_WIDTH and zooming out until
        // it reaches 1; only the width is checked.
        updateUIButtons(rect.getWidth() > MIN_ZOOM_WIDTH, rect.getWidth() < 1);
    }

    /**
     * Called from fireZoomChanged after each zoom change; it does nothing here.
     */
    public void updateUIButtons(boolean canZoomIn, boolean canZoomOut) {
    }

    public void setLegendLayerVisibility(boolean visible) {
        _legendLayerVisible = visible;
    }

    public void setErrorVisibility(boolean isHidden, boolean notFound) {
        _errorHidden = isHidden;
    }
}

/*
 * Draws a data table on a geographic map as symbol markers, heat points or both, picking the mode
 * from the type of the widget's settings. setup builds the map and registers its ready callback,
 * and applySettings caches the settings. reloadData runs processData, which resolves column
 * indices from the configured column names and turns each row into series points. _browserReady
 * and _dataProcessed let map readiness and data processing finish in either order: whichever
 * completes second calls map.update. Hover and touch handlers are attached only once the map
 * reports ready.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardHeatMapLocationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardMapLocationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardMapVisualizationType;
import com.lorvotor.reportplus.dashboardmodel.HeatMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MapVisualizationSettings;
import com.lorvotor.reportplus.datalayer.DataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class MapVisualization extends BaseVisualization {

    /**
     * Passed to the map both in the ready callback and in applySettings.
     */
    private static final String BingKey = "YOUR_BING_MAPS_KEY";
    public boolean isHeatMap;
    public DashboardMapLocationType locationType;
    public DashboardMapVisualizationType mapType;
    /**
     * Column indices are -1 when their column is not configured. setup starts all of them at -1,
     * and processData resolves them from column names.
     */
    public int lngColumnIndex;
    public int latColumnIndex;
    public int latLngSingleFieldColumnIndex;
    public int geoLocationColumnIndex;
    public int valueColumnIndex;
    public boolean heatMapWithMarkers;
    public String geoLocationColumnName;
    public int labelColumnIndex;
    public ArrayList markers;
    public MapBaseVisualizationSettings settings;
    protected CPGeographicMap map;
    /**
     * Set once the map reports ready; from then on processData updates the map itself instead of
     * leaving it to the ready callback.
     */
    private boolean _browserReady;
    /**
     * Set at the end of processData and cleared at the start of reloadData; the ready callback
     * updates the map only when it is true.
     */
    private boolean _dataProcessed;

    public MapVisualization() {
        super();
    }

    public void setup() {
        super.setup();
        this.map = new CPGeographicMap();
        this.markers = new ArrayList();
        this._browserReady = false;
        this.lngColumnIndex = -1;
        this.latColumnIndex = -1;
        this.latLngSingleFieldColumnIndex = -1;
        this.geoLocationColumnIndex = -1;
        this.valueColumnIndex = -1;
        this.labelColumnIndex = -1;

        // If data was processed before the map was ready, this is where the map is first updated.
        // The ready flag is set last, after the adorner handlers are attached.
        this.map.onMapReady(new ExecutionBlock() {
            public void invoke() {
                map.setApiKey(BingKey);

                if (_dataProcessed)
                    map.update();

                hookupAdornerEvents(map);
                _browserReady = true;
            }
        });

        this.addView(this.map);
    }

    /**
     * processData reads the settings cached here, including casting them to heat-map or map
     * settings.
     */
    public void applySettings() {
        super.applySettings();

        this.map.setApiKey(BingKey);
        this.map.setLegendFontSize(ThemeManager.theme().getFontSizeBody());
        this.map.markerMinSize = 10.0D;
        this.map.markerMaxSize = 50.0D;

        this.settings = (MapBaseVisualizationSettings) this.widgetWrapper.widget.getVisualizationSettings();
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // The map fills the whole view.
        this.measureView(this.map, 0, 0, width, height);
    }

    protected void reloadData() {
        super.reloadData();
        // Cleared before processing so the ready callback does not update the map until this pass
        // has finished.
        this._dataProcessed = false;
        this.processData((DataTableResult) this.widgetWrapper.getData());
    }

    protected void processData(DataTableResult dtRes) {
        SeriesContext marker;
        SeriesContext heat;
        this.map.clearLegendItems();
        // The world country background is drawn whenever the map file store is ready, which may be
        // after the rows below are added.
        MapFileDataStore.whenReady("", new ExecutionBlock() {
            public void invoke() {
                map.createMapBackground("WorldCountries");
            }
        });

        // check what kind of map to create (heatmap, symbol, shape, etc)
        this.isHeatMap = this.settings instanceof com.lorvotor.reportplus.dashboardmodel.HeatMapVisualizationSettings;
        // Heat-map settings use their own location enum. The single-field choice maps across, and
        // every other choice becomes separate latitude and longitude fields. Markers are drawn on
        // a heat map only when its pins layer is enabled.
        if (this.isHeatMap) {
            HeatMapVisualizationSettings heatMapSettings = (HeatMapVisualizationSettings) this.settings;

            if (heatMapSettings.getLocationType() == DashboardHeatMapLocationType.LATITUDE_LONGITUDE_SINGLE_FIELD) {
                this.locationType = DashboardMapLocationType.LATITUDE_LONGITUDE_SINGLE_FIELD;
            } else {
                this.locationType = DashboardMapLocationType.LATITUDE_LONGITUDE_FIELDS;
            }

            this.heatMapWithMarkers = heatMapSettings.getLayers().getPinsLayerEnabled();
        } else {
            this.locationType = ((MapVisualizationSettings) this.settings).getLocationType();
        }

        // extract data table column index by column name
        if (this.locationType == DashboardMapLocationType.GEOCODING) {
            this.geoLocationColumnName = ((MapVisualizationSettings) this.settings).getGeolocationColumnName();
        }

        if (this.geoLocationColumnName != null) {
            this.geoLocationColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(dtRes, this.geoLocationColumnName);
        }


        // Each index is resolved only when its column name is set; otherwise it keeps its earlier
        // value, which is -1 after setup. Latitude and longitude are resolved only as a pair.
        if (this.settings.getLatitudeLongitudeColumnName() != null) {
            this.latLngSingleFieldColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(dtRes, this.settings.getLatitudeLongitudeColumnName());
        }


        if (this.settings.getLongitudeColumnName() != null && this.settings.getLatitudeColumnName() != null) {
            this.latColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(dtRes, this.settings.getLatitudeColumnName());
            this.lngColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(dtRes, this.settings.getLongitudeColumnName());
        }


        // Example: a display column "Sales Region" gives "series_Sales_Region", and the series
        // below become "series_Sales_Region_heat" and "series_Sales_Region_marker".
        String seriesName = "series";

        if (this.settings.getDisplayColumnName() != null) {
            seriesName = seriesName + "_" + this.settings.getDisplayColumnName().replace(" ", "_");
            this.labelColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(dtRes, this.settings.getDisplayColumnName());
        }

        if (this.settings.getDisplayValueColumnName() != null) {
            this.valueColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(dtRes, this.settings.getDisplayValueColumnName());

            // The value column's minimum and maximum become the map's marker value range; nothing
            // is set when findMinMax returns null.
            MinMaxRange minMaxRes = DataTableResultHelper.findMinMax(dtRes, this.valueColumnIndex, false);

            if (minMaxRes != null) {
                this.map.setMarkerMinValue(minMaxRes.min);
                this.map.setMarkerMaxValue(minMaxRes.max);
            }
        }

        // A heat series exists only for heat maps. A marker series exists for all other maps and
        // for heat maps with pins, so at least one series is always built.
        if (this.isHeatMap) {
            heat = new SeriesContext(seriesName + "_" + "heat", MapSeriesType.HEAT);
        } else {
            heat = null;
        }

        if (this.isHeatMap && !this.heatMapWithMarkers) {
            marker = null;
        } else {
            marker = new SeriesContext(seriesName + "_" + "marker", MapSeriesType.SYMBOL);
        }

        // Single-field coordinates are split on comma or semicolon, latitude first. For example,
        // "47.6;-122.3" gives latitude 47.6 and longitude -122.3.
        final String[] splitTokens = new String[]{",", ";"};
        for (int j = 0; j < dtRes.getTable().getRowCount(); ++j) {
            String label = null;

            if (this.labelColumnIndex != -1) {
                label = dtRes.getTable().getCell(j, this.labelColumnIndex).getFormattedValue();
            }

            // The value stays NaN when there is no value column or the cell is null. A non-null
            // value must be a Double because it is cast directly.
            double val = Double.NaN;

            if (this.valueColumnIndex != -1) {
                Object rawVal = dtRes.getTable().getCell(j, this.valueColumnIndex).getValue();
                if (rawVal != null) {
                    val = ((Double) rawVal).doubleValue();
                }
            }

            String groupField;
            // Geocoded rows become markers located by the text in the geolocation column rather
            // than by coordinates.
            if (this.geoLocationColumnIndex != -1 && this.locationType == DashboardMapLocationType.GEOCODING) {
                groupField = dtRes.getTable().getCell(j, this.geoLocationColumnIndex).getFormattedValue();

                if (marker != null) {
                    MapGeoLocation geoLocation = new MapGeoLocation(groupField);
                    geoLocation.title = label;
                    geoLocation.subtitle = this.settings.getDisplayValueColumnName();
                    geoLocation.markerValue = val;
                    this.map.addMarkerToSeriesContext(marker, geoLocation);
                } else if (heat != null) {
                    groupField = heat.name;
                }
            } else {
                double lat;
                double lng;

                // Rows with a null cell or fewer than two parts are skipped. Each kept row feeds
                // both the marker and the heat series at the same position.
                if (this.latLngSingleFieldColumnIndex != -1 && this.locationType == DashboardMapLocationType.LATITUDE_LONGITUDE_SINGLE_FIELD) {
                    String splitParts = (String) dtRes.getTable().getCell(j, this.latLngSingleFieldColumnIndex).getValue();

                    if (splitParts != null) {
                        String[] coord = CPStringUtility.splitString(splitParts, splitTokens);

                        if (coord.length >= 2) {
                            lat = NativeStringUtility.convertToDouble(coord[0]);
                            lng = NativeStringUtility.convertToDouble(coord[1]);

                            if (marker != null) {
                                MapMarker heatPoint = new MapMarker();
                                heatPoint.title = label;
                                heatPoint.subtitle = this.settings.getDisplayValueColumnName();
                                heatPoint.position = new LatLng(lat, lng);
                                heatPoint.markerValue = val;
                                this.map.addMarkerToSeriesContext(marker, heatPoint);
                            }

                            if (heat != null) {
                                this.map.addHeatPointToSeriesContext(heat, new LatLng(lat, lng));
                            }
                        }
                    }
                } else if (this.latColumnIndex != -1 && this.lngColumnIndex != -1 && this.locationType == DashboardMapLocationType.LATITUDE_LONGITUDE_FIELDS) {
                    Object latVal = dtRes.getTable().getCell(j, this.latColumnIndex).getValue();
                    Object lngVal = dtRes.getTable().getCell(j, this.lngColumnIndex).getValue();

                    // Rows whose coordinates are null or convert to NaN are skipped.
                    if (latVal != null && lngVal != null) {
                        lat = NativeDataLayerUtility.toDouble(latVal);
                        lng = NativeDataLayerUtility.toDouble(lngVal);

                        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                            if (marker != null) {
                                MapMarker newMarker;
                                newMarker = new MapMarker();
                                newMarker.title = label;
                                newMarker.subtitle = this.settings.getDisplayValueColumnName();
                                newMarker.position = new LatLng(lat, lng);
                                newMarker.markerValue = val;
                                this.map.addMarkerToSeriesContext(marker, newMarker);
                            }

                            if (heat != null) {
                                this.map.addHeatPointToSeriesContext(heat, new LatLng(lat, lng));
                            }
                        }
                    }
                }
            }
        }

        // Series are added only after every row is collected, with the heat series before the
        // marker series.
        if (heat != null) {
            this.map.addSeries(heat);
        }

        if (marker != null) {
            this.map.addSeries(marker);
        }

        // Updates now only if the map is already ready; otherwise the ready callback registered in
        // setup does it.
        if (this._browserReady) {
            this.map.update();
        }

        this._dataProcessed = true;
    }

    /**
     * Hover updates show adorners at the pointer. Leaving the canvas starts the clear timer unless
     * the tooltip came from a click. Touch-up shows adorners only when instant hover interactions
     * are on, after null hit entries are removed.
     */
    public void hookupAdornerEvents(CPGeographicMap mapView) {
        mapView.addUpdateAdornmentsHandler(new PointBoolExecutionBlock() {
            public void invoke(int x, int y, boolean isDown) {
                MapVisualization.this.showHoverAdorners(x, y, isDown);
            }
        });
        mapView.addCanvasMouseLeaveHandler(new PointBoolExecutionBlock() {
            public void invoke(int x, int y, boolean isDown) {
                if (!MapVisualization.this._isClickTooltip) {
                    MapVisualization.this.startClearInstantInteractionsTimer();
                }
            }
        });
        mapView.addUpdateAdornmentsOnTouchUpHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                if (MapVisualization.this._useInstantHoverInteractions) {
                    ArrayList hitResult = MapVisualization.this.getTooltipItemsAtPoint(x, y);
                    MapVisualization.this.removeNullTooltipObjects(hitResult);
                    MapVisualization.this.createAndDisplayAdorners(hitResult, x, y, true, true);
                }

            }
        });
    }

    protected ArrayList extractToolTipInfo(Object host) {
        return super.extractToolTipInfo(host);
    }

    protected ArrayList getTooltipItemsAtPoint(int x, int y) {
        return super.getTooltipItemsAtPoint(x, y);
    }
}

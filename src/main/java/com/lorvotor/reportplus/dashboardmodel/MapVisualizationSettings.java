/*
 * Concrete map visualization settings that add a location type and a geolocation column name to
 * the shared map settings. An instance can be built empty, copied through clone or the copy
 * constructor, or read from a JSON HashMap. toJson writes a flat map holding a _type entry, the
 * visualization type, every inherited map property and the two own properties, using the same keys
 * the JSON constructors read.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

public class MapVisualizationSettings extends MapBaseVisualizationSettings implements IDashboardModelObject
{
    public DashboardMapLocationType setLocationType(DashboardMapLocationType value) {
        this._locationType = value;
        return value;
    }
    private DashboardMapLocationType _locationType;
    public DashboardMapLocationType getLocationType() { return this._locationType; }

    public String setGeolocationColumnName(String value) {
        this._geolocationColumnName = value;
        return value;
    }
    private String _geolocationColumnName;
    public String getGeolocationColumnName() { return this._geolocationColumnName; }

    
    /**
     * Initializes a new instance of <code>MapVisualizationSettings</code> class.
     */
    public MapVisualizationSettings()
    {
        // Location type defaults to GEOCODING; the inherited no-argument constructor has already
        // set the map type to STANDARD.
        this.setLocationType(DashboardMapLocationType.GEOCODING);
    }

    /**
     * Cloning goes through the copy constructor, so the result is a MapVisualizationSettings with
     * every map property copied over.
     */
    public Object clone()
    {
        return new MapVisualizationSettings(this);
    }

    /**
     * Initializes a new instance of <code>MapVisualizationSettings</code> class with the provided other instance.
     * @param other The other instance.
     */
    public MapVisualizationSettings(MapVisualizationSettings other)
    {
        super(other);
        this.setLocationType(other.getLocationType());
        this.setGeolocationColumnName(other.getGeolocationColumnName());
    }
    
    public MapVisualizationSettings(java.util.HashMap json)
    {
        super(json);
        this.setLocationType(DashboardEnumDeserialization.readMapLocationType(JsonUtility.loadString(json, "LocationType")));
        this.setGeolocationColumnName(JsonUtility.loadString(json, "GeolocationColumnName"));
    }
    
    public java.util.HashMap toJson()
    {
        java.util.HashMap map = new java.util.HashMap();
        // The _type entry records the concrete class name of this instance next to its data.
        JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(map, "VisualizationType", this.getVisualizationType());
        JsonUtility.saveObject(map, "MapType", DashboardEnumSerialization.writeMapVisualizationType(this.getMapType()));
        JsonUtility.saveObject(map, "LatitudeColumnName", this.getLatitudeColumnName());
        JsonUtility.saveObject(map, "LongitudeColumnName", this.getLongitudeColumnName());
        JsonUtility.saveObject(map, "LatitudeLongitudeColumnName", this.getLatitudeLongitudeColumnName());
        JsonUtility.saveObject(map, "DisplayColumnName", this.getDisplayColumnName());
        JsonUtility.saveObject(map, "DisplayValueColumnName", this.getDisplayValueColumnName());
        JsonUtility.saveObject(map, "DisplayValueColor", this.getDisplayValueColor());
        // Both enums are written through DashboardEnumSerialization, mirroring the
        // DashboardEnumDeserialization readers used by the JSON constructor.
        JsonUtility.saveObject(map, "LocationType", DashboardEnumSerialization.writeMapLocationType(this.getLocationType()));
        JsonUtility.saveObject(map, "GeolocationColumnName", this.getGeolocationColumnName());
        return map;
    }
}

/*
 * Holds the map settings shared by map visualizations: a map type plus the names of the data
 * columns for latitude, longitude, a combined latitude-longitude value, a display label, a display
 * value and its color. An instance is filled in one of three ways. The no-argument constructor
 * sets only the map type, the copy constructor reads each property from another instance, and the
 * JSON constructor reads the same properties from a parsed HashMap. Writing back to JSON is left
 * to subclasses through the abstract toJson, which must emit the keys read here for a round trip
 * to work.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

public abstract class MapBaseVisualizationSettings extends VisualizationSettings
{
    /**
     * Each setter stores its argument and returns that same value rather than the instance, so
     * setter calls cannot be chained.
     */
    public DashboardMapVisualizationType setMapType(DashboardMapVisualizationType value) {
        this._mapType = value;
        return value;
    }
    private DashboardMapVisualizationType _mapType;
    public DashboardMapVisualizationType getMapType() { return this._mapType; }

    public String setLatitudeColumnName(String value) {
        this._latitudeColumnName = value;
        return value;
    }
    private String _latitudeColumnName;
    public String getLatitudeColumnName() { return this._latitudeColumnName; }

    public String setLongitudeColumnName(String value) {
        this._longitudeColumnName = value;
        return value;
    }
    private String _longitudeColumnName;
    public String getLongitudeColumnName() { return this._longitudeColumnName; }

    /**
     * Stored independently of the separate latitude and longitude column names; nothing in this
     * class keeps the three in step.
     */
    public String setLatitudeLongitudeColumnName(String value) {
        this._latitudeLongitudeColumnName = value;
        return value;
    }
    private String _latitudeLongitudeColumnName;
    public String getLatitudeLongitudeColumnName() { return this._latitudeLongitudeColumnName; }

    public String setDisplayColumnName(String value) {
        this._displayColumnName = value;
        return value;
    }
    private String _displayColumnName;
    public String getDisplayColumnName() { return this._displayColumnName; }

    public String setDisplayValueColumnName(String value) {
        this._displayValueColumnName = value;
        return value;
    }
    private String _displayValueColumnName;
    public String getDisplayValueColumnName() { return this._displayValueColumnName; }

    public String setDisplayValueColor(String value) {
        this._displayValueColor = value;
        return value;
    }
    private String _displayValueColor;
    public String getDisplayValueColor() { return this._displayValueColor; }

    /**
     * Initializes a new instance of <code>MapBaseVisualizationSettings</code> class.
     */
    protected MapBaseVisualizationSettings()
    {
        // Only the map type gets a default; every column name and the color stay null until set.
        this.setMapType(DashboardMapVisualizationType.STANDARD);
    }
    
    /**
     * Initializes a new instance of <code>MapBaseVisualizationSettings</code> class with the provided other instance.
     * @param other The other instance.
     */
    protected MapBaseVisualizationSettings(MapBaseVisualizationSettings other)
    {
        super(other);
        this.setMapType(other.getMapType());
        this.setLatitudeColumnName(other.getLatitudeColumnName());
        this.setLongitudeColumnName(other.getLongitudeColumnName());
        this.setLatitudeLongitudeColumnName(other.getLatitudeLongitudeColumnName());
        this.setDisplayColumnName(other.getDisplayColumnName());
        this.setDisplayValueColumnName(other.getDisplayValueColumnName());
        this.setDisplayValueColor(other.getDisplayValueColor());
    }
    
    protected MapBaseVisualizationSettings(java.util.HashMap json)
    {
        super(json);
        // The MapType string is converted to the enum by DashboardEnumDeserialization before being
        // stored; it pairs with the writeMapVisualizationType call in a subclass's toJson.
        this.setMapType(DashboardEnumDeserialization.readMapVisualizationType(JsonUtility.loadString(json, "MapType")));
        this.setLatitudeColumnName(JsonUtility.loadString(json, "LatitudeColumnName"));
        this.setLongitudeColumnName(JsonUtility.loadString(json, "LongitudeColumnName"));
        this.setLatitudeLongitudeColumnName(JsonUtility.loadString(json, "LatitudeLongitudeColumnName"));
        this.setDisplayColumnName(JsonUtility.loadString(json, "DisplayColumnName"));
        this.setDisplayValueColumnName(JsonUtility.loadString(json, "DisplayValueColumnName"));
        this.setDisplayValueColor(JsonUtility.loadString(json, "DisplayValueColor"));
    }
    
    /**
     * Subclasses write every inherited map property themselves, under the same keys the JSON
     * constructor above reads.
     */
    public abstract java.util.HashMap toJson();
}

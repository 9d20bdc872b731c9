package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

/**
 * Display settings for a scatter map: markers, colorization mode, conditional formatting, tile
 * source and zoom.
 */
public class ScatterMapVisualizationSettings extends GeoMapBaseVisualizationSettings implements IDashboardModelObject {

    /**
     Specifies whether different markers should be used when mapping.
     */
    private boolean _useDifferentMarkers;

    public boolean setUseDifferentMarkers(boolean value) {
        this._useDifferentMarkers = value;
        
        return value;
    }

    public boolean getUseDifferentMarkers() {
        return this._useDifferentMarkers;
    }

    /**
     Specifies the DashboardScatterMapColorizationModeType to be used for color mapping.
     */
    private DashboardScatterMapColorizationModeType _colorizationMode;

    public DashboardScatterMapColorizationModeType setColorizationMode(DashboardScatterMapColorizationModeType value) {
        this._colorizationMode = value;
        
        return value;
    }

    public DashboardScatterMapColorizationModeType getColorizationMode() {
        return this._colorizationMode;
    }

    /**
     Specifies the conditional formatting to be used. Set to null to unset.
     */
    private ConditionalFormattingSpec _conditionalFormatting;

    public ConditionalFormattingSpec setConditionalFormatting(ConditionalFormattingSpec value) {
        this._conditionalFormatting = value;
        
        return value;
    }

    public ConditionalFormattingSpec getConditionalFormatting() {
        return this._conditionalFormatting;
    }

    /**
     Specifies whether the tile source used to draw this scatter map should be shown.
     */
    private boolean _showTileSource;

    public boolean setShowTileSource(boolean value) {
        this._showTileSource = value;
        
        return value;
    }

    public boolean getShowTileSource() {
        return this._showTileSource;
    }

    /**
     Specifies the zoom threshold.
     */
    private int _zoomThreshold;

    public int setZoomThreshold(int value) {
        this._zoomThreshold = value;
        
        return value;
    }

    public int getZoomThreshold() {
        return this._zoomThreshold;
    }

    /**
     Specifies the zoom rectangle for the scatter map.
     */
    private DashboardRectangle _zoomRectangle;

    public DashboardRectangle setZoomRectangle(DashboardRectangle value) {
        this._zoomRectangle = value;
        
        return value;
    }

    public DashboardRectangle getZoomRectangle() {
        return this._zoomRectangle;
    }

    /**
    Initializes a new instance of the <code>ScatterMapVisualizationSettings</code> class.
    */
    public ScatterMapVisualizationSettings() {
        // Conditional formatting and zoom rectangle start null. ShowTileSource and ZoomThreshold
        // match the fallbacks used by the JSON constructor.
        this.setUseDifferentMarkers(false);
        this.setColorizationMode(DashboardScatterMapColorizationModeType.RANGE);
        this.setShowTileSource(true);
        this.setZoomThreshold(3);
    }

    /**
    Initializes a new instance of the <code>ScatterMapVisualizationSettings</code> class.

    @param source A <code>ScatterMapVisualizationSettings</code> object to base the new instance on.
    */
    public ScatterMapVisualizationSettings(ScatterMapVisualizationSettings source) {
        super(source);

        this.setUseDifferentMarkers(source.getUseDifferentMarkers());
        this.setColorizationMode(source.getColorizationMode());
        // Conditional formatting and zoom rectangle are cloned so the copy is independent of the
        // source; the other fields are plain values or enum constants.
        this.setConditionalFormatting((ConditionalFormattingSpec)CloneUtils.cloneObject(source.getConditionalFormatting()));
        this.setShowTileSource(source.getShowTileSource());
        this.setZoomThreshold(source.getZoomThreshold());
        this.setZoomRectangle((DashboardRectangle)CloneUtils.cloneObject(source.getZoomRectangle()));
    }

    /**
    Create a new instance of ScatterMapVisualizationSettings from the supplied JSON.
    */
    public ScatterMapVisualizationSettings(java.util.HashMap json) {
        super(json);

        this.setUseDifferentMarkers(JsonUtility.loadBool(json, "UseDifferentMarkers", false));
        // No fallback is passed here, unlike the other fields. A missing key yields whatever
        // readScatterMapColorizationModeType returns for it, not necessarily the RANGE set by the
        // no-arg constructor.
        this.setColorizationMode(DashboardEnumDeserialization.readScatterMapColorizationModeType(JsonUtility.loadString(json, "ColorizationMode")));

        if (JsonUtility.containsKey(json, "ConditionalFormatting")){            this.setConditionalFormatting(new ConditionalFormattingSpec(NativeDataLayerUtility.getJsonObject(json.get("ConditionalFormatting"))));
        }

        this.setShowTileSource(JsonUtility.loadBool(json, "ShowTileSource", true));
        // The fallback of 3 matches the no-arg constructor.
        this.setZoomThreshold(JsonUtility.loadInt(json, "ZoomThreshold", 3));

        if (JsonUtility.containsKey(json, "ZoomRectangle")){            this.setZoomRectangle(new DashboardRectangle(NativeDataLayerUtility.getJsonObject(json.get("ZoomRectangle"))));
        }

    }

    /**
    Creates a deep clone of this instance.

    @return A new <code>ScatterMapVisualizationSettings</code> object.
    */
    public Object clone() {
        return new ScatterMapVisualizationSettings(this);
    }

    /**
    Serializes this object to JSON.

    @return A new <code>HashMap</code> object.
    */
    public HashMap toJson() {
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        // This method builds a fresh map and does not call the base class, so it writes the base
        // fields itself. A field added to the base settings is not serialized unless it is also
        // written here.
        JsonUtility.saveObject(json, "VisualizationType", this.getVisualizationType());
        JsonUtility.saveBool(json, "ShowLegends", this.getShowLegends());
        JsonUtility.saveObject(json, "Region", this.getRegion());
        JsonUtility.saveOptionalInt(json, "ColorIndex", this.getColorIndex());
        JsonUtility.saveBool(json, "UseDifferentMarkers", this.getUseDifferentMarkers());
        JsonUtility.saveObject(json, "ColorizationMode", DashboardEnumSerialization.writeScatterMapColorizationModeType(this.getColorizationMode()));
        JsonUtility.saveJsonObject(json, "ConditionalFormatting", this.getConditionalFormatting());
        JsonUtility.saveBool(json, "ShowTileSource", this.getShowTileSource());
        JsonUtility.saveInt(json, "ZoomThreshold", this.getZoomThreshold());
        JsonUtility.saveJsonObject(json, "ZoomRectangle", this.getZoomRectangle());

        return json;
    }

}

/*
 * Abstract base for a widget's visualization settings: it holds only the visualization type string
 * and rebuilds the right subclass from a JSON map. The copy and JSON constructors set that type
 * for subclasses that chain to them. fromJson reads the map's "_type" entry and hands the whole
 * map to the constructor of the subclass with that name. Each subclass writes its own JSON through
 * toJson.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

/**
 * Represents a base class for visualization settings
 */

public abstract class VisualizationSettings implements IJSONSerializable {
    //region VisualizationType
    private String _visualizationType;

    public String setVisualizationType(String value) {return _visualizationType = value;}
    public String getVisualizationType() {
        return _visualizationType;
    }
    //endregion

    protected VisualizationSettings() {

    }

    protected VisualizationSettings(VisualizationSettings visualizationSettings)
    {
        // Only the type string lives at this level, so it is all this copy takes; the source
        // argument must not be null.
        setVisualizationType(visualizationSettings.getVisualizationType());
    }

    /**
     * Creates an instance of VisualizationSettings from the specified JSON map
     */

    protected VisualizationSettings(HashMap jsonMap)
    {
        setVisualizationType(JsonUtility.loadString(jsonMap, "VisualizationType"));
    }

    /**
     * Compares the name against eighteen exact, case-sensitive strings in turn and returns on the
     * first match.
     */
    public static VisualizationSettings fromJson(HashMap jsonMap) {
        // The map must carry a "_type" string. A missing key makes typeName null, and the first
        // equals call then throws NullPointerException; a non-string value fails the cast.
        String typeName = (String)jsonMap.get("_type");
        if(typeName.equals("AssetVisualizationSettingsType"))
            return new AssetVisualizationSettings(jsonMap);
        if(typeName.equals("ChartVisualizationSettingsType"))
            return new ChartVisualizationSettings(jsonMap);
        if(typeName.equals("ChoroplethMapVisualizationSettingsType"))
            return new ChoroplethMapVisualizationSettings(jsonMap);
        if(typeName.equals("DIYVisualizationSettingsType"))
            return new DIYVisualizationSettings(jsonMap);
        if(typeName.equals("GaugeVisualizationSettingsType"))
            return new GaugeVisualizationSettings(jsonMap);
        if(typeName.equals("GeoMapBaseVisualizationSettingsType"))
            return new GeoMapBaseVisualizationSettings(jsonMap);
        if(typeName.equals("GridVisualizationSettingsType"))
            return new GridVisualizationSettings(jsonMap);
        if(typeName.equals("HeatMapVisualizationSettingsType"))
            return new HeatMapVisualizationSettings(jsonMap);
        if(typeName.equals("IndicatorTargetVisualizationSettingsType"))
            return new IndicatorTargetVisualizationSettings(jsonMap);
        if(typeName.equals("IndicatorVisualizationSettingsType"))
            return new IndicatorVisualizationSettings(jsonMap);
        if(typeName.equals("MapVisualizationSettingsType"))
            return new MapVisualizationSettings(jsonMap);
        if(typeName.equals("PivotVisualizationSettingsType"))
            return new PivotVisualizationSettings(jsonMap);
        if(typeName.equals("ScatterMapVisualizationSettingsType"))
            return new ScatterMapVisualizationSettings(jsonMap);
        if(typeName.equals("ScriptVisualizationSettingsType"))
            return new ScriptVisualizationSettings(jsonMap);
        if(typeName.equals("SingleRowVisualizationSettingsType"))
            return new SingleRowVisualizationSettings(jsonMap);
        if(typeName.equals("SparklineVisualizationSettingsType"))
            return new SparklineVisualizationSettings(jsonMap);
        if(typeName.equals("TextBoxVisualizationSettingsType"))
            return new TextBoxVisualizationSettings(jsonMap);
        if(typeName.equals("TreeMapVisualizationSettingsType"))
            return new TreeMapVisualizationSettings(jsonMap);

        // Any other name yields null. Widget's JSON constructor passes this result straight to its
        // setter, so such a widget ends up with no visualization settings.
        return null;
    }


    /**
     * For fromJson to rebuild an instance, the returned map needs a "_type" entry equal to one of
     * the names matched above.
     */
    @Override
    public abstract HashMap toJson();
}

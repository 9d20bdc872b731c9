/*
 * Settings for a tree-map visualization: layout, brush offset, value and legend visibility,
 * coloring mode, min and max color bounds, and the label and value column names. Objects are built
 * in three ways. The no-arg constructor applies defaults and then customInit to create the bounds.
 * The copy constructor copies every field, cloning the bounds. The HashMap constructor reads each
 * field from the P_ keys. toJson writes the same keys back, plus "_type" and "VisualizationType",
 * so a saved map can be reloaded through the HashMap constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class TreeMapVisualizationSettings extends VisualizationSettings implements IDashboardModelObject
{
    /**
     * Defaults: squarified layout, brush offset -1, values and legend shown, and single-color
     * mode. customInit runs last to attach a red min bound and a green max bound.
     */
    public TreeMapVisualizationSettings()
    {
        setLayout(DashboardTreeMapLayoutEnumType.SQUARIFIED);
        setBrushOffsetIndex( -1);
        setShowValues(true);
        setShowLegend(true);
        setColorAs(DashboardTreeMapColorType.SINGLE_COLOR);
        customInit();
    }

    public TreeMapVisualizationSettings(TreeMapVisualizationSettings settings)
    {
        super(settings);

        setLayout(settings.getLayout());
        setBrushOffsetIndex(settings.getBrushOffsetIndex());
        setShowValues(settings.getShowValues());
        setShowLegend(settings.getShowLegend());
        setColorAs(settings.getColorAs());
        // The bounds are passed through CloneUtils.cloneObject, while the remaining fields are
        // immutable strings, enums, numbers or booleans and are assigned directly.
        setMinBound((TreeMapBound)CloneUtils.cloneObject(settings.getMinBound()));
        setMaxBound((TreeMapBound)CloneUtils.cloneObject(settings.getMaxBound()));
        setLabelColumnName(settings.getLabelColumnName());
        setValueColumnName(settings.getValueColumnName());
    }

    /**
     * customInit is not called here, so a bound stays null unless its key is present in the map.
     * Missing ShowValues or ShowLegend default to true. The nested bound maps are unwrapped by
     * NativeDataLayerUtility.getJsonObject before the TreeMapBound map constructor runs.
     */
    public TreeMapVisualizationSettings(HashMap values)
    {
        super(values);

        this.setLayout(DashboardEnumDeserialization.readTreeMapLayoutEnumType(JsonUtility.loadString(values, P_LAYOUT)));
        this.setBrushOffsetIndex(JsonUtility.loadOptionalInt(values, P_BRUSH_OFFSET_INDEX));
        this.setShowValues(JsonUtility.loadBool(values, P_SHOW_VALUES, true));
        this.setShowLegend(JsonUtility.loadBool(values, P_SHOW_LEGEND, true));
        this.setColorAs(DashboardEnumDeserialization.readTreeMapColorType(JsonUtility.loadString(values, P_COLOR_AS)));

        if(JsonUtility.containsKey(values, P_MIN_BOUND))
        {
            this.setMinBound( new TreeMapBound( NativeDataLayerUtility.getJsonObject(values.get(P_MIN_BOUND))));
        }

        if(JsonUtility.containsKey(values, P_MAX_BOUND))
        {
            this.setMaxBound( new TreeMapBound( NativeDataLayerUtility.getJsonObject(values.get(P_MAX_BOUND))));
        }

        this.setLabelColumnName(JsonUtility.loadString(values, P_LABEL_COLUMN_NAME));
        this.setValueColumnName(JsonUtility.loadString(values, P_VALUE_COLUMN_NAME));
    }

    public Object clone()
    {
        return new TreeMapVisualizationSettings(this);
    }

    /**
     * Layout and color mode are written as serialized strings so the HashMap constructor's enum
     * readers can parse them back. Bounds are written through saveJsonObject.
     */
    public HashMap toJson()
    {
        HashMap values = new HashMap();
        JsonUtility.saveObject(values, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(values, "VisualizationType", getVisualizationType());
        JsonUtility.saveObject(values, P_LAYOUT, DashboardEnumSerialization.writeTreeMapLayoutEnumType(getLayout()));
        JsonUtility.saveOptionalInt(values, P_BRUSH_OFFSET_INDEX, getBrushOffsetIndex());
        JsonUtility.saveBool(values, P_SHOW_VALUES, getShowValues());
        JsonUtility.saveBool(values, P_SHOW_LEGEND, getShowLegend());
        JsonUtility.saveObject(values, P_COLOR_AS, DashboardEnumSerialization.writeTreeMapColorType(getColorAs()));
        JsonUtility.saveJsonObject(values, P_MIN_BOUND, getMinBound());
        JsonUtility.saveJsonObject(values, P_MAX_BOUND, getMaxBound());
        JsonUtility.saveObject(values, P_LABEL_COLUMN_NAME, getLabelColumnName());
        JsonUtility.saveObject(values, P_VALUE_COLUMN_NAME, getValueColumnName());
        return values;
    }

    /**
     * Replaces both bounds with new instances. Each bound's default green is overwritten with red
     * for min and set to green for max.
     */
    private void customInit()
    {
        setMinBound(new TreeMapBound());
        getMinBound().setColor(DashboardTreeMapBoundColorType.RED);
        setMaxBound(new TreeMapBound());
        getMaxBound().setColor(DashboardTreeMapBoundColorType.GREEN);
    }

    private DashboardTreeMapLayoutEnumType _layout;
    public static final String P_LAYOUT = "Layout";

    public DashboardTreeMapLayoutEnumType setLayout(DashboardTreeMapLayoutEnumType value)
    {
        _layout = value;
        return _layout;
    }

    public DashboardTreeMapLayoutEnumType getLayout()
    {
        return _layout;
    }


    /**
     * Starts at -1 in the no-arg constructor. Stored as a Number so the JSON side can use the
     * optional int helpers.
     */
    private Number _brushOffsetIndex;
    public static final String P_BRUSH_OFFSET_INDEX = "BrushOffsetIndex";

    public Number setBrushOffsetIndex(Number value)
    {
        _brushOffsetIndex = value;
        return _brushOffsetIndex;
    }

    public Number getBrushOffsetIndex()
    {
        return _brushOffsetIndex;
    }


    private boolean _showValues;
    public static final String P_SHOW_VALUES = "ShowValues";

    public boolean setShowValues(boolean value)
    {
        _showValues = value;
        return _showValues;
    }

    public boolean getShowValues()
    {
        return _showValues;
    }


    private boolean _showLegend;
    public static final String P_SHOW_LEGEND = "ShowLegend";

    public boolean setShowLegend(boolean value)
    {
        _showLegend = value;
        return _showLegend;
    }

    public boolean getShowLegend()
    {
        return _showLegend;
    }


    private DashboardTreeMapColorType _colorAs;
    public static final String P_COLOR_AS = "ColorAs";

    public DashboardTreeMapColorType setColorAs(DashboardTreeMapColorType value)
    {
        _colorAs = value;
        return _colorAs;
    }

    public DashboardTreeMapColorType getColorAs()
    {
        return _colorAs;
    }


    /**
     * Set to a red bound by customInit. When loaded from a map without the MinBound key it is
     * null.
     */
    private TreeMapBound _minBound;
    public static final String P_MIN_BOUND = "MinBound";

    public TreeMapBound setMinBound(TreeMapBound value)
    {
        _minBound = value;
        return _minBound;
    }

    public TreeMapBound getMinBound()
    {
        return _minBound;
    }


    /**
     * Set to a green bound by customInit. When loaded from a map without the MaxBound key it is
     * null.
     */
    private TreeMapBound _maxBound;
    public static final String P_MAX_BOUND = "MaxBound";

    public TreeMapBound setMaxBound(TreeMapBound value)
    {
        _maxBound = value;
        return _maxBound;
    }

    public TreeMapBound getMaxBound()
    {
        return _maxBound;
    }


    /**
     * Name of the column used for labels, saved and loaded as a plain string.
     */
    private String _labelColumnName;
    public static final String P_LABEL_COLUMN_NAME = "LabelColumnName";

    public String setLabelColumnName(String value)
    {
        _labelColumnName = value;
        return _labelColumnName;
    }

    public String getLabelColumnName()
    {
        return _labelColumnName;
    }


    private String _valueColumnName;
    public static final String P_VALUE_COLUMN_NAME = "ValueColumnName";

    public String setValueColumnName(String value)
    {
        _valueColumnName = value;
        return _valueColumnName;
    }

    public String getValueColumnName()
    {
        return _valueColumnName;
    }


}

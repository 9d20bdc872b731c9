/*
 * Display settings for a sparkline grid: a chart type, two display flags for the last two values
 * and their difference, and a PositiveIsRed flag. A new object starts with LINE, true, true and
 * false. The JSON constructor reuses those boolean defaults for missing keys, but takes the chart
 * type only from the enum reader. toJson starts from an empty map, writes the inherited grid
 * fields by hand, then the four own fields.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class SparklineVisualizationSettings
    extends GridVisualizationSettings
    implements IDashboardModelObject
{
    private DashboardChartType _chartType;

    public DashboardChartType setChartType(DashboardChartType value)
    {
        _chartType = value;
        return value;
    }

    public DashboardChartType getChartType()
    {
        return _chartType;
    }

    private boolean _showLastTwoValues;

    public boolean setShowLastTwoValues(boolean value)
    {
        _showLastTwoValues = value;
        return value;
    }

    public boolean getShowLastTwoValues()
    {
        return _showLastTwoValues;
    }

    private boolean _showDifference;

    public boolean setShowDifference(boolean value)
    {
        _showDifference = value;
        return value;
    }

    public boolean getShowDifference()
    {
        return _showDifference;
    }

    private boolean _positiveIsRed;

    public boolean setPositiveIsRed(boolean value)
    {
        _positiveIsRed = value;
        return value;
    }

    public boolean getPositiveIsRed()
    {
        return _positiveIsRed;
    }

    public SparklineVisualizationSettings()
    {
        setChartType(DashboardChartType.LINE);
        setShowLastTwoValues(true);
        setShowDifference(true);
        setPositiveIsRed(false);
    }

    public SparklineVisualizationSettings(SparklineVisualizationSettings sourceObj)
    {
        super(sourceObj);

        // The enum and the booleans are values, so plain assignment makes a full copy.
        setChartType(sourceObj.getChartType());
        setShowLastTwoValues(sourceObj.getShowLastTwoValues());
        setShowDifference(sourceObj.getShowDifference());
        setPositiveIsRed(sourceObj.getPositiveIsRed());
    }

    public SparklineVisualizationSettings(HashMap json)
    {
        super(json);

        // There is no LINE fallback here; what a missing "ChartType" key yields depends only on
        // readChartType.
        setChartType(DashboardEnumDeserialization.readChartType(JsonUtility.loadString(json, "ChartType")));
        // The boolean fallbacks true, true and false match the no-argument constructor.
        setShowLastTwoValues(JsonUtility.loadBool(json, "ShowLastTwoValues", true));
        setShowDifference(JsonUtility.loadBool(json, "ShowDifference", true));
        setPositiveIsRed(JsonUtility.loadBool(json, "PositiveIsRed", false));
    }

    public Object clone()
    {
        return new SparklineVisualizationSettings(this);
    }

    public HashMap toJson()
    {
        HashMap json = new HashMap();

        // Set the _type property.
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        // Serialize all the other properties.
        JsonUtility.saveObject(json, "VisualizationType", getVisualizationType());
        JsonUtility.saveBool(json, "HideGrandTotals", getHideGrandTotals());
        JsonUtility.saveObject(json, "FontSize", DashboardEnumSerialization.writeFontSizeType(getFontSize()));
        JsonUtility.saveJsonObject(json, "Style", getStyle());
        JsonUtility.saveContainer(json, "VisualizationColumns", getVisualizationColumns());
        // The enum is stored as a string from writeChartType, the counterpart of readChartType in
        // the JSON constructor.
        JsonUtility.saveObject(json, "ChartType", DashboardEnumSerialization.writeChartType(getChartType()));
        JsonUtility.saveBool(json, "ShowLastTwoValues", getShowLastTwoValues());
        JsonUtility.saveBool(json, "ShowDifference", getShowDifference());
        JsonUtility.saveBool(json, "PositiveIsRed", getPositiveIsRed());

        return json;
    }
}

/*
 * Extends the indicator data spec with a number of periods and a flag for showing the indicator.
 * The no-argument constructor sets them to 12 and true, and the JSON constructor uses the same
 * values as fallbacks, so a map missing these keys loads to the same state as a new object. toJson
 * builds its own map and writes the inherited fields one by one, so a field added to the base
 * class is not serialized here until it is listed too. getIsEmpty adds a labels check on top of
 * the base rule.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class SparklineVisualizationDataSpec
    extends IndicatorVisualizationDataSpec
    implements IDashboardModelObject
{
    private int _numberOfPeriods;

    public int setNumberOfPeriods(int value)
    {
        _numberOfPeriods = value;
        return value;
    }

    public int getNumberOfPeriods()
    {
        return _numberOfPeriods;
    }

    private boolean _showIndicator;

    public boolean setShowIndicator(boolean value)
    {
        _showIndicator = value;
        return value;
    }

    public boolean getShowIndicator()
    {
        return _showIndicator;
    }

    public SparklineVisualizationDataSpec()
    {
        setNumberOfPeriods(12);
        setShowIndicator(true);
    }

    public SparklineVisualizationDataSpec(SparklineVisualizationDataSpec sourceObj)
    {
        super(sourceObj);

        setNumberOfPeriods(sourceObj.getNumberOfPeriods());
        // Both values are primitives, so plain assignment is a full copy.
        setShowIndicator(sourceObj.getShowIndicator());
    }

    public SparklineVisualizationDataSpec(HashMap json)
    {
        super(json);

        // Fallbacks 12 and true match the no-argument constructor.
        setNumberOfPeriods(JsonUtility.loadInt(json, "NumberOfPeriods", 12));
        setShowIndicator(JsonUtility.loadBool(json, "ShowIndicator", true));
    }

    public Object clone()
    {
        return new SparklineVisualizationDataSpec(this);
    }

    public HashMap toJson()
    {
        HashMap json = new HashMap();

        // Set the _type property.
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        // Serialize all the other properties.
        JsonUtility.saveOptionalInt(json, "AdHocFields", getAdHocFields());
        JsonUtility.saveInt(json, "FormatVersion", getFormatVersion());
        JsonUtility.saveContainer(json, "AdHocExpandedElements", getAdHocExpandedElements());
        JsonUtility.saveContainer(json, "Rows", getRows());
        JsonUtility.saveJsonObject(json, "Date", getDate());
        JsonUtility.saveContainer(json, "Value", getValue());
        JsonUtility.saveObject(json, "IndicatorType", DashboardEnumSerialization.writeIndicatorVisualizationType(getIndicatorType()));
        JsonUtility.saveInt(json, "NumberOfPeriods", getNumberOfPeriods());
        JsonUtility.saveBool(json, "ShowIndicator", getShowIndicator());

        return json;
    }

    public boolean getIsEmpty()
    {
        // Once the base rule reports empty, the labels are not checked.
        if (super.getIsEmpty())
        {
            return true;
        }

        // A spec that passes the base rule still counts as empty when it has no labels.
        return getLabels().size() == 0;
    }
}

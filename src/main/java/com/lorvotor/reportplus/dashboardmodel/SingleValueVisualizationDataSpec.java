/*
 * Holds the measure columns of a visualization that shows a single value, kept in one list that
 * every constructor initialises. The list can start empty, be copied from another spec, or be read
 * from a JSON map, where each entry of the "Value" array becomes a MeasureColumnSpec. toJson
 * writes back only the "_type" tag and that list. The column-editing methods ignore their section
 * argument and all act on the same list. getIsEmpty counts the spec as usable only when exactly
 * one measure is visible.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleValueVisualizationDataSpec
    extends VisualizationDataSpec
    implements IDashboardModelObject
{
    private ArrayList<MeasureColumnSpec> _value;

    public ArrayList<MeasureColumnSpec> setValue(ArrayList<MeasureColumnSpec> value)
    {
        _value = value;
        return value;
    }

    public ArrayList<MeasureColumnSpec> getValue()
    {
        return _value;
    }

    public SingleValueVisualizationDataSpec()
    {
        setValue(new ArrayList<MeasureColumnSpec>());
    }

    public SingleValueVisualizationDataSpec(SingleValueVisualizationDataSpec sourceObj)
    {
        super(sourceObj);

        // The copy gets its own new ArrayList, so adding or removing columns on the copy leaves
        // the source's list unchanged.
        setValue(CloneListUtils.cloneList(sourceObj.getValue(), new ArrayList<MeasureColumnSpec>()));
    }

    public SingleValueVisualizationDataSpec(HashMap json)
    {
        super(json);

        // The list is created before the key check, so a map without "Value" still gives a
        // non-null empty list to getAllColumns and the editing methods.
        setValue(new ArrayList<MeasureColumnSpec>());

        if (JsonUtility.containsKey(json, "Value"))
        {
            ArrayList jsonArray = NativeDataLayerUtility.getJsonList(json, "Value");
            // c holds the array size once; each entry is converted to a map and wrapped in a
            // MeasureColumnSpec in array order.
            for (int i = 0, c = jsonArray.size(); i < c; i++)
            {
                getValue().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(jsonArray.get(i))));
            }
        }
    }

    ;

    public Object clone()
    {
        return new SingleValueVisualizationDataSpec(this);
    }

    public HashMap toJson()
    {
        HashMap json = new HashMap();

        // Set the _type property.
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        // Serialize all the other properties.
        JsonUtility.saveContainer(json, "Value", getValue());

        return json;
    }

    public ArrayList getAllColumns()
    {
        ArrayList columns = new ArrayList();
        addMeasureColumns(columns, getValue(), VisualizationDataSpec.singleValueSection);

        return columns;
    }

    public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visSettings)
    {
        ArrayList sectInfo = new ArrayList();

        Boolean isXmla = dataSpec.getIsXmla();
        sectInfo.add(new VisualizationEditorSectionInfo(VisualizationDataSpec.singleValueSection, 1, true, false, false, false, isXmla));

        return sectInfo;
    }

    public boolean getIsEmpty()
    {
        // The result is true both when no measure is visible and when two or more are; only a
        // count of exactly 1 gives false.
        return getVisibleMeasureCount(getValue()) != 1;
    }

    public void addColumn(String section, BaseColumnSpec colSpec)
    {
        // The section is ignored, and the cast fails with ClassCastException if colSpec is not a
        // MeasureColumnSpec.
        getValue().add((MeasureColumnSpec)colSpec);
    }

    public void insertColumn(String section, int index, BaseColumnSpec colSpec)
    {
        // An out-of-range index appends instead of throwing; with 2 columns, index -1 or 5 inserts
        // at position 2, while index 1 inserts between them.
        getValue().add(index < 0 || index > getValue().size() ? getValue().size() : index, (MeasureColumnSpec)colSpec);
    }

    public int removeColumn(String section, String measureFieldName)
    {
        return removeFromMeasures(getValue(), measureFieldName);
    }

    public ArrayList loadFromColumns(ArrayList fields)
    {
        return addNumericColumns(VisualizationDataSpec.singleValueSection, fields, 1);
    }
}

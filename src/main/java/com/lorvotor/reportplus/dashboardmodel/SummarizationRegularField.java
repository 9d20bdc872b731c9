/*
 * A concrete dimension field with no state of its own. Its constructors only pass through to the
 * base class. toJson writes the five inherited fields and a "_type" tag from getClassTypeName,
 * which is the key SummarizationBaseField.fromJson dispatches on.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class SummarizationRegularField
    extends SummarizationDimensionField
    implements IDashboardModelObject
{
    public SummarizationRegularField()
    {

    }

    public SummarizationRegularField(SummarizationRegularField sourceObj)
    {
        super(sourceObj);
    }

    public SummarizationRegularField(HashMap json)
    {
        super(json);
    }

    public Object clone()
    {
        // Goes through the copy constructor, so the clone gets its own drill-down and
        // expanded-item lists.
        return new SummarizationRegularField(this);
    }

    public HashMap toJson()
    {
        HashMap json = new HashMap();

        // Set the _type property.
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        // Serialize all the other properties.
        JsonUtility.saveObject(json, "FieldName", getFieldName());
        JsonUtility.saveObject(json, "Description", getDescription());
        JsonUtility.saveStringList(json, "DrillDownElements", getDrillDownElements());
        JsonUtility.saveStringList(json, "ExpandedItems", getExpandedItems());
        JsonUtility.saveObject(json, "SortByField", getSortByField());

        return json;
    }
}

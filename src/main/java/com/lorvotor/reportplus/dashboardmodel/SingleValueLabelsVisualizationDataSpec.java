/*
 * Data spec that adds a list of value measures to the label rows kept by the base class. The copy
 * constructor and clone copy the list through CloneListUtils, and the HashMap constructor reads
 * "Value", which toJson writes with the base label fields. The edit methods handle the singleValue
 * section themselves and pass every other section to the base. getIsEmpty also requires exactly
 * one visible value measure.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleValueLabelsVisualizationDataSpec extends LabelsVisualizationDataSpec implements IDashboardModelObject
{
    /**
     * Value measures; the no-argument and HashMap constructors always set a fresh list.
     */
    private ArrayList<MeasureColumnSpec> _value;
    public ArrayList<MeasureColumnSpec> setValue(ArrayList<MeasureColumnSpec> value) {
        this._value = value;

        return value;
    }
    public ArrayList<MeasureColumnSpec> getValue() {
        return this._value;
    }

    public SingleValueLabelsVisualizationDataSpec() 
    {
        this.setValue(new ArrayList<MeasureColumnSpec>());
    }

    public SingleValueLabelsVisualizationDataSpec(SingleValueLabelsVisualizationDataSpec src)
    {
        super(src);

        this.setValue(CloneListUtils.cloneList(src.getValue(), new ArrayList<MeasureColumnSpec>()));
    }

    public SingleValueLabelsVisualizationDataSpec(HashMap obj) {
        super(obj);

        // The list is reset first, so a missing "Value" key gives an empty list, not null.
        this.setValue(new ArrayList<MeasureColumnSpec>());
        if (JsonUtility.containsKey(obj, "Value")) {
            ArrayList jCollection = NativeDataLayerUtility.getJsonList(obj, "Value");
            int count = jCollection.size();
            for (int i = 0; i < count; i++) {
                this.getValue().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(jCollection.get(i))));
            }
        }

    }

    public Object clone()
    {
        return new SingleValueLabelsVisualizationDataSpec(this);
    }

    /**
     * Key names match those the HashMap constructor reads, so a saved spec loads back with the
     * same fields.
     */
    public HashMap toJson()
    {
        HashMap obj = new HashMap();

        JsonUtility.saveObject(obj, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveOptionalInt(obj, "AdHocFields", this.getAdHocFields());
        JsonUtility.saveInt(obj, "FormatVersion", this.getFormatVersion());
        JsonUtility.saveContainer(obj, "AdHocExpandedElements", this.getAdHocExpandedElements());
        JsonUtility.saveContainer(obj, "Rows", this.getRows());
        JsonUtility.saveContainer(obj, "Value", this.getValue());

        return obj;
    }

    public ArrayList getAllColumns()
    {
        ArrayList result = super.getAllColumns();
                
        // Values are appended after the base columns.
        this.addMeasureColumns(result, this.getValue(), VisualizationDataSpec.singleValueSection);

        return result;      
    }

    public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings)
    {
        ArrayList result = super.getSections(dataSpec, visualizationSettings);

        result.add(new VisualizationEditorSectionInfo(VisualizationDataSpec.singleValueSection, 1, true, false, false, false, dataSpec.getIsXmla()));

        return result;
    }

    public boolean getIsEmpty()
    {
        // For example, a spec whose base is not empty but which has two visible value measures is
        // still empty.
        return (super.getIsEmpty() || (this.getVisibleMeasureCount(this.getValue()) != 1));
    }

    /**
     * Unlike the category variant, unknown section names reach the base instead of being dropped.
     */
    public void addColumn(String section, BaseColumnSpec column)
    {
        if (section.equals(VisualizationDataSpec.singleValueSection))
        {
            this.getValue().add((MeasureColumnSpec)column);
        }
        else
        {
            super.addColumn(section, column);
        }
    }

    public void insertColumn(String section, int index, BaseColumnSpec column)
    {
        if (section.equals(VisualizationDataSpec.singleValueSection))
        {
            // An index below 0 or past the end appends; with three values and index 7, the measure
            // goes to position 3.
            this.getValue().add(index < 0 || index > this.getValue().size() ? this.getValue().size() : index, (MeasureColumnSpec)column);
        }
        else
        {
            super.insertColumn(section, index, column);
        }
    }


    public int removeColumn(String section, String columnId)
    {
        if (section.equals(VisualizationDataSpec.singleValueSection))
        {
            // The result of removeFromMeasures is returned unchanged to the caller.
            return removeFromMeasures(this.getValue(), columnId);
        }
        else
        {
            return super.removeColumn(section, columnId);
        }
    }

    public ArrayList loadFromColumns(ArrayList columns)
    {
        ArrayList result = super.loadFromColumns(columns);
        
        // Runs after the base has filled the labels from the columns and takes one numeric column
        // from what it returned.
        result = this.addNumericColumns(VisualizationDataSpec.singleValueSection, result, 1);
       
        return result;
    }
}

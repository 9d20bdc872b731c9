/*
 * Data spec for a single-value gauge: the measures live in the base class's Value list, plus one
 * optional dimension label. It replaces the base section list with just a label section and a
 * single-value section. Label edits go to its own field and every other section goes to the base.
 * getIsEmpty ignores the label and checks only that exactly one measure is visible.
 * loadFromColumns tries several source sections for the label, where later fallbacks run only
 * while no label is set, then takes one numeric column as the value.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleGaugeVisualizationDataSpec extends SingleValueVisualizationDataSpec implements IDashboardModelObject
{
    /**
     * Optional label dimension; null when none is assigned or after the label section is removed.
     */
    private DimensionColumnSpec _label;
    public DimensionColumnSpec setLabel(DimensionColumnSpec value) {
        this._label = value;

        return value;
    }
    public DimensionColumnSpec getLabel() {
        return this._label;
    }


    public SingleGaugeVisualizationDataSpec() 
    {
        
    }

    public SingleGaugeVisualizationDataSpec(SingleGaugeVisualizationDataSpec src)
    {
        super(src);

        this.setLabel((DimensionColumnSpec)CloneUtils.cloneObject(src.getLabel()));
    }

    public SingleGaugeVisualizationDataSpec(HashMap obj) {
        super(obj);

        // Label is set only when the key exists; otherwise it stays null.
        if (JsonUtility.containsKey(obj, "Label"))
            this.setLabel(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject(obj.get("Label"))));

    }

    public Object clone()
    {
        return new SingleGaugeVisualizationDataSpec(this);
    }

    /**
     * Writes only Value and Label with the "_type" tag.
     */
    public HashMap toJson()
    {
        HashMap obj = new HashMap();

        JsonUtility.saveObject(obj, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveContainer(obj, "Value", this.getValue());
        JsonUtility.saveJsonObject(obj, "Label", this.getLabel());

        return obj;        
    }

    /**
     * A gauge with one visible measure and no label is not empty; zero or two visible measures
     * make it empty.
     */
    public boolean getIsEmpty()
    {
        return (this.getVisibleMeasureCount(this.getValue()) != 1);        
    }

    /**
     * Builds a new list instead of extending the base sections, so the editor shows only these two
     * sections.
     */
    public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings)
    {
        ArrayList result = new ArrayList();

        result.add(new VisualizationEditorSectionInfo(VisualizationDataSpec.labelSection, 1, false, false, false, true, dataSpec.getIsXmla()));
        result.add(new VisualizationEditorSectionInfo(VisualizationDataSpec.singleValueSection, 1, true, false, false, false, dataSpec.getIsXmla()));
        
        return result;
    }

    public void addColumn(String section, BaseColumnSpec column)
    {
        if (section.equals(VisualizationDataSpec.labelSection))
        {
            this.setLabel((DimensionColumnSpec)column);
        }
        else
        {
            super.addColumn(section, column);
        }
    }
        
    public void insertColumn(String section, int index, BaseColumnSpec column)
    {
        if (section.equals(VisualizationDataSpec.labelSection))
        {
            this.setLabel((DimensionColumnSpec)column);
        }
        else
        {
            super.insertColumn(section, index, column);
        }
    }
        
    /**
     * -1 when no label was set, 0 when one was cleared; the label is set to null either way.
     */
    public int removeColumn(String section, String columnId)
    {
        if (section.equals(VisualizationDataSpec.labelSection))
        {
            int result = -1;
            
            if (this.getLabel() != null)
            {
                result = 0;    
            }
            
            this.setLabel(null);
                
            return result;    
        }
        else
        {
            return super.removeColumn(section, columnId);
        }
    }
        
    public ArrayList getAllColumns()
    {
        ArrayList result = super.getAllColumns();
        
        // The label is appended after the base columns, tagged with the label section.
        this.addDimensionColumn(result, this.getLabel(), VisualizationDataSpec.labelSection);
        
        return result;
    }

    /**
     * Starts from the input list, not from the base loadFromColumns. Rows and label sections are
     * tried unconditionally, then date and grid columns only as fallbacks, and finally one numeric
     * column fills the value.
     */
    public ArrayList loadFromColumns(ArrayList columns)
    {
        ArrayList result = columns;
        
        result = this.addSectionColumns(VisualizationDataSpec.labelSection, result, VisualizationDataSpec.rowsSection, 1);
                
        result = this.addSectionColumns(VisualizationDataSpec.labelSection, result, VisualizationDataSpec.labelSection, 1);

        // Checked again before each fallback, so once the date section yields a label, grid
        // columns are skipped.
        if (this.getLabel() == null)
        {
            result = this.addSectionColumns(VisualizationDataSpec.labelSection, result, VisualizationDataSpec.dateSection, 1);            
        }
        
        if (this.getLabel() == null)
        {
            result = this.addSectionColumns(VisualizationDataSpec.labelSection, result, VisualizationDataSpec.gridColumnsSection, 1);                
        }
        
        result = this.addNumericColumns(VisualizationDataSpec.singleValueSection, result, 1);
       
        
        return result;
    }
}

/*
 * Data spec built on the label rows of the base class, adding a list of value measures and one
 * optional category dimension. The copy constructor and clone copy both through the clone
 * utilities, and the HashMap constructor reads "Value" and "Category", which toJson writes back
 * with the base label fields. Edits are dispatched by section name: label goes to the base,
 * singleValue to the list, and category replaces the single dimension. getIsEmpty requires exactly
 * one visible value measure on top of the base check. loadFromColumns fills the base labels first,
 * then one numeric value, then a category with a fallback source.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleValueCategoryVisualizationDataSpec extends LabelsVisualizationDataSpec implements IDashboardModelObject
{
    /**
     * Value measures; a fresh list is set by the no-argument and HashMap constructors, so the add
     * paths need no null check.
     */
    private ArrayList<MeasureColumnSpec> _value;
    public ArrayList<MeasureColumnSpec> setValue(ArrayList<MeasureColumnSpec> value) {
        this._value = value;

        return value;
    }
    public ArrayList<MeasureColumnSpec> getValue() {
        return this._value;
    }

    /**
     * Optional category dimension; null means none, and removing the category section sets it back
     * to null.
     */
    private DimensionColumnSpec _category;
    public DimensionColumnSpec setCategory(DimensionColumnSpec value) {
        this._category = value;

        return value;
    }
    public DimensionColumnSpec getCategory() {
        return this._category;
    }

    public SingleValueCategoryVisualizationDataSpec()
    {
        this.setValue(new ArrayList<MeasureColumnSpec>());
    }

    public SingleValueCategoryVisualizationDataSpec(SingleValueCategoryVisualizationDataSpec src)
    {
        super(src);

        this.setValue(CloneListUtils.cloneList(src.getValue(), new ArrayList<MeasureColumnSpec>()));

        this.setCategory((DimensionColumnSpec)CloneUtils.cloneObject(src.getCategory()));
    }

    public SingleValueCategoryVisualizationDataSpec(HashMap obj) {
        super(obj);

        // The list is reset before reading, so a missing "Value" key leaves an empty list; each
        // array entry becomes one MeasureColumnSpec in order.
        this.setValue(new ArrayList<MeasureColumnSpec>());
        if (JsonUtility.containsKey(obj, "Value")) {
            ArrayList jCollection = NativeDataLayerUtility.getJsonList(obj, "Value");
            int count = jCollection.size();
            for (int i = 0; i < count; i++) {
                this.getValue().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(jCollection.get(i))));
            }
        }
        // Category is set only when the key exists.
        if (JsonUtility.containsKey(obj, "Category"))
            this.setCategory(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject(obj.get("Category"))));

    }

    public Object clone()
    {
        return new SingleValueCategoryVisualizationDataSpec(this);
    }

    /**
     * Writes the base label fields and this class's Value and Category, using the key names the
     * HashMap constructor reads.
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
        JsonUtility.saveJsonObject(obj, "Category", this.getCategory());

        return obj;
    }

    public ArrayList getAllColumns()
    {
        ArrayList result = super.getAllColumns();

        // Values are appended after the base columns, then the category, tagged with the category
        // section.
        this.addMeasureColumns(result, this.getValue(), VisualizationDataSpec.singleValueSection);
        this.addDimensionColumn(result, this.getCategory(), VisualizationDataSpec.categorySection);
        
        return result;
    }

    public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings)
    {
        ArrayList result = super.getSections(dataSpec, visualizationSettings);

        // The category section differs from the value section in its third flag (false) and sixth
        // flag (true).
        result.add(new VisualizationEditorSectionInfo(VisualizationDataSpec.singleValueSection, 1, true, false, false, false, dataSpec.getIsXmla()));
        result.add(new VisualizationEditorSectionInfo(VisualizationDataSpec.categorySection, 1, false, false, false, true, dataSpec.getIsXmla()));

        return result;
    }

    public boolean getIsEmpty()
    {
        // Empty if the base reports empty, or if the number of visible value measures is anything
        // but one, such as zero or two.
        return super.getIsEmpty() || (this.getVisibleMeasureCount(this.getValue()) != 1);
        
    }

    /**
     * Section names other than label, singleValue and category are ignored here rather than passed
     * to the base.
     */
    public void addColumn(String section, BaseColumnSpec column)
    {
        if (section.equals(VisualizationDataSpec.labelSection))
        {
            super.addColumn(section, column);
        }
        else if (section.equals(VisualizationDataSpec.singleValueSection))
        {
            this.getValue().add((MeasureColumnSpec)column);
        }
        else if (section.equals(VisualizationDataSpec.categorySection))
        {
            this.setCategory((DimensionColumnSpec)column);
        }
        
    }

    public void insertColumn(String section, int index, BaseColumnSpec column)
    {
        if (section.equals(VisualizationDataSpec.labelSection))
        {
            super.insertColumn(section, index, column);
        }
        else if (section.equals(VisualizationDataSpec.singleValueSection))
        {
            // An out-of-range index appends; with one value and index -1, the measure goes to
            // position 1.
            this.getValue().add(index < 0 || index > this.getValue().size() ? this.getValue().size() : index, (MeasureColumnSpec)column);
        }
        else if (section.equals(VisualizationDataSpec.categorySection))
        {
            this.setCategory((DimensionColumnSpec)column);
        }        
    }

    public int removeColumn(String section, String columnId)
    {
        if (section.equals(VisualizationDataSpec.labelSection))
        {
            return super.removeColumn(section, columnId);
        }
        else if (section.equals(VisualizationDataSpec.singleValueSection))
        {
            return removeFromMeasures(this.getValue(), columnId);
        }
        else if (section.equals(VisualizationDataSpec.categorySection))
        {
            // -1 when no category was set, 0 when one was cleared; the category is set to null
            // either way.
            int result = -1;

            if (this.getCategory() != null)
            {
                result = 0;
            }

            this.setCategory(null);

            return result;
        }
        
        // An unknown section name reports -1 without changing anything.
        return -1;        
    }

    public ArrayList loadFromColumns(ArrayList columns)
    {
        ArrayList result = super.loadFromColumns(columns);


        // Each call gets the list returned by the call before it, so the value is taken after the
        // base has filled the labels.
        result = this.addNumericColumns(VisualizationDataSpec.singleValueSection, result, 1);

        result = this.addSectionColumns(VisualizationDataSpec.categorySection, result, VisualizationDataSpec.categorySection, 1);

        // The columns section is tried only when the category section yielded no category.
        if (this.getCategory() == null)
        {
            result = this.addSectionColumns(VisualizationDataSpec.categorySection, result, VisualizationDataSpec.columnsSection, 1);
        }

        return result;
    }
}

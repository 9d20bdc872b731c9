/*
 * Holds the column layout for a scatter chart, on top of the label rows kept by the base class:
 * lists of measure columns for the X and Y axes and one optional dimension column that groups
 * points by color. The copy constructor and clone build a copy through CloneUtils and
 * CloneListUtils. The HashMap constructor reads "Category", "XAxis" and "YAxis", and toJson writes
 * them back with the base label fields under a "_type" tag. An editor lists sections with
 * getSections and edits them by section name through addColumn, insertColumn and removeColumn.
 * loadFromColumns fills the sections from a flat column list, and getIsEmpty is false only when
 * each axis has exactly one visible measure.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ScatterVisualizationDataSpec extends LabelsVisualizationDataSpec implements IDashboardModelObject
{
    /**
     * Dimension shown in the color section; null means no color grouping, and removing the color
     * section sets it back to null.
     */
    private DimensionColumnSpec _category;
    public DimensionColumnSpec setCategory(DimensionColumnSpec value) {
        this._category = value;

        return value;
    }
    public DimensionColumnSpec getCategory() {
        return this._category;
    }

    /**
     * X-axis measures; the no-argument and HashMap constructors always set a fresh list, so the
     * edit methods add to it without a null check.
     */
    private ArrayList<MeasureColumnSpec> _xAxis;
    public ArrayList<MeasureColumnSpec> setXAxis(ArrayList<MeasureColumnSpec> value) {
        this._xAxis = value;

        return value;
    }
    public ArrayList<MeasureColumnSpec> getXAxis() {
        return this._xAxis;
    }

    private ArrayList<MeasureColumnSpec> _yAxis;
    public ArrayList<MeasureColumnSpec> setYAxis(ArrayList<MeasureColumnSpec> value) {
        this._yAxis = value;

        return value;
    }
    public ArrayList<MeasureColumnSpec> getYAxis() {
        return this._yAxis;
    }

    /**
     * Starts with two empty axis lists and no category.
     */
    public ScatterVisualizationDataSpec()
    {
        this.setXAxis(new ArrayList<MeasureColumnSpec>());
        this.setYAxis(new ArrayList<MeasureColumnSpec>());
    }

    public ScatterVisualizationDataSpec(ScatterVisualizationDataSpec src)
    {
        // Base state is copied before this class's own fields are set.
        super(src);

        // The category goes through CloneUtils.cloneObject and the axis lists are cloned into new
        // ArrayLists, so the copy gets its own list objects.
        this.setCategory((DimensionColumnSpec)CloneUtils.cloneObject(src.getCategory()));

        this.setXAxis(CloneListUtils.cloneList(src.getXAxis(), new ArrayList<MeasureColumnSpec>()));
        this.setYAxis(CloneListUtils.cloneList(src.getYAxis(), new ArrayList<MeasureColumnSpec>()));
    }

    public ScatterVisualizationDataSpec(HashMap obj) {
        super(obj);

        // Category is set only when the key exists; otherwise it stays null.
        if (JsonUtility.containsKey(obj, "Category"))
            this.setCategory(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject(obj.get("Category"))));
        // The list is reset before reading, so a missing "XAxis" key leaves an empty list rather
        // than null. Each array entry becomes one MeasureColumnSpec in array order, and "YAxis" is
        // read the same way below.
        this.setXAxis(new ArrayList<MeasureColumnSpec>());
        if (JsonUtility.containsKey(obj, "XAxis")) {
            ArrayList jCollection = NativeDataLayerUtility.getJsonList(obj, "XAxis");
            int count = jCollection.size();
            for (int i = 0; i < count; i++) {
                this.getXAxis().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(jCollection.get(i))));
            }
        }
        this.setYAxis(new ArrayList<MeasureColumnSpec>());
        if (JsonUtility.containsKey(obj, "YAxis")) {
            ArrayList jCollection = NativeDataLayerUtility.getJsonList(obj, "YAxis");
            int count = jCollection.size();
            for (int i = 0; i < count; i++) {
                this.getYAxis().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(jCollection.get(i))));
            }
        }
    }

    public Object clone()
    {
        return new ScatterVisualizationDataSpec(this);
    }

    /**
     * Writes the base label fields (AdHocFields, FormatVersion, AdHocExpandedElements, Rows) next
     * to this class's keys, using the same key names the HashMap constructor reads, so a saved
     * spec loads back with the same fields.
     */
    public HashMap toJson()
    {
        HashMap obj = new HashMap();

        JsonUtility.saveObject(obj, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveOptionalInt(obj, "AdHocFields", this.getAdHocFields());
        JsonUtility.saveInt(obj, "FormatVersion", this.getFormatVersion());
        JsonUtility.saveContainer(obj, "AdHocExpandedElements", this.getAdHocExpandedElements());
        JsonUtility.saveContainer(obj, "Rows", this.getRows());
        JsonUtility.saveJsonObject(obj, "Category", this.getCategory());
        JsonUtility.saveContainer(obj, "XAxis", this.getXAxis());
        JsonUtility.saveContainer(obj, "YAxis", this.getYAxis());

        return obj;
    }

    /**
     * Appends this class's columns after the base's: X measures, then Y measures, then the
     * category tagged with the color section.
     */
    public ArrayList getAllColumns()
    {
        ArrayList result = super.getAllColumns();

        this.addMeasureColumns(result, this.getXAxis(), VisualizationDataSpec.xAxisSection);
        this.addMeasureColumns(result, this.getYAxis(), VisualizationDataSpec.yAxisSection);
        this.addDimensionColumn(result, this.getCategory(), VisualizationDataSpec.colorSection);

        return result;
    }

    /**
     * Adds X, Y and color after the base sections; color differs from the axis sections in its
     * third flag (false) and sixth flag (true).
     */
    public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings)
    {
        ArrayList result = super.getSections(dataSpec, visualizationSettings);

        result.add(new VisualizationEditorSectionInfo(VisualizationDataSpec.xAxisSection, 1, true, false, false, false, dataSpec.getIsXmla()));
        result.add(new VisualizationEditorSectionInfo(VisualizationDataSpec.yAxisSection, 1, true, false, false, false, dataSpec.getIsXmla()));
        result.add(new VisualizationEditorSectionInfo(VisualizationDataSpec.colorSection, 1, false, false, false, true, dataSpec.getIsXmla()));

        return result;
    }

    /**
     * Counts only visible measures; for example, two visible X measures and one visible Y measure
     * still make the spec empty.
     */
    public boolean getIsEmpty()
    {
        return super.getIsEmpty() 
                || (this.getVisibleMeasureCount(this.getXAxis()) != 1) 
                || (this.getVisibleMeasureCount(this.getYAxis()) != 1);
    }

    /**
     * Dispatches on section name: label goes to the base, X and Y append after a cast to
     * MeasureColumnSpec, color replaces the category. Any other section name is ignored.
     */
    public void addColumn(String section, BaseColumnSpec column)
    {
        if (section.equals(VisualizationDataSpec.labelSection))
        {
            super.addColumn(section, column);
        }
        else if (section.equals(VisualizationDataSpec.xAxisSection))
        {
            this.getXAxis().add((MeasureColumnSpec)column);
        }
        else if (section.equals(VisualizationDataSpec.yAxisSection))
        {
            this.getYAxis().add((MeasureColumnSpec)column);
        }
        else if (section.equals(VisualizationDataSpec.colorSection))
        {
            this.setCategory((DimensionColumnSpec)column);
        }
    }

    /**
     * An index below 0 or past the end appends instead of throwing; with two X measures, index 5
     * becomes 2.
     */
    public void insertColumn(String section, int index, BaseColumnSpec column)
    {
        if (section.equals(VisualizationDataSpec.labelSection))
        {
            super.insertColumn(section, index, column);
        }
        else if (section.equals(VisualizationDataSpec.xAxisSection))
        {
            this.getXAxis().add(index < 0 || index > this.getXAxis().size() ? this.getXAxis().size() : index, (MeasureColumnSpec)column);
        }
        else if (section.equals(VisualizationDataSpec.yAxisSection))
        {
            this.getYAxis().add(index < 0 || index > this.getYAxis().size() ? this.getYAxis().size() : index, (MeasureColumnSpec)column);
        }
        else if (section.equals(VisualizationDataSpec.colorSection))
        {
            this.setCategory((DimensionColumnSpec)column);
        }
    }

    /**
     * Label and category go to the base; this class keeps its own category under the color
     * section, not the category section.
     */
    public int removeColumn(String section, String columnId)
    {
        if (section.equals(VisualizationDataSpec.labelSection) || section.equals(VisualizationDataSpec.categorySection))
        {
            return super.removeColumn(section, columnId);
        }
        else if (section.equals(VisualizationDataSpec.xAxisSection))
        {
            return removeFromMeasures(this.getXAxis(), columnId);
        }
        else if (section.equals(VisualizationDataSpec.yAxisSection))
        {
            return removeFromMeasures(this.getYAxis(), columnId);
        }
        else if (section.equals(VisualizationDataSpec.colorSection))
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
        
        return -1;        
    }

    /**
     * Base labels are filled first. Each later call gets the list returned by the one before it,
     * so the order of calls decides which axis a numeric column reaches first.
     */
    public ArrayList loadFromColumns(ArrayList columns)
    {
        ArrayList result = super.loadFromColumns(columns);

        result = this.addNumericColumns(VisualizationDataSpec.xAxisSection, result, 1);
        result = this.addNumericColumns(VisualizationDataSpec.yAxisSection, result, 1);

        result = this.addSectionColumns(VisualizationDataSpec.colorSection, result, VisualizationDataSpec.colorSection, 1);
        // Same target section as the line above, but it reads from the category section instead of
        // the color section.
        result = this.addSectionColumns(VisualizationDataSpec.colorSection, result, VisualizationDataSpec.categorySection, 1);

        return result;
    }
}

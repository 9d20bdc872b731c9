/*
 * Tree-map data spec that adds no state of its own to the single-value-with-labels spec. It writes
 * that state to JSON under fixed keys, with the single value stored under "Value". It builds its
 * own editor sections only for XMLA sources and otherwise defers to the parent.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class TreeMapVisualizationDataSpec extends SingleValueLabelsVisualizationDataSpec implements IDashboardModelObject
{
    public TreeMapVisualizationDataSpec()
    {
    }

    public TreeMapVisualizationDataSpec(TreeMapVisualizationDataSpec source)
    {
        super(source);
    }

    public TreeMapVisualizationDataSpec(HashMap values)
    {
        super(values);
    }

    /**
     * The copy constructor keeps the clone's runtime type as this class.
     */
    public Object clone()
    {
        return new TreeMapVisualizationDataSpec(this);
    }

    public HashMap toJson()
    {
        HashMap values = new HashMap();
        JsonUtility.saveObject(values, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveOptionalInt(values, "AdHocFields", getAdHocFields());
        JsonUtility.saveInt(values, "FormatVersion", getFormatVersion());
        JsonUtility.saveContainer(values, "AdHocExpandedElements", getAdHocExpandedElements());
        JsonUtility.saveContainer(values, "Rows", getRows());
        // The value goes through saveContainer under the key "Value", unlike the separate label
        // and category keys of the chart specs.
        JsonUtility.saveContainer(values, "Value", getValue());
        return values;
    }

    /**
     * For XMLA sources, returns a label section with a count of 2 that carries the tabular flag,
     * plus a single-value section with a count of 1. Other sources get the parent's sections
     * unchanged.
     */
    public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings)
    {
        ArrayList result;

        if(dataSpec.getIsXmla()){
            result = new ArrayList();
            result.add(new VisualizationEditorSectionInfo(labelSection, 2, false, dataSpec.getIsTabular(), false, true, dataSpec.getIsXmla()));
            result.add(new VisualizationEditorSectionInfo(singleValueSection, 1, true, false, false, false, dataSpec.getIsXmla()));
            return result;
        }

        return super.getSections(dataSpec, visualizationSettings);
    }

}

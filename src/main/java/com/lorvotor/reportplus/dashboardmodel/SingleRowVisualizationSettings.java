package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

/**
 * Settings with no fields of their own. Serialization writes only the type tag and
 * VisualizationType.
 */
public class SingleRowVisualizationSettings extends VisualizationSettings implements IDashboardModelObject
{
    public SingleRowVisualizationSettings()
    {
        
    }

    public SingleRowVisualizationSettings(SingleRowVisualizationSettings src)
    {
        super(src);
    }

    public SingleRowVisualizationSettings(HashMap obj) {
        super(obj);

    }

    public Object clone()
    {
        return new SingleRowVisualizationSettings(this);
    }

    public HashMap toJson()
    {
        HashMap obj = new HashMap();

        JsonUtility.saveObject(obj, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveObject(obj, "VisualizationType", this.getVisualizationType());

        return obj;
    }
}

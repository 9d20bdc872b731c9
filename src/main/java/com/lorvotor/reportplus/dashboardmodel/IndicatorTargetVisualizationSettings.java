/*
 * Settings for the target indicator visualization. Every constructor defers fully to the parent,
 * and toJson writes the inherited VisualizationType, DifferenceMode, PositiveIsRed and
 * IncludeToday values under the runtime _type.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class IndicatorTargetVisualizationSettings extends IndicatorVisualizationSettings implements IDashboardModelObject {

	public IndicatorTargetVisualizationSettings() {
		super();
	}

	public IndicatorTargetVisualizationSettings(IndicatorTargetVisualizationSettings other)
    {
         super(other);

    }

	public IndicatorTargetVisualizationSettings(HashMap json)
	{
		super(json);

	}

	public  Object clone()
    {
         return new IndicatorTargetVisualizationSettings(this);

    }
	public  HashMap toJson()
    {
         HashMap json = new HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(json, "VisualizationType",this.getVisualizationType());
        // DifferenceMode is stored through DashboardEnumSerialization rather than as the raw enum
        // value.
        JsonUtility.saveObject(json,"DifferenceMode", DashboardEnumSerialization.writeIndicatorDifferenceMode(this.getDifferenceMode()));
        JsonUtility.saveBool(json, "PositiveIsRed", this.getPositiveIsRed());
        JsonUtility.saveBool(json, "IncludeToday", this.getIncludeToday());

        return json;

    }

	
}

/*
 * Visualization settings for a text box that add no state of their own. The copy and JSON
 * constructors defer to VisualizationSettings, and toJson writes only the type tag and
 * VisualizationType.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class TextBoxVisualizationSettings extends VisualizationSettings implements IDashboardModelObject
{
			
	public TextBoxVisualizationSettings()
	{
	}

		
	public TextBoxVisualizationSettings(TextBoxVisualizationSettings instance)
	{
		super(instance);
	}

	public Object clone()
	{
		return new TextBoxVisualizationSettings(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "VisualizationType", this.getVisualizationType());
		return json;
	}

	public TextBoxVisualizationSettings(HashMap json)
	{
		super(json);
	}
}

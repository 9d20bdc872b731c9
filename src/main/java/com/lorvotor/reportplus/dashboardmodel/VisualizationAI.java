/*
 * Holds AI-related state for a visualization: a description, a pending edited description, status,
 * resolution text, and nullable manual and disabled flags. It can be created empty, copied field
 * by field, or loaded from a JSON map, and toJson writes the fields back with a _type entry.
 * shouldSerialize lets a caller skip the object when it carries no description and neither flag is
 * set.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class VisualizationAI  implements IDashboardModelObject 
{

	private String _description;

	public String setDescription(String value)
	{
			_description = value;
		return value;
	}
	public String getDescription()
	{
		return _description;
	}
	/**
	 * Boxed Boolean so that an unset flag differs from false; shouldSerialize depends on that
	 * difference.
	 */
	private Boolean _manual;

	public Boolean setManual(Boolean value)
	{
			_manual = value;
		return value;
	}
	public Boolean getManual()
	{
		return _manual;
	}
	private Boolean _disabled;

	public Boolean setDisabled(Boolean value)
	{
			_disabled = value;
		return value;
	}
	public Boolean getDisabled()
	{
		return _disabled;
	}
	private String _status;

	public String setStatus(String value)
	{
			_status = value;
		return value;
	}
	public String getStatus()
	{
		return _status;
	}

	private String _pendingDescription;

	/**
	 * Used to store description edits on an active visualization.
	 * Null means there is no pending description being edited.
	 */
	public String setPendingDescription(String value)
	{
			_pendingDescription = value;
		return value;
	}
	public String getPendingDescription()
	{
		return _pendingDescription;
	}

	private String _resolution;

	/**
	 * A note to the user describing what the AI determined.
	 */
	public String setResolution(String value)
	{
			_resolution = value;
		return value;
	}
	public String getResolution()
	{
		return _resolution;
	}

	public VisualizationAI()
	{
	}

	/**
	 * Strings and boxed flags are copied by reference, which is enough because both are immutable.
	 */
	public VisualizationAI(VisualizationAI other)
	{
		setDescription(other.getDescription());
		setManual(other.getManual());
		setDisabled(other.getDisabled());
		setStatus(other.getStatus());
		setPendingDescription(other.getPendingDescription());
		setResolution(other.getResolution());
	}

	public VisualizationAI(HashMap json)
	{
		// Only Description is guarded by a key check; the other fields go straight to the loaders.
		if (JsonUtility.containsKey(json, "Description"))
			setDescription(JsonUtility.loadString(json, "Description"));
		setManual(JsonUtility.loadOptionalBool(json, "Manual"));
		setDisabled(JsonUtility.loadOptionalBool(json, "Disabled"));
		setStatus(JsonUtility.loadString(json, "Status"));
		setPendingDescription(JsonUtility.loadString(json, "PendingDescription"));
		setResolution(JsonUtility.loadString(json, "Resolution"));
	}

	public Object clone()
	{
		return new VisualizationAI(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		// A null Description is left out, while Status, PendingDescription and Resolution are
		// written even when null.
		if (getDescription() != null)
			JsonUtility.saveObject(json, "Description", getDescription());
		JsonUtility.saveOptionalBool(json, "Manual", getManual());
		JsonUtility.saveOptionalBool(json, "Disabled", getDisabled());
		JsonUtility.saveObject(json, "Status", getStatus());
		JsonUtility.saveObject(json, "PendingDescription", getPendingDescription());
		JsonUtility.saveObject(json, "Resolution", getResolution());
		return json;
	}

	public boolean shouldSerialize()
	{
		// Status, PendingDescription and Resolution play no part here, so an object holding only a
		// Status gives false when both flags count as null.
		return getDescription() != null || !NativeNullableUtility.isNullBool(getDisabled()) || !NativeNullableUtility.isNullBool(getManual());
	}
}

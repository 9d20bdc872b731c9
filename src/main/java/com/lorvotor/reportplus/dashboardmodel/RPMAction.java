package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RPMAction - action model
 */
public class RPMAction  implements IDashboardModelObject 
{

	private DashboardActionTargetType _type = DashboardActionTargetType.__DEFAULT;

	/**
	 * Type of the action.
	 */
	public DashboardActionTargetType setType(DashboardActionTargetType value)
	{
			_type = value;
		return value;
	}
	/**
	 * Type of the action.
	 */
	public DashboardActionTargetType getType()
	{
		return _type;
	}
	private String _title;

	/**
	 * Title of the action.
	 */
	public String setTitle(String value)
	{
			_title = value;
		return value;
	}
	/**
	 * Title of the action.
	 */
	public String getTitle()
	{
		return _title;
	}
	private String _url;

	/**
	 * In case the action type is URL, you can specify the URL here.
	 */
	public String setUrl(String value)
	{
			_url = value;
		return value;
	}
	/**
	 * In case the action type is URL, you can specify the URL here.
	 */
	public String getUrl()
	{
		return _url;
	}

	private DashboardUrlTargetType _target = DashboardUrlTargetType.__DEFAULT;

	/**
	 * Defines how the URL will be opened in a browser.
	 */
	public DashboardUrlTargetType setTarget(DashboardUrlTargetType value)
	{
			_target = value;
		return value;
	}
	/**
	 * Defines how the URL will be opened in a browser.
	 */
	public DashboardUrlTargetType getTarget()
	{
		return _target;
	}
	private ArrayList<ActionParameter> _parameters;

	/**
	 * Custom parameters to use with the action
	 */
	public ArrayList<ActionParameter> setParameters(ArrayList<ActionParameter> value)
	{
			_parameters = value;
		return value;
	}
	/**
	 * Custom parameters to use with the action
	 */
	public ArrayList<ActionParameter> getParameters()
	{
		return _parameters;
	}

	/**
	 * Creates a RPMAction instance with default values.
	 */
	public RPMAction()
	{
		// Parameters is never null after construction; Title, Url and Target keep their defaults.
		setParameters(new ArrayList<ActionParameter>());
		setType(DashboardActionTargetType.OPEN_DASHBOARD);
	}

	/**
	 * Creates a RPMAction instance cloning values from another instance.
	 * @param other RPMAction
	 */
	public RPMAction(RPMAction other)
	{
		setType(other.getType());
		setTitle(other.getTitle());
		setUrl(other.getUrl());
		setTarget(other.getTarget());
		// Parameters are cloned into a new list, so adding or removing entries on the copy leaves
		// other's list unchanged.
		setParameters((ArrayList)CloneListUtils.cloneList(other.getParameters(), new ArrayList<ActionParameter>()));

		// ProcessedTitle is copied here, but it is not part of toJson, so it survives clone but
		// not a JSON round-trip.
		copyAdditionalProperties(other);
	}

	/**
	 * Creates a RPMAction instance using values from a JSON object.
	 * @param json Map
	 */
	public RPMAction(HashMap json)
	{
		setType(DashboardEnumDeserialization.readActionTargetType(JsonUtility.loadString(json, "Type")));
		setTitle(JsonUtility.loadString(json, "Title"));
		setUrl(JsonUtility.loadString(json, "Url"));
		setTarget(DashboardEnumDeserialization.readUrlTargetType(JsonUtility.loadString(json, "Target")));
		// A fresh list is always set, so a missing Parameters key yields an empty list rather than
		// null.
		setParameters(new ArrayList<ActionParameter>());
		if (JsonUtility.containsKey(json, "Parameters"))
		{
			ArrayList parameters = NativeDataLayerUtility.getJsonList(json, "Parameters");
			int len = parameters.size();
			for (int i = 0; i < len; i ++) {
				// Each entry is turned into a JSON object and then an ActionParameter, in the
				// order of the source list.
				getParameters().add(new ActionParameter(NativeDataLayerUtility.getJsonObject(parameters.get(i))));
			}
		}
	}

	public Object clone()
	{
		return new RPMAction(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "Type", DashboardEnumSerialization.writeActionTargetType(getType()));
		JsonUtility.saveObject(json, "Title", getTitle());
		JsonUtility.saveObject(json, "Url", getUrl());
		JsonUtility.saveObject(json, "Target", DashboardEnumSerialization.writeUrlTargetType(getTarget()));
		// Parameters is always written, including when the list is empty.
		JsonUtility.saveContainer(json, "Parameters", getParameters());
		return json;
	}

	public static RPMAction fromJson(HashMap json)
	{
		return new RPMAction(json);
	}
	/**
	 * A runtime value only: it is not saved by toJson and is not read by the JSON constructor.
	 */
	private String _processedTitle;

	/**
	 * Gets a value indicating the action title after substitution of rules and variables.
	 */
	public String setProcessedTitle(String value)
	{
			_processedTitle = value;
		return value;
	}
	/**
	 * Gets a value indicating the action title after substitution of rules and variables.
	 */
	public String getProcessedTitle()
	{
		return _processedTitle;
	}

	private void copyAdditionalProperties(RPMAction other)
	{
		setProcessedTitle(other.getProcessedTitle());
	}
}

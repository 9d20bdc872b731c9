/*
 * Holds the name of a date global filter field on top of the binding state kept by BindingTarget,
 * and carries that name through copying and JSON. The copy constructor and the JSON constructor
 * both let the superclass fill its part first and then set the field name. toJson builds a fresh
 * map with the type tag, the field name and the inherited GlobalFilterId.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

/**
 * Binding target that refers to a date global filter field.
 */
public class DateGlobalFilterBindingTarget extends BindingTarget implements IDashboardModelObject
{
	private String _globalFilterFieldName;
	/**
	 * Gets or sets the name of the global filter field.
	 * @property
	 */
	public String setGlobalFilterFieldName(String value)
	{
		_globalFilterFieldName = value;
		return value;
	}
	
	public String getGlobalFilterFieldName()
	{
		return _globalFilterFieldName;
		
	}

	/** @ctor */
	public DateGlobalFilterBindingTarget()
	{

	}


	/** @copy */
	public DateGlobalFilterBindingTarget(DateGlobalFilterBindingTarget other)
	{
		super(other);
	setGlobalFilterFieldName(other.getGlobalFilterFieldName()); 
	}

	public Object clone()
	{

		return new DateGlobalFilterBindingTarget(this);

	}

	public DateGlobalFilterBindingTarget(HashMap json)
	{
		super(json);
		setGlobalFilterFieldName(JsonUtility.<String>loadString(json, "GlobalFilterFieldName")); 
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "GlobalFilterFieldName", getGlobalFilterFieldName()); 
		// GlobalFilterId comes from BindingTarget and is the only inherited value this map gets.
		JsonUtility.saveObject(json, "GlobalFilterId", getGlobalFilterId());
		return json;
	}
}

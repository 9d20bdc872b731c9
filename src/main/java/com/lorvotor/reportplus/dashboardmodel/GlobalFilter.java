/*
 * Abstract base for dashboard-wide filters that keeps an id and a title. It gives subclasses copy
 * and JSON constructors and has a factory that picks the concrete filter from the JSON _type
 * entry.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public abstract class GlobalFilter implements IJSONSerializable
{
	private String _id;
	public String setId(String value) { return _id = value; }
	public String getId() { return _id; }

	private String _title;
	public String setTitle(String value) { return _title = value; }
	public String getTitle() { return _title; }

	protected GlobalFilter()
	{
	}

	protected GlobalFilter(GlobalFilter other)
	{
		this.setId(other.getId());
		this.setTitle(other.getTitle());
	}

	protected GlobalFilter(HashMap jsonObj)
	{
		this.setId(JsonUtility.loadString(jsonObj, "Id"));
		this.setTitle(JsonUtility.loadString(jsonObj, "Title"));
	}

	/**
	 * Seven type names map to their subclasses, and any other name returns null. A map with no
	 * _type entry leaves typeName null, so the first equals call throws NullPointerException.
	 */
	public static GlobalFilter fromJson(HashMap jsonObj)
	{
		String typeName = (String)jsonObj.get("_type");

		if (typeName.equals("AdHocHierarchyGlobalFilterType"))
			return new AdHocHierarchyGlobalFilter(jsonObj);
		else if (typeName.equals("DateGlobalFilterType"))
			return new DateGlobalFilter(jsonObj);
		else if (typeName.equals("HierarchicalGlobalFilterType"))
			return new HierarchicalGlobalFilter(jsonObj);
		else if (typeName.equals("ParameterBasedHierarchyGlobalFilterType"))
			return new ParameterBasedHierarchyGlobalFilter(jsonObj);
		else if (typeName.equals("ParentChildHierarchyGlobalFilterType"))
			return new ParentChildHierarchyGlobalFilter(jsonObj);
		else if (typeName.equals("TabularGlobalFilterType"))
			return new TabularGlobalFilter(jsonObj);
		else if (typeName.equals("XmlaGlobalFilterType"))
			return new XmlaGlobalFilter(jsonObj);

		return null;
	}

	public abstract HashMap toJson();
}

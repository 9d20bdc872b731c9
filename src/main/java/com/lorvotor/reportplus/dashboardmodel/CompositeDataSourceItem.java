/*
 * Adds no fields to BaseDataSourceItem. The constructors pass straight through to the base class,
 * clone goes through the copy constructor, and toJson writes the inherited fields under their JSON
 * keys along with a _type entry for this class.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class CompositeDataSourceItem
	extends
		BaseDataSourceItem
	implements
		IDashboardModelObject
{

	public CompositeDataSourceItem()
	{
	}

	public CompositeDataSourceItem(CompositeDataSourceItem source)
	{
		super(source);
	}

	public CompositeDataSourceItem(HashMap json)
	{
		super(json);
	}


	public Object clone()
	{
		return new CompositeDataSourceItem(this);
	}

	/**
	 * Every value saved here comes from an inherited getter. The resource item is written as a
	 * nested JSON object, and the properties, settings and parameters as containers.
	 */
	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "Id", (Object)this.getId());
		JsonUtility.saveObject(json, "Title", (Object)this.getTitle());
		JsonUtility.saveObject(json, "Description", (Object)this.getDescription());
		JsonUtility.saveObject(json, "Subtitle", (Object)this.getSubtitle());
		JsonUtility.saveObject(json, "DataSourceId", (Object)this.getDataSourceId());
		JsonUtility.saveBool(json, "HasTabularData", this.getHasTabularData());
		JsonUtility.saveBool(json, "HasAsset", this.getHasAsset());
		JsonUtility.saveContainer(json, "Properties", this.getProperties());
		JsonUtility.saveContainer(json, "Settings", this.getSettings());
		JsonUtility.saveContainer(json, "Parameters", this.getParameters());
		JsonUtility.saveJsonObject(json, "ResourceItem", this.getResourceItem());
		return json;
	}

}

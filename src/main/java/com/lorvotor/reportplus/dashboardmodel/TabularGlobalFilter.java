/*
 * A global filter whose values come from a tabular data spec, together with the name of the
 * selected field in that spec. It is copied through the copy constructor or clone and round-trips
 * through toJson and the HashMap constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class TabularGlobalFilter extends DataSourceBasedGlobalFilter implements IDashboardModelObject
{
	
	/**
	 * Null after the default constructor, and also when the JSON has no "DataSpec" key.
	 */
	private TabularDataSpec _dataSpec;
	public TabularDataSpec setDataSpec(TabularDataSpec value)
	{
			this._dataSpec = value;
		return value;
	}
	public TabularDataSpec getDataSpec()
	{
		return this._dataSpec;
	}
	
	private String _selectedFieldName;
	public String setSelectedFieldName(String value)
	{
			this._selectedFieldName = value;
		return value;
	}
	public String getSelectedFieldName()
	{
		return this._selectedFieldName;
	}
			
	public TabularGlobalFilter()
	{
	}

		
	/**
	 * Copies the base filter state first. The data spec is then copied through CloneUtils and the
	 * field name is copied as is.
	 */
	public TabularGlobalFilter(TabularGlobalFilter instance)
	{
		super(instance);
		this.setDataSpec((TabularDataSpec)((CloneUtils.cloneObject(instance.getDataSpec()))));
		this.setSelectedFieldName(instance.getSelectedFieldName());
	}

	public Object clone()
	{
		return new TabularGlobalFilter(this);
	}

	/**
	 * Writes the inherited global-filter properties first. The DataSpec is nested as the JSON of
	 * the spec itself, which the HashMap constructor reads back as a TabularDataSpec.
	 */
	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "Id", this.getId());
		JsonUtility.saveObject(json, "Title", this.getTitle());
		JsonUtility.saveBool(json, "IsDynamic", this.getIsDynamic());
		JsonUtility.saveBool(json, "AllowMultipleSelection", this.getAllowMultipleSelection());
		JsonUtility.saveBool(json, "AllowEmptySelection", this.getAllowEmptySelection());
		JsonUtility.saveBool(json, "SortByLabel", this.getSortByLabel());
		JsonUtility.saveContainer(json, "SelectedItems", this.getSelectedItems());
		JsonUtility.saveObject(json, "MetadataId", this.getMetadataId());
		JsonUtility.saveJsonObject(json, "DataSpec", this.getDataSpec());
		JsonUtility.saveObject(json, "SelectedFieldName", this.getSelectedFieldName());
		return json;
	}

	public TabularGlobalFilter(HashMap json)
	{
		super(json);
		
		//DataSpec
		if (JsonUtility.containsKey(json, "DataSpec"))
		{
			// Built only when the key is present; otherwise the data spec stays null.
			this.setDataSpec(new TabularDataSpec(NativeDataLayerUtility.getJsonObject(json.get("DataSpec"))));
		}
		this.setSelectedFieldName(JsonUtility.loadString(json, "SelectedFieldName"));
		
	}
}

/*
 * Holds a join expression string and a list of DataSetItem entries on top of the common data
 * source fields. It can be built empty, copied with each item passed through CloneListUtils, or
 * loaded from a JSON map. toJson writes the inherited fields and then its own. dataSetItemForAlias
 * looks up an item by its alias.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CompositeDataSource
	extends
		BaseDataSource
	implements
		IDashboardModelObject
{
	public String setJoinExpression(String value)
	{
		_joinExpression = value;
		return value;
	}
	public String getJoinExpression()
	{
		return _joinExpression;
	}
	private String _joinExpression;

	public ArrayList<DataSetItem> setDataSetItems(ArrayList<DataSetItem> value)
	{
		_dataSetItems = value;
		return value;
	}
	public ArrayList<DataSetItem> getDataSetItems()
	{
		return _dataSetItems;
	}
	private ArrayList<DataSetItem> _dataSetItems;

	public CompositeDataSource()
	{
		this.setDataSetItems(new ArrayList<DataSetItem>(Arrays.asList( new DataSetItem[] { })));
	}

	public CompositeDataSource(CompositeDataSource source)
	{
		super(source);
		this.setJoinExpression(source.getJoinExpression());
		this.setDataSetItems((ArrayList)CloneListUtils.cloneList(source.getDataSetItems(), new ArrayList<DataSetItem>()));
	}

	public CompositeDataSource(HashMap json)
	{
		super(json);
		this.setJoinExpression(JsonUtility.loadString(json, "JoinExpression"));
		// The list is set before the key check, so a map without DataSetItems gives an empty list
		// instead of null.
		this.setDataSetItems(new ArrayList<DataSetItem>());
		if (JsonUtility.containsKey(json, "DataSetItems"))
		{
			ArrayList dataSetItemsList = NativeDataLayerUtility.getJsonList(json, "DataSetItems");
			for (int i = 0, s = dataSetItemsList.size(); i < s; i++)
			{
				// Each JSON entry is turned into a DataSetItem from its own JSON object, in list
				// order.
				this.getDataSetItems().add(new DataSetItem(NativeDataLayerUtility.getJsonObject(dataSetItemsList.get(i))));
			}
		}
	}


	public Object clone()
	{
		return new CompositeDataSource(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "Id", (Object)this.getId());
		JsonUtility.saveObject(json, "Provider", (Object)this.getProvider());
		JsonUtility.saveObject(json, "Description", (Object)this.getDescription());
		JsonUtility.saveObject(json, "Subtitle", (Object)this.getSubtitle());
		JsonUtility.saveContainer(json, "Properties", this.getProperties());
		JsonUtility.saveContainer(json, "Settings", this.getSettings());
		JsonUtility.saveObject(json, "JoinExpression", (Object)this.getJoinExpression());
		JsonUtility.saveContainer(json, "DataSetItems", this.getDataSetItems());
		return json;
	}

	/**
	 * Scans the items in order and returns the first whose alias equals the given one, or null if
	 * none does. When two items share an alias, the earlier one wins.
	 */
	public DataSetItem dataSetItemForAlias(String alias)
	{
		for (DataSetItem item : this.getDataSetItems())
		{
			if (item.getAlias().equals(alias))
			{
				return item;
			}
		}
		return null;
	}

}

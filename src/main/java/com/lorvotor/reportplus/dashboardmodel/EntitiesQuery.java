/*
 * Holds the list of fields chosen for an entities query and carries it through copying and JSON.
 * The default and JSON constructors start from an empty list. The copy constructor builds its list
 * through CloneListUtils, and toJson writes the list under SelectedFields.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Defines the details of an entities query.
 */
public class EntitiesQuery implements IDashboardModelObject
{
	private ArrayList<EntitiesQueryField> _selectedFields;
	/**
	 * Gets the list of the fields the user has included in the query.
	 * @property
	 */
	public ArrayList<EntitiesQueryField> setSelectedFields(ArrayList<EntitiesQueryField> value)
	{
		_selectedFields = value;
		return value;
	}
	
	public ArrayList<EntitiesQueryField> getSelectedFields()
	{
		return _selectedFields;
		
	}

	/** @ctor */
	public EntitiesQuery()
	{
		setSelectedFields(new ArrayList<EntitiesQueryField>());
	}


	/** @copy */
	public EntitiesQuery(EntitiesQuery other)
	{
		super();
	// A fresh ArrayList is passed to cloneList as the target, so the copy is not handed the
	// source's list object.
	setSelectedFields(CloneListUtils.cloneList(other.getSelectedFields(), new ArrayList<EntitiesQueryField>())); 
	}

	public Object clone()
	{

		return new EntitiesQuery(this);

	}


	public EntitiesQuery(HashMap json)
	{
		super();
		// The list is created before the key check, so a missing SelectedFields key yields an
		// empty list rather than null; entries are appended in JSON order.
		setSelectedFields(new ArrayList<EntitiesQueryField>());
		if (JsonUtility.containsKey(json, "SelectedFields")) 
		{ 
			java.util.ArrayList list = NativeDataLayerUtility.getJsonList(json, "SelectedFields");
			int size = list.size();
			for (int index = 0; index < size; index++)
				getSelectedFields().add(new EntitiesQueryField(NativeDataLayerUtility.getJsonObject(list.get(index))));
		} 
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveContainer(json, "SelectedFields", getSelectedFields()); 
		return json;
	}

	public static EntitiesQuery fromJson(HashMap json)
	{
		return new EntitiesQuery(json);
	}
}

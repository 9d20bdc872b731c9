/*
 * Groups an optional minimum and maximum Bound with a list of ConditionalFormattingBand entries. A
 * copy clones both bounds and every band. Loading from JSON builds each part from its own nested
 * object, and fromJson is a static shortcut for that constructor. toJson writes no _type entry,
 * unlike the other model classes here.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ConditionalFormattingSpec
	implements
		IDashboardModelObject
{
	public Bound setMinimum(Bound value)
	{
		_minimum = value;
		return value;
	}
	public Bound getMinimum()
	{
		return _minimum;
	}
	private Bound _minimum;

	public Bound setMaximum(Bound value)
	{
		_maximum = value;
		return value;
	}
	public Bound getMaximum()
	{
		return _maximum;
	}
	private Bound _maximum;

	public ArrayList<ConditionalFormattingBand> setBands(ArrayList<ConditionalFormattingBand> value)
	{
		_bands = value;
		return value;
	}
	public ArrayList<ConditionalFormattingBand> getBands()
	{
		return _bands;
	}
	private ArrayList<ConditionalFormattingBand> _bands;

	public ConditionalFormattingSpec()
	{
		this.setBands(new ArrayList<ConditionalFormattingBand>(Arrays.asList( new ConditionalFormattingBand[] { })));
	}

	public ConditionalFormattingSpec(ConditionalFormattingSpec source)
	{
		// cloneObject returns null for null, so a missing minimum or maximum is copied as null.
		this.setMinimum((Bound)CloneUtils.cloneObject(source.getMinimum()));
		this.setMaximum((Bound)CloneUtils.cloneObject(source.getMaximum()));
		this.setBands((ArrayList)CloneListUtils.cloneList(source.getBands(), new ArrayList<ConditionalFormattingBand>()));
	}

	public ConditionalFormattingSpec(HashMap json)
	{
		// A bound is set only when its key exists and otherwise stays null. Bands always end up as
		// a list, which is empty if the key is absent.
		if (JsonUtility.containsKey(json, "Minimum"))
		{
			// The bound is read with json.get and converted by getJsonObject, while the bands are
			// read with getJsonList.
			this.setMinimum(new Bound(NativeDataLayerUtility.getJsonObject(json.get("Minimum"))));
		}
		if (JsonUtility.containsKey(json, "Maximum"))
		{
			this.setMaximum(new Bound(NativeDataLayerUtility.getJsonObject(json.get("Maximum"))));
		}
		this.setBands(new ArrayList<ConditionalFormattingBand>());
		if (JsonUtility.containsKey(json, "Bands"))
		{
			ArrayList bandsList = NativeDataLayerUtility.getJsonList(json, "Bands");
			for (int i = 0, s = bandsList.size(); i < s; i++)
			{
				this.getBands().add(new ConditionalFormattingBand(NativeDataLayerUtility.getJsonObject(bandsList.get(i))));
			}
		}
	}


	public Object clone()
	{
		return new ConditionalFormattingSpec(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveJsonObject(json, "Minimum", this.getMinimum());
		JsonUtility.saveJsonObject(json, "Maximum", this.getMaximum());
		JsonUtility.saveContainer(json, "Bands", this.getBands());
		return json;
	}

	public static ConditionalFormattingSpec fromJson(HashMap json)
	{
		return new ConditionalFormattingSpec(json);
	}

}

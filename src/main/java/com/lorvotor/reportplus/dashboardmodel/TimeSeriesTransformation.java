/*
 * A post transformation with no settings of its own. Both constructors defer to
 * PostTransformation, and toJson writes only the _type tag, so the class type name alone
 * identifies it.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class TimeSeriesTransformation extends PostTransformation implements IDashboardModelObject
{
			
	public TimeSeriesTransformation()
	{
	}

		
	public TimeSeriesTransformation(TimeSeriesTransformation instance)
	{
		super(instance);
	}

	public Object clone()
	{
		return new TimeSeriesTransformation(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		return json;
	}

	public TimeSeriesTransformation(HashMap json)
	{
		super(json);
	}
}

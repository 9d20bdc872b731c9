/*
 * A gauge band whose type, color, optional value and shape all live in BandBase. This class adds
 * cloning and a toJson that writes those four values, converting enums through
 * DashboardEnumSerialization and tagging the map with the class type name.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class GaugeBand extends BandBase implements IDashboardModelObject
{
	public GaugeBand()
	{
		// do nothing
	}

	public GaugeBand(GaugeBand value)
	{
		super(value);
	}

	public GaugeBand(HashMap jsonObj)
	{
		super(jsonObj);
	}

	public Object clone()
	{
		return new GaugeBand(this);
	}

	public HashMap toJson()
	{
		HashMap jsonObj = new HashMap();

		JsonUtility.saveObject(jsonObj, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(jsonObj, "Type", DashboardEnumSerialization.writeBandType(this.getType()));
		JsonUtility.saveObject(jsonObj, "Color", DashboardEnumSerialization.writeBandColorType(this.getColor()));
		JsonUtility.saveOptionalDouble(jsonObj, "Value", this.getValue());
		JsonUtility.saveObject(jsonObj, "Shape", DashboardEnumSerialization.writeShapeType(this.getShape()));

		return jsonObj;
	}
}

/*
 * A band type that adds nothing to BandBase; its own code only covers copying through the copy
 * constructor and writing JSON.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ConditionalFormattingBand
	extends
		BandBase
	implements
		IDashboardModelObject
{

	public ConditionalFormattingBand()
	{
	}

	public ConditionalFormattingBand(ConditionalFormattingBand source)
	{
		super(source);
	}

	public ConditionalFormattingBand(HashMap json)
	{
		super(json);
	}


	public Object clone()
	{
		return new ConditionalFormattingBand(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		// Type, Color and Shape are enums turned into strings by DashboardEnumSerialization, while
		// Value goes through saveOptionalDouble.
		JsonUtility.saveObject(json, "Type", (Object)DashboardEnumSerialization.writeBandType(this.getType()));
		JsonUtility.saveObject(json, "Color", (Object)DashboardEnumSerialization.writeBandColorType(this.getColor()));
		JsonUtility.saveOptionalDouble(json, "Value", this.getValue());
		JsonUtility.saveObject(json, "Shape", (Object)DashboardEnumSerialization.writeShapeType(this.getShape()));
		return json;
	}

}

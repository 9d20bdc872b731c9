/*
 * Base for bands that pair a value with a band type, a color and a shape. Subclasses build through
 * one of three protected constructors: defaults, copy, or JSON map. The static fromJson picks the
 * concrete class from the map's _type tag.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public abstract class BandBase implements IJSONSerializable
{	
	private DashboardBandType _type;

	public DashboardBandType setType(DashboardBandType value)
	{
		return _type = value;
	}
	public DashboardBandType getType()
	{
		return _type;
	}

	private DashboardBandColorType _color;

	public DashboardBandColorType setColor(DashboardBandColorType value)
	{
		return _color = value;
	}
	public DashboardBandColorType getColor()
	{
		return _color;
	}

	private Number _value;

	public Number setValue(Number value)
	{
		return _value = value;
	}
	public Number getValue()
	{
		return _value;
	}

	private DashboardShapeType _shape;

	public DashboardShapeType setShape(DashboardShapeType value)
	{
		return _shape = value;
	}
	public DashboardShapeType getShape()
	{
		return _shape;
	}
	
	protected BandBase() {
		// Defaults are percentage type, blue and no shape; the value stays null until it is set.
		this.setType(DashboardBandType.PERCENTAGE);
		this.setColor(DashboardBandColorType.BLUE);
		this.setShape(DashboardShapeType.NONE);
	}
	
	protected BandBase(BandBase otherValue) {
		this.setType(otherValue.getType());
		this.setColor(otherValue.getColor());
		this.setValue(otherValue.getValue());
		this.setShape(otherValue.getShape());
	}

	protected BandBase(HashMap jobject) {
		this.setType(DashboardEnumDeserialization.readBandType(JsonUtility.loadString(jobject, "Type")));
		this.setColor(DashboardEnumDeserialization.readBandColorType(JsonUtility.loadString(jobject, "Color")));
		// Value is held as a Number rather than a primitive, so a band may carry no value at all.
		this.setValue(JsonUtility.loadOptionalDouble(jobject, "Value"));
		this.setShape(DashboardEnumDeserialization.readShapeType(JsonUtility.loadString(jobject, "Shape")));
	}

	public static BandBase fromJson(HashMap jobject) 
	{
		// The map must carry a _type string, or the equals call throws NullPointerException; an
		// unrecognised tag yields null.
		String jobjectType = (String)jobject.get("_type");
		
		if (jobjectType.equals("ConditionalFormattingBandType")) {
			return new ConditionalFormattingBand(jobject);
		} else if (jobjectType.equals("GaugeBandType")) {
			return new GaugeBand(jobject);
		}
		
		return null;
	}
	
	public abstract HashMap toJson();
}

/*
 * Adds match criteria to a node style. Each criterion setter goes through the inherited markDirty,
 * so criterion names land in the same dirty set and raise the same PropertyChanged as the visual
 * settings.
 */
package com.lorvotor.mobile.controls;

/**
 * A treemap node style that applies to the nodes whose value (or sum, or custom value) equals
 * Value or lies between MinimumValue and MaximumValue.
 */
class TreemapNodeStyleMapping extends TreemapNodeStyle
{
	private TreemapNodeStyleMappingTargetType _targetType;
	private String _name;
	private double _minimumValue = Double.NaN;
	private double _maximumValue = Double.NaN;
	/**
	 * Unlike the double bounds, Value is an Object, so it can hold non-numeric data.
	 */
	private Object _value;
	/**
	 * Starts as VALUE without being marked dirty. So isDirty("MappingMode") is false until
	 * setMappingMode is called, even though getMappingMode already returns VALUE.
	 */
	private TreemapValueMappingMode _mappingMode = TreemapValueMappingMode.VALUE;

	public TreemapNodeStyleMappingTargetType setTargetType(TreemapNodeStyleMappingTargetType value)
	{
		_targetType = value;
		this.markDirty("TargetType");
		return value;
	}

	public TreemapNodeStyleMappingTargetType getTargetType()
	{
		return _targetType;
	}

	public String setName(String value)
	{
		_name = value;
		this.markDirty("Name");
		return value;
	}

	public String getName()
	{
		return _name;
	}

	public double setMinimumValue(double value)
	{
		_minimumValue = value;
		this.markDirty("MinimumValue");
		return value;
	}

	public double getMinimumValue()
	{
		return _minimumValue;
	}

	public double setMaximumValue(double value)
	{
		_maximumValue = value;
		this.markDirty("MaximumValue");
		return value;
	}

	public double getMaximumValue()
	{
		return _maximumValue;
	}

	public Object setValue(Object value)
	{
		_value = value;
		this.markDirty("Value");
		return value;
	}

	public Object getValue()
	{
		return _value;
	}

	public TreemapValueMappingMode setMappingMode(TreemapValueMappingMode value)
	{
		_mappingMode = value;
		this.markDirty("MappingMode");
		return value;
	}

	public TreemapValueMappingMode getMappingMode()
	{
		return _mappingMode;
	}

	/**
	 * Overrides the base factory so that a mapping yields an IgaTreemapNodeStyleMapping rather
	 * than a plain node style external.
	 */
	Object _createExternal()
	{
		return new IgaTreemapNodeStyleMapping();
	}
}

/*
 * Extends the node style wrapper with the fields of a style mapping: a target type, a name,
 * minimum and maximum values, a single value and a mapping mode, all forwarded unchanged to a
 * TreemapNodeStyleMapping implementation. The inherited styling accessors keep working because the
 * overridden createImplementation makes the base constructor build a TreemapNodeStyleMapping,
 * which the base stores as its TreemapNodeStyle.
 */
package com.lorvotor.mobile.controls;

public class IgaTreemapNodeStyleMapping extends IgaTreemapNodeStyle {
	

	
	@Override
	protected TreemapNodeStyleMapping createImplementation()
	{
		return new TreemapNodeStyleMapping();
	}

	protected TreemapNodeStyleMapping getTreemapNodeStyleMapping_i()
	{
		// The cast holds for instances built by the constructor; a plain TreemapNodeStyle assigned
		// to _implementation from outside would throw ClassCastException here.
		return (TreemapNodeStyleMapping)_implementation;
	}

	public TreemapNodeStyleMappingTargetType getTargetType()
	{
		return getTreemapNodeStyleMapping_i().getTargetType();
	}

	public void setTargetType(TreemapNodeStyleMappingTargetType value)
	{
		getTreemapNodeStyleMapping_i().setTargetType(value);
	}

	public String getName()
	{
		return getTreemapNodeStyleMapping_i().getName();
	}

	public void setName(String value)
	{
		getTreemapNodeStyleMapping_i().setName(value);
	}

	public double getMinimumValue()
	{
		return getTreemapNodeStyleMapping_i().getMinimumValue();
	}

	public void setMinimumValue(double value)
	{
		getTreemapNodeStyleMapping_i().setMinimumValue(value);
	}

	public double getMaximumValue()
	{
		return getTreemapNodeStyleMapping_i().getMaximumValue();
	}

	public void setMaximumValue(double value)
	{
		getTreemapNodeStyleMapping_i().setMaximumValue(value);
	}

	public Object getValue()
	{
		return getTreemapNodeStyleMapping_i().getValue();
	}

	public void setValue(Object value)
	{
		getTreemapNodeStyleMapping_i().setValue(value);
	}

	public TreemapValueMappingMode getMappingMode()
	{
		return getTreemapNodeStyleMapping_i().getMappingMode();
	}

	public void setMappingMode(TreemapValueMappingMode value)
	{
		getTreemapNodeStyleMapping_i().setMappingMode(value);
	}

}

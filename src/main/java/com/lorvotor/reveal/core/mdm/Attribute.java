/*
 * Abstract base for cube attributes, such as Dimension and Measure, carrying an id, display name,
 * category and description.
 */
package com.lorvotor.reveal.core.mdm;

public abstract class Attribute
{
	private String _category;
	private String _description;
	private String _displayName;
	private String _id;

	public Attribute()
	{
	}
	public String setId(String value)
	{
		this._id = value;
		return value;
	}
	/**
	 * Cube.getDimension compares ids through this getter, so a Dimension left with a null id makes
	 * that lookup throw a NullPointerException.
	 */
	public String getId()
	{
		return(_id);
	}
	public String setDisplayName(String value)
	{
		this._displayName = value;
		return value;
	}
	public String getDisplayName()
	{
		return(_displayName);
	}
	public String setCategory(String value)
	{
		this._category = value;
		return value;
	}
	public String getCategory()
	{
		return(_category);
	}
	public String setDescription(String value)
	{
		this._description = value;
		return value;
	}
	public String getDescription()
	{
		return(_description);
	}
}

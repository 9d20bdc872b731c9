/*
 * Holds one segment's metadata, keyed by the id name passed to the constructor. The remaining text
 * attributes start null and are filled in through setters.
 */
package com.lorvotor.controls;

/**
 * @hidden()
 */
public class GoogleAnalyticsMetadataSegmentObject
{
	/**
	 * @prop
	 * Type of segment.
	 */
	private String _segmentType;
	public String setSegmentType(String value)
	{
		_segmentType = value;
		return value;
	}

	public String getSegmentType()
	{
		return _segmentType;
	}

	private String _definition;
	public String setDefinition(String value)
	{
		_definition = value;
		return value;
	}

	public String getDefinition()
	{
		return _definition;
	}

	/**
	 * @prop
	 * The internal, unfriendly ID name.
	 */
	private String _idName;
	public String setIdName(String value)
	{
		_idName = value;
		return value;
	}

	public String getIdName()
	{
		return _idName;
	}

	/**
	 * This is held apart from _idName, and nothing in this class keeps the two in step.
	 */
	private String _segmentId;
	public String setSegmentId(String value)
	{
		_segmentId = value;
		return value;
	}

	public String getSegmentId()
	{
		return _segmentId;
	}

	private String _selfLink;
	public String setSelfLink(String value)
	{
		_selfLink = value;
		return value;
	}

	public String getSelfLink()
	{
		return _selfLink;
	}

	private String _uiName;
	public String setUiName(String value)
	{
		_uiName = value;
		return value;
	}

	public String getUiName()
	{
		return _uiName;
	}

	/**
	 * Only the id name is set here. Every other field stays null until its setter is called.
	 */
	public GoogleAnalyticsMetadataSegmentObject(String idName)
	{
		this.setIdName(idName);
	}
}

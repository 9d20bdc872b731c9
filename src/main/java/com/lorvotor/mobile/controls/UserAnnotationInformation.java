/*
 * Carries what is shown or edited for one annotation: its ID, label, badge and main brushes, data
 * text, badge image URI and a suggested dialog position. copyFrom pulls the values from another
 * record into this one. The record can also hold an associated external object, and
 * _createExternal builds a new IgaUserAnnotationInformation.
 */
package com.lorvotor.mobile.controls;

/** @hide  */
class UserAnnotationInformation
{
	private String _annotationId;
	/** @hide  */
	public String setAnnotationId(String value)
	{
		_annotationId = value;
		return value;
	}
	/** @hide  */
	public String getAnnotationId()
	{
		return _annotationId;
	}
	private String _label;
	/** @hide  */
	public String setLabel(String value)
	{
		_label = value;
		return value;
	}
	/** @hide  */
	public String getLabel()
	{
		return _label;
	}
	private Brush _badgeColor;
	/** @hide  */
	public Brush setBadgeColor(Brush value)
	{
		_badgeColor = value;
		return value;
	}
	/** @hide  */
	public Brush getBadgeColor()
	{
		return _badgeColor;
	}
	private Brush _mainColor;
	/** @hide  */
	public Brush setMainColor(Brush value)
	{
		_mainColor = value;
		return value;
	}
	/** @hide  */
	public Brush getMainColor()
	{
		return _mainColor;
	}
	private String _annotationData;
	/** @hide  */
	public String setAnnotationData(String value)
	{
		_annotationData = value;
		return value;
	}
	/** @hide  */
	public String getAnnotationData()
	{
		return _annotationData;
	}

	private String _badgeImageUri;
	/** @hide  */
	public String setBadgeImageUri(String value)
	{
		this._badgeImageUri = value;
		return value;
	}
	/** @hide  */
	public String getBadgeImageUri()
	{
		return this._badgeImageUri;
	}

	/**
	 * The suggested X and Y positions are doubles that stay 0 until they are set.
	 */
	private double _dialogSuggestedXLocation;
	/** @hide  */
	public double setDialogSuggestedXLocation(double val)
	{
		_dialogSuggestedXLocation = val;
		return val;
	}
	/** @hide  */
	public double getDialogSuggestedXLocation()
	{
		return _dialogSuggestedXLocation;
	}
	private double _dialogSuggestedYLocation;
	/** @hide  */
	public double setDialogSuggestedYLocation(double val)
	{
		_dialogSuggestedYLocation = val;
		return val;
	}
	/** @hide  */
	public double getDialogSuggestedYLocation()
	{
		return _dialogSuggestedYLocation;
	}

	/** @hide  */
	public void copyFrom(UserAnnotationInformation info)
	{
		// Every field except the annotation ID is taken from info, so this record keeps its own
		// ID; info must not be null.
		this.setLabel(info.getLabel());
		this.setBadgeColor(info.getBadgeColor());
		this.setMainColor(info.getMainColor());
		this.setAnnotationData(info.getAnnotationData());

		this.setBadgeImageUri(info.getBadgeImageUri());

		this.setAnnotationData(info.getAnnotationData());

		this.setDialogSuggestedXLocation(info.getDialogSuggestedXLocation());
		this.setDialogSuggestedYLocation(info.getDialogSuggestedYLocation());
	}
	/** @hide  */
	Object _createExternal()
	{
		return new IgaUserAnnotationInformation();
	}
	/**
	 * Null until setExternalObject stores a value.
	 */
	private Object _externalObject = null;
	/** @hide  */
	public Object setExternalObject(Object value) {_externalObject = value; return value; }
	/** @hide  */
	public Object getExternalObject(){return _externalObject;}
}

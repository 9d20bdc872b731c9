/*
 * Carries one tooltip update: the annotation information and the content to show. Handlers can
 * read both and replace them through setters that return the value they store. _createExternal
 * builds a new IgaUserAnnotationToolTipContentUpdatingEventArgs on each call. The separate
 * external-object slot starts null and holds whatever a caller assigns to it.
 */
package com.lorvotor.mobile.controls;

class UserAnnotationToolTipContentUpdatingEventArgs extends EventArgs
{
	private UserAnnotationInformation _annotationInfo;
	private Object _content;
	private Object _externalObject = null;

	public UserAnnotationInformation setAnnotationInfo(
		UserAnnotationInformation value)
	{
		this._annotationInfo = value;
		return value;
	}

	public UserAnnotationInformation getAnnotationInfo()
	{
		return this._annotationInfo;
	}

	public Object setContent(Object value)
	{
		this._content = value;
		return value;
	}

	public Object getContent()
	{
		return this._content;
	}
	
	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return this._externalObject;
	}
	
	Object _createExternal()
	{
		return new IgaUserAnnotationToolTipContentUpdatingEventArgs();
	}

}

/*
 * Event arguments that carry one annotation information record, set after construction, plus an
 * external-object link like the one on the other annotation types.
 */
package com.lorvotor.mobile.controls;

/** @hide  */
class UserAnnotationInformationEventArgs extends EventArgs
{
	private UserAnnotationInformation _annotationInfo;
	/** @hide  */
	public UserAnnotationInformation setAnnotationInfo(UserAnnotationInformation value)
	{
		_annotationInfo = value;
		return value;
	}
	/** @hide  */
	public UserAnnotationInformation getAnnotationInfo()
	{
		return _annotationInfo;
	}
	/** @hide  */
	Object _createExternal()
	{
		return new IgaUserAnnotationInformationEventArgs();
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

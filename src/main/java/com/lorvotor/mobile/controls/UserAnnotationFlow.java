/*
 * Ties an annotation to its information record under a string ID taken from a counter shared by
 * the whole class.
 */
package com.lorvotor.mobile.controls;

/** @hide  */
class UserAnnotationFlow
{
	/**
	 * Shared by all instances and starting at 0, so the first flow is given the text for 0 and the
	 * next the text for 1.
	 */
	private static int _idCounter;
	private String _iD;
	/** @hide  */
	public String setID(String value)
	{
		_iD = value;
		return value;
	}
	/** @hide  */
	public String getID()
	{
		return _iD;
	}
	private UserBaseAnnotation _annotation;
	/** @hide  */
	public UserBaseAnnotation setAnnotation(UserBaseAnnotation value)
	{
		_annotation = value;
		return value;
	}
	/** @hide  */
	public UserBaseAnnotation getAnnotation()
	{
		return _annotation;
	}
	private UserAnnotationInformation _info;
	/** @hide  */
	public UserAnnotationInformation setInfo(UserAnnotationInformation value)
	{
		_info = value;
		return value;
	}
	/** @hide  */
	public UserAnnotationInformation getInfo()
	{
		return _info;
	}
	/** @hide  */
	public UserAnnotationFlow()
	{
		// The ID uses the counter's value before the increment.
		this.setID(NumberUtil.intToString(UserAnnotationFlow._idCounter));
		UserAnnotationFlow._idCounter = UserAnnotationFlow._idCounter + 1;
	}
}

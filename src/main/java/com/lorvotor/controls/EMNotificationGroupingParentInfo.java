/*
 * Holds the identifying data for one parent entry in the notification grouping: an identifier,
 * document type, kind, path and the notification that stands for the parent. Every value is a
 * plain field with a getter and a setter, and each setter returns the value it was given. Nothing
 * is checked or derived, so null values are kept as they are.
 */
package com.lorvotor.controls;

class EMNotificationGroupingParentInfo
{
	/**
	 * The constructor stores each argument through its setter, so a setter that gains logic also
	 * applies at construction.
	 */
	public EMNotificationGroupingParentInfo(String identifier, String docType, String kind, String path, EMNotification notification)
	{
		this.setIdentifier(identifier);
		this.setDocType(docType);
		this.setKind(kind);
		this.setPath(path);
		this.setParentNotification(notification);
	}

	public String setIdentifier(String value)
	{
		_identifier = value;
		return value;
	}
	public String getIdentifier()
	{
		return _identifier;
	}
	private String _identifier;

	public String setDocType(String value)
	{
		_docType = value;
		return value;
	}
	public String getDocType()
	{
		return _docType;
	}
	private String _docType;

	public String setKind(String value)
	{
		_kind = value;
		return value;
	}
	public String getKind()
	{
		return _kind;
	}
	private String _kind;

	public String setPath(String value)
	{
		_path = value;
		return value;
	}
	public String getPath()
	{
		return _path;
	}
	private String _path;

	public EMNotification setParentNotification(EMNotification value)
	{
		_parentNotification = value;
		return value;
	}
	public EMNotification getParentNotification()
	{
		return _parentNotification;
	}
	private EMNotification _parentNotification;
}

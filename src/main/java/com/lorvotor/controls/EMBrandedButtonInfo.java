/*
 * A plain holder that pairs an icon and a title with a click action receiving a point. Each setter
 * stores its value and returns that same value.
 */
package com.lorvotor.controls;

class EMBrandedButtonInfo {

	public EMBrandedButtonInfo(PathIcon icon, String title, PointExecutionBlock action)
	{
		this.setIcon(icon);
		this.setTitle(title);
		this.setAction(action);
	}

	private PathIcon _icon;
	public PathIcon setIcon(PathIcon value)
	{
		_icon = value;
		return value;
	}
	public PathIcon getIcon()
	{
		return _icon;
	}

	private String _title;
	public String setTitle(String value)
	{
		_title = value;
		return value;
	}
	public String getTitle()
	{
		return _title;
	}

	private PointExecutionBlock _action;
	public PointExecutionBlock setAction(PointExecutionBlock value)
	{
		_action = value;
		return value;
	}
	public PointExecutionBlock getAction()
	{
		return _action;
	}

}

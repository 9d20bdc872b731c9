/*
 * Holds an action entry: its icon, name, the block to run, and whether to close after the action.
 * The three-argument constructor sets that flag to true.
 */
package com.lorvotor.controls;

class EMRootActionItem
{
	public EMRootActionItem(PathIcon icon, String name, ObjectBlock action, boolean closeOnAction)
	{
		_icon = icon;
		_name = name;
		_action = action;
		_closeOnAction = closeOnAction;
	}
	
	public EMRootActionItem(PathIcon icon, String name, ObjectBlock action)
	{
		this(icon, name, action, true);
	}
	
	public PathIcon getIcon()
	{
		return _icon;
	}
	
	
	public String getName()
	{
		return _name;
	}
	
	
	public ObjectBlock getAction()
	{
		return _action;
	}
	
	
	public boolean getCloseOnAction()
	{
		return _closeOnAction;
	}
	
	
	PathIcon _icon;
	String _name;
	ObjectBlock _action;
	boolean _closeOnAction;
}

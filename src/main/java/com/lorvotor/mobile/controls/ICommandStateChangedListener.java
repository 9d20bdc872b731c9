/*
 * Receives a command's name, its new state type and its parameters.
 */
package com.lorvotor.mobile.controls;

/*public*/
public interface ICommandStateChangedListener
{
	void onCommandStateChanged(String commandName, ToolCommandStateType state, Object parameters);
}

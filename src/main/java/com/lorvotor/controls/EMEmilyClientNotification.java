/*
 * A client-side notification that writes its title, message and action text into the base
 * notification's key-value store, keeps an action block and two display flags as plain fields, and
 * reports itself as a client notification.
 */
package com.lorvotor.controls;

class EMEmilyClientNotification extends EMEmilyNotification {
	
	private ExecutionBlock _action;
	
	public void setTitle(String title) {
		setValueForKey(title_Key, title);
	}
	
	public void setMessage(String message) {
		setValueForKey(message_Key, message);
	}

	public void setActionText(String actionTitle) {
		setValueForKey(actionText_Key, actionTitle);
	}
	
	/**
	 * Like the other setters here, this returns the value it was given.
	 */
	public ExecutionBlock setAction(ExecutionBlock action) { _action = action; return action; }
	public ExecutionBlock getAction() { return _action; }
	
	private boolean _showEmily;
	public boolean setShowEmily(boolean showEmily) { _showEmily = showEmily; return showEmily; }
	public boolean getShowEmily() { return _showEmily; }
	
	private boolean _actionClosesEmilyDropdown;
	public boolean setActionClosesEmilyDropdown(boolean actionClosesEmilyDropdown) { _actionClosesEmilyDropdown = actionClosesEmilyDropdown; return actionClosesEmilyDropdown; }
	public boolean getActionClosesEmilyDropdown() { return _actionClosesEmilyDropdown; }
	
	
	public boolean getIsClientNotification() { return true; }
}

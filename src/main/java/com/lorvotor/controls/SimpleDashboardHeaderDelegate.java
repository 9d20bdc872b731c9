/*
 * Callbacks that a simple dashboard header makes for actions, edits to its title and description,
 * and theme changes.
 */
package com.lorvotor.controls;

public interface SimpleDashboardHeaderDelegate
{
	public void headerActionInvoked(String actionId, Object data);
	public void headerTitleChanged(String name, String description);
	public void headerThemeChanged(String theme);
}

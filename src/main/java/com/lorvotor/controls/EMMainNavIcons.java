package com.lorvotor.controls;

/**
 * The main navigation's icons. Their art is missing: each icon is a placeholder shape
 * (PlaceholderPathIcons); icons that stand side by side on one screen get different shapes.
 */
public class EMMainNavIcons extends PlaceholderPathIcons
{
	private static EMMainNavIcons _icons;

	public static EMMainNavIcons icons()
	{
		if (_icons == null)
		{
			_icons = new EMMainNavIcons();
		}
		return _icons;
	}

	public PathIcon getSettingsIcon() { return placeholder("SettingsIcon", SQUARE); }
	public PathIcon getWorkspaceIcon() { return placeholder("WorkspaceIcon", CIRCLE); }
}

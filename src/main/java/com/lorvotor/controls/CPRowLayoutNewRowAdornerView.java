/*
 * Shows a round, accent-coloured button with a new-row icon centred in it and a level-3 theme
 * shadow. Its size comes from the layout that hosts it; getAdornmentSize returns the theme's small
 * hit size.
 */
package com.lorvotor.controls;

public class CPRowLayoutNewRowAdornerView extends CPView
{

	PathIconView _icon;

	/**
	 * Location codes that setRowLocation takes.
	 */
	public static String rowLocationFirst = "f";
	public static String rowLocationMiddle = "m";
	public static String rowLocationLast = "l";

	public CPRowLayoutNewRowAdornerView(String contextId)
	{
		super(contextId);

		this.setBackgroundColor(this.getCurrentTheme().getAccentColor().getNative());

		_icon = new PathIconView(this.getContextId());
		_icon.outlineOnly = false;
		_icon.setIconColor(this.getCurrentTheme().getAccentColor().getForeground().getNative());
		_icon.setIcon(UIPathIcons.icons().getOverviewNewRowIcon());
		this.addView(_icon);

		this.getCurrentTheme().applyLevel3Shadow(this);
	}

	public void setRowLocation(String location)
	{
	}

	public int getAdornmentSize()
	{
		return this.getCurrentTheme().getSmallHitSize();
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// A radius of half the height makes the ends fully round; a square view becomes a circle.
		this.setCornerRadius(height / 2.0);

		int iconSize = this.getCurrentTheme().getMediumIconSize();

		// Centres the icon; with a width of 40 and an icon size of 24, its left edge is 20 - 12 =
		// 8.
		this.measureView(_icon, width / 2 - iconSize / 2, height / 2 - iconSize / 2, iconSize, iconSize, 1);
	}
}

/*
 * A popup list cell that takes the theme's main background color and is disabled as soon as it is
 * built.
 */
package com.lorvotor.controls;

@SuppressWarnings({"serial"})
public class DisabledPopupCell extends CPPopupListViewCell
{
	public DisabledPopupCell(String reuseIdentifier)
	{
		super(reuseIdentifier);
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		disable();
	}
}

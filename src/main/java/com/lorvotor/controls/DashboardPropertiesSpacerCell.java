/*
 * A disabled grid row whose height is fixed at construction and whose background uses the theme's
 * main background color.
 */
package com.lorvotor.controls;

public class DashboardPropertiesSpacerCell extends CPGridViewItemCell 
{
	int _height;
	
	public DashboardPropertiesSpacerCell(String id, int height)
	{
		super(CPTheme.itemGuideStyleMedium, id);
		_height = height;
		
		setIgnoreDisabledOpacity(true);
		disable();
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
	}
	
	@Override
	public int getCalculatedHeight()
	{
		return _height;
	}
}

/*
 * Timeline grid header cell painted in the theme's main background with square corners and no
 * highlight background.
 */
package com.lorvotor.controls;

public class SPEvoTimelineViewHeaderCell extends CPGridViewItemCellBase
{
	
	
	public SPEvoTimelineViewHeaderCell(String contextId, String col, String name) 
	{
		super(contextId, col, name);
		
		this.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
		this.setCornerRadius(0.0);
	}
	
	@Override
	protected boolean getSupportsHighlightBackgroundView() 
	{
		return false;
	}
}

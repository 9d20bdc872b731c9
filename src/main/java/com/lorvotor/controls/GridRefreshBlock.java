/*
 * Callback that, when invoked with any argument, makes the owner view's grid update its data.
 */
package com.lorvotor.controls;

class GridRefreshBlock extends ObjectBlock
{
	final RVGoogleAnalyticsItemView owner;
	
	GridRefreshBlock(RVGoogleAnalyticsItemView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void invoke(Object p)
	{
		owner.getGrid().updateData(true);
	}
}

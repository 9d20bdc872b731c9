/*
 * Marks the spot below an item and groups the moved item vertically after it; unlike the grouping
 * defaults, it also works over the root item and over wrapped items.
 */
package com.lorvotor.controls;

public class CPRowLayoutItemBottomAdornerView extends CPRowLayoutItemGroupingAdornerView
{
	public CPRowLayoutItemBottomAdornerView(String contextId)
	{
		super(contextId);
	}
	
	@Override
	protected void updateIconView(PathIconView view)
	{
		super.updateIconView(view);
		
		// Half a turn makes the shared dock icon point the opposite way.
		view.setRotation(180, false);
	}
	
	public CPRowLayoutAdornerLocation getLocation()
	{
		return CPRowLayoutAdornerLocation.BOTTOM;
	}
	
	protected int calculateAdornerX(CPRowLayoutMappedItem item)
	{
		int adornerX = this.calculateMiddleX(item);
		return adornerX;
	}
	
	protected int calculateAdornerY(CPRowLayoutMappedItem item)
	{
		// Example: item y = 100, h = 60, size 40 and padding 10 give 110 + 50 = 160, one padding
		// below where a centred adorner would end.
		int adornerY = this.calculateMiddleY(item) + (this.getEdgePadding() + this.getAdornmentSize());
		return adornerY;
	}
	
	protected boolean getCanShowIfItemIsWrapped()
	{
		return true;
	}
	
	protected boolean getIsHorizontalGrouping()
	{
		return false;
	}
	
	protected boolean getShouldMoveBefore()
	{
		return false;
	}
	
	protected boolean getSupportsRootItemGrouping()
	{
		return true;
	}
}

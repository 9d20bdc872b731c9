/*
 * A removable filter chip in the preview's filter row: it shows a filter's title next to a close
 * icon, and a click anywhere on it reports the filter's depth through the block given at
 * construction. It also reports its own width, so the row can give each chip the space its title
 * needs.
 */
package com.lorvotor.controls;

public class JsonAdvancedSelectorPreviewFilterCell extends CPGridViewItemCell 
{
	int _calculatedW;
	JsonAdvancedFilter _filter;	
	IntBlock _depthRemovedBlock;
	PathIconView _iconView;
	
	public JsonAdvancedSelectorPreviewFilterCell(IntBlock depthRemovedBlock)
	{
		super(CPTheme.itemGuideStyleSmall, "jsonFilterCell");
		this._depthRemovedBlock = depthRemovedBlock;
		this.setClipToBounds(true);
		this.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		
		this._iconView = new PathIconView();  
		this._iconView.setIcon(EMIcons.icons().getCloseIcon());
		this._iconView.setIntColor(ThemeManager.theme().getForegroundColor().getColor());
		this._iconView.outlineOnly = false;
		this.addView(this._iconView);
	}
	
	@Override
	protected void handleClick(int x, int y)
	{
		this.removeFilter();
	}
	
	void removeFilter()
	{
		// setData must have run first; in the preview view the block removes the row filter at
		// this depth.
		this._depthRemovedBlock.invoke(this._filter.depth);
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		// The data must be a JsonAdvancedFilter, or this cast fails.
		this._filter = (JsonAdvancedFilter)this.getData();	
		this.getTextLabel().setText(this._filter.title);
	}
	
	@Override
	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide lg)
	{
		super.layoutRightContentArea(contentIndex, rightArea, lg);			
		layoutIcon(this._iconView, 0, 0, rightArea, lg);
	}
	
	@Override
	public void calculateSizeToFit()
	{
		super.calculateSizeToFit();

		this.getTextLabel().calculateSize(-1);

		// The width is the label's own text width plus the indent, both edge paddings, the close
		// icon and a 10-unit gap, so longer titles give wider chips.
		this._calculatedW = this.getTextLabel().getCalculatedWidth() + this.getSizingGuide().getIndentPadding()
				+ 2 * this.getSizingGuide().getLeftEdgePadding() + this.getSizingGuide().getButtonGuide().getIconSize()
				+ ThemeManager.theme().getPadding10();
	}
	
	@Override
	public int getCalculatedWidth()
	{
		return this._calculatedW;
	}
	
	@Override
	public boolean getHasRightContent()
	{
		return true;
	}
}

/*
 * A grid data cell that can show an optional icon, such as a conditional-formatting shape, at a
 * size kept apart from the button guide's icon size. It clips to its bounds and reports no left or
 * right content. The icon is placed inside the text area: to the right of the text when there is
 * text, or centred when there is none.
 */
package com.lorvotor.controls;

public class GridVisualizationCell extends RPExpansionCell 
{
	private int _overrideIconSize;
	
	public GridVisualizationCell(String identifier)
	{
		super(GridVisualization.cellGuideItemName, identifier);			
		this.setClipToBounds(true);	
		this.setOverrideIconSize(getSizingGuide().getButtonGuide().getIconSize());
	}	
	
	public int setOverrideIconSize(int newValue)
	{
		return this._overrideIconSize = newValue;
	}	
	
	public int getOverrideIconSize() 
	{
		return this._overrideIconSize;
	}
	
    public boolean getHasCenterContentArea()
	{
		return super.getHasCenterContentArea() || getHasIcon();
	}
	
	/**
	 * With text, the label gives up the icon size plus a padding5 gap, and the icon goes after it.
	 * Example: xOffset 10, width 100 and icon 16 leave a label width of 79 and put the icon at x
	 * 94. Without text the icon is centred in the whole cell and the width stays unchanged.
	 */
	protected int textLabelAreaChanged(int xOffset, int y, int labelMaxWidth, int height)
	{
		int remainingPadding = labelMaxWidth;
		
		if (getHasIcon())
		{
			int textAreaWidth = getTextLabel().calculateSize(remainingPadding);	
			if (textAreaWidth > 0)
			{
				int iconToLabelSpacing = ThemeManager.theme().getPadding5();	
				remainingPadding = remainingPadding - getOverrideIconSize() - iconToLabelSpacing;
				layoutIcon(getIconView(), 0, 0, xOffset + iconToLabelSpacing + remainingPadding, null);
			}
			else
			{
				layoutIcon(getIconView(), 0, 0, getCurrentWidth() / 2 - getOverrideIconSize() / 2, null);
			}
		}
		return remainingPadding;
	}	

	protected boolean layoutIcon(CPViewBase iconView, int index, int currentIndex, int xOffset, CPItemLayoutGuide layoutGuide)
	{
		// Returns false for another slot or a null icon, so the caller falls back to its
		// default layout.
		if (currentIndex != index || iconView == null) 
		{
			return false;
		}  
		
		int iconSize = getOverrideIconSize();
		// Centred vertically in the cell at the override size.
		getContentContainer().measureView(iconView, xOffset, getCurrentHeight() / 2 - iconSize / 2, iconSize, iconSize);
		
		return true;
	}
	
	public boolean getHasLeftContent(){ return false; }
	
	public boolean getHasRightContent(){ return false; }
	
	protected int getNoRightContentEdgePadding()
	{
		return ThemeManager.theme().getPadding10();
	}
}

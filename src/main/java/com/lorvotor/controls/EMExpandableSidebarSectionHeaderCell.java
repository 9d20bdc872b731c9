/*
 * Builds the header cell for an expandable sidebar section, with tree-style expansion, custom
 * expand and collapse icons, level-3 colors and no separator. dataSet fills the text and selection
 * state from a navigation subitem. A click first runs the base expand/collapse handling and then
 * passes the cell to the optional callback.
 */
package com.lorvotor.controls;

public class EMExpandableSidebarSectionHeaderCell extends CPGridViewItemExpandableCell
{
	@Override
	protected int getIndentPadding() {
		// Indentation equals the sizing guide's left edge padding.
		return this.getSizingGuide().getLeftEdgePadding();
	}
	
	public EMExpandableSidebarSectionHeaderCell(String text, String subtext, PathIcon expandIcon, PathIcon collapseIcon, ObjectBlock cellClickHandler)
	{
		super(text, subtext);
		
		this.setIsExpandable(true);
		this.autoExpandCollapseSection = true;
		this.setExpansionType(CPGridViewItemExpandableType.TREE);
		this.setHasSeparator(false);		
		
		this.setExpansionHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
		
		this.setBackgroundColor(ThemeManager.theme().getLevel3ColorSet().getNative());
		this.applyInteractionColorSet(ThemeManager.theme().getLevel3InteractiveColorSet());
		this.setCustomExpandCollapseIcons(expandIcon, collapseIcon);
		
		// The indicator icon is the button guide size minus 2 density units.
		this.getExpansionIndicator().setOverrideIconSize(this.getSizingGuide().getButtonGuide().getSize() - NativeUIUtility.utility().densify(2));
		
		this.setOverrideExpansionIndicatorRestOpacity(1);
		this.setOverflowVisiblity(false);
		
		this._cellClickedHandler = cellClickHandler;
	}
	
	ObjectBlock _cellClickedHandler;	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		// The cell's data must be an EMPrimaryNavigationSubitem, or this cast fails.
		EMPrimaryNavigationSubitem item = (EMPrimaryNavigationSubitem)this.getData();
		this.getTextLabel().setText(item.getViewItem().getTitle());
		this.getSubTextLabel().setText(item.getViewItem().getSubtitle());
		this.setSelectedState(item.getIsSelected());
	}
	
	@Override
	protected void handleClick(int x, int y)
	{
		// Base handling runs first, then the callback receives this cell; a null callback is
		// skipped.
		super.handleClick(x, y);
		if (this._cellClickedHandler != null)
		{
			this._cellClickedHandler.invoke(this);
		}
	}
	
	@Override
	protected boolean getSupportsLeftEdgeIndentPadding() 
	{
		return false;
	}
	
}

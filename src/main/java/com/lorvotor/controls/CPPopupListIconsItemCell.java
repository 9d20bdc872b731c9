/*
 * Popup list cell that draws an icon item's icons in a row before its text area. It keeps a pool
 * of icon views that grows as needed and hides the unused ones, and places visible icons at the
 * top, middle or bottom of the row.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPPopupListIconsItemCell extends CPPopupListViewCellBase
{
	
	@Override
	public boolean getHasTextArea()
	{
		return true;
	}
	
	@Override
	public void setItem(CPPopupListItemBase item)
	{
		super.setItem(item);
		// The cast means only CPPopupListIconsItem items may be given to this cell.
		CPPopupListIconsItem iconItem = (CPPopupListIconsItem)item;
		_vAlign = iconItem.getVerticalAlignment();

		ArrayList icons = iconItem.getIcons();
		int count = icons.size();
		
		// The pool only grows; a cell that once showed 4 icons and now gets 2 keeps 4 views and
		// hides the last two.
		if(count > _iconViews.size())
		{
			int iconsToAdd = count - _iconViews.size();
			for(int i = 0; i < iconsToAdd; i++)
			{
				PathIconView icon = new PathIconView(getContextId());
				icon.outlineOnly = false;
				this.getContentContainer().addView(icon);
				_iconViews.add(icon);
			}
		}
		
		for(int i = 0; i < _iconViews.size(); i++)
		{
			PathIconView icon = (PathIconView)_iconViews.get(i);
			if(i < count)
			{
				icon.setIcon((PathIcon)icons.get(i));
				icon.setIsHidden(false);
			}
			else
			{
				icon.setIsHidden(true);
			}
		}
	}
	
	@Override
	protected void layoutCenterContentArea(int paddingLeft, int paddingRight, int top, CPItemLayoutGuide guide)
	{
		int spacing = getCurrentTheme().getPadding3();
		int iconSize = getCurrentTheme().getPadding20();
		
		int verticalOrigin;
		// Icons are square with the getPadding20 size; bottom alignment puts them at row height
		// minus that size, and middle halves both.
		if(_vAlign == CPPopupListIconsItem.iconAlignTop)
		{
			verticalOrigin = 0;
		}
		else if((_vAlign == CPPopupListIconsItem.iconAlignBottom))
		{
			verticalOrigin = top - iconSize;
		}
		else // center
		{ 
			verticalOrigin = top/2 - iconSize/2;
		}
				
		for(int i = 0; i < _iconViews.size(); i++)
		{
			PathIconView icon = (PathIconView)_iconViews.get(i);
			if(!icon.getIsHidden())
			{
				this.getContentContainer().measureView(icon, paddingLeft, verticalOrigin, iconSize, iconSize,1);
				// Each visible icon moves the left edge by its size plus the spacing, and the
				// moved edge is passed to super, so the text starts after the icons.
				paddingLeft += iconSize + spacing;
			}
		}

		super.layoutCenterContentArea(paddingLeft,  paddingRight,  top,  guide);
	}
	
	
	public CPPopupListIconsItemCell(String context, String reuse)
	{
		super(context, reuse);
		// Disabled without dimming, so the row shows at full opacity but cannot be chosen.
		this.disable();
		setIgnoreDisabledOpacity(true);
		setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		_iconViews = new ArrayList();
	}
	
	ArrayList _iconViews;
	int _vAlign;
}

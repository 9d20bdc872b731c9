/*
 * Builds the header bar shown above one column: a disabled, bold header cell with square corners
 * that shows the view item's title, next to nav buttons laid out by the base bar. The constructor
 * subscribes to the item's title and bar-item changes. Each change updates the bar and then
 * requests a new size, so sizeChanged splits the width again between the buttons and the header.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMAppDisplayAreaColumnNavBar extends EMAppNavBarBase
{
	EMPrimaryNavigationViewItem _viewItem;
	String _itemStyle;
	CPGridViewItemCell _headerCell;

    public EMAppDisplayAreaColumnNavBar(EMPrimaryNavigationViewItem viewItem)
    {
    	_viewItem = viewItem;
    	
    	// The same style also drives getSizingGuide, so the bar height the column view reads
    	// matches the style the header cell was built with.
    	_itemStyle = CPTheme.itemGuideStyleMedium;
    	_headerCell = new CPGridViewItemCell(_itemStyle, "header");
    	_headerCell.disable();
    	_headerCell.setFont(ThemeManager.theme().getBoldFont());
    	_headerCell.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
    	_headerCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
    	_headerCell.setCornerRadius(0);

    	setTitle(_viewItem);
    	
    	addView(_headerCell);

    	_viewItem.registerNavBarItemsChangedListener( new ObjectBlock() {
			
			@Override
			public void invoke(Object arg) {
				barItemsChanged((ArrayList)arg);
				
			}
		});
    	
    	_viewItem.registerTitleListener(new ObjectBlock() {
			
			@Override
			public void invoke(Object arg) {
				titleChanged((EMPrimaryNavigationViewItem)arg);
				
			}
		});
    	
    }
    /**
     * A null title is skipped, so the header keeps whatever text it already had.
     */
    private void setTitle(EMPrimaryNavigationViewItem viewItem)
    {
        if( viewItem.getTitle() != null )
        {
        	_headerCell.getTextLabel().setText(viewItem.getTitle());
        }
    }
    
    public CPItemLayoutGuide getSizingGuide()
    {
        if( _itemStyle != null )
        {
            return ThemeManager.theme().resolveItemGuide(_itemStyle);
        }

        return null;
    }

    private void titleChanged( EMPrimaryNavigationViewItem viewItem)
    {
        setTitle(viewItem);

        triggerSizeChanged();
    }
  
    /**
     * Clears the previous buttons before setting the new list, then resizes so the header width is
     * recomputed around the new buttons.
     */
    protected void barItemsChanged(ArrayList items)
    {
        clearPreviousBarItems();

        setBarItems(items);

        triggerSizeChanged();
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // the header takes whatever width the nav buttons leave
        int w = layoutNavButtons(width);
        
        // For example, with width 320 and buttons that take 80, the header sits at x 0 and is 240
        // wide.
        measureView(_headerCell, 0, 0, width - w, height, 1.0);
    }

    
    @Override
    public void unload()
    {
        super.unload();

        _viewItem.unregisterNavBarItemsChangedListener();
    }
}

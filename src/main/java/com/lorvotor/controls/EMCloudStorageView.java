/*
 * Builds a popup panel with an icon, a wrapped title and description, and a one-column grid of
 * storage entries below them. Tapping a grid cell closes the popup using the id kept by
 * setPopupId, then passes the chosen object to onItemSelected if one was given. The popup manager
 * sizes the panel from getCalculatedWidth and getCalculatedHeight, which is a fixed header height
 * plus row height times item count. sizeChanged stacks the header parts and gives the grid the
 * remaining height.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMCloudStorageView extends CPViewBase implements CPPopupViewDelegate
{
	public EMCloudStorageView(String title, String desc, PathIcon icon, ArrayList storageInfo, ArrayList policies, CancellableObjectBlock onItemSelected)
    {
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		
        _iconView = new PathIconView();
        _iconView.outlineOnly = false;
        _iconView.setIcon(icon);
        _iconView.setIconColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        addView(_iconView);
        
        _titleLabel = new CPOverflowLabel();
        _titleLabel.setTextWrapping(true);
        _titleLabel.setTextClipping(false);
        _titleLabel.setText(title);
        _titleLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getMediumFont());
        _titleLabel.setTextAlignment(17);
        addView(_titleLabel);
        
        _subtitleLabel = new CPOverflowLabel();
        _subtitleLabel.setTextWrapping(true);
        _subtitleLabel.setTextClipping(false);
        _subtitleLabel.setText(desc);
        _subtitleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _subtitleLabel.setTextAlignment(17);
        addView(_subtitleLabel);
        
        _dsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(new CPGridViewColumnDefinition(null, new CreateNewCellBlock()
        {
			public CPGridViewCellBase invoke(String identifier) {
				return new EMCloudStorageCell(CPTheme.itemGuideStyleMedium, new ObjectBlock()
				{
					public void invoke(Object policy)
					{
						// getPopupId returns null until setPopupId has been called, so this closes
						// the popup only once an id has been stored.
						CPPopupManager.closePopup(getPopupId(), false);
						if (onItemSelected != null)
							onItemSelected.invoke(policy);
					}
				}, identifier);
			}
        }));
        
        // One column keeps one entry per row, which is what getGridHeight assumes when it
        // multiplies row height by the item count.
        _dsh.forcedNumberOfColumns = 1;
        _dsh.setAlwaysDisplaySectionHeaders(false);
        _dsh.setData(storageInfo);
        _dsh.invalidateData();
        
        _gridView = new CPGridView();
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        _gridView.updateData(true);
        _gridView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _gridView.setDataSource(_dsh);
        addView(_gridView);
    }
	
	PathIconView _iconView;
	CPOverflowLabel _titleLabel;
	CPOverflowLabel _subtitleLabel;
	
	CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;
	CPGridView _gridView;
	
	private int getHeaderHeight()
	{
		return NativeUIUtility.utility().densify(250);
	}
	
	private int getGridHeight()
	{
		// With a row height of 60 and 4 entries this gives 240.
		return _dsh.getRowHeight() * _dsh.getData().size();
	}
	
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		int spacing = ThemeManager.theme().getPadding10();
		
		int titleWidth = width - ThemeManager.theme().getPadding40();
		this._titleLabel.calculateSize(titleWidth, getHeaderHeight());
		int titleHeight = _titleLabel.getCalculatedHeight();
		
		this._subtitleLabel.calculateSize(titleWidth, getHeaderHeight());
		int subtitleHeight = _subtitleLabel.getCalculatedHeight();
		
		// This is what is left of the header after spacing, title, gap, subtitle and spacing, and
		// it becomes the side of the square icon: 250 - 10 - 40 - 5 - 35 - 10 = 150 gives a 150 by
		// 150 icon centred at (width - 150) / 2.
		int hRemaining = getHeaderHeight() - spacing - titleHeight - ThemeManager.theme().getPadding5() - subtitleHeight - spacing;
		int y = spacing;
		
		measureView(_iconView, (width - hRemaining) / 2, y, hRemaining, hRemaining);
		y += hRemaining;
		
		measureView(_titleLabel, (width - titleWidth) / 2, y, titleWidth, titleHeight, ThemeManager.theme().getRestOpacity());
		y += titleHeight + ThemeManager.theme().getPadding5();
		
		measureView(_subtitleLabel, (width - titleWidth) / 2, y, titleWidth, subtitleHeight, ThemeManager.theme().getRestOpacity());
		y += subtitleHeight + spacing;
		
		// By this point y equals getHeaderHeight(), so the grid starts where getCalculatedHeight
		// expects it.
		measureView(_gridView, 0, y, width, height - y);
	}
	
	public void show(CPViewBase container)
    {
        // The view is its own popup content, and it relies on the CPPopupViewDelegate methods
        // below to report its size.
        CPPopupManager.showContentPopup(container, container, this, -1, -1, CPPopupPosition.AUTO, null, null);
    }
	
	private String _popupId;
    /**
     * Returns the value it stores.
     */
    public String setPopupId(String value)
    {
    	_popupId = value;
    	return value;
    }
    public String getPopupId()
    {
    	return _popupId;
    }
    
    // CPPopupViewDelegate interface
	public int getCalculatedWidth()
	{
		// Fixed at 300 units, scaled for screen density.
		return NativeUIUtility.utility().densify(300);
	}
	
	public int getCalculatedHeight()
	{
		return getHeaderHeight() + getGridHeight();
	}
	
	public void popupClosing() {}
	public void cleanupAfterPopupCloses() {}
	public void popupFinishedShowing() {}
}

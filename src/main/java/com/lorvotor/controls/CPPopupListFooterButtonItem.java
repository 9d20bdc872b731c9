/*
 * Data item behind a popup list footer button: title, main icon, adorner icon, right icon,
 * background color, and a public disabled flag. It measures its own size from the title text and
 * creates CPPopupListFooterButtonCell, which reads these values when it is filled.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class CPPopupListFooterButtonItem extends CPPopupListItemBase
{
	public CPPopupListFooterButtonItem(String context, String title,
			Object userTag, CancellableObjectBlock execute)
	{
		// This constructor leaves icon and background color null, so the cell falls back to the
		// theme background.
		super(context,userTag, execute);
		_title = title;
		// Both constructors set this so a footer button never shows the selected state.
		setNeverShowSelectedView(true);
	}
	
	public CPPopupListFooterButtonItem(String context, PathIcon icon, String title, CPThemeColor backgroundColor,
			Object userTag, CancellableObjectBlock execute)
	{
		super(context,userTag, execute);
		_title = title;
		_icon = icon;
		_backgroundColor = backgroundColor;
		setNeverShowSelectedView(true);
	}
	
	public String getCellIdentifier() 
	{
		return "FooterButtonCell";
	}
	
	public PathIcon getIcon()
	{
		return _icon;
	}
	
	public String getTitle()
	{
		return _title;
	}
	
	public CPThemeColor getBackgroundColor()
	{
		return _backgroundColor;
	}
	
	public PathIcon setAdornerIcon(PathIcon adornerIcon)
	{
		_adornerIcon = adornerIcon;
		return adornerIcon;
	}
	
	public PathIcon getAdornerIcon()
	{
		return _adornerIcon;
	}
	
	public PathIcon setRightIcon(PathIcon rightIcon)
	{
		_rightIcon = rightIcon;
		return rightIcon;
	}
	
	public PathIcon getRightIcon()
	{
		return _rightIcon;
	}
	
	protected float resolveFontSize()
	{
		return getCurrentTheme().getPopupListSizingGuide().getFontSize();
	}
	
	protected Typeface resolveFont()
	{
		return getCurrentTheme().getRegularFont();
	}

	public void calculateSizeToFit(CPLabel dump)
	{
		int width;
		if(_title != null)
		{
			// The passed label is only a measuring tool; its font and text are overwritten here.
			CPLabel label = dump;
			label.setFont(resolveFontSize(), resolveFont());
			label.setText(_title); 
			label.calculateSizeToFit();
			// Width is the text width plus getPadding20 on each side; for text 100 wide and a
			// padding of 20 it would be 140. A null title gives width 0.
			width = label.getCalculatedWidth() + getCurrentTheme().getPadding20() * 2;
		}
		else
		{
			width = 0;
		}
		
		// Height does not depend on the title: the popup list row height minus getPadding5.
		calculatedHeight = getCurrentTheme().getPopupListSizingGuide().getHeight() - getCurrentTheme().getPadding5();
		calculatedWidth = width;
		
	}
	
	public CPPopupListViewCellBase createNewCell(String identifier) 
	{
		return new CPPopupListFooterButtonCell(getContextId(), identifier);
	}
	
	CPThemeColor _backgroundColor;
	PathIcon _icon;
	/**
	 * Read directly by CPPopupListFooterButtonCell.setItem to enable or disable the button.
	 */
	public boolean isDisabled;
	String _title;
	private PathIcon _adornerIcon;
	private PathIcon _rightIcon;
}

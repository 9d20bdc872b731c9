/*
 * Shows a column's sort state as a button with an icon and an optional sort-position number, or a
 * close icon when it acts as the clear-all entry. The constructor stores the mode and colour, then
 * hands off to updateSortInfo. updateSortInfo picks the icon, text and colour from the sort info,
 * then asks for a redraw and a resize. layoutButton centres the number and the icon side by side.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;

public class GridSortIconView extends CPIconLabelButton 
{
	/**
	 * Set at construction, and also reassigned directly by the popup cell before it calls
	 * updateSortInfo. When true, any sort info is ignored and the close icon is drawn.
	 */
	boolean _isClearAll;
	int _color;
	int _currentNumberOfSorts;
	boolean _isDisplayedInPopup;
	
	GridColumnSortInfo _sortInfo;
	
	public GridSortIconView(int color, GridColumnSortInfo sortInfo, int currentNumberOfSorts, boolean isDisplayedInPopup, boolean isClearAll)
	{
		super(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL, false);
		
		_isClearAll = isClearAll;		
		_color = color;
		_currentNumberOfSorts = currentNumberOfSorts;
		_isDisplayedInPopup = isDisplayedInPopup;	
		
		// In clear-all mode the given sort info is dropped, so _sortInfo is still null when the
		// constructor calls updateSortInfo.
		if (!_isClearAll)
			_sortInfo = sortInfo;
		
		// Inside a popup the icon starts disabled, and the opacity override below keeps it drawn
		// at full opacity while disabled.
		if (_isDisplayedInPopup)
		{
			this.disable();
		}
		
		setIgnoreDisabledOpacity(true);
		
		updateSortInfo(_sortInfo, _currentNumberOfSorts, _color);
	}
	
	/**
	 * Keeps the colour from the last call.
	 */
	public void updateSortInfo(GridColumnSortInfo sortInfo, int currentNumberOfSorts)
	{
		updateSortInfo(sortInfo, currentNumberOfSorts, _color);
	}
	
	public void updateSortInfo(GridColumnSortInfo sortInfo, int currentNumberOfSorts, int color)
	{
		_sortInfo = sortInfo;		
		_currentNumberOfSorts = currentNumberOfSorts;
		_color = color;	
		
		// There are three cases: clear-all shows the close icon in the full colour; no sort or
		// NONE shows the generic sort icon at 0.3 alpha; otherwise the ascending or descending
		// icon is shown in the full colour, possibly with a number.
		if (_isClearAll)
		{
			setIcon(EMIcons.icons().getCloseIcon());
			setText(null);
			setColor(ColorUtility.convertToNative(_color));	
		}
		else if (_sortInfo == null || _sortInfo.sortType == DashboardSortingType.NONE)
		{			
			setIcon(EMIcons.icons().getSortIcon());
			setText(null);
			setColor(ColorUtility.convertToNative(ColorUtility.transitionAlpha(_color, 0.3)));					
		}
		else
		{
			if (_sortInfo.sortType == DashboardSortingType.ASC)
			{
				setIcon(EMIcons.icons().getSortAscIcon());
			}
			else
			{
				setIcon(EMIcons.icons().getSortDescIcon());		
			}	
			
			// The number is the one-based sort position. It is hidden for index -1 and for a lone
			// primary sort. Example: sortIndex 0 with 1 sort shows nothing, sortIndex 0 with 3
			// sorts shows "1", and sortIndex 2 shows "3".
			if (_sortInfo.sortIndex == -1 || (_sortInfo.sortIndex == 0 && _currentNumberOfSorts < 2))
			{				
				setText(null);
			}
			else
			{
				setText(Integer.toString(_sortInfo.sortIndex + 1));
			}	
			
			setColor(ColorUtility.convertToNative(_color));	
		}			
		
		// The text may appear or vanish, so a size change is signalled after the update.
		this.update();
		this.triggerSizeChanged();
	}
	
	/**
	 * The icon is a square of getPadding20. Without text it is centred in both axes. With text,
	 * the text and icon are centred as a group, with the text first and the icon right after it.
	 * Example: width 60, icon 20 and text 10 put the text at 15 and the icon at 25.
	 */
	protected void layoutButton(int currentWidth, int currentHeight)
	{
		int iconSize = ThemeManager.theme().getPadding20();
		int sortIndexWidth = iconSize;
		int sortIndexHeight = iconSize;	
		int sortIndexXOffset = (currentWidth - iconSize) / 2;
		int sortIndexYOffset = (currentHeight - iconSize) / 2;
		
		if (getHasText())
		{
			getLabel().calculateSizeToFit();
			int textWidth = getLabel().getCalculatedWidth();			
			int sortIndexTotalWidth = iconSize + textWidth;			
			sortIndexXOffset = (currentWidth - sortIndexTotalWidth) / 2;		
			int textXOffset = sortIndexXOffset;
			int textHeight = getLabel().getCalculatedHeight();
			int textYOffset = (currentHeight - textHeight) / 2;
			
			measureView(getLabel(), textXOffset, textYOffset, textWidth, textHeight, getLabelOpacity());
			
			sortIndexXOffset = textXOffset + textWidth;	
		}
		
		measureView(getIconToLayout(), sortIndexXOffset, sortIndexYOffset, sortIndexWidth, sortIndexHeight, getIconOpacity());		
	}
}

/*
 * Renders a small mock-up of an app screen whose colors follow a theme. It has a toolbar strip
 * across the top, then a narrow primary column, a wider secondary column and a main area below it.
 * The constructor creates the four panels, one highlight band and fixed sets of placeholder items
 * (five primary, four secondary, three toolbar), all as direct children of this view. setTheme
 * only recolors those children and sizeChanged only positions them, so the two can run in either
 * order. Both depend on the item lists and the two selected indexes set in the constructor.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 @exclude
 */
public class EMThemePreviewView extends CPViewBase {
	
	CPViewBase _primaryBar;
	CPViewBase _secondaryBar;
	CPViewBase _mainNavArea;
	CPViewBase _toolBar;
	CPViewBase _secondarySelectedView;
	
	ArrayList _primaryItems;
	int _primarySelectedIndex;
	
	int _secondarySelectedIndex;
	ArrayList _secondaryItems;
	
	ArrayList _toolBarItems;
	
	public EMThemePreviewView() {
		_primaryBar = new CPViewBase();
		addView(_primaryBar);
		
		_secondaryBar = new CPViewBase();
		addView(_secondaryBar);
		
		_mainNavArea = new CPViewBase();
		addView(_mainNavArea);
		
		_toolBar = new CPViewBase();
		addView(_toolBar);
		
		_secondarySelectedView = new CPViewBase();
		addView(_secondarySelectedView);
		
		// primary
		_primaryItems = new ArrayList();
		// Index 1 gets the accent color in setTheme and the larger round dot in sizeChanged. Index
		// 0 is always laid out as the small square in the toolbar row, because that branch is
		// tested first.
		_primarySelectedIndex = 1;
		int i = 0;
		// setTheme and sizeChanged cast these entries back to CPView, so the list must hold only
		// CPView items.
		for (; i < 5; i += 1) {
			CPView item = new CPView();
			addView(item);
			
			_primaryItems.add(item);
		}
		
		// secondary
		_secondarySelectedIndex = 2;
		_secondaryItems = new ArrayList();
		for (i = 0; i < 4; i += 1) {
			CPViewBase item = new CPViewBase();
			addView(item);
			
			_secondaryItems.add(item);
		}
		
		// toolbar
		_toolBarItems = new ArrayList();
		for (i = 0; i < 3; i += 1) {
			CPView item = new CPView();
			addView(item);
			
			_toolBarItems.add(item);
		}
	}
	
	/**
	 * A null theme does nothing, leaving the previous colors in place.
	 */
	public void setTheme(CPTheme theme) {
		if (theme != null) {
			_primaryBar.setBackgroundColor(theme.getMainBackgroundColor().getNative());
			_secondaryBar.setBackgroundColor(theme.getMainBackgroundColor().getNative());
			_mainNavArea.setBackgroundColor(theme.getMainBackgroundColor().getNative());
			_toolBar.setBackgroundColor(theme.getItemBackgroundColor().getNative());
			
			int i = 0;
			for (; i < _primaryItems.size(); i += 1) {
				CPView item = (CPView)_primaryItems.get(i);
				if (i == _primarySelectedIndex) 
					item.setBackgroundColor(theme.getAccentColor().getNative());
				else 
					item.setBackgroundColor(theme.getForegroundColor().getNative());
			}
			
			// The band behind the selected secondary row uses the accent color. The selected row's
			// line is opaque white (all four components 255), while the other lines use the
			// foreground color.
			_secondarySelectedView.setBackgroundColor(theme.getAccentColor().getNative());
			for (i = 0; i < _secondaryItems.size(); i += 1) {
				CPViewBase item = (CPViewBase)_secondaryItems.get(i);
				if (i == _secondarySelectedIndex) 
					item.setBackgroundColor(new CPThemeColor(ColorUtility.createColor(255, 255, 255, 255)).getNative());
				else 
					item.setBackgroundColor(theme.getForegroundColor().getNative());
			}
			
			for (i = 0; i < _toolBarItems.size(); i += 1) {
				CPView item = (CPView)_toolBarItems.get(i);
				// The first toolbar item, laid out as the pill at the left end of the
				// right-aligned group, is the only one with the accent color.
				if (i == 0) 
					item.setBackgroundColor(theme.getAccentColor().getNative());
				else 
					item.setBackgroundColor(theme.getForegroundColor().getNative());
			}
		}
	}
	
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		// Widths split as 5%, 19% and the remainder. For example, width 1000 and height 600 give
		// primaryWidth 50, secondaryWidth 190, mainNavWidth 760 and toolBarHeight 66.
		int primaryWidth = (int)((double)width * 0.05);
		int secondaryWidth = (int)((double)width * 0.19);
		int mainNavWidth = width - primaryWidth - secondaryWidth;
		
		int toolBarHeight = (int)((double)height * 0.11);
		
		int y = 0;
		// d is a one-pixel line thickness scaled for screen density, used for the secondary rows.
		int d = NativeUIUtility.utility().densify(1);
		
		// toolbar
		measureView(_toolBar, 0, 0, width, toolBarHeight);
		y += toolBarHeight;
		
		// primary bar
		height -= toolBarHeight;
		// From here height is the space below the toolbar, 534 in the example, which all three
		// columns fill.
		measureView(_primaryBar, 0, y, primaryWidth, height);
		
		// In the example lgDot is 25 and dotMargin 12, so each primary dot is followed by 24 of
		// spacing.
		int lgDot = (int)((double)primaryWidth * 0.5);
		int dotMargin = (int)((double)lgDot * 0.5);
		
		int xOfs = 0;
		// y restarts at 0 and is measured from the top of this view, not of the primary bar, which
		// lets the first item sit inside the toolbar row.
		y = 0;
		// sz is the small square size, 14 in the example, reused for the toolbar icons.
		int sz = (int)((double)width * 0.014);
		int dotY;
		int dotX;
		int i = 0;
		for (; i < _primaryItems.size(); i += 1) {
			CPView pItem = (CPView)_primaryItems.get(i);
			if (i == 0) {
				dotX = xOfs + primaryWidth / 2;
				dotY = toolBarHeight / 2;
				// sqr
				measureView(pItem, dotX - sz / 2, dotY - sz / 2, sz, sz, 0.7);
				
				// In the example, item 0 is a 14x14 square at (18, 26), centered in the toolbar
				// row. y then becomes 66 + 24 = 90, so item 1 lands at (13, 90) and y moves on to
				// 139.
				y += toolBarHeight + dotMargin * 2;
			} else if (i == _primarySelectedIndex) {
				// A radius of half the side turns the selected square into a circle.
				pItem.setCornerRadius((double)lgDot / 2);
				
				dotX = xOfs + primaryWidth / 2;
				dotY = y;
				measureView(pItem, dotX - lgDot / 2, dotY, lgDot, lgDot, 1);
				
				y += lgDot + dotMargin * 2;
			} else {
				dotX = xOfs + primaryWidth / 2;
				dotY = y;
				measureView(pItem, dotX - sz / 2, dotY, sz, sz, 0.7);
				
				y += sz + dotMargin * 2;
			}
		}
		
		// secondary
		int secondaryBarY = toolBarHeight;
		xOfs += primaryWidth;
		measureView(_secondaryBar, xOfs, secondaryBarY, secondaryWidth, height);
		
		int secondaryDotMargin = (int)((double)secondaryWidth * 0.18);
		// Lines are inset 7% on each side: 190 - 13*2 = 164 wide in the example, with rows 34 tall
		// (18% of the width).
		int lineWidth = secondaryWidth - (int)((double)secondaryWidth * 0.07) * 2;
		y = 0;
		for (i = 0; i < _secondaryItems.size(); i += 1) {
			CPViewBase sItem = (CPViewBase)_secondaryItems.get(i);
			if (i == 0) {
				dotX = xOfs + secondaryWidth / 2;
				// Row 0 is centered vertically in the toolbar row, like the first primary item.
				dotY = toolBarHeight / 2;
				measureView(sItem, dotX - lineWidth / 2, dotY - d / 2, lineWidth, d, 0.7);
				
				y += toolBarHeight + secondaryDotMargin;
			} else if (i == _secondarySelectedIndex) {
				// The highlight band spans the full secondary width and one row height behind the
				// selected line.
				measureView(_secondarySelectedView, xOfs, y, secondaryWidth, secondaryDotMargin);
				
				dotX = xOfs + secondaryWidth / 2;
				dotY = y + secondaryDotMargin / 2;
				measureView(sItem, dotX - lineWidth / 2, dotY - d / 2, lineWidth, d, 0.7);
				
				y += secondaryDotMargin;
			} else {
				dotX = xOfs + secondaryWidth / 2;
				dotY = y + secondaryDotMargin / 2;
				measureView(sItem, dotX - lineWidth / 2, dotY - d / 2, lineWidth, d, 0.7);
				
				y += secondaryDotMargin;
			}
		}
		
		// main area
		xOfs += secondaryWidth;
		measureView(_mainNavArea, xOfs, secondaryBarY, mainNavWidth, height);
		
		// In the example the pill is 91 wide and 22 tall (a third of 66), with a 22 margin between
		// toolbar items.
		int toolDotSize = (int)((double)mainNavWidth * 0.12);
		int toolTextHeight = (int)((double)toolBarHeight / 3);
		int toolToolBarMargin = (int)((double)mainNavWidth * 0.03);
		
		// start from right to left
		xOfs = width - toolToolBarMargin;
		y = 0;
		// Walking the list backwards puts the last item nearest the right edge. In the example
		// item 2 lands at x 964, item 1 at 928, and item 0 as the 91-wide pill at 815.
		for (i = _toolBarItems.size() - 1; i >= 0; i -= 1) {
			CPView tItem = (CPView)_toolBarItems.get(i);
			if (i == 0) {
				// Half the pill height as corner radius gives rounded ends.
				tItem.setCornerRadius((double)toolTextHeight / 2);
				dotY = y + toolBarHeight / 2 - toolTextHeight / 2;
				measureView(tItem, xOfs - toolDotSize, dotY, toolDotSize, toolTextHeight, 1);
				
				xOfs -= toolDotSize + toolToolBarMargin;
			} else {
				dotY = y + toolBarHeight / 2 - sz / 2;
				measureView(tItem, xOfs - sz, dotY, sz, sz, 0.7);
				
				xOfs -= sz + toolToolBarMargin;
			}
		}
	}
}

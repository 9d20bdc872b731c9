/*
 * Draws one swatch in a color grid: a clipped round view filled with the item's color, a
 * dashed-circle icon that shows only when the color value is 0, and a tick icon tinted by
 * ColorUtility's foreground color for that fill. dataSet pushes the ColorInfo into the three
 * subviews and asks for a new layout. sizeChanged centers them and passes the selection flag to
 * measureView for the tick. A click on an unselected cell clears isSelected on every item in the
 * grid's data, marks its own item, refreshes the grid and then fires colorChanged.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPColorCell extends CPGridViewCellBase {

	public CPColorCell(String reuseIdentifier) {
		super(reuseIdentifier);
	}

	PathIconView _clearIcon;
	PathIconView _selectedIcon;
	CPView _roundedView;
	
	@Override
	public void setup() {
		super.setup();
		
		_roundedView = new CPView();
		_roundedView.setClipToBounds(true);
		addView(_roundedView);
		
		_clearIcon = new PathIconView();
		_clearIcon.setIcon(UIPathIcons.icons().getDashedCircleIcon());
		_clearIcon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
		_clearIcon.setIsHidden(true);
		addView(_clearIcon);
		
		_selectedIcon = new PathIconView();
		_selectedIcon.setIcon(UIPathIcons.icons().getTickIcon());
		addView(_selectedIcon);
	}

	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		// The swatch diameter is 90% of the cell height and the tick is 60% of that; a height of
		// 40 gives padding 36 and checkSize 21.
		int padding = (int)(newHeight * .9);
		int checkSize = (int)(padding * .6);
		// A radius of half the side turns the clipped square view into a circle.
		_roundedView.setCornerRadius((int)(padding/2.0));
		measureView(
			_roundedView, 
			newWidth / 2 - padding / 2, 
			newHeight / 2 - padding / 2, 
			padding, 
			padding);
		
		measureView(
			_clearIcon,
			newWidth / 2 - padding / 2, 
			newHeight / 2 - padding / 2, 
			padding, 
			padding);
		
		ColorInfo colorInfo = (ColorInfo)this.getData();
		// Without data the tick is not laid out; with data, the last argument is 1 or 0 depending
		// on isSelected.
		if(colorInfo != null) {
			measureView(_selectedIcon, newWidth / 2 - checkSize / 2, newHeight / 2 - checkSize / 2, checkSize, checkSize, colorInfo.isSelected ? 1 : 0);
		}
	}
	
	@Override
	protected void dataSet() {
		super.dataSet();
		
		ColorInfo colorInfo = (ColorInfo)this.getData();
		_selectedIcon.setIconColor(ColorUtility.convertToNative(ColorUtility.resolveForgroundColorForColor(colorInfo.color)));
		// A color of exactly 0 shows the dashed outline instead of a visible fill.
		_clearIcon.setIsHidden(colorInfo.color != 0);
		_roundedView.setBackgroundColor(ColorUtility.convertToNative(colorInfo.color));
		this.layoutCell();
	}
	
	public ExecutionBlock colorChanged;
	
	@Override
	protected void handleClick(int x, int y) {
		super.handleClick(x, y);
		ColorInfo colorInfo = (ColorInfo)this.getData();
		// Clicking the cell that is already selected does nothing beyond the base handling, so
		// colorChanged fires only when the selection actually changes.
		if(!colorInfo.isSelected) {
			// Selection is exclusive: every item in the grid's data source is cleared before this
			// one is marked, and each item is cast to ColorInfo.
			ArrayList data = gridView.getDataSource().getData();
			for(int i = 0, count = data.size(); i < count; i++) {
				((ColorInfo)data.get(i)).isSelected = false;
			}
			colorInfo.isSelected = true;
			gridView.updateData(true);
			
			if(colorChanged != null) {
				colorChanged.invoke();
			}
		}
	}

	@Override
	public boolean setShouldSteaFocusFromTextEditors(boolean stealFocus) {
		// The flag is forwarded to all three subviews before the base cell stores it.
		_clearIcon.setShouldSteaFocusFromTextEditors(stealFocus);
		_selectedIcon.setShouldSteaFocusFromTextEditors(stealFocus);
		_roundedView.setShouldSteaFocusFromTextEditors(stealFocus);
		super.setShouldSteaFocusFromTextEditors(stealFocus);
		return stealFocus;
	}

	@Override
	public boolean getShouldSteaFocusFromTextEditors() {
		return super.getShouldSteaFocusFromTextEditors();
	}

}

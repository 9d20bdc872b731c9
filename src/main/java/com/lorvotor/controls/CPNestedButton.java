/*
 * Label button that shows another icon button in place of its icon. The nested button is disabled,
 * kept at full opacity and given a clickable cursor, and its measured width serves as this
 * button's icon size.
 */
package com.lorvotor.controls;

public class CPNestedButton extends CPIconLabelButton
{
	CPIconButton _nestedButton;
	public CPNestedButton(CPIconButton nestedButton)
	{
		super(nestedButton.getSizingGuide().getName(), CPIconButtonStyle.STANDARD);
		_nestedButton = nestedButton;
		_nestedButton.setOverrideHInset(0);
		_nestedButton.disable();           
		_nestedButton.setIgnoreDisabledOpacity(true);
		_nestedButton.setCursor(CPCursors.CLICKABLE);
		addView(_nestedButton);
	}
	
	public int getIconSize()
	{
		// Measures the nested button first so that its calculated width is current.
		_nestedButton.calculateSizeToFit();
		return _nestedButton.getCalculatedWidth();
	}
	
	protected void layoutIcon(int boundsX, int boundsY)
	{
		super.layoutIcon(boundsX, boundsY);
		
		int w =_nestedButton.getCalculatedWidth();
		int h = _nestedButton.getCalculatedHeight();
		// Centres the nested button on half of boundsY: boundsY 40 and height 16 give a top of 12.
		measureView(_nestedButton, boundsX, boundsY/2 - h/2, w, h, 1.0);
	}
	
	public boolean getHasIcon()
	{
		return true;
	}
	
	protected boolean getLayoutAsLabel()
	{
		return true;
	}
}

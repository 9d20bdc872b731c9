/*
 * Shows two icon buttons stacked in one rounded, bordered column.
 */
package com.lorvotor.controls;

public class MapSplitButton extends CPInteractionView
{
	private CPIconButton _topButton;
	private CPIconButton _bottomButton;
	
	public MapSplitButton(CPIconButton topButton, CPIconButton bottomButton)
	{
		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		setBorderColor(ThemeManager.theme().getDividerColorOverMain().getNative());
		setBorderWidth(2);
		
		_topButton = topButton;
		this.addView(_topButton);
		
		_bottomButton = bottomButton;
		this.addView(_bottomButton);
		
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// A radius of half the width gives round ends; both buttons are squares as wide as the top
		// button, the bottom one placed directly below it.
		setCornerRadius(width / 2.0);
		
		int buttonWidth = _topButton.getCalculatedWidth();
		measureView(_topButton, 0, 0, buttonWidth, buttonWidth);
		measureView(_bottomButton, 0, buttonWidth, buttonWidth, buttonWidth);
	}
	
}

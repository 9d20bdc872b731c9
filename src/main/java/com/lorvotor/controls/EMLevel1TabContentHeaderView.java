/*
 * Builds a one-row header strip with a clipped title label on the left and any number of icon
 * buttons packed against the right edge. addButton appends each button to a list, and sizeChanged
 * places them in that order, moving leftward. The label then gets whatever width remains, and the
 * strip's height is fixed at the theme's small hit size.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLevel1TabContentHeaderView extends CPViewBase
{
	public EMLevel1TabContentHeaderView(String title)
	{
		_buttons = new ArrayList();
		
		_label = new CPLabel();
		_label.setTextClipping(true);
		_label.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getMediumFont());
		_label.setText(title);
		addView(_label);
	}

	/**
	 * The button is always created as STANDARD and the requested style is applied afterwards
	 * through changeButtonStyle. Recording it in _buttons is what gives it a place in the
	 * right-to-left layout.
	 */
	public CPIconLabelButton addButton(PathIcon icon, String title, CPIconButtonStyle style, ObjectBlock clickBlock)
	{
		CPIconLabelButton button = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
		button.setText(title);
		button.applyInteractionColorSet(ThemeManager.theme().getLevel1InteractiveColorSet());
		button.setIcon(icon);
		button.addSelfReferenceClickHandler(clickBlock);
		button.changeButtonStyle(style);
		
		addView(button);
		_buttons.add(button);
		
		return button;
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		int rightX = width - ThemeManager.theme().getDisplayAreaPadding();
		
		int labelWidth = width - (ThemeManager.theme().getDisplayAreaPadding() * 2);
		
		// buttons are laid out right to left, the label takes what is left
		for (int i = 0; i < _buttons.size(); i++)
		{
			CPIconButton button = (CPIconButton)_buttons.get(i);
			button.calculateSizeToFit();
			int buttonWidth = button.getCalculatedWidth();
			int buttonHeight = button.getCalculatedHeight();
			// Example: width 400, padding 16 and buttons of width 80 and 60 put the first button
			// at x 304 and the second at x 244, leaving the label 368 - 140 = 228.
			rightX -= buttonWidth;
			
			int yOffset = (height / 2) - (buttonHeight / 2);
			
			measureView(button, rightX, yOffset, buttonWidth, buttonHeight, 1.0);
			labelWidth -= buttonWidth;
		}
		
		// When the buttons use up all the width, the label is not re-measured at all.
		if (labelWidth > 0)
		{
			_label.calculateSizeToFit();
			int labelHeight = _label.getCalculatedHeight();
			int yOffset = (height / 2) - (labelHeight / 2);
			measureView(_label, ThemeManager.theme().getDisplayAreaPadding(), yOffset, labelWidth, labelHeight, 1.0);
		}
	}

	@Override
	public int getCalculatedHeight()
	{
		return ThemeManager.theme().getSmallHitSize();
	}
	
	CPLabel _label; 
	
	ArrayList _buttons;

}

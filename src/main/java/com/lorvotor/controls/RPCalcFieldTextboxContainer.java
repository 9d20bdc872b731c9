/*
 * A rounded, bordered box that passes every tap, and focus arriving from either direction, to its
 * one child view by calling elementGotFocus. The box reports focusable elements only while
 * childElement is set.
 */
package com.lorvotor.controls;

public class RPCalcFieldTextboxContainer extends CPInteractionView implements DynamicFocusableContainer {

	public CPViewBase childElement;

	public RPCalcFieldTextboxContainer() {
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this.setCornerRadius(ThemeManager.theme().getSmallCornerRadius());
		this.setClipToBounds(true);
		this.setBorderWidth(ThemeManager.theme().getBorderWidth1());
		this.setBorderColor(ThemeManager.theme().getDividerColor().getNative());

		this.addClickHandler(new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y) {

				// The click handler uses childElement with no check, so the field must be set
				// before the box can be tapped.
				childElement.elementGotFocus();
			}
		});
	}

	@Override
	public void elementInContainerGotManualFocus(CPViewBase view)
	{
	}

	@Override
	public void containerGotBackwardFocus()
	{
		this.childElement.elementGotFocus();
	}

	@Override
	public void containerGotForwardFocus()
	{
		this.childElement.elementGotFocus();
	}

	@Override
	public boolean containerHasFocusableElements()
	{
		return this.childElement != null;
	}
}

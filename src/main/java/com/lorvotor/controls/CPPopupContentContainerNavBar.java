/*
 * A disabled grid cell with square corners that sits above stacked popup content and holds one
 * back button. The constructor builds the button from the cell's sizing guide, gives it the
 * caller's click handler and adds it to the content container. The overrides report a single left
 * item so the layout places the button in the left content area.
 */
package com.lorvotor.controls;

/**
 * @exclude 
 */
public class CPPopupContentContainerNavBar extends CPGridViewItemCell
{
	CPIconButton _backButton;

	public CPPopupContentContainerNavBar(PointExecutionBlock clickHandler)
	{
		super(CPTheme.itemGuideStyleMedium, "x");
		setShouldSteaFocusFromTextEditors(false);
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

		this.disable();
		setIgnoreDisabledOpacity(true);

		setCornerRadius(0.0);

		_backButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_backButton.setShouldSteaFocusFromTextEditors(false);
		_backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
		_backButton.addClickHandler(clickHandler);

		getContentContainer().addView(_backButton);
	}

	@Override
	protected void layoutLeftContentArea(int contentIndex, int offset, CPItemLayoutGuide guide)
	{
		layoutButton(_backButton, false, false, offset, guide);
	}

	@Override
	public boolean getHasLeftContent()
	{
		return true;
	}

	@Override
	public int getNumberOfItemsInLeftContentArea()
	{
		return 1;
	}
}

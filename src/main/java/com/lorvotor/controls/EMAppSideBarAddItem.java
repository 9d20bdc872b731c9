/*
 * A side bar cell showing a plus-icon button labelled with the sub-item's alternate text. Clicking
 * the button runs the sub-item's action with the button as its argument. The cell itself is
 * disabled, so interaction goes through the button, which is laid out in the center content area.
 * The button can be registered as an onboarding view under a key, and that registration is
 * released when a new key is set and on cleanup.
 */
package com.lorvotor.controls;

public class EMAppSideBarAddItem extends EMAppSideBarItem
{	
	public EMAppSideBarAddItem(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);
		_button = new CPIconLabelButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_button.setRestOpacity(1.0);
		_button.setIcon(EMIcons.icons().getPlusIcon());
		_button.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
		_button.setColor(ThemeManager.theme().resolveAccentColorTextOnlyForBackground(ThemeManager.theme().getLevel3ColorSet()).getNative());
		_button.addClickHandler(new PointExecutionBlock() {
			
			@Override
			public void invoke(int param1, int param2) {
				buttonClicked();
				
			}
		});
		getContentContainer().addView(_button);
		setSupportsInteractionOpacity(false);
		// The cell is disabled, and ignoring disabled opacity stops it from dimming.
		disable();
		setIgnoreDisabledOpacity(true);
		setCornerRadius(0);
		setOverflowVisiblity(false);
	}
	
	protected void dataSet()
	{
		super.dataSet();
		EMPrimaryNavigationSubitem data = (EMPrimaryNavigationSubitem)getData();
		// The button and the inherited text label both get the alternate text.
		_button.setText(data.getAlternateText());
		getTextLabel().setText(data.getAlternateText());
	}
	
	@Override
	public boolean getHasCenterContentArea() 
	{
		return true;
	}
	
	CPIconLabelButton _button;
	String _onboardingKey;
	public void setOnboarding(String key)
	{
		// Any earlier key is released first, so a null key only clears the registration.
		unregisterOnboarding();
		if(key != null)
		{
			_onboardingKey = key;
			EMOnBoardingManager.manager().registerOnboardingViewForKey(key, _button);
		}
	}
	
	private void unregisterOnboarding()
	{
		if(_onboardingKey != null)
		{
			EMOnBoardingManager.manager().unregisterOnboardingViewForKey(_onboardingKey);
			_onboardingKey = null;
		}
	}
	
	@Override
	protected void layoutCenterContentArea(int pl, int width, int h, CPItemLayoutGuide guide)
	{
		_button.calculateSizeToFit();
		int w = _button.getCalculatedWidth();
		int buttonh = _button.getCalculatedHeight();
		
		// Shifts the button left by its inset and icon padding so the icon lines up with `pl`,
		// centred vertically in `h`.
		int x = pl - (_button.getHInset() + _button.getIconEdgePadding());
		getContentContainer().measureView(_button, x, h/2 - buttonh/2, w,  buttonh, 1);
	}
	
	protected boolean getSupportsHighlightBackgroundView()
	{
		return false;
	}
	
	private void buttonClicked()
	{
		EMPrimaryNavigationSubitem data = (EMPrimaryNavigationSubitem)getData();
		// Without an action the click is ignored.
		if(data.getAction() != null)
		{
			data.getAction().invoke(_button);
		}
	}
	
	protected void cleanup()
	{
		super.cleanup();
		// Releases the onboarding registration after the base cleanup.
		unregisterOnboarding();
	}

}

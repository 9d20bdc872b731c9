/*
 * Accent-coloured header bar shown in demo mode, containing a welcome label, a short demo label, a
 * sign-up prompt label and a bordered sign-up button. On each resize it measures all four and
 * picks one of three centred, vertically centred layouts according to the available width. The
 * button records analytics events and signs out.
 */
package com.lorvotor.controls;

public class EMDemoHeaderView extends CPViewBase
{
	CPLabel _welcomeDemoLabel;
	CPLabel _demoLabel;
	CPLabel _signUpLabel;
	CPIconLabelButton _signUpButton;
	
	public EMDemoHeaderView()
	{
		// The background and all text and button colours are set up so that white content sits on
		// the accent colour.
		setBackgroundColor(ThemeManager.theme().getAccentColor().getNative());
		
		_welcomeDemoLabel = new CPLabel();
		_welcomeDemoLabel.setText(EMApplication.getAppInfo().getWelcomeDemoHeader());
		_welcomeDemoLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
		_welcomeDemoLabel.setTextColor(ColorUtility.createNativeColor(255, 255, 255, 255));
		
		addView(_welcomeDemoLabel);
		
		_demoLabel = new CPLabel();
		_demoLabel.setText(EMApplication.getAppInfo().getDemoLabel());
		_demoLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
		_demoLabel.setTextColor(ColorUtility.createNativeColor(255, 255, 255, 255));
		
		addView(_demoLabel);
		
		_signUpLabel = new CPLabel();
		_signUpLabel.setText(EMApplication.getAppInfo().getDemoSignup());
		_signUpLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_signUpLabel.setTextColor(ColorUtility.createNativeColor(255, 255, 255, 255));
		
		addView(_signUpLabel);
		
		_signUpButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.BORDERED);
		_signUpButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.signUp));
		_signUpButton.setColor(ColorUtility.createNativeColor(255, 255, 255, 255));
		// Analytics are recorded before sign-out, since signing out leaves the demo session.
		_signUpButton.addClickHandler(new PointExecutionBlock() {

			@Override
			public void invoke(int arg1, int arg2)
			{
				EMGoogleAnalyticsUtility.registerFirstDemoEvent(EMGoogleAnalyticsConstants.actionSignUp);
				EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySignUp, EMGoogleAnalyticsConstants.actionSignUp);
				LoggerFactory.getInstance().getLogger().info("Sign-out from Demo header.");
				EMUtility.signOut();
			}
			
		});
		
		addView(_signUpButton);
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int padding3 = ThemeManager.theme().getPadding3();
		int padding20 = ThemeManager.theme().getPadding20();
		int padding30 = ThemeManager.theme().getPadding30();
		
		_welcomeDemoLabel.calculateSizeToFit();
		int welcomeWidth = _welcomeDemoLabel.getCalculatedWidth();
		int welcomeHeight = _welcomeDemoLabel.getCalculatedHeight();
		
		_demoLabel.calculateSizeToFit();
		int demoWidth = _demoLabel.getCalculatedWidth();
		int demoHeight = _demoLabel.getCalculatedHeight();
		
		_signUpLabel.calculateSizeToFit();
		int signUpLabelWidth = _signUpLabel.getCalculatedWidth();
		int signUpLabelHeight = _signUpLabel.getCalculatedHeight();
		
		_signUpButton.calculateSizeToFit();
		int signUpButtonWidth = _signUpButton.getCalculatedWidth();
		int signUpButtonHeight = _signUpButton.getCalculatedHeight();
		
		// Widths of the three layouts: the demo label with the button, the welcome label with the
		// button, and all of welcome, sign-up label and button. The two wider layouts also reserve
		// padding30 as an outer margin.
		int totalWidthDemoSignUpOnly = signUpButtonWidth + demoWidth + padding20;
		int totalWidthJustSignUp = signUpButtonWidth + welcomeWidth + padding20 + padding30;
		int totalWidth = signUpLabelWidth + signUpButtonWidth + welcomeWidth + padding3 + padding20 + padding30;
		
		// Example with welcome 200, sign-up label 100, button 80, padding3 3, padding20 20,
		// padding30 30: the full layout needs 433 and the welcome-only layout needs 330. A width
		// of 500 shows everything, a width of 400 drops the sign-up label, and a width of 300
		// falls back to the demo label.
		if (width < totalWidth)
		{
			if (width < totalWidthJustSignUp)
			{
				_welcomeDemoLabel.setIsHidden(true);
				_demoLabel.setIsHidden(false);
				_signUpLabel.setIsHidden(true);
				
				int xstart = (width - totalWidthDemoSignUpOnly) / 2;
				
				measureView(_demoLabel, xstart, height / 2 - demoHeight / 2, demoWidth, demoHeight);
				measureView(_signUpButton, xstart + demoWidth + padding20, height / 2 - signUpButtonHeight / 2, signUpButtonWidth, signUpButtonHeight);
			}
			else
			{
				_welcomeDemoLabel.setIsHidden(false);
				_demoLabel.setIsHidden(true);
				_signUpLabel.setIsHidden(true);
				
				// Centring (width - total) / 2 and then adding padding30 / 2 centres the content
				// without its reserved margin. With a width of 400 and the numbers above, the
				// welcome label starts at 50 and the button ends at 350.
				int xstart = (width - totalWidthJustSignUp) / 2 + padding30 / 2;
				
				measureView(_welcomeDemoLabel, xstart, height / 2 - welcomeHeight / 2, welcomeWidth, welcomeHeight);
				measureView(_signUpButton, xstart + welcomeWidth + padding20, height / 2 - signUpButtonHeight / 2, signUpButtonWidth, signUpButtonHeight);
			}
		}
		else
		{
			_welcomeDemoLabel.setIsHidden(false);
			_demoLabel.setIsHidden(true);
			_signUpLabel.setIsHidden(false);
			
			// With a width of 500, (500 - 433) / 2 + 15 = 48, using integer division.
			int xstart = (width - totalWidth) / 2 + padding30 / 2;
			
			measureView(_welcomeDemoLabel, xstart, height / 2 - welcomeHeight / 2, welcomeWidth, welcomeHeight);
			measureView(_signUpLabel, xstart + welcomeWidth + padding3, height / 2 - signUpLabelHeight / 2, signUpLabelWidth, signUpLabelHeight);
			measureView(_signUpButton, xstart + welcomeWidth + padding3 + signUpLabelWidth + padding20, height / 2 - signUpButtonHeight / 2, signUpButtonWidth, signUpButtonHeight);
		}
	}

	/**
	 * Header height matches the theme's medium hit size, enough for the bordered button.
	 */
	public int getPreferredHeight()
	{
		return ThemeManager.theme().getMediumHitSize();
	}

	
}

/*
 * Branded panel for demo users with a title, a subtitle from the branded view and a single
 * full-width sign-up button. The button records an analytics event and then signs out.
 */
package com.lorvotor.controls;

public class EMDemoSignupView extends EMBrandedViewBase
{
	CPIconLabelButton _button;
	
	@Override
	protected void createSubViews(CPTheme theme, CPViewBase wrapper)
	{
		_button = createButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.signUp), new PointExecutionBlock() {

			@Override
			public void invoke(int arg1, int arg2)
			{
				EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySignUp, EMGoogleAnalyticsConstants.actionSignUp);
				LoggerFactory.getInstance().getLogger().info("Sign-out from the Demo Sign-up view.");
				EMUtility.signOut();
				
			}
			
		});
	}
	
	@Override
	protected void layoutContent(int x, int y, int contentWidth, CPViewBase wrapper)
	{
		// The button spans the full content width at the standard button height, which matches the
		// height reported by resolveContentHeight.
		wrapper.measureView(_button, x, y, contentWidth, getButtonHeight(), 1.0);
	}
	
	@Override
	protected int resolveContentHeight(int contentWidth)
	{		
		// Must agree with layoutContent so the wrapper reserves exactly the button's height.
		return getButtonHeight();
	}
	
	@Override
	protected String resolveSubTitle()
	{
		return getBrandedView().getDemoSignUpSubtitle();
	}

	@Override
	protected String resolveTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.youAreOnTheDemoVersion);
	}
	
	@Override
	protected boolean getUsesBrandingColors()
	{
		return true;
	}
	
	@Override
	protected boolean getUsesCopyrightLabel()
	{
		return false;
	}
	
}

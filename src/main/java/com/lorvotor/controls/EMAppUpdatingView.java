package com.lorvotor.controls;

public class EMAppUpdatingView extends EMBrandedViewBase
{
	
	CPIconLabelButton _openInWebButton;
	CPIconLabelButton _tryAgainButton;
	
    @Override
    protected void  createSubViews(com.lorvotor.controls.CPTheme theme, CPViewBase content)
    {
        _tryAgainButton = this.createButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.tryAgain),
			new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y)
				{
					EMAppUpdatingView.this.tryAgainClicked();
				}
			});

		_openInWebButton = this.createButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.openInWeb),
			new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y)
				{
					EMAppUpdatingView.this.openInWebClicked();
				}
			}, true);
    }
	
	private void openInWebClicked()
	{
		String url = LorvotorAPIRequestBase.currentConfiguration.getBaseServiceFabricURL();
		NativeUIUtility.utility().openUrl(url);
	}

	private void tryAgainClicked()
	{		
		// The view is closed first, and the reload's result callback ignores its argument.
		close();
		EMVersionManager.manager().loadVersion(new ObjectBlock()
			{
				@Override
				public void invoke(Object o)
				{
					//No-op
				}
			},
			true);
	}

	@Override
    protected void  layoutContent(int x, int y, int width, CPViewBase content)
	{
		content.measureView(_tryAgainButton, x, y, width, getButtonHeight(), 1.0);
		
		// The open-in-web button is placed only when the platform supports it, one button height
		// plus padding10 below try again.
		if (com.lorvotor.controls.PlatformInfo.getSupportsOpenInWeb())
        {
            content.measureView(_openInWebButton, x, y + getButtonHeight() + ThemeManager.theme().getPadding10(), width, getButtonHeight(), 1.0);
        }
	}

	@Override
	protected int resolveContentHeight(int width)
	{		
		int buttonHeight = getButtonHeight();

        if (com.lorvotor.controls.PlatformInfo.getSupportsOpenInWeb())
        {
            // Must match layoutContent: with a button height of 44 and padding10 of 10, both
            // buttons need 44 + 10 + 44 = 98.
            buttonHeight += getButtonHeight() + ThemeManager.theme().getPadding10();
		}

		return buttonHeight;
	}
	
	@Override
    protected String  resolveSubTitle()
	{
		return EMUtility.localizeProductString(EMLocalizationKeys.updatingSubtitle);
	}
	
	@Override
	protected String resolveTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.updatingTitle);
	}
	
	@Override
    protected boolean getDisplayCloseButton()
	{
		return false;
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

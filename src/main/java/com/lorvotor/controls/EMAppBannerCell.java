/*
 * Settings row that turns in-app banners on or off and shows a small drawn preview of a banner on
 * its left. The switch shows the inverse of the user state's in-app-banners-disabled flag, and
 * each change writes the inverse back through valueChanged. A click anywhere on the row flips the
 * switch. The preview is sized in layoutLeftContentArea, and textLabelAreaChanged pins the switch
 * to the right edge of the text area.
 */
package com.lorvotor.controls;

public class EMAppBannerCell extends CPGridViewItemIconCell {
	
    /**
     * Built with the field, so the callback exists before the constructor runs; it ignores the
     * source and passes only the new value to valueChanged.
     */
    CPSwitch _switch = new CPSwitch(new ExecutionBoolBlock() 
    {
		@Override
		public void invoke(boolean p1) 
		{
			
			valueChanged(p1);
		}
    });
	
	public EMAppBannerCell(String reuseIdentifier)
	{
		super(CPTheme.itemGuideStyleLarge, reuseIdentifier);
		
		// The stored flag means disabled, so the switch is on when banners are enabled.
		_switch.setValue(!EMUserFileManager.getUserFile().getUserState().getInAppBannersDisabled(), false);
		
		addView(_switch);
		
		
		getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.alertBannerSettingDescription));
		getTextLabel().setTextWrapping(true);
		
		// The preview is a 72 by 40 box in density-independent units, converted to pixels by
		// densify.
		_bannerW = NativeUIUtility.utility().densify(72);
		_bannerH = NativeUIUtility.utility().densify(40);
		
		_bannerView = new CPView();
		_bannerView.setBackgroundColor(ThemeManager.theme().getNotificationColor().getNative());
		
		_bannerView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		addView(_bannerView);
		
		_bannerTitleView = new CPView();
		_bannerTitleView.setBackgroundColor(ThemeManager.theme().getNotificationColor().getForeground().getNative());
		_bannerTitleView.setCornerRadius(ThemeManager.theme().getSmallCornerRadius());
		_bannerView.addView(_bannerTitleView);
		
		_bannerMessageView = new CPView();
		_bannerMessageView.setBackgroundColor(ThemeManager.theme().getNotificationColor().getForeground().getNative());
		_bannerMessageView.setCornerRadius(ThemeManager.theme().getSmallCornerRadius());
		_bannerView.addView(_bannerMessageView);
		
		_bannerCloseIcon = new PathIconView();
		_bannerCloseIcon.setIntColor(ThemeManager.theme().getNotificationColor().getForeground().getColor());
		_bannerCloseIcon.setIcon(EMIcons.icons().getCloseIcon());
		_bannerView.addView(_bannerCloseIcon);
		
		setCornerRadius(0);
		
	}
	
	protected void valueChanged(boolean on)
	{
		EMPersonalUserState state = EMUserFileManager.getUserFile().getUserState();
		// Negates again: switch on stores disabled false, switch off stores disabled true.
		state.setInAppBannersDisabled(!on);
	}
	
	@Override 
	protected void handleClick(int x, int y)
	{
        super.handleClick(x, y);
		
		// Row clicks run the base handling first and then toggle the switch, so the whole row acts
		// as the switch.
		_switch.setValue(!_switch.getValue(), true, true);
	}
	
	
	int _bannerW;
	int _bannerH;
	
	CPView _bannerView;
	CPView _bannerTitleView;
	CPView _bannerMessageView;
	
	PathIconView _bannerCloseIcon;
	
	@Override
	protected void layoutLeftContentArea(int width, int height, CPItemLayoutGuide guideLayout)
	{
		// The preview is placed only when the given width is zero. It starts at x = height +
		// padding and is centred vertically in the guide: a guide height of 56 with a box height
		// of 40 gives a top of 8.
		if (width == 0)
		{
			int padding = NativeUIUtility.utility().densify(7);
			this.measureView(_bannerView, height + padding, (guideLayout.getHeight() - _bannerH) / 2, _bannerW, _bannerH);

            int msgH = NativeUIUtility.utility().densify(9);
            // The message bar sits at the bottom of the box: with padding 7, bar height 9 and box
            // height 40 (density 1), y = 40 - 7 - 9 = 24, and it spans the box width minus padding
            // on both sides.
            _bannerView.measureView(_bannerMessageView, padding, _bannerH - padding - msgH, _bannerW - padding * 2, msgH, ThemeManager.theme().getDisabledOpacity());

            // msgH is reused here as the title bar's width of 42; its height and top come from
            // theme paddings.
            msgH = NativeUIUtility.utility().densify(42);
            _bannerView.measureView(_bannerTitleView, padding, ThemeManager.theme().getPadding10(), msgH, ThemeManager.theme().getPadding5(), ThemeManager.theme().getDisabledOpacity());
			int closeS = NativeUIUtility.utility().densify(15);
			// The close icon is right-aligned with half the padding as its margin: with integer
			// division 7 / 2 = 3, x = 72 - 3 - 15 = 54.
			_bannerView.measureView(_bannerCloseIcon, _bannerW - padding / 2 - closeS, ThemeManager.theme().getPadding5(), closeS, closeS, ThemeManager.theme().getDisabledOpacity());

		}
	}
	
    /**
     * Puts the switch at the right end of the text area, centred vertically, and returns the width
     * left for the text. Example: width 300 and switch width 50 give switchLeft 250 and a return
     * value of 240 with padding 10.
     */
    @Override
    protected int textLabelAreaChanged(int left, int top, int width, int height)
    {
        int padding = ThemeManager.theme().getPadding10();

        int switchWidth = _switch.getCalculatedWidth();
        int switchHeight = _switch.getCalculatedHeight();

        int switchLeft = width - switchWidth;
        int switchtop = height / 2 - switchHeight / 2;

        getContentContainer().measureView(_switch, left + switchLeft, switchtop, switchWidth, switchHeight, 1);
        return switchLeft - padding;
    }
	
	@Override
	public boolean getHasLeftContent()
	{
		return true;
	}
	
	@Override
	public int getNumberOfItemsInLeftContentArea()
	{
		return 2;
	}
	
	@Override
	public boolean canBeRecycled()
	{
		return false;
	}
}

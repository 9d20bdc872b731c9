/*
 * Toolbar for the private chat popup, with a pin button that docks or undocks the chat. The
 * button's icon and tooltip follow EMPrivateChatView.getIsDocked. addDockButton must run before
 * sizeChanged or ensurePinButtonState, because both use _pinButton. The button is registered as
 * the anchor for the dock onboarding bubble and is unregistered in unload.
 */
package com.lorvotor.controls;

public class EMPrivateChatToolbar extends EMAppModalToolbar {

	CPIconButton _pinButton;
	ObjectBlock _dockClicked;
	
	@Override
	protected CPThemeColor getToolbarBackground() {
		return ThemeManager.theme().getItemBackgroundColor();
	}
	
	@Override
	protected CPThemeColorSet getInteractiveColorSet() {
		return ThemeManager.theme().getDefaultInteractionColorSet();
	}
	
	public void addDockButton(final ObjectBlock dockClicked)
	{
		_dockClicked = dockClicked;
		_pinButton = setupButton(new CPIconButton(getSizingGuideName(), CPIconButtonStyle.STANDARD),
				getDockIcon(), getDockTooltip(), null, new PointExecutionBlock() {
			public void invoke(int x, int y) {
				toggleDock();
			}}, false, null);
		
		// Lets the onboarding manager place the dock tip bubble on this button.
		EMOnBoardingManager.manager().registerOnboardingViewForKey(EMGoogleAnalyticsConstants.actionDockPrivateChat, _pinButton);
	}
	
	@Override
	protected float getHeaderFontSize() {
		return ThemeManager.theme().getFontSizeH4();
	}
	
	@Override
	protected boolean getSupportsShadow() {
		return false;
	}
	
	private PathIcon getDockIcon()
	{
		if (EMPrivateChatView.getIsDocked())
		{
			return EMIcons.icons().getStickySidePanelRightDockedIcon();
		}
		
		return EMIcons.icons().getStickySidePanelRightIcon();
	}
	
	private String getDockTooltip()
	{
		if (EMPrivateChatView.getIsDocked())
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.undockChat);
		}
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinChatTooltip);
	}
	
	private void toggleDock()
	{
		if (_dockClicked != null)
		{
			// The callback runs first, so the icon and tooltip below reflect any docked-state
			// change it makes.
			_dockClicked.invoke(this._pinButton);
		}
		this._pinButton.setIcon(getDockIcon());
		this._pinButton.setTooltip(getDockTooltip(), null);
		
		this._pinButton.update();
	}
	
	public void ensurePinButtonState(boolean isSizeChange)
	{
		boolean wasHidden = _pinButton.getIsHidden();
		// Hidden whenever the screen is too narrow for docking.
		_pinButton.setIsHidden(!EMPrivateChatView.canPrivateChatBeDocked());
		
		// A resize is requested only when the button goes from hidden to shown outside
		// sizeChanged. When isSizeChange is true, a layout pass is already running.
		if (!isSizeChange && wasHidden && !_pinButton.getIsHidden())
		{
			this.triggerSizeChanged();
		}
	}
	
	@Override
	public void sizeChanged(int width, int height) {
		
		ensurePinButtonState(true);
		
		super.sizeChanged(width, height);
	}
	
	@Override
	public int getCalculatedHeight() {
		
		return ThemeManager.theme().getSmallHitSize();
	}
	
	@Override
	public void unload() {
		
		super.unload();
		
		EMOnBoardingManager.manager().unregisterOnboardingViewForKey(EMGoogleAnalyticsConstants.actionDockPrivateChat);
	}
}

/*
 * Presents a popup with no close button for an expired trial or subscription, or for a failed
 * license load, and offers purchase, contact, refresh and sign-out actions. setupSubscriptionView
 * sorts the current subscription into a SubscriptionMode. updateText, both click handlers and both
 * layout passes then branch on that mode together with _iosMode. The view registers itself with
 * EMPaywallManager as a subscription listener, and each later callback re-reads the subscription
 * and either closes the popup or rebuilds its text. getFooterHeight records _smallScreenMode and
 * layoutFooter reads it, so the footer height must be resolved before the footer is laid out.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class EMSubscriptionExpiredView extends EMBrandedViewBase implements EMSubscriptionManagerDelegate{

	public EMSubscriptionExpiredView(){
		super();
		// setupSubscriptionView ends in updateText, which uses the buttons made in createSubViews,
		// so they must already exist when this runs.
		setupSubscriptionView();
		// Set after setup so that subscriptionUpdated treats its first callback as the initial
		// load and shows no "refreshed" message for it.
		_isFirstLoad = true;
		// The key is kept so unload can unregister exactly this listener.
		_licenseListenerKey = EMPaywallManager.registerSubscriptionListener(false, false, this);
		
	}

	String _licenseListenerKey;
	CPIconLabelButton _signOutButton;
	CPIconLabelButton _refreshButton;
	CPIconLabelButton _primaryActionButton;
	CPIconLabelButton _secondaryActionButton;
	CPLabel _purchasedLabel;
	CPView _footerContainer;
	CPViewBase _sep;
	boolean _iosMode = false;
	boolean _isFirstLoad;
	boolean _smallScreenMode;
	/**
	 * Chosen by setupSubscriptionView; it decides button texts, click actions, subtitle font and
	 * whether the refresh footer is shown.
	 */
	SubscriptionMode _subscriptionMode;
	int _updateButtonDisabledColor;

	public void setupSubscriptionView()
	{
		// No subscription gives LICENSE_ERROR. A trial gives PURCHASE even for a non-admin user,
		// because the trial test comes first. Only a non-trial, non-admin user gives ENTERPRISE,
		// and everyone else gets PURCHASE.
		if (!EMPaywallManager.hasSubscription())
		{
			_subscriptionMode = SubscriptionMode.LICENSE_ERROR;
		}
		else
		{
			if (EMPaywallManager.getSubscription().getTrial())
			{
				_subscriptionMode = SubscriptionMode.PURCHASE;
			}
			else if (EMPaywallManager.getSubscription().isUser && !EMPaywallManager.getSubscription().isAdmin)
			{
				_subscriptionMode = SubscriptionMode.ENTERPRISE;
			}
			else
			{
				_subscriptionMode = SubscriptionMode.PURCHASE;
			}
		}

		updateText();
	}

	
	@Override
	protected String resolveSubTitle()
	{
		// The "%@" placeholder in the localized text takes the expiration date, and the user's
		// email follows after a blank line. An empty subscription falls through to the
		// license-error text even though its mode is not LICENSE_ERROR.
		if (EMPaywallManager.hasSubscription() && !EMPaywallManager.getSubscription().getIsEmptySubscription())
		{
			String basicMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.expiredOn);
			basicMessage = NativeStringUtility.replace(basicMessage, "%@", EMPaywallManager.getSubscription().getExpiration().getSimpleDateString());
			basicMessage += "\n\n" + EMUserFileManager.getUserFile().getEmail();
	
			return basicMessage;
		}
		else
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.licenseErrorSubTitleMessage);
		}
	}
	
	@Override
	protected Typeface getSubTitleFont()
	{
		// The license-error message uses the regular font and expiry messages use bold.
		if (_subscriptionMode == SubscriptionMode.LICENSE_ERROR)
		{
			return getBrandedView().getThemeToUse().getRegularFont();
		}
		else
		{
			return getBrandedView().getThemeToUse().getBoldFont();
		}
	}

	@Override
	protected String resolveTitle()
	{
		if (!EMPaywallManager.hasSubscription())
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.licenseErrorTitleMessage);
		}
		else if (EMPaywallManager.getSubscription().getTrial() && !_iosMode)
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yourTrialHasExpired);
		}
		else
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.subscriptionHasExpired);
		}
	}
	
	@Override
	protected boolean getDisplayCloseButton()
	{
		return false;
	}

	@Override
	protected boolean getUsesCopyrightLabel()
	{
		return false;
	}
	
	@Override
	protected boolean getUsesBrandingColors()
	{
		return false;
	}
	

	@Override
	protected void createSubViews(CPTheme theme, CPViewBase contentView) {
		_footerContainer = new CPView();
		addView(_footerContainer);

		_updateButtonDisabledColor = theme.getAccentColor().getColor();

		// Both action buttons start with empty text; updateText fills them in for the current
		// mode.
		_primaryActionButton = createButton(null, "", new PointExecutionBlock() {public void invoke(int pointParam1,int pointParam2) {primaryActionButtonClicked();}}, false);
		_secondaryActionButton = createButton(null, "", new PointExecutionBlock() {public void invoke(int pointParam1,int pointParam2) {secondaryActionButtonClicked();}}, true);

		// Refresh from the footer passes visual = true, while the license-error "try again" path
		// passes false.
		_refreshButton = createLinkButton(theme, NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshSubscription), _footerContainer, new PointExecutionBlock() {public void invoke(int pointParam1,int pointParam2) {refreshSubscription(true);}});
		_signOutButton = createLinkButton(theme, NativeEMLocalizeUtil.localize(EMLocalizationKeys.signOut), _footerContainer, new PointExecutionBlock() {public void invoke(int pointParam1,int pointParam2) {
			LoggerFactory.getInstance().getLogger().info("Sign-out requested by user, subscription expired.");
			EMUtility.signOut();
		}});
	
	
	}
	
	private void updateText()
	{
		// Both buttons are unhidden first so that switching out of LICENSE_ERROR or iOS mode
		// restores them.
		_refreshButton.setIsHidden(false);
		_secondaryActionButton.setIsHidden(false);
		
		String primaryText = null;
		String secondaryText = null;

		if (_subscriptionMode == SubscriptionMode.ENTERPRISE)
		{
			primaryText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.contactSubscriptionManager);
			secondaryText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.purchaseLicense);
		}
		else if (_subscriptionMode == SubscriptionMode.PURCHASE)
		{
			primaryText = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.purchaseProduct), "%@", getProductName());
			secondaryText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.contactUs);
		}
		else if (_subscriptionMode == SubscriptionMode.LICENSE_ERROR)
		{
			_refreshButton.setIsHidden(true);

			primaryText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.tryAgain);
			secondaryText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.contactSupport);
		}

		// In iOS mode every mode except LICENSE_ERROR collapses to a single "contact us" button;
		// layoutContent and resolveContentHeight skip the hidden secondary slot in the same case.
		if (_iosMode && _subscriptionMode != SubscriptionMode.LICENSE_ERROR)
		{
			primaryText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.contactUs);
			_secondaryActionButton.setIsHidden(true);
		}
	
		_primaryActionButton.setText(primaryText);
		_secondaryActionButton.setText(secondaryText);

		// The new text changes sizes, so title, subtitle and both buttons are refreshed and a size
		// change is triggered to re-run layout.
		updateTitle();
		updateSubTitle();
		_primaryActionButton.triggerSizeChanged();
		_secondaryActionButton.triggerSizeChanged();
		triggerSizeChanged();
		
	}

	private void primaryActionButtonClicked() {
		// The iOS test must come first, matching updateText, so that a PURCHASE button labelled
		// "contact us" does not start a purchase.
		if (_iosMode && _subscriptionMode != SubscriptionMode.LICENSE_ERROR)
		{
			EMPaywallManager.contactUsIOS();
		}
		else if (_subscriptionMode == SubscriptionMode.PURCHASE)
		{
			EMPaywallManager.purchaseLicense(EMPaywallManager.getSubscription());
		}
		else if (_subscriptionMode == SubscriptionMode.LICENSE_ERROR)
		{
			refreshSubscription(false);
		}
		else if (_subscriptionMode == SubscriptionMode.ENTERPRISE)
		{
			EMPaywallManager.contactSubscriptionAdmin(EMPaywallManager.getSubscription());
		}

		
	}
	private void secondaryActionButtonClicked() {
		// Each action matches the secondary label chosen in updateText for the same mode.
		if (_subscriptionMode == SubscriptionMode.ENTERPRISE)
		{
			EMPaywallManager.purchaseLicense(EMPaywallManager.getSubscription());
		}
		else if (_subscriptionMode == SubscriptionMode.PURCHASE)
		{
			EMPaywallManager.contactUs();
		}
		else if (_subscriptionMode == SubscriptionMode.LICENSE_ERROR)
		{
			EMPaywallManager.contactSupport();
		}
	}
	private void refreshSubscription(boolean visual)
	{
		// The visual flag is passed as the third argument; the first two are always true here.
		EMLicenseManager.reloadLicenseFile(true, true, visual);
	}

	private void processLicenseInfo()
	{
		// If there is still no subscription, nothing changes. An unexpired one closes the popup
		// with a success notice, and an expired one rebuilds the mode and text.
		if (EMPaywallManager.hasSubscription())
		{
			if (!EMPaywallManager.getSubscription().isExpired())
			{
				this.close();

				CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.subscriptionUpdated), null, null);
			}
			else
			{
				setupSubscriptionView();
			}
		}
	}

	@Override
	protected void layoutContent(int left, int top, int width, CPViewBase contentView) {
		int y = top;

		// The primary button goes at the top at full opacity; the secondary sits one small spacing
		// below it. This must stay in step with resolveContentHeight.
		contentView.measureView(_primaryActionButton, left, y, width, getButtonHeight(), 1.0);
		y += getButtonHeight();

		if (!_iosMode || _subscriptionMode == SubscriptionMode.LICENSE_ERROR)
		{
			y += getSmallSpacing();
			contentView.measureView(_secondaryActionButton, left, y, width, getButtonHeight());
			y += getButtonHeight();		
		}		
	}

	@Override
	protected int resolveContentHeight(int width)
	{
		// For example, with a button height of 44 and spacing of 8, two buttons give 44 + 8 + 44 =
		// 96, and iOS mode outside LICENSE_ERROR gives 44.
		int contentHeight = 0;

		contentHeight += getButtonHeight();

		if (!_iosMode || _subscriptionMode == SubscriptionMode.LICENSE_ERROR)
		{
			contentHeight += getSmallSpacing();
			contentHeight += getButtonHeight();
		}
		return contentHeight;
	}

	@Override
	protected int getFooterHeight(int width) {
		
		// Besides returning the height, this stores _smallScreenMode for layoutFooter: the taller
		// 110 footer stacks its items, and the 50 one puts them in a row.
		if (canContentPopupBeFullScreen()){
			_smallScreenMode = true;
			return NativeUIUtility.utility().densify(110);
		}
		_smallScreenMode = false;
		return NativeUIUtility.utility().densify(50);
	}

	@Override
	protected void layoutFooter(int left, int top, int width, int height) {

		// A visible refresh button means the mode is not LICENSE_ERROR. The label and separator
		// are created lazily, once, and reused by later layouts.
		if (!_refreshButton.getIsHidden())
		{
			if (_purchasedLabel == null){
				_purchasedLabel = new CPLabel();
				_purchasedLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.alreadyPurchased));
				_purchasedLabel.setFont(getBrandedView().getThemeToUse().getFontSizeBody(), getBrandedView().getThemeToUse().getRegularFont());
				_footerContainer.addView(_purchasedLabel);
			}
			
			if (_sep == null)
			{
				_sep = new CPViewBase();
				_sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
				_footerContainer.addView(_sep);
			}
			
			int sepWidth = NativeUIUtility.utility().densify(1);
			int padding = ThemeManager.theme().getPadding5();

			_purchasedLabel.calculateSizeToFit();
			_refreshButton.calculateSizeToFit();
			_signOutButton.calculateSizeToFit();

			int refreshWidth = _refreshButton.getCalculatedWidth();
			int signoutWidth = _signOutButton.getCalculatedWidth();
			int purchasedLabelWidth =  _purchasedLabel.getCalculatedWidth();
			int purchasedLabelHeight = _purchasedLabel.getCalculatedHeight();
			// The separator is three quarters of the label height, centred vertically.
			int sepHeight = (int) (purchasedLabelHeight * .75);
			
			if (!_smallScreenMode){
				_sep.setIsHidden(false);
				// The row is label, refresh, separator and sign-out, each followed by padding
				// except the last, and it is centred in the width. For example, a label of 100,
				// padding 5, refresh 80, separator 1 and sign-out 60 give 256; with width 400 the
				// container starts at (400 - 256) / 2 = 72.
				int totalWidth = purchasedLabelWidth + padding + refreshWidth + padding + sepWidth + padding + signoutWidth;
				int sepMidLeft = (width-totalWidth)/2;
				
				measureView(_footerContainer, sepMidLeft, top, totalWidth, height);
				
				int labelTop = (height - purchasedLabelHeight)/2;
				labelTop += 0;
				_footerContainer.measureView(_purchasedLabel, 0, labelTop, purchasedLabelWidth, purchasedLabelHeight, getBrandedView().getThemeToUse().getRestOpacity());
				
				int x = purchasedLabelWidth + padding;
				int y = (height - getButtonHeight())/2;
				y += 0;
				_footerContainer.measureView(_refreshButton, x , y, refreshWidth, getButtonHeight());
				
				x += refreshWidth + padding;
				y = (height - sepHeight)/2;
				_footerContainer.measureView(_sep, x, y, sepWidth, sepHeight);
				
				x += sepWidth + padding;
				y = (height - getButtonHeight())/2;
				y += 0;
				_footerContainer.measureView(_signOutButton, x, y, signoutWidth, getButtonHeight());
			}else {
				_sep.setIsHidden(true);
				// In stacked mode the container spans the full width and each item is centred
				// horizontally on its own.
				measureView(_footerContainer, 0, top, width, height);
				int padding2 = ThemeManager.theme().getPadding10();

				_footerContainer.measureView(_purchasedLabel, (width-purchasedLabelWidth)/2, padding2, purchasedLabelWidth, purchasedLabelHeight, getBrandedView().getThemeToUse().getRestOpacity());
				
				// The refresh button starts half a label height below the label's top, and
				// sign-out follows one button height lower.
				int narrowY = padding2 + purchasedLabelHeight/2;
				_footerContainer.measureView(_refreshButton, (width-refreshWidth)/2, narrowY, refreshWidth, getButtonHeight());
			
				narrowY += getButtonHeight();
				_footerContainer.measureView(_signOutButton, (width-signoutWidth)/2, narrowY, signoutWidth, getButtonHeight());
			}
		}
		else{

			// License-error mode shows only sign-out, centred at the top of the footer.
			measureView(_footerContainer, left, top, width, height);
	
			_signOutButton.calculateSizeToFit();
			_footerContainer.measureView(_signOutButton,(width-_signOutButton.getCalculatedWidth())/2, 0, _signOutButton.getCalculatedWidth() , getButtonHeight());
			
		}
		

		super.layoutFooter(left, top, width, height);
		
	}
	
	@Override
	public void subscriptionUpdated() {
		// A subscription turning up while in license-error mode closes the popup at once, without
		// a notice.
		if (_subscriptionMode == SubscriptionMode.LICENSE_ERROR && EMPaywallManager.hasSubscription())
		{
			close();
			return;
		}

		// The first callback only clears the flag. Later ones show a "refreshed" notice and then
		// re-check the subscription.
		if (!_isFirstLoad)
		{
			CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.licenseRefreshed), null, null);
			processLicenseInfo();
		}

		_isFirstLoad = false;
	}

	@Override
	public void unload() {
		super.unload();
		// Unregistering stops the paywall manager from calling back into an unloaded view.
		EMPaywallManager.unregisterSubscriptionListener(_licenseListenerKey);
	}

}

/*
 * Shows the app's current subscription in a settings row. The title is the product name plus a
 * free, trial or enterprise tag, the subtitle gives the expiry or renewal date, and the right
 * button runs the license action. The constructor builds the labels, hides the button and the
 * admin-only label, and then calls processSubscription. That method reveals the button and fills
 * in the text only when a subscription exists. The extra admin-only label is sized in
 * addToAllLabelsHeight and placed in layoutAdditoinalRowsOfText, so its hidden flag must be set
 * before layoutCell runs.
 */
package com.lorvotor.controls;

/**
 * A cell for viewing the current subscription information
 * @hidden
 */
public class EMGeneralSettingsSubscriptionCell extends EMUserSettingsBaseCell {

	/**
	 * Subscription being shown; null gives the "no subscriptions" title with no button and no
	 * subtitle.
	 */
	EMSubscriptionBase _sub;
	/**
	 * Written only by processSubscription; it ends up false only for the free version.
	 */
	boolean _hasExpiration;
	/**
	 * Extra text row holding the localized admin-only note; it starts hidden and is shown by
	 * setLicenseExpirationSubTitle only for non-user subscriptions.
	 */
	CPOverflowLabel _subSubLabel;
	
	//region Construction / Setup
	public EMGeneralSettingsSubscriptionCell(EMSubscriptionBase sub, String sizingCode) {
		super(sizingCode, "subscriptionCell");
		
		_sub = sub;
		
		this.getTextLabel().setTextWrapping(false);
		this.getSubTextLabel().setTextWrapping(false);
		this.setOverrideSubTextLabelRestOpacity(ThemeManager.theme().getDisabledOpacity());
		
		// Stays hidden unless processSubscription finds a subscription, so a null subscription
		// shows no action button.
		this.getRightButton().setIsHidden(true);
		
		_subSubLabel = new CPOverflowLabel();
		_subSubLabel.setFont(ThemeManager.theme().getFontSizeSubSecondary(), ThemeManager.theme().getRegularFont());
        _subSubLabel.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
        _subSubLabel.setTextAlignment(3);
        _subSubLabel.setClipToBounds(true);
        _subSubLabel.setTextColor(this.getForegroundColor().getNative());
        _subSubLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.adminOnly));
		this.getContentContainer().addView(_subSubLabel);
		
		// Hidden after being added, so it adds no height until the expiry subtitle decides to show
		// it.
		_subSubLabel.setIsHidden(true);
		
		// Must run after _subSubLabel is created, because setLicenseExpirationSubTitle changes its
		// hidden flag.
		this.processSubscription();
	}

	@Override
	protected void handleClick(int x, int y) {
		// no base click handling, the click runs the license action directly
		EMPaywallManager.executeLicenseAction(_sub);
	}
	
	@Override
	protected CPIconButtonStyle getButtonStyle() {
		// always the same style
		return CPIconButtonStyle.ACCENT_SMALL;
	}
	
	//endregion
	
	//region Internal Implementation
	
	private void processSubscription() {
		
		if (_sub != null) {
			this.getRightButton().setIsHidden(false);
			
			this.getRightButton().setText(NativeEMLocalizeUtil.localize(EMPaywallManager.getLicenseActionTitle(_sub)));

			// Default is true, so every tier except the free version gets an expiry subtitle,
			// including enterprise and plain paid plans.
			_hasExpiration = true;
			
			String subKey = null;
			String app = EMUtility.getProductName();
			
			// add trial/enterprise if needed
			if (_sub.getIsFreeVersion()) {
				// the free version has no expiration
				subKey = EMLocalizationKeys.free;
				_hasExpiration = false;
			}
			else if (_sub.getTrial() && !_sub.getAutomaticRenewal()) {
				// Only a trial that does not auto-renew gets the trial tag; an auto-renewing trial
				// falls through to the enterprise check or to the bare product name.
				subKey = EMLocalizationKeys.trial;
				_hasExpiration = true;
			}
			else if (_sub.isEnterprise()) {
				subKey = EMLocalizationKeys.enterprise;
			}
			
			// Example: an enterprise subscription gives "<product> - <localized enterprise>",
			// while a paid non-enterprise plan has no tag key and shows the product name alone.
			String titleText = (subKey != null) ? app + " - " + NativeEMLocalizeUtil.localize(subKey) : app;
			this.getTextLabel().setText(titleText);
			
			//subscription expiration information
			if (_hasExpiration) {
				this.setLicenseExpirationSubTitle();
			}
		}
		else {
			this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noSubscriptions));
		}
		// Runs after all texts and hidden flags are set, so the row heights reflect the final
		// content.
		this.layoutCell();
	}
	
	/**
	 * Picks the subtitle message from trial, expiry and renewal state, fills in the expiry date,
	 * and raises the text to error styling when expiry is near.
	 */
	private void setLicenseExpirationSubTitle() {
		int expire = _sub.getDaysToExpiry();
		
		String text = null;
		
		// Opacity starts dimmed on every call; only the near-expiry branch below raises it.
		this.setOverrideSubTextLabelRestOpacity(ThemeManager.theme().getDisabledOpacity());

		// An unexpired, auto-renewing non-trial shows the renewal date and never gets error
		// styling, however few days remain.
		if (!_sub.getTrial() && !_sub.isExpired() && _sub.getAutomaticRenewal()) {
			// an auto renewing subscription shows the renewal date
			String key = EMLocalizationKeys.autoRenewalMessage;
			text = NativeStringUtility.replace( NativeEMLocalizeUtil.localize(key), "%@", _sub.getExpiration().getSimpleDateString());
		}
		else {
			String key = EMLocalizationKeys.subscriptionHasExpiredOn;
			// expire of 1 or more gives the in-days message; below 1 a trial gets the
			// trial-expired message and anything else the subscription-expired one. Example:
			// expire 0 on a trial selects yourTrialHasExpiredOn.
			if (expire < 1) {
				if (_sub.getTrial()) {
					key = EMLocalizationKeys.yourTrialHasExpiredOn;
				}
			}
			else {
				key = EMLocalizationKeys.licenseExpirationInDayMessage;
			}
			
			// Each message has its "%@" replaced by the expiry date string.
			text = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(key),
					"%@",
					_sub.getExpiration().getSimpleDateString());
			
			// highlight as an error when expiry is close
			if (expire <= 15) {
				// Example: 10 days left, or any negative value, switches to rest opacity and the
				// error color; 16 days stays dimmed in the default color.
				this.setOverrideSubTextLabelRestOpacity(ThemeManager.theme().getRestOpacity());
				this.getSubTextLabel().setTextColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
			}
		}
		
		this.getSubTextLabel().setText(text);
		
		// the admin only note is hidden for user subscriptions
		_subSubLabel.setIsHidden(_sub.isUser);
	}

	//endregion

	//region Standard Overrides
	
	@Override
	protected int addToAllLabelsHeight(int width) {
		// A hidden admin label adds no height, so rows without the note keep the base height.
		if (_subSubLabel.getIsHidden()) {
			return 0;
		}
		
		// The size is computed here, and layoutAdditoinalRowsOfText later reuses the calculated
		// height.
		_subSubLabel.calculateSize(width);
		return _subSubLabel.getCalculatedHeight();
	}
	
	@Override
	protected void layoutAdditoinalRowsOfText(int x, int y, int width, int height, CPItemLayoutGuide guide) {
		// The base rows are placed first; the admin label is then measured at the given origin
		// with the height computed in addToAllLabelsHeight.
		super.layoutAdditoinalRowsOfText(x, y, width, height, guide);
		
		this.getContentContainer().measureView(
			_subSubLabel, 
			x, 
			y, 
			width, 
			_subSubLabel.getCalculatedHeight(), 
			this.resolveOpacity(this.getRestOpacity(), false));
	}

	@Override
	protected String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.gettingYourSubscriptionInfo);
	}
	
	@Override
	protected boolean getButtonHasDropDownIndicator() {
		return false;
	}

	//endregion
}

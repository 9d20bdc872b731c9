/*
 * Builds a subscription screen whose labels, buttons and click actions depend on the status code
 * passed to the constructor: purchase, switch account or expired. The base-class callbacks that
 * build, lay out and measure the views all branch on that stored status. resolveTitle also sets
 * _hasTrial, which the subtitle text reads, so the subtitle only reflects a trial once the title
 * has been resolved. Clicks go to the store manager (purchase slot 0 or 1, or restore), to
 * sign-out, or to the paywall manager's contact action, and unloading finishes the store manager
 * for this context.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

public class EMSubscribeView extends EMBrandedViewBase {
    /**
     * Statuses are compared by value; a code other than these three leaves every hidden flag
     * unchanged in layoutContent and takes the purchase-style branch in resolveContentHeight.
     */
    public static int STATUS_PURCHASE = 1;
    public static int STATUS_SWITCH_ACCOUNT = 2;
    public static int STATUS_EXPIRED = 3;

    /**
     * Set only by resolveTitle: true only when trial text is non-empty, the status is purchase and
     * the current subscription can start a trial.
     */
    boolean _hasTrial;
    int _subscriptionStatus;
    CPIconLabelButton _switchAccountsButton;
    InteractiveLabel _restoreLabel;
    CPLabel _subtitleLabel;
    CPLabel _boldLabel;
    CPIconLabelButton _topSubButton;
    CPIconLabelButton _bottomSubButton;
    CPLabel _productDescriptionLabel;

    /**
     * The status is stored before create() so any callback that create() triggers sees the right
     * mode.
     */
    public EMSubscribeView(String contextId, int subscriptionStatus) {
		super(contextId, false);
		
		_subscriptionStatus = subscriptionStatus;

		create();
	}
	
	@Override
	protected boolean getDisplayCloseButton()
	{
		// The close button is shown only when the app offers freemium, so without freemium the
		// paywall cannot be dismissed this way.
		return EMUtility.appInfo(getContextId()).getOffersFreemium();
	}
	
	@Override
  protected boolean getUsesBrandingColors() { return true; }
	protected boolean getUsesCopyrightLabel() {return true;}
	
	@Override
	protected void createSubViews(CPTheme theme, CPViewBase parent) {
		
		// Create subscription buttons
		_topSubButton = createButton(null, resolveTopButtonText(), new PointExecutionBlock() {
          
            @Override
            public void invoke(int point0, int point1) {
                topSubButtonAction();
            }

        });

		_bottomSubButton = createButton(null, resolveBottomButtonText(), new PointExecutionBlock() {
            
            @Override
            public void invoke(int point0, int point1) {
                bottomSubButtonAction();
            }

        });

        _productDescriptionLabel = new CPLabel(this.getContextId());
		
		_productDescriptionLabel.setFont(theme.getFontSizeSecondary(), theme.getRegularFont());
		
		_productDescriptionLabel.setGravity(17);
		_productDescriptionLabel.setTextWrapping(true);
		_productDescriptionLabel.setTextColor(theme.getForegroundColor().getNative());
		
		// The description is the app's unlock description run through localization, the same in
		// every status.
		_productDescriptionLabel.setText(NativeEMLocalizeUtil.localize(EMUtility.appInfo(getContextId()).getProductUnlockDescription()));

		parent.addView(_productDescriptionLabel);
		
		_subtitleLabel = new CPLabel(this.getContextId());
		_subtitleLabel.setFont(theme.getFontSizeSecondary(), theme.getRegularFont());
		_subtitleLabel.setGravity(17);
		_subtitleLabel.setTextWrapping(true);
		_subtitleLabel.setTextColor(theme.getForegroundColor().getNative());
		_subtitleLabel.setText(resolveSubtitleLabelText());

        parent.addView(_subtitleLabel);
		
		_boldLabel = new CPLabel(this.getContextId());
		_boldLabel.setFont(theme.getFontSizeSecondary(), theme.getBoldFont());
		_boldLabel.setGravity(17);
		_boldLabel.setTextWrapping(true);
		_boldLabel.setTextColor(theme.getForegroundColor().getNative());
		_boldLabel.setText(resolveBoldLabelText());

        parent.addView(_boldLabel);
		
		// A wrapping text with one embedded link that starts a restore; setColors takes the body
		// color first and the link color second.
		_restoreLabel = createRestoreLabel();
		_restoreLabel.setFont(theme.getFontSizeBody(), theme.getRegularFontName(), theme.getRegularFontName());
		_restoreLabel.setColors(theme.getForegroundColor().getColor(), theme.getAccentColorTextOnly().getColor()); // fontColor, linkColor

        parent.addView(_restoreLabel);
		
		// The link's text and action both switch on status: contact support in switch-account
		// mode, sign out otherwise.
		_switchAccountsButton = createLinkButton(theme, resolveSwitchAccountButtonText(), parent, new PointExecutionBlock() {
          
            @Override
            public void invoke(int point0, int point1) {
                switchAccountButtonAction();
            }

        });
	}
	
	@Override
	protected void layoutContent(int x, int y, int width, CPViewBase parentView) {
		// The description label and top button are always placed. The link button is hidden
		// whenever freemium is offered, whatever the status. Switch-account mode keeps only the
		// bold label and link besides those two.
		if(_subscriptionStatus == STATUS_PURCHASE)
		{
			_subtitleLabel.setIsHidden(false);
			_boldLabel.setIsHidden(true);
			_bottomSubButton.setIsHidden(false);
			_restoreLabel.setIsHidden(false);
			_switchAccountsButton.setIsHidden(EMUtility.appInfo(getContextId()).getOffersFreemium());
		}
		else if(_subscriptionStatus == STATUS_SWITCH_ACCOUNT)
		{
			_subtitleLabel.setIsHidden(true);
			_boldLabel.setIsHidden(false);
			_bottomSubButton.setIsHidden(true);
			_restoreLabel.setIsHidden(true);
			_switchAccountsButton.setIsHidden(EMUtility.appInfo(getContextId()).getOffersFreemium());
		}
		else if(_subscriptionStatus == STATUS_EXPIRED)
		{
			_subtitleLabel.setIsHidden(false);
			_boldLabel.setIsHidden(false);
			_bottomSubButton.setIsHidden(false);
			_restoreLabel.setIsHidden(false);
			_switchAccountsButton.setIsHidden(EMUtility.appInfo(getContextId()).getOffersFreemium());
		} 	

		// Product description label
		_productDescriptionLabel.calculateSizeToFit(width);
		int heightUnit = _productDescriptionLabel.getCalculatedHeight();
        
		parentView.measureView(_productDescriptionLabel, x, y, width, heightUnit, 1.0);
		
		y += heightUnit + getSmallSpacing();

		if(_subtitleLabel.getIsHidden() == false) {
			_subtitleLabel.calculateSizeToFit(width);
			parentView.measureView(_subtitleLabel, x, y, width, _subtitleLabel.getCalculatedHeight(), 1.0);
			// In purchase mode a large gap follows the subtitle. In expired mode the bold label
			// sits directly below, so with a subtitle of 40 and large spacing of 24, y advances 64
			// in purchase mode but only 40 when expired.
			y += _subscriptionStatus == STATUS_PURCHASE ? _subtitleLabel.getCalculatedHeight() + getLargeSpacing() : _subtitleLabel.getCalculatedHeight();
			
		}
		
		if(_boldLabel.getIsHidden() == false) {
		    _boldLabel.calculateSizeToFit(width);
		    parentView.measureView(_boldLabel, x, y, width, _boldLabel.getCalculatedHeight(), 1.0);
		    y += _boldLabel.getCalculatedHeight() + getLargeSpacing();
		}
			
		// Top button
        parentView.measureView(_topSubButton, x, y, width, getButtonHeight(), 1.0);
		y += getButtonHeight() + getSmallSpacing();
		
		if(_bottomSubButton.getIsHidden() == false) {
		    parentView.measureView(_bottomSubButton, x, y, width, getButtonHeight(), 1.0);
		    y += getButtonHeight() + getLargeSpacing();
		}
		
		if(_restoreLabel.getIsHidden() == false) {
		    _restoreLabel.calculateSizeToFit(width);
			parentView.measureView(_restoreLabel, x, y, width, _restoreLabel.getCalculatedHeight(), 1.0);
			y += _restoreLabel.getCalculatedHeight();
		}
            
		// The link button is sized to its own content rather than the width, and as the last item
		// it does not advance y.
		if(_switchAccountsButton.getIsHidden() == false) {
            _switchAccountsButton.calculateSizeToFit();
            parentView.measureView(_switchAccountsButton, x, y, width, _switchAccountsButton.getCalculatedHeight(), 1.0);
		}	
	}

	@Override
	protected int resolveContentHeight(int width) {
		// Every label is sized at this width even when hidden, so the heights read below are
		// current.
		_productDescriptionLabel.calculateSizeToFit(width);
		_subtitleLabel.calculateSizeToFit(width);
		_boldLabel.calculateSizeToFit(width);
		_restoreLabel.calculateSizeToFit(width);
		_switchAccountsButton.calculateSizeToFit();
		
		int height;
		
		// Switch-account height sums only the bold label, the top button and the link. For
		// example, bold 50 + large 24 + button 44 + small 8 + link 20 = 146.
		if(_subscriptionStatus == STATUS_SWITCH_ACCOUNT)
		{
			height = _boldLabel.getCalculatedHeight() + getLargeSpacing(); // bold label
			height += getButtonHeight() + getSmallSpacing(); // top button
			height += _switchAccountsButton.getCalculatedHeight(); // link button
		}
		else
		{
			// The purchase and expired height counts the description, subtitle, both buttons with
			// their gaps, and the restore label. Expired mode adds the bold label without extra
			// spacing, mirroring layoutContent.
			height = _productDescriptionLabel.getCalculatedHeight() + getSmallSpacing() + _subtitleLabel.getCalculatedHeight() + getLargeSpacing(); // desc label
			height += getButtonHeight() * 2 + getSmallSpacing() + getLargeSpacing(); // buttons
			height += _restoreLabel.getCalculatedHeight(); // restore label		
			
			if (_subscriptionStatus == STATUS_EXPIRED)
				height += _boldLabel.getCalculatedHeight();
			
			// The link height is counted only when freemium is off, matching when layoutContent
			// shows it.
			if (!EMUtility.appInfo(getContextId()).getOffersFreemium())
				height += _switchAccountsButton.getCalculatedHeight(); // link button
		}
		
    	return height;
	}

	@Override
	protected String resolveTitle() {

		// In switch-account mode the title fills the product name into the "%@" slot and skips the
		// trial check.
		if(_subscriptionStatus == STATUS_SWITCH_ACCOUNT) {
			return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.hasActiveSubscription), "%@", getProductName());
		}

		String trialText = EMStoreManager.manager(getContextId()).trialText();

		_hasTrial = CPStringUtility.isNullOrEmpty(trialText) == false
            && _subscriptionStatus == STATUS_PURCHASE
            && EMPaywallManager.canStartTrial(EMPaywallManager.getSubscription(getContextId()));
		if (_hasTrial) {
			return trialText;
		}
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.subscribeNow);
	}

	@Override
	protected String resolveSubTitle() {
		return null;
	}

	private String resolveSubtitleLabelText() {

		if(_subscriptionStatus == STATUS_PURCHASE) {

			if (_hasTrial) {
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.afterTrialSubscribe);
			}
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.subscribeFor);
		}

		// Outside purchase mode the subtitle shows the expiry message with the formatted date, or
		// an empty string when the store has no date.
		String expirationText = resolveLastPeriodExpirationDateText();
        if (!CPStringUtility.isNullOrEmpty(expirationText)) {
			return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.subscriptionExpiredOn), "%@", expirationText);
        } else {
            return "";
        }
	}
	
	private String resolveSignInAsEMail() {
		String email = EMStoreManager.manager(getContextId()).signInAsEMail();

		if (email != null) {
			return email;
		}

		// A literal "(null)" is returned so the text replacement in resolveBoldLabelText always
		// receives a string.
		return "(null)";
	}

	private String resolveLastPeriodExpirationDateText() {
		Calendar lastPeriodExpirationDate = EMStoreManager.manager(getContextId()).lastPeriodExpirationDate();
		if (lastPeriodExpirationDate == null) {
			return null;
		}
		String format = NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayDateFormat);
		// The Calendar is unwrapped, shifted from UTC to local time and formatted with the
		// localized date pattern.
		return DateUtility.getStringForLocalDate(NativeDateUtility.convertUTCToLocalTime(NativeNullableUtility.unwrapDateTime(lastPeriodExpirationDate)), format);
	}

	private String resolveBoldLabelText() {
		if(_subscriptionStatus == STATUS_SWITCH_ACCOUNT) {
			// The loginAs template takes the signed-in email at "%@" and the product name at "%1".
			return NativeStringUtility.replace(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.loginAs), "%@", resolveSignInAsEMail()), "%1", EMUtility.getProductName(getContextId()));
		}
		
		// Any status other than switch account gets the subscribe-again text with the product
		// name.
		return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.subscribeAgain), "%@", getProductName());
	}
	
	private String resolveTopButtonText() {
		if(_subscriptionStatus != STATUS_SWITCH_ACCOUNT) {
			// Purchase and expired modes show the store's label for slot 0; switch-account mode
			// relabels the same button as a log-in action.
			return EMStoreManager.manager(getContextId()).label(0);
		} 
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.logInThisAccount);
	}

	private String resolveBottomButtonText() {
		return EMStoreManager.manager(getContextId()).label(1);
	}
	
	private String resolveSwitchAccountButtonText() {
		return NativeEMLocalizeUtil.localize(_subscriptionStatus == STATUS_SWITCH_ACCOUNT ? EMLocalizationKeys.orContactSupport : EMLocalizationKeys.logInDifferentAccount);
	}

	/**
	 * Reapplies the resolved texts to the existing buttons without rebuilding them.
	 */
	private void updateButtons() {
		_topSubButton.setText(resolveTopButtonText());
		_bottomSubButton.setText(resolveBottomButtonText());
	}


	/**
	 * Only the status-dependent texts are refreshed; the description and restore labels keep their
	 * creation text.
	 */
	private void updateLabels() {
		_subtitleLabel.setText(resolveSubtitleLabelText());
		_boldLabel.setText(resolveBoldLabelText());
		_switchAccountsButton.setText(resolveSwitchAccountButtonText());
	}	
	
	/**
	 * The alreadySubscribed text carries one trigger whose text is the localized restorePurchases
	 * string; it is not underlined and runs a restore when tapped.
	 */
	private InteractiveLabel createRestoreLabel() {
		InteractiveLabel label = new InteractiveLabel(getContextId());
		ArrayList<InteractionTrigger> a = new ArrayList<>();

		InteractionTrigger t = new InteractionTrigger(NativeEMLocalizeUtil.localize(EMLocalizationKeys.restorePurchases), new ExecutionBlock() {
            
            @Override
            public void invoke() {
                restorePurchaseButtonAction();
            }
            
           
		});
		t.underline = false;
		a.add(t);
		label.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.alreadySubscribed), a);
		label.setTextWrapping(true);
		return label;
	}
	
	/**
	 * In switch-account mode the top button signs out instead of buying.
	 */
	private void topSubButtonAction() {
		if(_subscriptionStatus == STATUS_SWITCH_ACCOUNT) {
			signOutAction(this.getContextId());
			return;
		}
		
		purchaseAction(0);
	}

	private static void signOutAction(String context) {
		EMUtility.signOut(context);
	}

	private void bottomSubButtonAction() {
		purchaseAction(1);
	}

	/**
	 * The index is the store's purchase slot, the same one used for the matching button label.
	 */
	private void purchaseAction(int action) {
		EMStoreManager.manager(getContextId()).startPurchase(action);
	}
	
	private void restorePurchaseButtonAction() {
        EMStoreManager.manager(getContextId()).startRestore();
	}

	/**
	 * The link contacts support in switch-account mode and signs out in every other mode.
	 */
	private void switchAccountButtonAction() {
		if(_subscriptionStatus == STATUS_SWITCH_ACCOUNT) {
			EMPaywallManager.contactUs();
			return;
		}
		signOutAction(this.getContextId());
	}

	/**
	 * Any progress indicator already shown is hidden first, so a repeated call replaces it with
	 * the new message.
	 */
	public void showProgress(String message) {
		ProgressHelper.hideProgress(this, false);
		ProgressHelper.showProgress(this, message, null, true, true);
	}

	public void hideProgress() {
		ProgressHelper.hideProgress(this, true);
	}

	/**
	 * The alert offers a single localized OK button.
	 */
	public void showError(String title, String message) {
		String okButton = NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok);
		CPPopupManager.alert(this, title, message, okButton, null, null);
	}

	public void closeView() {
		 close();
	}

    /**
     * The base unload runs first, then the store manager for this context is finished.
     */
    @Override
    public void unload() {
        super.unload();
        EMStoreManager.manager(this.getContextId()).finish();
    }
}

/*
 * Builds and lays out the sign-in screen: a column of provider sign-in buttons, a server picker,
 * an optional token field, a demo row, and two footers with notices, a logo and legal links.
 * createSubViews creates each control once, and the base class then asks for heights and calls the
 * layout methods that place them. Each provider button opens a web sign-in controller through the
 * push block given to the constructor, while the token field signs in directly from pasted text.
 * The constructor registers a keyboard listener layer that unload removes, so the two calls must
 * stay paired.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMSignInView extends EMBrandedViewBase { 
	public EMSignInView(ObjectBlock vcPushBlock) 
	{
		_vcPushBlock = vcPushBlock;
		CPKeyboardEventManager.registerNewListenerLayer();
	} EMSignInButton _appleButton;
	/**
	 * Incremented once per createSignInButton call, so it is five after createSubViews;
	 * resolveContentHeight uses it to count rows.
	 */
	int _buttonCount;
	CPLabel _dataSecurityLabel;
	EMSignInButton _demoLinkButton;
	EMSignInButton _demoTextButton;
	CPViewBase _footerLabelArea;
	int _footerLogoSize;
	int _footerVPadding;
	CPLabel _gdprLabel;
	EMSignInButton _googleButton;
	PathIconView _igIcon;
	int _iglogoSpacing;
	EMSignInButton _lorvotorButton;
	EMSignInButton _office365Button;
	CPLabel _poweredByLabel;
	EMSignInButton _serverButton;
	PathIconView _shieldIcon;
	/**
	 * Re-read from the current server configuration on every layoutContent pass, so switching
	 * servers can show or hide the token row.
	 */
	boolean _showTokenInput;
	InteractiveLabel _termsPrivLabelFooter;
	CPGridViewItemTextBoxCell _tokenInput;
	CPIconButton _tokenSignInButton;
	/**
	 * Receives the web sign-in controller to present; when it is null, the provider buttons show
	 * nothing.
	 */
	ObjectBlock _vcPushBlock;
	protected void createSubViews(CPTheme theme, CPViewBase parentContainer) { 
		// Both tracking events fire each time the subviews are built, before any control exists.
		GoogleTagManagerHelper.sharedInstance().trackInstall();
		GoogleTagManagerHelper.sharedInstance().trackAuthenticationRequest();
		// Footer padding and the base logo slot share one theme padding value; layoutFooter scales
		// the logo to seven times that slot.
		_footerLogoSize = _footerVPadding = theme.getPadding15();
		_iglogoSpacing = theme.getPadding5();
		_demoTextButton = new EMSignInButton(getSizingGuide(), CPIconButtonStyle.MINIMAL);
		_demoTextButton.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.isProductForMe), EMUtility.getProductName()  ));
		_demoTextButton.setColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());
		_demoTextButton.setOverrideFontSize(getBrandedView().getThemeToUse().getFontSizeH4());
		// Disabled so it cannot be clicked, yet drawn at full opacity, so it reads as plain text
		// beside the link button.
		_demoTextButton.setIgnoreDisabledOpacity(true);
		_demoTextButton.disable();
		parentContainer.addView(_demoTextButton);
		_demoLinkButton = new EMSignInButton(getSizingGuide(), CPIconButtonStyle.LINK);
		_demoLinkButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tryDemoVersion));
		_demoLinkButton.setColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());
		_demoLinkButton.setAccentColor(new CPThemeColorSet(getBrandedView().getThemeToUse().getForegroundColor().getColor()));
		_demoLinkButton.setOverrideFontSize(getBrandedView().getThemeToUse().getFontSizeH4());
		_demoLinkButton.setFont(getBrandedView().getThemeToUse().getBoldFont());
		_demoLinkButton.addClickHandler(new PointExecutionBlock ()			{
			public void invoke(int x, int y) {
				GoogleTagManagerHelper.sharedInstance().trackClickedTryDemo(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tryDemoVersion));
				EMSignInView.this.demoClicked();
			}
		});
		parentContainer.addView(_demoLinkButton);
		_footerLabelArea = new CPViewBase();
		// Opaque white backing that layoutFooter stretches over the whole footer area.
		_footerLabelArea.setBackgroundColor(new CPThemeColorSet(ColorUtility.createColor(255, 255, 255, 255)).getNative());
		this.addView(_footerLabelArea);
		_poweredByLabel = new CPLabel();
		_poweredByLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.poweredBy));
		_poweredByLabel.setGravity(17);
		_poweredByLabel.setFont(ThemeManager.theme().getFontSizeSubSecondary(), theme.getRegularFont());
		this.addView(_poweredByLabel);
		_igIcon = new PathIconView();
		_igIcon.outlineOnly = false;
		_igIcon.setIcon(UIPathIcons.icons().getIgSquareIcon());
		this.addView(_igIcon);
		_gdprLabel = new CPLabel();
		_gdprLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.gDPRNotice));
		_gdprLabel.setTextColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());
		_gdprLabel.setGravity(17);
		_gdprLabel.setFont(ThemeManager.theme().getFontSizeSubSecondary(), theme.getMediumFont());
		this.addView(_gdprLabel);
		_dataSecurityLabel = new CPLabel();
		_dataSecurityLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.securityNotice));
		_dataSecurityLabel.setTextColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());
		_dataSecurityLabel.setGravity(17);
		_dataSecurityLabel.setFont(ThemeManager.theme().getFontSizeSubSecondary(), theme.getMediumFont());
		this.addView(_dataSecurityLabel);
		_shieldIcon = new PathIconView();
		_shieldIcon.setIcon(EMIcons.icons().getShieldIcon());
		_shieldIcon.setIconColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());
		this.addView(_shieldIcon);
		_termsPrivLabelFooter = createTermsPrivacyLabel();
		_termsPrivLabelFooter.setFont(ThemeManager.theme().getFontSizeSubSecondary(), theme.getRegularFontName(), theme.getBoldFontName());
		_termsPrivLabelFooter.setColors(ThemeManager.theme().getForegroundColor().getColor(), ThemeManager.theme().getForegroundColor().getColor());
		this.addView(_termsPrivLabelFooter);
		// Each provider label puts the provider name in place of the "%@" placeholder in one
		// shared localized template.
		final String office365SignInText = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.signInWith),"%@", "Microsoft" );
		_office365Button = createSignInButton(EMContentIcons.icons().getMicrosoftIcon(), office365SignInText, parentContainer, new PointExecutionBlock () 		{
			public void invoke(int x, int y) {
				GoogleTagManagerHelper.sharedInstance().trackClickedLogin("Microsoft", office365SignInText);
				EMSignInView.this.office365Clicked();
			}
		});
		final String googleSignInText = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.signInWith),"%@", "Google" );
		_googleButton = createSignInButton(EMContentIcons.icons().getGoogleIcon(), googleSignInText, parentContainer, new PointExecutionBlock () 		{
			public void invoke(int x, int y) {
				GoogleTagManagerHelper.sharedInstance().trackClickedLogin("Google", googleSignInText);
				EMSignInView.this.googleClicked();
			}
		});
		final String appleSignInText = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.signInWith),"%@", "Apple" );
		_appleButton = createSignInButton(EMContentIcons.icons().getAppleIcon(), appleSignInText, parentContainer, new PointExecutionBlock () 		{
			public void invoke(int x, int y) {
				GoogleTagManagerHelper.sharedInstance().trackClickedLogin("Apple", appleSignInText);
				EMSignInView.this.appleClicked();
			}
		});
		// Only visibility changes here; layoutContent still measures the demo row.
		if (!(EMUtility.signInManager().getSupportsDemo())) {
			_demoLinkButton.setIsHidden(true);
			_demoTextButton.setIsHidden(true);
		} final String igSignInText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.signInOrCreateAccount); 
		_lorvotorButton = createSignInButton(UIPathIcons.icons().getLorvotorIcon(), igSignInText, parentContainer, new PointExecutionBlock () 		{
			public void invoke(int x, int y) {
				GoogleTagManagerHelper.sharedInstance().trackClickedLogin("Lorvotor", igSignInText);
				EMSignInView.this.lorvotorClicked();
			}
		});
		// Created without an icon; its text is the current server title and is replaced when
		// another server is picked.
		_serverButton = createSignInButton(null, LorvotorAPIRequestBase.currentConfiguration.getTitle(), parentContainer, new PointExecutionBlock () 		{
			public void invoke(int x, int y) {
				EMSignInView.this.serverButtonClicked();
			}
		});
		_tokenInput = new CPGridViewItemTextBoxCell(true, getSizingGuide(), "x");
		_tokenInput.useBorder = false;
		_tokenInput.useShadow = false;
		_tokenInput.supportsHoverBackground = false;
		_tokenInput.setOverrideFontSize(ThemeManager.theme().getFontSizeH4());
		_tokenInput.getTextView().setHintText("Insert Token");
		_tokenInput.getTextView().setDisableNewLines(true);
		_tokenInput.ensureStates();
		parentContainer.addView(_tokenInput);
		_tokenSignInButton = new CPIconLabelButton(getSizingGuide(), CPIconButtonStyle.ACCENT);
		_tokenSignInButton.setIcon(EMIcons.icons().getRightpointerarrowIcon());
		_tokenSignInButton.addClickHandler(new PointExecutionBlock ()		{
			public void invoke(int x, int y) {
				EMSignInView.this.signInWithToken();
			}
		});
		// Hidden from the start; layoutContent shows it together with the input only when the
		// current server allows direct token sign-in.
		_tokenSignInButton.setIsHidden(true);
		parentContainer.addView(_tokenSignInButton);
		UIUtility.setAccessibilityName(_tokenInput, "tokenInput"); 
		UIUtility.setAccessibilityName(_tokenSignInButton, "btnTokenContinue");
	} private void signInWithToken()  {
		// The raw text is used unchanged as the access token.
		String tokenString = _tokenInput.getText();
		TokenObject token = new TokenObject();
		
		token.setAccessToken(tokenString);
		// An expiration time is set only when the text decodes as a JWT; otherwise the token
		// carries none.
		JWTDecoder jwtDecoder = JWTDecoder.decode(tokenString);
		if (jwtDecoder != null) 		{
			token.setExpirationTime(jwtDecoder.getExp());
		} TokenState tokenState = new TokenState(null);
		tokenState.setToken(token);
		EMUtility.utility().tokenStateUpdated(tokenState);
		EMUtility.signedIn();
	} protected InteractiveLabel createTermsPrivacyLabel() 
	{
		InteractiveLabel lbl = new InteractiveLabel();
		ArrayList<InteractionTrigger> triggers = new ArrayList<InteractionTrigger>();
		// Each trigger pairs a localized phrase with a block that opens the matching legal page
		// through openLegal.
		InteractionTrigger termsTrigger = new InteractionTrigger ( NativeEMLocalizeUtil.localize(EMLocalizationKeys.termOfUse), new ExecutionBlock () 		{
			public void invoke() {
				EMSignInView.this.openLegal(EMHelpManager.termsOfUse);
			}
		});
				
		termsTrigger.underline = false;
		triggers.add(termsTrigger);
		InteractionTrigger privacyTrigger = new InteractionTrigger (NativeEMLocalizeUtil.localize(EMLocalizationKeys.privacyPolicy),   new ExecutionBlock () 		{
			public void invoke() {
				EMSignInView.this.openLegal(EMHelpManager.privacyPolicy);
			}
		});
				
		privacyTrigger.underline = false;
		triggers.add(privacyTrigger);
		// The message is set together with the trigger list so the label can act on the two
		// phrases; wrapping lets it grow in height to the width that getFooterHeight gives it.
		lbl.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.termPrivMessage), triggers);
		lbl.setTextWrapping(true);
		return lbl;
	} private EMSignInButton createSignInButton(PathIcon icon, String text, CPViewBase parentContainer, PointExecutionBlock clickBlock) 
	{
		// Every provider button shares the accent style, a white accent and the theme's regular
		// font; only the icon, text and click block differ.
		EMSignInButton button = new EMSignInButton(getSizingGuide(), CPIconButtonStyle.ACCENT);
		button.setAccentColor(new CPThemeColorSet(ColorUtility.createColor(255, 255, 255, 255)));
		button.setFont(getBrandedView().getThemeToUse().getRegularFont());
		button.setIcon(icon);
		button.setText(text);
		button.setSupportsInteractionOpacity(true);
		button.setIgnoreDisabledOpacity(false);
		button.addClickHandler(clickBlock);
		parentContainer.addView(button);
		// Counted here so resolveContentHeight reserves a row for each created button.
		_buttonCount++;
		return button;
	} protected int getButtonHeight() 
	{
		// Before createSubViews this field is null and the base height is used; afterwards every
		// row takes this button's calculated height.
		if (_appleButton != null) 		{
			return  _appleButton.getCalculatedHeight();
		} return  super.getButtonHeight();
	} protected void layoutContent(int x, int y, int maxWidth, CPViewBase parentContainer) 
	{
		_showTokenInput = false;
		_showTokenInput =  EMUtility.getConfiguration(LorvotorAPIRequestBase.currentConfiguration.getKey()).supportsDirectTokenSignIn;
		// Starts at maxWidth and only grows, so the column is never narrower than maxWidth; the
		// server button is not fitted, so its title cannot widen the column.
		int buttonWidth = maxWidth;
		_appleButton.calculateSizeToFit();
		buttonWidth =  Math.max(buttonWidth, _appleButton.getCalculatedWidth());
		_googleButton.calculateSizeToFit();
		buttonWidth =  Math.max(buttonWidth, _googleButton.getCalculatedWidth());
		_office365Button.calculateSizeToFit();
		buttonWidth =  Math.max(buttonWidth, _office365Button.getCalculatedWidth());
		_lorvotorButton.calculateSizeToFit();
		buttonWidth =  Math.max(buttonWidth, _lorvotorButton.getCalculatedWidth());
		// Centred in the whole view width, not offset from x. Example: a view 400 wide and a
		// column 300 wide give buttonX 50.
		int buttonX =  (getCurrentWidth() - buttonWidth) / 2;
		parentContainer.measureView(_appleButton, buttonX, y, buttonWidth, getButtonHeight(), 1);
		y+=getButtonHeight() + getLargeSpacing();
		parentContainer.measureView(_googleButton, buttonX, y, buttonWidth, getButtonHeight(), 1);
		y+=getButtonHeight() + getLargeSpacing();
		parentContainer.measureView(_office365Button, buttonX, y, buttonWidth, getButtonHeight(), 1);
		y+=getButtonHeight() + getLargeSpacing();
		parentContainer.measureView(_lorvotorButton, buttonX, y, buttonWidth, getButtonHeight(), 1);
		y+=getButtonHeight() + getLargeSpacing();
		parentContainer.measureView(_serverButton, buttonX, y, buttonWidth, getButtonHeight(), 1);
		y+=getButtonHeight() + getLargeSpacing();
		// Both token controls are hidden or shown together on every layout, so a server switch
		// takes effect on the next pass.
		_tokenInput.setIsHidden(!_showTokenInput);
		_tokenSignInButton.setIsHidden(!_showTokenInput);
		if (_showTokenInput) 		{
			// The input leaves a square slot of button height for the arrow button. Example: width
			// 300, height 40 gives an input 260 wide and a button at buttonX+260.
			parentContainer.measureView(_tokenInput, buttonX, y, buttonWidth - getButtonHeight(), getButtonHeight(), 1);
			parentContainer.measureView(_tokenSignInButton, buttonX + buttonWidth - getButtonHeight(), y, getButtonHeight(), getButtonHeight(), 1);
			y+=getButtonHeight() + getLargeSpacing();
		}
		// The demo row is centred within maxWidth starting from x. Example: maxWidth 300, text
		// 180, spacing 3 and link 90 give intendedWidth 273 and startingX = x + 150 - 136 = x +
		// 14, the integer division dropping the half.
		_demoTextButton.calculateSizeToFit();
		_demoLinkButton.calculateSizeToFit();
		int textWidth = _demoTextButton.getCalculatedWidth();
		int spacing = getBrandedView().getThemeToUse().getPadding3();
		int linkWidth = _demoLinkButton.getCalculatedWidth();
		int intendedWidth = textWidth + spacing + linkWidth;
		int startingX = x + (maxWidth / 2 - intendedWidth / 2);
		parentContainer.measureView(_demoTextButton, startingX, y, textWidth, getButtonHeight(), 1);
		parentContainer.measureView(_demoLinkButton, startingX + textWidth + spacing, y, linkWidth, getButtonHeight(), 1);
	} protected int resolveContentHeight(int maxWidth) 
	{
		// Example: height 40, large spacing 10, five buttons and the demo row give 6*40 + 5*10 =
		// 290. The count is zero until createSubViews runs.
		int height = getButtonHeight();
				
		height *= _buttonCount + 1;
		height +=  _buttonCount * getLargeSpacing();
		return height;
	} protected void layoutFloatingFooter(int x, int y, int floatingAreaWidth, int availableHeight) 
	{
		// Relies on the sizes fitted in getFloatingFooterHeight; x is not used, so the row is
		// centred from zero across floatingAreaWidth.
		y +=  getLargeSpacing();
		measureView(_gdprLabel, (floatingAreaWidth - _gdprLabel.getCalculatedWidth()) / 2, y, _gdprLabel.getCalculatedWidth(), _gdprLabel.getCalculatedHeight(), 1);
		y+=_gdprLabel.getCalculatedHeight();
		int textWidth = _dataSecurityLabel.getCalculatedWidth();
		int textHeight = _dataSecurityLabel.getCalculatedHeight();
		int shieldSize = getBrandedView().getThemeToUse().getPadding25();
		int spacing = getBrandedView().getThemeToUse().getPadding3();
		// Shield, gap and text are centred as one group. Example: area 400, shield 25, gap 3 and
		// text 200 give startingX (400 - 228) / 2 = 86.
		int startingX = (floatingAreaWidth - (shieldSize + spacing + textWidth)) / 2;
		measureView(_shieldIcon, startingX, y, shieldSize, shieldSize, 1);
		// The text is centred vertically on the shield. Example: shield 25 and text 15 move it
		// down 5.
		measureView(_dataSecurityLabel, startingX + shieldSize + spacing, y + (shieldSize - textHeight) / 2, textWidth, textHeight, 1);
	} protected void layoutFooter(int x, int y, int floatingAreaWidth, int availableHeight) 
	{
		// The backing fills the full footer before the labels are placed on top of it.
		measureView(_footerLabelArea, x, y, floatingAreaWidth, availableHeight, 1);
		y+=_footerVPadding;
		int poweredByHeight = _poweredByLabel.getCalculatedHeight();
		// Uses the height fitted in getFooterHeight, so that method must run before this one.
		measureView(_poweredByLabel, x, y, floatingAreaWidth, poweredByHeight, getBrandedView().getThemeToUse().getRestOpacity());
		y+=poweredByHeight;
		// Example: a slot of 15 gives a 105 square logo whose top sits 45 above the slot.
		int logoSize = _footerLogoSize * 7;
		// the logo is drawn larger than its reserved slot, centered vertically on it
		int logoY = y - (logoSize - _footerLogoSize) / 2;
		measureView(_igIcon, floatingAreaWidth / 2 - logoSize / 2, logoY, logoSize, logoSize, 1);
		y+=_footerLogoSize + _iglogoSpacing;
		// Inset by the footer padding on both sides, which is the same width getFooterHeight
		// fitted the label to.
		int labelWidth = floatingAreaWidth - _footerVPadding * 2;
		measureView(_termsPrivLabelFooter, x + _footerVPadding, y, labelWidth, _termsPrivLabelFooter.getCalculatedHeight(), getBrandedView().getThemeToUse().getRestOpacity());
	} protected int getFloatingFooterHeight(int availableWidth) 
	{
		// Fits both labels here so that layoutFloatingFooter can use their sizes; the total adds
		// two large spacings to the two label heights.
		_gdprLabel.calculateSizeToFit();
		_dataSecurityLabel.calculateSizeToFit();
		return _gdprLabel.getCalculatedHeight() + _dataSecurityLabel.getCalculatedHeight() + 2 * getLargeSpacing();
	} protected boolean getIsDialogMode() 
	{
		return  false;
	} protected boolean getUsesBrandingColors() 
	{
		return  true;
	} protected boolean getUsesCopyrightLabel() 
	{
		return  false;
	} protected int getFooterHeight(int footerAvailableWidth) 
	{
		// The sum follows the steps of layoutFooter: padding, powered-by label, logo slot, logo
		// spacing, terms label and closing padding.
		_poweredByLabel.calculateSizeToFit();
		// A hidden terms label is not refitted, but its last calculated height is still added.
		if (!(_termsPrivLabelFooter.getIsHidden())) 		{
			_termsPrivLabelFooter.calculateSizeToFit(footerAvailableWidth - _footerVPadding * 2);
		} return 	 	 	(_footerVPadding + _poweredByLabel.getCalculatedHeight() + _footerLogoSize + _iglogoSpacing + _termsPrivLabelFooter.getCalculatedHeight()) + _footerVPadding;
	} protected String resolveSubTitle() 
	{
		return  getBrandedView().getSignInSubTitle();
	} protected String resolveTitle() 
	{
		return  getBrandedView().getSignInTitle();
	} private void openLegal(String legalPage) 
	{
		String url = EMHelpManager.buildLegalUrl(legalPage);
		NativeUIUtility.utility().openUrl(url);
	} public void unload() 
	{
		super.unload();
		// Removes the listener layer the constructor registered.
		CPKeyboardEventManager.unregisterListenerLayer();
	} private void serverButtonClicked() 
	{
		// Lists every supported configuration; picking one stores its key, retitles the server
		// button and requests a relayout.
		ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
		CancellableObjectBlock block = new CancellableObjectBlock  () 		{
			public boolean invoke(Object param) {
				LorvotorRequestsConfiguration config=  (LorvotorRequestsConfiguration)param;
				EMUtility.setConfigurationKey(config.getKey());
				_serverButton.setText(config.getTitle());
				// The relayout makes layoutContent read supportsDirectTokenSignIn for the newly
				// chosen key.
				EMSignInView.this.triggerSizeChanged();
				return  true;
			}
		};
		ArrayList<String> configKeys = EMUtility.getSupportedConfigurations();
		for (int i =  0;i <  configKeys.size();i++) 		{
			LorvotorRequestsConfiguration config=  EMUtility.getConfiguration(configKeys.get(i));
			items.add(new CPPopupListItem ( null, config.getTitle(), config, block ));
		} CPPopupManager.showList(_serverButton, items, null);
	} private void demoClicked() 
	{
		showForProvider(CloudProviderType.DEMO);
	} private void googleClicked() 
	{
		showForProvider(CloudProviderType.GOOGLE);
	} private void windowsClicked() 
	{
		showForProvider(CloudProviderType.WINDOWS);
	} private void appleClicked() 
	{
		showForProvider(CloudProviderType.APPLE);
	} private void office365Clicked() 
	{
		showForProvider(CloudProviderType.MICROSOFT);
	} private void lorvotorClicked() 
	{
		showForProvider(CloudProviderType.LORVOTOR);
	} private void showForProvider(final CloudProviderType provider) 
	{
		// On success the app is marked signed in and an analytics event is recorded for the
		// provider; on failure a message is logged and the app signs out.
		CloudSignInWebViewController cloudSignIn = new  CloudSignInWebViewController(provider,new ExecutionBlock  ( ) {
			public void invoke() {
				signedInWithProvider(provider);
			}

		} ,new ExecutionBlock  ( ) {
			public void invoke() {
				LoggerFactory.getInstance().getLogger().info("Sign-out performed after a failed attempt to Sign-in.");
				EMUtility.signOut();
			}
		});
		// Without a push block the controller is built but never shown.
		if (_vcPushBlock != null) 		{
			_vcPushBlock.invoke(cloudSignIn);
		}
	} private void signedInWithProvider(CloudProviderType provider) 
	{
		EMUtility.signedIn();
		// The event label is the provider's string form, with an empty value.
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryLogin, CloudProviderTypeUtility.convertTypeToString(provider), "");
	}

}


 //end EMSignInView

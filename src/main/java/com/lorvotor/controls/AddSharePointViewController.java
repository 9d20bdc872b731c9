/*
 * Shows a modal for linking SharePoint, either by signing in to the default root site or by typing
 * a site or subsite URL. loadSubviews builds and wires the controls, and layoutSubviews stacks
 * them inside a scroll view. Typing enables the add button, and leaving the field adds a missing
 * scheme and checks the URL. addSite then either matches or validates a subsite of the provider
 * given at construction, or opens a link popup for a new provider. Every success ends in
 * onAddSharePointFinish, which closes the popup and hands an EMProviderInfo to the onFinish
 * callback, while failures flag the text cell as in error.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class AddSharePointViewController extends ViewControllerBase {
	protected String getProviderKey()
	{
		return _providerKey;
	}
	protected String getTitleBarName()
	{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addANewSharePoint);
	}
	protected PathIcon getTitleBarIcon()
	{
		return CloudFileUtility.resolveMonoChromeIconForProvider(CloudProviderType.SHARE_POINT);
	}
	protected boolean getPopViewController()
	{
		return false;
	}
	/**
	 * The redirect flags are only stored and read back through these accessors here, and the
	 * setters return the value they store.
	 */
	public boolean setRedirectUrl(boolean value)
	{
		_redirectUrl = value;
		return value;
	}
	public boolean getRedirectUrl()
	{
		return _redirectUrl;
	}
	CPViewBase _containerView;
	public boolean setRedirectToNewProvider(boolean value)
	{
		_redirectToNewProvider = value;
		return value;
	}
	public boolean getRedirectToNewProvider()
	{
		return _redirectToNewProvider;
	}
	CPModalHeaderLabel _navigationHeader;
	AddSharePointSiteCell _addSPSiteCell;
	CPIconLabelButton _addSiteButton;
	CPLabel _addSiteButtonLabel;
	CPIconLabelButton _defaultSharePointButton;
	CPLabel _defaultSharePointButtonLabel;
	CPViewBase _sep;
	/**
	 * Held only while a URL validation is pending, so close() can cancel it; addSubsiteToProvider
	 * clears both fields once validation succeeds.
	 */
	SharePointFileManager _manager;
	CPScrollView _scrollView;
	/**
	 * When non-null, addSite adds a subsite to this already linked provider instead of linking a
	 * new one.
	 */
	String _providerId;
	/**
	 * Last URL checked on focus loss, so leaving an unchanged field does not check it again.
	 */
	String _prevUrl;
	private boolean _redirectUrl;
	private boolean _redirectToNewProvider;
	ObjectBlock _onFinishHandler;
	/**
	 * Mirrors the error flag on the text cell; displayPersistedView reapplies it after the link
	 * popup closes.
	 */
	boolean _hasError;
	Request _request;
	private String _providerKey;
	/**
	 * onFinish may be null, because onAddSharePointFinish checks it before calling it.
	 */
	public AddSharePointViewController(String providerId, ObjectBlock onFinish)
	{
		super();
		_providerId = providerId;
		_onFinishHandler = onFinish;
	}
	private String getSizingGuide()
	{
		return CPTheme.buttonGuideStyleMedium;
	}
	/**
	 * Opens the sign-in popup with no URL, and its result goes straight to onAddSharePointFinish,
	 * without the null check that notifyChange applies on the addSite path.
	 */
	private void linkToDefaultSharePoint()
	{
		_linkProviderWebViewController = new LinkProviderWebViewController(CloudProviderType.SHARE_POINT, null, null, new ObjectBlock(){
			public void invoke(Object arg)
			{
				onAddSharePointFinish((EMProviderInfo)arg);
			}
		});
		_providerPopupId = openViewController(_linkProviderWebViewController);
	}

	/**
	 * Shared by the add button and the Enter key; nothing happens while the field is empty or the
	 * button is disabled.
	 */
	public void addSite()
	{
		if (_addSPSiteCell.getHasText() && !_addSiteButton.isDisabled()) {
			String url = NativeStringUtility.trim(_addSPSiteCell.getTextView().getText());
			// An invalid URL only flags the error and starts no request or popup.
			if (NativeStringUtility.isValidUrl(url)) {
				if (_providerId != null) {
					ProviderTokenState providerTokenState = (ProviderTokenState) EMUserFileManager.getUserFile().resolveProvider(_providerId);
					validateSubsiteUrl(providerTokenState, url);
				}
				else {
					_linkProviderWebViewController = new LinkProviderWebViewController(CloudProviderType.SHARE_POINT, null, url, new ObjectBlock() {
						public void invoke(Object arg)
						{
							notifyChange((EMProviderInfo)arg);
						}
					});
					_providerPopupId = openViewController(_linkProviderWebViewController);
					// Runs on any close of the popup, whether or not a provider was linked, so the
					// field gets focus back and the error highlight is restored.
					if (_providerPopupId != null) {
						CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_providerPopupId, new ExecutionBlock() {
							@Override
							public void invoke() {
								displayPersistedView();
							}
						});
					}
				}
				// Clears the error as soon as the work starts; a later failure sets it again
				// through showError.
				clearError();
			}
			else {
				showError();
			}
		}
	}
	private void validateSubsiteUrl(ProviderTokenState providerTokenState, String url)
	{
		String providerId = providerTokenState.getIdentifier();
		ProviderBase provider1 = EMUserFileManager.getUserFile().resolveProvider(providerId);
		ArrayList keys = provider1.getSubsiteIds();
		String subsiteId = null;
		
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i).toString();
			SharePointSubsite subsite = provider1.getSubsiteById(key);
			if (subsite.getResource().toLowerCase().equals(url.toLowerCase())) {
				subsiteId = subsite.getIdentifier();
				break;
			}
		}
		// No match, so the URL is checked remotely with a SharePointFileManager built from the
		// provider's token, using the token's resource as the endpoint.
		if (subsiteId == null) {
			TokenState tokenState = providerTokenState.getTokenState();
			String providerEndpoint = tokenState.getToken().getResource();
			_manager = new SharePointFileManager(tokenState);

			_request = _manager.validateUrl(providerEndpoint, url, new DoubleStringBlock() {
						@Override
						public void invoke(String param1, String param2) {
							addSubsiteToProvider(param1, param2, providerTokenState);
						}
					}, new CloudErrorBlock() {
						@Override
						public void invoke(CloudError param1) {
							showError();
						}
					});
			// When validateUrl returns null no request is executed.
			if (_request != null) {
				_request.execute();
			}
		}
		else {
			EMProviderInfo info = new EMProviderInfo();
			info.providerId = providerTokenState.getIdentifier();
			info.subsiteId = subsiteId;
			onAddSharePointFinish(info);
		}
	}
	/**
	 * Receives the resource and url from validation. A resource that differs from the token's own
	 * resource is registered as a new subsite and reported with its new id. An equal resource is
	 * the provider's root, so it is reported with a null subsite id and nothing is added.
	 */
	private void addSubsiteToProvider(String resource, String url, final ProviderTokenState providerTokenState)
	{
		_manager = null;
		_request = null;
		
		String tokenStateResource = providerTokenState.getTokenState().getToken().getResource();
		if (!tokenStateResource.equals(resource)) {
			String subsiteId = EMUserFileManager.getUserFile().addProviderSubsite(resource, null, url, providerTokenState);
			EMProviderInfo info = new EMProviderInfo();
			info.providerId = providerTokenState.getIdentifier();
			info.subsiteId = subsiteId;
			notifyChange(info);
		}
		else {
			// Builds the root-site info inline; it is equivalent to filling an EMProviderInfo
			// directly.
			onAddSharePointFinish(new Object() {
				public EMProviderInfo invoke() {
					EMProviderInfo info = new EMProviderInfo();
					info.providerId = providerTokenState.getIdentifier();
					info.subsiteId = null;
					
					return info;
				}
			}.invoke());
		}
		
	}
	
	/**
	 * A null result from the link popup counts as an error, and any non-null result is passed on
	 * to onAddSharePointFinish whether or not it has a subsite id.
	 */
	private void notifyChange(EMProviderInfo value)
	{
		if (value == null) {
			showError();
		}
		else if (value.subsiteId != null) {
			onAddSharePointFinish(value);
		}
		else {
			onAddSharePointFinish(value);
		}
	}	
	private void addOnPremisesSharePoint(CPView container)
	{
	}
	String _providerPopupId;
	LinkProviderWebViewController _linkProviderWebViewController;
	private boolean getHasOnPremisesSharePointButton()
	{
		return false;
	}
	private void onTextboxFocusOut()
	{
		String url = NativeStringUtility.trim(_addSPSiteCell.getTextView().getText());
		if (_prevUrl == null) {
			_prevUrl = "";
		}
		if (url == null) {
			url = "";
		}
		if (url.equals("") && _hasError) {
			clearError();
		}
		else if (!url.equals("") && !_prevUrl.equals(url)) {
			if (!url.equals("") && !NativeStringUtility.startsWith(url, "http://") && !NativeStringUtility.startsWith(url, "https://")) {
				url = "http://" + url;
				_addSPSiteCell.getTextView().setText(url);
			}
			if (!NativeStringUtility.isValidUrl(url)) {
				showError();
			}
			else if (_hasError) {
				clearError();
			}
			_prevUrl = url;
		}
	}
	/**
	 * Keeps the add button enabled exactly when the cell has text, toggling it only when that
	 * state changes.
	 */
	private void onTextChanged()
	{
		if (!_addSPSiteCell.getHasText() && !_addSiteButton.isDisabled()) {
			_addSiteButton.disable();
		}
		else if (_addSPSiteCell.getHasText() && _addSiteButton.isDisabled()) {
			_addSiteButton.enable();
		}
	}
	protected boolean getCustomNavBarExeperience()
	{
		return true;
	}
	@Override
	public boolean getHasNavBar()
	{
		return true;
	}
	protected boolean getHasNavHeader()
	{
		return false;
	}
	@Override
	protected boolean getHasTitleIcon()
	{
		return true;
	}
	@Override
	protected boolean getHideCustomBackButton()
	{
		return true;
	}
	protected CPIconLabelButton getNavHeaderHelpButton()
	{
			return null;
	}
	/**
	 * Closes any open link popup first so the error shows on this view, then marks the cell and
	 * redraws it.
	 */
	private void showError()
	{
		if (getPopViewController()) {
			if ((_linkProviderWebViewController != null) && (_linkProviderWebViewController.getNavigationController() != null)) {
				_linkProviderWebViewController.getNavigationController().popViewController(false);
			}
		}
		closeProviderPopup();
		_hasError = true;
		_addSPSiteCell.setHasError(true);
		_addSPSiteCell.refreshView();
	}
	private void clearError()
	{
		_hasError = false;
		_addSPSiteCell.setHasError(false);
		_addSPSiteCell.refreshView();
	}
	/**
	 * The returned popup id is what closeProviderPopup and the close subscription refer to.
	 */
	protected String openViewController(ViewControllerBase viewController)
	{
		return CPPopupManager.showModalDialog(EMUtility.getRootView(), viewController, false);
	}
	/**
	 * Controls go into _containerView inside _scrollView in top-to-bottom order; positions come
	 * later from layoutSubviews.
	 */
	public void loadSubviews()
	{
		super.loadSubviews();
		setTitle(getTitleBarName());
		setTitleIcon(getTitleBarIcon());
		this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
			public void invoke(int x, int y)
			{
				close();
			}
		}));
		CPIconLabelButton helpBtn = this.getNavHeaderHelpButton();
		if (helpBtn != null) {
			this.addRightBarButtonItem(helpBtn);
		}
		PointExecutionBlock backAction = new PointExecutionBlock(){	
			public void invoke(int arg1, int arg2)
			{
				backClicked();
			}
		};

		// Created and added, but layoutSubviews sizes it only when getHasNavHeader is true, which
		// this class returns as false.
		_navigationHeader = new CPModalHeaderLabel("header", NativeEMLocalizeUtil.localize(EMLocalizationKeys.addANewSharePoint), "", backAction, null);
		_navigationHeader.setShowSeparator(true);
		addSubview(_navigationHeader);

		_scrollView = new CPScrollView();
		addSubview(_scrollView);

		_containerView = new CPViewBase();
		_containerView.setBackgroundColor(ColorUtility.convertToNative(0x00000000));
		_scrollView.addView(_containerView);

		_defaultSharePointButtonLabel = new CPLabel();
		_defaultSharePointButtonLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharePointAddRootSite));
		_defaultSharePointButtonLabel.setTextWrapping(true);
		_defaultSharePointButtonLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_containerView.addView(_defaultSharePointButtonLabel);
		_defaultSharePointButton = new CPIconLabelButton(this.getSizingGuide(), CPIconButtonStyle.ACCENT);
		_defaultSharePointButton.setIcon(EMContentIcons.icons().getSharePointWhiteIcon());
		_defaultSharePointButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.loginWithOffice365));
		_defaultSharePointButton.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int param1, int param2) {
				linkToDefaultSharePoint();
			}
		});
		_containerView.addView(_defaultSharePointButton);

		_sep = new CPViewBase();
		_sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		_containerView.addView(_sep);

		_addSiteButtonLabel = new CPLabel();
		_addSiteButtonLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharePointOrEnterSubsiteUrl));
		_addSiteButtonLabel.setTextWrapping(true);
		_addSiteButtonLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_containerView.addView(_addSiteButtonLabel);
			
		_addSPSiteCell = new AddSharePointSiteCell(CPTheme.itemGuideStyleMedium);
		_addSPSiteCell.registerTextChanged(new ExecutionBlock() {
			public void invoke()
			{
				onTextChanged();
			}
		});
		_addSPSiteCell.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
			public void invoke()
			{
				addSite();
			}
		});
		_addSPSiteCell.registerLostFocus(new ExecutionBlock() {
			public void invoke()
			{
				onTextboxFocusOut();
			}
		});
		_containerView.addView(_addSPSiteCell);

		_addSiteButton = new CPIconLabelButton(this.getSizingGuide(), CPIconButtonStyle.BORDERED);
		_addSiteButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.loginWithOffice365));
		_addSiteButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int arg1, int arg2)
			{
				addSite();
			}
		});
		// Starts disabled so addSite ignores clicks until onTextChanged sees text.
		_addSiteButton.disable();
		_containerView.addView(_addSiteButton);
	}
	private void displayPersistedView()
	{
		if (_hasError) {
			_addSPSiteCell.setHasError(true);
		}
		_addSPSiteCell.getTextView().setFocus();
		_addSPSiteCell.refreshView();
	}
	/**
	 * Nulls the id after closing, so repeated calls do nothing.
	 */
	private void closeProviderPopup()
	{
		if (_providerPopupId != null) {
			CPPopupManager.closePopup(_providerPopupId, false);
			_providerPopupId = null;
		}
	}
	/**
	 * Cancels any pending URL validation before the base close.
	 */
	public void close()
	{
		if (_request != null) {
			_request.cancel();
			_request = null;
		}
		if (_manager != null) {
			_manager = null;
		}
		super.close();
	}
	/**
	 * Stacks the controls vertically inside the container: full-width labels, separator and text
	 * cell, with buttons at their natural width. The scroll view starts at twoColumnStart and
	 * fills the rest of the height.
	 */
	public void layoutSubviews(int width, int height)
	{
		super.layoutSubviews(width, height);
		int modalVerticalPadding = ThemeManager.theme().getPadding10();
		int modalSidePadding = ThemeManager.theme().resolvePaddingForModalGridContent(width);
		int verticalPadding = ThemeManager.theme().getPadding10();
		int verticalPadding2 = ThemeManager.theme().getPadding20();
		int verticalPadding3 = ThemeManager.theme().getPadding30();
		int _itemSize = ThemeManager.theme().getSmallHitSize();
		boolean isSmallArea = ThemeManager.theme().isSmallArea(width);
		_defaultSharePointButtonLabel.calculateSizeToFit();
		int defaultSharePointButtonLabelWidth = _defaultSharePointButtonLabel.getCalculatedWidth();
		int defaultSharePointButtonLabelHeight = _defaultSharePointButtonLabel.getCalculatedHeight();
		_defaultSharePointButton.calculateSizeToFit();
		int defaultSharePointButtonWidth = _defaultSharePointButton.getCalculatedWidth();
		int defaultSharePointButtonHeight = _defaultSharePointButton.getCalculatedHeight();
		_addSiteButtonLabel.calculateSizeToFit();
		int addSiteButtonLabelWidth = _addSiteButtonLabel.getCalculatedWidth();
		int addSiteButtonLabelHeight = _addSiteButtonLabel.getCalculatedHeight();
		_addSiteButton.calculateSizeToFit();
		int addSiteButtonWidth = _addSiteButton.getCalculatedWidth();
		int addSiteButtonHeight = _addSiteButton.getCalculatedHeight();
		// header
		int twoColumnStart = modalVerticalPadding;
		// twoColumnStart begins at the small padding and adds either the header height plus
		// padding or the larger padding; it becomes the scroll view's top.
		if (this.getHasNavHeader()) {	
			_navigationHeader.calculateSizeToFit(width);
			int navHeight = _navigationHeader.getCalculatedHeight();
			measureView(_navigationHeader, 0, twoColumnStart, width, navHeight, 1.0);
			twoColumnStart += navHeight + verticalPadding;
		}
		else {
			twoColumnStart += verticalPadding2;
		}
		// Small widths, or a zero padding from the theme, fall back to the 20 padding so content
		// never touches the edges.
		if (isSmallArea || modalSidePadding == 0) {
			modalSidePadding = verticalPadding2;
		}

		int horizontalPosition = modalSidePadding;
		int y = 0;
		_containerView.measureView(_defaultSharePointButtonLabel, horizontalPosition, y, width - modalSidePadding * 2, defaultSharePointButtonLabelHeight, ThemeManager.theme().getRestOpacity());
		y += defaultSharePointButtonLabelHeight + verticalPadding;
		
		_containerView.measureView(_defaultSharePointButton, horizontalPosition, y, defaultSharePointButtonWidth, defaultSharePointButtonHeight);
		y += defaultSharePointButtonHeight + verticalPadding3;
		
		// One unit passed through densify gives a thin divider scaled for the screen.
		int sepThickness = NativeUIUtility.utility().densify(1);
		_containerView.measureView(_sep, horizontalPosition, y, width - modalSidePadding * 2, sepThickness);
		y += sepThickness + verticalPadding3;
		
		_containerView.measureView(_addSiteButtonLabel, horizontalPosition, y, width - modalSidePadding * 2, addSiteButtonLabelHeight, ThemeManager.theme().getRestOpacity());
		y += addSiteButtonLabelHeight + verticalPadding;
		
		_containerView.measureView(_addSPSiteCell, horizontalPosition, y, width - modalSidePadding * 2, _itemSize);
		y += _itemSize + verticalPadding;
		
		_containerView.measureView(_addSiteButton, horizontalPosition, y, addSiteButtonWidth, addSiteButtonHeight);
		// Trailing padding under the last button.
		int contentHeight = y + addSiteButtonHeight + verticalPadding2;
		
		measureView(this._scrollView, 0, twoColumnStart, width, height - twoColumnStart);
		// The content size is the larger of the viewport and the content, so the view scrolls only
		// when the content is taller: a 500 viewport with 620 of content scrolls by 120.
		this._scrollView.setContentSize(width, Math.max(height - twoColumnStart, contentHeight));
	}
	/**
	 * All success paths meet here; the popup closes before the callback runs.
	 */
	private void onAddSharePointFinish(EMProviderInfo providerInfo)
	{
		closeProviderPopup();
		if (_onFinishHandler != null) {
			_onFinishHandler.invoke(providerInfo);
		}
	}

}

/*
 * Sign-in screen for a user whose login is restricted. Construction logs an analytics event and
 * saves a restricted-login flag in universal-context storage. The screen shows a button that logs
 * another event and signs the user out. On dev servers it adds a second button that stores a dev
 * override flag, resets the connection and reloads. Title and subtitle come from the branded view,
 * and layout centers the buttons, stacking the optional one below the first.
 */
package com.lorvotor.controls;

public class EMRestrictedSignInView extends EMSignInViewBase {
	public EMRestrictedSignInView(String contextId) {
		super(contextId);
		
		EMGoogleAnalyticsUtility.registerEvent(getContextId(),
				EMGoogleAnalyticsConstants.categoryRestictLogin,
				EMGoogleAnalyticsConstants.actionRestrictedUser,
				null,
				-1,
				EMUserFileManager.userId(getContextId()));
		
		// The flag is saved through the universal context rather than this view's context.
		CPLongTermMemoryStorageUtility.utility(CPContextManager.universalContext).saveBool(EMUserFile.restrictedLoginKey, true);
	}
	
	CPIconLabelButton _signInButton, _passThroughButton;
	
	/**
	 * The buttons are created before super.createSubViews. layoutContent and resolveContentHeight
	 * dereference _signInButton, so this method must run before either of them.
	 */
	@Override protected void createSubViews(CPTheme theme, CPViewBase container) {
		_signInButton = new CPIconLabelButton(this.getContextId(), this.getSizingGuide(), CPIconButtonStyle.ACCENT);
		_signInButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.signInWithBusinessEmail));
		_signInButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y) {
				signOutToLogin();
			}
		});
		container.addView(_signInButton);
		
		// _passThroughButton stays null unless this is a dev server, and the null checks in layout
		// and height depend on that.
		if (EMApplicationInfo.appInfo(this.getContextId()).getIsDevServer()) {
			_passThroughButton = new CPIconLabelButton(this.getContextId(), this.getSizingGuide(), CPIconButtonStyle.STANDARD_LINK);
			_passThroughButton.setText("DEV: Let me through!");
			_passThroughButton.addClickHandler(new PointExecutionBlock() {
				public void invoke(int x, int y) {
					passThroughClicked();
				}
			});
			container.addView(_passThroughButton);
		}
		
		super.createSubViews(theme, container);
	}
	
	void passThroughClicked() {
		// do you know what you're doing?
		CPLongTermMemoryStorageUtility.utility(CPContextManager.universalContext).saveBool(EMUserFile.restrictedLoginDEVKey, true);
		// The dev flag is saved before the reset and reload, so it is already stored when the app
		// reloads.
		EMConnectionManager.manager(getContextId()).reset();
		EMUtility.reload(getContextId());
	}
	
	void signOutToLogin() {
		EMGoogleAnalyticsUtility.registerEvent(getContextId(),
				EMGoogleAnalyticsConstants.categoryRestictLogin,
				EMGoogleAnalyticsConstants.actionRestrictedUserClickedLogOut,
				null,
				-1,
				EMUserFileManager.userId(getContextId()));
		EMUtility.signOut(getContextId());
	}
	
	@Override protected String resolveTitle() {
		return this.getBrandedView().getRestrictedSignInTitle();
	}

	@Override protected String resolveSubTitle() {
		return this.getBrandedView().getRestrictedSignInSubTitle();
	}

	protected int getDesiredTitleWidth() {
		return NativeUIUtility.utility().densify(600);
	}

	@Override protected void layoutContent(int x, int y, int maxWidth, CPViewBase container) {
		_signInButton.calculateSizeToFit();
		// Button width is the larger of maxWidth and the button's own width, centered in the view.
		// For example, a view width of 800 and a button width of 400 give x = 200.
		int actualWidth = Math.max(maxWidth, _signInButton.getCalculatedWidth());
		int xAdj = (getCurrentWidth() - actualWidth) / 2;
		
		container.measureView(_signInButton, xAdj, y, actualWidth, getButtonHeight(), 1.0);
		if (_passThroughButton != null) {
			_passThroughButton.calculateSizeToFit();
			xAdj = (getCurrentWidth() - actualWidth) / 2;
			// The second button is placed below the first using its calculated height, not
			// getButtonHeight.
			int yAdj = y + _signInButton.getCalculatedHeight();
			container.measureView(_passThroughButton, xAdj, yAdj, actualWidth, getButtonHeight(), 1.0);
		}
	}

	@Override protected int resolveContentHeight(int desiredContentWidth) {
		if (_passThroughButton != null) {
			// The result sums the heights measured by the calculateSizeToFit calls in
			// layoutContent.
			return _signInButton.getCalculatedHeight() + _passThroughButton.getCalculatedHeight();
		}
		return _signInButton.getCalculatedHeight();
	}
}

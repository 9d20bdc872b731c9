/*
 * Builds a paywall popup with a localized title and subtitle, an embedded guide page in a web
 * view, a close button and a button row whose main button starts a license purchase. The
 * constructor builds every child view once by calling the overridable getters for title, subtitle,
 * guide id and secondary action, so subclasses supply content by overriding them. show() opens the
 * view as a modal content popup and keeps its id. A user-file registration made in the constructor
 * closes that popup once the feature key stops being paywalled, and unload() removes that
 * registration.
 */
package com.lorvotor.controls;

public class EMPaywallFeatureViewBase extends CPViewBase implements CPPopupViewDelegate, CPContentPopupDynamicSizingViewDelegate, EMUserFileDelegate {
    //region Properties
    private String _guideId;
    protected String getGuideId() {
        return _guideId;
    }

    private String _popupId;
    @Override
    public String getPopupId() {
        return _popupId;
    }
    @Override
    public String setPopupId(String newValue) {
        _popupId = newValue;
        return newValue;
    }

    private String _title;
    protected String getTitle() {
        return _title;
    }

    private String _subtitle;
    protected String getSubtitle() {
        return _subtitle;
    }



    /**
     * Reads the current subscription on each call and localizes the action title the paywall
     * manager picks for it; the constructor reads it once, so the label reflects the subscription
     * at construction time.
     */
    protected String getMainButtonTitle() {
        EMSubscriptionBase currentSub = EMPaywallManager.getSubscription(getContextId());
        String action = EMPaywallManager.getLicenseActionTitle(getContextId(), currentSub);
        return NativeEMLocalizeUtil.localize(action);
    }

    protected String getSecondaryButtonTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.learnMore);
    }

    private PointExecutionBlock _secondaryButtonAction;
    protected PointExecutionBlock getSecondaryButtonAction() {
        return _secondaryButtonAction;
    }

    /**
     * Returns a new, non-null block on every call, so the constructor always adds the main button;
     * the block looks up the subscription again when tapped, not when built.
     */
    protected PointExecutionBlock getMainButtonAction() {
        return new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                EMPaywallManager.purchaseLicense(getContextId(), EMPaywallManager.getSubscription(getContextId()));
            }
        };
    }

    /**
     * Holds the last container width from contentPopupContainerSizeChanged and is zero until the
     * first report; getForcedPopupPosition reads it.
     */
    int _popupWidth;
    //endregion

    //region Constructor
    public EMPaywallFeatureViewBase(String contextId) {
        // The calls below run inside the base constructor, so subclass overrides of getTitle,
        // getSubtitle, getGuideId and getSecondaryButtonAction execute before the subclass
        // constructor body and must not depend on subclass instance fields.
        super(contextId);
        setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());

        CPIconButton closeButton = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _closeButton = closeButton;
        _closeButton.setIcon(EMIcons.icons().getCloseIcon());
        _closeButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // Closes the popup by the id stored through setPopupId, not by the id that show()
                // keeps.
                CPPopupManager.manager(getContextId()).closePopup(getPopupId(), false);
            }
        });
        addView(_closeButton);

        CPLabel titleLabel = new CPLabel(getContextId());
        _titleLabel = titleLabel;
        _titleLabel.setTextWrapping(true);
        // centered
        _titleLabel.setGravity(17);
        _titleLabel.setFont(getCurrentTheme().getFontSizeH2(), getCurrentTheme().getBoldFont());
        _titleLabel.setText(getTitle());
        addView(_titleLabel);

        CPLabel subtitleLabel = new CPLabel(getContextId());
        _subtitleLabel = subtitleLabel;
        _subtitleLabel.setTextWrapping(true);
        _subtitleLabel.setGravity(17);
        _subtitleLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        _subtitleLabel.setText(getSubtitle());
        addView(_subtitleLabel);

        CPView webContainer = new CPView(getContextId());
        _webContainer = webContainer;
        addView(_webContainer);

        CPWebView webView = new CPWebView(getContextId());
        _webView = webView;
        CPWebView asWebView = (CPWebView)_webView;
        String url = resolveGuideUrl();
        asWebView.loadURL(url);
        _webContainer.addView(_webView);

        CPButtonAreaView buttonArea = new CPButtonAreaView(contextId);
        _buttonArea = buttonArea;
        _buttonArea.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        _buttonArea.setHideShadow(true);
        // The secondary button is added before the main one, and both are centered in the same
        // area; a subclass that returns null from getSecondaryButtonAction gets only the main
        // button.
        if (getSecondaryButtonAction() != null) {
            _secondaryButton = _buttonArea.addCenterButton(null, getSecondaryButtonTitle(), getSecondaryButtonAction(), CPIconButtonStyle.BORDERED);
        }
        if (getMainButtonAction() != null) {
            _mainButton = _buttonArea.addCenterButton(null, getMainButtonTitle(), getMainButtonAction(), CPIconButtonStyle.ACCENT);
        }
        addView(_buttonArea);

        // Each instance gets a new id that keys its user-file registration, so unload() can remove
        // exactly this registration.
        _userFileRegId = NativeStringUtility.generateUID();
        EMUserFileManager.registerUserFileNotifications(getContextId(), _userFileRegId, this);
    }
    //endregion

    //region Popup
    @Override
    public CPPopupPosition getForcedPopupPosition() {
        if (getCurrentTheme().isSmallArea(_popupWidth)) {
            return CPPopupPosition.MENU;
        }
        return CPPopupPosition.MODAL;
    }

    @Override
    public void contentPopupContainerSizeChanged(int width, int height) {
        _popupWidth = width;
    }

    @Override
    public boolean canContentPopupBeFullScreen() {
        return false;
    }

    String _upgradePopupId;

    public String show() {
        CPViewBase parentView = EMUtility.rootView(getContextId());
        // Passes this view as the popup content in the modal position; the returned id is stored
        // so updatedUserFileReceived can close the popup.
        CPContentPopupManager popup = new CPContentPopupManager(parentView, null, this, -1, -1, null, CPPopupPosition.MODAL, true, null, true);
        popup.setDisableEdgePadding(true);
        String upgradePopupId = CPPopupManager.showPopup(parentView, popup);
        _upgradePopupId = upgradePopupId;
        return upgradePopupId;
    }

    @Override
    public void popupFinishedShowing() { }

    @Override
    public void popupClosing() { }

    @Override
    public void cleanupAfterPopupCloses() {
        // Clearing the id stops updatedUserFileReceived from closing a popup that has already
        // gone.
        _upgradePopupId = null;
    }

    @Override
    public int getCalculatedWidth() {
        return getCurrentTheme().getMessageBoxWidth();
    }

    @Override
    public int getCalculatedHeight() {
        // The height is fixed at 484 density-scaled units; sizeChanged splits it between the
        // labels, the web view and a 100-unit button strip.
        return NativeUIUtility.utility().densify(484);
    }
    //endregion

    //region Feature Checking
    protected String getPaywallFeatureKey() {
        return _paywallFeatureKey;
    }

    protected boolean getIsFeaturePaywalled() {
        // A null or empty feature key counts as paywalled, so a subclass without a key never
        // closes itself automatically.
        if (!CPStringUtility.isNullOrEmpty(getPaywallFeatureKey())) {
            return !EMFeaturesUtility.manager(getContextId()).hasFeature(getPaywallFeatureKey());
        }
        return true;
    }

    @Override
    public void updatedUserFileReceived(EMUserFile userFile) {
        // Runs on every user-file update, but closes the popup only while one opened by show() is
        // up and the feature is now available.
        if (!getIsFeaturePaywalled() && _upgradePopupId != null) {
            CPPopupManager.manager(getContextId()).closePopup(_upgradePopupId, false);
        }
    }

    //endregion

    //region Layout
    String _userFileRegId;

    private String _paywallFeatureKey;

    CPIconButton _closeButton;
    CPButtonAreaView _buttonArea;
    CPLabel _subtitleLabel;
    CPLabel _titleLabel;

    CPView _webContainer;
    CPViewBase _webView;
    CPIconLabelButton _secondaryButton;
    CPIconLabelButton _mainButton;

    protected String resolveGuideUrl(){
        String baseURL = LorvotorAPIRequestBase.currentConfiguration.getBaseServiceFabricURL();
        if (baseURL == null) {
            baseURL = "";
        }
        // Example: with theme name dark and guide id task_types, the path after the base URL is
        // /tutorials/EmilyGuides.html?theme=dark&guide=task_types&slide=1&size=large; a null base
        // URL leaves only that path.
        return baseURL + "/tutorials/EmilyGuides.html?theme=" + ThemeManager.theme(getContextId()).getName() + "&guide=" + getGuideId() + "&slide=1&size=large";
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int bottomButtonOffset = NativeUIUtility.utility().densify(100);
        int verticalMargin = getCurrentTheme().getPadding30();
        _closeButton.calculateSizeToFit();
        int pad = getCurrentTheme().getPadding10();
        int closeWidth = _closeButton.getCalculatedWidth();
        int closeHeight = _closeButton.getCalculatedHeight();
        measureView(_closeButton, width - pad - closeWidth, pad, closeWidth, closeHeight, 1.0);

        // The labels get 62 density units of margin on each side and are centered at width / 2
        // minus half their measured width.
        pad = NativeUIUtility.utility().densify(62);
        int labelWidth = width - 2 * pad;
        _titleLabel.calculateSizeToFit(labelWidth);
        int titleCalculatedWidth = _titleLabel.getCalculatedWidth();
        int titleCalculatedHeight = _titleLabel.getCalculatedHeight();
        _subtitleLabel.calculateSizeToFit(labelWidth);
        int subtitleCalculatedWidth = _subtitleLabel.getCalculatedWidth();
        int subtitleCalculatedHeight = _subtitleLabel.getCalculatedHeight();
        measureView(_titleLabel, width / 2 - titleCalculatedWidth / 2, verticalMargin, titleCalculatedWidth, titleCalculatedHeight, getCurrentTheme().getRestOpacity());
        // Worked example, assuming densify leaves numbers unchanged and padding30 and padding20
        // are 30 and 20: a title 30 high at y 30 puts the subtitle at y 80, and a subtitle 40 high
        // moves the web view top to 150.
        verticalMargin += titleCalculatedHeight + getCurrentTheme().getPadding20();
        measureView(_subtitleLabel, width / 2 - subtitleCalculatedWidth / 2, verticalMargin, subtitleCalculatedWidth, subtitleCalculatedHeight, getCurrentTheme().getRestOpacity());
        verticalMargin += subtitleCalculatedHeight + getCurrentTheme().getPadding30();

        pad = getCurrentTheme().getPadding20();
        // The web view fills what is left above the button strip: with height 484 and top 150 that
        // is 484 - 100 - 150 = 234, and no clamp applies if the labels grow tall.
        int webViewHeight = height - bottomButtonOffset - verticalMargin;
        int webViewWidth = width - 2 * pad;
        measureView(_webContainer, pad, verticalMargin, webViewWidth, webViewHeight, 1.0);
        _webContainer.measureView(_webView, 0, 0, webViewWidth, webViewHeight, 1.0);

        _buttonArea.calculateSizeToFit();
        int buttonHeight = _buttonArea.getCalculatedHeight(width);
        // The button area is centered in the bottom strip of bottomButtonOffset units: with height
        // 484 and button height 40, y = 484 - 50 - 20 = 414.
        measureView(_buttonArea, 0, height - bottomButtonOffset / 2 - buttonHeight / 2, width, buttonHeight, 1.0);

    }

    @Override
    public void unload() {
        super.unload();
        // Uses the id generated in the constructor, so this removes the registration made there.
        EMUserFileManager.unregisterUserFileNotifications(getContextId(), _userFileRegId);
    }
    //endregion
}

/*
 * Header for the settings screen: a display-only user cell shows the current member's name in bold
 * and their email. When the subscription needs attention, a wrapped warning label and an accent
 * button appear below it, and the button runs the license action. The constructor decides once
 * whether that row shows and keeps the answer in _showLicenseExpiring. calculateSize must run
 * before the calculated width and height are read, because those getters only return what it
 * stores. sizeChanged then places the three views.
 */
package com.lorvotor.controls;

public class EMSettingsHeaderView extends CPGridViewItemCellBase
{
    CPGridViewItemCell _userCell;
    CPOverflowLabel _expirationLabel;
    CPIconLabelButton _renewButton;

    int _viewHeight;
    int _viewWidth;
    /**
     * Caller-supplied action that runs on every button click, before the license action; it may be
     * null.
     */
    ExecutionBlock _actionBlock;

    boolean _showLicenseExpiring;
    /**
     * License action, built in the constructor only when the warning row is shown and null
     * otherwise.
     */
    ExecutionBlock _buttonAction;

    public EMSettingsHeaderView(ExecutionBlock action, String sizingGuide)
    {
        super(sizingGuide, "settingsHeaderCell");

        _actionBlock = action;

        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        _userCell = new CPGridViewItemCell(sizingGuide, "userDetails");
        _userCell.disable();
        // The user cell is disabled so it does not respond, and it is told to ignore the disabled
        // opacity.
        _userCell.setIgnoreDisabledOpacity(true);

        EMMember currentUser = EMUserFileManager.getUserFile().getCurrentUser();

        _userCell.getTextLabel().setText(currentUser.getName());
        _userCell.getTextLabel().setFont(_userCell.getSizingGuide().getFontSize(), ThemeManager.theme().getBoldFont());
        _userCell.getSubTextLabel().setText(currentUser.getEmail());

        _userCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this.addView(_userCell);

        final EMSubscriptionBase subscription = EMPaywallManager.getSubscription();

        // The row shows only when all of these hold: a subscription exists; it is expired,
        // expiring soon or a free version; the app has a paid version; and automatic renewal is
        // off. For example, an expired subscription with automatic renewal on shows nothing.
        _showLicenseExpiring = (subscription != null && (subscription.isExpired() || subscription.isExpiringSoon() || subscription.getIsFreeVersion()) && EMApplication.getAppInfo().getHasPaidVersion() && !subscription.getAutomaticRenewal());

        String expirationString = null;
        _buttonAction = null;

        // Create our warning
        _expirationLabel = new CPOverflowLabel();
        _expirationLabel.setTextWrapping(true);
        // The label and the button are always added, but they stay hidden unless the row is shown.
        _expirationLabel.setIsHidden(!_showLicenseExpiring);
        _expirationLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _expirationLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        this.addView(_expirationLabel);

        // Create our button

        _renewButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _renewButton.setIsHidden(!_showLicenseExpiring);
        _renewButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int arg1, int arg2)
            {
                buttonClicked();
            }
        });
        this.addView(_renewButton);

        // if we are showing a license expiring, set that up
        if (_showLicenseExpiring)
        {
            // Message choice: a reverted-to-free or expired subscription gets the upgrade reason,
            // and a free, empty one gets the upgrade-from-free text. Any other subscription is
            // worded by its days left.
            if (subscription.isRevertedToFree || subscription.isExpired())
            {
                expirationString = EMUtility.localizeProductString(EMLocalizationKeys.upgradeReason);
            }
            else if (subscription.getIsFreeVersion() && subscription.getIsEmptySubscription())
            {
                String menuReason = NativeEMLocalizeUtil.localize(EMLocalizationKeys.upgradeFromFree);
                menuReason = NativeStringUtility.replace(menuReason, "%@", EMUtility.getProductName());

                String menuDuration = EMApplication.getAppInfo().getProductTrialLengthKey(true);
                // %@ takes the product name and %l takes the localized trial length.
                menuReason = NativeStringUtility.replace(menuReason, "%l", NativeEMLocalizeUtil.localize(menuDuration));

                expirationString = menuReason;
            }
            else
            {

                int days = subscription.getDaysToExpiry();
                boolean isTrial = subscription.getTrial();

                // Days pick the key. 1 uses the singular text, and more than 1 uses the plural
                // text with the count (e.g. 5 replaces %@ with "5"). 0 or less uses the expired-on
                // text, with the expiry date on a new line. getTrial picks trial or license
                // wording in each case.
                if (days == 1)
                {
                    String localizedKey = isTrial ? EMLocalizationKeys.trialExpiringSoonSingularPrimaryText : EMLocalizationKeys.licenseExpiringSoonSingularPrimaryText;
                    String localized = NativeEMLocalizeUtil.localize(localizedKey);

                    expirationString = NativeStringUtility.replace(localized, "%@", NativeStringUtility.convertNumberToString(days));
                }
                else if (days < 1)
                {
                    String localizedKey = isTrial ? EMLocalizationKeys.yourTrialHasExpiredOn : EMLocalizationKeys.subscriptionHasExpiredOn;

                    String localized = NativeEMLocalizeUtil.localize(localizedKey);

                    expirationString = NativeStringUtility.replace(localized, "%@", "\n" + subscription.getExpiration().getSimpleDateString());
                }
                else
                {
                    String localizedKey = isTrial ? EMLocalizationKeys.trialExpiringSoonPrimaryText : EMLocalizationKeys.licenseExpiringSoonPrimaryText;
                    String localized = NativeEMLocalizeUtil.localize(localizedKey);

                    expirationString = NativeStringUtility.replace(localized, "%@", NativeStringUtility.convertNumberToString(days));
                }
            }

            _expirationLabel.setText(expirationString);

            // The subscription is captured as final, so a click acts on the one read during
            // construction.
            _buttonAction = new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    EMPaywallManager.executeLicenseAction(subscription);
                }
            };

            String buttonTitle = EMPaywallManager.getLicenseActionTitle(subscription);
            _renewButton.setText(NativeEMLocalizeUtil.localize(buttonTitle));
        }
    }

    private void buttonClicked()
    {
        if (_actionBlock != null)
        {
            _actionBlock.invoke();
        }

        if (_buttonAction != null)
        {
            _buttonAction.invoke();
        }
    }

    public void calculateSize(int maxWidth)
    {
        super.calculateSizeToFit();

        _viewWidth = maxWidth;
        _viewHeight = _userCell.getSizingGuide().getHeight();

        if (_showLicenseExpiring)
        {
            int space = ThemeManager.theme().getPadding5();
            int labelWidth = _viewWidth;

            _renewButton.calculateSizeToFit();
            int btnHeight = _renewButton.getCalculatedHeight();
            // The label gets the width left after the button, two indent paddings, the left edge
            // padding and a small gap.
            labelWidth -= (_renewButton.getCalculatedWidth() + this.getSizingGuide().getIndentPadding() * 2 + this.getSizingGuide().getLeftEdgePadding() + space);

            _expirationLabel.calculateSize(labelWidth);
            int height = _expirationLabel.getCalculatedHeight();
            // Header height is the user cell's guide height plus the taller of label and button,
            // plus one indent padding; e.g. 60 + max(34, 28) + 16 = 110.
            _viewHeight += (Math.max(height, btnHeight) + this.getSizingGuide().getIndentPadding());
        }
    }

    @Override
    public int getCalculatedHeight()
    {
        return _viewHeight;
    }

    @Override
    public int getCalculatedWidth()
    {
        return _viewWidth;
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        int space = ThemeManager.theme().getPadding5();
        int top = 0;

        // choosing to use the full guide from the cell that cares about it.
        int cellHeight = _userCell.getSizingGuide().getHeight();
        this.measureView(_userCell, 0, top, newWidth, cellHeight, 1.0d);

        top += _userCell.getSizingGuide().getHeight();

        _renewButton.calculateSizeToFit();

        int btnWidth = _renewButton.getCalculatedWidth();
        int btnHeight = _renewButton.getCalculatedHeight();

        int padding = this.getSizingGuide().getIndentPadding() + this.getSizingGuide().getLeftEdgePadding();
        int totalWidth = btnWidth + this.getSizingGuide().getIndentPadding();

        // The button is right-aligned, with one indent padding between it and the right edge.
        int btnLeft = newWidth - totalWidth;

        this.measureView(_renewButton, btnLeft, top, btnWidth, btnHeight);

        // text is to the right of the left padding and left of the button left
        int labelWidth = newWidth - padding - space - totalWidth;

        _expirationLabel.calculateSize(labelWidth);
        int height = _expirationLabel.getCalculatedHeight();

        // The label is centered vertically against the button's height and drawn at the theme's
        // rest opacity.
        this.measureView(_expirationLabel, padding, top + ((btnHeight - height) / 2), labelWidth, height, ThemeManager.theme().getRestOpacity());

    }
}

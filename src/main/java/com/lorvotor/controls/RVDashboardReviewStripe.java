/*
 * Builds a colored info strip that shows an optional member badge, an optional message and two
 * action buttons, "move" and "reject", which run the blocks passed in by the caller. The
 * constructor creates only the views its arguments call for, and the layout code then null-checks
 * them. calcLayout does both measuring and placing in one pass: calculateHeight calls it to get
 * the height only, and sizeChanged calls it to position the child views. The strip is one hit-size
 * row high, plus an extra row when the message cannot fit beside the buttons. Edit mode turns both
 * action buttons off.
 */
package com.lorvotor.controls;

public class RVDashboardReviewStripe extends CPView {

    //region Fields

    String _userName = null;
    /**
     * Null when the message argument is null; calcLayout then skips the message entirely.
     */
    CPLabel _messageLabel;
    /**
     * Null when no member is given; calcLayout checks it before use.
     */
    EMTeamIconButton _memberButton;
    CPIconLabelButton _rejectButton;
    CPIconLabelButton _moveButton;

    //endregion

    //region Constructors and Initialization

    public RVDashboardReviewStripe(EMMember member, String message, ExecutionBlock moveAction, ExecutionBlock rejectAction) {
        super();

        // One color set drives the text color, the reject button's interaction colors and the
        // strip background, so every part shares one palette.
        CPThemeColorSet colorSet = ThemeManager.theme().getInfoBackgroundColor();
        int infoTextColor = colorSet.getForeground().getNative();
        if (member != null) {
            _userName = member.getName();
            _memberButton = new EMTeamIconButton(CPTheme.buttonGuideStyleMedium);
            // The badge is disabled and its dimming is turned off, so it only displays the member
            // and never reacts to taps; edit mode leaves it untouched.
            _memberButton.disable();
            _memberButton.setIgnoreDisabledOpacity(true);
            _memberButton.setMember(member.getIdentifier());
            _memberButton.setColor(infoTextColor);
            addView(_memberButton);
        }
        if (message != null) {
            _messageLabel = new CPLabel();
            // An empty or blank message gets a localized placeholder in the regular font, while
            // real text is shown in bold.
            if (CPStringUtility.isBlank(message)) {
                _messageLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardReviewRequestedNoMessage));
                _messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
            } else {
                _messageLabel.setText(message);
                _messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
            }
            _messageLabel.setTextColor(infoTextColor);
            // Wrapping lets the label grow taller when calcLayout moves it to its own row.
            _messageLabel.setTextWrapping(true);

            addView(_messageLabel);
        }
        _moveButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT_SMALL);
        _moveButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo));
        _moveButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int i, int i1) {
                // The click coordinates are ignored; the click only runs the caller's block.
                moveAction.invoke();
            }
        });
        addView(_moveButton);

        _rejectButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED_SMALL);
        _rejectButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.rejectDashboardAction));
        _rejectButton.applyInteractionColorSet(colorSet);
        _rejectButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int i, int i1) {
                rejectAction.invoke();
            }
        });
        addView(_rejectButton);


        setBackgroundColor(colorSet.getNative());
    }

    public RVDashboardReviewStripe(String contextId, EMMember member, String message, ExecutionBlock moveAction, ExecutionBlock rejectAction) {
        // Runs the full setup first, then records the context id on top of it.
        this(member, message, moveAction, rejectAction);
        _contextId = contextId;
    }

    //endregion

    //region Public Interface

    public void enterEditMode()
    {
        _moveButton.disable();
        _rejectButton.disable();
    }

    public void endEditMode()
    {
        _moveButton.enable();
        _rejectButton.enable();
    }

    //endregion

    //region Overrides

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // A zero or negative size is skipped, so no layout runs before the view has a real area.
        if (width > 0 && height > 0) {
            calcLayout(width, true);
        }
    }

    /**
     * Returns the height the strip needs at this width, and moves the child views only when
     * performLayout is true.
     */
    private int calcLayout(int width, boolean performLayout) {
        int minHeight = ThemeManager.theme().getMediumHitSize();
        int padding = ThemeManager.theme().getDisplayAreaPadding();
        int buttonPadding = ThemeManager.theme().getPadding5();

        _moveButton.calculateSizeToFit();
        _rejectButton.calculateSizeToFit();
        int rejectWidth = _rejectButton.getCalculatedWidth();
        int moveWidth = _moveButton.getCalculatedWidth();

        // The buttons sit at the right edge, and messageWidth is what remains to their left. For
        // example, width 400, padding 16, buttonPadding 5, moveWidth 80 and rejectWidth 70 give
        // fullButtonWidth 160 and messageWidth 224.
        int fullButtonWidth = moveWidth + buttonPadding + rejectWidth + buttonPadding;
        int messageWidth = width - (padding + fullButtonWidth);
        int useHeight = minHeight;

        if (performLayout)
        {
            // Continuing that example, move starts at 229 and reject at 314, so reject ends at
            // 384, which is exactly padding in from the right edge.
            int x = messageWidth + buttonPadding;

            int labelShouldHeight = ThemeManager.theme().getSmallHitSize();
            // Button height is the larger of the small hit size and the message label's current
            // calculated height, and the buttons are centered vertically in the minHeight row.
            int labelHeight = Math.max(labelShouldHeight, _messageLabel != null ? _messageLabel.getCalculatedHeight() : 0);

            measureView(_moveButton, x, minHeight / 2 - labelHeight / 2, moveWidth, labelHeight, 1);
            measureView(_rejectButton, x + buttonPadding + moveWidth, minHeight / 2 - labelHeight / 2, rejectWidth, labelHeight, 1);
        }

        int x = padding;
        if (_memberButton != null)
        {
            _memberButton.setText(_userName);
            _memberButton.calculateSizeToFit();
            int calculatedWidth = _memberButton.getCalculatedWidth();
            // If the name does not fit in the space left of the buttons, the text is cleared and
            // the badge is measured again, so it shows only the icon.
            if (padding + calculatedWidth > messageWidth)
            {
                _memberButton.setText(null);
                _memberButton.calculateSizeToFit();
                calculatedWidth = _memberButton.getCalculatedWidth();
            }
            // Shifts the badge left by its icon's edge padding, which lines the icon itself up
            // with the padding.
            x -= _memberButton.getIconEdgePadding();
            if (performLayout)
            {
                int h = _memberButton.getCalculatedHeight();
                measureView(_memberButton, x, minHeight / 2 - h / 2, calculatedWidth, h, 1.0);
            }
            x += calculatedWidth + buttonPadding;
        }

        if (_messageLabel != null)
        {
            // The message fills the gap between the badge, or the left padding, and the buttons; a
            // gap of densify(100) or less is treated as too narrow and leaves messageHeight at 0.
            int setWidth = messageWidth - x;
            int messageHeight = 0;
            if (setWidth > NativeUIUtility.utility().densify(100))
            {
                _messageLabel.calculateSizeToFit(setWidth);
                messageHeight = _messageLabel.getCalculatedHeight();
            }

            int messageTop = 0;
            int messageAreaHeight;
            // The message stays in the top row only if it was measured and fits with buttonPadding
            // above and below; a height of 0 always sends it to the second row.
            if(messageHeight != 0 && minHeight >= messageHeight + 2 * buttonPadding)
            {
                messageAreaHeight = minHeight;
            }
            else
            {
                // message doesn't fit beside the buttons, place it on its own row below them
                messageTop = minHeight;
                x = padding;

                setWidth = width - (padding * 2);

                _messageLabel.calculateSizeToFit(setWidth);
                messageHeight = _messageLabel.getCalculatedHeight();
                // The second row is the wrapped height plus getPadding20, and it adds to the
                // returned height.
                messageAreaHeight = messageHeight + ThemeManager.theme().getPadding20();
                useHeight += messageAreaHeight;
            }

            if (performLayout)
            {
                // Vertically centers the label within its area, at rest opacity.
                measureView(_messageLabel, x, messageTop + (messageAreaHeight / 2 - messageHeight / 2), setWidth, messageHeight, ThemeManager.theme().getRestOpacity());
            }
        }
        return useHeight;
    }

    public int calculateHeight(int width) {
        return calcLayout(width, false);
    }
    //endregion

}

/*
 * Runs the onboarding page where the user can enter up to three email addresses to invite. The
 * constructor adds a thumbs-up icon and a bold-styled message to the scroll container, and adds
 * three text boxes and a hidden error label to the content container. Typing in a box trims and
 * limits the text, clears any error and copies the text into the preview window. Leaving a box
 * validates it and sets its error state. updateErrorState shows the shared label and relayouts
 * only when the label's visibility flips. beforeNextPage appends every non-blank box to the shared
 * onboarding info and records an analytics event.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoSendInvitesPageView extends SPEvoNewUserPageViewBase
{

    /**
     * Builds the widgets and wires each box's callbacks. skipAction is kept for skipButtonClicked,
     * and the other arguments go to the base page.
     */
    public SPEvoSendInvitesPageView(String contextId,
                                    EMOnboardingInfo onboardingInfo,
                                    ExecutionBoolBlock focusNext,
                                    ExecutionBlock skipAction,
                                    ExecutionBlock backButtonAction,
                                    ExecutionBlock cancelOnboardingBlock)
    {
        super(contextId, onboardingInfo, focusNext, backButtonAction, cancelOnboardingBlock);

        // Longest accepted address. textChanged truncates anything longer to this many characters
        // and raises an alert.
        _emailAddressCharacterLimit = 100;
        _skipAction = skipAction;

        _inputError = false;
        // Starts true to match the label being created hidden, so updateErrorState relayouts only
        // when the visibility really changes.
        _errorLabelWasHidden = true;

        CPTheme theme = this.getCurrentTheme();

        _thumbsUpView = new PathIconView(contextId);
        _thumbsUpView.setIcon (EMIcons.icons().getThumbsUpColorIcon());
        _thumbsUpView.outlineOnly = false;
        getScrollContainer().addView(_thumbsUpView);

        // The same parameters list is passed to both calls, linking the parsed string to the bold
        // font that buildLocalizedParamString applies.
        ArrayList parameters = new ArrayList<>();
        String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingInviteAlmostDoneText);
        String parsedText = CPLabelTextStyle.parseLocalizedStringForBoldStyling(text, parameters);
        ArrayList styledText = CPLabelTextStyle.buildLocalizedParamString(parsedText, parameters, getCurrentTheme().getBoldFont(), 0, 0);

        _message = new CPLabel(contextId);
        _message.setStyledText (styledText);
        _message.setFont(theme.getFontSizeH3(), theme.getRegularFont());
        _message.setTextColor (theme.getItemBackgroundColor().getNative());
        _message.setTextWrapping(true);
        getScrollContainer().addView(_message);

        String hintText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingInviteHintText);

        _textBox1 = new CPGridViewItemTextBoxCell(contextId, CPTheme.itemGuideStyleLarge, "invite1");
        // Each hint has its "%@" replaced by the box's position, so the three boxes read 1, 2 and
        // 3.
        _textBox1.getTextView().setHintText (NativeStringUtility.replace(hintText, "%@", "1"));
        this.setupTextInput(_textBox1);
        getContentContainer().addView(_textBox1);
        // Typing only clears errors and updates the preview. A box is flagged invalid only when it
        // loses focus, through emailChanged.
        _textBox1.registerTextChanged(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                textChanged(_textBox1);
            }
        });
        _textBox1.registerLostFocus(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                emailChanged(_textBox1);
            }
        });


        _textBox2 = new CPGridViewItemTextBoxCell(contextId, CPTheme.itemGuideStyleLarge, "invite2");
        _textBox2.getTextView().setHintText (NativeStringUtility.replace(hintText, "%@", "2"));
        this.setupTextInput(_textBox2);
        getContentContainer().addView(_textBox2);
        _textBox2.registerTextChanged(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                textChanged(_textBox2);
            }
        });
        _textBox2.registerLostFocus(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                emailChanged(_textBox2);
            }
        });

        _textBox3 = new CPGridViewItemTextBoxCell(contextId, CPTheme.itemGuideStyleLarge, "invite3");
        _textBox3.getTextView().setHintText(NativeStringUtility.replace(hintText, "%@", "3"));
        this.setupTextInput(_textBox3);
        getContentContainer().addView(_textBox3);
        _textBox3.registerTextChanged(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                textChanged(_textBox3);
            }
        });
        _textBox3.registerLostFocus(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                emailChanged(_textBox3);
            }
        });

        // error state label
        _errorStateLabel = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        _errorStateLabel.setText (NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingInvalidEmail));
        _errorStateLabel.setIcon (UIPathIcons.icons().getErrorAlertIcon());
        _errorStateLabel.setColor (theme.getItemBackgroundColor().getNative());
        _errorStateLabel.setOverrideIconSize(NativeUIUtility.utility().densify(16));
        // Disabled so the label acts only as a message. setIgnoreDisabledOpacity keeps it at full
        // colour.
        _errorStateLabel.disable();
        _errorStateLabel.setIgnoreDisabledOpacity(true);
        _errorStateLabel.setIsHidden(true);
        getContentContainer().addView(_errorStateLabel);

        this.preventChromeInputAutocomplete(_textBox1);
        this.preventChromeInputAutocomplete(_textBox2);
        this.preventChromeInputAutocomplete(_textBox3);

    }

    @Override
    public String getAnalyticsPageName()
    {
        return "Send Invites";
    }

    private void preventChromeInputAutocomplete(CPGridViewItemTextBoxCell textBox)
    {
        // Intentionally left empty.
    }

    private void registerEnterKeyForTextBoxes()
    {
        // Enter moves focus to the next box, and on the last box to the next button. All three are
        // blocked while _inputError is set, which lasts from a length overflow until its alert is
        // dismissed.
        _textBox1.getTextView().registerEnterKeyPressed(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                if (!_inputError)
                {
                    _textBox2.setFocus();
                }
            }
        });
        _textBox2.getTextView().registerEnterKeyPressed(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                if (!_inputError)
                {
                    _textBox3.setFocus();
                }
            }
        });
        _textBox3.getTextView().registerEnterKeyPressed(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                if (!_inputError)
                {
                    focusNextButton(_textBox3, true);
                }
            }
        });
    }


    //CP: primary labels

    @Override
    public String getTitle()
    {
        // Returns null when there is no department name. Otherwise the name is put in place of
        // "%@" in the localized title.
        if (CPStringUtility.isBlank(getOnboardingInfo().departmentName))
        {
            return null;
        }

        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingInviteTitle);
        return NativeStringUtility.replace(title, "%@", getOnboardingInfo().departmentName);
    }

    @Override
    public String getMessage1()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingInviteSubtitle);
    }

    //CP: - Onboarding animating view info

    @Override
    public PathIcon getEmilyTitleIcon()
    {
        // Small screens return null because the page's own _thumbsUpView shows the icon there;
        // sizeChanged unhides it only on small screens.
        if (getIsSmallScreen())
        {
            return null;
        }
        else
        {
            return EMIcons.icons().getThumbsUpColorIcon();
        }
    }

    @Override
    public String getHelpTitleText()
    {
        if (getIsSmallScreen())
        {
            // we have another title view to show
            return null;
        }
        else
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingInviteAlmostDoneAlternateText);
        }
    }

    @Override
    public String getHelpMessageText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingInviteHelpMessage);
    }

    @Override
    protected boolean getShowEmilyTitleTextSeparator()
    {
        return true;
    }

    @Override
    protected int getEmilyBubbleWidth()
    {
        return NativeUIUtility.utility().densify(460);
    }

    @Override
    protected int getPreviewWindowMaxWidth()
    {
        return NativeUIUtility.utility().densify(570);
    }

    @Override
    protected int overrideContainerTop(int viewWidth, boolean smallScreen)
    {
        // On small screens the content starts below the icon and message: 120dp plus the message
        // height when wrapped to viewWidth. sizeChanged also calls this to size the message.
        if (smallScreen)
        {
            _message.calculateSizeToFit(viewWidth);
            return NativeUIUtility.utility().densify(120) + _message.getCalculatedHeight();
        }
        else
        {
            return 0;
        }

    }


    @Override
    public boolean getShowEmilyView()
    {
        return true;
    }

    @Override
    public boolean getShowPreviewView()
    {
        return true;
    }

    private void skipButtonClicked()
    {
        // The skip action is optional and is ignored when null.
        if (_skipAction != null)
        {
            _skipAction.invoke();
        }

    }

    //CP: - Keyboard Focus

    @Override
    protected String getTextGroupName()
    {
        return "InviteTextGroup";
    }

    //CP: - Text field change events

    private void textChanged(CPGridViewItemTextBoxCell view)
    {
        // Gets the text, normalises it, enforces the length limit, clears any error once the text
        // is valid or blank, and mirrors the result into the matching preview slot.
        String textValue = view.getText();

        // Text made only of whitespace becomes "", so it is treated as blank and the preview shows
        // nothing. The box itself keeps the spaces.
        if (NativeStringUtility.trim(textValue).length() == 0 && textValue.length() > 0)
        {
            textValue = "";
        }


        // Over the limit, the text is cut to its first 100 characters and written back to the box,
        // focus is dropped and an alert is shown. For example, a pasted 105-character string keeps
        // characters 0 to 99.
        if (textValue.length() > _emailAddressCharacterLimit)
        {
            _inputError = true;
            textValue = NativeStringUtility.substring(textValue, 0, _emailAddressCharacterLimit);
            view.setText(textValue);
            view.clearFocus();

            String workspaceCharacterLimitString = Integer.toString(_emailAddressCharacterLimit);
            String alertText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxWorkspaceCharactersMessage);
            // "%1" becomes the localized word for email, and "%@" becomes the limit, for example
            // "100".
            alertText = NativeStringUtility.replace(alertText,"%1",NativeEMLocalizeUtil.localize(EMLocalizationKeys.email));
            alertText = NativeStringUtility.replace(alertText, "%@", workspaceCharacterLimitString);
            CPPopupManager.alert(EMUtility.rootView(getContextId()),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxCharactersReached),
                    alertText,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                    null,
                    new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object arg)
                        {
                            _inputError = false;
                        }
                    });

        }


        // Only clears errors. Invalid text is left for emailChanged to flag when focus is lost.
        if (CPStringUtility.isValidEmailAddress(textValue) ||
            CPStringUtility.isBlank(textValue))
        {
            view.clearError();

            updateErrorState();
        }

        // Reference comparison decides which of the three preview email slots receives the text.
        if (view == _textBox1)
        {
            this.getPreviewWindow().setEmail1(textValue);
        }
        else if (view == _textBox2)
        {
            this.getPreviewWindow().setEmail2(textValue);
        }
        else if (view == _textBox3)
        {
            this.getPreviewWindow().setEmail3(textValue);
        }

        notifyNextButtonEnabledStateChanged();
    }

    private void emailChanged(CPGridViewItemTextBoxCell view)
    {
        String text = view.getText();

        // Valid or blank text clears the box's error. Any other text puts the box in its error
        // state, and the shared label carries the message.
        if (CPStringUtility.isValidEmailAddress(text) ||
            CPStringUtility.isBlank(text))
        {
            view.clearError();
        }
        else
        {
            view.setError(null);
        }

        updateErrorState();
        notifyNextButtonEnabledStateChanged();
    }

    private void updateErrorState()
    {
        String text1 = _textBox1.getText();
        String text2 = _textBox2.getText();
        String text3 = _textBox3.getText();
        boolean isBlank1 = CPStringUtility.isBlank(text1);
        boolean isBlank2 = CPStringUtility.isBlank(text2);
        boolean isBlank3 = CPStringUtility.isBlank(text3);

        // The label shows if any box is in error and not blank. A blank box that still carries an
        // error flag does not count.
        if ((_textBox1.getIsInErrorState() && !isBlank1) ||
            (_textBox2.getIsInErrorState() && !isBlank2) ||
            (_textBox3.getIsInErrorState() && !isBlank3))
        {
            _errorStateLabel.setIsHidden(false);
        }
        else
        {
            _errorStateLabel.setIsHidden(true);
        }

        // Relayouts only on a change of visibility, not on every keystroke. The remembered value
        // is updated first so the next call compares correctly.
        if (_errorLabelWasHidden != _errorStateLabel.getIsHidden())
        {
            _errorLabelWasHidden = _errorStateLabel.getIsHidden();
            this.triggerSizeChanged();
        }
    }

    /**
     * True when at least one box holds a valid address. Blank or invalid boxes neither help nor
     * block.
     */
    private boolean shouldEnableNextButton()
    {
        String text1 = _textBox1.getText();
        String text2 = _textBox2.getText();
        String text3 = _textBox3.getText();

        boolean isValid1 = CPStringUtility.isValidEmailAddress(text1);
        boolean isValid2 = CPStringUtility.isValidEmailAddress(text2);
        boolean isValid3 = CPStringUtility.isValidEmailAddress(text3);

        return isValid1 || isValid2 || isValid3;
    }

    @Override
    public void beforeShowPage()
    {
        super.beforeShowPage();
        // The base page prepares first, and then the preview's content area is hidden.
        this.getPreviewWindow().hideContentArea();
    }

    @Override
    public void beforeNextPage()
    {
        super.beforeNextPage();

        // Adds the untrimmed box text for each non-blank box, in box order. The invitees list is
        // appended to, not replaced.
        if (!CPStringUtility.isBlank(_textBox1.getText()))
        {
            getOnboardingInfo().invitees.add(_textBox1.getText());
        }
        if (!CPStringUtility.isBlank(_textBox2.getText()))
        {
            getOnboardingInfo().invitees.add(_textBox2.getText());
        }
        if (!CPStringUtility.isBlank(_textBox3.getText()))
        {
            getOnboardingInfo().invitees.add(_textBox3.getText());
        }

        // The count is the full size of invitees, which includes anything already in the list. For
        // example, two filled boxes and an empty list give "2" followed by the coworkers label.
        String numberOfInvites = Integer.toString(getOnboardingInfo().invitees.size());
        String label = String.format("%s %s", numberOfInvites, EMGoogleAnalyticsConstants.labelOnboardingCoworkers);
        registerOnboardingEvent (EMGoogleAnalyticsConstants.actionOnboardingInvited, label);
    }

    @Override
    public void smallScreenChanged(boolean smallScreen)
    {
        super.smallScreenChanged(smallScreen);

        CPTheme theme = getCurrentTheme();

        // Small screens use the body font size, and larger screens use the H3 size that the
        // constructor set.
        if (smallScreen)
        {
            _message.setFont(theme.getFontSizeBody(), theme.getRegularFont());
            // centered
            _message.setGravity(17);
        }
        else
        {
            _message.setFont(theme.getFontSizeH3(), theme.getRegularFont());
            // left aligned
            _message.setGravity(3);
        }
    }

    @Override
    protected int layoutContentContainer(int containerWidth, int nextY, int width, int height)
    {
        CPTheme theme = getCurrentTheme();
        int padding = theme.getPadding30();

        int itemHeight = theme.getSmallHitSize();
        int itemWidth = NativeUIUtility.utility().densify(420);
        // Boxes are 420dp wide but never wider than the space left after padding on both sides.
        // For example, with containerWidth 400 and padding 30 they are 340 wide.
        itemWidth = Math.min(itemWidth, containerWidth - (padding * 2));

        // Large screens place the boxes at the left edge. Small screens centre them; for example,
        // with containerWidth 400 and itemWidth 340, itemX is 200 − 170 = 30.
        int itemX = 0;
        if (!getIsSmallScreen())
        {
            itemX = 0;
        }
        else
        {
            itemX = (containerWidth / 2) - (itemWidth / 2);
        }

        // The boxes stack with padding15 gaps, and the error label sits directly under the third
        // box whether it is hidden or not.
        int itemY = theme.getPadding10();
        getContentContainer().measureView(_textBox1, itemX, itemY, itemWidth, itemHeight, 1.0);
        itemY += itemHeight + theme.getPadding15();

        getContentContainer().measureView(_textBox2, itemX, itemY, itemWidth, itemHeight, 1.0);
        itemY += itemHeight + theme.getPadding15();

        getContentContainer().measureView(_textBox3, itemX, itemY, itemWidth, itemHeight, 1.0);
        itemY += itemHeight;

        _errorStateLabel.calculateSizeToFit();
        int errorWidth = _errorStateLabel.getCalculatedWidth();
        int errorHeight = _errorStateLabel.getCalculatedHeight();

        int errorX = 0;
        if (!getIsSmallScreen())
        {
            // On large screens the label's right edge lines up with the right edge of the boxes.
            errorX = itemX + itemWidth - errorWidth;
        }
        else
        {
            errorX = (containerWidth / 2) - (errorWidth / 2);
        }
        getContentContainer().measureView(_errorStateLabel, errorX, itemY, errorWidth, errorHeight, 1.0);

        // Returns the bottom of the third box. The error label's height is not included.
        return itemY;
    }

    @Override
    public void sizeChanged(int viewWidth, int viewHeight)
    {
        super.sizeChanged(viewWidth, viewHeight);

        CPTheme theme = getCurrentTheme();
        boolean smallScreen = getIsSmallScreen();

        // The icon and message show only on small screens. On larger screens the Emily view
        // supplies the icon and title through getEmilyTitleIcon and getHelpTitleText.
        _thumbsUpView.setIsHidden(!smallScreen);
        _message.setIsHidden(!smallScreen);

        int padding = 0;
        if (getIsSmallScreen())
        {
            padding = theme.resolvePaddingForModal(viewWidth);
        }
        else
        {
            padding = NativeUIUtility.utility().densify(80);
        }

        int iconSize = NativeUIUtility.utility().densify(60);
        int bottomY = NativeUIUtility.utility().densify(130);

        int labelWidth = 0;
        if (smallScreen)
        {
            // Small screens wrap the message across the full width minus padding on both sides.
            // Larger screens use half the width; for example, viewWidth 1000 and padding 80 give
            // 500 − 160 = 340.
            labelWidth = viewWidth - (padding * 2);
        }
        else
        {
            labelWidth = (viewWidth / 2) - (padding * 2);
        }
        _message.calculateSizeToFit(labelWidth);

        int calculatedWidth = _message.getCalculatedWidth();
        int labelHeight = _message.getCalculatedHeight();

        // Small screens centre the icon and then the text beneath it, a padding15 gap below.
        // Larger screens put the icon at the left and the text to its right, both centred on
        // bottomY and shifted down by padding20.
        int iconX = (smallScreen) ? (viewWidth / 2) - (iconSize / 2) : padding - theme.getPadding10();
        int iconY = (smallScreen) ? theme.getPadding30() : (bottomY - iconSize / 2) + theme.getPadding20();
        int textX = (smallScreen) ? (viewWidth / 2) - (calculatedWidth / 2) : padding + iconSize + theme.getPadding10();
        int textYActual = (smallScreen) ? iconY + iconSize + theme.getPadding15() : (bottomY - labelHeight / 2) + theme.getPadding20();

        int labelX = padding;
        if (smallScreen)
        {
            // The message is stretched down to where the content container starts. If densify(60)
            // is 60 and padding30 is 30, then iconY is 30 and textYActual is 105, so labelHeight
            // is 15 plus the message height.
            labelHeight = overrideContainerTop(labelWidth, smallScreen) - textYActual;
        }
        else
        {
            // Larger screens draw the message at its measured width, starting beside the icon.
            labelX = textX;
            labelWidth = calculatedWidth;
        }

        getScrollContainer().measureView(_thumbsUpView, iconX, iconY, iconSize, iconSize, 1.0);
        getScrollContainer().measureView(_message, labelX, textYActual, labelWidth, labelHeight, 1.0);
    }

    //CP: - Properties

    CPIconLabelButton _errorStateLabel;

    /**
     * Optional and may be null, so skipButtonClicked checks it before invoking.
     */
    ExecutionBlock _skipAction;

    PathIconView _thumbsUpView;
    CPLabel _message;
    CPGridViewItemTextBoxCell _textBox1;
    CPGridViewItemTextBoxCell _textBox2;
    CPGridViewItemTextBoxCell _textBox3;

    int _emailAddressCharacterLimit;

    /**
     * True from a length overflow until its alert is dismissed, and blocks the Enter-key focus
     * moves while set.
     */
    boolean _inputError;
    /**
     * The label visibility seen at the last updateErrorState, used to detect a flip.
     */
    boolean _errorLabelWasHidden;
}

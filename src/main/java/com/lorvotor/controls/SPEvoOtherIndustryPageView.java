/*
 * An onboarding page where the user types a free-text industry: a label above a single text box in
 * the content container. Each text change treats whitespace-only input as empty, truncates input
 * past the backing store's name limit with an alert, then asks the host to refresh the Next
 * button. The Next button is enabled only for non-blank text. Showing the page enables and focuses
 * the box. Moving forward saves the text to the onboarding info and user file, then disables the
 * box. Subclasses change the texts and saved fields through protected hooks.
 */
package com.lorvotor.controls;

public class SPEvoOtherIndustryPageView extends SPEvoNewUserPageViewBase {

    ExecutionBlock _backBtnPressedBlock;
    public SPEvoOtherIndustryPageView(String contextId, EMOnboardingInfo onboardingInfo, ExecutionBoolBlock goNextBlock, ExecutionBlock backBtnPressedBlock) {
        // The base gets null as its last argument. The back handler is also kept here for the
        // small-screen case in beforePreviousPage.
        super(contextId, onboardingInfo, goNextBlock, backBtnPressedBlock, null);
        this._backBtnPressedBlock = backBtnPressedBlock;

        CPTheme theme = this.getCurrentTheme();

        this._label = new CPLabel(contextId);
        // getLabelText, getTextBoxHintText and getAnalyticsPageName are overridable and called
        // from this constructor. Subclass versions therefore run before the subclass constructor
        // body and must not depend on subclass fields.
        this._label.setText(this.getLabelText());
        this._label.setGravity(17);
        this._label.setFont(theme.getFontSizeH2_5(), theme.getMediumFont());
        this._label.setTextColor(theme.getItemBackgroundColor().getNative());
        this.getContentContainer().addView(this._label);

        this._textBox = new CPGridViewItemTextBoxCell(contextId, CPTheme.itemGuideStyleLarge, this.getAnalyticsPageName());
        this._textBox.getTextView().setHintText(this.getTextBoxHintText());
        this.setupTextInput(this._textBox);
        this.getContentContainer().addView(this._textBox);

        // Every edit goes through textChanged, which checks the length and refreshes the Next
        // button state.
        this._textBox.registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                SPEvoOtherIndustryPageView.this.textChanged();
            }
        });

        // Enter moves focus to the Next button only while no length alert is pending.
        this._textBox.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
            @Override
            public void invoke() {
                if (!SPEvoOtherIndustryPageView.this._inputError) SPEvoOtherIndustryPageView.this.focusNextButton(SPEvoOtherIndustryPageView.this._textBox, true);
            }
        });
    }

    @Override
    public String getAnalyticsPageName() {
        return "Other Industry";
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingOtherIndustryTitle);
    }

    @Override
    public String getMessage1() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingOtherIndustryMessage1);
    }

    CPLabel _label;
    protected String getLabelText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingOtherIndustryLabel);
    }

    CPGridViewItemTextBoxCell _textBox;
    protected String getTextBoxHintText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingOtherIndustryHintText);
    }

    protected CPGridViewItemTextBoxCell getTextBox() {
        return this._textBox;
    }

    /**
     * Fills "%1" with the localized word for industry and leaves "%@" for textChanged to fill with
     * the limit.
     */
    protected String localizedErrorMessage() {
        return NativeStringUtility.replace(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxWorkspaceCharactersMessage),
                "%1",
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.industry));
    }

    @Override
    protected String getTextGroupName() {
        return this.getAnalyticsPageName();
    }

    //region input handling
    @Override
    public boolean getIncrementsPageProgress() {
        return false;
    }

    /**
     * Set when the too-long alert opens and cleared by that alert's dismiss block. While set, it
     * stops Enter from moving focus.
     */
    boolean _inputError = false;
    protected void textChanged() {
        String filterText = this._textBox.getText();

        // Whitespace-only input counts as empty for the length check, so "   " never triggers the
        // alert. The box itself still keeps the spaces.
        if (NativeStringUtility.trim(filterText).length() == 0) {
            if (filterText.length() > 0) filterText = "";
        }

        String stringToTest = filterText;
        int maxAllowedCharacters = ActivityTrackingBackingStore.nameCharacterLimit;
        // With a limit of 50, typing a 51st character sets the error flag, cuts the text to its
        // first 50 characters, writes that back into the box, clears focus and shows the alert.
        if (stringToTest.length() > maxAllowedCharacters) {
            this._inputError = true;

            filterText = NativeStringUtility.substring(filterText, 0, maxAllowedCharacters);
            this._textBox.getTextView().setText(filterText);
            this._textBox.getTextView().clearFocus();

            String message = Integer.toString(maxAllowedCharacters);
            // The limit number replaces "%@" in the message that localizedErrorMessage has already
            // filled with the field word.
            String maxCharactersLocalization = NativeStringUtility.replace(this.localizedErrorMessage(), "%@", message);

            CPPopupManager.alert(
                    EMUtility.rootView(this.getContextId()),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxCharactersReached),
                    maxCharactersLocalization,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                    null,
                    new ObjectBlock() {
                @Override
                public void invoke(Object obj) {
                    SPEvoOtherIndustryPageView.this._inputError = false;
                }
            }
                    );
        }


        // Runs on every change, including after truncation, so the host rereads
        // getIsNextButtonEnabled.
        this.notifyNextButtonEnabledStateChanged();
    }

    @Override
    public boolean getIsNextButtonEnabled() {
        // Reads the live box text, not the trimmed copy used in textChanged.
        return !CPStringUtility.isBlank(this._textBox.getText());
    }
    //endregion

    //region lifecycle
    @Override
    public void afterShowPage() {
        super.afterShowPage();

        // The box is enabled again on each showing because beforeNextPage disables it when the
        // page is left forward.
        this._textBox.enable();
        CPKeyboardEventManager.manager(this.getContextId()).getCurrentFocusManager().setCurrentActiveElement(this._textBox, true);

    }

    @Override
    public void beforeNextPage() {
        super.beforeNextPage();

        // Saves through the overridable setOnboardingInfo, then disables the box until
        // afterShowPage enables it again.
        this.setOnboardingInfo();
        this._textBox.disable();
    }

    @Override
    public void beforePreviousPage() {
        super.beforePreviousPage();

        // The local back handler runs only on small screens and only when one was supplied.
        if (this.getIsSmallScreen() && this._backBtnPressedBlock != null) this._backBtnPressedBlock.invoke();
    }

    /**
     * The department page overrides this without calling super, so this industry save runs only
     * for this class itself.
     */
    protected void setOnboardingInfo() {
        String filterText = this._textBox.getText();
        this.getOnboardingInfo().industryKey = EMUserHelper.industryOther;
        this.getOnboardingInfo().industryName = filterText;
        // Writes the same text to the user file with the industry marked as other.
        updateUserFile(filterText);
        this.registerOnboardingEvent(EMGoogleAnalyticsConstants.actionOnboardingSelectedIndustry, EMGoogleAnalyticsConstants.labelOnboardingOther);
    }

    private void updateUserFile(String additionalInfo) {
        EMUserFile userFile = EMUserFileManager.getUserFile(this.getContextId());

        userFile.setIndustry(EMUserHelper.industryOther);
        userFile.setIndustryOther(additionalInfo);
        EMUserFileManager.updateUserFile(userFile, true);
    }
    //endregion


    @Override
    public void smallScreenChanged(boolean isSmallScreen) {
        super.smallScreenChanged(isSmallScreen);

        CPTheme theme = this.getCurrentTheme();
        // Small screens use a bold H3 label. Otherwise the medium H2.5 font set in the constructor
        // is restored.
        if (isSmallScreen) {
            this._label.setFont(theme.getFontSizeH3(), theme.getBoldFont());
        } else {
            this._label.setFont(theme.getFontSizeH2_5(), theme.getMediumFont());
        }
    }

    @Override
    protected int layoutContentContainer(int containerWidth, int nextY, int width, int height) {
        CPTheme theme = this.getCurrentTheme();


        this._label.calculateSizeToFit();
        int labelWidth = this._label.getCalculatedWidth();
        int labelHeight = this._label.getCalculatedHeight();

        int textBoxHeight = theme.getSmallHitSize();

        int spacingAboveLabel = theme.getPadding25();
        int spacingAboveTextBox = theme.getPadding25();
        int sideMargin = theme.getPadding30();


        // Width is capped both at a densified 420 and at containerWidth minus both side margins: for a
        // containerWidth of 400 and margins of 20, the cap is min(densify(420), 360).
        int textBoxWidth = Math.min(NativeUIUtility.utility().densify(420), containerWidth - (sideMargin * 2));

        int currentTop = spacingAboveLabel;
        int labelX;
        // On small screens the label and box are centred. Otherwise both sit at x = 0. For
        // example, containerWidth 360 and a 300-wide box give textBoxX 30.
        if (this.getIsSmallScreen()) {
            labelX = (containerWidth / 2) - (labelWidth / 2);
        } else {
            labelX = 0;
        }

        int textBoxX;
        if (this.getIsSmallScreen()) {
            textBoxX = (containerWidth / 2) - (textBoxWidth / 2);
        } else {
            textBoxX = 0;
        }

        this.getContentContainer().measureView(this._label, labelX, currentTop, labelWidth, labelHeight, 1.0);
        currentTop += labelHeight;
        currentTop += spacingAboveTextBox;

        this.getContentContainer().measureView(this._textBox, textBoxX, currentTop, textBoxWidth, textBoxHeight, 1.0);
        currentTop += textBoxHeight;

        // With both spacings at 20, a 30-tall label and a 40-tall box, the result is 20 + 30 + 20
        // + 40 = 110.
        return currentTop;
    }
}

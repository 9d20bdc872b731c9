/*
 * An onboarding page that asks for a free-text department. It reuses the other-industry page's
 * label, text box, length check and layout, but supplies its own title, messages, label, hint,
 * error text and analytics name. On moving forward, it writes the typed department to the
 * onboarding info and the user file, and logs an analytics event. Its main action button runs a
 * plain callback instead of the boolean callback given to the base page.
 */
package com.lorvotor.controls;

public class SPEvoOtherDepartmentPageView extends SPEvoOtherIndustryPageView {

    ExecutionBlock _goNextBlock;
    public SPEvoOtherDepartmentPageView(String contextId, EMOnboardingInfo onboardingInfo, ExecutionBlock goNextBlock, ExecutionBoolBlock goNextBlockBlock, ExecutionBlock backBtnPressedBlock) {
        // The boolean callback and back handler go to the base page. The plain goNextBlock is kept
        // here only for the main action button.
        super(contextId, onboardingInfo, goNextBlockBlock, backBtnPressedBlock);

        this._goNextBlock = goNextBlock;
    }

    @Override
    public String getAnalyticsPageName() {
        return "Other Department";
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingOtherDepartmentTitle);
    }

    @Override
    public String getMessage1() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingOtherDepartmentMessage1);
    }

    /**
     * Not marked as an override. Each call returns a new block that invokes goNextBlock when it is
     * set and otherwise does nothing.
     */
    public PointExecutionBlock getOverrideMainActionButtonClick() {
        return new PointExecutionBlock () {

            @Override
            public void invoke(int xOnScreen, int yOnScreen) {
                if (SPEvoOtherDepartmentPageView.this._goNextBlock != null) SPEvoOtherDepartmentPageView.this._goNextBlock.invoke();
            }

        };
    }

    @Override
    protected String getLabelText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingOtherDepartmentLabel);
    }

    @Override
    protected String getTextBoxHintText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingOtherDepartmentHintText);
    }

    @Override
    protected String localizedErrorMessage() {
        // Puts the localized word for department into the shared max-characters message. The base
        // textChanged later replaces "%@" with the limit.
        return NativeStringUtility.replace(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxWorkspaceCharactersMessage),
                "%1",
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.department));
    }

    @Override
    protected void setOnboardingInfo() {
        String filterText = this.getTextBox().getText();
        // Stores the fixed text "Other Department" as the localization key, next to the typed name
        // and the other-department key.
        this.getOnboardingInfo().departmentLocalizationKey = this.getAnalyticsPageName();
        this.getOnboardingInfo().departmentName = filterText;
        this.getOnboardingInfo().departmentKey = EMUserHelper.departmentOther;
        updateUserFile(filterText);
        this.registerOnboardingEvent(EMGoogleAnalyticsConstants.actionOnboardingSelectedDepartment, EMGoogleAnalyticsConstants.labelOnboardingOther);
    }

    /**
     * Private, so it sits beside the base class's industry updater rather than replacing it.
     * Because setOnboardingInfo is fully overridden without super, no industry fields are written
     * from this page.
     */
    private void updateUserFile(String additionalInfo) {
        EMUserFile userFile = EMUserFileManager.getUserFile(this.getContextId());

        userFile.setDepartment(EMUserHelper.departmentOther);
        userFile.setDepartmentOther(additionalInfo);
        EMUserFileManager.updateUserFile(userFile, true);
    }

    @Override
    public boolean getSupportsTemplateSearch() {
        return true;
    }
}

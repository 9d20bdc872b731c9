/*
 * Onboarding page for choosing a department, built on the industry page's grid. The grid lists the
 * supported department keys with the "other" key added last, each shown with its icon and friendly
 * name. A click stores the department's key, localization key and name in the onboarding info,
 * saves the key to the user file, logs an analytics event and then runs the shared cellClicked
 * action.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoDepartmentPageView extends SPEvoIndustryPageView
{
    public SPEvoDepartmentPageView(String contextId, EMOnboardingInfo onboardingInfo, ExecutionBlock otherClicked, ExecutionBlock cellClicked, ExecutionBlock backButtonAction, ExecutionBlock cancelOnboardingBlock)
    {
        super(contextId, onboardingInfo, otherClicked, cellClicked, backButtonAction, cancelOnboardingBlock);
    }

    public String getAnalyticsPageName()
    {
        return "Departments";
    }

    public boolean getHasBackButton()
    {
        return true;
    }

    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingSelectDepartmentTitle);
    }

    public String getMessage1()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingSelectDepartmentMessage1);
    }

    public boolean getSupportsTemplateSearch()
    {
        return true;
    }

    protected ArrayList resolveGridData()
    {
        ArrayList departments = EMUserHelper.supportedDepartments();
        // The "other" entry is always added at the end of the grid.
        departments.add(EMUserHelper.departmentOther);
        return departments;
    }

    protected PathIcon resolveIcon(String departmentKey)
    {
        return EMUserHelper.helper().getDepartmentIcon(departmentKey);
    }

    protected String resolveCellText(String departmentKey)
    {
        // Keys with no friendly name are shown with the localized "other" text.
        return EMUserHelper.getFriendlyDepartment(departmentKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.other));
    }

    protected void onboardingCellClicked(CPGridViewCellBase cell)
    {
        String departmentKey = (String)cell.getData();

        this.getOnboardingInfo().departmentLocalizationKey = EMUserHelper.helper().getDepartmentLocalizationKey(departmentKey);
        // No fallback here, unlike the grid text, so a key without a friendly name leaves
        // departmentName null.
        this.getOnboardingInfo().departmentName = EMUserHelper.getFriendlyDepartment(departmentKey, null);
        this.getOnboardingInfo().departmentKey = departmentKey;

        updateUserFile(departmentKey);
        this.registerOnboardingEvent(EMGoogleAnalyticsConstants.actionOnboardingSelectedDepartment, departmentKey);

        // Runs last, after the onboarding info, user file and analytics event are updated.
        this.cellClicked();
    }

    private void updateUserFile(String departmentKey)
    {
        // Writes the chosen key into the user file for this context and passes it to
        // updateUserFile.
        EMUserFile file = EMUserFileManager.getUserFile(this.getContextId());
        file.setDepartment(departmentKey);
        EMUserFileManager.updateUserFile(file, true);
    }
}

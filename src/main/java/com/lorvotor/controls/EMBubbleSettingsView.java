/*
 * Settings screen for contextual guides, whose rows loadData builds in display order. The rows are
 * a header, an on/off switch bound to the user's onboarding flags, and a reset button that resets
 * the bubbles and shows a confirmation. On a dev server only, a further row reloads the new-user
 * onboarding.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMBubbleSettingsView extends EMSettingsViewBase
{
	public EMBubbleSettingsView(EMPrimaryNavigationViewItem navigationViewItem)
	{
		super(navigationViewItem);
	}

	public void layoutContent(int currentWidth, int currentHeight, int width, int height)
	{
		super.layoutContent(currentWidth, 0, width, height - 0);
	}

	protected ArrayList loadData()
	{
		EMOnBoardingFlags onboardingFlags = EMUserFileManager.getUserFile().getUserState().getOnBoardingFlags();

		ArrayList list = new ArrayList();
		list.add(createHeaderCell("headerCell", NativeEMLocalizeUtil.localize(EMLocalizationKeys.editYourPreferences)));
		// The switch shows the inverse of allHintsOff and its callback inverts back, so turning
		// the switch on (arg true) stores allHintsOff as false.
		list.add(new EMSettingsSwitchCell(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.contextualGuides), !onboardingFlags.getAllHintsOff(), new ExecutionBoolBlock() {
			public void invoke(boolean arg) {
				switchOnboardingBubbles(!arg);
			}
		}, null, "onOffCell"));
		list.add(new EMSettingsButtonCell(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.resetGuides), NativeEMLocalizeUtil.localize(EMLocalizationKeys.reset), new ExecutionBlock() { public void invoke() {
			EMApplication.getAppInfo().resetOnboardingBubbles();
			CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.contextualGuidesReset), null);
		} }, "resetCell"));

		if (EMApplication.getAppInfo().getIsDevServer())
		{
			list.add(createHeaderCell("devOptionsHeader", "Dev Options"));
			list.add(new EMSettingsButtonCell(null, "View new user onboarding", "Go", new ExecutionBlock() { public void invoke() {
				EMOnBoardingManager.manager().reloadUI(true, false, true); 
			} }, "onboardingCell"));
		}

		return list;
	}

	private void switchOnboardingBubbles(boolean showOnboardingBubbles)
	{
		// The argument is written directly as the allHintsOff flag, so true here turns the hints
		// off.
		EMUserFileManager.getUserFile().getUserState().getOnBoardingFlags().setAllHintsOff(showOnboardingBubbles);
	}

}

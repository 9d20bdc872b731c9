/*
 * Settings screen listing a header, the notification frequency cell and a reset button. A debug
 * toggle section is added only when the app runs against a dev server. loadData builds the rows in
 * display order each time it is called.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMEmilySettingsView extends EMSettingsViewBase {

    public EMEmilySettingsView(EMPrimaryNavigationViewItem navigationViewItem) {
        super(navigationViewItem);
    }

    @Override
    protected ArrayList loadData()
    {
        ArrayList data = new ArrayList();

        data.add(createHeaderCell("headerCell", NativeEMLocalizeUtil.localize(EMLocalizationKeys.editYourPreferences)));

        EMEmilyNotificationSettingsCell cell = new EMEmilyNotificationSettingsCell("settings");
        cell.setData(null);
        data.add(cell);

        String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.resetEmilyNotifications);
        data.add(new EMSettingsButtonCell(null, text, NativeEMLocalizeUtil.localize(EMLocalizationKeys.reset), new ExecutionBlock() {
            @Override
            public void invoke() {
                // Reset hands off to the onboarding manager's UI reload.
                EMOnBoardingManager.manager().reloadUI(false, true, true);
            }
        }, "resetCell"));

        if (EMApplication.getAppInfo().getIsDevServer()) {
            data.add(createHeaderCell("devOptionsHeader", "Dev Options"));

            // The switch label names the action the switch will take: leaving debug mode when it
            // is on, and sending all notifications when it is off.
            String notificationSetting = "exit debug mode";
            if (!EMScorecard.getIsDebug()) {
                notificationSetting = "Debug mode - send all notifications";
            }

            data.add(new EMSettingsSwitchCell(null, notificationSetting, EMScorecard.getIsDebug(), new ExecutionBoolBlock() {
                @Override
                public void invoke(boolean b0) {
                    // The block ignores b0 and inverts EMScorecard's debug flag, so each toggle
                    // flips the stored setting.
                    EMScorecard.setIsDebug(!EMScorecard.getIsDebug());
                }
            }, null, "debugCell"));
            }

        return data;
    }

    public void layoutContent(int x, int y, int w, int h) {
        // Content is laid out from the top edge, ignoring the y offset passed in.
        super.layoutContent(x, 0, w, h - 0);
    }

}

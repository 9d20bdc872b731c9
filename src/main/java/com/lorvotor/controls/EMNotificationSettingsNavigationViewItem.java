/*
 * Navigation entry for notification settings. The fixed path "notifications" is also used as the
 * analytics path and unique id, and the title is localized. createDisplayView builds a settings
 * view from the group details map given at construction.
 */
package com.lorvotor.controls;

import java.util.HashMap;

class EMNotificationSettingsNavigationViewItem extends EMPrimaryNavigationViewItem {

    public static String navPath = "notifications";

    HashMap _groupDetailsById;

    public EMNotificationSettingsNavigationViewItem(HashMap groupDetailsById)
    {
        // The map is kept by reference and handed to every settings view this item creates.
        _groupDetailsById = groupDetailsById;
    }

    @Override public String getPath(){
        return navPath;
    }

    @Override public String getAnalyticsPath(){
        return getPath();
    }

    @Override public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifications);
    }

    @Override public String getUniqueIdentifier(){
        return getPath();
    }

    @Override public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new EMNotificationSettingsView(this, _groupDetailsById);
    }
}

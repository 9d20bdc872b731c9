/*
 * Defines the primary navigation entry for managing data source credentials. Its path string also
 * serves as the analytics path and the unique identifier, and opening it creates an
 * RPCredentialsSettingsView that is given this item.
 */
package com.lorvotor.controls;

public class RPManageCredentialsNavigationViewItem extends EMPrimaryNavigationViewItem
{

    public static String navPath = "managecredentials";

    @Override
    public String getAnalyticsPath()
    {
        return this.getPath();
    }

    @Override
    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageDataSourceCredentials);
    }

    @Override
    public String getUniqueIdentifier()
    {
        return this.getPath();
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new RPCredentialsSettingsView(this);
    }

    @Override
    public String getPath()
    {
        // The same literal as navPath; changing one without the other would make the two differ.
        return "managecredentials";
    }
    
}

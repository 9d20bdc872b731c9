/*
 * Navigation view item for the general settings page. Its title is localized and its path is
 * "generalsettings"; the analytics path and the unique identifier both reuse that path.
 */
package com.lorvotor.controls;

class EMGeneralSettingsNavigationViewItem extends EMPrimaryNavigationViewItem
{
    //<editor-fold desc="Construction">
    /**
     * @hide
     */
    public EMGeneralSettingsNavigationViewItem()
    {
        
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Properties">
    /**
     * @hide
     */
    public String getAnalyticsPath()
    {
        return this.getPath();
    }
    
    /**
     * @hide
     */
    
    
    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.generalSettings);
    }
    
    /**
     * @hide
     */
    
    public String getUniqueIdentifier()
    {
        return this.getPath();
    }
    
    /**
     * @hide
     */
    
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // Each call builds a new settings view and passes this item to it.
        return new EMGeneralSettingsView(this);
    }
    
    /**
     * @hide
     */
    
    public String getPath()
    {
        return "generalsettings";
    }
    //</editor-fold>
}

/*
 * Single tab inside the settings dialog, with a fixed title, icon and path. loadItems fills it
 * with the settings tabs supplied by the application info.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMGeneralSettingsNavigationTabItem extends EMModalNavigationTabItemBase
{
    //<editor-fold desc="Construction">
    /**
     * @hide
     */
    public EMGeneralSettingsNavigationTabItem()
    {
    }
    //</editor-fold>
    
    
    
    
    //<editor-fold desc="Methods">
    /**
     * @hide
     */
    public void loadItems()
    {
        // The list is fetched fresh on each load and passed to setItems as returned.
        ArrayList categories = EMApplication.getAppInfo().resolveSettingsTabs();
        
        this.setItems(categories);
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Properties">
        /**
        * @hide
        */
       public String getTitle()
       {
           return NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings);
       }

       /**
        * @hide
        */
       public PathIcon getIcon()
       {
           return EMIcons.icons().getSettingsIcon();
       }

       /**
        * @hide
        */
       public String getPath()
       {
           return "view";
       }
    //</editor-fold>
}

/*
 * Modal navigation entry for the settings dialog. It carries a single tab, shows the settings icon
 * and a localized title, closes on Escape, supports reloading but not selection, and has the fixed
 * path "settings". Restoring from saved JSON goes through a callback that builds a fresh instance
 * and restores it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMGeneralSettingsNavigationItem extends EMModalNavigationItemBase
{
    //<editor-fold desc="Construction">
    /**
     * @hide
     */
    public EMGeneralSettingsNavigationItem() { this((String)null); }

    /**
     * contextId goes to the base class, and the no-argument constructor passes null. The tab list
     * is built here, so every instance starts with exactly one EMGeneralSettingsNavigationTabItem.
     */
    public EMGeneralSettingsNavigationItem(String contextId)
    {
        super(contextId);
        ArrayList tabs = new ArrayList();

            tabs.add(new EMGeneralSettingsNavigationTabItem());

        this.setTabs(tabs);

        
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Properties">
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
    
    public String getPrimaryTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings);
    }
    
    /**
     * @hide
     */
    protected EscapeKeyCloseMode getEscapeKeyMode()
    {
        return EscapeKeyCloseMode.CLOSE;
    }
    //</editor-fold>
    
    
    
    
    //<editor-fold desc="Methods">
    /**
     * @hide
     */
    
    protected ObjectBlock createRestoreCallback()
    {
        return new ObjectBlock()
        {
            public void invoke(Object json)
            {
                // The restore callback expects a CPJSONObject. The static helper builds a new
                // dialog and restores that one, rather than restoring this instance.
                EMGeneralSettingsNavigationItem.restoreDialog((CPJSONObject)json);
            }
        };
    }
    
    private static void restoreDialog(CPJSONObject json)
    {
        EMGeneralSettingsNavigationItem dialog = new EMGeneralSettingsNavigationItem();
        dialog.restore(json);
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Path">
    /**
     * @hide
     */
    
    public String getNavigationPath()
    {
        return "settings";
    }
    
    
    //</editor-fold>

    
    //<editor-fold desc="Reloading">
    /**
     * @hide
     */
    
    protected boolean getSupportsReloading()
    {
        return true;
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Selection">
    /**
     * @hide
     */
    
    protected boolean getSupportsSelection()
    {
        return false;
    }
    //</editor-fold>
}

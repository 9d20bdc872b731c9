/*
 * Settings row for whether files open in a desktop app or a web browser. The button shows the
 * current choice, and a click offers both options as a list with the current one checked. A
 * selection stores the new preference on the user file and then calls updateUserFile.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMGeneralSettingsOpenFilePreferenceCell extends EMUserSettingsBaseCell 
{
    //<editor-fold desc="Constructors">
    /**
     * @hide
     */
    public EMGeneralSettingsOpenFilePreferenceCell(String itemStyle)
    {
        super(itemStyle, "openFileCell");
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Properties">
    /**
     * @hide
     */
    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.openFiles);
    }

    /**
     * @hide
     */
    protected String resolveButtonTitle()
    {
        String openInBrowserTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.webBrowser);

        EMUserFile userFile = EMUserFileManager.getUserFile();

        // With no user file, the title falls back to the browser choice.
        if(userFile == null || userFile.getDefaultOpenFilesInBrowser())
        {
            return openInBrowserTitle;
        }
        else
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.desktopApp);
        }
    }
    //</editor-fold>
    
    
    //<editor-fold desc="User Interaction">
    /**
     * @hide
     */
    protected void handleClick(int xPosition, int yPosition) 
    {
        super.handleClick(xPosition, yPosition);
        
        EMUserFile userFile = EMUserFileManager.getUserFile();
        ArrayList items = new ArrayList();
        
        // The fourth argument is the item's checked state. The desktop item is checked when the
        // browser preference is false and the browser item when it is true, so exactly one of them
        // is checked.
        CPPopupListItem openInDesktop = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.desktopApp), !userFile.getDefaultOpenFilesInBrowser(), null, new CancellableObjectBlock() 
        {
            public boolean invoke(Object value)
            {
                // preferenceUpdated takes openInDesktop, the inverse of the stored flag. Choosing
                // desktop passes true and stores false for open-in-browser; choosing browser
                // passes false and stores true.
                preferenceUpdated(true);
                return true;
            }
        });
        items.add(openInDesktop);
        
        CPPopupListItem openInBrowser = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.webBrowser), userFile.getDefaultOpenFilesInBrowser(), null, new CancellableObjectBlock() 
        {
            public boolean invoke(Object value)
            {
                preferenceUpdated(false);
                return true;
            }
        });
        items.add(openInBrowser);
        
        CPPopupManager.showList(this.getRightButton(), items, null);
    }
    
    private void preferenceUpdated(boolean openInDesktop)
    {     
        EMUserFile userFile = EMUserFileManager.getUserFile();
        
        // The value is inverted here because the user file stores the browser preference, not the
        // desktop one.
        userFile.setDefaultOpenFilesInBrowser(!openInDesktop);
        
        // updateUserFile comes from the base cell and runs only after the flag on the user file
        // has changed.
        this.updateUserFile();
    }
    //</editor-fold>
}

/*
 * Settings row for the language used in notifications. The button shows the current locale's
 * localized name. A click opens a list of supported locales, and choosing one sends an analytics
 * event, stores the new locale and refreshes the row.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMGeneralSettingsNotificationLanguageCell extends EMUserSettingsBaseCell 
{
    //<editor-fold desc="Constructors">
    /**
     * @hide
     */
    public EMGeneralSettingsNotificationLanguageCell(String itemStyle)
    {
        super(itemStyle, "languagecell");
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Properties">
    /**
     * @hide
     */
    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationLanguage);
    }

    /**
     * @hide
     */
    protected String resolveButtonTitle()
    {
        String locale = EMUserFileManager.getUserFile().getLocale();
        // Language names are looked up by "Language_" plus the locale code; for example, a locale
        // code fr gives the key Language_fr. The list items and the analytics label use the same
        // pattern.
        return NativeEMLocalizeUtil.localize("Language_" + locale);
    }
    //</editor-fold>
    
    
    //<editor-fold desc="User Interaction">
    /**
     * @hide
     */
    protected void handleClick(int xPosition, int yPosition) 
    {
        // Show the language popup
        ArrayList locales = EMLocalizationHelper.getSupportedLocales();
        ArrayList items = new ArrayList();
        
        for(int i = 0; i < locales.size(); i++)
        {
            String locale = (String)locales.get(i);
            
            // Each item carries its locale code as its value. The callback receives that value
            // back, calls updateLanguage and returns true.
            CPPopupListItem item = new CPPopupListItem(null, NativeEMLocalizeUtil.localize("Language_" + locale), locale, new CancellableObjectBlock() 
            {
                public boolean invoke(Object locale)
                {
                    updateLanguage((String)locale);
                    
                    return true;
                }
            });
            items.add(item);
        }
        
        CPPopupManager.showList(this.getRightButton(), items, null);
    }
    
    private void updateLanguage(String locale)
    {
        // The analytics event is sent before the locale is stored, with the localized language
        // name as its label.
        EMNotificationManager.registerGoogleAnalyticsEventForSettings(EMGoogleAnalyticsConstants.actionNotificationLanguage, NativeEMLocalizeUtil.localize("Language_" + locale));
        
        EMUserFileManager.updateUserLocale(locale);
        
        this.updateUI();
    }
    //</editor-fold>
    
}

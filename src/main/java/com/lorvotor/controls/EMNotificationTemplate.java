/*
 * Wraps a notification template stored in a JSON-backed object: its id, a configurable flag and a
 * one-letter settings code that selects the delivery channels. When the current key is absent,
 * reads of id and configurable move a value found under a capitalized key to the current key. The
 * in-app and push checks derive their flags from the settings code.
 */
package com.lorvotor.controls;

class EMNotificationTemplate extends BackingStoreObjectBase
{
    private static String identifierKey = "notificationTemplateId";
    private static String configurableKey = "configurable";
    private static String settingsKey = "settings";

    /**
     * Settings codes, each a separate channel mix. The code is also appended to a localization
     * prefix to get its display name.
     */
    public static String settings_Value_All = "e";
    public static String settings_Value_PushAndInApp = "d";
    public static String settings_Value_EmailAndInApp = "c";
    public static String settings_Value_InAppOnly = "b";
    public static String settings_Value_Off = "a";

    /**
     * Accepts a template object or one nested under "__dictionary", unwrapping one level per
     * recursive call. Null input, or input with neither key, gives null.
     */
    public static EMNotificationTemplate createFromJSON(CPJSONObject src)
    {
        if (src == null)
        {
            return null;
        }
        else if (src.containsKey(identifierKey))
        {
            return new EMNotificationTemplate(src);
        }
        else if (src.containsKey("__dictionary"))
        {
            return EMNotificationTemplate.createFromJSON(src.resolveJSONForKey("__dictionary"));
        }
        
        return null;
    }
    
    public static String getLocalizedSettingsValueString(String value)
    {
        String str = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationTemplateSettings_Value_Prefix + value);
        
        return str;
    }

    public EMNotificationTemplate(CPJSONObject src)
    {
        super(src);
    }
    
    private EMNotificationTemplate()
    {
    }
    
    public String getIdentifier() 
    {     
        // The move happens only when the current key is absent, so a value already stored under it
        // always wins.
        if (!this.containsKey(identifierKey) && this.containsKey("Identifier"))
        {
            // move the value stored under the capitalized key to the current key
            String value = this.resolveStringForKey("Identifier");
            this.setValueForKey(identifierKey, value);
            this.removeForKey("Identifier");
        }
        
        return this.resolveStringForKey(identifierKey); 
    }
    
    public boolean getConfigurable()
    {     
        if (!this.containsKey(configurableKey) && this.containsKey("Configurable"))
        {
            // move the value stored under the capitalized key to the current key
            boolean value = this.resolveBoolForKey("Configurable");
            this.setValueForKey(configurableKey, value);
            this.removeForKey("Configurable");
        }
         
        return this.resolveBoolForKey(configurableKey); 
    }

    public String setSettings(String value) 
    { 
        this.setValueForKey(settingsKey, value);
        
        return value;
    }
    
    public String getSettings()
    {
        return this.resolveStringForKey(settingsKey); 
    }
    
    /**
     * Every code except settings_Value_Off enables in-app delivery; for example "c" gives true and
     * "a" gives false.
     */
    public boolean getIsInAppEnabled() 
    {  
        String value = this.getSettings();

        if (value == null)
        {
            // a missing value is treated as enabled
            return true;
        }
        
        return  !(value.equals(EMNotificationTemplate.settings_Value_Off));
    }

    public boolean getIsPushEnabled()
    {  
        String value = this.getSettings();
        
        if (value == null)
        {
            // a missing value is treated as enabled
            return true;
        }
        
        // Only "d" and "e" enable push. For example, "b" and "c" give false here even though both
        // still count as in-app.
        return value.equals(EMNotificationTemplate.settings_Value_PushAndInApp) || 
               value.equals(EMNotificationTemplate.settings_Value_All);
    }
        
    public boolean isEqualToTemplate(EMNotificationTemplate t)
    {
        // Compares only id and settings; the configurable flag plays no part.
        boolean result = 
            CPStringUtility.areStringsEqual(t.getIdentifier(), this.getIdentifier()) &&
            CPStringUtility.areStringsEqual(t.getSettings(), this.getSettings());
        
        return result;
    }

}

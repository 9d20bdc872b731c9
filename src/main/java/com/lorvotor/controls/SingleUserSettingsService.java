/*
 * Supplies one shared UserSettings object for every user context, capping in-memory cells at
 * 1,000,000 on iOS and Android and at 10,000,000 on other platforms.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IUserSettingsService;
import com.lorvotor.reportplus.datalayer.UserSettings;

public class SingleUserSettingsService implements IUserSettingsService {
    public SingleUserSettingsService(){
        if(PlatformInfo.getType() == PlatformType.I_OS || PlatformInfo.getType() == PlatformType.ANDROID)
            this.userSettings.setMaxInMemoryCells(1000000);
        else 
            this.userSettings.setMaxInMemoryCells(10000000);
    }
    
    public UserSettings getUserSettings(IDataLayerUserContext userContext)
    {
        return this.userSettings;
    }
    
    /**
     * Initialized before the constructor body runs, so the cap can be set there.
     */
    private UserSettings userSettings = new UserSettings();
}

package com.lorvotor.controls;

import android.content.res.Configuration;

public class NativeSystemThemeManager {

    StringBlock _themeChangedBlock;

    public boolean getIsRegistered() {
        return _themeChangedBlock != null;
    }

    /// Registers the block that receives the system theme name.
    public void resolveSystemTheme(StringBlock block) {
        _themeChangedBlock = block;
    }

    /// Calls the registered block with the current system theme name.
    public void startListening() {
        String theme = getSystemTheme();
        // resolveSystemTheme must be called first. The block receives null when night mode is
        // undefined.
        _themeChangedBlock.invoke(theme);
    }

    public void stopListening() {
        // currently do nothing;
    }

    /// Whether the device's night mode setting maps to a known theme.
    public boolean supportsSystemTheme() {
        return getSystemTheme() != null;
    }

    /**
     * Reads only the night-mode bits of uiMode. Any value other than yes or no maps to null.
     */
    private String getSystemTheme(){
        int  nightModeFlags = UIApplication.getAppContext().getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK;
        if(nightModeFlags == Configuration.UI_MODE_NIGHT_YES){
            return ThemeManager.darkTheme;
        } else if(nightModeFlags == Configuration.UI_MODE_NIGHT_NO){
            return ThemeManager.lightTheme;
        }
        return null;
    }
}

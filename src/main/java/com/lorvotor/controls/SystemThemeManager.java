/*
 * Coordinates following the operating system theme through static state shared by every caller.
 * That state is a native theme manager, a lazily made singleton that records whether auto theme is
 * supported, the last system theme name, whether auto theme is in use, and a lock that blocks
 * theme changes. registerAutoTheme must run before supportsAutoTheme or updateRegistration,
 * because those read the singleton and the native manager it creates. Most theme changes go
 * through setTheme, which skips null names and does nothing while the lock is on. Instances and
 * the contextId overloads carry no state of their own.
 */
package com.lorvotor.controls;

public class SystemThemeManager
{
    public SystemThemeManager() { }

    public SystemThemeManager(String contextId) { this(); }

    /**
     * Returns a new instance on every call; contextId is ignored.
     */
    public static SystemThemeManager manager(String contextId) { return new SystemThemeManager(contextId); }

    /**
     * Read only through the shared _utility instance, and set by registerAutoTheme.
     */
    boolean _supportsAutoTheme;
    static boolean _usesAutoTheme;
    static NativeSystemThemeManager _systemThemeManager;
    static SystemThemeManager _utility;
    static String _systemTheme;
    static boolean _themeSettingLock;

    public static boolean supportsAutoTheme()
    {
        return _utility._supportsAutoTheme;
    }

    /**
     * Support needs both the native manager and the user preference. When supported and
     * follow-on-change is requested, the system theme is requested from the native manager and
     * applied with overwrite in its callback; otherwise the current theme name is reapplied with
     * overwrite.
     */
    public static void registerAutoTheme(boolean isPreferenceOn, boolean autoThemeOnSettingsChange)
    {
        // Stored before the support check, so _usesAutoTheme can be true even when support turns
        // out false.
        _usesAutoTheme = autoThemeOnSettingsChange;

        if (_systemThemeManager == null)
        {
            _systemThemeManager = new NativeSystemThemeManager();
        }

        if (_utility == null)
        {
            _utility = new SystemThemeManager();
        }

        _utility._supportsAutoTheme = _systemThemeManager.supportsSystemTheme() && isPreferenceOn;
        if (_utility._supportsAutoTheme && autoThemeOnSettingsChange)
        {
            _systemThemeManager.resolveSystemTheme(new StringBlock()
            {
                @Override
                public void invoke(String str)
                {
                    SystemThemeManager.setTheme(str, true);
                }
            });
        }
        else
        {
            SystemThemeManager.setTheme(ThemeManager.theme().getName(), true);
        }
    }

    public static void registerAutoTheme(String contextId, boolean isPreferenceOn, boolean autoThemeOnSettingsChange) { registerAutoTheme(isPreferenceOn, autoThemeOnSettingsChange); }

    /**
     * Turning on first registers if the native manager is not registered, which may itself apply
     * the system theme, and then starts listening. Turning off only stops listening and leaves the
     * applied theme in place.
     */
    private static void updateRegistration(boolean isOn)
    {
        _usesAutoTheme = isOn;
        if (isOn)
        {
            if (!_systemThemeManager.getIsRegistered())
            {
                registerAutoTheme(true, true);
            }
            _systemThemeManager.startListening();
        }
        else
        {
            _systemThemeManager.stopListening();
        }
    }

    /**
     * Both branches pass isOn through unchanged, so this equals updateRegistration(isOn).
     */
    public static void toggleAutoTheme(boolean isOn)
    {
        if (isOn)
        {
            updateRegistration(true);
        }
        else
        {
            updateRegistration(false);
        }
    }

    /**
     * If auto theme is wanted and supported, this re-registers when the setting changed or
     * overwriteAll is set, and otherwise reapplies the last system theme without overwrite.
     * Example: auto theme already in use, overwriteAll false and a stored name gives
     * applyTheme(name, false). If auto theme is not wanted or not supported, auto theme is
     * switched off and the given theme applied.
     */
    public static void updatedUserFileReceived(boolean autoThemeOn, String theme, boolean overwriteAll)
    {
        if (autoThemeOn && SystemThemeManager.supportsAutoTheme())
        {
            if (_usesAutoTheme != autoThemeOn || overwriteAll)
            {
                updateRegistration(true);
            }
            else if (_systemTheme != null)
            {
                // Calls ThemeManager directly, so the theme lock is not checked on this path.
                ThemeManager.applyTheme(_systemTheme, false);
            }
        }
        else
        {
            updateRegistration(false);
            setTheme(theme, overwriteAll);
        }
    }

    public static void updatedUserFileReceived(String contextId, boolean autoThemeOn, String theme, boolean overwriteAll) { updatedUserFileReceived(autoThemeOn, theme, overwriteAll); }

    private static void setTheme(String theme, boolean overwriteAll)
    {
        if (!_themeSettingLock && theme != null)
        {
            // A name equal to the current theme is skipped unless overwriteAll forces a reapply.
            if (!theme.equals(ThemeManager.theme().getName()) || overwriteAll)
            {
                ThemeManager.applyTheme(theme, overwriteAll);
            }
        }
    }

    /**
     * Only stops listening; the stored flags and theme name are kept.
     */
    public static void reset()
    {
        if (_systemThemeManager != null)
        {
            _systemThemeManager.stopListening();
        }
    }

    public static void setThemeLock()
    {
        _themeSettingLock = true;
    }

    public static void clearThemeLock()
    {
        _themeSettingLock = false;
    }

    public static boolean isThemeLockOn()
    {
        return _themeSettingLock;
    }

    /**
     * Always records the name so a later user-file update can reapply it, but applies it only
     * while auto theme is in use.
     */
    public static void systemThemeChanged(String themeName)
    {
        _systemTheme = themeName;
        if (_usesAutoTheme)
        {
            setTheme(_systemTheme, true);
        }
    }

}

/*
 * Holds one app-wide theme in static state, along with marketing color overrides, a cached zoom
 * level and named change listeners. The theme is created lazily as light. setTheme, setThemeObject
 * and applyTheme replace it only when forced, or when its name or override colors differ. Each
 * replacement first copies the stored override colors onto the new theme, then runs
 * notifyThemeChanged, which resets path icons and invokes every registered listener. The
 * context-id overloads ignore the id and forward to the static forms.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeManager {
	
	static CPTheme _theme;
	
	public static CPThemeColorSet _appThemeColor;				// the app-level color, which defaults to the toolbar color
	public static CPThemeColorSet _appBrandingThemeColor;		// the app-level marketing branding color
	public static CPThemeColorSet _toolbarColor;
	public static CPThemeColorSet _level2Color;
	public static CPThemeColorSet _level3Color;
	/**
	 * Maps listener name to ExecutionBlock; registering an existing name replaces its block.
	 */
	static HashMap _listeners;
	
	public static String lightTheme = "light";
	public static String darkTheme = "dark";
	
	/**
	 * The context-id form: the app has one window, so every context id gets the one static theme,
	 * its colors and listeners.
	 */
	public ThemeManager(String contextId) { }

	public static ThemeManager manager(String contextId) {
		return new ThemeManager(contextId);
	}

	public static CPTheme theme(String contextId) {
		return theme();
	}

	public static void registerListener(String contextId, String name, ExecutionBlock block) {
		registerListener(name, block);
	}

	public static void unregisterListener(String contextId, String name) {
		unregisterListener(name);
	}

	public static CPTheme theme() {
		// The first call builds a light theme and applies any marketing colors already stored,
		// without notifying listeners.
		if (_theme == null) {
			_theme = new CPThemeLight();
			ensureThemeHasMarketingColors();
		}
		return _theme;
	}
	
	static double _cachedZoomLevel;
	public static double setZoomLevel(double zoomLevel) {
		// Comparing through getZoomLevel loads the stored value first; an equal level skips both
		// the save and the theme flush.
		if (ThemeManager.getZoomLevel() != zoomLevel) {
			_cachedZoomLevel = zoomLevel;
			CPLongTermMemoryStorageUtility.saveDouble("zoom", zoomLevel);
			
			// force theme flush
			if (_theme != null) {
				// Rebuilds the theme of the same name with force, so listeners are notified even
				// though nothing else changed.
				ThemeManager.setTheme(_theme.getName(), true);
			}
		}
		return zoomLevel;
	}
	
	public static double getZoomLevel() {
		// Zero marks the cache as unloaded; if storage also yields zero, the level becomes 1.0, so
		// a read never returns 0.
		if (_cachedZoomLevel == 0) {
			_cachedZoomLevel = CPLongTermMemoryStorageUtility.getDouble("zoom");
			if (_cachedZoomLevel == 0) {
				_cachedZoomLevel = 1.0;
			}
		}
		
		return _cachedZoomLevel;
	}
	
	public static void setThemeObject(CPTheme theme, boolean force) {
		// Override colors are compared by reference, so a new but equal color set object still
		// counts as a change.
		if (force || _theme == null || !_theme.getName().equals(theme.getName()) || _theme.getToolbarOverrideColor() != _toolbarColor
				|| _theme.getLevel2OverrideColor() != _level2Color || _theme.getLevel3OverrideColor() != _level3Color) {
			_theme = theme;
			ensureThemeHasMarketingColors();
      			
			notifyThemeChanged();
		}
	}
	
	public static void setMarktingColors(CPThemeColorSet appBrandingColor, CPThemeColorSet toolbar, CPThemeColorSet level2, CPThemeColorSet level3) {
		_appBrandingThemeColor = appBrandingColor;
		_toolbarColor = toolbar;
		_level2Color = level2;
		_level3Color = level3;
		
		// use the toolbar color as the app color
		_appThemeColor = toolbar;
	
		ensureThemeHasMarketingColors();
	
      	// Notifies even when the colors are unchanged; if no theme exists yet, the colors are only
      	// stored and get applied when theme() creates one.
      	ThemeManager.notifyThemeChanged();
  	}
	
	private static void ensureThemeHasMarketingColors() {
		if (_theme != null) {
			_theme.setToolbarOverrideColor(_toolbarColor);
			_theme.setLevel2OverrideColor(_level2Color);
			_theme.setLevel3OverrideColor(_level3Color);
			
			_theme.setAppThemeColor(_appThemeColor);
			_theme.setAppBrandingThemeColor(_appBrandingThemeColor);
		}
	}
	
	public static void setTheme(String themeName, boolean force) {
		if (force || _theme == null || !_theme.getName().equals(themeName) || _theme.getToolbarOverrideColor() != _toolbarColor
				|| _theme.getLevel2OverrideColor() != _level2Color || _theme.getLevel3OverrideColor() != _level3Color) {
			// the theme change is not persisted here
			
			if (themeName.equals(lightTheme)) {
				_theme = new CPThemeLight();
			}
			else {
				// Any name other than "light" builds the dark theme here, unlike
				// resolveThemeFromName, which falls back to light.
				_theme = new CPThemeDark();
			}
			
			ensureThemeHasMarketingColors();
      			
			notifyThemeChanged();
		}
	}
	
	public static void notifyThemeChanged() {
		// reset the path icons, which keep their own cache of results
		UIPathIcons.icons().reset();
		
		if (_listeners != null) {
			// Listeners run in the map's key order, which HashMap leaves undefined, so no listener
			// may depend on running before another.
			ArrayList<String> keys = NativeDictionaryUtility.getKeys(_listeners);
			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);
				((ExecutionBlock)_listeners.get(key)).invoke();
			}
		}
	}
	
	public static void registerListener(String name, ExecutionBlock block) {
		if (_listeners == null) {
			_listeners = new HashMap();
		}
		
		_listeners.put(name, block);
		
	 }
	
	public static void unregisterListener(String name) {
		if (_listeners != null && NativeDictionaryUtility.containsKey(_listeners, name)) {
			NativeDictionaryUtility.removeValue(_listeners, name);
		}
	}
	
	public static void applyTheme(String theme, boolean force) {
        // default to light
        if (theme == null || theme.length() == 0) theme = ThemeManager.lightTheme;

        // unknown themes fall back to light, then force a lowercase value
        if (!theme.equals(ThemeManager.darkTheme) && !theme.equals(ThemeManager.lightTheme)) theme = ThemeManager.lightTheme;
        theme = theme.toLowerCase();


        ThemeManager.setTheme(theme, force);
    }

	public static ArrayList getAllThemeNames() {
		ArrayList themes = new ArrayList();
		themes.add(lightTheme);
        themes.add(darkTheme);

        return themes;
	}

	/**
	 * Returns a fresh theme without touching the current one; unknown names yield the light theme.
	 */
	public static CPTheme resolveThemeFromName(String themeName) {
		if (themeName.equals(lightTheme)) {
			return new CPThemeLight();
		}
		else if (themeName.equals(darkTheme)) {
			return new CPThemeDark();
		}
		else {
			return new CPThemeLight();
		}
	}
}

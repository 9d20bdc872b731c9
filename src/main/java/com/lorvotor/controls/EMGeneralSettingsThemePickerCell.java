/*
 * Settings row whose right button names the current UI theme. Clicking it opens a popup with a
 * thumbnail for each theme, and picking one stores it in the user file and applies it. When the
 * popup closes, the refresh block runs only if the button title differs from the one cached before
 * the popup opened. EMGeneralSettingsView disables this picker while the OS theme is being
 * matched.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMGeneralSettingsThemePickerCell extends EMUserSettingsBaseCell {
	
	boolean _isDisabled;
	
	/**
	 * Runs after the popup closes, and only when the theme name changed.
	 */
	ExecutionBlock _refreshBlock;
	/**
	 * Localized name of the current theme, cached by resolveButtonTitle and compared again after
	 * the popup closes.
	 */
	String _currentTheme;

	public EMGeneralSettingsThemePickerCell(String sizingCode, ExecutionBlock refreshBlock) {
		super(sizingCode, "themecell");
		
		_refreshBlock = refreshBlock;
	}

	@Override
	protected String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.uITheme);
	}

	@Override
	protected String resolveButtonTitle() {
		// The localization key is the theme name plus "Theme"; for example, a theme named "dark"
		// looks up "darkTheme".
		_currentTheme = NativeEMLocalizeUtil.localize(ThemeManager.theme().getName() + "Theme");
		return _currentTheme;
	}
	
	public void enableThemePicker() {
		_isDisabled = false;
		this.setIsEditable(true);
		this.enable();
	}
	
	public void disableThemePicker() {
		_isDisabled = true;
		this.setIsEditable(false);
		this.disable();
	}
	
	@Override
	protected double getResolveRightButtonOpacity() {
		// While disabled, the button is drawn at the theme's disabled opacity instead of the base
		// opacity.
		if (_isDisabled) {
			return this.resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false);
		}
		else {
			return super.getResolveRightButtonOpacity();
		}
	}
	
	@Override
	protected void handleClick(int x, int y) {
		super.handleClick(x, y);
		
		if (!this.isDisabled()) {
			ArrayList<String> themes = ThemeManager.getAllThemeNames();
		
			ArrayList<CPPopupListItemBase> items = new ArrayList<CPPopupListItemBase>();
			
			for (int i = 0; i < themes.size(); i++) {
				final String key = themes.get(i);
				// Marks the item for the active theme as selected in the list.
				boolean isOn = ThemeManager.theme().getName().equals(key);
				
				ThemeThumbnailPopupListItem item = new ThemeThumbnailPopupListItem(
						key,
						isOn, 
						key,
						new CancellableObjectBlock() {
					
					@Override
					public boolean invoke(Object ob) {
						themeChanged((String)ob);
						

						EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionChangedTheme,  (String)ob);
						return true;
					}
				});
				
				items.add(item);			
			}
			
	        		
			
			CPPopupManager.showList(this.getRightButton(), items, new ExecutionBlock() {
				// refresh only when the theme actually changed
				@Override
				public void invoke() {
					// Calling resolveButtonTitle here also overwrites _currentTheme, so the next
					// popup compares against the new name.
					if (!_currentTheme.equals(resolveButtonTitle())) {
						_refreshBlock.invoke();
					}
				}
			});
		}
	}
	
	/// stores the selected theme in the user file and applies it
	private void themeChanged(final String theme) {

		
		EMUserFile userFile = EMUserFileManager.getUserFile();
		if (userFile != null) {
		
			// Writes and saves the user file only when its stored theme is unset or different; the
			// theme is applied regardless, even when there is no user file.
			if (userFile.getTheme() == null || !userFile.getTheme().equals(theme)) {
				userFile.setTheme(theme);
				updateUserFile();
			}
		}
		
		ThemeManager.applyTheme(theme, true);
	}
}

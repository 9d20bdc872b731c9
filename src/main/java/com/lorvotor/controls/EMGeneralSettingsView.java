/*
 * Builds the general settings list as ordered cells, each header followed by its rows. Optional
 * rows depend on platform, product and app-info checks made on every loadData call. The match-OS
 * toggle and the theme picker share state: while auto theme is on, the picker is disabled, and
 * ensureTheme keeps the two in step after each toggle.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMGeneralSettingsView extends EMSettingsViewBase {

	public EMGeneralSettingsView(EMPrimaryNavigationViewItem navItem) {
		super(navItem);
	}

	@Override
	protected ArrayList loadData() {
		// The order in which cells are added is the display order.
		ArrayList cells = new ArrayList();
		
		cells.add(this.createHeaderCell("themingHeader", NativeEMLocalizeUtil.localize(EMLocalizationKeys.theming)));
		
		// Empty refresh block, so the picker's popup-close refresh does nothing here.
		final EMGeneralSettingsThemePickerCell theme = new EMGeneralSettingsThemePickerCell(this.getSizingGuide(), new ExecutionBlock(){
			@Override
			public void invoke() {
			}
		});
		
        if (SystemThemeManager.supportsAutoTheme()) {
            // Sets the picker's enabled state from the stored auto-theme flag before the rows are
            // shown.
            ensureTheme(theme);
            

            EMGeneralSettingsToggleSystemThemeCell toggle;
            toggle = new EMGeneralSettingsToggleSystemThemeCell(this.getSizingGuide(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.matchOS), new ExecutionBoolBlock() {

                @Override
                public void invoke(boolean bool) {
                    matchOSToggled(bool, theme);
                }
            });
            // The switch's initial state comes from the stored auto-theme setting.
            toggle.setValue(EMUserFileManager.resolveUsesAutoTheme());

            cells.add(toggle);
        }
		
		// Added after the toggle so it sits below it; when auto theme is unsupported, it is added
		// without passing through ensureTheme.
		cells.add(theme);
		
		// Zoom row only when the app supports custom zoom and the platform is not iOS.
		if (EMApplication.getAppInfo().getSupportsCustomZoomLevel() && PlatformInfo.getType() != PlatformType.I_OS) {
			// Empty refresh block, so a zoom change triggers no refresh from this view.
			final EMGeneralSettingsZoomLevelCell zoom = new EMGeneralSettingsZoomLevelCell(this.getSizingGuide(), new ExecutionBlock(){
				@Override
				public void invoke() {
				}
			});
			cells.add(zoom);
		}
        
		if (EMUtility.getProductType() == EMProductType.SLINGSHOT) {
			// slingshot only
			cells.add(this.createHeaderCell("slingshotHeader", NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotSettings)));

			cells.add(new EMGeneralSettingsUploadLocationCell(this.getSizingGuide()));
			
			
			if (EMApplicationInfo.getAppInfo().getSupportsOpenFilePreference()) {
				cells.add(new EMGeneralSettingsOpenFilePreferenceCell(this.getSizingGuide()));
			}

            // developer only options
            if (EMApplication.getAppInfo().getIsDevServer()) {
                // Header and button texts here are fixed strings, not localized.
                cells.add(this.createHeaderCell("devOptionsHeader", "Dev Options"));
                cells.add(new EMSettingsButtonCell(null, "Clear Private Chat Soft Notifications", "Clear", new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        EMSoftNotificationManager.manager().clearPrivateChatSoftNotifications();
                    }
                }, "deleteSofts"));
            }
		}
		
			
		cells.add(this.createHeaderCell("deleteHeader", NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataCache)));
		cells.add(new EMGeneralSettingsDeleteCacheCell(this.getSizingGuide()));

		
		 if (EMTeamManager.supportsAdminConsent()) {
			 cells.add(this.createHeaderCell("consentHeader", NativeEMLocalizeUtil.localize(EMLocalizationKeys.o365Security)));
			 cells.add(new EMGeneralSettingsAdminConsentCell(this.getSizingGuide()));
		 }
		
		
		// Header with an empty title above the export log row.
		cells.add(this.createHeaderCell("logsHeader", ""));
		cells.add(new EMGeneralSettingsExportLogCell(this.getSizingGuide()));

		return cells;
	}
	
	//region Auto switch
    private void matchOSToggled(boolean bool, EMGeneralSettingsThemePickerCell theme) {
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionMatchOSTheme, bool ? EMGoogleAnalyticsConstants.labelOn : EMGoogleAnalyticsConstants.labelOff);

    	// Captures the theme name before toggling, so a theme switch caused by the toggle can be
    	// detected.
    	String theName = ThemeManager.theme().getName();
    	// Flips the stored flag first, then passes the resolved value to the system theme manager.
    	EMUserFileManager.toggleAutoTheme();
        SystemThemeManager.toggleAutoTheme(EMUserFileManager.resolveUsesAutoTheme());
        if (theName.equals(ThemeManager.theme().getName())) {
        	// if we did not change themes by changing auto theme, ensure that we have the state correct
        	ensureTheme(theme);
        }
    }

    /**
     * The picker is disabled while auto theme is on and enabled otherwise.
     */
    private void ensureTheme(EMGeneralSettingsThemePickerCell theme) {
        if (EMUserFileManager.resolveUsesAutoTheme()) {
            theme.disableThemePicker();
        }
        else {
            theme.enableThemePicker();
        }
    }
	//endregion


}

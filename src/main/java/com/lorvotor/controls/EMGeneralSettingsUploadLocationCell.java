/*
 * Settings row for choosing the default upload location. The right button opens a provider
 * selector. The chosen provider's identifier is saved as the default upload location in the user
 * file, the file is updated, and an analytics event is logged.
 */
package com.lorvotor.controls;

public class EMGeneralSettingsUploadLocationCell extends EMPersonalTeamSettingCell {

	public EMGeneralSettingsUploadLocationCell(String sizingCode) {
		super(sizingCode, "uploadcell");

		this.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageSettingUploadLocationDescription));
	}
	
	@Override
	protected String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageSettingUploadLocation);
	}
	
	@Override
	protected String resolveButtonTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageLocation);
	}
	
	@Override
	protected void rightButtonClicked(int x, int y) {
		EMFileProviderSelectorView selctor = new EMFileProviderSelectorView(true, new ObjectBlock() {
			
			@Override
			public void invoke(Object ob) {
				uploadLocationUpdated(ob);
			}
		});
		selctor.show(false);
	}
	
	private void uploadLocationUpdated(Object ob) {
		ProviderBase newUploadProvider = (ProviderBase)ob;
		
		// A null provider leaves the user file untouched and logs nothing.
		if (newUploadProvider != null) {
			EMDefaultUploadLocation loc = new EMDefaultUploadLocation();
			// The new location holds only the provider identifier and replaces the previous
			// default.
			loc.setProviderId(newUploadProvider.getIdentifier());
			EMUserFileManager.getUserFile().setDefaultUploadLocation(loc);
			
			this.updateUserFile();
			
			EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionChangedDragDropLocation);
		}
	}

}

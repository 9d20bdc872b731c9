/*
 * Settings row for the team logo, showing the logo's file name or a placeholder on its button.
 * Without a logo, a click opens the image upload. With one, a click shows a small menu to replace
 * or remove it. Each change is written into the workspace's branding info, and `setLogoName`
 * refreshes the button text and `_hasLogo` before the document is saved.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class EMTeamSettingsBrandingLogoCell extends EMTeamSettingsCellBase{
	
	/**
	 * Derived only from whether the stored logo name is blank; `setLogoName` keeps it current.
	 */
	boolean _hasLogo;
	boolean _isBrandingSetting;
	
	public EMTeamSettingsBrandingLogoCell(String identifier, EMTeam team)
	{
		this(identifier, team, false, null);
	}
	
	public EMTeamSettingsBrandingLogoCell(String identifier, EMTeam team, boolean isBrandingSetting, ExecutionBlock saveBlock) {
		// The branding flag only changes the identifier passed to the base class and is stored for
		// later use.
		super(identifier, team, saveBlock, isBrandingSetting ? "cell_BrandingLogo" : "cell_Logo");
		this._isBrandingSetting = isBrandingSetting;
		this.setLogoName();
	}

	protected String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.logo);
	}
	
	protected String resolveButtonTitle()
	{
		String logoName = this.getWorkspaceDoc().getBrandingInfo().getBrandingLogoName();
		// A blank name shows "none" when the cell is disabled and "select image" otherwise.
		if (CPStringUtility.isBlank(logoName))
			return NativeEMLocalizeUtil.localize(this.isDisabled() ? EMLocalizationKeys.none : EMLocalizationKeys.selectImage);
		return logoName;
	}
	
	private void selectLogoImage() {
		// On success, the upload passes the image and its file name on; on failure, an upload
		// error message is shown over the root view.
		EMFileUploadUtility.uploadImageFile(this.getRightButton(), new DoubleObjectBlock(){
			public void invoke(Object image, Object fileName) {
				brandingLogoChanged((Bitmap) image, (String) fileName);
			}}, 
			new ObjectBlock(){

				public void invoke(Object obj) {
					CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFileError), null, null);
				}}, 
			null);
	}
	
	private void brandingLogoChanged(Bitmap logoImage, String fileName) {

		this.getWorkspaceDoc().getBrandingInfo().setBrandingLogo(logoImage);
		this.getWorkspaceDoc().getBrandingInfo().setBrandingLogoName(fileName);
		
		// The edited branding object is assigned back to the document before the button text is
		// refreshed and the document saved.
		this.getWorkspaceDoc().setBrandingInfo(this.getWorkspaceDoc().getBrandingInfo());

		this.setLogoName();
		
		this.updateWorkspaceDoc();
	}

	protected void handleClick(int x, int y) {
		super.handleClick(x, y);
		
		if (!this._hasLogo)
			this.selectLogoImage();
		else
		{
			ArrayList popupListItems = new ArrayList();
			// Both menu actions return true after running.
			popupListItems.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectImage), null, false, null, new CancellableObjectBlock(){
				public boolean invoke(Object item) {
					selectLogoImage();
					return true;
				}}));
			
			popupListItems.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), null, new CancellableObjectBlock(){
				public boolean invoke(Object item) {
					// remove logo
					brandingLogoChanged(null, null);
					return true;
				}}));
			
			CPPopupManager.showList(this.getRightButton(), this, popupListItems, CPPopupPosition.BELOW, null, null);
		}
	}
	
	private void setLogoName(){
		// Three cases follow. With a logo name, the button shows it at full opacity. With no name
		// in an enabled cell, it shows "select image" at disabled opacity as a hint. With no name
		// in a disabled cell, it shows "none" and the opacity is left as it was.
		this._hasLogo = CPStringUtility.isBlank(this.getWorkspaceDoc().getBrandingInfo().getBrandingLogoName()) == false;
		if (this._hasLogo)
		{
			this.getRightButton().setText(this.getWorkspaceDoc().getBrandingInfo().getBrandingLogoName());
			this.getRightButton().setOverrideLabelOpacity(1.0d);
		}
		else if (!this.isDisabled()){
			this.getRightButton().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectImage));
			this.getRightButton().setOverrideLabelOpacity(ThemeManager.theme().getDisabledOpacity());
		}
		else
			this.getRightButton().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
	}
}

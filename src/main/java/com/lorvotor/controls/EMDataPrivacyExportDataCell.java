/*
 * Settings cell whose button sends an export-user-data request behind a full-screen progress
 * overlay. On success it hides the overlay and shows an informational popup with a single
 * acknowledge button. On failure it hides the overlay and shows an error message. The pending
 * request is held in a field so unload can cancel it.
 */
package com.lorvotor.controls;

public class EMDataPrivacyExportDataCell extends EMPersonalTeamSettingCell
{
	public EMDataPrivacyExportDataCell(String sizingGuide)
	{
		super(sizingGuide, "exportUserData");
	}
	
	@Override
	protected String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportDataTitle);
	}
	
	@Override
	protected String resolveButtonTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.export);
	}
	
	@Override
	protected PathIcon resolveButtonIcon()
	{
		return EMIcons.icons().getExportIcon();
	}

	@Override
	protected void rightButtonClicked(int x, int y)
	{
		_exportReq = new LorvotorExportUserDataRequest(new RequestSuccessBlock() {

			@Override
			public void invoke(RequestBase arg0, Object arg1)
			{
				exportRequestSent();
			}
			
		}, new RequestErrorBlock() {

			@Override
			public void invoke(RequestBase arg0, CloudError error)
			{
				exportFailedToSend(error);
			}
			
		});
		
		_exportReq.execute();
		
		// The overlay is shown after the request starts and is hidden in both exportRequestSent
		// and exportFailedToSend.
		CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), null, null);
		
	}
	
	/**
	 * Set only while a request is pending; a second click before completion replaces it with a new
	 * request.
	 */
	LorvotorExportUserDataRequest _exportReq;
	
	void exportRequestSent()
	{
		CPPopupManager.hideFullScreenProgress();
		CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportDataModalTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportDataSubTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.gotIt), null, ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock() {

			@Override
			public void invoke(Object object)
			{
				
				
			}
			
		}, null, null);
		
		_exportReq = null;
	}
	
	void exportFailedToSend(CloudError error)
	{
		CPPopupManager.hideFullScreenProgress();
		CPPopupManager.notifyErrorMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportFail), null, null);
		_exportReq = null;
	}
	
	@Override
	public void unload()
	{
		super.unload();
		
		if (_exportReq != null)
		{
			_exportReq.cancel();
			_exportReq = null;
		}
	}
}

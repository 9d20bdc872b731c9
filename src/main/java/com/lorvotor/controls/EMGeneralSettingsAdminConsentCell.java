/*
 * Settings row whose button opens an admin consent web flow for the signed-in user's provider, in
 * a modal dialog. The dialog is closed again when the flow calls back with a URL.
 */
package com.lorvotor.controls;

public class EMGeneralSettingsAdminConsentCell extends EMPersonalTeamSettingCell 
{
    
    /**
     * @hide
     */
    public EMGeneralSettingsAdminConsentCell(String itemStyle)
    {
        super(itemStyle, "admincell");
        
        // The subtitle is the localized text with "%@" replaced by the product name.
        this.getSubTextLabel().setText(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.o365SecuritySubtitle), "%@", EMUtility.getProductName()));
    }
    
    /**
     * @hide
     */
    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.adminConsent);
    }
    
    /**
     * @hide
     */
    protected String resolveButtonTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.requestConsent);
    }

    /**
     * @hide
     */
    protected void rightButtonClicked(int x, int y)
    {
        // Base click handling runs first. The provider is then looked up by the user file's own
        // identifier and passed to the consent controller.
        super.rightButtonClicked(x, y);
        
        EMUserFile userFile = EMUserFileManager.getUserFile();
        ProviderBase providerBase = userFile.resolveProvider(userFile.getIdentifier());
        AdminConsentWebViewController controller = new AdminConsentWebViewController(providerBase.getProvider(), null, new ObjectBlock()
        {
            @Override
            public void invoke(Object url)
            {
                // The controller's callback delivers a URL string, and consentGranted closes the
                // dialog.
                consentGranted((String)url);
            }
        });
        
        _popupId = CPPopupManager.showModalDialog(this, controller, false);
    }
    /**
     * Holds the id of the dialog most recently opened by rightButtonClicked; consentGranted closes
     * the popup with this id.
     */
    String _popupId;
    
    private void consentGranted(String url)
    {
        CPPopupManager.closePopup(_popupId, false);
    }
}

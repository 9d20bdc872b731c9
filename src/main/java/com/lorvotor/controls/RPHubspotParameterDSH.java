package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * Parameters data source helper that supplies the HubSpot description and preview texts.
 */
public class RPHubspotParameterDSH extends RPParametersDSH {
	
	public RPHubspotParameterDSH(final MetadataItem metadataItem,
                              	 final CPGridViewColumnDefinition cellDefinition, 
                              	 final ExecutionBlock actionButtonBlock,
                              	 final ExecutionBlock moreButtonBlock)
  	{
    	super(metadataItem, cellDefinition, actionButtonBlock, moreButtonBlock);
  	} 
	
	public String getDescriptionText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.hubspotEntityPreviewMessage);
    }
    
    public String getPreviewText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.hubspotEntityPreview);
    }
     
	/**
	 * Only the preview button's enabled state changes here. Its label comes from getPreviewText.
	 */
	public void disablePreview()
  	{
  		_previewDataButton.disable();
   	} 
 
 	public void enablePreview()	
	{
		_previewDataButton.enable();
    }
}

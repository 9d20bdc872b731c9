/*
 * Parameters data helper for the provider's entities. It passes all constructor arguments to
 * RPParametersDSH and overrides only the description and preview texts with provider-specific
 * localized strings. enablePreview and disablePreview switch the preview button inherited from the
 * base class.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPHubspotParameterDSH extends RPParametersDSH {
	
	public RPHubspotParameterDSH(final MetadataItem metadataItem,
                              	 final CPGridViewColumnDefinition columnDefinition, 
                              	 final ExecutionBlock parameterChanged,
                              	 final ExecutionBlock previewDataClicked)
  	{
    	super(metadataItem, columnDefinition, parameterChanged, previewDataClicked);
  	} 
	
	public String getDescriptionText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.hubspotEntityPreviewMessage);
    }
    
    public String getPreviewText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.hubspotEntityPreview);
    }
     
	public void disablePreview()
  	{
  		_previewDataButton.disable();
   	} 
 
 	public void enablePreview()	
	{
		_previewDataButton.enable();
    }
}

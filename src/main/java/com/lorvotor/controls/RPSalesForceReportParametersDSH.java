/*
 * Parameters grid handler that differs from RPParametersDSH only in its localized description and
 * preview texts; everything else is inherited.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPSalesForceReportParametersDSH extends RPParametersDSH {
    
	public RPSalesForceReportParametersDSH(MetadataItem metadataItem, CPGridViewColumnDefinition columnDefinition, 
		ExecutionBlock parameterChanged, ExecutionBlock previewDataClicked) {

		super(metadataItem, columnDefinition, parameterChanged, previewDataClicked);
	}
    
    public String getDescriptionText() {
    	// Returns a localized message, unlike the handler that returns no description text.
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.salesForceParamsMessage);
    }
	    
    public String getPreviewText() {
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.salesForceReportPreview);
    }
}

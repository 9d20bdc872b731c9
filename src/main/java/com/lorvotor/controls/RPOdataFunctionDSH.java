/*
 * Gives an OData function's parameters screen its own description and preview texts; all
 * constructor arguments pass unchanged to RPParametersDSH.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPOdataFunctionDSH extends RPParametersDSH
{
    public RPOdataFunctionDSH(MetadataItem metadataItem, CPGridViewColumnDefinition columnDefinition, ExecutionBlock parameterChanged, ExecutionBlock previewDataClicked)
    {
        super(metadataItem, columnDefinition, parameterChanged, previewDataClicked);
    }

    public String getDescriptionText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.oDataParamsMessage);
    }

    public String getPreviewText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.oDataFunctionPreview);
    }

}

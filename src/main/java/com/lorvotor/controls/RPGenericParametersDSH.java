/*
 * Specializes the parameters data source helper to return a description fixed at construction, and
 * no preview text.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPGenericParametersDSH extends RPParametersDSH{

    private String descriptionText;

    public RPGenericParametersDSH(MetadataItem metadataItem, CPGridViewColumnDefinition columnDefinition, ExecutionBlock parameterChanged, ExecutionBlock previewDataClicked, String descriptionText){
        super(metadataItem, columnDefinition, parameterChanged, previewDataClicked);
        this.descriptionText = descriptionText;
    }

    /**
     * Returns the description passed to the constructor, which may be null.
     */
    @Override
    public String getDescriptionText() {
        return this.descriptionText;
    }
    @Override
    public String getPreviewText(){
        return null;
    }
}

package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * Parameters helper whose description text is fixed at construction and which never returns
 * preview text.
 */
public class RPGenericParametersDSH extends RPParametersDSH{

    private String descriptionText;

    public RPGenericParametersDSH(MetadataItem item, CPGridViewColumnDefinition parent, ExecutionBlock touchUpExecutionBlock, ExecutionBlock onEditingCloseExecutionBlock, String descriptionText){
        super(item, parent, touchUpExecutionBlock, onEditingCloseExecutionBlock);
        this.descriptionText = descriptionText;
    }

    @Override
    public String getDescriptionText() {
        return this.descriptionText;
    }
    @Override
    public String getPreviewText(){
        return null;
    }
}

/*
 * A template details view that changes only the title, showing the localized "what's inside" text,
 * and otherwise behaves like EMTemplateDetailsView.
 */
package com.lorvotor.controls;

public abstract class EMPreviewTemplateDetailsView extends EMTemplateDetailsView {
    
    public EMPreviewTemplateDetailsView(String contextId, EMTemplateViewInfo viewInfo, ExecutionBoolBlock selectionBlock) {
        super(contextId, viewInfo, selectionBlock);
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.whatsInside);
    }
    
}

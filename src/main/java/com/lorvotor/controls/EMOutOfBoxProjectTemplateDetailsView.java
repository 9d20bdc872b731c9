/*
 * Details form for out-of-box project templates; the description is read by casting the document
 * to EMWorkspaceBase, so any other document type makes this cast fail.
 */
package com.lorvotor.controls;

public class EMOutOfBoxProjectTemplateDetailsView extends EMOutOfBoxTemplateDetailsViewBase
{    
    public EMOutOfBoxProjectTemplateDetailsView(String contextId, EMTemplateViewInfo viewInfo, ExecutionBoolBlock detailsEnabledBlock)
    {
        super(contextId, viewInfo, detailsEnabledBlock);
    }

    @Override
    protected String resolveDocumentDescription(EMLinkedDocument document)
    {
        return ((EMWorkspaceBase)document).getDescription();
    }
}

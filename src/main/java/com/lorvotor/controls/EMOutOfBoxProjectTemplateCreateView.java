/*
 * Creates out-of-box project templates. Supplies a project details view whose validity callback
 * feeds detailsChanged, accepts only workspace-based document types as templates, and adds no
 * parameter selection.
 */
package com.lorvotor.controls;

public class EMOutOfBoxProjectTemplateCreateView extends EMOutOfBoxTemplateCreateViewBase
{
    public EMOutOfBoxProjectTemplateCreateView(String contextId, EMTemplateInsertInfo insertInfo, EMTemplateViewInfo templateInfo, ObjectBlock successBlock, CloudErrorBlock errorBlock)
    {
        super(contextId, insertInfo, templateInfo, successBlock, errorBlock);
    }
    
    @Override
    protected EMOutOfBoxTemplateDetailsViewBase createOutOfBoxDetailsView(EMTemplateViewInfo templateInfo)
    {
        // Validity changes from the details form go to detailsChanged, which also re-renders the
        // thumbnail preview.
        return new EMOutOfBoxProjectTemplateDetailsView(getContextId(), templateInfo, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean isValid)
            {
                detailsChanged(isValid);
            }
        });
    }

    @Override
    protected boolean isTemplateDocType(String docType)
    {
        // Only workspace-based document types count as project templates.
        return DocumentLink.isWorkspaceBase(docType);
    }
    
    /**
     * Left empty, so project templates get no parameter selection step.
     */
    @Override
    protected void pickParametersForTemplate(EMTemplateInsertInfo insertInfo)
    {
        
    }        
}

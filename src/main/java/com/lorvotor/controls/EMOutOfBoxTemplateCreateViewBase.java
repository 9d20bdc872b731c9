/*
 * Base class for creating out-of-box templates. The preview area is a document thumbnail view, and
 * the details form comes from the subclass factory createOutOfBoxDetailsView. Whenever the details
 * change, the chosen thumbnail instructions are pushed to the preview and rendered. When saving,
 * the department, sub-department and thumbnail chosen in the form are copied into the template,
 * which is marked unpublished.
 */
package com.lorvotor.controls;

public abstract class EMOutOfBoxTemplateCreateViewBase extends EMPreviewTemplateCreateView
{
    public EMOutOfBoxTemplateCreateViewBase(String contextId, EMTemplateInsertInfo insertInfo, EMTemplateViewInfo templateInfo, ObjectBlock successBlock, CloudErrorBlock errorBlock)
    {
        super(contextId, insertInfo, templateInfo, successBlock, errorBlock);
    }
    
    @Override
    protected CPViewBase createTemplateView()
    {
        return new EMDocumentThumbnailView(getContextId());
    }
    
    @Override
    protected EMTemplateDetailsView createDetailsView(EMTemplateViewInfo templateInfo)
    {
        return createOutOfBoxDetailsView(templateInfo);
    }
    
    @Override
    protected void detailsChanged(boolean isValid)
    {
        super.detailsChanged(isValid);
        
        if (getDetailsView() != null)
        {
            // The cast relies on createDetailsView having returned the subclass's out-of-box
            // details view; the preview is only re-rendered once a thumbnail has been chosen.
            EMDocumentThumbnailInstructions instructions = ((EMOutOfBoxTemplateDetailsViewBase)(getDetailsView())).getThumbnailInfo();
            
            if (instructions != null)
            {
                ((EMDocumentThumbnailView)getTemplateView()).setInstructions(instructions);
                ((EMDocumentThumbnailView)getTemplateView()).render(false);
            }           
        }
    }
    
    @Override
    protected EMTemplate savingTemplate()
    {
        // The details view is cast without a null check here, unlike in detailsChanged, so saving
        // expects the details form to exist.
        EMTemplate retVal = super.savingTemplate();
        EMOutOfBoxTemplateDetailsViewBase detailsView = (EMOutOfBoxTemplateDetailsViewBase)getDetailsView();
        
        
        // The department is the concatenated string built by getDepartment.
        retVal.setPrimaryTypeOOB(detailsView.getDepartment());
        retVal.setSecondaryTypeOOB(detailsView.getSubDepartment());
        retVal.setThumbnailInfo(detailsView.getThumbnailInfo());
        
        retVal.setState(EMTemplate.templateStateUnpublished);
        
        return retVal;
    }
    
    /**
     * Subclass factory for the details form; createDetailsView delegates to it, and the rest of
     * this class casts the result back to this type.
     */
    abstract protected EMOutOfBoxTemplateDetailsViewBase createOutOfBoxDetailsView(EMTemplateViewInfo templateInfo);
    
    @Override
    protected boolean getSupportsTabView()
    {
        return true;
    }
}

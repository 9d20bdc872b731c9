/*
 * Specializes the out-of-box template creation view for dashboard files. It builds a dashboard
 * details view whose change callback is forwarded to detailsChanged, accepts only documents whose
 * type equals the dashboard file type, and takes its document manager from the file manager for
 * the same context id.
 */
package com.lorvotor.controls;

/**

 A view for creating dashboards from standard templates

 */
public class OutOfBoxDashboardTemplateCreateView extends EMOutOfBoxTemplateCreateViewBase   {
    public OutOfBoxDashboardTemplateCreateView(String contextId, EMTemplateInsertInfo insertInfo, EMTemplateViewInfo viewInfo, ObjectBlock callback, CloudErrorBlock errorCallback){
        super(contextId, insertInfo, viewInfo, callback, errorCallback);
    }
    protected EMOutOfBoxTemplateDetailsViewBase createOutOfBoxDetailsView(EMTemplateViewInfo info){
        return new OutOfBoxDashboardTemplateDetailsView(getContextId(), info,new ExecutionBoolBlock(){
        @Override
        public void invoke(boolean changed){
            detailsChanged(changed);
        }
        });
    }
    protected boolean isTemplateDocType(String docType){
        return CPStringUtility.areStringsEqual(DocumentLink.documentTypeDashboardFile, docType);
    }
    protected EMLinkedDocumentManager getManager(){
        return RevealFileManager.manager(getContextId());
    }
    /**
     * The body is empty, so this override picks no parameters for dashboard templates.
     */
    protected void pickParametersForTemplate(EMTemplateInsertInfo info){
    }
}

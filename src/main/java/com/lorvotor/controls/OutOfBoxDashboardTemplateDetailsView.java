/*
 * Shows the details of one out-of-box dashboard template, reading the description from the
 * document cast to RevealFile and turning off thumbnail selection.
 */
package com.lorvotor.controls;

/**

 A view for looking at the details of an out of box dashboard

 */
public class OutOfBoxDashboardTemplateDetailsView extends EMOutOfBoxTemplateDetailsViewBase {
    public OutOfBoxDashboardTemplateDetailsView(String contextId, EMTemplateViewInfo info, ExecutionBoolBlock detailsChanged){
        super(contextId, info, detailsChanged);
    }
    protected String resolveDocumentDescription(EMLinkedDocument doc){
        return ((RevealFile)doc).getDescriptionText();
    }
    public void templateDocumentLoaded(String docId){
        // The thumbnail info is set from the manager before the base handler is called for the
        // same document id.
        this.setThumbnailInfo(getManager().createThumbnailInstructions(docId, false));
        super.templateDocumentLoaded(docId);
    }
    protected boolean getSupportsThumbnailSelection(){
        return false;
    }
}

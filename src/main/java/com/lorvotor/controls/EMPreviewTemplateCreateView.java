/*
 * A template create view that previews a template's document instead of showing tabs.
 * loadTemplateDocument resolves the template's document id and registers this view for callbacks
 * from that document's manager. When a document of the subclass's template type arrives, the first
 * arrival registers a reference and hides the loading state. Every arrival rebuilds the preview
 * instructions and reports the loaded document. Other document types go to the superclass. unload
 * removes the reference, unloads the preview view and drops the callback registration.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMPreviewTemplateCreateView extends EMTemplateCreateView {
    
    String _docId;
    String _docRefRegId;
    String _regId;
    EMTemplatePreviewView _previewView;
    
    public EMPreviewTemplateCreateView(String contextId, EMTemplateInsertInfo insertInfo, EMTemplateViewInfo templateInfo, ObjectBlock completeBlock, CloudErrorBlock errorBlock) {
        super(contextId, insertInfo, templateInfo, completeBlock, errorBlock);
        // The field has no initializer, so a value set while the superclass constructor ran is
        // kept. The loading state is shown only when no reference exists yet.
        if (_docRefRegId == null) { 
            showLoadingState();
        }
    }
    
    protected String getDocId() {
        return _docId;
    }
    
    @Override
    public String getTitleKey() {
        return EMLocalizationKeys.assetTemplatePreview;
    }
    

    @Override
    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) {

        if (isTemplateDocType(document.getDocType())) {
            //setup the instructions
            if (_docRefRegId == null) {
                // The reference is created once. Later arrivals only refresh the instructions.
                _docRefRegId = CPStringUtility.generateUniquieID();
                getManager().addRef(_docRefRegId, document, false);
                hideLoadingState();
            }
        
            ArrayList instructions = new ArrayList();
            getManager().populateListOfPreviewInstructionsForDocument(document, getPreviewDocTypes(), instructions);
            // The preview view exists only after createTemplateView, so instructions that arrive
            // earlier are not shown.
            if (_previewView != null) {
                _previewView.setInstructions(instructions);
            }
            
            templateDocumentLoaded(_docId);
            
        } else {
            super.linkedDocumentReceived(document, isExternallyUpdated);
        }
    }
    
    @Override
    protected void loadTemplateDocument() {
        _docId = EMTemplateManager.manager(getContextId()).resolveDocumentForTemplateId(getTemplateId());
        
        // Any earlier callback registration is dropped before registering again, so repeated loads
        // keep one registration.
        unregisterListener();
        
        _regId = getManager().registerGenericCallback(_docId, this);
    }
    
    void unregisterListener() {
        if (_regId != null) {
            getManager().unregisterGenericCallback(_regId, _docId);
            _regId = null;
        }
    }
    

    protected EMLinkedDocumentManager getManager() {
        // Resolved from the document id on each call, so it depends on loadTemplateDocument having
        // set _docId.
        return EMManager.managerByDocIdWithSuffix(getContextId(), getDocId());
    }
    
    @Override
    protected CPViewBase createTemplateView() {
        _previewView = new EMTemplatePreviewView(getContextId());
        
        return _previewView;
    }
    
    protected void navigateToItem(String docId) {
        getManager().navigate(docId, null);
    }
    
    @Override
    protected void templateUsedSuccess(String newDocId) {
        // Navigation to the new document happens before the superclass handles success.
        navigateToItem(newDocId);        
        super.templateUsedSuccess(newDocId);
    }
    
    protected abstract boolean isTemplateDocType(String docType);
    
    @Override
    public void unload() {
        super.unload();
        
        
        // The reference is released only if it was registered, and cleared so a second unload does
        // nothing.
        if (_docRefRegId != null) {
            getManager().removeReference(_docRefRegId, _docId);
            _docRefRegId = null;
        }
        
        if (_previewView != null) {
            _previewView.unload();
        }
        
        unregisterListener();
    }
    
    @Override
    protected boolean getSupportsTabView() {
        return false;
    }
    
    /**
     * Default null. Subclasses can return the doc types used to build preview instructions.
     */
    protected ArrayList getPreviewDocTypes() { return null; }
}

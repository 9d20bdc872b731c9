/*
 * Renders one breadcrumb segment: a small title above a location name, followed by a "/"
 * separator. setLocation registers with the linked document manager for an id. When the document
 * arrives, linkedDocumentReceived writes its name, takes a reference once, and asks the owner to
 * re-layout through the refresh block. setName bypasses all lookups. cleanUp releases the
 * registration and the reference, and it runs on every id change and on unload.
 */
package com.lorvotor.controls;

public class EMDocumentLocationPathPartView extends CPInteractionView implements LinkedDocumentDelegate {
    /**
     * This flag is true only during registerGenericCallback, so a document delivered during
     * registration updates the label without calling the refresh block back into the owner while
     * it is still setting locations.
     */
    boolean _ignoreDocReceived;
    
    public EMDocumentLocationPathPartView(String contextId, String title, String docType, ExecutionBlock refreshNeededBlock) {
        super(contextId);
        _docType = docType;
        _refreshNeededBlock = refreshNeededBlock;
        _sepPadding = this.getCurrentTheme().getPadding5();
        _titleLabel = new CPLabel(this.getContextId());
        _titleLabel.setFont(this.getCurrentTheme().getFontSizeSubSecondary(), this.getCurrentTheme().getRegularFont());

        _titleLabel.setText(title);
        this.addView(_titleLabel);
        _locationLabel = new CPLabel(this.getContextId());
        _locationLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
        
        // Long names are clipped to the width sizeChanged allows.
        _locationLabel.setTextClipping(true);
        this.addView(_locationLabel);
        
        _sepLabel = new CPLabel(this.getContextId());
        _sepLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
        
        _sepLabel.setText("/");
        this.addView(_sepLabel);
        this.setCursor(CPCursors.DEFAULT);
        this.setIsFocusable(false);
    }
    
    String _docTypeForMainDocument;
    public String setDocTypeForMainDocument(String value){_docTypeForMainDocument = value;return value;}
    public String getDocTypeForMainDocument(){ return _docTypeForMainDocument;}
    
    String _docId;
    String _refId;
    CPLabel _titleLabel, _locationLabel, _sepLabel;
    ExecutionBlock _refreshNeededBlock;
    String _regId;
    int _sepPadding;
    String _docType;
    /**
     * For example, "Marketing" with a visible separator gives "Marketing / ", and a null label
     * text gives an empty name.
     */
    public String getNameDisplayString(){
        String result = _locationLabel.getTextValue();
        if (result == null) { result = "";}
        if (!_sepLabel.getIsHidden() ) { 
            return result + " " + _sepLabel.getTextValue() + " ";
        }
        return result;
    }
    public void setTitle(String value){
        _titleLabel.setText(value);
    }
    
    /**
     * Prefers the manager found from the suffix of _docId, and otherwise uses the one for this
     * part's document type.
     */
    private EMLinkedDocumentManager getManager(){
        EMLinkedDocumentManager result = null;
        
        if (_docId != null) {
            result = EMManager.managerByDocIdWithSuffix(this.getContextId(), _docId);
        }
        
        return result != null ? result : EMManager.managerForDocType(this.getContextId(), _docType);
    }

    /**
     * Returns whether the part is visible. A new id releases the old registration, then hides the
     * part if the cached document or info is missing or is a default, and registers for updates.
     * Repeating the same id only re-checks the cache, which catches a failed load. A null id hides
     * the part.
     */
    public boolean setLocation(String docId) {
        if (!CPStringUtility.areStringsEqual(docId, _docId)) {
            // cleanUp uses the old _docId, so it must run before _docId is replaced.
            this.cleanUp();
            
            // check to see if we can store it as a DI for now and lookup the full doc as soon as it is available
            _docId = docId;
            EMLinkedDocumentManager gm = this.getManager();
            boolean shouldHide = false;
            
            if (docId != null) {
                LinkedDocument linkedDoc = gm.getDocumentOrInfo(docId);
                
                // is there a default doc name stored in the manager code (special case)
                shouldHide = linkedDoc == null || linkedDoc.getIsDefault();
                
                _ignoreDocReceived = true;
                this._regId = gm.registerGenericCallback(docId, this);
                _ignoreDocReceived = false;
            }
            else {
                _regId = null;
                shouldHide = true;
            }
            this.setIsHidden(shouldHide);
            return !shouldHide;
        }
        else if (docId != null) {
            // update based on cache to catch failed state
            LinkedDocument linkedDoc1 = this.getManager().getDocumentOrInfo(docId);
            this.setIsHidden(linkedDoc1 == null || linkedDoc1.getIsDefault());
        }
        else {
            this.setIsHidden(true);
        }
        
        return !this.getIsHidden();
    }
    
    public void setHasSeparator(boolean val){
        this._sepLabel.setIsHidden(!val);
    }
    
    @Override
    public void sizeChanged(int width, int height){
        super.sizeChanged(width,height);
        int titleHeight = this._titleLabel.getCalculatedHeight();

        int titleWidth =  Math.min(width,this._titleLabel.getCalculatedWidth());
        
        int labelHeight = this._locationLabel.getCalculatedHeight();
        int labelWidth = Math.min(width,this._locationLabel.getCalculatedWidth());

        int y = height / 2 - labelHeight / 2 - titleHeight;
        
        this.measureView(_titleLabel, 0, y, titleWidth, titleHeight, this.getCurrentTheme().getDisabledOpacity());

        y += titleHeight;
        
        this.measureView(_locationLabel, 0, y, labelWidth, labelHeight,this.getCurrentTheme().getRestOpacity());
        // measure the sep
        this.measureView(this._sepLabel, labelWidth + _sepPadding, y, this._sepLabel.getCalculatedWidth(), this._sepLabel.getCalculatedHeight(), this.getCurrentTheme().getDisabledOpacity() );
        
    }
    
    int _preferredWidth;
    
    @Override
    public int getCalculatedWidth(){
        this._titleLabel.calculateSizeToFit();
        this._locationLabel.calculateSizeToFit();
        int w = 0;
        if (!_sepLabel.getIsHidden()) {
            this._sepLabel.calculateSizeToFit();
            w = _sepPadding + this._sepLabel.getCalculatedWidth() + _sepPadding;
        }
        
        _preferredWidth = Math.max(this._titleLabel.getCalculatedWidth(), this._locationLabel.getCalculatedWidth()) + w;
        return _preferredWidth;
    }
    @Override
    public void unload(){
        super.unload();
        // The refresh block is cleared first, so nothing calls back into the owner after
        // unloading.
        _refreshNeededBlock = null;
        this.cleanUp();
    }
    
    private void cleanUp(){
        if (this._regId != null) {
            this.getManager().unregisterGenericCallback(_regId, _docId);
        }
        if (this._refId != null) {
            this.getManager().removeReference(_refId, _docId);
            _refId = null;
        }
    }
    
    /**
     * Returns whether the part is visible; an empty or null name hides it and leaves the old label
     * text in place.
     */
    public boolean setName(String name){
        if (CPStringUtility.isNullOrEmpty(name)) {
            this.setIsHidden(true);
        }
        else {
            this.setIsHidden(false);
            this._locationLabel.setText(name);
        }
        
        return !this.getIsHidden();
    }
    
    // linked object receiver protocol
    @Override
    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) {
        // A user document shows the main document manager's display name when it is the current
        // user's own file, and the plain name otherwise.
        if (DocumentLink.isUser(document.getDocType())) {
            // check the user id too to see if it's my file or someone else's
            if (CPStringUtility.areStringsEqual(document.getIdentifier(), EMUserFileManager.getUserFile(this.getContextId()).getIdentifier())) {
                // it's my file - display normally
                EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), this.getDocTypeForMainDocument());
                if (manager != null) {
                    this._locationLabel.setText(manager.getUserFileDisplayName());
                }
            }
            else {
                // just display the name
                this._locationLabel.setText(document.getName());
            }
        }
        else {
            this._locationLabel.setText(document.getName());
        }
        
        // lock/unlock
        if (this._refId == null) {
            // A single reference is taken on the first delivery and released in cleanUp.
            this._refId = CPStringUtility.generateUniquieID() + "_locationView";
            this.getManager().addRef(this._refId, document, false);
        }
        
        // re-layout
        if (!this._ignoreDocReceived) {
            // Skipped during registration; see _ignoreDocReceived.
            if (this._refreshNeededBlock != null) {
                this._refreshNeededBlock.invoke();
            }
        }
    }
    
    public void linkedInfoDocumentReceived(LinkedDocument dinfo) {
        
    }
        
    @Override
    public void linkedDocumentRemoved(String docId) {
        
    }

    @Override
    public void linkedDocumentRequestFailed(String docId, CloudError error) {
        
    }
}

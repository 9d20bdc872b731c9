/*
 * Shows where a document lives as a horizontal breadcrumb of workspace, project, list and section
 * parts, followed by a change button, inside a strip that scrolls sideways. A path arrives through
 * setOriginalPath, updatePath or the change button's selection flow, and ensureParts then decides
 * which id each part receives, which separators show, and what the button says and whether it
 * shows. When a part receives its document it calls partRefreshed, which re-runs ensureParts and
 * forwards to the owner's refresh block. sizeChanged centres everything on the row height stored
 * by calculateSizeToFit, which is zero until that call.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentLocationDisplayView extends CPInteractionView{
    /**
     * Passed as the first argument to the manager's selectLocation when the change button is used.
     */
    private boolean _limitTeamToChange;
    public boolean setLimitTeamToChange(boolean value) {_limitTeamToChange = value;return value;}
    public boolean getLimitTeamToChange() {return _limitTeamToChange;}
    EMDocumentSelectionType _selectionType;
    /**
     * The order of the createPart calls fixes the left-to-right order, because sizeChanged walks
     * _parts in insertion order. Only the workspace part gets the main document type, which it
     * uses to pick the manager that names the user's own file.
     */
    public EMDocumentLocationDisplayView(String contextId, String docId, String docType, String listPartDocType, String sectionPartDocType, EMDocumentSelectionType selectionType, ExecutionBlock refreshNeededBlock, ExecutionBlock locationChanged) {
        super(contextId);
        _selectionType = EMDocumentSelectionType.__DEFAULT;
        // createPart appends to _parts, so the list must exist before the four parts are created
        // below.
        _parts = new java.util.ArrayList();
        _refreshNeededBlock = refreshNeededBlock;
        _locationChanged = locationChanged;
        _docId = docId;
        _docType = docType;
        _listPartDocType = listPartDocType;
        _sectionPartDocType = sectionPartDocType;
        _selectionType = selectionType;
        _scrollView = new CPScrollView(this.getContextId());
        _scrollView.setScrollBarVisiblitity(false, false);
        _scrollView.setAlwaysBounceVertical(false);
        _scrollView.setAlwaysBounceHorizontal(false);
        this.addView(_scrollView);
        _contentView = new CPViewBase(this.getContextId());
        _scrollView.addView(_contentView);

        _workspacePart = this.createPart(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace), DocumentLink.documentTypeTeam);
        _projectPart = this.createPart(NativeEMLocalizeUtil.localize(EMLocalizationKeys.project), DocumentLink.documentTypeProject);
        _listPart = this.createPart(NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), _listPartDocType);
        _sectionPart = this.createPart(NativeEMLocalizeUtil.localize(EMLocalizationKeys.section), _sectionPartDocType);
        // The workspace part is the only one that can show a user file, so it alone needs the main
        // document type.
        this._workspacePart.setDocTypeForMainDocument(_docType);
        _changeButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
        _changeButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeEllipsis));
        // The click coordinates are ignored; any click starts the location selection flow.
        _changeButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int arg1, int arg2) {
                EMDocumentLocationDisplayView.this.updateLocation();
            }
            
        });
        this.addView(_changeButton);
        this.setCursor(CPCursors.DEFAULT);
        this.setIsFocusable(false);
    }
    
    /**
     * Prefers the manager found from the suffix of _docId, and falls back to the manager for
     * _docType when there is no doc id or no match.
     */
    private EMLinkedDocumentManager getManager() {
        EMLinkedDocumentManager manager = null;
        
        if (_docId != null) {
            manager = EMManager.managerByDocIdWithSuffix(this.getContextId(), _docId);
        }
        
        return manager != null ? manager : EMManager.managerForDocType(this.getContextId(), _docType);
    }

    public void updateLocation() {
        // The current path is handed over as the starting selection, and the chosen path comes
        // back through the callback.
        this.getManager().selectLocation(this.getLimitTeamToChange(), _currentPath, _selectionType, new ObjectBlock() {
            @Override
            public void invoke(Object arg1) {
                EMDocumentLocationDisplayView.this.handleNewPathSelected((EMDocumentPath) arg1);
            }
            
        });
    }
    
    private void handleNewPathSelected(EMDocumentPath newPath) {
        // Picking the same path again does nothing, so _locationChanged fires only when the
        // selection actually differs.
        if (_currentPath != null && _currentPath.equals(newPath)) {
            return;
        }
        
        this.updatePath(newPath);
        _locationChanged.invoke();
      }
    
    /**
     * A clone is stored so that getIsPathDirty compares against that copy; a null value keeps the
     * previous original and still re-displays it.
     */
    public void setOriginalPath(EMDocumentPath value) {
        if (value != null) {
            _originalPath = value.clone();
        }
        
        this.updatePath(_originalPath);
    }
    
    /**
     * Unlike handleNewPathSelected, this never fires _locationChanged.
     */
    public void updatePath(EMDocumentPath path) {
        _currentPath = path;
        this.ensureParts();
    }
    
    /**
     * Only a non-empty workspace id counts as a location; list or section ids alone do not.
     */
    public boolean getHasLocation() {
        return _currentPath != null && !CPStringUtility.isNullOrEmpty(_currentPath.workspaceId);
    }
    
    public void ensureParts() {
        // The section is the rightmost part, so it never shows a trailing separator.
        this._sectionPart.setHasSeparator(false);

        EMDocumentPath ppath = _currentPath;
        
        // set the workspace
        String workspaceIdToSet = ppath != null ? ppath.workspaceId : null;

        String workspaceIdToSetForWorkspacePart = null;
        String projectIdToSetForProjectPart = null;
        boolean showingUserFile = false;
        
        // Sorts the path's workspace id into one of four cases. The shared-with-me marker gets a
        // fixed label, and a workspace or user id goes to the workspace part. A project id goes to
        // the project part, with its parent workspace taken from the project. Any other type
        // leaves both parts empty. Only the project branch leaves workspaceIdToSet non-null, and
        // that later selects the layout with a project part.
        if (workspaceIdToSet != null) {
            if (CPStringUtility.areStringsEqual(workspaceIdToSet, DocumentLink.sharedWithMe)) {
                _workspacePart.setTitle("");
                _workspacePart.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithMe));
                workspaceIdToSet = null;
                // Marks the path as shared so that an unresolved workspace below does not hide the
                // whole view.
                showingUserFile = true;
            }
            else {
                // is it a team or a project?
                String docType = EMManager.docTypeForDocId(this.getContextId(), workspaceIdToSet);
                if (DocumentLink.isWorkspace(docType) || DocumentLink.isUser(docType)) {
                    workspaceIdToSetForWorkspacePart = workspaceIdToSet;
                    workspaceIdToSet = null;
                }
                else if (DocumentLink.isProject(docType)) {
                    // get the workspace id from the path of the project
                    EMProject project = (EMProject) EMProjectManager.manager(this.getContextId()).resolveDocumentById(workspaceIdToSet);
                    if (project != null) {
                        projectIdToSetForProjectPart = workspaceIdToSet;
                        // For example, project P inside workspace W gives the project part P and
                        // the workspace part W.
                        workspaceIdToSetForWorkspacePart = project.getParentWorkspaceIdFromPath();
                    } else {
                        // If the project is not loaded, only the project part gets an id; the
                        // workspace part gets null and hides.
                        projectIdToSetForProjectPart = workspaceIdToSet;
                    }
                }
                else {
                    workspaceIdToSet = null;
                }
            }
        }
        
        //set the list
        this._listPart.setHasSeparator(ppath != null && this._sectionPart.setLocation(ppath.getSectionId()));
        
        // setLocation returns whether a part ended up visible, so each separator shows only when
        // the part to its right is shown. In the project case, the workspace always gets a
        // separator because the project part follows it.
        if (workspaceIdToSet != null) {
            this._projectPart.setHasSeparator(ppath != null && this._listPart.setLocation(ppath.listId));
            this._workspacePart.setHasSeparator(true);
        }
        else {
            this._workspacePart.setHasSeparator(ppath != null && this._listPart.setLocation(ppath.listId));
        }
        
        // With no location, only the workspace part shows, reading "not set", and the button reads
        // "set". The method returns before the workspace and project parts receive new ids.
        if (!this.getHasLocation()) {
            this._workspacePart.setIsHidden(false);
            this._projectPart.setIsHidden(true);
            this._listPart.setIsHidden(true);
            this._sectionPart.setIsHidden(true);
            this._workspacePart.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet));
            _changeButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.set));
            return;
        }
        
        this._workspacePart.setLocation(workspaceIdToSetForWorkspacePart);
        this._projectPart.setLocation(projectIdToSetForProjectPart);
        
        _changeButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeEllipsis));
        // Looks up the raw workspace id, which is still the shared marker in that case.
        EMWorkspaceBase wb = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(this.getContextId(), _currentPath.workspaceId);
        if (wb == null) {
            // not a member?
            if (!showingUserFile) {
                // Within this class, only overrideDisplayParts makes the view visible again.
                this.setIsHidden(true);
            }
            return;
        }
        // The button hides when the user cannot edit the workspace or when the list document is
        // archived.
        if (!EMUserFileManager.canEdit(wb) || (_currentPath != null && EMArchiveUtility.isArchived(this.getContextId(), 
                        this.getManager().getDocumentOrInfo(_currentPath.listId)))) {
            _changeButton.setIsHidden(true);
        }
        else {
            _changeButton.setIsHidden(false);
        }
        
     // Setting up workspace title dynamically based on doc type.
        String titleString;
        String defaultTitleString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.location);
        String docType =  EMManager.docTypeForDocId(this.getContextId(), _currentPath.workspaceId); // for capturing correct title.
        
        // User files get the generic "location" title; everything else uses the team manager's
        // type name.
        if (CPStringUtility.areStringsEqual(docType, DocumentLink.documentTypeUserFile)) {
            titleString = defaultTitleString;
        }
        else {
            titleString = EMTeamManager.manager(this.getContextId()).resolveDocumentTypeName(null, false);
        }      
        this._workspacePart.setTitle(titleString);
    }
    
    /**
     * Shows the given names directly, without any document lookups, and it proceeds when either
     * the project or the workspace is non-null. Parts are filled right to left, so each setName
     * result decides the separator of the part to its left. For example, workspace "A", project
     * null, list "L" and section null hide the section, show L without a separator, and show A
     * with one. The button is hidden in every case.
     */
    public void overrideDisplayParts(String workspace, String project, String list, String section) {
        if ((project == null ? workspace : project) != null) {
            this.setIsHidden(false);
            
            this._listPart.setHasSeparator(this._sectionPart.setName(section));
            
            if (project == null) {
                this._workspacePart.setHasSeparator(this._listPart.setName(list));
            }
            else {
                this._projectPart.setHasSeparator(this._listPart.setName(list));
                this._workspacePart.setHasSeparator(this._projectPart.setName(project));
            }
            
            this._workspacePart.setName(workspace);
        }
        
        this._changeButton.setIsHidden(true);
    }
    
    EMDocumentPath _currentPath;
    public EMDocumentPath getPath()     {
        return _currentPath;
    }
    /**
     * The path is dirty only when a current path exists and differs from the original; a null
     * current path is never dirty.
     */
    public boolean getIsPathDirty()     {
        return _currentPath != null && !_currentPath.equals(_originalPath);
    }
    
    EMDocumentPath _originalPath;
    public EMDocumentPath getOriginalPath(){
        return _originalPath;
    }
    ArrayList _parts;
    
    /**
     * Each part sits in the scrolling content view and reports back through partRefreshed once its
     * document arrives.
     */
    private EMDocumentLocationPathPartView createPart(String name, String docType){
        EMDocumentLocationPathPartView part = new EMDocumentLocationPathPartView(this.getContextId(), name, docType, new ExecutionBlock() {
            @Override
            public void invoke() {
                EMDocumentLocationDisplayView.this.partRefreshed();
            }
            
        });
        _contentView.addView(part);
        _parts.add(part);
        return part;
    }
    
    private void partRefreshed(){
        this.ensureParts();
        // Layout is recomputed first, so the owner's refresh block sees up-to-date parts.
        if(_refreshNeededBlock != null) {_refreshNeededBlock.invoke();}
    }
    
    ExecutionBlock _refreshNeededBlock, _locationChanged; 
    /**
     * Set only by calculateSizeToFit and used by sizeChanged to centre rows vertically.
     */
    int _rowHeight;
    String _docId, _docType, _listPartDocType, _sectionPartDocType;
    CPScrollView _scrollView;
    CPViewBase _contentView;
    EMDocumentLocationPathPartView _workspacePart, _projectPart, _listPart, _sectionPart;
    CPIconLabelButton _changeButton;
    
    /**
     * Reserves the button's width on the right, sizes the visible parts, and lays them out left to
     * right in the scroll content. For example, with width 300, a button of 80 and parts of 100
     * and 90, the strip is 220 wide, the parts end at x=190 and the button sits at 190. If the
     * parts totalled 260, the content would be 260 wide and scroll, and the button would sit at
     * 220.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width,height);
        
        int modifierWidth = width;
        
        if(!this._changeButton.getIsHidden()) {
            this._changeButton.calculateSizeToFit();
            modifierWidth -= this._changeButton.getCalculatedWidth();
        }
        int x = 0;
        String sizeStr = "";
        for(int i=0; i < _parts.size(); i++) {
            EMDocumentLocationPathPartView part = (EMDocumentLocationPathPartView) _parts.get(i);
            if(!part.getIsHidden()) {
                part.calculateSizeToFit();
                // The value is discarded, but the part's getCalculatedWidth re-measures its labels
                // and stores its preferred width for the second loop.
                part.getCalculatedWidth();
                sizeStr += part.getNameDisplayString();
            }
        }
        for(int i=0; i < _parts.size(); i++) {
            CPViewBase part = (CPViewBase) _parts.get(i);
            if(!part.getIsHidden()) {
                int w = part.getCalculatedWidth();
                int h = part.getCalculatedHeight();
                // A part with zero height falls back to the row height.
                h = h == 0 ? _rowHeight : h;
                this._contentView.measureView(part, x, _rowHeight / 2 - h / 2, w, h,1);
                x += w;
            }
        }
        this.measureView(_scrollView, 0, 0, modifierWidth, height, 1);
        this._scrollView.setContentSize(Math.max(x, modifierWidth),height);
        
        if(!this._changeButton.getIsHidden()) {
            int w = this._changeButton.getCalculatedWidth();
            int h = this._changeButton.getCalculatedHeight();
            this.measureView(this._changeButton, Math.min(x, modifierWidth),_rowHeight / 2 - h / 2,w,h,1);
        }
    }

    /**
     * The width is ignored; the row height is stored for sizeChanged and returned as the height.
     */
    public int calculateSizeToFit(int width, int rowHeight) {
        super.calculateSizeToFit();
        _rowHeight = rowHeight;
        return rowHeight;
    }
    @Override
    public void unload() {
        // Each part is unloaded so that it unregisters its callback and releases its document
        // reference.
        super.unload();
        this._workspacePart.unload();
        this._projectPart.unload();
        this._listPart.unload();
        this._sectionPart.unload();
    }
}

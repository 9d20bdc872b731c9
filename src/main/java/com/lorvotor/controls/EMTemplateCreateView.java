/*
 * Runs a popup that shows a template's details beside its content, and lets the user create, edit,
 * view or apply that template. The constructor registers the view info, an application-reload hook
 * and a generic callback with the template manager. It then builds a details panel, a
 * subclass-supplied template view wrapped in a main content area, an optional hidden tabbed view
 * and a bottom commit button. When a linked document arrives, the view takes a reference,
 * refreshes both panels and calls loadTemplateDocument; templateDocumentLoaded and detailsChanged
 * together decide when commit is enabled. commitAction either saves, through commitTemplate or
 * updateDocument, or hands off to pickParametersForTemplate to apply the template, and unload
 * removes every registration the view made.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 *  A template creation overriding of the CPViewBase class.
 */
public abstract class EMTemplateCreateView extends CPViewBase  implements 
          CPPopupViewDelegate
        , LinkedDocumentDelegate
        , EMApplicationReloadDelegate
        , CPPopupCloseDelegate
{

    // <CPPopupViewDelegate>
    /**
     *  A method that's triggered when the popup is about to close.  You have no obligation to manage this method
    */
    @Override
    public void popupClosing()
    {
    }
     
    /**
     *  A method that's triggered when the popup completes an animation sequence after appearing.  You have no obligation to manage this method
    */
    @Override
    public void popupFinishedShowing()
    {
    }

    /**
     *  A method that's triggered when an action has asked for the popup to close.  You have no obligation to manage this method
    *  
    *  @param popupId The popup id of the CPPopup instance that's closing.
    *  
    *  @return will return true if the popup can close or false if it can't or if it's handling the close event
    */ 
    @Override
    public boolean canPopupClose(String popupId)
    {
        // Only a new template that is not already closing is held open: the discard prompt is
        // shown and false stops this close. Confirming the discard sets _isAlreadyClosing, so a
        // later close request passes.
        if (!_isAlreadyClosing && _templateInfo.getIsNew()) {
            askToClose();
            return false;
        }
        
        return true;
    }
     
     @Override
    public void cleanupAfterPopupCloses() {
        
    }

    /**
     *  Stores the popup id that was generated for this popup.
    *  
    *  @param popupId The popup id of the CPPopup instance.
    *  
    *  @return the stored popup id
    */ 
     @Override
    public String setPopupId(String popupId) {
        // Returns the same id it stores, so the caller can chain on the result.
        _popupId = popupId;
        return popupId;
    }
     
    /**
     *  A method that will return the popupId that was generated for this popup, you must be previously allocated with the popup system.
    */ 	 
     @Override
    public String getPopupId() {
        return _popupId;
    }

    //</CPPopupViewDelegate>
    private String _popupId;

    /**
     * Only read and written through its two accessors; nothing else in this class consults it.
     */
    private boolean _ignoreAnalyticsCloseEvent;
    
    public String getTitleKey() { return EMLocalizationKeys.assetTemplate; }

    /**
     * Fixed key used both to register for application reload in the constructor and to unregister
     * in unload.
     */
    String _regReloadId = "templateView";

    protected String getTemplateInfoKey() {
        return _templateInfoKey;
    }
    
    protected boolean getIsNewTemplate() {
        return _templateInfo.getIsNew();
    }
    
    /**
     * The header is shown only for existing templates, never for one being created.
     */
    protected boolean getShowTemplateHeader() {
        return !_templateInfo.getIsNew();
    }
    
    protected String getTemplateId() {
        return _templateInfo.getTemplateId();
    }
    
    protected EMTemplateDetailsView getDetailsView() {
        return _detailsView;
    }
    
    /**
     * Commit is enabled only when both _detailsAreValid and _templateChildDocumentLoaded are true.
     * _isAlreadyClosing is set by the discard prompt so canPopupClose stops intercepting.
     */
    boolean _detailsAreValid, _isAlreadyClosing, _templateChildDocumentLoaded;  //flag for disabling and enabling commitButton
    
    protected EMTemplateInsertInfo getInsertInfo() {
        return _insertInfo;
    }
    /**
     * Null until the first linkedDocumentReceived; a non-null value means a reference is held that
     * unload must remove.
     */
    String _templateRefRegId;
    protected EMTemplateViewInfo _templateInfo;
    
    
    //Accessible by the family
    EMTemplateInsertInfo _insertInfo;
    
    
    
    ObjectBlock _completeBlock;
    
    //might as well conserve the error block as well
    CloudErrorBlock _errorBlock;
    
    /**
     * Key returned by registerTemplateInfo; it is passed to the main content area and unregistered
     * in unload.
     */
    String _templateInfoKey;

    CPView _templateContainer;
    EMTemplateDetailsView _detailsView;
    
    CPViewBase _templateView;
    EMTemplateCreateMainView _mainContentArea;
    CPTabbedView _tabbedView;

    boolean _isEditMode;
    
    /**
     * True while the details view and main content area are hosted as tabs inside _tabbedView
     * instead of in this view and _templateContainer.
     */
    boolean _smallMode;
    
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _commitButton;
    
    String _genericRegId;

    /**
     * Pushes the flag into the view info, details view and main area, then picks the commit text.
     * Editing a new template gives create, editing an existing one gives done, and not editing
     * gives close for view-only info or use template otherwise. Needs _commitButton, _detailsView
     * and _mainContentArea to exist already.
     */
    public void toggleEditMode(boolean isEditing) {
        _isEditMode = isEditing;
        _templateInfo.setIsEditng(isEditing);
        _detailsView.toggleEditMode(_isEditMode);
        _mainContentArea.toggleEditMode(_isEditMode);
        
        String defLoc = _templateInfo.viewOnly ? EMLocalizationKeys.close : EMLocalizationKeys.useTemplate;
        String loc = isEditing ? (_templateInfo.getIsNew() ? EMLocalizationKeys.create : EMLocalizationKeys.done) : defLoc;
        _commitButton.setText(NativeEMLocalizeUtil.localize(loc));
        // The button text changed, so layout is recomputed.
        triggerSizeChanged();
    }
    
    protected void showLoadingState() {
        _mainContentArea.showLoadingState();
    }
    protected void hideLoadingState() {
        _mainContentArea.hideLoadingState();
    }
    
    protected void showErrorState(CloudError error) {
        // The error argument is not used; the retry action reloads the template document through
        // the subclass.
        _mainContentArea.getEmptyState().showErrorState(null, null, null, null, new ObjectBlock() {

            @Override
            public void invoke(Object result) {
                loadTemplateDocument();
            }
        });
    }

    //abstract - once this is loaded by the manager, then let child call this only once to set info.
    protected abstract void loadTemplateDocument();

    /**
     * templateInfo must be non-null because it is dereferenced right away. Construction order
     * matters: the details view, main area and commit button must exist before toggleEditMode,
     * which writes to all three.
     */
    public EMTemplateCreateView(String contextId, EMTemplateInsertInfo insertInfo, EMTemplateViewInfo templateInfo, ObjectBlock completeBlock, CloudErrorBlock errorBlock) {
        super(contextId);
        //Call the initializer
        
        _insertInfo = insertInfo;
        _templateInfo = templateInfo;
        _completeBlock = completeBlock;
        _errorBlock = errorBlock;
        
        //we have a few things we need to do here.
        _templateInfoKey = EMTemplateManager.manager(this.getContextId()).registerTemplateInfo(_templateInfo);
        // Paired with unregisterReload in unload under the same _regReloadId.
        EMApplication.registrReload(getContextId(), _regReloadId, this);
        
        

        //UI
        setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());
        
        //Containers
        _templateContainer = new CPView(contextId);
        _templateContainer.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        addView(_templateContainer);
        
        //creating DetailsView
        _detailsView = createDetailsView(_templateInfo);
        _detailsView.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
        addView(_detailsView);
        
        
        //Here we ask for the template, the child class can modify or overwrite as it sees fit
        _templateView = createTemplateView();
        _templateView.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        
        
        //Creating Main View Block
        _mainContentArea = new EMTemplateCreateMainView(getContextId(), _templateView, _templateInfoKey, new ObjectExecutionBlock() {

            @Override
            public Object invoke() {
                return resolveTemplateNavBarActionItems();
            }
        }, new ExecutionBoolBlock() {

            @Override
            public void invoke(boolean booleanValue) {
                toggleEditMode(booleanValue);
            }
        });
        _templateContainer.addView(_mainContentArea);
                
   
        // The tabbed view starts hidden; sizeChanged reveals it and moves both panels into it only
        // at narrow widths.
        boolean supportsTabView = getSupportsTabView();
    	if (supportsTabView) {
            //Creating Tab View
	        _tabbedView = new CPTabbedView(getContextId());
	        _tabbedView.setIgnoreSmallScreenFillHeader(true); //we don't want to show tabs.
	        _tabbedView.setIsHidden(true);
	        _tabbedView.ignoreShadow = true;
	        _tabbedView.setSeparatorSize(0);
	        this.addView(_tabbedView);
    	}
        
        //creating custom area
        _buttonArea  = new CPButtonAreaView(getContextId());
        addView(_buttonArea);
        // The button is created without text; toggleEditMode below sets its label.
        _commitButton = _buttonArea.addCenterButton(null, null, new PointExecutionBlock() {

            @Override
            public void invoke(int x, int y) {
                commitAction();
            }
        }, CPIconButtonStyle.ACCENT);
       
        //if we are editing, or brand new, start with edit mode
        toggleEditMode(_templateInfo.getIsNew() || templateInfo.getIsEditng());
        
        // Starts disabled, since neither the details nor the child document have reported in yet.
        this.updateButtons();
        
        // The returned id is kept so unload can unregister this callback.
        _genericRegId = EMTemplateManager.manager(contextId).registerGenericCallback(getTemplateId(), this);
        
        if (_templateInfo.getIsNew())
        {
            // Only new templates are recorded for restore; unload clears the record with
            // clearRestoreDocument.
            EMTemplateManager.manager(getContextId()).setDocumentIdToRestore(_templateInfo.getTemplateId());
        }

    }
    
    /**
     * Overridable factory; its callback forwards validity changes to detailsChanged.
     */
    protected EMTemplateDetailsView createDetailsView(EMTemplateViewInfo templateInfo) {
    	return new EMTemplateDetailsView(getContextId(), templateInfo, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean booleanValue) {
                detailsChanged(booleanValue);
            }
        });
    }
    
    protected CPViewBase getTemplateView() { return _templateView; }
    abstract protected CPViewBase createTemplateView();

    protected boolean getSupportsTabView() { return true; }
    
    /**
     * Returns zero, one or two items. The list is empty when the template is not yet available or
     * its getPrimaryTypeOOB is non-empty. Otherwise an edit item is added only outside edit mode,
     * when the document type supports edit and the user can edit, and an overflow item is always
     * added.
     */
    protected ArrayList resolveTemplateNavBarActionItems() {
    	ArrayList array = new ArrayList(); 
        EMTemplate template = (EMTemplate)EMTemplateManager.manager(getContextId()).getDocumentOrInfo(getTemplateId());
        if ((template == null) || !CPStringUtility.isNullOrEmpty(template.getPrimaryTypeOOB())) {
            return array;
        }

        EMLinkedDocumentManager managerForDocumentType = EMManager.managerForDocType(getContextId(), template.getTemplateDocType());
        if (!_isEditMode && managerForDocumentType.getTemplateTypeSupportsEdit() && EMUserFileManager.canEdit(template)) {
            EMPrimaryNavigationViewNavBarItem editItem = new EMPrimaryNavigationViewNavBarItem(getContextId(), EMIcons.icons().getEditIcon(), null, null, null, false, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, CPIconButtonStyle.ACCENT_SMALL, new ObjectBlock() {

                @Override
                public void invoke(Object result) {
                    toggleEditMode(true);
                }
            });
            editItem.setShouldRemainVisible(true);
            editItem.setOverrideIconSize(getCurrentTheme().getTinyIconSize());
            array.add(editItem);
        }

        array.add(new EMPrimaryNavigationViewNavBarOverflowItem(getContextId(), null, null, null, new ListObjectBlock() {

            @Override
            public void invoke(ArrayList list, Object target) {
                // The overflow item's block fills the list it is given with the manager's document
                // overflow items for this template.
                resolveOverflowItems(list, (CPViewBase)target);
            }
        }));

        return array;
    }
    
    private ArrayList resolveOverflowItems(ArrayList list, CPViewBase target) {
        EMTemplateManager.manager(getContextId()).addDocumentOverflowItems(target, getTemplateId(), null, list, false);
        return list;
    }
    
    protected boolean setIgnoreAnalyticsCloseEvent(boolean ignoreAnalyticsCloseEvent) {
        // The assignment expression yields the new value, which is what gets returned.
        return _ignoreAnalyticsCloseEvent = ignoreAnalyticsCloseEvent;
    }
    
    protected boolean getIgnoreAnalyticsCloseEvent() {
        return _ignoreAnalyticsCloseEvent;
    }
    
    /**
     * Assumes resolveTemplate returns a template for the current id. Name and description come
     * from the details name view, and the state is reset to none before saving.
     */
    protected EMTemplate savingTemplate() {
        EMTemplate template = EMTemplateManager.manager(getContextId()).resolveTemplate(getTemplateId());
        template.setName(_detailsView.getNameView().getName());
        template.setDescription(_detailsView.getNameView().getDescription());
        template.setState(EMTemplate.templateStateNone);
        return template;
    }
    
    /**
     * In edit mode this saves: a new template goes to commitTemplate and an existing one to
     * updateDocument, both reporting to templateCreatedUpdatedSuccess or
     * templateCreatedUpdatedError. Outside edit mode, view-only info just closes; otherwise the
     * insert info goes to the subclass and a use-template analytics event is logged.
     */
    protected void commitAction() {
        if (_isEditMode) {
            // Without a template id nothing is saved and no callback runs.
            if (getTemplateId() == null) {
                return;
            }

            final EMTemplate template = savingTemplate();
            ExecutionBlock updated = new ExecutionBlock() {

                @Override
                public void invoke() {
                    templateCreatedUpdatedSuccess();
                }
            };

            CloudErrorBlock error = new CloudErrorBlock() {

                @Override
                public void invoke(CloudError error) {
                    templateCreatedUpdatedError(error);
                }
            };

            if (_templateInfo.getIsNew()) {
                EMTemplateManager.manager(getContextId()).commitTemplate(template, NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateCreated), updated, error);
            } else {
                EMTemplateManager.manager(getContextId()).updateDocument(template, NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateUpdated), true, updated, error);
            }

        } else {
            if (_templateInfo.viewOnly) {
                //the commit action will only be close in this scenerio
                closePopup();
                return;
            }

            pickParametersForTemplate(getInsertInfo());

            // Logged after pickParametersForTemplate returns, whatever the subclass did.
            EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), EMGoogleAnalyticsConstants.categoryTemplates, EMGoogleAnalyticsConstants.actionClicked, EMGoogleAnalyticsConstants.labelUseTemplate, -1, EMTemplateManager.manager(getContextId()).resolveAnalyticsValueForTemplate(getTemplateId()));
        }
    }

    abstract protected void pickParametersForTemplate(EMTemplateInsertInfo insertInfo);

    /**
     * Shows a full-screen progress whose cancel action calls attemptToCancel, then asks the
     * manager to apply the template. Success goes to templateUsedSuccess and failure to
     * templateCreatedUpdatedError; both hide the progress.
     */
    protected void useTemplate(String parentId, String destinationId, CPJSONObject primaryDocumentType) {
        CPPopupManager.showFullScreenProgress(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.applyingTemplate), new ExecutionBlock() {

            @Override
            public void invoke() {
                attemptToCancel();
            }
        });

        EMTemplateManager.manager(getContextId()).useTemplate(getTemplateId(), parentId, destinationId, primaryDocumentType, true, new StringBlock() {

            @Override
            public void invoke(String documentId) {
                templateUsedSuccess(documentId);
            }
        }, new CloudErrorBlock() {

            @Override
            public void invoke(CloudError error) {
                templateCreatedUpdatedError(error);
            }
        });
    }

    /**
     * Cancels the pending use request with the manager, then closes this popup.
     */
    void attemptToCancel() {
        EMTemplateManager.manager(getContextId()).cancelUseTemplateRequest();
        this.closePopup();
    }

    /**
     * The id received is the one useTemplate's success block passes in. It goes to the info's
     * itemCreated block and then to _completeBlock, each only if non-null, before a success
     * message is shown and the popup closes.
     */
    protected void templateUsedSuccess(String templateId) {
        CPPopupManager.manager(this.getContextId()).hideFullScreenProgress();
        if (_templateInfo.itemCreated != null)
        {
            _templateInfo.itemCreated.invoke(templateId);
        }
        if (_completeBlock != null)
        {
            _completeBlock.invoke(templateId);
        }
        CPPopupManager.notifyPositiveMessage(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateAppliedSuccessfully), null, null);
        closePopup();
    }
    
    /**
     * A saved new template force-closes the popup, while an updated existing one returns to view
     * mode.
     */
    void templateCreatedUpdatedSuccess() {
        
    	CPPopupManager.manager(getContextId()).hideFullScreenProgress();
        if( _templateInfo.getIsNew())
        {
            CPPopupManager.manager(getContextId()).forceClosePopup(getPopupId(),true);
        }
        else
        {
            toggleEditMode(false);
        }
    }

    protected void templateCreatedUpdatedError(CloudError cloudError) {
        CPPopupManager.manager(getContextId()).hideFullScreenProgress();
        EMUtility.utility(getContextId()).showGenericError(this, null, cloudError);
    }

    protected CPIconLabelButton getCommitButton() {
    	return _commitButton;
    }

    void updateButtons() {
        if ((_detailsAreValid) && (_templateChildDocumentLoaded)) {
            _commitButton.enable();
        } else {
            _commitButton.disable();
        }

    }

    //let general these be our delegatemethods
    protected void detailsChanged(boolean isValid) {
        // The isValid argument is ignored; validity is read back from the details view itself.
        _detailsAreValid = (_detailsView).isValid();
        updateButtons();
    }
    
    /**
     * The button area is pinned to the bottom at its calculated height, and the rest depends on
     * isLargeArea. A narrow width with tabs moves both panels into the tabbed view once and fills
     * the space above the buttons. A narrow width without tabs stacks the container over the
     * details. A wide width undoes the tab move and places the details as a left sidebar with the
     * container to its right.
     */
    @Override
    public void sizeChanged(int widthToSize, int heightToSize)
    {
        super.sizeChanged(widthToSize,heightToSize);
        final int btnHeight = _buttonArea.getCalculatedHeight(widthToSize);
        measureView(_buttonArea,0,heightToSize - btnHeight,widthToSize,btnHeight);
        boolean largeArea = this.getCurrentTheme().isLargeArea(widthToSize);
        _mainContentArea.isTabbedMode = !largeArea;
        if (!largeArea)
        {
            _detailsView.setCornerRadius(0);
            if (this.getSupportsTabView()) {
                //small mode.
                if (!_smallMode)
                {
                    _smallMode = true;
                    _tabbedView.setIsHidden(false);

                    removeView(_detailsView);
                    _templateContainer.removeView(_mainContentArea);

                    _templateContainer.setIsHidden(true);

                    _tabbedView.addItem(_detailsView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.details));
                    _tabbedView.addItem(_mainContentArea, NativeEMLocalizeUtil.localize(EMLocalizationKeys.template));

                    _tabbedView.triggerSizeChanged();

                }

                measureView(_tabbedView,0,0,widthToSize,heightToSize - btnHeight);
            } else {
            	//we want max of around 350
            	int maxVal = NativeUIUtility.utility().densify(350);
            	
            	// For example, if densify returns 350, a width of 400 gives min(350, 300) = 300,
            	// and a width of 600 gives 350.
            	int resultingSize = (int)Math.min((double)maxVal, (widthToSize * .75));
            	measureView(_templateContainer,0,0,widthToSize,resultingSize);
            	_templateContainer.measureView(_mainContentArea,0,0,widthToSize,resultingSize);
            	
            	measureView(_detailsView,0,resultingSize,widthToSize,heightToSize - resultingSize - btnHeight);
            }

            return;
        }

        _detailsView.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
        if (this.getSupportsTabView() && _smallMode)
        {

            _tabbedView.setIsHidden(true);
            _smallMode = false;
            // Index 1, the template tab, is removed before index 0. Removing 0 first would shift
            // the template tab down to 0 and leave it behind.
            _tabbedView.removeItemAtIndex(1);
            _tabbedView.removeItemAtIndex(0);

            addView(_detailsView);
            _templateContainer.addView(_mainContentArea);

            _templateContainer.setIsHidden(false);
        }

        int outsideIslandPadding = this.getCurrentTheme().getOuterIslandPadding();
        int sidebarSize = this.getCurrentTheme().getSideBarSize();

        measureView(_detailsView,outsideIslandPadding, outsideIslandPadding,sidebarSize,heightToSize - btnHeight - outsideIslandPadding*2);

        // For example, outer padding 16, sidebar 300 and inner padding 8 give 16 + 300 + 8 = 324,
        // so a width of 1000 leaves the container 1000 - 324 - 16 = 660 wide.
        int anchorXPadding = outsideIslandPadding + (sidebarSize +getCurrentTheme().getInnerIslandPadding());


        //anchor.
        measureView(_templateContainer,anchorXPadding,outsideIslandPadding,widthToSize - anchorXPadding - outsideIslandPadding,heightToSize - btnHeight - outsideIslandPadding*2);

        _templateContainer.measureView(_mainContentArea, 0,0,widthToSize - anchorXPadding - outsideIslandPadding,heightToSize - btnHeight - outsideIslandPadding*2);
   }

    /**
     * A new template uses the save-as-template title; an existing one fills getTitleKey's string
     * with the document type's template name. Returns the popup id from showModalDialogWithView.
     */
    public String show()
    {
        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAsTemplate);
        if (!_templateInfo.getIsNew()) {
            EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), _templateInfo.getTemplateDocType());
            title = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(getTitleKey()), manager.resolveTemplateTypeName(null, false));
        }

        return CPPopupManager.showModalDialogWithView(EMUtility.rootView(getContextId()), this, title, EMIcons.icons().getTemplatesIcon(), true);
    }
    
    public int getCalculatedWidth() {
        return getCurrentTheme().getExtraLargeDialogWidth();
    }

    public int getCalculatedHeight() {
        return getCurrentTheme().getNarrowDialogHeight();
    }

    protected void closePopup()
    {
        CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
    }
    
    /**
     * Undoes the registrations from the constructor and from linkedDocumentReceived, each only
     * when its id is non-null, then unloads the main area.
     */
    @Override
    public void unload()
    {
        super.unload();
        EMApplication.unregisterReload(getContextId(), _regReloadId);
        EMTemplateManager.manager(getContextId()).clearRestoreDocument();
        if (_templateRefRegId != null)
        {
            EMTemplateManager.manager(getContextId()).removeReference(_templateRefRegId, getTemplateId());
            _templateRefRegId = null;
        }
        if (_genericRegId != null)
        {
            EMTemplateManager.manager(getContextId()).unregisterGenericCallback(_genericRegId, getTemplateId());
        }
        if (_templateInfoKey != null)
        {
            EMTemplateManager.manager(getContextId()).unregisterTemplateInfo(_templateInfoKey);
        }
        _mainContentArea.unload();
    }

    /**
     * Marks the child document as loaded, so commit becomes enabled once the details are also
     * valid.
     */
    protected void templateDocumentLoaded(String id) {
        _detailsView.templateDocumentLoaded(id);
        _templateChildDocumentLoaded = true;
        updateButtons();
    }
    
    void deleteTemplateAndClose()
    {
        // Deletes the template with no callbacks, then closes immediately without waiting for the
        // delete result.
        EMTemplateManager.manager(getContextId()).deleteDocument(getTemplateId(), null, null, null);
        closePopup();
    }
    
    void askToClose()
    {
        
        // Confirming discard sets _isAlreadyClosing before deleting the new template and closing.
        // The other block does nothing, so the popup stays open.
        CPPopupManager.ask(this,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.discardChangesQuestion),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesDetected),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), 
            null, 
            getCurrentTheme().getErrorColor().getNative(),
            null,
            new ObjectBlock()
            {

                @Override
                public void invoke(Object result)
                {
                    _isAlreadyClosing = true;
                    deleteTemplateAndClose();
                }
                
                
            }, 
            null, 
            new ObjectBlock()
            {

                @Override
                public void invoke(Object error)
                {

                }
            });
    }

    @Override
    public ObjectBlock applicationWillReload(CPJSONObject returningJSON) {
        // Saves a clone of the view info under "viewInfo"; the returned block rebuilds a view from
        // that same key after the reload.
        returningJSON.setJSONForKey("viewInfo", _templateInfo.cloneJSON());
        return new ObjectBlock() {

            @Override
            public void invoke(Object json) {
                restoreTemplateView((CPJSONObject)json);
            }
        };
    }

    void restoreTemplateView(CPJSONObject jsonData) {
    	EMTemplateViewInfo viewInfo = new EMTemplateViewInfo(getContextId(), jsonData.resolveJSONForKey("viewInfo"));
        EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), viewInfo.getTemplateDocType());
        // A fresh view comes from the document type's manager and is shown; this instance is not
        // reused.
        EMTemplateCreateView view = manager.resolveTemplateView(null, viewInfo, null, null);
    	view.show();
    }

    @Override
    public void applicationFinishedReloading(CPJSONObject previousJSON) {
    }

    //<LinkedDocumentDelegate>
	@Override
	public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) {
        EMTemplate template = (EMTemplate)document; //we have received the template... let's break out the document.
        // The first receipt takes a single reference on the template and keeps its id for removal
        // in unload. Later externally updated receipts of a new template close the popup once its state
        // reads none or unpublished, which is the state savingTemplate writes before committing.
        if (_templateRefRegId == null) {
            _templateRefRegId = CPStringUtility.generateUniquieID();
            EMTemplateManager.manager(getContextId()).addRef(_templateRefRegId, template, false);
        } else if (isExternallyUpdated) {
            if (_templateInfo.getIsNew() && (CPStringUtility.areStringsEqual(template.getState(), EMTemplate.templateStateNone) || CPStringUtility.areStringsEqual(template.getState(), EMTemplate.templateStateUnpublished))) {
                CPPopupManager.manager(getContextId()).forceClosePopup(getPopupId(), true);
            }

        }
        // Runs on every receipt, first or later, so both panels refresh and loadTemplateDocument
        // is called again each time.
        _detailsView.templateLoaded(getTemplateId());
        _mainContentArea.templateLoaded(getTemplateId());

        //Now we can load on your own.
        loadTemplateDocument();
    }

    @Override
	public void linkedDocumentRemoved(String id) {
        // Force-closes only when a popup id has been stored, meaning the view was shown through
        // the popup system.
        if (getPopupId() != null) {
            CPPopupManager.manager(getContextId()).forceClosePopup(getPopupId(), true);
        }
    }

    @Override
    public void linkedDocumentRequestFailed(String id, CloudError error) {

    }
}

/*
 * A modal dialog that collects the settings for creating something from a template and hands them
 * back through a callback. A scrolling container holds the optional location display, the name
 * view and any subclass parameter views, above a button area with a single Create button.
 * Subclasses hook in through addParameterViews, layoutParameterViews, verifyValues and
 * collectParameters. On Create, verifyValues must pass; collectParameters then fills the shared
 * EMTemplateInsertInfo, the callback receives it, and the popup closes. Create is enabled only
 * while the name view holds a non-empty name.
 */
package com.lorvotor.controls;

public class EMTemplateSetParametersViewBase extends CPViewBase implements CPPopupViewDelegate
{
    /**
     * Id assigned by the popup manager through setPopupId; closePopup needs it.
     */
    private String _popupId;
    
    String _templateId;
    
    /**
     * Shared with the caller: locationChanged and subclasses write into it, and the callback
     * receives this same object.
     */
    EMTemplateInsertInfo _insertInfo;
    
    /**
     * May be null; createClicked then skips both collectParameters and the callback.
     */
    ObjectBlock _parametersCallback;
    
    CPScrollView _contentScrollView;
    
    CPViewBase _contentContainerView;
    
    CPView _locationViewContainer;
    EMDocumentLocationDisplayView _locationView;
    
    EMTemplateSetParametersNameView _nameView;
    
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _commitButton;
    
    public EMTemplateSetParametersViewBase( String contextId, String templateId, EMTemplateInsertInfo insertInfo, ObjectBlock parametersCallback )
    {
        super( contextId );
        
        _templateId = templateId;
        
        _insertInfo = insertInfo;
        
        _parametersCallback = parametersCallback;
        
        // insertInfo must not be null, because the constructor reads from it here and in the lines
        // below.
        String teamId = getInsertInfo().resolveTeamId(contextId);
        
        // Path
        EMDocumentPath path = new EMDocumentPath(teamId, insertInfo.getInsertListId(), insertInfo.getInsertSectionId());
        
        // ContentScrollView
        _contentScrollView = new CPScrollView( getContextId() );
        _contentScrollView.setPinchGestureEnabled(false);
        addView(_contentScrollView);
        
        // Content Container
        _contentContainerView = new CPViewBase( getContextId() );
        _contentContainerView.setBackgroundColor( ColorUtility.convertToNative(0) );
        _contentScrollView.addView( _contentContainerView );
        
        // LocationViewContainer
        _locationViewContainer = new CPView( getContextId() );
        _locationViewContainer.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        _contentContainerView.addView( _locationViewContainer );
        
        // Location
        _locationView = new EMDocumentLocationDisplayView( getContextId(), insertInfo.getInsertDocId(), insertInfo.getInsertDocType(),
                                                          insertInfo.getInsertListDocType(), insertInfo.getInsertDocType(), EMDocumentSelectionType.SECTION,
                                                          new ExecutionBlock()
                                                          {
            @Override
            public void invoke()
            {
                EMTemplateSetParametersViewBase.this.triggerSizeChanged();
            }
        },
                                                          new ExecutionBlock()
                                                          {
            @Override
            public void invoke()
            {
                EMTemplateSetParametersViewBase.this.locationChanged();
            }
        });
        
        // The location display starts at the list and section the insert is aimed at.
        _locationView.setOriginalPath(path);
        
        // Show the location only for dashboard files
        _locationView.setIsHidden(_insertInfo != null && CPStringUtility.areStringsEqual(_insertInfo.getInsertDocType(), DocumentLink.documentTypeDashboardFile) ? false : true );
        
        _locationViewContainer.addView( _locationView );
        
        // Name View
        _nameView = new EMTemplateSetParametersNameView( contextId, templateId, new ExecutionBlock()
                                                        {
            @Override
            public void invoke()
            {
                EMTemplateSetParametersViewBase.this.templateNameChanged();
            }
        });
        
        _contentContainerView.addView(_nameView);
        
        // Button area
        _buttonArea = new CPButtonAreaView( getContextId() );
        addView(_buttonArea);
        
        // Create is the only button; clicks go to createClicked, and the tap coordinates are
        // ignored.
        _commitButton = _buttonArea.addCenterButton( null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.create),
                                                                        new PointExecutionBlock()
                                                                        {
            @Override
            public void invoke( int x, int y )
            {
                EMTemplateSetParametersViewBase.this.createClicked();
            }
        }, CPIconButtonStyle.ACCENT);
        
        // This runs inside the base constructor, so a subclass override executes before that
        // subclass's own field initializers and constructor body.
        addParameterViews();
        
        // Sets the starting state of Create from the pre-filled name, because the name listener
        // fires only on later edits.
        updateButtons();
    }
    
    void templateNameChanged()
    {
        updateButtons();
    }
    
    protected String getTemplateId()
    {
        return _templateId;
    }
    
    protected CPViewBase getContentContainer()
    {
        return _contentContainerView;
    }
    
    protected EMTemplateSetParametersNameView getNameView()
    {
        return _nameView;
    }
    
    protected EMTemplateInsertInfo getInsertInfo()
    {
        return _insertInfo;
    }
    
    /**
     * Copies the selected list into the insert list id and the selected section into the insert
     * doc id. It then re-runs layout, because the location view may have been shown or hidden.
     */
    void locationChanged()
    {
        // Refresh the location View
        _locationView.setIsHidden(this.getPath() == null);
        
        if( getPath() != null )
        {
            _insertInfo.setInsertListId(getPath().listId);
            _insertInfo.setInsertDocId(getPath().getSectionId());
        }
        
        triggerSizeChanged();
    }

    public EMDocumentPath getPath()
    {
        return _locationView.getPath();
    }

    
    /**
     * Does nothing if verifyValues rejects the input. Otherwise it collects the parameters and
     * invokes the callback only when one was given, and closes the popup in both cases.
     */
    void createClicked()
    {
        if( verifyValues() )
        {
            if( _parametersCallback != null )
            {
                collectParameters();
                
                _parametersCallback.invoke(_insertInfo);
            }
            
            closePopup();
        }
    }
    
    void closePopup()
    {
        CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
    }
    
    // Virtual
    protected void addParameterViews()
    {
        
    }
    
    // Virtual
    protected void collectParameters()
    {
        
    }
    
    // Virtual
    protected int layoutParameterViews( int y, int newWidth, int newHeight )
    {
        // The return value becomes the content height in sizeChanged, so an override should return
        // the bottom edge of its last view. The default adds nothing and returns y unchanged.
        return y;
    }
    
    // Virtual
    protected boolean verifyValues()
    {
        // The default accepts every input, so Create always goes ahead.
        return true;
    }
    
    protected boolean canCommit()
    {
        // Because getName trims its text, a name of only spaces counts as empty here and keeps
        // Create disabled.
        return _nameView != null && !CPStringUtility.isNullOrEmpty(_nameView.getName());
    }
    
    protected void updateButtons()
    {
        if( canCommit() )
            _commitButton.enable();
        else
            _commitButton.disable();
    }
    
    /**
     * Opens this view as a modal dialog over the context's root view and returns the popup
     * manager's result. With a listDocType, the title is the localized new-workspace text filled
     * with that type's name, and the type's icon is shown. Without one, the title is the localized
     * add text and there is no icon.
     */
    public String show( String listDocType )
    {
        CPViewBase rootView = EMUtility.rootView(getContextId());
        
        String title = "";
        PathIcon icon = null;
        if( !CPStringUtility.isNullOrEmpty(listDocType) )
        {
            EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), listDocType);
            
            title = CPStringUtility.updateStringWithParams( NativeEMLocalizeUtil.localize(EMLocalizationKeys.newWorkspace), docManager.resolveDocumentTypeName(null, false));
            icon = docManager.resolveIconForDocumentId(null);
        }
        else
        {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.add);
        }
        
        return CPPopupManager.showModalDialogWithView(rootView, this, title, icon, null, true, false, false, -1, -1 );
    }
    
    //// Layout
    @Override
    public void sizeChanged( int newWidth, int newHeight )
    {
        // Layout goes top-down inside the scroll content: the location container if visible, then
        // the name view, then subclass views. The button area is pinned to the bottom and the
        // scroll view fills the rest. For example, a height of 370 with a 60-high button area
        // gives a 310-high scroll view. Content reaching 400 sets the content size to 400, so it
        // scrolls; content reaching 250 keeps it at 310.
        super.sizeChanged( newWidth, newHeight );
        
        int y = 0;
        
        int w;
        int h;
        
        // Location
        if( _locationView != null && !_locationView.getIsHidden() )
        {
            int padding = getCurrentTheme().getPadding10();
            int padding2 = getCurrentTheme().getPadding20();
            
            w = newWidth - padding2 * 2;
            
            // The location view is inset by padding20 on each side and by padding10 from the top.
            // Its container is padding10 plus the view height, with no bottom padding. For
            // example, padding 10 and a view height of 40 give a container of 50, and the name
            // view starts at y=50.
            h = _locationView.calculateSizeToFit(w, getCurrentTheme().getSmallHitSize() );
            
            _locationViewContainer.measureView(_locationView, padding2, padding, w, h, 1);
            
            // Offset for view
            y += padding;
            y += h;
            
            getContentContainer().measureView(_locationViewContainer, 0, 0, newWidth, y, 1 );
        }
        
        h = _nameView.getCalculatedHeight(newWidth);
        
        getContentContainer().measureView( _nameView, 0, y, newWidth, h );
        
        y += h;
        
        int contentContainerHeight = layoutParameterViews( y, newWidth, newHeight );
        
        // y is reused here to measure upward from the bottom edge.
        y = newHeight;
        
        // Button area
        h = _buttonArea.getCalculatedHeight(newWidth);
        y -= h;
        
        int scrollHeight = y;
        measureView( _contentScrollView, 0, 0, newWidth, scrollHeight, 1 );
        _contentScrollView.setContentSize(newWidth, Math.max(scrollHeight, contentContainerHeight));
        
        measureView( _buttonArea, 0, y, newWidth, h );
    }
    
    @Override
    public int getCalculatedHeight()
    {
        // The dialog is a fixed 370 by 500 densified units whatever its content; content that does
        // not fit scrolls.
        return NativeUIUtility.utility().densify(370);
    }
    
    @Override
    public int getCalculatedWidth()
    {
        return NativeUIUtility.utility().densify(500);
    }
    
    // CPPopupViewDelegate
    @Override
    public void popupFinishedShowing()
    {
    }
    
    @Override
    public void popupClosing()
    {
    }
    
    @Override
    public void cleanupAfterPopupCloses()
    {
    }
    
    @Override
    public String setPopupId( String newId )
    {
        // Stores the id the popup manager assigns and returns it.
        return _popupId = newId;
    }
    
    @Override
    public String getPopupId()
    {
        return _popupId;
    }
    
    @Override
    public void unload(){
        super.unload();
        
        if(_locationView != null){
            _locationView.unload();
        }
    }

}

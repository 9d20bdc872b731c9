/*
 * Hosts one overview widget inside a row-layout panel. It adds overflow and expand header buttons
 * and registers itself with the widget manager under the identifier of its assigned item. When the
 * manager reports an update, it keeps, replaces or creates the widget's view provider and then
 * refreshes the states, the title and a blocking overlay. Registration follows itemSet, content
 * follows overviewWidgetUpdated, and cleanup closes any open overflow popup and drops the
 * registration. The overflow menu is rebuilt on each click from the edit mode, the admin
 * permission and whether the widget resolves.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOverviewWidgetRowLayoutItemView extends EMOverviewWidgetRowLayoutItemViewBase implements EMOverviewWidgetDelegate {
   
    /**
     * Also serves as the anchor for every popup opened here: the overflow list, the rename editor
     * and the manager's document items.
     */
    CPIconButton _overFlowButton;
    CPIconButton _expandButton;
    
    /**
     * Token returned by the manager's register call; a non-null value means a registration is
     * active and must be undone before re-registering.
     */
    String _regId;
    /**
     * Identifier of the item this view is registered for; itemSet compares it with the incoming
     * item so that setting the same item again keeps the existing registration.
     */
    String _widgetId;
    /**
     * Identifier of the last overflow list shown, kept so cleanup can close it.
     */
    String _overflowPoupId;
    /**
     * Capture overlay that is created disabled and hidden; overviewWidgetUpdated attaches it over
     * the content only while it should be shown.
     */
    CPInteractionView _blockingView;
    
    public EMOverviewWidgetRowLayoutItemView(String contextId, String identifier)
    {
        super(contextId, identifier);
        
        _overFlowButton = new CPIconButton(getContextId(), getHeaderButtonSizingGuide(), CPIconButtonStyle.STANDARD);
        _overFlowButton.setIcon(UIPathIcons.icons().getOverflowIcon());
        _overFlowButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public  void invoke(int x, int y) {
                overflowClicked();
            }
        });
        addHeaderButton(_overFlowButton);
        
        _expandButton = new CPIconButton(getContextId(), getHeaderButtonSizingGuide(), CPIconButtonStyle.STANDARD);
        _expandButton.setIcon(EMIcons.icons().getExpandIcon());
        _expandButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                expandItem();
            }
        });
        _expandButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.expand), null);
       addHeaderButton(_expandButton);
        
        // Not added to any container here; overviewWidgetUpdated attaches and detaches it as the
        // widget's state changes.
        _blockingView = new CPInteractionView(getContextId());
        _blockingView.setIsCaptureView(true);
        _blockingView.disable();
        _blockingView.setIsHidden(true);
    }

    protected void expandItem()
    {
        // The panel toggles, so calling this on an expanded item collapses it; expand() checks
        // getIsExpanded first.
        CPRowLayoutPanel parent = getParentPanel();
        parent.toggleExpansionOfItem(getItem().getIdentifier());
    }
    
    private void overflowClicked()
    {
        // Items are collected in order: edit, then the widget's own entries, then either the
        // edit-mode or the document entries. prepareListWithGroups then arranges them by their
        // group info. Nothing is shown when the item is not set.
        ArrayList items = new ArrayList();
        if (getOverviewItem() != null)
        {
            EMOverviewWidget widget = resolveWidget();
            if (widget != null)
            {
                // Edit is offered only when the user can administer the widget and the widget
                // supports editing.
                if (getCanEdit() && widget.getSupportsEditOption())
                {
                    items.add(new CPPopupListItem(getContextId(), EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object o)
                        {
                            editItem();
                            return true;
                        }
                    }).withGroupInfo(CPPopupListItemBase.overflowItemGroupOpenActions));
                }
                
                // Lets the widget append its own entries; the button is passed along as their
                // anchor.
                widget.extendWidgetOverflowViewOptions(items, _overFlowButton);
                
                if (getEditMode())
                {
                 
                    // edit mode actions
                    if (widget.getSupportsDuplicate())
                    {
                        items.add(new CPPopupListItem(getContextId(), EMIcons.icons().getDuplicateIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicate), null, new CancellableObjectBlock() {
                            @Override
                            public boolean invoke(Object o)
                            {
                                duplicate();
                                return true;
                            }
                        }).withGroupInfo(CPPopupListItemBase.overflowItemGroupGeneric));
                    }
                        
                    items.add(new CPPopupListItem(getContextId(), EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), null, new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object o)
                        {
                            renameWidget();
                            return true;
                        }
                    }).withGroupInfo(CPPopupListItemBase.overflowItemGroupGeneric));
                    
                    
                    items.add(new CPPopupListDeleteItem(getContextId(), widget.resolveDeleteIcon(), widget.resolveDeleteTitle(), null, new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object object)
                        {
                            removeItem();
                            return true;
                        }
                    }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDeleteAndJoin));
                }
                else
                {
                    // Outside edit mode, the manager contributes document-level entries keyed by
                    // this view's widget id and the workspace derived from the widget's path.
                    String parentWorkspaceId = widget.getParentWorkspaceIdFromPath();
                    EMOverviewWidgetManager.manager(getContextId()).addDocumentOverflowItems(_overFlowButton, _widgetId,parentWorkspaceId, items);
                }
            }
            else
            {
                // just the default delete item
                items.add(new CPPopupListDeleteItem(getContextId(), EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object object)
                    {
                        removeItem();
                        return true;
                    }
                }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDeleteAndJoin));
            }
            
            ArrayList list = CPPopupManager.manager(getContextId()).prepareListWithGroups(items);
            // The returned popup id is stored so cleanup can close the list if this view goes away
            // while it is open.
            _overflowPoupId = CPPopupManager.showList(_overFlowButton, getRootContainer(), list, CPPopupPosition.AUTO, null, null);
        }
    }
    
    private void renameWidget()
    {
        // Calls resolveWidget without a null check; this is only reached from the edit-mode menu,
        // which is built only after the widget resolved. Input is capped at the backing store's
        // name length limit.
        CPPopupManager.showTextEditorPopup(_overFlowButton, resolveWidget().getName(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.name),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                EMIcons.icons().getDoneColorlessIcon(),
                new StringBlock() {
                    @Override
                    public void invoke(String name)
                    {
                        widgetNameChanged(name);
                    }
                },
                ActivityTrackingBackingStore.nameCharacterLimit);
    }
    
    private void widgetNameChanged(String name)
    {
        // Renames through a fresh undo manager: the widget is loaded into an editable document and
        // the name is set. Only when pushChangesFromDocument returns true is the applied result,
        // with its replay stack, registered with the manager and listeners for _widgetId notified.
        CPUndoRedoManager undoManager = new CPUndoRedoManager();
        ActivityTrackingBackingStore doc = undoManager.setupWithDoc(resolveWidget());
        doc.setName(name);
        if (undoManager.pushChangesFromDocument(doc))
        {
            EMOverviewWidget action = (EMOverviewWidget)undoManager.applyChangesToDocument(doc);
            
            ArrayList list = new ArrayList();
            list.add(action);
            action.setUndoRedoStack(undoManager.getCurrentReplayStack());
            EMOverviewWidgetManager.manager(getContextId()).registerPredefinedDocuments(list);
            
            EMOverviewWidgetManager manager = EMOverviewWidgetManager.manager(getContextId());
            manager.notifyById(_widgetId, false);
            
            undoManager.unload();
        }
    }
    
    protected void duplicate()
    {
        // Duplication needs both a parent panel and a resolvable widget; the panel performs the
        // copy from this view.
        CPRowLayoutPanel parent = getParentPanel();
        if (parent != null)
        {
            EMOverviewWidget resolvedWidget = resolveWidget();
            if (resolvedWidget != null)
            {
                parent.duplicateItem(this);
            }
        }
    }
    
    @Override
    protected void editModeChanged(boolean newValue) {
        super.editModeChanged(newValue);
        // The expand button is hidden in edit mode and also when no item is set.
        boolean hideExpandButton = newValue || getOverviewItem() == null;  // no expand button in edit mode
        _expandButton.setIsHidden(hideExpandButton);
    }
    
    protected EMOverviewWidgetLayoutItemInfo getOverviewItem()
    {
        // A direct cast, so an item of any other info type raises a ClassCastException.
        return (EMOverviewWidgetLayoutItemInfo)getItem();
    }
    
    protected void editItem()
    {
        // Outside edit mode, the manager's document for this widget is rolled back before the
        // editor opens on the item's identifier.
        if (getEditMode() == false)
        {
            EMOverviewWidgetManager.manager(getContextId()).rollbackDocument(_widgetId);
        }
        EMOverviewWidgetManager.manager(getContextId()).editWidget(getItem().getIdentifier());
    }

    protected void removeItem()
    {
        CPRowLayoutPanel panel = getParentPanel();
        if (panel != null)
        {
            panel.removeItem(getItem().getIdentifier());
        }
    }

    public EMOverviewWidget resolveWidget()
    {
        EMOverviewWidget widget = null;
        // Returns null when no item is set or when the item info cannot resolve its widget.
        if (getItem() != null)
        {
            EMOverviewWidgetLayoutItemInfo info = (EMOverviewWidgetLayoutItemInfo)getItem();
            widget = info.resolveWidget();
        }
        
        return widget;
    }
    
    @Override
    protected void itemSet() {
        super.itemSet();
        CPRowLayoutItemInfo info = getItem();
        // Example: a recycled view moves from item "a" to item "b". The registration for "a" is
        // dropped, the state becomes no-data if "b" is not loaded, and a new registration for "b"
        // is made. Setting "a" again keeps the registration as it is.
        if (CPStringUtility.areStringsEqual(_widgetId, info.getIdentifier()) == false)
        {
            // drop the registrations of the previous widget
            cleanupRegistrations();
            
            _widgetId = info.getIdentifier();
            if (EMOverviewWidgetManager.manager(getContextId()).resolveDocumentById(_widgetId) == null)
            {
                // doc is not loaded
                primaryStateChanged(EMOverviewWidgetViewProvider.stateNoData);
            }
            
            _regId = EMOverviewWidgetManager.manager(getContextId()).register(_widgetId, this);
        }
    }
    
    private void cleanupRegistrations()
    {
        // _widgetId is cleared along with the token, so a later itemSet with the same identifier
        // registers again.
        if (_regId != null)
        {
            EMOverviewWidgetManager.manager(getContextId()).unregister(_regId, _widgetId);
            _regId = null;
            _widgetId = null;
        }
        
    }

    @Override
    public  void cleanup()
    {
        super.cleanup();
        // Closes the overflow list without the flag set, then releases the manager registration.
        if (_overflowPoupId != null)
        {
            CPPopupManager.manager(getContextId()).closePopup(_overflowPoupId, false);
            _overflowPoupId = null;
        }
        
        cleanupRegistrations();
    }
    
    protected boolean getCanEdit()
    {
        EMOverviewWidget widget = resolveWidget();
        // The widget may be null here; the result comes straight from the admin check.
        boolean canEdit = EMUserFileManager.canAdmin(widget);
        return canEdit;
    }

    @Override
    public void ensureExpanded() {
        super.ensureExpanded();
        
        EMOverviewWidget widget = resolveWidget();
        if (widget != null)
        {
            // Only a resolved widget is passed on; without one, the provider is not updated.
            ensureViewItemState(widget);
        }
    }

    @Override
    public void expanded() {
        super.expanded();
        // Reuses ensureExpanded so the provider receives the view item once expansion has
        // finished.
        ensureExpanded();
    }
    
    @Override
    public void expanding() {
        super.expanding();
    }
    
    @Override
    protected EMOverviewWidgetViewProvider getWidgetViewProvider() {
        EMOverviewWidget widget = resolveWidget();
        EMOverviewWidgetViewProvider widgetViewProvider = null;
        if (widget != null)
        {
            // Looks the provider up by overview id and widget key in the active overview manager;
            // returns null when the widget does not resolve.
            widgetViewProvider = EMActiveOverviewManager.resolveWidgetViewProvider(getContextId(), getOverviewItem().getOverviewId(), EMActiveOverviewManager.resolveKeyForWidget(widget));
        }
        return widgetViewProvider;
    }
    
    private void ensureViewItemState(EMOverviewWidget widget)
    {
        // When expanded, the provider gets the item's view item, the widget and the edit
        // permission. When collapsed, it is cleared with nulls and false.
        EMOverviewWidgetViewProvider  widgetViewProvider = getWidgetViewProvider();
        if (getIsExpanded())
        {
            EMOverviewWidgetLayoutItemInfo item = getOverviewItem();
            if (item != null)
            {
                EMOverviewWidgetNavigationViewItem viewItem = item.resolveViewItem();
                if (viewItem != null && widgetViewProvider != null)
                {
                    widgetViewProvider.viewItemReady(viewItem, widget, getCanEdit());
                }
            }
        }
        else
        {
            if (widgetViewProvider != null)
            {
                widgetViewProvider.viewItemReady(null, null, false);
            }
        }
    }
    
    @Override
    public void restoring() {
        super.restoring();
    }

    @Override
    public void restored() {
        super.restored();
    }
    
    @Override
    public void overviewWidgetUpdated(EMOverviewWidget widget) {
        // The container learns the widget id first. If the widget's recycling id differs from this
        // view's, the new id is stored on the item and the panel is asked to lay out again. The
        // method returns there, so the provider, states and title are not refreshed in that call.
        widgetUpdated(widget);
        
        boolean recyclingIdMatches = CPStringUtility.areStringsEqual(getRecyclingId(), widget.getRecyclingId());
        if (recyclingIdMatches == false)
        {
            // tell the owner panel that our layout info changed so it can recalculate our size
            EMOverviewWidgetLayoutItemInfo item = getOverviewItem();
            if (item != null)
            {
                item.updateLocalRecyclingId(widget.getRecyclingId());
                CPRowLayoutPanel parent = getParentPanel();
                // Assumes a parent panel exists whenever the item is set.
                parent.triggerLayout(null);
            }
            
            return;
        }
        
        // check if we should keep the provider
        EMOverviewWidgetViewProvider viewProvider = getWidgetViewProvider();
        // An existing provider is kept only while the widget reports it valid. Otherwise it is
        // disconnected and unregistered so that a new one is created below.
        if (viewProvider != null && widget.isViewProviderValid(viewProvider) == false)
        {
            // disconnect
            viewProvider.disconnectFromUI();
            EMActiveOverviewManager.unregisterProvider(getContextId(), getOverviewItem().getOverviewId(), viewProvider.getWidgetKey());
            viewProvider = null;
        }
        
        if (viewProvider == null)
        {
            // The widget may return no provider; in that case states and UI are left as they were.
            viewProvider = widget.createViewProvider(getOverviewItem().getOverviewId());
            if (viewProvider != null)
            {
                EMActiveOverviewManager.registerProvider(getContextId(), viewProvider);
            }
        }
        
        if (viewProvider != null)
        {
            // Callbacks and views are hooked up before updateUI so that the states read next
            // reflect the update.
            setupWidgetViewProvider(viewProvider);
            viewProvider.updateUI(widget, getCanEdit());
            primaryStateChanged(viewProvider.getPrimaryCurrentState());
            secondaryStateChanged(viewProvider.getSecondaryCurrentState());
        }
        
        // The overlay blocks interaction when data is present and the overview is in edit mode or
        // the widget is a draft. The parent checks keep it from being added twice or removed when
        // absent.
        if (getCurrentPrimaryState() != EMOverviewWidgetViewProvider.stateNoData 
            && (widget.getIsOverviewInEditMode() || widget.getIsDraft()))
        {
            _blockingView.setIsHidden(false);
            if (_blockingView.getParent() == null)
            {
                getContentContainer().addView(_blockingView);
            }
        }
        else
        {
            _blockingView.setIsHidden(true);
            if (_blockingView.getParent() != null)
            {
                getContentContainer().removeView(_blockingView);
            }
        }
        
        setTitleIcon(widget.getTitleIcon());
        setTitle(widget.getName());
        // The widget's hide-title value is passed through unchanged.
        setTitleVisibility(widget.getHideTitle());
        
        ensureViewItemState(widget);
        
        // so calculations (if any) can re-happen
        triggerSizeChanged();
    }
    
    @Override
    protected void setupWidgetViewProvider(EMOverviewWidgetViewProvider viewProvider) {
        super.setupWidgetViewProvider(viewProvider);
        
        // Adds expand and replace callbacks on top of the base class's state and size hooks.
        viewProvider.registerExpandWidget(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                expand();
            }
        });
        
        viewProvider.registerReplaceWidgetCallback(new ObjectBlock()
        {
            @Override
            public void invoke(Object context)
            {
                EMOverviewWidget newWidget = (EMOverviewWidget)context;
                // The callback context must be an EMOverviewWidget; the panel swaps this row item
                // for it.
                replaceWithWidget(newWidget);
            }
        });
    }
    
    @Override
    protected void primaryStateChanged(int newState) {
        super.primaryStateChanged(newState);
    }
    
    private void refreshClicked()
    {
        EMOverviewWidgetViewProvider viewProvider = getWidgetViewProvider();
        if (viewProvider != null)
        {
            viewProvider.refreshIfNeeded();
        }
    }
    
    protected void replaceWithWidget(EMOverviewWidget newWidget)
    {
        CPRowLayoutPanel panel = getParentPanel();
        if (panel != null)
        {
            panel.replaceItemWithObject(this, newWidget);
        }
    }
    
    protected void expand()
    {
        // Guards the toggle in expandItem so that a provider's expand request never collapses the
        // item.
        if (getIsExpanded() == false)
        {
            expandItem();
        }
    }
    
    /**
     * These empty-state hooks return null here.
     */
    protected PathIcon getEmptyStateIcon() {
        return null;
    }
    
    protected String getEmptyStateMessage() {
        return null;
    }
    
    protected String getEmptyStateTitle() {
        return null;
    }

    @Override
    protected void layoutContent(int width, int height, double scale) {
        super.layoutContent(width, height, scale);
        // Done after the base layout, and only while attached; the overlay covers the full content
        // area at scale 1.0.
        if (_blockingView.getParent() != null)
        {
            getContentContainer().measureView(_blockingView, 0, 0, width, height, 1.0);
        }
    }
    
    @Override
    protected boolean getShouldHideHeaderOnExpansion() {
        // The header is hidden while the item is expanded.
        return true;
    }
    

    protected void retryToLoad() {
    }

    @Override
    public void overviewWidgetRemoved(String identifier) {
        // nothing to do here
    }
}

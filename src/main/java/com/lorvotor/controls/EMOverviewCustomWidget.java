package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Placeholder widget whose real type is chosen later from the registered providers. It uses the
 * mini library and offers neither duplicate nor edit.
 */
class EMOverviewCustomWidget extends EMOverviewWidget
{
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        return new EMOverviewCustomWidget(this.getContextId(), jsonObject);
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        EMOverviewCustomWidget cw = new EMOverviewCustomWidget(this.getContextId(), null);
        cw.setIdentifier(identifier);
        return cw;
    }
    
    public EMOverviewCustomWidget(String contextId, CPJSONObject jsonObject)
    {
        super(contextId, jsonObject);
        this.setSupportsMiniLibrary(true);
    }
    
    public String getRecyclingId()
    {
        //the recycling Id is based on the type of custom widget, so views
        //are only reused by widgets of the same type
        String recyclingId = this.getFallbackWidgetType();
        return recyclingId;
    }
    
    public String getDefaultName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.custom);
    }
    
    protected String getFallbackWidgetType()
    {
        return widgetTypeCustom;
    }
    
    protected PathIcon getLibraryIcon()
    {
        return EMIcons.icons().getCustomOverviewWidgetIcon(this.getContextId());
    }
    
    public EMOverviewWidgetViewProvider createViewProvider(String groupId)
    {
        return new EMOverviewCustomWidgetViewProvider(this.getContextId(), groupId, this);
    }
    
    public EMOverviewWidgetEditorProvider createEditorProvider(String groupId)
    {
        //no generic editor for custom widgets
        return null;
    }
    
    public String getAnalyticsLabel()
    {
        return EMGoogleAnalyticsConstants.labelOverviewCustom;
    }
    
    /**
     * Returns false when no providers are registered.
     */
    public boolean hasOutofBoxSupportForWorkspaceDocType(String docType)
    {
        //supported if any of the widget providers supports the doc type
        //for a custom widget
        ArrayList providers = EMOverviewWidgetManager.manager(this.getContextId()).resolveWidgetProviders();
        for (int i = 0; i < providers.size(); i += 1)
        {
            EMOverviewWidgetProviderDelegate delegate = (EMOverviewWidgetProviderDelegate)providers.get(i);
            if (delegate.doesCustomWidgetSupportGroup(docType))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Always returns true, even when no provider matches and the popup list is empty. groupId is
     * treated as a document id whose doc type the manager can resolve.
     */
    public boolean handlesCustomAddWidget(CPViewBase anchorView, final ListBoolBlock addWidgetsBlock, final ExecutionBlock closeBlock, String groupId)
    {
        //the custom widget handles this request and presents a list of widget
        //types, who's providers identify as supporting the group type
        ArrayList items = new ArrayList();
        
        //callback for when the user selects a widget to create
        final CancellableObjectBlock itemSelectedBlock = new CancellableObjectBlock()
        {
            public boolean invoke(Object item)
            {
                EMOverviewCustomWidget.this.customItemSelected((EMOverviewWidgetProviderDelegate)item, addWidgetsBlock, closeBlock);
                return true;
            }
        };
        
        //get the providers for the group/workspace
        ArrayList providers = EMOverviewWidgetManager.manager(this.getContextId()).resolveWidgetProviders();
        for (int i = 0; i < providers.size(); i += 1)
        {
            //since this is the custom type, identify the providers where we get the name, icon
            //and supportsGroup
            EMOverviewWidgetProviderDelegate delegate = (EMOverviewWidgetProviderDelegate)providers.get(i);
            String widgetName = delegate.getCustomOverviewWidgetName();
            
            String docType = EMManager.docTypeForDocId(this.getContextId(), groupId);
            
            // Providers without a custom widget name are left out, even if they support the doc
            // type.
            if (!CPStringUtility.isNullOrEmpty(widgetName) && delegate.doesCustomWidgetSupportGroup(docType))
            {
                CPPopupListItem cpItem = new CPPopupListItem(this.getContextId(), delegate.getCustomOverviewWidgetIcon(), widgetName, delegate, itemSelectedBlock);
                items.add(cpItem);
            }
        }
        
        //bring up the popup list
        CPPopupManager.showList(anchorView, anchorView, items, CPPopupPosition.LEFT, null, null);
       
        return true;
    }
    
    /**
     * When the provider returns null, nothing is added and closeBlock is not called.
     */
    private void customItemSelected(EMOverviewWidgetProviderDelegate item, ListBoolBlock addWidgetsBlock, ExecutionBlock closeBlock)
    {
        EMOverviewWidget customWidget = item.createCustomOverviewWidget();
        if (customWidget != null)
        {
            // Editor path: the widget is registered, its editor is pushed, and it reaches
            // addWidgetsBlock only through the save callback. Otherwise it is added at once and
            // then the close block runs.
            if (customWidget.getShouldOpenEditorWhenBeingUsedToCreateAsCustom() == true)
            {
                if (closeBlock != null)
                {
                    closeBlock.invoke();                    
                }
                
                //register blocks on the widget that will allow us to handle save and cancel
                	ArrayList widgets = new ArrayList();
                    widgets.add(customWidget);
                    final String widgetId = customWidget.resolveIdentifier();

                //we'll use the 'id' of the widget to make sure it's the correct custom widget
                    customWidget.registerEditorSaveAndCancellCallbacks(new ObjectBlock()
                    {
                        public void invoke(Object widget)
                        {
                            //save callback: widget is passed to us
                            ((EMOverviewWidget)widget).customWidgetSaved(widgetId, addWidgetsBlock);
                        }
                    }, new ObjectBlock()
                    {
                        public void invoke(Object widget)
                        {
                            //cancelled callback: widget is passed to us
                            ((EMOverviewWidget)widget).customWidgetCancelled(widgetId);
                    }
                });
              
                //register the new widget before pushing its editor
                EMOverviewWidgetManager.manager(this.getContextId()).registerPredefinedDocuments(widgets);
               
                //push the editor
                CPNavigatorManager.manager(this.getContextId()).pushPart(EMOverviewWidgetEditorNavigationViewItem.createPathPartForWidgetId(widgetId), true);
            }
            else 
            {
                // addWidgetsBlock must be non-null here. closeBlock may be null.
                ArrayList addItems = new ArrayList();
                addItems.add(customWidget);
                addWidgetsBlock.invoke(addItems, false);
                
                if (closeBlock != null)
                {
                    closeBlock.invoke();
                }
            }
        }
    }
    
    /**
     * groupId is unused. The thumbnail is only the custom widget icon.
     */
    public EMOverviewWidgetThumbProvider createThumbProvider(String groupId, ExecutionBlock updateThumbnailBlock)
    {
        return new EMOverviewWidgetIconOnlyThumbProvider(this, EMIcons.icons().getCustomOverviewWidgetIcon(this.getContextId()), updateThumbnailBlock);
    }
    
    public boolean getSupportsDuplicate()
    {
        return false;
    }
    
    public boolean getSupportsEditOption()
    {
        return false;
    }
}

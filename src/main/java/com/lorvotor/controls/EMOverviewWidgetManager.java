/*
 * Manages overview widget documents for one context: it turns stored JSON into widget objects,
 * builds cards, navigation items and public URLs, and passes document updates and removals on to
 * registered delegates. To create a widget it first checks three built-in widget types, then asks
 * each provider in turn and takes the first non-null result. The providers are the objects
 * returned by EMManager.getAllManagers for the context, followed by those added through
 * registerWidgetProvider. URL building and window opening look up the widget's enclosing overview
 * with resolveIdPart and work through that overview's id. The static out-of-box list asks the same
 * providers for candidate widgets, then filters them by parent document type, hidden types and
 * mini-library support.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewWidgetManager extends EMLinkedDocumentManager
{
    public EMOverviewWidgetManager(String contextId)
    {
        super(contextId);   
    }

    /**
     * Providers added through registerWidgetProvider, kept in the order they were added;
     * resolveWidgetProviders puts them after the context's managers.
     */
    ArrayList _registeredWidgetProviders = new ArrayList();

    /**
     * Builds a new list on each call, with the context's managers first and registered providers
     * after them. That order decides which provider wins in createDocument, because the first
     * non-null widget is returned. Callers cast every element to EMOverviewWidgetProviderDelegate.
     */
    public ArrayList resolveWidgetProviders()
    {
        ArrayList providers = new ArrayList();

        ArrayUtility.addToCPReadOnlyList(providers, EMManager.getAllManagers(this.getContextId()));
        ArrayUtility.addToCPReadOnlyList(providers, _registeredWidgetProviders);

        return providers;
    }

    public final static String ContextManagerKey = "EMOverviewWidgetManager";
    /**
     * Returns the instance that CPContextManager holds under ContextManagerKey for this context,
     * cast to this class.
     */
    public static EMOverviewWidgetManager manager(String contextId)
    {
        Object obj = CPContextManager.resolveManager(contextId, ContextManagerKey);

        return (EMOverviewWidgetManager)obj;
    }

    @Override
    public String getDocumentType()
    {
        // The document type, collection key, open path and id suffix below are fixed values for
        // every widget this manager handles.
        return DocumentLink.documentTypeOverviewWidget; 
    }

    @Override
    public String getCollectionKey()
    {
        return DocumentLink.overviewWidgetCollectionKey;
    }

    @Override
    public String getOpenDocumentPath()
    {
        return "openOvwWidget";
    }

    @Override
    public String getIdSuffix()
    {
        return "_ovww";
    }

    @Override protected String getGoogleAnalyticsCategory() { return EMGoogleAnalyticsConstants.categoryOverviewWidgets; }

    @Override
    public String getGoogleAnalyticsCategoryLabelForDocument(LinkedDocument doc)
    {
        // A null document uses the base class label; any other document is cast to
        // EMOverviewWidget, so only widgets should reach this method.
        if(doc != null)
        {
            EMOverviewWidget ovWidget = (EMOverviewWidget)doc;
            return ovWidget.getAnalyticsLabel();
        }

        return super.getGoogleAnalyticsCategoryLabelForDocument(doc);
    }

    @Override
    public String getGoogleAnalyticsValueDescForDocument(LinkedDocument doc)
    {
        // Same pattern as the label above: a non-null document must be a widget, and null falls
        // back to the base class.
        if(doc != null)
        {
            EMOverviewWidget ovWidget = (EMOverviewWidget)doc;
            return ovWidget.getAnalyticsValue();
        }

        return super.getGoogleAnalyticsValueDescForDocument(doc);

    }

    @Override
    public boolean isSupportedParentLink(DocumentLink link)
    {
        // Accepts an overview as a parent link in addition to any parent the base class already
        // allows.
        return CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeOverview)
                || super.isSupportedParentLink(link);
    }

    @Override
    public LinkedDocument createDocument(CPJSONObject docData)
    {
        // The widget type read here picks the concrete class; the text box, custom and mentions
        // types are built directly.
        String widgetType = docData.resolveStringForKey(EMOverviewWidget.widgetTypeProperty);

        if (CPStringUtility.areStringsEqual(widgetType, EMOverviewWidget.widgetTypeTextBox))
        {
            return new EMOverviewTextBoxWidget(this.getContextId(), docData);
        }

        if (CPStringUtility.areStringsEqual(widgetType, EMOverviewWidget.widgetTypeCustom))
        {
            return new EMOverviewCustomWidget(this.getContextId(), docData);
        }
        
        if (CPStringUtility.areStringsEqual(widgetType, EMOverviewWidget.widgetTypeMentions))
        {
            return new EMOverviewMentionsWidget(this.getContextId(), docData);
        }

        // Any other type goes to the providers in resolveWidgetProviders order. The first widget
        // that is not null is returned, and null comes back when no provider recognises the type.
        ArrayList providers = resolveWidgetProviders();

        for (int i = 0; i < providers.size(); i++)
        {
            EMOverviewWidgetProviderDelegate provider;

            provider = (EMOverviewWidgetProviderDelegate)providers.get(i);

            EMOverviewWidget providedWidget = provider.createOverviewWidgetForType(widgetType, docData);

            if (providedWidget != null)
                return providedWidget;
        }

        return null;
    }

    @Override
    public EMDocumentCard createCard(String docId)
    {
         // New and restored cards are both EMOverviewWidgetCard; a new card takes this manager's
         // document type.
         return new EMOverviewWidgetCard(this.getContextId(), docId, this.getDocumentType());
    }
    
    @Override
    public EMDocumentCard restoreCard(CPJSONObject jsonObj)
    {
        return new EMOverviewWidgetCard(this.getContextId(), jsonObj);
    }

    @Override
    public EMDocumentCard createCardWithPathParts(String path, ArrayList pathParts)
    {
        // Only a two-part path makes a card, and the part at index 1 is taken as the widget id:
        // parts ["a", "w1"] give a card for "w1". Any other count returns null.
        if(pathParts.size() == 2)
        {
            return new EMOverviewWidgetCard(this.getContextId(), (String)pathParts.get(1), getDocumentType());
        }
        else
        {
            return null;
        }
    }
    
    /**
     * The URL nests the widget under its overview: widget "w1" inside overview "o7" gives
     * "/openOvwWidget/o7/w1". It returns null when the widget can't be resolved or has no overview
     * id part.
     */
    @Override
    protected String buildPublicUrlForDocument(String docId)
    {
        String openDocumentPath = getOpenDocumentPath();
        
        if(openDocumentPath != null)
        {
            LinkedDocument linkedDoc = this.resolveDocumentById(docId);
            if(linkedDoc != null)
            {
                String overviewDocId = linkedDoc.resolveIdPart(DocumentLink.documentTypeOverview);
                if(overviewDocId != null)
                    return "/" + openDocumentPath + "/" + overviewDocId + "/" + docId;
            }
        }
        return null;
    }
    
    @Override
    public void openInNewWindow(String docId, ArrayList cardPathParts)
    {
        LinkedDocument linkedDoc = this.resolveDocumentById(docId);
        
        // An unknown widget, or a call that already supplies card path parts, uses the base class
        // behaviour unchanged.
        if(linkedDoc == null || (cardPathParts != null && cardPathParts.size() != 0))
        {
            super.openInNewWindow(docId, cardPathParts);
            return;
        }
        
        // Otherwise the parent overview is opened in a window with the widget id as its single
        // card part, so the widget shows inside its overview.
        ArrayList cardParts = new ArrayList();
        
        String overviewDocId = linkedDoc.resolveIdPart(DocumentLink.documentTypeOverview);
        cardParts.add(docId);

        EMWindowManager.openDocumentInWindow(this.getContextId(), DocumentLink.documentTypeOverview, overviewDocId, cardParts);
    }
    
    @Override
    public boolean canOpenDocInNewWindow(String docId)
    {
        // When the widget resolves, the check runs on the id that resolveIdPart returns for its
        // overview; when it doesn't, the widget's own id goes to the base class.
        LinkedDocument linkedDoc = this.resolveDocumentById(docId);
        if(linkedDoc != null)
        {
            docId = linkedDoc.resolveIdPart(DocumentLink.documentTypeOverview);
        }
        
        return super.canOpenDocInNewWindow(docId);
    }


    @Override
    public EMOpenDocumentNavigationItem openDocumentNavigationItem()
    {
        // The navigation item gets the same document type and "openOvwWidget" path that the URL
        // builder uses.
        return new EMOpenOverviewWidgetNavigationItem(this.getContextId(), this.getDocumentType(), this.getOpenDocumentPath());
    }

    @Override
    public String localizedDocumentNameForDocument(LinkedDocument doc)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviewWidget);
    }

    @Override
    public String resolveDocumentTypeName(String docLinkType, boolean makePlural)
    {
        // makePlural picks the plural localization key; docLinkType is not consulted.
        String name = makePlural ? EMLocalizationKeys.overviewWidgets : EMLocalizationKeys.overviewWidget;
        return NativeEMLocalizeUtil.localize(name);
    }

    @Override
    public PathIcon resolveColorIconForDocumentId(String docId) 
    {
        return EMIcons.icons().getOverviewWidgetIcon();
    }

    /**
     * Returns the callback id that must later be passed to unregister with the same docId.
     */
    public String register(String docId, EMOverviewWidgetDelegate delegate)
    {
        return registerCallback(docId, delegate);
    }

    public void unregister(String docId, String callbackId)
    {
        unregisterCallback(docId, callbackId);
    }
    
    @Override
    protected void notifyDocumentReceived(LinkedDocument doc, boolean initialLoad, Object delegateObject)
    {
        // Delegates registered here must implement EMOverviewWidgetDelegate, and received
        // documents are cast to EMOverviewWidget.
        EMOverviewWidgetDelegate delegate = (EMOverviewWidgetDelegate)delegateObject;
        
        delegate.overviewWidgetUpdated((EMOverviewWidget)doc);
    }

    @Override
    protected void notifyDocumentRemoved(String docId, Object delegateObject)
    {
        EMOverviewWidgetDelegate delegate = (EMOverviewWidgetDelegate)delegateObject;
        delegate.overviewWidgetRemoved(docId);
    }

    @Override
    public boolean treatDocumentAsInfo(String docId, LinkedDocument doc, LinkedDocument source)
    {
        // Any document whose type is not overview is treated as info outright; only overview
        // documents reach the base class decision.
        if(!CPStringUtility.areStringsEqual(doc.getDocType(), DocumentLink.documentTypeOverview))
        {
            return true;
        }
        
        return super.treatDocumentAsInfo(docId, doc, source);
    }

    @Override
    public PathIcon resolveIconForDocumentId(String docId) 
    {
        return null;
    }

    @Override
    public boolean getCanInterceptNavigation() { return true; }

    @Override
    public boolean canBeShared(String docId) { return false; }

    public boolean supportsPushingPath(String path) { return false; }

    @Override
    public EMPrimaryNavigationViewItem createViewItem(String itemId, String navItemKey)
    {
        return null;
    }

    @Override
    public boolean canSaveAsLastPath(String path)
    {
        // Paths that begin with the widget editor's pathPrefix are never saved as the last path;
        // all other paths are.
        return !NativeStringUtility.startsWith(path, EMOverviewWidgetEditorNavigationViewItem.pathPrefix);
    }

    @Override
    public boolean doesOrgSupportDocument()
    {
        return false;
    }

    @Override
    protected boolean supportsAutoNavigationForParentDocType(String docType)
    {
        return false;
    }
    
    @Override 
    public boolean getSupportsDocTypeInUserFile() { return true; }

    @Override
    public String getUserFileDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myOverviews);
    }
    
    public PathIcon getUserFileDisplayIcon()
    {
        return EMIcons.icons().getOverviewIcon();
    }
    
    @Override 
    protected boolean isChildDocRefAnInfoDoc(LinkedDocument childDoc) { return false; }


    /**
     * Candidates are gathered in a fixed order: the custom widget, then each provider's additions
     * for the parent's document type, then the text box and mentions widgets with their categories
     * set. The filtered result keeps that order.
     */
    public static ArrayList createListOfOutOfBoxWidgets(String contextId, String parentDocId, ArrayList hiddenWidgetTypes, boolean isMiniLibrary)    
    {
        ArrayList widgets = new ArrayList();

        widgets.add(new EMOverviewCustomWidget(contextId, null));

        String parentDocType = EMManager.docTypeForDocId(contextId, parentDocId);

        // let every manager and registered provider add its own out-of-box widgets
        ArrayList providers = manager(contextId).resolveWidgetProviders();

        for (int i = 0; i < providers.size(); i++)
        {
            EMOverviewWidgetProviderDelegate provider;

            provider = (EMOverviewWidgetProviderDelegate)providers.get(i);
            provider.addOutOfTheBoxOverviewWidgets(parentDocType, widgets);
        }
        
        EMOverviewTextBoxWidget textBoxWidget = new EMOverviewTextBoxWidget(contextId, null);
        textBoxWidget.setCategory(EMOverviewWidget.widgetCategoryInformational);
        widgets.add(textBoxWidget);
        
        EMOverviewMentionsWidget mentionsWidget = new EMOverviewMentionsWidget(contextId, null);
        mentionsWidget.setCategory(EMOverviewWidget.widgetCategoryDiscussionsAndCollab);
        widgets.add(mentionsWidget);
        
        ArrayList filteredList = new ArrayList();

        for (int i = 0; i < widgets.size(); i++)
        {
            EMOverviewWidget widget = (EMOverviewWidget)widgets.get(i);
            boolean shouldAdd = widget.hasOutofBoxSupportForWorkspaceDocType(parentDocType);

            // A widget that allows only one instance is dropped when its type appears in
            // hiddenWidgetTypes. For example, if the mentions type is hidden, the mentions widget
            // is left out, while a widget that allows several instances stays even when its type
            // is listed.
            if (shouldAdd && !widget.getSupportsMultipleInstancesOfSameWidgetType() && hiddenWidgetTypes.contains(widget.getWidgetType()))
            {
                shouldAdd = false;
            }

            // In a mini library only widgets that report getSupportsMiniLibrary are kept; outside
            // one, that flag is ignored.
            if (shouldAdd && (!isMiniLibrary || widget.getSupportsMiniLibrary()))
            {
                filteredList.add(widget);
            }
        }

        return filteredList;
    }
    
    @Override
    public EMItemListNavigationViewItemBase createDocumentListNavigationViewItemForTeam(String teamId, EMTeamListNavigationViewItemInfo nvItemInfo, EMDocumentSelectionType selectionType)
    {
        // Team document lists for this manager show overview documents, not widgets.
        return new EMListSelectionTypeNavigationViewItem(this.getContextId(), teamId, DocumentLink.documentTypeOverview, nvItemInfo, selectionType);
    }


    protected EMTeamListNavigationViewItemInfo createInfo(String teamDocId)
    {
        // Workspaces the user cannot edit are left out.
        EMTeamListNavigationViewItemInfo result = new EMTeamListNavigationViewItemInfo(DocumentLink.documentTypeTeam);


        // the user's org is ignored unless the user is an org admin
        String ownedByOrgId = EMUserFile.resolveOrgId(this.getContextId());

        // A null org id adds nothing to the ignore list.
        if(ownedByOrgId != null && !EMUserFile.isOrgAdmin(this.getContextId()))
        {
            result.addToIgnore(ownedByOrgId);
        }

        return result;
    }


    /**
     * There is no duplicate check, so a provider registered twice is consulted twice.
     */
    public void registerWidgetProvider(EMOverviewWidgetProviderDelegate provider)
    {
        _registeredWidgetProviders.add(provider);
    }

    public void editWidget(String docId)
    {
        // Opens the widget editor by pushing the editor's path part for this widget onto the
        // context's navigator.
        String path = EMOverviewWidgetEditorNavigationViewItem.createPathPartForWidgetId(docId);
        CPNavigatorManager.manager(this.getContextId()).pushPart(path, true);
    }
    
}

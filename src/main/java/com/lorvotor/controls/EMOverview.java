/*
 * Models an overview document that holds an ordered collection of cards and a row layout of
 * widgets, built on the base linked-document machinery. Cards are created from raw child data by
 * the cards manager and kept under the "cards" collection property. Widgets live in the
 * overview-widget manager and are arranged by a CPRowLayoutInfo tracked under the "layout"
 * property. Edit mode clones every child widget into registered drafts and records their ids in
 * _editModeWidgets, and getIsDirtyNested counts those drafts until cleanupEditMode unregisters
 * them. The row layout and the fallback name are built lazily on first access, and cleanup and
 * unload release what those paths set up.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMOverview extends EMLinkedDocument implements EMParentCardDelegate
{
    public EMOverview(String contextId)
    {
        this(contextId, null);
    }

    public EMOverview(String contextId, CPJSONObject jsonObject)
    {
        this(contextId, jsonObject, true);
    }

    private EMOverview(String contextId, CPJSONObject jsonObject, boolean isNewObject)
    {
        super(contextId, jsonObject);
    }

    /**
     * The workspace id is the first valid parent id the base class reports; it may be null when no
     * parent is known, and then ensureWidgets builds nothing.
     */
    private String getWorkspaceId()
    {
        return getFirstValidParentId();
    }

    /**
     * Copies made by the base class go through the private constructor with isNewObject false and
     * keep this overview's context id.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        return new EMOverview(getContextId(), jsonObject, false);
    }

    /**
     * Builds an empty overview in the same context and only then assigns the requested identifier.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        EMOverview item = new EMOverview(getContextId());
        item.setIdentifier(identifier);
        return item;
    }

    @Override
    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeOverview;
    }

    /**
     * Returns null when no workspace id is available, because ensureWidgets creates the list only
     * once a parent id exists.
     */
    public ArrayList getWidgetPaths()
    {
        ensureWidgets();
        return _widgetPaths;
    }

    public ArrayList getDiscussionIds()
    {
        return this.childDocumentIdsForKey(DocumentLink.dicussionCollectionKey);
    }

    /**
     * The result is cached in _fallbackName after the first call, so later changes to the parent
     * do not alter it. A user parent gives the "my overview" text, and any other parent type asks
     * its group manager for the workspace-overview string. When there is no parent, no manager or
     * no string, the generic overview text is used.
     */
    public String getDefaultName()
    {
        if (_fallbackName == null)
        {
            String workspaceId = this.getParentWorkspaceIdFromPath();
            if (workspaceId != null)
            {
                String workspacedDocType = EMManager.docTypeForDocId(getContextId(), workspaceId);
                if (DocumentLink.isUser(workspacedDocType))
                {
                    _fallbackName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.myOverview);
                }
                else
                {
                    // The cast assumes each non-user parent type maps to an EMGroupBaseManager; a
                    // null manager falls through to the generic text below.
                    EMGroupBaseManager workspaceManager = (EMGroupBaseManager)EMManager.managerForDocType(getContextId(), workspacedDocType);
                    if (workspaceManager != null)
                    {
                        _fallbackName = workspaceManager.resolveStringForType(EMLocalizationKeys.workspaceOverview, false);
                    }
                }
            }

            if (_fallbackName == null)
            {
                _fallbackName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview);
            }
        }

        return _fallbackName;
    }

    /**
     * The parent id from the path may be null and is passed on unchanged; the three getIs methods
     * below resolve it again on each call rather than caching it.
     */
    private String resolveDocTypeForParent()
    {
        String workspaceId = this.getParentWorkspaceIdFromPath();
        return EMManager.docTypeForDocId(getContextId(), workspaceId);
    }

    public boolean getIsPersonalOverview()
    {
        return DocumentLink.isUser(resolveDocTypeForParent());
    }

    public boolean getIsProjectOverview()
    {
        return DocumentLink.isProject(resolveDocTypeForParent());
    }

    public boolean getIsWorkspaceOverview()
    {
        return DocumentLink.isWorkspace(resolveDocTypeForParent());
    }

    /**
     * Runs at most once: after the list exists it is never rebuilt, even if it stayed empty
     * because the workspace document did not resolve. The application info fills the list in
     * place, using this overview's id and workspace id.
     */
    private void ensureWidgets()
    {
        if (_widgetPaths == null)
        {
            String workspaceId = this.getWorkspaceId();
            if (workspaceId != null)
            {
                _widgetPaths = new ArrayList();

                EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getContextId(), workspaceId);
                if (workspace != null)
                {
                    EMApplicationInfo.appInfo(getContextId()).setupV1OverviewWidgets(getIdentifier(), getWorkspaceId(), _widgetPaths);
                }
            }
        }
    }

    @Override
    protected EMUserStateBase createUserState(CPJSONObject jsonObject, LinkedDocument parent)
    {
        return new EMOverviewUserState(getContextId(), jsonObject, parent);
    }

    public EMOverviewUserState getUserState()
    {
        return (EMOverviewUserState)resolveUserState();
    }

    /**
     * Appends the cards property to the base list so the base class tracks the card collection
     * alongside its own collections.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected ArrayList registerCollectionProperties()
    {
        ArrayList retVal = super.registerCollectionProperties();
        retVal.add(cardsCollectionProperty);
        return retVal;
    }

    /**
     * The property name is ignored, so each child built here is a card made by the cards manager
     * for an overview parent with this identifier. A non-null card gets this overview as its
     * parent container, and a null result is returned as is.
     */
    @Override
    protected ActivityTrackingBackingStore createChildItemForProperty(String propertyName, CPJSONObject obj)
    {
        EMDataCard retVal = null;
        retVal = EMCardsManager.createCard(getContextId(), DocumentLink.documentTypeOverview, this.getIdentifier(), obj);

        if (retVal != null)
        {
            retVal.setParentContainer(this);
        }

        return retVal;
    }

    public ArrayList getCardIds()
    {
        return resolveChildListIds(cardsCollectionProperty);
    }

    @SuppressWarnings("unchecked")
    public ArrayList resolveCards()
    {
        return this.resolveChildList(cardsCollectionProperty);
    }

    /**
     * The child link is removed first unless skipLinkRemoval is true, in which case only the
     * collection entry goes; a card that yields no link also skips that step.
     */
    public void removeCard(EMDataCard card, boolean skipLinkRemoval)
    {
        if (!skipLinkRemoval)
        {
            DocumentLink link = card.createChildLink();
            if (link != null)
            {
                this.removeChildLink(link.getIdentifier(), link.getDocumentType(), null);
            }
        }

        this.removeChildItemForProperty(cardsCollectionProperty, card, true, null);
    }

    /**
     * Mirrors removeCard: the card's child link, when it has one, is queued for addition before
     * the card joins the collection.
     */
    public void addCard(EMDataCard card)
    {
        DocumentLink link = card.createChildLink();
        if (link != null)
        {
            this.addSingleLinkToAdd(link);
        }

        this.addChildItemForProperty(cardsCollectionProperty, card, true, null);
    }

    /**
     * Same as swapCards except that the boolean flag handed to the base swap is false.
     */
    public void swapCardsQuietly(int sourceIndex, int targetIndex)
    {
        this.swapChildItemForProperty(cardsCollectionProperty, sourceIndex, targetIndex, false, null);
    }

    public void swapCards(int sourceIndex, int targetIndex)
    {
        this.swapChildItemForProperty(cardsCollectionProperty, sourceIndex, targetIndex, true, null);
    }

    public EMDataCard resolveCardForId(String cardId)
    {
        return (EMDataCard)resolveChildListItembyId(cardsCollectionProperty, cardId);
    }

    /**
     * Cards use this overview's own identifier as their parent id.
     */
    public String getParentCardUniqueId()
    {
        return this.getIdentifier();
    }

    /**
     * Walks the card ids in collection order and keeps only cards that resolve and report
     * themselves as image cards. Ids that resolve to nothing are skipped, so the result can be
     * shorter than getCardIds.
     */
    @SuppressWarnings("unchecked")
    public ArrayList resolveImageCards()
    {
        ArrayList retVal = new ArrayList();

        ArrayList ids = this.getCardIds();
        int idCount = ids.size();
        for (int i = 0; i < idCount; i++)
        {
            String cardId = (String) ids.get(i);
            EMDataCard resolvedCard = this.resolveCardForId(cardId);
            if (resolvedCard != null && resolvedCard.getIsImageCard())
            {
                retVal.add(resolvedCard);
            }
        }

        return retVal;
    }

    public CPRowLayoutInfo getRowLayout()
    {
        ensureRowLayout();
        return _rowLayout;
    }

    /**
     * The layout comes from the tracked child under "layout"; when none exists, a new one is
     * created and registered under that key so later lookups find it. The create-item block is
     * attached each time the field is filled, so layout items are built as overview widget items
     * through createItem.
     */
    private void ensureRowLayout()
    {
        if (_rowLayout == null)
        {
            _rowLayout = (CPRowLayoutInfo)this.resolveChildTrackingObject(layoutPropertyKey);

            if (_rowLayout == null)
            {
                _rowLayout = new CPRowLayoutInfo(this.getContextId());
                this.resolveChildTrackingObject(layoutPropertyKey, _rowLayout);
            }

            _rowLayout.setCreateItemBlock(new CPRowLayoutViewCreateItemBlock() {

                public CPRowLayoutItemInfo invoke(String controlId, CPJSONObject recycledData)
                {
                    return createItem(controlId, recycledData);
                }
            });
        }
    }

    /**
     * When the tracked layout object is replaced, the old instance is unloaded and the field
     * cleared, so ensureRowLayout picks up the new object and attaches the create-item block
     * again. Other properties reach only the base handler.
     */
    @Override
    protected void childTrackingObjectReplaced(String propertyName) {
        super.childTrackingObjectReplaced(propertyName);
        
        if (CPStringUtility.areStringsEqual(propertyName, layoutPropertyKey))
        {
            if (_rowLayout != null) {
                _rowLayout.unload();
            }
            
            _rowLayout = null;
            ensureRowLayout();
        }
    }
    
    /**
     * Reverts child widgets and unloads the layout; leaving _rowLayout null makes the next
     * getRowLayout call resolve it again.
     */
    public void cleanup()
    {
        this.rollBackDirtyWidgets();

        if (_rowLayout != null)
        {
            _rowLayout.unload();
        }

        _rowLayout = null;
    }

    private CPRowLayoutItemInfo createItem(String lookupKey, CPJSONObject widgetData)
    {
        return new EMOverviewWidgetLayoutItemInfo(this.getContextId(), this, lookupKey, widgetData);
    }

    /**
     * The lookup key is recorded in _addedWidgets so cleanupEditMode can unregister it later, and
     * a draft widget is registered with the widget manager as a one-element list. The returned
     * layout item uses the recycling id as its control id and the lookup key as its identifier. A
     * null or empty row identifier is not set on the item.
     */
    public EMOverviewWidgetLayoutItemInfo addWidget(EMOverviewWidget widget, String rowIdentifier)
    {
        if (_addedWidgets == null)
        {
            _addedWidgets = new HashMap();
        }

        _addedWidgets.put(widget.getLookupKey(), "");

        if (widget.getIsDraft())
        {
            @SuppressWarnings("unchecked")
            ArrayList list = new ArrayList();
            list.add(widget);
            EMOverviewWidgetManager.manager(this.getContextId()).registerPredefinedDocuments(list);
        }

        EMOverviewWidgetLayoutItemInfo retVal = new EMOverviewWidgetLayoutItemInfo(this.getContextId(), this, widget.getRecyclingId(), null);
        retVal.setIdentifier(widget.getLookupKey());

        if (!CPStringUtility.isNullOrEmpty(rowIdentifier))
        {
            retVal.setRowIdentifier(rowIdentifier);
        }

        return retVal;
    }

    public ArrayList getWidgetIds()
    {
        String collectionKeyForChildType = EMOverviewWidgetManager.manager(this.getContextId()).getCollectionKey();
        return childDocumentIdsForKey(collectionKeyForChildType);
    }

    /**
     * Keeps the layout's item ids in layout order and drops any id that no longer resolves to a
     * widget.
     */
    public ArrayList resolveAllWidgetIds()
    {
        ArrayList retVal = new ArrayList();

        CPRowLayoutInfo rowLayout = this.getRowLayout();

        if (rowLayout != null)
        {
            ArrayList itemIds = rowLayout.getItemIds();

            int countItem = itemIds.size();

            for (int i = 0; i < countItem; ++i)
            {
                String itemId = (String) itemIds.get(i);

                EMOverviewWidget widget = this.resolveWidgetByKey(itemId);
                if (widget != null)
                {
                    retVal.add(itemId);
                }
            }
        }

        return retVal;
    }

    // convert all widgets to an editable state and track any changes
    public void enterEditMode()
    {
        // Only the first call after cleanupEditMode does any work; while _editModeWidgets is
        // non-null, repeated calls return at once.
        if (_editModeWidgets == null)
        {
            _editModeWidgets = new HashMap();

            // rollback any current dirty widgets so they are reverted clean
            // when entering edit mode; every edit session starts clean.
            this.rollBackDirtyWidgets();

            ArrayList widgetsToAdd = new ArrayList();

            ArrayList allWidgets = this.getWidgetIds();
            String instanceId;
            int countWidgets = allWidgets.size();
            for (int i = 0; i < countWidgets; ++i)
            {
                instanceId = (String) allWidgets.get(i);
                EMOverviewWidget widget = this.resolveWidgetByKey(instanceId);
                if (widget != null)
                {
                    // Each widget is cloned and the clone is flagged for edit mode, while the
                    // original's id goes into _editModeWidgets so getIsDirtyNested and cleanup
                    // cover it.
                    EMOverviewWidget draftWidget = (EMOverviewWidget) widget.cloneObject(false);
                    draftWidget.setIsOverviewInEditMode(true);

                    _editModeWidgets.put(instanceId, "");

                    widgetsToAdd.add(draftWidget);
                }
            }

            countWidgets = widgetsToAdd.size();

            if (countWidgets > 0)
            {
                EMOverviewWidgetManager mgr = EMOverviewWidgetManager.manager(this.getContextId());

                // All clones are registered in one batch, and each is then notified individually
                // after registration has finished.
                mgr.registerPredefinedDocuments(widgetsToAdd);

                for (int i = 0; i < countWidgets; ++i)
                {
                    EMOverviewWidget widget = (EMOverviewWidget)widgetsToAdd.get(i);
                    mgr.notifyById(widget.getIdentifier(), false);
                }
            }
        }
    }

    /**
     * While edit mode is active, meaning _editModeWidgets is non-null, this returns false for
     * every document; otherwise the base decision applies.
     */
    protected boolean canNotifyDocWhileRegistering(LinkedDocument doc)
    {
        if (_editModeWidgets != null)
        {
            return false;
        }

        return super.canNotifyDocWhileRegistering(doc);
    }

    /**
     * Calls rollbackDocument for every id in the widget child collection, not only for widgets
     * known to be dirty.
     */
    public void rollBackDirtyWidgets()
    {
        EMOverviewWidgetManager manager = EMOverviewWidgetManager.manager(this.getContextId());

        String collectionKeyForChildType = EMOverviewWidgetManager.manager(this.getContextId()).getCollectionKey();

        ArrayList widgetIds = this.childDocumentIdsForKey(collectionKeyForChildType);

        String widgetId;

        int countWidget = widgetIds.size();
        for (int i = 0; i < countWidget; ++i)
        {
            widgetId = (String) widgetIds.get(i);
            manager.rollbackDocument(widgetId);
        }
    }

    /**
     * Edit-mode cleanup runs after the base unload, so widgets registered by addWidget or
     * enterEditMode are unregistered as well.
     */
    public void unload() {
        super.unload();
     
        this.cleanupEditMode();
    }
    
    /**
     * Both sets are unregistered and emptied, but only _editModeWidgets is set back to null, which
     * lets enterEditMode run again; _addedWidgets stays as an empty map.
     */
    public void cleanupEditMode()
    {
        cleanupPredefinedWidgets(_addedWidgets);
        cleanupPredefinedWidgets(_editModeWidgets);
        _editModeWidgets = null;
    }

    /**
     * A null set is ignored. The keys are unregistered in one call with the flag true, each id is
     * then notified, and finally the set is cleared.
     */
    private void cleanupPredefinedWidgets(HashMap widgetSet)
    {
        if (widgetSet != null)
        {
            @SuppressWarnings("unchecked")
            ArrayList ids = NativeDictionaryUtility.getKeys(widgetSet);
            EMOverviewWidgetManager mgr = EMOverviewWidgetManager.manager(this.getContextId());
            mgr.unregisterPredefinedDocumentsByIds(ids, true);

            // refresh views of any draft widgets
            int countWidgets = ids.size();
            for (int i = 0; i < countWidgets; ++i)
            {
                String id = (String)ids.get(i);
                mgr.notifyById(id, false);
            }

            widgetSet.clear();
        }
    }

    /**
     * Child widget documents for the manager's collection key are loaded before the id is resolved
     * through the widget manager.
     */
    public EMOverviewWidget resolveWidgetByKey(String key)
    {
        EMOverviewWidgetManager mgr = EMOverviewWidgetManager.manager(this.getContextId());
        this.ensureChildDocuments(mgr.getCollectionKey());

        if (_addedWidgets != null && NativeDictionaryUtility.containsKey(_addedWidgets, key))
        {
            return (EMOverviewWidget)mgr.resolveDocumentById(key);
        }

        if (_editModeWidgets != null && NativeDictionaryUtility.containsKey(_editModeWidgets, key))
        {
            return (EMOverviewWidget)mgr.resolveDocumentById(key);
        }

        return (EMOverviewWidget)mgr.resolveDocumentById(key);
    }

    /**
     * The edit-mode widgets are checked only when the base reports clean and edit mode is active.
     * The loop stops at the first dirty widget, and ids that no longer resolve count as clean.
     */
    @Override
    public boolean getIsDirtyNested()
    {
        boolean retVal = super.getIsDirtyNested();

        if (!retVal && _editModeWidgets != null)
        {
            EMOverviewWidgetManager mgr = EMOverviewWidgetManager.manager(this.getContextId());
            @SuppressWarnings("unchecked")
            ArrayList ids = NativeDictionaryUtility.getKeys(_editModeWidgets);

            int countWidget = ids.size();
            for (int i = 0; i < countWidget; ++i)
            {
                String instanceId = (String)ids.get(i);
                LinkedDocument widget = mgr.resolveDocumentById(instanceId);
                if (widget != null && widget.getIsDirtyNested())
                {
                    retVal = true;
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * getRowLayout creates the layout if needed, so the id swap works even before the layout was
     * first read.
     */
    public void updateWidgetId(String oldId, String newId)
    {
        this.getRowLayout().replaceItemId(oldId, newId);
        
        // copy over table layout state to record
        EMOverviewWidgetLocalState.replaceState(this.getContextId(), oldId, newId);
    }

    /**
     * Key under which the row layout is tracked as a child object.
     */
    public static String layoutPropertyKey = "layout";
    /**
     * Collection property holding the cards; registerCollectionProperties adds it to the tracked
     * collections.
     */
    public static String cardsCollectionProperty = "cards";

    String _fallbackName;
    CPRowLayoutInfo _rowLayout;
    /**
     * _addedWidgets and _editModeWidgets act as sets of widget ids: only the keys are read, and
     * every value is an empty string.
     */
    HashMap _addedWidgets;
    ArrayList _widgetPaths;
    HashMap _editModeWidgets;
}

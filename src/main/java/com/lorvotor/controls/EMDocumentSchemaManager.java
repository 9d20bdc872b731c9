/*
 * Keeps track of document schemas and gives each schema doc type's manager a say in how schemas
 * are built, named, tracked in analytics, worded for removal and resolved. Listeners register per
 * schema id and hear about received, removed and field-level changes through
 * EMDocumentSchemaDelegate. A fixed catalogue of schema icons is built lazily on first use and
 * kept in parallel lookups by key, by list position and by an optional separate original index.
 * Most document-specific operations look up the EMLinkedDocumentManager for the schema's doc type
 * through EMManager and fall back to the inherited behaviour when none is found.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMDocumentSchemaManager extends EMDocumentCustomTypeManager
{
    public EMDocumentSchemaManager(String contextId)
    {
        super(contextId);
        
    }
    
    /**
     * Casts whatever CPContextManager holds under ContextManagerKey for the context, so only an
     * instance of this class may be registered under that key.
     */
    public static EMDocumentSchemaManager manager(String contextId)
    {
        return (EMDocumentSchemaManager)CPContextManager.resolveManager(contextId, ContextManagerKey);
    }
    /**
     * Lookup key for this manager inside a context; manager(contextId) depends on this exact
     * value.
     */
    public static final String ContextManagerKey = "EMDocumentSchemaManager";
    
    /**
     * The returned callback id is what unregister needs to remove this delegate for the same
     * docId.
     */
    public String register(String docId, EMDocumentSchemaDelegate delegate)
    {
        String callbackId = registerCallback(docId, delegate);
        return callbackId;
    }
    
    /**
     * Passes the same docId and callbackId as the id returned by register; it behaves the same as
     * unregisterNotifications.
     */
    public void unregister(String docId, String callbackId)
    {
        unregisterCallback(docId, callbackId);
    }
    
    /**
     * Every delegate registered through this manager is cast to EMDocumentSchemaDelegate, and the
     * received document is cast to EMDocumentSchema, so both casts need this manager to hold only
     * schemas and schema delegates; wasUpdated is not passed on.
     */
    @Override
    protected void notifyDocumentReceived(LinkedDocument doc, boolean wasUpdated, Object delegate)
    {
        ((EMDocumentSchemaDelegate)delegate).schemaUpdated((EMDocumentSchema)doc);
    }
    
    @Override
    protected void notifyDocumentRemoved(String docId, Object delegate)
    {
        ((EMDocumentSchemaDelegate)delegate).schemaRemoved(docId);
    }
    
    /**
     * Reaches the callbacks registered under the schema's identifier and calls schemaFieldUpdated
     * on each one, going from the last entry in the list to the first.
     */
    public void notifySchemaFieldUpdated(EMDocumentSchema schema, EMDocumentField field)
    {
        ArrayList callbackList = this.getCallbackManager().getCallbackObjectsToNotify(schema.getIdentifier());
        for (int i = callbackList.size() - 1; i >= 0; i--)
        {
            EMDocumentSchemaDelegate callback = (EMDocumentSchemaDelegate)callbackList.get(i);
            callback.schemaFieldUpdated(schema, field);
        }
    }
    
    public void unregisterNotifications(String docId, String callbackId)
    {
        unregisterCallback(docId, callbackId);
    }

    /**
     * Accepts a parent link whose document type is schema or task group, and otherwise defers to
     * the base class rule.
     */
    @Override
    public boolean isSupportedParentLink(DocumentLink link)
    {
        if (CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeSchema)
                || CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeTaskGroup)
            || super.isSupportedParentLink(link))
        {
            return true;
        }
        return false;
    }
    
    @Override
    protected String resolveLocalizedTypeName(boolean plural)
    {
       if(plural)
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentSchemasTypeName);
       else
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentSchemaTypeName);
    }
    
    /**
     * Maps an icon key to its PathIcon. It and the three lookups below are created together in
     * ensureIcons, and addSchemaIcon fills all of them together.
     */
    HashMap _iconLookupByKey;
    /**
     * Maps an icon key to its position in _orderIconsList, with the position stored as a decimal
     * string such as "10".
     */
    HashMap _iconIndexLookupByKey;
    /**
     * Reverse of _iconIndexLookupByKey: a decimal position string maps to the icon key.
     */
    HashMap _iconKeyLookupByIndex;
    /**
     * Maps the optional original index, as a decimal string, to an icon key. Only icons added with
     * an original index of 0 or more appear here.
     */
    HashMap _iconKeyLookupByOriginalIndex;
    /**
     * Icons in display order. ensureIcons uses null here as the sign that no lookup has been built
     * yet.
     */
    ArrayList _orderIconsList;
   
    /**
     * Hands back the internal list itself, so a caller that changes it also changes the positions
     * seen by lookupIconKeyByIndex.
     */
    public ArrayList resolveSchemaIcons()
    {
        ensureIcons();
        return _orderIconsList;
    }
    
    /**
     * Converts the index to its decimal string to match how addSchemaIcon stores it. For example,
     * 0 gives "building" and 23 gives "target", and an index with no entry gives null.
     */
    public String lookupIconKeyByOriginalIndex(int index)
    {
        ensureIcons();
        String stringKey = Integer.toString(index);
        if (NativeDictionaryUtility.containsKey(_iconKeyLookupByOriginalIndex, stringKey))
        {
            return (String)_iconKeyLookupByOriginalIndex.get(stringKey);
        }
        return null;
    }
    
    /**
     * Looks up by position in the display list, so 0 gives "mphone" and 10 gives "bulb"; a
     * position past the last icon, or a negative one, gives null.
     */
    public String lookupIconKeyByIndex(int index)
    {
        ensureIcons();
        String stringKey = Integer.toString(index);
        if (NativeDictionaryUtility.containsKey(_iconKeyLookupByIndex, stringKey))
        {
            return (String)_iconKeyLookupByIndex.get(stringKey);
        }
        return null;
    }
    
        
    /**
     * A null key or an unknown key gives null rather than an exception.
     */
    public com.lorvotor.controls.PathIcon lookupIconByKey(String key)
    {
       ensureIcons();
        if (key != null && NativeDictionaryUtility.containsKey(_iconLookupByKey, key))
        {
            return (PathIcon)_iconLookupByKey.get(key);
        }
        return null;
    }

    /**
     * Gives back the stored position string parsed to an int, such as 10 for "bulb", and -1 for a
     * null or unknown key or for a string that fails to parse.
     */
    public int lookupIndexByKey(String key)
    {
         ensureIcons();
        if (key != null && NativeDictionaryUtility.containsKey(_iconIndexLookupByKey, key))
        {
            String index = (String)_iconIndexLookupByKey.get(key);
             return NativeStringUtility.convertToInt(index,-1);
        }
        return -1;
    }
    
    /**
     * Builds the catalogue once. Because _orderIconsList is assigned before the first icon is
     * added, later calls skip the block even while it is filling.
     */
    private void ensureIcons()
    {
        if (_orderIconsList == null)
        {
		        _iconIndexLookupByKey = new HashMap();
		        _iconKeyLookupByOriginalIndex = new HashMap();
		        _iconKeyLookupByIndex = new HashMap();
		        _iconLookupByKey = new HashMap();
		        _orderIconsList = new ArrayList();
		        
		        
		        // The order of these calls fixes each icon's position. Reordering or inserting an
		        // icon changes the index every later key maps to, while adding at the end keeps
		        // the existing indices. The third argument feeds the original-index lookup only;
		        // the 24 icons given one use 0 through 23, each exactly once.
		        addSchemaIcon(EMIcons.icons().getMegaphoneIcon(), "mphone", 15);
		        addSchemaIcon(EMIcons.icons().getTargetIcon(), "target", 23);
		        addSchemaIcon(EMIcons.icons().getVideoIcon(), "vid", 19);
		        addSchemaIcon(EMIcons.icons().getWebsiteIcon(), "web", 20);
		        addSchemaIcon(EMIcons.icons().getPaintbrushIcon(), "pbrush");
		        addSchemaIcon(EMIcons.icons().getPaletteIcon(), "palette");
		        addSchemaIcon(EMIcons.icons().getCheckmarkIcon(), "check", 2);
		        addSchemaIcon(EMIcons.icons().getChecklistIcon(), "checkList");
		        addSchemaIcon(EMIcons.icons().getSchemaCalendarIcon(), "cal", 1);
		        addSchemaIcon(EMIcons.icons().getClockSchemaIcon(), "clock");
		        addSchemaIcon(EMIcons.icons().getSchemaLightbulbIcon(), "bulb", 9);
		        addSchemaIcon(EMIcons.icons().getLadybugIcon(), "lbug", 8);
		        addSchemaIcon(EMIcons.icons().getTestIcon(), "test", 22);
		        addSchemaIcon(EMIcons.icons().getBuildingIcon(), "building", 0);
		        addSchemaIcon(EMIcons.icons().getEnvelopeIcon(), "env", 5);
		        addSchemaIcon(EMIcons.icons().getResumeIcon(), "resume"); 
		        addSchemaIcon(EMIcons.icons().getPhoneIcon(), "phone"); 
		        addSchemaIcon(EMIcons.icons().getSuitecaseIcon(), "suitcase", 17); 
		        addSchemaIcon(EMIcons.icons().getMoneyBagIcon(), "mbag", 16);
		        addSchemaIcon(EMIcons.icons().getCoinIcon(), "coin");
		        addSchemaIcon(EMIcons.icons().getDolarBillIcon(), "dollar", 4);
		        addSchemaIcon(EMIcons.icons().getGraphChartIcon(), "chart");
		        addSchemaIcon(EMIcons.icons().getCalculatorIcon(), "calc");
		        addSchemaIcon(EMIcons.icons().getHandshakeIcon(), "hs", 7);
		        addSchemaIcon(EMIcons.icons().getPeopleWomanIcon(), "woman", 12);
		        addSchemaIcon(EMIcons.icons().getPeopleManIcon(), "man", 11);
		        addSchemaIcon(EMIcons.icons().getPeopleGroupIcon(), "group", 10);
		        addSchemaIcon(EMIcons.icons().getPeopleWithTieIcon(), "tpeople", 14);
		        addSchemaIcon(EMIcons.icons().getPeopleSupportAgentIcon(), "sagent", 13);
		        addSchemaIcon(EMIcons.icons().getStarSchemaIcon(), "star");
		        addSchemaIcon(EMIcons.icons().getDialogueBubbleIcon(), "bub1", 3);
		        addSchemaIcon(EMIcons.icons().getChatCommunicationIcon(), "chat");
		        addSchemaIcon(EMIcons.icons().getComputerServerIcon(), "server");
		        addSchemaIcon(EMIcons.icons().getWrenchIcon(), "tool", 21);
		        addSchemaIcon(EMIcons.icons().getShieldSecurityIcon(), "shield");
		        addSchemaIcon(EMIcons.icons().getGearIcon(), "gear", 6);
		        addSchemaIcon(EMIcons.icons().getMagnifyingGlassIcon(), "mglass");
		        addSchemaIcon(EMIcons.icons().getGlobeWorldIcon(), "globe");
		        addSchemaIcon(EMIcons.icons().getTicketIcon(), "ticket", 18);
		        addSchemaIcon(EMIcons.icons().getFolderIcon(), "folder");
		        addSchemaIcon(EMIcons.icons().getDocumentIcon(), "doc");


       
        }
    }
    
    /**
     * Adds an icon with no original index, so lookupIconKeyByOriginalIndex can never return its
     * key.
     */
    private void addSchemaIcon(PathIcon icon, String key)
    {
        addSchemaIcon(icon, key, -1);
    }
    /**
     * Its position is the list size before adding, so the first icon gets 0. A repeated key would
     * overwrite the key-based entries while still taking a new list position.
     */
    private void addSchemaIcon(PathIcon icon, String key, int originalIndex)
    {
        int count = _orderIconsList.size();
        
        _orderIconsList.add(icon);
        _iconLookupByKey.put(key, icon);
        
        String stringKey = Integer.toString(count);
        _iconKeyLookupByIndex.put(stringKey, key);
        
        _iconIndexLookupByKey.put(key, stringKey);
        
        // Negative values, including the -1 from the two-argument overload, mean "no original
        // index" and are left out.
        if (originalIndex >= 0)
        {
           _iconKeyLookupByOriginalIndex.put(Integer.toString(originalIndex), key);
        }
    }
    
    
    /**
     * Matches the key at position 10 and original index 9 in the icon catalogue.
     */
    public static String defaultSchemaIconKey = "bulb";
    
    @Override
    public String getDocumentType()
    {
        return DocumentLink.documentTypeSchema;
    }
    
    @Override
    public String getCollectionKey()
    {
        return DocumentLink.schemasCollectionKey;
    }
    
    
    @Override
    protected String getGoogleAnalyticsCategory()
    {
        return EMGoogleAnalyticsConstants.categoryDocumentSchemas; 
    }
    
    /**
     * Uses the default analytics category of the manager for the schema's doc type, and falls back
     * to the base category for a null document or when no such manager exists.
     */
    @Override
    public String getGoogleAnalyticsCategoryForDocument(LinkedDocument document)
    {
        if(document != null)
        {
            EMDocumentSchema schema = (EMDocumentSchema)document;
            EMLinkedDocumentManager docManager = EMManager.managerForDocType(this.getContextId(), schema.getSchemaDocType());
            if (docManager != null)
            {
                return docManager.getDefaultGoogleAnalyticsCategory();
            }
        }
        
        return super.getGoogleAnalyticsCategoryForDocument(document);
    }
    
    @Override
    public String getGoogleAnalyticsCategoryLabelForDocument(LinkedDocument document)
    {
        return EMGoogleAnalyticsConstants.labelSchemaType;
    }
    
    @Override
    public String getUserFileDisplayName()
    {
        return  NativeEMLocalizeUtil.localize(EMLocalizationKeys.myNTypes);
    }
    
    protected boolean getSupportsRefIds()
    {
        return true;
    }
    
    protected boolean getSupportsReplacingInfoReferencesAsFullReferences()
    {
        return false;
    }
    
    /**
     * Only the manager registered for the schema doc type named in the JSON builds the schema.
     * Null JSON, a missing type property or an unknown type gives null.
     */
    @Override
    public LinkedDocument createDocument(CPJSONObject json)
    {
        if(json != null && json.containsKey(EMDocumentSchema.schemaDocTypeProperty))
        {
            String type = json.resolveStringForKey(EMDocumentSchema.schemaDocTypeProperty);
            EMLinkedDocumentManager theManager = EMManager.managerForDocType(this.getContextId(), type);
            if(theManager != null)
            {
                return theManager.createSchema(json);
            }
        }
        return null;
    }
    
    @Override
    public EMDocumentCard createCard(String docId)
    {
        return new EMDocumentSchemaCard(this.getContextId(), docId, this.getDocumentType());
    }
    
    @Override
    public EMDocumentCard restoreCard(com.lorvotor.controls.CPJSONObject json)
    {
        return new EMDocumentSchemaCard(this.getContextId(), json);
    }
    
    @Override
    public String getOpenDocumentPath()
    {
        return "openSchema";
    }
    
    @Override
    public String getIdSuffix()
    {
        return "_ds";
    }
    
    /**
     * The navigation item routes the "openSchema" path with its parameters to showOpenDoc.
     */
    @Override
    public EMOpenDocumentNavigationItem openDocumentNavigationItem()
    {
        EMOpenDocumentNavigationItem navItem = new EMOpenDocumentNavigationItem(this.getContextId(), this.getDocumentType(), this.getOpenDocumentPath(), new DictionaryListStringBlock()
        {
            public void invoke(HashMap parameters, ArrayList paramArrKeys, String extraPath)
            {
                showOpenDoc(extraPath, parameters, paramArrKeys);
            }
        
        });
        return navItem;
    }
    
    /**
     * Navigates to the empty path only when the navigator has no previous path. When an earlier
     * path exists, nothing happens here.
     */
    private void showOpenDoc( String extraPath ,  HashMap parameters , ArrayList paramArrKeys)
    {
        boolean noPriorNavigation = CPNavigatorManager.manager(this.getContextId()).previousPath() == null;
        if (noPriorNavigation)
        {
            CPNavigatorManager.manager(this.getContextId()).navigateTo("", false, true);
        }
    }
    
    @Override
    public EMPrimaryNavigationViewItem createViewItem(String viewItemId, String displayName)
    {
        return null;
    }
    
    /**
     * Names a schema after the type it defines, found through the inherited resolveTypeName for
     * its schema doc type in singular form, rather than after the schema itself; null stays null.
     */
    @Override
    public String localizedDocumentNameForDocument(LinkedDocument document)
    {
        if (document != null)
        {
            EMDocumentSchema schema = (EMDocumentSchema)document;
            return resolveTypeName(schema.getSchemaDocType(), false);
        }
        return null;
    }
    
    
    /**
     * Always gives the generic localized "type"/"types" wording, whatever docType is passed.
     */
    @Override
    public String resolveDocumentTypeName(String docType, boolean plural)
    {
        if (plural)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.types);
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.type);
    }
    
    /**
     * Swaps the argument order into resolveSchema(docType, docId), treating the child doc type as
     * the schema's target type.
     */
    @Override
    public LinkedDocument resolveDocumentByIdForChildDocType(String docId, String childDocType)
    {
        return this.resolveSchema(childDocType, docId);
    }
    
    
    /**
     * A null id or EMDocumentSchema.defaultSchemaId stands for "the default schema of docType" and
     * is resolved through that doc type's manager. Any other id is fetched directly by id.
     */
    public EMDocumentSchema resolveSchema(String docType, String docId)
    {
        if(docId == null || CPStringUtility.areStringsEqual(docId, EMDocumentSchema.defaultSchemaId))
        {
            
            EMLinkedDocumentManager theManager = EMManager.managerForDocType(this.getContextId(), docType);
            if(theManager != null)
            {
                // When the manager names a different alternate schema doc type, the same lookup is
                // repeated for that type with the same id. For example, type A with alternate B,
                // where B has none, gives B's default schema. An alternate equal to docType stops
                // the redirect.
                String altSchemaDocType = theManager.getAlternateSchemaDocType();
                if(altSchemaDocType != null && !CPStringUtility.areStringsEqual(altSchemaDocType, docType))
                {
                    return this.resolveSchema(altSchemaDocType, docId);
                }
                else
                {
                    return theManager.resolveDefaultSchema();
                }
            }
            
        }
        // Reached for ordinary ids, and also for a null or default id when no manager exists for
        // docType.
        return  (EMDocumentSchema)resolveDocumentById(docId);
    }
    
    @Override
    public LinkedDocumentFilterQueryBuilder createQueryBuilder()
    {
        return new SchemaFilterQueryBuilder();
    }
    
    
    /**
     * Opens the editor in CREATE mode with the parent doc type as the schema doc type and no
     * existing schema id, and hands back whatever id the editor returns.
     */
    @Override
    public String showCreateNewDocumentDialog(CPViewBase parentView, String parentDocType, String parentDocId, com.lorvotor.controls.StringBlock closeBlock)
    {
        String docId = EMDocumentSchemaEditorView.show(this.getContextId(), 
                                                       EMDocumentSchemaViewMode.CREATE,
                                                       parentDocType, 
                                                       null,
                                                       null, 
                                                       parentDocId,
                                                       null,
                                                       null,
                                                       closeBlock,
                                                       null);
                                   
        return docId ;
    }
    
    /**
     * Opens the editor in EDIT mode for this schema, placing it under the workspace taken from the
     * schema's own path.
     */
    @Override
    public String editDocument(CPViewBase parentView, EMDocumentCustomType doc)
    {
        EMDocumentSchema schema = (EMDocumentSchema)doc;
        String docId = EMDocumentSchemaEditorView.show(this.getContextId(),
                                                       EMDocumentSchemaViewMode.EDIT,
                                                       schema.getSchemaDocType(),
                                                       doc.getIdentifier(),
                                                       null,
                                                       schema.getParentWorkspaceIdFromPath(),
                                                       null,
                                                       null,
                                                       null,
                                                       null);
        return docId;
    }
    
   
    
    /**
     * Base overflow items come first. The Duplicate item is added only when the document is in the
     * same organisation as the user, and it carries a paid-feature icon when the document is
     * paywalled.
     */
    @Override
    public void addAdditionalCellOverflowItems(CPViewBase view, com.lorvotor.controls.EMDocumentCustomType doc, ArrayList overflowItems, final EMDocumentCustomTypesProviderCellBase cell)
    {
        super.addAdditionalCellOverflowItems(view, doc, overflowItems, cell);
        boolean canEdit = EMManager.isDocumentInSameOrgAsUser(this.getContextId(), doc.getIdentifier());
        if (canEdit)
        {
            PathIcon paidFeature = doc.getIsPaywalled() ? EMIcons.icons().getPaidFeatureIcon() : null;
            CPPopupListItem duplicateItem = new CPPopupListItem(this.getContextId(), EMIcons.icons().getDuplicateIcon(), paidFeature, NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicate), doc, new com.lorvotor.controls.CancellableObjectBlock()
            {
                // Returns true after starting the duplicate flow, passing the cell along to the
                // completion handler.
                public boolean invoke(Object docObject)
                {
                    EMDocumentSchema schema = (EMDocumentSchema)docObject;
                    showDuplicateSchemaDialog(schema, cell);
                    return true;
                }
            }).withGroupInfo(CPPopupListItemBase.overflowItemGroupOpenActions);
            
            overflowItems.add(duplicateItem);
        }
    }
    
    /**
     * Chooses an editable root group, preferring the schema's current workspace, as the parent for
     * the copy.
     */
    private void showDuplicateSchemaDialog(final EMDocumentSchema schema, final EMDocumentCustomTypesProviderCellBase cell)
    {
        String preferredParentDocId = schema.getParentWorkspaceIdFromPath();
        String parentWorkspaceId = EMManager.resolveRootGroupIdThatCanBeEdited(this.getContextId(), preferredParentDocId);
       
        EMDocumentSchemaEditorView.createNewSchemaFromExistingSchema(this.getContextId(), schema,
        parentWorkspaceId, new com.lorvotor.controls.StringBlock()
        {
            public void invoke(String newSchemaId)
            {
                finishedCreatingDuplicateSchema(newSchemaId, cell);
            }
        
        }, null);
    }
    
    private void finishedCreatingDuplicateSchema(String newSchemaId, final EMDocumentCustomTypesProviderCellBase cell)
    {
    }
    
    /**
     * The editor's completion block passes the previewed schema object to selectedBlock, not the
     * id string it receives. A null selectedBlock means the selection is dropped.
     */
    @Override
    public String openDocumentAsPreview(CPViewBase parentView, EMDocumentCustomType doc, final ObjectBlock selectedBlock)
    {
        EMDocumentSchema schema = (EMDocumentSchema)doc;
        String docId = EMDocumentSchemaEditorView.show(this.getContextId(),
                                                       EMDocumentSchemaViewMode.PREVIEW_AND_SELECT,
                                                       schema.getSchemaDocType(),
                                                       doc.getIdentifier(),
                                                       null,
                                                       schema.getParentWorkspaceIdFromPath(),
                                                       null,
                                                       null,
                                                       new com.lorvotor.controls.StringBlock()
        {
            public void invoke(String docId)
            {
                if(selectedBlock != null)
                {
                    selectedBlock.invoke(schema);
                }
            }
        
        },
                                                       null);
        return docId;
    }
    
    /**
     * Loads the list document asynchronously through its own manager and then applies the default
     * schema id. Nothing happens, and the callback is never run, when docId or docType is null or
     * no manager exists for docType.
     */
    public static void updateDefaultSchemaIdForList(final String contextId, String docId, String docType, final String newDefaultTaskSchemaId, final boolean shouldOverwrite, final ExecutionBlock callback)
    {
        if(docId != null && docType != null)
        {
            EMLinkedDocumentManager manager = EMManager.managerForDocType(contextId, docType);
            if(manager != null)
            {
                manager.requestDocument(docId, new ObjectBlock()
                        {
                    public void invoke(Object param)
                    {
                        updateDefaultSchemaOnList(contextId, (EMLinkedDocument)param, newDefaultTaskSchemaId, shouldOverwrite, callback);
                    }
                
                });
            }
        }
    }
    
    /**
     * Writes the new default only when shouldOverwrite is set or the current value is null or
     * empty. For example, with shouldOverwrite false and an existing default, nothing is saved and
     * the callback is not run.
     */
    private static void updateDefaultSchemaOnList(String contextId, EMLinkedDocument doc, String newDefaultTaskSchemaId, boolean shouldOverwrite, final ExecutionBlock callback)
    {
        if(doc != null)
        {
            String defaultSchemaId = doc.getDefaultSchemaIdToUse();
            if(shouldOverwrite || CPStringUtility.isNullOrEmpty(defaultSchemaId))
            {
                doc.setDefaultSchemaIdToUse(newDefaultTaskSchemaId);
                // Saving goes through the manager for the list's own doc type, which also receives
                // the caller's callback.
                EMLinkedDocumentManager parentDocManager = EMManager.managerForDocType(contextId, doc.getDocType());
                parentDocManager.updateDocument(doc, null, false, callback, null);
            }
        }
    }
    
    /**
     * Delegates entirely to the manager for docType, so it needs a manager to exist for that type.
     */
    @Override
    public void fillLibraryEmptyState(String docType, boolean isError, EMProgresssAndEmptyStateView progressAndEmptyState)
    {
        EMLinkedDocumentManager docManager = EMManager.managerForDocType(this.getContextId(), docType);
        docManager.fillSchemaLibraryEmptyState(isError, progressAndEmptyState);
    }
    
    
    protected boolean getShouldExcludeSenderIdsForAnyRemoveLink()
    {
        return true;
    }
    
    
    /**
     * Uses the removal wording from the manager for the schema's doc type, and otherwise the
     * inherited question.
     */
    @Override
    protected String resolveRemoveQuestion(LinkedDocument document)
    {
        if(document != null)
        {
            EMDocumentSchema schema = (EMDocumentSchema)document;
            EMLinkedDocumentManager docManager = EMManager.managerForDocType(this.getContextId(), schema.getSchemaDocType());
            if(docManager != null)
            {
                return docManager.resolveDeletionMessageForSchemas(document, true);
            }
        }
        return super.resolveRemoveQuestion(document);
    }
    
    
    public boolean getShouldRemoveDocumentInsteadOfDelete()
    {
       return true;
    }
    
    @Override
    protected boolean getFillItems()
    {
        return true;
    }
    
    
    /**
     * A child schema that still has at least one link is not treated as an info-document
     * reference. Every other case, including documents that are not schemas, follows the base
     * class.
     */
    @Override
    protected boolean isChildDocRefAnInfoDoc(LinkedDocument childDoc)
    {
        if(childDoc != null && CPStringUtility.areStringsEqual(childDoc.getDocType(), this.getDocumentType()))
        {
            EMDocumentSchema schema = (EMDocumentSchema)childDoc;
            if(schema.getIsChildSchema() && schema.getLinks().size() > 0)
            {
                return false;
            }
        }
        return super.isChildDocRefAnInfoDoc(childDoc);
    }
    
    /**
     * Gives no icon by document id here, so icons come from the key-based catalogue above rather
     * than from this method.
     */
    @Override
    public PathIcon resolveIconForDocumentId(String docId)
    {
        return null;
    }
}

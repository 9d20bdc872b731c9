/*
 * Represents a template document whose properties live in its JSON backing store under the string
 * keys declared at the top. Plain getters and setters read and write those keys, and each setter
 * returns its argument. Items, paywall state, metadata and thumbnail instructions are handled by
 * the document manager registered for the template's own doc type (tType). getTemplateItems
 * returns null while that type is unset. Metadata is cached in _metadata, and setMetadata clears
 * the cache.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTemplate extends EMLinkedDocument
{
    /**
     * Keys into the backing JSON; renaming one changes which stored values are read.
     */
    public static String itemsCountKey = "itemsCount";
    public static String descriptionKey = "description";
    public static String templateDocTypekey = "tType";
    public static String stateTypekey = "state";
    public static String restrictedParentIdKey = "rpid";
    public static String primaryTypeOOBKey = "pOOB";
    public static String secondaryTypeOOBKey = "sOOB";
    public static String metadataKey = "metadata";
    
    public static String templateStateUnpublished = "unpublished";
    public static String templateStateDraft = "draft";
    public static String templateStateNone = "none";
    
    public static String templateDocTypeTasks = "tasks";
    
    public static String tasksThumnailKey = "tasksAndStructure";
    public static String tasksStructureOnlyThumnailKey = "tasksOnlyStructure";
    
    public static String templateDraftID = "_draftId";
    
    EMTemplateMetadata _metadata;
    
    public EMTemplate(String contextId, CPJSONObject jsonObject)
    {
        super(contextId, jsonObject);
    }
    
    public EMTemplate(String contextId)
    {
        super(contextId, null);
    }
    
    /**
     * Backing store copies are built as EMTemplate, so they keep the template accessors.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        EMTemplate backingStore = new EMTemplate(this.getContextId(), jsonObject);
        
        return backingStore;
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        // Same as above, for an empty store that carries only an identifier.
        EMTemplate backingStore = new EMTemplate(this.getContextId());
        
        backingStore.setIdentifier(identifier);
        
        return backingStore;
    }

    /**
     * Returns a new list on each call, holding 11 localization keys in a fixed order, so one
     * caller's changes do not affect another's.
     */
    public static ArrayList getOutOfBoxDepartmentSubTypes()
    {
        ArrayList list = new ArrayList();

        list.add(EMLocalizationKeys.oOBTemplateSubType_GENERAL);
        list.add(EMLocalizationKeys.oOBTemplateSubType_SEO);
        list.add(EMLocalizationKeys.oOBTemplateSubType_Emails);
        list.add(EMLocalizationKeys.oOBTemplateSubType_Social);
        list.add(EMLocalizationKeys.oOBTemplateSubType_WebsitePerf);
        list.add(EMLocalizationKeys.oOBTemplateSubType_PPC);
        list.add(EMLocalizationKeys.oOBTemplateSubType_LeadPerf);
        list.add(EMLocalizationKeys.oOBTemplateSubType_TicketingReports);
        list.add(EMLocalizationKeys.oOBTemplateSubType_SupportCases);
        list.add(EMLocalizationKeys.oOBTemplateSubType_LeadsSales);
        list.add(EMLocalizationKeys.oOBTemplateSubType_AdvertSpend);
        
        return list;
    }
    
    @Override
    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeTemplate;
    }
    
    /**
     * The doc type's manager names the collection key under which this template stores its items;
     * with no doc type the result is null.
     */
    public ArrayList getTemplateItems()
    {
        String templateDocType = this.getTemplateDocType();
        
        if(templateDocType != null)
        {
            EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), this.getTemplateDocType());

            return this.resolveListForKey(manager.getCollectionKey());
        }
        
        return null;
    }
    
    @Override
    public boolean getIsPaywalled()
    {
        // Decided by the doc type's manager, called with a null argument, and not by any value
        // stored on this template.
        EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), this.getTemplateDocType());
        
        return manager.checkTemplatePaywallState(null);
    }

    public CPJSONObject getItemCounts()
    {
        return this.resolveJSONForKey(itemsCountKey);
    }
    
    public String setDescription(String description)
    {
        this.setStringProperty(descriptionKey, description, null);
        
        return description;
    }

    public String getDescription()
    {
        return this.resolveStringForKey(descriptionKey);
    }

    public String setTemplateDocType(String templateDocType)
    {
        this.setStringProperty(templateDocTypekey, templateDocType, null);
        
        return templateDocType;
    }

    public String getTemplateDocType()
    {
        return this.resolveStringForKey(templateDocTypekey);
    }
    
    public String setState(String state)
    {
        this.setStringProperty(stateTypekey, state, null);
        
        return state;
    }

    public String getState()
    {
        return this.resolveStringForKey(stateTypekey);
    }
    
    public String setRestrictedParentId(String restrictedParentId)
    {
        this.setStringProperty(restrictedParentIdKey, restrictedParentId, null);
        
        return restrictedParentId;
    }

    public String getRestrictedParentId()
    {
        return this.resolveStringForKey(restrictedParentIdKey);
    }

    public String setPrimaryTypeOOB(String primaryTypeOOB)
    {
        this.setStringProperty(primaryTypeOOBKey, primaryTypeOOB, null);
        
        return primaryTypeOOB;
    }

    public String getPrimaryTypeOOB()
    {
        return this.resolveStringForKey(primaryTypeOOBKey);
    }

    public String setSecondaryTypeOOB(String secondaryTypeOOB)
    {
        this.setStringProperty(secondaryTypeOOBKey, secondaryTypeOOB, null);
        
        return secondaryTypeOOB;
    }

    public String getSecondaryTypeOOB()
    {
        return this.resolveStringForKey(secondaryTypeOOBKey);
    }
    
    public CPJSONObject setDocuments(CPJSONObject documents)
    {
        // Stored under a literal key rather than one of the declared constants.
        this.setJSONForKey("documents", documents);
        
        return documents;
    }

    public CPJSONObject getDocuments()
    {
        return this.resolveJSONForKey("documents");
    }
    
    /**
     * Null removes the metadata key; otherwise the metadata's JSON is stored. In both cases the
     * cache is cleared, so the next getMetadata reloads from the stored JSON.
     */
    public EMTemplateMetadata setMetadata(EMTemplateMetadata metadata)
    {
        if(metadata != null)
        {
            this.setObjectProperty(EMTemplate.metadataKey, metadata.getJSONObject());
        }
        else
        {
            this.removeForKey(EMTemplate.metadataKey);
        }
        
        _metadata = null;
        
        return metadata;
    }

    public EMTemplateMetadata getMetadata()
    {
        // The metadata is loaded once and cached in _metadata, and later calls return that cached
        // object until setMetadata is called. While the key is absent or no manager is found, the
        // result is null and loading is retried on the next call.
        if(_metadata == null)
        {
            if(this.containsKey(EMTemplate.metadataKey) == true)
            {
                EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), this.getTemplateDocType());
                
                if(manager != null)
                {
                    _metadata = manager.loadTemplateMetadata(this.resolveJSONForKey(EMTemplate.metadataKey));
                }
            }
        }
        
        return _metadata;
    }
    
    /**
     * The server stamps each save in _ts (UTC seconds).
     */
    public CPDateTime getLastModifiedOn()
    {
        // A timestamp of zero or below gives null instead of a date.
        return this.getTimeStamp() > 0 ? CPDateTime.createFromUTCSeconds(this.getTimeStamp()) : null;
    }

    /**
     * As for dashboards, the creator stands in while no modifier is stored.
     */
    public EMMember getLastModifiedBy()
    {
        // A new EMMember is built from the stored JSON on each call; without that key the creator
        // is returned.
        return this.containsKey(RevealFile.lastModifiedByKey) ? new EMMember(this.getContextId(), this.resolveJSONForKey(RevealFile.lastModifiedByKey)) : this.getCreatedBy();
    }

    /**
     * The thumbnail instructions are loaded by the manager of the template's doc type.
     */
    public EMDocumentThumbnailInstructions getThumbnailInfo()
    {
        // Not cached: the instructions are loaded again on each call, and null comes back when the
        // key is missing or no manager is found.
        EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), this.getTemplateDocType());
        return this.containsKey(thumbnailInfoKey) && manager != null ? manager.loadThumbnailInstructions(this.resolveJSONForKey(thumbnailInfoKey)) : null;
    }

    public EMDocumentThumbnailInstructions setThumbnailInfo(EMDocumentThumbnailInstructions instructions)
    {
        // Null instructions are stored as a null value rather than removing the key, unlike
        // setMetadata.
        this.setObjectProperty(thumbnailInfoKey, instructions != null ? instructions.getJSONObject() : null);
        return instructions;
    }

    /**
     * Static, so it is set when the class loads and is usable by the methods above even though it
     * is declared here.
     */
    public static String thumbnailInfoKey = "thumbnailInfo";

    @Override
    public PathIcon resolveDisplayIcon()
    {
        // Every template gets the same icon, whatever its doc type.
        return EMIcons.icons().getTemplatesColorIcon();
    }
}

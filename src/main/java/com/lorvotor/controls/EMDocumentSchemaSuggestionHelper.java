/*
 * Suggests schema documents for a link field, tracking one extra piece of state: the id of a
 * top-level schema with no name, kept in _unnamedSchemaId. checkDocForMoreIdsToLoad and
 * checkForAdditionalDocIdsToCheck set it from loaded or local schemas, and parentDocsLoaded resets
 * it to null. checkForAdditionalDocIdsToCheck uses it to add that schema, or the default schema
 * id, to the suggestion rows. Popup items for the unnamed or default schema that are recent get a
 * spacer after them. A schema picked from the list or from the custom types picker is added to
 * recents.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMDocumentSchemaSuggestionHelper extends EMLinkedDocumentSuggestionHelper
{
    public EMDocumentSchemaSuggestionHelper(String contextId, String parentType2, String groupId, String childType1)
    {
        super(contextId,
              DocumentLink.documentTypeSchema,
              parentType2,
              groupId,
              childType1,
              DocumentLink.documentTypeSchema);
    }

    @Override
    protected void checkDocForChildDocIds(LinkedDocument doc, ArrayList idsToCheck)
    {
        // The base class collects its ids first; the child schema id is then added. The cast
        // assumes every doc handled here is an EMDocumentSchema.
        super.checkDocForChildDocIds(doc, idsToCheck);
        
        String childSchemaId = ((EMDocumentSchema)doc).getChildSchemaId();
        // A null child id adds nothing, and neither does one equal to the default schema id, which
        // is handled separately in checkForAdditionalDocIdsToCheck.
        if (childSchemaId != null && !CPStringUtility.areStringsEqual(childSchemaId, EMDocumentSchema.defaultSchemaId) )
        {
            idsToCheck.add(childSchemaId);
        }
    }

    @Override
    protected void checkForAdditionalDocIdsToCheck(ArrayList docIds, HashMap docDetails)
    {
        super.checkForAdditionalDocIdsToCheck(docIds, docDetails);
        
        // When auto-including is skipped, an already known unnamed id goes into docDetails only,
        // with an empty detail string, and is not added to docIds.
        if (getSkipAutoIncludingUnamedSchema())
        {
            if (_unnamedSchemaId != null)
            {    
                docDetails.put(_unnamedSchemaId, "");
            }
        }
        else
        {
            // Nothing is added while the helper is still loading.
            if (!getIsLoading())
            {    
                if (_unnamedSchemaId == null)
                {
                    // hasn't been popped here so we need to add it somewhere...first check if we have any locally on which to base this
                    if (getHasLocalDocIds())
                    {    
                        // Merges the ids from both collections. An id present in both appears
                        // twice, which is harmless because the loop below stops at the first
                        // match.
                        ArrayList localIds = new ArrayList();
                        
                        if (docIds != null)
                        {
                            ArrayUtility.addToCPReadOnlyList(localIds, docIds);
                        }
        
                        if (docDetails != null)
                        {
                            ArrayUtility.addToCPReadOnlyList(localIds, NativeDictionaryUtility.getKeys(docDetails));
                        }
                        
                        if (localIds.size() > 0)
                        {
                            // we want to find if one of our local schemas is actually the top-level unnamed schema...
                            // we want to make sure we set the ID but will not include at this point
                            EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
                            
                            // The first local schema with no parent and no name becomes the
                            // unnamed id. The return skips the default fallback, and the found id
                            // is not added to either collection in this pass.
                            for (int i = 0; i < localIds.size(); i++)
                            {
                                EMDocumentSchema schema = manager.resolveSchema(getChildDocType(), (String)localIds.get(i));
                                // Ids the manager cannot resolve are skipped.
                                if (schema != null)
                                {
                                    if (schema.getParentSchemaId() == null && !schema.getHasName())
                                    {
                                        _unnamedSchemaId = schema.getIdentifier();
                                        return;
                                    }
                                }
                            }
                        }
                        
                        // now we check the default id...we will include it in the row
                        String defaultId = EMDocumentSchema.defaultSchemaId;
                        
                        // Reached when no local unnamed schema was found. The default id is added
                        // to both collections unless docDetails already has it as a key. Without
                        // local doc ids this fallback is not run.
                        if (!NativeDictionaryUtility.containsKey(docDetails, defaultId))
                        {
                            docIds.add(defaultId);
                            docDetails.put(defaultId, "");
                        }
                    }
                }
                else
                {
                    // we have been explicity told about the unnamed schema, so we've been popped and we make sure we include it
                    if (!NativeDictionaryUtility.containsKey(docDetails, _unnamedSchemaId))
                    {
                        // The guard is keyed on docDetails, so docIds gets no duplicate as long as
                        // the two collections are kept in step.
                        docIds.add(_unnamedSchemaId);
                        docDetails.put(_unnamedSchemaId, "");
                    }
                }
            }
        }
    }
    
    @Override
    protected void addPopupItemForDocument(ArrayList newItems, String docId, PathIcon leadingIcon, PathIcon trailingIcon, String primaryText, String secondaryText, boolean isRecent, StringBlock itemPickedAction)
    {
        // The spacer stays on for the unnamed id, the default id, and any other id that resolves
        // to a schema without a name. It is turned off for ids that do not resolve or whose schema
        // has a name.
        boolean isUnnamedSchema = CPStringUtility.areStringsEqual(docId, _unnamedSchemaId);
        boolean shouldIncludeSpacer = true;
        
        if (!isUnnamedSchema && !CPStringUtility.areStringsEqual(docId, EMDocumentSchema.defaultSchemaId)) 
        {
            EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
            EMDocumentSchema schema = manager.resolveSchema(getChildDocType(), docId);
            if (schema == null || schema.getHasName())
            {
                shouldIncludeSpacer = false;   
            }
        }
        
        // The base item is added first so the spacer follows it. For example, a recent entry with
        // the default id gets its item and then a spacer, while the same entry that is not recent
        // gets no spacer.
        super.addPopupItemForDocument(newItems, docId, leadingIcon, trailingIcon, primaryText, secondaryText, isRecent, itemPickedAction);
        
        if (shouldIncludeSpacer && isRecent)
        {
            // add a spacer after it
            newItems.add(new CPPopupListItemSpacer(getContextId()));
        }
    }

    @Override
    protected void checkDocForMoreIdsToLoad(LinkedDocument doc, ArrayList idsToLoad)
    {
        // Child schemas are ignored entirely.
        EMDocumentSchema schema = (EMDocumentSchema)doc;
        
        if (!schema.getIsChildSchema())
        {
            if (!schema.getHasName())
            {
                // Each loaded top-level schema without a name overwrites the id, so the last one
                // seen wins.
                _unnamedSchemaId = schema.getIdentifier();
            }

            // we will check if the id of this doc is one that we've marked as being local
            if (NativeDictionaryUtility.containsKey(getLocalDocIdsLookup(), doc.getIdentifier()))
            {
                String childSchemaId = schema.getChildSchemaId();
                if (childSchemaId != null)
                {    
                    idsToLoad.add(childSchemaId);
                }
            }
        }
    }
    
    @Override
    protected void parentDocsLoaded()
    {
        super.parentDocsLoaded();
        
        // Cleared after the base handling. Until another unnamed schema is seen,
        // checkForAdditionalDocIdsToCheck treats the unnamed id as unknown.
        _unnamedSchemaId = null;   
    }
    
    @Override
    protected void docPickedInPopupList(String docId)
    {
        super.docPickedInPopupList(docId);
        
        // After the base handling, the picked id is resolved and, if it resolves, added to
        // recents.
        EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
        EMDocumentSchema schema = manager.resolveSchema(getChildDocType(), docId);
        if (schema != null)
        {
        	schema.checkToAddToRecents(null);
        }
    }

    @Override
    protected void addLibraryPickerOption(ArrayList items, String pickerTitle, int linkPickerTypeId, String workspaceId, ArrayList customItems, final StringBlock pickerCallback)
    {
        // The footer button is added only when the workspace lookup returns a non-null result.
        if (EMManager.resolveWorkspaceIfCanEditButIgnoreProjects(getContextId(), workspaceId) != null)
        {
            EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
            // The label reads as the doc type library when other items exist, and as exploring
            // custom types when the list is empty. Both forms are filled with the resolved type
            // name.
            String text = items.size() > 0 ? CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.docTypeLibrary), manager.resolveTypeName(getChildDocType(), true)) : CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.exploreCustomTypes), manager.resolveTypeName(getChildDocType(), true));
            
            // Copied into final locals so the anonymous block can capture them.
            final String libTitle = pickerTitle, libraryGroupId = workspaceId;
            final int libViewType = linkPickerTypeId;
            
            CPThemeColor commandColor = ThemeManager.theme(getContextId()).getItemBackgroundColor();
            items.add(new CPPopupListFooterButtonItem(getContextId(), null, text, commandColor, customItems, new CancellableObjectBlock() {
            
                @Override
                public boolean invoke(Object arg)
                {
                    // The button hands its custom items to the block as an ArrayList, and the
                    // block opens the picker.
                    seeMoreSchemasClicked((ArrayList)arg, libTitle, libViewType, libraryGroupId, pickerCallback);
                    return true;
                }
            }));
        }    
    }
    
    private void seeMoreSchemasClicked(ArrayList customItems, String title, int linkPickerTypeId, String workspaceId, final StringBlock callback)
    {
        // Opens the custom types picker for schema documents of this child type. A picked schema
        // is added to recents, then its identifier goes to the callback; a null callback is
        // tolerated.
        EMDocumentCustomTypesPickerNavigationItem pickerNav = new EMDocumentCustomTypesPickerNavigationItem(getContextId(), title, DocumentLink.documentTypeSchema, getChildDocType(), workspaceId, customItems, linkPickerTypeId, null, new ObjectBlock() {
            
            @Override
            public void invoke(Object obj)
            {
                EMDocumentSchema schema = (EMDocumentSchema)obj;
                schema.checkToAddToRecents(null);
                
                if (callback != null)
                {    
                    callback.invoke(schema.getIdentifier());
                }
            }            
        });
        
        pickerNav.show();
    }
    
    /**
     * Id of the top-level schema without a name, or null while none is known.
     */
    String _unnamedSchemaId;
}

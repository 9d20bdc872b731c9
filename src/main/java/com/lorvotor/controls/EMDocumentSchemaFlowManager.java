package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drives one schema edit as a chain of asynchronous steps, each started from the previous step's
 * callback. The order is: optionally create a replacement schema and its child, add fields one at
 * a time, save edited fields, save each schema's changes, point the list at a new schema, then
 * unpause notifications and reload the schemas. A failure goes to somethingFailed and that chain
 * stops, except when the list update fails.
 */
class EMDocumentSchemaFlowManager 
{
    /**
     * Returns the live list, not a copy. It grows as each added field contributes its keys in
     * fieldReadyToBeAdded.
     */
    public ArrayList getAddedFieldLookupKeys()
    {
        return _addedFieldKeys;
    }
    
    /**
     * Returns the live map from a draft field's lookup key to the identifier of the saved field.
     * Each draft field adds an entry once it has been created.
     */
    public HashMap getDraftIdMappings()
    {
        return _draftIdMapping;
    }
    
    // Method: getNewSchemaId
    /**
     * If a schema was created, this will return it.
     * This value is set immediately when the schema is created, so it can be set before the fields are properly added.
     */
    public String getNewSchemaId()
    {
        return _newlyCreatedSchemaId;
    }
    
    // Method: getNewChildSchemaId
    /**
     * If a new schema was created, and a child schema was created, this will return it.
     * This value is set immediately when the schema is created, so it can be set before the fields are properly added.
     */
    public String getNewChildSchemaId()
    {
        return _newChildSchemaId;
    }
    
    // Property: contextId
    /**
     * Getter
     */
    public String getContextId()
    {
        return _contextId;       
    }
    String _contextId;
    
    /**
     * listId may be null, and then the list default is never swapped. If success or error is null,
     * that outcome is simply not reported.
     */
    public EMDocumentSchemaFlowManager(String contextId, String docType, String listId, String listDocType, String groupId, ListBlock success, CloudErrorBlock error)
    {
        _contextId = contextId;
        _docType = docType;
        _listId = listId;
        _listDocType = listDocType;
        _groupId = groupId;
        _success = success;
        _error = error;
        _addedFieldKeys = new ArrayList();
        _draftIdMapping = new HashMap();
        _fieldIdsWithPausedNotifications = new ArrayList();
    }
    
    String _docType;
    String _listId;
    String _listDocType;
    String _newlyCreatedSchemaId;
    String _newChildSchemaId;
    EMDocumentSchema _originalDefaultSchema;
    ListBlock _success;
    CloudErrorBlock _error;
    ArrayList _addedFieldKeys;
    HashMap _draftIdMapping;
    String _groupId;
    ArrayList _fieldIdsWithPausedNotifications;
        
    /**
     * Drops the reference to any pending list update and reports the error. Nothing here resumes
     * the flow, so the caller of the failing step decides whether to continue.
     */
    private void somethingFailed(CloudError error)
    {
        if(_updateSchemaRequest != null)
        {
            _updateSchemaRequest = null;
        }
        
        if(_error != null)
        {
            _error.invoke(error);
        }
    }
    
        
    /**
     * Creates a copy of the default schema and then a child schema under it. block receives only
     * the parent id, after both exist. The child id is kept in _newChildSchemaId.
     */
    private void createAndAddNewSchema(EMDocumentSchema schemaIn, final StringBlock block)
    {
        //We will hold on to the original default schema, so we can save into it later.
        _originalDefaultSchema = schemaIn;
        createSchema(schemaIn, null, new StringBlock() 
        {        
            @Override
            public void invoke(final String parentSchemaId) 
            {
                parentSchemaCreated(parentSchemaId, block);
            }     
        });
    }
    
    /**
     * The child is created second because it needs the parent's identifier as its parent.
     */
    private void parentSchemaCreated(final String parentSchemaId, final StringBlock block)
    {
        createSchema(null, parentSchemaId, new StringBlock() 
        {        
            @Override
            public void invoke(final String childSchemaId) 
            {
                childSchemaCreated(parentSchemaId, childSchemaId, block);
            } 
        });
    }
    
    /**
     * The child id is stored before block runs, so getNewChildSchemaId is already set when the
     * caller continues.
     */
    private void childSchemaCreated(String parentId, String childId, StringBlock block)
    {
        _newChildSchemaId = childId;
        block.invoke(parentId);
    }
    
    /**
     * With toCopy set, this creates a top-level copy of toCopy. With toCopy null, it creates a
     * child schema under parentSchemaId. On success, block receives the new document's identifier.
     */
    private void createSchema(EMDocumentSchema toCopy, final String parentSchemaId, final StringBlock block)
    {   
        EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), _docType);
        
        if(manager != null)
        {
            final EMDocumentSchema schema = manager.createSchema(null);
            
            if(schema != null)
            {
                String listId = _listId;
                String listDocType = _listDocType;
                
                String parentId = parentSchemaId;
                
                if(toCopy != null)
                {
                    //Configure basic properties of this schema
                    //If it has a name, we will set its parent to be the category.
                    if(toCopy.getHasName())
                    {
                        // A named schema goes under the group, so its doc type is looked up from
                        // the group id rather than taken from _listDocType.
                        parentId = _groupId;
                        listDocType = EMManager.docTypeForDocId(getContextId(), parentId);
                    }
                    else
                    {
                        //Otherwise, we will set the parent to the list.
                        parentId = listId;
                    }
                    
                    schema.transferPropertiesFromSchema(toCopy);
                }
                else
                {
                    // A child schema's parent is itself a schema, so the schema document type is
                    // used.
                    listDocType = DocumentLink.documentTypeSchema;
                    
                    schema.setIsChildSchema(true);
                }
                
                CloudErrorBlock errorBlock = new CloudErrorBlock() 
                {        
                    @Override
                    public void invoke(CloudError error) 
                    {
                        somethingFailed(error);
                    }     
                };
                
                EMDocumentSchemaManager.manager(getContextId()).addDocument(schema, parentId, listDocType, block, errorBlock);                
            }
        }
    }
    
    /**
     * Chooses where a new field document lives. An explicit library on the field wins, then the
     * group when the field is shared by more than one schema, otherwise the only schema.
     */
    private void addField(EMDocumentField field, final ArrayList schemas, final StringBlock block)
    {
        CloudErrorBlock errorBlock = new CloudErrorBlock() 
        {        
            @Override
            public void invoke(CloudError error) 
            {
                somethingFailed(error);
            }     
        };
        
        //If it needs to forced the list, we will force it onto that list.
        String forcedListId = field.getNeedsToBeAddedToLibrary();
        String forcedDocType = null;
        
        if(forcedListId != null)
        {
            forcedDocType = EMManager.docTypeForDocId(getContextId(), forcedListId);
        }
        else if(schemas.size() > 1) 
        {
            //If it is being applied to more than one schema,
            //then we will add it to the category by default so that it can be shared.
            forcedListId = _groupId;
            forcedDocType = EMManager.docTypeForDocId(getContextId(), forcedListId);
        }
        else
        {
            //Otherwise, the field is added to the first schema.
            EMDocumentSchema first = (EMDocumentSchema)schemas.get(0);
            
            forcedListId = first.getIdentifier();
            
            forcedDocType = first.getDocType();
        }
        
        EMDocumentFieldManager.manager(getContextId()).addDocument(field, forcedListId, forcedDocType, block, errorBlock);
    }
    
    /**
     * Only the first default or unidentified schema is replaced by a new schema. Schemas before it
     * have already been paused. The loop stops there, and the flow continues from the creation
     * callback.
     */
    private void beginFlow(ArrayList schemasIn, ArrayList fieldsToAddIn, ArrayList fieldsToUpdateIn, ArrayList fieldsWithDefaultChangesIn)
    {
        for(int i = 0; i < schemasIn.size(); i++)
        {   
            final EMDocumentSchema schema = (EMDocumentSchema)schemasIn.get(i);
            
            // This test must match the one in updateSchemasListWithNewSchema so the same entry is
            // found and replaced.
            if(schema.getIsDefaultSchema() || schema.getIdentifier() == null)
            {
                //We will create the new schema at the category level, and move all fields into it.
                final ArrayList schemas = schemasIn;
                final ArrayList fieldsToAdd = fieldsToAddIn;
                final ArrayList fieldsToUpdate = fieldsToUpdateIn;
                final ArrayList fieldsWithDefaultChanges = fieldsWithDefaultChangesIn;
                
                //Lets create the new schema, and pass it into add field to schemas just like provided parameter
                this.createAndAddNewSchema(schema, new StringBlock() 
                {                
                    @Override
                    public void invoke(final String newSchemaId) 
                    {
                        loadNewlyCreatedSchema(newSchemaId, schemas, fieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);
                    }                
                });
                
                return;
            }
            
            //Pause its updates until the flow is complete
            String schemaId = schema.getIdentifier();
            
            // Notifications stay paused until schemasReady unpauses the reloaded schemas.
            EMDocumentSchemaManager.manager(getContextId()).pauseUpdateNotificationsForDocument(schemaId);
        }
        
        //If we get into here, then none of the schemas to process have a default, so we can just process the adds directly.
        processFieldsToAdd(null, schemasIn, fieldsToAddIn, fieldsToUpdateIn, fieldsWithDefaultChangesIn);
    }
    
    private void loadNewlyCreatedSchema(final String newSchemaId, final ArrayList schemasIn, final ArrayList fieldsToAddIn, final ArrayList fieldsToUpdateIn, final ArrayList fieldsWithDefaultChangesIn)
    {
        //Now, we will load the same so we can add the new fields into it and
        //remember the schema id so we can replace it once we are done adding the fields.
        
        _newlyCreatedSchemaId = newSchemaId;
        
        final ArrayList schemas = schemasIn;
        final ArrayList fieldsToAdd = fieldsToAddIn;
        final ArrayList fieldsToUpdate = fieldsToUpdateIn;
        final ArrayList fieldsWithDefaultChanges = fieldsWithDefaultChangesIn;
        
        ObjectBlock doneBlock = new ObjectBlock() 
        {        
            @Override
            public void invoke(Object result) 
            {
                EMDocumentSchema newSchema = (EMDocumentSchema)result;
                
                updateSchemasListWithNewSchema(newSchema, schemas, fieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);
            }     
        };
        
        StringObjectBlock errorBlock = new StringObjectBlock() 
        {        
            @Override
            public void invoke(String docId, Object error) 
            {
                somethingFailed((CloudError)error);
            }     
        };
        
        EMDocumentSchemaManager.manager(getContextId()).requestDocument(newSchemaId, doneBlock, errorBlock);
    }
    
    /**
     * Replaces the first default or unidentified entry in the caller's list in place. Later steps
     * therefore see the new schema and its identifier.
     */
    private void updateSchemasListWithNewSchema(EMDocumentSchema newSchema, ArrayList schemas, ArrayList fieldsToAdd, ArrayList fieldsToUpdate, ArrayList fieldsWithDefaultChanges)
    {
        //Now, find the spot the default was and put the new schema inserted.
        int targetIndex = -1;
        
        for(int j = 0; j < schemas.size(); j++)
        {
            EMDocumentSchema tempSchema = (EMDocumentSchema)schemas.get(j);
            
            if(tempSchema.getIsDefaultSchema() || tempSchema.getIdentifier() == null)
            {
                targetIndex = j;
                break;
            }
        }
        
        if(targetIndex != -1)
        {
            schemas.set(targetIndex, newSchema);
        }
        
         //Now, we can process the adds, and use the schema we set.
        processFieldsToAdd(newSchema.getIdentifier(), schemas, fieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);        
    }
    
    //Adds fields to a series of schemas, one by one.
    private void processFieldsToAdd(final String newSchemaId, final ArrayList schemas, final ArrayList fieldsToAdd, final ArrayList fieldsToUpdate, final ArrayList fieldsWithDefaultChanges)
    {
        //Kick off the add process
        this.addFieldAtIndex(0, newSchemaId, schemas, fieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);
    }
    
    /**
     * Adds fieldsToAdd[index] and continues only from that field's completion callback, so adds
     * run strictly one after another. A null list counts as empty and goes straight to the update
     * phase.
     */
    private void addFieldAtIndex(final int index, final String newSchemaId, final ArrayList schemas, final ArrayList fieldsToAdd, final ArrayList fieldsToUpdate, final ArrayList fieldsWithDefaultChanges)
    {                
        if(fieldsToAdd == null || index >= fieldsToAdd.size())
        {
            //We are done adding them. All fields have been added.
            //So kick off the update part.
            processFieldsToUpdate(newSchemaId, schemas, fieldsToUpdate, fieldsWithDefaultChanges);
            
            return;
        }
        
        //Otherwise, we want to add just this 1 field.
        
        EMDocumentField fieldToAdd = (EMDocumentField)fieldsToAdd.get(index);
        
        //If it is an optional field, we want to just add a copy of its data.
        if(fieldToAdd.getIsOptionalDefaultField())
        {
            // An optional default field is cloned and its identifier cleared, so a new field
            // document is created instead of reusing the shared one.
            fieldToAdd = (EMDocumentField)fieldToAdd.cloneObject(false);
            fieldToAdd.setIdentifier(null);
        }
        
        final ArrayList finalFieldsToAdd = fieldsToAdd;
        String draftIdToModify = null;
        
        //We need to keep this in sync with whatever the field draftId is, it is needed for the id that was
        //created for that field before it was saved.
        if(fieldToAdd.getIdentifier() == null)
        {
            if(fieldToAdd.getIsDraft())
            {
                draftIdToModify = fieldToAdd.getLookupKey();
            }
            
            final String finalOldId = draftIdToModify;
            final ArrayList finalSchemas = schemas;
            
            addField(fieldToAdd, finalSchemas, new StringBlock()
            {
                @Override
                public void invoke(final String fieldId)
                {
                    fieldCreatedAtIndex(index, finalOldId, fieldId, newSchemaId, finalSchemas, finalFieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);
                }
            });
        }
        else
        {
            //The field already exists, so just use that.     
            _fieldIdsWithPausedNotifications.add(fieldToAdd.getIdentifier());
            
            EMDocumentFieldManager.manager(getContextId()).pauseUpdateNotificationsForDocument(fieldToAdd.getIdentifier());
            
            //We only need to update the field in the library if it is dirty and in a library.
            if(fieldToAdd.resolveIsInLibrary())
            {
                if(fieldToAdd.getIsDirtyNested())
                {
                    updateFieldFromLibrary(index, fieldToAdd, newSchemaId, schemas, finalFieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);
                }
                else
                {
                    fieldReadyToBeAdded(index, null, fieldToAdd, newSchemaId, schemas, finalFieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);
                }
                
                return;
            }
            
            //Otherwise, the field needs to be added to a library.
            addFieldToLibrary(index, fieldToAdd, newSchemaId, schemas, finalFieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);
        }        
    }
    
    private void updateFieldFromLibrary(final int index, final EMDocumentField fieldToAdd, final String newSchemaId, final ArrayList schemas, final ArrayList localFieldsToAdd, final ArrayList fieldsToUpdate, final ArrayList fieldsWithDefaultChanges)
    {
        CloudErrorBlock errorBlock = new CloudErrorBlock() 
        {        
            @Override
            public void invoke(CloudError error) 
            {
                somethingFailed(error);
            }     
        };
       
        EMDocumentFieldManager.manager(getContextId()).updateDocument(fieldToAdd, null, true, new ExecutionBlock() {
            @Override
            public void invoke()
            {
                fieldReadyToBeAdded(index, null, fieldToAdd, newSchemaId, schemas, localFieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);
            }
            
        }, errorBlock);
    }
    
    private void addFieldToLibrary(final int index, final EMDocumentField fieldToAdd, final String newSchemaId, final ArrayList schemas, final ArrayList localFieldsToAdd, final ArrayList fieldsToUpdate, final ArrayList fieldsWithDefaultChanges)
    {
        //If the current field is not currently in a library, we are actually going to convert it into one!
        //So, we will do a quick request to update it so it is in a library.
        final EMDocumentFieldManager manager = EMDocumentFieldManager.manager(getContextId());
            
        //Add this to the group's library
        fieldToAdd.addLinkToLibrary(_groupId);
        
        //Now that it is in a library, we can just trigger a save on it.
        CloudErrorBlock errorBlock = new CloudErrorBlock() 
        {        
            @Override
            public void invoke(CloudError error) 
            {
                somethingFailed(error);
            }     
        };
       
        manager.updateDocument(fieldToAdd, null, true, new ExecutionBlock() {
            @Override
            public void invoke()
            {
                fieldReadyToBeAdded(index, null, fieldToAdd, newSchemaId, schemas, localFieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);
            }
            
        }, errorBlock);
    }
    
    /**
     * Reloads the newly created field so the schemas receive the saved version with its real
     * identifier.
     */
    private void fieldCreatedAtIndex(final int index, final String oldId, final String fieldId, final String newSchemaId, final ArrayList schemas, final ArrayList localFieldsToAdd, final ArrayList fieldsToUpdate, final ArrayList fieldsWithDefaultChanges)
    {        
        EMDocumentFieldManager.manager(getContextId()).requestDocument(fieldId, new ObjectBlock() {        
            @Override
            public void invoke(Object object) 
            {
                EMDocumentField field = (EMDocumentField)object;
                
                fieldReadyToBeAdded(index, oldId, field, newSchemaId, schemas, localFieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);
            }         
        }, new StringObjectBlock() {
            @Override
            public void invoke(String identifier, Object error) 
            {
                somethingFailed((CloudError)error);
            }
        });
    }
    
    /**
     * Attaches the field to every schema in the list, then advances to the next index. The schema
     * created by this flow is handled through _originalDefaultSchema, whose pending changes are
     * saved later.
     */
    private void fieldReadyToBeAdded(int index, String oldId, EMDocumentField field, String newSchemaId, ArrayList schemas, ArrayList fieldsToAdd, ArrayList fieldsToUpdate, ArrayList fieldsWithDefaultChanges)
    {        
        // toAdd is the caller's entry, which may differ from field (a clone or a reloaded copy).
        // The required and default check uses the caller's entry.
        EMDocumentField toAdd = (EMDocumentField)fieldsToAdd.get(index);
        
        for(int j = 0; j < schemas.size(); j++)
        {
            EMDocumentSchema schema = (EMDocumentSchema)schemas.get(j);
            
            //If the schema is the default (schema we are currently adding everything into),
            //then we need to get the original reference.
            if(CPStringUtility.areStringsEqual(schema.getIdentifier(), newSchemaId))
            {
                schema = _originalDefaultSchema;
            }
                
            //If there is an old id, then we can fix it.
            boolean done = false;
            
            if(oldId != null)
            {
                // When the schema already referenced the draft id, the reference is rewritten in
                // place, and adding the field again is skipped.
                done = schema.fixFieldDraftId(oldId, field.getIdentifier());
                
                //Store this mapping so it can be referenced during the flow or after.
                
                _draftIdMapping.put(oldId, field.getIdentifier());
            }
            
            if(!done)
            {
                schema.addField(field, true);
            }
            
            // The link is queued on the schema and persisted when updateSchemaAtIndex saves the
            // schema's changes.
            DocumentLink linkToAdd = DocumentLink.createChildDocumentLink(field.getDocType(), field.getIdentifier());
            
            //If it is stored in a library, then default it to 'view' here as the permission.
            if(field.isFieldInLibrary())
            {
                linkToAdd.setShared(true);
                linkToAdd.setPermission(DocumentLink.sharedPermissionTypeView);
            }
            
            //Then add it to the schema itself.
            schema.addSingleLinkToAdd(linkToAdd);
            
            //Have the schema recheck the required state and default values for the field.
            schema.forceCheckFieldForRequiredAndDefaultValues(toAdd);
        }
        
        field.addKeysForField(_addedFieldKeys);
        
        // The index advances only here, after every schema has the field, which keeps the add
        // phase serial.
        index++;
        
        this.addFieldAtIndex(index, newSchemaId, schemas, fieldsToAdd, fieldsToUpdate, fieldsWithDefaultChanges);
    }
    
    private void processFieldsToUpdate(final String newSchemaId, final ArrayList schemas, final ArrayList fieldsToUpdate, final ArrayList fieldsWithDefaultChanges)
    {
        updateFieldAtIndex(0, newSchemaId, schemas, fieldsToUpdate, fieldsWithDefaultChanges);
    }
    
    /**
     * Saves fieldsToUpdate[index] and recurses from the save callback. A null or finished list
     * moves on to the schema phase at index 0.
     */
    private void updateFieldAtIndex(final int index, final String newSchemaId, final ArrayList schemas, final ArrayList fieldsToUpdate, final ArrayList fieldsWithDefaultChanges)
    {
        if(fieldsToUpdate == null || index >= fieldsToUpdate.size())
        {
            //We are done updating them. All fields have been updated.
            //So kick off the next part
            updateSchemaAtIndex(0, newSchemaId, schemas, fieldsWithDefaultChanges);
            
            return;
        }
        
        //Otherwise, we want to update just this 1 field.
        EMDocumentField field = (EMDocumentField)fieldsToUpdate.get(index);
        
        final EMDocumentFieldManager manager = EMDocumentFieldManager.manager(getContextId());
        
        String fieldId = field.getIdentifier();
        
        //Remember that we paused this field notifications
        _fieldIdsWithPausedNotifications.add(fieldId);
        
        EMDocumentFieldManager.manager(getContextId()).pauseUpdateNotificationsForDocument(fieldId);
        
        // The cloned status is reset before saving the field.
        field.resetClonedStatus();
        
        final ArrayList finalFieldsToUpdate = fieldsToUpdate;
        
        CloudErrorBlock errorBlock = new CloudErrorBlock() 
        {        
            @Override
            public void invoke(CloudError error) 
            {
                somethingFailed(error);
            }     
        };
       
        manager.updateDocument(field, null, true, new ExecutionBlock() {
            @Override
            public void invoke()
            {
                int nextIndex = index + 1;
                
                updateFieldAtIndex(nextIndex, newSchemaId, schemas, finalFieldsToUpdate, fieldsWithDefaultChanges);
            }
            
        }, errorBlock);
    }
    
    /**
     * Saves one schema's pending changes and moves to index + 1. Past the end, finishedFlow runs
     * with the same list.
     */
    private void updateSchemaAtIndex(int index, String newSchemaId, ArrayList schemas, ArrayList fieldsWithDefaultChanges)
    {
        if(index >= schemas.size())
        {
            //We are done updating them. All schemas have been resolved.
            //So kick off the finisher.
            this.finishedFlow(schemas);
            
            return;
        }
        
        //Otherwise, we want to update just this 1 schema.
        EMDocumentSchema schema = (EMDocumentSchema)schemas.get(index);        
        // This id is captured before the swap below. For the new schema it is the new document's
        // id, even after schema becomes _originalDefaultSchema.
        String schemaId = schema.getIdentifier();
        
        //If the schema is the default (schema we are currently adding everything into),
        //then we need to get the original reference.
        if(CPStringUtility.areStringsEqual(schema.getIdentifier(), newSchemaId))
        {
            schema = _originalDefaultSchema;
        }
        
        if(fieldsWithDefaultChanges != null)
        {
            //If the required state or default value data of these fields needs to be refreshed, it will.
            for(int i = 0; i < fieldsWithDefaultChanges.size(); i++)
            {
                EMDocumentField field = (EMDocumentField)fieldsWithDefaultChanges.get(i);
                
                schema.forceCheckFieldForRequiredAndDefaultValues(field);
            }
        }
        
        final ArrayList finalSchemas = schemas;
        final String finalNewSchemaId = newSchemaId;
        final ArrayList finalFieldsWithDefaultChanges = fieldsWithDefaultChanges;
        final int finalIndex = index;
        ObjectBlock requestDoneBlock;
        StringObjectBlock requestErrorBlock;
        
        //We will force this schema to do the update.
        ActivityTrackingBackingStore partialResults = schema.resolveDocumentWithChanges();
        
        if(partialResults != null)
        {
            //We need to make sure this partial has the proper identifier if it is a new one.
            partialResults.setIdentifier(schemaId);
            
            final ActivityTrackingBackingStore finalPartial = partialResults;
            
            //Once it has been requested, we will want to update it.
            requestDoneBlock = new ObjectBlock() 
            {        
                @Override
                public void invoke(Object result) 
                {
                    //Apply the partial on top of this schema and then trigger the actual update.
                    EMDocumentSchema latestSchema = (EMDocumentSchema)result;
                    
                    updateWithParial(finalIndex, latestSchema, finalPartial, finalNewSchemaId, finalSchemas, finalFieldsWithDefaultChanges);
                }     
            };
            
            //If it fails we will show an error
            requestErrorBlock = new StringObjectBlock() 
            {        
                @Override
                public void invoke(String param, Object error) 
                {
                    somethingFailed((CloudError)error);
                }     
            };
            
            //Since we have changes to apply, we will request the schema and apply the partial onto that.
            EMDocumentSchemaManager.manager(getContextId()).requestDocument(schemaId, requestDoneBlock, requestErrorBlock, false, true);
        }
        else
        {
            //If we don't have any changes, then we don't need to do anything to it.
            //We will just move on to the next one.
            
            this.schemaUpdated(index, newSchemaId, schemas, fieldsWithDefaultChanges);
        }
    }
    
    /**
     * Merges the partial into the latest loaded schema, saves it, then refreshes it before moving
     * on.
     */
    private void updateWithParial(final int index, final EMDocumentSchema latestSchema, ActivityTrackingBackingStore partial, final String newSchemaId, final ArrayList schemas, final ArrayList fieldsWithDefaultChanges)
    {
        //Apply the partial onto the freshly loaded schema, then push that update.
        
        latestSchema.updatePartial(partial, true);
        
        CloudErrorBlock errorBlock = new CloudErrorBlock() 
        {        
            @Override
            public void invoke(CloudError error) 
            {
                somethingFailed(error);
            }     
        };
        
        EMDocumentSchemaManager.manager(getContextId()).updateDocument(latestSchema, null, false, new ExecutionBlock() {
            @Override
            public void invoke()
            {
                //Refresh it so the last modified is up to date.
                requestUpdatedSchema(index, newSchemaId, schemas, fieldsWithDefaultChanges);
            }
            
        }, errorBlock);
    }
    
    /**
     * The id is read from the list entry, which is the new schema's id for the replaced entry.
     */
    private void requestUpdatedSchema(final int index, final String newSchemaId, final ArrayList schemas, final ArrayList fieldsWithDefaultChanges)
    {
        final EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
    
        final EMDocumentSchema schema = (EMDocumentSchema)schemas.get(index);        
        
        StringObjectBlock requestErrorBlock = new StringObjectBlock()
        {        
            // The save already succeeded, so a refresh failure does not stop the flow.
            @Override
            public void invoke(String docId, Object error) 
            {       
                //Just move to the next schema, it's saved, this is a refresh
                schemaUpdated(index, newSchemaId, schemas, fieldsWithDefaultChanges);
            }     
        };
        
        manager.requestDocument(schema.getIdentifier(), new ObjectBlock() {            
            @Override
            public void invoke(Object object) 
            {
                //Now that we have updated the schema, we need to update the list, if there is one.
                schemaUpdated(index, newSchemaId, schemas, fieldsWithDefaultChanges);
            }   
            
        }, requestErrorBlock, true, false, null);
    }
    
    /**
     * Only the schema created by this flow, and only when a list was given, triggers the list
     * update. Every other schema goes straight to the next index.
     */
    private void schemaUpdated(int index, String newSchemaId, ArrayList schemas, ArrayList fieldsWithDefaultChanges)
    {
        final EMDocumentSchema schema = (EMDocumentSchema)schemas.get(index);
        final String oldSchemaId = schema.getIdentifier();
        
        //If a list provided at the beginning for linking purposes, and this is the new schema,
        //then it is time to update it to replace this one.
        //If it is NOT, we have to keep it the same, so we won't update it.
        if(CPStringUtility.areStringsEqual(oldSchemaId, newSchemaId) && _listId != null)
        {
            //Now, we will update the list to now use this one as the default.
            final ArrayList finalSchemas = schemas;
            final ArrayList finalFieldsWithDefaultChanges = fieldsWithDefaultChanges;
            final String finalNewSchemaId = newSchemaId;
            final int finalIndex = index;
            
            _updateSchemaRequest = new EMUpdateSchemaRequest(getContextId(), _docType, newSchemaId, _newChildSchemaId, _listId, new RequestSuccessBlock()
            {                
                @Override
                public void invoke(RequestBase request, Object result) 
                {
                    listUpdatedWithSchemaId(finalIndex, finalNewSchemaId, finalSchemas, finalFieldsWithDefaultChanges);
                }    
            }, new RequestErrorBlock() 
            {                
                @Override
                public void invoke(RequestBase request, CloudError error) 
                {
                    //Notify of the failure, but continue on anyways, so the flow is not blocked.
                    
                    somethingFailed(error);
                    
                    // The failure is reported and the flow still continues. _error can therefore
                    // fire and _success can still fire later.
                    proceedAfterUpdateSchemaRequestFails(finalIndex, finalNewSchemaId, finalSchemas, finalFieldsWithDefaultChanges);
                }             
            });
            
            _updateSchemaRequest.execute();
        }
        else
        {
            this.updateSchemaAtIndex(index + 1, newSchemaId, schemas, fieldsWithDefaultChanges);
        }
    }
    
    private void proceedAfterUpdateSchemaRequestFails(int index, String newSchemaId, ArrayList schemas, ArrayList fieldsWithDefaultChanges)
    {
        this.updateSchemaAtIndex(index + 1, newSchemaId, schemas, fieldsWithDefaultChanges);
    }
    
    private void listUpdatedWithSchemaId(int index, String newSchemaId, ArrayList schemas, ArrayList fieldsWithDefaultChanges)
    {
        _updateSchemaRequest = null;
        
        //Update the cached reference if this is present for the current list.
        if(_listId != null)
        {
            // Keeps the locally cached default schema id for the list in line with the update that
            // just succeeded.
            EMDocumentSchemaManager.updateDefaultSchemaIdForList(getContextId(), _listId, _listDocType, newSchemaId, false, null);
        }
        
        this.updateSchemaAtIndex(index + 1, newSchemaId, schemas, fieldsWithDefaultChanges);
    }
    
    /**
     * Safe to call more than once, because the reference is cleared after unloading.
     */
    private void cleanupOriginal()
    {
        if(_originalDefaultSchema != null)
        {
            _originalDefaultSchema.unload();
            _originalDefaultSchema = null;
        }
    }
    
    EMUpdateSchemaRequest _updateSchemaRequest;
    
    /**
     * Ends the flow. It releases the original, unpauses the paused fields, and reloads every
     * schema so recents are included. Schemas stay paused until schemasReady.
     */
    private void finishedFlow(ArrayList schemas)
    {
        cleanupOriginal();
        
        //Now, we can unpause the fields as well
        if(_fieldIdsWithPausedNotifications != null && _fieldIdsWithPausedNotifications.size() > 0)
        {
            final EMDocumentFieldManager manager = EMDocumentFieldManager.manager(getContextId());
            
            for(int i = 0; i < _fieldIdsWithPausedNotifications.size(); i++)
            {
                String fieldId = (String)_fieldIdsWithPausedNotifications.get(i);
                
                manager.unpauseDocumentUpdateNotifications(fieldId, false);
            }
        }
        
        //Add all recents to each, in case they have not gotten them yet.
        ArrayList documentIdsToLoad = new ArrayList();
        
        for(int i = 0; i < schemas.size(); i++)
        {
            EMDocumentSchema schema = (EMDocumentSchema)schemas.get(i);
            
            schema.checkToAddToRecents(_groupId);
            
            //Each of these schemas gets loaded again before the results are sent out.
            String schemaId = schema.getIdentifier();
            
            // The id is collected before unload so the batch reload can still find it.
            documentIdsToLoad.add(schemaId);
            
            schema.unload();
        }
        
        //Reset this so it has each schema in it to query for including the recents
        this.cleanupSchemaBatchManager();
        
        //We need to query each schema so we get an updated one with the recent stuff.
        _schemaBatchManager = new EMLinkedDocumentBatchManager(getContextId(), DocumentLink.documentTypeSchema, _docType, new ListBlock()
        {                
            @Override
            public void invoke(ArrayList results) 
            {
                schemasReady(results);
            }    
        });
        
        _schemaBatchManager.setDocumentIdsToLoad(documentIdsToLoad);
    }
    
    EMLinkedDocumentBatchManager _schemaBatchManager;
    
    private void cleanupSchemaBatchManager()
    {
        if(_schemaBatchManager != null)
        {
            _schemaBatchManager.unload();
            
            _schemaBatchManager = null;
        }
    }
    
    /**
     * Unpauses each reloaded schema before reporting success. An empty or null result skips the
     * unpausing but still calls _success.
     */
    private void schemasReady(ArrayList schemaIds)
    {
        //Now that we are done, we need to unpause any schemas before we call the success.
        if(schemaIds != null && schemaIds.size() > 0)
        {
            final EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
            
            for(int index = 0; index < schemaIds.size(); index++)
            {
                manager.unpauseDocumentUpdateNotifications((String)schemaIds.get(index), true);
            }
        }
        
        if(_success != null)
        {
            // _success receives the same list that was just unpaused.
            _success.invoke(schemaIds);
        }
    }
    
    /**
     * Adds one field to every schema given. The edit and default-change phases are skipped.
     */
    public void startAddFieldToSchemasFlow(ArrayList schemas, EMDocumentField field)
    {
        ArrayList fieldsToAdd = new ArrayList();
        
        fieldsToAdd.add(field);
        
        this.beginFlow(schemas, fieldsToAdd, null, null);
    }
    
    public void startEditSchemaFlow(EMDocumentSchema schema)
    {
        ArrayList schemas = new ArrayList();
        schemas.add(schema);
        
        this.beginFlow(schemas, schema.resolveNewFields(), schema.resolveFieldsThatWereEdited(), schema.resolveFieldsThatHavedRequiredStateOrDefaultValueChanged());
    }
    
    /**
     * No fields are added. The field is saved only when it has nested changes, and it is rechecked
     * on the schema only when its required state or default value changed.
     */
    public void startEditFieldFlow(EMDocumentSchema schema, EMDocumentField field)
    {
        ArrayList schemas = new ArrayList();
        schemas.add(schema);
        
        ArrayList fieldsToUpdate = null;
        
        if(field.getIsDirtyNested())
        {
            fieldsToUpdate = new ArrayList();
            fieldsToUpdate.add(field);
        }
        
        //Also, we want to make sure to push the required state and default value updates into it.
        ArrayList fieldsWithDefaultChanges = null;
        
        if(field.getHasClonedFieldRequiredStateOrDefaultValueChanged())
        {
            fieldsWithDefaultChanges = new ArrayList();
            fieldsWithDefaultChanges.add(field);
        }
        
        this.beginFlow(schemas, null, fieldsToUpdate, fieldsWithDefaultChanges);
    }
    
    /**
     * Before the schema flow starts, this moves into the group's library the fields the helper
     * marks for it, saving them one at a time.
     */
    public void startMigrationFlow(final EMDocumentSchemaMigrationHelper helper)
    {
        //Before we try to resolve things, we need to see if there are any fields to add to the schemas in the first place.
        //If not, we don't have to do anything.
        ArrayList toSchemaFields = helper.resolveFieldsToAddToSchema(false);
        ArrayList toChildSchemaFields = helper.resolveFieldsToAddToSchema(true);
        
        // With nothing to add to either schema, the flow jumps straight to finishedFlow with the
        // target schema.
        if((toSchemaFields == null || toSchemaFields.size() <= 0) && (toChildSchemaFields == null || toChildSchemaFields.size() <= 0))
        {
            //We aren't changing any schemas at all. 
            //We will just finish the flow as it is basically done.
            ArrayList schemas = new ArrayList();
            
            schemas.add(helper.getToSchema());
            
            this.finishedFlow(schemas);
            
            return;
        }
        
        // The group comes from the helper here, not from _groupId.
        String groupId = helper.getGroupId();
        
        //Now, we will resolve which are set to go into the Library, then we will add those
        //into the category.
        ArrayList newLinksFields = helper.resolveFieldsToAddToLibrary();
        
        //We will update each of these with the link to the category specified.
        int totalFields = newLinksFields.size();                
        
        if(totalFields > 0)
        {
            //They need to be updated to point to their new place
            for(int i = 0; i < totalFields; i++)
            {
                EMDocumentField field = (EMDocumentField)newLinksFields.get(i);
                
                field.addLinkToLibrary(groupId);
            }
            
            //Now we will update these.
            ArrayList copy = ArrayUtility.copyCPList(newLinksFields);
            
            this.updateFields(copy, new ExecutionBlock() {
                @Override
                public void invoke()
                {
                    beginMigrationFlow(helper, false);
                }
            });
            
            return;
        }
        
        this.beginMigrationFlow(helper, false);
    }
    
    /**
     * Copies all properties from fromSchema to toSchema. Fields that have an identifier but are
     * not yet in a library are first shared into the editable workspace, then the flow begins.
     */
    public void startTaskTemplateFlow(final EMDocumentSchema fromSchema, final ArrayList fieldsToAdd, final EMDocumentSchema toSchema)
    {
        //We pre set the things to transfer so all properties are transferred.
        fromSchema.setSupportsTransferAllProperties(true);
        toSchema.transferPropertiesFromSchema(fromSchema);
        
        //After we transfer the properties, we will turn off the property transfer for this schema.
        fromSchema.setSupportsTransferAllProperties(false);
        // fromSchema ends with the flag off and toSchema with it on.
        toSchema.setSupportsTransferAllProperties(true);
                    
        //We need to put the fields into the library.
        if(fieldsToAdd != null && fieldsToAdd.size() > 0)
        {
            //We walk the field list and figure out which fields need to be put into the library.
            //Once all the updates are done, we can resume the flow. The updates are processed serially.
            int totalFields = fieldsToAdd.size();                
            ArrayList fieldsNeedingToBeShared = new ArrayList();
            
            // With a null workspace, no field is shared and the flow begins directly.
            EMWorkspaceBase workspace = EMManager.resolveWorkspaceIfCanEditButIgnoreProjects(getContextId(), _groupId);
            
            if(workspace != null)
            {
                for(int i = 0; i < totalFields; i++)
                {
                    EMDocumentField field = (EMDocumentField)fieldsToAdd.get(i);
                    
                    //If it is already in a library, we are good
                    //If it is not part of the backend yet, it will be handled elsewhere.
                    //If it is an optional field, we are good.
                    if(CPStringUtility.isNullOrEmpty(field.getIdentifier()) || field.getIsOptionalDefaultField() || field.isFieldInLibrary())
                    {
                        continue;
                    }
                    
                    //Otherwise, it needs to have the links added to it and needs to be updated.
                    field.addLinkToLibrary(workspace.getIdentifier());
                    
                    fieldsNeedingToBeShared.add(field);
                }
            }
            
            //If we added any to this list, we will need to update them.
            if(fieldsNeedingToBeShared.size() > 0)
            {
                this.updateFields(fieldsNeedingToBeShared, new ExecutionBlock() {
                    @Override
                    public void invoke()
                    {
                        beginTaskTemplateFlow(fromSchema, fieldsToAdd, toSchema);
                    }
                });
                
                return;
            }
            
            //If there are none that we need to update, we can just go ahead and call the standard completion here.
            this.beginTaskTemplateFlow(fromSchema, fieldsToAdd, toSchema);
            
            return;
        }
        
        this.beginTaskTemplateFlow(fromSchema, fieldsToAdd, toSchema);
    }
    
    private void beginTaskTemplateFlow(final EMDocumentSchema fromSchema, ArrayList fieldsToAdd, EMDocumentSchema toSchema)
    {
        ArrayList schemas = new ArrayList();
        schemas.add(toSchema);
        
        //We need to set the clone as changed if any of the fields were present in both schemas in this flow.
        ArrayList clones = new ArrayList();
        
        if(fieldsToAdd != null) 
        {
            for(int i = 0; i < fieldsToAdd.size(); i++)
            {
                EMDocumentField field = (EMDocumentField)fieldsToAdd.get(i);
                EMDocumentField clone = (EMDocumentField)field.cloneObject(false);
                clones.add(clone);
                
                //If the old schema has this field at all, then we will mark the field as changed.
                if(fromSchema != null && fromSchema.getFieldThatSupportsFieldKey(field.getLookupKey()) != null)
                {
                    clone.markFieldAsClonedForEditing(fromSchema);
                    
                    //At least 1 field was found that was also in the previous schema, so we can stop here.
                    break;
                }
            }
        }
        
        // The clones, not the originals, are passed as fieldsWithDefaultChanges, so the schema
        // phase rechecks the marked copies.
        this.beginFlow(schemas, fieldsToAdd, null, clones);
    }
    
    /**
     * Saves fields serially by removing the head of the list and recursing from its save callback.
     * An empty list calls updateComplete immediately. On failure the error is reported and
     * updateComplete is not called.
     */
    private void updateFields(final ArrayList fields, final ExecutionBlock updateComplete)
    {
        if(fields.size() > 0)
        {
            final EMDocumentFieldManager manager = EMDocumentFieldManager.manager(getContextId());
            
            EMDocumentField field = (EMDocumentField)fields.get(0);
            
            fields.remove(0);
            
            CloudErrorBlock errorBlock = new CloudErrorBlock()
            {
                @Override
                public void invoke(CloudError error)
                {
                    somethingFailed(error);
                }
            };
            
            manager.updateDocument(field, null, false, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    updateFields(fields, updateComplete);
                }
            }, errorBlock);
            
            return;
        }
        
        if(updateComplete != null)
        {
            updateComplete.invoke();
        }
    }
    
    public void startMigratingChildFlow(EMDocumentSchemaMigrationHelper helper)
    {
        this.beginMigrationFlow(helper, true);
    }
    
    /**
     * Builds the single-schema list (the target schema or the target child schema) and the fields
     * to add. Each field gets a clone, which is marked against the first source schema that
     * already holds its lookup key.
     */
    private void beginMigrationFlow(EMDocumentSchemaMigrationHelper helper, boolean isMigratingChild)
    {
        //The fields resolved by the helper are added to the target schema (or target child schema).
        ArrayList schemas = new ArrayList();
        
        if(isMigratingChild)
        {
            schemas.add(helper.getToChildSchema());
        }
        else
        {
            schemas.add(helper.getToSchema());
        }
        
        //Now that we have the schema we want, we need to add all the fields into it.
        ArrayList fieldsToAdd = helper.resolveFieldsToAddToSchema(isMigratingChild);
        
        //We need to set the clone as changed if any of the fields were present in both schemas in this flow.
        ArrayList clones = new ArrayList();
        
        EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
        
        ArrayList allFromSchemaIds = helper.resolveFromSchemaIds(isMigratingChild);
        
        for(int i = 0; i < fieldsToAdd.size(); i++)
        {
            EMDocumentField field = (EMDocumentField)fieldsToAdd.get(i);
            EMDocumentField clone = (EMDocumentField)field.cloneObject(false);
            clones.add(clone);
            
            //We will mark it as changed if it came from ANY from schema.
            for(int j = 0; j < allFromSchemaIds.size(); j++)
            {
                String fromSchemaId = (String)allFromSchemaIds.get(j);
                    
                EMDocumentSchema fromSourceSchema = manager.resolveSchema(_docType, fromSchemaId);
                
                // A source schema that does not resolve is skipped, and the field's clone stays
                // unmarked for it.
                if(fromSourceSchema != null && fromSourceSchema.getFieldThatSupportsFieldKey(field.getLookupKey()) != null)
                {
                    clone.markFieldAsClonedForEditing(fromSourceSchema);
                    
                    break;
                }
            }
        }
        
        this.beginFlow(schemas, fieldsToAdd, null, clones);
    }
    
    // Method: unload
    /**
     *  Releases the original default schema and the schema batch manager.
     */
    public void unload()
    {
        // Releases what this manager still holds. It does not unpause any paused documents.
        this.cleanupOriginal();
        
        this.cleanupSchemaBatchManager();
    }
}

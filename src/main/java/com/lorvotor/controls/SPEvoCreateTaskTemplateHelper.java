/*
 * Creates a task template that can carry over an unnamed task schema and its child schema from an
 * existing task group. The constructor opens a temporary linked-document provider for that group.
 * When its schemas load, fromListSchemaIdsReady caches the parent and child migration schema ids,
 * holds references on both schemas, reports through _schemasReady and unregisters the provider.
 * createTemplate then creates and loads a draft template. If a migration id was cached, a parent
 * schema flow runs and then a child schema flow, each merging the given field lists into a target
 * schema, before cleanup and the _templateCreated callback; failures at any stage go to
 * _errorBlock.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoCreateTaskTemplateHelper
{
    /**
     * Key of the reference held on the migrated parent schema so it stays loaded;
     * cleanupFlowManagers removes it.
     */
    String _refId;
    String _contextId;
    String _wsId;
    /**
     * Receives the provider key once the source schemas are loaded, even when no schema qualifies
     * for migration.
     */
    StringBlock _schemasReady;
    StringBlock _templateCreated;
    CloudErrorBlock _errorBlock;
    /**
     * Set only when a documentId is given; reset to null once the schemas are ready or on unload.
     */
    String _providerKey;
    /**
     * Held from createTemplate until the parent and child flows start, after the template document
     * loads.
     */
    ArrayList _fieldsToAdd;
    ArrayList _childFieldsToAdd;
    EMDocumentSchemaFlowManager _flowManager;
    EMDocumentSchemaFlowManager _childFlowManager;
    /**
     * Set when the draft template is created; passed to _templateCreated and used to find the
     * template's document.
     */
    String _createdTemplateId;
    String _childRefId;
    /**
     * With a null documentId no provider is created, so no migration ids are cached, _schemasReady
     * is never called, and templateLoaded finishes without running any schema flow.
     */
    public SPEvoCreateTaskTemplateHelper(final String contextId, final String wsId, final String documentId, StringBlock schemasReady, StringBlock templateCreated, CloudErrorBlock errorBlock)
    {
        _contextId = contextId;
        _wsId = wsId;
        _schemasReady = schemasReady;
        _templateCreated = templateCreated;
        _errorBlock = errorBlock;

        if (documentId != null)
        {
            //Create a standalone document provider for the tasks list
            _providerKey = SPEvoTasksProvider.createStandaloneProvider(contextId,wsId,DocumentLink.documentTypeTaskGroup, documentId);
            EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerKey);

            //Ensure schemas get loaded
            provider.ensureSchemasRequested(null
                    ,new ExecutionBoolBlock() {public void invoke(boolean allObjectsLoaded) {fromListSchemaIdsReady();}}
                    ,new CloudErrorBlock() {public void invoke(CloudError error) {onError(error);}
            });
        }
    }

    //When fromList schemaids are loaded cache them as migration cols if approporiate
    void fromListSchemaIdsReady()
    {
        //If we have not received schemaIds for the document yet we cannot verify if it is new
        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerKey);
        // If the provider is not ready or is already unregistered, nothing happens: the ready
        // callback is not fired and the provider stays registered.
        if(provider != null && provider.getIsReady())
        {
            // Only the first unnamed parent schema id is considered.
            ArrayList schemaIds = provider.resolveUnamedParentSchemaIds();
            if(schemaIds != null && schemaIds.size() > 0)
            {
                String sourceSchemaId = (String)schemaIds.get(0);
                EMDocumentSchema taskSchema = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, sourceSchemaId);

                // Only a nameless parent schema is migrated; a named or child schema leaves the
                // migration ids null, so the template gets a plain schema id field.
                if(CPStringUtility.isNullOrEmpty(taskSchema.getName()) && !taskSchema.getIsChildSchema())
                {
                    //If this parent schema does not have a name, holds onto the schema id for migration
                    setMigrationSchemaId(taskSchema.getIdentifier());
                    setMigrationChildSchemaId(taskSchema.getChildSchemaId());
                    //Add a reference to the schema so it does not get unloaded
                    _refId = com.lorvotor.controls.NativeStringUtility.generateUID();
                    EMDocumentSchemaManager.manager(_contextId).addRef(_refId, taskSchema, false);

                    EMDocumentSchema childTaskSchema = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, getMigrationChildSchemaId());
                    if(childTaskSchema != null)
                    {
                        //Add a reference to the schema so it does not get unloaded
                        _childRefId = NativeStringUtility.generateUID();
                        EMDocumentSchemaManager.manager(_contextId).addRef(_childRefId, childTaskSchema, false);
                    }
                }
            }

            // Called before the unregister so the callback still gets a valid provider key.
            if(_schemasReady != null)
            {
                _schemasReady.invoke(_providerKey);
            }

            //Unregister document provider
            EMLinkedDocumentProvider.unregister(_providerKey);
            _providerKey = null;
        }
    }

    /**
     * Returns the schema's fields in its ordered-id order, skipping keys with no supporting field
     * or a field with an empty identifier. Returns null for an empty id or a schema that cannot be
     * resolved, and an empty list when nothing matches.
     */
    public ArrayList gatherCopyFieldsFromSchemaId(String sourceId)
    {
        if(!CPStringUtility.isNullOrEmpty(sourceId))
        {
            EMDocumentSchema schemaToCopyFrom = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, sourceId);
            if(schemaToCopyFrom != null)
            {
                ArrayList copyFields = new ArrayList();
                ArrayList orderedIds = schemaToCopyFrom.resolveOrderedIds();
                for (int i = 0; i < orderedIds.size(); i++) {
                    final EMDocumentField copyField = schemaToCopyFrom.getFieldThatSupportsFieldKey((String)orderedIds.get(i));
                    if (copyField != null && !CPStringUtility.isNullOrEmpty(copyField.getIdentifier())) {
                        copyFields.add(copyField);
                    }
                }

                return copyFields;
            }
        }

        return null;
    }

    public void addSchemaIdField(EMDocumentDuplicationInfo info)
    {
        // With a cached migration id, the schema id field gets a conditional value built from two
        // conditions, the parent id and then the child id, each with an empty second argument.
        // Otherwise the field is added with no value.
        if(!CPStringUtility.isNullOrEmpty(getMigrationSchemaId()))
        {
            ArrayList duplicateVariables = new ArrayList();
            EMTemplateFieldCondition condition = new EMTemplateFieldCondition(getMigrationSchemaId(), "");
            duplicateVariables.add(condition.getJSONObject());

            EMTemplateFieldCondition childCondition = new EMTemplateFieldCondition(getMigrationChildSchemaId(), "");
            duplicateVariables.add(childCondition.getJSONObject());

            EMTemplateConditionalItem instance = new EMTemplateConditionalItem(duplicateVariables,null);

            info.addFieldWithValue(EMTask.schemaIdKey, instance.getJSONObject());
        }
        else
        {
            info.addField(EMTask.schemaIdKey);
        }
    }

    /**
     * The field lists are stored rather than used here; they are only read in templateLoaded and
     * childSchemaRetrieved once the draft template document has loaded.
     */
    public void createTemplate(EMTemplateItemInfo item, ArrayList fieldsToAdd, ArrayList childFieldsToAdd, String optionalName)
    {
        _fieldsToAdd = fieldsToAdd;
        _childFieldsToAdd = childFieldsToAdd;
        EMTemplateManager.manager(_contextId).createAndAddDraftTemplateDocument(item, optionalName, new StringBlock() {public void invoke(String templateId){onTemplateCreated(templateId);}}, new CloudErrorBlock() {
            public void invoke(CloudError error)
            {
                onError(error);
            }
        });
    }

    private void onTemplateCreated(final String templateId)
    {
        _createdTemplateId = templateId;

        //Request the document for the template
        EMTemplateManager.manager(_contextId).requestDocument(templateId, new ObjectBlock() {public void invoke(Object document) {templateLoaded();}});
    }

    public void templateLoaded()
    {
         if(!CPStringUtility.isNullOrEmpty(getMigrationSchemaId()))
         {
             //Flow schema id onto new template
             final EMDocumentSchema originalSchema = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, getMigrationSchemaId());

             // The flow manager targets the document behind the new template, as a task group, so
             // the merged schema is attached to that document.
             final String taskListId = EMTemplateManager.manager(_contextId).resolveDocumentForTemplateId(_createdTemplateId);

             // Only the first parent schema id produced by the flow is passed on to the child
             // step.
             _flowManager = new EMDocumentSchemaFlowManager(_contextId, DocumentLink.documentTypeTask, taskListId, DocumentLink.documentTypeTaskGroup, _wsId, new ListBlock() { public void invoke(ArrayList parentSchemaIds){parentSchemaFlowComplete(taskListId, (String)parentSchemaIds.get(0));}}, new CloudErrorBlock() {public void invoke(CloudError error){onError(error);}});

             //Get a clean copy of the task schema to merge the duplicates into
             final EMDocumentSchema cleanDefaultSchema = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, EMDocumentSchema.defaultSchemaId);
             // The duplicated fields are merged into a clone, so the cached default schema itself
             // is left unchanged.
             EMDocumentSchema cleanSchemaClone = (EMDocumentSchema) cleanDefaultSchema.cloneObject(false);

             //Start flow to handle migration of the duplicates rows (passing in a clean schema to merge into)
             _flowManager.startTaskTemplateFlow(originalSchema, _fieldsToAdd, cleanSchemaClone);
         }
        else
        {
            //Template is finished
            templateCreationComplete();
        }
    }

    void  parentSchemaFlowComplete(final String taskListId, String parentSchemaId)
    {
       // The child step runs only when the migrated schema had a child schema id; otherwise the
       // process completes straight away.
       if(!CPStringUtility.isNullOrEmpty(getMigrationChildSchemaId()))
       {
           EMDocumentSchema sourceSchema = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, parentSchemaId);
           // Asks for the child schema of the new parent schema that the flow produced; that child
           // schema becomes the merge target in childSchemaRetrieved.
           EMDocumentSchemaManager.manager(_contextId).requestDocument(sourceSchema.getChildSchemaId(), new ObjectBlock() {public void invoke(Object document) {childSchemaRetrieved(taskListId, (EMDocumentSchema)document);}}, new StringObjectBlock() {public void invoke(String key, Object error) {onError((CloudError)error);}});
       }
       else
       {
           childSchemaFlowCompleted();
       }
    }

    void childSchemaRetrieved(final String taskListId, EMDocumentSchema sourceChildSchema)
    {
        // The original child schema is the source; if it can no longer be resolved, the child
        // migration is skipped and the template still completes.
        final EMDocumentSchema originalClone = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, getMigrationChildSchemaId());
        if(originalClone != null)
        {
            //Start a schema flow to migrate the child schema data
            _childFlowManager = new EMDocumentSchemaFlowManager(_contextId, DocumentLink.documentTypeTask, null, null, _wsId, new ListBlock() { public void invoke(ArrayList parentSchemaIds){childSchemaFlowCompleted();}}, new CloudErrorBlock() {public void invoke(CloudError error){onError(error);}});

           //Pass in the retrieved child schema as the target to merge into
            _childFlowManager.startTaskTemplateFlow(originalClone, _childFieldsToAdd, sourceChildSchema);
        }
        else
        {
            childSchemaFlowCompleted();
        }
    }

    /**
     * Releases both schema references and unloads both flow managers. Each step is guarded, so the
     * method works at any point in the process.
     */
    void cleanupFlowManagers()
    {
        if(!CPStringUtility.isNullOrEmpty(_refId))
        {
            //Remove references to the schema managers
            EMDocumentSchemaManager.manager(_contextId).removeReference(_refId, getMigrationSchemaId());
        }

        if(!CPStringUtility.isNullOrEmpty(_childRefId))
        {
            //Remove references to the schema managers
            EMDocumentSchemaManager.manager(_contextId).removeReference(_childRefId, getMigrationChildSchemaId());
        }

        if(_flowManager != null)
        {
            //Unload Flow Manager
            _flowManager.unload();
            _flowManager = null;
        }

        if(_childFlowManager != null)
        {
            //Unload Child Flow Manager
            _childFlowManager.unload();
            _childFlowManager = null;
        }
    }

    void childSchemaFlowCompleted()
    {
        //Allow clean up before triggering final handler
        cleanupFlowManagers();
        templateCreationComplete();
    }


    void templateCreationComplete()
    {
        if(_templateCreated != null)
        {
            // The caller gets the id of the created draft template.
            _templateCreated.invoke(_createdTemplateId);
        }
    }

    void onError(CloudError error)
    {
        // Errors from the provider, template creation, schema request or either flow all end up
        // here; no cleanup is done on this path.
        if(_errorBlock != null)
        {
            _errorBlock.invoke(error);
        }
    }

    //Cached copy of the schema id to migrate after template creation
    String _migrationSchemaId;

    public String setMigrationSchemaId(String value)
    {
        // Returns the value just assigned.
        return _migrationSchemaId = value;
    }

    public String getMigrationSchemaId()
    {
        return _migrationSchemaId;
    }

    //Cached copy of the child schema id to migrate after template creation
    String _migrationChildSchemaId;

    public String setMigrationChildSchemaId(String value)
    {
        return _migrationChildSchemaId = value;
    }

    public String getMigrationChildSchemaId()
    {
        return _migrationChildSchemaId;
    }


    /**
     * Unregisters the temporary provider if it is still held, then releases the schema references
     * and flow managers; this can happen part way through creation.
     */
    public void unload()
    {
        EMLinkedDocumentProvider.unregister(_providerKey);
        _providerKey = null;
        cleanupFlowManagers();
    }
}

/*
 * Moves or converts one task, plus the loaded subtasks it lists, into another task schema through
 * a chain of asynchronous callbacks. moveTaskToList loads the target list and builds a temporary
 * standalone provider to learn the list's unnamed parent schema. It then either reports that the
 * schemas already match or joins the convertToSchemaId path at readyToBeginConvert. From there the
 * target child schema and the task's current schema and child schema are fetched and referenced,
 * and a mapping info is built. EMDocumentSchemaMigrationHelper.migrate then runs and calls back to
 * rewrite the task and refresh the provider. Exits end in helperIsDone, and unload later releases
 * the schema and task references held in fields.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskConversionHelper
{
    String _contextId;
    public String getContextId() { return _contextId; }

    String _fromSchemaId;
    String _fromSchemaRefId;
    String _fromChildSchemaId;
    String _fromChildSchemaRefId;
    String _schemaId;
    String _listId;
    String _listName;
    String _listProviderKey;
    String _schemaRefId;
    String _childSchemaRefId;
    String _childSchemaId;
    String _taskRefId;
    String _groupId;
    String _sectionId;
    String _moveActionText;
    /**
     * Popup id returned by migrate; listSchemaIdsReady acts only while this is null, so a repeated
     * schema-ready callback after migration has started does nothing.
     */
    String _migratePopupId;
    /**
     * Whether the target list may be edited; it becomes the schema edit permission when the target
     * schema is unnamed.
     */
    boolean _canEditList;
    /**
     * Provider key supplied to convertToSchemaId; fieldsAddedDuringMigration falls back to it when
     * no standalone list provider exists.
     */
    String _passedInProviderKey;
    /**
     * Set only by convertToSchemaId; notifyDone runs it after the migration callback.
     */
    ExecutionBlock _finishedBlock;
    ObjectExecutionCallbackBlock _applyMappingsBlock;
    ExecutionBlock _doneBlock;
    CloudErrorBlock _errorBlock;
    /**
     * Set only by moveTaskToList; it runs when the task's schema already fits the target list and
     * no conversion is needed.
     */
    ExecutionBlock _matchingSchemasSafeToMoveBlock;
    EMCustomFieldsProgressPopup _schemaEditingProgressView;
    EMTask _task;
    EMDocumentSchemaMappingInfo _info;
    /**
     * Ids of the tasks given a reference under _taskRefId, kept so unload can remove each one.
     */
    ArrayList _registeredTaskIds;

    public SPEvoTaskConversionHelper(String contextId, ExecutionBlock doneBlock)
    {
        _contextId = contextId;
        _doneBlock = doneBlock;
    }

    /**
     * Records the id before adding the reference; a task passed twice is recorded twice, and
     * unload removes one reference per entry.
     */
    private void addRefToTask(EMTask task)
    {
        if (_registeredTaskIds == null)
        {
            _registeredTaskIds = new ArrayList();
        }
        _registeredTaskIds.add(task.getIdentifier());

        // every registered task shares one ref id, released together in unload
        if (_taskRefId == null)
        {
            _taskRefId = NativeStringUtility.generateUID();
        }

        EMTaskManager.manager(getContextId()).addRef(_taskRefId, task, false);
    }

    /**
     * Entry point for moving: stores the target and callbacks, then requests the list. Nothing
     * else happens until listLoaded or handleError runs. originalGroupId is used only in
     * listLoaded, where it is compared to decide list edit rights.
     */
    public void moveTaskToList(EMTask task, String listId, String sectionId, String moveActionText, final String originalGroupId, ObjectExecutionCallbackBlock applyMappingsBlock, ExecutionBlock matchingSchemasSafeToMoveBlock, CloudErrorBlock errorBlock)
    {
        _applyMappingsBlock = applyMappingsBlock;
        _matchingSchemasSafeToMoveBlock = matchingSchemasSafeToMoveBlock;
        _task = task;
        _listId = listId;
        _sectionId = sectionId;
        _errorBlock = errorBlock;
        _moveActionText = moveActionText;

        EMTaskGroupManager.manager(getContextId()).requestDocument(listId, new ObjectBlock() {
                    public void invoke(Object doc)
                    {
                        listLoaded((EMTaskGroup) doc, originalGroupId);
                    }
                },
                new StringObjectBlock() {
                    public void invoke(String s, Object err)
                    {
                        handleError((CloudError) err);
                    }
                });
    }

    /**
     * Common failure exit: reports err, which is null when migration fails, then drops any
     * standalone provider and finishes the helper.
     */
    private void handleError(CloudError err)
    {
        if (_errorBlock != null)
        {
            _errorBlock.invoke(err);
        }

        cleanupListProvider();

        helperIsDone();
    }

    private void listLoaded(EMTaskGroup group, String originalGroupId)
    {
        // Edit rights need permission on the list and, when an original group is given, the same
        // editable root group; a task whose group resolves to root A, moved into a list under root
        // B, sets this to false.
        _canEditList = EMUserFileManager.canEdit(group);
        _groupId = EMManager.resolveRootGroupIdThatCanBeEdited(getContextId(), group.getParentWorkspaceIdFromPath());

        if (_canEditList && originalGroupId != null && !CPStringUtility.areStringsEqual(EMManager.resolveRootGroupIdThatCanBeEdited(getContextId(), originalGroupId), _groupId))
        {
            _canEditList = false;
        }

        // The standalone provider exists only to load the list's schemas; its key is kept so
        // cleanupListProvider can unregister it on each exit path.
        _listProviderKey = SPEvoTasksProvider.createStandaloneProvider(getContextId(), _groupId, group.getDocType(), group.getIdentifier());
        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_listProviderKey);

        // Cleared so that listSchemaIdsReady will act on the next readiness callback.
        _migratePopupId = null;
        _listName = group.getName();

        // The doReset flag is ignored; each readiness callback rechecks state in
        // listSchemaIdsReady.
        provider.ensureSchemasRequested(null, new ExecutionBoolBlock() {
                    public void invoke(boolean doReset)
                    {
                        listSchemaIdsReady();
                    }
                }, new CloudErrorBlock() {
                    public void invoke(CloudError err)
                    {
                        handleError(err);
                    }
                });
    }

    private void listSchemaIdsReady()
    {
        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_listProviderKey);

        // Skips if the provider is gone or not ready, or a migration has already started, so one
        // list load cannot start two migrations.
        if (provider != null && provider.getIsReady() && _migratePopupId == null)
        {
            EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(getContextId());

            provider.getParentOnlySchemaIds();

            ArrayList lookingForSchemaIds = provider.resolveUnamedParentSchemaIds();

            // A list with no unnamed parent schema falls back to the default schema id, so get(0)
            // below always finds an element.
            if (lookingForSchemaIds == null || lookingForSchemaIds.size() == 0)
            {
                lookingForSchemaIds = new ArrayList();
                lookingForSchemaIds.add(EMDocumentSchema.defaultSchemaId);
            }

            // Only the first unnamed schema id is compared with the task's schema.
            String lookForSchemaId = (String) lookingForSchemaIds.get(0);
            String taskSchemaId = _task.getSchemaId();

            // Three outcomes: differing ids start conversion to the list's schema; equal default
            // ids need no conversion; equal non-default ids are accepted only when the task
            // already belongs to this list.
            if (!CPStringUtility.areStringsEqual(lookForSchemaId, taskSchemaId))
            {
                EMDocumentSchema lookToSchema = schemaManager.resolveSchema(DocumentLink.documentTypeTask, lookForSchemaId);

                readyToBeginConvert(lookToSchema);
            }
            else if (CPStringUtility.areStringsEqual(EMDocumentSchema.defaultSchemaId, taskSchemaId))
            {
                if (_matchingSchemasSafeToMoveBlock != null)
                {
                    _matchingSchemasSafeToMoveBlock.invoke();
                }

                cleanupListProvider();
                helperIsDone();
            }
            else if (_task != null && CPStringUtility.areStringsEqual(_task.getListIdFromPath(), _listId))
            {
                if (_matchingSchemasSafeToMoveBlock != null)
                {
                    _matchingSchemasSafeToMoveBlock.invoke();
                }

                cleanupListProvider();
                helperIsDone();
            }
            else
            {
                LoggerFactory.getInstance().getLogger().error("Unnamed SchemaIds are the same between 2 different lists.  This should never happen");
                cleanupListProvider();
                // handleError calls cleanupListProvider again; that second call finds the key null
                // and does nothing.
                handleError(new CloudError());
            }
        }
    }

    /**
     * Direct conversion entry: the caller supplies the list, group and edit rights up front, so no
     * list load or standalone provider is needed before readyToBeginConvert.
     */
    public void convertToSchemaId(EMTask task, String schemaId, String groupId, String listId, String listName, boolean canEditList, String moveActionText, String passedInProviderKey, ObjectExecutionCallbackBlock applyMappingsBlock, ExecutionBlock finishedBlock, CloudErrorBlock errorBlock)
    {
        _task = task;
        _listName = listName;
        _listId = listId;
        _groupId = groupId;
        _finishedBlock = finishedBlock;
        _errorBlock = errorBlock;
        _passedInProviderKey = passedInProviderKey;
        _canEditList = canEditList;
        _applyMappingsBlock = applyMappingsBlock;

        // A null action text becomes the localized convert-to label, while moveTaskToList stores
        // its text as given.
        if (moveActionText == null)
        {
            _moveActionText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.convertTo);
        }
        else
        {
            _moveActionText = moveActionText;
        }

        String docType = task.getDocType();

        EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(task.getContextId());
        EMDocumentSchema toSchema = schemaManager.resolveSchema(docType, schemaId);

        if (task.getParentTaskId() != null)
        {
            toSchema.getIsDefaultSchema();
        }

        readyToBeginConvert(toSchema);
    }

    /**
     * A child target schema has no further child, so null is passed on. Otherwise the child schema
     * comes from cache or is requested, with _listId as the last request argument.
     */
    private void readyToBeginConvert(final EMDocumentSchema toSchema)
    {
        if (toSchema.getIsChildSchema())
        {
            checkForFromSchema(toSchema, null);
        }
        else
        {
            String type = _task.getDocType();
            EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(getContextId());

            String childSchemaId = toSchema.getChildSchemaId();
            EMDocumentSchema childSchema = schemaManager.resolveSchema(type, childSchemaId);

            final EMDocumentSchema fChildSchema = childSchema;
            if (childSchema == null)
            {
                schemaManager.requestDocument(childSchemaId, new ObjectBlock() {
                            public void invoke(Object doc)
                            {
                                checkForFromSchema(toSchema, (EMDocumentSchema) doc);
                            }
                        },
                        new StringObjectBlock() {
                            public void invoke(String identifier, Object err)
                            {
                                handleError((CloudError) err);
                            }
                        },
                        false,
                        true, _listId);
            }
            else
            {
                checkForFromSchema(toSchema, fChildSchema);
            }
        }
    }

    /**
     * Uses the task's cached schema if it has one; otherwise the schema is requested by the task's
     * schema id.
     */
    private void checkForFromSchema(final EMDocumentSchema toSchema, final EMDocumentSchema fChildSchema)
    {
        EMDocumentSchema fromSchema = _task.getSchema();

        if (fromSchema != null)
        {
            fromSchemaReady(fromSchema, toSchema, fChildSchema);
        }
        else
        {
            EMDocumentSchemaManager sManager = EMDocumentSchemaManager.manager(getContextId());
            sManager.requestDocument(_task.getSchemaId(),
                    new ObjectBlock() {
                        public void invoke(Object doc)
                        {
                            fromSchemaReady((EMDocumentSchema) doc, toSchema, fChildSchema);
                        }
                    },
                    new StringObjectBlock() {
                        public void invoke(String identifier, Object err)
                        {
                            handleError((CloudError) err);
                        }
                    }, false, true, _task.getIdentifier());
        }
    }

    /**
     * A default source schema needs no references or child lookup and goes straight to
     * beginConvert. A custom one is referenced under a fresh ref id before its child schema is
     * resolved.
     */
    private void fromSchemaReady(EMDocumentSchema fromSchema, final EMDocumentSchema toSchema, final EMDocumentSchema toChildSchema)
    {
        if (!fromSchema.getIsDefaultSchema())
        {
            EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(getContextId());
            _fromSchemaId = fromSchema.getIdentifier();

            _fromSchemaRefId = NativeStringUtility.generateUID();
            schemaManager.addRef(_fromSchemaRefId, fromSchema, false);

            String childSchemaId = fromSchema.getChildSchemaId();
            EMDocumentSchema childSchema = schemaManager.resolveSchema(_task.getDocType(), childSchemaId);

            if (childSchema != null)
            {
                fromChildSchemaReady(childSchema, toSchema, toChildSchema);
            }
            else
            {
                schemaManager.requestDocument(childSchemaId, new ObjectBlock() {
                            public void invoke(Object doc)
                            {
                                fromChildSchemaReady((EMDocumentSchema) doc, toSchema, toChildSchema);
                            }
                        },
                        new StringObjectBlock() {
                            public void invoke(String identifier, Object err)
                            {
                                handleError((CloudError) err);
                            }
                        },
                        false, true, _task.getIdentifier());
            }
        }
        else
        {
            beginConvert(toSchema, toChildSchema);
        }
    }

    /**
     * Also references the source child schema, so unload has at most four schema references to
     * release: target, target child, source and source child.
     */
    private void fromChildSchemaReady(EMDocumentSchema fromChildSchema, EMDocumentSchema toSchema, EMDocumentSchema toChildSchema)
    {
        EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(getContextId());
        _fromChildSchemaId = fromChildSchema.getIdentifier();

        _fromChildSchemaRefId = NativeStringUtility.generateUID();
        schemaManager.addRef(_fromChildSchemaRefId, fromChildSchema, false);

        beginConvert(toSchema, toChildSchema);
    }

    private void createMappingInfoFromDocumentToMigrate(EMLinkedDocument doc, EMDocumentSchema toSchema, EMDocumentSchema toChildSchema, ExecutionBlock block)
    {
        // Each call replaces _info, so only the latest mapping is kept.
        _info = new EMDocumentSchemaMappingInfo();

        _info.registerDoc(doc, toSchema, toChildSchema, block);
    }

    private void beginConvert(final EMDocumentSchema toSchema, final EMDocumentSchema toChildSchema)
    {
        createMappingInfoFromDocumentToMigrate(_task, toSchema, toChildSchema, new ExecutionBlock() {
                    public void invoke()
                    {
                        mappingInfoReady(toSchema, toChildSchema);
                    }
                });
    }

    private void mappingInfoReady(EMDocumentSchema toSchema, EMDocumentSchema toChildSchema)
    {
        // A task without an identifier gets no reference, but its subtasks still do; subtask ids
        // that the task manager returns no task for are skipped.
        if (_task.getIdentifier() != null)
        {
            addRefToTask(_task);
        }

        EMTaskManager taskManager = EMTaskManager.manager(getContextId());

        ArrayList subtasks = _task.getTaskIds();

        if (subtasks != null)
        {
            for (int i = 0; i < subtasks.size(); i++)
            {
                String taskId = (String) subtasks.get(i);

                EMTask subTask = taskManager.getTask(taskId);

                if (subTask != null)
                {
                    addRefToTask(subTask);
                }
            }
        }

        // Named schemas use the user's rights on the schema itself; unnamed schemas inherit the
        // list's edit rights.
        boolean canEditSchemas;

        if (toSchema.getHasName())
        {
            canEditSchemas = EMUserFileManager.canEdit(toSchema);
        }
        else
        {
            canEditSchemas = _canEditList;
        }

        // _schemaId is first set here, so notifyDone and unload only act once the flow has reached
        // migration.
        _schemaId = toSchema.getIdentifier();

        // Default target schemas get no references, so unload has nothing to remove for them.
        if (!toSchema.getIsDefaultSchema())
        {
            EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(getContextId());
            _schemaRefId = NativeStringUtility.generateUID();
            schemaManager.addRef(_schemaRefId, toSchema, false);

            if (toChildSchema != null)
            {
                _childSchemaRefId = NativeStringUtility.generateUID();
                _childSchemaId = toChildSchema.getIdentifier();
                schemaManager.addRef(_childSchemaRefId, toChildSchema, false);
            }
        }

        // The returned popup id stops listSchemaIdsReady from acting again. The three callbacks
        // apply mappings to the task, refresh the provider after fields are added, and on
        // completion drop the standalone provider, reporting failure through handleError(null).
        _migratePopupId = EMDocumentSchemaMigrationHelper.migrate(getContextId(), _info, canEditSchemas, _task.getDocType(), toSchema, toChildSchema, _listId, DocumentLink.documentTypeTaskGroup, _listName, _groupId, _moveActionText, new ObjectExecutionCallbackBlock() {
                    public void invoke(Object info, ExecutionBlock callbackBlock)
                    {
                        updateTaskForMigration((EMDocumentSchemaMappingInfo) info, callbackBlock);
                    }
                }, new ObjectBlock() {
                    public void invoke(Object flowManager)
                    {
                        fieldsAddedDuringMigration((EMDocumentSchemaFlowManager) flowManager);
                    }
                }, new ExecutionBoolBlock() {
                    public void invoke(boolean failed)
                    {
                        cleanupListProvider();

                        // On success, completion is left to notifyDone, which is reached from the
                        // mapping callback.
                        if (failed)
                        {
                            handleError(null);
                        }
                    }
                });
    }

    private void fieldsAddedDuringMigration(EMDocumentSchemaFlowManager flowManager)
    {
        // Prefers the standalone provider from moveTaskToList, else the caller's provider; the
        // fallback view state is reset only on the standalone one.
        String providerKey = _listProviderKey;

        if (providerKey == null)
        {
            providerKey = _passedInProviderKey;
        }

        if (providerKey != null)
        {
            EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(providerKey);

            if (provider != null)
            {
                if (_listProviderKey != null)
                {
                    provider.getViewInfo().alwaysUseFallbackViewState = false;
                }

                provider.schemaFinishedUpdating(flowManager);
            }
        }
    }

    private void updateTaskForMigration(final EMDocumentSchemaMappingInfo info, final ExecutionBlock callbackBlock)
    {
        // The progress popup stays open until helperIsDone or unload closes it.
        _schemaEditingProgressView = EMCustomFieldsProgressPopup.show(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.updatingTasksDotDotDot));

        // A caller-supplied apply block replaces the built-in fetch, map and save path entirely.
        if (_applyMappingsBlock != null)
        {
            _applyMappingsBlock.invoke(info, new ExecutionBlock() {
                        public void invoke()
                        {
                            notifyDone(callbackBlock);
                        }
                    });
        }
        else
        {
            if (_task.getIdentifier() == null)
            { // use already fetched
                requestLatestVersionOfDoc(_task, info, callbackBlock);
            }
            else
            {
                EMTaskManager taskManager = EMTaskManager.manager(getContextId());

                // Refetches the task by id and maps the returned copy rather than _task.
                taskManager.requestDocument(_task.getIdentifier(), new ObjectBlock() {
                            public void invoke(Object task2Obj)
                            {
                                requestLatestVersionOfDoc((EMTask) task2Obj, info, callbackBlock);
                            }
                        },
                        null, false, true);
            }
        }
    }

    private void requestLatestVersionOfDoc(EMTask newTask, final EMDocumentSchemaMappingInfo info, final ExecutionBlock callbackBlock)
    {
        ArrayList taskList = new ArrayList();
        taskList.add(newTask);

        info.applyMappingsAndSchemaIdsToDocuments(taskList, new ListBlock() {
                    public void invoke(ArrayList docs)
                    {
                        mappingsAppliedToDocument(info, docs, callbackBlock);
                    }
                });
    }

    private void mappingsAppliedToDocument(EMDocumentSchemaMappingInfo info, ArrayList docs, final ExecutionBlock callbackBlock)
    {
        // Only tasks with an identifier are saved to the server; an unsaved task is mapped in
        // memory and completion is reported straight away.
        if (_task.getIdentifier() != null)
        {
            info.updateDocumentsOnServer(docs, new ExecutionBlock() {
                        public void invoke()
                        {
                            notifyDone(callbackBlock);
                        }
                    });
        }
        else
        {
            notifyDone(callbackBlock);
        }
    }

    private void notifyDone(ExecutionBlock callbackBlock)
    {
        // Everything here depends on _schemaId, which mappingInfoReady sets before migration
        // starts.
        if (_schemaId != null)
        {
            EMDocumentSchemaManager sManager = EMDocumentSchemaManager.manager(getContextId());
            EMDocumentSchema schema = sManager.resolveSchema(DocumentLink.documentTypeTask, _schemaId);

            if (schema != null)
            {
                // Named custom schemas are logged as a schema-type conversion, and default or
                // unnamed ones as a default-type conversion.
                if (!schema.getIsDefaultSchema() && schema.getHasName())
                {
                    EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryTasks, EMGoogleAnalyticsConstants.actionConvertedTo, EMGoogleAnalyticsConstants.labelSchemaType);
                }
                else
                {
                    EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryTasks, EMGoogleAnalyticsConstants.actionConvertedTo, EMGoogleAnalyticsConstants.labelDefaultType);
                }
            }

            // Order: the migration's callback first, then the caller's finished block, then the
            // done block through helperIsDone.
            if (callbackBlock != null)
            {
                callbackBlock.invoke();
            }

            if (_finishedBlock != null)
            {
                _finishedBlock.invoke();
            }

            helperIsDone();
        }
    }

    /**
     * Does its work at most once, because the done block is nulled after use. The progress popup
     * is closed with animation before the done block runs.
     */
    private void helperIsDone()
    {
        if (_doneBlock != null)
        {
            cleanupSchemaProgress(true);

            _doneBlock.invoke();
            _doneBlock = null;
        }
    }

    private void cleanupSchemaProgress(boolean animated)
    {
        if (_schemaEditingProgressView != null)
        {
            CPPopupManager.manager(getContextId()).closePopup(_schemaEditingProgressView.getPopupId(), animated);
            _schemaEditingProgressView = null;
        }
    }

    /**
     * Unregisters the standalone provider and nulls the key, so repeated calls do nothing.
     */
    private void cleanupListProvider()
    {
        if (_listProviderKey != null)
        {
            EMLinkedDocumentProvider.unregister(_listProviderKey);
            _listProviderKey = null;
        }
    }

    /**
     * Tears down only after a target schema id has been set; before that, calling this releases
     * nothing and keeps the callbacks.
     */
    public void unload()
    {
        if (_schemaId != null)
        {

            _doneBlock = null;
            _applyMappingsBlock = null;
            _errorBlock = null;
            _finishedBlock = null;
            _matchingSchemasSafeToMoveBlock = null;
            _task = null;
            _passedInProviderKey = null;
            _migratePopupId = null;

            cleanupListProvider();

            EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(getContextId());

            // Each reference is removed with the same ref id and schema id it was added with.
            if (_schemaRefId != null)
            {
                schemaManager.removeReference(_schemaRefId, _schemaId);
            }

            if (_childSchemaRefId != null)
            {
                schemaManager.removeReference(_childSchemaRefId, _childSchemaId);
            }

            if (_fromSchemaRefId != null)
            {
                schemaManager.removeReference(_fromSchemaRefId, _fromSchemaId);
            }

            if (_fromChildSchemaRefId != null)
            {
                schemaManager.removeReference(_fromChildSchemaRefId, _fromChildSchemaId);
            }

            _schemaId = null;
            _schemaRefId = null;

            _childSchemaId = null;
            _childSchemaRefId = null;

            _fromSchemaId = null;
            _fromSchemaRefId = null;

            _fromChildSchemaId = null;
            _fromChildSchemaRefId = null;


            // Closes any progress popup without animation.
            cleanupSchemaProgress(false);

            if (_taskRefId != null)
            {
                EMTaskManager taskManager = EMTaskManager.manager(getContextId());

                // One removal per recorded id under the shared ref id, so a duplicated id is
                // removed once for each entry.
                for (int i = 0; i < _registeredTaskIds.size(); i++)
                {
                    String taskId = (String) _registeredTaskIds.get(i);

                    taskManager.removeReference(_taskRefId, taskId);
                }

                _taskRefId = null;
                _registeredTaskIds = null;
            }
        }
    }
}

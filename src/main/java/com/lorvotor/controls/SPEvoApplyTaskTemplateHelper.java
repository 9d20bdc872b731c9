/*
 * Converts the tasks of a template task group into the form of a target task list and hands the
 * result to a success callback. It runs as a chain of asynchronous steps. First it finds the
 * template group's unnamed parent schema and groups its top-level tasks, then its subtasks, by
 * priority and then status. It then walks the insert group to its real list, resolves that list's
 * parent and child schemas, and runs the schema migration helper. When the mappings are ready,
 * migrationReady writes a "documents" pipeline set into the extra parameters. Shared fields carry
 * the state between steps, and _defaultIndex is a cursor that both grouping passes share.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoApplyTaskTemplateHelper
{
	/**
	 * Maps a field lookup key to the group-by ids found for top-level template tasks. It is
	 * created lazily by processParentGroupBy, so it is non-null by the time migration starts.
	 */
	HashMap _fromMappings;
	/**
	 * Same mapping for subtasks. It stays null when the template schema has no child schema id.
	 */
	HashMap _fromChildMappings;
	String _taskGroupId;
	String _insertId;
	/**
	 * Cursor into _defaultFields that both grouping passes share. Each pass resets it to 0 when it
	 * runs out, so the child pass starts again at the first field.
	 */
	int _defaultIndex = 0;
	/**
	 * Priority then status. Each entry costs one groupBy request per pass, and the fields are
	 * processed in this order.
	 */
	ArrayList _defaultFields;
	CPJSONObject _extraParams;
	ObjectBlock _successCallback;
	CloudErrorBlock _errorBlock;
	ObjectBlock _overrideMigrationHelper;
	/**
	 * A provider key is non-null only while its standalone provider is registered. It is cleared
	 * right after unregistering.
	 */
	String _providerKey;
	String _toProviderKey;
	String _fromUnnamedSchemaId;
	String _toSchemaId;
	String _fromUnnamedChildSchemaId;
	String _toChildSchemaId;
	CPViewBase _parentView;
	String _wsId;
	String _contextId;

	/**
	 * Construction starts the whole chain. Results arrive later through successCallback or
	 * errorBlock, never as a return value.
	 */
	public SPEvoApplyTaskTemplateHelper(String contextId, CPViewBase parentView, String wsId, String taskGroupId, String insertId, CPJSONObject extraParams, ObjectBlock successCallback, final CloudErrorBlock errorBlock, ObjectBlock overrideMigrationHelper)
	{
		_contextId = contextId;
		_parentView = parentView;
		_taskGroupId = taskGroupId;
		_insertId = insertId;
		_extraParams = extraParams;
		_successCallback = successCallback;
		_errorBlock = errorBlock;
		_wsId = wsId;
		_overrideMigrationHelper = overrideMigrationHelper;
		_defaultFields = new ArrayList();
		_defaultFields.add(SPEvoTaskPriorityField.defaultFieldKey);
		_defaultFields.add(SPEvoTaskStatusField.defaultFieldKey);
		
		_providerKey = SPEvoTasksProvider.createStandaloneProvider(_contextId, wsId, DocumentLink.documentTypeTaskGroup, taskGroupId);
		EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerKey);
		// The ready flag is ignored because fromListSchemaIdsReady checks getIsReady on the
		// provider itself.
		provider.ensureSchemasRequested(null, new ExecutionBoolBlock() { public void invoke(boolean ready) {
			fromListSchemaIdsReady();
		}}, new CloudErrorBlock() { public void invoke(CloudError error) {
			if (errorBlock != null)
			{
				errorBlock.invoke(error);
			}
		}});
	}

	void fromListSchemaIdsReady()
	{
		EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_providerKey);
		if (provider != null && provider.getIsReady())
		{
			// Only the first id is tried. It is accepted only when its schema has an empty name
			// and is not a child schema; otherwise both source schema fields stay null.
			ArrayList ids = provider.resolveUnamedParentSchemaIds();
			if (ids != null && ids.size() > 0)
			{
				final String fromUnnamedSchemaId = (String)ids.get(0);
				EMDocumentSchema schema = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, fromUnnamedSchemaId);
				if (CPStringUtility.isNullOrEmpty(schema.getName()) && !schema.getIsChildSchema())
				{
					_fromUnnamedSchemaId = schema.getIdentifier();
					_fromUnnamedChildSchemaId = schema.getChildSchemaId();
				}
			}
			
			// The source provider is dropped as soon as its ids are read, whatever the outcome.
			EMLinkedDocumentProvider.unregister(_providerKey);
			_providerKey = null;

			// With no unnamed template schema there is nothing to convert, so success is reported
			// with _extraParams as passed in.
			if (_fromUnnamedSchemaId != null)
			{
				if (this._parentView != null)
				{
					// This progress indicator is hidden in launchMigration, or in
					// retrieveToSchemas if the target group resolves to null.
					ProgressHelper.showProgress(_parentView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.gatheringInfoTemplate), null, true, true);
				}

				groupParentDefaultField();
			}
			else
			{
				processComplete();
			}
		}
	}

	void processComplete()
	{
		if (_successCallback != null)
		{
			_successCallback.invoke(_extraParams);
		}
	}

	/**
	 * Issues one groupBy for the next field and returns true; the continuation calls this method
	 * again, so the fields run one request at a time. With two fields: index 0 requests priority
	 * (index becomes 1), index 1 requests status (becomes 2), and the third call resets to 0 and
	 * returns false.
	 */
	boolean groupParentDefaultField()
	{
		if (_defaultIndex < _defaultFields.size())
		{
			final String field = (String)_defaultFields.get(_defaultIndex);
			_defaultIndex += 1;

			final EMSearchGroupingInfo info = new EMSearchGroupingInfo(_contextId, DocumentLink.documentTypeTask);
			info.addGroupBy(field, EMDocumentField.propertyTypeString);
			info.setQuery(createGroupByOp(_taskGroupId, _fromUnnamedSchemaId, true));

			EMTaskManager.manager(_contextId).groupBy(info, new ExecutionBlock() { public void invoke() {
				processParentGroupBy(info, field);
			}});

			return true;
		}
		else
		{
			_defaultIndex = 0;
			return false;
		}
	}
	
	/**
	 * Builds a task query scoped to the given schema id and to tasks linked to the task group.
	 * When parent is true it requires a null parent id (top-level tasks); when false it requires a
	 * non-null parent id (subtasks).
	 */
	LinkedDocumentFilterQueryBuilder createGroupByOp(String taskGroupId, String templateSchemaId, boolean parent)
	{
		TasksFilterQueryBuilder op = (TasksFilterQueryBuilder)EMTaskManager.manager(_contextId).createQueryBuilder();
		op.setDocumentType(DocumentLink.documentTypeTask);
		
		StringQueryOperator parentOp = new StringQueryOperator();
		parentOp.setIsNull((parent) ? true : false);
		op.setParentId(parentOp);
		
		StringQueryOperator childOp = new StringQueryOperator();
		childOp.setEqual(templateSchemaId);
		op.setSchemaId(childOp);
		
		ParentsQueryOperator parentsOp = new ParentsQueryOperator();
		ArrayList opValue = new ArrayList();
		opValue.add(new LinkedDocumentInfo(DocumentLink.documentTypeTaskGroup, taskGroupId).getJSONObject());
		parentsOp.setAny(opValue);
		op.setLinksOperator(parentsOp);
		
		return op;
	}

	void processParentGroupBy(EMSearchGroupingInfo info, String fieldKey)
	{
		if (_fromMappings == null)
		{
			_fromMappings = new HashMap();
		}

		// Record the result before advancing, because createFieldMappings unloads info.
		createFieldMappings(_fromMappings, info, fieldKey);

		// Once the parent fields are exhausted, the child pass runs only if the template schema
		// has a child schema; otherwise control goes straight to loading the target.
		if (!groupParentDefaultField())
		{
			if (_fromUnnamedChildSchemaId != null)
			{
				groupChildDefaultField();
			}
			else
			{
				ensureInsertTaskGroup();
			}
		}
	}

	/**
	 * Child counterpart of groupParentDefaultField. It uses the template child schema and the
	 * non-null-parent query, and relies on the cursor having been reset to 0.
	 */
	boolean groupChildDefaultField()
	{
		if (_defaultIndex < _defaultFields.size())
		{
			final String field = (String)_defaultFields.get(_defaultIndex);
			_defaultIndex += 1;

			final EMSearchGroupingInfo info = new EMSearchGroupingInfo(_contextId, DocumentLink.documentTypeTask);
			info.addGroupBy(field, EMDocumentField.propertyTypeString);
			info.setQuery(createGroupByOp(_taskGroupId, _fromUnnamedChildSchemaId, false));
			
			EMTaskManager.manager(_contextId).groupBy(info, new ExecutionBlock() { public void invoke() {
				processChildGroupBy(info, field);
			}});

			return true;
		}
		else
		{
			_defaultIndex = 0;
			return false;
		}
	}
	
	void processChildGroupBy(EMSearchGroupingInfo info, String fieldKey)
	{
		if (_fromChildMappings == null)
		{
			_fromChildMappings = new HashMap();
		}
		
		createFieldMappings(_fromChildMappings, info, fieldKey);
		// When the child fields are exhausted, control moves to loading the insert task group.
		if (!groupChildDefaultField())
		{
			ensureInsertTaskGroup();
		}
	}

	void ensureInsertTaskGroup()
	{
		EMTaskGroupManager.manager(_contextId).requestDocument(_insertId, new ObjectBlock() { public void invoke(Object result) {
			EMTaskGroup taskGroup = (EMTaskGroup)result;
			retrieveToSchemas(taskGroup);
		}});
	}

	/**
	 * Stores the group-by ids under fieldKey only if the default task schema offers a migration
	 * mapping for that key, so unmappable fields are silently left out. info is unloaded
	 * afterwards and must not be read again.
	 */
	void createFieldMappings(HashMap mappings, EMSearchGroupingInfo info, String fieldKey)
	{
		EMDocumentSchema defaultSchema = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, EMDocumentSchema.defaultSchemaId);
		ArrayList migrationMappings = defaultSchema.createFieldMigrationMappings();
		int ii;
		for (ii = 0;ii < migrationMappings.size();ii++)
		{
			EMDocumentFieldMigrationMappings item = (EMDocumentFieldMigrationMappings)migrationMappings.get(ii);
			if (CPStringUtility.areStringsEqual(item.getFieldLookupKey(), fieldKey))
			{
				mappings.put(item.getFieldLookupKey(), info.getGroupByIds());
			}
		}
		
		info.unload();
	}

	/**
	 * A non-empty list id from the path means this group sits under another list, so that document
	 * is fetched and this method recurses until a group without one is reached. A null group hides
	 * progress and stops without invoking either callback.
	 */
	void retrieveToSchemas(final EMTaskGroup taskGroup)
	{
		if (taskGroup == null)
		{
			if (this._parentView != null)
			{
				ProgressHelper.hideProgress(this._parentView, true);
			}
			return;
		}
		// Only the resolved list gets a standalone provider for reading its schemas.
		if (CPStringUtility.isNullOrEmpty(taskGroup.getListIdFromPath()))
		{
			_toProviderKey = SPEvoTasksProvider.createStandaloneProvider(_contextId, _wsId, DocumentLink.documentTypeTaskGroup, taskGroup.getIdentifier());
			EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_toProviderKey);
			provider.ensureSchemasRequested(null, new ExecutionBoolBlock() { public void invoke(boolean ready) {
				toListSchemaIdsReady(taskGroup);
			}}, new CloudErrorBlock() { public void invoke(CloudError error) {
				if (_errorBlock != null)
				{
					_errorBlock.invoke(error);
				}
			}});
		}
		else
		{
			EMTaskGroupManager.manager(_contextId).requestDocument(taskGroup.getListIdFromPath(), new ObjectBlock() { public void invoke(Object result) {
				EMTaskGroup realTaskGroup = (EMTaskGroup)result;
				retrieveToSchemas(realTaskGroup);
			}});
		}
	}

	/**
	 * Chooses the target parent schema the same way the source was chosen, falling back to the
	 * default schema id when no unnamed parent schema is found.
	 */
	void toListSchemaIdsReady(EMTaskGroup taskGroup)
	{
		EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_toProviderKey);
		if (provider != null && provider.getIsReady())
		{
			// List details are captured here because later steps receive only these values, not
			// the task group itself.
			final boolean canEditList = EMUserFileManager.canEdit(taskGroup);
			final String listName = taskGroup.getName();
			final String listId = taskGroup.getIdentifier();

			ArrayList ids = provider.resolveUnamedParentSchemaIds();
			if (ids != null && ids.size() > 0)
			{
				final String toSchemaId = (String)ids.get(0);
				EMDocumentSchema schema = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, toSchemaId);
				if (CPStringUtility.isNullOrEmpty(schema.getName()) && !schema.getIsChildSchema())
				{
					_toSchemaId = schema.getIdentifier();
				}
			}
			if (_toSchemaId == null)
			{
				_toSchemaId = EMDocumentSchema.defaultSchemaId;
			}
			
			EMLinkedDocumentProvider.unregister(_toProviderKey);
			_toProviderKey = null;

			final EMDocumentSchema toSchema = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, _toSchemaId);
			// A schema missing from the local manager is requested before continuing. Both
			// branches end in toSchemaRetrieved.
			if (toSchema == null)
			{
				EMDocumentSchemaManager.manager(_contextId).requestDocument(_toSchemaId, new ObjectBlock() { public void invoke(Object result) {
					toSchemaRetrieved((EMDocumentSchema)result, canEditList, listId, listName);
				}}, new StringObjectBlock() { public void invoke(String key, Object value) {
					_errorBlock.invoke((CloudError)value);
				}});
			}
			else
			{
				toSchemaRetrieved(toSchema, canEditList, listId, listName);
			}
		}
	}

	/**
	 * A parent target schema needs its child schema as well. The default schema uses the default
	 * schema id as its own child id, while other schemas use their child schema id. A target that
	 * is already a child schema migrates with no child schema.
	 */
	void toSchemaRetrieved(final EMDocumentSchema toSchema, final boolean canEditList, final String listId, final String listName)
	{
		if (!toSchema.getIsChildSchema())
		{
			_toChildSchemaId = (toSchema.getIsDefaultSchema()) ? EMDocumentSchema.defaultSchemaId : toSchema.getChildSchemaId();
			final EMDocumentSchema toChildSchema = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, _toChildSchemaId);
			if (toChildSchema == null)
			{
				EMDocumentSchemaManager.manager(_contextId).requestDocument(_toChildSchemaId, new ObjectBlock() { public void invoke(Object result) {
					launchMigration(toSchema, (EMDocumentSchema)result, canEditList, listId, listName);
				}}, new StringObjectBlock() { public void invoke(String key, Object value) {
					_errorBlock.invoke((CloudError)value);
				}});
			}
			else
			{
				launchMigration(toSchema, toChildSchema, canEditList, listId, listName);
			}
		}
		else
		{
			launchMigration(toSchema, null, canEditList, listId, listName);
		}
	}
	
	/**
	 * Builds the template-to-target mapping from the resolved template schemas and the collected
	 * group-by ids, then reloads the insert group to get its workspace for the migration.
	 */
	void launchMigration(final EMDocumentSchema toSchema, final EMDocumentSchema toChildSchema, final boolean canEditList, final String listId, final String listName)
	{
		if (this._parentView != null)
		{
			ProgressHelper.hideProgress(this._parentView, true);
		}

		final EMDocumentSchemaMappingInfo info = EMDocumentSchemaMappingInfo.createFromTemplateToMigrate(EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, _fromUnnamedSchemaId), EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, _fromUnnamedChildSchemaId), DocumentLink.documentTypeTask, _fromMappings, _fromChildMappings, toSchema, toChildSchema);

		EMTaskGroupManager.manager(_contextId).requestDocument(_insertId, new ObjectBlock() { public void invoke(Object result) {
			taskGroupLoaded((EMTaskGroup)result, info, canEditList, toSchema, toChildSchema, listId, listName);
		}}, new StringObjectBlock() { public void invoke(String key, Object value) {
			cleanUpMigration();
		}});
	}

	private void taskGroupLoaded(EMTaskGroup taskGroup, final EMDocumentSchemaMappingInfo info, boolean canEditList, final EMDocumentSchema toSchema, final EMDocumentSchema toChildSchema, final String listId, final String listName)
	{
		String langStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.convertTo);

		// The mapping callback hands the final mapping info to migrationReady together with a
		// continuation. The last callback runs cleanUpMigration with the start flag unused.
		EMDocumentSchemaMigrationHelper.migrate(_contextId, info, canEditList, DocumentLink.documentTypeTask, toSchema, toChildSchema, listId, DocumentLink.documentTypeTaskGroup, listName, taskGroup.getParentWorkspaceIdFromPath(), langStr, new ObjectExecutionCallbackBlock() { public void invoke(Object mappingInfo, ExecutionBlock callback) {
			migrationReady((EMDocumentSchemaMappingInfo)mappingInfo, callback);
		}}, new ObjectBlock() { public void invoke(Object result) {
		}}, new ExecutionBoolBlock() { public void invoke(boolean start) {
			cleanUpMigration();
		}}, _overrideMigrationHelper);
	}
	
	void cleanUpMigration()
	{
	}

	/**
	 * Builds one pipeline per schema level: a match on the template schema id, then a transform to
	 * the target schema id. The transform carries conditional values for priority and status plus
	 * delete keys for default fields the template removed.
	 */
	void migrationReady(EMDocumentSchemaMappingInfo info, ExecutionBlock callback)
	{
		if (_extraParams == null)
		{
			_extraParams = new CPJSONObject();
		}
		
		EMDocumentPipeline parentPipe = new EMDocumentPipeline();
		// The parent pipeline always uses the first template schema id; the list is expected to be
		// non-empty.
		String parentId = (String)info.getFromSchemaIds().get(0);
		EMDocumentPipelineItem matchItem = new EMDocumentPipelineItem(EMDocumentPipelineItem.PIPELINE_ACTION_MATCH);
		matchItem.addPropertyWithValue(EMDocumentSchema.schemaIdKey, parentId);
		parentPipe.getPipeline().add(matchItem.getJSONObject());
		EMDocumentPipelineItem transItem = new EMDocumentPipelineItem(EMDocumentPipelineItem.PIPELINE_ACTION_TRANSFORM);
		transItem.addPropertyWithValue(EMDocumentSchema.schemaIdKey, info.getToParentSchemaId());
		resolveFieldMappings(info.resolveMappingForFieldId(SPEvoTaskPriorityField.defaultFieldKey), transItem);
		resolveFieldMappings(info.resolveMappingForFieldId(SPEvoTaskStatusField.defaultFieldKey), transItem);

		transformRemovedItems(transItem, parentId);
		parentPipe.getPipeline().add(transItem.getJSONObject());

		ArrayList pipelines = new ArrayList();
		pipelines.add(parentPipe.getJSONObject());

		// A child pipeline is added only when template child schema ids exist. Its match step also
		// requires isChild to be true.
		String childId = ((info.getFromChildSchemaIds() != null && info.getFromChildSchemaIds().size() != 0) ? (String)info.getFromChildSchemaIds().get(0) : null);
		if (childId != null)
		{
			EMDocumentPipeline childPipe = new EMDocumentPipeline();
			EMDocumentPipelineItem childMatchItem = new EMDocumentPipelineItem(EMDocumentPipelineItem.PIPELINE_ACTION_MATCH);
			childMatchItem.addPropertyWithValue(EMDocumentSchema.schemaIdKey, childId);
			childMatchItem.addPropertyWithValue("isChild", true);
			childPipe.getPipeline().add(childMatchItem.getJSONObject());
			EMDocumentPipelineItem childTransItem = new EMDocumentPipelineItem(EMDocumentPipelineItem.PIPELINE_ACTION_TRANSFORM);
			childTransItem.addPropertyWithValue(EMDocumentSchema.schemaIdKey, info.getToChildSchemaId());
			resolveFieldMappings(info.resolveChildMappingForFieldId(SPEvoTaskPriorityField.defaultFieldKey), childTransItem);
			resolveFieldMappings(info.resolveChildMappingForFieldId(SPEvoTaskStatusField.defaultFieldKey), childTransItem);
			transformRemovedItems(childTransItem, childId);
			childPipe.getPipeline().add(childTransItem.getJSONObject());
			pipelines.add(childPipe.getJSONObject());
		}

		ArrayList values = new ArrayList();
		// All pipelines are wrapped as a single entry over the task ids collection, so "documents"
		// holds a one-element list.
		EMDocumentPipelines docPipelines = new EMDocumentPipelines(EMTaskManager.taskIdsCollectionKey, DocumentLink.documentTypeTask, pipelines);
		values.add(docPipelines.getJSONObject());

		// Any earlier "documents" value in the extra parameters is replaced.
		_extraParams.setValueForKey("documents", values);

		// The migration continuation runs before success is reported.
		if (callback != null)
		{
			callback.invoke();
		}
		
		processComplete();
	}

	/**
	 * For each default field the template schema removed, every template key of that field gets
	 * its delete key set to an empty string on the transform step.
	 */
	void transformRemovedItems(EMDocumentPipelineItem transItem, String schemaId)
	{
		EMDocumentSchema schema = EMDocumentSchemaManager.manager(_contextId).resolveSchema(DocumentLink.documentTypeTask, schemaId);
		ArrayList fields = schema.resolveAllDefaultFieldsThatWereRemoved();
		int ii;
		for (ii = 0;ii < fields.size();ii++)
		{
			EMDocumentField field = (EMDocumentField)fields.get(ii);
			ArrayList templateFieldKeys = field.getTemplateFieldKeys();
			for (int jj = 0;jj < templateFieldKeys.size();jj++)
			{
				String key = (String)templateFieldKeys.get(jj);
				String deleteKey = ActivityTrackingBackingStore.resolveDeleteKeyForProperty(key);
				transItem.setValueForKey(deleteKey, "");
			}
		}
	}

	/**
	 * Turns the value mappings of one field into template conditionals, skipping any that yield no
	 * conditional. For example, three value mappings where one returns null give two conditionals.
	 * The property is added only if at least one remains, and null mappings do nothing.
	 */
	void resolveFieldMappings(EMDocumentFieldMigrationMappings mappings, EMDocumentPipelineItem transItem)
	{
		if (mappings != null)
		{
			ArrayList valueMappings = mappings.returnAllValueMappings();
			if (valueMappings.size() > 0)
			{
				ArrayList conditionals = new ArrayList();
				for (int ii = 0;ii < valueMappings.size();ii++)
				{
					EMDocumentFieldValueMigrationMapping valueMapping = (EMDocumentFieldValueMigrationMapping)valueMappings.get(ii);
					EMTemplateFieldCondition conditional = valueMapping.createTemplateConditional();
					if (conditional != null)
					{
						conditionals.add(conditional.getJSONObject());
					}
				}
				if (conditionals.size() > 0)
				{
					EMTemplateConditionalItem conditionalItem = new EMTemplateConditionalItem(conditionals, null);
					transItem.addPropertyWithConditionalValue(mappings.getFieldLookupKey(), conditionalItem);
				}
			}
		}
	}

	/**
	 * Unregisters any provider still held, for when the chain is abandoned partway through.
	 */
	public void unload()
	{
		EMLinkedDocumentProvider.unregister(_providerKey);
		EMLinkedDocumentProvider.unregister(_toProviderKey);
		_providerKey = null;
		_toProviderKey = null;
	}
}

/*
 * Prepares and runs the move of documents from one schema, with an optional child schema, onto a
 * target schema. The static migrate entry first finds the fields that the target lacks and decides
 * whether they may be moved into a library. If nothing is missing and no mapping is invalid, it
 * reports the mapping at once and stops. Otherwise it builds a helper that holds this state and
 * hands it either to a caller's ready block, which then starts readyToPerformMigration, or to
 * EMDocumentSchemaConvertTypeDialog.migrateSchema. A dialog or caller picks fields and steps
 * through invalid mappings on the helper. A parent flow manager then runs, followed where needed
 * by a child flow, and the resulting schema ids are stored on the mapping info before the
 * callbacks fire.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance holds the state of a single migration. Only the static migrate method creates one,
 * and it fills the field lists, mapping info and blocks before any caller sees the instance.
 */
class EMDocumentSchemaMigrationHelper {

    // <editor-fold desc="Private">
    EMDocumentSchemaFlowManager _schemaFlowManager;
    /**
     * Created only in finishedUpdatingParentSchema when a child target schema exists. unload
     * releases it.
     */
    EMDocumentSchemaFlowManager _childSchemaFlowManager;
    /**
     * The migrationReady block. migrationCalculated passes it the mapping info together with the
     * continuation that finishes the run.
     */
    ObjectExecutionCallbackBlock _callback;
    String _contextId;
    String _docType;
    /**
     * Set by registerMappingInfo inside migrate. The mapping and step methods below dereference it
     * without a null check, so they assume migrate has run.
     */
    EMDocumentSchemaMappingInfo _mappingInfo;
    /**
     * Read only by notifyDone. migrate calls the same block directly on its own paths.
     */
    ExecutionBoolBlock _doneBlock;
    boolean _canEditToSchema;

    /**
     * The user's parent-schema picks, keyed by field lookup key. This map and the child map are
     * created in setFieldsThatAreNotOnToSchema, so the add, remove and clear methods need that
     * call to have happened.
     */
    HashMap _fieldsToAddToSchema;
    HashMap _fieldsToAddToChildSchema;
    /**
     * Rebuilt by getNumberOfStepsForDialog. It holds the lookup keys of fields whose mappings are
     * invalid, in step order.
     */
    ArrayList _fieldIdsThatNeedMapping;
    /**
     * Parent fields come first and are tagged "a". Child-only fields follow and are tagged "b".
     * Child fields whose key also appears in the parent list are left out of this list.
     */
    ArrayList _allFieldsNotOnSchemas;
    /**
     * True whenever the parent list is empty, including when the child list is empty as well.
     */
    boolean _onlyChildFieldsMissing;

    /**
     * The library id chosen by migrate, which may be null. The flow managers receive it as their
     * group id.
     */
    String _groupId;

    /**
     * Holds child fields whose lookup key matches a parent field, keyed by that key. Picking the
     * parent field also schedules this child field.
     */
    HashMap _sharedFieldForBothParentAndChild;
    /**
     * Fired by doneUpdateing, and only when the parent flow recorded added field lookup keys.
     */
    ObjectBlock _fieldsAddedInMigrationBlock;


    String _listId;

    String _listDocType;

    String _listName;

    String _finishActionText;

    /**
     * Holds the result of cloneObject on the schema passed to migrate as fromSchema. This object,
     * not the caller's schema, is what the flows work on.
     */
    EMDocumentSchema _toSchema;

    /**
     * May be null. finishedUpdatingParentSchema can rewrite its identifier and child flag before
     * the child flow starts.
     */
    EMDocumentSchema _toChildSchema;

    /**
     * Private. migrate passes in the cloned schemas and its computed libraryId as groupId. The
     * field lists, mapping info and blocks are assigned afterwards.
     */
    private EMDocumentSchemaMigrationHelper(String contextId, boolean canEditToSchema, String docType, EMDocumentSchema fromSchema, EMDocumentSchema fromChildSchema, String listId, String listDocType, String listName, String groupId, String finishActionText)
    {
        _contextId = contextId;
        _docType = docType;
        _finishActionText = finishActionText;
        _canEditToSchema = canEditToSchema;
        _listName = listName;
        _listId = listId;
        _listDocType = listDocType;
        _groupId = groupId;
        _toSchema = fromSchema;
        _toChildSchema = fromChildSchema;
    }
    // </editor-fold>

    // <editor-fold desc="Properties">
    public String getListId() {
        return _listId;
    }

    public String getListDocType() {
        return _listDocType;
    }

    public String getListName() {
        return _listName;
    }

    public String getGroupId()
    {
        return _groupId;
    }

    public EMDocumentSchema getToSchema() {
        return _toSchema;
    }

    public EMDocumentSchema getToChildSchema()
    {
        return _toChildSchema;
    }

    private boolean _noPermissionToMoveField;

    /**
     * Each setter here returns the value it was given, not the previous one.
     */
    public boolean setNoPermissionToMoveField(boolean value)
    {
        _noPermissionToMoveField = value;
        return value;
    }

    public boolean getNoPermissionToMoveField()
    {
        return _noPermissionToMoveField;
    }

    private boolean _fieldsBelongToDifferentLibrary;

    public boolean setFieldsBelongToDifferentLibrary(boolean value)
    {
        _fieldsBelongToDifferentLibrary = value;
        return value;
    }

    public boolean getFieldsBelongToDifferentLibrary()
    {
        return _fieldsBelongToDifferentLibrary;
    }

    private boolean _canMoveFieldsToLibrary;

    public boolean setCanMoveFieldsToLibrary(boolean value)
    {
        _canMoveFieldsToLibrary = value;
        return value;
    }

    public boolean getCanMoveFieldsToLibrary()
    {
        return _canMoveFieldsToLibrary;
    }

    public boolean setCanEditToSchema(boolean value)
    {
        _canEditToSchema = value;
        return value;
    }

    public boolean getCanEditToSchema()
    {
        return _canEditToSchema;
    }

    public String getFinishActionText()
    {
        return _finishActionText;
    }
    // </editor-fold>

    public void notifyDone(boolean success)
    {
        // Does nothing when migrate received no done block.
        if(_doneBlock != null)
        {
            _doneBlock.invoke(success);
        }
    }

    /**
     * Receives the parent flow manager, from which the listener can read what was added.
     */
    public void notifyFieldsAdded(EMDocumentSchemaFlowManager schemaFlowManager)
    {
        if(_fieldsAddedInMigrationBlock != null)
        {
            _fieldsAddedInMigrationBlock.invoke(schemaFlowManager);
        }
    }

    public static String migrate(String contextId, EMDocumentSchemaMappingInfo mappingInfo, boolean canEditToSchema, String docType, EMDocumentSchema fromSchema, EMDocumentSchema fromChildSchema, String listId, String listDocType, String listName, String groupId, String finishActionText, ObjectExecutionCallbackBlock migrationReady, ObjectBlock fieldsAddedBlock, ExecutionBoolBlock doneBlock)
    {
        // Forwards a null helperReadyBlock, so this overload always takes the dialog path and
        // returns its result.
        return migrate(contextId, mappingInfo, canEditToSchema, docType, fromSchema, fromChildSchema, listId, listDocType, listName, groupId, finishActionText, migrationReady, fieldsAddedBlock, doneBlock, null);

    }

    /**
     * Returns the dialog's result on the dialog path. It returns null on the fast path and on the
     * caller-managed path.
     */
    public static String migrate(final String contextId, final EMDocumentSchemaMappingInfo mappingInfo, boolean canEditToSchema, String docType, EMDocumentSchema fromSchema, EMDocumentSchema fromChildSchema, String listId, String listDocType, String listName, String groupId, String finishActionText, final ObjectExecutionCallbackBlock migrationReady, final ObjectBlock fieldsAddedBlock, final ExecutionBoolBlock doneBlock, final ObjectBlock helperReadyBlock)
    {
        EMDocumentSchemaManager.manager(contextId);
        // The helper keeps the results of cloneObject(false) rather than the passed schemas. Later
        // edits to the child target therefore touch only these results.
        final EMDocumentSchema fromSchemaClone = (EMDocumentSchema)fromSchema.cloneObject(false);
        EMDocumentSchema fromChildSchemaClone = null;
        if(fromChildSchema != null)
        {
            fromChildSchemaClone = (EMDocumentSchema)fromChildSchema.cloneObject(false);
        }

        // Lists fields found on the schemas the documents come from that the target schema does
        // not carry.
        final ArrayList fieldsNotOnToSchema = resolveFieldsNotOnToSchema(fromSchemaClone, mappingInfo.getFromSchemaIds());
        ArrayList childFieldsNotOnToSchema = null;
        if(fromChildSchemaClone != null)
        {
            childFieldsNotOnToSchema = resolveFieldsNotOnToSchema(fromChildSchemaClone, mappingInfo.getFromChildSchemaIds());
        }

        // This is the fast path. It needs zero invalid mappings and no missing parent fields. A
        // null child list counts the same as an empty one.
        if(mappingInfo.resolveNumberOfInvalidMappings() == 0 && fieldsNotOnToSchema.size() <= 0 && (childFieldsNotOnToSchema == null || childFieldsNotOnToSchema.size() <= 0))
        {
            // The target ids are the source clone's own ids, so the mapping reports no schema
            // change.
            mappingInfo.setToSchemaIds(fromSchemaClone.getIdentifier(), fromSchemaClone.getChildSchemaId());

            if(migrationReady != null)
            {
                // The continuation handed to the callback does nothing on this path.
                migrationReady.invoke(mappingInfo, new ExecutionBlock() {
                    @Override
                    public void invoke() {

                    }
                });
            }

            if(doneBlock != null)
            {
                // On this path doneBlock receives false, the same value it receives when a full
                // migration finishes.
                doneBlock.invoke(false);
            }
            return null;
        }

        String afid;
        // afid is the candidate library for moved fields. It starts as the schema's library, or
        // the given group when the schema is not in a library.
        if(fromSchemaClone.resolveIsInLibrary())
        {
            afid = fromSchemaClone.resolveLibraryId();
        }
        else
        {
            afid = groupId;
        }

        boolean canMoveFields = true;
        EMWorkspaceBase ws = null;
        if(fieldsNotOnToSchema != null)
        {
            // Only the first non-optional field carrying a required org library decides afid,
            // because the loop breaks there. Example: with fields [X with no org lib, Y with org
            // lib L], X is skipped. If the user can edit L's workspace, afid becomes that
            // workspace id. Otherwise afid becomes L, and both moving and editing are turned off.
            for(int i=0; i<fieldsNotOnToSchema.size(); i++)
            {
                EMDocumentField field = (EMDocumentField)fieldsNotOnToSchema.get(i);
                if(field.getRequiredOrgLibId() != null && field.getIsOptionalDefaultField() == false)
                {
                    ws = EMManager.resolveWorkspaceIfCanEditButIgnoreProjects(contextId, field.getRequiredOrgLibId());
                    if(ws == null)
                    {
                        afid = field.getRequiredOrgLibId();
                        canMoveFields = false;
                        canEditToSchema = false;
                    }
                    else
                    {
                        afid = ws.getIdentifier();
                    }

                    break;
                }
            }
        }

        // This resolves afid again. When the loop found an editable workspace, afid already holds
        // that workspace's id.
        ws = EMManager.resolveWorkspaceIfCanEditButIgnoreProjects(contextId, afid);
        String libraryId;
        // libraryId is the editable workspace id when one exists. Otherwise it is the uneditable
        // org library id when moving was forbidden, and null in all other cases.
        if(ws != null)
        {
            libraryId = ws.getIdentifier();
        }
        else if(canMoveFields == false)
        {
            libraryId = afid;
        }
        else
        {
            libraryId = null;
        }


        final EMDocumentSchemaMigrationHelper helper = new EMDocumentSchemaMigrationHelper(contextId, canEditToSchema, docType, fromSchemaClone, fromChildSchemaClone, listId, listDocType, listName, libraryId, finishActionText);
        // This must run before getAllFieldsNotONToSchemas below, because that list is built here.
        helper.setFieldsThatAreNotOnToSchema(fieldsNotOnToSchema, childFieldsNotOnToSchema);


        helper.setCanMoveFieldsToLibrary(canMoveFields);

        // Permission checks run only while both moving and editing are still allowed. Any field
        // that cannot be copied switches both off at the end of this block.
        if(canEditToSchema == true && canMoveFields == true)
        {
            boolean foundNonCopyField = false;
            // Workspace case. An optional default field only sets the no-permission flag when it
            // lies outside the user's org, and it never ends the loop. Library fields pass when
            // their library is the helper group. Org library fields pass when that org is the
            // user's; otherwise they set the no-permission flag. Fields in any other library set
            // the different-library flag, then reach the stop below.
            if(ws != null)
            {
                ArrayList fields = helper.getAllFieldsNotONToSchemas();
                for(int i=0; i<fields.size(); i++)
                {
                    EMDocumentField field = (EMDocumentField)fields.get(i);
                    if(field.getIsOptionalDefaultField())
                    {
                        if(EMManager.isDocumentInSameOrgAsUser(contextId, field.getIdentifier())== false)
                        {
                            helper.setNoPermissionToMoveField(true);
                            foundNonCopyField = true;
                        }
                        continue;
                    }

                    if(field.resolveIsInLibrary())
                    {
                        String fieldAfid = field.resolveLibraryId();
                        if(CPStringUtility.areStringsEqual(fieldAfid, helper.getGroupId()))
                        {
                            continue;
                        }
                        else if(DocumentLink.isOrg(EMManager.docTypeForDocId(contextId, fieldAfid)))
                        {
                            if(EMManager.isDocumentInSameOrgAsUser(contextId, fieldAfid)== false)
                            {
                                helper.setNoPermissionToMoveField(true);
                                foundNonCopyField = true;
                            }
                            continue;
                        }


                        helper.setFieldsBelongToDifferentLibrary(true);
                    }
                    else if(EMManager.areTwoDocumentsInTheSameOrg(contextId, helper.getGroupId(), field.getIdentifier()))
                    {

                        continue;
                    }

                    // Reaching this line means the field cannot be copied, so checking further
                    // fields is pointless.
                    foundNonCopyField = true;
                    break;
                }
            }
            else
            {
                // No editable workspace exists here. When afid names a project, the check uses the
                // project's parent workspace instead.
                String movedFieldLibId = afid;
                if(movedFieldLibId != null)
                {
                    LinkedDocument doc = EMManager.getDocumentByIdWithSuffix(contextId, movedFieldLibId);
                    if(doc != null && DocumentLink.isProject(doc.getDocType()))
                    {
                        movedFieldLibId = doc.getParentWorkspaceIdFromPath();
                    }
                }

                // Optional default fields are skipped entirely here. A field in movedFieldLibId
                // passes only if that document can be fetched. A field in an org library passes
                // only when the org is the user's. Every other field stops the loop.
                if(movedFieldLibId != null)
                {
                    ArrayList fields = helper.getAllFieldsNotONToSchemas();
                    for(int i=0; i<fields.size(); i++)
                    {
                        EMDocumentField field = (EMDocumentField)fields.get(i);
                        if(field.getIsOptionalDefaultField())
                        {
                            continue;
                        }

                        if(field.resolveIsInLibrary())
                        {
                            String fieldAfid = field.resolveLibraryId();
                            if(CPStringUtility.areStringsEqual(fieldAfid, movedFieldLibId))
                            {
                                if(EMManager.getDocumentByIdWithSuffix(contextId, movedFieldLibId) == null)
                                {
                                    helper.setNoPermissionToMoveField(true);
                                    foundNonCopyField = true;
                                    break;
                                }

                                continue;
                            }
                            else
                            {
                                String fieldDocType = EMManager.docTypeForDocId(contextId, fieldAfid);
                                if(DocumentLink.isOrg(fieldDocType))
                                {
                                    if(EMManager.isDocumentInSameOrgAsUser(contextId, fieldAfid)== false)
                                    {
                                        helper.setNoPermissionToMoveField(true);
                                        foundNonCopyField = true;
                                        break;
                                    }

                                    continue;
                                }
                            }
                        }

                        foundNonCopyField = true;
                        break;
                    }
                }
                else
                {
                    // There is no library to move fields into, so no field can be copied.
                    foundNonCopyField = true;
                }
            }

            if(foundNonCopyField)
            {
                helper.setCanMoveFieldsToLibrary(false);
                helper.setCanEditToSchema(false);
            }

        }

        // Everything the flows read is set before the helper leaves this method, because both the
        // ready block and the dialog may start the migration.
        helper.registerMappingInfo(mappingInfo);
        helper._doneBlock = doneBlock;
        helper._fieldsAddedInMigrationBlock = fieldsAddedBlock;
        helper.setCallback(migrationReady);

        // Caller-managed path. The ready block gets the helper first, then the migration starts at
        // once. doneBlock receives false when the run finishes and true on a flow error.
        if(helperReadyBlock != null)
        {
            helperReadyBlock.invoke(helper);

            helper.readyToPerformMigration(new ExecutionBlock() {
                @Override
                public void invoke() {
                    if(doneBlock != null)
                    {
                        doneBlock.invoke(false);
                    }
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(CloudError error) {
                    if(doneBlock != null)
                    {
                        doneBlock.invoke(true);
                    }
                }
            });
        }
        else
        {
            // Otherwise the dialog takes over the helper, and its return value becomes migrate's
            // result.
            return EMDocumentSchemaConvertTypeDialog.migrateSchema(contextId, helper);
        }

        return null;
    }

    /**
     * The parent flow runs first and the child flow only after it succeeds. With a null
     * errorBlock, errors are dropped.
     */
    public void readyToPerformMigration(final ExecutionBlock doneBlock, final CloudErrorBlock errorBlock)
    {
        _schemaFlowManager = new EMDocumentSchemaFlowManager(getContextId(), getDocType(), getListId(), getListDocType(), getGroupId(), new ListBlock() {
            @Override
            public void invoke(ArrayList list) {
                // Only index 0 of the flow's result list is read, as the id of the parent schema
                // the documents end on. An empty list would throw IndexOutOfBoundsException here.
                String finalSchemaIdentifier = (String)list.get(0);
                EMDocumentSchemaMigrationHelper.this.finishedUpdatingParentSchema(finalSchemaIdentifier, doneBlock, errorBlock);
            }
        }, new CloudErrorBlock() {
            @Override
            public void invoke(CloudError error) {
                if(errorBlock != null)
                {
                    errorBlock.invoke(error);
                }
            }
        });
        // The flow manager receives the helper itself and starts the parent step.
        _schemaFlowManager.startMigrationFlow(this);
    }

    /**
     * A default child target has no usable id of its own, so it takes the child id of the parent
     * schema the flow produced. If that parent is also a default schema, the child step is skipped
     * and the helper finishes straight away.
     */
    private void finishedUpdatingParentSchema(final String parentSchemaId, final ExecutionBlock doneBlock, final CloudErrorBlock errorBlock)
    {
        EMDocumentSchema childSchema = getToChildSchema();
        if(childSchema != null)
        {
            if(childSchema.getIsDefaultSchema())
            {
                EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(getContextId());
                // The resolved schema is dereferenced directly, so this relies on resolveSchema
                // finding the parent id.
                EMDocumentSchema schema = schemaManager.resolveSchema(getDocType(), parentSchemaId);
                if(schema.getIsDefaultSchema())
                {
                    endProgressAndClose(parentSchemaId, doneBlock);
                    return;
                }

                // The child clone adopts the parent's child schema id and is marked as a child
                // before the child flow runs.
                childSchema.setIdentifier(schema.getChildSchemaId());
                childSchema.setIsChildSchema(true);
            }

            // The child flow gets no list id or list doc type. Its result list is ignored, and
            // completion uses the parent id.
            _childSchemaFlowManager = new EMDocumentSchemaFlowManager(getContextId(), getDocType(), null, null, getGroupId(), new ListBlock() {
                @Override
                public void invoke(ArrayList list) {
                    endProgressAndClose(parentSchemaId, doneBlock);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(CloudError error) {
                    if(errorBlock != null)
                    {
                        errorBlock.invoke(error);
                    }
                }
            });
            _childSchemaFlowManager.startMigratingChildFlow(this);
        }
        else
        {
            endProgressAndClose(parentSchemaId, doneBlock);
        }
    }

    private void endProgressAndClose(final String parentSchemaId, final ExecutionBlock doneBlock)
    {
        EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(getContextId());
        // Re-resolves the parent schema and takes the child id from it rather than from the child
        // flow's result.
        EMDocumentSchema schema = schemaManager.resolveSchema(getDocType(), parentSchemaId);
        String childSchemaId = schema.getChildSchemaId();

        migrationCalculated(schema.getIdentifier(), childSchemaId, new ExecutionBlock() {
            @Override
            public void invoke() {
                doneUpdateing(doneBlock);
            }
        });
    }

    /**
     * The done block runs before the fields-added notice. Only the parent flow's added lookup keys
     * are checked.
     */
    private void doneUpdateing(ExecutionBlock doneBlock)
    {
        if(doneBlock != null)
        {
            doneBlock.invoke();
        }

        if(_schemaFlowManager.getAddedFieldLookupKeys().size() > 0)
        {
            notifyFieldsAdded(_schemaFlowManager);
        }
    }

    /**
     * Returns fields that appear on any mapped source schema but not on fromSchema. Each lookup
     * key appears once, and plain default fields are dropped. Example: fromSchema has {k1,k2}, S1
     * has {k1,k3} and S2 has {k3,k4}. The result holds k3 from S1 and k4 from S2, and S2's k3 is
     * skipped as already seen, provided each field is non-default or optional default.
     */
    private static ArrayList resolveFieldsNotOnToSchema(EMDocumentSchema fromSchema, ArrayList fieldFromSchemaIds)
    {
        ArrayList fieldsNotOnSchema = new ArrayList();
        ArrayList fieldIds = fromSchema.resolveFieldIds();

        // Used as a set. Only the keys matter and every value is an empty string.
        HashMap keys = new HashMap();
        for(int i=0; i<fieldIds.size(); i++)
        {
            keys.put(fieldIds.get(i), "");
        }

        EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(fromSchema.getContextId());

        HashMap validFieldIds = new HashMap();
        for(int i=0; i<fieldFromSchemaIds.size(); i++)
        {
            String afid = null;
            String schemaId = (String)fieldFromSchemaIds.get(i);
            EMDocumentSchema schema = schemaManager.resolveSchema(fromSchema.getSchemaDocType(), schemaId);
            // When a source schema sits in an org library, that library id becomes afid. Fields
            // outside any library are then tagged with it below.
            if(schema.resolveIsInLibrary())
            {
                schemaId = schema.resolveLibraryId();
                if(DocumentLink.isOrg(EMManager.docTypeForDocId(fromSchema.getContextId(), schemaId)))
                {
                    afid = schemaId;
                }
            }

            ArrayList toFieldIds = schema.resolveFieldIds();
            for(int j=0; j<toFieldIds.size(); j++)
            {
                String key = (String)toFieldIds.get(j);
                if(NativeDictionaryUtility.containsKey(keys, key))
                {
                    continue;
                }

                EMDocumentField field = schema.getFieldThatSupportsFieldKey(key);
                // A field is kept when it is not a default field, or when it is an optional
                // default field.
                if(field != null && (field.getIsDefaultField() == false || field.getIsOptionalDefaultField() == true))
                {
                    if(NativeDictionaryUtility.containsKey(validFieldIds, key))
                    {
                        continue;
                    }

                    validFieldIds.put(key, "");
                    fieldsNotOnSchema.add(field);

                    // migrate later reads this tag to choose the library for moved fields.
                    if(field.resolveIsInLibrary() == false && afid != null)
                    {
                        field.setRequiredOrgLibId(afid);
                    }
                }
            }
        }

        return fieldsNotOnSchema;
    }

    public boolean getOnlyChildSchemaFieldsAreMissing()
    {
        return _onlyChildFieldsMissing;
    }

    /**
     * Tags and merges both lists into _allFieldsNotOnSchemas. It also resets both pick maps, so
     * any earlier picks are dropped.
     */
    private void setFieldsThatAreNotOnToSchema(ArrayList fieldNotOnSchema, ArrayList childSchemaFieldsNotOnSchema) {

        _onlyChildFieldsMissing = false;
        _sharedFieldForBothParentAndChild = new HashMap();
        _allFieldsNotOnSchemas = new ArrayList();
        HashMap parentKeys = new HashMap();
        int i;

        if(fieldNotOnSchema != null)
        {
            for(i=0; i<fieldNotOnSchema.size(); i++)
            {
                EMDocumentField field = (EMDocumentField)fieldNotOnSchema.get(i);
                field.setPickerSectionTitle("a");
                parentKeys.put(field.getLookupKey(), "");
                _allFieldsNotOnSchemas.add(field);
            }
        }

        // Computed before child fields are appended. Example: with no parent fields and three
        // child fields, this is true. With two parent fields, it is false whatever the child list
        // holds.
        _onlyChildFieldsMissing = _allFieldsNotOnSchemas.size() == 0;

        if(childSchemaFieldsNotOnSchema != null)
        {
            for(i=0; i<childSchemaFieldsNotOnSchema.size(); i++)
            {
                EMDocumentField field = (EMDocumentField)childSchemaFieldsNotOnSchema.get(i);

                String key = field.getLookupKey();

                // A child field sharing a key with a parent field is not listed separately. It is
                // only stored in the shared map.
                if(NativeDictionaryUtility.containsKey(parentKeys, key))
                {
                    _sharedFieldForBothParentAndChild.put(key, field);
                    continue;
                }
                field.setPickerSectionTitle("b");
                _allFieldsNotOnSchemas.add(field);
            }
        }

        _fieldsToAddToSchema = new HashMap();
        _fieldsToAddToChildSchema = new HashMap();
    }

    /**
     * A field tagged "a" goes to the parent map and also brings its shared child twin, if one
     * exists. Any other field goes to the child map. Adding the same key again only overwrites the
     * entry.
     */
    public void addFieldToSchema(EMDocumentField field)
    {
        if(CPStringUtility.areStringsEqual(field.getPickerSectionTitle(), "a"))
        {
            if(NativeDictionaryUtility.containsKey(_sharedFieldForBothParentAndChild, field.getLookupKey()))
            {
                _fieldsToAddToChildSchema.put(field.getLookupKey(), _sharedFieldForBothParentAndChild.get(field.getLookupKey()));
            }

            _fieldsToAddToSchema.put(field.getLookupKey(), field);
        }
        else
        {
            _fieldsToAddToChildSchema.put(field.getLookupKey(), field);
        }
    }

    public void clearFieldsToAddToSchema()
    {
        // Both maps must already exist, so setFieldsThatAreNotOnToSchema must have run first.
        _fieldsToAddToSchema .clear();
        _fieldsToAddToChildSchema.clear();
    }

    /**
     * Picks every listed field. Shared child twins come along with their parent field.
     */
    public void addAllFieldsToAdd()
    {
        if(_allFieldsNotOnSchemas != null)
        {
            for(int i=0; i<_allFieldsNotOnSchemas.size(); i++)
            {
                addFieldToSchema((EMDocumentField)_allFieldsNotOnSchemas.get(i));
            }
        }
    }

    /**
     * Removes the key from both maps, so dropping a parent field also drops its shared child twin.
     */
    public void removeFieldFromToSchema(EMDocumentField field)
    {
        String key = field.getLookupKey();
        if(NativeDictionaryUtility.containsKey(_fieldsToAddToSchema, key))
        {
            NativeDictionaryUtility.removeValue(_fieldsToAddToSchema, key);
        }

        if(NativeDictionaryUtility.containsKey(_fieldsToAddToChildSchema, key))
        {
            NativeDictionaryUtility.removeValue(_fieldsToAddToChildSchema, key);
        }
    }

    public boolean isFieldMarkedToAdd(EMDocumentField field)
    {
        // Matches by lookup key in either map, not by object identity.
        return NativeDictionaryUtility.containsKey(_fieldsToAddToSchema, field.getLookupKey()) ||
                NativeDictionaryUtility.containsKey(_fieldsToAddToChildSchema, field.getLookupKey());
    }

    /**
     * Both lists come from the registered mapping info, so this needs migrate to have registered
     * it.
     */
    public ArrayList resolveFromSchemaIds(boolean getChild)
    {
        if(getChild)
        {
            return _mappingInfo.getFromChildSchemaIds();
        }

        return _mappingInfo.getFromSchemaIds();
    }

    public ArrayList resolveFieldsToAddToSchema(boolean getChild)
    {
        if(getChild)
        {
            // Returns the map's values as a list. Picks made through addFieldToSchema appear here.
            return NativeDictionaryUtility.getValues(_fieldsToAddToChildSchema);
        }

        return NativeDictionaryUtility.getValues(_fieldsToAddToSchema);
    }

    /**
     * Combines parent and child picks and keeps those that are neither in a library nor optional
     * default fields. These are the fields that still need a library home.
     */
    public ArrayList resolveFieldsToAddToLibrary()
    {
        ArrayList fields = new ArrayList();
        EMDocumentField field;
        int i;

        ArrayList allFieldsToAdd = new ArrayList();
        ArrayUtility.addToCPReadOnlyList(allFieldsToAdd, resolveFieldsToAddToSchema(false));
        ArrayUtility.addToCPReadOnlyList(allFieldsToAdd, resolveFieldsToAddToSchema(true));

        if(allFieldsToAdd.size() > 0)
        {
            for(i=0; i<allFieldsToAdd.size(); i++)
            {
                field = (EMDocumentField)allFieldsToAdd.get(i);
                if(field.isFieldInLibrary() == false && field.getIsOptionalDefaultField() == false)
                {
                    fields.add(field);
                }
            }
        }

        return fields;
    }

    public boolean getHasFieldsThatAreNotOnSchema()
    {
        // The list is null only before setFieldsThatAreNotOnToSchema runs.
        return _allFieldsNotOnSchemas != null && _allFieldsNotOnSchemas.size() > 0;
    }

    public ArrayList getAllFieldsNotONToSchemas()
    {
        return _allFieldsNotOnSchemas;
    }

    /**
     * Counts one step for field selection when any field is missing, plus one per field id with an
     * invalid parent mapping, or failing that an invalid child mapping. Example: with missing
     * fields, and ids [f1,f2,f3] where f1's parent mapping is invalid, f2's child mapping is
     * invalid and f3 is fine, the count is 3 and the list holds the lookup keys of f1 and f2. When
     * getFieldIds is null, the list is not rebuilt.
     */
    public int getNumberOfStepsForDialog()
    {
        int count = getHasFieldsThatAreNotOnSchema() ? 1 : 0;

        ArrayList fields = _mappingInfo.getFieldIds();

        if(fields != null)
        {
            _fieldIdsThatNeedMapping = new ArrayList();

            for(int i=0; i<fields.size(); i++)
            {
                String fieldId = (String)fields.get(i);

                EMDocumentFieldMigrationMappings mapping = resolveMappingsForField(fieldId);
                if(mapping != null && mapping.resolveNumberOfInvalidMappings() > 0)
                {
                    // Stores the mapping's lookup key, which resolveFieldIdForIndex later returns
                    // as the field id.
                    _fieldIdsThatNeedMapping.add(mapping.getFieldLookupKey());
                    count++;
                }
                else
                {
                    mapping = resolveChildMappingsForField(fieldId);
                    if(mapping != null && mapping.resolveNumberOfInvalidMappings() > 0)
                    {
                        _fieldIdsThatNeedMapping.add(mapping.getFieldLookupKey());
                        count++;
                    }
                }
            }
        }

        return count;
    }

    private void registerMappingInfo(EMDocumentSchemaMappingInfo mappingInfo)
    {
        _mappingInfo = mappingInfo;
    }

    public String resolveFieldIdForIndex(int index)
    {
        // The index is into the list built by getNumberOfStepsForDialog, which must run first.
        // Index 0 is the first field that needs mapping, not the field-selection step.
        return (String)_fieldIdsThatNeedMapping.get(index);
    }

    public EMDocumentFieldMigrationMappings resolveMappingsForField(String fieldId)
    {
        return _mappingInfo.resolveMappingForFieldId(fieldId);
    }

    public EMDocumentFieldMigrationMappings resolveChildMappingsForField(String fieldId)
    {
        return _mappingInfo.resolveChildMappingForFieldId(fieldId);
    }

    public boolean isFieldResolved(int index)
    {
        // A field counts as resolved only when neither its parent nor its child mapping has
        // invalid entries. A missing mapping counts as resolved.
        String fieldId = resolveFieldIdForIndex(index);

        EMDocumentFieldMigrationMappings mappings = resolveMappingsForField(fieldId);
        EMDocumentFieldMigrationMappings childMappings = resolveChildMappingsForField(fieldId);

        return (mappings == null || mappings.resolveNumberOfInvalidMappings() == 0) &&
            (childMappings == null || childMappings.resolveNumberOfInvalidMappings() == 0);

    }

    private void setCallback(ObjectExecutionCallbackBlock callback)
    {
        _callback = callback;
    }

    /**
     * Stores the final target ids and then either lets the callback decide when to run done or
     * runs it directly. With a callback, done runs only if the callback invokes it.
     */
    public void migrationCalculated(String schemaId, String childSchemaId, ExecutionBlock done)
    {
        _mappingInfo.setToSchemaIds(schemaId, childSchemaId);
        if(_callback != null)
        {
            _callback.invoke(_mappingInfo, done);
        }
        else
        {
            done.invoke();
        }
    }

    public String getContextId()
    {
        return _contextId;
    }

    public String getDocType()
    {
        return _docType;
    }

    /**
     * Sets each manager to null after unloading it, so a second call does nothing.
     */
    public void unload()
    {
        if(_schemaFlowManager != null)
        {
            _schemaFlowManager.unload();
            _schemaFlowManager = null;
        }

        if(_childSchemaFlowManager != null)
        {
            _childSchemaFlowManager.unload();
            _childSchemaFlowManager = null;
        }
    }
}

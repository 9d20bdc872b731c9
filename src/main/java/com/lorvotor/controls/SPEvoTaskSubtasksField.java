/*
 * Defines the built-in subtasks field of task documents: a default, non-editable field stored
 * under the subtasks key. Its form editor sits at the bottom, and it is kept out of overview cards
 * and display views. The indicator count is the task's number of subtask ids, and the field
 * applies only to existing top-level tasks outside child schemas. The backing-store factory
 * methods return this same class, so recreated copies behave the same way.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskSubtasksField extends EMDocumentField
{
    /**
     * Used as the special field key and, through getFieldPropertyType, as the property type.
     */
    public static String defaultFieldKey = "subtasks";

    public SPEvoTaskSubtasksField(String contextId, CPJSONObject backingStore)
    {
        super(contextId, backingStore);
    }

    public SPEvoTaskSubtasksField(String contextId)
    {
        this(contextId, null);
    }

    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeTask;
    }

    protected String getFallbackSpecialFieldKey()
    {
        return defaultFieldKey;
    }

    public String getDefaultFiedLocKey()
    {
        return EMLocalizationKeys.subtasks;
    }

    public String getFieldTypeDisplayName()
    {
        return this.getDefaultName();
    }

    public String getFieldPropertyType()
    {
        return this.getFallbackSpecialFieldKey();
    }

    protected String getFallbackFieldType()
    {
        return propertyTypeObject;
    }

    public String getEditorLocation()
    {
        return EMDocumentFieldFormView.fieldLocationBottom;
    }

    public String getOverviewLocation()
    {
        return EMDocumentSchemaOverviewCard.fieldLocationNotSupported;
    }

    /**
     * Counts the task's subtask ids; a null document passes the cast and falls back to the base
     * count.
     */
    public int numberOfItemsToDisplayInIndicator(EMLinkedDocument document)
    {
        EMTask task = (EMTask)document;
        if (task != null)
        {
            return task.getTaskIds().size();
        }

        return super.numberOfItemsToDisplayInIndicator(document);
    }

    public PathIcon getIndicatorIcon()
    {
        return EMIcons.icons().getSubtaskIcon();
    }

    public boolean getIsDefaultField()
    {
        return true;
    }

    public boolean getCanBeEdited()
    {
        return false;
    }

    public boolean getCanBeVisibleInDisplayViews()
    {
        return false;
    }

    /**
     * Both factory methods build this same type, so stores recreated from JSON or from an id keep
     * the subtask behavior.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject info)
    {
        return new SPEvoTaskSubtasksField(getContextId(), info);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        SPEvoTaskSubtasksField child = new SPEvoTaskSubtasksField(getContextId());
        child.setIdentifier(identifier);
        return child;
    }

    @Override
    public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
    {
        return new SPEvoTasksSubtasksFieldEditorViewProvider(getContextId(), schema, docType, getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    /**
     * A child schema, or the child-schema edit mode, excludes the field whether or not the task
     * has a schema. Otherwise the field applies only to tasks with no parent task that are not
     * new.
     */
    @Override
    public boolean documentSupportsField(EMLinkedDocument doc, EMDocumentSchemaViewMode schemaViewMode)
    {
        EMTask task = (EMTask)doc;
        EMDocumentSchema docSchema = ((EMTask)doc).getSchema();

        if (docSchema != null)
        {
            if (docSchema.getIsChildSchema() || schemaViewMode == EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA)
            {
                return false;
            }
        }
        else if (schemaViewMode == EMDocumentSchemaViewMode.EDIT_CHILD_SCHEMA)
        {
            return false;
        }

        return (task.getParentTaskId() == null) && (!task.isNewTask);
    }

    /**
     * Stores the value under the "msid" key and returns it unchanged.
     */
    public String setMainSchemaId(String value)
    {
        setStringProperty("msid", value, null);
        return value;
    }

    public String getMainSchemaId()
    {
        return resolveStringForKey("msid");
    }

    public EMDocumentTemplateSupport getSupportsTemplating()
    {
        return EMDocumentTemplateSupport.SUPPORTED_HIDDEN;
    }

    /**
     * Templating covers just the task id collection key.
     */
    public ArrayList getTemplateFieldKeys()
    {
        ArrayList out = new ArrayList();
        out.add(EMTaskManager.taskIdsCollectionKey);
        return out;
    }

    /**
     * Returns null, so this field supplies no cell-creation block.
     */
    @Override
    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo guide)
    {
        return null;
    }
}

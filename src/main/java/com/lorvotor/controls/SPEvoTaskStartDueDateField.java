/*
 * Defines the task field that pairs a start date and a due date as one date range. It keys on
 * startDate/dueDate, and filters use the capitalized StartDate/DueDate variants. Single-column
 * views get dedicated start or due template cells. The form editor becomes a template offset
 * editor when the resolved task is a template. Completed tasks are never past due, and overdue is
 * offered only on the due-date keys.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskStartDueDateField extends EMDocumentDateRangeField
{
    public static String defaultFieldKey = "startDueDate";
    public static String defaultFromKey = "startDate";
    public static String defaultToKey = "dueDate";
    /**
     * The capitalized variants are returned as the alternate filter field ids.
     */
    public static String defaultAltFromKey = "StartDate";
    public static String defaultAltToKey = "DueDate";

    public SPEvoTaskStartDueDateField(String contextId, CPJSONObject jsonObject_)
    {
        super(contextId, jsonObject_);
    }

    public SPEvoTaskStartDueDateField(String contextId_)
    {
        super(contextId_, null);
    }

    public String getToKey()
    {
        return SPEvoTaskStartDueDateField.defaultToKey;
    }

    protected String getAlternateFilterFieldToId()
    {
        return SPEvoTaskStartDueDateField.defaultAltToKey;
    }

    public String getFromKey()
    {
        return SPEvoTaskStartDueDateField.defaultFromKey;
    }

    protected String getAlternateFilterFieldFromId()
    {
        return SPEvoTaskStartDueDateField.defaultAltFromKey;
    }

    public String getFieldTypeDisplayName()
    {
        return getDefaultName();
    }

    protected String getFallbackSpecialFieldKey()
    {
        return SPEvoTaskStartDueDateField.defaultFieldKey;
    }

    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeTask;
    }

    protected CreateNewCellWithGuideBlock resolveDateCreateCellBlock(EMLinkedDocumentProviderViewInfo vi,
        boolean asStartDate,
        boolean singleColumn)
    {
        // Only single-column layouts get the task-specific cells, and asStartDate picks start or
        // due.
        if (singleColumn == true)
        {
            if (asStartDate == true)
            {
                return new CreateNewCellWithGuideBlock()
                {
                    public CPGridViewCellBase invoke(String viewId, String fieldKey)
                    {
                        // Uses the outer field's context id for the new cell.
                        return new SPEvoTasksTemplateTableViewStartDateCell(SPEvoTaskStartDueDateField.this.getContextId(), viewId, fieldKey);
                    }
                };
            }
            else
            {
                return new CreateNewCellWithGuideBlock()
                {
                    public CPGridViewCellBase invoke(String viewId, String fieldKey)
                    {
                        return new SPEvoTasksTemplateTableViewDueDateCell(SPEvoTaskStartDueDateField.this.getContextId(), viewId, fieldKey);
                    }
                };
            }
        }
        else
        {
            // Multi-column layouts keep the superclass cells.
            return super.resolveDateCreateCellBlock(vi, asStartDate, singleColumn);
        }
    }

    public boolean getCanBeEdited()
    {
        // False, so the dates are not edited through this field directly.
        return false;
    }

    public boolean isPastDue(EMLinkedDocument doc)
    {
        // The superclass decides from the dates, then completion overrides it.
        boolean result = super.isPastDue(doc);

        EMTask task = (EMTask)doc;

        if (task.getIsComplete() == true)
        {
            result = false;
        }

        return result;
    }

    public boolean getIsDefaultField()
    {
        return true;
    }

    public boolean supportsOverdue(String propertyId)
    {
        // Example: "dueDate" or "DueDate" gives true, while "startDate" gives false.
        return (CPStringUtility.areStringsEqual(propertyId, getToKey())
            || CPStringUtility.areStringsEqual(propertyId, getAlternateFilterFieldToId()));
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject_)
    {
        SPEvoTaskStartDueDateField result = new SPEvoTaskStartDueDateField(getContextId(), jsonObject_);

        return result;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        // The instance is built with no JSON and carries only the given identifier.
        SPEvoTaskStartDueDateField result = new SPEvoTaskStartDueDateField(getContextId(), null);
        result.setIdentifier(identifier);

        return result;
    }

    public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema,
        String docType,
        String layoutId,
        boolean isEditSchemaMode,
        ObjectExecutionBlock resolveDocumentBlock,
        ExecutionBlock updatedBlock)
    {
        // Invokes the block once and casts the result to EMTask. A null block, or a task that is
        // not a template, uses the superclass provider.
        if (resolveDocumentBlock != null && ((EMTask)resolveDocumentBlock.invoke()).getIsTemplate() == true)
        {
            // getLookupKey is passed as the editor's field id.
            return new SPEvoTaskStartDueDateFieldTemplateEditorViewProvider(getContextId(),
                schema,
                docType,
                getLookupKey(),
                layoutId,
                isEditSchemaMode,
                resolveDocumentBlock,
                updatedBlock);
        }
        else
        {
            return super.createFormViewProvider(schema,
                docType,
                layoutId,
                isEditSchemaMode,
                resolveDocumentBlock,
                updatedBlock);
        }
    }

    public EMDocumentTemplateSupport getSupportsTemplating()
    {
        return EMDocumentTemplateSupport.SUPPORTED;
    }

    public ArrayList getTemplateFieldKeys()
    {
        // Start date key first, then due date key.
        ArrayList result = new ArrayList();
        result.add(EMTask.startDateKey);
        result.add(EMTask.dueDateKey);

        return result;
    }

}

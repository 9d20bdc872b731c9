/*
 * Defines the required task status drop-down with five default states, To Do as the default and To
 * Do selected when the schema needs a fallback. It can't be removed, is not templatable, and is
 * inserted before the priority field. Ordering keeps Completed at the end. Fallback items rebuild
 * each state with localized names, using the same numbers as the defaults. A dedicated editor
 * handles status editing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskStatusField extends EMDocumentDropDownField
{
    public static String defaultFieldKey = "status";
    public static String NEW_STATE = "[NEW_STATE]";
    public static String OLD_STATE = "[OLD_STATE]";
    public static String template_StateChanged_BySomeoneElse = "[State_Changed_BySomeoneElse]";

    public SPEvoTaskStatusField(String contextId, CPJSONObject jsonObject_)
    {
        super(contextId, jsonObject_);
    }

    public SPEvoTaskStatusField(String contextId_)
    {
        // A null JSON object, so the five default items below are added.
        super(contextId_, null);

        // these are the default items
        setDefaultStringValueToStoreOnSchema(EMTask.eMTaskStateToDo);

        // The number given here is reused for the same state in resolveFallbackVersionOfItem. The
        // final flag is false for To Do and Completed and true for the other three.
        addDefaultDropDownItem(new EMDocumentDropDownFieldItem(getContextId(),
            null,
            EMTask.eMTaskStateToDo,
            9),
            EMLocalizationKeys.toDo,
            false);

        addDefaultDropDownItem(new EMDocumentDropDownFieldItem(getContextId(),
            null,
            EMTask.eMTaskStateInProgress,
            4),
            EMLocalizationKeys.inProgress,
            true);

        addDefaultDropDownItem(new EMDocumentDropDownFieldItem(getContextId(),
            null,
            EMTask.eMTaskStateInReview,
            7),
            EMLocalizationKeys.inReview,
            true);

        addDefaultDropDownItem(new EMDocumentDropDownFieldItem(getContextId(),
            null,
            EMTask.eMTaskStateBlocked,
            3),
            EMLocalizationKeys.blocked,
            true);

        addDefaultDropDownItem(new EMDocumentDropDownFieldItem(getContextId(),
            null,
            EMTask.eMTaskStateCompleted,
            6),
            EMLocalizationKeys.completed,
            false);
    }

    public String getFieldTypeDisplayName()
    {
        return getDefaultName();
    }

    public boolean getIsDefaultValueRequired()
    {
        return true;
    }

    public String getDefaultFiedLocKey()
    {
        return EMLocalizationKeys.status;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject_)
    {
        SPEvoTaskStatusField result = new SPEvoTaskStatusField(getContextId(), jsonObject_);

        return result;
    }

    public ActivityTrackingBackingStore cloneObject(boolean deepCopy)
    {
        // Re-applies To Do as the stored default on the clone.
        SPEvoTaskStatusField cloned = (SPEvoTaskStatusField)super.cloneObject(deepCopy);

        cloned.setDefaultStringValueToStoreOnSchema(EMTask.eMTaskStateToDo);

        return cloned;
    }

    public boolean getIsAlwaysRequired()
    {
        return true;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        SPEvoTaskStatusField result = new SPEvoTaskStatusField(getContextId(), null);
        result.setIdentifier(identifier);

        return result;
    }

    public EMDocumentTemplateSupport getSupportsTemplating()
    {
        return EMDocumentTemplateSupport.NOT_SUPPORTED;
    }

    public boolean getShouldRemoveInsteadOfDelete()
    {
        // Library fields are always removed instead of deleted.
        if (isFieldInLibrary() == true)
        {
            return true;
        }
        else
        {
            return super.getShouldRemoveInsteadOfDelete();
        }
    }

    public String resolveFieldKeyToInsertFieldBefore(String fieldKey)
    {
        // Always placed before the priority field, whatever key is passed.
        return SPEvoTaskPriorityField.defaultFieldKey;
    }

    public boolean getCanBeRemoved()
    {
        return false;
    }

    protected void addItemToOrderedList(ArrayList result, String itemId)
    {
        // always place done at the end
        if (result.contains(EMTask.eMTaskStateCompleted) == true)
        {
            result.add(result.size() - 1, itemId);
        }
        else
        {
            super.addItemToOrderedList(result, itemId);
        }
    }

    public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode displayMode,
        ObjectBlock selectFieldBlock)
    {
        return new SPEvoTaskStatusFieldEditor(getContextId(), this, displayMode, selectFieldBlock);
    }

    protected String getAlternateFilterFieldId()
    {
        return SPEvoTaskFilter.field_Status;
    }

    /**
     * Matches on the item's identifier. To Do is labeled from the notStarted key and Completed
     * from the done key. Unknown ids go to the superclass.
     */
    public EMDocumentDropDownFieldItem resolveFallbackVersionOfItem(EMDocumentDropDownFieldItem fallbackItem)
    {
        if (CPStringUtility.areStringsEqual(fallbackItem.getIdentifier(), EMTask.eMTaskStateToDo) == true)
        {
            return new EMDocumentDropDownFieldItem(getContextId(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.notStarted),
                EMTask.eMTaskStateToDo,
                9);

        }
        else if (CPStringUtility.areStringsEqual(fallbackItem.getIdentifier(), EMTask.eMTaskStateCompleted) == true)
        {
            return new EMDocumentDropDownFieldItem(getContextId(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.done),
                EMTask.eMTaskStateCompleted,
                6);

        }
        else if (CPStringUtility.areStringsEqual(fallbackItem.getIdentifier(), EMTask.eMTaskStateInProgress) == true)
        {
            return new EMDocumentDropDownFieldItem(getContextId(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.inProgress),
                EMTask.eMTaskStateInProgress,
                4);

        }
        else if (CPStringUtility.areStringsEqual(fallbackItem.getIdentifier(), EMTask.eMTaskStateInReview) == true)
        {
            return new EMDocumentDropDownFieldItem(getContextId(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.inReview),
                EMTask.eMTaskStateInReview,
                7);

        }
        else if (CPStringUtility.areStringsEqual(fallbackItem.getIdentifier(), EMTask.eMTaskStateBlocked) == true)
        {
            return new EMDocumentDropDownFieldItem(getContextId(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.blocked),
                EMTask.eMTaskStateBlocked,
                3);

        }
        else
        {
            return super.resolveFallbackVersionOfItem(fallbackItem);
        }
    }

    protected String resolveFallbackStringDefaultValue(EMDocumentSchema schema)
    {
        ArrayList orderedItems = getOrderedItemIds();

        if (orderedItems.size() > 0)
        {
            return ((String)orderedItems.get(0));
        }
        else
        {
            return super.resolveFallbackStringDefaultValue(schema);
        }
    }

    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeTask;
    }

    protected String getGALabel()
    {
        return EMGoogleAnalyticsConstants.labelFieldStatus;
    }

    protected String getFallbackSpecialFieldKey()
    {
        return SPEvoTaskStatusField.defaultFieldKey;
    }

}

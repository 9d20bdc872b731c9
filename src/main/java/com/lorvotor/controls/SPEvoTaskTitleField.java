/*
 * Adapts the generic document title field to tasks. It supplies a task-specific filter field id,
 * fallback key and document type, and a factory for task title cells and basic title filter cells.
 * The copy methods used by the backing-store machinery return new instances of this same class.
 * The parent title is resolved in three steps: first the task manager's copy of the parent task,
 * then the name stored on a matching link, then the inherited lookup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskTitleField extends EMDocumentTitleField
{
    public SPEvoTaskTitleField(String contextId, CPJSONObject backingStoreJsonObj)
    {
        super(contextId, backingStoreJsonObj);
    }
    /**
     * Builds a field with no backing JSON, the same as calling the two-argument constructor with
     * null.
     */
    public SPEvoTaskTitleField(String contextId)
    {
        super(contextId, null);
    }
    protected String getAlternateFilterFieldId()
    {
        return SPEvoTaskFilter.field_Title;
    }
    protected String getFallbackSpecialFieldKey()
    {
        return EMTask.defaultNameKey;
    }
    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeTask;
    }

    protected String getDescriptorKey()
    {
        return SPEvoTasksViewUserState.KEY_TITLE;
    }

    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewType)
    {
        // The grid runs this block for each cell it needs, and each call builds a new title cell
        // from the field's context id and the reuse and column identifiers it is given.
        CreateNewCellWithGuideBlock retval = new CreateNewCellWithGuideBlock() {
            public CPGridViewCellBase invoke(String reuseIdentifier, String columnIdentifier) {
                return new SPEvoTasksTableViewTitleCell(getContextId(), reuseIdentifier, columnIdentifier);
            }
        };
        return retval;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStoreJSONObject)
    {
        return new SPEvoTaskTitleField(getContextId(), backingStoreJSONObject);
    }

    /**
     * Unlike createNewBackingStoreObject, the copy starts with no backing JSON and only receives
     * the given identifier.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        SPEvoTaskTitleField retObj = new SPEvoTaskTitleField(getContextId(), null);
        retObj.setIdentifier(identifier);
        return retObj;
    }

    protected CreateBasicFilterDescriptorBlock createBasicFilterDescriptorBlock()
    {
        // Each call to this block builds a new title filter cell and hands it the updateCallback
        // supplied by the caller.
        CreateBasicFilterDescriptorBlock filterDescBlock = new CreateBasicFilterDescriptorBlock()
        {
            public EMBasicFilterDescriptor invoke(ExecutionBlock updateCallback) {
                SPEvoBasicTaskFilterTitleCell retCell = new SPEvoBasicTaskFilterTitleCell(getContextId(), updateCallback);
                return retCell;
            }
        };
        return filterDescBlock;
    }

    /**
     * Any non-null doc is cast to EMTask, so only task documents may be passed; a null doc or a
     * task with no parent id goes straight to the base implementation.
     */
    public String resolveParentTitle(EMLinkedDocument doc)
    {
        // First attempt to show the new 'real' parent task title if it's available
        if (doc != null) {
            EMTask task = (EMTask)doc;
            String parentTaskId = task.getParentTaskId();
            if (parentTaskId != null) {
                EMTask parentInfo = EMTaskManager.manager(getContextId()).getTask(parentTaskId);
                if (parentInfo != null) {
                    return parentInfo.getName();
                }
                else {
                    // Look at links for the parent legacy Id to get the name.
                    ArrayList links = task.getLinks();
                    // When the manager returns no task for the parent id, the links are scanned in
                    // order and the first one whose identifier equals the parent id supplies the
                    // name; if none matches, the base implementation is used.
                    for (int i = 0; i < links.size(); i++) {
                        DocumentLink link = (DocumentLink)links.get(i);
                        String linkDocId = link.getIdentifier();
                        if (CPStringUtility.areStringsEqual(linkDocId, parentTaskId)) {
                            return link.getName();
                        }
                    }
                }
            }
        }

        // Fall back to the base-class impl.
        return super.resolveParentTitle(doc);
    }

    /**
     * An editable form shows the field's own current name as the hint, while a read-only one shows
     * the fixed localized task-title label.
     */
    public String resolveFormHintText(boolean userEditable)
    {
        String retStr;
        if (userEditable) {
            retStr = getName(); // this is the user-changeable value
        }
        else {
            retStr = NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskTitleField);
        }
        return retStr;
    }

    public EMDocumentTemplateSupport getSupportsTemplating()
    {
        return EMDocumentTemplateSupport.SUPPORTED_HIDDEN;
    }
    /**
     * The arguments are ignored, so every call returns the density-adjusted value of 400.
     */
    public int resolveStartupWidth(String contextId, ArrayList visItems, String viewKey, String documentType)
    {
        int width = 400;
        width = NativeUIUtility.utility().densify(width);
        return width;
    }
}

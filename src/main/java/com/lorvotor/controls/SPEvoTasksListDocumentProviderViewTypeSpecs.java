/*
 * View-type spec that shows tasks as a compact list. It groups by status by default, builds small
 * section headers in compact mode, and appends status and priority to the base default columns.
 * Both copy methods pass on the doc, editor flag, view type, name, icon, aggregate support and
 * view info.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTasksListDocumentProviderViewTypeSpecs extends EMOverviewVisItemDocumentProviderViewTypeSpecs
{
    public SPEvoTasksListDocumentProviderViewTypeSpecs(String contextId, CPJSONObject backingStoreJSONObject, String docId, String docType, boolean containedWithinAnEditor, SPEvoOverviewVisualizationTaskItem visItem, EMLinkedDocumentProviderViewInfo providerViewInfo)
    {
        super(contextId, backingStoreJSONObject, docId, docType, containedWithinAnEditor, visItem, providerViewInfo);
    }

    public SPEvoTasksListDocumentProviderViewTypeSpecs(String contextId, CPJSONObject backingStoreJSONObject, String docId, String docType, boolean containedWithinAnEditor, String visTypeIdentifier, String title, PathIcon icon, boolean supportsMultipleAggregates, EMLinkedDocumentProviderViewInfo providerViewInfo)
    {
        super(contextId, backingStoreJSONObject, docId, docType, containedWithinAnEditor, visTypeIdentifier, title, icon, supportsMultipleAggregates, providerViewInfo);
    }

    /**
     * Unless another grouping is chosen, tasks are grouped by status.
     */
    protected String getDefaultGroupBy()
    {
        return SPEvoTasksViewUserState.KEY_STATUS;
    }
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStoreJSONObject)
    {
        SPEvoTasksListDocumentProviderViewTypeSpecs retVal = new SPEvoTasksListDocumentProviderViewTypeSpecs(getContextId(), backingStoreJSONObject, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
        return retVal;
    }

    // use to associate the spec with a new id
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        SPEvoTasksListDocumentProviderViewTypeSpecs retVal = new SPEvoTasksListDocumentProviderViewTypeSpecs(getContextId(), null, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
        retVal.setIdentifier(identifier);
        return retVal;

    }
    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock settingsTapped)
    {
        // The header uses the small item guide and is switched to compact list mode before it is
        // returned; settingsTapped is passed through to the cell.
        SPEvoTasksTableViewSectionHeaderCell headerCell = new SPEvoTasksTableViewSectionHeaderCell(getContextId(), CPTheme.itemGuideStyleSmall, cellIdentifier, settingsTapped);
        headerCell.switchToCompactListMode();
        return headerCell;
    }
    public EMLinkedDocumentProviderViewTypeBase createView(String visItemTitle)
    {
        // The list view is built from the context id and view type alone; visItemTitle is not
        // passed on.
        EMLinkedDocumentCompactListView listView = new EMLinkedDocumentCompactListView(getContextId(), getViewType());
        return listView;
    }

    public void populateDefaultVisibleColumnsForSchema(ArrayList addItemSpecsTo, EMDocumentSchema schema)
    {
        // Tasks display the priority and status.
        super.populateDefaultVisibleColumnsForSchema(addItemSpecsTo, schema);

        // Add status and priority as default columns
        addItemSpecsTo.add(SPEvoTasksViewUserState.KEY_STATUS);
        addItemSpecsTo.add(SPEvoTasksViewUserState.KEY_PRIORITY);
    }
}

/*
 * Defines the list visualization for a projects overview widget. It creates list specs that carry
 * this item, builds a settings menu with filter, sort and field choices, and draws a list
 * thumbnail. It also keeps visible columns and sort in step between the primary and secondary
 * views, in both directions. This class itself returns true to say that the expanded state uses a
 * secondary document provider.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewProjectsListVisualizationItem extends SPEvoOverviewVisualizationProjectItem
{
    public SPEvoOverviewProjectsListVisualizationItem(String contextId, String groupDocType)
    {
        super(contextId, groupDocType);
    }

    @Override
    public String getVisType()
    {
        return EMOverviewWidgetWithVisualization.visTypeList;
    }

    @Override
    public String getName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
    }

    @Override
    public PathIcon getIcon()
    {
        return EMIcons.icons().getItemsListIcon();
    }

    @Override
    public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // Unlike the grid and timeline specs, these specs also receive this item and
        // isInEditor.
        return new SPEvoWorkspacesListDocumentProviderViewTypeSpecs(getContextId(), null, docId, docType, isInEditor, this, viewInfo);
    }

    @Override
    public ArrayList resolveSettingsItems(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider)
    {
        // Resulting order: the base items, then the filter, a separator, sort-by and fields.
        ArrayList results = super.resolveSettingsItems(widget, provider);
        results.add(new EMOverviewDocumentsWidgetFilterDropDownItem(getContextId()));

        results.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));
        results.add(new EMOverviewLinkedDocumentWidgetSortByDropDownItem(getContextId()));
        results.add(new EMOverviewLinkedDocumentWidgetFieldsDropDownItem(getContextId()));
        return results;
    }

    /**
     * The columns and sort are copied after the base sync, so these values override anything the
     * base class copied for them. The sort key and sort order move together through one setSort
     * call.
     */
    @Override
    public void syncSettingsFromPrimaryToSecondaryViews(EMLinkedDocumentProvider primaryProvider, EMLinkedDocumentProviderViewTypeSpecs primarySpecs, EMLinkedDocumentProvider secondaryProvider, EMLinkedDocumentProviderViewTypeSpecs secondarySpecs)
    {
        super.syncSettingsFromPrimaryToSecondaryViews(primaryProvider, primarySpecs, secondaryProvider, secondarySpecs);

        secondarySpecs.setVisibleColumns(primarySpecs.getVisibleColumns());

        String sortKey = primarySpecs.getSortKey();
        int sortOrder = primarySpecs.getSortOrder();
        secondarySpecs.setSort(sortKey, sortOrder);

    }

    /**
     * Mirrors the primary-to-secondary sync, with the secondary view's columns and sort now
     * overwriting the primary's.
     */
    @Override
    public void syncSettingsFromSecondaryToPrimaryViews(EMLinkedDocumentProvider primaryProvider, EMLinkedDocumentProviderViewTypeSpecs primarySpecs, EMLinkedDocumentProvider secondaryProvider, EMLinkedDocumentProviderViewTypeSpecs secondarySpecs)
    {
        super.syncSettingsFromSecondaryToPrimaryViews(primaryProvider, primarySpecs, secondaryProvider, secondarySpecs);

        primarySpecs.setVisibleColumns(secondarySpecs.getVisibleColumns());

        String sortKey = secondarySpecs.getSortKey();
        int sortOrder = secondarySpecs.getSortOrder();
        primarySpecs.setSort(sortKey,sortOrder);
    }

    /**
     * viewInfo must be a SPEvoWorkspacesProviderViewInfo. The aggregate flag is set before the
     * base update runs.
     */
    @Override
    public void updateViewInfo(EMLinkedDocumentProviderViewInfo viewInfo, boolean dontTrackOrLog)
    {
       ((SPEvoWorkspacesProviderViewInfo)viewInfo).loadCompletedAggregate = true;
        super.updateViewInfo(viewInfo, dontTrackOrLog);
    }

    @Override
    public EMOverviewWidgetThumbProvider createThumbProvider(String contextId, EMOverviewWidget widget, ExecutionBlock executionBlock)
    {
        // The group document type is passed on as the thumbnail provider's type.
        return new SPEvoOverviewProjectsWidgetListThumbProvider(contextId, getGroupDocType(),widget, executionBlock);
    }

    @Override
    public boolean getUsesSecondaryDocumentProviderForExpandedState()
    {
        return true;
    }
}

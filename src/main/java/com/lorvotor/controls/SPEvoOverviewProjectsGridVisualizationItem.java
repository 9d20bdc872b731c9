/*
 * Defines the grid visualization for a projects overview widget: its type key, localized name and
 * icon, the specs it creates, and the settings items it adds. The grid has no thumbnail.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewProjectsGridVisualizationItem extends SPEvoOverviewVisualizationProjectItem
{
    public SPEvoOverviewProjectsGridVisualizationItem(String contextId, String groupDocType)
    {
        super(contextId, groupDocType);
    }

    @Override
    public String getVisType()
    {
        return EMOverviewWidgetWithVisualization.visTypeGrid;
    }

    @Override
    public String getName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.grid);
    }

    @Override
    public PathIcon getIcon()
    {
        return EMIcons.icons().getOverviewGridVisIcon();
    }

    @Override
    public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // Only the document id and type reach the grid specs; isInEditor and viewInfo are not
        // passed on.
        return new SPEvoWorkspacesProviderGridViewType(docId, docType);
    }
    @Override
    public ArrayList resolveSettingsItems(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider)
    {
        // The base items come first, then a filter drop-down and a separator.
        ArrayList results = super.resolveSettingsItems(widget, provider);

        results.add(new EMOverviewDocumentsWidgetFilterDropDownItem(getContextId()));

        results.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));

        return results;
    }

    /**
     * viewInfo must be a SPEvoWorkspacesProviderViewInfo for the cast to succeed.
     * loadCompletedAggregate is set before delegating, so the base update already sees it.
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
        // Returns null, so grid widgets get no thumbnail provider.
        return null;
    }
}

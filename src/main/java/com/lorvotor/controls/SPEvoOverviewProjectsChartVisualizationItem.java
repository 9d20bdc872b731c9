/*
 * Sets up chart visualization settings for project overview widgets. When the widget groups by
 * workspaces and the current group can supply them, the editor shows a task filter, a separator
 * and a numeric axis item after the group-by item in place of the base items. The same support
 * check drives validation, which needs the task filter item to be present exactly when grouping by
 * projects applies.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewProjectsChartVisualizationItem extends
        SPEvoOverviewChartVisualizationItem
{
    String _docType;
    public SPEvoOverviewProjectsChartVisualizationItem(SPEvoChartVisDescriptor visData, String docType)
    {
        super(visData);
        _docType = docType;
    }

    @Override
    protected EMOverviewLinkedDocumentWidgetGroupByDropDownItem createGroupByDropdownItem()
    {
        // The group-by dropdown receives the chart's group-by name and the document type given at
        // construction.
        SPEvoOverviewProjectsChartWidgetGroupByDropDownItem item = new SPEvoOverviewProjectsChartWidgetGroupByDropDownItem(getContextId(), getGroupByName(), _docType);
        return item;
    }

    /**
     * Returns the widget's group-by-workspaces flag, except that it returns false when the current
     * group is a team with no workspaces. For example, a widget set to group by workspaces inside
     * a team with zero workspace ids returns false and falls back to the default settings.
     */
    private boolean resolveIfGroupByProjectsIsSupported(SPEvoOverviewWorkspacesBaseWidget workspaceWgt, EMOverviewWidgetEditorProvider provider)
    {
        //if we don't have projects do not show the custom item and use the default
        boolean  shouldGroupByWorkspaces = workspaceWgt.getShouldGroupByWorkspaces();
        
        if (shouldGroupByWorkspaces == true)
        {
            String groupId = provider.getGroupId();
            LinkedDocument team = EMManager.getDocumentByIdWithSuffix(getContextId(), groupId);
            
            if (team != null && CPStringUtility.areStringsEqual(team.getDocType(), DocumentLink.documentTypeTeam) && ((EMTeam)team).getWorkspaceIds().size() == 0)
            {
                return false;
            }                    
        }

        return shouldGroupByWorkspaces;
        
    }
    
    protected void addSettingsItemsAfterGroupByItem(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider, ArrayList items)
    {
        
        // When project grouping is not supported, the base items are added and none of the
        // project-specific items are added.
        if (resolveIfGroupByProjectsIsSupported((SPEvoOverviewWorkspacesBaseWidget)widget, provider) == false)
        {
            super.addSettingsItemsAfterGroupByItem(widget, provider, items);
            return;
        }
        
        SPEvoOverviewProjectsWidgetTaskFilterDropDownItem item1 = new SPEvoOverviewProjectsWidgetTaskFilterDropDownItem(getContextId());
        items.add(item1);

        EMOverviewWidgetEditorSettingsSeparatorItem item2  = new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId());
        items.add(item2);

        SPEvoOverviewProjectsWidgetSettingsNumericAxisItem item3 = new SPEvoOverviewProjectsWidgetSettingsNumericAxisItem(getContextId(), getValueName());
        items.add(item3); 
    }

    
    @Override
    public boolean areSettingsItemsValid(
            EMOverviewWidget wgt, EMOverviewWidgetEditorProvider forProvider)
    {
        // A failed base check is returned at once, before project support is checked.
        boolean result = super.areSettingsItemsValid(wgt, forProvider);
        
        if (!result)
            return result;
        
        SPEvoOverviewWorkspacesBaseWidget workspaceWgt = (SPEvoOverviewWorkspacesBaseWidget)wgt;
        boolean shouldGroupByProjects = resolveIfGroupByProjectsIsSupported((SPEvoOverviewWorkspacesBaseWidget)workspaceWgt, forProvider);
        
        // Valid only when the task filter item's presence matches support: a supported widget
        // without the filter is invalid, and so is an unsupported widget that has it.
        return forProvider.containsItem(SPEvoOverviewProjectsWidgetTaskFilterDropDownItem.taskFilterKey) == shouldGroupByProjects;
    }
}

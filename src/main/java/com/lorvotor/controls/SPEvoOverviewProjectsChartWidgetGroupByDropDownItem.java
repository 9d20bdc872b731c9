/*
 * Adds one extra entry to the inherited group-by drop-down, which groups a workspaces-based widget
 * by the document type given at construction. Choosing that entry sets the widget's
 * group-by-workspaces flag. Choosing any inherited group-by option clears the flag before
 * delegating, so only one of the two choices is active at a time. The drop-down's own label and
 * icon follow the same flag: when it is set they show the configured type's name and icon, and
 * otherwise the base class draws them. Every override casts the widget to
 * SPEvoOverviewWorkspacesBaseWidget, so it must be one.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewProjectsChartWidgetGroupByDropDownItem extends EMOverviewLinkedDocumentWidgetGroupByDropDownItem
{
    /**
     * Document type whose manager supplies the extra entry's name and icon.
     */
    String _docType;


    public SPEvoOverviewProjectsChartWidgetGroupByDropDownItem(String contextId, String key, String docType)
    {
        super(contextId, key);
        _docType = docType;


    }

    @Override
    protected void addItemsToList(ArrayList list, EMOverviewWidget widget, final EMLinkedDocumentProvider provider, final ExecutionBlock block)
    {
        super.addItemsToList(list, widget, provider, block);

        final SPEvoOverviewWorkspacesBaseWidget workspacesWidget = (SPEvoOverviewWorkspacesBaseWidget)widget;
        // The extra entry starts checked when the widget already groups by workspaces.
        boolean isSelected = workspacesWidget.getShouldGroupByWorkspaces();

        EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), _docType);
        // A null document id asks the manager for the type-level icon and name. The callback
        // returns true after handling the tap.
        CPPopupListItem groupItem = new CPPopupListItem(getContextId(), manager.resolveIconForDocumentId(null), 0, manager.resolveDocumentTypeName(null, true),
                isSelected, null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                SPEvoOverviewProjectsChartWidgetGroupByDropDownItem.this.shouldGroupByWorkspacesSelected(workspacesWidget, provider, block);
                return true;
            }
        });
        // Added after the inherited items, so the entry appears last.
        list.add(groupItem);

    }

    private void shouldGroupByWorkspacesSelected(SPEvoOverviewWorkspacesBaseWidget widget, EMLinkedDocumentProvider provider, ExecutionBlock block)
    {
        // The flag is set before the block runs, so a refresh inside the block sees the new
        // grouping. A null block is allowed.
        widget.setShouldGroupByWorkspaces(true);
        if (block != null)
            block.invoke();
    }

    @Override
    protected void groupBySelected(EMOverviewWidget widget, EMLinkedDocumentProvider provider, String groupBy,ExecutionBlock block)
    {
        SPEvoOverviewWorkspacesBaseWidget workspacesWidget = (SPEvoOverviewWorkspacesBaseWidget)widget;
        // The flag is cleared before delegating, so any callback run during the base call already
        // sees workspaces grouping turned off.
        workspacesWidget.setShouldGroupByWorkspaces(false);
        super.groupBySelected(widget, provider, groupBy, block);
    }

    @Override
    protected void updateUIWithDocProvider(EMOverviewWidget widget, EMLinkedDocumentProvider provider, EMOverviewWidgetEditorSettingsDropDownView listItem)
    {

        SPEvoOverviewWorkspacesBaseWidget workspacesWidget = (SPEvoOverviewWorkspacesBaseWidget)widget;
        // When the flag is set, the base rendering is skipped entirely.
        if(workspacesWidget.getShouldGroupByWorkspaces()){
            EMLinkedDocumentManager _manager = EMManager.managerForDocType(getContextId(), _docType);
            listItem.setTextAndStyle(_manager.resolveDocumentTypeName(null, true));
            listItem.getDropDownCell().getIconView().setIcon(null, _manager.resolveIconForDocumentId(null),null);
        }
        else
            super.updateUIWithDocProvider(widget, provider, listItem);
    }
}

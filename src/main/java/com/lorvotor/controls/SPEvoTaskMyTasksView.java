/*
 * Shows the tasks that match a filter for a task navigation item. The constructor stores the
 * filter, template and empty-state values and applies the filter at once through update. Later
 * framework callbacks use that state. setEmptyState shows the custom empty state.
 * resolveSupportedInfo sets view options and defaults. providerReady passes search scope and the
 * template to the provider. itemUpdated rebuilds the navigation bar buttons.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskMyTasksView extends SPEvoTasksViewBase 
{
    ObjectBlock _templateNewTaskBlock;
    SPEvoTaskFilter _filter;
    PathIcon _emptyStateIcon;
    String _emptyStateTitle;
    String _emptyStateSubtitle;

    public SPEvoTaskMyTasksView(SPEvoTaskFilter filter, EMPrimaryNavigationViewItem item,
                            ObjectBlock templateNewTaskBlock,
                            PathIcon emptyStateIcon, String emptyStateTitle, String emptyStateSubtitle){
        super(item);
        _emptyStateIcon = emptyStateIcon;
        _emptyStateTitle = emptyStateTitle;
        _emptyStateSubtitle = emptyStateSubtitle;
        _templateNewTaskBlock = templateNewTaskBlock;
        _filter = filter;
        // The filter is applied once here, after every field has been assigned.
        update(_filter);
    }
    
    protected boolean setEmptyState(EMProgresssAndEmptyStateView view)
    {
        // The custom empty state is used only when an icon is present. A title or subtitle without
        // an icon falls back to the base behaviour.
        if (_emptyStateIcon != null)
        {
            view.showEmptyState(_emptyStateIcon, _emptyStateTitle, _emptyStateSubtitle);
            return true;
        }
        return super.setEmptyState(view);
    }
    
    protected boolean getIsActualDocument() {
        return false;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    protected String getDocType() {
        return EMManager.docTypeForDocId(getDocumentId());
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    protected String getDocumentId() {
        // The navigation item must be an EMTeamNavigationViewItem, or this cast throws. Its group
        // id serves as the document id.
        return ((EMTeamNavigationViewItem)getItem()).getGroupId();
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo() {
        SPEvoTasksSupportedViewInfo info = (SPEvoTasksSupportedViewInfo)super.resolveSupportedInfo();
        info.supportsShowingListInformation = true;
        // Team information is shown only when the filter has no workspace id, as with the weekly
        // priorities filter.
        info.supportsShowingTeamInformation = _filter.getWorkspaceId() == null;
        info.supportsShowingWorkspaceInformation = true;
        info.supportsGroupByAssignee = false;
        info.supportsFilterDescription = false;
        // Defaults: no grouping, sorted by due date in descending order.
        info.defaultGroupBy = SPEvoTasksViewUserState.GROUPBYNONE_GROUPID;
        info.defaultSortBy = SPEvoTasksViewUserState.KEY_DUEDATE;
        info.defaultSortAsc = false;
        return info;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    protected void providerReady() {
        // Base setup runs first, so the provider and task provider exist before they are
        // configured.
        super.providerReady();
        
        getProvider().setSearchParentDocumentOnly(true);
        getTaskProvider().setTemplateNewTaskBlock(_templateNewTaskBlock);
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------------
    protected void itemUpdated()
    {
        super.itemUpdated();
        
        // Group-by and view-type buttons come first, then the overflow button. The list replaces
        // the item's navigation bar items.
        ArrayList items = new ArrayList();
        addGroupByAndViewTypeItems(items);
        addOverflowItem(items);
        getItem().setNavBarItems(items);
    }
}

package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskLocalFilterView extends SPEvoTasksViewBase
{
    // the filter that is represented by this view.
    SPEvoTaskFilter _filter;
    
    public SPEvoTaskLocalFilterView(SPEvoTaskFilter filter, EMPrimaryNavigationViewItem item)
    {
        super(item);
        _filter = filter;
        // _filter is assigned before update because getDocType and getDocumentId read it.
        update(_filter);
    }

    protected String getDocType()
    {
        // we want to return the requested doc type for our manager. The doc id will be the workspace id.
        return EMManager.docTypeForDocId(_filter.getWorkspaceId());
    }

    protected String getDocumentId()
    {
        // the workspace id represents the manager and document.
        return _filter.getWorkspaceId();
    }

    // Notifies the view that the UI representing the associated item has been updated.
    // This provides a callback location to synch the state of the page.
    protected void itemUpdated()
    {
        super.itemUpdated();

        // The nav bar list is rebuilt on every item update. Group-by and view-type items come
        // before the overflow item.
        ArrayList navBarItems = new ArrayList();
        addGroupByAndViewTypeItems(navBarItems);
        addOverflowItem(navBarItems);
        getItem().setNavBarItems(navBarItems);
    }

    protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo()
    {
        SPEvoTasksSupportedViewInfo svi = (SPEvoTasksSupportedViewInfo)super.resolveSupportedInfo();
        // Turns on list, team and workspace information and turns off the filter bar, on top of
        // the base supported info.
        svi.supportsShowingListInformation = true;
        svi.supportsShowingTeamInformation = true;
        svi.supportsShowingWorkspaceInformation = true;
        svi.supportsFilterBar = false;
        return svi;
    }

    protected boolean getIsActualDocument()
    {
        // the doc id used by this view is the workspace id, not an actual document of this type.
        return false;
    }
}

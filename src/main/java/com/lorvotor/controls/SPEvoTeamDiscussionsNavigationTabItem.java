/*
 * Provides the discussions tab of a team's navigation, whose sub-items are rebuilt from the
 * workspace's discussion collections each time workspaceUpdated runs. Every sub-item carries
 * discussionSubItemType. An empty list gets an empty-state entry, and editors also get a trailing
 * add entry; both route to addDiscussion, which opens the create dialog for this workspace. The
 * docType given to the constructor is used only to pick the manager that resolves the tab
 * description, while getDocType always reports the discussion type.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTeamDiscussionsNavigationTabItem extends EMTeamBaseNavigationTabItem {
    public SPEvoTeamDiscussionsNavigationTabItem(String docType, String docId) {
        super(docId);
        _docType = docType;
    }

    /*override*/
    public String getUniqueId() {
        return DocumentLink.discussionsTabId;
    }
	
	/*override*/
	public String getTabDescription()
	{
	    // The manager for _docType must be an EMGroupBaseManager, otherwise the cast throws
	    // ClassCastException.
	    String tabDescription = ((EMGroupBaseManager)(EMManager.managerForDocType(_docType))).resolveStringForType(EMLocalizationKeys.tabsDescriptionDisucssions, true);

	    return tabDescription;
	}
	
	/*override*/
	public PathIcon getDescriptionIcon()
	{
	    return EMIcons.icons().getCustomTabsDiscussionsIcon();
	}
	
	/*override*/
	protected void workspaceUpdated() {

	    // The base update runs before the collection lookup below, which reads getWorkspace().
	    super.workspaceUpdated();

	    // A fresh list is built on each update and passed to setItems at the end.
	    ArrayList subItems = new ArrayList();

	    ArrayList collectionIds = EMDiscussionManager.manager().getCollectionIdsForGroup(this.getWorkspace());

	    if (collectionIds.size() > 0)
	    {
	        for (int i = 0; i < collectionIds.size(); i++)
            {
	            String collectionId = (String)(collectionIds.get(i));
                // One reorderable sub-item per collection id, in the order the manager returns
                // them.
                EMDiscussionsNavigationViewItem collectionViewItem = new EMDiscussionsNavigationViewItem(this.getWorkspaceId(), collectionId);
                EMPrimaryNavigationReorderableSubitem collectionSubItem = new EMPrimaryNavigationReorderableSubitem(null, collectionViewItem, SPEvoTeamDiscussionsNavigationTabItem.discussionSubItemType);

                subItems.add(collectionSubItem);
            }
	    }

	    // With no collections an empty-state entry is shown, and its add action stays null for
	    // users who cannot edit. For example, zero collections with edit rights yield two items:
	    // the empty state and the add entry below.
	    if (subItems.size() == 0)
	    {
	        ObjectBlock addAction = null;
	        if (getCanEdit())
	        {
	        	addAction = new ObjectBlock() {
				    public void invoke(Object view) {
						addDiscussion((CPViewBase)view);
					}
				};
	        }
	        
	        EMEmptyStateNavigationViewItem emptyStateViewItem = new EMEmptyStateNavigationViewItem(this.getPath(), this.getEmptyStateIcon(), false, this.getEmptyStateTitle(), this.getEmptyStateSubtitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroLists), NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), addAction);
	        EMPrimaryNavigationSubitem emptyStateSubItem = new EMPrimaryNavigationSubitem(null, emptyStateViewItem, null, SPEvoTeamDiscussionsNavigationTabItem.discussionSubItemType);

	        subItems.add(emptyStateSubItem);
	    }

	    // Editors always get an add entry appended last, whether or not collections exist; three
	    // collections with edit rights give four items.
	    if (this.getCanEdit())
	    {
	        EMPrimaryNavigationSubitem emptyStateSubItem = EMPrimaryNavigationSubitem.createAddStateItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), null, SPEvoTeamDiscussionsNavigationTabItem.discussionSubItemType, new ObjectBlock() {
			    public void invoke(Object view) {
					addDiscussion((CPViewBase)view);
				}
			});

	        subItems.add(emptyStateSubItem);
	    }

	    this.setItems(subItems);
	}
	
	/**
	 * Type tag shared by every sub-item this tab creates.
	 */
	public static String discussionSubItemType = "2";

	/*override*/
	public PathIcon getIcon()
	{
	    return EMIcons.icons().getDiscussionsRestIcon();
	}
	
	/*override*/
	public PathIcon getSelectedIcon()
	{
	    return EMIcons.icons().getDiscussionsActiveIcon();
	}

	/*override*/
	public String getPath()
	{
	    return EMDiscussionManager.discussionsPathPart;
	}
	
	/*override*/
	public String getAnalyticsPath()
	{
	    return this.getPath();
	}

	/*override*/
	public String getTitle()
	{
	    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussions);
	}
	
	/*override*/
	public PathIcon getEmptyStateIcon()
	{
	    return EMIcons.icons().getEmptyDiscussionsIcon();
	}
	
	/*override*/
	public String getEmptyStateSubtitle()
	{
	    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateDiscussionsSubTitle);
	}
	
	/*override*/
	public String getToolTipTitle()
	{
	    return this.getTitle();
	}
	
	private void addDiscussion(CPViewBase view)
	{
	    // Opens the create dialog with the view passed from the sub-item's action block and this
	    // tab's workspace id.
	    EMDiscussionManager.manager().showCreateNewDocumentDialog(view, this.getWorkspaceId(), null);
	}
	
	/*override*/
	public String getScorecardActionId()
	{
	    return EMGoogleAnalyticsConstants.actionVisitDiscussions;
	}
	
	/*override*/
	public String getDocType()
	{
	    return DocumentLink.documentTypeDiscussion;
	}

	String _docType;

	/*override*/
	public void unload()
	{
	  super.unload();
	}
}

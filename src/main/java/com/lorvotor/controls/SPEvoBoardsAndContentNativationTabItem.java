/*
 * Builds the workspace's boards tab. Each workspace update rebuilds the item list from the board
 * ids that SPEvoBoardManager returns for the workspace. Items come in a fixed order: one
 * reorderable entry per board, then an empty-state entry when there are no boards, then an add
 * entry when the user can edit. setItems replaces the whole list. Both add actions open the board
 * manager's create dialog for this workspace, anchored at the view that was clicked.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoBoardsAndContentNativationTabItem extends EMTeamBaseNavigationTabItem
{
	/**
	 * Every subitem built in setWorkspaceItems carries this group type, so board rows, the empty
	 * state and the add row all share one group.
	 */
	public static String boardsGroupType = "3";

	EMContentProvidersNavigationItemsHelper _helper;

	public SPEvoBoardsAndContentNativationTabItem(String workspaceId)
	{
		super(workspaceId);
	}

	@Override
	public String getTabDescription()
	{
		String returnContent = NativeEMLocalizeUtil.localize(EMLocalizationKeys.tabsDescriptionContent);
		return returnContent;
	}

	@Override
	public PathIcon getDescriptionIcon()
	{
		return EMIcons.icons().getCustomTabsContentIcon();
	}

	@Override
	protected void workspaceUpdated()
	{
		super.workspaceUpdated();

		// Runs after the base update, and setItems then replaces any items built earlier.
		setWorkspaceItems();
	}

	private void setWorkspaceItems()
	{
		if (_helper == null)
		{
			_helper = new EMContentProvidersNavigationItemsHelper();
		}

		EMWorkspaceBase workspace = this.getWorkspace();

		ArrayList items = new ArrayList();

		ArrayList boardIds = SPEvoBoardManager.manager().getCollectionIdsForGroup(workspace);

		for (int i = 0; i < boardIds.size(); i++)
		{
			String currentBoardId = (String)boardIds.get(i);

			// Each board row gets its own view item keyed by workspace id and board id, and has no
			// parent, since null is passed as its first argument.
			SPEvoBoardNavigationViewItem viewItem = new SPEvoBoardNavigationViewItem(this.getWorkspaceId(), currentBoardId);
			EMPrimaryNavigationReorderableSubitem subItem = new EMPrimaryNavigationReorderableSubitem(null, viewItem, boardsGroupType);
			items.add(subItem);
		}

		// For example, with no boards an editable user gets two items: the empty state with an add
		// action, then the add row. A read-only user gets only the empty state, with a null
		// action.
		if (boardIds.size() == 0)
		{
			ObjectBlock addBoardBlock = null;
			if (this.getCanEdit())
			{
				addBoardBlock = new ObjectBlock() {
					public void invoke(Object but) {
						SPEvoBoardsAndContentNativationTabItem.this.addBoard((CPViewBase)but);
				}};
			}
			EMEmptyStateNavigationViewItem emptyStateNavItem = new EMEmptyStateNavigationViewItem(getPath(), getEmptyStateIcon(), true, getEmptyStateTitle(), getEmptyStateSubtitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroLists), NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), addBoardBlock);
			items.add(new EMPrimaryNavigationSubitem(null, emptyStateNavItem, null, boardsGroupType));
		}

		// The add row is appended whether or not boards exist, so for editors it always comes
		// last.
		if (this.getCanEdit())
		{
			EMPrimaryNavigationSubitem addNewBoard = EMPrimaryNavigationSubitem.createAddStateItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), null, boardsGroupType, new ObjectBlock() {
				public void invoke(Object object) {
					SPEvoBoardsAndContentNativationTabItem.this.addBoard((CPViewBase)object);
			}});
			items.add(addNewBoard);
		}

		this.setItems(items);
	}

	@Override
	public PathIcon getEmptyStateIcon()
	{
		return EMIcons.icons().getNoBoardsIcon();
	}

	@Override
	public String getEmptyStateTitle()
	{
		String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.pins);
		return title;
	}

	@Override
	public String getEmptyStateSubtitle()
	{
		String subtitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.boardsEmptyStateSubtitle);
		return subtitle;
	}

	/**
	 * Opens the board create dialog for this workspace, anchored at the view that was clicked.
	 */
	private void addBoard(CPViewBase fromWhere)
	{
		String identifier = this.getWorkspaceId();
		SPEvoBoardManager.manager().showCreateNewDocumentDialog(fromWhere, identifier, null);
	}

	@Override
	public String getAnalyticsPath()
	{
		return getPath();
	}

	@Override
	public PathIcon getIcon()
	{
		return EMIcons.icons().getPinIcon();
	}

	@Override
	public String getPath()
	{
		return SPEvoBoardManager.boardsPathPart;
	}

	@Override
	public PathIcon getSelectedIcon()
	{
		return EMIcons.icons().getContentActiveIcon();
	}

	@Override
	public String getTitle()
	{
		String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.pins);
		return title;
	}

	@Override
	public String getToolTipTitle()
	{
		String tooltipTitle = getTitle();
		return tooltipTitle;
	}

	@Override
	public String getScorecardActionId()
	{
		return EMGoogleAnalyticsConstants.actionVisitContent;
	}

	@Override
	public void unload()
	{
		super.unload();
	}

	@Override
	public String getUniqueId()
	{
		// A fixed id string returned for every instance of this tab.
		return "bds";
	}

}

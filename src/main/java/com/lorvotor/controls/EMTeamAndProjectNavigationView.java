/*
 * Sidebar list of the user's teams, each drawn as an expandable card that can show its projects,
 * with header buttons to add a team and to pick a sort order. Data comes from EMTeamManager's
 * ordered list and is reloaded whenever the user file changes or a sort option is saved into the
 * user state. Row heights are measured by passing each row's data through one reusable off-screen
 * card before the grid lays it out. The user-file registration made in the constructor is released
 * in cleanup, and the onboarding bubble registered there is released in unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTeamAndProjectNavigationView extends EMLevel1TabbedViewBase implements EMUserFileDelegate, CPGridViewCellSetupDelegate, EMProvidesOnBoardingBubbleDelegate {
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	
	String _regId;
	
	EMTeamNavigationCardCell _dummyCell;
	
	public EMTeamAndProjectNavigationView() {
		super();

		// Grid padding and row spacing come from the theme. The same display padding is used for
		// both horizontal content offsets and for the bottom inset.
		this.getGrid().gridBottomInset = ThemeManager.theme().getDisplayAreaPadding();
		this.getGrid().rowSpacing = ThemeManager.theme().getSideBarRowSpacing();
		this.getGrid().contentOffsetLeft = this.getGrid().contentOffsetRight = ThemeManager.theme().getDisplayAreaPadding();
		
		CPGridViewColumnDefinition col1 = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
			@Override
			public CPGridViewCellBase invoke(String reuseIdentifier) {
				return createCell(getSizingGuideName(), reuseIdentifier);
			}
		});

		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(col1);
		
		// Heights vary with each card's content, so the grid asks resolveHeightForRow for every
		// row instead of using a fixed height.
		_dsh.rowHeightListener = new CPGridViewRowHeightBlock() {
			@Override
			public int invoke(int row, int section) {
				return resolveHeightForRow(row);
			}
		};
		
		this.getGrid().setDataSource(_dsh);	
		
		this.getHeaderArea().addButton(EMIcons.icons().getPlusIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), CPIconButtonStyle.STANDARD_LINK, new ObjectBlock() {
			@Override
			public void invoke(Object object) {
				joinTeamClicked();
			}
		});
		this.getHeaderArea().addButton(EMIcons.icons().getSortIcon(), null, CPIconButtonStyle.STANDARD, new ObjectBlock() {
			@Override
			public void invoke(Object object) {
				sortClicked((CPViewBase)object);
			}
		});
		
		// The generated id is the handle needed later to unregister. cleanup clears it, so a
		// second cleanup does not unregister twice.
		_regId = NativeStringUtility.generateUID();
		EMUserFileManager.registerUserFileNotifications(_regId, this);
		
		this.registerOnboardingBubble();
	}
	
	@Override
	protected String getHeaderTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaces);
	}
	
	@Override
	protected void tryAndScrollToGroup(String groupId) {
		EMWorkspaceBase groupDoc = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(groupId);
		if (groupDoc != null) {
			// projects show under the workspaces. in case we're requesting a scroll to a project we need to first load the teams list and 
			// expand the workspace it belongs to
			String scrollGroupId = groupDoc.getIdentifier();
			
			ArrayList data = _dsh.getData();
			if (data != null) {
				int indexInParent = data.indexOf(scrollGroupId);
				int topOffset = 0;
				int projectRowHeight = 0;
				
				int currentTop = this.getGrid().getContentOffsetY();
				
				if (DocumentLink.isProject(groupDoc.getDocType())) {
					EMUserFile usr = EMUserFileManager.getUserFile();
					
					String parentWorkspaceId = groupDoc.getWorkspaceIdFromPath();
					
					// A project found among the user's shared workspace ids is looked up under an
					// empty parent id rather than under the workspace taken from its path.
					ArrayList sharedWorkspaceIds = usr.getSharedWorkspaceIds();
					if (sharedWorkspaceIds.contains(groupDoc.getIdentifier())) {
						parentWorkspaceId = "";
					}
					scrollGroupId = parentWorkspaceId;
					
					// this is for projects
					// I need to get their parent workspace and expand 
					if (data.contains(parentWorkspaceId)) {
						indexInParent = data.indexOf(parentWorkspaceId);
						CPCellPath workspaceCellPath = new CPCellPath(indexInParent, 0, 0);
						
						// trying to resolve the cell if it's in low memory case the cell may not be instantiated
						EMTeamCardBaseCell workspaceCell = (EMTeamCardBaseCell)this.getGrid().cellAtPath(workspaceCellPath);
						
						// if we didn't find the cell that's because it was low memory - scroll to it
						if (workspaceCell == null) {
							this.getGrid().scrollCellIntoView(workspaceCellPath, false, null);
							workspaceCell = (EMTeamCardBaseCell)this.getGrid().cellAtPath(workspaceCellPath);
						}
						
						if (workspaceCell != null) {
							if (!workspaceCell.getIsExpanded()) {
								// The card is opened before its nested grid is read, so the
								// offsets below are taken with the projects showing.
								workspaceCell.setExpansionState(true, false);
							}
							
							// the project to scroll to may be missing from the nested data source
							ArrayList innerTeamData = workspaceCell.getGrid().getDataSource().getData();
							int nestedItemY = 0, nestedItemHeight = 0;
							if (innerTeamData != null && innerTeamData.contains(groupDoc.getIdentifier())) {
								int projectIndexInParent = innerTeamData.indexOf(groupDoc.getIdentifier());
								CPGridSectionInfo nestedSectionInfo = workspaceCell.getGrid().getEngine().sections.get(0);
								nestedItemY = nestedSectionInfo.getRowTop(projectIndexInParent);
								nestedItemHeight = nestedSectionInfo.getRowHeight(projectIndexInParent);
								
								projectRowHeight = nestedItemHeight;
								// The project's top relative to the workspace row is the workspace
								// cell's row height plus the project's top in the nested grid. The
								// project's own height replaces the outer row height used below.
								topOffset = workspaceCell.getRowHeight() + nestedItemY;
							}
						}
					}
				}
				
				if (data.contains(scrollGroupId)) {
					CPGridSectionInfo sectionInfo = this.getGrid().getEngine().sections.get(0);
					// Example: row top 400, row height 60, viewport 300, scroll 0. groupTop 400 is
					// not above the viewport, and groupBottom is 400 + 60 - 300 = 160, which is
					// greater than 0, so the grid scrolls to 160 and the row ends at the bottom
					// edge. A fully visible row, say top 100, gives groupBottom -140, so there is
					// no scroll. A row above the current scroll is scrolled to the top.
					int groupTop = topOffset + sectionInfo.getRowTop(indexInParent);
					if (projectRowHeight == 0) {
						// Without a nested project height, the grid's default row height is used.
						projectRowHeight = this.getGrid().rowHeight;
					}
					int groupBottom = groupTop + projectRowHeight - this.getGrid().getCurrentHeight();
					
					if (groupTop < currentTop) {
						this.getGrid().animateScrollTo(0, groupTop);
					}
					else if (groupBottom > currentTop) {
						this.getGrid().animateScrollTo(0, groupBottom);
					}
				}
			}
		}
	}
	
	private void joinTeamClicked() {
		// With an organization id, the create-team popup is shown on the root view. Without one,
		// the generic new-document dialog opens instead.
		String orgId = EMUserFile.resolveOrgId();
		
		if (orgId != null) {
			EMJoinOrCreateTeamView.showCreateTeamPopup(EMUtility.getRootView());
		}
		else {
			EMTeamManager.manager().showCreateNewDocumentDialog(this, null, null);
		}
	}
	
	/**
	 * One off-screen card is created on first use, marked non-visual, and reused for every row.
	 * Each call replaces its data and returns its calculated height, so it always holds the last
	 * measured row's data.
	 */
	protected int resolveHeightForRow(int row) {
		if (_dummyCell == null) {
			_dummyCell = new EMTeamNavigationCardCell(this.getSizingGuideName(), "x", null, null);
			_dummyCell.setIsNonVisualCell(true);
		}

		_dummyCell.setData(_dsh.resolveDataObjectForRow(new CPCellPath(row, 0, 0)));
		
		int res = _dummyCell.getCalculatedHeight();
		return res;
	}
	
	protected EMTeamNavigationCardCell createCell(String sizingGuideName, String reuseIdentifier) {
		// The first callback handles a team being picked. The second lets a card ask this view to
		// refresh its grid.
		EMTeamNavigationCardCell res = new EMTeamNavigationCardCell(sizingGuideName, reuseIdentifier, new StringBlock() {
			@Override
			public void invoke(String teamId) {
				navigateToTeam(teamId);
			}
		}, new ExecutionBlock() {
			@Override
			public void invoke() {
				refreshGrid();
			}
		});
		
		res.setCustomExpandCollapseIcons(EMIcons.icons().getParentWorkspaceOpenIcon(), EMIcons.icons().getParentWorkspaceCloseIcon());
		res.setAlwaysDisplayWorkspaceIcon(true);
		
		return res;
	}
	
	private void navigateToTeam(String groupId) {
		EMSoftNotificationManager.manager().markAsRead(groupId, true);
		
		EMTeamManager.navigateToTeam(groupId);
	}
	
	@Override
	protected void cleanup() {
		super.cleanup();
		
		if (_regId != null) {
			EMUserFileManager.unregisterUserFileNotifications(_regId);
			_regId = null;
		}
	}
	
	/**
	 * Builds the three sort choices and passes the one equal to the stored sort value as selected.
	 * Picking any of them saves it to the user state and reloads.
	 */
	private void sortClicked(CPViewBase view) {
		ArrayList items = new ArrayList();
		
		String currentSort = EMUserFileManager.getUserFile().getUserState().getWorkspacesSortBy();
		items.add(createSortPopupItem(EMIcons.icons().getSortIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), EMPersonalUserState.workspaceSortByNone, currentSort));
		items.add(createSortPopupItem(EMIcons.icons().getSortAscIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameAscending), EMPersonalUserState.workspaceSortByNameAsc, currentSort));
		items.add(createSortPopupItem(EMIcons.icons().getSortDescIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameDescending), EMPersonalUserState.workspaceSortByNameDesc, currentSort));
		
		CPPopupManager.showList(view, view, items, CPPopupPosition.BELOW, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sortBy), null);
	}
	
	private CPPopupListItem createSortPopupItem(PathIcon icon, String title, String value, String currentSort) {
		return new CPPopupListItem(icon, 0, title, CPStringUtility.areStringsEqual(value, currentSort), value, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object object) {
				sortOptionSelected((String)object);
				return true;
			}
		});
	}
	
	private void sortOptionSelected(String sortBy) {
		EMUserFileManager.getUserFile().getUserState().setWorkspacesSortBy(sortBy);
		reloadData();
	}

	@Override
	public void updatedUserFileReceived(EMUserFile newUserDoc) {
		this.reloadData();
	}
	
	/**
	 * Data is updated only when the ordered list is non-empty; otherwise the empty state is shown.
	 * The size change is signalled in both cases.
	 */
	private void reloadData() {
		ArrayList data = EMTeamManager.resolveOrderedTeamsList();
		if (data.size() > 0) {
			this.hideEmptyState();
			this.updateData(data);
		}
		else {
			this.showEmptyState();
		}
		
		this.triggerSizeChanged();
	}

	@Override
	protected PathIcon getEmptyStateIcon() {
		return EMIcons.icons().getEmptyNoWorkspacesIcon();
	}

	@Override
	protected String getEmptyStateTitle() {
		return EMTeamManager.manager().resolveStringForType(EMLocalizationKeys.noWorkspaces, false, true);
	}

	@Override
	protected String getEmptyStateMessage() {
		return EMTeamManager.manager().resolveStringForType(EMLocalizationKeys.workspacesEmptyStateSubtitle, false, true);
	}

	@Override
	public String getOnboardingBubbleKey() {
		return EMOnBoardingFlags.NEW_USER_TEAM;
	}

	@Override
	public EMOnBoardingInfo provideLevel1OnboardingInfo(CPViewBase fromView) {
		EMOnBoardingInfo res = null;
		
		res = EMOnBoardingManager.manager().createOnboardingInfo(fromView, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingBubbleTitle2), NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingBubbleMessage2), this.getOnboardingBubbleKey());
		res.newUserOnboarding = true;
		
		return res;
	}
	
	@Override
	protected boolean getSupportsGroupSelection() {
		return true;
	}

	@Override
	public EMOnBoardingInfo provideOnboardingInfo(String onboardingFlag) {
		return null;
	}

	/**
	 * Only marks the document at the given path as read. The navigation item and path parts are
	 * not used here.
	 */
	public void navigateTo(EMPrimaryNavigationItem navItem, String path, ArrayList pathParts) {
		EMDocumentUserNotificationsManager.markDocumentAsRead(path, false);
	}

	@Override
	public void cellClicked(CPGridViewCellBase cell) {

	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		return null;
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell) {
		EMTeamNavigationCardCell card = (EMTeamNavigationCardCell)cell;
		card.selectedTeamIdUpdated(this.getSelectedGroupId());
	}

	@Override
	public void registerOnboardingBubble() { 
		// Registered in the constructor and unregistered in unload under the same flag.
		EMOnBoardingManager.manager().registerOnboardingBubble(EMOnBoardingFlags.JOIN_OR_CREATE_TEAM, this);
	}
	
	@Override
	public void unload() {
		super.unload();
		
		EMOnBoardingManager.manager().unregisterOnboardingBubble(EMOnBoardingFlags.JOIN_OR_CREATE_TEAM);
	}

	@Override
	public void beforeShowOnboardingPopup(EMOnBoardingInfo info, EMOnBoardingInfo triggerInfo, ExecutionBlock cont) {
		if (cont != null) {
			cont.invoke();
		}
	}

	@Override
	public void afterShowOnboardingPopup(EMOnBoardingInfo info, EMOnBoardingInfo triggerInfo, ExecutionBlock cont) {
		if (cont != null) {
			cont.invoke();
		}
	}
}

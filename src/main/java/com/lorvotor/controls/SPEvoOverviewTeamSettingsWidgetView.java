/*
 * Shows the team details widget on an overview, with the team settings cell above a reorderable
 * list of pinned content, backed by SPEvoOverviewTeamSettingsDSH. When a workspace or an overview
 * arrives, updateUI passes the workspace id (as the team id) and the overview id to the data
 * source, reloads the grid and sets up the file drop target again. Drag-reorder hooks read and
 * write the drag indices kept in static fields on SPEvoOverviewManager, which the card delegates
 * also use when a drag starts and ends.
 */
package com.lorvotor.controls;

public class SPEvoOverviewTeamSettingsWidgetView extends SPEvoOverviewWidgetViewBase {

	public static String typeName = "TeamSettings";

	SPEvoOverviewTeamSettingsDSH _dsh;

	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.details);
	}

	public String getLookupId() {
		return typeName;
	}

	public String getGoogleAnalyticsLabel() {
		return EMGoogleAnalyticsConstants.labelTeamSettings;
	}

	private String getContentSizingGuide() {
		return CPTheme.itemGuideStyleLarge;
	}

	public SPEvoOverviewTeamSettingsWidgetView(String id) {
		super(id);

		this.getGrid().sectionSpacing = 0;
		this.getGrid().sectionHeaderHeight = NativeUIUtility.utility().densify(40);
		this.getGrid().sectionHeaderUsesColumnSpacing = true;

		// The footer height matches the content item guide that the data source uses for its
		// footer button and card rows.
		this.getGrid().sectionFooterHeight = ThemeManager.theme().resolveItemGuide(this.getContentSizingGuide()).getHeight();

		_dsh = new SPEvoOverviewTeamSettingsDSH(this.getContentSizingGuide(), new CPGridViewColumnDefinition(), new ExecutionBlock() {
			public void invoke() {
				refreshGrid();
			}
		});

		this.setDataSource(_dsh);
	}

	protected void dataSet() {
		super.dataSet();
		// Registers the same key that editable card delegates return from getDropRegistryKeys.
		this.registerDropTarget(SPEvoOverviewManager.dropContentKey);
	}

	private void updateUI() {
		_dsh.setIds(this.getWorkspaceId(), this.getOverviewId());
		this.getGrid().updateData(true);

		// Drop targets are removed on every refresh and added back only for editable workspaces,
		// so losing edit rights also turns off file drops.
		this.unregisterAllDropTargetViews();

		if(this.getWorkspace() != null && EMUserFileManager.canEdit(this.getWorkspace())) {
			this.registerExternalDropTargetView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dropFilesHere), _dsh.getFileHandler());
			this.triggerSizeChanged();
		}
	}

	protected void cleanup() {
		super.cleanup();
		this.unregisterDropTargets();
		this.unregisterAllDropTargetViews();
	}

	public void workspaceReceived(EMWorkspaceBase workspace) {
		super.workspaceReceived(workspace);
		this.updateUI();
	}

	protected PathIcon getEmptyStateIcon() {
		return EMIcons.icons().getEmptyNoContentIcon();
	}

	protected String getEmptyStateTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noContent);
	}

	protected String getEmptyStateMessage() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaceOverviewContentEmptyStateMessage);
	}

	protected int setCurrentDraggingIndex(int index) {
		// Moves the shared current index that the card delegate's dragFinished compares with the
		// original.
		SPEvoOverviewManager.draggingContentCurrentIndex = index;

		return index;
	}

	protected int getCurrentDraggingIndex() {
		return SPEvoOverviewManager.draggingContentCurrentIndex;
	}

	protected int getOriginalDraggingIndex() {
		return SPEvoOverviewManager.draggingContentOriginalIndex;
	}

	protected void swapDraggingDataQuietly(int orig, int current) {
		// A quiet swap for each step of a drag; the delegate's dragFinished swaps the end result
		// back and, when moved is false, applies it again with swapCards.
		this.getOverview().swapCardsQuietly(orig, current);
	}

	protected boolean canMoveRow(int sectionIndex, int rowIndex) {
		// Resolves the row through the data source's card lookup; a null card, or one whose
		// getSupportsDragDrop is false, cannot move.
		EMDataCard card = (EMDataCard)_dsh.resolveDataObjectForRow(new CPCellPath(rowIndex, 1, 0));
		return card != null && card.getSupportsDragDrop();
	}

	public void overviewReceived(SPEvoOverview overview) {
		super.overviewReceived(overview);
		this.updateUI();
	}

	protected boolean canDragOverSection(int section) {
		// Only the card section accepts dragged rows.
		return section == 1;
	}

	protected boolean getNotifyWhenOverviewUpdates() {
		return true;
	}

	protected boolean getNotifyWhenWorkspaceUpdates() {
		return true;
	}

	protected boolean getSupportsDragging() {
		return true;
	}
}

/*
 * Popup picker that lists the task groups of one team in a grid. show builds the view, opens it as
 * a 300-by-300 density-scaled content popup on the anchor view and stores the popup id so the view
 * can close itself. The list holds only task group ids, gathered through getTaskGroups. Clicking a
 * cell passes its id to the selection block and then closes the popup. The view is also the grid's
 * setup delegate, so it initializes each cell once its data is set.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskGroupEditorView extends CPViewBase implements  CPGridViewCellSetupDelegate {
	private String _popupId;
	String _teamId;
	CPGridView _gridView;
	StringBlock _selectedBlock;
	ArrayList _taskGroups;
	
	public SPEvoTaskGroupEditorView(String teamId, StringBlock selectedBlock) {
		super();
		CPTheme theme = ThemeManager.theme();
		_teamId = teamId;
		_gridView = new CPGridView();
		_gridView.headerHeight = 0;
		// Row height comes from the medium item guide, the same style each editor cell is built
		// with.
		_gridView.rowHeight = theme.resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
		this.addView(_gridView);
		_selectedBlock = selectedBlock;
		_taskGroups = new ArrayList();
		
		// The list is filled before the data source is created; an unknown team leaves it empty.
		populateTaskGroupList(_taskGroups, _teamId);
		
		_gridView.setDataSource(createDataSource(_taskGroups));
	}
	
	private static void populateTaskGroupList(ArrayList taskGroupList, String teamId) {
		ArrayList foundTaskGroups = getTaskGroups(teamId);
		// getTaskGroups returns null when the team is unknown
		if (foundTaskGroups == null) {
			return;
		}
		for (int i = 0; i < foundTaskGroups.size(); i++) {
			EMTaskGroup group = (EMTaskGroup)foundTaskGroups.get(i);
			// Only ids are stored, and each cell looks its group up again in initialize.
			taskGroupList.add(group.getIdentifier());
		}
	}
	
	public static String show(CPViewBase anchorView, String teamId, StringBlock selectedBlock) {
		SPEvoTaskGroupEditorView taskGroupEditorView = new SPEvoTaskGroupEditorView(teamId, selectedBlock);
		String popupId = CPPopupManager.showContentPopup(anchorView, anchorView, taskGroupEditorView, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(300), CPPopupPosition.AUTO, null, null);
		taskGroupEditorView.setPopupId(popupId);
		return taskGroupEditorView.getPopupId();
	}
	
	private CPGridViewDatasourceHelper createDataSource(ArrayList taskGroups)
	{
		CPGridViewColumnDefinition columnDefinition = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
			@Override
			public CPGridViewCellBase invoke(String reuseIdentifier) {
				return new SPEvoTaskGroupEditorCell(reuseIdentifier);
			}
		});
		
		CPGridViewSingleFieldMultiColumnDataSourceHelper src = new CPGridViewSingleFieldMultiColumnDataSourceHelper(columnDefinition);
		// A null list falls back to an empty one, so the grid always gets a list.
		src.setData(taskGroups != null ? taskGroups : new ArrayList());
		return src;
	}
	
	private void close() {
		if (this.getPopupId() != null) {
			// Nothing closes unless a popup id was set, which happens only through show.
			CPPopupManager.closePopup(this.getPopupId(), true);
		}
	}

	public void cleanupAfterPopupCloses() {
		
	}

	public String setPopupId(String popupId) {
		_popupId = popupId;
		return popupId;
	}

	public String getPopupId() {
		return _popupId;
	}

	public void popupFinishedShowing() {
		
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		this.measureView(_gridView, 0, 0, newWidth, newHeight);
	}
	
	@Override
	public void unload() {
		super.unload();
		_gridView.unload();
	}
	
	public static ArrayList getTaskGroups(String teamId)
	{
		// The team id is resolved through the suffix lookup. null here means no workspace was
		// found, whereas an empty list means the team has no task groups.
		EMWorkspaceBase team = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(teamId);
		if (team == null)
		{
			return null;
		}
		ArrayList taskGroups = new ArrayList();
		
		ArrayList ids = EMTaskGroupManager.manager().getCollectionIdsForGroup(team);
		for (int i = 0; i < ids.size(); i++)
		{
			String taskGroupId = (String)ids.get(i);
			// Ids are looked up one at a time, so the result keeps the order of the manager's id
			// collection.
			taskGroups.add(EMTaskGroupManager.manager().getDocumentOrInfo(taskGroupId));
		}
		
		return taskGroups;
	}

	// ---------------- CPGridViewCellSetupDelegate ---------------- 

	@Override
	public void cellClicked(CPGridViewCellBase cell) {
		SPEvoTaskGroupEditorCell taskGroupCell = (SPEvoTaskGroupEditorCell)cell;
		if (_selectedBlock != null) {
			// The selection block runs before the popup closes, and a null block just closes it.
			_selectedBlock.invoke(taskGroupCell.getTaskGroupId());
		}	
		this.close();
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell) {
		((SPEvoTaskGroupEditorCell)cell).initialize();
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		// These cells have no overflow menu.
		return null;
	}
}

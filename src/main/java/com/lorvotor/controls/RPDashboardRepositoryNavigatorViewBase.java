/*
 * Shows a repository's dashboards and folders in a dynamic-column grid and handles opening,
 * selecting, renaming, moving, deleting and pinning them. gotFiles is the entry point for data: it
 * keeps only the identifiers in _fileIds, sorts them by name and gives them to the grid, or shows
 * a lazily built empty-state view when there are none. Grid cells carry those identifiers, and
 * each handler resolves them again through EMRevealFileManager. The constructor wires the selector
 * column, the data source helper and the grid in that order, and passes row height and footer
 * decisions back to this class through blocks. The view mode comes from the overridable
 * getRepoViewMode, which drives menus and cell enabling; setViewMode copies it into the helper,
 * whose copy drives row heights and clicks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Acts as the grid's cell setup delegate through cellDataSet, and as the check box cells'
 * checked-state delegate through cellCheckedStateChanged and isCellChecked.
 */
public abstract class RPDashboardRepositoryNavigatorViewBase extends EMPrimaryNavigationViewBase implements CPGridViewCellSetupDelegate, CPCheckedItemStateDelegate {
	
	/**
	 * Becomes true the first time gotFiles receives at least one file, and is never reset in this
	 * class.
	 */
	public boolean hasLoadedFiles = false;
	
	/**
	 * Created lazily by ensureEmptyState, and removed and set back to null as soon as a load
	 * returns files; getHasEmptyState relies on this null check.
	 */
	EMEmptyStateView _emptyState;
	/**
	 * Identifier of a file to open once it appears in a loaded list; gotFiles clears it after
	 * opening.
	 */
	String _fileId;
	/**
	 * Identifiers of the last loaded files, sorted when sorting is allowed; gotFiles rebuilds it
	 * on every call.
	 */
	ArrayList _fileIds;
	private String _googleAnalyticsAction;
	/**
	 * Row that gotFiles animates as an insertion; set by refreshDashboards and kept until the next
	 * refresh.
	 */
	String _insertId;
	/**
	 * Built at most once by setViewMode; while it exists, sizeChanged shrinks the grid to make
	 * room for it.
	 */
	RPLockedRepoView _lockedView;
	/**
	 * Handle returned when the grid is registered as a paging container; unload passes it back to
	 * unregister.
	 */
	String _pagingRegId;
	/**
	 * updateEmptyState offers the add action only when this is non-empty and the repository it
	 * resolves to is editable.
	 */
	protected String _repoId;
	/**
	 * Add-action state last pushed to the empty view, so that update() runs only when that state
	 * changes.
	 */
	boolean _showingAction;
	public CPJSONObject idToTitleDictionary;
	
	protected boolean _isTopView = true; 
	protected String _workspaceId;
	protected String _path;
	
	/**
	 * The column, the helper and the grid depend on one another in this order and are all created
	 * in the constructor.
	 */
	RPDashboardSelectorColumn _dsc;
	RPDashboardRepositioryDataSourceHelper _dsh;
	CPDynamicColumnGridView _gridView;
	
	public RPDashboardRepositoryNavigatorViewBase(String workspaceId, String path, EMPrimaryNavigationViewItem item) {
		super(item);
		_workspaceId = workspaceId;
		_path = path;
		if (item != null) {
			item.clearNavBarItems();
		}
		// getSizingGuide and getIsColumnView are called here, during the base constructor, so
		// subclass overrides run before the subclass's own fields are initialised.
		_dsc = new RPDashboardSelectorColumn(this, true, getIsColumnView(), getSizingGuide());
		// The helper asks per section whether to add a footer; the block unboxes the Integer
		// section index and defers to sectionSupportsFooterCell, which is false by default.
		_dsh = new RPDashboardRepositioryDataSourceHelper(_dsc, new CancellableObjectBlock() { 
			public boolean invoke(Object obj) {
				return sectionSupportsFooterCell((Integer)obj);
			} 
		} ); 
		// The value returned by the column's setter, built from whether the item supports
		// selection, is passed on to the helper so both use the same flag; getItem() is used here
		// without a null check.
		_dsh.setAlwaysUseSmallDashboardCell(_dsc.setAlwaysUseSmallDashboardCell(this.getItem().supportsSelection()));
		_dsh.rowHeightListener = new CPGridViewRowHeightBlock() { 
			public int invoke(int rowIndex, int sectionIndex) { 
				return resolveRowHeight(rowIndex, sectionIndex);
			} 
		};
		_dsh.sectionFooterCellGenerator = new CreateCellBlock() { 
			public CPGridViewCellBase invoke(CPGridView grid, CPCellPath path) { 
				return createSectionFooterCell(grid, path);
			} 
		};
		_gridView = new CPDynamicColumnGridView(_dsh);
		// No section headers are shown, and a footer takes exactly one row's height.
		_gridView.getGrid().sectionHeaderHeight = 0; 
		_gridView.useRowSpacing = false;
		_gridView.useColumnSpacing = true;
		_gridView.getGrid().sectionFooterHeight = _gridView.getGrid().rowHeight; 
		addView(_gridView);

		// The event is sent only when getGoogleAnalyticsAction returns non-null, once per
		// constructed view.
		if (getGoogleAnalyticsAction() != null) { 
			EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryRepositories, getGoogleAnalyticsAction()); 
		} 
	}

	/**
	 * Outside VIEW mode, every row uses the theme's height for the sizing guide. In VIEW mode the
	 * grid's own rowHeight applies only when all four checks pass. Example: a dashboard section, a
	 * large width, three columns and no selection give rowHeight; the same section with one column
	 * falls back to the theme height.
	 */
	private int resolveRowHeight(int rowIndex, int sectionIndex) {
		if (_dsh.repoViewMode != RPRepoViewMode.VIEW) {
			return ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
		}
		// large multi-column dashboard sections use the grid's own row height
		if (_gridView.getDataSourceHelper().resolveSectionKey(sectionIndex).equals(EMRevealFile.DASHBOARD) && _dsc.isLargeView(_gridView.getGrid().getCurrentWidth()) && _dsh.numberOfColumns > 1 && !getItem().supportsSelection()) {
			return _gridView.getGrid().rowHeight;
		}
		return ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
	}

	/**
	 * Default sizing guide, used for the selector column and for row heights.
	 */
	protected String getSizingGuide() {
		return CPTheme.itemGuideStyleLarge;
	}
	
	/**
	 * Refreshes the grid so that cells redraw their selected state after the base class changes
	 * it.
	 */
	protected void selectionCleared() {
		super.selectionCleared();
		_gridView.refreshGrid();	
	}
	
	protected void documentUnselected() {
		super.documentUnselected();
		_gridView.refreshGrid();
	}

	/**
	 * Overridable policy hooks: by default files are sorted, loading is allowed, and move and copy
	 * are not offered.
	 */
	protected boolean getAllowSortingFiles() {
		return true;
	}
	
	protected boolean getCanLoadFiles() {
		return true;
	}
	
	protected boolean getCanMoveCopy() {
		return false;
	}
	
	/**
	 * The empty-state hooks are read only when ensureEmptyState builds the view, so a changed
	 * value shows up only after the view is built again.
	 */
	protected String getEmptyStateSubtitle() {
		return null;
	}

	protected String getEmptyStateTitle() {
		return null;
	}
	
	protected ExecutionBlock getEmptyStateAction() {
		return null;
	}
	
	protected String getEmptyStateAddTitle() {
		return null;
	}
	
	protected ObjectBlock getEmptyStateAddAction() {
		return null;
	}
	
	protected PathIcon getEmptyStateIcon() {
		return null;
	}
	
	protected boolean getIsReadOnlyRepo() {
		return false;
	}

	/**
	 * When this returns false, gotFiles with no files leaves the grid and its previous data
	 * untouched.
	 */
	protected boolean getSupportsEmptyState() {
		return true;
	}	
	
	protected boolean getSupportsInsets() {
		return true;
	}

	/**
	 * The constructor passes this and createSectionFooterCell to the helper through blocks; the
	 * defaults give no footers.
	 */
	protected boolean sectionSupportsFooterCell(int sectionIndex) {
		return false;
	}

	protected CPGridViewCellBase createSectionFooterCell(CPGridView grid, CPCellPath path) {
		return null;
	}
	
	/**
	 * Default mode. openFile, cellResolveOverflowItems and cellDataSet read this method directly,
	 * while resolveRowHeight and cellClicked read the copy that setViewMode stores in the helper.
	 */
	protected RPRepoViewMode getRepoViewMode() {
		return RPRepoViewMode.VIEW;
	}
	
	/**
	 * The helper's mode only follows getRepoViewMode once this runs.
	 */
	protected void setViewMode() {
		_dsh.repoViewMode = this.getRepoViewMode();
		if (this.getRepoViewMode() == RPRepoViewMode.VIEW) {
			// A workspace that cannot be resolved leaves the view unlocked.
			EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_workspaceId);
			
			// org repositories are read-only for non-admins
			if (workspace != null && DocumentLink.isOrg(workspace.getDocType()) && !EMUserFileManager.canAdmin(workspace) && _lockedView == null) {
				// Literal backslash-n sequences in the localized text become real line breaks.
				_lockedView = new RPLockedRepoView(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgRepoReadOnly), "\\n", "\n"));	
				_lockedView.setOpacity(ThemeManager.theme().getDisabledOpacity());
				addView(_lockedView);
			}
		}
		else {
			// Modes other than VIEW pad both sides of the grid with the display-area padding.
			_gridView.setCustomSideMargin(ThemeManager.theme().getDisplayAreaPadding());
		}
	}

	@Override
	public void focusManagerRegistered(String sectionId) {
		super.focusManagerRegistered(sectionId);
		// Stores the handle so that unload can unregister the container; gainedTopView registers
		// again and overwrites it.
		_pagingRegId = CPKeyboardEventManager.getFocusManagerWithSectionId(sectionId).registerPagingContainer(_gridView.getGrid());
	}

	public void lostTopView() {
		super.lostTopView();
		
		_isTopView = false;
		// Clears the active element so keyboard focus does not stay in a view that is no longer on
		// top.
		CPKeyboardEventManager.getCurrentFocusManager().setCurrentActiveElement(null, false);
		toggleFocusElements(false);
	}

	public void gainedTopView() {
		super.gainedTopView();
		
		_isTopView = true;
		toggleFocusElements(true);
		if (getSectionId() != null) {
			_pagingRegId = CPKeyboardEventManager.getFocusManagerWithSectionId(getSectionId()).registerPagingContainer(_gridView.getGrid());
		}
	}

	public void unload() {
		super.unload();
		// The focus manager may be gone by now, so the unregister is skipped when it is null.
		CPFocusManager focusManager = CPKeyboardEventManager.getFocusManagerWithSectionId(this.getSectionId());
		if (focusManager != null) {
			focusManager.unregisterPagingContainer(_pagingRegId);
		}
		EMOnBoardingUtility.unRegister();
	}
	
	/**
	 * Each time the item changes, the extra nav bar buttons are registered again and the empty
	 * state's add action is rechecked.
	 */
	protected void itemUpdated() {
		super.itemUpdated();
		if (getItem() != null) {
			RPTeamDashboardsNavigationViewItem item = (RPTeamDashboardsNavigationViewItem)getItem();
			ArrayList list = new ArrayList();

			// add additional nav bar buttons
			ArrayList additionalNavBarButtons = getAdditionalNavBarButtons();
			if (additionalNavBarButtons != null) {
				for (int i = 0; i < additionalNavBarButtons.size(); i++) {
					// Every element of the subclass's list is cast to a nav bar item, so it must
					// hold only that type.
					list.add((EMPrimaryNavigationViewNavBarItem)additionalNavBarButtons.get(i));
				}
				registerBarItems(list);
				// Triggers a new layout, since registering bar items can change the space left for
				// content.
				triggerSizeChanged();
			}
			
			updateEmptyState();
		}		
	}
	
	protected ArrayList getAdditionalNavBarButtons() {
		return null;
	}
	
	protected boolean supportsPinning() {
		// Shared items, as judged by isSharedItem, cannot be pinned.
		return !isSharedItem((RPTeamDashboardsNavigationViewItem)getItem()); 
	} 
	
	// number of loaded files
	protected int resolveNumberOfItemsInView() { 
		// A null list and an empty list both count as zero.
		if ((_fileIds != null)&&(_fileIds.size() > 0)) {
			return _fileIds.size();
		} 
		return 0; 
	} 
	
	protected void loadFiles() {}
	protected void loadFailed() { 
		// Only hides the progress shown by refreshDashboards; the grid and the empty state stay as
		// they were.
		ProgressHelper.hideProgress(this, false); 
	} 
	
	protected boolean getHasEmptyState() { 	
		return (_emptyState != null); 
	} 
	
	protected EMEmptyStateView getEmptyState() {
		ensureEmptyState();
		return _emptyState; 
	} 
	
	/**
	 * Builds the view from the hook values, sets the add action, attaches it, then calls
	 * emptyStateCreated so that subclasses can adjust a view that is already attached.
	 */
	private void ensureEmptyState() { 
		if (_emptyState == null) {
			_emptyState = new EMEmptyStateView(getEmptyStateAction(), getEmptyStateIcon(), getEmptyStateTitle(), getEmptyStateSubtitle(), getEmptyStateAddTitle(), getEmptyStateAddAction()); 
			_emptyState.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
			updateEmptyState();
			
			addView(_emptyState);
			this.emptyStateCreated();
		} 
	} 
	
	private void updateEmptyState() {
		if (_emptyState != null) {
			// canEdit needs both a non-empty _repoId and edit rights on the repository info it
			// resolves to.
			boolean canEdit = !CPStringUtility.isNullOrEmpty(_repoId) && EMUserFileManager.canEdit(EMRevealFileManager.resolveRevealInfo(_repoId));
			if (canEdit) {
				_emptyState.showAddAction();
			}
			else {
				_emptyState.hideAddAction();
			}
			// _showingAction starts false, so a first pass with canEdit false skips update(); the
			// first pass with canEdit true runs it and records true.
			if (canEdit != this._showingAction) {
				_emptyState.update();
				_showingAction = canEdit;
			}
		}
	}
	
	protected void emptyStateCreated() {}
	
	public void refreshDashboards(boolean showProgress, String insertId) {
		// When loading is not allowed, nothing happens at all, not even the progress indicator.
		if (this.getCanLoadFiles()) { 
			if (showProgress) {
				ProgressHelper.showProgress(this); 
			} 
			// The insert id is stored before loadFiles so that it is in place when gotFiles runs
			// for this load.
			_insertId = insertId; 
			loadFiles(); 
		} 
	} 
	
	public void gotFiles(ArrayList files) { 
		GotFilesState state = new GotFilesState(); 
		
		_fileIds = new ArrayList(); 
		// A null list is treated like an empty one.
		if (files != null) {
			for (int j = 0; j < files.size(); j++) {
				EMRevealFile file = (EMRevealFile)files.get(j);
				_fileIds.add(file.getIdentifier());							
			}
		} 
		
		if (_fileIds.size() > 0) { 
			this.hasLoadedFiles = true;
			_gridView.setIsHidden(false);
			if (getAllowSortingFiles()) {			
				// Elements stay identifiers; the converter resolves each one to its file info so
				// that the sort uses the info's Name property, and the sorted list replaces
				// _fileIds.
				_fileIds = NativeSortUtility.sortListAlpha(new CPObjectPropertySortConverter("Name", new ObjectForObjectBlock() { public Object invoke(Object obj) { return (Object)(EMRevealFileManager.resolveRevealInfo((String)obj)); } }), _fileIds, true);
			} 
			
			// Example: with sorted ids [a, b, c] and _insertId b, the index is 1. Only the helper
			// gets the data, and the row for b is inserted with an animation. If the id is not in
			// the list, the grid just takes the data.
			if (_insertId != null) { 
				int insertIndex = -1; 
				
				for (int i = 0; i < _fileIds.size(); i++) {
					String identifier = (String)_fileIds.get(i); 
					if (identifier.equals(_insertId)) {
						insertIndex = i; 
						break; 
					} 
				} 
				
				if (insertIndex == -1) { 
					_gridView.setData(_fileIds);
				}
				else { 
					_gridView.getDataSourceHelper().setData(_fileIds);
					// The path is kept in the state object because the completion block is an
					// anonymous class, which can only capture effectively final locals.
					state.path = _gridView.getDataSourceHelper().resolveCellPathForData(_fileIds.get(insertIndex)); 
					CPGridViewInsertRowAnimator insert = new CPGridViewInsertRowAnimator(state.path, false); 
					insert.hideRowToScrollTo = true; 
					insert.completionBlock = new ExecutionBlock() { public void invoke() { finishInsertingCell(state.path); } }; 
					_gridView.getGrid().insertCell(state.path, insert);
				}
			} 
			else { 
				_gridView.setData(_fileIds);
			} 
			
			// The empty view is dropped as soon as files exist, and a later empty load builds it
			// again.
			if (_emptyState != null) { 
				removeView(_emptyState); 
				_emptyState = null; 
			} 
		} 
		else {
			if (this.getSupportsEmptyState()) {
				// The grid is hidden and cleared so that the empty view, which sizeChanged
				// stretches over the whole area, is the only content.
				_gridView.setIsHidden(true);
				_gridView.setData(null);
				if (_emptyState == null) {
					ensureEmptyState();
					// A newly built empty view has no frame yet, so a size change is triggered to
					// measure it.
					triggerSizeChanged();
				}
				else { 
					updateEmptyState(); 
				} 
			} 
		} 
		
		// Runs for loads with files and for empty loads.
		ProgressHelper.hideProgress(this, false); 
		
		// open a pending file once it shows up in the loaded list
		if (_fileId != null && _fileIds !=null) {
			for (int j = 0; j < _fileIds.size(); j++) { 
				String identifier2 = (String)_fileIds.get(j); 
				// After a match _fileId becomes null, so later entries cannot match again.
				if (identifier2.equals(_fileId)) {
					openFile(this, _fileId, EMRevealFileManager.resolveRevealInfo(identifier2), false, false); 
					_fileId = null; 
				} 
			} 
		} 
		
		// Refreshes the nav bar buttons and the empty-state add action for the new data.
		itemUpdated(); 
		updateSelectButton(); 
	} 
	
	/**
	 * Mutable holder that lets the insert completion block read a path assigned after the block's
	 * surrounding local was declared.
	 */
	class GotFilesState {
		public CPCellPath path;
	}
	
	/**
	 * Grows the newly inserted cell: the cell is first measured as a zero-size box at its centre,
	 * then animated back to its stored frame. Example: frameX 100, frameW 200, frameY 50 and
	 * frameH 80 start at point (200, 90).
	 */
	private void finishInsertingCell(CPCellPath path) { 
		FinishInsertingCellState state = new FinishInsertingCellState(); 
		state.cell = _gridView.getGrid().cellAtPath(path); 
		state.cell.frameOpacity = 1.0; 
		state.panel = (CPViewBase)state.cell.getParent(); 
		state.panel.measureView(state.cell, state.cell.frameX + state.cell.frameW / 2, state.cell.frameY + state.cell.frameH / 2, 0, 0, 0.0); 
		
		// animate
		state.panel.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() { public void invoke() { state.panel.measureView(state.cell, state.cell.frameX, state.cell.frameY, state.cell.frameW, state.cell.frameH, 1.0); } }, null); 
	} 
	
	class FinishInsertingCellState {
		public CPGridViewCellBase cell;
		public CPViewBase panel;
	}
	
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		if (_emptyState != null) {
			// The empty view always covers the full area.
			measureView(_emptyState, 0, 0, width, height, 1.0);
		}

		// NOTE: apply additional glue to adjust margins
		int gridMargin = _gridView.calculateSizeMargin(width);
		// Example: width 1000 with a 50-pixel margin on each side leaves a 900-pixel grid.
		int gridViewWidth = (width - gridMargin * 2);

		// Wide areas laid out in more than one column get display-area row spacing; otherwise the
		// spacing is padding5 in column view, or one densified pixel.
		if (!ThemeManager.theme().isSmallArea(width) && _dsh.calculateNumberOfColumns(gridViewWidth, height) != 1) {
			_gridView.defaultRowSpacingSize = ThemeManager.theme().getDisplayAreaPadding();
		} else {
			_gridView.defaultRowSpacingSize = this.getIsColumnView() ? ThemeManager.theme().getPadding5() : NativeUIUtility.utility().densify(1);
		}

		// offset the grid, so it would not overlap with locked view
		if (_lockedView != null) {
			int gridVerticalOffset = ThemeManager.theme().getPadding20(); 
			int gridHorizontalOffset = ThemeManager.theme().getPadding10(); 

			// Example: height 800, a locked view 60 high and padding20 of 20 place the banner at y
			// 720 and leave the grid 700 high, with a 20-pixel gap between them.
			int lockedViewWidth = gridViewWidth - gridHorizontalOffset; 
			_lockedView.calculateSizeToFit(lockedViewWidth); 

			int lockedViewCalculatedHeight = _lockedView.getCalculatedHeight(); 
			measureView(_lockedView, gridMargin, height - lockedViewCalculatedHeight - gridVerticalOffset, lockedViewWidth, lockedViewCalculatedHeight, 1.0); 

			height -= lockedViewCalculatedHeight + gridVerticalOffset * 2; 
		}

		// The grid is measured last because the locked view can reduce its height above.
		measureView(_gridView, 0, 0, width, height, 1.0);
	}
	
	public void cellClicked(CPGridViewCellBase cell) {
		// make sure it exists
		EMRevealFile file = EMRevealFileManager.resolveRevealInfo((String)cell.getData());
		// Cells whose identifier no longer resolves are ignored.
		if (file == null) {
			return;
		}
		
		if (file.getIsFolder()) {
			// select the folder unless in select mode
			if (_dsh.repoViewMode != RPRepoViewMode.SELECT) {
				this.setSelection(file.getIdentifier());
			}
			this.openFolder(file);
		}
		else if (cell instanceof CPGridViewItemCheckBoxCell) {
			// Check box cells open a file only when their edit mode is NONE; cellDataSet sets NONE
			// when the item does not support selection.
			if (((CPGridViewItemCheckBoxCell)cell).getEditMode() == CPGridViewCheckBoxEditMode.NONE) {
				this.openFile(cell, file.getIdentifier(), file, true, false);
			}
		}
		else {
			this.openFile(cell, file.getIdentifier(), file, true, false);
		}
	}
	
	/**
	 * Pops the navigator back to this view's path, so that a folder is always opened one level
	 * below this view and not on top of an open dashboard. The title is registered before its path
	 * part is pushed.
	 */
	private void openFolder(EMRevealFile file) {
		// for folder we pop back to the root of the view
		getItem().getNavigator().popTo(this.getPath(), false, true, false);
		RPTeamDashboardsNavigationViewItem.registerTitle(file.getIdentifier(), file.getName());
		getItem().pushPathPart(RPTeamDashboardsNavigationViewItem.createFolderPathFromId(file.getIdentifier()));
	}
	
	protected void refreshGrid() { 
		// The helper's cached data is invalidated first, so that the grid update reads fresh data.
		_dsh.invalidateData(); 
		_gridView.getGrid().updateData(true); 
	} 
	
	protected void selectionChanged(String id) {
		this.refreshGrid();
	}
	
	/**
	 * VIEW mode pushes the dashboard through the global navigator manager; other modes push it
	 * onto this item's own path. The editMode flag goes into the dashboard parameters.
	 */
	private void openFile(CPViewBase relativeView, String identifier, EMRevealFile file, boolean trackEvent, boolean editMode) {
		String id = identifier;
		RPTeamDashboardsNavigationViewItem.registerTitle(id, file.getName());
		DashboardViewParameters param = DashboardViewParameters.createParams(this._workspaceId, null, null, editMode, false, null);
		if (this.getRepoViewMode() == RPRepoViewMode.VIEW) {
			CPNavigatorManager.pushPathPart(RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(id, param), true);
		}
		else {
			getItem().pushPathPart(RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(id, param));
		}
	}
	
	protected String getGoogleAnalyticsAction() { 
		return _googleAnalyticsAction; 
	}
	
	// overflow items
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		// Only VIEW mode builds a menu; other modes return null, and an identifier that does not
		// resolve gives an empty list. The order is open, edit or rename, favourite, document
		// items, move and copy, application items, then delete.
		CellResolveOverflowItemsState state = new CellResolveOverflowItemsState();
		state.cell = cell;
		EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.SHARE_DASHBOARD);
		ArrayList list = null;
		if (this.getRepoViewMode() == RPRepoViewMode.VIEW) {
			list = new ArrayList();
			String identifier = (String)state.cell.getData();
			state.file = EMRevealFileManager.resolveRevealInfo(identifier);
			if (state.file == null) {
				return list;
			}
			EMUserFileManager.getUserFile();
			// A sample file opened outside the samples team counts as editable even without edit
			// rights.
			boolean isSampleWorkspaceId = state.file.isSample() && !EMRevealFile.isSamplesTeam(this._workspaceId);
			boolean canEdit = isSampleWorkspaceId || EMUserFileManager.canEdit(state.file);
			// The open item opens dashboards and navigates into anything else as a folder.
			list.add(new CPPopupListOpenItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.open), state.cell, new CancellableObjectBlock() { public boolean invoke(Object obj) { if (state.file.getIsDashboard()) { openFile(state.cell, state.file.getIdentifier(), state.file, true, false); } else { openFolder(state.file); } return true; } }));
			
			list.add(new CPPopupListItemSpacer());
			
			if (canEdit) {
				if (state.file.getIsDashboard()) { 
					list.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), state.cell, new CancellableObjectBlock() { public boolean invoke(Object obj) { EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryRevealDashboard, EMGoogleAnalyticsConstants.actionEdited); openFile(state.cell, state.file.getIdentifier(), state.file, true, true); return true; } })); 
				} 
				else {
					list.add(new CPPopupListItem(EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), state.cell, new CancellableObjectBlock() { public boolean invoke(Object obj) { renameFolder(state.cell); return true; } }));
				}
			}
			
			RPTeamUserState userState = RPTeamUserState.resolveUserState();
			
			// Offers the opposite of the current favourite state.
			if (userState.isFavoriteDashboard(state.file.getIdentifier())) {
				list.add(new CPPopupListItem(EMIcons.icons().getRemoveStarIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeFavorite), state.cell, new CancellableObjectBlock() { public boolean invoke(Object obj) { removeFavorite(state.cell, state.file.getIdentifier()); return true; } }));
			}
			else {
				list.add(new CPPopupListItem(EMIcons.icons().getStarIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.addFavorite), state.cell, new CancellableObjectBlock() { public boolean invoke(Object obj) { EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryRevealDashboard, EMGoogleAnalyticsConstants.actionFavorited); addFavorite(state.file.getIdentifier()); return true; } }));
			}
			
			// add the documentmanager's trailing overflow items
			CPInteractionView view = state.cell.supportsOverflow() ? ((CPGridViewItemOverflowCell)state.cell).getOverFlowButton() : state.cell;
			EMRevealFileManager.manager().addDocumentOverflowItems(view, identifier, this._workspaceId, list, false);
			
			// move
			if (this.getCanMoveCopy() && state.file.getIsDashboard()) {
				// Move requires edit rights and an unknown creator or the current user as creator,
				// while copy is offered for any dashboard.
				if ((state.file.getCreatedBy() == null || state.file.getCreatedBy().getIsMe()) && canEdit) {
					list.add(new CPPopupListItem(EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), state.cell, new CancellableObjectBlock() { public boolean invoke(Object obj) { moveFile(state.file, false); return true; } }));
				}
				list.add(new CPPopupListItem(EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyTo), state.cell, new CancellableObjectBlock() { public boolean invoke(Object obj) { moveFile(state.file, true); return true; } }));
			} 
			
			// let the application add its own items
			list.add(new CPPopupListItemSpacer());
			EMApplication.getAppInfo().extendFileOverflowItems(view, list, null, state.file, ((RPTeamDashboardsNavigationViewItem)getItem()).getGroupId(), DocumentLink.documentTypeDashboardFile);
			
			// this needs to be at the bottom
			if (EMUserFileManager.canDelete(state.file)) {
				if (list.size() > 0) {
					list.add(new CPPopupListItemSpacer());
				}
				// The delete callback casts its argument to the grid cell being deleted.
				list.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), state.cell, new CancellableObjectBlock() { public boolean invoke(Object obj) { askToDeleteFile((CPGridViewCellBase)obj); return true; } }));
			}
		}
		return list;
	} 
	
	class CellResolveOverflowItemsState {
		public CPGridViewCellBase cell;
		public EMRevealFile file;
	}
	
	/**
	 * After the user confirms a new name, the folder is renamed locally and saved, and the grid
	 * data is sorted again by name so that the folder moves to its new position without a reload.
	 */
	private void renameFolder(CPGridViewCellBase cell) {
		RenameFolderState state = new RenameFolderState();
		state.folder = EMRevealFileManager.resolveRevealInfo((String)cell.getData());
		CPPopupManager.showTextEditorPopup(cell, state.folder.getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.folderName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() { public void invoke(String newName) { state.folder.setName(newName); EMRevealFileManager.updateFolder(state.folder, NativeEMLocalizeUtil.localize(EMLocalizationKeys.folderRenamed), null, null); ArrayList files = NativeSortUtility.sortListAlpha(new CPObjectPropertySortConverter("Name", new ObjectForObjectBlock() { public Object invoke(Object obj) { return (Object)(EMRevealFileManager.resolveRevealInfo((String)obj)); } }), _gridView.getDataSourceHelper().getData(), true); _gridView.setData(files); } });
	} 
	
	class RenameFolderState {
		public EMRevealFile folder;
	}
	
	private void addFavorite(String id) {
		RPTeamUserState userState = RPTeamUserState.resolveUserState();
		userState.addFavoriteDashboard(id);
	}
	
	protected void removeFavorite(CPGridViewCellBase cell, String id) {
		RPTeamUserState userState = RPTeamUserState.resolveUserState();
		userState.removeFavoriteDashboard(id);
	} 
	
	/**
	 * The pin item is added only when the pin API call resolves; otherwise the list is left
	 * unchanged.
	 */
	public static void addPinDashboardMenuItem(ArrayList list, CPGridViewCellBase cell, String teamId) { 
		AddPinDashboardMenuItemState state = new AddPinDashboardMenuItemState(); 
		state.cell = cell; 
		state.teamId = teamId; 
		state.apiCall = EMApplicationInfo.resolveAPICall(EMAPIConstants.pinFiles); 
		
		if (state.apiCall != null) {
			list.add(new CPPopupListItem(EMIcons.icons().getPinIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinToBoard), state.cell, new CancellableObjectBlock() { public boolean invoke(Object obj) { pinDashboard(state.cell, state.teamId, state.apiCall); return true; } })); 
		} 
	} 
	
	static class AddPinDashboardMenuItemState {
		public EMAPICall apiCall;
		public CPGridViewCellBase cell;
		public String teamId;
	}
	
	/**
	 * Sends a pin request for the single file behind the cell to the given workspace, anchored on
	 * the cell.
	 */
	private static void pinDashboard(CPGridViewCellBase cell, String teamId, EMAPICall apiCall) { 
		// workspace
		PinFilesAPIArgs args = new PinFilesAPIArgs(); 
		args.setWorkspaceId(teamId); 
		args.setFiles(new ArrayList()); 
		
		// item to pin
		EMRevealFile file = EMRevealFileManager.resolveRevealInfo((String)cell.getData()); 
		args.getFiles().add(file); 
		 
		// configure execution
		args.setRelativeView(cell); 
		args.setPinFileType(EMPinFileType.DASHBOARDS); 
		
		// execute 
		apiCall.execute(args); 
	} 
	
	private void moveFile(EMRevealFile file, boolean isCopyMode) {
		// Uses this view as the anchor for the result messages.
		moveFile(this, file.getIdentifier(), isCopyMode);
	}
	
	/**
	 * Moves or copies the dashboard. On success an analytics event and a message matching the mode
	 * are shown; on failure a saving-failed message appears on relativeView.
	 */
	public static void moveFile(CPViewBase relativeView, String identifier, boolean isCopyMode) {
		MoveFileState state = new MoveFileState();
		state.relativeView = relativeView;
		state.isCopyMode = isCopyMode;
		ExecutionBlock onSuccess = new ExecutionBlock() { public void invoke() { EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryRevealDashboard, state.isCopyMode ? EMGoogleAnalyticsConstants.actionCopied : EMGoogleAnalyticsConstants.actionMoved); CPPopupManager.notifyPositiveMessage(state.relativeView, NativeEMLocalizeUtil.localize(state.isCopyMode ? EMLocalizationKeys.dashboardCopied : EMLocalizationKeys.dashboardMoved), null, null); } };
		CloudErrorBlock onFailure = new CloudErrorBlock() { public void invoke(CloudError error) { CPPopupManager.notifyErrorMessage(state.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null); } };
		if (!state.isCopyMode) {
			EMRevealFileManager.moveDashboard(identifier, onSuccess, onFailure);
		}
		else { 
			EMRevealFileManager.copyDashboard(identifier, onSuccess, onFailure); 
		} 
	} 
	
	static class MoveFileState {
		public boolean isCopyMode;
		public CPViewBase relativeView;
	}
	
	private void askToDeleteFile(CPGridViewCellBase cell) {
		AskToDeleteFileState state = new AskToDeleteFileState();
		state.rfile = EMRevealFileManager.resolveRevealInfo((String)cell.getData());
		// Asks with folder or dashboard wording and puts the file name in place of %@. Confirming
		// shows progress and deletes. Success hides the progress and reloads with progress shown
		// again; failure reports on the root view.
		CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(state.rfile.getIsFolder() ? EMLocalizationKeys.deleteFolder : EMLocalizationKeys.deleteDashboard), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(state.rfile.getIsFolder() ? EMLocalizationKeys.areYouSureFolder : EMLocalizationKeys.areYouSureYouWantToDeleteX), "%@", state.rfile.getName()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), cell, new ObjectBlock() { public void invoke(Object obj) { ProgressHelper.showProgress(RPDashboardRepositoryNavigatorViewBase.this); EMRevealFileManager.del(state.rfile.getIdentifier(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteSuccessful), new ExecutionBlock() { public void invoke() { ProgressHelper.hideProgress(RPDashboardRepositoryNavigatorViewBase.this, false); refreshDashboards(true, null); } }, new CloudErrorBlock() { public void invoke(CloudError err) { ProgressHelper.hideProgress(RPDashboardRepositoryNavigatorViewBase.this, false); CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteFailed), null, null); } }); } }, null);
	}
	
	class AskToDeleteFileState {
		public EMRevealFile rfile;
	}
	
	protected void deleteCell(CPGridViewCellBase cell) {
		DeleteCellState state = new DeleteCellState();
		state.cell = cell;
		// The cell's section-relative row is mapped to its data object, and that object is removed
		// from the helper's flat data list before the helper's cache is invalidated.
		int rowIndex = _gridView.getDataSourceHelper().deNormalizePath(state.cell.path).rowIndex;
		Object data = _gridView.getDataSourceHelper().resolveSectionData(state.cell.path.sectionIndex).get(rowIndex);
		int dataIndex = _gridView.getDataSourceHelper().getData().indexOf(data);
		_gridView.getDataSourceHelper().getData().remove(dataIndex);
		_gridView.getDataSourceHelper().invalidateData();
		
		// shrink the cell to its center, then remove it
		state.panel = (CPViewBase)state.cell.getParent();
		// Shrinks the cell to its centre and stores that frame, then removes the row when the
		// animation ends.
		state.panel.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() { public void invoke() { state.panel.measureView(state.cell, state.cell.frameX + state.cell.frameW / 2, state.cell.frameY + state.cell.frameH / 2, 0, 0); state.cell.storeFrame(state.cell.frameX + state.cell.frameW / 2, state.cell.frameY + state.cell.frameH / 2, 0, 0); } }, new ExecutionBoolBlock() { public void invoke(boolean complete) { updateCellsPanelByRemovingCell(state.cell.path); } });
	}
	
	class DeleteCellState {
		public CPGridViewCellBase cell;
		public CPViewBase panel;
	}
	
	private void updateCellsPanelByRemovingCell(CPCellPath path) { 
		CPGridViewCellAnimator delete = new CPGridViewDeleteRowAnimator(); 
		// After the row is removed, the list reloads without progress so that the view matches the
		// server.
		delete.completionBlock = new ExecutionBlock() { public void invoke() { refreshDashboards(false, null); } }; 
		_gridView.getGrid().removeCell(path, delete); 
	} 
	
	protected ActivityTrackingBackingStore getDocumentById(String revealId) { 
		return EMRevealFileManager.resolveRevealInfo(revealId); 
	} 
	
	public void cellDataSet(CPGridViewCellBase cell) {
		String revealId = (String)cell.getData();
		EMRevealFile file = EMRevealFileManager.resolveRevealInfo(revealId);
		if (file == null) {
			return;
		}
		if (cell instanceof CPGridViewItemIconCell) {
			((CPGridViewItemIconCell)cell).getTextLabel().setText(file.getName());
			((CPGridViewItemIconCell)cell).setOverflowVisiblity(true);
			// Icon cells are disabled in SAVE mode for files without edit rights, and in COPY_MOVE
			// mode for dashboards; all other cells are enabled again, because cells can be reused.
			if ((this.getRepoViewMode() == RPRepoViewMode.SAVE && !EMUserFileManager.canEdit(file)) || (this.getRepoViewMode() == RPRepoViewMode.COPY_MOVE && file.getIsDashboard())) {
				cell.disable();
			}
			else {
				cell.enable();
			}
			if(this.getItem().getSupportsNavigationTracking() && file != null){
				((CPGridViewItemIconCell)cell).setSelectedState(this.isItemSelected(revealId));
			}
        }
        // A cell can be of both types, so both blocks may run for it.
        if (cell instanceof CPGridViewItemCheckBoxCell) {
			CPGridViewItemCheckBoxCell viewCell = (CPGridViewItemCheckBoxCell)cell;
            viewCell.setCheckedStateDelegate(this);
            viewCell.setSelectedState(this.isItemSelected(revealId));
            // With selection, folders react only to their check box, so that a click on the cell
            // can still open them, while dashboards toggle anywhere on the cell; without selection
            // there is no check box hit area.
            viewCell.setEditMode(this.getItem().supportsSelection() ? (file.getIsFolder() ? CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA : CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA) : CPGridViewCheckBoxEditMode.NONE);
			viewCell.setOverflowVisiblity(!this.getItem().supportsSelection());
        }
	}
	
	protected void updateAllCheckedState(boolean isChecked) {
		super.updateAllCheckedState(isChecked);
		
		ArrayList children = _gridView.getDataSourceHelper().getData();
		// Reports every loaded file to the selection manager with the same state, then redraws.
		for (int i = 0, l = children.size(); i < l; i++) {
			String identifier = (String)children.get(i);
			EMRevealFile item = EMRevealFileManager.resolveRevealInfo(identifier);
			getItem().getSelectionManager().documentSelectionChanged(item, isChecked);
		}
		this._gridView.refreshGrid();
	}
	
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState checkedState) {
		// get the file
		EMRevealFile rfile = EMRevealFileManager.resolveRevealInfo((String)cell.getData());
		// mark selection
		if (getItem().supportsSelection() && getItem().getSelectionManager() != null) {
			// Any state other than CHECKED is recorded as unselected.
			getItem().getSelectionManager().documentSelectionChanged(rfile, (checkedState == CPCheckedState.CHECKED));
			updateSelectButton();
		}
	}
	
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell) {
		// mark selection
		if (getItem().supportsSelection() && getItem().getSelectionManager() != null) {
			// get the file
			EMRevealFile rfile = EMRevealFileManager.resolveRevealInfo((String)cell.getData());
			boolean selectionResult = getItem().getSelectionManager().isDocumentSelected(rfile);
			return selectionResult ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
		}
		
		// NOT_SET is returned when selection is unsupported or there is no selection manager.
		return CPCheckedState.NOT_SET;
	}
	
	protected boolean areAllFilesChecked() {
		ArrayList children = _gridView.getDataSourceHelper().getData();
		// Null data gives false, while an empty list gives true because no file fails the check.
		if (children != null) {
			for (int i = 0, l = children.size(); i < l; i++) {
				String identifier = (String)children.get(i);
				EMRevealFile item = EMRevealFileManager.resolveRevealInfo(identifier);
				if (!getItem().getSelectionManager().isDocumentSelected(item)) {
					return false;
				}
			}
			return true;
		}
		
		return false;
	}
	
	private boolean isSharedItem(RPTeamDashboardsNavigationViewItem item) { 
		// An item counts as shared when it says so, or when the current navigator path contains
		// sharedwith.
		if (item.getIsSharedWith() || NativeStringUtility.contains(CPNavigatorManager.currentPath(), "sharedwith")) { 
			return true; 
		} 
		return false; 
	} 
	
	public void createDashboard() {
		DashboardManager.createDashboard(_workspaceId);
	}
	
	protected void viewInsetsChanged() {
		super.viewInsetsChanged();
		
		// The new bottom inset is applied to the grid, which is then resized and its data updated.
		_gridView.bottomInset = this.getBottomInset();
		_gridView.triggerSizeChanged();
		_gridView.getGrid().updateData(true);
	}	
}

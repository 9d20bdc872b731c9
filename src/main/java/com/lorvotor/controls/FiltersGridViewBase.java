package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.BaseDataResult;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Grid view that shows one cell per filter snapshot. The base reports no items and loads nothing;
 * subclasses supply the item count, snapshot creation, data loading and range text.
 */
public class FiltersGridViewBase extends CPViewBase implements CPGridViewCellSetupDelegate, FiltersInEditModeDelegate {
	/**
	 * Holds both snapshots so the callback in applyFilters can still reach them after
	 * processCascadingChange calls it back.
	 */
	class ApplyFiltersState {

		public FilterInfoSnapshot newSnapshot;

		public FilterInfoSnapshot oldSnapshot;
	}

	protected FiltersGridCell _firstCell;

	private ApplyFiltersBlock _filterApplied;

	private boolean _isInEditMode;

	private boolean _isInsideEditor;

	protected FiltersGridDSH dsh;

	protected CPGridView grid;

	protected ArrayList filterSnapshotList;

	protected int filterDataRequestCounter = 0;

	protected DashboardDocument dashboard;

	protected Widget widget;

	protected WidgetViewDelegate dashboardDelegate;

	protected WidgetEditorDelegate widgetEditorDelegate;

	private boolean _useApplicationTheme;

	private boolean _useDashboardBackground;

	/**
	 * Creates a view ready to render a widget's filter settings
	 */

	public FiltersGridViewBase(final DashboardDocument dashboard, Widget widget,
			WidgetEditorDelegate widgetEditorDelegate, WidgetViewDelegate dashboardDelegate,
			WidgetViewFeaturesDelegate widgetDetailsDelegate, ApplyFiltersBlock filterAppliedBlock, boolean isInEditMode,
			boolean isInsideEditor, boolean useApplicationTheme, boolean useDashboardBackground) {
		this.dashboard = dashboard;
		this.widget = widget;
		this.dashboardDelegate = dashboardDelegate;
		this.widgetEditorDelegate = widgetEditorDelegate;
		this.setIsInEditMode(isInEditMode);
		this.setIsInsideEditor(isInsideEditor);
		this.filterDataRequestCounter = 0;
		this._filterApplied = filterAppliedBlock;

		this._useApplicationTheme = useApplicationTheme;
		this._useDashboardBackground = useDashboardBackground;

		// create data source for grid
		this.dsh = new FiltersGridDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
			@Override
			public CPGridViewCellBase invoke(String identifier) {
				return createCell(identifier);
			}
		}), dashboard.getThemeId(), isInEditMode, this._useApplicationTheme, this._useDashboardBackground, this,
				widgetEditorDelegate, dashboardDelegate, widgetDetailsDelegate);

		// create the grid view
		this.grid = new CPGridView();

		// setup the view
		this.setupGridAppearance();

		// set the data source of the grid and add it to the view
		this.grid.setDataSource(this.dsh);
		this.addView(this.grid);
		// Must run last: it ends with updateGrid, which needs dsh, grid and the appearance
		// settings already in place.
		this.createFilterSnapshotList(null);
	}

	private CPGridViewCellBase createCell(String identifier) {
		// Only the first cell ever created is kept in _firstCell; later cells never replace it.
		FiltersGridCell result = new FiltersGridCell(identifier, this.getIsInEditMode(), this, this.widgetEditorDelegate);
		if (this._firstCell == null) {
			this._firstCell = result;
		}
		return result;
	}

	public void cellClicked(CPGridViewCellBase cell) {
	}

	public void cellDataSet(CPGridViewCellBase cell) {
	}

	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {

		return null;
	}

	public void setDashboard(DashboardDocument dashboard, boolean force) {
		// Passing the same dashboard instance does nothing unless force is set; otherwise the
		// snapshot list is rebuilt.
		if (this.dashboard != dashboard || force) {
			this.dashboard = dashboard;
			this.dashboardChanged();
			this.createFilterSnapshotList(null);
		}
	}

	protected void dashboardChanged() {
	}

	protected void setupGridAppearance() {
		DashboardTheme theme = DashboardThemeManager.getTheme(this.dashboard.getThemeId());
		this.setGridBackgroundColor(theme);
		this.grid.headerHeight = 0;
		this.grid.rowSeparatorHeight = 0;
		this.grid.rowSpacing = NativeUIUtility.utility().densify(2);
		this.grid.columnSpacing = NativeUIUtility.utility().densify(2);

		this.grid.setScrollBarVisiblitity(true, false);
		this.grid.setAlwaysBounceVertical(false);
		this.grid.setAlwaysBounceHorizontal(true);
	}

	private void setGridBackgroundColor(DashboardTheme theme) {
		// Precedence: application theme, then dashboard background, then widget background.
		if (this._useApplicationTheme) {
			this.grid.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		} else if (this._useDashboardBackground) {
			this.grid.setBackgroundColor(theme.resolveNativeColor(theme.getDashboardBackgroundColor()));
		} else {
			this.grid.setBackgroundColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));
		}
	}

	/**
	 * Rebuilds the snapshot list from scratch; timeLimit is passed to every asynchronous
	 * load.
	 */
	public void createFilterSnapshotList(Calendar timeLimit) {

		this.filterSnapshotList = new ArrayList();

		// get the number of fields in the widget
		int numberOfItems = this.getNumberOfItemsInGrid();

		// determine if we need to display the empty row for adding a new filter
		// if the dashboard is not being edited, this is hidden
		// if the dashboard is being edited, but this is for global filters, the
		// empty row is hidden
		// if the dashboard is being edited, and it is not for global filters,
		// the empty row is displayed
		if (this.getIsInEditMode() == false || (this.isGlobalFilter() == true && this.getIsInsideEditor() == true)) {
			this.setIsHidden(numberOfItems == 0);
		} else {
			this.setIsHidden(false);
		}

		// check if we need to display the placeholder row, and adjust the
		// number of rows to show based on that check
		if (this.getIsInEditMode() && this.getIsInsideEditor() == false) {
			numberOfItems -= 1;
		}

		// create the snapshop list from the number of fields in the current
		// widget
		for (int i = 0; i < numberOfItems; i++) {

			// create snapshot from subclass and add it to the list
			FilterInfoSnapshot snapshot = this.createSnapshot(i);

			// filterIndex is set to the list position i; updateSnapshot relies on this to put a
			// snapshot back in its place.
			this.filterSnapshotList.add(snapshot);

			// set common values in the snapshot
			snapshot.dashboard = this.dashboard;
			snapshot.widget = this.widget;
			snapshot.showSelectedItemsOnly = false;
			snapshot.isDynamic = true;
			snapshot.filterIndex = i;
			snapshot.themeId = this.dsh.dashboardThemeId;
			snapshot.useApplicationTheme = this._useApplicationTheme;
			snapshot.useDashboardBackground = this._useDashboardBackground;

			// set the initial range text
			snapshot.filterRangeText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noSelection);

			// allow subclasses to perform specific extra setup to the snapshot
			this.setupSnapshot(snapshot);

			// check if the filter is ready to be displayed or if it needs to
			// load data first
			if (this.loadsDataOnCreation(snapshot)) {
				this.getFilterDataAsync(snapshot, timeLimit, null);
			} else {
				this.updateFiltersRangeText(snapshot);
			}
		}

		// update the grid view
		this.updateGrid();
	}

	protected FilterInfoSnapshot createSnapshot(int index) {
		return new FilterInfoSnapshot();
	}

	protected void getFilterDataAsync(FilterInfoSnapshot filterInfoSnapshot, Calendar timeLimit,
			ObjectBlock continuationBlock) {
	}

	protected void setupSnapshot(FilterInfoSnapshot snapshot) {
	}

	protected boolean loadsDataOnCreation(FilterInfoSnapshot snapshot) {
		return true;
	}

	public void reload(Calendar timeLimit) {
		this.createFilterSnapshotList(timeLimit);
		this.updateGrid();
	}

	public void refresh() {
		this.createFilterSnapshotList(null);
		this.updateGrid();
	}

	protected void allFiltersReady() {
		this.updateGrid();
	}

	public void updateFilterData(BaseDataResult result, FilterInfoSnapshot snapshot) {
		this.filterDataReady(result, snapshot);
	}

	public void updateData(Calendar dateRangeForDaysFilter) {
		// Unlike reload, this keeps the existing snapshots, resets their values and reloads them.
		// It does not update the grid itself.
		ArrayList snapshots = this.getSnapshotList();
		int count = snapshots.size();
		for (int i = 0; i < count; ++i) {
			FilterInfoSnapshot snapshot = (FilterInfoSnapshot) snapshots.get(i);
			snapshot.resetValues();

			if (this.loadsDataOnCreation(snapshot)) {
				this.getFilterDataAsync(snapshot, dateRangeForDaysFilter, null);
			} else {
				this.updateFiltersRangeText(snapshot);
			}
		}
	}

	public void updateGrid() {

		// update the ranges for all snapshots
		for (int i = 0; i < this.filterSnapshotList.size(); ++i) {
			this.updateFiltersRangeText((FilterInfoSnapshot) this.filterSnapshotList.get(i));
		}

		// update the datasource
		this.dsh.setData(this.filterSnapshotList);
		this.dsh.invalidateData();
		this.grid.updateData(true);
	}

	public void updateWidget(Widget widget2) {
		this.widget = widget2;
		this.refresh();
	}

	public void updateFiltersRangeText(FilterInfoSnapshot snapshot) {
	}

	public void applyThemeById(String themeId) {
		DashboardTheme theme = DashboardThemeManager.getTheme(themeId);
		this.applyTheme(theme);
	}

	public void applyTheme(DashboardTheme theme) {
		this.setGridBackgroundColor(theme);

		// Existing snapshots take the new theme id so cells render with it when the grid is
		// redrawn.
		for (int i = 0; i < this.filterSnapshotList.size(); ++i) {
			FilterInfoSnapshot snapshot = (FilterInfoSnapshot) this.filterSnapshotList.get(i);
			snapshot.themeId = theme.getThemeId();
			snapshot.useApplicationTheme = this._useApplicationTheme;
			snapshot.useDashboardBackground = this._useDashboardBackground;
		}
		this.dsh.applyTheme(theme);
		this.grid.updateData(true);
	}

	public boolean setIsInEditMode(boolean value) {
		this._isInEditMode = value;
		return value;
	}

	public boolean getIsInEditMode() {
		return this._isInEditMode;
	}

	public boolean setIsInsideEditor(boolean value) {
		this._isInsideEditor = value;
		return value;
	}

	public boolean getIsInsideEditor() {
		return this._isInsideEditor;
	}

	protected void filterSelectedPathsReady(Object result, FilterInfoSnapshot filterInfoSnapshot) {
	}

	protected void filterSelectedPathsError(Object info) {
	}

	public void removeSnapshot(FilterInfoSnapshot snapshot) {
		FiltersUtility.utility().removeSnapshot(snapshot, this.filterSnapshotList);
	}

	public void insertSnapshot(int index, FilterInfoSnapshot snapshot) {
		this.filterSnapshotList.add(index, snapshot);
	}

	public ArrayList updateSnapshot(FilterInfoSnapshot snapshot) {
		// replace the snapshot at the corresponding index
		this.filterSnapshotList.set(snapshot.filterIndex, snapshot);
		return null;
	}

	public void addSnapshot(FilterInfoSnapshot snapshot) {
		this.filterSnapshotList.add(snapshot);
	}

	public ArrayList getSnapshotList() {
		return this.filterSnapshotList;
	}

	public Widget getCurrentWidget() {
		return this.widget;
	}

	public DashboardDocument getCurrentDashboard() {
		return this.dashboard;
	}

	public boolean isGlobalFilter() {
		return false;
	}

	protected void filterDataReady(BaseDataResult result, FilterInfoSnapshot filterInfoSnapshot) {
	}

	protected void filterDataError(Object arg) {
	}

	public void setCellClickAction(FilterInfoSnapshot snapshot, FiltersGridCell cell) {
	}

	/**
	 * The base removes nothing: it calls the block at once with null. Overrides may pass an
	 * ArrayList of removed snapshots.
	 */
	protected void processCascadingChange(int index, ObjectBlock mainEventBlock) {
		mainEventBlock.invoke(null);
	}

	protected int replaceSnapshot(FilterInfoSnapshot snapshot) {
		return FiltersUtility.utility().replaceSnapshot(snapshot, this.filterSnapshotList);
	}

	public ArrayList getFilterFields(ObjectBlock initial) {
		return null;
	}

	public int getNumberOfItemsInGrid() {
		return 0;
	}

	public void applyFilters(FilterInfoSnapshot oldSnapshot, FilterInfoSnapshot newSnapshot) {

		final ApplyFiltersState state = new ApplyFiltersState();
		state.oldSnapshot = oldSnapshot;
		state.newSnapshot = newSnapshot;

		if (state.newSnapshot.isGlobalFilter) {
			EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboardViewer,
					EMGoogleAnalyticsConstants.actionDashboardViewerChangeGlobalFilter);
		}

		// Snapshots flagged with hasHierarchy must be HierarchicalFilterSnapshot, or the cast
		// fails. Applying one resets it to the root at level 0.
		if (state.newSnapshot.hasHierarchy) {
			HierarchicalFilterSnapshot hSnapshot = (HierarchicalFilterSnapshot) state.newSnapshot;
			hSnapshot.hierarchyLevel = 0;
			hSnapshot.hierarchyNode = hSnapshot.getRootNode();
		}

		// perform cascading change and delete any snapshots that are no longer valid
		final int oldSnapshotIndex = this.replaceSnapshot(state.newSnapshot);
		this.processCascadingChange(oldSnapshotIndex, new ObjectBlock() {
			@Override
			public void invoke(Object removedSnapshots) {
				ArrayList removed = (ArrayList) removedSnapshots;

				// collect the widgets affected by the new filter
				ArrayList widgets = FiltersGridViewBase.this.onApplyFilter(state.newSnapshot);
				ArrayList snapshots = new ArrayList();
				snapshots.add(state.newSnapshot);

				// process each removed snapshot
				if (removed != null) {
					for (int i = 0, count = removed.size(); i < count; ++i) {
						FilterInfoSnapshot snapshot = (FilterInfoSnapshot) removed.get(i);

						// allow the view to create the changes for the remove
						// filter and add any new items to the array
						ArrayList removedWidgets = FiltersGridViewBase.this.onApplyFilter(snapshot);
						FiltersGridViewBase.addWidgets(widgets, removedWidgets);
						snapshots.add(snapshot);
					}
				}

				// notify that the filters were applied
				if (FiltersGridViewBase.this._filterApplied != null) {
					FiltersGridViewBase.this._filterApplied.invoke(widgets, state.oldSnapshot, snapshots);
				}
			}
		});
	}

	/**
	 * Overridden to allow specific filters to perform changes when it is applied
	 */
	public ArrayList onApplyFilter(FilterInfoSnapshot newSnapshot) {
		return null;
	}

	/**
	 * Merges in place by widget id. Only widgets present before the call are checked, so repeats
	 * inside newWidgetsToAdd are all added: [A] merged with [B, B] gives [A, B, B].
	 */
	public static void addWidgets(ArrayList widgetsToAdd, ArrayList newWidgetsToAdd) {
		int newWidgetsCount = newWidgetsToAdd == null ? 0 : newWidgetsToAdd.size();
		if (newWidgetsCount == 0) {
			return;
		}

		int count = widgetsToAdd.size();
		for (int i = 0; i < newWidgetsCount; ++i) {

			Widget subWidget = (Widget) newWidgetsToAdd.get(i);
			String subWidgetId = subWidget.getId();

			boolean found = false;

			for (int n = 0; n < count; ++n) {
				Widget existing = (Widget) widgetsToAdd.get(n);
				if (existing.getId().equals(subWidgetId)) {
					found = true;
					break;
				}
			}

			if (found == false) {
				widgetsToAdd.add(subWidget);
			}
		}
	}

	public ArrayList getFilterSnapshotList() {
		return this.filterSnapshotList;
	}

	public void addFilterSnapshot(FilterInfoSnapshot newSnapshot) {
		this.filterSnapshotList.add(newSnapshot);
		this.updateGrid();
	}

	// sizing
	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);

		ThemeManager.theme().getMediumHitSize();

		// Each row fills the view height minus spacing above and below. For example, height 40 and
		// spacing 4 give a row height of 32.
		this.grid.rowHeight = newHeight - (this.grid.rowSpacing * 2);

		this.measureView(this.grid, 0, 0, newWidth, newHeight);
	}

	@Override
	public void unload() {

		super.unload();

		// unload grid
		this.grid.unload();
	}

	// edit mode

	public void enterEditMode() {
		// The snapshot list is not rebuilt here, so the placeholder count and hidden state from
		// createFilterSnapshotList only change on the next rebuild.
		this.setIsInEditMode(true);
		this.dsh.enterEditMode();
		this.updateGrid();
	}

	public void endEditMode() {
		this.setIsInEditMode(false);
		this.dsh.exitEditMode();
		this.updateGrid();
	}
}

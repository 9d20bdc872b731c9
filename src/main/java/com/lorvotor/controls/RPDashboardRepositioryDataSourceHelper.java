/*
 * Groups a grid's string keys into a folder section and a dashboard section, and picks the column
 * count and row height for the current width and view mode. processSections resolves each key to
 * its file info to choose a section. updateSizes calls calculateNumberOfColumns, unless a column
 * count is forced, and reports whether the layout changed. The footer-section callback passed to
 * the constructor decides which sections show a footer.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPDashboardRepositioryDataSourceHelper extends CPGridViewSingleFieldDynamicColumnDataSourceHelper {

	private boolean _alwaysUseSmallDashboardCell;

	/**
	 * Stores the flag and returns the same value, so the call can be used inside an expression.
	 */
	public boolean setAlwaysUseSmallDashboardCell(boolean value) {
		this._alwaysUseSmallDashboardCell = value;
		return value;
	}

	public boolean getAlwaysUseSmallDashboardCell() {
		return this._alwaysUseSmallDashboardCell;
	}

	/**
	 * Selects the column rule used in calculateNumberOfColumns.
	 */
	public RPRepoViewMode repoViewMode = RPRepoViewMode.VIEW;

	/**
	 * May be null, in which case displayFooterForSection reports no footer for any section.
	 */
	CancellableObjectBlock _footerSectionBlock;

	boolean _isLargeScreen;

	public RPDashboardRepositioryDataSourceHelper(CPGridViewColumnDefinition columnDef, CancellableObjectBlock footerSectionBlock) {
		super(columnDef);
		this._footerSectionBlock = footerSectionBlock;
		// Seeds the cached screen-mode flag that updateSizes compares against on each resize.
		this._isLargeScreen = EMUtility.isLargeScreenMode();
	}

	/**
	 * A small area always gives one column. Otherwise the base count is raised to at least 2 in
	 * two cases: outside VIEW mode on a large area, or in VIEW mode on a large screen when small
	 * cells are not forced. For example, a base count of 1 on a large area in SELECT mode becomes
	 * 2.
	 */
	public int calculateNumberOfColumns(int width, int height) {
		int num = super.calculateNumberOfColumns(width, height);
		if (ThemeManager.theme().isSmallArea(width)) {
			num = 1;
		} else if (this.repoViewMode != RPRepoViewMode.VIEW && ThemeManager.theme().isLargeArea(width) || this.repoViewMode == RPRepoViewMode.VIEW && EMUtility.isLargeScreenMode() && !this.getAlwaysUseSmallDashboardCell()) {
			num = Math.max(2, num);
		}
		return num;
	}

	/**
	 * The section index is passed straight to the callback, whose result is used as given.
	 */
	public boolean displayFooterForSection(CPGridView gridView, int section) {
		if (this._footerSectionBlock != null) {
			return this._footerSectionBlock.invoke(section);
		}
		return false;
	}

	/**
	 * Both section keys are added, folders first, even when one of them ends up with no items.
	 * Keys that do not resolve to file info are skipped rather than placed in a section.
	 */
	protected void processSections() {
		if (this.getData() == null) {
			return;
		}
		String FOLDER = EMRevealFile.FOLDER;
		String DASHBOARD = EMRevealFile.DASHBOARD;
		this.sectionKeys.add(FOLDER);
		this.sectionKeys.add(DASHBOARD);
		this.sectionData.put(FOLDER, new ArrayList());
		this.sectionData.put(DASHBOARD, new ArrayList());
		ArrayList data = this.getData();
		int count = data.size();
		for (int i = 0; i < count; i++) {
			String objectKey = (String) data.get(i);
			EMRevealFile revealFile = EMRevealFileManager.resolveRevealInfo(objectKey);
			if (revealFile == null) {
				continue;
			}
			String sectionKey = revealFile.getIsFolder() ? FOLDER : DASHBOARD;
			ArrayList sectionList = (ArrayList)this.sectionData.get(sectionKey);
			sectionList.add(objectKey);
		}
	}

	/**
	 * Returns true when the column count, the row height or the cached mode flag changed, so the
	 * caller knows to lay out again.
	 */
	protected boolean updateSizes(CPGridView gridView, int availableWidth, int availableHeight) {
		int prevColumns = this.numberOfColumns;
		int prevHeight = gridView.rowHeight;
		this.numberOfColumns = (this.forcedNumberOfColumns <= 0) ? this.calculateNumberOfColumns(availableWidth, availableHeight) : this.forcedNumberOfColumns;
		int columnSpacing = gridView.columnSpacing;
		int totalSpacing = columnSpacing * (this.numberOfColumns + 1);
		// Cells are square: row height equals column width, after spacing is taken off both outer
		// edges and between columns. For example, width 1000, spacing 10 and 3 columns give 40 of
		// spacing and a row height of 960 / 3 = 320.
		gridView.rowHeight = (availableWidth - totalSpacing) / this.numberOfColumns;
		boolean isLargeScreen = ThemeManager.theme().isSmallArea(availableWidth) || (this.getAlwaysUseSmallDashboardCell() || this.numberOfColumns == 1);
		boolean modeChanged = this._isLargeScreen == isLargeScreen;
		this._isLargeScreen = !isLargeScreen;
		if (this.numberOfColumns != prevColumns || modeChanged || prevHeight != gridView.rowHeight) {
			return true;
		}
		return false;
	}

}

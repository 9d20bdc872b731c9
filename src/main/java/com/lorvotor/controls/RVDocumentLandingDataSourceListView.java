/*
 * Shows data catalog items in a grid of large overview cells on a document landing page, using the
 * paging base view. Given parent ids, it queries the data sources under them through the base's
 * loadData. Given a ready list, it only hands that list to the grid. A single-field dynamic-column
 * data source helper backs the grid and also supplies the row count used for the height.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVDocumentLandingDataSourceListView extends RVDocumentLandingListViewBase {
	/**
	 * _parentIds is assigned before loadData because loadData reads it through getParentIds. By
	 * this point the base constructor has already created the helper and the grid.
	 */
	public RVDocumentLandingDataSourceListView(ArrayList parentIds, int pageSize, String sortKey) {
		super(pageSize, sortKey);
		_parentIds = parentIds;
		
		loadData();
	}
	
	/**
	 * Takes a prepared list and skips querying. _parentIds stays null, so every cell gets true as
	 * its first constructor argument.
	 */
	public RVDocumentLandingDataSourceListView(ArrayList data) {
		super(0, null);
		setData(data);
	}
	
	ArrayList _parentIds;
	
	@Override
	protected void setupDSH() {
		CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(null, new CreateNewCellBlock() {
			@Override
			public CPGridViewCellBase invoke(String cellIdentifier) {
				// The block creates cells on demand. It reads _parentIds when a cell is made, not
				// when the block is built, so the value the constructor assigns is the one used.
				return new RevealDataCatalogProviderLargeOverviewCell(_parentIds == null, getSizingGuide(), cellIdentifier);
			}
		});
		
		_dsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(colDef);
	}
	
	@Override
	protected void setupGrid(CPGridView gridView) {
		// Each row is twice the height of the sizing guide's item. The helper is given the same
		// value so both agree on the row height.
		gridView.rowHeight = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight() * 2;
		_dsh.setRowHeight(gridView.rowHeight);
		gridView.rowSeparatorHeight = 0;
		gridView.columnSpacing = ThemeManager.theme().getPadding5();
		gridView.rowSpacing = gridView.columnSpacing;
		
		gridView.setDataSource(_dsh);
	}
	
	/**
	 * This field has no initializer because setupDSH assigns it while the base constructor runs. A
	 * field initializer would run afterwards and overwrite it.
	 */
	CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;
	
	@Override
	protected String getDocType() {
		return DocumentLink.documentTypeRevealDataCatalogItem;
	}
	
	@Override
	protected ArrayList getParentIds() {
		return _parentIds;
	}

	@Override
	protected LinkedDocumentFilterQueryBuilder createBuilder() {
		return RevealDataCatalogDataSourceProvider.createDataSourcesQueryBuilder(null, null, getDocType(), getParentIds(), false);
	}

	@Override
	protected void setData(ArrayList data) {
		_dsh.setData(data);
	}

	@Override
	protected int resolveGridHeight(CPGridView gridView, boolean smallMode) {
        // At least one row is reserved even with no data. For example, rowHeight 100, rowSpacing
        // 10 and 3 rows give 300 + 4 × 10 = 340, which counts spacing above, between and below the
        // rows.
        int rows = Math.max(1, _dsh.getNumberOfRowsInSection(0));
        return (gridView.rowHeight * rows) + ((rows + 1) * gridView.rowSpacing);
	}
	
	@Override
	protected int resolveGridTop(CPGridView _gridView) {
		// Pulls the grid up by one spacing so the top gap counted in resolveGridHeight sits
		// outside the view. The base adds this value to the height, so 340 becomes 330.
		return -_gridView.rowSpacing;
	}
	
	@Override
	protected PathIcon getEmptyStateIcon() {
		return EMIcons.icons().getEmptyDataSourceIcon();
	}

	@Override
	protected String getEmptyStateTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDatasourceUpdates);
	}

	@Override
	protected String getEmptyStateSubtitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.checkBackLaterForUpdates);
	}
}

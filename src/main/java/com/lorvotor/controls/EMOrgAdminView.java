/*
 * Shows an organization's admin options as a grid whose only row is a forget-user cell for the org
 * id, sized as a medium dialog. The constructor builds the grid and its data source. sizeChanged
 * stretches the grid over the whole view, and inset changes push the bottom inset into the grid
 * and refresh it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOrgAdminView extends EMPrimaryNavigationViewBase {

	String _orgId;
	CPGridView _grid;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	
	public EMOrgAdminView( String orgId, EMPrimaryNavigationViewItem viewController ) {

		super(viewController);
		this._orgId = orgId;
		
		_grid = new CPGridView();
		// No header row. Row height comes from the theme guide for the same large sizing guide the
		// cell uses, so rows fit the cell.
		_grid.headerHeight = 0;
		_grid.rowHeight = ThemeManager.theme().resolveItemGuide(this.getSizingGuide()).getHeight();
		this.addView(_grid);
		
		
		CPGridViewColumnDefinition cd = new CPGridViewColumnDefinition();
		// Each data element is treated as a ready-made cell rather than a value to render.
		cd.setDataIsListOfCells(true);
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(cd);
		_dsh.setData(loadData());
		_grid.setDataSource(_dsh);
		
	}
	
	ArrayList loadData() {
		ArrayList result = new ArrayList();
		result.add(new EMForgetUserCell(_orgId, getSizingGuide()));
		return result;
	}
	
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		this.measureView(_grid, 0, 0, width, height);
	}
	
	public String getSizingGuide() {
		return CPTheme.itemGuideStyleLarge;
	}
	
	public int getCalculatedHeight() {
		return ThemeManager.theme().getMediumDialogHeight();
	}
	
	public int getCalculatedWidth() {
		return ThemeManager.theme().getMediumDialogWidth();
	}
	
	protected void viewInsetsChanged() {
		super.viewInsetsChanged();
		// The inset is set before updateData(true) so the refreshed rows account for it.
		_grid.gridBottomInset = this.getBottomInset();
		_grid.updateData(true);
	}
	
	protected boolean getSupportsInsets() {
		return true;
	}
	
}

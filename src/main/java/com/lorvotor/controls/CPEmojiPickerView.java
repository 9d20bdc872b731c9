/*
 * A grid-based emoji picker. The constructor builds a grid view and gives it a CPEmojiDSH data
 * source whose column definition uses this view as the cell delegate and makes a CPEmojiPickerCell
 * for each requested cell type. A tapped cell's data, read as a String, goes to the action
 * supplied at construction. On resize the grid is laid out to fill the whole control.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPEmojiPickerView extends CPViewBase implements CPGridViewCellSetupDelegate
{
	/**
	 * Callback that gets the tapped cell's string. It may be null, in which case clicks do
	 * nothing.
	 */
	StringBlock _action;
	public CPEmojiPickerView(StringBlock action)
	{
		_action = action;
		_gridView = new CPGridView();
		_gridView.setShouldSteaFocusFromTextEditors(false);
		_gridView.sectionHeaderHeight = ThemeManager.theme().getMediumHitSize();
		_gridView.rowSeparatorHeight = 0;
		_gridView.headerHeight = 0;
		this.addView(_gridView);

		// The anonymous factory forwards each cell type to createCell, so the data source can
		// create cells without knowing the concrete cell class.
		_dsh = new CPEmojiDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
			@Override
			public CPGridViewCellBase invoke(String type) {
				return createCell(type);
			}
		}));

		this._gridView.setDataSource(_dsh);
	}

	CPEmojiDSH _dsh;
	CPGridView _gridView;

	private CPGridViewCellBase createCell(String type){
		return new CPEmojiPickerCell(type);
	}

	@Override
	public void sizeChanged(int controlWidth, int controlHeight) {
		super.sizeChanged(controlWidth, controlHeight);
		this.measureView(_gridView, 0, 0, controlWidth, controlHeight);
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell) {

	}

	@Override
	public void cellClicked(CPGridViewCellBase cell) {
		// Cell data is cast to String, so the data source must supply strings as cell data.
		if(_action != null)
			_action.invoke((String)cell.getData());
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		return null;
	}
}

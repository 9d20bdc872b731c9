/*
 * Shows a list of strings in a grid with no header, one EMSimpleListInfoCell per row. A
 * single-field data source helper supplies the rows and builds cells through createCell. Row
 * heights come from calculateRowHeight, which measures a throwaway cell at the grid's current
 * width. sizeChanged insets the grid by the modal padding on both sides and by padding10 at the
 * top.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMSimpleListView extends CPViewBase {

	private CPGridView _systemInfoGrid;
	private CPGridViewSingleFieldMultiColumnDataSourceHelper _listInfoDSH;
	ArrayList _systemInfoList;
	int _listCount;

	public EMSimpleListView(ArrayList systemInfoList) {

		super();
        this._systemInfoList = systemInfoList;
		// Count is taken once here, so later changes to the list do not update _listCount.
		this._listCount = systemInfoList.size();

        _systemInfoGrid = new CPGridView();
        this._systemInfoGrid.headerHeight = 0;
        this._systemInfoGrid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
		this.addView(_systemInfoGrid);

		this._listInfoDSH = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition((CPGridViewCellSetupDelegate)null, new CreateNewCellBlock() {
			public CPGridViewCellBase invoke(String identifier) {
				return createCell(identifier);
			}
		}));

        this._listInfoDSH.setData(this._systemInfoList);
        
		_listInfoDSH.rowHeightListener = new CPGridViewRowHeightBlock() {
			public int invoke(int row, int section) {
				return calculateRowHeight(row, section);
			}
		};

        _systemInfoGrid.setDataSource(_listInfoDSH);
	}
    
    private CPGridViewCellBase createCell(String identifier) {

        EMSimpleListInfoCell cell = new EMSimpleListInfoCell(identifier);        
        return cell;
    }


	private int calculateRowHeight(int row, int section) {

        // A fresh, detached cell is filled with the row's data just for measuring, so cells on
        // screen are left untouched.
        EMSimpleListInfoCell cell = new EMSimpleListInfoCell("");
		cell.setData(_listInfoDSH.resolveDataObjectForRow(new CPCellPath(row, section, 0)));

        // Height depends on the grid's width at the time of the call, because value text can wrap.
        return cell.calculatePreferredHeight(_systemInfoGrid.getCurrentWidth());
    }

    public int getCalculatedWidth() {

        return NativeUIUtility.utility().densify(150);
    }

    public int getCalculatedHeight() {
        
        return NativeUIUtility.utility().densify(100);
    }
    
	public void sizeChanged(int width, int height) {

		super.sizeChanged(width, height);

		int modalPadding = ThemeManager.theme().resolvePaddingForModal(width);
		int titleHeight = ThemeManager.theme().getPadding10();

		// The grid starts below the top offset and its height is reduced by the same amount, so it
		// ends at the bottom edge.
		this.measureView(_systemInfoGrid, modalPadding, titleHeight, width - (2 * modalPadding), height - titleHeight);
	}
}

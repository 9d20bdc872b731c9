/*
 * Supplies grid cells for color data by reusing or creating a CPColorCell under the "cell"
 * identifier. It binds the row's ColorInfo, hands over the shared colorChanged callback and this
 * column's focus flag, and registers the cell with the grid. The focus flag defaults to true.
 */
package com.lorvotor.controls;

public class CPColorColumn extends CPGridViewColumnDefinition {

	public CPColorColumn(String identifier, ExecutionBlock colorChanged) {
		super(identifier);
		_colorChanged = colorChanged;
	}

	ExecutionBlock _colorChanged;
	boolean _shouldStealFocusFromTextEditors = true;
	
	@Override
	public CPGridViewCellBase getCell(CPGridView gridView,
			CPCellPath cellPath, CPGridViewDatasourceHelper helper) {
		CPColorCell cell = (CPColorCell) gridView.dequeueReusableCellWithIdentifier("cell");
		if(cell == null) {
			cell = new CPColorCell("cell");
		}
		cell.setData((ColorInfo)helper.resolveDataObjectForRow(cellPath));
		cell.colorChanged = _colorChanged;
		// The flag is copied into a cell only at getCell time, so a later change reaches cells
		// only when they are handed out again.
		cell.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
		gridView.registerChildElementInContainer(cell, false);
		return cell;
	}

	public boolean setShouldSteaFocusFromTextEditors(boolean stealFocus) {
		_shouldStealFocusFromTextEditors = stealFocus;
		return stealFocus;
	}

	public boolean getShouldSteaFocusFromTextEditors() {
		return _shouldStealFocusFromTextEditors;
	}
}

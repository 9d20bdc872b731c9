/*
 * A popup header that takes its size and layout from a wrapped grid cell. It passes a null title
 * so no text is set, forwards size calculation to the cell and fills its own bounds with the cell
 * on resize.
 */
package com.lorvotor.controls;

/**
 * Native popup header item that displays the provided cell as it's content.
 */
public class CPPopupHeaderCell extends CPPopupHeader
{
	CPGridViewCellBase _cell;
	public CPPopupHeaderCell(CPGridViewCellBase cell)
	{
		super(null);
		_cell = cell;

		addView(_cell);
	}

	@Override
	public void calculateSizeToFit() {
		_cell.calculateSizeToFit();
	}

	@Override
	public int getCalculatedHeight() {

		return _cell.getCalculatedHeight();
	}
	@Override
	public int getCalculatedWidth() {

		return _cell.getCalculatedWidth();
	}

	@Override
	public void sizeChanged(int newWidth, int newHeight){
		measureView(_cell, 0, 0, newWidth, newHeight);
	}
}

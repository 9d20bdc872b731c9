package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

/**
 * An interface for the block to be executed when the widget is clicked.
 * 
 */
public interface WidgetClickedBlock
{
	/**
	 * An interface method where the clicked position is returned.
	 * 
	 * @param widget
	 *            The widget whose view area is clicked.
	 * @param row
	 *            The row if the click happens on a data cell.
	 * @param cells
	 *            The cells for the row if the click happens on a data cell.
	 */
	public void invoke(Widget widget, RVDataCell row, RVDataCell[] cells);
}

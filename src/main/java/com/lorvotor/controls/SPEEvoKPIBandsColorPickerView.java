/*
 * Shows a color picker popup offering the theme's error, warning and success colors as one row of
 * three user-color cells. The static show opens it below the anchor view with -1 for both size
 * arguments and returns whatever string the popup manager gives back.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEEvoKPIBandsColorPickerView extends CPPickerBaseView
{
	public SPEEvoKPIBandsColorPickerView( String contextId, IntBlock getColor, int selectedColor )
	{
		super(contextId, getColor, selectedColor);
	}

	public static String show(CPViewBase relativeTo, CPViewBase container, IntBlock getColor, int selectedColor )
	{
		return CPPopupManager.showContentPopup(
				relativeTo,
				container,
				new SPEEvoKPIBandsColorPickerView(relativeTo.getContextId(), getColor, selectedColor),
				-1,
				-1,
				CPPopupPosition.BELOW, null, null);
	}

	@Override
	protected CPPickerCellBase createCell( String reuseIdentifier )
	{
		return new CPUserColorPickerCell(this.getContextId(), reuseIdentifier);
	}

	@Override
	protected ArrayList resolveData()
	{
		ArrayList data = new ArrayList();

		// The order here sets the cell order. With three columns, the three colors fill exactly
		// one row.
		data.add(getCurrentTheme().getErrorColor());
		data.add(getCurrentTheme().getWarningColor());
		data.add(getCurrentTheme().getSuccessColor());

		return data;
	}

	@Override
	protected int getNumberOfColumns()
	{
		return 3;
	}
}

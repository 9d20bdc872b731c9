/*
 * Settings page that lists the delete-account cell followed by the export-data cell, each sized
 * with the view's sizing guide.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDataPrivacySettingsView extends EMSettingsViewBase
{
	public EMDataPrivacySettingsView(EMPrimaryNavigationViewItem navItem)
	{
		super(navItem);
		
		// Top padding of the grid follows the theme's display-area padding.
		_grid.contentOffsetTop = ThemeManager.theme().getDisplayAreaPadding();
	}
	
	@Override
	protected ArrayList loadData()
	{
		ArrayList list = new ArrayList();
		
		list.add(new EMDataPrivacyDeleteAccountCell(getSizingGuide()));
		list.add(new EMDataPrivacyExportDataCell(getSizingGuide()));
		
		return list;
	}
}

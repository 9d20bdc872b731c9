/*
 * Navigation tree item for one board section's card list, titled with the uppercased localized
 * pins label. Its path and unique identifier are both the section id. It reports itself as a final
 * selection, and navigateTo only records the id at the given index without creating a child item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoBoardSectionContentNavigationViewItem extends EMItemListNavigationViewItemBase
{
	String _sectionId;
	public SPEvoBoardSectionContentNavigationViewItem(String sectionId, EMTeamListNavigationViewItemInfo itemInfo, String parentIdentifier)
	{
		super(itemInfo, parentIdentifier);
		
		_sectionId = sectionId;
	}
	
	@Override
	public String getPath() {
		
		return _sectionId;
	}
	
	@Override
	public String getUniqueIdentifier()
	{
		return getPath();
	}
	
	@Override
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pins).toUpperCase();
	}
	
	@Override
	public EMPrimaryNavigationViewBase createDisplayView() {
		return new SPEvoBoardSectionContentNavigationView(_sectionId, this);
	}
	
	@Override
	public boolean navigateTo(int index, ArrayList ids) {
		super.navigateTo(index, ids);
		// An index at or past the end of ids leaves the navigation id unchanged after the base
		// call.
		if (index < ids.size())
		{
			setNavigationId((String)ids.get(index));
		}
		return true;
	}
	
	@Override
	public String getAnalyticsPath()
	{
		return "boardSection";
	}
	
	@Override
	public boolean getIsFinalSelection()
	{
		return true;
	}
}

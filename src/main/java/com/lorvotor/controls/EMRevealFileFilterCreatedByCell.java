/*
 * Filter cell for choosing the creators of dashboard files. On click it opens a people-picker
 * popup. The selection replaces the cell's members and closes the popup. The popup id is kept in a
 * field so the callback can close that same popup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMRevealFileFilterCreatedByCell extends EMBasicFilterMemberCell
{
	public EMRevealFileFilterCreatedByCell(String identifier, ExecutionBlock delegate)
	{
		super(identifier, delegate);
		this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy));
	}
	
    @Override
	protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);
        // Suggested members come from _suggestedTeamId, and the popup is anchored to the cell's
        // button on its right side.
        _assignToPopupId = CPPopupManager.showContentPopup(resolveButton(), this, 
        		new EMPeoplePicker(this.resolveSelectedMembers(), EMMemberManager.getListOfSuggestedMembers(_suggestedTeamId, true, true), false, null, false, true, false, true, false, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), 
        		new ListStringBlock() {
					
					@Override
					public void invoke(ArrayList members, String selectedIntervalIdentifier) {
						// Members are updated before the popup closes, and the id is then cleared
						// so it no longer points to a closed popup.
						EMRevealFileFilterCreatedByCell.this.updateMembers(members);
                        CPPopupManager.closePopup(_assignToPopupId, true);
                        _assignToPopupId = null;
					}
				}), -1, -1, CPPopupPosition.RIGHT,null, null);
    }
    
    String _assignToPopupId;

	
	@Override
	protected EMFilterItemMemberBase createFilterItemMember()
	{
		return new EMRevealFileFilterItemCreatedBy();
	}
	
	@Override
	public String getField()
	{
		// Matches the "createdByUser" key that EMRevealFile reads and the created-by filter item's
		// type.
		return "createdByUser";
	}
}

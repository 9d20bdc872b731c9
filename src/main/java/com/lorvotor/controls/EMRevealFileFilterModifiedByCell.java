/*
 * A filter cell for the "modified by" field. Clicking it opens a people picker in a popup anchored
 * to the cell's button. The picker's confirm callback writes the chosen member ids back through
 * updateMembers and then closes that same popup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMRevealFileFilterModifiedByCell extends EMBasicFilterMemberCell
{
	public EMRevealFileFilterModifiedByCell(String identifier, ExecutionBlock deleteCallback)
	{
		super(identifier, deleteCallback);
		
		getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedBy));
	}

	
	/**
	 * Id of the open picker popup, kept so the picker callback can close it; cleared to null once
	 * closed.
	 */
	String _assignToPopupId;
	
	
	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);

		EMPeoplePicker picker = new EMPeoplePicker(resolveSelectedMembers(),
			EMMemberManager.getListOfSuggestedMembers(_suggestedTeamId, true, true),
			false, null, 
			false, true, false, true, false, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign),
			new ListStringBlock()
			{
				public void invoke(ArrayList memberIds, String workspaceId)
				{
					updateMembers(memberIds);
					CPPopupManager.closePopup(_assignToPopupId, true);
					_assignToPopupId = null;
				}
			});

		// The id is stored after the picker is built, and the callback reads it only when the user
		// confirms, by which time this assignment has run.
		_assignToPopupId = CPPopupManager.showContentPopup(resolveButton(), this, picker, -1, -1, CPPopupPosition.RIGHT, null, null);
	}

	
	protected EMFilterItemMemberBase createFilterItemMember()
	{
		return new EMRevealFileFilterItemModifiedBy();
	}
	
	
	public String getField()
	{
		return "modifiedByUser";
	}
}

/*
 * Filter cell with the localized "sent by" label that lets the user pick members in a people
 * picker popup and turns them into sender filter items. It works like the mentions cell, but
 * filter items come from the base class's getMemberFilterItems through createFilterItemMember.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMChatMessageFilterUserIdCell extends EMBasicFilterMemberCell
{
	String _assignToPopupId;
	
	public EMChatMessageFilterUserIdCell(String suggestedTeamId, ExecutionBlock applyChanges)
	{
		super(suggestedTeamId, applyChanges);
		this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sentBy));
	}
	
	@Override protected void handleClick(int tabIndex, int indexInTab)
	{
		super.handleClick(tabIndex, indexInTab);

		EMPeoplePicker assignedPickerView = new EMPeoplePicker(this.resolveSelectedMembers(), EMMemberManager.getListOfSuggestedMembers(_suggestedTeamId, true, true), false, null, true, true, false, true, true, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), new ListStringBlock() {
			@Override
			public void invoke(ArrayList objs, String str)
			{
				//Set the selected persons as the member, then close the popup
				EMChatMessageFilterUserIdCell.this.updateMembers(objs);

				// The popup is closed by its stored id and the id is cleared, so the next click
				// starts with no picker open.
				CPPopupManager.closePopup(_assignToPopupId, true);
				_assignToPopupId = null;
			}
		});

        _assignToPopupId = CPPopupManager.showContentPopup(this.resolveButton(), this, assignedPickerView, -1, -1, CPPopupPosition.RIGHT, null, null);

	}
	
	/*
	 * Filter extension
	 * */

	@Override protected EMFilterItemMemberBase createFilterItemMember()
	{
		return new EMChatMessageFilterItemUserId();
	}
	
	/**
	 * Key "uid" is the same as the user id filter item's resolveType.
	 */
	@Override public String getField() { return "uid"; }
}

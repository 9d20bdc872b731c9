/*
 * Filter cell for mentions. A click opens a people picker popup next to the cell's button, and the
 * members picked are stored through updateMembers. getMemberFilterItems turns them into ids,
 * mapping each person to their personal team id, and packs all the ids into a single mentions
 * filter. The popup id is kept so the picker's callback can close its own popup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMChatMessageFilterMentionsCell extends EMBasicFilterMemberCell
{
	/**
	 * Holds the id of the open picker popup, and goes back to null once the picker's callback
	 * closes it.
	 */
	String _assignToPopupId;
	
	public EMChatMessageFilterMentionsCell(String suggestedTeamId, ExecutionBlock applyChanges)
	{
		super(suggestedTeamId, applyChanges);
		this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentions));
	}

	@Override protected void handleClick(int tabIndex, int indexInTab)
	{
		super.handleClick(tabIndex, indexInTab);

		// The picker starts from the current selection and offers the suggested members of the
		// team given to the constructor.
		EMPeoplePicker assignedPickerView = new EMPeoplePicker(this.resolveSelectedMembers(), EMMemberManager.getListOfSuggestedMembers(_suggestedTeamId, true, true), false, null, true, true, false, true, true, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), new ListStringBlock() {
			@Override
			public void invoke(ArrayList objs, String str)
			{
				//Set the selected persons as the member, then close the popup
				EMChatMessageFilterMentionsCell.this.updateMembers(objs);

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
		return new EMChatMessageFilterItemMentions();
	}
	
	@Override protected ArrayList getMemberFilterItems(ArrayList selectedMembers)
	{
		// A null or empty selection gives no filter items at all, rather than an empty mentions
		// filter.
		if(selectedMembers == null || selectedMembers.size() == 0)
		{
			return new ArrayList();
		}
		
		ArrayList mentionIds = new ArrayList();

        for (int i=0; i < selectedMembers.size(); i++) {
            EMMember mention = (EMMember) selectedMembers.get(i);
            String id = mention.getIdentifier();

            // Example: picking one person and one team gives two ids, the person's personal team
            // id and the team's own id unchanged.
            if(mention.getIsPerson())
            {
                id = EMTeamManager.convertIdToPersonalTeamId(mention.getIdentifier());
            }

            mentionIds.add(id);
        }

        ArrayList filters = new ArrayList();

        EMChatMessageFilterItemMentions filter = (EMChatMessageFilterItemMentions)this.createFilterItemMember();
		// The first selected member is set as the filter's member, while the full id list decides
		// which messages match.
		filter.setMember((EMMember) selectedMembers.get(0));
		filter.setMentionMemberIds(mentionIds);
		
		filters.add(filter);
		
		return filters;
	}

	
	/**
	 * This key is the same as the mentions filter item's resolveType.
	 */
	@Override public String getField() { return "ment"; }
}

/*
 * Asks the current owner to pick new owners before leaving a group, reusing the member-selection
 * view with leave-specific title, subtitle and confirm label. Titles come from the group's
 * manager, which is looked up by the group id. confirm promotes every still-checked member to
 * owner, leaves the group, fires the confirm block, saves the group document and closes the popup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMAssignTeamOwnerView extends EMTeamMemberSelectionView
{
	public EMAssignTeamOwnerView(String docId, DoubleObjectBlock confirmBlock)
	{
		super(docId, null, confirmBlock);
	}

    @Override
    protected String getTitle()
    {
        // The title is the group manager's type-specific wording of the leave question, so it
        // reads right for each group type.
        return ((EMGroupBaseManager) EMManager.managerByDocIdWithSuffix(getGroupId())).resolveStringForType(EMLocalizationKeys.leaveWorkspaceQuestion, false);
    }

    @Override
	protected String getSubTitle()
	{
		return ((EMGroupBaseManager)EMManager.managerByDocIdWithSuffix(this.getGroupId())).resolveOwnerStringForType(EMLocalizationKeys.assignNewOwner);
	}

	@Override
	protected String getConfirmTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.leave);
	}

	@Override
	protected boolean getCheckMemberValidated()
	{
		return true;
	}

	protected boolean getOwnerLeavesTeam() {
		return true;
	}

	@Override
	protected void confirm()
	{
		// Assign the checked members as owners, then leave the group

		String curId = EMUserFileManager.getUserFile().getIdentifier();
		EMGroupBase team = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(this.getGroupId());

        team.memberForId(curId);

        // Set owner
        ArrayList<String> checkedIds = this.getCheckedStates().getKeys();

        for (int i=0;i<checkedIds.size();i++)
        {
            String memberId = checkedIds.get(i);

            // The checked-state map can hold keys set to false, so each key is tested again; ids
            // with no matching member are skipped.
            if (this.getCheckedStates().resolveBoolForKey(memberId))
            {
                EMMember member = team.memberForId(memberId);

                if (null != member)
                {
                    member.setRole(EMMember.roleTypeOwner);
					team.updateMember(member);
                }
            }
        }

        EMGroupBaseManager grpManager = (EMGroupBaseManager) EMManager.managerByDocIdWithSuffix(this.getGroupId());

        // Subclasses can override getOwnerLeavesTeam to return false, so roles are reassigned but
        // the current user stays in the group.
        if (this.getOwnerLeavesTeam())
		{
			grpManager.leaveTheGroup(this.getGroupId(), curId);
        }

		// The block runs with two nulls, after leaving and before the group document is saved.
		if (this.getConfirmBlock()  != null)
			this.getConfirmBlock().invoke(null, null);

        // The document is saved with the promoted roles only after the leave call, and the popup
        // closes last.
        grpManager.updateDocument(team, team.getUpdatedTitle(), true, null, null);

		CPPopupManager.closePopup(this.getPopupId(), true);
	}

	private void afterLeavingTheTeam()
	{
		EMUserFileManager.notifyAndRefreshUserFile();
	}
}

/*
 * Fills the hooks of EMAssignTeamOwnerView: the title is the name of the document found for the
 * group id, the confirm label is the localized "assign", the caller supplies the cancel block, and
 * getOwnerLeavesTeam() is false.
 */
package com.lorvotor.controls;

public class EMReassignTeamOwnerView extends EMAssignTeamOwnerView
{
	
	ExecutionBlock _cancelBlock;
	
	public EMReassignTeamOwnerView(String groupId, DoubleObjectBlock successBlock, ExecutionBlock cancelBlock)
	{
		super(groupId, successBlock);
		_cancelBlock = cancelBlock;
	}
	
	protected String getTitle()
	{
		return EMManager.getDocumentByIdWithSuffix(getGroupId()).getName();
	}
	
	protected String getConfirmTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign);
	}
	
	protected ExecutionBlock getCancelBlock()
	{
		return _cancelBlock;
	}
	
	protected boolean getOwnerLeavesTeam()
	{
		return false;
	}
	
}

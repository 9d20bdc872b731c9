/*
 * Settings cell whose button confirms and then deletes the user's account, first making sure every
 * team the user belongs to has a new owner. On confirmation it resets the index to zero and walks
 * the user's team ids in order. The first team that still needs a new owner stops the walk and
 * opens a modal reassign popup. A successful reassignment resumes the walk at the saved index,
 * while cancelling clears the walk state. Once no remaining team needs an owner, a delete request
 * runs behind a full-screen progress overlay: success signs the user out, failure shows an error,
 * and unload cancels a pending request.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDataPrivacyDeleteAccountCell extends EMPersonalTeamSettingCell
{
	public EMDataPrivacyDeleteAccountCell(String sizingGuide)
	{
		super(sizingGuide, "deleteAccount");
		
		// The localized subtitle carries a "%@" placeholder, which is replaced with the product
		// name.
		getSubTextLabel().setText(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteAccountSubTitle), "%@", EMUtility.getProductName()));
	}
	
	@Override
	protected String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteAccountTitle);
	}
	
	@Override
	protected String resolveButtonTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.del);
	}
	
	@Override
	protected PathIcon resolveButtonIcon()
	{
		return EMIcons.icons().getTrashIcon();
	}
	
	@Override
	protected int resolveButtonIconColor()
	{
		return ThemeManager.theme().getErrorColorTextOnly().getColor();
	}
	
	@Override
	protected void rightButtonClicked(int x, int y)
	{
		// The body key depends on the product type, and literal backslash-n sequences in the
		// localized text become real line breaks.
		String body = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMUtility.getProductType() == EMProductType.REVEAL ? EMLocalizationKeys.deleteAccountPopupSubTitleReveal : EMLocalizationKeys.deleteAccountPopupSubTitleSlingshot), "\\n", "\n");
		
		// Only the confirm callback starts the deletion; the cancel callback does nothing, so
		// dismissing the popup leaves no state behind.
		CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteAccountTitle), body, NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteAccountTitle), null, ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {

			@Override
			public void invoke(Object object)
			{
				startDeleteAccount();
				
			}
			
		}, null, new ObjectBlock() {

			@Override
			public void invoke(Object object)
			{
				
				
			}
			
		});
	}
	
	/**
	 * Team ids to check and the position reached, shared between the walk and the reassign
	 * callbacks; both are reset by startDeleteAccount and reassignCancelled.
	 */
	ArrayList _teamIds;
	int _currentTeamIndex;
	
	void startDeleteAccount()
	{
		_teamIds = ArrayUtility.copyCPList(EMUserFileManager.getUserFile().getTeamIds());
		_currentTeamIndex = 0;
		continueDeleteAccount();
	}
	
	void continueDeleteAccount()
	{
		for (int i = _currentTeamIndex; i < _teamIds.size(); i++)
		{
			String currentTeamId = (String)_teamIds.get(i);
			// The index is saved before the check so a later reassignedTeam call resumes at this
			// team and checks it again.
			_currentTeamIndex = i;
			
			if (EMTeamManager.needsNewOwner(currentTeamId))
			{
				askToReassign(currentTeamId);
				return;
			}
		}
		
		// Reached only when no team from the saved index onward needs a new owner, including when
		// the user has no teams.
		deleteAccount();
	}
	
	void askToReassign(String currentTeamId)
	{
		EMGroupBaseManager manager = (EMGroupBaseManager)EMManager.managerByDocIdWithSuffix(currentTeamId);
		
		if (manager != null)
		{
			EMReassignTeamOwnerView reassignOwnerView = new EMReassignTeamOwnerView(currentTeamId, new DoubleObjectBlock() {

				@Override
				public void invoke(Object arg0, Object arg1)
				{
					reassignedTeam();
				}
				
			}, new ExecutionBlock() {

				@Override
				public void invoke()
				{
					reassignCancelled();
				}
				
			});
			
			CPPopupManager.showContentPopup(EMUtility.getRootView(), null, reassignOwnerView, -1, -1, CPPopupPosition.MODAL, manager.resolveStringForType(EMLocalizationKeys.reassignWorkspaceOwner, false), null);
		}
	}
	
	void reassignedTeam()
	{
		continueDeleteAccount();
	}
	
	void reassignCancelled()
	{
		_teamIds = null;
		_currentTeamIndex = 0;
	}
	
	void deleteAccount()
	{
		_deleteReq = new LorvotorDeleteUserDataRequest(new RequestSuccessBlock() {

			@Override
			public void invoke(RequestBase arg0, Object arg1)
			{
				deleteSuccess();
				
			}
			
		}, new RequestErrorBlock() {

			@Override
			public void invoke(RequestBase arg0, CloudError error)
			{
				deleteError();
				
			}
			
		});
		
		_deleteReq.execute();
		
		// The overlay stays up until deleteSuccess or deleteError hides it.
		CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), null, null);
		
	}
	/**
	 * Non-null only while the delete request is pending; it is cleared on completion and cancelled
	 * by unload.
	 */
	LorvotorDeleteUserDataRequest _deleteReq;
	void deleteSuccess()
	{
		CPPopupManager.hideFullScreenProgress();
		_deleteReq = null;
		LoggerFactory.getInstance().getLogger().info("Sign-out performed as part of the delete user data action.");
		EMUtility.signOut();
	}
	
	void deleteError()
	{
		CPPopupManager.hideFullScreenProgress();
		CPPopupManager.notifyErrorMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteFailed), null, null);
		
		_deleteReq = null;
	}
	
	@Override
	public void unload()
	{
		super.unload();
		
		if (_deleteReq != null)
		{
			_deleteReq.cancel();
			_deleteReq = null;
		}
	}
}

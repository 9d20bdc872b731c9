/*
 * Drives the form for creating or editing a workspace under a parent team. Creation is gated by an
 * admin check on the parent, with non-admins getting an alert instead of the create dialog. On
 * completion the form either copies its edits onto the stored document and updates it, or adds the
 * new document under the parent team, reporting back through notifyComplete or
 * notifyCompleteError.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMWorkspaceConfigView extends EMTeamConfigViewBase
{
	// region Private members
	String _parentTeamId;

	// endregion

	public EMWorkspaceConfigView(String parentTeamId, String workspaceId, boolean hasJoinedWorkspace, StringBlock completeBlock, EMPrimaryNavigationViewItem pinnedItem)
	{
		super(workspaceId, completeBlock, pinnedItem);

		_parentTeamId = parentTeamId;

		// A brand-new workspace (no id) that the user has not joined is marked to skip navigation.
		if (workspaceId == null && !hasJoinedWorkspace)
		{
			getWorkspaceDoc().setIgnoreNavigate(true);
		}
	}

	public static void createWorkspace(String parentTeamId, StringBlock completeBlock)
	{
		// This overload treats the workspace as joined.
		EMWorkspaceConfigView.createWorkspace(parentTeamId, true, completeBlock);
	}

	public static void createWorkspace(String parentTeamId, boolean hasJoinedWorkspace, StringBlock completeBlock)
	{
		// Permission is checked on the parent team document, not on the workspace being created.
		boolean canAdmin = EMUserFileManager.canAdmin(EMManager.getDocumentByIdWithSuffix(parentTeamId));

		if (canAdmin)
		{
			EMProjectManager.manager().showCreateNewDocumentDialog(EMUtility.getRootView(),parentTeamId, hasJoinedWorkspace, completeBlock, null);

		}
		else
		{
			CPPopupManager.alert(EMUtility.getRootView(),NativeEMLocalizeUtil.localize(EMLocalizationKeys.projectCreationBlockTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.projectCreationBlockSubtitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
		}
	}

	protected void overflowClicked()
	{
		ArrayList items = new ArrayList();

		EMWorkspaceBase teamDoc = getWorkspaceDoc();

		CPPopupListDeleteItem deleteItem = new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), teamDoc.getDeleteTitle(), teamDoc.getIdentifier(), new CancellableObjectBlock()
		{
			public boolean invoke(Object data)
			{
				// The delete item hands back the workspace identifier it was built with, and that
				// id is what gets passed on for deletion.
				askToDeleteTeam((String)(data));
				return true;
			}
		});

		items.add(deleteItem);

		CPPopupManager.showList(_overflowButton, items, null);
	}

	protected EMWorkspaceBase createNewWorkspace()
	{
		// By default, new workspace is a project
		EMProject workspace = new EMProject();

		// The user creating the workspace is added to it as owner.
		workspace.addMyself(EMMember.roleTypeOwner);

		return workspace;
	}

	protected void disableView()
	{
		super.disableView();		
	}

	protected void loadViews()
	{

	}

	protected void complete(final boolean hasJoined, final ExecutionBlock completeBlock, final CloudErrorBlock errorBlock)
	{
		// hasJoined selects between updating an existing document and adding a new one.
		if (hasJoined)
		{

			// Updating an existing doc
			EMWorkspaceBase updatedDoc = getWorkspaceDoc();

			EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(updatedDoc.getIdentifier());

			EMWorkspaceBase doc = (EMWorkspaceBase)manager.getDocumentOrInfo(updatedDoc.getIdentifier());

			// The form's edits are moved onto the manager's stored copy, so that copy is the one
			// sent for update.
			doc.transferLedgerFrom(updatedDoc);

			manager.updateDocument(doc, doc.getUpdatedTitle(), true, new ExecutionBlock()
			{
				public void invoke()
				{
					notifyComplete(updatedDoc.getIdentifier(),completeBlock);

				}
			}, new CloudErrorBlock()
			{
				public void invoke(CloudError error)
				{
					// The flag passed here is true for the update path and false for the add path
					// below.
					notifyCompleteError(error, true, errorBlock);
				}
			});
		}
		else
		{
			// Adding a new doc
			EMProjectManager.manager().addDocument(getWorkspaceDoc(), _parentTeamId,EMManager.docTypeForDocId(_parentTeamId), new StringBlock()
			{
				public void invoke(String docId)
				{
					notifyComplete(docId,completeBlock);
				}
			}, new CloudErrorBlock()
			{
				public void invoke(CloudError error)
				{
					notifyCompleteError(error, false, errorBlock);
				}
			});

		}
	}

	protected void showAddMembers(String teamId)
	{
		EMTeamMembersNavigationViewItem addMembers = new EMTeamMembersNavigationViewItem(teamId, false);

		// Member selection opens as a narrow modal labelled with the workspace icon.
		EMSingleModalNavigationItem tempItem = new EMSingleModalNavigationItem(EMIcons.icons().getWorkspaceIcon(),NativeEMLocalizeUtil.localize(EMLocalizationKeys.whoIsWorkingOnThis), "workspace", addMembers);
		
		tempItem.showNarrow();
	}
}

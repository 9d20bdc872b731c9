/*
 * Base for a sharing screen that lists a document's members in a grid and lets the user change
 * roles, handle pending requests, remove members or remove themselves. The constructor sizes the
 * grid from the theme's item guide, builds the EMMembersViewDSH data source whose cells come from
 * createCell, lets a subclass adjust it in setupDSH, and then attaches it to the grid. Each cell
 * calls back into grantAccess, denyAccess, askToDeleteMember, memberUpdated and, when invitations
 * are supported, resendInvite, and these route to the abstract updateMembers,
 * removeLinksFromDocument, removeMyself, markDirty and refresh. membersReceived is where new data
 * comes in: it records the member ids it sees first, flags later arrivals as new, stores the edit
 * permissions and reloads the grid.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

// EMSharingNavigationViewBase
public abstract class EMSharingNavigationViewBase extends EMPrimaryNavigationViewBase
{
	CPGridView _gridView = new CPGridView();
	EMMembersViewDSH _dsh;
	ArrayList _members;
	boolean _canRemoveMyself;
	boolean _canEdit;
	/**
	 * Only the keys matter: the ids from the first non-empty member list, with an empty string
	 * stored as each value. It stays null before that and after clearCache.
	 */
	HashMap _originalMembers;


	// EMSharingNavigationViewBase(EMPrimaryNavigationViewItem)
	public EMSharingNavigationViewBase(EMPrimaryNavigationViewItem item)
	{
		// call super
		super(item);
		CPItemLayoutGuide guide = ThemeManager.theme().resolveItemGuide(this.getSizingGuide());
		// Every row takes the guide's height, and the grid gets no header.
		_gridView.rowHeight = guide.getHeight();
		_gridView.headerHeight = 0;
		_gridView.setAlwaysBounceVertical(false);
		this.addView(_gridView);
		// The overridable getters passed here run during this base constructor, before any
		// subclass field initialisers. The DSH is created before setupDSH and setDataSource, so
		// the grid first reads an already configured source.
		_dsh = new EMMembersViewDSH(new CreateNewCellBlock()
			{
				public CPGridViewCellBase invoke(String name)
				{
					return EMSharingNavigationViewBase.this.createCell(name);
				}
			},
			this.getAllowMemberGrouping(), this.getSupportsInvitationStatus()
		);
		this.setupDSH();
		_gridView.setDataSource(_dsh);
	}


	// EMSharingNavigationViewBase.getSizingGuide()
	protected String getSizingGuide()
	{
		return CPTheme.itemGuideStyleLarge;
	}


	// EMSharingNavigationViewBase.getDSH()
	protected EMMembersViewDSH getDSH()
	{
		return _dsh;
	}


	// EMSharingNavigationViewBase.getGridView()
	protected CPGridView getGridView()
	{
		return _gridView;
	}


	// EMSharingNavigationViewBase.getCanResendInvite()
	protected boolean getCanResendInvite()
	{
		// Resending is possible exactly when invitation status is supported.
		return this.getSupportsInvitationStatus();
	}


	// EMSharingNavigationViewBase.showErrorState()
	protected void showErrorState()
	{
		EMUtility.utility().showGenericError(this, new ExecutionBlock()
			{
				public void invoke()
				{
					// When the error is dismissed, the popup hosting this view is force-closed,
					// but only if there is one.
					if(EMSharingNavigationViewBase.this.getItem().getPopupId() != null)
						CPPopupManager.forceClosePopup(EMSharingNavigationViewBase.this.getItem().getPopupId(), true);
				}
			}
		);
	}


	// EMSharingNavigationViewBase.createCell(String)
	protected CPGridViewCellBase createCell(String guide)
	{
		// _canRemoveMyself and _canEdit are read when the cell is created, so cells made before
		// the first membersReceived see false for both.
		return new EMTeamMemberPermissionsRoleCell(this.getSizingGuide(), guide,
			this.getMyUserId(),
			new StringObjectBlock()
			{
				public void invoke(String p, Object p2)
				{
					EMSharingNavigationViewBase.this.grantAccess(p, (EMMember)p2);
				}
			},
			new ObjectBlock()
			{
				public void invoke(Object p)
				{
					EMSharingNavigationViewBase.this.denyAccess((EMMember)p);
				}
			},
			new ObjectBlock()
			{
				public void invoke(Object p)
				{
					EMSharingNavigationViewBase.this.askToDeleteMember((EMMember)p);
				}
			},
			new ObjectBlock()
			{
				public void invoke(Object p)
				{
					EMSharingNavigationViewBase.this.memberUpdated((EMMember)p);
				}
			},
			this.getCanResendInvite() ? new ObjectBlock()
			{
				public void invoke(Object p)
				{
					EMSharingNavigationViewBase.this.resendInvite((EMMember)p); 
				}
			} : null,
			new StringForObjectBlock()
			{
				public String invoke(Object p)
				{
					// The cell hands the member's id as a String; with the default
					// parentRoleForMember every answer is null.
					return EMSharingNavigationViewBase.this.parentRoleForMember((String)p);
				}
			},
			this.getRemoveSelfIcon(),
			this.getRemoveSelfText(),
			this.resolveRoles(),
			this.resolveSupportedRoles(),
			this.resolveGrantRoles(),
			this.getCanRemoveExistingUser(),
			_canRemoveMyself,
			_canEdit,
			this.getSupportsInvitationStatus(),
			this.getCanModifyOwners()
		);
	}


	// EMSharingNavigationViewBase.grantAccess(String, EMMember)
	protected void grantAccess(String role, EMMember member)
	{
		// The pending request is dropped, the member is given the chosen role and pushed through
		// updateMembers, and then the state is marked dirty and refreshed.
		this.removeRequestLinkById(member.getIdentifier());
		ArrayList invitees = new ArrayList();
		member.setRole(role);
		invitees.add(member);
		this.updateMembers(invitees);
		this.markDirty();
		this.refresh();
	}


	// EMSharingNavigationViewBase.denyAccess(EMMember)
	protected void denyAccess(EMMember member)
	{
		// Denying only drops the request link; the member is never passed to updateMembers.
		this.removeRequestLinkById(member.getIdentifier());
		this.markDirty();
		this.refresh();
	}


	// EMSharingNavigationViewBase.resendInvite(EMMember)
	protected void resendInvite(EMMember member)
	{
	}

	// EMSharingNavigationViewBase.removeRequestLinkById(String)
	protected void removeRequestLinkById(String identifier)
	{
	}


	// EMSharingNavigationViewBase.askToDeleteMember(final EMMember)
	protected void askToDeleteMember(final EMMember member)
	{
		// A member with a null id always goes to removeMember. Otherwise removeMyself is used when
		// the id is the current user's or the member is a group the user belongs to.
		if((member.getIdentifier() != null && (member.getIdentifier().equals(getMyUserId()) || amIPartOfMember(member))))
		{
			this.removeMyself(member);
		}
		else
		{
			this.removeMember(member);
		}
	}


	// EMSharingNavigationViewBase.memberUpdated(EMMember)
	protected void memberUpdated(EMMember member)
	{
		// Same update path as grantAccess, with no role change and no refresh.
		ArrayList invs = new ArrayList();
		invs.add(member);
		this.updateMembers(invs);
		this.markDirty();
	}


	// EMSharingNavigationViewBase.removeMember(final EMMember)
	protected void removeMember(final EMMember member)
	{
		ArrayList links = new ArrayList();
		// The member is removed as a parent-type link to its id, carrying its name.
		DocumentLink link = new DocumentLink(member.getIdentifier(), DocumentLink.linkTypeParent);
		link.setName(member.getName());
		links.add(link);
		this.removeLinksFromDocument(links);
		this.markDirty();
	}


	// EMSharingNavigationViewBase.isMeAndMyOnlyMembership(EMMember)
	private boolean isMeAndMyOnlyMembership(EMMember member)
	{
		// True when no other entry in _members, compared by reference, also includes the current
		// user. Example: a user listed both directly and through a group gets false for either
		// entry. _members must already be set by membersReceived.
		boolean rv = true;
		for(int i = 0; i < _members.size(); i++)
		{
			EMMember m2 = (EMMember)_members.get(i);
			if(m2 != member && amIPartOfMember(m2))
			{
				rv = false;
				break;
			}
		}
		return rv;
	}


	// EMSharingNavigationViewBase.amIPartOfMember(EMMember)
	protected boolean amIPartOfMember(EMMember member)
	{
		// A group counts only if the group manager resolves it and the user is a member of it; an
		// unresolved group counts as not the user's.
		if (member.getIsGroup())
		{
			EMGroup g = (EMGroup)EMGroupManager.manager().resolveDocumentById(member.getIdentifier());
			return g != null && g.getAmIMemberMyself();
		}
		return member.getIsMe();
	}


	// EMSharingNavigationViewBase.resolveRoles()
	protected abstract ArrayList resolveRoles();


	// EMSharingNavigationViewBase.resolveSupportedRoles()
	protected ArrayList resolveSupportedRoles()
	{
		return this.resolveRoles();
	}


	// EMSharingNavigationViewBase.resolveGrantRoles()
	protected ArrayList resolveGrantRoles()
	{
		return this.resolveRoles();
	}


	// EMSharingNavigationViewBase.parentRoleForMember(String)
	protected String parentRoleForMember(String id)
	{
		return null;
	}


	// EMSharingNavigationViewBase.removeMyself(EMMember)
	protected abstract void removeMyself(EMMember member);


	// EMSharingNavigationViewBase.markDirty()
	protected abstract void markDirty();


	// EMSharingNavigationViewBase.refresh()
	protected abstract void refresh();


	// EMSharingNavigationViewBase.updateMembers(ArrayList)
	protected abstract void updateMembers(ArrayList invitees);


	// EMSharingNavigationViewBase.onMembersUpdated()
	protected void onMembersUpdated()
	{
	}


	// EMSharingNavigationViewBase.clearCache()
	protected void clearCache()
	{
		_originalMembers = null;
	}


	// EMSharingNavigationViewBase.membersReceived(ArrayList, boolean, boolean)
	protected void membersReceived(ArrayList members, boolean canEdit, boolean canRemoveSelf)
	{
		// Example: a first call with members A and B records both, and a later call with A, B and
		// C flags only C as new. An empty first list records nothing, so the next non-empty list
		// becomes the baseline. Members with a null id are never recorded or flagged.
		if (members.size() > 0 && _originalMembers == null)
		{
			_originalMembers = new HashMap();
			for (int i = 0; i < members.size(); ++i)
			{
				EMMember m = (EMMember)members.get(i);
				if (m.getIdentifier() != null)
				{
					_originalMembers.put(m.getIdentifier(), "");
				}
			}
		}
		else if (_originalMembers != null)
		{
			for (int i = 0; i < members.size(); ++i)
			{
				EMMember m = (EMMember)members.get(i);
				if (m.getIdentifier() != null && !NativeDictionaryUtility.containsKey(_originalMembers, m.getIdentifier()))
				{
					m.setIsNew(true);
				}
			}
		}
		
		// Runs before the fields and grid are updated, so an override still sees the previous
		// _members and permissions.
		this.onMembersUpdated();
			
		// The permissions are stored before the grid refresh, so cells created by that refresh use
		// them.
		_canRemoveMyself = canRemoveSelf;
		_canEdit = canEdit;
		_members = members;
		_dsh.setData(_members);
		_dsh.refreshGrid();
		this.itemUpdated();
		this.triggerSizeChanged();
		ProgressHelper.hideProgress(this, true);
	}


	// EMSharingNavigationViewBase.doesGroupHaveAtLeastOneOwner(EMGroupBase)
	protected boolean doesGroupHaveAtLeastOneOwner(EMGroupBase group)
	{
		// Only validated owners are counted; an owner that is not validated does not satisfy the
		// rule. A member with a null role throws here.
		ArrayList members = group.getMembers();
		int count = 0;

		for (int i = 0; i < members.size(); i++)
		{
			EMMember member = (EMMember)members.get(i);
			String role = member.getRole();

			if (role.equals(EMMember.roleTypeOwner) && member.getValidated())
			{
				count++;
			}
		}

		// With no qualifying owner, the user is shown an alert naming the type and owner wording,
		// and false is returned so the caller can stop the change.
		if (count == 0)
		{
			String message = CPStringUtility.updateStringWithParams(
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.ownerRequired),
				group.getManager().resolveDocumentTypeName(null, false),
				group.getManager().resolveStringForOwner());
			CPPopupManager.alert(
				this,
				message,
				group.getManager().resolveOwnerStringForType(EMLocalizationKeys.assignNewOwner),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
				null, null);

			return false;
		}

		return true;
	}


	// EMSharingNavigationViewBase.getRemoveSelfIcon()
	protected PathIcon getRemoveSelfIcon()
	{
		return EMIcons.icons().getCloseIcon();
	}


	// EMSharingNavigationViewBase.getRemoveSelfText()
	protected abstract String getRemoveSelfText();


	// EMSharingNavigationViewBase.getAllowMemberGrouping()
	protected boolean getAllowMemberGrouping()
	{
		return true;
	}


	// EMSharingNavigationViewBase.getSupportsInvitationStatus()
	protected boolean getSupportsInvitationStatus()
	{
		return false;
	}

	// EMSharingNavigationViewBase.getCanRemoveExistingUser()
	protected boolean getCanRemoveExistingUser()
	{
		return true;
	}


	// EMSharingNavigationViewBase.getMyUserId()
	protected abstract String getMyUserId();


	// EMSharingNavigationViewBase.getMembers()
	protected ArrayList getMembers()
	{
		return _members;
	}


	// EMSharingNavigationViewBase.setupDSH()
	protected void setupDSH()
	{
	}


	// EMSharingNavigationViewBase.getCanModifyOwners()
	protected boolean getCanModifyOwners()
	{
		return true;
	}


	// EMSharingNavigationViewBase.removeLinksFromDocument(ArrayList)
	protected abstract void removeLinksFromDocument(ArrayList links);


	// EMSharingNavigationViewBase.addRequestsToMembers(ArrayList, LinkedDocument)
	protected void addRequestsToMembers(ArrayList members, LinkedDocument doc)
	{
		// Each request link is appended to the caller's list as a member with pending permission,
		// so the list passed in is changed in place.
		ArrayList links = doc.getRequestLinks();

		for (int i = 0; i < links.size(); i++)
		{
			DocumentLink link = (DocumentLink)links.get(i);
			EMMember newInvite = EMMemberManager.manager().buildFromLink(link, link.getIdentifier(), DocumentLink.sharedPermissionTypePending);
			members.add(newInvite);
		}
	}
	
	
	
	//	EMSharingNavigationViewBase.unload()
	//	Override
	public void unload()
	{
		super.unload();
		
		// Progress is hidden after the superclass unload; membersReceived hides it with true,
		// while this path passes false.
		this.hideProgress();
	}


	// EMSharingNavigationViewBase.hideProgress()
	protected void hideProgress()
	{
		ProgressHelper.hideProgress(this, false);
	}
}

/*
 * Renders one member row of a team list and decides, for each bound member, whether the right-hand
 * role button is editable, what role text it shows, and whether an invitation status line and a
 * pending badge appear. The constructor stores permissions and callbacks and builds two role
 * lookups. dataSet recomputes _isMe, the editable state and the invitation status each time data
 * is bound, and the layout and click handlers read those results. A click reaches
 * handleMemberClicked, which opens a role popup with remove, resend or cancel-invite entries, or
 * starts a chat, and the chosen entry reports back through the stored callbacks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMTeamMemberCell extends EMTeamMemberOverflowCell
{
	/**
	 * Size in pixels used both for the square pending badge and as the indent content width, read
	 * from the theme's notification size.
	 */
	public static int getMemberIndentSize()
	{
 		return ThemeManager.theme().getNotificationSize();
	}

	/**
	 * Read once when the cell is constructed, so a theme change afterwards does not alter it for
	 * this cell.
	 */
	int _pendingSize = getMemberIndentSize();
	CPCircleView _pendingView;
	boolean _canEdit;
	boolean _canModifyOwners;
	String _myUserId;
	/**
	 * Set by dataSet for the current user's own row and also for a group row whose group the user
	 * can administer, so both get the self-removal handling.
	 */
	boolean _isMe;
	boolean _canRemoveMyself;
	boolean _canRemoveOthers;
	boolean _supportsInvitations;
	CPIconLabelButton _invitationStatusLabel;
	/**
	 * True when the bound member has an invitation that was sent but not accepted; dataSet must
	 * set it before layout, because both the extra label height and the label layout depend on it.
	 */
	boolean _hasInvitationStatus;
	ArrayList _roles;
	ArrayList _supportedRoles;
	ObjectBlock _removeUserAction;
	ObjectBlock _resendInviteAction;
	PathIcon _removeSelfIcon;
	String _removeSelfText;
	StringForObjectBlock _parentRoleAction;
	/**
	 * Used only as a set of supported role keys; the stored values are never read.
	 */
	HashMap _supportedRoleLookup;
	/**
	 * Maps every role key in _roles to its display title, including roles that are not in
	 * _supportedRoles.
	 */
	HashMap _displayNameForRole;
	ObjectBlock _roleChangedAction;
	ObjectBlock _chatStartedBlock;
	boolean _supportsChat;

	protected boolean getIsPendingMember()
	{
		EMMember member = (EMMember) getData();
		return CPStringUtility.areStringsEqual(member.getRole(), DocumentLink.sharedPermissionTypePending);
	}

	protected boolean getIsAddingMember()
	{
		EMMember member = (EMMember) getData();
		return member.getIsNew();
	}

	protected boolean getHasRoles()
	{
		return null != _roles && _roles.size() > 0;
	}

	protected boolean getCanEdit()
	{
		return _canEdit;
	}

	/**
	 * For example, with supported roles owner and editor, a validated owner gives _canModifyOwners
	 * and a validated editor gives true; an unvalidated member with an identifier, no kind and not
	 * new (an invite already sent) gives false, while an unvalidated newly added member gives
	 * true.
	 */
	protected boolean doesMemberSupportRoleChanges(EMMember member)
	{
		// there must be more than one supported role and the member's current role must be one of them
		boolean hasValidRole = _supportedRoles.size() > 1 && NativeDictionaryUtility.containsKey(_supportedRoleLookup, member.getRole());
		if (!hasValidRole)
			return false;
		
		// if the member has been fully validated, they are good to go 
		// to change their role
		if (member.getValidated())
		{
			// if they are an owner and we don't support modification of owners, 
			// don't show them as being changable
			if (member.getRole().equals(DocumentLink.sharedPermissionTypeOwner))
				return _canModifyOwners;
			
			return true;
		}
		
		// if they are invited or pending, don't show this menu
		if (member.getIdentifier() != null && member.getKind() == null && !member.getIsNew())
			return false;
		
		return true;
	}

	protected void rightButtonClicked(int x, int y)
	{
		super.rightButtonClicked(x, y);
		
		handleMemberClicked();
	}

	protected void handleMemberClicked()
	{
		// Checked in priority order: editors get the role popup for non-pending members, and the
		// user's own row gets it when self-removal is allowed; otherwise a non-editor tapping a
		// pending member they just added triggers denyClicked; chat is the last fallback.
		if ((getCanEdit() && !getIsPendingMember()) || (_isMe && _canRemoveMyself))
		{
			roleClicked();
		}
		else if (!getCanEdit() && getIsPendingMember() && getIsAddingMember())
		{
			denyClicked();
		}
		else if (_supportsChat)
		{
			if (_chatStartedBlock != null)
				_chatStartedBlock.invoke((EMMember) getData());
		}
	}

	/**
	 * Does nothing at this level; subclasses supply what happens when a non-editor taps a newly
	 * added pending member.
	 */
	protected void denyClicked()
	{
		// overriding in subclasses
	}

	protected void dataSet()
	{
		super.dataSet();
		
		EMMember member = (EMMember) getData();
		
		// State from the previously bound member is cleared first, because the branches below only
		// set it conditionally.
		_isMe = false;
		_hasInvitationStatus = false;
		if (null != _invitationStatusLabel)
			_invitationStatusLabel.setIsHidden(true);
		
		// A newly added member seen by a non-editor gets a close icon so the addition can be
		// undone; a pending member seen by a non-editor gets a blank, disabled button.
		if (member.getIsNew() && !getCanEdit())
		{
			// give the user the ability to remove a newly added member from their list
			getRightButton().setText(null);
			setRightButtonHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
			setIsEditable(true);
			getRightButton().hideDropDownButton();
			getRightButton().setIcon(EMIcons.icons().getCloseIcon());
			getRightButton().update();
		}
		else if (getIsPendingMember() && !getCanEdit())
		{
			getRightButton().setText(null);
			setRightButtonHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
			getRightButton().disable();
			setIsEditable(false);
			getRightButton().setIcon(null);
			getRightButton().update();
		}
		else
		{
			getRightButton().setIcon(null);
			getRightButton().update();
		
			if (null != member.getIdentifier() && CPStringUtility.areStringsEqual(member.getIdentifier(), _myUserId))
			{
				_isMe = true;
			}
			else if (member.getIsGroup())
			{
				EMGroup group =  (EMGroup) EMGroupManager.manager().resolveDocumentById(member.getIdentifier());
				if (null != group && EMUserFileManager.canAdmin(group))
				{
					_isMe = true;
				}
			}
		
			// Unmodifiable members are never editable; the user's own row follows
			// _canRemoveMyself; other rows need edit rights plus either role-change support or the
			// right to remove others.
			boolean editable = false;
			String role = member.getRole();
			if (getHasRoles() && null != role)
			{
				// If this is unmodifiable, we can't edit it.
				if (!member.getIsUnmodifiable())
				{
					if (_isMe)
					{
						editable = _canRemoveMyself;
					}
					else if (getCanEdit() && (doesMemberSupportRoleChanges(member) || _canRemoveOthers))
					{
						editable = true;
					}
				}
			
				// If the role is unmodifiable, just display a label rather than a button.
				if (member.getIsUnmodifiable())
				{
					getRightButton().setText(null);
				}
				else if (NativeDictionaryUtility.containsKey(_displayNameForRole, member.getRole()))
				{
					getRightButton().setText((String) _displayNameForRole.get(member.getRole()));
				}
				else
				{
					// if the role is not a supported role don't show it 
					// since they won't be able to switch to it
					getRightButton().setText(null);
				}
			}
		
			// A single-member row makes the whole cell the button's hit area, while an expandable
			// row keeps taps outside the button free for expanding and collapsing.
			boolean singleMember = isSingleMember();
			if (editable)
			{
				if (singleMember)
				{
					// if this is a simple member item and we're editing, we want the 
					// user to be able to click anywhere to edit the right button.
					setRightButtonHitArea(CPGridViewCellItemHitArea.ENTIRE_CELL);
				}
				else
				{
					// however, if this is an expandable member item and we can edit the 
					// role, we want the user to be able to tap anywhere to expand/collapse.
					setRightButtonHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
				}
			
				setIsEditable(true);
				enable();
				setIgnoreDisabledOpacity(false);
			}
			else
			{
				// When not editable, the drop-down arrow is hidden; a single-member row is
				// disabled, but an expandable row stays enabled; disabled opacity is ignored in
				// both cases.
				setRightButtonHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
				getRightButton().hideDropDownButton();
				setIsEditable(false);
				if (singleMember)
				{
					disable();
				}
				else
				{
					enable();
				}
				setIgnoreDisabledOpacity(true);
			}
			
			if (_supportsInvitations && !member.getIsMe())
			{
				// Shown only for members who are neither validated nor newly added, which is the
				// same test roleClicked uses for hasInvite.
				_hasInvitationStatus = !member.getValidated() && !member.getIsNew();
				if (_hasInvitationStatus)
				{
					if (null == _invitationStatusLabel)
					{
						// Created the first time any bound member needs it and kept for later
						// bindings; it is disabled so it behaves as a plain label.
						_invitationStatusLabel = new CPIconLabelButton(CPTheme.buttonGuideStyleTinyMouseOnly, CPIconButtonStyle.MINIMAL);
						_invitationStatusLabel.disable();
						_invitationStatusLabel.setIgnoreDisabledOpacity(true);
						addView(_invitationStatusLabel);
					}
			
					// An expired invite is drawn with a clock icon in the error colour at full
					// opacity, and a sent invite with a mail icon in the foreground colour at 0.6
					// opacity.
					if (member.isInvitationExpired())
					{
						_invitationStatusLabel.setIcon(EMIcons.icons().getClockIcon());
						_invitationStatusLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteExpired));
						_invitationStatusLabel.setColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
						_invitationStatusLabel.setRestOpacity(1.0);
					}
					else
					{
						_invitationStatusLabel.setIcon(EMIcons.icons().getEmailIcon());
						_invitationStatusLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteSent));
						_invitationStatusLabel.setColor(ThemeManager.theme().getForegroundColor().getNative());
						_invitationStatusLabel.setRestOpacity(0.6);
					}
				}
			}
			else
			{
				_hasInvitationStatus = false;
			}
			
			// Visibility is resolved after both branches, so a label that was created for an
			// earlier member is hidden when this member has no invitation.
			if (null != _invitationStatusLabel)
				_invitationStatusLabel.setIsHidden(!_hasInvitationStatus);
		}
	}

	protected double getSubviewOpacity()
	{
		return 1;
	}

	protected int getIndentContentSize()
	{
		return _pendingSize;
	}

	/**
	 * Adds the invitation label's fitted height below the labels, or 0. Relies on dataSet having
	 * created the label whenever _hasInvitationStatus is true.
	 */
	protected int addToAllLabelsHeight(int width)
	{
		int toReturn = 0;
		
		if (_supportsInvitations)
		{
			if (_hasInvitationStatus)
			{
				_invitationStatusLabel.calculateSizeToFit();
				toReturn += _invitationStatusLabel.getCalculatedHeight();
			}
		}
		return toReturn;
	}

	protected void layoutAdditoinalRowsOfText(int fromLeft, int startingHeight, int width, int height, CPItemLayoutGuide layoutGuide)
	{
		super.layoutAdditoinalRowsOfText(fromLeft, startingHeight, width, height, layoutGuide);
		
		if (_supportsInvitations)
		{
			if (_hasInvitationStatus)
			{
				// Subtracting the icon edge padding and the horizontal inset puts the label's
				// icon, rather than its frame, at fromLeft.
				int invitationLeft = fromLeft - (_invitationStatusLabel.getIconEdgePadding() + _invitationStatusLabel.getHInset());
				getContentContainer().measureView(_invitationStatusLabel, invitationLeft, startingHeight, _invitationStatusLabel.getCalculatedWidth(),
												  _invitationStatusLabel.getCalculatedHeight(), _invitationStatusLabel.getRestOpacity());
			}
		}
	}

	protected void layoutIndentContentArea(int fromLeft, CPItemLayoutGuide layoutGuide)
	{
		super.layoutIndentContentArea(fromLeft, layoutGuide);
		// The pending badge starts at height 0 and is centred over the full height of the layout
		// guide.
		layoutPendingView(fromLeft, 0, layoutGuide.getHeight());
	}

	/** 
	 Creates, shows, or hides the pending view.
	 @return true if sucessful, false if the pending view isn't needed
	*/
	protected boolean ensurePendingView()
	{
		// The badge appears only for pending members when the viewer can edit. It is created the
		// first time it is needed, then hidden or shown on later calls rather than removed.
		if (null == _pendingView)
		{
			if (getIsPendingMember() && getCanEdit())
			{
				_pendingView = ThemeManager.theme().createNotificationIcon();
				getContentContainer().addView(_pendingView);
	
				return true;
			}
		}
		else
		{
			if (getIsPendingMember() && getCanEdit())
			{
				_pendingView.setIsHidden(false);
				return true;
			}
			else
			{
				_pendingView.setIsHidden(true);
			}
		}
	
		return false;
	}

	/** 
	 Handle laying out the pedning member view if neccesary
	 @return the used width.
	*/
	private int layoutPendingView(int fromLeft, int startingHeight, int totalHeight)
	{
		// Example: with _pendingSize 20 and totalHeight 60, the badge top is 0 + (60 - 20) / 2 =
		// 20, and it is shifted right by padding3; the reported width is 20 plus padding5.
		if (ensurePendingView())
		{
			getContentContainer().measureView(_pendingView, fromLeft + ThemeManager.theme().getPadding3(), startingHeight + ((totalHeight - _pendingSize) / 2), _pendingSize, _pendingSize,
											resolveOpacity());
			return _pendingSize + ThemeManager.theme().getPadding5();
		}
	
		return 0;
	}

	/**
	 * Adds supported roles in list order, skipping those restricted for the member's doc type, and
	 * stops just after the parent role key. For example, supported roles [owner, editor, viewer]
	 * with parent key editor yield owner and editor only; a null key yields every unrestricted
	 * role.
	 */
	private void addRolePopupItemsToList(String parentRoleKey, ArrayList list)
	{
		EMMember member = (EMMember) getData();
		for (int i = 0; i < _supportedRoles.size(); i++)
		{
			EMRoleInfo info = (EMRoleInfo) _supportedRoles.get(i);
			if (!isRestrictedRole(info.getDocTypeRestrictions(), member.getDocType()))
			{
				list.add(createRolePopupItem(info));
				if (null != parentRoleKey && parentRoleKey.equals(info.getKey()))
				{
					return;
				}
			}
		}
	}

	/**
	 * A role is restricted when its restriction list contains the doc type; a null list means the
	 * role has no restrictions.
	 */
	protected boolean isRestrictedRole(ArrayList restrictions, String docType)
	{
		if (null != restrictions)
		{
			for (int i = 0; i < restrictions.size(); i++)
			{
				if (CPStringUtility.areStringsEqual((String) restrictions.get(i), docType))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Adds only the current role's item, so a read-only popup still shows it; adds nothing when
	 * the current role is not among the supported roles.
	 */
	private void addCurrentRoleOnly(ArrayList list)
	{
		EMMember member = (EMMember) getData();
		String role = member.getRole();
		for (int i = 0; i < _supportedRoles.size(); i++)
		{
			EMRoleInfo info = (EMRoleInfo) _supportedRoles.get(i);
			if (info.getKey().equals(role))
			{
				list.add(createRolePopupItem(info));
				break;
			}
		}
	}

	protected CPPopupListItem createRolePopupItem(final EMRoleInfo info)
	{
		EMMember member = (EMMember) getData();
		String role = member.getRole();
		// The item is marked as current when its key equals the member's role; choosing it calls
		// roleSelected and returns true.
		CPPopupListItem toReturn = new EMRolePopupItem(info, role.equals(info.getKey()), new CancellableObjectBlock() {
			public boolean invoke(Object object) {
				roleSelected((EMRoleInfo) object);
				return true;
			}
		});
		return toReturn;
	}

	protected void roleSelected(EMRoleInfo info)
	{
		EMMember member = (EMMember) getData();
		// Selecting the current role again does nothing. Otherwise the button title is updated
		// first and triggerSizeChanged is called, because the new title can change the button's
		// size; then the role is applied.
		if (!member.getRole().equals(info.getKey()))
		{
			getRightButton().setText(info.getTitle());
			triggerSizeChanged();
			roleSelectedAction(info.getKey(), member);
		}
	}

	protected void roleSelectedAction(String key, EMMember member)
	{
		// The bound member is changed in place before the callback runs, so the callback already
		// sees the new role.
		member.setRole(key);
		if (null != _roleChangedAction)
		{
			_roleChangedAction.invoke(member);
		}
	}

	public void roleClicked()
	{
		final ArrayList list = new ArrayList();
		final EMMember member = (EMMember) getData();
		// Other members get role entries (the full capped list or only the current role), then
		// Remove when allowed and no invite is outstanding, or resend and cancel-invite entries
		// when one is. The user's own row gets the current role plus a remove-self entry. The
		// popup is shown even when the list is empty.
		if (!_isMe)
		{
			if (doesMemberSupportRoleChanges(member))
			{
				String role = null;
				if (null != _parentRoleAction)
				{
					// The role returned for the member's identifier caps how far down the
					// supported list the offered roles go.
					role = _parentRoleAction.invoke(member.getIdentifier());
				}
				addRolePopupItemsToList(role, list);
			}
			else
			{
				addCurrentRoleOnly(list);
			}
			
			boolean hasInvite = _supportsInvitations && !member.getValidated() && !member.getIsNew();
			if (_canRemoveOthers && !member.getIsUnmodifiable() && !hasInvite)
			{
				if (list.size() > 0)
				{
					list.add(new CPPopupListItemSpacer());
				}

				CPPopupListDeleteItem popupItem = new CPPopupListDeleteItem(EMIcons.icons().getCloseIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), null, new CancellableObjectBlock() {
					public boolean invoke(Object object) {
						removeClicked();
						return true;
					}
				});
				popupItem.selectionMode = CPPopupListItemSelectionMode.NONE;
				list.add(popupItem);
			}
			if (hasInvite)
			{
				// This spacer is added even when no role entries precede it.
				list.add(new CPPopupListItemSpacer());
				
				if (null != _resendInviteAction)
				{
					CPPopupListItem itm = new CPPopupListItem(EMIcons.icons().getRefreshIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.resendInvite), "resend",
																				 		  new CancellableObjectBlock() {
						public boolean invoke(Object object) {
							_resendInviteAction.invoke(member);
							return true;
						}
					});
					
					itm.selectionMode = CPPopupListItemSelectionMode.NONE;
					list.add(itm);
				}

				// Cancelling an invite goes through the same removal callback as removing a
				// member.
				CPPopupListDeleteItem popupItem = new CPPopupListDeleteItem(EMIcons.icons().getCloseIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancelInvite), null, new CancellableObjectBlock() {
					public boolean invoke(Object object) {
						removeClicked();
						return true;
					}
				});
				popupItem.selectionMode = CPPopupListItemSelectionMode.NONE;
				list.add(popupItem);
			}
		}
		else if (_canRemoveMyself && !member.getIsUnmodifiable())
		{
			addCurrentRoleOnly(list);
			if (list.size() > 0)
			{
				list.add(new CPPopupListItemSpacer());
			}
			
			String deleteText = _removeSelfText;
			// Groups use the generic Remove label instead of the caller's remove-self text.
			if (member.getIsGroup())
			{
				deleteText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove);
			}

			CPPopupListDeleteItem deleteItem = new CPPopupListDeleteItem(_removeSelfIcon, deleteText, null, new CancellableObjectBlock() {
				public boolean invoke(Object object) {
					removeClicked();
					return true;
				}
			});
			deleteItem.selectionMode = CPPopupListItemSelectionMode.NONE;
			list.add(deleteItem);
		}

		CPIconLabelButton rightButton = getRightButton();
		CPPopupManager.showList(rightButton, rightButton, list, CPPopupPosition.BELOW, null, null);
	}

	private void removeClicked()
	{
		if (null != _removeUserAction)
		{
			_removeUserAction.invoke(getData());
		}
	}

	/**
	 * Returning false keeps the parent's dataSet and toggleOverflow from ever enabling overflow on
	 * this cell.
	 */
	public boolean supportsOverflow()
	{
		return false;
	}

 	protected double getResolveRightButtonOpacity()
	{
		return resolveOpacity(getSubviewOpacity(), false);
	}

	protected boolean getButtonHasDropDownIndicator()
	{
		// The drop-down arrow is shown exactly when dataSet marked the cell editable.
		return getIsEditable();
	}

	public boolean getHasIndentContent()
	{
		return true;
	}

	/**
	 * The lookups and the role-changed callback are set only when roles is non-empty. With no
	 * roles, _roleChangedAction stays null and role changes are not reported. _supportedRoleLookup
	 * is built from supportedRoles and _displayNameForRole from roles.
	 */
	public EMTeamMemberCell(String title, String subtitle, String myUserId,
									  ObjectBlock removeUserAction, ObjectBlock roleChangedAction, ObjectBlock resendInviteAction,
									  StringForObjectBlock parentRoleAction, PathIcon removeSelfIcon,
									  String removeSelfText, ArrayList roles, ArrayList supportedRoles,
									  boolean canRemoveOthers, boolean canRemoveMyself, boolean canEdit, boolean supportsInvitations, boolean canModifyOwners)
	{
		super(title, subtitle);
		
		setIndent(true);

		_canEdit = canEdit;
		_canModifyOwners = canModifyOwners;
		_myUserId = myUserId;
		_canRemoveMyself = canRemoveMyself;
		_supportsInvitations = supportsInvitations;

		_roles = roles;
		_supportedRoles = supportedRoles;
		_canRemoveOthers = canRemoveOthers;
		_removeUserAction = removeUserAction;
		_resendInviteAction = resendInviteAction;

		_removeSelfIcon = removeSelfIcon;
		_removeSelfText = removeSelfText;
		_parentRoleAction = parentRoleAction;

		// lookup tables for the supported roles and the role display names
		if (getHasRoles())
		{
			EMRoleInfo info;
			_supportedRoleLookup = new HashMap();
			for (int i = 0; i < _supportedRoles.size(); i++)
			{
				info = (EMRoleInfo) _supportedRoles.get(i);
				_supportedRoleLookup.put(info.getKey(), "");
			}
			_displayNameForRole = new HashMap();
			for (int i = 0; i < roles.size(); i++)
			{
				info = (EMRoleInfo) roles.get(i);
				_displayNameForRole.put(info.getKey(), info.getTitle());
			}
			_roleChangedAction = roleChangedAction;
		}
	}

	public EMTeamMemberCell(String title, String subtitle, String identifier,
									  ArrayList roles,
									  ArrayList supportedRoles,
									  boolean canRemoveOthers, boolean canRemoveMyself, boolean canEdit, boolean supportsInvitations,
									  boolean supportsChat, ObjectBlock chatStartedBlock)
	{
		// Passes no remove, role-changed, resend or parent-role callbacks and no remove-self icon
		// or text, with owner modification off; chat support is set afterwards.
		this(title, subtitle, identifier, null, null, null, null, null, null,
				 roles, supportedRoles, canRemoveOthers, canRemoveMyself, canEdit, supportsInvitations, false);
		_chatStartedBlock = chatStartedBlock;
		_supportsChat = supportsChat;
	}

	public EMTeamMemberCell(String contextId, String title, String subtitle, String identifier, ArrayList roles, ArrayList supportedRoles, boolean canRemoveOthers, boolean canRemoveMyself, boolean canEdit, boolean supportsInvitations, boolean supportsChat, ObjectBlock chatStartedBlock)
	{
		this(title, subtitle, identifier, roles, supportedRoles, canRemoveOthers, canRemoveMyself, canEdit, supportsInvitations, supportsChat, chatStartedBlock);
		// _contextId is inherited and is assigned after the delegated constructor finishes.
		_contextId = contextId;
	}
}

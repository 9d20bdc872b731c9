/*
 * Screen for creating a new group or editing an existing one. It works on a copy of the group: a
 * fresh group with the current user as owner, or a clone of the stored group. The user sets a name
 * and adds members through a people picker popup, and the save button is enabled only when the
 * name is non-empty and, when editing, the copy is dirty. The base navigation class calls the
 * overrides here to list, update, remove and re-invite members, and each change goes into the copy
 * and is shown again through updateMembersList. Saving runs through createOrUpdate, started from
 * the button or from saveChanges, and an edit is applied by moving the copy's ledger onto the
 * stored group before the update call.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMCreateOrEditGroupView extends EMSharingNavigationViewBase
{
	/**
	 * Set once a save succeeds; after that hasChanges reports false, so the screen can close
	 * without asking.
	 */
	boolean _canClose;

	/**
	 * Identifier of the open people-picker popup, which addPendingMembers needs in order to close
	 * it.
	 */
	String _popupId;
	boolean _creatingNewGroup;
	StringBlock _completeBlock;
	/**
	 * True when the current user may not share the group; an edit's button then shows the
	 * send-request label instead of update.
	 */
	boolean _needsRequest;
	/**
	 * When false, the name box is disabled, and the value is passed to membersReceived as the edit
	 * permission.
	 */
	boolean _canEditGroup;
	/**
	 * The copy that every edit goes into; for an existing group it is a clone, so the stored group
	 * stays untouched until createOrUpdate transfers the ledger.
	 */
	EMGroup _groupToUpdate;

	CPLabel _titleLabel;
	CPGridViewItemTextBoxCell _textView;
	CPIconLabelButton _addMembersButton;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _button;

	/**
	 * One-shot callbacks set by saveChanges; whichever outcome arrives invokes its own callback
	 * and clears both.
	 */
	ExecutionBlock _saveSuccess;
	CloudErrorBlock _saveFailure;


	/**
	 * A null groupId selects create mode. The constructor builds the title, name box, add-members
	 * button and bottom action button, then fills the member list from the copy.
	 */
	public EMCreateOrEditGroupView(String groupId, StringBlock completeBlock, EMPrimaryNavigationViewItem item)
	{
		super(item);
		
		_creatingNewGroup = groupId == null;
		
		_completeBlock = completeBlock;
		
		_needsRequest = EMUserFileManager.canShare(EMGroupManager.manager().resolveDocumentById(groupId)) == false;
		
		String buttonTitle;
		_canEditGroup = false;
		
		String existingName = null;
		
		if (_creatingNewGroup)
		{
			buttonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.create);
			
			// A new group starts with the current user in the owner role, and its creator can
			// always edit it.
			_groupToUpdate = new EMGroup();
			_groupToUpdate.addMyself(EMMember.roleTypeOwner);
			_canEditGroup = true;
		}
		else
		{
			EMGroup group = (EMGroup)EMManager.getDocumentByIdWithSuffix(groupId);
			existingName = group.getName();
			
			_canEditGroup = EMUserFileManager.canAdmin(group);
			
			// Cloning keeps unsaved edits off the stored group until a save transfers them.
			_groupToUpdate = (EMGroup)group.cloneObject(false);
				
			buttonTitle = NativeEMLocalizeUtil.localize(_needsRequest ? EMLocalizationKeys.sendRequest : EMLocalizationKeys.update);
		}
		
		_titleLabel = new CPLabel();
		_titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.createGroupDescription));
		_titleLabel.setTextWrapping(true);
		_titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		
		this.addView(_titleLabel);

		_textView = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleMedium, "x");
		
		if (existingName != null)
		{
			_textView.getTextView().setText(existingName);
		}
		
		_textView.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameYourGroup));
		_textView.getTextView().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);
		CPTextViewManager.register(_textView.getTextView(), null);
		
		// Every text change trims, limits and stores the name, then re-evaluates the button.
		_textView.registerTextChanged(new ExecutionBlock() 
		{ 
		    public void invoke() 
		    {
				ensureName();
			} 
		});
		
		this.addView(_textView);

		if (_canEditGroup == false)
		{
			_textView.disable();
		}

		_addMembersButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
		_addMembersButton.setIcon(EMIcons.icons().getPlusIcon());
		_addMembersButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.members));
		
		_addMembersButton.addClickHandler(new PointExecutionBlock() 
		{ 
		    public void invoke(int x, int y) 
		    {
				addMembersClicked(); 
			} 
		});
		
		this.addView(_addMembersButton);
		
		{
			_buttonArea = new CPButtonAreaView();
			
			_button = _buttonArea.addCenterButton(null, buttonTitle, new PointExecutionBlock() 
				{ 
					public void invoke(int x, int y) 
					{
						createOrUpdate(); 
					} 
				}, CPIconButtonStyle.ACCENT);
				
			// Starts disabled; only ensureButtonState enables it, once there is a name and, when
			// editing, a dirty copy.
			_button.disable();
			
			this.addView(_buttonArea);
		}




		updateMembersList();
	}


	/**
	 * Passes null for the first two section headers and the localized has-access text for the
	 * third and fourth.
	 */
	protected void setupDSH()
    {
		super.setupDSH();
        
       	String hasAccessText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.hasAccess);
        this.getDSH().setSectionHeaders(null, null, hasAccessText, hasAccessText);
    }


	@Override
	protected String getMyUserId()
	{
		return EMUserFileManager.getUserFile().getIdentifier();
	}


	@Override
	protected ArrayList resolveRoles()
	{
		return EMMember.groupRoles();
	}


	@Override
	protected PathIcon getRemoveSelfIcon()
	{
		return EMIcons.icons().getExitIcon();
	}


	@Override
	protected String getRemoveSelfText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.leave);
	}


	@Override
	protected void resendInvite(EMMember member)
	{
		// Both callbacks are empty, so neither success nor failure of the resend is shown to the
		// user.
		EMTeamManager.resendInvite(_groupToUpdate.getIdentifier(), member.getIdentifier(), new ExecutionBlock() { public void invoke() {} }, new CloudErrorBlock() { public void invoke(com.lorvotor.controls.CloudError param0) {} });
	}


	@Override
	protected void updateMembers(ArrayList members)
	{
		// For each changed member, removes its existing link by id, then writes the updated member
		// into the copy.
		for (int i = 0; i < members.size(); i++)
		{
			EMMember member = (EMMember)members.get(i);
			
			_groupToUpdate.addSingleLinkToRemoveById(member.getIdentifier());
			
			_groupToUpdate.updateMember(member);
		}
	}


	@Override
	protected void removeLinksFromDocument(ArrayList linksToRemove)
	{
		ArrayList linksToUpdate = new ArrayList();
		
		for (int i = 0; i < linksToRemove.size(); i++)
		{
			DocumentLink link = (DocumentLink)linksToRemove.get(i);
			
			String linkId = link.getIdentifier();
			
			_groupToUpdate.addSingleLinkToRemoveById(linkId);
				
			// The member entry is found by the same id as the link, so the copy drops both the
			// link and the member.
			EMMember member = _groupToUpdate.memberForId(linkId);
				
			_groupToUpdate.removeMember(member);
		}
	
		// The list is redisplayed once, after all removals.
		updateMembersList();
	}


	/**
	 * Recursively walks the groups this group belongs to and records each parent group once in
	 * memberIds and existingGroups. The ancestors map serves as a visited set, so a group reached
	 * by two paths, or a cycle such as A in B and B in A, is followed only once and the recursion
	 * ends. A parent group that cannot be resolved locally is still recorded but not descended
	 * into.
	 */
	private void checkForAncestors(EMGroup group, HashMap ancestors, ArrayList memberIds, ArrayList existingGroups)
    {
        ArrayList parentGroups = group.getGroups();
        
        for (int i = 0; i < parentGroups.size(); i++)
        {
            EMMember parentGroup = (EMMember)parentGroups.get(i);
            
            // Only links of the sibling-member type count as parent groups; any other link type is
            // skipped.
            if (CPStringUtility.areStringsEqual(parentGroup.getMemberType(), DocumentLink.linkTypeSiblingMember))
            {
                String groupId = parentGroup.getIdentifier();
                
                if (NativeDictionaryUtility.containsKey(ancestors, groupId) == false)
                {
                    ancestors.put(groupId, "");
                    memberIds.add(groupId);
                    existingGroups.add(parentGroup);
                    
                    EMGroup actualGroup = (EMGroup)EMGroupManager.manager().resolveDocumentById(groupId);
                    
                    if (actualGroup != null)
                    {
                        this.checkForAncestors(actualGroup, ancestors, memberIds, existingGroups);
                    }
                }
            }
        }
    }


	/**
	 * Collects the ids and members already in the group. When editing, it also appends the group
	 * itself and all of its ancestor groups. It then fetches suggestions with these ids and opens
	 * the picker in a popup below the button.
	 */
	private void addMembersClicked()
	{
		// Works on a copy, so appending the group and its ancestors leaves the group's own member
		// id list unchanged.
		ArrayList memberIds = ArrayUtility.copyCPList(_groupToUpdate.getMemberIds());
		
		ArrayList existingGroups = new ArrayList();
		
		ArrayUtility.addToCPReadOnlyList(existingGroups, _groupToUpdate.getMembers());
		
		if (!_creatingNewGroup)
		{
			memberIds.add(_groupToUpdate.getIdentifier());
			existingGroups.add(EMMemberManager.getMember(_groupToUpdate.getIdentifier()));
			
			HashMap ancestors = new HashMap();
			this.checkForAncestors(_groupToUpdate, ancestors, memberIds, existingGroups);
		}
		
		ArrayList suggestions = EMMemberManager.getListOfSuggestedMembers(null, true, true, false, memberIds, false);
		
		final EMPeoplePicker picker = new EMPeoplePicker(existingGroups, suggestions, false, null, false, false, false, true, getCanInviteGroups(), false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new ListStringBlock() 
		{ 
		    public void invoke(ArrayList internalPeople, String externalPeople) 
		    {
				addPendingMembers(internalPeople, externalPeople); 
			} 
		}, true, null);
		
		
		picker.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addMembersHint));
		
		_popupId = CPPopupManager.showContentPopup(_addMembersButton, _addMembersButton, picker, -1, -1, CPPopupPosition.BELOW, null, null);
		
		
		// However the popup closes, the picker's own search-box popup is closed with it.
		CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_popupId, new ExecutionBlock() 
		{ 
		    public void invoke() 
		    {
				picker.closeSearchBoxPopup(); 
			} 
		});
	}


	/**
	 * Called by the picker's done action. It closes the popup first and does not use
	 * externalPeople. With no internal people picked, the group and the button state stay as they
	 * are.
	 */
	void addPendingMembers(ArrayList internalPeople, String externalPeople)
	{
		CPPopupManager.closePopup(_popupId, true);
		
		int count = internalPeople.size();
		
		if (count > 0)
		{
			for (int i = 0; i < count; i++)
			{
				EMMember member = (EMMember)internalPeople.get(i);
				
				// Each picked person gets the default group role before being added.
				member.setRole(EMMember.defaultGroupRole());
			}
			
			this.addMembersToGroup(internalPeople);
			
			this.ensureButtonState();
		}
	}


	/**
	 * Runs the list through adjustOrgMembers, adds each person to the copy, then refreshes the
	 * displayed list.
	 */
	private void addMembersToGroup(ArrayList people)
	{
		EMMemberManager.adjustOrgMembers(people);
		
		int count = people.size();
		
		for (int i = 0; i < count; i++)
		{
			EMMember person = (EMMember)people.get(i);
			
			_groupToUpdate.addMember(person);
		}
		
		this.updateMembersList();
	}


	/**
	 * Builds the list the base view shows: members that have a role and a name and are not
	 * inherited, plus any pending requests, sorted alphabetically by Name. The current user is
	 * moved to the front. The last flag tells membersReceived whether the group has an identifier
	 * yet.
	 */
	private void updateMembersList()
	{
		ArrayList members = new ArrayList();
		
		String myId = EMUserFileManager.getUserFile().getIdentifier();
		
		boolean iAmThere = false;
		
		ArrayList groupMembers = _groupToUpdate.getMembers();
		
		for (int i = 0; i < groupMembers.size(); i++)
		{
			EMMember member = (EMMember)groupMembers.get(i);
			
			if ((member.getRole() != null) && (member.getName() != null) && (member.getIsInherited() == false))
			{
				String personId = member.getIdentifier();
				
				// The current user is kept out of the sorted list and inserted at position 0
				// afterwards.
				if (personId.equals(myId))
				{
					iAmThere = true;
				}
				else
				{
					members.add(member);
				}
			}
		}
		
		
		this.addRequestsToMembers(members, _groupToUpdate);
		
		ArrayList sorted = NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), members, true);
		
		if (iAmThere)
		{
			EMMember member = _groupToUpdate.memberForId(myId);
			
			if (member != null)
			{
				// The user's own entry has its name updated before it is placed first.
				EMTeamManager.updateMemberName(member);
				sorted.add(0, member);
			}
		}
		
		this.membersReceived(sorted, _canEditGroup, _groupToUpdate.getIdentifier() != null);
	}


	/**
	 * The base view's dirty signal only re-evaluates the button; the copy keeps track of its own
	 * dirty state.
	 */
	@Override
	protected void markDirty()
	{
		ensureButtonState();
	}


	/**
	 * Trims the text, treating null as empty. A name longer than the team name limit is cut to the
	 * limit, written back into the box with focus cleared, and an alert reports the limit; for a
	 * limit of 50, a 60-character name keeps its first 50 characters.
	 */
	private void ensureName()
	{
		String name = _textView.getTextView().getText();
		
		if (name == null)
		{
			name = "";
		}
		
		name = NativeStringUtility.trim(name);
		
		if ((name.length() == 0) && (name.length() > 0))
		{
			name = "";
		}
		
		
		if (name.length() > EMTeam.teamNameCharacterLimit)
		{
			name = NativeStringUtility.substring(name, 0, EMTeam.teamNameCharacterLimit);
			
			_textView.getTextView().setText(name);
			_textView.getTextView().clearFocus();
			
			String limitString = Integer.toString(EMTeam.teamNameCharacterLimit);
			
			// The %@ placeholder in the message is replaced with the limit written as text.
			String body = NativeStringUtility.replace(_groupToUpdate.getManager().resolveStringForType(EMLocalizationKeys.maxWorkspaceCharactersMessage, false), "%@", limitString);
			
			CPPopupManager.alert(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxCharactersReached), body, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
		}
		
		
		// The trimmed name is stored even when empty; ensureButtonState then turns an empty name
		// into null.
		_groupToUpdate.setName(name);
		
		
		this.ensureButtonState();
	}


	/**
	 * A null or empty name disables the button and is stored as null. Otherwise the button is
	 * always enabled in create mode, and in edit mode only while the copy reports itself dirty.
	 */
	private void ensureButtonState()
	{
		if (CPStringUtility.isNullOrEmpty(_groupToUpdate.getName()))
		{
			_groupToUpdate.setName(null);
			_button.disable();
		}
		else
		{
			if (_creatingNewGroup)
			{
				_button.enable();
			}
			else
			{
				if (_groupToUpdate.getIsDirty())
				{
					_button.enable();
				}
				else
				{
					_button.disable();
				}
			}
		}
	}


	/**
	 * Shows progress, then saves. Create mode adds the copy under the user's org when resolveOrgId
	 * returns one, and with no parent otherwise. Edit mode stops, hiding progress, when the group
	 * has no owner.
	 */
	private void createOrUpdate()
	{
		ProgressHelper.showProgress(this);
		
		if (_creatingNewGroup)
		{
			String parentId = EMUserFile.resolveOrgId();
			String parentDocType = parentId != null ? DocumentLink.documentTypeOrg : null;
			
			EMGroupManager.manager().addDocument(_groupToUpdate, parentId, parentDocType, new StringBlock() 
				{ 
					public void invoke(String param0) 
					{
						groupCreatedOrUpdated(param0); 
					} 
				}, new CloudErrorBlock() 
				{ 
					public void invoke(com.lorvotor.controls.CloudError param0) 
					{
						failedToCreate(param0); 
					} 
				});
		}
		else
		{
			if (this.doesGroupHaveAtLeastOneOwner(_groupToUpdate) == false)
			{
				this.hideProgress();
				return;
			}
			
			EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(_groupToUpdate.getIdentifier());
			
			final EMGroupBase stored = (EMGroupBase)manager.resolveDocumentById(_groupToUpdate.getIdentifier());
			
			// The stored group takes over the copy's recorded changes and is the object that gets
			// sent, so the stored instance is what is updated.
			stored.transferLedgerFrom(_groupToUpdate);
			
			manager.updateDocument(stored, stored.getUpdatedTitle(), true, new ExecutionBlock() 
				{ 
					public void invoke() 
					{
						groupCreatedOrUpdated(stored.getIdentifier()); 
					} 
				}, new CloudErrorBlock() 
				{ 
					public void invoke(com.lorvotor.controls.CloudError param0) 
					{
						failedToCreate(param0); 
					} 
				});
		}
	}


	/**
	 * With no pending saveChanges caller, the user is asked to retry: try again calls
	 * createOrUpdate again, and cancel does nothing.
	 */
	private void failedToCreate(CloudError error)
	{
		ProgressHelper.hideProgress(this, false);
		
		// A save started through saveChanges reports the failure to its caller.
		if (_saveFailure != null)
		{
			// Both callbacks are cleared before the failure is invoked, so a later save starts
			// with none pending.
			CloudErrorBlock failure = _saveFailure;
			_saveSuccess = null;
			_saveFailure = null;
			failure.invoke(error);
			return;
		}
		
		CPPopupManager.ask(this, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedSave), NativeEMLocalizeUtil.localize(EMLocalizationKeys.tryAgain), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock() 
		{ 
		    public void invoke(Object param0) 
		    {
				createOrUpdate(); 
			} 
		}, new ObjectBlock() 
		{ 
			public void invoke(Object param0) {} 
		});
	}


	/**
	 * Hides progress and marks the screen as closable. It then passes the id to the completion
	 * block, runs any pending saveChanges success callback once, and closes the popup that hosts
	 * this screen.
	 */
	private void groupCreatedOrUpdated(String groupId)
	{
		this.hideProgress();
		
		_canClose = true;
		
		if (_completeBlock != null)
		{
			_completeBlock.invoke(groupId);
		}
		
		if (_saveSuccess != null)
		{
			ExecutionBlock success = _saveSuccess;
			_saveSuccess = null;
			_saveFailure = null;
			success.invoke();
		}
		
		CPPopupManager.closePopup(this.getItem().getPopupId(), true);
	}


	/**
	 * The button area is pinned to the bottom and its height is taken off the space available. The
	 * title comes next, then a row with the name box and the add-members button at the right, and
	 * the grid fills what remains.
	 */
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		if (_buttonArea != null)
		{
			int buttonHeight = _buttonArea.getCalculatedHeight(width);
			
			height -= buttonHeight;
			
			this.measureView(_buttonArea, 0, height, width, buttonHeight, 1.0F);
		}
		
		
		int topPadding = ThemeManager.theme().getPadding20();
		int padding = ThemeManager.theme().getDisplayAreaPadding();
		
		int y = topPadding;
		int x = padding;
		
		int controlWidth = width - (padding * 2);
		
		_titleLabel.calculateSizeToFit(controlWidth);
		int titleHeight = _titleLabel.getCalculatedHeight();
		
		this.measureView(_titleLabel, x, y, controlWidth, titleHeight, ThemeManager.theme().getRestOpacity());
		
		y += titleHeight + padding;
		
		_textView.calculateSizeToFit();
		int itemHeight = _textView.getCalculatedHeight();
		
		int maxHeight = itemHeight;
		
		if (_addMembersButton != null)
		{
			_addMembersButton.calculateSizeToFit();
			
			int addMembersButtonWidth = _addMembersButton.getCalculatedWidth();
			int addMembersButtonHeight = _addMembersButton.getCalculatedHeight();
			
			// Both row controls are centred on the taller height; a 40 box beside a 48 button
			// gives maxHeight 48, so the box sits (48 - 40) / 2 = 4 lower.
			maxHeight = Math.max(addMembersButtonHeight, itemHeight);
			
			this.measureView(_addMembersButton, width - padding - addMembersButtonWidth, y + ((maxHeight - addMembersButtonHeight) / 2), addMembersButtonWidth, addMembersButtonHeight, 1.0F);
			
			// The name box gives up the button's width plus one padding.
			controlWidth -= padding + addMembersButtonWidth;
		}


		
		this.measureView(_textView, x, y + ((maxHeight - itemHeight) / 2), controlWidth, itemHeight, 1.0F);
		
		y += itemHeight + padding;
	
		// The grid takes the height between the name row and the button area.
		this.measureView(this.getGridView(), 0, y, width, height - y, 1.0F);
	}


	public void focusManagerRegistered(String managerId)
	{
		super.focusManagerRegistered(managerId);
		
		// Only a new group puts keyboard focus in the name box.
		if (_creatingNewGroup)
		{
			_textView.setFocus();
		}
	}


	/**
	 * Reports unsaved work only before a successful save and while the copy is dirty. For a new
	 * group it also needs more than one member id (the constructor already adds the current user)
	 * or a name, so an untouched new group closes without asking.
	 */
	public boolean hasChanges()
	{
		if (!_canClose)
		{
			if ((_groupToUpdate.getIsDirty()) && ((_creatingNewGroup == false) || (_groupToUpdate.getMemberIds().size() > 1) || (_groupToUpdate.getHasName())))
			{
				return true;
			}
		}
		
		return false;
	}


	public boolean saveChanges(ExecutionBlock success, CloudErrorBlock failure)
	{
		// Saving needs a name, and an edit needs an owner; otherwise this returns false and
		// nothing is sent.
		if (CPStringUtility.isNullOrEmpty(_groupToUpdate.getName()) == false)
		{
			if (!_creatingNewGroup && (this.doesGroupHaveAtLeastOneOwner(_groupToUpdate) == false))
			{
				return false;
			}
			
			_saveSuccess = success;
			_saveFailure = failure;
			this.createOrUpdate();
			// True means a save has started, not that it succeeded; the result arrives through the
			// callbacks.
			return true;
		}
		
		return false;
	}


	@Override
	protected void removeRequestLinkById(String id)
	{
		_groupToUpdate.removeSingleRequestLinkById(id);
	}


	@Override
	protected void refresh()
	{
		this.updateMembersList();
	}


	/**
	 * Deletes the group or leaves it for this member. When that completes, the group's doc-type
	 * manager runs its after-leave step and the hosting popup closes. No failure callback is
	 * passed.
	 */
	@Override
	protected void removeMyself(final EMMember member)
	{
		EMGroupBaseManager.deleteOrLeave(_groupToUpdate.getIdentifier(), member.getIdentifier(), new ExecutionBlock() 
			{ 
		    	public void invoke() 
		    	{
		    		((EMGroupBaseManager)EMManager.managerForDocType(_groupToUpdate.getDocType())).afterLeavingTheGroup(_groupToUpdate.getIdentifier(), member.getIdentifier());
		    		
					CPPopupManager.closePopup(getItem().getPopupId(), true);
				} 
			});
	}


	private boolean getCanInviteGroups()
	{
		return true;
	}


	@Override
	protected boolean getAllowMemberGrouping()
	{
		return true;
	}


	@Override
	protected boolean getSupportsInvitationStatus()
	{
		return true;
	}
}

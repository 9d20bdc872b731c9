package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base view for sharing a linked document with members. It provides an empty state, a footer with
 * an Update or Send Request button, and a people picker for adding members. Subclasses supply the
 * roles, whether a request is needed, the invite options, and how links are added and
 * notifications unregistered.
 */
public abstract class EMLinkedDocumentSharingViewBase extends EMSharingNavigationViewBase
implements EMUserFileDelegate
{
	//region Members
	protected EMEmptyStateView _emptyView;
	
	/**
	A CPIconLabelButton used to save the changes that the user has made.
	*/
	CPIconLabelButton _doneButton;

	/**
	A CPIconLabelButton used as the "Send Request" button to save the changes that the user has made.
	*/
	CPIconLabelButton _requestButton;

	/**
	True if there are unsaved changes.
	*/
	boolean _hasChanges;
	EMPrimaryNavigationViewNavBarItem _addButton;
	CPGridViewItemCell _requestLabelCell;
	String _popupId;
	CPButtonAreaView _buttonArea;
	CPGridViewItemCell _noteCell;
	String _usefileRegKey;
	String _registerKey;
	String _groupId;
	String _addMessage;
	//endregion 
		
	//region Constructor
	public EMLinkedDocumentSharingViewBase(String groupId, EMPrimaryNavigationViewItem item)
	{
		super(item);

		// Progress stays visible until hideProgress runs, for example through completeSuccess or
		// completeError.
		ProgressHelper.showProgress(this);
		_groupId = groupId;
		// A fresh key per view, so unload removes only this view's user file registration.
		_usefileRegKey = NativeStringUtility.generateUID();
		EMUserFileManager.registerUserFileNotifications(_usefileRegKey, this);
		
		// The empty state getters are overridable and run inside this constructor, before subclass
		// field initializers. Overrides must not depend on subclass fields.
		_emptyView = new EMEmptyStateView(null, getEmptyStateIcon(),
				getEmptyStateTitle(), getEmptyStateSubTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), 
				new ObjectBlock()
				{	
					@Override
					public void invoke(Object obj) 
					{
						// The clicked view is passed on as the anchor for the people picker popup.
						addMembers((CPViewBase)obj);
					}
				});
		
		_emptyView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		_emptyView.setIconScale(.2);
		_emptyView.setIsHidden(true);
		
		this.addView(_emptyView);
		
		// When the footer is unsupported, _buttonArea and both buttons stay null. Later footer
		// code checks getSupportsFooter or _doneButton first.
		if (getSupportsFooter())
		{
			_buttonArea = new CPButtonAreaView();	
			this.addView(_buttonArea);
			
			addFooterButtons();
			// This runs needsRequest, which is abstract, during construction, so overrides face
			// the same field-initialization limit.
			ensureFooterButtonState();
		}
	}
	//endregion
	
	//region Footer	
	protected CPButtonAreaView getButtonAreaView()
	{
		return _buttonArea;
	}
	
	protected boolean getSupportsFooter() 
	{
		return true;
	}
	
	protected boolean getSupportsMessage()
	{
		return false;
	}

	/**
	 * Both buttons call saveChanges. ensureFooterButtonState shows only one of them at a time.
	 */
	protected void addFooterButtons()
	{
		_doneButton = createDoneButton();
		_requestButton = createRequestButton();
		createRequestLabel();
	}
	
	/**
	 * The label is disabled but keeps full opacity. It stays hidden until sizeChanged finds a
	 * request is needed and there are changes.
	 */
	private void createRequestLabel() 
	{
		_requestLabelCell = new CPGridViewItemCell(CPTheme.itemGuideStyleMedium, "requestLabel");
		_requestLabelCell.getTextLabel().setTextAlignment(17);
		_requestLabelCell.setTextWrapping(true);
		_requestLabelCell.setIsHidden(true);
		_requestLabelCell.setIgnoreDisabledOpacity(true);
		_requestLabelCell.disable();
		this.addView(_requestLabelCell);
	}
	
	@Override
	protected void onMembersUpdated()
	{
		super.onMembersUpdated();
		
		if (needsRequest())
		{
			// The label exists only when the footer is supported. Its text is refreshed with the
			// current role name on every member update.
			if (_requestLabelCell != null)
			{
				_requestLabelCell.getTextLabel().setText
				(
					CPStringUtility.updateStringWithParams
					(
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.requestAccessHelpLabel
					), resolveMyRoleName())
				);		
			}		
		}

		ensureFooterButtonState();
	}

	protected CPIconLabelButton createDoneButton()
	{
		return _buttonArea.addCenterButton(null,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.update),
				new PointExecutionBlock() {
					
					@Override
					public void invoke(int x, int y) 
					{
						saveChanges(null, null);						
					}
				}, CPIconButtonStyle.ACCENT);
	}
	
	protected CPIconLabelButton createRequestButton()
	{
		return _buttonArea.addCenterButton(null, 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.sendRequest), 
			new PointExecutionBlock() 
			{
				@Override
				public void invoke(int x, int y) 
				{
					EMLinkedDocumentSharingViewBase.this.saveChanges(null, null);						
				}
			}, CPIconButtonStyle.ACCENT);
	}

	private void invokeAddMembers()
	{
		if (_addButton != null)
		{
			_addButton.triggerActionOnButton();
		}
	}
	//endregion

	protected void setSectionHeaders(String firstHeader, String secondHeader, String thirdHeader, String fourthHeader)
	{
		getDSH().setSectionHeaders(firstHeader, secondHeader, thirdHeader, fourthHeader);
	}
	
	//region Empty State
	protected PathIcon getEmptyStateIcon()
	{
		return null;
	}

	protected String getEmptyStateTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.externalEmptyStateTitle);
	}
	
	protected String getEmptyStateSubTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.externalEmptyStateMessage);
	}

	/**
	 * Returns true if the current view is in an empty state. By default will return true 
	 * if the data source has no items.
	 *
	 * @return True if the item is in the empty state; otherwise false.
	 */
	protected boolean getIsInEmptyState()
	{
		// Null data or no data helper does not count as empty; only a non-null list of size 0
		// does.
		return getDSH() != null && getDSH().getData() != null && getDSH().getData().size() == 0;
	}

	/**
	 * This should return the pixel amount to adjust the top of the empty state from the top of the main body view.
	 */
	protected int getEmptyStateTop()
	{
		// With rowHeight 40 and rowSeparatorHeight 1, the empty state starts 81 pixels below the
		// grid top.
		return (getGridView().rowHeight * 2) + getGridView().rowSeparatorHeight;
	}
	//endregion
	
	//region Registration
	protected String setPopupId(String identifier)
	{
		_popupId = identifier;
		// Returns the identifier so the call can be used inline.
		return identifier;
	}

	protected String getPopupId()
	{
		return _popupId;
	}

	/**
	 * This gets used to resolve the user Id. The group Id is passed in as the constructor parameter.
	 */
	protected String getGroupId()
	{
		return _groupId;
	}

	protected void registeredForDocumentNotifications(String identifier)
	{
		_registerKey = identifier;
	}
	//endregion

	protected void showProgress()
	{
		ProgressHelper.showProgress(this);
	}
	
	//region Save Changes Pipeline
	protected abstract String getRemoveFromShareMessage();
	
	/**
	* Gets the role to assign to newly added members.
	*/
	protected abstract String getDefaultRole();
		
	/**
	 * Should return true if the current role requires a request be made to the share owner.
	 *
	 * @return True if a request needs to be made; otherwise false.
	 */
	protected abstract boolean needsRequest();
	
	/**
	 * Returns the group id as the user id.
	 *
	 * @return The user identifier used for your account.
	 */
	@Override
	protected String getMyUserId()
	{
		return getGroupId(); 
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	protected void markDirty()
	{
		_hasChanges = true;
		ensureFooterButtonState();
	}
	
	/**
	 * The flag is cleared before successBlock runs, so the callback sees no pending changes.
	 * Refresh then happens and the buttons return to disabled.
	 */
	protected void completeSuccess(ExecutionBlock successBlock)
	{
		hideProgress();
		clearCache();
		_hasChanges = false;
		if (successBlock != null)
		{
			successBlock.invoke();
		}
		refresh();
		ensureFooterButtonState();		
	}
	
	@Override
    public boolean saveChanges(ExecutionBlock successBlock, CloudErrorBlock errorBlock)
	{
		// Always returns false. The progress shown here is hidden only by completeSuccess or
		// completeError.
		super.saveChanges(successBlock, errorBlock);
		showProgress();
		
		return false;
	}
	
	protected void completeError(CloudErrorBlock errorBlock)
	{
		hideProgress();
		if (errorBlock != null)
		{
			// The callback gets no error object. The generic update error popup is shown whether
			// or not a callback was given.
			errorBlock.invoke(null);
		}
		
		CPPopupManager.notifyErrorMessage(EMUtility.getRootView(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateError), null, null);
	}
	
	@Override
	public boolean hasChanges()
	{
		return _hasChanges;
	}
	//endregion
	
	protected void ensureFooterButtonState()
	{
		// Checking _doneButton covers calls made before the footer exists. Overrides of
		// addFooterButtons must set _requestButton whenever they set _doneButton.
		if (getSupportsFooter() && _doneButton != null)
		{
			if (hasChanges())
			{
				_doneButton.enable();
				_requestButton.enable();
			}
			else
			{
				_doneButton.disable();
				_requestButton.disable();
			}
			
			// show the correct button depending on whether a request is needed.
			boolean needsRequest = needsRequest();
			_doneButton.setIsHidden(needsRequest);
			_requestButton.setIsHidden(!needsRequest);
			
			// Showing or hiding the buttons and the request label changes footer height, so layout
			// is redone.
			triggerSizeChanged();
		}
	}
	
	@Override
	protected void itemUpdated()
	{
		super.itemUpdated();
		
		ArrayList<EMPrimaryNavigationViewNavBarItem> navBarItems = new ArrayList<EMPrimaryNavigationViewNavBarItem>();
		
		// if members can be added, create a plus icon to let us add more, otherwise we don't allow adding
		// more.
		if (canAddMembers() && !getIsInEmptyState())
		{
			_addButton = new EMPrimaryNavigationViewNavBarItem(EMIcons.icons().getPlusIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), "addMembers", CPIconButtonStyle.ACCENT_SMALL, new ObjectBlock() 
			{	
				@Override
				public void invoke(Object obj) 
				{
					addMembers((CPViewBase)obj);
				}
			});
			navBarItems.add(_addButton);
		}
		else
		{
			// determine if we're allowed to join.
			if (canJoin())
			{
				EMPrimaryNavigationViewNavBarItem join = new EMPrimaryNavigationViewNavBarItem(EMIcons.icons().getPlusIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.join), "join", CPIconButtonStyle.ACCENT_SMALL, new ObjectBlock() 
				{	
					@Override
					public void invoke(Object obj) 
					{
						join();
					}
				});
				navBarItems.add(join);
			}
		}
		
		// The whole list is replaced on each update. An empty list removes any earlier add or join
		// item.
		getItem().setNavBarItems(navBarItems);
	}
	
	protected void join()
	{
		
	}
	
	protected ArrayList getExistingUsers()
	{
		return getDSH().getData();
	}
	
	//region Size Changed Layout
	protected int layoutNote(String text, int x, int y, int clipWidth)
	{
		// The cell is built once. Text given on later calls is ignored, but height is recalculated
		// for each clipWidth.
		if (_noteCell == null)
		{
			_noteCell = new CPGridViewItemCell(getSizingGuide(), "noteCell");	
			_noteCell.setBackgroundColor(ThemeManager.theme().getInfoBackgroundColor().getNative());
			_noteCell.getTextLabel().setText(text);
			_noteCell.getTextLabel().setTextColor(ThemeManager.theme().getInfoBackgroundColor().getForeground().getNative());
			_noteCell.getTextLabel().setTextWrapping(true);
			_noteCell.getTextLabel().setTextClipping(false);
			_noteCell.setSupportsInteractionOpacity(false);
			_noteCell.setDisableBackgroundHighlights(true);
			_noteCell.setCornerRadius(0);		
			_noteCell.setCursor(CPCursors.DEFAULT);
				
			addView(_noteCell);
		}
		
		_noteCell.calculateSizeToFit();
		
		int rowHeight = _noteCell.calculateCellHeight(clipWidth);
		measureView(_noteCell, x, y, clipWidth, rowHeight);
		
		y += rowHeight;
		// Returns the y just below the note.
		return y;
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// layout the header area and alter the grid view position as necessary to allow room for it.
		int top = 0;
		int headerHeight = layoutHeader(0, top, width);
		
		top += headerHeight;
		
		// This gives more room at the top of plain list views.
        boolean showSectionHeader = getDSH().displayHeaderForSection(getGridView(), 0);
		// Extra padding is added only for a plain list: no header on section 0 and at most one
		// section.
		if (!showSectionHeader && getDSH().getNumberOfSectionsInGrid() <= 1)
		{
			top += ThemeManager.theme().getPadding10();
		}
		
		boolean isCompactSize = ThemeManager.theme().isSmallArea(width);
		
		// The ungrouped layout is shifted down a bit in small areas.
		if (!getAllowMemberGrouping() && isCompactSize)
		{
			top += ThemeManager.theme().getPadding5();
		}
			
		int footerHeight = 0;
		if (getSupportsFooter())
		{
			// The button area sits at the bottom. The request label stacks above it and
			// footerHeight grows to match. With 60 for the buttons and 40 for the label, the label
			// starts at height - 100.
			footerHeight = _buttonArea.getCalculatedHeight(width);
			measureView(_buttonArea, 0, height - footerHeight, width, footerHeight);
			
			// if we have a request label then lay out the label.
			if (_requestLabelCell != null)
			{
				if (needsRequest() && hasChanges())
				{
					_requestLabelCell.setIsHidden(false);
					_requestLabelCell.calculateSizeToFit();
					
					int rowHeight = _requestLabelCell.calculateCellHeight(width);
					footerHeight += rowHeight;
					measureView(_requestLabelCell, 0, height - footerHeight, width, rowHeight, 1.0);
				}
				else
				{
					_requestLabelCell.setIsHidden(true);
				}
			}
		}
 				
		// layoutContent gets the height above the footer and returns the bottom of the content.
		// The default gives height - footerHeight - top for the grid.
		int gridViewHeight = layoutContent(width, height - footerHeight) - top;
		
		// the grid view is only hidden when in the empty state and the empty state starts at the top.
		boolean isInEmptyState = getIsInEmptyState();
		_emptyView.setIsHidden(!isInEmptyState);
		// When the empty state starts below the grid top, the grid stays visible so its top rows
		// show above the empty view.
		getGridView().setIsHidden(isInEmptyState && getEmptyStateTop() == 0);
		
		getGridView().contentOffsetLeft = getGridView().contentOffsetRight = 0;

		// lay out the grid view and the empty state view.
		measureView(getGridView(), 0, top, width, gridViewHeight, 1);
		// The empty view takes the grid's area minus the empty state offset.
		measureView(_emptyView, 0, top + getEmptyStateTop(), width, (gridViewHeight - getEmptyStateTop()), 1);
	}
	
	protected int layoutContent(int width, int height)
	{
		return height;	
	}
	
	protected String resolveMyRoleName()
	{
		return "";
	}

	protected int layoutHeader(int x, int y, int width)
	{
		return 0;
	}
	//endregion

	//region Unload

	@Override
	public void unload()
	{
		super.unload();

		// unregister from user file notifications.
		if (_usefileRegKey != null)
		{
			EMUserFileManager.unregisterUserFileNotifications(_usefileRegKey);
		}
		
		// _registerKey is null unless registeredForDocumentNotifications was called. It is passed
		// to the subclass as is.
		unregisterDocumentNotifications(_registerKey);
			
		// make sure the grid view is unloaded, too.
		getGridView().unload();
	}
	
	protected abstract void unregisterDocumentNotifications(String registerKey);
	//endregion

	//region Options

	/**
	 * Returns the identifiers of the current non-inherited members, so that they aren't suggested again.
	 * 
	 * @return
	 */
	protected ArrayList getCurrentMemberIds()
	{
		// used to hold the list of current member ids
		ArrayList currentMemberIds = new ArrayList();
		if (getMembers() != null)
		{
			for (int index = 0; index < getMembers().size(); index++)
			{
				EMMember collab = (EMMember)getMembers().get(index);
				// Inherited members and members without an identifier are left out, so they can
				// still be suggested.
				if (collab.getIdentifier() != null && !collab.getIsInherited())
				{
					currentMemberIds.add(collab.getIdentifier());
				}
			}			
		}
		
		return currentMemberIds;
	}
	
	protected ArrayList getAddSuggestions()
	{
		return EMMemberManager.getListOfSuggestedMembers(getGroupId(), true, false, getCurrentMemberIds());
	}
	
	/**
	 * Called before the people picker is shown so derived classes can configure it.
	 * @param peoplePicker
	 */
	protected void willShowPeoplePicker(EMPeoplePicker peoplePicker)
	{
	}
	
	protected boolean getCanSelectAllSuggestions()
	{
		return false;
	}
	
	/**
	 * @param anchor
	 */
	public void addMembers(CPViewBase anchor)
	{
		// The picker opens only when registerDemoUserRestriction returns false.
		if (!EMApplication.getAppInfo().registerDemoUserRestriction())
		{
			final EMPeoplePicker peoplePicker = new EMPeoplePicker(this.getExistingUsers(), 
					getAddSuggestions(),
					getCanSelectAllSuggestions(),
					null,
					false, 
					false,
					getCanInviteViaTeams(),
					getCanInviteViaTeamMembers(),
					getCanInviteViaGroups(),
					getCanInviteViaEmail(),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), 
			 		new ListStringBlock() {
						
						@Override
						public void invoke(ArrayList obj, String text) 
						{
							addPendingMembers(obj, text);
						}
					}, true, this.getGroupId());
			peoplePicker.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addMembersHint));
			
			willShowPeoplePicker(peoplePicker);
			
			// show the content popup including the people picker as the contents.
			_popupId = CPPopupManager.showContentPopup(anchor, anchor, peoplePicker, -1, -1, CPPopupPosition.BELOW, null, null);

			// When the popup closes, make sure to close down the people picker.
			CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_popupId, new ExecutionBlock() {
				
				@Override
				public void invoke() {
					peoplePicker.closeSearchBoxPopup();
				}
			});
		}
	}

	protected String getPeoplePickerPopupId()
	{
		return _popupId;
	}

	void addPendingMembers(ArrayList members, String optionalMessage)
	{
		_addMessage = optionalMessage;
		// The popup closes even when nothing was picked. An empty pick still stores the message
		// but neither adds links nor marks the view dirty.
		CPPopupManager.closePopup(_popupId, true);
		
		int length = members.size();
		if (length > 0)
		{
			for (int i=0; i < length; i++)
			{
				EMMember member = (EMMember)members.get(i);

				// assign the default role.
				member.setRole(getDefaultRole());
			}
			
			// Links are added before marking dirty, so the footer state reflects the new members.
			addLinksToDocument(members, optionalMessage);
			markDirty();
		}
	}
	//endregion

	@Override
	protected void showErrorState()
	{
		EMUtility.utility().showGenericError(this, new ExecutionBlock()
		{	
			@Override
			public void invoke() 
			{
				// close the current popup (if we're showing in a popup).
				CPPopupManager.closeTopMostPopup(true);
			}
		});
	}
	
	/**
	* Triggers the animation
	*/
	private void triggerAnimation()
	{
		animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock()
		{	
			@Override
			public void invoke() 
			{
				triggerSizeChanged();
			}
		}, null);
	}
	
	//region User File Events
	@Override
	public void updatedUserFileReceived(EMUserFile file) {
		
		refresh();
	}

	//endregion
	
	//region Required Methods
	protected abstract boolean getCanInviteViaEmail();
	
	protected abstract boolean getCanInviteViaGroups();
	
	protected abstract boolean getCanInviteViaTeamMembers();
	
	protected abstract boolean getCanInviteViaTeams();
	
	protected abstract void addLinksToDocument(ArrayList member, String optionalMessage);

	protected boolean canAddMembers()
	{
		return true;
	}

	protected boolean canJoin()
	{
		return false;
	}
	//endregion
}

/*
 * The private chat screen holds a chat list and a chat area. In a wide area it lays them out side
 * by side as islands; in a small area it shows one at a time, with a slide animation and drag back
 * to the list. Both children report selections through selectChatId, which updates the list and
 * the area and, in small mode, animates between them. Static fields cache the docked, open and
 * visible state across all instances, and the docked and open values persist in long-term storage.
 * sizeChanged first recomputes small mode through ensureSizeState, then measures both children for
 * the current case.
 */
package com.lorvotor.controls;

public class EMPrivateChatView extends EMPrimaryNavigationViewBase {

	/**
	 * Makes the first ensureSizeState call push the mode to the children even when it equals the
	 * default false.
	 */
	boolean _firstTime;
	boolean _isSmallArea;
	
	String _selectedChatId;
	
	EMPrivateChatListView _chatListView;
	EMPrivateChatAreaView _chatAreaView;
	
	boolean _supportsChat = true;
	
	public EMPrivateChatView(EMPrimaryNavigationViewItem navigationItem) {
		
		super(navigationItem);

		this.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
		
		_firstTime = true;
		
		// Both children send selections back through selectChatId with null log and message ids.
		_chatAreaView = new EMPrivateChatAreaView(new StringBlock() {
			public void invoke(String obj) {
				EMPrivateChatView.this.selectChatId(obj, null, null);
			}},
			new ObjectExecutionBlock() {
				public Object invoke() {
					
					return EMPrivateChatView.this.resolveKeyboardRelativeView();
				}
			});
		this.addView(_chatAreaView);
		
		_chatListView = new EMPrivateChatListView(new StringBlock() {
			public void invoke(String obj) {
				EMPrivateChatView.this.selectChatId(obj, null, null);
			}
		}, new ExecutionBlock() {
			public void invoke() {
				EMPrivateChatView.this.triggerSizeChanged();
			}
		}, false);
		this.addView(_chatListView);
		
		this.setShouldSteaFocusFromTextEditors(false);
	}
	
	private CPViewBase resolveKeyboardRelativeView()
	{
		return this;
	}
	
	@Override
	protected boolean getSupportsSwipeBack() {
		return super.getSupportsSwipeBack();
	}
	
	/**
	 * The *Checked flags make each getter load its value from storage only once per process.
	 */
	static boolean _isOpen;
	static boolean _isOpenChecked;
	static boolean _isDocked;
	static boolean _isDockedChecked;
	static boolean _isVisible;
	
	public void setChatIsVisible(boolean isVisible)
	{
		// Forwards only changes. Because _isVisible is static, it is compared with the last value
		// set by any instance.
		if (_isVisible != isVisible)
		{
			_isVisible = isVisible;
			
			 _chatAreaView.setChatIsVisible(_isVisible);
		}
	}
	
	public static boolean getIsChatVisibile()
	{
		return _isVisible;
	}
	
	public static boolean setIsDocked(boolean isDocked)
	{
		// Saved under the key that getIsDocked loads, so a first getIsDocked after this call still
		// reads the new value.
		_isDocked = isDocked;
		
		CPLongTermMemoryStorageUtility.saveBool("pchatDocked", isDocked);
		
		// Analytics are logged only when docking, not when undocking.
		if (_isDocked)
		{
			EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryChats, EMGoogleAnalyticsConstants.actionDockPrivateChat, EMGoogleAnalyticsConstants.labelChat);
		}
		
		return isDocked;
	}
	
	public static boolean getIsDocked()
	{
		if (!_isDockedChecked)
		{
			_isDockedChecked = true;
			
			_isDocked = CPLongTermMemoryStorageUtility.getBool("pchatDocked");
		}
		
		return _isDocked;
	}
	
	public static boolean setIsOpen(boolean isOpen)
	{
		_isOpen = isOpen;
		
		CPLongTermMemoryStorageUtility.saveBool("pchatOpen", isOpen);
		
		// Analytics are logged only when opening, not when closing.
		if (_isOpen)
		{
			EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryChats, EMGoogleAnalyticsConstants.actionOpenPrivateChat, EMGoogleAnalyticsConstants.labelChat);
		}
		
		return isOpen;
	}
	
	public static boolean getIsOpen()
	{
		if (!_isOpenChecked)
		{
			_isOpenChecked = true;
			
			_isOpen = CPLongTermMemoryStorageUtility.getBool("pchatOpen");
		}
		
		return _isOpen;
	}
	
	public String getSelectedChatId()
	{
		return _selectedChatId;
	}
	
	public static boolean isSmallChatArea(int width)
	{	
		// True when the width equals the preferred width, when the chat is docked and can dock, or
		// when the screen is at most twice the preferred width. Example: with a preferred width of
		// 320, a 600 screen is always small.
		return width == 
			EMPrivateChatView.getPreferredWidth() || 
			(EMPrivateChatView.getIsDocked() && EMPrivateChatView.canPrivateChatBeDocked()) || 
			(ThemeManager.theme().getScreenWidth() <= (EMPrivateChatView.getPreferredWidth() * 2));
	}

	/**
	 * contextId is ignored.
	 */
	public static boolean isSmallChatArea(String contextId, int width) { return isSmallChatArea(width); }
	
	private void ensureSizeState(int width) {
		
		boolean isSmall = EMPrivateChatView.isSmallChatArea(width);
		
		// Children are updated only when the mode flips, or on the first pass.
		if (_isSmallArea != isSmall || _firstTime) {
			_firstTime = false;
			
			_isSmallArea = isSmall;
			
			_chatListView.setSmallMode(isSmall);
			_chatAreaView.setSmallMode(isSmall);
		}
	}

	public void selectChatId(final String chatId, final String logId, final String messageId) {
		
		//we cannot change chat while we are creating a new chat
		if (_chatAreaView.getIsCurrentlyCreatingNewChat()) {
			return;
		}
		
		// wasSelected records whether a chat was showing before this call.
		boolean wasSelected = _selectedChatId != null;
		_selectedChatId = chatId;
		
		_chatListView.setChat(chatId);
		
		// Small mode handles three cases. Chat to chat updates in place. List to chat sets the
		// chat first and then animates it in. Chat to list animates back and clears the area
		// afterwards.
		if (_isSmallArea)
		{
			boolean isShowingChat = _selectedChatId != null;
			
			if (wasSelected && isShowingChat) {
				//we could be changing between chats or a just changing between the list and the chat
				this.updateChatArea(chatId, logId, messageId);
			}
			else
			{
				if (!wasSelected) {
					
					//start the animation to move to chat
					_chatAreaView.setChat(chatId, logId, messageId);
				}
				
				// Each animation frame runs triggerSizeChanged, so sizeChanged lays out the new
				// positions while the animation plays.
				this.animate(ThemeManager.theme().getAnimationDuration(),
					new ExecutionBlock() {
						public void invoke() {
							EMPrivateChatView.this.triggerSizeChanged();
						}
					}, new ExecutionBoolBlock() {
						public void invoke(boolean finished) {
							afterChatViewFinishedAnimating(chatId, logId, messageId, wasSelected, finished);
						}
				});
			}
		}
		else
		{
			//we need to update the chat area without animation
			this.updateChatArea(chatId, logId, messageId);
		}
	}
	
	private void afterChatViewFinishedAnimating(final String chatId, final String logId, final String messageId,
			boolean wasSelected, boolean isSuccess) {
		
		final ExecutionBoolBlock updateChatListBlock = new ExecutionBoolBlock() {
			public void invoke(boolean obj) {
				
				updateChatArea(chatId, logId, messageId);
			}
		};
		
		// Only when a chat was showing before is the area refreshed after the animation. When
		// entering a chat, the area was already set before the animation.
		if (wasSelected) {
			
			chatAnimationFinished(chatId, isSuccess, updateChatListBlock);
		}
		else {
			chatAnimationFinished(chatId, isSuccess, null);
		}
	}
	
	private void updateChatArea(String chatId, String logId, String messageId)
	{
		_chatAreaView.setChat(chatId, logId, messageId);
		this.triggerSizeChanged();
	}
	
	private void chatAnimationFinished(String chatId, boolean isSuccess, ExecutionBoolBlock refreshChatListBlock) {
		
		// The member onboarding tip is checked only when the animation ends on a chat.
		if (chatId != null) {
			
			EMPrivateChatScorecard.checkOnboarding(EMGoogleAnalyticsConstants.actionAddPrivateChatMember);
		}
		
		if (refreshChatListBlock != null) {
			refreshChatListBlock.invoke(isSuccess);
		}
	}
	
	@Override
	public void sizeChanged(int width, int height) {
		
		super.sizeChanged(width, height);
		
		if (_supportsChat) {
			ensureSizeState(width);
			
			// With an empty list and no selection, both children fill the whole view at the same
			// place.
			if (_chatListView.getIsInEmptyState() && _selectedChatId == null) {
				
				_chatListView.setCornerRadius(0);
				_chatAreaView.setCornerRadius(0);
				
				hideSwipeBack();
				measureView(_chatListView, 0, 0, width, height, 1d);
				measureView(_chatAreaView, 0, 0, width, height, 1d);
			}
			else if (_isSmallArea)
			{
				_chatListView.setCornerRadius(0);
				_chatAreaView.setCornerRadius(0);
				
				if (_selectedChatId == null)
				{
					hideSwipeBack();
					
					//we are showing the chat list by itself
					measureView(_chatListView, 0, 0, width, height, 1d);
					// The area waits one navigation offset to the right, ready to slide in.
					int offset = ThemeManager.theme().getNavigationOffsetDistance();
					
					measureView(_chatAreaView, offset, 0, width, height, 1d);
				}
				else
				{
					showSwipeBack();
					layoutChatAreaForPercent(width, height, 1d);
				}	
			}
			else
			{
				hideSwipeBack();
				
				int chatWidth = EMPrivateChatView.getPreferredWidth();
				
				int outerPadding = ThemeManager.theme().getOuterIslandPadding();
				int innerPadding = ThemeManager.theme().getInnerIslandPadding();
				
				_chatListView.setCornerRadius(ThemeManager.theme().getIslandCornerRadius());
				_chatAreaView.setCornerRadius(ThemeManager.theme().getIslandCornerRadius());
				
				//we are showing the chat list together with chat
				int doubleOuterPadding = outerPadding * 2;
				
				// Example: with a chat width of 320, outer padding 16 and inner padding 8, the
				// list is 296 wide at (16,16). For a width of 1000, the area starts at x=320 and
				// is max(296, 1000-32-8-296)=664 wide.
				int chatListWidth = chatWidth - outerPadding - innerPadding;
				
				//build island layout
				measureView(_chatListView, outerPadding, outerPadding, chatListWidth, height - doubleOuterPadding, 1d);
				// The area is never narrower than the list, even if that pushes it past the
				// available width.
				int rightWidth = Math.max(chatListWidth, width - doubleOuterPadding - innerPadding - chatListWidth);
				measureView(_chatAreaView,
					chatListWidth + outerPadding + innerPadding,
					outerPadding,
					rightWidth,
					height - doubleOuterPadding, 1d);
				
			}
		}
	}
	
	public boolean getIsChatAreaVisible()
	{
		return _selectedChatId != null;
	}
	
	public boolean getIsChatListVisible()
	{
		// In the wide layout the list shows even when a chat is selected.
		return _selectedChatId == null || !this._isSmallArea;
	}
	
	public static boolean getIsVisibleDropTarget()
	{
		// A drop target exists only when the chat can dock, is docked and is open.
		return EMPrivateChatView.canPrivateChatBeDocked() && EMPrivateChatView.getIsDocked() && EMPrivateChatView.getIsOpen(); 
	}
	
	public static boolean isChatAreaDropTarget()
	{
		// Reaches the chat view through the application display area, which must hold a private
		// chat view with a chat view.
		return EMPrivateChatView.getIsVisibleDropTarget() && EMApplication.getCurrent().getDisplayArea().getPrivateChatView().getChatView().getIsChatAreaVisible();
	}
	
	public static boolean isChatListDropTarget()
	{
		return EMPrivateChatView.getIsVisibleDropTarget() && EMApplication.getCurrent().getDisplayArea().getPrivateChatView().getChatView().getIsChatListVisible();
	}

	public static boolean isChatListDropTarget(String contextId) { return isChatListDropTarget(); }
	
	@Override
	protected int getSwipeOffsetY() {
		
		return _chatAreaView.getHeaderSize();
	}
	
	private void layoutChatAreaForPercent(int width, int height, double percent)
	{
		// percent runs from 0 to 1, where 1 means the chat is fully shown. Example: with an offset
		// of 100 and percent 0.5, the list sits at x=-50 and the area at x=50.
		int offset = ThemeManager.theme().getNavigationOffsetDistance();
		
		// At exactly 1 the list moves a full width to the left, not just one offset.
		if (percent == 1d)
		{
			measureView(_chatListView, -width, 0, width, height, 1d - percent);
		}
		else
		{
			measureView(_chatListView, (int)(-offset * percent), 0, width, height, 1d - percent);
		}
		
		measureView(_chatAreaView, (int)(offset - (offset * percent)), 0, width, height, percent);
	}
	
	@Override
	protected boolean canDragPop(EMAppDisplayArea displayArea) {
		//we only support this when we are in single pane scenario
		return _isSmallArea && _selectedChatId != null;
	}
	
	@Override
	protected void dragPop(EMAppDisplayArea displayArea, double percent) {
		
		// The drag percent is inverted: 0 keeps the chat fully shown, and 1 reveals the list.
		layoutChatAreaForPercent(this.getCurrentWidth(), this.getCurrentHeight(), 1d - percent);
	}
	
	@Override
	protected void finishDragPop(EMAppDisplayArea displayArea, boolean didSucceed) {
		
		if (didSucceed)
		{
			// A completed drag returns to the list by clearing the selection.
			this.selectChatId(null, null, null);
		}
		else
		{
			// A cancelled drag animates back to the fully shown chat.
			this.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
				public void invoke() {
					layoutChatAreaForPercent(EMPrivateChatView.this.getCurrentWidth(), EMPrivateChatView.this.getCurrentHeight(), 1d);
				}}, null);
		}
	}
	
	public static int getPreferredWidth()
	{
		return ThemeManager.theme().getPinnedSideAreaSize();
	}
	
	public static boolean canPrivateChatBeDocked()
	{
		// The width left for main content after the sidebar and the chat. Example: a 1400 screen,
		// an 80 sidebar and a 320 chat leave 1000, so docking is possible unless the theme counts
		// 1000 as small.
		int availableWidth = ThemeManager.theme().getScreenWidth() - ThemeManager.theme().getSideBarSize() - EMPrivateChatView.getPreferredWidth();
		return !ThemeManager.theme().isSmallArea(availableWidth);
	}
	
	public void unload()
	{
		super.unload();
		
		// The base class unloads first, then both children.
		_chatAreaView.unload();
		_chatListView.unload();
	}
}

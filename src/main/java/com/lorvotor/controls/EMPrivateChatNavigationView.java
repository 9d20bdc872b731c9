/*
 * Wraps the private chat screen in a modal navigation popup and supplies its toolbar, its popup
 * position and its size. The superclass constructor must have called createToolbar before it
 * returns, because the constructor then uses _toolbar to add the dock button. The size callbacks
 * store the container size in popupWidth and popupHeight and the view's own width in currentWidth.
 * getForcedPopupPosition, getCalculatedWidth, getCalculatedHeight and getSupportsToolbarInsets
 * read those stored sizes. Chat operations go to the first view of the display area; they do
 * nothing, or return null, when that area has no view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMPrivateChatNavigationView extends EMModalNavigationView implements CPContentPopupDynamicSizingViewDelegate, CPPopupViewDelegate  {
	
	/**
	 * Width from the last sizeChanged call. It is kept only for the inset decision.
	 */
	int currentWidth;
	private String _popupId;

	EMPrivateChatToolbar _toolbar;
	
	@Override
	protected EMAppToolbarBase createToolbar() {
		
		_toolbar = new EMPrivateChatToolbar();
		return _toolbar;
	}

	@Override
	public CPPopupPosition getForcedPopupPosition() {
		
		// popupWidth stays 0 until contentPopupContainerSizeChanged runs or getCalculatedWidth
		// fills it in.
		if (ThemeManager.theme().isSmallArea(popupWidth))
		{
			return CPPopupPosition.MENU;
		}
		
		return CPPopupPosition.BELOW;
	}
	
	@Override
	public boolean canContentPopupBeFullScreen() {
		
		return false;
	}
	
	public EMPrivateChatNavigationView(EMModalNavigationItemBase displayItem, ExecutionBlock closeClicked, ObjectBlock dockClicked)
	{
		super(displayItem, closeClicked);
		
		// Sets _dockClicked inside the toolbar, so the callback runs when the pin button is
		// pressed.
		_toolbar.addDockButton(dockClicked);
	}
	
	int popupWidth, popupHeight;
	
	@Override
	public void contentPopupContainerSizeChanged(int width, int height) {
		
		popupWidth = width;
		popupHeight = height;
	}
	
	public void cleanupAfterPopupCloses() {
		
	}
	
	public void ensurePinButtonState()
	{
		// Passes false because this call is made outside a layout pass. If the pin button goes
		// from hidden to shown, the toolbar then asks for a new size pass.
		_toolbar.ensurePinButtonState(false);
	}
	
	@Override
	public void sizeChanged(int width, int height) {
		
		// Stored so that getSupportsToolbarInsets can decide from the latest width.
		currentWidth = width;
		
		super.sizeChanged(width, height);
	}
	
	@Override
	protected boolean getSupportsToolbarInsets() {
		
		return !EMPrivateChatView.isSmallChatArea(currentWidth);
	}
	
	@Override
	public int getCalculatedWidth() {
		
		int width = EMPrivateChatView.getPreferredWidth();
		
		// Falls back to the screen width when no container size has been reported yet.
		if (popupWidth == 0)
		{
			popupWidth = ThemeManager.theme().getScreenWidth();
		}
		
		// Only large areas get a wider popup. Example: with a preferred width of 300 and padding
		// of 40, a popup over 940 wide returns 900, otherwise 600.
		if (ThemeManager.theme().isLargeArea(popupWidth))
		{
			if (popupWidth > (ThemeManager.theme().getPadding40() + width * 3))
			{
				return width * 3;
			}
			else
			{
				return width * 2;
			}
		}
		
		return width;
	}
	
	public EMPrivateChatView getChatView()
	{
		// Casts the first view to EMPrivateChatView, so the display view must hold that type
		// first.
		ArrayList list = this.getDisplayArea().getDisplayView().getViews();
		if (list.size() > 0)
		{
			return (EMPrivateChatView)list.get(0);
		}
		
		return null;
	}
	
	@Override
	public int getCalculatedHeight() {
		
		return popupHeight;
	}
	
	public void popupFinishedShowing()
	{
		// The dock onboarding tip is considered only when docking is possible and the chat is not
		// docked yet.
		if (EMPrivateChatView.canPrivateChatBeDocked())
		{
			if (!EMPrivateChatView.getIsDocked())
			{
				EMPrivateChatScorecard.checkOnboarding(EMGoogleAnalyticsConstants.actionDockPrivateChat);
			}
		}
	}
	
	public void openChat(String chatId, String logId, String messageId)
	{
		EMPrivateChatView chatView = this.getChatView();
		if (chatView != null)
		{
			chatView.selectChatId(chatId, logId, messageId);
		}
	}
	
	@Override
	public void popupClosing() {
		
		//we don't need to do anything here
	}
	
	public void setChatIsVisible(boolean isVisible) {
		
		EMPrivateChatView chatView = this.getChatView();
		if (chatView != null)
		{
			chatView.setChatIsVisible(isVisible);
		}
	}
	
	public String getSelectedChatId()
	{
		EMPrivateChatView chatView = this.getChatView();
		if (chatView != null)
		{
			return chatView.getSelectedChatId();
		}
		
		return null;
	}

	@Override
	protected boolean getSupportsIslands() {
		
		return false;
	}
	
	@Override
	public String setPopupId(String id) {
		
		_popupId = id;
		
		return id;
	}
	
	@Override
	public String getPopupId() {
		
		return _popupId;
	}
}

/*
 * Provides a modal navigation container that hosts a chat view and sizes itself from the popup
 * container it is shown in. The delegate callback stores the container size, and sizeChanged
 * stores the view's own width. These values choose the popup position, the toolbar insets and the
 * width multiple. Chat commands are forwarded to the first view in the display area.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMChatNavigationViewBase extends EMModalNavigationView implements CPContentPopupDynamicSizingViewDelegate {
    /**
     * Width from the last sizeChanged call; used for the small-chat-area check.
     */
    int _iw;
    /**
     * Popup container width and height from contentPopupContainerSizeChanged; both are 0 until the
     * first notification.
     */
    int _pw;
    int _ph;

    /**
     * ctxId is accepted but not passed to the base constructor.
     */
    public EMChatNavigationViewBase(String ctxId, EMModalNavigationItemBase item, ExecutionBlock onModalNavigationRequested) {
		super(item, onModalNavigationRequested);
	}

	public CPPopupPosition getForcedPopupPosition() {
        // A small container width shows the popup as a menu; any other width shows it below.
        if (getCurrentTheme().isSmallArea(_pw))
            return CPPopupPosition.MENU;

        return CPPopupPosition.BELOW;
    }

    public void contentPopupContainerSizeChanged(int width, int height) {
        _pw = width;
        _ph = height;
    }

    public void sizeChanged(int w, int h) {
        _iw = w;
        super.sizeChanged(w, h);
    }

    protected boolean getSupportsToolbarInsets() {
        return EMPrivateChatView.isSmallChatArea(getContextId(), _iw) == false;
    }

    /**
     * Height comes from the container and is 0 until the delegate callback has run.
     */
    public int getCalculatedHeight() {
        return _ph;
    }

    public int getCalculatedWidth() {
        // If no container width is known yet, the screen width is stored in _pw as a side effect.
        // Example: preferred width 320 and padding40 of 40; a large width of 1200 exceeds 1000 and
        // gives 960, while a large width of 900 gives 640.
        int w = EMPrivateChatView.getPreferredWidth();
        if (_pw == 0) {
            _pw  = getCurrentTheme().getScreenWidth();
        }
        if (getCurrentTheme().isLargeArea(_pw) && this.getSupportsLargeAreaSize() && _pw > w * 3 + getCurrentTheme().getPadding40())
            w = w  * 3;
        else if (getCurrentTheme().isLargeArea(_pw) && this.getSupportsLargeAreaSize())
            w = w * 2;

        return w;
    }

    public EMChatViewBase getChatView() {
        // The chat view is taken to be the first child of the display view; any other type there
        // makes the cast throw.
        ArrayList displayAreaViews = this.getDisplayArea().getDisplayView().getViews();
        if (displayAreaViews.size() > 0) {
            return (EMChatViewBase)displayAreaViews.get(0);
        }
        return null;
    }

    public void openChat(String id, String channelId, String defaultAgentUserId) {
        EMChatViewBase chatView = getChatView();
        if (chatView != null)
            chatView.navigateToChat(id, channelId, defaultAgentUserId);
    }

    public void setChatIsVisible(boolean chatIsVisible) {
        EMChatViewBase chatView = getChatView();
        if (chatView != null)
            chatView.setChatIsVisible(chatIsVisible);
    }

    public String getSelectedChatId() {
        EMChatViewBase chatView = getChatView();
        if (chatView != null)
        	return chatView.getSelectedChatId();
        return null;
    }

    public boolean canContentPopupBeFullScreen() {
        return false;
    }

    protected boolean getSupportsIslands() {
        return false;
    }

    protected boolean getSupportsLargeAreaSize() {
        return true;
    }
}

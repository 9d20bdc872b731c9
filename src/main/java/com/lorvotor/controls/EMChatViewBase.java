/*
 * Defines the abstract base for chat views: it sets the app background and declares the chat
 * operations that the navigation container forwards to.
 */
package com.lorvotor.controls;

public abstract class EMChatViewBase extends EMPrimaryNavigationViewBase {

	public EMChatViewBase(EMPrimaryNavigationViewItem item) {
		super(item);
        this.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());
	}

	public abstract boolean getIsChatListVisible();

	public abstract void navigateToChat(String id, String channelId, String defaultAgentUserId);
	public abstract void setChatIsVisible(boolean chatIsVisible);
	public abstract String getSelectedChatId();

	/**
	 * The view itself is returned as the reference for keyboard-relative positioning.
	 */
	protected CPViewBase resolveKeyboardRelativeView() {
		return this;
	}

}

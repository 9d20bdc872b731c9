/*
 * Runs a private chat as its own application, whose view is a private chat navigation view with
 * no-op callbacks and no toolbar; opened chats are also passed on to that view.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
public class EMPrivateChatWindowApp extends EMApplicationBase
{

	public EMPrivateChatWindowApp(String contextId)
	{
		super(contextId);
	}

	@Override
	protected EMRootNavigationViewBase createAppView()
	{
		EMPrivateChatNavigationView navView = new EMPrivateChatNavigationView(new EMPrivateChatNavigationItem(), new ExecutionBlock()
		{
			public void invoke(){}
		}, new ObjectBlock()
		{
			public void invoke(Object o){}
		});
		navView.hideToolBar();
		
		return navView;
	}
	
	@Override
	public void openChat(String cid, String memberId, String name)
    {
		super.openChat(cid, memberId, name);
		
		// The cast relies on the display area being the view built by createAppView.
		if (this.getDisplayArea() != null)
		{
			((EMPrivateChatNavigationView)this.getDisplayArea()).openChat(cid, memberId, name);
		}
    }
}

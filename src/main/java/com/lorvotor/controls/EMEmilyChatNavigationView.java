package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Navigation view for the AI chat. The landing view stays up, with the toolbar hidden, until the
 * user state says the chat was viewed; a property callback follows that flag.
 */
public class EMEmilyChatNavigationView extends EMChatNavigationViewBase implements
		ActivityTrackingPropertyDelegate
{
	// region Constructor
	/**
	 * 
	 * @param contextId
	 * @param standAlone
	 * @param closeBlock
	 * @param dockClickedBlock invoked with the pin button when it is clicked
	 */
	public EMEmilyChatNavigationView(String contextId, boolean standAlone,
			ExecutionBlock closeBlock, ObjectBlock dockClickedBlock)
	{
		super(contextId, new EMEmilyChatNavigationItem(contextId, standAlone), closeBlock);
		
		_standAlone = standAlone;
		
		EMUserFile uf = EMUserFileManager.getUserFile(getContextId());
		
		// if the user hasn't opened emily chat then show our landing view.
		if(!uf.getUserState().getUserHasViewedEmilyChat())
		{
			// set the landing view into place
			this.showLandingView();
		}
		
		// The registration id is kept so unload can unregister this callback.
		_propRegId = uf.getUserState().registerPropertyCallback(
				EMPersonalUserState.USER_HAS_VIEWED_EMILYCHAT, this);
		
		// we need to add the button that docks the window
		_toolbar.addDockButton(dockClickedBlock);
	}

	@Override
	public void propertyUpdated(
			ActivityTrackingBackingStore store, String propertyName)
	{
		this.verifyLandingViewVisibility();
		
		return;
	}

	@Override
	protected EMAppToolbarBase createToolbar()
	{
		_toolbar = new EMEmilyChatToolbar(this.getContextId());
		
		return _toolbar;
	}

	// endregion
	
	// region Members
	EMEmilyChatToolbar _toolbar;
	String _propRegId;
	boolean _standAlone;
	// endregion
	
	//	region Landing View Code. The landing view is the view that we show when the user has never
	// visited Emily Chat.

	public void showLandingView()
	{
		this.hideToolBar();
		
		// The chat view may not exist yet here; verifyLandingViewVisibility casts it without this
		// check.
		if(this.getChatView() != null)
		{
			((EMEmilyChatView)this.getChatView()).switchToLandingView();
		}
		
		return;
	}
	/**
	 * Verifies whether we need to show our landing view - based on whether the 
	 * user has already viewed Emily Chat or not
	 */
	private void verifyLandingViewVisibility()
	{
		EMUserFile uf = EMUserFileManager.getUserFile(getContextId());
		
		if(uf.getUserState().getUserHasViewedEmilyChat())
		{
			this.showToolBar();
			((EMEmilyChatView)this.getChatView()).hideLandingView();
		}
		else
		{
			this.hideToolBar();
			((EMEmilyChatView)this.getChatView()).switchToLandingView();
		}
		
		// Toolbar visibility changed, so both this view and the chat view are laid out again.
		this.triggerSizeChanged();
		
		this.getChatView().triggerSizeChanged();
		
		return;
	}
	/* (non-Javadoc)
	 * @see EMUserConversationListNavigationViewBase#openChat
	 */
	@Override
	public void openChat(String chatId, String displayName,
			String iconId)
	{		
		// ensure the correct landing screen is set before opening the chat
		this.verifyLandingViewVisibility();
		// Runs after the landing state is verified, so the chat opens on the correct screen.
		super.openChat(chatId, displayName, iconId);
	}
	/* (non-Javadoc)
	 * @see CPNavigationViewBase#unload
	 */
	@Override
	public void unload()
	{
		super.unload();
		
		EMUserFile uf = EMUserFileManager.getUserFile(getContextId());
		// The user file can be null at unload, so unregistering is skipped then.
		if(uf!=null)
		{
			uf.getUserState().unregisterPropertyCallback(_propRegId, 
				EMPersonalUserState.USER_HAS_VIEWED_EMILYCHAT);
		}
		
		return;
		
	}
	// endregion
	
	// region Navigation Code
	/**
	 * We support navigating to emily chat items
	 */
	@Override
	public boolean navigateTo(ArrayList pathParts,
			String parameters)
	{
		// if we're stand alone then navigations should be to our root view
		if(_standAlone)
		{
			if(pathParts.size() > 1)
			{
				// read the first two levels of the path
				String navItemPath, secondLevelPath;
				navItemPath = (String) pathParts.get(0);
				secondLevelPath = (String) pathParts.get(1);
				
				if(!CPStringUtility.areStringsEqual(secondLevelPath,
						EMPrivateChatNavigationViewItem.pathPart))
				{
	                // make sure that the second level path is a chat id
	                if (EMChatManager.isPrivateChatId(secondLevelPath) || EMChatManager.isEmilyChatId(secondLevelPath))
	                {
	                	// see if we can pull out a message id or not...
	                	String messageId = pathParts.size() > 2 ? (String) pathParts.get(2) : null;
	                	String threadId = pathParts.size() > 3 ? (String) pathParts.get(3) : null;
	                	                	
	                	// navigate to the chat...
	                	EMWindowManager.openPrivateChat(
	                			getContextId(), secondLevelPath, messageId, threadId);
	                }
	                else
	                {
	                	EMPrimaryNavigationItem item = 
	                			EMUtility.appInfo(getContextId()).
	                			resolveNavigationItem(navItemPath);
	                	item.updatePath(CPNavigatorManager.manager(getContextId()), 
	                			pathParts, parameters);
	                	
	                	return false;
	                }
				}
			}
			
			return true;
		}
		else
			return super.navigateTo(pathParts, parameters);		
	}
	// endregion
	
	// region Methods
	
	/**
	 * Make sure that the pin button is in the correct state
	 */
	public void ensurePinButtonState()
	{
		_toolbar.ensurePinButtonState(false);
	}
	
	// endregion
	
	// region class override
	
	@Override
	protected boolean getSupportsLargeAreaSize()
    {
        return true;
    }
	// endregion
}

package com.lorvotor.controls;

/**
 * View for AI chat
 * @internal 
 */
public class EMEmilyChatView extends EMChatViewBase
{
	EMEmilyLandingView _landingView;
	
    /**
     * Creates a new instance of EMEmilyChatView
     * @param owner The EMPrimaryNavigationViewItem whose AI chat this is
     * @param isStandaloneWindow The AI chat displays on its own window
     */
    public EMEmilyChatView(EMPrimaryNavigationViewItem owner,
            boolean isStandaloneWindow)
    {
        super(owner);
        this._standaloneView = isStandaloneWindow;
        this._firstTime = true;
        this._chatAreaView = new EMPrivateChatAreaView(this.getContextId(), new StringBlock()
        {
            public void invoke(String id)
            {
                EMEmilyChatView.this.selectChatId(id, null, null);
            }
        }, new ObjectExecutionBlock()
        {
        	public Object invoke()
        	{
        		return EMEmilyChatView.this.resolveKeyboardRelativeView();
        	}
        });
        
        this._chatAreaView.showWarning(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIGeneratedIncorrect), EMUtility.appInfo(this.getContextId()).getAIName()), EMIcons.icons().getHelpIcon());
        this._chatAreaView.setCornerRadius(0);
        this._chatAreaView.setSmallMode(true);
        this.addView(this._chatAreaView);
        this._chatListView = new EMEmilyChatListView(this.getContextId(), new StringBlock()
        {
            public void invoke(String id)
            {
                EMEmilyChatView.this.selectChatId(id, null, null);
            }
        }, new ExecutionBlock()
        {
            public void invoke()
            {
                EMEmilyChatView.this.triggerSizeChanged();
            }
        }, new ObjectExecutionBlock()
        {
        	public Object invoke()
        	{
        		return EMEmilyChatView.this.resolveKeyboardRelativeView();
        	}
        }, new ObjectBlock()
        {
            public void invoke(Object msg)
            {
                EMEmilyChatView.this.onCreateNewChat((EMChatMessage)msg);
            }
        });
        this._chatListView.setCornerRadius(0);
        this.addView(this._chatListView);
        
        // Windows other than the main one show the chat from the start.
        if (!CPWindowManager.isMainWindow(this.getContextId()))
        {	
            this.setChatIsVisible(true);
        }
    }
    
    public void switchToLandingView()
    {
    	// Created on first use and reused afterwards.
    	if (this._landingView == null)
    	{
    		this._landingView = new EMEmilyLandingView(this.getContextId());
    		this.addView(this._landingView);
    	}
    	
    	this._chatAreaView.setIsHidden(true);
    	this._chatListView.setIsHidden(true);
    	this._landingView.setIsHidden(false);
    }
    
    public void hideLandingView()
    {
    	// Does nothing if the landing view was never shown.
    	if (this._landingView != null)
    	{
    		this._landingView.setIsHidden(true);
    		this._chatAreaView.setIsHidden(false);
    		this._chatListView.setIsHidden(false);
    	}
    }
    
    private void onCreateNewChat(EMChatMessage msg)
    {
        msg.updateChatId(this._selectedChatId);
        EMChatMessageManager.sendMessage(msg);
    }

    /**
     * Gets if the user has the AI chat open
     * 
     * @param contextId The current window's context id
     * @return If the user has the AI chat open
     * 
     * @internal 
     */
    public static boolean isOpen(String contextId)
    {
        // The stored flag alone is not enough; the app must also support the chat.
        return EMUtility.appInfo(contextId).getSupportsEmilyChat() 
        	&& CPLongTermMemoryStorageUtility.utility(contextId).getBool("echatOpen");
    }
    
    /**
     * Sets if the user has the AI chat open
     * 
     * @param contextId The current window's context id
     * @param isOpen If the user has the AI chat open
     * 
     * @internal 
     */
    public static void setIsOpen(String contextId, boolean isOpen)
    {
        CPLongTermMemoryStorageUtility.utility(contextId)
        	.saveBool("echatOpen", isOpen);
    }

    /**
     * Gets the preferred chat list width
     * 
     * @param contextId The current window's context id
     * @return The width
     * 
     * @internal 
     */
    public static int resolvePreferredWidth(String contextId)
    {
        return ThemeManager.theme(contextId).getPinnedSideAreaSize();
    }

    /**
     * Gets if the AI chat can be docked
     * 
     * @param contextId The current window's context id
     * @return If the AI chat can be docked
     * 
     * @internal 
     */
    public static boolean canAIChatBeDocked(String contextId)
    {
        if (CPWindowManager.isMainWindow(contextId))
        {
            CPTheme theme = ThemeManager.theme(contextId);
            // Docking needs the main window and enough width left over. For example, screen 1400,
            // sidebar 80, chat 320 tests 1000 against the theme's small-area rule.
            return !theme.isSmallArea(theme.getScreenWidth() - theme.getSideBarSize() - EMEmilyChatView.resolvePreferredWidth(contextId));
        }

        return false;

    }

    /**
     * Gets whether the chat list is shown
     */
    public boolean getIsChatListVisible()
    {
        // The list is hidden only in small mode with a chat selected, where the chat area covers
        // it.
        return this._selectedChatId == null || !this._isSmallArea;
    }

    /**
     * Gets whether the chat is visible
     */
    public boolean getIsChatVisibile()
    {
        return this._isVisible;
    }
    
    /**
     * Gets if the AI chat is docked
     * 
     * @param contextId The current window's context id
     * @return If the AI chat is docked
     * 
     * @internal 
     */
    public static boolean isDocked(String contextId)
    {
        return CPLongTermMemoryStorageUtility.utility(contextId)
        	.getBool("echatDocked");
    }
    
    /**
     * Sets if the AI chat is docked
     * 
     * @param contextId The current window's context id
     * @param isDocked If the AI chat is docked
     * 
     * @internal 
     */
    public static void setIsDocked(String contextId, boolean isDocked)
    {
        CPLongTermMemoryStorageUtility.utility(contextId)
    		.saveBool("echatDocked", isDocked);
    }

    /**
     * Sets whether the chat is visible.
     */
    public void setChatIsVisible(boolean value)
    {
        // Guards against pushing the same visibility to the child views again.
        if (this._isVisible != value)
        {
            this._isVisible = value;
            this._chatListView.setChatIsVisible(value);
            this._chatAreaView.setChatIsVisible(value);
        }

    }

    /**
     * Gets the selected chat id
     */
    public String getSelectedChatId()
    {
        return this._selectedChatId;
    }

    /**
     * Determines whether a chat area is in small mode
     * @param contextId Themed properties context id
     * @param width The width
     * @return True if its in small mode otherwise False
     * 
     * @internal 
     */
    public static boolean isSmallChatArea(String contextId, int width)
    {
        // Small if the width equals exactly the list width, if docked where docking is allowed, or
        // if the screen is at most twice the list width. For example, with a list width of 320, a
        // 640 screen is small.
        return width == EMEmilyChatView.resolvePreferredWidth(contextId) || (EMEmilyChatView.isDocked(contextId) && EMEmilyChatView.canAIChatBeDocked(contextId)) || ThemeManager.theme(contextId).getScreenWidth() <= (EMEmilyChatView.resolvePreferredWidth(contextId) * 2);
    }

    private void ensureSizeState(int width)
    {
        boolean isSmall = EMEmilyChatView.isSmallChatArea(this.getContextId(), width);
        // The first call must push the mode to both child views even when it matches the default
        // false of _isSmallArea. Otherwise they keep their constructor state, where the chat area
        // was forced into small mode.
        if (this._isSmallArea != isSmall || this._firstTime)
        {
            this._firstTime = false;
            this._isSmallArea = isSmall;
            this._chatListView.setSmallMode(isSmall);
            this._chatAreaView.setSmallMode(isSmall);
        }

    }

    /**
     * Handles a navigation request for a specific chat
     * 
     * @param chatId The id of the chat to navigate to
     * @param logId An optional log id
     * @param messageId An optional message id
     */
    public void navigateToChat(String chatId, String logId, String messageId)
    {
        this.selectChatId(chatId, logId, messageId);
    }

    /**
     * Sets the selected chat id
     * @param chatId The selected chat id
     * @param logId An optional log id
     * @param messageId An optional message id
     * 
     * @internal 
     */
    public void selectChatId(final String chatId, final String logId, final String messageId)
    {
        // Selection requests are ignored while a new chat is being created, so a list tap cannot
        // replace the chat in progress.
        if (this._chatAreaView.getIsCurrentlyCreatingNewChat())
        {
            return;
        }

        // This must be read before _selectedChatId is overwritten. In small mode it decides
        // whether the chat area slides in, slides out, or just swaps content.
        final boolean wasSelected = this._selectedChatId != null;
        this._selectedChatId = chatId;
        this._chatListView.setChat(chatId);
        if (this._isSmallArea)
        {
            // Moving from one chat to another in small mode keeps the chat area on screen, so only
            // its content changes, with no slide.
            if (wasSelected && this._selectedChatId != null)
            {
                this.updateChatArea(chatId, logId, messageId);
            }
            else
            {
                // When sliding in from the list, the content is set before the animation so the
                // chat area is filled while it moves. When sliding out to the list, the old
                // content stays visible until the animation ends.
                if (!wasSelected)
                {
                    this._chatAreaView.setChat(chatId, logId, messageId);
                }

                this.animate(this.getCurrentTheme().getAnimationDuration(), new ExecutionBlock()
                {
                    public void invoke()
                    {
                        EMEmilyChatView.this.triggerSizeChanged();
                    }
                }, new ExecutionBoolBlock()
                {
                    public void invoke(boolean finished)
                    {
                        EMEmilyChatView.this.afterChatViewFinishedAnimating(chatId, logId, messageId, wasSelected, finished);
                    }
                });
            }
        }
        else
        {
            this.updateChatArea(chatId, logId, messageId);
        }

    }

    private void afterChatViewFinishedAnimating(final String chatId, final String logId, final String messageId, final boolean wasSelected, final boolean finished)
    {
        ExecutionBoolBlock updateAction = new ExecutionBoolBlock()
        {
            public void invoke(boolean f)
            {
                EMEmilyChatView.this.updateChatArea(chatId, logId, messageId);
            }
        };
        // Only a slide-out (previous chat, now null) needs an update after the animation, which
        // clears the chat area once it is off screen. A slide-in already set its content.
        if (wasSelected)
        {
            this.chatAnimationFinished(chatId, finished, updateAction);
        }
        else
        {
            this.chatAnimationFinished(chatId, finished, null);
        }

    }

    private void updateChatArea(String chatId, String logId, String messageId)
    {
        this._chatAreaView.setChat(chatId, logId, messageId);
        this.triggerSizeChanged();
    }

    private void chatAnimationFinished(String chatId, boolean finished, ExecutionBoolBlock updateChatAreaBlock)
    {
        if (updateChatAreaBlock != null)
        {
            updateChatAreaBlock.invoke(finished);
        }

    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        this.ensureSizeState(width);
        if (!this._isSmallArea)
        {
            this.hideSwipeBack();
            int chatListSize = EMEmilyChatView.resolvePreferredWidth(this.getContextId());
            // A standalone window uses the full bounds with no island padding or rounded corners.
            int islandPadding = this._standaloneView ? 0 : this.getCurrentTheme().getOuterIslandPadding();
            int searchPadding = this._standaloneView ? 0 : this.getCurrentTheme().getInnerIslandPadding();
            double radius = this._standaloneView ? 0 : this.getCurrentTheme().getIslandCornerRadius();
            this._chatListView.setCornerRadius(radius);
            this._chatAreaView.setCornerRadius(radius);
            int paddingBoth = islandPadding * 2;
            // chatX is both the list width and the base for the chat area's position. With list
            // 320, island 8, inner 4 and width 1000: list at x=8 with width 308, chat area at
            // x=320 with width 672, ending 8 before the right edge.
            int chatX = chatListSize - islandPadding - searchPadding;
            this.measureView(this._chatListView, islandPadding, islandPadding, chatX, height - paddingBoth, 1);
            // Math.max keeps the chat area at least as wide as the list, even if it then runs past
            // the right edge on narrow widths.
            this.measureView(this._chatAreaView, chatX + islandPadding + searchPadding, islandPadding, Math.max(chatX, width - paddingBoth - searchPadding - chatX), height - paddingBoth, 1);
        }
        else
        {
            this._chatListView.setCornerRadius(0);
            this._chatAreaView.setCornerRadius(0);
            if (this._selectedChatId == null)
            {
                this.hideSwipeBack();
                this.measureView(this._chatListView, 0, 0, width, height, 1);
                int set = this.getCurrentTheme().getNavigationOffsetDistance();
                // With no chat selected, the chat area rests one navigation offset to the right,
                // the same place layoutChatAreaForPercent uses at 0.
                this.measureView(this._chatAreaView, set, 0, width, height, 1);
            }
            else
            {
                this.showSwipeBack();
                this.layoutChatAreaForPercent(width, height, 1);
            }

        }
        
        // The landing view is laid out last over the full bounds and hides the swipe-back button
        // whatever the layout above did.
        if (this._landingView != null && !this._landingView.getIsHidden())
        {
        	this.hideSwipeBack();
        	this.measureView(this._landingView, 0, 0, width, height);
        }
    }

    /**
     * Provides the place to position the swipe back button
     * 
     * @internal 
     */
    protected int getSwipeOffsetY()
    {
        return this._chatAreaView.getHeaderSize();
    }

    private void layoutChatAreaForPercent(int width, int height, double percentAtATime)
    {
        int set = this.getCurrentTheme().getNavigationOffsetDistance();
        // At 1 the list is pushed a full width off the left so none of it shows. Between 0 and 1
        // both views shift together. For example, with offset 100 and 0.5, the list is at -50 and
        // the chat area at 50.
        if (percentAtATime == 1)
        {
            this.measureView(this._chatListView, -width, 0, width, height, 1 - percentAtATime);
        }
        else
        {
            this.measureView(this._chatListView, (int)(-set * percentAtATime), 0, width, height, 1 - percentAtATime);
        }

        this.measureView(this._chatAreaView, (int)(set - set * percentAtATime), 0, width, height, percentAtATime);
    }

    /**
     * Gets whether the AI chat is a visible drop target (i.e. can be docked,
     * docked and open)
     * 
     * @param contextId The current window's context id
     * @return If the chat is a visible drop target
     * 
     * @internal 
     */
    public static boolean isVisibleDropTarget(String contextId)
    {
        // A drop target needs dockable, docked and open all at once.
        return EMEmilyChatView.canAIChatBeDocked(contextId) && EMEmilyChatView.isDocked(contextId) && EMEmilyChatView.isOpen(contextId);
    }

    /**
     * Determines if the view can support a drag pop
     * 
     * @param currentDrag common properties for dragging
     * @return True if AI chat is in small mode and selected chat is not null
     * 
     * @internal 
     */
    protected boolean canDragPop(EMAppDisplayArea currentDrag)
    {
        // Drag-back only applies to the stacked small layout while a chat is shown.
        return this._isSmallArea && this._selectedChatId != null;
    }

    /**
     * Animates the drag
     * 
     * @param currentDrag common properties for dragging
     * @param totalPercent the percent the drag has moved
     * 
     * @internal 
     */
    protected void dragPop(EMAppDisplayArea currentDrag, double totalPercent)
    {
        // The drag percent is inverted: 0 keeps the chat fully shown and 1 reaches the list
        // layout.
        this.layoutChatAreaForPercent(this.getCurrentWidth(), this.getCurrentHeight(), 1 - totalPercent);
    }

    /**
     * Completes the drag pop
     * 
     * @param currentDrag common properties for dragging
     * @param isAccepting accepting the drag
     * 
     * @internal 
     */
    protected void finishDragPop(EMAppDisplayArea currentDrag, boolean isAccepting)
    {
        // An accepted drag deselects, which animates back to the list through selectChatId. A
        // cancelled drag animates back to the chat fully shown.
        if (isAccepting)
        {
            this.selectChatId(null, null, null);
        }
        else
        {
            this.animate(this.getCurrentTheme().getAnimationDuration(), new ExecutionBlock()
            {
                public void invoke()
                {
                    EMEmilyChatView.this.layoutChatAreaForPercent(EMEmilyChatView.this.getCurrentWidth(), EMEmilyChatView.this.getCurrentHeight(), 1);
                }
            }, null);
        }

    }

    /**
     * Cleans up resources used by the view
     * 
     * @internal 
     */
    public void unload()
    {
        super.unload();
        this._chatAreaView.unload();
        this._chatListView.unload();
        
        if (this._landingView != null)
        {
        	this._landingView.unload();
        }        
    }

    EMPrivateChatAreaView _chatAreaView;

    EMEmilyChatListView _chatListView;

    boolean _firstTime;

    boolean _isSmallArea;

    boolean _isVisible;

    String _selectedChatId;

    boolean _standaloneView;

}

package com.lorvotor.controls;

/**
 * Base for the chat lists of the message center: one tab with a title and an icon, that keeps the
 * selected chat and reports each chat the user picks to the chat-selected block.
 */
public abstract class EMMessageCenterListViewBase extends CPViewBase
{
	StringBlock _chatSelectedBlock;
	ExecutionBlock _emptyStateChangedBlock;
	String _selectedChatId;
	boolean _isSmallMode;
	boolean _chatIsVisible;

	/**
	 * emptyStateChangedBlock runs when the list becomes empty or stops being empty; lists that
	 * reload through their owner get reloadDataBlock, which none of the lists here need.
	 */
	protected EMMessageCenterListViewBase(String contextId, StringBlock chatSelectedBlock, ExecutionBlock emptyStateChangedBlock, ObjectBlock reloadDataBlock)
	{
		super(contextId);
		_chatSelectedBlock = chatSelectedBlock;
		_emptyStateChangedBlock = emptyStateChangedBlock;
	}

	public abstract String getTitle();

	public abstract PathIcon getIcon();

	protected PathIcon getEmptyStateIcon() { return null; }

	protected String getEmptyStateTitle() { return null; }

	protected String getEmptyStateMessage() { return null; }

	public boolean getIsInEmptyState() { return false; }

	protected void emptyStateChanged()
	{
		if (_emptyStateChangedBlock != null)
		{
			_emptyStateChangedBlock.invoke();
		}
	}

	public String getSelectedChatId()
	{
		return _selectedChatId;
	}

	/**
	 * Marks the chat as the selected one without reporting it.
	 */
	public void setChat(String chatId)
	{
		_selectedChatId = chatId;
	}

	/**
	 * Selects the chat (null clears the selection) and reports it to the chat-selected block.
	 */
	protected void chatSelected(String chatId)
	{
		setChat(chatId);
		if (_chatSelectedBlock != null)
		{
			_chatSelectedBlock.invoke(chatId);
		}
	}

	public void setChatIsVisible(boolean visible)
	{
		_chatIsVisible = visible;
	}

	public void setSmallMode(boolean smallMode)
	{
		_isSmallMode = smallMode;
	}

	public boolean getIsSmallMode()
	{
		return _isSmallMode;
	}

	@Override
	protected void onIsHiddenChanged(boolean isHidden)
	{
		super.onIsHiddenChanged(isHidden);
		visibilityChanged(!isHidden);
	}

	/**
	 * Runs each time the list is shown or hidden.
	 */
	protected void visibilityChanged(boolean isVisible)
	{
	}
}

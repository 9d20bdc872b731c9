/*
 * Holds a user's typing activity (whether they are typing, in which chat and on which message) as
 * key/value pairs in the inherited backing store. It is built either from JSON or from the three
 * values, and each setter returns the value it stored.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
class EMChatUserActivity extends BackingStoreObjectBase
{
	public EMChatUserActivity(CPJSONObject jsonObject)
	{
		super(jsonObject);
	}
	
	/**
	 * Fills the chat id and message id from the arguments; the user id is not set here and stays
	 * absent until setUserId is called.
	 */
	public EMChatUserActivity(boolean isTyping, String conversationId, String messageBeingTypedIn)
	{
		setIsTyping(isTyping);
		setChatId(conversationId);
		setMessageId(messageBeingTypedIn);
	}
	
	public String setUserId(String value)
	{
		setValueForKey("userId", value);
		
		return value;
	}
	
	public String getUserId()
	{
		return resolveStringForKey("userId");
	}
	
	public boolean setIsTyping(boolean value)
	{
		setValueForKey("isTyping", value);
		
		return value;
	}
	
	public boolean getIsTyping()
	{
		return resolveBoolForKey("isTyping");
	}
	
	public String setMessageId(String value)
	{
		setValueForKey("messageId", value);
		
		return value;
	}
	
	public String getMessageId()
	{
		return resolveStringForKey("messageId");
	}
	
	public String setChatId(String value)
	{
		setValueForKey("chatId", value);
		
		return value;
	}
	
	public String getChatId()
	{
		return resolveStringForKey("chatId");
	}
}

/*
 * Filter item that matches chat logs on message text: it passes the string operator to the
 * message-text setter of the chat-logs query builder and identifies itself as "messageText".
 */
package com.lorvotor.controls;

class EMChatLogsFilterItemMessageText extends EMFilterItemStringBase
{
	public EMChatLogsFilterItemMessageText(String name)
	{
		super(name);
	}
	
	public EMChatLogsFilterItemMessageText(String name, CPJSONObject data)
	{
		super(name, data);
	}
	
	/**
	 * The builder must be a ChatLogsFilterQueryBuilder, or the cast throws.
	 */
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator oper)
	{
		((ChatLogsFilterQueryBuilder)builder).setMessageText(oper);
	}
	
	protected String resolveType()
	{
		return "messageText";	
	}
}

/*
 * Text filter item for chat messages: the base class builds the string operator and this subclass
 * puts it on the message text property.
 */
package com.lorvotor.controls;

class EMChatMessageFilterItemText extends EMFilterItemStringBase
{
	
	public EMChatMessageFilterItemText()
	{
		super(DocumentLink.documentTypeChatMessage);
	}
	
	public EMChatMessageFilterItemText(CPJSONObject json)
	{
		super(DocumentLink.documentTypeChatMessage, json);
	}
	
	@Override protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator op)
	{
		// The cast assumes the builder passed in is a chat message builder.
		ChatMessageFilterQueryBuilder chatBuilder = (ChatMessageFilterQueryBuilder)builder;
		chatBuilder.setText(op);
	}
	
	@Override protected String resolveType()
	{
		return "t";
	}
}

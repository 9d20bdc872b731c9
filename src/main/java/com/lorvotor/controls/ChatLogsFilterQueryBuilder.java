/*
 * Filter query builder for chat-log documents: it wraps the given JSON, tags it with the chat-log
 * document type, and reads and writes a string operator under the key messageText.
 */
package com.lorvotor.controls;

class ChatLogsFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{
	public ChatLogsFilterQueryBuilder(CPJSONObject json)
	{
		super(json);
		
		this.setDocumentType(DocumentLink.documentTypeChatLog);
	}

	//region Properties

    public StringQueryOperator setMessageText(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("messageText", value);
        return value;
    }
    public StringQueryOperator getMessageText()
    {
        return this.resolveStringQueryOperator("messageText");
    }
    
    //endregion
}

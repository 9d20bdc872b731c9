/*
 * Filter query builder for chat-message documents, started from an empty JSON object and tagged
 * with the chat-message document type. Each property stores a query operator under a short key: t
 * for text, s for state, uid for user id, and EMChatMessage.cardsKey for cards. Setters return the
 * value they were given. Mentions are a nested builder stored as JSON under ment.
 */
package com.lorvotor.controls;

class ChatMessageFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{
	public ChatMessageFilterQueryBuilder()
	{
		super(new CPJSONObject());
		
		this.setDocumentType(DocumentLink.documentTypeChatMessage);
	}

	//region Properties

    public StringQueryOperator setText(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("t", value);
        return value;
    }
    public StringQueryOperator getText()
    {
        return this.resolveStringQueryOperator("t");
    }
    
    public LongQueryOperator setState(LongQueryOperator value)
    {
        this.setQueryOperatorValueForKey("s", value);
        return value;
    }
    public LongQueryOperator getState()
    {
        return this.resolveLongQueryOperator("s");
    }
    
    public ArrayQueryOperator setCards(ArrayQueryOperator value)
    {
        this.setQueryOperatorValueForKey(EMChatMessage.cardsKey, value);
        return value;
    }

    public StringQueryOperator setUserId(StringQueryOperator value)
    {
        this.setQueryOperatorValueForKey("uid", value);
        return value;
    }
    public StringQueryOperator getUserId()
    {
        return this.resolveStringQueryOperator("uid");
    }
    
    public ChatMessageMentionsFilterQueryBuilder setMentions(ChatMessageMentionsFilterQueryBuilder value)
    {
        this.setJSONForKey("ment", value);
        return value;
    }
    public ChatMessageMentionsFilterQueryBuilder getMentions()
    {
        // Casts whatever resolveJSONForKey returns for ment to the mentions builder type.
        return (ChatMessageMentionsFilterQueryBuilder)this.resolveJSONForKey("ment");
    }
    
    //endregion
}

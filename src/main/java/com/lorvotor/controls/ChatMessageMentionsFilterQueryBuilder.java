/*
 * Nested filter for chat-message mentions, starting from an empty JSON object and holding an array
 * query operator under the key to.
 */
package com.lorvotor.controls;

class ChatMessageMentionsFilterQueryBuilder extends BaseFilterQueryBuilder
{
	public ChatMessageMentionsFilterQueryBuilder()
	{
		super(new CPJSONObject());
	}

	//region Properties

    public ArrayQueryOperator setTo(ArrayQueryOperator value)
    {
        this.setQueryOperatorValueForKey("to", value);
        return value;
    }
    public ArrayQueryOperator getTo()
    {
        return this.resolveArrayQueryOperator("to");
    }
    
    //endregion
}

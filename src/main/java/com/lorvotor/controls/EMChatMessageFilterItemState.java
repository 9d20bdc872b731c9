/*
 * Filter item that limits chat messages to the default and edited states with an in-list long
 * operator. It uses no member or operator from the base class when building.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMChatMessageFilterItemState extends EMFilterItemMemberBase
{

	public EMChatMessageFilterItemState()
	{
		super(DocumentLink.documentTypeChatMessage);
	}
	
	public EMChatMessageFilterItemState(CPJSONObject json)
	{
		super(DocumentLink.documentTypeChatMessage, json);
	}
	
	@Override public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		LinkedDocumentFilterQueryBuilder builder = createTypedBuilder(); //This sets the type and all the common stuff

        LinkedDocumentFilterQueryBuilder retVal = builder;

        // Despite its name, this is the same object as retVal, cast so setState can be reached.
        ChatMessageFilterQueryBuilder priorityBuilder = (ChatMessageFilterQueryBuilder)builder;
		
		// Example: a message in CHAT_STATE_DEFAULT or CHAT_STATE_EDITED matches, and a message in
		// any other state is left out.
		ArrayList list = new ArrayList();
        list.add(EMChatMessage.CHAT_STATE_DEFAULT);
        list.add(EMChatMessage.CHAT_STATE_EDITED);

        LongQueryOperator op = new LongQueryOperator();
        op.setInList(list);
		priorityBuilder.setState(op);
		
		return retVal;
	}
	
	@Override protected String resolveType()
	{
		return "s";
	}
}

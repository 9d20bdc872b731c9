/*
 * Filter item that matches chat messages mentioning any id in a list. It builds an any-item array
 * operator inside a mentions sub-builder, is keyed "ment", and never includes an unassigned
 * member.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMChatMessageFilterItemMentions extends EMFilterItemMemberBase
{
	/**
	 * This must be set with setMentionMemberIds before createBuilder runs; the setter stores the
	 * caller's list object itself.
	 */
	ArrayList _mentionMemberIds;
	
	public EMChatMessageFilterItemMentions()
	{
		super(DocumentLink.documentTypeChatMessage);
	}
	
	public EMChatMessageFilterItemMentions(CPJSONObject json)
	{
		super(DocumentLink.documentTypeChatMessage, json);
	}
	
	public void setMentionMemberIds(ArrayList list)
	{
		_mentionMemberIds = list;
	}
	
	@Override public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		LinkedDocumentFilterQueryBuilder builder = createTypedBuilder(); //This sets the type and all the common stuff
		
		// The cast assumes createTypedBuilder returns a chat message builder for this document
		// type; any other builder would throw ClassCastException.
		ChatMessageFilterQueryBuilder messageBuilder = (ChatMessageFilterQueryBuilder)builder;
		
		ChatMessageMentionsFilterQueryBuilder toBuilder = new ChatMessageMentionsFilterQueryBuilder();

		ArrayQueryOperator operator = new ArrayQueryOperator();

		operator.setAnyItem(_mentionMemberIds);
		toBuilder.setTo(operator);
		
		messageBuilder.setMentions(toBuilder);
		
		return builder;
	}
	
	@Override protected String resolveType()
	{
		return "ment";
	}
	
	@Override protected boolean getIncludeUnassignedMember()
	{
		return false;
	}
}

/*
 * Date filter item for chat messages that puts the base class's long operator on the time stamp
 * property, keyed by the shared time stamp field name.
 */
package com.lorvotor.controls;

class EMChatMessageFilterItemTimeStamp extends EMFilterItemDateBase
{
	
	public EMChatMessageFilterItemTimeStamp()
	{
		super(DocumentLink.documentTypeChatMessage);
	}
	
	public EMChatMessageFilterItemTimeStamp(CPJSONObject json)
	{
		super(DocumentLink.documentTypeChatMessage, json);
	}
	
	@Override protected String getNoDateText()
	{
		// No placeholder text is supplied for the no-date case.
		return "";
	}
	
	@Override protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator op)
	{
		// setTimeStamp is declared on the base builder type, so no cast is needed here.
		builder.setTimeStamp(op);
	}
	
	@Override protected String resolveType()
	{
		return EMFilter.field_TimeStamp;
	}
	
}

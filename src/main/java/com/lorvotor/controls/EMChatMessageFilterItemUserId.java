package com.lorvotor.controls;

class EMChatMessageFilterItemUserId extends EMFilterItemMemberBase
{

	public EMChatMessageFilterItemUserId()
	{
		super(DocumentLink.documentTypeChatMessage);
	}
	
	public EMChatMessageFilterItemUserId(CPJSONObject json)
	{
		super(DocumentLink.documentTypeChatMessage, json);
	}
	
	@Override public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		// getMember must be set before this is called, or this line throws.
		String val = getMember().getIdentifier();

        //create the operator
        StringQueryOperator op = new StringQueryOperator();

		// Only Equals and NotEqual put a condition on op; any other operator leaves it with no
		// condition.
		if(getOperator().equals(EMFilter.filterOperator_Equals))
        {
            op.setEqual(val);
		}
        else if(getOperator().equals(EMFilter.filterOperator_NotEqual))
		{
            op.setNotEqual(val);
		}

		LinkedDocumentFilterQueryBuilder builder = createTypedBuilder(); //This sets the type and all the common stuff

        LinkedDocumentFilterQueryBuilder retVal = builder;

        //cast the builder because we know what type it is
        ((ChatMessageFilterQueryBuilder)builder).setUserId(op);
		
		return retVal;
	}

	@Override protected boolean getIncludeUnassignedMember()
	{
		return false;
	}
	
	@Override protected String resolveType()
	{
		// Must match EMChatMessageFilterUserIdCell.getField.
		return "uid";
	}
}

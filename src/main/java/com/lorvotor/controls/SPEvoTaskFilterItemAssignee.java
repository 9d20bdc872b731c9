/*
 * Turns an assignee choice into a task query. For a chosen member it builds a SHARES ANY clause
 * for the member's assign-to id, used as is for Equals or wrapped in NOT for NotEqual. For the
 * unassigned case it compares the owner sort value with an empty string.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskFilterItemAssignee extends EMFilterItemMemberBase
{
	public SPEvoTaskFilterItemAssignee()
	{
		super(DocumentLink.documentTypeTask);
	}

	public SPEvoTaskFilterItemAssignee(String contextId)
	{
		// contextId is ignored.
		this();
	}
	
	public SPEvoTaskFilterItemAssignee(CPJSONObject value)
	{
		super(DocumentLink.documentTypeTask, value);
	}

	public SPEvoTaskFilterItemAssignee(String contextId, CPJSONObject value)
	{
		this(value);
	}
	
	/* override */ protected String resolveType()
	{
		return SPEvoTaskFilter.field_Assignee;
	}
	
	/* override */ public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		LinkedDocumentFilterQueryBuilder builder = this.createTypedBuilder();
		if (!this.getIsMemberUnassigned())
		{
			ArrayQueryOperator sharesQuery = new ArrayQueryOperator();
			ArrayList shareItems = new ArrayList();
	        StringQueryOperator string = new StringQueryOperator();
	        // The member id is converted to its assign-to form, the same conversion
	        // SPEvoTaskFilter applies to shares queries.
	        string.setEqual(EMTaskGroupManager.convertMemberIdToAssignToId(this.getMember().getIdentifier()));
	        CPJSONObject memberObj = new CPJSONObject();
	        memberObj.setValueForKey(LinkedDocument.iDKey, string.getJSONObject());
	        shareItems.add(memberObj.getJSONObject());
	        sharesQuery.setAnyItem(shareItems);
	        
	        // Any operator other than Equals or NotEqual leaves the builder without a shares
	        // clause.
	        if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_Equals))
			{
	        	builder.setSharesOperator(sharesQuery);
			}
			else if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_NotEqual))
			{
				LinkedDocumentFilterQueryBuilder innerBuilder = this.createTypedBuilder();
				innerBuilder.setSharesOperator(sharesQuery);
				builder.setNot(innerBuilder);
			}
		}
		else
		{
			
			StringQueryOperator unassignedQuery = new StringQueryOperator();
			// A null operator counts as equality, so only an explicit NotEqual selects tasks that
			// have an owner.
			boolean hasVal = this.getOperator() != null && CPStringUtility.areStringsEqual(this.getOperator(), SPEvoTaskFilter.filterOperator_NotEqual);
			if (hasVal)
			{
				 unassignedQuery.setNotEqual("");
			}
			else
			{
				unassignedQuery.setEqual("");
			}
			builder.setQueryOperatorValueForKey(EMTask.ownerSortValueKey, unassignedQuery);
		}
		
		return builder;
	}
}

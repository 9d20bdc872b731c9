/*
 * Filters tasks by who completed them, reusing the assignee filter's member selection. It writes a
 * completedBy condition instead of an assignee one and leaves out the unassigned option.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskFilterItemCompletedBy extends SPEvoTaskFilterItemAssignee {
	
	public SPEvoTaskFilterItemCompletedBy(String contextId)
	{
		super(contextId);
	}
	
	public SPEvoTaskFilterItemCompletedBy(String contextId, CPJSONObject jsonObject)
	{
		super(contextId, jsonObject);
	}
	
	@Override
	public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList allExternalFilters)
    {
    	String memberId = this.getMemberIdForFilter();
    	
    	StringQueryOperator op = new StringQueryOperator();
    	
    	// Only Equals and NotEqual set a condition; any other operator leaves op empty.
    	if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_Equals))
    	{
    		op.setEqual(memberId);
    	}
    	else if (this.getOperator().equals(SPEvoTaskFilter.filterOperator_NotEqual))
    	{
    		op.setNotEqual(memberId);
    	}
    	
    	LinkedDocumentFilterQueryBuilder builder = this.createTypedBuilder();
    	// The member condition goes under completedBy's id on a TasksFilterQueryBuilder.
    	UserInfoFilterQueryBuilder userInfoFilter = new UserInfoFilterQueryBuilder();
    	userInfoFilter.setId(op);

    	((TasksFilterQueryBuilder)builder).setCompletedBy(userInfoFilter);
    	return builder;
    }
	
	@Override
	protected String resolveType() {	
		return SPEvoTaskFilter.field_CompletedBy;
	}

	@Override
	protected boolean getIncludeUnassignedMember()
	{
		// The unassigned member is not offered for this filter.
		return false;
	}
}

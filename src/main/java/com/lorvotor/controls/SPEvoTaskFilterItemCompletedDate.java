/*
 * Filters tasks by completion date: the base date filter builds the operator, this class routes it
 * to completedOn, and the no-date option is turned off.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskFilterItemCompletedDate extends EMFilterItemDateBase {
	
	public SPEvoTaskFilterItemCompletedDate(String contextId)
	{
		super(contextId, DocumentLink.documentTypeTask);
	}
	
	public SPEvoTaskFilterItemCompletedDate(String contextId, CPJSONObject jsonObject)
	{
		super(contextId, DocumentLink.documentTypeTask, jsonObject);	
	}
	
	@Override
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder,
			LongQueryOperator operator) {
		((TasksFilterQueryBuilder)builder).setCompletedOn(operator);
	}
	
	/**
	 * The no-date option is off, which is why noDateText returns null.
	 */
	@Override
	public boolean supportsNoDate(ArrayList allExternalFilters) {
		return false;
	}
	
	@Override
	protected String noDateText(ArrayList allExternalFilters) {
		return null;
	}
	
	@Override
	protected String resolveType() {
		
		return SPEvoTaskFilter.field_CompletedOn;
	}

}

/*
 * Filters documents by their archived-on value, turning the stored operator and long value into a
 * query builder.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilterArchivedOn extends EMFilterItemLongBase {

	public EMFilterArchivedOn(String contentId, String docType)
	{
		super(contentId, docType);
	}
	
	public EMFilterArchivedOn(String contentId, String docType, CPJSONObject jsonObject){
		super(docType, jsonObject);
	}
	
	@Override
	protected String resolveType() {
		return typeField;
	}
	
	@Override
	public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList schemas)
	{
		LongQueryOperator operator = new LongQueryOperator();
		if (EMFilter.filterOperator_GreaterThanOrEqualTo.equals(getOperator()))
		{
			operator.setGreaterOrEqual(getValue());
		}
		else if (EMFilter.filterOperator_GreaterThan.equals(getOperator()))
		{
			operator.setGreaterThen(getValue());
		}
		else
		{
			// Any operator other than the two greater-than forms, including a missing one, becomes
			// less-or-equal.
			operator.setLessOrEqual(getValue());
		}
		
		LinkedDocumentFilterQueryBuilder builder = createTypedBuilder();
		// The operator goes into the builder's archived-on slot, not a keyed field.
		setPropertyOnBuilder(builder, operator);
		
		return builder;
	}

	@Override
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator operator) {
		builder.setArchivedOnOperator(operator);
	}
}

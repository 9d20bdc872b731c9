/*
 * Builds a user-info filter query with a single string condition on "id", stored in a JSON object.
 */
package com.lorvotor.controls;

class UserInfoFilterQueryBuilder extends BaseFilterQueryBuilder
{
	public UserInfoFilterQueryBuilder()
	{
		super(new CPJSONObject());
	}

	/**
	 * Returns the operator it was given, so the call can be used in an assignment.
	 */
	public StringQueryOperator setId(StringQueryOperator operator)
	{
		setQueryOperatorValueForKey("id", operator);
		return operator;
	}
	public StringQueryOperator getId()
	{
		return resolveStringQueryOperator("id");
	}
}

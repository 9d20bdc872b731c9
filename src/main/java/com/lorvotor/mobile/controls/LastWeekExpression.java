package com.lorvotor.mobile.controls;

/**
 * Defines a last week filter on a FilterExpression.
 */
public class LastWeekExpression extends OffsettableWeekExpression 
{
	/**
	 * Creates a new LastWeekExpression Filter Expression
	 * @param dataSource The data source to build the expression for.
	 */
	public LastWeekExpression( String dataSource )	
	{
		super( dataSource );
		// Shifts the week window back seven days. Both constructors set it, so either creation
		// path filters the same week.
		setOffset( -7 ); // 7 days ago
	}

	/**
	 * Creates a new Filter Expression object. This expression wraps an existing Filter expression.
	 * @param innerExpression The existing expression to wrap.
	 */
	public LastWeekExpression( FilterExpression innerExpression )
	{
		super( innerExpression );
		setOffset( -7 ); // 7 days ago
	}

    /* @hide */
	public FilterExpressionWrapperType getWrapperType()
	{
		return FilterExpressionWrapperType.LAST_WEEK;
	}
}

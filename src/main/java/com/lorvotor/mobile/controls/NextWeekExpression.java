package com.lorvotor.mobile.controls;

/**
 * 
 * Represents an expression that evaluates if the target property is in the 'next week' period relative to today.
 *
 */
public class NextWeekExpression extends OffsettableWeekExpression {

	/**
	 * Initializes a new expression whose target property is specified by {@code targetPropertyName}.
	 * 
	 * @param targetPropertyName Target property. Can be `null` to signify that the expression will be immediately conjoined to another existing expression.
	 */
	public NextWeekExpression(String targetPropertyName) {
		super(targetPropertyName);
		// An offset of 7 days selects the week after the current one; both constructors must set
		// it.
		setOffset(7);
	}

	/**
	 *  @hidden 
	 */
	public NextWeekExpression(FilterExpression previousExpression) {
		super(previousExpression);
		setOffset(7);
	}

	@Override
	public FilterExpressionWrapperType getWrapperType() {
		return FilterExpressionWrapperType.NEXT_WEEK;
	}
}

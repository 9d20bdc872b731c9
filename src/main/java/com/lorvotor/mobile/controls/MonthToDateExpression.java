package com.lorvotor.mobile.controls;

/**
 * 
 * Represents an expression that can evaluate to a value representing some grouping of time.
 *
 */
public class MonthToDateExpression extends WrapperExpression {
	/**
	 * Initializes a new expression whose target property is specified by {@code targetPropertyName}.
	 * 
	 * @param targetPropertyName Target property. Can be `null` to signify that the expression will be immediately conjoined to another existing expression.
	 */
	public MonthToDateExpression(String targetPropertyName) {
		super(targetPropertyName);
	}

	/**
	 *  @hidden 
	 */
	public MonthToDateExpression(FilterExpression previousExpression) {
		super(previousExpression);
	}

	@Override
	public FilterExpressionWrapperType getWrapperType() {
		return FilterExpressionWrapperType.MONTH_TO_DATE;
	}

	/**
	 *  @hidden 
	 */
	@Override
	@SuppressWarnings({"hiding"})
	protected IFilterExpression build() {
		// Matches values in the same year and month as today whose day is at most today's day;
		// with today on the 15th, the 1st through the 15th of this month match and the 16th does
		// not.
		java.util.Calendar today;
		// The today override is used only when it differs from the minimum date value; otherwise
		// the current calendar, passed through DateHelpers.getDate, serves as today.
		if (DateHelpers.areNotEqual(getFactory().getTodayOverride(),DateHelpers.getMinValue())) {
			today = getFactory().getTodayOverride();
		} else {
			today = DateHelpers.getDate(java.util.Calendar.getInstance());
		}

		// .Year().IsEqualTo(today.Year).Month().IsEqualTo(today.Month).Day().IsLessThanOrEqualTo(today.Day)
		return getExpression().year().isEqualTo(getFactory().literal(
			DateHelpers.getYear(today))).and(
				getExpression().month().isEqualTo(getFactory().literal(DateHelpers.getMonth(today))).and(
					getExpression().day().isLessThanOrEqualTo(getFactory().literal(DateHelpers.getDay(today)))));
	}
}

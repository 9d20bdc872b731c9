package com.lorvotor.mobile.controls;

/**
 * 
 * Represents an expression that evaluates if the target property is in the 'next month' period relative to today.
 *
 */
public class NextMonthExpression extends WrapperExpression {

	/**
	 * Initializes a new expression whose target property is specified by {@code targetPropertyName}.
	 * 
	 * @param targetPropertyName Target property. Can be `null` to signify that the expression will be immediately conjoined to another existing expression.
	 */
	public NextMonthExpression(String targetPropertyName) {
		super(targetPropertyName);
	}

	/**
	 *  @hidden 
	 */
	public NextMonthExpression(FilterExpression previousExpression) {
		super(previousExpression);
	}

	@Override
	public FilterExpressionWrapperType getWrapperType() {
		return FilterExpressionWrapperType.NEXT_MONTH;
	}

	/**
	 *  @hidden 
	 */
	@Override
	@SuppressWarnings({"hiding"})
	protected IFilterExpression build() {
		java.util.Calendar today;
		// The override counts only when it differs from the minimum date value; otherwise the
		// current calendar, via DateHelpers.getDate, is today.
		if (DateHelpers.areNotEqual(getFactory().getTodayOverride(),DateHelpers.getMinValue())) {
			today = getFactory().getTodayOverride();
		} else {
			today = DateHelpers.getDate(java.util.Calendar.getInstance());
		}

		// Year and month are both read from the shifted date rather than from today, so the
		// compared year follows any rollover addMonths produces at December.
		java.util.Calendar nextMonth = DateHelpers.addMonths(today, 1);

		// .Year().IsEqualTo(nextMonth.Year).Month().IsEqualTo(nextMonth.Month)
		return getExpression().year().isEqualTo(getFactory().literal(DateHelpers.getYear(nextMonth))).and(
			getExpression().month().isEqualTo(getFactory().literal(DateHelpers.getMonth(nextMonth))));
	}
}

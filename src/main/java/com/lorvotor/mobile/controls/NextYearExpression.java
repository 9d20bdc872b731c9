package com.lorvotor.mobile.controls;

/**
 * 
 * Represents an expression that evaluates if the target property is in the 'next year' period relative to today.
 *
 */
public class NextYearExpression extends WrapperExpression {
	/**
	 * Initializes a new expression whose target property is specified by {@code targetPropertyName}.
	 * 
	 * @param targetPropertyName Target property. Can be `null` to signify that the expression will be immediately conjoined to another existing expression.
	 */
	public NextYearExpression(String targetPropertyName) {
		super(targetPropertyName);
	}

	/**
	 *  @hidden 
	 */
	public NextYearExpression(FilterExpression previousExpression) {
		super(previousExpression);
	}

	@Override
	public FilterExpressionWrapperType getWrapperType() {
		return FilterExpressionWrapperType.NEXT_YEAR;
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
		
		// Only the year of the shifted date is compared, so any date in the calendar year after
		// today's matches, whatever its month or day.
		java.util.Calendar nextYear = DateHelpers.addYears(today, 1);

		// .Year().IsEqualTo(nextYear.Year)
		return getExpression().year().isEqualTo(getFactory().literal(DateHelpers.getYear(nextYear)));
	}
}

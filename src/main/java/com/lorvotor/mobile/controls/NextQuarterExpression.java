package com.lorvotor.mobile.controls;

/**
 * 
 * Represents an expression that evaluates if the target property is in the 'next quarter' period relative to today.
 *
 */
public class NextQuarterExpression extends WrapperExpression {
	/**
	 * Initializes a new expression whose target property is specified by {@code targetPropertyName}.
	 * 
	 * @param targetPropertyName Target property. Can be `null` to signify that the expression will be immediately conjoined to another existing expression.
	 */
	public NextQuarterExpression(String targetPropertyName) {
		super(targetPropertyName);
	}

	/**
	 *  @hidden 
	 */
	public NextQuarterExpression(FilterExpression previousExpression) {
		super(previousExpression);
	}

	@Override
	public FilterExpressionWrapperType getWrapperType() {
		return FilterExpressionWrapperType.NEXT_QUARTER;
	}

	/**
	 *  @hidden 
	 */
	@Override
	@SuppressWarnings({"hiding"})
	protected IFilterExpression build() {
		java.util.Calendar today;
		if (DateHelpers.areNotEqual(getFactory().getTodayOverride(),DateHelpers.getMinValue())) {
			today = getFactory().getTodayOverride();
		} else {
			today = DateHelpers.getDate(java.util.Calendar.getInstance());
		}
		

        // This condition only checks the current year; the first three cases add a quarter test to
        // it, and only the last case moves to the following year.
        FilterExpression isThisQuarter  = this.getExpression().year().isEqualTo(this.getFactory().literal(DateHelpers.getYear(today)));
        
        
        
        // Months run 1 to 12: January to March map to Q2, April to June to Q3, July to September
        // to Q4, all within the current year. With today in May, dates in Q3 of this year match.
        switch (DateHelpers.getMonth(today))
        {
            case 1:
            case 2:
            case 3:
                return isThisQuarter.and(this.getExpression().isQ2());

            case 4:
            case 5:
            case 6:
                return isThisQuarter.and(this.getExpression().isQ3());

            case 7:
            case 8:
            case 9:
                return isThisQuarter.and(this.getExpression().isQ4());

            // Any other month, 10 to 12, rolls over to Q1 of the next year; with today in November
            // of year Y, Q1 of Y + 1 matches.
            default:
                return 
                			this.getExpression().year().isEqualTo(
                					this.getFactory().literal(DateHelpers.getYear(today) + 1)).and(this.getExpression().isQ1());
        }
		
		
	}
}

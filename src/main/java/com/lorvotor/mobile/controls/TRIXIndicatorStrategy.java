package com.lorvotor.mobile.controls;

// This strategy calculates the TRIX indicator.
class TRIXIndicatorStrategy extends IndicatorCalculationStrategy
{
	/**
	 * Needs the close column plus whatever the EMA calculation itself depends on.
	 */
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{
		List__1<String> result = new List__1<String>(new TypeInfo(String.class));

		result.add("CloseColumn");
		result.addRange(supportingCalculations.getEMA().getBasedOn());

		return result;
	}

	/**
	 * Smooths the close column with the EMA three times using the same period. Each output point
	 * is then the fractional change of that triple EMA from the previous point.
	 */
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
	{

		// step -3, calculate first EMA
		IEnumerable__1<Double> EMA1Based = supportingCalculations.getEMA().getStrategy().invoke(dataSource.getCloseColumn(), dataSource.getPeriod());

		// step -2, calculate 2nd EMA
		IEnumerable__1<Double> EMA2Based = supportingCalculations.getEMA().getStrategy().invoke( EMA1Based, dataSource.getPeriod() );

		// step -1, calculate 3rd EMA
		IEnumerable__1<Double> EMA3Based = supportingCalculations.getEMA().getStrategy().invoke( EMA2Based, dataSource.getPeriod() );

		// step 0, create an iterator so we can incrementally get the next EMA3 value
		IEnumerator__1<Double> EMA3Iterator = EMA3Based.getEnumerator();

		// step 1, calculate rate of change of this EMA set
		IList__1 indicator = dataSource.getIndicatorColumn();

		if (indicator.getCount() > 0)
		{
			// The first point has no previous value, so it is set to 0.
			indicator.setItem(0,0.0d);
		}

		EMA3Iterator.moveNext();
		double prevEMA = (EMA3Iterator.getCurrent());

		// Index i receives the change between triple-EMA points i-1 and i.
		int i = 1;

		while(EMA3Iterator.moveNext())
		{

			// Example: a previous value of 100 and a current value of 101 give 0.01, which is
			// passed through MakeSafe before being stored.
			indicator.setItem(i, supportingCalculations.getMakeSafe().invoke( (EMA3Iterator.getCurrent() - prevEMA ) / prevEMA ) );

			prevEMA = EMA3Iterator.getCurrent();
			i++;
		}

		return true;
	}
}

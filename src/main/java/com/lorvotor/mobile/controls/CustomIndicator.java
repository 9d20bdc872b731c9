/*
 * Computes an indicator through caller-supplied handlers. indicatorOverride builds a data source,
 * checks the columns that the basedOnColumns handler reports, lets the indicator handler fill in
 * values, and then refreshes the Y axis if the range changed. The strategy it returns does no
 * calculation itself, so all output comes from the handlers.
 */
package com.lorvotor.mobile.controls;

class CustomIndicator extends StrategyBasedIndicator
{
	protected  IndicatorCalculationStrategy getCalculationStrategy()
	{
		return new CustomIndicatorStrategy();
	}

	@Override protected Class<?> getStyleKeyType()
	{
		return CustomIndicator.class;
	}

	/**
	 * Returns an empty list when no basedOnColumns handler is set or the handler leaves basedOn
	 * null; otherwise it copies each reported column name into a new list.
	 */
	protected  IList__1<String> basedOn(int calculateFrom, int calculateCount)
	{
		 FinancialCalculationDataSource ds = provideDataSource(calculateFrom, calculateCount);
		 FinancialCalculationSupportingCalculations sc = provideSupportingCalculations(ds);

		 IList__1<String> result = new List__1<String>(new TypeInfo(String.class));
		if (getBasedOnColumns() != null)
		{
			FinancialEventArgs args = new FinancialEventArgs(ds.getCalculateFrom(), ds.getCalculateCount(), ds, sc);
			getBasedOnColumns().invoke(this, args);
			if (args.getBasedOn() != null)
			{
					 IEnumerator__1<String> en = args.getBasedOn().getEnumerator();
				while (en.moveNext())
				{
					result.add(en.getCurrent());
				}
			}
		}
		return result;
	}

	public FinancialEventHandler indicator = null;

	public void setIndicator( FinancialEventHandler value) {
		indicator = value;
	}

	public FinancialEventHandler getIndicator() {
		return indicator;
	}


	public FinancialEventHandler basedOnColumns = null;

	public void setBasedOnColumns( FinancialEventHandler value) {
		basedOnColumns = value;
	}

	public FinancialEventHandler getBasedOnColumns() {
		return basedOnColumns;
	}

	protected boolean indicatorOverride(int calculateFrom, int calculateCount)
	{
		// The base call runs first, but its result is ignored; only the branches below decide the
		// return value.
		super.indicatorOverride(calculateFrom, calculateCount);
		 FinancialCalculationDataSource ds;
		if (getIndicator() != null)
		{
			ds = provideDataSource(calculateFrom, calculateCount);

			// This runs after provideDataSource, so a zero count still builds a data source before
			// returning false.
			if (calculateCount == 0)
			{
				return false;
			}

			if (!validateBasedOn(basedOn(calculateFrom, calculateCount)))
			{
				return false;
			}

					 FinancialCalculationSupportingCalculations sc = provideSupportingCalculations(ds);
			FinancialEventArgs args = new FinancialEventArgs(calculateFrom, calculateCount, ds, sc);
			getIndicator().invoke(this, args);
			// The Y axis is asked to recompute only when updateRange reports a change and an axis
			// is attached.
			if (updateRange(ds))
			{
				if (getYAxis() != null)
					getYAxis().updateRange();
			}
		}
		else
		{
			return false;
		}
		return true;
	}



	Object _createExternal() { return new IgaCustomIndicator(); }

}

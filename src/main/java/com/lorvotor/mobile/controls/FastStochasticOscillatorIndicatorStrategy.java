/*
 * Fills the indicator column by copying the value stream of a percent-K streaming strategy; it
 * depends on exactly the columns that strategy depends on.
 */
package com.lorvotor.mobile.controls;

class FastStochasticOscillatorIndicatorStrategy extends IndicatorCalculationStrategy
{
	private StreamingIndicatorCalculationStrategy _percentKStrategy;

	public StreamingIndicatorCalculationStrategy setPercentKStrategy(StreamingIndicatorCalculationStrategy value)
	{
		_percentKStrategy = value;
		return value;
	}
	public StreamingIndicatorCalculationStrategy getPercentKStrategy()
	{
		return _percentKStrategy;
	}
	
	public FastStochasticOscillatorIndicatorStrategy()
	{
		setPercentKStrategy(new PercentKCalculationStrategy());
	}

	public IList__1<String> basedOn (FinancialCalculationDataSource ds, FinancialCalculationSupportingCalculations sf)
	{
		List__1<String> list = new List__1<String>(new TypeInfo(String.class));
		list.addRange(getPercentKStrategy().basedOn(ds, sf));
		return list;
	}

	public boolean calculateIndicator (FinancialCalculationDataSource ds, FinancialCalculationSupportingCalculations sc)
	{
		// Values are written to positions 0, 1, 2 and onwards in stream order; any rows past the
		// stream's end keep their old values, and the method always returns true.
		IEnumerator__1<Double> enumerator = getPercentKStrategy().provideStream(ds, sc).getEnumerator();
		int i = 0;
		while (enumerator.moveNext())
		{
			double val = enumerator.getCurrent();
			ds.getIndicatorColumn().setItem(i, val);
			i++;
		}
		return true;
	}
}

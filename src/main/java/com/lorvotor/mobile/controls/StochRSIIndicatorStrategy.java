package com.lorvotor.mobile.controls;

/**
* Represents the stochastic relative strength index indicator strategy.
* 
*/
class StochRSIIndicatorStrategy extends IndicatorCalculationStrategy
{
	private StreamingIndicatorCalculationStrategy _rSIStrategy;
	
	public StreamingIndicatorCalculationStrategy setRSIStrategy(StreamingIndicatorCalculationStrategy value)
	{
		this._rSIStrategy = value;
		return value;
	}
	
	public StreamingIndicatorCalculationStrategy getRSIStrategy()
	{
		return _rSIStrategy;
	}
	
	/**
	* Initializes a new instance of the <see cref="StochRSIIndicatorStrategy"/> class.
	* 
	*/
	public StochRSIIndicatorStrategy()
	{
		setRSIStrategy(new RelativeStrengthIndexIndicatorStrategy());
	}
	
	/**
	* Gets the column calculation dependencies.
	* 
	* @param dataSource The dataSource value.
	* @param support The support value.
	*/
	@Override
	public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations support)
	{
		List__1<String> ret = new List__1<String>(new TypeInfo(String.class));
		// Depends on exactly the columns the RSI strategy depends on.
		ret.addRange(this.getRSIStrategy().basedOn(dataSource, support));
		return ret;
	}
	
	/**
	* Calculates an indicator.
	* 
	* @param dataSource The dataSource value.
	* @param support The support causing the request.
	*/
	@Override
	public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations support)
	{
		IEnumerator__1<Double> sourceStream = this.getRSIStrategy().provideStream(dataSource, support).getEnumerator();
		
		int period = dataSource.getPeriod();
		// Ring buffer of the last `period` RSI values, zero-filled at the start.
		double[] rsiHistory = new double[period];
		{
			int i = 0;
			while (i < period)
			{
				rsiHistory[i] = 0.0;
				++i;
			}
		}
		int index = 0;
		while (sourceStream.moveNext())
		{
			// Only filled slots are scanned. At index 0 nothing is scanned, so min and max stay at
			// their extreme starting values.
			int available = Math.min(period, index);
			double min = Double.MAX_VALUE;
			int currIndex = index % period;
			double max = -Double.MAX_VALUE;
			int i;
			{
				i = 0;
				while (i < available)
				{
					int hi = available - i - 1;
					if (!Double.isNaN(rsiHistory[hi]))
					{
						max = Math.max(max, rsiHistory[hi]);
					}
					if (!Double.isNaN(rsiHistory[hi]))
					{
						min = Math.min(min, rsiHistory[hi]);
					}
					++i;
				}
			}
			// The current value is stored after min and max are found, so the window excludes it.
			// With period 3 at index 5, slot 2 is overwritten and the window held the values of
			// indices 2, 3 and 4.
			rsiHistory[currIndex] = sourceStream.getCurrent().doubleValue();
			// Scales RSI into the window's range: min 20, max 80 and current 50 give 0.5. A flat
			// window divides by zero, and makeSafe receives the result.
			double value = support.getMakeSafe().invoke((sourceStream.getCurrent().doubleValue() - min) / (max - min));
			dataSource.getIndicatorColumn().setItem(index, value);
			++index;
		}
		return true;
	}
}

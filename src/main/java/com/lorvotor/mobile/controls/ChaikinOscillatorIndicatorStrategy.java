/*
 * Computes the Chaikin oscillator: an accumulation/distribution stream from a helper strategy is
 * smoothed by two EMAs using the data source's short and long periods, and the short average minus
 * the long one is written into the indicator column. basedOn combines the column names required by
 * the helper strategy with those the EMA calculation reports.
 */
package com.lorvotor.mobile.controls;

class ChaikinOscillatorIndicatorStrategy extends IndicatorCalculationStrategy
{

    private StreamingIndicatorCalculationStrategy _accumulationDistributionStrategy;

	public StreamingIndicatorCalculationStrategy setAccumulationDistributionStrategy(StreamingIndicatorCalculationStrategy value)
    {
		return this._accumulationDistributionStrategy = value;
    }

	public StreamingIndicatorCalculationStrategy getAccumulationDistributionStrategy()
    {
        return this._accumulationDistributionStrategy;
    }

    public ChaikinOscillatorIndicatorStrategy()
    {
        this.setAccumulationDistributionStrategy(new AccumulationDistributionIndicatorStrategy());
    }

    @Override
    public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculator)
    {
        List__1<String> list = new List__1<String>(new TypeInfo(String.class));
        list.addRange(this.getAccumulationDistributionStrategy().basedOn(dataSource, supportingCalculator));
        list.addRange(supportingCalculator.getEMA().getBasedOn());

        return list;
    }

    @Override
    public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculator)
    {
        IList__1<Double> indicator = dataSource.getIndicatorColumn();
        // The same stream is handed to both EMA calls below, so it has to be enumerable more than
        // once.
        IEnumerable__1<Double> accumulationDistribution = this.getAccumulationDistributionStrategy().provideStream(dataSource, supportingCalculator);

        int counter = 0;

        IEnumerator__1<Double> shortAverage = supportingCalculator.getEMA().getStrategy().invoke(accumulationDistribution, dataSource.getShortPeriod()).getEnumerator();
        IEnumerator__1<Double> longAverage = supportingCalculator.getEMA().getStrategy().invoke(accumulationDistribution, dataSource.getLongPeriod()).getEnumerator();

        // Stops as soon as either average runs out, so the column is filled only up to the shorter
        // sequence and later slots are left as they were; e.g. averages of 5.0 and 3.5 at index 0
        // write 1.5.
        while (shortAverage.moveNext() && longAverage.moveNext())
        {
            indicator.setItem(counter++, shortAverage.getCurrent() - longAverage.getCurrent());
        }

        return true;
    }

}

package com.lorvotor.mobile.controls;

/** 
 Strategy class for FullStochasticOscillatorIndicator calculations.
*/
class FullStochasticOscillatorIndicatorStrategy extends IndicatorCalculationStrategy
{
    /** 
     Calculates indicator and updates calculation results.
     
     @param source A FinancialCalculationDataSource object.
     @param supportingCalc A FinancialCalculationSupportingCalculations object.
     
     @return Always true.
    */
    @Override
    public boolean calculateIndicator(FinancialCalculationDataSource source, FinancialCalculationSupportingCalculations supportingCalc)
    {
        int i = 0;
        double value;
        // %K is produced as a stream and then smoothed by the EMA supporting calculation over the
        // source's short period.
        IEnumerable__1<Double> res = getPercentKStrategy().provideStream(source, supportingCalc);
        IEnumerable__1<Double> closePrices = supportingCalc.getEMA().getStrategy().invoke(res, source.getShortPeriod());
        IEnumerator__1<Double> enumerator = closePrices.getEnumerator();
        while (enumerator.moveNext())
        {
            value = enumerator.getCurrent();
            // Results are written into the indicator column from index 0 in stream order. Only as
            // many entries are written as the smoothed stream yields, and later entries are left
            // untouched.
            source.getIndicatorColumn().setItem(i, value);
            i++;
        }
        return true;
    }
    
    /** 
     Gets a collection of names/aliases to be treated as the source data for the calculations of this calculation strategy.
     
     @param source Financial chart data source.
     @param supportingCalculations Calculation results that will be needed in the indicator calculations.
     
     @return A list of string objects.
    */
    @Override
    public IList__1<String> basedOn(FinancialCalculationDataSource source, FinancialCalculationSupportingCalculations supportingCalculations)
    {
        List__1<String> result = new List__1<String>(new TypeInfo(String.class));
        // Both stages' inputs are merged with addRange, so a name used by both appears twice.
        result.addRange(getPercentKStrategy().basedOn(source, supportingCalculations));
        result.addRange(supportingCalculations.getEMA().getBasedOn());
        return result;
    }
    
    private StreamingIndicatorCalculationStrategy _percentKStrategy;
    
    /** 
     Gets or sets the percent K calculation strategy.
    */
    public StreamingIndicatorCalculationStrategy getPercentKStrategy()
    {
        return this._percentKStrategy;
    }
    public StreamingIndicatorCalculationStrategy setPercentKStrategy(StreamingIndicatorCalculationStrategy value)
    {
        this._percentKStrategy = value;
        return value;
    }
    
    /** 
     Creates an instance of FullStochasticOscillatorIndicatorStrategy class.
    */
    public FullStochasticOscillatorIndicatorStrategy()
    {
        // The %K stage defaults to PercentKCalculationStrategy. setPercentKStrategy can replace
        // it.
        this.setPercentKStrategy((StreamingIndicatorCalculationStrategy)new PercentKCalculationStrategy());
    }
}

/*
 * Builds the standard deviation indicator. It runs the supporting STDEV calculation over the
 * typical-price column for the data source's period and copies each yielded value into the
 * indicator column. basedOn reports the source columns the result depends on.
 */
package com.lorvotor.mobile.controls;

/**
 * Class used to generate the data for the Standard Deviation indicator.
 */
class StandardDeviationIndicatorStrategy extends IndicatorCalculationStrategy 
{
    public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations calculations)
    {
        List__1<String> result = new List__1(new TypeInfo(String.class));
        result.addRange(dataSource.getTypicalColumn().getBasedOn());

        // The dependency list joins the typical column's sources with those of the STDEV
        // calculation, duplicates included.
        result.addRange(calculations.getSTDEV().getBasedOn());

        return result;
    }

    /**
     * Executes the strategy over the data.
     */
    public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations calculations)
    {
        IEnumerator__1 deviations = calculations.getSTDEV().getStrategy().invoke(dataSource.getTypicalColumn(), dataSource.getPeriod()).getEnumerator();

        //calculate stdev of Typical column
        IList__1 stdev = dataSource.getIndicatorColumn();

        int count = 0;
        while (deviations.moveNext())
        {
        	// Values are written by position from index 0, so the indicator column must already
        	// hold as many slots as the STDEV sequence yields.
        	stdev.setItem(count, deviations.getCurrent());
            count++;
        }
        // No failure is signalled; the result is always true.
        return true;
    }
}

/*
 * Computes the percent change of each close from the close period entries earlier and writes it to
 * the indicator column at the same index. It keeps a ring buffer of the last period closes,
 * indexed by position modulo period and zeroed first. Each value passes through the supporting
 * makeSafe function before it is stored.
 */
package com.lorvotor.mobile.controls;

class RateOfChangeAndMomentumIndicatorStrategy extends IndicatorCalculationStrategy
{
    
    /**
     * The calculation reads only the close column.
     */
    public IList__1 <String>basedOn(FinancialCalculationDataSource source, FinancialCalculationSupportingCalculations
        supporting)
    {
        List__1 <String>result = new List__1 <String> (new TypeInfo(String.class));
        result.add("CloseColumn");
        return result;
    }
    
    public boolean calculateIndicator(FinancialCalculationDataSource source, FinancialCalculationSupportingCalculations
        supporting)
    {
        IList__1 <Double>closeColumn = source.getCloseColumn();
        IList__1 <Double>result = source.getIndicatorColumn();
        int period = source.getPeriod();
        
        double [] periodCloses = new double [period];
        int ii = 0;
        for (ii = 0;
            ii < period;
        ii++)
        {
            periodCloses[ii] = 0;
        }
        
        ii = 0;
        IEnumerator__1 <Double>e = closeColumn.getEnumerator();
        while (e.moveNext())
        { 
		{
                double item = e.getCurrent();
                // Example with period 3: at ii 5 the slot is 2, which holds the close from ii 2,
                // so the value is (close5 - close2) * 100 / close2. For the first period entries,
                // the slot still holds 0.
                int index = ii % period;
                result.setItem(ii, (supporting.getMakeSafe().invoke(((item - periodCloses[index]) * 100) /
                    periodCloses[index])).doubleValue());
                // The slot is overwritten only after its old value is used, so it holds this close
                // for the entry period steps later.
                periodCloses[index] = item;
                ii++;
            }
        }
        
        return true;
    }
    
}

/*
 * Computes Chaikin volatility: the high-low range at each index is smoothed with an EMA over the
 * period, and each smoothed value is expressed as a percentage change against the one period steps
 * earlier. The first period entries of the indicator column are set to 0, and basedOn lists the
 * high and low columns plus the EMA's own requirements.
 */
package com.lorvotor.mobile.controls;

class ChaikinVolatilityIndicatorStrategy extends IndicatorCalculationStrategy
{
    @Override
    public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculator)
    {
        List__1<String> list = new List__1<String>(new TypeInfo(String.class));
        list.add("HighColumn");
        list.add("LowColumn");
        list.addRange(supportingCalculator.getEMA().getBasedOn());

        return list;
    }

    @Override
    public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculator)
    {
        class CalculateIndicatorClosure { public FinancialCalculationDataSource dataSource; } 
        CalculateIndicatorClosure closure = new CalculateIndicatorClosure();
        closure.dataSource = dataSource;
        
        IEnumerable__1<Double> delta = supportingCalculator.getToEnumerable().invoke(new Func__2<Integer, Double>()
        {
            public Double invoke(Integer index)
            {
            	double h = closure.dataSource.getHighColumn().getItem(index);
                double l = closure.dataSource.getLowColumn().getItem(index);

                return h - l;
            }

        }, closure.dataSource.getCount());
 

        IEnumerator__1<Double> ena = supportingCalculator.getEMA().getStrategy().invoke(delta, closure.dataSource.getPeriod()).getEnumerator();
        
        int counter = 0;
        IList__1<Double> indicator = closure.dataSource.getIndicatorColumn();

        // ring buffer holding the averages of the last period values
        double[] previous = new double[closure.dataSource.getPeriod()];
        for (int i = 0; i < closure.dataSource.getPeriod(); i++)
        {
            previous[i] = 0;
        }
        int offset = 0;

        while (ena.moveNext())
        {
            offset = (counter % closure.dataSource.getPeriod());
            // With period 2, at counter 2 the offset is 0 and previous[0] holds the average from
            // counter 0; 4.0 then and 5.0 now give (5 - 4) / 4 * 100 = 25. During the first period
            // steps the slot is still 0, so the division yields infinity or NaN, which is replaced
            // by 0 below.
            double result = 1.0 * (ena.getCurrent() - previous[offset]) / previous[offset] * 100;
            result = supportingCalculator.getMakeSafe().invoke(result);
            if (counter < closure.dataSource.getPeriod())
            {
                indicator.setItem(counter, 0.0);
            }
            else
            {
                indicator.setItem(counter, result);
            }
            // Overwritten only after it was read, so the slot holds the average from exactly
            // period steps back when it is read next.
            previous[offset] = ena.getCurrent();
            counter++;
        }

        return true;
    }
}

/*
 * Computes Bollinger band width from the typical price. The supporting SMA and standard deviation,
 * taken over the same period, are walked in step. Each output entry is the spread between the
 * bands divided by the average.
 */
package com.lorvotor.mobile.controls;

class BollingerBandWidthIndicatorStrategy extends IndicatorCalculationStrategy {

    public IList__1<String> basedOn(FinancialCalculationDataSource fin, FinancialCalculationSupportingCalculations scsc)
    {
    	// Gathers the columns the result depends on: the typical column's inputs plus those of the
    	// SMA and STDEV calculations.
    	List__1<String> s = new List__1<String>(new TypeInfo(String.class));
    	s.addRange(fin.getTypicalColumn().getBasedOn());
    	s.addRange(scsc.getSMA().getBasedOn());
    	s.addRange(scsc.getSTDEV().getBasedOn());
    	return s;
    }

    public boolean calculateIndicator(FinancialCalculationDataSource fin, FinancialCalculationSupportingCalculations scsc)
    {
      IEnumerator__1<Double> averageEnum = scsc.getSMA().getStrategy().invoke(fin.getTypicalColumn(), fin.getPeriod()).getEnumerator();
		
        IEnumerator__1<Double> deviationEnum = scsc.getSTDEV().getStrategy().invoke(fin.getTypicalColumn(), fin.getPeriod()).getEnumerator();

        double mult = fin.getMultiplier();
        IList__1<Double> output = fin.getIndicatorColumn();

        int counter = 0;

        // The loop stops when either sequence ends, so the output gets as many entries as the
        // shorter sequence has.
        while (averageEnum.moveNext() && deviationEnum.moveNext())
        {
            double d = deviationEnum.getCurrent() * mult;
            double upperband = averageEnum.getCurrent() + d;
            double lowerband = averageEnum.getCurrent() - d;
            double sma = averageEnum.getCurrent();

            // The width (upper - lower) / sma equals 2 * mult * stdev / sma. For example, sma 50,
            // stdev 2.5 and mult 2 give 10 / 50 = 0.2. The quotient, which is infinite or NaN when
            // sma is 0, goes through MakeSafe before it is stored.
            output.setItem(counter, scsc.getMakeSafe().invoke((upperband - lowerband) / sma));
            counter++;
        }
        // Returns true on every path that completes.
        return true;
    }
}

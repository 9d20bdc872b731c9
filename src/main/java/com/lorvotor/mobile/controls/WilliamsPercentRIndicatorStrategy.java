/*
 * Computes Williams %R for every item: at each index it scans back over at most period items for
 * the highest high and lowest low, then scales the close's distance below that high by the
 * window's range.
 */
package com.lorvotor.mobile.controls;

class WilliamsPercentRIndicatorStrategy extends IndicatorCalculationStrategy
{

    @Override
    public IList__1<String> basedOn(FinancialCalculationDataSource source, FinancialCalculationSupportingCalculations calculations)
    {
        IList__1<String> list = new List__1<String>(new TypeInfo(String.class));
        list.add("HighColumn");
        list.add("LowColumn");
        list.add("CloseColumn");
        return list;
    }

    @Override
    public boolean calculateIndicator(FinancialCalculationDataSource source, FinancialCalculationSupportingCalculations calculations)
    {
        int period = source.getPeriod();
        IList__1<Double> high = source.getHighColumn();
        IList__1<Double> low = source.getLowColumn();
        for(int x = 0; x < source.getCount(); x++)
        {
            // The window covers indices x down to x - usePeriod + 1 and is capped at x + 1 bars,
            // so it always includes the current bar and never reaches before index 0.
            int usePeriod = Math.min(period, x + 1);
            // Both start at the extreme doubles so the first non-NaN value replaces each; if every
            // high or low in the window is NaN, these extremes stay and go into the formula
            // unchanged.
            double minimum = (1.7976931348623157E+308D);
            double maximum = (-1.7976931348623157E+308D);
            for(int y = 0; y < usePeriod; y++)
            {
                int yearsAgo = x - y;
                if(!Double.isNaN(high.getItem(yearsAgo).doubleValue()))
                    maximum = Math.max(maximum, (double)high.getItem(yearsAgo));
                if(!Double.isNaN(low.getItem(yearsAgo).doubleValue()))
                    minimum = Math.min(minimum, (double)low.getItem(yearsAgo));
            }

            double currentValue = (double)source.getCloseColumn().getItem(x);
            // Example: highest 20, lowest 10 and close 15 give (15 - 20) / 10 * 100 = -50, and a
            // close inside the range yields -100 to 0; a flat window with equal high and low
            // divides by zero, so the raw result passes through makeSafe before it is stored.
            double result = (currentValue - maximum) / (maximum - minimum) * 100D;
            source.getIndicatorColumn().setItem(x, calculations.getMakeSafe().invoke(result));
        }

        return true;
    }
}

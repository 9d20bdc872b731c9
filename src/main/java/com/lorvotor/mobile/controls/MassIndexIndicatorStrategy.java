/*
 * Smooths each bar's high-low range with the supporting EMA strategy, once and then twice, each
 * over a period of 9. It then writes, for every item, the running sum of the single-to-double EMA
 * ratio over the most recent 9 bars. basedOn lists the high and low columns plus whatever the EMA
 * itself depends on.
 */
package com.lorvotor.mobile.controls;

class MassIndexIndicatorStrategy extends IndicatorCalculationStrategy
{
    public MassIndexIndicatorStrategy()
    {
    }
    public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
    {
        List__1<String> columns = new List__1<String>(new TypeInfo(String.class));
        columns.add("HighColumn");
        columns.add("LowColumn");
        columns.addRange(supportingCalculations.getEMA().getBasedOn());
        return columns;
    }
    protected DoubleList highLowRange(IList__1<Double> highColumn, IList__1<Double> lowColumn)
    {
        DoubleList result = new DoubleList();
        // Only the overlapping length of the two columns is used, e.g. 5 highs and 4 lows give 4
        // ranges.
        for (int x = 0; x < Math.min(highColumn.getCount(), lowColumn.getCount()); x ++)
        {
            result.add(highColumn.getItem(x) - lowColumn.getItem(x));
        }
        return result;
    }
    public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
    {
        IList__1<Double> highColumn = dataSource.getHighColumn();
        IList__1<Double> lowColumn = dataSource.getLowColumn();
        IList__1<Double> massIndex = dataSource.getIndicatorColumn();
        // Step 1. Calc diff between high and low for every point
        // Step 2. EMA calculations
        IEnumerator__1<Double> singleEMA = supportingCalculations.getEMA().getStrategy().invoke(ListCaster.toIEnumerableDouble((highLowRange(highColumn, lowColumn))), 9).getEnumerator();
        // The range list is rebuilt here, and the inner EMA's output is fed through the EMA again,
        // giving the doubly smoothed series.
        IEnumerator__1<Double> doubleEMA = supportingCalculations.getEMA().getStrategy().invoke(supportingCalculations.getEMA().getStrategy().invoke(ListCaster.toIEnumerableDouble((highLowRange(highColumn, lowColumn))), 9), 9).getEnumerator();
        // Step 3. Calc the ratio between single and double ema, creating a circular buffer containing a sum for every 9 bars (dafault value)
        double[] circular = new double[9];
        for (int i = 0; i < 9; i ++)
        {
            circular[i] = 0;
        }
        double sum = 0;
        // Step 4. Calc mass index
        for (int i = 0; i < massIndex.getCount(); i ++)
        {
            // circular keeps the last 9 ratios. Subtracting the slot's old value before
            // overwriting it keeps sum equal to those ratios, e.g. at i = 9 slot 0 drops item 0's
            // ratio. For i below 9 the zeroed slots mean fewer ratios are summed.
            int index = i % 9;
            sum -= circular[index];
            // Each pass advances both enumerators once without checking moveNext, so each EMA
            // sequence must yield at least massIndex.getCount() values.
            singleEMA.moveNext();
            doubleEMA.moveNext();
            // Each ratio passes through MakeSafe before it enters both the running sum and the
            // buffer slot.
            double row = supportingCalculations.getMakeSafe().invoke(singleEMA.getCurrent() / doubleEMA.getCurrent());
            sum += row;
            circular[index] = row;
            massIndex.setItem(i, sum);
        }
        return true;
    }


}

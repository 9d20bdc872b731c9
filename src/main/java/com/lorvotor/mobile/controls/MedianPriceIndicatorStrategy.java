/*
 * Computes each item of the indicator column as the midpoint of that item's high and low, needing
 * only those two columns.
 */
package com.lorvotor.mobile.controls;

class MedianPriceIndicatorStrategy extends ItemwiseIndicatorCalculationStrategy
{
    public MedianPriceIndicatorStrategy()
    {
    }
    public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
    {
        IList__1<String> columns = new List__1<String>(new TypeInfo(String.class));
        columns.add("HighColumn");
        columns.add("LowColumn");
        return columns;
    }
    public boolean calculateIndicatorItem(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations, int itemIndex)
    {
        // E.g. high 12 and low 9 give 10.5. The value is stored without passing through MakeSafe.
        double val = (dataSource.getHighColumn().getItem(itemIndex) + dataSource.getLowColumn().getItem(itemIndex)) / 2;
        dataSource.getIndicatorColumn().setItem(itemIndex, val);
        return true;
    }


}

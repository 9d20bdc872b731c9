/*
 * Computes a weighted close for each item from its high, low and close, with the close counted
 * twice.
 */
package com.lorvotor.mobile.controls;

class WeightedCloseIndicatorStrategy extends ItemwiseIndicatorCalculationStrategy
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
    public boolean calculateIndicatorItem(FinancialCalculationDataSource source, FinancialCalculationSupportingCalculations calculations, int i)
    {
        // Example: high 12, low 8 and close 11 give (12 + 8 + 22) / 4 = 10.5; each item uses only
        // its own row, and the method always reports success.
        source.getIndicatorColumn().setItem(i, ((double)source.getHighColumn().getItem(i) + (double)source.getLowColumn().getItem(i) + (2D * (double)source.getCloseColumn().getItem(i))) / 4D);
        return true;
    }
}

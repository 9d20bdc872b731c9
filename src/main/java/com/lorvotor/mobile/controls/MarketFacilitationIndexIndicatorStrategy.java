/*
 * Computes the indicator one item at a time as that item's high-minus-low range divided by its
 * volume. basedOn names the three input columns this reads, and each result is written straight
 * into the data source's indicator column at the same index.
 */
package com.lorvotor.mobile.controls;

class MarketFacilitationIndexIndicatorStrategy extends ItemwiseIndicatorCalculationStrategy
{
    public MarketFacilitationIndexIndicatorStrategy()
    {
    }
    public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
    {
        IList__1<String> columns = new List__1<String>(new TypeInfo(String.class));
        columns.add("HighColumn");
        columns.add("LowColumn");
        columns.add("VolumeColumn");
        return columns;
    }
    public boolean calculateIndicatorItem(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations, int itemIndex)
    {
        double highLowDiff = dataSource.getHighColumn().getItem(itemIndex) - dataSource.getLowColumn().getItem(itemIndex);
        double volume = dataSource.getVolumeColumn().getItem(itemIndex);
        // E.g. high 12, low 10 and volume 4 give 2 / 4 = 0.5. Zero volume gives an infinite or NaN
        // quotient (NaN for 0/0), and every quotient goes through the MakeSafe function before it
        // is stored.
        double val = supportingCalculations.getMakeSafe().invoke(highLowDiff / volume);
        dataSource.getIndicatorColumn().setItem(itemIndex, val);
        return true;
    }


}

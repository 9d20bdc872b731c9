package com.lorvotor.mobile.controls;

class DetrendedPriceOscillatorIndicatorStrategy extends IndicatorCalculationStrategy
{


    /**
     * Lists CloseColumn plus whatever the SMA calculation depends on.
     */
    public IList__1<String> basedOn(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
    {
        List__1<String> basedOn = new List__1<String>(new TypeInfo(String.class));
        basedOn.add("CloseColumn");
        basedOn.addRange(supportingCalculations.getSMA().getBasedOn());
        return basedOn;
    }

    public boolean calculateIndicator(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations)
    {
        int period = dataSource.getPeriod();
        IList__1<Double> priceColumn = dataSource.getCloseColumn();
        IList__1<Double> indicatorColumn = dataSource.getIndicatorColumn();

        IEnumerator__1<Double> smaEnum = supportingCalculations.getSMA().getStrategy().invoke(priceColumn, period).getEnumerator();
        // Integer division. A period of 20 gives len 11. The buffer is circular: the SMA value
        // stored at slot ii % len is read back len rows later. With len 11, row 11 is close[11]
        // minus the first SMA value, which was stored at row 0.
        int len = period / 2 + 1;
        double[] priceBuffer = new double[len];
        for (int i = 0; i < len; i++)
        {
            priceBuffer[i] = 0;
        }

        int ii;

        // place 0 for the initial entries
        for (ii = 0; ii < Math.min(len, indicatorColumn.getCount()); ii++)
        {
            int bufferIndex = ii % len;
            indicatorColumn.setItem(ii, 0.0);

            // The SMA sequence is advanced once per row, starting at row 0.
            smaEnum.moveNext();
            priceBuffer[bufferIndex] = smaEnum.getCurrent();
        }

        // Rows 0 to len - 1 hold 0.
        for (ii = len; ii < indicatorColumn.getCount(); ii++)
        {
            int bufferIndex = ii % len;

            double value = priceColumn.getItem(ii) - priceBuffer[bufferIndex];
            indicatorColumn.setItem(ii, value);

            smaEnum.moveNext();
            priceBuffer[bufferIndex] = smaEnum.getCurrent();
        }

        // Always returns true.
        return true;
    }
}

package com.lorvotor.mobile.controls;

/**
 * Strategy for indicator calculation algorithm.
 */
class CommodityChannelIndexIndicatorStrategy extends IndicatorCalculationStrategy {

    /**
     * Gets the basedOn list for the calculation strategy.
     * 
     * @param src The source columns.
     * @param calcs The supporting calculations.
     * @return List of columns from source DataSource that will be used in calculation.
     */
    @Override
    public IList__1<String> basedOn(FinancialCalculationDataSource src, FinancialCalculationSupportingCalculations calcs) {
        List__1<String> basedOn = new List__1<String>(new TypeInfo(String.class));
        // The typical-price and SMA dependencies are joined. Duplicate names are kept.
        basedOn.addRange(src.getTypicalColumn().getBasedOn());
        basedOn.addRange(calcs.getSMA().getBasedOn());
        return basedOn;
    }

    /**
     * Invokes the calculation stategy method.
     * 
     * @param src The source columns.
     * @param calcs The supporting calculations.
     * @return whether calculation was performed.
     */
    @Override
    public boolean calculateIndicator(FinancialCalculationDataSource src, FinancialCalculationSupportingCalculations calcs) {
        // The period must be positive. With 0, the modulo below throws ArithmeticException on the
        // first row.
        int period = src.getPeriod();
        IEnumerable__1<Double> typPrices = src.getTypicalColumn();
        IList__1<Double> indicator = src.getIndicatorColumn();
        double avgCP = 0;
        IEnumerator__1<Double> sma = calcs.getSMA().getStrategy().invoke(typPrices, period).getEnumerator();
        IEnumerator__1<Double> tp = typPrices.getEnumerator();
        // This is a ring buffer of the last period typical prices. Its zero fill takes part in the
        // deviation for the first period-1 rows.
        double[] tpsInWindow = new double[period];
        for (int i = 0; i < period; i++) {
            tpsInWindow[i] = 0.0;
        }
        int tpIndex = 0;
        // Stops at the end of the shorter of the two sequences.
        while (tp.moveNext() && sma.moveNext()) {
            tpsInWindow[tpIndex % period] = tp.getCurrent();
            avgCP = 0;
            for (int i = 0; i < period; i++) {
                avgCP += java.lang.Math.abs(sma.getCurrent() - tpsInWindow[i]);
            }
            // CCI = (TP - SMA) / (0.015 * mean deviation). With TP 110, SMA 100 and a mean
            // deviation of 10, this gives 10 / 0.15 = 66.7. A zero deviation divides by zero
            // before makeSafe sees the result.
            indicator.setItem(tpIndex, calcs.getMakeSafe().invoke((tp.getCurrent() - sma.getCurrent()) / ((avgCP / period) * 0.015)));
            tpIndex++;
        }
        return true;
    }

}

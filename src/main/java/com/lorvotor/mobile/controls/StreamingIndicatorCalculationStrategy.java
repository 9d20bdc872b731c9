/*
 * Strategies of this kind also expose their indicator values as an enumerable sequence of doubles.
 */
package com.lorvotor.mobile.controls;

abstract class StreamingIndicatorCalculationStrategy extends IndicatorCalculationStrategy
{
    public abstract IEnumerable__1<Double> provideStream(FinancialCalculationDataSource dataSource, FinancialCalculationSupportingCalculations supportingCalculations);
}

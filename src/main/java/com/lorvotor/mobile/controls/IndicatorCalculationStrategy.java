/*
 * Abstract indicator calculation: basedOn returns strings for the given inputs, and
 * calculateIndicator computes from them, returning a boolean.
 */
package com.lorvotor.mobile.controls;

abstract class IndicatorCalculationStrategy
{
  public abstract IList__1<String> basedOn(FinancialCalculationDataSource data, FinancialCalculationSupportingCalculations supportingCalcs);

  public abstract boolean calculateIndicator(FinancialCalculationDataSource data, FinancialCalculationSupportingCalculations supportingCalcs);
}

/*
 * Reduces an array of doubles to one DataLegendSummaryResult.
 */
package com.lorvotor.mobile.controls;

interface IDataLegendSummaryCalculation
{
    DataLegendSummaryResult calculate(double[] doubles);
}

/*
 * Pairs an analyzed column index with per-row outlier values, NaN for non-outliers.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

public class OutliersResult
{
    public int inputColumn;
    public double[] outliers;

    public OutliersResult(int inputColumn, double[] outliers)
    {
        this.inputColumn = inputColumn;
        this.outliers = outliers;
    }
}

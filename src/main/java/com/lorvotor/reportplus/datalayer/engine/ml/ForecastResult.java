/*
 * Holds forecast values with lower and upper bound arrays, together with the index of the input
 * column they belong to.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

public class ForecastResult {

    public double[] forecast;
    public double[] lower;
    public double[] upper;
    public int inputColumn;

    public ForecastResult(int inputColumn, double[] forecast, double[] lower, double[] upper) {
        this.inputColumn = inputColumn;
        this.forecast = forecast;
        this.lower = lower;
        this.upper = upper;
    }
}

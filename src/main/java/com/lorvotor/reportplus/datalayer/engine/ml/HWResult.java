/*
 * Holds a fitted-plus-forecast series, an optional deviation array, the sum of squared errors and
 * the residual standard deviation.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

public class HWResult {

    public double[] data;
    public double[] dev;
    public double sse;
    public double residualsStdDev;

    public HWResult(double[] data, double[] dev, double sse, double residualsStdDev) {
        this.data = data;
        this.dev = dev;
        this.sse = sse;
        this.residualsStdDev = residualsStdDev;
    }

}

/*
 * Holds per-point values with lower and upper bound arrays, two coefficients named alpha and beta,
 * and an r2 statistic. All fields are public and are set once by the constructor.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

public class LinearRegressionResult {

    public double[] values;
    public double[] lowerValues;
    public double[] upperValues;
    public double alpha;
    public double beta;
    public double r2;

    public LinearRegressionResult(double[] values, double[] lowerValues, double[] upperValues, double alpha, double beta, double r2) {
        this.values = values;
        this.lowerValues = lowerValues;
        this.upperValues = upperValues;
        this.alpha = alpha;
        this.beta = beta;
        this.r2 = r2;
    }
}

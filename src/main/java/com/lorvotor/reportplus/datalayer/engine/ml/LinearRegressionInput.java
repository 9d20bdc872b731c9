/*
 * Pairs the table column indexes that supply the x values and the y values for a regression.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

public class LinearRegressionInput {

    public int xValuesColumnIndex;
    public int yValuesColumnIndex;

    public LinearRegressionInput(int xValuesColumnIndex, int yValuesColumnIndex) {
        this.xValuesColumnIndex = xValuesColumnIndex;
        this.yValuesColumnIndex = yValuesColumnIndex;
    }
}

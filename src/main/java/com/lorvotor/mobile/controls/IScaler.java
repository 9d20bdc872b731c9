/*
 * Declares conversion between values and scaled values under ScalerParams, for one value or a
 * list, plus whether the scale is inverted. The list forms return void and take a start index and
 * a length into the passed list.
 */
package com.lorvotor.mobile.controls;

interface IScaler {
    double getScaledValue(double value, ScalerParams scalerParams);

    double getUnscaledValue(double value, ScalerParams scalerParams);

    boolean getIsInverted();

    void getScaledValueList(IList__1<Double> values, int startIndex, int length, ScalerParams scalerParams);

    void getScaledBucketValueList(IList__1<double[]> values, IList__1<Integer> widths, int startIndex, int length,
                                  ScalerParams scalerParams);

    void getUnscaledValueList(IList__1<Double> values, int startIndex, int length, ScalerParams scalerParams);
}

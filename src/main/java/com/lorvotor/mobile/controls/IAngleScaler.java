package com.lorvotor.mobile.controls;

interface IAngleScaler {

    // Is used to un-scale value.
    double getUnscaledAngle(double angle);

    // Is used to scale value.
    double getScaledAngle(double value);

    /**
     * Writes the minimum and maximum angle for the rect into the two by-ref parameters.
     */
    void getScalerMinMaxAngle(Rect rect, ByRefParam<Double> minAngle, ByRefParam<Double> maxAngle);

}

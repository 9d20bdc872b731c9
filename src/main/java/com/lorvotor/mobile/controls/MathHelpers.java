/*
 * Static helpers for a logarithm in any base and for rounding to a number of decimal places.
 */
package com.lorvotor.mobile.controls;

class MathHelpers
{
    public static double logBase(double x, double base)
    {
        return Math.log(x) / Math.log(base);
    }
    public static double round10N(double value, int decPlaces)
    {
        // E.g. 3.14159 with 2 places scales to 314.159, rounds to 314, then divides back to 3.14.
        return Math.round(value * Math.pow(10, decPlaces)) / Math.pow(10, decPlaces);
    }


}

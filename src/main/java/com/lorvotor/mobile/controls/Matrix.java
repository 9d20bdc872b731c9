/*
 * Holds six plain double values of a transform, named like a 2x2 matrix (M11, M12, M21, M22) plus
 * an X and Y offset. None of them is computed or checked.
 */
package com.lorvotor.mobile.controls;

class Matrix extends Transform
{
    public Matrix()
    {
    }
    private double _m11;
    /**
     * Each setter here stores its argument and returns it. Fields default to 0.0, so a new Matrix
     * has all six values at zero, not identity values.
     */
    public double setM11(double value)
    {
        return (_m11 = value);
    }
    public double getM11()
    {
        return _m11;
    }
    private double _m12;
    public double setM12(double value)
    {
        return (_m12 = value);
    }
    public double getM12()
    {
        return _m12;
    }
    private double _m21;
    public double setM21(double value)
    {
        return (_m21 = value);
    }
    public double getM21()
    {
        return _m21;
    }
    private double _m22;
    public double setM22(double value)
    {
        return (_m22 = value);
    }
    public double getM22()
    {
        return _m22;
    }
    private double _offsetX;
    public double setOffsetX(double value)
    {
        return (_offsetX = value);
    }
    public double getOffsetX()
    {
        return _offsetX;
    }
    private double _offsetY;
    public double setOffsetY(double value)
    {
        return (_offsetY = value);
    }
    public double getOffsetY()
    {
        return _offsetY;
    }


}

/*
 * Holds a shift by x and y; coerceToMatrix turns it into a matrix that keeps the identity linear
 * part and uses these values as the offsets.
 */
package com.lorvotor.mobile.controls;

class TranslateTransform extends Transform
{
    private double _x;
    private double _y;
    
    public double setX(final double value)
    {
        _x = value;
        return value;
    }
    
    public double getX()
    {
        return _x;
    }
    public double setY(final double value)
    {
        _y = value;
        return value;
    }
    
    public double getY()
    {
        return _y;
    }
}

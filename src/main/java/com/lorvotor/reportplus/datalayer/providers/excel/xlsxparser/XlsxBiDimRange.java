/*
 * Holds a rectangle of cells as a start (x, y) plus a length along each axis, where the last
 * covered index on an axis is start + length - 1. Range operations return new instances, and each
 * setter returns the value it stores.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

public class XlsxBiDimRange
{
    private int _x;

    public int setX(int value)
    {
        _x = value;
        
        return value;
    }

    public int getX()
    {
        return _x;
    }

    private int _lengthX;

    public int setLengthX(int value)
    {
        _lengthX = value;
        
        return value;
    }

    public int getLengthX()
    {
        return _lengthX;
    }

    private int _y;

    public int setY(int value)
    {
        _y = value;
        
        return value;
    }

    public int getY()
    {
        return _y;
    }

    private int _lengthY;

    public int setLengthY(int value)
    {
        _lengthY = value;
        
        return value;
    }

    public int getLengthY()
    {
        return _lengthY;
    }

    public XlsxBiDimRange(int x, int y, int lengthX, int lengthY)
    {
        setX(x);
        setY(y);
        setLengthX(lengthX);
        setLengthY(lengthY);
    }

    public static XlsxBiDimRange createWithTwoCoordinates(int x1, int y1, int x2, int y2)
    {
        return new XlsxBiDimRange(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }

    /**
     * Zero lengths put both last indices at -1, so when the other range starts at non-negative
     * coordinates, intersectWithBiRange against this one returns null.
     */
    public static XlsxBiDimRange emptyBiRange()
    {
        return new XlsxBiDimRange(0, 0, 0, 0);
    }

    public int getLastX()
    {
        return getX() + getLengthX() - 1;
    }

    public int getLastY()
    {
        return getY() + getLengthY() - 1;
    }

    /**
     * Takes the larger start and the smaller end on each axis, and returns null when either axis
     * comes out empty, as x 0-4 against x 5-9 does.
     */
    public XlsxBiDimRange intersectWithBiRange(XlsxBiDimRange anotherRange)
    {
        int x1 = Math.max(getX(), anotherRange.getX()),
            x2 = Math.min(getLastX(), anotherRange.getLastX()),
            y1 = Math.max(getY(), anotherRange.getY()),
            y2 = Math.min(getLastY(), anotherRange.getLastY());

        if (x1 <= x2 && y1 <= y2)
        {
            return XlsxBiDimRange.createWithTwoCoordinates(x1, y1, x2, y2);
        }

        return null;
    }

    /**
     * Moves the start by rowOffset and shrinks the X length by the same amount, so the last X
     * stays put: x 1 with length 5 and offset 2 gives x 3 with length 3, still ending at 5.
     */
    public XlsxBiDimRange rangeByMovingInitialRowBy(int rowOffset)
    {
        return new XlsxBiDimRange(getX() + rowOffset, getY(), getLengthX() - rowOffset, getLengthY());
    }
}

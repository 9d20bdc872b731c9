/*
 * Message carrying a new viewport width and height, with setters that return the stored value.
 */
package com.lorvotor.mobile.controls;

/**
* @hide
 */
class ViewportChangedMessage extends InteractionMessage
{
    public double setNewWidth(double value)
    {
        this._newWidth = value;
        return value;
    }

    public double getNewWidth()
    {
        return this._newWidth;
    }

    /**
     * Stays 0 until setNewWidth is called, and the height field behaves the same way.
     */
    private double _newWidth;

    public double setNewHeight(double value)
    {
        this._newHeight = value;
        return value;
    }

    public double getNewHeight()
    {
        return this._newHeight;
    }

    private double _newHeight;

    /**
 The default constructor.
    */
    public ViewportChangedMessage()
    {
        super();
    }

    /**
 Overrides string conversion.
    */
    public String toString()
    {
        // Formats as ViewportChangedMessage[width, height], with each double converted by
        // NumberUtil.doubleToString.
        return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("ViewportChangedMessage[", NumberUtil.doubleToString(this.getNewWidth())), ", "), NumberUtil.doubleToString(this.getNewHeight())), "]");
    }
}

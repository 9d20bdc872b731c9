package com.lorvotor.controls;

/// Represents the data needed to draw a path or artwork item on a platform agnostic model.
class XPlatDrawingData
{
    /// The path or drawing data to use to draw path.
    private String _data;
    /**
     * The fields are set only in the constructor and there are no setters, so an instance never
     * changes.
     */
    private double _width;
    private double _height;

    /// Constructor
    public XPlatDrawingData(String data, double width, double height)
    {
        this._data = data;
        this._width = width;
        this._height = height;
    }

    /// The path or drawing data to use to draw path.
    public String getData()
    {
        return this._data;
    }

    /// The width of the path drawing.
    public double getWidth()
    {
        return this._width;
    }

    /// The height of the path drawing.
    public double getHeight()
    {
        return this._height;
    }

    public boolean hasValues(String data, double width, double height)
    {
        return GanttStringUtilities.areSame(this._data, data) && this._width == width && this._height == height;
    }
}

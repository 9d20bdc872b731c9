/*
 * Holds a legend's measured size and its row list. Rows are added in call order and can be
 * cleared.
 */
package com.lorvotor.mobile.controls;

class DataLegendContent
{
    private double _width;
    private double _height;
    private List__1<DataLegendRowInfo> _rows;    
    
    public DataLegendContent()
    {
        // The list is created here and never replaced, so getRows never returns null.
        _rows = new List__1<DataLegendRowInfo>(new TypeInfo(DataLegendRowInfo.class));                
    }
    
    public List__1<DataLegendRowInfo> getRows()
    {
        return _rows;
    }
    
    public double setWidth(double value)
    {
        _width = value;
        return value;
    }
    public double getWidth()
    {
        return _width;
    }
    
    public double setHeight(double value)
    {
        _height = value;
        return value;
    }
    public double getHeight()
    {
        return _height;
    }
    
    /**
     * Only rows are removed; the width and height keep their last values.
     */
    public void clear()
    {
        getRows().clear();
    }
    
    public void addRow(DataLegendRowInfo rowInfo)
    {
        getRows().add(rowInfo);        
    }
}

/*
 * Plain data holder for one map legend entry: a caption, a symbol color index, flags for no-data
 * and tie entries, and whether the entry is included in the visualization.
 */
package com.lorvotor.controls;

public class MapLegendItemData
{
    /**
     * A color index of -1 marks the no-data item and -2 marks the tie item. Both flags are derived
     * only here, so a later setColorIndex does not update them.
     */
    public MapLegendItemData(String shapeCaption, int symbolColorIndex)
    {
        setCaption(shapeCaption);
        setColorIndex(symbolColorIndex);
        setIsNoDataItem(symbolColorIndex == -1);
        setIsTieItem(symbolColorIndex == -2);
    }
    
    private String _caption;
    public String setCaption(String value)
    {
        _caption = value;
        return value;
    }
    
    public String getCaption()
    {
        return _caption;
    }
    
    private int _colorIndex;
    public int setColorIndex(int value)
    {
        _colorIndex = value;
        return value;
    }
    
    public int getColorIndex()
    {
        return _colorIndex;
    }
    
    private boolean _isNoDataItem;
    public boolean setIsNoDataItem(boolean value)
    {
        _isNoDataItem = value;
        return value;
    }
    
    public boolean getIsNoDataItem()
    {
        return _isNoDataItem;
    }
    
    private boolean _isTieItem;
    public boolean setIsTieItem(boolean value)
    {
        _isTieItem = value;
        return value;
    }
    
    public boolean getIsTieItem()
    {
        return _isTieItem;
    }
    
    /**
     * The constructor does not set this, so it starts false until setIncludedInVisualization is
     * called.
     */
    private boolean _includedInVisualization;
    public boolean setIncludedInVisualization(boolean value)
    {
        _includedInVisualization = value;
        return value;
    }
    
    public boolean getIncludedInVisualization()
    {
        return _includedInVisualization;
    }
    
}

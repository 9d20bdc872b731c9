package com.lorvotor.mobile.controls;

/**
 * Counts how many legend UI elements of each kind have been rendered.
 */
class DataLegendRenderContext
{
    private int _legendBadgeCount;
    private int _titleTextCount;
    private int _valueTextCount;
    private int _unitsTextCount;
    
    // <summary>
    // Initializes a new instance of the <see cref="DataLegendRenderContext"/> class.
    // </summary>
    public DataLegendRenderContext()
    {
        // Every counter starts at zero; the setters store any int, including negatives.
        setLegendBadgeCount(0);
        setTitleTextCount(0);
        setValueTextCount(0);
        setUnitsTextCount(0);            
    }
    
    // <summary>
    // Gets or sets number of rendered badges.
    // </summary>
    public int setLegendBadgeCount(int value)
    {
        // Plain assignment with no bounds check; callers keep the count consistent with what was
        // actually rendered.
        _legendBadgeCount = value;
        return value;
    }
    public int getLegendBadgeCount()
    {
        return _legendBadgeCount;
    }
    
    // <summary>
    // Gets or sets number of rendered title text ui elements.
    // </summary>
    public int setTitleTextCount(int value)
    {
        _titleTextCount = value;
        return value;        
    }
    public int getTitleTextCount()
    {
        return _titleTextCount;
    }
    
    // <summary>
    // Gets or sets number of rendered value text ui elements.
    // </summary>
    public int setValueTextCount(int value)
    {
        _valueTextCount = value;
        return value;        
    }
    public int getValueTextCount()
    {
        return _valueTextCount;
    }
    
    // <summary>
    // Gets or sets number of rendered units text ui elements.
    // </summary>
    public int setUnitsTextCount(int value)
    {
        _unitsTextCount = value;
        return value;                
    }
    public int getUnitsTextCount()
    {
        return _unitsTextCount;
    }
    
}

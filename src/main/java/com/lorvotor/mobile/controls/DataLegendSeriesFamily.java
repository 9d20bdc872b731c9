package com.lorvotor.mobile.controls;

/// <summary>
/// Specifies a family of series a series belongs to.
/// </summary>
public enum DataLegendSeriesFamily
{
    /// <summary>
    /// A series in the category family.
    /// </summary>
    CATEGORY(0),
    
    /// <summary>
    /// A series in the range family.
    /// </summary>
    RANGE(1),
    
    /// <summary>
    /// A series in the financial family.
    /// </summary>
    FINANCIAL(2),
    
    /// <summary>
    /// A series in the indicator family.
    /// </summary>
    INDICATOR(3),
    
    /// <summary>
    /// A series in the polar family.
    /// </summary>
    POLAR(4),
    
    /// <summary>
    /// A series in the radial family.
    /// </summary>
    RADIAL(5),
    
    /// <summary>
    /// A series in the scatter family.
    /// </summary>
    SCATTER(6),
    
    /// <summary>
    /// A series in the stacked family.
    /// </summary>
    STACKED(7),
    
    /// <summary>
    /// A series in the shape family.
    /// </summary>
    SHAPE(8),
    
    /// <summary>
    /// A series in the geographic family.
    /// </summary>
    GEOGRAPHIC(9),
    
    /// <summary>
    /// A series in the highlight family.
    /// </summary>
    HIGHLIGHT(10);
    
    /**
     * Stable numeric code matched by the switch in valueOf(int). A new constant needs both a code
     * here and a case there.
     */
    private int _value;
    
    private DataLegendSeriesFamily(int value)
    {
        _value = value;
    }
    
    public int getValue()
    {
        return _value;
    }
    
    /**
     * Maps a numeric code back to a constant and returns null, rather than throwing, for anything
     * outside 0 to 10. This is separate from the built-in valueOf(String), which looks up by name.
     */
    public static DataLegendSeriesFamily valueOf(int value)
    {
        switch(value)
        {
            
            case 0:
                return CATEGORY;
            case 1:
                return RANGE;
            case 2:
                return FINANCIAL;
            case 3:
                return INDICATOR;
            case 4:
                return POLAR;
            case 5:
                return RADIAL;
            case 6:
                return SCATTER;
            case 7:
                return STACKED;
            case 8:
                return SHAPE;
            case 9:
                return GEOGRAPHIC;
            case 10:
                return HIGHLIGHT;
            default:
                return null;
        }
    }
}

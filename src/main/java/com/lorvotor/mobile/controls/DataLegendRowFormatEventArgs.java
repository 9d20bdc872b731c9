package com.lorvotor.mobile.controls;

/**
 * Arguments for formatting one legend row; handlers may change texts, colors, fonts and
 * visibility.
 */
class DataLegendRowFormatEventArgs extends EventArgs
{
    private String _titleText;
    private String _valueText;
    private String _unitsText;
    private boolean _isBadgeVisible;
    private boolean _isRowVisible;
    private double _actualValue;
    private int _seriesIndex;
    private Brush _titleTextColor;
    private Brush _valueTextColor;
    private Brush _unitsTextColor;
    private FontInfo _titleTextFont;
    private FontInfo _valueTextFont;
    private FontInfo _unitsTextFont;
    
    public DataLegendRowFormatEventArgs()
    {
        // Badge and row are visible by default, so a handler hides them only by setting these to
        // false.
        setIsBadgeVisible(true);
        setIsRowVisible(true);
        // -1 lies outside every valid index and marks a row not tied to a series.
        setSeriesIndex(-1);        
    }
    
    // <summary>
    // Gets or sets whether the badge is visible in the row.
    // </summary>
    public boolean setIsBadgeVisible(boolean value)
    {
        _isBadgeVisible = value;
        return value;
    }
    public boolean getIsBadgeVisible()
    {
        return _isBadgeVisible;
    }
    
    // <summary>
    // Gets or sets whether the row is visible.
    // </summary>
    public boolean setIsRowVisible(boolean value)
    {
        _isRowVisible = value;
        return value;
    }
    public boolean getIsRowVisible()
    {
        return _isRowVisible;
    }
    
    // <summary>
    // Gets the actual value to be formatted.
    // </summary>
    public double setActualValue(double value)
    {
        // Defaults to 0.0 when it is never set.
        _actualValue = value;
        return value;        
    }
    public double getActualValue()
    {
        return _actualValue;
    }
    
    // <summary>
    // Gets or sets the text for the title part of the row.
    // </summary>
    public String setTitleText(String value)
    {
        // Texts, colors and fonts stay null until set; null means nothing has been supplied for
        // that part.
        _titleText = value;
        return value;
    }
    public String getTitleText()
    {
        return _titleText;
    }
    
    // <summary>
    // Gets or sets the text for the value part of the row.
    // </summary>
    public String setValueText(String value)
    {
        _valueText = value;
        return value;
    }
    public String getValueText()
    {
        return _valueText;
    }
    
    // <summary>
    // Gets or sets the text for the units part of the row.
    // </summary>
    public String setUnitsText(String value)
    {
        _unitsText = value;
        return value;
    }
    public String getUnitsText()
    {
        return _unitsText;
    }
    
    // <summary>
    // Gets the series index.
    // </summary>
    public int setSeriesIndex(int value)
    {
        // Stored as given, with no range check against the series count.
        _seriesIndex = value;
        return value;        
    }
    public int getSeriesIndex()
    {
        return _seriesIndex;
    }        
    
    // <summary>
    // Gets or sets the color of the title text in the row.
    // </summary>
    public Brush setTitleTextColor(Brush value)
    {
        // Colors are independent per part; setting one leaves the other two unchanged.
        _titleTextColor = value;
        return value;
    }
    public Brush getTitleTextColor()
    {
        return _titleTextColor;
    }
    
    // <summary>
    // Gets or sets the color of the units text in the row.
    // </summary>
    public Brush setUnitsTextColor(Brush value)
    {
        _unitsTextColor = value;
        return value;
    }
    public Brush getUnitsTextColor()
    {
        return _unitsTextColor;
    }
    
    // <summary>
    // Gets or sets the color of the value text in the row.
    // </summary>
    public Brush setValueTextColor(Brush value)
    {
        _valueTextColor = value;
        return value;
    }
    public Brush getValueTextColor()
    {
        return _valueTextColor;
    }
    
    // <summary>
    // Gets or sets the font for the units part of the row.
    // </summary>
    public FontInfo setUnitsTextFont(FontInfo value)
    {
        // Fonts are independent per part as well; a null font means none has been given for that
        // part.
        _unitsTextFont = value;
        return value;
    }
    public FontInfo getUnitsTextFont()
    {
        return _unitsTextFont;
    }
    
    // <summary>
    // Gets or sets the font for the value part of the row.
    // </summary>
    public FontInfo setValueTextFont(FontInfo value)
    {
        _valueTextFont = value;
        return value;
    }
    public FontInfo getValueTextFont()
    {
        return _valueTextFont;
    }
    // <summary>
    // Gets or sets the font for the title part of the row.
    // </summary>
    public FontInfo setTitleTextFont(FontInfo value)
    {
        _titleTextFont = value;
        return value;
    }
    public FontInfo getTitleTextFont()
    {
        return _titleTextFont;
    }
    
    
    private Object _externalObject = null;
    public Object setExternalObject(Object externalObject)
    {
        _externalObject = externalObject;
        return externalObject;
    }
    public Object getExternalObject()
    {
        return _externalObject;
    }
    
    /**
     * Creates a new external wrapper each call; it does not assign _externalObject.
     */
    Object _createExternal()
    {
        return new IgaDataLegendRowFormatEventArgs();
    }    
}

/*
 * Mutable set of font properties with a version counter that advances whenever a setter changes a
 * value, so comparing two readings of the number reveals a change. Each setter stores the new
 * value and compares it with the old one. On a difference it calls onPropertyChanged, which only
 * bumps the counter. copyFontInfo builds an independent copy through the same setters.
 */
package com.lorvotor.mobile.controls;

class FontInfo 
{
	public FontInfo() 
	{
	    // Field initializers run first, so both fields start at 0.0; changing them to NaN bumps
	    // the version twice, leaving it at 2.
	    this.setFontSize(Double.NaN);
	    this.setLineHeight(Double.NaN);      

	}
	
	private int _versionNumber = 0; 

	public int getVersionNumber() {
		return _versionNumber;	}

	private String _fontStyle;
	public String getFontStyle() { 
		return _fontStyle;
	}
	public String setFontStyle(final String value) 
	{ 
	    String oldValue = _fontStyle;
	    _fontStyle = value; 
	    // Strings are compared through StringHelper.areNotEqual rather than by reference.
	    if (StringHelper.areNotEqual(oldValue, _fontStyle))
	    {
	        this.onPropertyChanged("FontStyle");
	    }
	    return value;
	}

	private void onPropertyChanged(final String name)
	{
		// The counter wraps: at 100000 the next change sets it to 0 rather than 100001.
		if (_versionNumber < 100000)
		{
			_versionNumber++;
		}
		else
		{
			_versionNumber = 0;
		}

	}

    private String _fontVariant;
	public String getFontVariant() { 
		return _fontVariant;
	}
	public String setFontVariant(final String value) 
	{ 
	    String oldValue = this._fontVariant;
	    _fontVariant = value; 
	    if (StringHelper.areNotEqual(_fontVariant, oldValue))
	    {
	        this.onPropertyChanged("FontVariant");
	    }
	    return value;	    
	}

    private String _fontWeight;
	public String getFontWeight() { 
		return _fontWeight;
	}
	public String setFontWeight(final String value) 
	{ 
	    String oldValue = _fontWeight;
	    _fontWeight = value; 
	    if (StringHelper.areNotEqual(_fontWeight, oldValue))
	    {
	        onPropertyChanged("FontWeight");
	    }
	    return value;	    
	}

    private double _fontSize;
	public double getFontSize() { 
		return _fontSize;
	}
	public double setFontSize(final double value) 
	{ 
	    double oldValue = this._fontSize;
	    this._fontSize = value; 
	    // With NaN stored, assigning NaN again still counts as a change, because NaN != NaN is
	    // true in Java.
	    if (this._fontSize != oldValue)
	    {
	        onPropertyChanged("FontSize");
	    }
	    return value;	    
	}

    private double _lineHeight;
	public double getLineHeight() { 
		return _lineHeight;
	}
	public double setLineHeight(final double value) 
	{ 
	    double oldValue = this._lineHeight;
	    this._lineHeight = value; 
	    if (_lineHeight != oldValue)
	    {
	        onPropertyChanged("LineHeight");
	    }
	    return value;	    
	}

    private String _fontFamily;
	public String getFontFamily() { 
		return _fontFamily;
	}
	public String setFontFamily(final String value) 
	{ 
	    String oldValue = this._fontFamily;
	    this._fontFamily = value; 
	    if (StringHelper.areNotEqual(_fontFamily, oldValue))
	    {
	        onPropertyChanged("FontFamily");
	    }
	    return value;	    
	}

    private String _fontStretch;
	public String getFontStretch() { 
	    return _fontStretch;
	}
	public String setFontStretch(final String value) 
	{ 
	    String oldValue = this._fontStretch;
	    this._fontStretch = value; 
	    if (StringHelper.areNotEqual(_fontStretch, oldValue))
	    {
	        onPropertyChanged("FontStretch");
	    }
	    return value;	    
	}

	private Object _typeFace;
	public Object getTypeFace() { 
		return _typeFace;
	}
	public Object setTypeFace(final Object value) 
	{ 
	    Object oldValue = this._typeFace;
	    this._typeFace = value; 
	    // The typeface is compared by reference, so an equal but distinct object counts as a
	    // change.
	    if (this._typeFace != oldValue)
	    {
	        onPropertyChanged("TypeFace");
	    }
	    return value;	    
	}

	public FontInfo copyFontInfo()
	{
		// The anonymous wrapper is built and invoked at once; the getters it calls read this
		// instance.
		return new Object(){
			public FontInfo invoke()
			{
			    // The copy keeps its own version counter, which comes from its own setter calls
			    // rather than from this instance's count.
			    final FontInfo info = new FontInfo();
			    info.setFontStyle(getFontStyle());
			    info.setFontVariant(getFontVariant());
			    info.setFontWeight(getFontWeight());
			    info.setFontSize( getFontSize());
			    info.setLineHeight( getLineHeight());
			    info.setFontFamily( getFontFamily()); 
			    info.setFontStretch( getFontStretch()); 
			    info.setTypeFace( getTypeFace());
			    return info;
			}
		}.invoke();
	}
}

/*
 * Holds the font settings of a text element: a size, two Typeface references and a family name,
 * each set and read through plain accessors with no checks or change notifications.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

class XPlatFontInfo
{
    private Typeface _fontFamily;
    private String _fontFamilyName;
    private float _fontSize;
    private Typeface _fontType;

    public XPlatFontInfo()
    {
        // Size starts as NaN, not 0, so every numeric comparison with it is false until a real
        // size is set.
        this.setFontSize(Float.NaN);
    }

    public float setFontSize(float value)
    {
        this._fontSize = value;
        return value;
    }

    public float getFontSize()
    {
        return this._fontSize;
    }

    public Typeface setFontFamily(Typeface value)
    {
        this._fontFamily = value;
        return value;
    }

    public Typeface getFontFamily()
    {
        return this._fontFamily;
    }

    public String setFontFamilyName(String value)
    {
        this._fontFamilyName = value;
        return value;
    }

    public String getFontFamilyName()
    {
        return this._fontFamilyName;
    }

    public Typeface setFontType(Typeface value)
    {
        this._fontType = value;
        return value;
    }

    public Typeface getFontType()
    {
        return this._fontType;
    }

    public XPlatFontInfo copyFontInfo()
    {
        // Shallow copy: the new object gets the same Typeface instances and name string, so only
        // the holder itself is new.
        XPlatFontInfo copy = new XPlatFontInfo();
        copy.setFontSize(this.getFontSize());
        copy.setFontFamily(this.getFontFamily());
        copy.setFontFamilyName(this.getFontFamilyName());
        copy.setFontType(this.getFontType());
        return copy;
    }
}

/*
 * Holds the sizes and fonts for one named button size. Height, icon size, accent icon size, font
 * size, large label edge padding and drop-down size come from the constructor. The inset, icon
 * whitespace, the other paddings and both fonts are densified constants or theme values, read once
 * when the guide is built. Every getter returns a stored value except getAreaHeight.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class CPButtonLayoutGuide
{
    String _style;
    int _h;
    int _is;
    int _fs;
    int _inset;
    int _iws;
    int _lep;
    int _ilp;
    int _iep;
    int _llep;
    int _liep;
    Typeface _font;
    Typeface _accentFont;
    int _dds;
    int _ais;
    
    public CPButtonLayoutGuide(String style, int size, int iconSize, int accentIconSize, int fontSize, int largeLabelEdgePadding, int dropDownSize)
    {
        _style = style;
        this._h = size;
        this._is = iconSize;
        this._fs = fontSize;
        this._inset = NativeUIUtility.utility().densify(4);
        this._iws = NativeUIUtility.utility().densify(4);
        // Unlike the large label edge padding, the regular label edge padding always comes from
        // the theme and is not a parameter.
        this._lep = ThemeManager.theme().getPadding16();
        this._ilp = NativeUIUtility.utility().densify(5);
        this._iep = NativeUIUtility.utility().densify(8);
        this._llep = largeLabelEdgePadding;
        this._liep = NativeUIUtility.utility().densify(15);
        
        
        this._font = ThemeManager.theme().getRegularFont();
        this._accentFont = ThemeManager.theme().getBoldFont();
        this._dds = dropDownSize;
        this._ais = accentIconSize;
    }
    
    public String getName()
    {
        return _style;
    }
    
    public int getSize()
    {
        return _h;
    }
    
    public int getAreaHeight()
    {
        // Adds the theme's padding10 above and below the button, so a size of 40 with a padding of
        // 10 gives 60.
        return this._h + ThemeManager.theme().getPadding10() * 2;
    }
    
    public int getInset()
    {
        return this._inset;
    }
    
    public int getIconWhiteSpace()
    {
        return this._iws;
    }
    
    public int getIconSize()
    {
        return this._is;
    }
    
    public int getAccentIconSize()
    {
        return this._ais;
    }
    
    public int getFontSize()
    {
        return this._fs;
    }
    
    public int getLabelEdgePadding()
    {
        return this._lep;
    }
    
    public int getLargeLabelEdgePadding()
    {
        return this._llep;
    }
    
    public int getIconLabelPadding()
    {
        return this._ilp;
    }
    
    public int getIconEdgePadding()
    {
        return this._iep;
    }
    
    public int getLargeIconEdgePadding()
    {
        return this._liep;
    }
    
    public int getDropDownSize()
    {
        return _dds;
    }
    
    public Typeface getFont()
    {
        return this._font;
    }
    
    public Typeface getAccentFont()
    {
        return this._accentFont;
    }
}

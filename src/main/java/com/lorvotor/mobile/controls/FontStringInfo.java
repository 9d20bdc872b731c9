/*
 * Carries the parts that FontStringUtil.parseCSSFontString reads from a font string; each setter
 * stores and returns its value, and a field that is never set stays null, or 0 for the size.
 */
package com.lorvotor.mobile.controls;

class FontStringInfo
{
    private String _fontFamily, _fontStyle, _fontWeight;
    private double _fontSize;
    
    public String setFontFamily(String value) { return _fontFamily = value; }
    public String getFontFamily() { return _fontFamily; }
    
    public String setFontStyle(String value) { return _fontStyle = value; }
    public String getFontStyle() { return _fontStyle; }
    
    public String setFontWeight(String value) { return _fontWeight = value; }
    public String getFontWeight() { return _fontWeight; }
    
    public double setFontSize(double value) { return _fontSize = value; }
    public double getFontSize() { return _fontSize; }
}

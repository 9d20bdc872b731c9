/*
 * Declares text measuring for a font: the width of a given string and the font's height.
 */
package com.lorvotor.controls;

abstract interface IXPlatTextMeasureEngine {
    
    double getTextWidth(String text, XPlatFontInfo fontInfo);
    
    double getFontHeight(XPlatFontInfo fontInfo);
    
}

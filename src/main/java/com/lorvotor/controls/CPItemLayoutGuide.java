/*
 * Holds the layout numbers of one item style: height, font size and several paddings. They are set
 * once in the constructor and read through getters. The button style is kept only as a name and is
 * turned into a button guide through the current theme each time one is asked for.
 */
package com.lorvotor.controls;

public class CPItemLayoutGuide {
    //region constructors	
    public CPItemLayoutGuide(String style, String buttonStyle, int height, int fontSize, int indentPadding, int leftEdgeIndentPadding, int leftEdgePadding, int rightEdgePadding){
        _style = style;
        _buttonStyle = buttonStyle;
        _h = height;
        _fs = fontSize;
        _ip = indentPadding;
        // Parameters are stored by name, not in the order they are passed.
        _rep = rightEdgePadding;
        _leip = leftEdgeIndentPadding;
        _lep = leftEdgePadding;
    }
    //endregion constructors

    //region fields	


    int _lep;
    int _leip;

    int _rep;
    String _style;
    String _buttonStyle;
    int _h;
    int _fs;
    int _ip;
    //endregion fields

    //region functions	
    public String getName(){
        return _style;
    }
    public String getButtonStyleName(){
        return _buttonStyle;
    }
    public CPButtonLayoutGuide getButtonGuide(){
        // Resolved on every call, so the guide follows whichever theme is current at that time.
        return ThemeManager.theme().resolveButtonGuide(_buttonStyle);
    }
    public int getHeight(){
        return _h;
    }
    public int getLeftEdgeIndentPadding(){
        return _leip;
    }
    public int getLeftEdgePadding(){
        return _lep;
    }
    public int getRightEdgePadding(){
        return _rep;
    }
    public int getNoRightContentEdgePadding(){
        // Sum of the left and right edge paddings, for example 12 + 8 = 20.
        return _lep + _rep;
    }
    public int getFontSize(){
        return _fs;
    }
    public int getIndentPadding(){
        return _ip;
    }
    //endregion functions
}

package com.lorvotor.controls;

/// <summary>
/// A view that represents a section of a popup, with an optional
/// section background color.
/// </summary>
public class CPPopupSeciton extends CPView 
{
    public CPPopupSeciton() { }

    public CPPopupSeciton(String contextId) { super(contextId); }

    //region Fields

    int _sectionBackgroundColor;
    
    //endregion

    //region Properties

    /**
     * Gets or sets the background color to be used for this section.
     */
    public int setSectionBackgroundColor( int value )
    {
        // The colour is applied to the view right away. The getter returns 0 until a value is set.
        _sectionBackgroundColor = value;
        this.setBackgroundColor( _sectionBackgroundColor );
        
        return _sectionBackgroundColor;
    }
    public int getSectionBackgroundColor()
    {
        return _sectionBackgroundColor;
    }
    
    //endregion
}

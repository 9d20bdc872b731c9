/*
 * Builds a button area from two children added in the constructor: a content view that fills the
 * whole area, and a circle view that carries the theme's button-area shadow. The circle is added
 * first, so the content view is layered over it. A background colour change goes to the area and
 * both children. On each resize, the content view is fitted to the full bounds and the circle to
 * the top half.
 */
package com.lorvotor.controls;

public class CPButtonAreaViewBase extends CPViewBase
{
    CPView _circle = new CPView();
    CPViewBase _contentArea;
    
    public CPButtonAreaViewBase() { this((String)null); }

    public CPButtonAreaViewBase(String contextId)
    {
        super(contextId);
        this.addView(this._circle);
        ThemeManager.theme().applyButtonAreaShadow(this._circle);
        
        this._contentArea = new CPViewBase();
        this.addView(this._contentArea);
    }
    
    /**
     * The shadow is drawn by the circle behind the content, so hiding the circle hides it.
     */
    public boolean setHideShadow(boolean value)
    {
        this._circle.setIsHidden(value);
        return value;
    }

    @Override
    public void setBackgroundColor(int color)
    {
        super.setBackgroundColor(color);
        this._contentArea.setBackgroundColor(color);
        this._circle.setBackgroundColor(color);
    }
    
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        this.measureView(this._contentArea, 0, 0, width, height, 1.0);
        this.measureView(this._circle, 0, 0, width, height / 2);
        // A corner radius of half the width rounds the circle view's ends.
        this._circle.setCornerRadius((double)width / 2 );
    }
}

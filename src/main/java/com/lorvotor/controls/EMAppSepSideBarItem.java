/*
 * A disabled side-bar item that draws a thin horizontal divider line inside its content container.
 */
package com.lorvotor.controls;

/**
 Encapsulates a seperator, or rule, for the EMAppSideBarItem.
 */
public class EMAppSepSideBarItem extends EMAppSideBarItem {

    
    public EMAppSepSideBarItem(String sourceId)
    {
        super(CPTheme.itemGuideStyleSmall, sourceId);
        
        // The line colour is the level 3 foreground at the theme's divider opacity.
        _sep.setBackgroundColor(new CPThemeColor(ThemeManager.theme().getDividerOpacity(), 
                ThemeManager.theme().getLevel3ColorSet().getForeground().getColor()).getNative());
        this.getContentContainer().addView(_sep);
        
        
        this.disable();
    }
    
    CPViewBase _sep = new CPViewBase();
  
    public void sizeChanged(int nativeWidth, int nativeHeight)
    {
        super.sizeChanged(nativeWidth, nativeHeight);

        int wid = ThemeManager.theme().getBorderWidth1();

        // The line is inset by half the height at each end and centred vertically; at 200 by 40
        // with a border width of 1 it is placed at x 20, y 20, 160 wide and 1 high.
        int x = nativeHeight / 2;

        this.getContentContainer().measureView(_sep, x, (nativeHeight / 2) - (wid / 2), nativeWidth - (x * 2), wid, 1);
    }
}

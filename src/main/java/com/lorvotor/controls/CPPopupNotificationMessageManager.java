/*
 * Content popup for transient notifications: it has no background view, no keyboard support and no
 * dismissal by tapping outside. It hides itself after 3000, is not treated as the top-most popup,
 * and draws a clear, pill-shaped background, so only the content view shows.
 */
package com.lorvotor.controls;

public class CPPopupNotificationMessageManager extends CPContentPopupManager
{
    //region Constructor

    public CPPopupNotificationMessageManager( CPViewBase view, CPViewBase contentView, int width, int height, CPPopupPosition position )
    {
        super( view, null, contentView, width, height, null, position, false, null, false );
    }

    //endregion
    
    //region Properties

    public boolean getAutoHideWhenClickingOutsideView()
    {
        return false;
    }

    public boolean getSupportsBackgroundView()
    {
        return false;
    }
    
    public boolean getSupportsKeyboard()
    {
        return false;
    }
    
    public boolean getAutoHidesAfterDuration()
    {
        return true;
    }
    
    public double getAutoHideDuration()
    {
        return 3000;
    }
    
    public boolean getConsiderAsTopMostPopup()
    {
        return false;
    }

    //endregion
    
    //region Methods
    
    protected int getMinSize()
    {
        return 0;
    }

    protected int getCornerRadius()
    {
        // Half height for a pill shaped notification
        return this.getContentHeight() / 2;
    }
    
    protected CPThemeColor getBackgroundColor()
    {
        // Clear background so only the content view is visible
        return CPTheme.clearColor();
    }

    public void hide()
    {
    }
    
    //endregion
}

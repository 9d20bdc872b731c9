/*
 * Shows the notification popup. show builds the view from the notification list, measures it, and
 * sizes the popup from the view's calculated width and height. It stores the popup id returned by
 * CPPopupManager on the view so the view can close itself. The overrides make the popup hide on
 * its own after a duration of 5000.0, stay open on outside clicks, and use no background view or
 * keyboard.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMNotificationPopupManager extends CPContentPopupManager{

    public static String show(CPViewBase parentView, ArrayList notifications, CPPopupPosition position)
    {
        EMNotificationPopupView view = new EMNotificationPopupView(notifications);
        // Measurement must run before the calculated size is read, or the popup would get the
        // view's unset width and height.
        view.calculateSizeToFit();

        view.popupId = CPPopupManager.showPopup(parentView, new EMNotificationPopupManager(parentView, view, view.getCalculatedWidth(), view.getCalculatedHeight(), position) );

        return view.popupId;
    }

    public EMNotificationPopupManager(CPViewBase parentView, CPViewBase contentView, int width, int height, CPPopupPosition position)
    {
        super(parentView, null, contentView, width, height, null, position, false, null, false);
    }

    @Override
    public double getAutoHideDuration()
    {
        return 5000.0;
    }

    @Override
    public boolean getAutoHideWhenClickingOutsideView() { return false; }

    @Override
    public boolean getAutoHidesAfterDuration()
    {
        return true;
    }

    @Override
    protected CPThemeColor getBackgroundColor()
    {
        return ThemeManager.theme().getNotificationColor();
    }

    @Override
    protected int getMinSize()
    {
        return 0;
    }

    @Override
    public boolean getSupportsBackgroundView()
    {
        return false;
    }

    @Override
    public boolean getSupportsKeyboard()
    {
        return false;
    }
}

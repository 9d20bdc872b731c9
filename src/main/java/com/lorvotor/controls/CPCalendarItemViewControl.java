/*
 * Hosts a CalendarItemControl, built in createView, as a display-only control. Its height comes
 * from the bar height of the control's view settings, and setup turns off panel interaction so it
 * does not respond to touch.
 */
package com.lorvotor.controls;

public class CPCalendarItemViewControl extends CPMVPControlBase
{
    public CPCalendarItemViewControl(String contextId)
    {
        super(contextId);
    }

    
    public CalendarItemControl getCalendarItemControl()
    {
        return (CalendarItemControl)getView();
    }


    @Override
    public XPlatModelController getModelController()
    {
        return getCalendarItemControl().getModelController();
    }

    @Override
    public XPlatControlBase createView()
    {
        return new CalendarItemControl();
    }


    @Override
    public int getCalculatedHeight()
    {
        // The bar height is truncated toward zero when cast to int.
        return (int)CalendarItemViewModelHelper.calculateBarHeight(getCalendarItemControl().getViewSettings());
    }

    @Override
    public void setup()
    {
        super.setup();

        getPanel().setDisableUIInteraction(true);
    }

}

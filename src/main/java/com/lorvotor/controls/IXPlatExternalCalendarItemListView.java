package com.lorvotor.controls;

/**
 * Package-private host callbacks for the calendar item list: tooltips, clicks and a drag start,
 * move and end sequence.
 */
interface IXPlatExternalCalendarItemListView
{
    //method declaration for method hideToolTip
    void hideToolTip();

    //method declaration for method showItemToolTip
    void showItemToolTip(CalendarItem item, XPlatTickRange dateRange, XPlatRect itemFrame, boolean allDay);

    //method declaration for method clickCalendarItem
    boolean clickCalendarItem(CalendarItem item, XPlatRect rect);

    //method declaration for method handleStartDrag
    boolean handleStartDrag(CalendarItem item, double x, double y, double relativeX, double relativeY, boolean retain);

    //method declaration for method handleDragMove
    void handleDragMove(double x, double y);

    //method declaration for method handleDragEnd
    void handleDragEnd(boolean cancelled);
}

//END INTERFACE

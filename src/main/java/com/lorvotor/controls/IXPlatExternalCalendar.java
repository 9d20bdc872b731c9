package com.lorvotor.controls;

import java.util.Calendar;

/**
 * Package-private host callbacks for the external calendar: tooltips, clicks, press-and-hold,
 * dragging and date bounds.
 */
interface IXPlatExternalCalendar
{
    //method declaration for method hideToolTip
    void hideToolTip();

    //method declaration for method showItemToolTip
    void showItemToolTip(CalendarItem item, XPlatTickRange dateRange, XPlatRect itemFrame, boolean hasEvents);

    //method declaration for method clickCalendarItem
    boolean clickCalendarItem(CalendarItem item, boolean isMultiSelectKeyDown, XPlatRect rect);

    //method declaration for method clickMoreActivityIndictor
    boolean clickMoreActivityIndictor(Calendar day, boolean isMultiSelectKeyDown, XPlatRect rect);

    /**
     * Each click handler receives the clicked day, the multi-select key state and the clicked
     * rectangle.
     */
    boolean clickAddButton(Calendar day, boolean isMultiSelectKeyDown, XPlatRect rect);

    boolean clickDay(Calendar day, boolean isMultiSelectKeyDown, XPlatRect rect);

    //method declaration for method pressAndHold
    boolean pressAndHold(double x, double y, boolean isSonar);

    //method declaration for method isValidDropPosition
    boolean isValidDropPosition(CalendarItem item, double x, double y);

    //method declaration for method isDragAllowed
    boolean isDragAllowed(double x, double y, boolean isSonar);

    //method declaration for method onItemDragInfoChanged
    void onItemDragInfoChanged();

    //method declaration for method onDatesInViewChanged
    void onDatesInViewChanged();

    /**
     * Minimum and maximum allowed dates are asked per item, so each item can have its own range.
     */
    Calendar getMinDateAllowed(CalendarItem item);

    Calendar getMaxDateAllowed(CalendarItem item);
}

//END INTERFACE

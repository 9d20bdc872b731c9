/*
 * Declares calendar item dragging as start, move and end steps, where the end step reports whether
 * the drag was cancelled.
 */
package com.lorvotor.controls;

interface ICalendarItemDragManager {
    boolean dragStart(CalendarItem calendarItem, double activityViewX, double activityViewY, double activityViewWidth, double activityViewHeight, boolean continueDrag);
    void dragMove(double x, double y);
    void dragEnd(boolean didCancel);
}

/*
 * Supplies what calendar item views read: weekend hiding and calculation, activity margins,
 * padding and size limits, icon and description visibility, and a header cache.
 */
package com.lorvotor.controls;

interface ICalendarItemViewSettings {
    boolean getHideWeekends();
    WeekendCalculator getWeekendCalculator();

    double getActivityMarginX();
    double getMaxActivityIconHeight();
    double getMaxActivityIconWidth();
    double getMaxActivityCornerRadius();
    double getMinActivityHeight();
    double getActivityPaddingX();
    double getActivityPaddingY();
    boolean getShowActivityIcon();
    boolean getShowActivityDescription();
    CalendarHeaderCache getActivityHeaderCache();
}

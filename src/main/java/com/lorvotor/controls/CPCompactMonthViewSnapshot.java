/*
 * Computes and caches the positions, sizes, colors and text measurements of a compact calendar
 * grid so a drawing view can paint it and map touches back to cells. update measures the month and
 * year titles through the view and sizes the grid for the display mode. In Day mode it delegates
 * to update_Day, which builds a grid of dates starting on the first day of the week and colors
 * each cell by selection, today, allowed range and hover state; otherwise it lays out twelve month
 * or year buttons. hitTestForDay and hitTestForDate scan the cached cell rectangles, so they
 * reflect only the most recent update. copy captures a start state and transition blends it toward
 * a freshly updated snapshot by writing the blended values into that target. Every measurement
 * calls view.measureText and then reads the view's measured width and height before the next
 * measureText call overwrites them.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All fields are public and are overwritten in place by update, so a snapshot that must stay fixed
 * while another is recomputed has to come from copy.
 */
public class CPCompactMonthViewSnapshot {

    /**
     * Top-left corner of each cell, by cell index; every cell uses the shared cellWidth and
     * cellHeight, so these two arrays plus the two sizes give every hit rectangle.
     */
    public float[] dayLeft;
    public float[] dayTop;
    /**
     * x of each vertical grid line, one cellWidth apart from the left edge; update fills all eight
     * entries in every display mode.
     */
    public float[] verticalLineLeft;
    /**
     * y of each horizontal grid line, one cellHeight apart but clamped so none lies below the
     * bottom of the grid area.
     */
    public float[] horizontalLineTop;
    public float[] dayTextWidth;
    public float[] dayTextHeight;
    public float[] dayOfWeekTextWidth;
    public float[] dayOfWeekTextHeight;
    /**
     * Packed color ints per cell; a background of 0 means the cell gets no fill of its own.
     */
    public int[] dayTextColors;
    public int[] dayColors;
    public float verticalLineHeight;
    public float verticalLineTop;
    public float horizontalLineWidth;
    public float horizontalLineLeft;
    public float cellWidth;
    public float cellHeight;
    public float strokeWidth;
    public String monthName;
    public float monthFontSize;
    public float monthTitleLeft;
    public float monthTitleTop;
    public float monthTitleWidth;
    public float monthTitleHeight;
    public String yearName;
    public float yearFontSize;
    public float yearTitleLeft;
    public float yearTitleTop;
    public float yearTitleWidth;
    public float yearTitleHeight;
    public float dayFontSize;
    public float dayOfWeekFontSize;
    public int month;
    public int year;
    public int numberOfDays;
    public Typeface font;
    public boolean isTodayMonth;
    /**
     * Index of the cell showing today's date, month or year, or -1 when none is shown; update
     * resets it before each layout.
     */
    public int todayIndex;
    public float padding;
    public CPMonthViewDisplayMode displayMode;
    /**
     * CPDateTime for each Day-mode cell in grid order; it stays null until a Day-mode update, and
     * while null hitTestForDate returns null.
     */
    public ArrayList dates;
    /**
     * Stay -1 unless update_Day finds the cell holding the first or last day of the month; copy
     * resets both rather than carrying them over.
     */
    public int firstDayOfMonthIndex = -1;
    public int lastDayOfMonthIndex = -1;
    /**
     * Set by update_Day from each cell's selected state, scanning in grid order; null when no
     * shown cell starts, ends or holds a selection.
     */
    public CPDateTime firstSelectedDate = null;
    public CPDateTime lastSelectedDate = null;
    /**
     * Optional bounds checked by isOutsideMinMaxRange; a null bound is skipped.
     */
    public CPDateTime minDate;
    public CPDateTime maxDate;
    /**
     * Days of the week (CPDateTime.sunday .. CPDateTime.saturday) that cannot be picked.
     */
    public ArrayList disabledDays;
    public int horizontalPadding;
    /**
     * Height of a "0" measured at the H3 size, the size update_Day uses for the text of selected
     * days.
     */
    public float hoverDayTextHeight;
    /**
     * Cell index under the pointer, -1 for none; pressedDay matters only when it equals hoverDay.
     */
    public int hoverDay = -1;
    public int pressedDay;

    public CPCompactMonthViewSnapshot() {
        // The per-day arrays hold DAY_COUNT entries, and numberOfDays is set to that same count in
        // update. Month and Year modes fill only the first twelve entries.
        this.dayColors = new int[CPCompactMonthView.DAY_COUNT];
        this.dayTextColors = new int[CPCompactMonthView.DAY_COUNT];
        this.dayLeft = new float[CPCompactMonthView.DAY_COUNT];
        this.dayTop = new float[CPCompactMonthView.DAY_COUNT];
        this.dayTextWidth = new float[CPCompactMonthView.DAY_COUNT];
        this.dayTextHeight = new float[CPCompactMonthView.DAY_COUNT];
        this.verticalLineLeft = new float[8];
        this.horizontalLineTop = new float[7];
        this.dayOfWeekTextWidth = new float[7];
        this.dayOfWeekTextHeight = new float[7];
        this.displayMode = CPMonthViewDisplayMode.DAY;
        // update takes its padding from the view, not from this field, so this value does not
        // affect the layout.
        this.horizontalPadding = ThemeManager.theme().getPadding20();
    }


    /**
     * Lays out titles, then the grid, then the cells, advancing ypos downward as each band is
     * placed; width and height are the view's size in pixels.
     */
    public void update(CPMonthInfo monthInfo, CPCompactMonthDrawingView view, int width, int height) {
        // output
        CPCompactMonthViewSnapshot s = this;

        CPTheme theme = ThemeManager.theme();

        // Constants
        theme.getPadding5();
        // loosePadding sits above the titles and below the grid, while extraLoosePadding separates
        // the title buttons from the grid.
        float loosePadding = theme.getPadding10();
        float extraLoosePadding = theme.getPadding20();
        // w is the width left after padding on both sides, e.g. width 340 with padding 20 leaves
        // 300 for the grid, which starts at x 20.
        float horizontalPadding = view.getHorizontalPadding();

        // Fonts
        s.font = theme.getDrawingRegularFont();

        // Size
        float w = width - horizontalPadding * 2;
        float h;

        // Start Positions
        float ypos = 0 + loosePadding;
        float xpos = horizontalPadding;

        // bottom tracks the lowest usable y and is reduced by each band reserved at the bottom.
        float bottom = height - loosePadding;

        // Today Values
        Calendar now = DateUtility.now();
        // Today's year, month and day decide which title, month button or year button is drawn
        // bold.
        CPDateTime nowDateTime = CPDateTime.nowUTC();
        nowDateTime.getRawDate();
        int monthForToday = DateUtility.getMonthForDate(now);
        int yearForToday = DateUtility.getYearForDate(now);
        int dayForToday = DateUtility.getDayForDate(now);

        s.strokeWidth = 1;
        s.month = monthInfo.month;
        s.year = monthInfo.year;
        s.numberOfDays = CPCompactMonthView.DAY_COUNT;
        // isTodayMonth is true only when both month and year match today.
        s.isTodayMonth = s.month == monthForToday && s.year == yearForToday;

        // Title Position and size
        s.monthFontSize = theme.getFontSizeH3();
        s.yearFontSize = theme.getFontSizeH3();
        s.dayOfWeekFontSize = theme.getFontSizeSecondary();
        s.dayFontSize = theme.getFontSizeBody();
        s.monthName = monthInfo.getName();
        view.measureText(s.monthName, s.font, s.monthFontSize);
        s.monthTitleWidth = view.getMeasuredTextWidth();
        s.monthTitleHeight = view.getMeasuredTextHeight();
        // Centers the title over the grid, e.g. xpos 20, w 300 and a title 80 wide give a left of
        // 20 + 150 - 40 = 130.
        s.monthTitleLeft = xpos + (w / 2.0f) - (s.monthTitleWidth / 2.0f);
        s.monthTitleTop = ypos;

        s.yearName = Integer.toString(monthInfo.year);
        view.measureText(s.yearName, s.font, s.yearFontSize);
        s.yearTitleWidth = view.getMeasuredTextWidth();
        s.yearTitleHeight = view.getMeasuredTextHeight();
        s.yearTitleLeft = xpos + (w / 2.0f) - (s.yearTitleWidth / 2.0f);
        // The year title sits directly under the month title, so both share one band of height
        // yearMonthButtonHeight.
        s.yearTitleTop = ypos + s.monthTitleHeight;

        // Move past the title band, then past the extra padding, before the grid begins.
        ypos += view.yearMonthButtonHeight;

        bottom -= view.yearMonthButtonHeight;

        ypos += extraLoosePadding;
        bottom -= extraLoosePadding;
        // h starts from the remaining bottom and is reduced below by the rows placed above the
        // grid.
        h = bottom;

        // If in Day mode, calculate the day of week strings
        if (s.displayMode == CPMonthViewDisplayMode.DAY) {
            // Names start at the locale's first weekday so column 0 matches the first date column
            // built in update_Day.
            int firstDayOfWeek = DateUtility.getFirstDayOfWeek();
            ArrayList dayOfWeekNames = DateUtility.getDayOfWeekNames(firstDayOfWeek, true);

            // Measure the day of week strings
            for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
                String dayOfWeekName = (String) dayOfWeekNames.get(dayIndex);
                dayOfWeekName = dayOfWeekName.toUpperCase();

                view.measureText(dayOfWeekName, s.font, s.dayOfWeekFontSize);
                s.dayOfWeekTextWidth[dayIndex] = view.getMeasuredTextWidth();
                s.dayOfWeekTextHeight[dayIndex] = view.getMeasuredTextHeight();
            }

            // Only the first name's height moves the grid down, on the assumption that all seven
            // labels share one line height.
            ypos += s.dayOfWeekTextHeight[0];
            h -= s.dayOfWeekTextHeight[0];

            ypos += loosePadding;
            h -= loosePadding;
        }
        else {
            // Month and Year modes reserve extra space below the grid, and a little more when the
            // today and clear buttons are shown.
            h -= extraLoosePadding;

            if (view.getShowTodayAndClearButtons()) {
                h -= loosePadding;
            }
        }

        // Rectangle Values
        if (s.displayMode == CPMonthViewDisplayMode.DAY) {
            // Columns fill the width, but are at least a small hit size wide
            s.cellHeight = theme.getSmallHitSize();
            // Cells are never narrower than the hit size, e.g. if w / COL_COUNT came to 40 and the
            // hit size were 44, cells would be 44 wide and the grid would extend past w.
            float cellWidth1 = w / CPCompactMonthView.COL_COUNT;
            float minCellWidth = theme.getSmallHitSize();
            s.cellWidth = Math.max(minCellWidth, cellWidth1);
        }
        else {
            // Month and Year mode show 4 columns and 3 rows
            s.cellHeight = (int) (h / 3);
            // Both sizes are truncated to whole pixels, e.g. w 350 gives 87 per column and leaves
            // 2 pixels unused.
            s.cellWidth = (int) (w / 4);
        }

        // Grid lines span exactly the rows and columns the mode shows, so their length is the cell
        // size times that count.
        s.verticalLineHeight = s.displayMode == CPMonthViewDisplayMode.DAY ? s.cellHeight * CPCompactMonthView.ROW_COUNT : s.cellHeight * 3;

        s.horizontalLineWidth = s.displayMode == CPMonthViewDisplayMode.DAY ? s.cellWidth * CPCompactMonthView.COL_COUNT : s.cellWidth * 4;
        s.horizontalLineLeft = xpos;
        s.verticalLineTop = ypos;

        float currentX = xpos;
        // Lines start at the grid's left edge and step right by one cell width.
        for (int i = 0; i < s.verticalLineLeft.length; i++) {
            s.verticalLineLeft[i] = currentX;
            currentX += s.cellWidth;
        }

        float maxY = ypos + h;
        float currentY = ypos;
        for (int i = 0; i < s.horizontalLineTop.length; i++) {
            // Clamping keeps any extra lines on the grid's bottom edge instead of below the area
            // given to the grid.
            if (currentY > maxY) {
                currentY = maxY;
            }

            s.horizontalLineTop[i] = currentY;
            currentY += s.cellHeight;
        }

        // Day, Month, and Year values
        ArrayList shortMonthNames = NativeDateUtility.getMonthShortNames();
        // Labels for the Month and Year modes are fetched on every update, though only those modes
        // read them.
        ArrayList years = DateUtility.yearStrings(monthInfo.year, 12);

        // labelColor is the normal text color; accentBackgroundColor is the accent's foreground,
        // used for text on accent-filled selected cells.
        int labelColor = ThemeManager.theme().getForegroundColor().getColor();

        int accentBackgroundColor = ThemeManager.theme().getAccentColor().getForeground().getColor();

        // Reset so a month without today shows no highlight; the mode-specific code sets it again
        // when today is shown.
        s.todayIndex = -1;

        int rowCount;
        int colCount;
        if (s.displayMode == CPMonthViewDisplayMode.DAY)
        {
            rowCount = CPCompactMonthView.ROW_COUNT;
            colCount = CPCompactMonthView.COL_COUNT;
        }
        else {
            rowCount = 3;
            colCount = 4;
        }

        // Day mode writes its cells, colors, dates and todayIndex in update_Day, starting at the
        // grid's top-left corner.
        if (s.displayMode == CPMonthViewDisplayMode.DAY)
        {
            // todayIndex is set in here for Day mode
            s.update_Day(monthInfo, view, width, height, 1, yearForToday, monthForToday, dayForToday, accentBackgroundColor, labelColor, xpos, xpos, ypos);
        }
        else
        {
            // Month and Year display
            boolean isDone = false;
            // monthIndex counts buttons from 1, and btn_index is its zero-based cell index.
            int monthIndex = 1;
            for (int row = 0; row < rowCount; row++)
            {
                float currentX1 = xpos;
                for (int col = 0; col < colCount; col++)
                {
                    Typeface actual_font = s.font;

                    if (!isDone) {
                        int btn_index = monthIndex - 1;
                        int labelColor1;

                        // In Year mode button k shows the decade start plus k, e.g. year 2024
                        // gives 2020, so btn_index 4 is 2024 and is bolded when that is the
                        // current year.
                        if (s.displayMode == CPMonthViewDisplayMode.MONTH) {
                            // The month button is today only when the displayed year is also the
                            // current year.
                            if (monthIndex == monthForToday && s.year == yearForToday) {
                                actual_font = ThemeManager.theme().getDrawingBoldFont();
                                s.todayIndex = btn_index;
                                labelColor1 = ThemeManager.theme().getAccentColorTextOnly().getColor();
                            }
                            else {
                                labelColor1 = labelColor;
                            }
                        }
                        else if (s.displayMode == CPMonthViewDisplayMode.YEAR
                                && (int) (Math.floor(s.year / 10.0) * 10.0) + monthIndex - 1 == yearForToday) {
                            // the year for this button is the current year
                            actual_font = ThemeManager.theme().getDrawingBoldFont();
                            s.todayIndex = btn_index;
                            labelColor1 = ThemeManager.theme().getAccentColorTextOnly().getColor();
                        }
                        else {
                            labelColor1 = labelColor;
                        }

                        // Button location and colors
                        s.dayLeft[btn_index] = currentX1;
                        // Every button in a row shares ypos, which advances by one cell height
                        // after each row.
                        s.dayTop[btn_index] = ypos;
                        s.dayTextColors[btn_index] = labelColor1;
                        // Month and year buttons have no background fill of their own.
                        s.dayColors[btn_index] = 0;

                        // The label is measured in the same font it is drawn in, so a bold label
                        // gets its wider bold width.
                        view.measureText(s.displayMode == CPMonthViewDisplayMode.MONTH ? (String) shortMonthNames.get(btn_index) : s.displayMode == CPMonthViewDisplayMode.YEAR ? (String) years.get(btn_index) : "", actual_font, s.dayFontSize);

                        s.dayTextWidth[btn_index] = view.getMeasuredTextWidth();
                        s.dayTextHeight[btn_index] = view.getMeasuredTextHeight();

                        if (monthIndex == 31) {
                            isDone = true;
                        }
                        monthIndex++;
                    }

                    // The column position advances even when no button is placed, keeping later
                    // columns aligned.
                    currentX1 += s.cellWidth;
                }

                ypos += s.cellHeight;
            }
        }
    }

    /**
     * Compares year, month and day only, so any time-of-day difference is ignored; a null on
     * either side is never today.
     */
    private static boolean isCurrentDay(CPDateTime dateTime, CPDateTime todaysDate) {
        if (dateTime == null || todaysDate == null) {
            return false;
        }

        int aMonth = dateTime.getMonth();
        int aDay = dateTime.getDay();
        int aYear = dateTime.getYear();

        return todaysDate.getYear() == aYear && todaysDate.getMonth() == aMonth && todaysDate.getDay() == aDay;
    }

    /**
     * Builds the Day-mode grid: first the list of dates and the day strings, then each cell's
     * position, colors and text size from the date's state.
     */
    private void update_Day(CPMonthInfo monthInfo, CPCompactMonthDrawingView view, int width, int height, int day, int todayYear, int todayMonth, int todayDay, int accentBackgroundColor, int labelColor, float left, float currentX, float currentY) {
        // output
        CPCompactMonthViewSnapshot s = this;

        CPTheme theme = ThemeManager.theme();

        // Three alpha levels from the rest opacity, each half the last, e.g. 0.8 gives 204, 102
        // and 51.
        int activeAlpha = (int) (theme.getRestOpacity() * 255.0);
        int inactiveAlpha = activeAlpha / 2;
        int transparentAlpha = inactiveAlpha / 2;

        int rowCount = CPCompactMonthView.ROW_COUNT;
        int colCount = CPCompactMonthView.COL_COUNT;
        int dayCount = rowCount * colCount;
        int firstDayOfWeek = DateUtility.getFirstDayOfWeek();
        // dateRef is the first of the displayed month; the grid starts at the date on or before it
        // that falls on the first weekday.
        CPDateTime dateRef = CPDateTime.create(monthInfo.month, 1, monthInfo.year);
        // this is the date that falls on the first day of week
        // may be a date from previous month or next month
        CPDateTime startingDate = CPDateTime.getFirstDayOfWeekDate(dateRef, firstDayOfWeek);

        // Both lists are rebuilt from scratch on every update, so the view's day strings always
        // match the dates here.
        view.dayStrings = new ArrayList<>();
        s.dates = new ArrayList<>();

        float fontSize = theme.getFontSizeH3();
        Typeface font = theme.getDrawingRegularFont();
        // The hover text height is measured at the enlarged size used below for selected days.
        view.measureText("0", font, fontSize);
        s.hoverDayTextHeight = view.getMeasuredTextHeight();

        // generate the dates and the day strings
        for (int dayIndex = 0; dayIndex < dayCount; dayIndex++) {
            CPDateTime date = null;
            // The first cell reuses startingDate itself; every later cell clones it and adds its
            // index in days, so the grid holds consecutive dates.
            if (dayIndex == 0) {
                date = startingDate;
            }
            else {
                date = startingDate.clone();
                date.add(0, 0, dayIndex, 0, 0);
            }

            // Dates are stored in grid order, the order the layout loop and hitTestForDate read by
            // index.
            s.dates.add(date);

            String str = Integer.toString(date.getDay());
            view.dayStrings.add(str);
        }

        {
            // locate the date for the end of month
            CPDateTime endOfMonthDate = dateRef.clone();
            // add (numberOfDays in month - 1) days
            endOfMonthDate.add(0, 0, monthInfo.numberOfDays - 1, 0, 0);

            // theme values
            double disabledOpacity = theme.getDisabledOpacity();
            // Dimmed color for days outside the month or outside the allowed range.
            CPThemeColor prevAndNextMonthDateColor = theme.getForegroundColorWithAlpha(disabledOpacity);

            ColorUtility.applyAlphaToColor(activeAlpha, accentBackgroundColor);

            int todaySelectedDateColor = theme.getAccentColor().getColor();
            // The inactive fill is the accent at half the active alpha, used for selected days not
            // drawn with active colors.
            int todaySelectedDateColorInactive = ColorUtility.applyAlphaToColor(inactiveAlpha, todaySelectedDateColor);

            // Cleared before the scan so values from an earlier layout cannot remain when this
            // month lacks them.
            s.firstDayOfMonthIndex = -1;
            s.lastDayOfMonthIndex = -1;
            s.firstSelectedDate = null;
            s.lastSelectedDate = null;

            boolean reverseSelectionColors = view.getReverseSelectionColors();

            // Today is read once so every cell compares against the same instant.
            CPDateTime today = CPDateTime.now();

            // lay out the day buttons
            for (int row = 0; row < rowCount; row++, currentY += s.cellHeight, currentX = left) {
                for (int col = 0; col < colCount; col++, currentX += s.cellWidth) {
                    // The row stride is fixed at 7, the length of a week, so this index matches
                    // the order of the dates list only while the grid has seven columns.
                    int dayIndex = row * 7 + col;

                    CPDateTime date = (CPDateTime) s.dates.get(dayIndex);

                    boolean isCurrentDay = isCurrentDay(date, today);

                    // check if date is from the month previous to the current month
                    boolean isSelectedDatePreviousMonth = date.compareDate(dateRef) == -1;

                    // check if date is from the month after the current month
                    boolean isSelectedDateNextMonth = date.compareDate(endOfMonthDate) == 1;

                    CPMonthViewSelectedState selectedDateTimeState = view.getSelectedState(date);
                    // Any state other than NOT_SELECTED counts as selected, including range start
                    // and end.
                    boolean isSelected = selectedDateTimeState != CPMonthViewSelectedState.NOT_SELECTED;

                    // Setup the first and last day of month index
                    if (s.firstDayOfMonthIndex < 0 && CPDateTime.isSameDay(date, dateRef)) {
                        s.firstDayOfMonthIndex = dayIndex;
                    }

                    if (s.lastDayOfMonthIndex < 0 && CPDateTime.isSameDay(date, endOfMonthDate)) {
                        s.lastDayOfMonthIndex = dayIndex;
                    }

                    int dateTextColor;
                    int dayBackgroundColor;
                    // default size
                    float textSize = theme.getFontSizeBody();
                    font = s.font;

                    // track first and last selected date
                    switch (selectedDateTimeState) {
                        // A single selected day is both ends of the selection; since cells are
                        // scanned in grid order, a later match replaces an earlier one.
                        case IS_SELECTED:
                            s.firstSelectedDate = date;
                            s.lastSelectedDate = date;
                            break;
                        case IS_SELECTION_START:
                            s.firstSelectedDate = date;
                            break;
                        case IS_SELECTION_END:
                            s.lastSelectedDate = date;
                            break;
                    }

                    // update text size of the day
                    if (selectedDateTimeState == CPMonthViewSelectedState.IS_SELECTED || selectedDateTimeState == CPMonthViewSelectedState.IS_SELECTION_START || selectedDateTimeState == CPMonthViewSelectedState.IS_SELECTION_END) {
                        // Only single days and range ends are enlarged; other selected cells keep
                        // the body size.
                        textSize = fontSize;
                    }

                    // A single selected day and the anchoring end of a range use the active colors
                    boolean renderWithActiveColors = (isSelected && view.getIsOnlyOneDateSelected()) || selectedDateTimeState == CPMonthViewSelectedState.IS_SELECTED || !reverseSelectionColors && selectedDateTimeState == CPMonthViewSelectedState.IS_SELECTION_START || reverseSelectionColors && selectedDateTimeState == CPMonthViewSelectedState.IS_SELECTION_END;

                    // Set the initial text colors
                    if (isSelected) {
                        // Day is either selected as the current drag selected range or it has been selected previously
                        dateTextColor = renderWithActiveColors ? accentBackgroundColor : labelColor;
                        // Active-colored cells get the full accent fill and contrasting text;
                        // other selected cells get the half-alpha fill with normal text.
                        dayBackgroundColor = renderWithActiveColors ? todaySelectedDateColor : todaySelectedDateColorInactive;
                    }
                    else if (isCurrentDay) {
                        // day is the current day but it is neither a selected day nor is included in the current drag selection
                        font = theme.getDrawingBoldFont();
                        // todayIndex is set only when today is not selected, so a selected today
                        // leaves it at -1.
                        s.todayIndex = dayIndex;

                        // Today is shown by bold accent text alone, with no fill.
                        dateTextColor = theme.getAccentColorTextOnly().getColor();
                        // set the background color to nothing so it inherits the calendar view background
                        dayBackgroundColor = 0;
                    }
                    else {
                        // day is neither selected nor today
                        dateTextColor = labelColor;
                        // A plain day keeps the normal text color and no fill.
                        dayBackgroundColor = 0;
                    }

                    // Being out of range takes priority over the adjacent-month dimming below and
                    // lowers the alphas of a selected cell's fill.
                    boolean isDateOutsideMinMaxRange = isOutsideMinMaxRange(date);
                    if (isDateOutsideMinMaxRange) {
                        if (isSelected) {
                            dateTextColor = renderWithActiveColors ? accentBackgroundColor : theme.getForegroundColorWithAlpha(theme.getRestOpacity()).getColor();
                            dayBackgroundColor = renderWithActiveColors ? ColorUtility.applyAlphaToColor(inactiveAlpha, todaySelectedDateColor) : ColorUtility.applyAlphaToColor(transparentAlpha, todaySelectedDateColor);
                        }
                        else {
                            // Unselected out-of-range days keep the background chosen above and
                            // only dim their text.
                            dateTextColor = prevAndNextMonthDateColor.getColor();
                        }
                    }
                    else if ((isSelectedDatePreviousMonth || isSelectedDateNextMonth) && !isSelected) {
                        // day is from the previous or next month and not selected
                        dateTextColor = prevAndNextMonthDateColor.getColor();
                    }

                    // Highlight the hover and pressed states
                    if (dayIndex == s.hoverDay && !isSelected && !isDateOutsideMinMaxRange) {
                        // Hover or pressed fills apply only to unselected, in-range cells, so they
                        // never hide a selection or suggest a disabled day can be picked.
                        dayBackgroundColor = (dayIndex == s.pressedDay ? theme.getDefaultInteractionColorSet().getPressed() : theme.getDefaultInteractionColorSet().getHover()).getColor();
                    }

                    // Each cell's values are stored at its grid index, the same index used for the
                    // dates list.
                    float dateLeftDiffFactor = currentX;

                    int transformIndex = dayIndex;

                    // Position cached values
                    s.dayLeft[transformIndex] = dateLeftDiffFactor;
                    s.dayTop[transformIndex] = currentY;
                    s.dayTextColors[transformIndex] = dateTextColor;
                    s.dayColors[transformIndex] = dayBackgroundColor;

                    // String value
                    String dayString = Integer.toString(date.getDay());

                    // Cache width and height of each day
                    view.measureText(dayString, font, textSize);
                    // Measured per cell because selected days use a larger size and today uses a
                    // bold font.
                    s.dayTextWidth[transformIndex] = view.getMeasuredTextWidth();
                    s.dayTextHeight[transformIndex] = view.getMeasuredTextHeight();
                }
            }
        }
    }

    /**
     * Returns the first cell among numberOfDays whose rectangle contains the point, as a zero- or
     * one-based index, so index 0 returns 0 or 1.
     */
    public int hitTestForDay(float x, float y, boolean zeroBased) {
        // Determines whether the passed in x and y fall within any of the day rectangles
        for (int i = 0; i < numberOfDays; i++) {
            float dayX = dayLeft[i];
            float dayY = dayTop[i];

            // Each rectangle is the cell's cached corner with the shared cell size.
            if (CPMathUtility.rectContainsPoint(dayX, dayY, cellWidth, cellHeight, x, y)) {
                return i + (zeroBased ? 0 : 1);
            }
        }

        // -1 signals that the point is outside every cell.
        return -1;
    }

    /**
     * Maps a point to the date of the cell under it, or null when there are no dates, no cell is
     * hit, or the date may not be picked.
     */
    public CPDateTime hitTestForDate(float x, float y) {
        if (this.dates == null) {
            return null;
        }

        // Scans every cell index, so it assumes the Day-mode grid, where dates holds one entry per
        // cell.
        int dayCount = CPCompactMonthView.DAY_COUNT;

        for (int dayIndex = 0; dayIndex < dayCount; dayIndex++) {
            float date_button_left = dayLeft[dayIndex];
            float date_button_top = dayTop[dayIndex];

            if (CPMathUtility.rectContainsPoint(date_button_left, date_button_top, cellWidth, cellHeight, x, y)) {
                CPDateTime date = (CPDateTime) this.dates.get(dayIndex);
                // Out-of-range and disabled dates are reported as no hit so they cannot be chosen
                // by touch.
                if (this.isOutsideMinMaxRange(date)) {
                    return null;
                }

                return date;
            }
        }

        return null;
    }

    /**
     * True when the date's weekday is disabled, it falls before minDate, or it falls after
     * maxDate; with no bounds and no disabled days it is false.
     */
    public boolean isOutsideMinMaxRange(CPDateTime date) {
        // The weekday number from the date's raw value is boxed so contains compares by value
        // against the stored weekday numbers.
        if (disabledDays != null && disabledDays.contains(Integer.valueOf(NativeDateUtility.getDayOfWeek(date.getRawDate()))))
            return true;

        if (this.minDate != null) {
            if (minDate.compareDate(date) > 0)
                return true;
        }

        if (maxDate != null) {
            // With a maxDate the result rests solely on the upper bound, since the earlier checks
            // have already returned true if they matched.
            return maxDate.compareDate(date) < 0;
        }

        return false;
    }

    /**
     * Produces a new snapshot to serve as the start of a transition; its constructor also sets
     * horizontalPadding from the theme.
     */
    public CPCompactMonthViewSnapshot copy() {
        CPCompactMonthViewSnapshot s = new CPCompactMonthViewSnapshot();

        s.dayLeft = ArrayUtility.copyNativeNumberArray(this.dayLeft);
        s.dayTop = ArrayUtility.copyNativeNumberArray(this.dayTop);
        s.verticalLineLeft = ArrayUtility.copyNativeNumberArray(this.verticalLineLeft);
        s.horizontalLineTop = ArrayUtility.copyNativeNumberArray(this.horizontalLineTop);
        s.dayTextWidth = ArrayUtility.copyNativeNumberArray(this.dayTextWidth);
        s.dayTextHeight = ArrayUtility.copyNativeNumberArray(this.dayTextHeight);
        s.dayOfWeekTextWidth = ArrayUtility.copyNativeNumberArray(this.dayOfWeekTextWidth);
        s.dayOfWeekTextHeight = ArrayUtility.copyNativeNumberArray(this.dayOfWeekTextHeight);
        s.dayTextColors = ArrayUtility.copyColorArray(this.dayTextColors);
        s.dayColors = ArrayUtility.copyColorArray(this.dayColors);
        s.verticalLineHeight = this.verticalLineHeight;
        s.verticalLineTop = this.verticalLineTop;
        s.horizontalLineWidth = this.horizontalLineWidth;
        s.horizontalLineLeft = this.horizontalLineLeft;
        s.cellWidth = this.cellWidth;
        s.cellHeight = this.cellHeight;
        s.strokeWidth = this.strokeWidth;
        s.monthName = this.monthName;
        s.monthFontSize = this.monthFontSize;
        s.monthTitleLeft = this.monthTitleLeft;
        s.monthTitleTop = this.monthTitleTop;
        s.monthTitleWidth = this.monthTitleWidth;
        s.monthTitleHeight = this.monthTitleHeight;
        s.yearName = this.yearName;
        s.yearFontSize = this.yearFontSize;
        s.yearTitleLeft = this.yearTitleLeft;
        s.yearTitleTop = this.yearTitleTop;
        s.yearTitleWidth = this.yearTitleWidth;
        s.yearTitleHeight = this.yearTitleHeight;
        s.dayFontSize = this.dayFontSize;
        s.dayOfWeekFontSize = this.dayOfWeekFontSize;
        s.month = this.month;
        s.year = this.year;
        s.numberOfDays = this.numberOfDays;
        s.font = this.font;
        s.isTodayMonth = this.isTodayMonth;
        s.todayIndex = this.todayIndex;
        s.padding = this.padding;
        s.displayMode = this.displayMode;
        s.dates = ArrayUtility.copyCPList(this.dates);
        // Selection markers are reset rather than copied, and hoverDay and pressedDay keep the
        // defaults a new snapshot starts with.
        s.firstDayOfMonthIndex = -1;
        s.lastDayOfMonthIndex = -1;
        s.firstSelectedDate = null;
        s.lastSelectedDate = null;
        // The bounds and the disabled-day list are assigned by reference, so both snapshots share
        // those objects.
        s.minDate = this.minDate;
        s.maxDate = this.maxDate;
        s.disabledDays = this.disabledDays;
        s.hoverDayTextHeight = this.hoverDayTextHeight;

        return s;
    }

    /**
     * Blends from this snapshot toward output and stores the results in output, so output must
     * already hold the target layout.
     */
    public void transition(CPCompactMonthViewSnapshot output, double currentProgress) {
        // The array helpers receive this snapshot's arrays as the start and output's arrays as the
        // end of each blend.
        ArrayUtility.transitionNativeNumberArray(this.dayLeft, output.dayLeft, currentProgress);
        ArrayUtility.transitionNativeNumberArray(this.dayTop, output.dayTop, currentProgress);
        ArrayUtility.transitionNativeNumberArray(this.verticalLineLeft, output.verticalLineLeft, currentProgress);
        ArrayUtility.transitionNativeNumberArray(this.horizontalLineTop, output.horizontalLineTop, currentProgress);
        ArrayUtility.transitionNativeNumberArray(this.dayTextWidth, output.dayTextWidth, currentProgress);
        ArrayUtility.transitionNativeNumberArray(this.dayTextHeight, output.dayTextHeight, currentProgress);
        ArrayUtility.transitionNativeNumberArray(this.dayOfWeekTextWidth, output.dayOfWeekTextWidth, currentProgress);
        ArrayUtility.transitionNativeNumberArray(this.dayOfWeekTextHeight, output.dayOfWeekTextHeight, currentProgress);
        ColorUtility.transitionColorArray(this.dayTextColors, output.dayTextColors, currentProgress);
        ColorUtility.transitionColorArray(this.dayColors, output.dayColors, currentProgress);

        // Each scalar is blended from this snapshot's value toward output's and written back into
        // output.
        output.verticalLineHeight = CPMathUtility.transitionNativeNumber(this.verticalLineHeight, output.verticalLineHeight, currentProgress);
        output.verticalLineTop = CPMathUtility.transitionNativeNumber(this.verticalLineTop, output.verticalLineTop, currentProgress);
        output.horizontalLineWidth = CPMathUtility.transitionNativeNumber(this.horizontalLineWidth, output.horizontalLineWidth, currentProgress);
        output.horizontalLineLeft = CPMathUtility.transitionNativeNumber(this.horizontalLineLeft, output.horizontalLineLeft, currentProgress);
        output.cellWidth = CPMathUtility.transitionNativeNumber(this.cellWidth, output.cellWidth, currentProgress);
        output.cellHeight = CPMathUtility.transitionNativeNumber(this.cellHeight, output.cellHeight, currentProgress);
        output.strokeWidth = CPMathUtility.transitionNativeNumber(this.strokeWidth, output.strokeWidth, currentProgress);
        output.monthFontSize = CPMathUtility.transitionNativeNumber(this.monthFontSize, output.monthFontSize, currentProgress);
        output.monthTitleLeft = CPMathUtility.transitionNativeNumber(this.monthTitleLeft, output.monthTitleLeft, currentProgress);
        output.monthTitleTop = CPMathUtility.transitionNativeNumber(this.monthTitleTop, output.monthTitleTop, currentProgress);
        output.monthTitleWidth = CPMathUtility.transitionNativeNumber(this.monthTitleWidth, output.monthTitleWidth, currentProgress);
        output.monthTitleHeight = CPMathUtility.transitionNativeNumber(this.monthTitleHeight, output.monthTitleHeight, currentProgress);
        output.yearFontSize = CPMathUtility.transitionNativeNumber(this.yearFontSize, output.yearFontSize, currentProgress);
        output.yearTitleLeft = CPMathUtility.transitionNativeNumber(this.yearTitleLeft, output.yearTitleLeft, currentProgress);
        output.yearTitleTop = CPMathUtility.transitionNativeNumber(this.yearTitleTop, output.yearTitleTop, currentProgress);
        output.yearTitleWidth = CPMathUtility.transitionNativeNumber(this.yearTitleWidth, output.yearTitleWidth, currentProgress);
        output.yearTitleHeight = CPMathUtility.transitionNativeNumber(this.yearTitleHeight, output.yearTitleHeight, currentProgress);
        output.dayFontSize = CPMathUtility.transitionNativeNumber(this.dayFontSize, output.dayFontSize, currentProgress);
        output.dayOfWeekFontSize = CPMathUtility.transitionNativeNumber(this.dayOfWeekFontSize, output.dayOfWeekFontSize, currentProgress);
        // Strings, month, year, the display mode, the dates and todayIndex are not blended, so
        // output keeps its own values for them.
        output.padding = CPMathUtility.transitionNativeNumber(this.padding, output.padding, currentProgress);
    }
}

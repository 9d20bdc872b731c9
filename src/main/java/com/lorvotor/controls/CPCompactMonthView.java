/*
 * Compact calendar control that draws a 6×7 day grid and supports month, year and decade views,
 * arrow navigation with a sliding month animation, and either single-date or date-range picking,
 * with optional Clear and Today buttons. Drawing is done by _drawingView, whose snapshot holds the
 * display mode, hover and pressed day, visible dates and min/max bounds. A separate hit-test view
 * forwards pointer events to clicked, moved, onPointerDown and onPointerUp, which change the
 * snapshot or selection and then redraw through update. Which of setDateSelected or
 * setDateRangeSelected was called last decides how a click in day mode is handled. sizeChanged
 * lays out all children and reads _animationPhase to place the two drawing views during a slide.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class CPCompactMonthView extends CPViewBase {

    public static int COL_COUNT = 7;
    public static int ROW_COUNT = 6;
    /**
     * Computed once at class initialisation as 6 * 7 = 42; because these fields are not final,
     * later changes to ROW_COUNT or COL_COUNT do not change DAY_COUNT.
     */
    public static int DAY_COUNT = ROW_COUNT * COL_COUNT;
    /**
     * Each setter clears the other callback, so at most one of these two is set; the one that is
     * set decides whether a click picks a single date or edits a range.
     */
    DoubleCPDateTimeBlock _dateRangeSelected;
    CPDateTimeBlock _dateSelected;
    /**
     * In range mode this decides whether a click sets the first or the last selected date.
     */
    private boolean _isSelectingStartDate;
    boolean _showTodayAndClearButtons = true;
    boolean _reverseSelectionColors = false;
    /**
     * Run by the Clear button; while it is null, sizeChanged hides the Clear button even when the
     * buttons are enabled.
     */
    public ExecutionBlock dateCleared;

    private int _horizontalPadding;
    /**
     * Steps through NOT_ANIMATING, then INITIALIZE_FOR_NEXT/PREVIOUS_MONTH, then
     * NEXT/PREVIOUS_MONTH, then back to NOT_ANIMATING during a month slide; sizeChanged reads it
     * to position both drawing views.
     */
    private CPCompactMonthViewAnimation _animationPhase;

    CPCompactMonthDrawingView _drawingView;
    /**
     * During a slide this holds a copy of the outgoing month, while _drawingView shows the
     * incoming one.
     */
    public CPCompactMonthDrawingView _drawingViewForAnimation;
    CPInteractionView _hitTestView;

    CPIconButton _nextButton;
    CPIconButton _prevButton;

    CPIconLabelButton _yearMonthButton;

    CPIconLabelButton _clearButton;

    CPIconLabelButton _todayButton;

    /**
     * The order matters: the year/month button must be measured before its height is handed to the
     * drawing view, and setMonth runs last because monthChanged uses the Today and year/month
     * buttons.
     */
    public CPCompactMonthView(boolean addClearAndTodayButtons, int horizontalPadding) {

        this._horizontalPadding = horizontalPadding;
        this._animationPhase = CPCompactMonthViewAnimation.NOT_ANIMATING;
        this._showTodayAndClearButtons = addClearAndTodayButtons;
        this.setClipToBounds(true);

        this.setBackgroundColor(this.getTheme().getItemBackgroundColor().getNative());

        this._drawingView = new CPCompactMonthDrawingView();
        this._drawingView.setShowTodayAndClearButtons(this._showTodayAndClearButtons);
        this._drawingView.setHorizontalPadding(this._horizontalPadding);
        // Only the main drawing view gets this callback; the animation copy just displays the
        // outgoing month.
        this._drawingView.monthChanged = new ExecutionBlock() {
            @Override
            public void invoke() {
                CPCompactMonthView.this.monthChanged();
            }
        };
        this.addView(this._drawingView);

        this._drawingViewForAnimation = new CPCompactMonthDrawingView();
        // Starts hidden; sizeChanged shows it only in the INITIALIZE phases of a slide.
        this._drawingViewForAnimation.setIsHidden(true);
        this._drawingViewForAnimation.setHorizontalPadding(this._horizontalPadding);

        this.addView(this._drawingViewForAnimation);

        // The four callbacks are, in order: click, pointer move, pointer down and pointer up.
        this._hitTestView = new CPCompactMonthInteractiveView(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                CPCompactMonthView.this.clicked(x, y);
            }
        }, new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                CPCompactMonthView.this.moved(x, y);
            }
        }, new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                CPCompactMonthView.this.onPointerDown(x, y);
            }
        }, new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                CPCompactMonthView.this.onPointerUp(x, y);
            }
        });
        this.addView(this._hitTestView);

        this._nextButton = new CPIconButton(this.getSizingGuideSmall(), CPIconButtonStyle.STANDARD);
        this._nextButton.setIcon(UIPathIcons.icons().getRightArrowIcon());
        this._nextButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                CPCompactMonthView.this.next();
            }
        });
        this.addView(this._nextButton);

        this._prevButton = new CPIconButton(this.getSizingGuideSmall(), CPIconButtonStyle.STANDARD);
        this._prevButton.setIcon(UIPathIcons.icons().getRightArrowIcon());
        // The previous button reuses the right-arrow icon rotated by 180 degrees.
        this._prevButton.setIconRotation(180, false);
        this._prevButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                CPCompactMonthView.this.prev();
            }
        });
        this.addView(this._prevButton);

        this._yearMonthButton = new CPIconLabelButton(this.getSizingGuideMedium(), CPIconButtonStyle.STANDARD, true);
        this._yearMonthButton.setCornerRadius(this.getTheme().getItemCornerRadius());
        this._yearMonthButton.setFont(this.getTheme().getRegularFont());
        this._yearMonthButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // Cycles day → month → year → day and then refreshes the button label for the new
                // mode.
                CPCompactMonthView.this.showMonthYearPicker();
                CPCompactMonthView.this.updateYearMonthText();

            }
        });

        this.addView(this._yearMonthButton);

        this._yearMonthButton.calculateSizeToFit();
        // The drawing view uses this height for its own layout, and sizeChanged uses it to centre
        // the arrows and to size the year/month button.
        this._drawingView.yearMonthButtonHeight = this._yearMonthButton.getCalculatedHeight();

        this._clearButton = new CPIconLabelButton(this.getSizingGuideMedium(), CPIconButtonStyle.STANDARD);
        this._clearButton.setText("Clear");
        this._clearButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                CPCompactMonthView.this.clearDateRange();
            }
        });
        this.addView(this._clearButton);

        this._todayButton = new CPIconLabelButton(this.getSizingGuideMedium(), CPIconButtonStyle.STANDARD);
        this._todayButton.setText("Today");
        // Hidden at first; monthChanged, which runs at the end of the constructor, decides whether
        // it is shown.
        this._todayButton.setIsHidden(true);
        this._todayButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                CPCompactMonthView.this.today();
            }
        });
        this.addView(this._todayButton);

        // When this runs the view has no size yet, so update returns early and only the month
        // state and labels are set.
        this.setMonth(DateUtility.now(), false);
    }

    public CPCompactMonthView() {
        // Defaults: Clear and Today buttons shown, horizontal padding taken from the theme's
        // padding20.
        this(true, ThemeManager.theme().getPadding20());
    }

    public CPCompactMonthView(String contextId) {
        this();
        _contextId = contextId;
    }

    public void setSelectionMode(boolean isSelectingStartDate) {
        this._isSelectingStartDate = isSelectingStartDate;
        // Picking the end date draws the selection with reversed colours.
        this.setReverseSelectionColors(!isSelectingStartDate);
    }

    public boolean getIsSelectingStartDate() {
        return this._isSelectingStartDate;
    }

    public void setMinMaxRange(CPDateTime min, CPDateTime max) {
        // Guard for a call made before the drawing view exists.
        if (this._drawingView == null) {
            return;
        }
        this._drawingView.setMinMaxRange(min, max);
    }

    /**
     * The days of the week (CPDateTime.sunday .. CPDateTime.saturday) that cannot be picked.
     */
    public void setDisabledDays(java.util.ArrayList days) {
        if (this._drawingView != null && this._drawingView.snapshot != null) {
            // The list is stored in the current snapshot. Nothing is redrawn here, so the change
            // appears on the next redraw.
            this._drawingView.snapshot.disabledDays = days;
        }
    }

    public boolean getHasMinMaxRange() {
        // True when either bound is set; this needs the drawing view and its snapshot to exist.
        return this._drawingView.snapshot.minDate != null || this._drawingView.snapshot.maxDate != null;
    }

    private boolean setReverseSelectionColors(boolean value) {
        this._reverseSelectionColors = value;
        this._drawingView.setReverseSelectionColors(value);
        return value;
    }

    private boolean getReverseSelectionColors() {
        return this._reverseSelectionColors;
    }

    public int setHorizontalPadding(int value) {
        this._horizontalPadding = value;
        this._drawingView.setHorizontalPadding(value);
        return value;
    }

    public int getHorizontalPadding() {
        return this._horizontalPadding;
    }

    public CPDateTimeBlock setDateSelected(CPDateTimeBlock value) {
        // Switches to single-date mode: drops the range callback and turns off range drawing.
        this._dateRangeSelected = null;
        this._dateSelected = value;
        this._drawingView.setSupportsRangeSelection(false);
        return value;
    }

    public CPDateTimeBlock getDateSelected() {
        return this._dateSelected;
    }

    public DoubleCPDateTimeBlock setDateRangeSelected(DoubleCPDateTimeBlock value) {
        // Switches to range mode: drops the single-date callback and turns on range drawing.
        this._dateSelected = null;
        this._dateRangeSelected = value;
        this._drawingView.setSupportsRangeSelection(true);
        return value;
    }

    public DoubleCPDateTimeBlock getDateRangeSelected() {
        return this._dateRangeSelected;
    }

    private String getSizingGuideSmall() {
        return CPTheme.buttonGuideStyleSmall;
    }

    private String getSizingGuideMedium() {
        return CPTheme.buttonGuideStyleMedium;
    }


    private CPTheme getTheme() {
        return ThemeManager.theme();
    }

    // Cycles the display mode: day -> month -> year -> day.
    private void showMonthYearPicker() {
        // The mode is changed in place on the resolved snapshot. The drawing view is then resized,
        // so its layout matches the new grid, and redrawn, and updateView refreshes the label and
        // the Today button.
        CPCompactMonthViewSnapshot snapshot = (CPCompactMonthViewSnapshot) this._drawingView.resolveDrawingInfo();
        if (snapshot.displayMode == CPMonthViewDisplayMode.DAY) {
            snapshot.displayMode = CPMonthViewDisplayMode.MONTH;
        }
        else if (snapshot.displayMode == CPMonthViewDisplayMode.MONTH) {
            snapshot.displayMode = CPMonthViewDisplayMode.YEAR;

        }
        else if (snapshot.displayMode == CPMonthViewDisplayMode.YEAR) {
            snapshot.displayMode = CPMonthViewDisplayMode.DAY;
        }
        this._drawingView.sizeChanged(this._drawingView.getCurrentWidth(), this._drawingView.getCurrentHeight());
        this._drawingView.render(false);
        this.updateView();
    }

    // Sets the text of the clear button.
    public void setClearText(String value) {
        this._clearButton.setText(value);
    }

    // Sets the text of the today button.
    public void setTodayText(String value) {
        this._todayButton.setText(value);
    }

    /**
     * Day mode steps one month with a slide animation; month mode steps one year and year mode
     * steps one decade, both without animation.
     */
    private void next() {
        CPCompactMonthViewSnapshot snapshot = (CPCompactMonthViewSnapshot) this._drawingView.resolveDrawingInfo();
        if (snapshot.displayMode == CPMonthViewDisplayMode.DAY) {
            this.nextOrPreviousMonth(true);
        }
        else if (snapshot.displayMode == CPMonthViewDisplayMode.MONTH) {
            this._drawingView.nextYear();
            this.updateView();
        }
        else if (snapshot.displayMode == CPMonthViewDisplayMode.YEAR) {
            this._drawingView.nextDecade();
            this.updateView();
        }
    }

    private void nextOrPreviousMonth(final boolean next) {
        // Clicks during a slide are ignored, so the animation copy is not overwritten mid-slide.
        if (this._animationPhase != CPCompactMonthViewAnimation.NOT_ANIMATING) {
            return;
        }
        // The outgoing month is copied and drawn into the hidden view before the main view moves
        // to the next month and redraws.
        this._drawingView.copyTo(this._drawingViewForAnimation);
        this._drawingViewForAnimation.render(false);

        CPMonthInfo nextMonth = getNextOrPreviousMonth(this._drawingView.currentMonth, next);
        this._drawingView.currentMonth = nextMonth;
        this._drawingView.updateSnapshot();
        this._drawingView.render(false);

        CPTheme theme = ThemeManager.theme();
        this._animationPhase = next ? CPCompactMonthViewAnimation.INITIALIZE_FOR_NEXT_MONTH : CPCompactMonthViewAnimation.INITIALIZE_FOR_PREVIOUS_MONTH;
        // In the INITIALIZE phase, sizeChanged puts the new month just off-screen and the old one
        // at x = 0. For example, with width 300 going forward, the new month sits at x = 300 and
        // the old one at 0.
        this.triggerSizeChanged();

        // The first block sets the end layout, with the new month at 0 and the old one at -300 in
        // the forward example. The second block, run when the animation finishes, resets the
        // phase, hides the copy and redraws.
        this.animate(theme.getAnimationDuration() * 2, new ExecutionBlock() {
                         @Override
                         public void invoke() {
                             CPCompactMonthView.this._animationPhase = next ? CPCompactMonthViewAnimation.NEXT_MONTH : CPCompactMonthViewAnimation.PREVIOUS_MONTH;
                             CPCompactMonthView.this.triggerSizeChanged();
                         }
                     },

                new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean isFor) {
                        CPCompactMonthView.this._animationPhase = CPCompactMonthViewAnimation.NOT_ANIMATING;
                        CPCompactMonthView.this._drawingViewForAnimation.setIsHidden(true);
                        CPCompactMonthView.this._drawingView.setIsHidden(false);
                        CPCompactMonthView.this.triggerSizeChanged();
                        CPCompactMonthView.this._drawingView.render(false);
                        // The label and Today button update only once the slide has finished,
                        // through this callback.
                        if (CPCompactMonthView.this._drawingView.monthChanged != null) {
                            CPCompactMonthView.this._drawingView.monthChanged.invoke();
                        }
                    }
                }
        );
    }

    private void prev() {
        CPCompactMonthViewSnapshot snapshot = (CPCompactMonthViewSnapshot) this._drawingView.resolveDrawingInfo();

        if (snapshot.displayMode == CPMonthViewDisplayMode.DAY) {
            this.nextOrPreviousMonth(false);
        }
        else if (snapshot.displayMode == CPMonthViewDisplayMode.MONTH) {
            this._drawingView.previousYear();
            this.updateView();
        }
        else if (snapshot.displayMode == CPMonthViewDisplayMode.YEAR) {
            this._drawingView.previousDecade();
            this.updateView();
        }
    }

    private void monthChanged() {
        // The Today button is hidden when the buttons are turned off, or when the shown month
        // already contains today.
        this._todayButton.setIsHidden(!this._showTodayAndClearButtons ? true : this._drawingView.snapshot.isTodayMonth);
        this.updateYearMonthText();
    }

    private void updateYearMonthText() {
        CPCompactMonthViewSnapshot snapshot = (CPCompactMonthViewSnapshot) this._drawingView.resolveDrawingInfo();
        if (snapshot.displayMode == CPMonthViewDisplayMode.DAY) {
            this._yearMonthButton.setText(this._drawingView.currentMonth.getMonthAndYearString());
        }
        else if (snapshot.displayMode == CPMonthViewDisplayMode.MONTH) {
            this._yearMonthButton.setText(Integer.toString(this._drawingView.currentMonth.year));
        }
        else if (snapshot.displayMode == CPMonthViewDisplayMode.YEAR) {
            // Rounds the year down to its decade. For example, 2023 gives floor(202.3) * 10 =
            // 2020, so the label reads "2020 - 2031".
            int startDecade = (int) (Math.floor((double) snapshot.year / 10) * 10);
            this._yearMonthButton.setText(Integer.toString(startDecade) + " - " + Integer.toString(startDecade + 11));
        }
        // Lays the button out again after its text changes.
        this.layoutYearMonthButton();
    }

    private void today() {
        // Jumps to the current month with animation; this does not select a date.
        this.setMonth(DateUtility.now(), true);
    }

    /**
     * Resets the selection and redraws without calling any selection callback.
     */
    public void clear() {
        this._drawingView.firstSelectedDate = null;
        this._drawingView.lastSelectedDate = null;
        this.updateView();
    }

    /**
     * Clear button handler: clears the selection, notifies dateCleared and then closes the hosting
     * popup, if one was set.
     */
    private void clearDateRange() {
        this.clear();
        if (this.dateCleared != null) {
            this.dateCleared.invoke();
        }
        closeOwnPopup();
    }

    String _popupId;

    /**
     * The popup showing this view; it closes once a date is picked or cleared.
     */
    public String setPopupId(String value) {
        _popupId = value;
        return value;
    }

    private void closeOwnPopup() {
        if (_popupId != null) {
            CPPopupManager.closePopup(_popupId, true);
        }
    }

    public void setMonth(Calendar month, boolean animate) {
        // The month and year are taken from the Calendar through DateUtility before being passed
        // to the drawing view.
        this._drawingView.setMonth(DateUtility.getMonthForDate(month), DateUtility.getYearForDate(month), animate);
        this.monthChanged();
        this.update();
    }

    public void selectDate(CPDateTime dateTime) {
        this._drawingView.firstSelectedDate = dateTime;
        // Animates only when the view already has a size, so a selection made before layout shows
        // up without a slide.
        this._drawingView.setMonth(dateTime.getMonth(), dateTime.getYear(), this.getCurrentHeight() > 0 && this.getCurrentWidth() > 0);
        this.update();
    }

    public void selectDateTime(Calendar dateTime, boolean isDateOnly) {
        this.selectDate(CPDateTime.createFromDateTime(dateTime, isDateOnly, true));
    }

    /**
     * Sets both ends exactly as given; neither verifyDateRange nor update is called here, so the
     * order is not checked and nothing is redrawn.
     */
    public void selectDateRange(CPDateTime firstDateSelected, CPDateTime lastDateSelected, boolean selectMonth) {
        this._drawingView.firstSelectedDate = firstDateSelected;
        this._drawingView.lastSelectedDate = lastDateSelected;
        if (selectMonth) {
            this._drawingView.setMonth(firstDateSelected.getMonth(), firstDateSelected.getYear(), this.getCurrentHeight() > 0 && this.getCurrentWidth() > 0);
        }
    }

    /**
     * Writes to both the fields and the current snapshot, so the value is visible even before the
     * next updateSnapshot.
     */
    public void setFirstAndLastSelectedDates(CPDateTime value) {
        this._drawingView.firstSelectedDate = value;
        this._drawingView.snapshot.firstSelectedDate = value;

        this._drawingView.lastSelectedDate = value;
        this._drawingView.snapshot.lastSelectedDate = value;
    }

    /**
     * Refreshes the Today button and label, then re-lays out and redraws if the view has a size.
     */
    public void updateView() {
        this.monthChanged();
        this.updateYearMonthText();
        this.update();
    }

    private void update() {
        // Before the first layout there is nothing to draw, so state changes are kept and shown on
        // the first sizeChanged.
        if (this.getCurrentWidth() == 0 || this.getCurrentHeight() == 0) {
            return;
        }
        this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());
        // Rebuilds the snapshot from the current fields (month, selected dates) before drawing, so
        // changes made to those fields appear here.
        this._drawingView.updateSnapshot();
        this._drawingView.render(false);
    }

    /**
     * Records the pressed cell, which is negative when none is hit, and redraws only when a day
     * was hit.
     */
    private void onPointerDown(int x, int y) {
        if (this._drawingView.snapshot.displayMode == CPMonthViewDisplayMode.DAY) {
            int pressedDay = this._drawingView.snapshot.hitTestForDay(x, y, true);
            this._drawingView.snapshot.pressedDay = pressedDay;
            if (pressedDay >= 0) {
                this.update();
            }
        }
    }

    private void onPointerUp(int x, int y) {
        if (this._drawingView.snapshot.displayMode == CPMonthViewDisplayMode.DAY) {
            // Clears the pressed state and redraws only if a day had been pressed.
            boolean updatePressed = this._drawingView.snapshot.pressedDay >= 0;
            this._drawingView.snapshot.pressedDay = -1;
            if (updatePressed) {
                this.update();
            }
        }
    }

    private void moved(int x, int y) {
        if (this._drawingView.snapshot.displayMode == CPMonthViewDisplayMode.DAY) {
            int hoverDay = this._drawingView.snapshot.hitTestForDay(x, y, true);
            // Work is done only when the hovered cell changes. A day outside the min/max range
            // counts as no hover, so it shows the default cursor and no highlight.
            if (hoverDay != this._drawingView.snapshot.hoverDay) {
                boolean hasHoverDay = hoverDay >= 0;
                // Days outside the min/max range are not hoverable.
                if (hoverDay >= 0 && hoverDay < this._drawingView.snapshot.dates.size() &&
                        this._drawingView.snapshot.isOutsideMinMaxRange((CPDateTime) this._drawingView.snapshot.dates.get(hoverDay))) {
                    hasHoverDay = false;
                }
                if (hasHoverDay) {
                    this._hitTestView.setCursor(CPCursors.CLICKABLE);
                }
                else {
                    this._hitTestView.setCursor(CPCursors.DEFAULT);
                }
                this._drawingView.snapshot.hoverDay = hasHoverDay ? hoverDay : -1;
                this.update();
            }
        } else {
            // In month and year modes every cell is treated as clickable.
            this._hitTestView.setCursor(CPCursors.CLICKABLE);
        }
    }

    private void clicked(int x, int y) {
        if (this._drawingView.snapshot.displayMode == CPMonthViewDisplayMode.DAY) {
            CPDateTime date = this._drawingView.snapshot.hitTestForDate(x, y);
            // No date under the pointer: the click is ignored.
            if (date == null) {
                return;
            }
            if (this.getDateSelected() != null) {
                // Single mode sets both ends to the clicked date, redraws, reports it and closes
                // the popup.
                this._drawingView.firstSelectedDate = date;
                this._drawingView.lastSelectedDate = date;
                this.update();
                this.getDateSelected().invoke(date);
                closeOwnPopup();
            }
            else if (this.getDateRangeSelected() != null) {
                // Range mode sets one end from the click and fills the other end if it is empty.
                // For example, picking the start while the end is Mar 5 and clicking Mar 10 gives
                // first Mar 10 and last Mar 5; verifyDateRange then swaps them, so the callback
                // gets Mar 5 and Mar 10. The popup stays open.
                if (this.getIsSelectingStartDate()) {
                    this._drawingView.firstSelectedDate = date;
                    if (CPDateRangePicker.hasValue(this._drawingView.lastSelectedDate) == false) {
                        this._drawingView.lastSelectedDate = date;
                    }
                }
                else {
                    this._drawingView.lastSelectedDate = date;
                    if (CPDateRangePicker.hasValue(this._drawingView.firstSelectedDate) == false) {
                        this._drawingView.firstSelectedDate = date;
                    }
                }
                this.verifyDateRange();
                this.update();
                this.getDateRangeSelected().invoke(this._drawingView.firstSelectedDate, this._drawingView.lastSelectedDate);
            }
        }
        else {
            // In month and year modes the cell index chooses the month or year; -1 means no cell
            // was hit.
            int selectedItem = this._drawingView.snapshot.hitTestForDay(x, y, false);
            if (selectedItem == -1) {
                return;
            }
            if (this._drawingView.snapshot.displayMode == CPMonthViewDisplayMode.MONTH) {
                this._drawingView.snapshot.displayMode = CPMonthViewDisplayMode.DAY;
                // The chosen cell index is passed to setMonth as the month, and the view goes back
                // to the day grid.
                this._drawingView.setMonth(selectedItem, this._drawingView.currentMonth.year, false);
                this.updateView();
            }
            else if (this._drawingView.snapshot.displayMode == CPMonthViewDisplayMode.YEAR) {
                int decade = (int) (Math.floor((double) this._drawingView.snapshot.year / 10) * 10);
                this._drawingView.snapshot.displayMode = CPMonthViewDisplayMode.MONTH;
                // The decade is worked out as at the label, then the item index is offset by one.
                // For example, year 2023 and item 3 give 2020 + 3 - 1 = 2022, shown in month mode.
                this._drawingView.setMonth(this._drawingView.currentMonth.month, decade + selectedItem - 1, false);
                this.updateView();
            }
        }
    }

    @Override
    public void sizeChanged(int width, int height) {

        CPTheme theme = this.getTheme();


        // For example, with height 400, medium hit size 44 and a densified padding of 8,
        // tabButtonHeight is 36 and contentHeight is 364.
        int horizontalPadding = NativeUIUtility.utility().densify((int) this._drawingView.snapshot.padding),
            horizontalPadding2 = this.getHorizontalPadding(),
            tabButtonHeight = theme.getMediumHitSize() - horizontalPadding;
        // Space below the calendar is reserved for the clear/today buttons.
        int contentHeight = height;
        if (this._showTodayAndClearButtons) {
            contentHeight -= tabButtonHeight;
        }

        // The forward direction puts the incoming month on the right and moves the outgoing month
        // left; backward mirrors this.
        if (this._animationPhase != CPCompactMonthViewAnimation.NOT_ANIMATING) {
            boolean forward = this._animationPhase == CPCompactMonthViewAnimation.INITIALIZE_FOR_NEXT_MONTH || this._animationPhase == CPCompactMonthViewAnimation.NEXT_MONTH;
            switch (this._animationPhase) {
                case INITIALIZE_FOR_NEXT_MONTH:
                case INITIALIZE_FOR_PREVIOUS_MONTH:
                    int initialOffset;
                    initialOffset = forward ? width : -width;
                    this.measureView(this._drawingView, initialOffset, 0, width, contentHeight);
                    this._drawingViewForAnimation.setIsHidden(false);
                    this.measureView(this._drawingViewForAnimation, 0, 0, width, contentHeight);
                    break;
                case NEXT_MONTH:
                case PREVIOUS_MONTH:
                    this.measureView(this._drawingView, 0, 0, width, contentHeight);
                    initialOffset = forward ? -width : width;
                    this.measureView(this._drawingViewForAnimation, initialOffset, 0, width, contentHeight);
                    break;
            }
        }
        else {
            this._drawingViewForAnimation.setIsHidden(true);
            this.measureView(this._drawingView, 0, 0, width, contentHeight);
        }
        // Called after the drawing views are placed and before the arrows and buttons are laid
        // out.
        super.sizeChanged(width, height);

        int buttonHeight = this._nextButton.getCalculatedHeight(), horizontalAdjust = this.getTheme().getPadding10();
        this.measureView(this._hitTestView, 0, 0, width, contentHeight);
        // Centres the arrows vertically on the year/month button. For example, padding10 = 10, a
        // button height of 40 and an arrow of 24 give 10 + 20 - 12 = 18.
        int vert = horizontalAdjust + (int) Math.floor((double) this._drawingView.yearMonthButtonHeight / 2) - (int) Math.floor((double) buttonHeight / 2);
        this.measureView(this._nextButton, width - buttonHeight - horizontalPadding2, vert, buttonHeight, buttonHeight);
        this.measureView(this._prevButton, horizontalPadding2, vert, buttonHeight, buttonHeight);
        this.layoutYearMonthButton();

        int btnMargin = this._drawingView.yearMonthButtonHeight,
            buttonstopMargin = this.getTheme().getPadding20();

        // Both buttons are first made visible, then hidden by the rules below.
        this._clearButton.setIsHidden(false);
        this._todayButton.setIsHidden(false);
        if (this._showTodayAndClearButtons) {

            if (this.dateCleared == null) {
                this._clearButton.setIsHidden(true);
            }
            else {
                this._clearButton.setIsHidden(false);
            }
            // Today stays hidden while the shown month contains today.
            this._todayButton.setIsHidden(this._drawingView.snapshot.isTodayMonth);

        }
        else {
            this._clearButton.setIsHidden(true);
            this._todayButton.setIsHidden(true);
        }

        this._clearButton.calculateSizeToFit();
        int clearButtonWidth = this._clearButton.getCalculatedWidth(),
            buttonTopMargin = contentHeight - horizontalPadding;

        // Clear is placed at the left padding, and Today is right-aligned at the same top.
        this.measureView(this._clearButton, horizontalPadding2, buttonTopMargin, clearButtonWidth, tabButtonHeight +
            horizontalPadding);


        this._todayButton.calculateSizeToFit();
        int todayButtonWidth = this._todayButton.getCalculatedWidth();
        this.measureView(this._todayButton, width - todayButtonWidth - horizontalPadding2, buttonTopMargin, todayButtonWidth,
            tabButtonHeight + horizontalPadding);
    }


    // Fills in a missing end of the range and keeps first <= last.
    private void verifyDateRange() {
        // Only range mode has a range to check, and nothing is done when both ends are empty.
        if (this.getDateRangeSelected() == null) {
            return;
        }
        boolean hasFirst = CPDateRangePicker.hasValue(this._drawingView.firstSelectedDate),
            hasLast = CPDateRangePicker.hasValue(this._drawingView.lastSelectedDate);
        if (!hasFirst && !hasLast) {
            return;
        }
        if (hasFirst && !hasLast) {
            this._drawingView.lastSelectedDate = this._drawingView.firstSelectedDate.clone();
        }
        else if (hasLast && !hasFirst) {
            this._drawingView.firstSelectedDate = this._drawingView.lastSelectedDate.clone();
        } else {
            // When the end is earlier than the start, the two are swapped so that first is not
            // after last.
            if (this._drawingView.lastSelectedDate.compareDate(this._drawingView.firstSelectedDate) < 0) {
                CPDateTime temp = this._drawingView.firstSelectedDate;
                this._drawingView.firstSelectedDate = this._drawingView.lastSelectedDate;
                this._drawingView.lastSelectedDate = temp;
            }
        }
    }

    @Override
    public int getMinimumWidth() {
        // One small hit size per weekday column; for example, 32 × 7 = 224.
        return this.getTheme().getSmallHitSize() * COL_COUNT;
    }


    @Override
    public int getCalculatedWidth() {
        CPTheme theme = this.getTheme();
        int horizontalPaddings = this.getHorizontalPadding() * 2;
        // Adds the padding on both sides; for example, 224 + 2 × 20 = 264.
        return this.getMinimumWidth() + horizontalPaddings;
    }

    @Override
    public int getCalculatedHeight() {
        CPTheme theme = this.getTheme();
        // Adds up, top to bottom: margins, the year/month button, one line of weekday text
        // measured with "W", six rows of small hit size, the button strip when enabled, and a
        // small bottom margin.
        int vertMarginSmall = theme.getPadding3(),
            vertMarginMedium = theme.getPadding10(),
            vertMarginLarge = theme.getPadding20(),
            vertArrow = 0;

        this._yearMonthButton.calculateSizeToFit();
        vertArrow += vertMarginMedium;
        vertArrow += vertMarginLarge + this._yearMonthButton.getCalculatedHeight();
        if ( this._drawingView != null ) {
            this._drawingView.measureText("W", theme.getDrawingRegularFont(), theme.getFontSizeSecondary());
            vertArrow += (int) this._drawingView.getMeasuredTextHeight();
        }
        vertArrow += vertMarginMedium + theme.getSmallHitSize() * ROW_COUNT;

        if (this._showTodayAndClearButtons) {
            vertArrow += this.getTheme().getMediumHitSize();
        }
        vertArrow += vertMarginSmall;
        return vertArrow;
    }

    private void layoutYearMonthButton() {
        int width = this.getCurrentWidth(),
            height = this.getCurrentHeight();
        // Skipped until the view has a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        int buttonHeight = this._drawingView.yearMonthButtonHeight,
            top = (int) this._drawingView.snapshot.monthTitleTop;
        this._yearMonthButton.setFont(this.getTheme().getRegularFont());
        this._yearMonthButton.calculateSizeToFit();
        this._yearMonthButton.triggerSizeChanged();


        // The button takes half the width, centered horizontally.
        int width4 = width / 2,
            hMargin = width4 / 2;
        this.measureView(this._yearMonthButton, width4 - hMargin, top, width4, buttonHeight);
    }

    /** Gets the next or previous month. */
    public static CPMonthInfo getNextOrPreviousMonth(CPMonthInfo m, boolean forward) {
        return getNextOrPreviousMonth(m.month, m.year, forward);
    }

    /** Gets the next or previous month, wrapping across year boundaries. */
    public static CPMonthInfo getNextOrPreviousMonth(int month, int year, boolean forward) {
        // Months are 1 to 12 and wrap across years. For example, December 2023 forward gives 13,
        // which becomes January 2024; January 2023 backward gives 0, which becomes December 2022.
        month = forward ? ++month : --month;
        if (forward) {
            year = month == 13 ? year + 1 : year;
            month = month == 13 ? 1 : month;
        } else {
            year = month == 0 ? year - 1 : year;
            month = month == 0 ? 12 : month;
        }
        return NativeDateUtility.resolveMonthInfo(month, year);
    }


}

/*
 * Lays out the previous and next chevrons around the caption, followed by the today and go-to
 * buttons, and keeps them wired to an attached calendar view. setCalendarView moves callbacks from
 * the old calendar to the new one. A change of range then rebuilds the caption and requests a
 * resize, and a change of view type resets the remembered caption width. Day navigation goes
 * through a registered DateBlock when one is set, and otherwise goes straight to the calendar. The
 * go-to button opens a popup month picker whose previous and next activity buttons follow
 * setAdjacentActivityDates; that method also refreshes the popup while it is open.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;

// Navigation bar shown above a calendar view. It contains "previous", "next",
// "today" and "go to" buttons plus a caption showing the current date range.
public class CPCalendarBarView extends CPViewBase {
    private CPCalendarView _calendarView;
    /**
     * Largest caption width allocated while the chevrons are visible; it keeps the caption slot
     * from shrinking between ranges and is reset to 0 when the view type changes.
     */
    private int _minLabelWidth;
    private CPDateTime _previousActivityDate;
    private CPDateTime _nextActivityDate;
    /**
     * Id returned when the go-to popup is shown, used later to close that popup and to find it
     * while it is open.
     */
    private String _calendarPopupId;

    String _docType;
    private CPIconButton _previousButton;
    private CPIconLabelButton _captionLabel;
    private CPIconButton _nextButton;
    private CPIconLabelButton _todayButton;
    private CPIconLabelButton _gotoButton;
    /**
     * Optional override for day navigation, set through registerBringDayIntoView.
     */
    private DateBlock _bringDateIntoViewBlock;

    /**
     * The click handlers dereference _calendarView; initUI at the end disables every button until
     * a calendar is attached.
     */
    public CPCalendarBarView(String contextId, String docType) {
        super(contextId);
        _docType = docType;

        CPTheme theme = this.getCurrentTheme();

        _previousButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _previousButton.setIcon(UIPathIcons.icons().getChevronLeftIcon());
        _previousButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.previous), null);
        _previousButton.addClickHandler(
            new PointExecutionBlock() {
                public void invoke(int x, int y) {
                    _calendarView.navigateBackward();
                }
            });
        this.addView(_previousButton);

        _captionLabel = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        _captionLabel.setFont(theme.getBoldFont());
        _captionLabel.setOverrideFontSize(theme.getFontSizeH4());
        _captionLabel.setSupportsInteractionOpacity(false);
        _captionLabel.setCursor(CPCursors.DEFAULT);
        this.addView(_captionLabel);

        _nextButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _nextButton.setIcon(UIPathIcons.icons().getChevronRightIcon());
        _nextButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.next), null);
        _nextButton.addClickHandler(
            new PointExecutionBlock() {
                public void invoke(int x, int y) {
                    _calendarView.navigateForward();
                }
            });
        this.addView(_nextButton);

        _todayButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _todayButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.today));
        _todayButton.setFont(theme.getRegularFont());
        _todayButton.setOverrideFontSize(theme.getFontSizeSecondary());
        _todayButton.addClickHandler(
            new PointExecutionBlock() {
                public void invoke(int x, int y) {
                    // Today is converted to local midnight before navigation.
                    bringDayIntoView(DateUtility.convertLocalDateToMidnight(DateUtility.now()));
                }
            });
        this.addView(_todayButton);

        _gotoButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);
        _gotoButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.goToX));
        _gotoButton.setFont(theme.getRegularFont());
        _gotoButton.setOverrideFontSize(theme.getFontSizeSecondary());
        _gotoButton.addClickHandler(
            new PointExecutionBlock() {
                public void invoke(int x, int y) {
                    showCalendarDropDown(_gotoButton);
                }
            });
        this.addView(_gotoButton);

        this.initUI();
    }

    /**
     * Hides only the two chevrons; getAreButtonsHidden reports the next button's state, and hidden
     * chevrons take no width in layout.
     */
    public boolean setAreButtonsHidden(boolean value) {
        _nextButton.setIsHidden(value);
        _previousButton.setIsHidden(value);
        return value;
    }

    public boolean getAreButtonsHidden() {
        return _nextButton.getIsHidden();
    }

    /**
     * Detaches both callbacks from the old calendar before registering them on the new one, so a
     * replaced calendar no longer updates this bar. No callbacks are registered once this view is
     * unloaded, and passing the current instance again does nothing.
     */
    public CPCalendarView setCalendarView(CPCalendarView value) {
        if (value != _calendarView) {
            if (_calendarView != null) {
                _calendarView.registerCurrentDateHeaderRangeChanged(null);
                _calendarView.registerViewTypeChanged(null);
            }

            _calendarView = value;

            if (_calendarView != null && !this.getIsUnloaded()) {
                _calendarView.registerCurrentDateHeaderRangeChanged(
                    new ExecutionBlock() {
                        public void invoke() {
                            updateCaptionLabelText();
                            markSizeDirty();
                            triggerSizeChanged();
                        }
                    });

                _calendarView.registerViewTypeChanged(
                    new ExecutionBlock() {
                        public void invoke() {
                            _minLabelWidth = 0;
                        }
                    });
            }

            // Enables or disables the buttons for the new calendar and rebuilds the caption when
            // one is attached.
            this.initUI();
        }

        return value;
    }

    public CPCalendarView getCalendarView() {
        return _calendarView;
    }

    /**
     * Produces a single date for day view, month and year for month view, and otherwise a
     * start-end range filled into the {0} and {1} of the localized range pattern. With no
     * calendar, no range or no format provider, the caption is set empty.
     */
    private void updateCaptionLabelText() {
        String title = "";

        XPlatTickRange calendarRange = this.getCalendarView() == null ? null : this.getCalendarView().getCurrentDateHeaderRange();
        CPDateTimeFormatProvider formatProvider = CPDateTime.getFormatProvider();
        if (calendarRange != null && formatProvider != null) {
            // The "day" view shows a single date, the "month" view shows month and year.
            CPCalendarViewType viewType = this.getCalendarView().getViewType();
            if (viewType == CPCalendarViewType.DAY) {
                title = NativeDateUtility.getStringForDate(calendarRange.getLocalStartDate(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayDateFormat), false);
            } else if (viewType == CPCalendarViewType.MONTH) {
                title = NativeDateUtility.getStringForDate(calendarRange.getLocalStartDate(), formatProvider.getMonthAndYearFormatString(), false);
            } else {
                // Otherwise, we show a date range relative to the currently
                // selected date.
                String calendarViewRangeFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.calendarDateRange);

                // The end shown in the caption, and the year compared below, come from
                // getNonInclusiveEnd applied to the range's end.
                Calendar nonInclusiveEnd = XPlatDateCalculator.getNonInclusiveEnd(calendarRange.getLocalEndDate(), this.getCalendarView().getDatePartProvider());

                int currentYear = this.getCalendarView().getDatePartProvider().getYear(calendarRange.getLocalStartDate());
                int rangeEndYear = this.getCalendarView().getDatePartProvider().getYear(nonInclusiveEnd);

                String displayDateFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayDateFormat);
                String displayDateFormatNoYear = NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayDateFormatNoYear);

                // If the starting year is the same as the ending year, then we leave off
                // the year for the first date, so only the "end" date shows the year.
                String rangeStartFormat = currentYear == rangeEndYear ? displayDateFormatNoYear : displayDateFormat;
                // A non-empty localized week start format overrides the year-dependent choice
                // above.
                String rangeStartDateFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.calendarWeekViewStartDateFormat);
                if (!CPStringUtility.isNullOrEmpty(rangeStartDateFormat)) {
                    rangeStartFormat = rangeStartDateFormat;
                }

                String start = NativeDateUtility.getStringForDate(calendarRange.getLocalStartDate(), rangeStartFormat, false);
                String end = NativeDateUtility.getStringForDate(nonInclusiveEnd, displayDateFormat, false);

                title = NativeStringUtility.replace(calendarViewRangeFormat, "{0}", start);
                title = NativeStringUtility.replace(title, "{1}", end);
            }
        }

        _captionLabel.setText(title);

        // the width of the calendar bar might have changed, so force a resize
        CPViewBase parent = (CPViewBase) this.getParent();
        if (parent != null) {
            parent.triggerSizeChanged();
            this.triggerSizeChanged();
        }
    }

    private CPDateTime setPreviousActivityDate(CPDateTime value) {
        _previousActivityDate = value;
        return value;
    }

    private CPDateTime getPreviousActivityDate() {
        return _previousActivityDate;
    }

    private CPDateTime setNextActivityDate(CPDateTime value) {
        _nextActivityDate = value;
        return value;
    }

    private CPDateTime getNextActivityDate() {
        return _nextActivityDate;
    }

    /**
     * Uses the stored date without a null check; the drop-down enables these buttons only when the
     * matching date is set. The raw date goes through treateUTCDateLikeLocalDate before
     * navigation.
     */
    private void bringActivityIntoView(boolean next) {
        CPDateTime dateTime = next ? this.getNextActivityDate() : this.getPreviousActivityDate();
        Calendar utcDate = dateTime.getRawDate();
        Calendar date = DateUtility.treateUTCDateLikeLocalDate(utcDate);
        bringDayIntoView(date);
    }

    /**
     * A registered block takes precedence; with neither a block nor a calendar, the request is
     * dropped.
     */
    private void bringDayIntoView(Calendar date) {
        if (_bringDateIntoViewBlock != null) {
            _bringDateIntoViewBlock.invoke(date);
        } else if (_calendarView != null) {
            _calendarView.bringDayIntoView(date);
        }
    }

    public void calculateSizeToFit() {
        _todayButton.calculateSizeToFit();
        _gotoButton.calculateSizeToFit();
        _captionLabel.calculateSizeToFit();
        _previousButton.calculateSizeToFit();
        _nextButton.calculateSizeToFit();
        _todayButton.calculateSizeToFit();
    }

    /**
     * Height is the taller of the caption and the today button; the chevron and go-to heights are
     * not considered.
     */
    public int getCalculatedHeight() {
        return Math.max(_captionLabel.getCalculatedHeight(), _todayButton.getCalculatedHeight());
    }

    /**
     * Sums every part; the caption counts at least _minLabelWidth and hidden chevrons add nothing.
     */
    public int getCalculatedWidth() {
        return
                _todayButton.getCalculatedWidth()
                        + _gotoButton.getCalculatedWidth()
                        + Math.max(_minLabelWidth, _captionLabel.getCalculatedWidth())
                        + this.getButtonWidth(_previousButton)
                        + this.getButtonWidth(_nextButton);
    }

    private int getButtonWidth(CPIconButton button) {
        if (button.getIsHidden()) {
            return 0;
        } else {
            return button.getCalculatedWidth();
        }
    }

    private void initUI() {
        if (_calendarView == null) {
            _previousButton.disable();
            _nextButton.disable();
            _todayButton.disable();
            _gotoButton.disable();
            _captionLabel.setIsHidden(true);
        } else {
            _previousButton.enable();
            _nextButton.enable();
            _todayButton.enable();
            _gotoButton.enable();

            this.updateCaptionLabelText();
            _captionLabel.setIsHidden(false);
        }
    }

    public void registerBringDayIntoView(DateBlock callback) {
        _bringDateIntoViewBlock = callback;
    }

    public void setAdjacentActivityDates(CPDateTime previous, CPDateTime next) {
        this.setPreviousActivityDate(previous);
        this.setNextActivityDate(next);

        // If the popup is open, its content view is cast to the drop-down type so its activity
        // buttons match the new dates.
        if (CPPopupManager.manager(this.getContextId()).isPopupOpen(_calendarPopupId)) {
            CPPopupManagerBase popupManager = CPPopupManager.manager(this.getContextId()).getPopupManagerById(_calendarPopupId);
            CPContentPopupManager contentPopupManager = (CPContentPopupManager) Caster.dynamicCast(popupManager, CPContentPopupManager.class);
            if (contentPopupManager != null) {
                this.initCalendarDropDownButtons((TaskCalendarDropdownView) contentPopupManager.getContentView());
            }
        }
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        getCurrentTheme().getIsLargeScreen();
        int totalWidthAvailable = width;

        _previousButton.calculateSizeToFit();
        _nextButton.calculateSizeToFit();
        _todayButton.calculateSizeToFit();
        _gotoButton.calculateSizeToFit();

        int buttonHeight = _previousButton.getCalculatedHeight();

        _captionLabel.calculateSizeToFit();
        int captionHeight = _captionLabel.getCalculatedHeight();
        int captionWidth = _captionLabel.getCalculatedWidth();
        int captionAllocatedWidth = Math.max(_minLabelWidth, captionWidth);

        int todayButtonHeight = _todayButton.getCalculatedHeight();
        int todayButtonWidth = _todayButton.getCalculatedWidth();
        int gotoButtonHeight = _gotoButton.getCalculatedHeight();
        int gotoButtonWidth = _gotoButton.getCalculatedWidth();

        // The remembered caption width only grows, and only while the chevrons are visible.
        if (!this.getAreButtonsHidden()) {
            _minLabelWidth = captionAllocatedWidth;
        }

        int previousWidth = this.getButtonWidth(_previousButton);
        int nextWidth = this.getButtonWidth(_nextButton);
        int sidesTotalWidth = previousWidth + nextWidth + todayButtonWidth + gotoButtonWidth;

        // Since we have fixed-width buttons around the caption, we first
        // have to subtract those widths from the total available width, and then
        // center the caption label within the resulting space.
        // Special case: If we are too narrow to fit the caption label with the
        // buttons, then we ignore the minimum label width (which is useful for
        // keeping the label centered) and shrink the caption to the remaining space.
        if (sidesTotalWidth + captionAllocatedWidth > totalWidthAvailable) {
            // With width 300, chevrons of 32 each and today and go-to buttons of 60 and 80, the
            // sides take 204; a caption wanting 120 gets max(0, 300 - 204) = 96 and is shrunk to
            // 96.
            captionAllocatedWidth = Math.max(0, totalWidthAvailable - sidesTotalWidth);
            captionWidth = Math.min(captionAllocatedWidth, captionWidth);
        }

        // Items are placed left to right and centered vertically: previous, caption, next, today,
        // go-to; today and go-to are clipped to the width left over and can end up 0 wide.
        this.measureView(_previousButton, 0, height / 2 - buttonHeight / 2, previousWidth, buttonHeight, 1.0);
        // The caption is centered in its slot: a slot of 150 with a caption of 110 starts 20 past
        // the previous button.
        this.measureView(_captionLabel, previousWidth + ((captionAllocatedWidth - captionWidth) / 2), height / 2 - captionHeight / 2, captionWidth, captionHeight, 1.0);
        this.measureView(_nextButton, previousWidth + captionAllocatedWidth, height / 2 - buttonHeight / 2, nextWidth, buttonHeight, 1.0);
        this.measureView(_todayButton, previousWidth + captionAllocatedWidth + nextWidth, height / 2 - todayButtonHeight / 2, Math.min(todayButtonWidth, Math.max(0, totalWidthAvailable - (previousWidth + captionAllocatedWidth + nextWidth))), todayButtonHeight);
        this.measureView(_gotoButton, previousWidth + captionAllocatedWidth + nextWidth + todayButtonWidth, height / 2 - gotoButtonHeight / 2, Math.min(gotoButtonWidth, Math.max(0, totalWidthAvailable - (previousWidth + captionAllocatedWidth + nextWidth + todayButtonWidth))), gotoButtonHeight);
    }

    /**
     * Each activity button is enabled only when its adjacent date is set.
     */
    private void initCalendarDropDownButtons(TaskCalendarDropdownView view) {
        if (this.getPreviousActivityDate() == null) {
            view.getPreviousTaskButton().disable();
        } else {
            view.getPreviousTaskButton().enable();
        }

        if (this.getNextActivityDate() == null) {
            view.getNextTaskButton().disable();
        } else {
            view.getNextTaskButton().enable();
        }
    }

    /**
     * Builds a new drop-down on each call, and every handler closes the popup before navigating.
     * It needs an attached calendar, because the calendar's current date preselects the month
     * view.
     */
    private void showCalendarDropDown(CPViewBase targetView) {
        TaskCalendarDropdownView view = new TaskCalendarDropdownView(this.getContextId(), _docType);
        view.getMonthView().setDateSelected(
            new CPDateTimeBlock() {
                public void invoke(CPDateTime date) {
                    CPPopupManager.manager(getContextId()).closePopup(_calendarPopupId, true);
                    Calendar localDate = DateUtility.treateUTCDateLikeLocalDate(date.getRawDate());
                    bringDayIntoView(localDate);
                }
            });

        // The calendar date is converted with getUTCVersionOfLocalDate and wrapped as a
        // CPDateTime; the date handler above converts back with treateUTCDateLikeLocalDate.
        CPDateTime localCalendarDate = CPDateTime.createFromDateTime(DateUtility.getUTCVersionOfLocalDate(_calendarView.getCalendarDate()), true, true);
        view.getMonthView().selectDate(localCalendarDate);

        view.getPreviousTaskButton().addClickHandler(
            new PointExecutionBlock() {
                public void invoke(int x, int y) {
                    CPPopupManager.manager(getContextId()).closePopup(_calendarPopupId, true);
                    bringActivityIntoView(false);
                }
            });

        view.getNextTaskButton().addClickHandler(
            new PointExecutionBlock() {
                public void invoke(int x, int y) {
                    CPPopupManager.manager(getContextId()).closePopup(_calendarPopupId, true);
                    bringActivityIntoView(true);
                }
            });

        this.initCalendarDropDownButtons(view);

        view.calculateSizeToFit();

        // The handlers above and setAdjacentActivityDates use the stored id to find or close this
        // popup.
        _calendarPopupId = CPPopupManager.showContentPopup(targetView, targetView, view, view.getCalculatedWidth(), view.getCalculatedHeight(), CPPopupPosition.BELOW, null, null);
    }

    /**
     * Clears both callbacks on the calendar before unloading, so it no longer calls into this
     * view.
     */
    public void unload() {
        if (_calendarView != null) {
            _calendarView.registerCurrentDateHeaderRangeChanged(null);
            _calendarView.registerViewTypeChanged(null);
        }
        super.unload();
    }
}

/*
 * Shows a workspace's start and end dates as a clickable row with a calendar icon, and opens a
 * date-range picker that saves the chosen dates back to the workspace. setWorkspaceId loads the
 * workspace and decides which of the start date, end date, caption label, arrow and subtitle are
 * visible. It also sets their text, colors and opacities, and enables the view only when the user
 * can administer the workspace. sizeChanged lays the visible views out left to right, centred on
 * the first visible text line, and calculateSizeToFit caches the height that getCalculatedHeight
 * reports. Choosing a range saves both dates; closing the picker runs the refresh block and then
 * lays the view out again.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class SPEvoOverviewWorkspaceDateDisplayView extends CPInteractionView {
    CPOverflowLabel _endDate;
    CPOverflowLabel _label;
    CPOverflowLabel _subtitle;
    PathIconView _calendarIcon;
    PathIconView _arrowIcon;
    PathIconView _pastDueIcon;
    CPOverflowLabel _startDate;
    /**
     * Only the id is kept; each use looks the workspace up again by id, so setWorkspaceId must run
     * before a click or a save.
     */
    String _workspaceId;
    /**
     * Opacity for the calendar icon, caption, start date and arrow: the theme's rest opacity, or
     * its disabled opacity when the workspace has neither date.
     */
    double _restOpacity;
    /**
     * Opacity for the end date and subtitle; it starts equal to the rest opacity and becomes 1
     * when the end date is past due.
     */
    double _endDateOpacity;
    ExecutionBlock _refreshBlock;
    /**
     * Height cached by calculateSizeToFit and returned by getCalculatedHeight; it keeps the int
     * default of 0 until calculateSizeToFit first runs.
     */
    int _th;

    /**
     * Builds every child view once. Text and visibility are set later by setWorkspaceId, and the
     * past-due icon starts hidden. The refresh block runs each time the picker closes.
     */
    public SPEvoOverviewWorkspaceDateDisplayView(ExecutionBlock refresh) {
        super();

        _refreshBlock = refresh;
        this.setSupportsInteractionOpacity(true);
        // ignore disabled opacity because we show opacity based on what dates are set
        this.setIgnoreDisabledOpacity(true);

        _arrowIcon = new PathIconView();
        _arrowIcon.setIcon(EMIcons.icons().getRightpointerarrowIcon());
        this.addView(_arrowIcon);

        _calendarIcon = new PathIconView();
        _calendarIcon.outlineOnly = false;
        _calendarIcon.setIcon(EMTask.iconForDueDate(false));
        this.addView(_calendarIcon);

        _pastDueIcon = new PathIconView();
        _pastDueIcon.setIcon(EMIcons.icons().getApproachingIcon());
        _pastDueIcon.outlineOnly = false;
        _pastDueIcon.setIsHidden(true);
        this.addView(_pastDueIcon);
        
        _startDate = new CPOverflowLabel();
        _startDate.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getMediumFont());
        this.addView(_startDate);

        _endDate = new CPOverflowLabel();
        _endDate.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getMediumFont());
        this.addView(_endDate);

        _label = new CPOverflowLabel();
        _label.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getRegularFont());
        this.addView(_label);

        _subtitle = new CPOverflowLabel();
        _subtitle.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        this.addView(_subtitle);

    }
   
    /**
     * Returns the first visible label whose bounds contain the point, checked in the order start,
     * end, caption, subtitle. Returns null for a point on an icon or on empty space.
     */
    private CPOverflowLabel labelFromPoint(int x, int y) {
        if(containsPoint(_startDate, x, y)) {
            return _startDate;
        } else if(containsPoint(_endDate, x, y)) {
            return _endDate;
        } else if(containsPoint(_label, x, y)) {
            return _label;
        } else if(containsPoint(_subtitle, x, y)) {
            return _subtitle;
        }
        return null;
    }
    
    /**
     * Bounds are inclusive on every edge, so a point at x == minx + width still counts as inside;
     * a null or hidden view never matches.
     */
    private static boolean containsPoint(CPViewBase view, int x, int y) {
        if(view != null && !view.getIsHidden()) {
            int minx = view.getCurrentX();
            int maxx = minx + view.getCurrentWidth();
            int miny = view.getCurrentY();
            int maxy = miny + view.getCurrentHeight();
            return x >= minx && x <= maxx && y >= miny && y <= maxy;
        }
        return false;
    }
   
    /**
     * Id of the open picker popup, kept so the selection callback can close that same popup.
     */
    String _dateRangePickerPopupId;
    @Override
    protected void handleClick(int x, int y) {
        super.handleClick(x, y);
        CPOverflowLabel label = labelFromPoint(x, y);
        // Only a hit on the end-date label opens the picker with the end date selected. Any other
        // point opens it with the start date selected, including a null result from a click on an
        // icon.
        boolean isStartSelected = (label != _endDate ? true : false);
        showDateRangePicker(isStartSelected);
    }
    
    /**
     * Returns the id of the popup it opened. The selection callback saves both dates before it
     * closes the popup; the close callback runs calendarClosed.
     */
    public String showDateRangePicker(boolean isStartSelected) {
        _dateRangePickerPopupId = EMWorkspaceConfigView.showDateRangePicker(this,
                (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_workspaceId), isStartSelected,
                new DoubleCPDateTimeBlock() {
            @Override
            public void invoke(CPDateTime startDate, CPDateTime endDate) {
                updateTeam(startDate, endDate);
                CPPopupManager.closePopup(_dateRangePickerPopupId, true);
            }}, new ExecutionBlock() {
                @Override
                public void invoke() {
                    calendarClosed();
                }});
        
        return _dateRangePickerPopupId;
    }
    
    private void calendarClosed() {
        // refresh overview view
        this._refreshBlock.invoke();
        // The layout pass runs after the refresh block, so the view is laid out again once
        // refreshing is done.
        this.triggerSizeChanged();
    }

    
    /**
     * Sets both dates on the workspace together, then saves it through the manager for its doc
     * type, passing its updated title.
     */
    private void updateTeam(CPDateTime startDate, CPDateTime endDate) {
        EMWorkspaceBase ws = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_workspaceId);
        ws.setStartDate(startDate);
        ws.setEndDate(endDate);
        EMManager.managerForDocType(ws.getDocType()).updateDocument(ws, ws.getUpdatedTitle(), true, null, null);
    }
    
    @Override 
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        
        _startDate.calculateSizeToFit();
        int startDateWidth = _startDate.getCalculatedWidth();
        int startDateHeight = _startDate.getCalculatedHeight();
        
        _endDate.calculateSizeToFit();
        int endDateWidth = _endDate.getCalculatedWidth();
        int endDateHeight = _endDate.getCalculatedHeight();
        
        _label.calculateSizeToFit();
        int labelWidth = _label.getCalculatedWidth();
        int labelHeight = _label.getCalculatedHeight();
       
        // The row height comes from the first visible text in the order start, end, label.
        // calculateSizeToFit uses the same order, so the layout and the reported height agree.
        int textVisibleHeight;
        if(!_startDate.getIsHidden()) {
            textVisibleHeight = startDateHeight;
        } else if(!_endDate.getIsHidden()) {
            textVisibleHeight = endDateHeight;
        } else {
            textVisibleHeight = labelHeight;
        }

        int x = 0;
        // y is the row's vertical centre, and each view's top is y minus half its own height.
        // Example: a text height of 20 gives y = 10, so a 16 px icon sits at top 2.
        int y = textVisibleHeight / 2 + 0;


        int smallIconSize = ThemeManager.theme().getSmallIconSize();
        measureView(_calendarIcon, 0, y - smallIconSize / 2, smallIconSize, smallIconSize, this.resolveOpacity(_restOpacity, true));
        x += smallIconSize + ThemeManager.theme().getPadding5();

        // The caption is laid out when at least one date is hidden; with both dates it is skipped
        // and the arrow sits between them.
        if(_endDate.getIsHidden() || _startDate.getIsHidden()) {
            measureView(_label, x, y - labelHeight / 2, labelWidth, labelHeight, this.resolveOpacity(_restOpacity, true));
            x += labelWidth + ThemeManager.theme().getPadding3();
        }

        if(!_startDate.getIsHidden()) {
            measureView(_startDate, x, y - startDateHeight / 2, startDateWidth, startDateHeight, this.resolveOpacity(_restOpacity, true));
            if(!_endDate.getIsHidden()) {
                x += startDateWidth + ThemeManager.theme().getPadding3();

                int arrowIconHeight = ThemeManager.theme().getIndicatorIconSize();
                measureView(_arrowIcon, x, y - arrowIconHeight / 2, arrowIconHeight, arrowIconHeight, this.resolveOpacity(_restOpacity, true));
                x += arrowIconHeight + ThemeManager.theme().getPadding3();

                measureView(_endDate, x, y - endDateHeight / 2, endDateWidth, endDateHeight, this.resolveOpacity(_endDateOpacity, true));
            } else {
                x = 0;
            }
        } else if(!_endDate.getIsHidden()) {
            measureView(_endDate, x, y - endDateHeight / 2, endDateWidth, endDateHeight, this.resolveOpacity(_endDateOpacity, true));
        } else {
            x = 0;
        }
        
        if(!_pastDueIcon.getIsHidden()) {
            _pastDueIcon.calculateSizeToFit();
            _endDate.calculateSizeToFit();
            // In the both-dates and end-only layouts, x still holds the end date's left edge, so
            // the icon lands one small padding past the end date's right side.
            int pastDueX = x + endDateWidth + ThemeManager.theme().getPadding3();
            measureView(_pastDueIcon, pastDueX, y - smallIconSize / 2, smallIconSize, smallIconSize, this.resolveOpacity(1, true));
        }
        
        if(!_subtitle.getIsHidden()) {
            _subtitle.calculateSizeToFit();
            
            int subtitleWidth = _subtitle.getCalculatedWidth();
            int subtitleHeight = _subtitle.getCalculatedHeight();
            int subtitleX = ThemeManager.theme().getPadding5() + 0;
            // The subtitle sits directly under the first text line, matching how
            // calculateSizeToFit adds its height.
            int subtitleY = textVisibleHeight + 0;

            measureView(_subtitle, subtitleX, subtitleY, subtitleWidth, subtitleHeight, this.resolveOpacity(_endDateOpacity, false));

        }
    }

    /**
     * The id must resolve to an EMWorkspaceBase document; the result is cast and used at once.
     */
    public void setWorkspaceId(String workspaceId) {
        _workspaceId = workspaceId;
        EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_workspaceId);
        boolean startDateExists = workspace.getHasStartDate();
        boolean endDateExists = workspace.getHasEndDate();
        boolean endDatePastDue = (endDateExists ? workspace.getEndDate().isPastDue() : false);
        
        _restOpacity = ThemeManager.theme().getRestOpacity();
        _endDateOpacity = _restOpacity;

        // Both branches set the end date's color and the icon's visibility, so nothing is carried
        // over from an earlier call for another workspace.
        if(endDatePastDue) {
            _endDateOpacity = 1;
            _pastDueIcon.setIsHidden(false);
            _endDate.setTextColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
        } else {
            _pastDueIcon.setIsHidden(true);
            _endDate.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        }

        // Four cases, as (start, end, label, arrow) hidden flags: both dates (false, false, true,
        // false) shows start → end with a subtitle. Start only (false, true, false, true) shows
        // "Start:" and the start date. End only (true, false, false, true) shows "End:", the end
        // date and a subtitle. Neither (true, true, false, true) shows only the no-dates caption.
        if(startDateExists && endDateExists) {
            Calendar startDate = workspace.getStartDate().getRawDate();
            Calendar endDate = workspace.getEndDate().getRawDate();

            checkSubtitle(endDate, workspace.getIsCompleted());

            boolean isWorkspaceCompleted = workspace.getIsCompleted();
            // A completed workspace shows the plain calendar icon; otherwise the icon comes from
            // the end date.
            if(isWorkspaceCompleted) {
                _pastDueIcon.setIcon(EMTask.iconForDueDate(false));
            } else {
                _pastDueIcon.setIcon(EMTask.dueIconForDate(workspace.getEndDate()));
            }

            _startDate.setText(DateUtility.getShortMonthAndDateString(startDate, true));
            _endDate.setText(DateUtility.getShortMonthAndDateString(endDate, true));

            updateHiddenStates(false, false, true, false);

        } else if(startDateExists) {
            Calendar startDate = workspace.getStartDate().getRawDate();

            _label.setText(NativeEMLocalizeUtil.localize( EMLocalizationKeys.start ) + ":");
            _startDate.setText(DateUtility.getShortMonthAndDateString(startDate, true));
            updateHiddenStates(false, true, false, true);
            // checkSubtitle is not called here, so the subtitle is hidden explicitly rather than
            // keeping its earlier state.
            _subtitle.setIsHidden(true);

        } else if(endDateExists) {
            CPDateTime endDate = workspace.getEndDate();
            Calendar endCalendarDate = endDate.getRawDate();
            checkSubtitle(endCalendarDate, workspace.getIsCompleted());
            _label.setText(NativeEMLocalizeUtil.localize( EMLocalizationKeys.end ) + ":");
            _endDate.setText(endDate.getShortMonthAndDateString());
            updateHiddenStates(true, false, false, true);


        } else {
            // This overrides the rest opacity set above, which dims the calendar icon and caption
            // in layout.
            _restOpacity = ThemeManager.theme().getDisabledOpacity();
            _label.setText(NativeEMLocalizeUtil.localize( EMLocalizationKeys.noDatesSet ));
            updateHiddenStates(true, true, false, true);
            _subtitle.setIsHidden(true);

        }

        if(EMUserFileManager.canAdmin(workspace)) {
            enable();
        } else {
            disable();
        }
    }

    /**
     * Shows a countdown only when the end is within 30 days either way and the workspace is not
     * completed. Examples: -1 shows the one-day-overdue text in the error color, -5 shows the
     * n-days-overdue text with "5", 1 shows one day left, 0 shows n days left with "0", and 31 or
     * -31 hides it.
     */
    private void checkSubtitle(Calendar endCalendarDate, boolean isCompleted) {
        int numberOfDays = EMTask.calcNumberOfDaysTillEnd(endCalendarDate);
        if((Math.abs(numberOfDays) > 30) || isCompleted) {
            _subtitle.setIsHidden(true);
        } else {
            _subtitle.setIsHidden(false);
            if(numberOfDays < 0) { // over due
                _subtitle.setTextColor(ThemeManager.theme().getErrorColorTextOnly().getNative());

                if(numberOfDays == -1) {
                    _subtitle.setText(NativeEMLocalizeUtil.localize( EMLocalizationKeys.oneDayOverdue ));
                } else {
                    _subtitle.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize( EMLocalizationKeys.nDaysOverdue ),
                                                                             Integer.toString(Math.abs(numberOfDays))));
                }

            } else { // days left
                _subtitle.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
                if(numberOfDays == 1) {
                    _subtitle.setText(NativeEMLocalizeUtil.localize( EMLocalizationKeys.oneDayLeft ));
                } else {
                    _subtitle.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize( EMLocalizationKeys.nDaysLeft ),
                                                                             Integer.toString(numberOfDays)));
                }
            }
        }
    }

    private void updateHiddenStates(boolean startIsHidden, boolean endIsHidden, boolean labelIsHidden, boolean arrowIsHidden) {
        _startDate.setIsHidden(startIsHidden);
        _endDate.setIsHidden(endIsHidden);
        _label.setIsHidden(labelIsHidden);
        _arrowIcon.setIsHidden(arrowIsHidden);
    }

    /**
     * Example: a start-date height of 20 plus a subtitle height of 14 gives 34. When no text is
     * visible and the subtitle is hidden, the result is 0.
     */
    @Override
    public void calculateSizeToFit() {
        super.calculateSizeToFit();
        _th = 0;
        if(!_startDate.getIsHidden()) {
            _startDate.calculateSizeToFit();
            _th = _startDate.getCalculatedHeight();
        } else if(!_endDate.getIsHidden()) {
            _endDate.calculateSizeToFit();
            _th = _endDate.getCalculatedHeight();
        } else if(!_label.getIsHidden()) {
            _label.calculateSizeToFit();
            _th = _label.getCalculatedHeight();
        }
        
        if(!_subtitle.getIsHidden()) {
            _subtitle.calculateSizeToFit();
            _th += _subtitle.getCalculatedHeight();
        }
    }

    @Override
    public int getCalculatedHeight() {
        return _th;
    }
}

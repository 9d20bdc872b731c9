/*
 * Shows a task's start and due dates on a calendar-icon button: the inherited label carries the
 * start date or a prompt, and an extra label to its right carries the due date, optionally
 * preceded by an arrow icon. setDates records which dates exist, fills both labels and hides or
 * shows the arrow and the extra label. calculateSizeToFit, getCalculatedWidth and
 * layoutAdditionalContent then size and place that extra content whenever at least one date is
 * set, and fall back to the base button otherwise. setIsPastDue recolors the labels from the flags
 * left by the last setDates call.
 */
package com.lorvotor.controls;

public class SPEvoTaskDatePickerButton extends CPIconLabelButton {

    PathIconView _arrowIcon;
    CPLabel _dueDateLabel;
    /**
     * _hasStartDate and _hasEndDate record which dates the last setDates call received; sizing,
     * layout, opacity and past-due coloring all branch on them.
     */
    boolean _hasStartDate;
    boolean _hasEndDate;
    /**
     * Total width computed by calculateSizeToFit when any date is set and returned by
     * getCalculatedWidth; it is stale until calculateSizeToFit runs again after setDates.
     */
    int _dcw;
    /**
     * When true, both date slots stay visible with a prompt in the missing one, and the arrow is
     * laid out even if only one date is set.
     */
    boolean _alwaysShowBothDates;

    public SPEvoTaskDatePickerButton(boolean alwaysShowBothDates, String guide) {
        super(guide, CPIconButtonStyle.STANDARD, true);
        _alwaysShowBothDates = alwaysShowBothDates;

        setIcon(EMIcons.icons().getCalendarIcon());
        _arrowIcon = new PathIconView();
        _arrowIcon.setIcon(EMIcons.icons().getRightpointerarrowIcon());
        _arrowIcon.setIconColor(this.getColor());
        this.addView(_arrowIcon);

        // Label for the second slot, placed by layoutAdditionalContent rather than by the base
        // button layout.
        _dueDateLabel = createLabel();
    }

    public void setDates(CPDateTime startDate, CPDateTime dueDate) {
        _hasStartDate = startDate != null;
        _hasEndDate = dueDate != null;

        // Reset to the rest opacity first so the dimmed opacity from the no-date branch does not
        // carry over to a later call that has dates.
        this.setRestOpacity(ThemeManager.theme().getRestOpacity());
        if (_hasStartDate && _hasEndDate) {
            this.setText(startDate.getShortMonthAndDateString());
            _dueDateLabel.setText(dueDate.getShortMonthAndDateString());
            this.updateHiddentStates(false, false);
        }
        else if (_hasStartDate) {
            if (_alwaysShowBothDates) {
                this.setText(startDate.getShortMonthAndDateString());
                _dueDateLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.setDueDate));
                this.updateHiddentStates(false, false);
            }
            else {
                this.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.start)+":");
                _dueDateLabel.setText(startDate.getShortMonthAndDateString());
                this.updateHiddentStates(true, false);
            }
        }
        else if (_hasEndDate) {
            if (_alwaysShowBothDates) {
                this.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.setStartDate));
                _dueDateLabel.setText(dueDate.getShortMonthAndDateString());
                this.updateHiddentStates(false, false);
            }
            else {
                this.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.due)+":");
                _dueDateLabel.setText(dueDate.getShortMonthAndDateString());
                this.updateHiddentStates(true, false);
            }
        }
        else {
            // With no dates, the extra label is hidden without clearing its text and the whole
            // button is dimmed behind a prompt.
            this.updateHiddentStates(true, true);
            this.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
            this.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.setDates));
        }
    }

    public void setIsPastDue(boolean isPastDue) {
        if (isPastDue) {
            _dueDateLabel.setTextColor(ThemeManager.theme().getOverdueForegroundColor().getNative());
            // The main label is recolored only when there is no start date, because it then shows
            // the due caption or the start-date prompt rather than a start date.
            if (!_hasStartDate) {
                this.getLabel().setTextColor(ThemeManager.theme().getOverdueForegroundColor().getNative());
            }
        }
        else {
            _dueDateLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
            this.getLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        }
    }

    private void updateHiddentStates(boolean hideIcon, boolean hideDueLabel) {
        _arrowIcon.setIsHidden(hideIcon);
        _dueDateLabel.setIsHidden(hideDueLabel);
    }
    
    protected double getLabelOpacity() {
        // The condition reduces to both slots forced, no start date and a due date, so only the
        // start-date prompt is dimmed.
        if (_alwaysShowBothDates && !_hasStartDate && (_hasStartDate || _hasEndDate)) {
            return ThemeManager.theme().getDisabledOpacity();
        }
        
        return this.resolveOpacity(this.getRestOpacity(), true);
    }
    
    protected double getDueDateOpacity() {
        // The due-date prompt keeps full opacity instead of the resolved rest opacity.
        if (_alwaysShowBothDates && !_hasEndDate) {
            return 1;
        }
        
        return this.resolveOpacity(this.getRestOpacity(), true);
    }
    
    /**
     * Returns the right edge of the extra content. Example: dw 80, padding 4 and drop-down size 12
     * with the arrow shown put the arrow at x 84 and the due label at 100; a label 40 wide returns
     * 140.
     */
    protected int layoutAdditionalContent(int dw, int dh) {
        if (_hasStartDate || _hasEndDate) {
            int sz = this.getDropDownSize();
    
            int dx = dw + this.getIconLabelPadding();
    
            
            if (_alwaysShowBothDates || (_hasEndDate && _hasStartDate)) {
                this.measureView(_arrowIcon, dx, dh/2 - sz/2, sz, sz, this.resolveOpacity(this.getRestOpacity(), true));
                dx += sz + this.getIconLabelPadding();
            }
            
            _dueDateLabel.calculateSizeToFit();
            int w = _dueDateLabel.getCalculatedWidth();
            int h = _dueDateLabel.getCalculatedHeight();
            this.measureView(_dueDateLabel, dx, dh/2 - h/2, w, h, getDueDateOpacity());
    
            return dx + w;
        }
    
        return super.layoutAdditionalContent(dw, dh);
    }
    
    public void calculateSizeToFit() {
        if (_hasStartDate || _hasEndDate) {
            super.calculateSizeToFit();
    
            _dcw = super.getCalculatedWidth();
            _dcw += this.getIconLabelPadding();
    
            // Must match the arrow condition in layoutAdditionalContent so the measured width
            // equals the laid-out width.
            if (_alwaysShowBothDates || (_hasEndDate && _hasStartDate)) {
                _dcw += this.getDropDownSize();
                _dcw += this.getIconLabelPadding();
            }
    
            _dueDateLabel.calculateSizeToFit();
            _dcw += _dueDateLabel.getCalculatedWidth();
        }
        else {
            super.calculateSizeToFit();
        }
    }
    
    public int getCalculatedWidth() {
        if (_hasStartDate || _hasEndDate) {
            return _dcw;
        }
    
        return super.getCalculatedWidth();
    }

}

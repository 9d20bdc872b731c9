package com.lorvotor.controls;

import java.util.ArrayList;

// View used to set the parameters (dates) associated with the task template when it is inserted.
// The user is shown the date range for all tasks in the template, and a date that can be set by the user.  The dates for each task will be generated based
// on that set date and the group params.
public class SPEvoTaskTemplateSetParametersView extends CPViewBase implements CPPopupViewDelegate
{
    SPEvoTaskTemplateInsertInfo _insertInfo;
    SPEvoTaskGroupTemplateParameters _groupParams;

    ObjectBlock _parametersCallback;

    String _datePopupId;
    String _projectedKey;

    boolean _isStartDateSchedule;

    SPEvoTaskLocationPickerView _pickerView;
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _commitButton;
    CPDateTime _currentDate;
    CPDateTime _projectedDate;
    CPGridViewItemDropDownCell _dateCell;


    public SPEvoTaskTemplateSetParametersView(String contextId, SPEvoTaskTemplateInsertInfo insertInfo, SPEvoTaskGroupTemplateParameters groupParams, ObjectBlock parametersCallback)
    {
        super(contextId);

        _insertInfo = insertInfo;
        _groupParams = groupParams;

        _parametersCallback = parametersCallback;

        // Any schedule type other than the start-date key is treated as a due-date schedule.
        _isStartDateSchedule = CPStringUtility.areStringsEqual(EMLocalizationKeys.startDate, _groupParams.getScheduleType());

        // Setup inner views
        EMTaskPath start = null;
        // Only a known workspace seeds the picker's starting path; without one the picker opens
        // with no selection.
        if (_insertInfo.insertWorkspaceId != null) {
            start = new EMTaskPath(_insertInfo.insertWorkspaceId, _insertInfo.getInsertListId(), _insertInfo.getInsertDocId(), null);
        }

        _pickerView = new SPEvoTaskLocationPickerView(getContextId(), start, new ExecutionBlock() {
            public void invoke() {
                locationChanged();
            }
        }, null, CPTheme.itemGuideStyleLarge);
        addView(_pickerView);

        _buttonArea = new CPButtonAreaView(getContextId());
        addView(_buttonArea);

        _commitButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), new PointExecutionBlock() {
            public void invoke(int x, int y) {
                createClicked();
            }
        }, CPIconButtonStyle.ACCENT);

        // Date configuration
        if (_insertInfo.date == 0) {
            // A stored date of 0 means none was supplied, so the current time is used.
            _currentDate = CPDateTime.now();
        }
        else {
            _currentDate = CPDateTime.createFromLocalSeconds(_insertInfo.date);
        }

        String key = null;
        if (_isStartDateSchedule) {
            key = EMLocalizationKeys.selectAStartDate;
            _projectedKey = EMLocalizationKeys.projectedDueDate;
        }
        else {
            key = EMLocalizationKeys.selectADueDate;
            _projectedKey = EMLocalizationKeys.projectedStartDate;

            // Subtract the offset to reflect the start date of the schedule
            int offset = _groupParams.getLargestOffset();
            // In due-date mode the date is moved back by the whole schedule span. For example, a
            // largest offset of 5 with weekend exclusion off turns the 20th into the 15th.
            _currentDate.addDays(-1 * offset, _groupParams.getExcludeWeekends());
        }

        _dateCell = new CPGridViewItemDropDownCell(getContextId(), CPTheme.itemGuideStyleLarge, "dateCell");
        _dateCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(key));
        _dateCell.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                dateClicked();
            }
        });
        addView(_dateCell);

        updateDateDisplay();

        // Views are setup and configured at this point, so update the "dependent" entities
        updateButtons();
    }


    /**
     * Must run after every change to _currentDate, because _projectedDate is only derived here.
     */
    void updateDateDisplay()
    {
        _dateCell.setButtonText(_currentDate.getDisplayDate(false));

        // Projected date is based on the *entire* schedule, not just the due date or start date depending on what we are currently parameterizing
        _projectedDate = _currentDate.clone();

        int offset = _groupParams.getLargestOffset();
        // For example, in start-date mode a current date of the 1st with a largest offset of 7 and
        // weekend exclusion off projects to the 8th; in due-date mode it projects back instead.
        _projectedDate.addDays(_isStartDateSchedule ? offset : -1 * offset, _groupParams.getExcludeWeekends());

        // Patch in the name and display date.
        _dateCell.getSubTextLabel().setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(_projectedKey), _projectedDate.getDisplayDate(false)));
    }


    void dateClicked()
    {
        // Show the Month View!
        CPCompactMonthView monthView = new CPCompactMonthView(getContextId());
        monthView.selectDate(_currentDate);

        // If we exclude weekends we need to come up with the disabled day array as well.
        if (_groupParams.getExcludeWeekends()) {
            // Weekends are disabled only when the group excludes them, so the base date cannot
            // land on a Saturday or Sunday.
            ArrayList disabledDays = new ArrayList();
            disabledDays.add(Integer.valueOf(CPDateTime.saturday));
            disabledDays.add(Integer.valueOf(CPDateTime.sunday));

            monthView.setDisabledDays(disabledDays);
        }

        monthView.setDateSelected(new CPDateTimeBlock() {
            public void invoke(CPDateTime date) {
                dateSelected(date);
            }
        });
        // Sizing must come before showing the popup, which is sized from the calculated width and
        // height.
        monthView.calculateSizeToFit();

        // Display it now...
        _datePopupId = CPPopupManager.showContentPopup(_dateCell.getRightButton(), _dateCell.getRightButton(), monthView, monthView.getCalculatedWidth(), monthView.getCalculatedHeight(), CPPopupPosition.RIGHT, null, null);
    }


    /**
     * Replaces _currentDate outright, then closes the popup through the id saved by dateClicked.
     */
    void dateSelected(CPDateTime date)
    {
        _currentDate = date;
        updateDateDisplay();

        // Dismiss it now that a date has been selected
        CPPopupManager.manager(getContextId()).closePopup(_datePopupId, true);
    }


    /**
     * Writes the picker path straight into the shared insert info, so the caller's object changes
     * before Create is pressed.
     */
    void locationChanged()
    {
        // Updates the templates for the insert info based on the view below.
        _insertInfo.insertWorkspaceId = _pickerView.getPath().workspaceId;
        _insertInfo.setInsertListId(_pickerView.getPath().listId);
        _insertInfo.setInsertDocId(_pickerView.getPath().getSectionId()); // support for inserting under parents

        // A list id may have appeared or been cleared, so the button state is checked again, and
        // layout re-runs so the picker is measured again.
        updateButtons();
        triggerSizeChanged();
    }


    /**
     * The date is written back only when a callback exists. The popup closes either way.
     */
    void createClicked()
    {
        // Receiver is reponsible for generating the tasks based on this info.
        if (_parametersCallback != null) {

            // normalize the date to midnight
            _currentDate = CPDateTime.cloneAsMidnightUTC(_currentDate);
            // The value is taken from the midnight-normalized date, so the receiver gets a day
            // boundary rather than the time the view was opened.
            _insertInfo.date = CPDateTime.convertToTimeInSeconds(_currentDate);
            _parametersCallback.invoke(_insertInfo);
        }

        closePopup();
    }


    void closePopup()
    {
        // Can just dismiss.
        CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
    }


    /**
     * Create stays disabled until an insert list id is present.
     */
    private void updateButtons()
    {
        // Enable/disable the commit button
        boolean disable = CPStringUtility.isNullOrEmpty(_insertInfo.getInsertListId());
        if (disable) {
            _commitButton.disable();
        }
        else {
            _commitButton.enable();
        }
    }


    public static String show(String contextId, String title, SPEvoTaskTemplateInsertInfo insertInfo, SPEvoTaskGroupTemplateParameters groupParams, ObjectBlock parametersCallback)
    {
        // Setup view
        SPEvoTaskTemplateSetParametersView view = new SPEvoTaskTemplateSetParametersView(contextId, insertInfo, groupParams, parametersCallback);

        // closePopup relies on getPopupId, which holds only what setPopupId stored.
        String popupId = CPPopupManager.showModalDialogWithView(EMUtility.rootView(contextId), view, title, EMIcons.icons().getTasksIcon(), null, true, false, false, -1, -1);
        return popupId;
    }


    /**
     * The picker takes its own height at the top, then a 10 padding, then the date cell. The
     * button area sits on the bottom edge.
     */
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        // Layout top-to-bottom
        int curVert = 0;
        int originalWidth = newWidth;

        int height = _pickerView.calculateHeightForWidth(newWidth);
        measureView(_pickerView, 0, curVert, newWidth, height, 1.0);
        curVert += height;
        curVert += getCurrentTheme().getPadding10();

        // Note the date cell uses an item guide, so the top padding above is fine.
        measureView(_dateCell, 0, curVert, newWidth, _dateCell.getSizingGuide().getHeight(), 1.0);

        // Buttons are at the bottom -- if hidden then there will be no height
        height = _buttonArea.getCalculatedHeight(originalWidth);
        // The button area is anchored to the bottom whatever sits above it. A zero height leaves
        // it as an empty strip at the bottom.
        int startVert = newHeight - height;
        measureView(_buttonArea, 0, startVert, newWidth, height);
    }

    public int getCalculatedHeight()
    {
        // The dialog size is fixed at 500 by 300 before density scaling.
        return NativeUIUtility.utility().densify(300);
    }

    public int getCalculatedWidth()
    {
        return NativeUIUtility.utility().densify(500);
    }

    private String _popupId;
    public String setPopupId(String value)
    {
        _popupId = value;
        return value;
    }

    public String getPopupId()
    {
        return _popupId;
    }
    public void cleanupAfterPopupCloses()
    {
    }
    public void popupClosing()
    {
    }
    public void popupFinishedShowing()
    {
    }
}

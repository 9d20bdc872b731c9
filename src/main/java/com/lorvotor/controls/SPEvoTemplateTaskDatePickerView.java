/*
 * Shows a task template's start and due date offsets as two side-by-side header buttons, each of
 * which opens a date picker popup when clicked. The popup gets the button's current offset plus
 * lower and upper bounds taken from the other offset, depending on whether the task group
 * schedules from the start date or the due date. A pick or clear goes through setOffSet or
 * clearOffset, which notify the owner's callbacks, update the shared offset fields and redraw both
 * buttons through setOffsetValues. setTask loads the schedule mode, weekend flag and both offsets
 * from the task's group and template parameters.
 */
package com.lorvotor.controls;

public class SPEvoTemplateTaskDatePickerView extends CPViewBase
{

    /**
     * The callback receives the startDate or dueDate localization key plus the picked offset, and
     * clearBlock receives the same key alone; either may be null, since both are null-checked
     * before use.
     */
    public SPEvoTemplateTaskDatePickerView(String contextId, final String taskGroupId, StringObjectBlock callback, StringBlock clearBlock)
    {
        super(contextId);

        this._callback = callback;
        this._clearBlock = clearBlock;

        this._startButton = new CPIconHeaderedLabelButton(this.getContextId(), taskGroupId, CPIconButtonStyle.STANDARD);
        this._startButton.setIcon(EMIcons.icons().getStartDateIcon());
        this._startButton.setHeaderFont(this.getCurrentTheme().getFontSizeSubSecondary(), this.getCurrentTheme().getRegularFont());
        this._startButton.setOverrideFontSize(this.getCurrentTheme().getFontSizeBody());
        this._startButton.setHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDate));
        this._startButton.addClickHandler(new PointExecutionBlock() {

            @Override
            public void invoke(int arg1, int arg2)
            {
                // Offset and bounds are read when the click happens, not when the view is built,
                // so the popup always reflects the latest offset on the other button.
                SPEvoTaskTemplateDatePicker.showPopup(
                        SPEvoTemplateTaskDatePickerView.this.getContextId(),
                        SPEvoTemplateTaskDatePickerView.this._startButton,
                        SPEvoTemplateTaskDatePickerView.this._startButton,
                        SPEvoTemplateTaskDatePickerView.this._isStartSchedule,
                        true,
                        SPEvoTemplateTaskDatePickerView.this._includeWeekends,
                        SPEvoTemplateTaskDatePickerView.this._startOffset,
                        SPEvoTemplateTaskDatePickerView.this.getMinConstraint(true),
                        SPEvoTemplateTaskDatePickerView.this.getMaxConstraint(true),
                        new IntBlock() {

                            @Override
                            public void invoke(int offset)
                            {
                                // A pick from the start popup runs the start side of setOffSet,
                                // which notifies the owner and redraws both buttons.
                                SPEvoTemplateTaskDatePickerView.this.setOffSet(offset, true);
                            }
                        },
                        new ExecutionBlock() {

                            @Override
                            public void invoke()
                            {
                                SPEvoTemplateTaskDatePickerView.this.clearOffset(true);
                            }
                        });


            }
        });
        this.addView(this._startButton);

        this._dueButton = new CPIconHeaderedLabelButton(this.getContextId(), taskGroupId, CPIconButtonStyle.STANDARD);
        this._dueButton.setIcon(EMIcons.icons().getEndDateIcon());
        this._startButton.setHeaderFont(this.getCurrentTheme().getFontSizeSubSecondary(), this.getCurrentTheme().getRegularFont());
        this._dueButton.setHeaderFont(this.getCurrentTheme().getFontSizeSubSecondary(), this.getCurrentTheme().getRegularFont());
        this._dueButton.setOverrideFontSize(this.getCurrentTheme().getFontSizeBody());
        this._dueButton.setHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDate));
        this._dueButton.addClickHandler(new PointExecutionBlock() {

            @Override
            public void invoke(int arg1, int arg2)
            {
                // Same call as the start button except isStart is false, so the due offset is
                // passed in and the due-side bounds apply.
                SPEvoTaskTemplateDatePicker.showPopup(
                        SPEvoTemplateTaskDatePickerView.this.getContextId(),
                        SPEvoTemplateTaskDatePickerView.this._dueButton,
                        SPEvoTemplateTaskDatePickerView.this._dueButton,
                        SPEvoTemplateTaskDatePickerView.this._isStartSchedule,
                        false,
                        SPEvoTemplateTaskDatePickerView.this._includeWeekends,
                        SPEvoTemplateTaskDatePickerView.this._dueOffset,
                        SPEvoTemplateTaskDatePickerView.this.getMinConstraint(false),
                        SPEvoTemplateTaskDatePickerView.this.getMaxConstraint(false),
                        new IntBlock() {
                            @Override
                            public void invoke(int offset)
                            {
                                SPEvoTemplateTaskDatePickerView.this.setOffSet(offset, false);
                            }
                        },
                        new ExecutionBlock() {

                            @Override
                            public void invoke()
                            {
                                SPEvoTemplateTaskDatePickerView.this.clearOffset(false);
                            }
                        });
            }
        });
        this.addView(this._dueButton);


    }
    public CPIconHeaderedLabelButton getStartButton()
    {
        return this._startButton;
    }

    public void disable()
    {
        // Besides disabling the buttons, the drop-down indicators are hidden so the controls no
        // longer look pickable; enable reverses both steps.
        super.disable();
        this._startButton.disable();
        this._startButton.hideDropDownButton();
        this._dueButton.disable();

        this._dueButton.hideDropDownButton();


    }

    public void enable()
    {
        super.enable();
        this._startButton.enable();
        this._startButton.showDropDownButton();
        this._dueButton.enable();
        this._dueButton.showDropDownButton();
    }

    /**
     * Notifies clearBlock first, while the old offset is still stored, then nulls the chosen side
     * and redraws so that button shows the not-set text.
     */
    void clearOffset(boolean isStart)
    {
        if (this._clearBlock != null)
        {
            this._clearBlock.invoke(isStart ? EMLocalizationKeys.startDate : EMLocalizationKeys.dueDate);
        }
        if (isStart)
        {
            this._startOffset = null;
        }
        else
        {
            this._dueOffset = null;
        }
        this.setOffsetValues(this._startOffset, this._dueOffset);

    }
    /**
     * The callback gets the new offset as its argument while the fields still hold the previous
     * values; the int is boxed when stored in the Number field, and both buttons are then redrawn.
     */
    void setOffSet(int offset, boolean isStart)
    {
        if (this._callback != null)
        {
            this._callback.invoke(isStart ? EMLocalizationKeys.startDate : EMLocalizationKeys.dueDate, offset);
        }
        if (isStart)
        {
            this._startOffset = offset;
        }
        else
        {
            this._dueOffset = offset;
        }
        this.setOffsetValues(this._startOffset, this._dueOffset);

    }

    /**
     * Null means no lower bound. With a start-based schedule only the due picker is bounded, by
     * the start offset, so with start offset 2 the due popup gets min 2. With a due-based schedule
     * only the start picker is bounded, by the due offset. If the bounding offset is unset, null
     * is returned as well.
     */
    Number getMinConstraint(boolean isStart)
    {
        if (isStart)
        {
            if (this._isStartSchedule)
            {
                return null;
            }
            else
            {
                return this._dueOffset;
            }
        }
        else
        {
            if (this._isStartSchedule)
            {
                return this._startOffset;
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Mirrors getMinConstraint: with a start-based schedule the start picker is capped by the due
     * offset, and with a due-based schedule the due picker is capped by the start offset. The
     * other side gets null, meaning no upper bound.
     */
    Number getMaxConstraint(boolean isStart)
    {
        if (isStart)
        {
            if (this._isStartSchedule)
            {
                return this._dueOffset;
            }
            else
            {
                return null;
            }
        }
        else
        {
            if (this._isStartSchedule)
            {
                return null;
            }
            else
            {
                return this._startOffset;
            }
        }
    }
    public void setTask(EMTask task, String defaultListId)
    {
        // A task with no list id in its path falls back to defaultListId, so its group can still
        // be resolved.
        String listId = task.getListIdFromPath();
        if (CPStringUtility.isNullOrEmpty(listId))
        {
            listId = defaultListId;
        }
        EMTaskGroup group = EMTaskGroupManager.manager(this.getContextId()).resolveTaskGroup(listId);
        // When no group resolves, nothing changes and the view keeps its previous mode and
        // offsets.
        if (group != null)
        {
            boolean isStartSchedule = CPStringUtility.areStringsEqual(((SPEvoTaskGroupTemplateParameters)group.getTemplateParameters()).getScheduleType(), EMLocalizationKeys.startDate);

            // Weekends are included exactly when the group does not exclude them; the popup
            // receives this flag.
            this._includeWeekends = !((SPEvoTaskGroupTemplateParameters)group.getTemplateParameters()).getExcludeWeekends();
            this._isStartSchedule = isStartSchedule;

            SPEvoTaskTemplateParameters taskParameters = (SPEvoTaskTemplateParameters)task.getTemplateParameters();
            // Each offset is loaded only when its has-offset flag is set; otherwise it stays null
            // and the button shows the not-set text.
            Number startOffset = taskParameters.getHasStartDateOffset() ? NativeNullableUtility.wrapInt(taskParameters.getStartDateOffset()) : null;
            Number dueOffset = taskParameters.getHasDueDateOffset() ? NativeNullableUtility.wrapInt(taskParameters.getDueDateOffset()) : null;
            // Runs after _isStartSchedule is assigned, because the display text is built from that
            // flag.
            this.setOffsetValues(startOffset, dueOffset);
        }

    }
    /**
     * Stores both offsets, then renders each button. A set offset shows its magnitude at rest
     * opacity, so -3 and 3 display the same text. A null offset shows the localized not-set text
     * at disabled opacity.
     */
    void setOffsetValues(Number startOffset, Number dueOffset)
    {
        this._startOffset = startOffset;
        this._dueOffset = dueOffset;
        if (!NativeNullableUtility.isNullInt(startOffset))
        {
            this._startButton.setRestOpacity(this.getCurrentTheme().getRestOpacity());

            int offset = Math.abs(NativeNullableUtility.unwrapInt(this._startOffset));
            this._startButton.setText(SPEvoTaskTemplateParameters.getFriendlyOffsetDisplay(this._isStartSchedule, offset));
        }
        else
        {
            this._startButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet));
            this._startButton.setRestOpacity(this.getCurrentTheme().getDisabledOpacity());
        }
        if (!NativeNullableUtility.isNullInt(this._dueOffset))
        {
            this._dueButton.setRestOpacity(this.getCurrentTheme().getRestOpacity());

            int offset = Math.abs(NativeNullableUtility.unwrapInt(this._dueOffset));
            this._dueButton.setText(SPEvoTaskTemplateParameters.getFriendlyOffsetDisplay(this._isStartSchedule, offset));
        }
        else
        {
            this._dueButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet));
            this._dueButton.setRestOpacity(this.getCurrentTheme().getDisabledOpacity());
        }
    }

    /**
     * Both buttons take their natural width and the full height, placed left to right with
     * padding3 between them. For example, a start width of 120 and padding of 8 puts the due
     * button at x = 128.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int x = 0;
        this._startButton.calculateSizeToFit();
        int startWidth = this._startButton.getCalculatedWidth();
        this.measureView(this._startButton, 0, 0, startWidth, height);
        x += startWidth + this.getCurrentTheme().getPadding3();
        this._dueButton.calculateSizeToFit();
        int dueWidth = this._dueButton.getCalculatedWidth();
        this.measureView(this._dueButton, x, 0, dueWidth, height);
    }

    public int getCalculatedHeight()
    {
        // Height comes from the start button alone.
        return this._startButton.getCalculatedHeight();
    }

    public int getCalculatedWidth()
    {
        // Uses the same sum as sizeChanged, start width plus padding3 plus due width, so the
        // reported width matches the layout.
        int width = 0;
        this._startButton.calculateSizeToFit();
        width += this._startButton.getCalculatedWidth();
        width += this.getCurrentTheme().getPadding3();
        this._dueButton.calculateSizeToFit();
        width += this._dueButton.getCalculatedWidth();
        return width;
    }

    /**
     * Null means the due offset is not set; the start offset below uses the same convention.
     */
    Number _dueOffset;
    boolean _includeWeekends;
    /**
     * Chooses which offset bounds which picker and is passed to the offset display text.
     */
    boolean _isStartSchedule;
    Number _startOffset;

    StringObjectBlock _callback;
    StringBlock _clearBlock;

    CPIconHeaderedLabelButton _startButton;

    CPIconHeaderedLabelButton _dueButton;

}

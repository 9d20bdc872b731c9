/*
 * Due-date variant of the template start-date cell. It reads, writes and clears the due date
 * offset in the template parameters and uses the localized due-date text as its default. Its
 * bounds depend on _isStartDateSchedule and on whether the parameters hold a start date offset.
 */
package com.lorvotor.controls;

public class SPEvoTasksTemplateTableViewDueDateCell extends SPEvoTasksTemplateTableViewStartDateCell
{
    public SPEvoTasksTemplateTableViewDueDateCell(String contextId, String originViewId, String originViewObjectGuid)
    {
        super(contextId, originViewId, originViewObjectGuid);
    }

    //region Overrides
    protected boolean getIsStartDate()
    {
        return false;
    }

    protected Number getOffsetValue()
    {
        if (hasOffsetValue())
        {
            // Returns null when no due offset is set, so an unset offset is told apart from zero.
            return NativeNullableUtility.wrapInt(getParameters().getDueDateOffset());
        }
        return null;
    }

    protected Number getMinimumConstraint()
    {
        //On a start date schedule the start date offset is the lower bound
        if (_isStartDateSchedule)
        {
            if (getParameters().getHasStartDateOffset())
            {
                // Example: a start offset of 3 is returned as the minimum, wrapped. With no start
                // offset, or on other schedules, there is no minimum.
                return NativeNullableUtility.wrapInt(getParameters().getStartDateOffset());
            }
        }
        return null;
    }

    protected Number getMaximumConstraint()
    {
        //Otherwise the start date offset is the upper bound
        if (_isStartDateSchedule)
        {
            // A start-date schedule has no maximum.
            return null;
        }
        else
        {
            if (getParameters().getHasStartDateOffset())
            {
                return NativeNullableUtility.wrapInt(getParameters().getStartDateOffset());
            }
        }
        return null;
    }

    protected void setOffset(int value)
    {
        getParameters().setDueDateOffset(value);
    }

    protected boolean hasOffsetValue()
    {
        return getParameters().getHasDueDateOffset();
    }

    protected void clearOffset()
    {
        // Removes the due date offset property instead of writing a number into it.
        getParameters().removePropertyAndUpdate(SPEvoTaskTemplateParameters.dueDateOffsetProperty, null);
    }


    protected String getResolveDefaultText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDate);
    }

    //endregion Overrides
}

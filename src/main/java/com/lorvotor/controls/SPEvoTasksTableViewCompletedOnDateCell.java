/*
 * Table cell that shows a task's completion date as a display date with its day. The base update
 * runs first, and the label is cleared to null when the task has no completion date.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewCompletedOnDateCell extends SPEvoTasksTableViewCellBase
{
    public SPEvoTasksTableViewCompletedOnDateCell(String contextId, String originViewId, String originViewObjectGuid)
    {
        super(contextId, originViewId, originViewObjectGuid);
    }

    //region Overrides
    protected int getCellContentType()
    {
        return CELL_CONTENT_TYPE_LABEL;
    }

    protected void updateTaskUI(EMTask task, boolean animated)
    {
        super.updateTaskUI(task, animated);

        // Unlike the completed-by cell, there is no null check on task here, so it must be
        // non-null.
        CPDateTime date = task.getCompletedOn();

        if (date != null)
        {
            getContentLabel().setText(date.getDisplayDateWithDay(false, false));
        }
        else
        {
            getContentLabel().setText(null);
        }
    }
    //endregion Overrides
}

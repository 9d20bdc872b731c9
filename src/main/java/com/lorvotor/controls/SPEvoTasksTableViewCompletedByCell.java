/*
 * Table cell that shows the name of the member who completed a task. The base update runs first,
 * then the content label is set from resolveMember, or to null text when there is no member.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewCompletedByCell extends SPEvoTasksTableViewCellBase
{
    public SPEvoTasksTableViewCompletedByCell(String contextId, String originViewId, String originViewObjectGuid)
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

        EMMember member = resolveMember(task);
        getContentLabel().setText(member != null ? member.getName() : null);
    }

    protected EMMember resolveMember(LinkedDocument task)
    {
        if (task != null)
        {
            // The cast needs the document to be an EMTask.
            return ((EMTask)task).getCompletedBy();
        }

        return null;
    }

    //endregion Overrides
}

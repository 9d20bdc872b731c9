/*
 * Ties one task id to a Gantt row: construction registers for that task's notifications, and
 * dispose unregisters. taskReceived asks the item manager to update the row and invalidates its
 * layout helper only when the row changed. cacheDependencies keeps local copies of the task's
 * predecessor and successor ids and reports whether anything differed from the last cached values.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class TaskTimelineItem implements EMTaskDelegate
{

    private SPEvoTasksTimelineItemManager _itemManager;
    private GanttRowItem _ganttRow;
    private String _registrationId;
    private String _taskId;
    private int _sectionIndex;
    private String[] _successors;
    private String[] _predecessors;

    public TaskTimelineItem(String taskId, SPEvoTasksTimelineItemManager itemManager, GanttRowItem row, int sectionIndex)
    {
        this._registrationId = EMTaskManager.registerForNotifications(taskId, this);
        this._taskId = taskId;
        this._sectionIndex = sectionIndex;
        this._itemManager = itemManager;
        this._ganttRow = row;

        // Both start as the same empty array, which cannot be written to since its length is 0;
        // cacheDependencies gives each list its own array when its size changes.
        this._successors = new String[0];
        this._predecessors = this._successors;
    }

    public String[] getPredecessors()
    {
        return this._predecessors;
    }

    public GanttRowItem getRow()
    {
        return this._ganttRow;
    }

    public String[] getSuccessors()
    {
        return this._successors;
    }

    public String getTaskId()
    {
        return this._taskId;
    }

    /**
     * Clears the id before unregistering, so a second dispose does nothing.
     */
    public void dispose()
    {
        if (this._registrationId != null)
        {
            String registration = this._registrationId;
            this._registrationId = null;
            EMTaskManager.unregisterNotifications(registration, this._taskId);
        }
    }

    @Override
    public void taskReceived(EMTask task)
    {
        SPEvoTasksTimelineItemManager itemManager = this._itemManager;

        // With no manager, a notification is ignored.
        if (itemManager == null)
        {
            return;
        }
        // The layout helper is invalidated only when updateRow reports a change, so unchanged
        // notifications cost no relayout.
        boolean updated = itemManager.updateRow(task, this._ganttRow);
        if (updated)
        {
            itemManager.invalidateLayoutHelper();
        }
    }

    public boolean cacheDependencies(EMTask task)
    {
        ArrayList predecessors = task.getPredecessorIds();
        ArrayList successors = task.getSuccessorIds();

        boolean changed = false;
        // A size change allocates a fresh null-filled array, so the merge below copies every entry
        // into it.
        if (predecessors.size() != this._predecessors.length)
        {
            this._predecessors = new String[predecessors.size()];
            changed = true;
        }

        if (successors.size() != this._successors.length)
        {
            this._successors = new String[successors.size()];
            changed = true;
        }

        // merge
        for (int i = 0; i < this._predecessors.length; i++)
        {
            // Compares entry by entry; e.g. cached [a, b] and new [a, c] rewrites only index 1 and
            // the method returns true.
            if (!GanttStringUtilities.areSame((String)predecessors.get(i), this._predecessors[i]))
            {
                this._predecessors[i] = (String)predecessors.get(i);
                changed = true;
            }
        }

        for (int i = 0; i < this._successors.length; i++)
        {
            if (!GanttStringUtilities.areSame((String)successors.get(i), this._successors[i]))
            {
                this._successors[i] = (String)successors.get(i);
                changed = true;
            }
        }

        // False only when both lists kept their size and every entry matched.
        return changed;
    }

}

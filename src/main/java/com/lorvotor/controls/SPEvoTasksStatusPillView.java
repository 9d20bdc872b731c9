/*
 * Pill button that shows a task state's localized title and colour, and can hide itself for the
 * completed and to-do states.
 */
package com.lorvotor.controls;

public class SPEvoTasksStatusPillView extends CPIIconLabelPillButton
{
    public SPEvoTasksStatusPillView(String str)
    {
        super(str);
    }
    public SPEvoTasksStatusPillView(String str, boolean capitalized)
    {
        super(str, capitalized);
    }
    
    /**
     * With hideOnDefaultValue false, visibility is left as it was; with true, status must not be
     * null, because it is compared with equals.
     */
    public void setStatus(String status, boolean hideOnDefaultValue)
    {
        setText(EMTask.titleForState(status));
        update();
        setPillColor(EMTask.colorForTaskState(status));
        
        if (hideOnDefaultValue)
        {
            if (!status.equals(EMTask.eMTaskStateCompleted) && !status.equals(EMTask.eMTaskStateToDo))
            {
                setIsHidden(false);
            }
            else
            {
                setIsHidden(true);
            }
        }
    }
}

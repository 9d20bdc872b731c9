/*
 * Kanban card that stops child tasks from being drag-reordered when the provider reorders children
 * itself, and hides the cell while it is dragged outside its draggable view.
 */
package com.lorvotor.controls;

public class SPEvoTasksKanbanSchemaOverviewCard extends SPEvoTasksSchemaOverviewCard
{
    public SPEvoTasksKanbanSchemaOverviewCard(String contextId, String schemaId, String docType)
    {
        super(contextId, schemaId, docType);
    }

    protected boolean getAllowTaskReordering()
    {
        // The base result can only be narrowed here: false stays false, while true becomes false
        // when the provider supports child reordering and the card's task has a parent id.
        boolean allowReordering = super.getAllowTaskReordering();

        // Child tasks can't be reordered here when the provider supports child reordering
        if (allowReordering) {
            SPEvoTasksProvider lvProvider = getProvider();
            if (lvProvider != null && lvProvider.getSupportsChildReordering()) {
                EMTask contextTask = getTask();
                if (contextTask.getParentTaskId() != null) {
                    allowReordering = false;
                }
            }
        }
        return allowReordering;
    }
    protected boolean getHideCellWhileDraggingOutsideDraggableView()
    {
        return true;
    }
}

/*
 * Task overview card used for subtasks: it hides the parent task name and cannot be dragged. The
 * three-argument constructor also sets the inherited context id.
 */
package com.lorvotor.controls;

public class SPEvoSubtaskDisplayViewCard extends SPEvoTasksOverviewCard {

    public SPEvoSubtaskDisplayViewCard(String nativeSizingGuide, String identifier) {
        super(nativeSizingGuide, identifier);

        this.setHideParentTaskName(true);
    }

    public SPEvoSubtaskDisplayViewCard(String contextId, String nativeSizingGuide, String identifier) {
        this(nativeSizingGuide, identifier);
        _contextId = contextId;
    }

    protected boolean getDraggable() {
        return false;
    }
}

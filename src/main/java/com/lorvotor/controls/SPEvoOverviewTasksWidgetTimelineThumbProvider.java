/*
 * Timeline variant of the task thumbnail provider: the base class resolves and caches the task
 * instructions, and this class draws them as a timeline.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

class SPEvoOverviewTasksWidgetTimelineThumbProvider extends SPEvoOverviewTasksWidgetThumbProviderBase {
    @Override
    protected void drawUsingTaskInstructions(SPEvoTaskThumbInstructions instructions, EMDocumentThumbnailView thumb, Canvas canvas, float x, float y, float width, float height) {
        thumb.drawTimeline(instructions, canvas, x, y, width, height);
    }

    public SPEvoOverviewTasksWidgetTimelineThumbProvider(String contextId, EMOverviewWidget widget, ExecutionBlock block) {
        super(contextId, widget, block);
    }
}

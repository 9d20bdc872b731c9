/*
 * Draws the projects widget thumbnail as a calendar, passing the base class's instructions and
 * area straight to the thumbnail view.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

class SPEvoOverviewProjectsWidgetCalendarThumbProvider extends SPEvoOverviewProjectsWidgetThumbProviderBase
{
    public SPEvoOverviewProjectsWidgetCalendarThumbProvider(String contextId, String type, EMOverviewWidget widget, ExecutionBlock executionBlock) {
        super(contextId, type, widget, executionBlock);
    }


    @Override
    protected void drawUsingTaskInstructions(SPEvoProjectThumbInstructions instructions, EMDocumentThumbnailView documentThumbnailView, Canvas canvas, float offsetX, float offsetY, float width, float height) {
        // The offset and size pass through unchanged.
        documentThumbnailView.drawCalendar(instructions, canvas, offsetX, offsetY, width, height);
    }

}

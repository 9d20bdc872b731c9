/*
 * Draws the projects widget thumbnail as a list, passing the base class's instructions and area to
 * the thumbnail view's drawList.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

class SPEvoOverviewProjectsWidgetListThumbProvider extends SPEvoOverviewProjectsWidgetThumbProviderBase
{
    public SPEvoOverviewProjectsWidgetListThumbProvider(String contextId, String type, EMOverviewWidget widget, ExecutionBlock executionBlock)
    {
        super(contextId, type, widget, executionBlock);
    }


    @Override
    protected void drawUsingTaskInstructions(SPEvoProjectThumbInstructions instructions, EMDocumentThumbnailView documentThumbnailView, Canvas canvas, float offsetX, float offsetY, float width, float height)
    {
        // The offset and size pass through unchanged.
        documentThumbnailView.drawList(instructions, canvas, offsetX, offsetY, width, height);
    }



}

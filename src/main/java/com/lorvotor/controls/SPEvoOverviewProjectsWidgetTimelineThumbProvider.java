/*
 * Timeline variant of the projects thumbnail: loading and the empty state come from the base
 * class, and non-empty instructions are drawn by the thumbnail view as a timeline.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

class SPEvoOverviewProjectsWidgetTimelineThumbProvider extends SPEvoOverviewProjectsWidgetThumbProviderBase
{
	public SPEvoOverviewProjectsWidgetTimelineThumbProvider(String contextId, String groupDocType, EMOverviewWidget widget, ExecutionBlock completionBlock)
	{
		super(contextId, groupDocType, widget, completionBlock);
	}
	
	@Override
	protected void drawUsingTaskInstructions(SPEvoProjectThumbInstructions instructions, EMDocumentThumbnailView view, Canvas canvas, float left, float top, float width, float height)
	{
		view.drawTimeline(instructions, canvas, left, top, width, height);
	}
}

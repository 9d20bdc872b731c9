/*
 * Thumbnail provider for the calendar visualization of a tasks widget; it inherits all behavior
 * from SPEvoOverviewTasksWidgetThumbProviderBase and only chooses how the task instructions are
 * painted.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

class SPEvoOverviewTasksWidgetCalendarThumbProvider extends SPEvoOverviewTasksWidgetThumbProviderBase {

	//region Constructor
	public SPEvoOverviewTasksWidgetCalendarThumbProvider(String contextId, EMOverviewWidget widget, ExecutionBlock contentChangeCallback) {
		super(contextId, widget, contentChangeCallback);
	}

	//region Protected Methods
	@Override
	protected void drawUsingTaskInstructions(SPEvoTaskThumbInstructions taskThumbInstructions, EMDocumentThumbnailView docThumbView, Canvas currentCanvas, float xoffset, float yoffset, float width, float height) {

		// Paints the calendar inside the rectangle given by the offsets and size.
		docThumbView.drawCalendar(taskThumbInstructions, currentCanvas, xoffset, yoffset, width, height);
	}
}

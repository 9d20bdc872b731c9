/*
 * Draws the thumbnail for a pie or doughnut chart visualization, passing the values to the
 * inherited drawPie together with the doughnut flag fixed at construction.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

class SPEvoOverviewWidgetPieChartThumbProvider extends SPEvoOverviewWidgetChartVisThumbProvider
{
	/**
	 * Set once in the constructor and passed unchanged to drawPie on every draw.
	 */
	boolean					_isDoughnut;
	
	public
	SPEvoOverviewWidgetPieChartThumbProvider(String contextId, boolean isDoughnut, SPEvoOverviewChartVisualizationItem vis, EMOverviewWidget widget, ExecutionBlock completedBlock)
	{
		super(contextId, vis, widget, completedBlock);
		_isDoughnut = isDoughnut;
	}

	@Override
	public void drawThumbnail(int visItemIndex, int[] values, EMOverviewWidget widget, EMOverviewThumbnailInstructions instr, EMDocumentThumbnailView view, Canvas canvas, float topX, float topY, float width, float height)
	{
		drawPie(_isDoughnut, values, view, canvas, topX, topY, width, height);
	}

	@Override
	public int getMinimumNumberOfSeries()
	{
		return 5;
	}	
}

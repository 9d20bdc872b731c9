/*
 * Draws a straight line along each edge of the axis-lines frame whose axis the snapshot has (left,
 * right, top, bottom), all in the primary axis line colour. Nothing is drawn when the thickness is
 * zero or negative.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

public class AxisLineLayer
extends CalculatedLayer
{
	@Override
	public float frameX(SnapshotBase snapshot)
	{
		return ((SeriesSnapshot)snapshot).axisLinesFrameX;
	}

	@Override
	public float frameY(SnapshotBase snapshot)
	{
		return ((SeriesSnapshot)snapshot).axisLinesFrameY;
	}

	@Override
	public float frameWidth(SnapshotBase snapshot)
	{
		return ((SeriesSnapshot)snapshot).axisLinesFrameWidth;
	}

	@Override
	public float frameHeight(SnapshotBase snapshot)
	{
		return ((SeriesSnapshot)snapshot).axisLinesFrameHeight;
	}

	@Override
	public void renderLayer(ChartCanvasView canvasView, Canvas canvas, SnapshotBase snapshot, float x, float y,
			float width, float height)
	{
		SeriesSnapshot seriesSnapshot = (SeriesSnapshot)snapshot;

		float thickness = seriesSnapshot.axisLineThickness;
		if(thickness > 0)
		{
			int backColor = seriesSnapshot.primaryAxisLineColor;


			float x1;
			float y1;
			float x2;
			float y2;


			if(seriesSnapshot.hasLeftAxis)
			{
				x1 = x;
				y1 = y;

				x2 = x;
				y2 = y1 + height;

				canvasView.drawLine(canvas, x1,y1,x2,y2,backColor, thickness);
			}

			if(seriesSnapshot.hasRightAxis)
			{
				// The right and bottom lines are inset by their thickness so the stroke stays
				// inside the frame: with x 10, width 200 and thickness 2, the right line sits at
				// 208.
				x1 = x + width - seriesSnapshot.axisLineThickness;
				y1 = y;

				x2 = x1;
				y2 = y1 + height;

				canvasView.drawLine(canvas, x1,y1,x2,y2,backColor, thickness);
			}

			if(seriesSnapshot.hasTopAxis)
			{
				x1 = x;
				y1 = y;

				x2 = x1 + width;
				y2 = y1;

				canvasView.drawLine(canvas, x1,y1,x2,y2,backColor, thickness);
			}

			if(seriesSnapshot.hasBottomAxis)
			{
				x1 = x;
				y1 = y + height - seriesSnapshot.axisLineThickness;

				x2 = x1 + width;
				y2 = y1;

				canvasView.drawLine(canvas, x1,y1,x2,y2,backColor, thickness);
			}
		}
	}
}

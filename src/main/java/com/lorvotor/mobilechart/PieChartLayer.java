/*
 * Fills each visible slice with a non-zero value: it computes the slice's geometry, picks normal
 * or selected colours, lightens unselected slices by position, applies highlighting, and draws the
 * arc offset by any explosion. When exactly one slice is visible, it is drawn as a whole disc or
 * ring and rendering stops there.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.ColorUtility;

import java.util.ArrayList;

public class PieChartLayer extends CalculatedLayer
{
	public void renderLayer(com.lorvotor.mobilechart.ChartCanvasView parent, Canvas canvasContext, SnapshotBase snapshot, float x, float y, float width, float height)
	{
		PieChartSnapshot cps = (PieChartSnapshot)snapshot;

		int visibleSliceCount = cps.visibleSliceCount;

		ArrayList thinSlices = new ArrayList();
		if (visibleSliceCount == 0) return;


		// Top-left of the canvas frame, derived from the centre minus half the frame size, and
		// passed to calculateSlice.
		float cfx = cps.centerX - cps.canvasFrameWidth / 2;
		float cfy = cps.centerY - cps.canvasFrameHeight / 2;
		float rad = cps.availableSize / 2;

		for (int i = 0; i < visibleSliceCount; i++)
		{
			PieChartSlice slice = (PieChartSlice)cps.resolveVisibleSliceAtIndex(i);
			int color;
			int borderColor;
			float strokeWidth;

			// Slices with a value of 0 are skipped entirely, including their geometry calculation.
			if (slice.value != 0)
			{
				color = slice.isSelected ? cps.selectedSliceColor : slice.fillColor;
				borderColor = slice.isSelected ? cps.selectedSliceOutlineColor : slice.strokeColor;
				strokeWidth = slice.isSelected ? cps.selectedSliceOutlineStrokeWidth : slice.strokeWidth;

				cps.calculateSlice(slice, cfx, cfy, rad, thinSlices);

				// A lone slice is drawn as a full circle or ring instead of an arc. The ring uses
				// rad and the extents, while the plain circle uses cps.radius.
				if (visibleSliceCount == 1)
				{
					int fillColor;
					int stroke;

					if (slice.isOthersSlice)
					{
						// The others slice resolves its highlight under index -2 rather than a
						// slice index.
						fillColor = cps.resolveHighlightColor(color, -2);
						stroke = cps.resolveHighlightColor(borderColor, -2);
					}
					else
					{
						fillColor = cps.resolveHighlightColor(color, slice.index);
						stroke = cps.resolveHighlightColor(borderColor, slice.index);
					}

					if (slice.innerExtent > 0)
					{
						parent.drawHollowCircle(canvasContext, cps.centerX, cps.centerY, rad, slice.innerExtent * slice.outerExtent, slice.outerExtent, fillColor, stroke, strokeWidth);
					}
					else
					{
						parent.drawCircle(canvasContext, cps.centerX, cps.centerY, cps.radius, fillColor, stroke, strokeWidth);
					}
					return;
				}

				float darken = 0.1f;
				float darkenBY = 0;

				// Selected slices keep the selected colour without any lightening.
				if (!slice.isSelected)
				{
					// a single fill color would otherwise divide by zero
					int totalSlices = cps.fillColors.length == 1 ? i + 1 : (i / (cps.fillColors.length - 1));

					// Lightens by 0.1 once per step. For example, with 4 fill colours and i = 7,
					// 7/3 gives 2 steps; i = 2 gives 0 steps; with a single colour, i = 0 gives 1
					// step.
					while (darkenBY < totalSlices && totalSlices != 0)
					{
						color = ColorUtility.lightenColor(color, darken);
						darkenBY++;
					}
				}

				int fillColor;
				int stroke;

				if (slice.isOthersSlice)
				{
					fillColor = cps.resolveHighlightColor(color, -2);
					stroke = cps.resolveHighlightColor(borderColor, -2);
				}
				else
				{
					fillColor = cps.resolveHighlightColor(color, slice.index);
					stroke = cps.resolveHighlightColor(borderColor, slice.index);
				}

				// The drawing origin is shifted by the explosion offset (explodedOrigin minus
				// centre). The inner radius fraction is innerExtent × outerExtent.
				parent.drawSlice(canvasContext, x + (slice.explodedOriginX - cps.centerX), y + (slice.explodedOriginY - cps.centerY), width, height, slice.startAngle, slice.endAngle, slice.innerExtent * slice.outerExtent, slice.outerExtent, fillColor, stroke, strokeWidth);
			}
		}
	}
}

/*
 * Draws the legend for a slice chart: each visible slice, including the Others slice, gets a
 * circular color marker and its label at the offsets stored in legendPositions. With
 * flipIndexOrder, the slices are drawn in reverse order, but the layout slots are still taken in
 * order.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.ColorUtility;

/** 
 *  @hide
 */
public class SliceLegendLayer extends LegendLayer
{
	public SliceLegendLayer()
	{
	}


	public void renderLayer(ChartCanvasView canvas, Canvas c, SnapshotBase snapshot, float x, float y, float width, float height)
	{
		SliceChartSnapshot s = (SliceChartSnapshot)snapshot;

		// Written as !(width > 0) so a NaN size is also rejected.
		if (s.legendLocation == LegendLocation.NONE || !(width > 0) || !(height > 0))
		{
			return;
		}
		float yy;
		float xx;
		float markerX;
		float markerY;
		int sliceIndex;

		float radius = s.legendMarkerSize / 2;

		for (int i = 0; i < s.visibleSliceCount; i++)
		{

			if (s.flipIndexOrder)
				sliceIndex = s.visibleSliceCount - (i + 1);
			else
				sliceIndex = i;

			_slice = s.resolveVisibleSliceAtIndex(sliceIndex);

			xx = x + s.legendPositions[i * 4];
			yy = y + s.legendPositions[i * 4 + 1];
			float h = s.legendPositions[i * 4 + 3];
			int color = _slice.fillColor;

			// lighten the marker color once per completed cycle through the fill colors
			int colorCycles = s.fillColors.length == 1 ? (i + 1) :i / (s.fillColors.length - 1);
			for (int j = 0; j < colorCycles && colorCycles != 0; j++)
				color = ColorUtility.lightenColor(color, 0.1f);

			markerX = xx + radius;
			markerY = yy + radius + this.getMarkerTop();

			canvas.drawCircle(c, markerX, markerY, radius, color, 0, 0);

			// Uses sliceIndex, so the text matches the marker's slice even when the order is
			// flipped.
			String labelForTitle = s.getLabelForLegend(0, sliceIndex);
			canvas.drawText(c, markerX + s.legendItemSpacing, markerY - h/2, 0, labelForTitle, s.legendLabelColor, s.densifiedLegendFontSize, s.legendFontName, h);



		}
	}



	// region [PrivateVariablesSection]

	public SliceBase _slice;
	// endregion
}

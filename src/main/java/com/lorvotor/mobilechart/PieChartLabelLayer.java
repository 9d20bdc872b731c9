/*
 * Draws slice labels from positions already computed on the snapshot and its slices, choosing the
 * style from the resolved label location. Inside and edge styles bend the text along an arc. The
 * outside styles draw straight text plus leader lines back to the slice's outer midpoint. Nothing
 * is drawn for NO_LABELS, and slices with isLabelVisible false are skipped.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPSize;

public class PieChartLabelLayer extends CalculatedLayer
{
	public void renderLayer(com.lorvotor.mobilechart.ChartCanvasView parent, Canvas canvasContext, SnapshotBase snapshot, float x, float y, float width, float height)
	{
		PieChartSnapshot rc = (PieChartSnapshot)snapshot;

		if(rc.resolvedLabelLocation == PieChartLabelLocation.NO_LABELS)
			return;

		int visibleSliceCount = rc.visibleSliceCount;
		Typeface cachedFontName = rc.fontName;
		float cachedFontSize = rc.fontSizeToUse;

		float innerExtent = rc.innerExtent;
		float radiusFactor = rc.actualRadiusFactor;
		float centerX = rc.centerX;
		float centerY = rc.centerY;

		for (int i = 0; i < visibleSliceCount; i++)
		{
			PieChartSlice slice = (PieChartSlice)rc.resolveVisibleSliceAtIndex(i);
			if (slice.isLabelVisible)
			{
				// The label colour goes through the same highlight resolution as the slice with
				// that index.
				int labelColor = rc.resolveHighlightColor(rc.fontColor, slice.index);
				float startAngle = slice.startAngle;
				float endAngle = slice.endAngle;
				String text = slice.label;
				// Measured once per slice; the outside styles use the size to centre the text and
				// shorten the leader line.
				CPSize size = NativeUtility.utility().measureText(text, cachedFontName, cachedFontSize);

				// Only the arc-text styles draw here; the outside styles fall through and are
				// handled by the if chain below.
				switch (rc.resolvedLabelLocation)
				{
					case INSIDE:
					case INSIDE_EDGE:
					case OUTSIDE_EDGE:
					{
						// The angle is measured back from the slice's outer midpoint and passed as
						// 360 minus it, in radians, to the arc text drawer.
						CPPoint point = ChartsUtility.sliceOuterMidPoint(startAngle, endAngle, x, y, width, height, innerExtent, radiusFactor);
						float sliceAngle = ChartsUtility.getAngleFromCenter(centerX, centerY, point.x, point.y);

						parent.drawCenteredArcText(canvasContext, centerX, centerY, slice.label, slice.labelExtent,
						                                  CPMathUtility.convertDegreesToRadians(360 - sliceAngle),
						                                  labelColor, cachedFontName, cachedFontSize, slice.isClockwise);
						break;
					}
					case OUTSIDE_CENTER:
					case OUTSIDE_CORNER:
					case OUTSIDE_COLUMN:
						break;
				}

				// Draws the text at labelExtent along outerMidAngle, then a leader line from the
				// slice's outer midpoint towards the text.
				if (rc.resolvedLabelLocation == PieChartLabelLocation.OUTSIDE_CENTER)
				{
					parent.drawCenteredCharacter(canvasContext, centerX, centerY, text, slice.labelExtent,
					                                    CPMathUtility.convertDegreesToRadians(360 - slice.outerMidAngle),
					                                    labelColor, cachedFontName, cachedFontSize, 0);
					double midAngleInRadians = ((slice.startAngle + slice.endAngle) / 2 * 0.017453292519943295);
					// The label box's reach along the mid angle is |cos|·width + |sin|·height. For
					// example, at a mid angle of 0 with width 40 and height 12, the reach is 40.
					double currentOuterRadius = (Math.abs(Math.cos(midAngleInRadians) * size.width) + Math.abs(Math.sin(midAngleInRadians) * size.height));

					// pull the leader line end back by the label's extent along the mid angle
					float newRadius = slice.outerMidLabelRadius - ((float)currentOuterRadius / rc.availableSize);

					// newRadius stands in for the radius factor. For example, outerMidLabelRadius
					// 1.2 minus 40/200 gives 1.0, so the line stops short of the text.
					CPPoint point = ChartsUtility.sliceOuterMidPoint(startAngle, endAngle, x, y, width, height, innerExtent, newRadius);
					parent.drawLine(canvasContext, slice.outerMidPointX, slice.outerMidPointY, point.x, point.y, labelColor, 1.0f);
				}
				else if (rc.resolvedLabelLocation == PieChartLabelLocation.OUTSIDE_CORNER)
				{
					// The text is centred on labelPosition by subtracting half its measured size;
					// the leader line runs out to outerMidLabelRadius.
					parent.drawText(canvasContext, slice.labelPositionX - size.width / 2, slice.labelPositionY - size.height / 2, 0, text, labelColor, cachedFontSize, cachedFontName, size.height);
					CPPoint point = ChartsUtility.sliceOuterMidPoint(startAngle, endAngle, x, y, width, height, innerExtent, slice.outerMidLabelRadius);
					parent.drawLine(canvasContext, slice.outerMidPointX, slice.outerMidPointY, point.x, point.y, labelColor, 1.0f);
				}
				else if (rc.resolvedLabelLocation == PieChartLabelLocation.OUTSIDE_COLUMN)
				{
				// Column layout draws a two-segment leader: from the terminus to the branch point,
				// then from the branch point to the slice's outer midpoint.
				parent.drawText(canvasContext, slice.labelPositionX - size.width / 2, slice.labelPositionY - size.height / 2, 0, text, labelColor, cachedFontSize, cachedFontName, size.height);
				parent.drawLine(canvasContext, slice.labelTerminusPointX, slice.labelTerminusPointY, slice.outerMidPointBranchX, slice.outerMidPointBranchY, labelColor, 1.0f);
				parent.drawLine(canvasContext, slice.outerMidPointBranchX, slice.outerMidPointBranchY, slice.outerMidPointX, slice.outerMidPointY, labelColor, 1.0f);
				}
			}
		}
	}
}

/*
 * Draws the scatter and bubble legend from a ScatterSeriesSnapshot whose text, positions and
 * widths were measured beforehand. It has two optional parts: a titled row of color dots with
 * labels, one per stack key of each series, and a titled size scale of growing bubbles between min
 * and max radius texts. calculateSizeScaleSize predicts where the size scale would end for a given
 * bubble count and step, so renderLayer can pick the richest layout that fits contentWidth. The
 * drawing loop advances by the same amounts, so both must be changed together.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ThemeManager;

public class ScatterLegendLayer extends LegendLayer {

	@Override
	public void renderLayer(ChartCanvasView canvas,
			Canvas g, SnapshotBase snapshotBase,
			float contentLeft, float contentTop, float contentWidth,
			float contentHeight) {
		
		ScatterSeriesSnapshot snapshot = (ScatterSeriesSnapshot)snapshotBase;
		LegendLocation legendLocation = snapshot.legendLocation;

		float halfMarkerSize = snapshot.legendMarkerSize / 2;
		
		// Nothing is drawn when the legend is hidden or the content area has no size.
		if (legendLocation != LegendLocation.NONE && contentWidth > 0 && contentHeight > 0)
		{
			// Series entries are drawn only when the items title is non-empty.
			if (ChartsUtility.stringIsNullOrEmpty(snapshot.legendItemsTitle) == false)
			{
				float titleLeft = snapshot.legendItemsTitlePositions[0];
				canvas.drawText(g, titleLeft, snapshot.legendItemsTitlePositions[1], 0, snapshot.legendItemsTitle + ":", snapshot.legendLabelColor, snapshot.densifiedLegendFontSize, ThemeManager.theme().getDrawingBoldFont(), snapshot.legendItemsTitlePositions[3]);

				float halfItemBaseLine = snapshot.legendItemBaseLine / 2;

				for (int si = 0; si < snapshot.seriesCount; si++)
				{
					SeriesObject series = snapshot.seriesList.get(si);	
					
					CPSize sizeIcon = snapshot.getLegendIconSize(LegendIconShape.CIRCLE);

					
					for (int j = 0; j < series.stackKeys.size(); j++)
					{
						// legendPositions holds four floats per stack key: left, top, an element
						// unused here, and text width; key j starts at j*4, so key 2 starts at 8.
						int index = j * 4;

						float itemLeft = series.legendPositions[index] + contentLeft;
						float top = series.legendPositions[index + 1] + contentTop;
						float textWidth = series.legendPositions[index + 3];

						// NaN positions mark entries that were not laid out.
						if (Double.isNaN(itemLeft) || Double.isNaN(top))
							continue;

						int color = series.colors[j];

						float left;
						float centerX;
						float centerY;
						
						float radius = sizeIcon.width / 2;

						centerX = itemLeft + halfMarkerSize;

						float textTop = top;

						// Vertical center is half the item baseline below the row top, plus the
						// marker offset from getMarkerTop.
						centerY = top + halfItemBaseLine + getMarkerTop();

						String text = snapshot.getLabelForLegend(si, j);
						
						// Filled dot in the key's color, with 0 passed for outline color and
						// width.
						canvas.drawCircle(g, centerX, centerY, radius, color, 0, 0);

						// Label starts after the icon width plus the small padding.
						left = itemLeft + sizeIcon.width + snapshot.legendSmallPadding;

						canvas.drawText(g, left, textTop, 0, text, snapshot.legendLabelColor, snapshot.densifiedLegendFontSize, snapshot.legendFontName, textWidth);
					}
				}
			}
			
			if (ChartsUtility.stringIsNullOrEmpty(snapshot.legendSizeScaleTitle) == false)
			{
				float left = snapshot.legendSizeScaleTitlePositions[0];

				canvas.drawText(g, left, snapshot.legendSizeScaleTitlePositions[1], 0, snapshot.legendSizeScaleTitle + ":", snapshot.legendLabelColor, snapshot.densifiedLegendFontSize, ThemeManager.theme().getDrawingBoldFont(), snapshot.legendSizeScaleTitlePositions[3]);

				// Moves past the title width (element 2) and item spacing to reach the min radius
				// text; calculateSizeScaleSize adds the same terms.
				left += snapshot.legendSizeScaleTitlePositions[2] + snapshot.legendItemSpacing;

				canvas.drawText(g, left, snapshot.legendSizeScaleTitlePositions[1], 0, snapshot.minRadiusText, snapshot.legendLabelColor, snapshot.densifiedLegendFontSize, snapshot.legendFontName, snapshot.legendSizeScaleTitlePositions[3]);

				left += snapshot.minRadiusValueTextWidth + snapshot.legendSmallPadding;

				// Bubble row center is element 1 plus half of element 3, less half a unit.
				float centerY = (float)(snapshot.legendSizeScaleTitlePositions[1] + snapshot.legendSizeScaleTitlePositions[3] / 2 - 0.5);
				
				// End bubbles are filled at alpha 160 of the label color, middle bubbles outlined
				// at alpha 50.
				int black = ColorUtility.applyAlphaToColor(160, snapshot.legendLabelColor);
				int stroke = ColorUtility.applyAlphaToColor(50, snapshot.legendLabelColor);

				// Equals gap; subtracted after the loop to take back the gap left after the last
				// bubble.
				float gap2 = NativeUtility.utility().getScreenDensity() * 4.0f;

				//this gap is for between the bubbles
				float gap = NativeUtility.utility().getScreenDensity() * 4.0f;

				float totalWidth;

				float increase;
				int numberOfItems;

				float baseSize = 2.5f;

				int bestNumber = 1;

				// use fewer, larger bubble steps when the scale doesn't fit the available width
				totalWidth = calculateSizeScaleSize(snapshot, baseSize, 0.75f, 5);

				if (totalWidth > contentWidth)
				{
					totalWidth = calculateSizeScaleSize(snapshot, baseSize, 1.5f, 3);

					if (totalWidth > contentWidth)
					{
						totalWidth = calculateSizeScaleSize(snapshot, baseSize, 3, 2);

						if (totalWidth > contentWidth)
						{
							bestNumber = 1;
							increase = 3;
							numberOfItems = bestNumber;

						}
						else
						{
							bestNumber = 2;
							increase = 3;
							numberOfItems = bestNumber;
						}
					}
					else
					{
						numberOfItems = 3;
						increase = 1.5f;
					}
				}
				else
				{
					numberOfItems = 5;
					increase = 0.75f;
				}

				// Radii start at 2.5 and grow by increase; with 5 items they are 2.5, 3.25, 4,
				// 4.75 and 5.5.
				float radius = baseSize;

				for (int i = 0; i < numberOfItems; i++)
				{
					float centerX;

					// A single bubble is a filled 2.5 dot inside a ring of radius 2.5 + 3 = 5.5,
					// both centered at left + 5.5.
					if (numberOfItems == 1)
					{
						centerX = left + radius + increase;

						canvas.drawCircle(g, centerX, centerY, radius, black, 0, 0);

						canvas.drawCircle(g, centerX, centerY, radius + increase, 0, stroke, ScatterChartLayer.MARKER_STROKE_THICKNESS);

						left = (float)(centerX + (increase + 1.5 * gap));

						radius += increase;
					}
					else
					{
						// Each bubble's left edge sits at left and the next one starts gap past
						// its right edge, matching the 2r + gap counted in calculateSizeScaleSize.
						centerX = left + radius;

						if (i == 0 || i == numberOfItems - 1)
						{
							// End bubbles are drawn one unit larger than their step radius.
							canvas.drawCircle(g, centerX, centerY, radius + 1, black, 0, 0);
						}
						else
						{
							canvas.drawCircle(g, centerX, centerY, radius, 0, stroke, ScatterChartLayer.MARKER_STROKE_THICKNESS);
						}

						left = centerX + radius + gap;

						radius += increase;
					}
				}

				// Removes the trailing gap and adds padding before the max radius text.
				left += snapshot.legendSmallPadding - gap2;

				canvas.drawText(g, left, snapshot.legendSizeScaleTitlePositions[1], 0, snapshot.maxRadiusText, snapshot.legendLabelColor, snapshot.densifiedLegendFontSize, snapshot.legendFontName, snapshot.legendSizeScaleTitlePositions[3]);
			}
		}
	}
	
	/**
	 * Returns the x where the size scale ends: title left and width, min text width, spacing and
	 * padding, then 2r + gap per bubble with r growing from baseSize by increment, then padding
	 * minus one gap plus the max text width. With density 2 (gap 8) and 5 items from 2.5 by 0.75,
	 * the radii sum to 20, so the bubbles add 40 + 40 and then 8 is taken back.
	 */
	private float calculateSizeScaleSize(ScatterSeriesSnapshot snapshot, float baseSize, float increment, int numberOfItems)
	{
		float baseWidth = 0;

		float gap = NativeUtility.utility().getScreenDensity() * 4.0f;
		float diameter = baseSize;

		baseWidth = snapshot.legendSizeScaleTitlePositions[0] + snapshot.legendSizeScaleTitlePositions[2] + snapshot.minRadiusValueTextWidth + snapshot.legendItemSpacing + snapshot.legendSmallPadding;

		for (int i = 0; i < numberOfItems; i++)
		{
			baseWidth += diameter * 2 + gap;

			diameter += increment;
		}

		baseWidth += snapshot.legendSmallPadding - gap + snapshot.maxRadiusValueTextWidth;
		return baseWidth;
	}
}

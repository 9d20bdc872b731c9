/*
 * Draws crosshair annotation labels on the chart axes: value labels centred in the left and right
 * Y-axis frames, and category or X-value labels on the top and bottom X axes, each on a background
 * box. renderLayer checks that the snapshot asks for crosshairs in both directions and decides
 * which of the four sides may show labels. It then groups the crosshair tooltip items by their
 * series' Y-axis side and gives each a running percentage. renderAnnotations sorts each group,
 * draws the X labels, spreads overlapping Y labels apart and then draws them. The _show flags and
 * the shared _textInstructions are set in renderLayer and read in renderAnnotations, so
 * renderLayer must run first.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPropertySortConverter;
import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeSortUtility;
import com.lorvotor.controls.ThemeManager;

import java.util.ArrayList;

public class AxisAnnotationsLayer
extends CalculatedLayer
{
	public AxisAnnotationsLayer()
	{
		this._textInstructions = new TextInstructionsWithBackground();
		// Top alignment matters later, because only TOP alignment triggers the rotated-bounds
		// offset for slanted X labels.
		this._textInstructions.alignment = TextVerticalAlignment.TOP;
		this._bounds = new RectRotationBounds();
	}

	/**
	 * Shared drawing state; callers overwrite colour, font, rotation, position and text before
	 * each draw, so anything not reset carries over to the next label.
	 */
	TextInstructionsWithBackground _textInstructions;

	/**
	 * Scratch bounds, refilled each time a rotated X label is measured.
	 */
	RectRotationBounds _bounds;



	/**
	 * Recomputed on every render; a side shows labels only when its axis exists, its labels are
	 * not hidden, its frame height is positive and the crosshair direction covers it.
	 */
	boolean _showLeftAnnotations;

	boolean _showRightAnnotations;

	boolean _showBottomAnnotations;

	boolean _showTopAnnotations;

	/**
	 * The layer spans the whole snapshot from the origin.
	 */
	@Override
	public float frameWidth(SnapshotBase snapshot)
	{
		return snapshot.width;
	}

	@Override
	public float frameHeight(SnapshotBase snapshot)
	{
		return snapshot.height;
	}

	@Override
	public float frameX(SnapshotBase snapshot)
	{
		return 0;
	}

	@Override
	public float frameY(SnapshotBase snapshot)
	{
		return 0;
	}

	@Override
	public void renderLayer(ChartCanvasView canvasView, Canvas canvas, SnapshotBase snapshot, float x, float y,
			float width, float height)
	{
		SeriesSnapshot seriesSnapshot = (SeriesSnapshot) snapshot;




		// If not displaying full crosshairs
		boolean shouldShowsCrosshairAnnotation = seriesSnapshot.crosshairsPoints.size() > 0 &&
				seriesSnapshot.crosshairsVisibility == CrosshairsVisibility.BOTH;
		// Past this check visibility is always BOTH, so the VERTICAL/HORIZONTAL alternatives in
		// the side flags below always hold, and only axis presence, label hiding and frame height
		// decide each side.
		if(!shouldShowsCrosshairAnnotation)
		{
			// Don't do anything
			return;
		}

		CrosshairsVisibility crosshairsVisibility = seriesSnapshot.crosshairsVisibility;

		this._showBottomAnnotations = seriesSnapshot.hasBottomAxis
				&& !seriesSnapshot.resolvedXAxisBottomLabelsHidden
				&& seriesSnapshot.xAxisBottomFrameHeight > 0
				&& (crosshairsVisibility == CrosshairsVisibility.VERTICAL || crosshairsVisibility == CrosshairsVisibility.BOTH);

		this._showTopAnnotations = seriesSnapshot.hasTopAxis
				&& !seriesSnapshot.resolvedXAxisTopLabelsHidden
				&& seriesSnapshot.xAxisTopFrameHeight > 0
				&& (crosshairsVisibility == CrosshairsVisibility.VERTICAL || crosshairsVisibility == CrosshairsVisibility.BOTH);

		this._showLeftAnnotations = seriesSnapshot.hasLeftAxis
				&& !seriesSnapshot.resolvedYAxisLeftLabelsHidden
				&& seriesSnapshot.yAxisLeftFrameHeight > 0
				&& (crosshairsVisibility == CrosshairsVisibility.HORIZONTAL || crosshairsVisibility == CrosshairsVisibility.BOTH);

		this._showRightAnnotations = seriesSnapshot.hasRightAxis
				&& !seriesSnapshot.resolvedYAxisRightLabelsHidden
				&& seriesSnapshot.yAxisRightFrameHeight > 0
				&& (crosshairsVisibility == CrosshairsVisibility.HORIZONTAL || crosshairsVisibility == CrosshairsVisibility.BOTH);

		// No side can show a label, so nothing is drawn.
		if(!this._showBottomAnnotations && !this._showTopAnnotations && !this._showLeftAnnotations && !this._showRightAnnotations)
		{
			return;
		}

		this._textInstructions.textColor = seriesSnapshot.crosshairsAnnotationForeColor;
		this._textInstructions.font = seriesSnapshot.fontName;
		this._textInstructions.fontSize = seriesSnapshot.fontSize;


		// Items from series on the LEFT Y axis go to leftItems; every other yLocation goes to
		// rightItems.
		ArrayList leftItems = new ArrayList();
		ArrayList rightItems = new ArrayList();

		// Scan the crosshairs points of each series.
		int seriesCount = seriesSnapshot.seriesCount;
		Boolean isNativeApp =false;
		for(int i = 0; i < seriesCount; i++)
		{
			SeriesObject series = seriesSnapshot.seriesList.get(i);

			// NaN marks a total not yet fetched, so getSeriesTotal runs once per series, using the
			// first matched item's index. Because the running sums add values in key order, each
			// percentage is cumulative: values 20 then 30 against a total of 100 give "20%" then
			// "50%".
			double total = Double.NaN;
			double runningStackedTotal = 0;
			double total100 = Double.NaN;
			double runningStack100Total = 0;

			// Financial and range series key their crosshair points by property name; all others
			// use their stack keys.
			ArrayList keyNames = series.isFinancialSeries() || series.isRangeSeries()
					? series.propertyNames : series.stackKeys;
			for(int j = 0; j < keyNames.size(); j++)
			{
				String key = (String)keyNames.get(j);

				if(NativeDictionaryUtility.containsKey((seriesSnapshot.crosshairsPoints), key))
				{
					TooltipItem item = (TooltipItem)((seriesSnapshot.crosshairsPoints)).get(key);
					// Starts at the true point y; renderAnnotations later shifts this copy to keep
					// labels apart.
					item.adjustedYPosition = item.point.y;

					if(series.yLocation == YAxisLocation.LEFT)
					{
						// Adding 1 unique to the left side.
						if(Double.isNaN(total))
						{
							total = seriesSnapshot.getSeriesTotal(item.index, i);
						}
						runningStackedTotal += item.value;
						double percentage = runningStackedTotal / total * 100;
						item.percentage = NativeUtility.utility().convertNumberToString(percentage, 0, isNativeApp) +
								"%";
						leftItems.add(item);
					}
					else
					{
						// Adding 1 unique to the right side.
						if(Double.isNaN(total100))
						{
							total100 = seriesSnapshot.getSeriesTotal(item.index, i);
						}
						runningStack100Total += item.value;
						double percentage = runningStack100Total / total100 * 100;
						item.percentage = NativeUtility.utility().convertNumberToString(percentage, 0, isNativeApp) + "%";
						rightItems.add(item);
					}
				}
			}
		}


		//Move points vertically if they are overlapping
		this.renderAnnotations(leftItems, canvasView, canvas, seriesSnapshot);
		// Each side is laid out on its own, so overlap spreading only compares labels on the same
		// side.
		this.renderAnnotations(rightItems, canvasView, canvas, seriesSnapshot);
	}

	private void renderAnnotations(ArrayList items, ChartCanvasView view, Canvas canvas, SeriesSnapshot seriesSnapshot)
	{
		// Sorting by pointY places vertically neighbouring items next to each other, which the
		// overlap pass below relies on.
		items = NativeSortUtility.sortListNumericDouble(new CPPropertySortConverter("pointY"), items, true);

		float height = seriesSnapshot.labelTextHeight;
		CPRect bounds = seriesSnapshot.getAdornmentBounds();


		// render x axis annotations
		this._textInstructions.degrees = seriesSnapshot.labelAngle;
		float lastx = -1;
		for(int i = 0; i < items.size(); i++)
		{
			TooltipItem item = (TooltipItem)items.get(i);

			// Ensure no overlap of labels at the same x position.
			if(i > 0 && lastx == item.bounds.x)
			{
				// We're overlapping on this side, so skip drawing.
				continue;
			}

			lastx = item.bounds.x;

			SeriesObject series = seriesSnapshot.seriesList.get(item.seriesIndex);
			float location;
			boolean visible;
			// The label sits at the frame y of the series' own X axis; a series whose axis side is
			// not shown gets no X label.
			if(series.xLocation == XAxisLocation.BOTTOM && this._showBottomAnnotations)
			{
				location = seriesSnapshot.xAxisBottomFrameY;
				visible = true;
			}
			else if(series.xLocation == XAxisLocation.TOP && this._showTopAnnotations)
			{
				location = seriesSnapshot.xAxisTopFrameY;
				visible = true;
			}
			else
			{
				// Consider making this error show on a visible side.
				location = -1;
				visible = false;
			}

			if(visible)
			{
				int backgroundColor = seriesSnapshot.crosshairsAnnotationBackColor;
				String text;

				// Category axis: indices that fall on the label interval are mapped through
				// adjustIndexForInterval and, when present, subsetIndices; other indices are
				// labelled directly. labelInterval must be non-zero, or the integer remainder
				// throws ArithmeticException.
				if(seriesSnapshot.mode == ChartAxisMode.NUMERIC_YCATEGORY_X)
				{
					// Category x axis, use item's index
					if((item.index % seriesSnapshot.labelInterval) == 0)
					{
						int adjustedIndex = seriesSnapshot.adjustIndexForInterval(item.index);
						text = seriesSnapshot.labelForItem(seriesSnapshot.subsetIndices.length > 0 ? seriesSnapshot.subsetIndices[adjustedIndex]
								: item.index);
					}
					else
					{
						text = seriesSnapshot.labelForItem(item.index);
					}
					// With a single crosshair point, the box takes that item's colour instead of
					// the shared annotation colour.
					if(seriesSnapshot.crosshairsPoints.size() == 1)
					{
						backgroundColor = item.color;
					}
				}
				else
				{
					// Numeric x axis, use item's x value
					boolean useMkFormat;
					FormatSettingsNegativeNumberMode mode;
					FormatSettingsNumberType type;
					int fractionDigits;
					String symbol;
					boolean showGroupSeparator;
					String locale;

					// On a numeric X axis the secondary format flag picks one format for every
					// series, and the box uses the series' first colour.
					boolean isSecondAxisValue = seriesSnapshot.useSecondaryAxisValueFormat;
					if(isSecondAxisValue)
					{
						useMkFormat = seriesSnapshot.secondaryAxisValueFormatUseMKFormatting;
						mode = seriesSnapshot.secondaryAxisValueFormatNegativeMode;
						type = seriesSnapshot.secondaryAxisValueFormatType;
						fractionDigits = seriesSnapshot.secondaryAxisValueFormatFractionDigits;
						symbol = seriesSnapshot.secondaryAxisValueFormatCurrencySymbol;
						showGroupSeparator = seriesSnapshot.secondaryAxisValueFormatShowGroupingSeparator;
						locale = seriesSnapshot.secondaryAxisValueFormatLocale;
					}
					else
					{
						useMkFormat = seriesSnapshot.primaryAxisValueFormatUseMKFormatting;
						mode = seriesSnapshot.primaryAxisValueFormatNegativeMode;
						type = seriesSnapshot.primaryAxisValueFormatType;
						fractionDigits = seriesSnapshot.primaryAxisValueFormatFractionDigits;
						symbol = seriesSnapshot.primaryAxisValueFormatCurrencySymbol;
						showGroupSeparator = seriesSnapshot.primaryAxisValueFormatShowGroupingSeparator;
						locale = seriesSnapshot.primaryAxisValueFormatLocale;
					}

					text = ChartsUtility.labelForValue(item.x, useMkFormat, mode, type, fractionDigits, showGroupSeparator, symbol, locale);

					backgroundColor = series.colors[0];
				}

				CrosshairsVisibility visibility = ChartsUtility.getSupportedCrosshairsVisibility(item.seriesType);
				// A rotated label on a series that supports vertical crosshairs also gets a bar of
				// crosshair thickness, running from the label to the plot edge (the top edge for a
				// top axis, the bottom edge otherwise).
				if(seriesSnapshot.labelAngle != 0 &&
						(visibility == CrosshairsVisibility.BOTH || visibility == CrosshairsVisibility.VERTICAL))
				{
					float y = location;
					float xLoc = item.point.x;
					if(this._textInstructions.alignment == TextVerticalAlignment.TOP)
					{
						CPSize labelSize = NativeUtility.utility().measureTextIgnoreBaseline(text, this._textInstructions.font, this._textInstructions.fontSize);
						float radians = CPMathUtility.convertDegreesToRadians(this._textInstructions.degrees);
						ChartsUtility.calculateBoundsOfRect(this._bounds, xLoc, location,
								labelSize.width, labelSize.height, radians);

						// Equals 2 * location - minY, pushing the bar start below the axis line by
						// how far the rotated box rises above it: with location 400 and minY 390,
						// y is 410.
						y = location - this._bounds.minY + location;
					}

					view.drawRect(canvas, xLoc, y, seriesSnapshot.crosshairsThickness,
							(series.xLocation == XAxisLocation.TOP
									? bounds.y
									: bounds.y + bounds.height) - y,
							backgroundColor, 0, 0);
				}
				// The label itself is drawn at the point's x and the axis y, whether or not a bar
				// was drawn.
				this.renderAnnotationHelper(view, canvas, item.point.x, location,
						text, backgroundColor);
			}
		}

		//Y axis left and right label movement
		this._textInstructions.degrees = 0;

		int count = items.size();
		if(count > 1)
		{
			// h is the minimum spacing between Y label centres; the allowed range is the canvas
			// frame widened by half a label at the top and the bottom.
			float h = ThemeManager.theme().getPadding5() + height;

			float cframeY = seriesSnapshot.canvasFrameY;
			float minVerticalRange = cframeY - h / 2;
			float maxVerticalRange = cframeY + seriesSnapshot.canvasFrameHeight + h / 2;
			boolean shifted = false;

			for(int i = 1; i < count; i++)
			{
				TooltipItem item0 = (TooltipItem)items.get(i - 1);
				TooltipItem itemN = (TooltipItem)items.get(i);
				// Equal neighbouring values collapse into one label. Decrementing i makes the next
				// pass compare the same item0 with the item that slid into place.
				if(item0.value == itemN.value)
				{
					// if values are the same, just draw one label
					item0.color = seriesSnapshot.crosshairsAnnotationBackColor;
					items.remove(itemN);
					count -= 1;
					i -= 1;
					continue;
				}
				float d0 = itemN.adjustedYPosition - item0.adjustedYPosition;
				if(d0 < h)
				{
					// Overlapping the previous.  We need to shift both.
					float shiftAmount = (h - d0 + 1) / 2;

					// Look at "current" item first.
					float nextY = itemN.adjustedYPosition + shiftAmount;
					itemN.adjustedYPosition = Math.min(nextY, maxVerticalRange);
					float g = maxVerticalRange - nextY;
					// c is the overflow past the bottom limit (zero or negative), handed to the
					// previous item so it moves up further.
					float c = g > 0 ? 0 : g;

					// Then, look at previous item.
					float prevY = item0.adjustedYPosition - shiftAmount + c;
					item0.adjustedYPosition = Math.max(prevY, minVerticalRange);
					float f = prevY - minVerticalRange;
					// When the previous item hits the top limit, the current one is pulled up by
					// the same overshoot, and shifted records that clamping happened.
					if(f < 0)
					{
						// Adjust next item
						itemN.adjustedYPosition = itemN.adjustedYPosition + f;
						shifted = true;
					}

					// Since the item before the previous should be unaffected,
					// we need to start 2 items back.
					i -= 2;

					// But if that reaches the start of the list, then we know the entire list is affected,
					// and we can stop looping and just set locations.
					if(i < 0)
					{
						i = 0;
					}
					// Once clamping has reached the start of the list, all labels are restacked h
					// apart from the top: with a top of 90 and h of 20, three labels go to 90, 110
					// and 130.
					if(i == 0 && shifted)
					{
						// If we've shifted things, set everything evenly - from the top.
						float y = minVerticalRange;
						for(int j = i; j < count; j++)
						{
							TooltipItem itemj = (TooltipItem)items.get(j);
							itemj.adjustedYPosition = y;
							y += h;
						}
						break;
					}
				}
			}
		}

		// Draw the axis labels, now that they're in place.
		for(int i = 0; i < items.size(); i++)
		{
			TooltipItem item = (TooltipItem)items.get(i);

			SeriesObject series = seriesSnapshot.seriesList.get(item.seriesIndex);
			float location;
			boolean visible;
			// Y labels are centred horizontally in their axis frame; series whose side is not
			// shown are skipped.
			if(series.yLocation == YAxisLocation.LEFT && this._showLeftAnnotations)
			{
				location = seriesSnapshot.yAxisLeftFrameX +
						seriesSnapshot.yAxisLeftFrameWidth / 2;
				visible = true;
			}
			else if(series.yLocation == YAxisLocation.RIGHT && this._showRightAnnotations)
			{
				location = seriesSnapshot.yAxisRightFrameX + seriesSnapshot.yAxisRightFrameWidth / 2;
				visible = true;
			}
			else
			{
				// Consider making this error show on a visible side.
				location = -1;
				visible = false;
			}

			if(visible)
			{
				// For merged duplicates this is the shared annotation colour set above.
				int color = item.color;
				String label;

				// In 100% stack mode the precomputed cumulative percentage is shown; otherwise the
				// value is formatted, using the secondary format only for right-axis series, and
				// item.y in numeric/numeric mode.
				if(seriesSnapshot.actualStack100ModeEnabled)
				{
					label = item.percentage;
				}
				else
				{
					boolean isSecondaryAxisValue = series.yLocation == YAxisLocation.RIGHT &&
							seriesSnapshot.useSecondaryAxisValueFormat;

					boolean useMkFormat;
					FormatSettingsNegativeNumberMode mode;
					FormatSettingsNumberType type;
					int fractionDigits;
					String symbol;
					boolean showGroupSeparator;
					String locale;

					if(isSecondaryAxisValue)
					{
						useMkFormat = seriesSnapshot.secondaryAxisValueFormatUseMKFormatting;
						mode = seriesSnapshot.secondaryAxisValueFormatNegativeMode;
						type = seriesSnapshot.secondaryAxisValueFormatType;
						fractionDigits = seriesSnapshot.secondaryAxisValueFormatFractionDigits;
						symbol = seriesSnapshot.secondaryAxisValueFormatCurrencySymbol;
						showGroupSeparator = seriesSnapshot.secondaryAxisValueFormatShowGroupingSeparator;
						locale = seriesSnapshot.secondaryAxisValueFormatLocale;
					}
					else
					{
						useMkFormat = seriesSnapshot.primaryAxisValueFormatUseMKFormatting;
						mode = seriesSnapshot.primaryAxisValueFormatNegativeMode;
						type = seriesSnapshot.primaryAxisValueFormatType;
						fractionDigits = seriesSnapshot.primaryAxisValueFormatFractionDigits;
						symbol = seriesSnapshot.primaryAxisValueFormatCurrencySymbol;
						showGroupSeparator = seriesSnapshot.primaryAxisValueFormatShowGroupingSeparator;
						locale = seriesSnapshot.primaryAxisValueFormatLocale;
					}

					double value = seriesSnapshot.mode == ChartAxisMode.NUMERIC_YNUMERIC_X
							? item.y
							: item.value;
					label = ChartsUtility.labelForValue(value, useMkFormat, mode, type, fractionDigits, showGroupSeparator, symbol, locale);
                }

				// Subtracting half the text height centres the top-aligned label on its adjusted
				// y.
				this.renderAnnotationHelper(view, canvas, location,
						item.adjustedYPosition - height / 2, label, color);
			}
		}
	}

	/**
	 * Sets only position, text and background, then draws; font, colour and rotation stay as the
	 * caller left them.
	 */
	private void renderAnnotationHelper(ChartCanvasView view, Canvas canvas, float x, float y,
			String text, int backgroundColor)
	{
		this._textInstructions.x = x;
		this._textInstructions.y = y;
		this._textInstructions.text = text;
		this._textInstructions.backgroundColor = backgroundColor;

		this._textInstructions.draw(view, canvas);
	}
}

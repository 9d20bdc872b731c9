/*
 * Computes the layout state for scatter and bubble charts: per-axis value ranges, padding so
 * bubbles and markers stay inside the plot, log-axis snapping, zoomed visible windows, label step
 * sizes, and a legend with an optional bubble size scale. calculateStructInfo resets the bubble
 * size range before the base computation runs. calculateAxisMinMax folds each series' x, y and
 * size extremes into shared range fields. finishCalculations turns those ranges into final axis
 * bounds and steps, and calculateLegendSizeInfo lays out legend rows and reserves height for a top
 * or bottom legend. copyTo and transition carry the scatter-specific fields over to another
 * snapshot of this class.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.ThemeManager;

public class ScatterSeriesSnapshot extends SeriesSnapshot
{
	/**
	 * When true, finishCalculations maps each raw bubble size into the
	 * minBubbleRadius..maxBubbleRadius range before measuring padding; when false the raw size is
	 * used directly as a pixel radius.
	 */
	public boolean useRadiusScale;
	public float minBubbleRadius, maxBubbleRadius;
	/**
	 * Smallest and largest bubble size across bubble series, folded in by calculateAxisMinMax and
	 * formatted into minRadiusText and maxRadiusText.
	 */
	public float minRadiusValue, maxRadiusValue;
	/**
	 * Four entries holding x, y, width and height of the size scale title, written by
	 * calculateLegendSizeInfo.
	 */
	public float legendSizeScaleTitlePositions[];
	public String legendSizeScaleTitle;
	public String legendItemsTitle;
	/**
	 * Same four-entry x, y, width, height layout as the size scale title; every entry is NaN when
	 * there is no items title.
	 */
	public float legendItemsTitlePositions[];
	public String minRadiusText, maxRadiusText;
	/**
	 * Widths of minRadiusText and maxRadiusText, measured in the legend font.
	 */
	public float minRadiusValueTextWidth, maxRadiusValueTextWidth;
	public FormatSettingsNumberType radiusValueFormatType;
	public String radiusValueCurrencySymbol;
	public FormatSettingsNegativeNumberMode radiusValueNegativeNumberMode;
	public String radiusValueFormatLocale;
	/**
	 * Tallest text baseline among the legend labels; falls back to the legend font size when every
	 * measured baseline is zero.
	 */
	public float legendItemBaseLine;
	
	/**
	 * An initialized snapshot turns off radius scaling and leaves the bubble radii undefined (NaN).
	 */
	public ScatterSeriesSnapshot(boolean initialize)
	{
		super(initialize);
		
		if (initialize)
		{
			this.useRadiusScale = false;
			this.maxBubbleRadius = Float.NaN;
			this.minBubbleRadius = Float.NaN;
		}
		
		// Allocated whether or not initialize is set, because calculateLegendSizeInfo writes
		// indexes 0 to 3 without checking for null.
		this.legendItemsTitlePositions = new float[4];
		this.legendSizeScaleTitlePositions = new float[4];
	}
	
	@Override
	protected void calculateStructInfo() 
	{
		// Seeds for the min/max fold. Because max starts at 0, all-negative sizes leave it at 0,
		// and with no bubble series min stays at Float.MAX_VALUE.
		this.maxRadiusValue = 0f;
		this.minRadiusValue = Float.MAX_VALUE;
		super.calculateStructInfo();
		
	}

	/**
	 * Overrides the base step with no work, so this snapshot computes no subset data.
	 */
	@Override
	protected void calculateSubsetData()
	{
	}

	@Override
	protected void calculateAxisMinMax(SeriesObject obj)
	{
		// In minValues and maxValues, index 0 holds x, index 1 holds y and index 2 holds the
		// bubble size.
		float minX, maxX, minY, maxY;
		minX = (float)obj.minValues[0];
		minY = (float)obj.minValues[1];
		maxX = (float)obj.maxValues[0];
		maxY = (float)obj.maxValues[1];
		
		// A series widens only the axes it is attached to: its x range goes to top or bottom, and
		// its y range to left or right.
		if (obj.xLocation == XAxisLocation.TOP)
		{
			minTop = Math.min(minTop, minX);
			maxTop = Math.max(maxTop, maxX);
		}

		if (obj.xLocation == XAxisLocation.BOTTOM)
		{
			minBottom = Math.min(minBottom, minX);
			maxBottom = Math.max(maxBottom, maxX);
		}

		if (obj.yLocation == YAxisLocation.LEFT)
		{
			minLeft = Math.min(minLeft, minY);
			maxLeft = Math.max(maxLeft, maxY);
		}

		if (obj.yLocation == YAxisLocation.RIGHT)
		{
			minRight = Math.min(minRight, minY);
			maxRight = Math.max(maxRight, maxY);
		}
		
		// Only bubble series feed the size range, so plain scatter series never change the legend
		// size scale.
		if (obj.type == CombinedDataItemType.BUBBLE)
		{
			this.minRadiusValue = Math.min(this.minRadiusValue, (float)obj.minValues[2]);
			this.maxRadiusValue = Math.max(this.maxRadiusValue, (float)obj.maxValues[2]);
		}
	}
	
	@Override
	protected boolean canHaveAxisTitle()
	{
		return true;
	}

	@Override
	protected void finishCalculations()
	{
		// A flat range is widened by one unit on each side, so all x values of 5 become 4..6. This
		// keeps the span-based padding math below from working with a zero span.
		if (this.hasBottomAxis && this.minBottom == this.maxBottom)
		{
			this.minBottom -= 1;
			this.maxBottom += 1;
		}

		if (this.hasTopAxis && this.minTop == this.maxTop)
		{
			this.minTop -= 1;
			this.maxTop += 1;
		}

		if (this.hasLeftAxis && this.minLeft == this.maxLeft)
		{
			this.minLeft -= 1;
			this.maxLeft += 1;
		}

		if (this.hasRightAxis && this.minRight == this.maxRight)
		{
			this.minRight -= 1;
			this.maxRight += 1;
		}
		
		// Label counts are capped at 20. With a 600 px wide frame and a 40 px widest left label,
		// the result is 600 / 40 / 3 = 5 horizontal labels.
		this.numberOfMaxHorizontalNumericLabels = (int) Math.min(20.0, this.canvasFrameWidth / this.maxValueLeftAxisTextWidth / 3);
		this.numberOfMaxVerticalNumericLabels = (int) Math.min(20.0, this.canvasFrameHeight / this.labelTextHeight / 3);
		
		// calculate the horizontal/vertical padding to adjust the axis ranges
		// so they include all points along with the bubble radius

		double leftVal, rightVal, bottomVal, topVal;
		double horizontalPaddingLeft = 0;
		double horizontalPaddingRight = 0;
		double verticalPaddingBottom = 0;
		double verticalPaddingTop = 0;

		// Each side's padding becomes the largest radius, in pixels, of any bubble or marker that
		// crosses that edge of the plot; radii are compared, not summed.
		int seriesCount = this.seriesList.size();

		for (int i = 0; i < seriesCount; i++)
		{
			SeriesObject obj = this.seriesList.get(i);
			// A series on the top x axis is measured against the top range instead of the bottom
			// one.
			double minBottomForBubble = obj.xLocation == XAxisLocation.BOTTOM ? this.minBottom : this.minTop;
			double maxBottomForBubble = obj.xLocation == XAxisLocation.BOTTOM ? this.maxBottom : this.maxTop;

			// Pixel positions of the axis range ends. The checks below treat a smaller y as nearer
			// the top, so topVal lies above bottomVal on screen.
			leftVal = calculateHorizontalValuePosition(minBottomForBubble, obj.xLocation);
			rightVal = calculateHorizontalValuePosition(maxBottomForBubble, obj.xLocation);
			bottomVal = calculateVerticalValuePosition(obj.yLocation == YAxisLocation.LEFT ? this.minLeft : this.minRight, obj.yLocation);
			topVal = calculateVerticalValuePosition(obj.yLocation == YAxisLocation.LEFT ? this.maxLeft : this.maxRight, obj.yLocation);

			if (obj.type == CombinedDataItemType.BUBBLE)
			{
				double[] xValues = (double[])obj.data.get(0);
				double[] yValues = (double[])obj.data.get(1);
				double[] bubbleSizes = (double[])obj.data.get(2);

				// The loop runs over the size array, so the x and y arrays must hold at least as
				// many entries.
				for (int j = 0; j < bubbleSizes.length; j++)
				{
					double xCoord = calculateHorizontalValuePosition(xValues[j], obj.xLocation);
					double yCoord = calculateVerticalValuePosition(yValues[j], obj.yLocation);
					double radius = bubbleSizes[j];

					if (this.useRadiusScale)
					{
						// The raw size is mapped from the collected size range onto the configured
						// bubble radius range.
						radius = CPMathUtility.getLinearSize(this.minRadiusValue, this.maxRadiusValue, this.minBubbleRadius, this.maxBubbleRadius, radius);
					}

					if (xCoord - radius < leftVal)
					{
						horizontalPaddingLeft = Math.max(horizontalPaddingLeft, radius);
					}

					horizontalPaddingRight = xCoord + radius > rightVal ? Math.max(horizontalPaddingRight, radius) : horizontalPaddingRight;

					// The top edge is crossed when the bubble's upper rim, y minus radius, lies
					// above topVal.
					if (yCoord - radius < topVal)
					{
						verticalPaddingTop = Math.max(verticalPaddingTop, radius);
					}

					if (yCoord + radius > bottomVal)
					{
						verticalPaddingBottom = Math.max(verticalPaddingBottom, radius);
					}
				}
			}
			else
			{
				// Outlier markers count as twice the normal marker radius. Non-bubble series are
				// tested against the canvas frame edges rather than against each data point.
				float radius = obj.type == CombinedDataItemType.SCATTER_OUTLIER ? this.markerRadius * 2f : this.markerRadius;
				if (this.canvasFrameX - radius < leftVal)
				{
					horizontalPaddingLeft = Math.max(horizontalPaddingLeft, radius);
				}

				horizontalPaddingRight = this.canvasFrameX + this.canvasFrameWidth + radius > rightVal ? Math.max(horizontalPaddingRight, radius)
						: horizontalPaddingRight;

				verticalPaddingTop = this.canvasFrameY - radius < topVal ? Math.max(verticalPaddingTop, radius) : verticalPaddingTop;
				if (this.canvasFrameY + this.canvasFrameHeight + radius > bottomVal)
				{
					verticalPaddingBottom = Math.max(verticalPaddingBottom, radius);
				}
			}
		}

		double paddingLeft = horizontalPaddingLeft;
		double paddingRight = horizontalPaddingRight;
		double paddingBottom = verticalPaddingBottom;
		double paddingTop = verticalPaddingTop;

		// The zoomed content size in pixels; padding is measured against it, so the reserved space
		// follows the zoom level.
		double scaleWidth = this.canvasFrameWidth * this.scale.width;
		double scaleHeight = this.canvasFrameHeight * this.scale.height;

		if (this.hasTopAxis)
		{
			// Log axes take a rounded range from calculateRoundRange, which honours the fixed
			// flags and log base; the bubble padding is not applied to them.
			if (this.resolvedXAxisTopIsLogarithmic)
			{
				double[] points = CPMathUtility.calculateRoundRange(this.minTop, this.maxTop, this.minTopFixed, this.maxTopFixed, this.resolvedXAxisTopIsLogarithmic, this.xAxisTopLogBase);
				this.minTop = (float)points[0];
				this.maxTop = (float)points[1];
			}
			else
			{
				// The range is stretched so that the pixel padding maps exactly onto the new
				// range. With span 100, width 500 and 25 px on each side, mult = 100*500/450 =
				// 111.1, and each end moves out by 25/500*111.1 = 5.56.
				double multTop = (this.maxTop - this.minTop) * scaleWidth / (scaleWidth - (paddingLeft + paddingRight));
				this.minTop -= (float)(paddingLeft / scaleWidth * multTop);
				this.maxTop += (float)(paddingRight / scaleWidth * multTop);
			}
		}

		if (this.hasBottomAxis)
		{
			if (this.resolvedXAxisBottomIsLogarithmic)
			{
				double[] points = CPMathUtility.calculateRoundRange(this.minBottom, this.maxBottom, this.minBottomFixed, this.maxBottomFixed, this.resolvedXAxisBottomIsLogarithmic, this.xAxisBottomLogBase);
				this.minBottom = (float)points[0];
				this.maxBottom = (float)points[1];
			}
			else
			{
				double multBottom = (this.maxBottom - this.minBottom) * scaleWidth / (scaleWidth - (paddingLeft + paddingRight));
				this.minBottom -= (float)(paddingLeft / scaleWidth * multBottom);
				this.maxBottom += (float)(paddingRight / scaleWidth * multBottom);
			}
		}

		if (this.hasLeftAxis)
		{
			if (this.resolvedYAxisLeftIsLogarithmic)
			{
				double[] points = CPMathUtility.calculateRoundRange(this.minLeft, this.maxLeft, this.minLeftFixed, this.maxLeftFixed, this.resolvedYAxisLeftIsLogarithmic, this.yAxisLeftLogBase);
				this.minLeft = (float)points[0];
				this.maxLeft = (float)points[1];
			}
			else
			{
				// Same stretch applied vertically; the summed padding must stay below scaleHeight,
				// or the divisor becomes zero or negative.
				double multLeft = (this.maxLeft - this.minLeft) * scaleHeight / (scaleHeight - (paddingBottom + paddingTop));
				this.minLeft -= (float)(paddingBottom / scaleHeight * multLeft);
				this.maxLeft += (float)(paddingTop / scaleHeight * multLeft);
			}
		}

		if (this.hasRightAxis)
		{
			if (this.resolvedYAxisRightIsLogarithmic)
			{
				double[] points = CPMathUtility.calculateRoundRange(this.minRight, this.maxRight, this.minRightFixed, this.maxRightFixed, this.resolvedYAxisRightIsLogarithmic, this.yAxisRightLogBase);
				this.minRight = (float)points[0];
				this.maxRight = (float)points[1];
			}
			else
			{
				double multRight = (this.maxRight - this.minRight) * scaleHeight / (scaleHeight - (paddingBottom + paddingTop));
				this.minRight -= (float)(paddingBottom / scaleHeight * multRight);
				this.maxRight += (float)(paddingTop / scaleHeight * multRight);
			}
		}
		
		// snap logarithmic axis ranges to whole steps
		
		if (this.resolvedYAxisLeftIsLogarithmic)
		{
			// detect ranges
			if (this.numericLeftAxisStepSize == 0f)
			{
				// A step is derived only when none is set yet. It uses the visible range as it
				// stood before this call, because the visible fields are recomputed further down.
				this.numericLeftAxisStepSize = (float)CPMathUtility.niceNumber((this.visibleLeftMax - this.visibleLeftMin) / this.numberOfMaxVerticalNumericLabels, false, this.primaryAxisValueFormatFractionDigits, this.actualStack100ModeEnabled);
			}
	
			if (this.numericLeftAxisStepSize != 0f)
			{
				// This gives floor(min/step): truncation already floors positive values, and a
				// negative value that is not a whole multiple drops one more. With step 1, 2.5
				// gives 2 and -2.5 gives -3.
				int minOffset = (int)(this.minLeft / this.numericLeftAxisStepSize);
	
				if (minOffset != this.minLeft / this.numericLeftAxisStepSize)
				{
					minOffset += this.minLeft < 0 ? -1 : 0;
					this.minLeft = minOffset * this.numericLeftAxisStepSize;
				}
	
				// This gives ceil(max/step): a positive value that is not a whole multiple rises
				// by one, while a negative one is already ceiled by truncation. With step 1, 2.5
				// gives 3 and -2.5 gives -2.
				int maxOffset = (int)(this.maxLeft / this.numericLeftAxisStepSize);
	
				if (maxOffset != this.maxLeft / this.numericLeftAxisStepSize)
				{
					maxOffset += this.maxLeft < 0 ? 0 : 1;
					this.maxLeft = maxOffset * this.numericLeftAxisStepSize;
				}
	
				// The snapped offsets act as exponents of the log base. With base 10, step 1 and
				// offsets 0 and 3, the bounds become 1 and 1000.
				this.minLeft = (float)Math.pow(this.yAxisLeftLogBase, minOffset * this.numericLeftAxisStepSize);
				this.maxLeft = (float)Math.pow(this.yAxisLeftLogBase, maxOffset * this.numericLeftAxisStepSize);
				// The label count is taken from the span of the powered bounds divided by the
				// step.
				this.numberOfMaxVerticalNumericLabels = (int)((this.maxLeft - this.minLeft) / this.numericLeftAxisStepSize);
			}
		}
		
		if (this.resolvedYAxisRightIsLogarithmic)
		{
			// detect ranges
			if (this.numericRightAxisStepSize == 0f)
			{
				// The right axis calls niceNumber without fraction digits or stack-100 mode,
				// unlike the left axis.
				this.numericRightAxisStepSize = (float)CPMathUtility.niceNumber((this.visibleRightMax - this.visibleRightMin) / this.numberOfMaxVerticalNumericLabels, false);
			}
	
			if (this.numericRightAxisStepSize != 0f)
			{
				int minOffset = (int)(this.minRight / this.numericRightAxisStepSize);
	
				if (minOffset != this.minRight / this.numericRightAxisStepSize)
				{
					minOffset += this.minRight < 0 ? -1 : 0;
					this.minRight = minOffset * this.numericRightAxisStepSize;
				}
	
				int maxOffset = (int)(this.maxRight / this.numericRightAxisStepSize);
	
				if (maxOffset != this.maxRight / this.numericRightAxisStepSize)
				{
					maxOffset += this.maxRight < 0 ? 0 : 1;
					this.maxRight = maxOffset * this.numericRightAxisStepSize;
				}
	
				this.minRight = (float)Math.pow(this.yAxisRightLogBase, minOffset * this.numericRightAxisStepSize);
				this.maxRight = (float)Math.pow(this.yAxisRightLogBase, maxOffset * this.numericRightAxisStepSize);
				this.numberOfMaxVerticalNumericLabels = (int)((this.maxRight - this.minRight) / this.numericRightAxisStepSize);
			}
		}
		
		if (this.resolvedXAxisBottomIsLogarithmic)
		{
			// detect ranges
			if (this.numericBottomAxisStepSize == 0f)
			{
				// The bottom axis uses the secondary format's fraction digits when
				// useSecondaryAxisValueFormat is set.
				this.numericBottomAxisStepSize = (float)CPMathUtility.niceNumber((this.visibleBottomMax - this.visibleBottomMin) / this.numberOfMaxHorizontalNumericLabels, false, this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatFractionDigits : this.primaryAxisValueFormatFractionDigits, this.actualStack100ModeEnabled);
			}
	
			if (this.numericBottomAxisStepSize != 0f)
			{
				int minOffset = (int)(this.minBottom / this.numericBottomAxisStepSize);
	
				if (minOffset != this.minBottom / this.numericBottomAxisStepSize)
				{
					minOffset += this.minBottom < 0 ? -1 : 0;
					this.minBottom = minOffset * this.numericBottomAxisStepSize;
				}
	
				int maxOffset = (int)(this.maxBottom / this.numericBottomAxisStepSize);
	
				if (maxOffset != this.maxBottom / this.numericBottomAxisStepSize)
				{
					maxOffset += this.maxBottom < 0 ? 0 : 1;
					this.maxBottom = maxOffset * this.numericBottomAxisStepSize;
				}
	
				this.minBottom = (float)Math.pow(this.xAxisBottomLogBase, minOffset * this.numericBottomAxisStepSize);
				this.maxBottom = (float)Math.pow(this.xAxisBottomLogBase, maxOffset * this.numericBottomAxisStepSize);
				this.numberOfMaxHorizontalNumericLabels = (int)((this.maxBottom - this.minBottom) / this.numericBottomAxisStepSize);
			}
		}
		
		if (this.resolvedXAxisTopIsLogarithmic)
		{
			// detect ranges
			if (this.numericTopAxisStepSize == 0f)
			{
				this.numericTopAxisStepSize = (float)CPMathUtility.niceNumber((this.visibleTopMax - this.visibleTopMin) / this.numberOfMaxHorizontalNumericLabels, false);
			}
	
			if (this.numericTopAxisStepSize != 0f)
			{
				int minOffset = (int)(this.minTop / this.numericTopAxisStepSize);
	
				if (minOffset != this.minTop / this.numericTopAxisStepSize)
				{
					minOffset += this.minTop < 0 ? -1 : 0;
					this.minTop = minOffset * this.numericTopAxisStepSize;
				}
	
				int maxOffset = (int)(this.maxTop / this.numericTopAxisStepSize);
	
				if (maxOffset != this.maxTop / this.numericTopAxisStepSize)
				{
					maxOffset += this.maxTop < 0 ? 0 : 1;
					this.maxTop = maxOffset * this.numericTopAxisStepSize;
				}
	
				this.minTop = (float)Math.pow(this.xAxisTopLogBase, minOffset * this.numericTopAxisStepSize);
				this.maxTop = (float)Math.pow(this.xAxisTopLogBase, maxOffset * this.numericTopAxisStepSize);
				this.numberOfMaxHorizontalNumericLabels = (int)((this.maxTop - this.minTop) / this.numericTopAxisStepSize);
			}
		}
		
		// Vertical windows count down from the top. For 0..100 with scale.y 0.25 and scale.height
		// 2, visibleMax = 75 and visibleMin = 75 - 50 = 25.
		this.visibleLeftMax = this.minLeft + (this.maxLeft - this.minLeft) * (1 - this.scale.y);
		this.visibleLeftMin = this.visibleLeftMax - (this.maxLeft - this.minLeft) / this.scale.height;
		this.visibleRightMax = this.minRight + (this.maxRight - this.minRight) * (1 - this.scale.y);
		this.visibleRightMin = this.visibleRightMax - (this.maxRight - this.minRight) / this.scale.height;
		// Horizontal windows count up from the left. For 0..100 with scale.x 0.5 and scale.width
		// 2, the window is 50..100.
		this.visibleTopMin = this.minTop + (this.maxTop - this.minTop) * this.scale.x;
		this.visibleTopMax = this.visibleTopMin + (this.maxTop - this.minTop) / this.scale.width;
		this.visibleBottomMin = this.minBottom + (this.maxBottom - this.minBottom) * this.scale.x;
		this.visibleBottomMax = this.visibleBottomMin + (this.maxBottom - this.minBottom) / this.scale.width;
		
		if (!this.resolvedYAxisLeftIsLogarithmic)
		{
			// Linear axes take a rounded step that spreads the visible window over at most the
			// label count computed above.
			this.numericLeftAxisStepSize = (float)CPMathUtility.niceNumber((this.visibleLeftMax - this.visibleLeftMin) / this.numberOfMaxVerticalNumericLabels, false, this.primaryAxisValueFormatFractionDigits, this.actualStack100ModeEnabled);
		}
		
		if (!this.resolvedYAxisRightIsLogarithmic)
		{
			this.numericRightAxisStepSize = (float)CPMathUtility.niceNumber((this.visibleRightMax - this.visibleRightMin) / this.numberOfMaxVerticalNumericLabels, false);
		}
		
		if (!this.resolvedXAxisBottomIsLogarithmic)
		{
			this.numericBottomAxisStepSize = (float)CPMathUtility.niceNumber((this.visibleBottomMax - this.visibleBottomMin) / this.numberOfMaxHorizontalNumericLabels, false, this.useSecondaryAxisValueFormat ? this.secondaryAxisValueFormatFractionDigits : this.primaryAxisValueFormatFractionDigits, this.actualStack100ModeEnabled);
		}
		
		if (!this.resolvedXAxisTopIsLogarithmic)
		{
			this.numericTopAxisStepSize = (float)CPMathUtility.niceNumber((this.visibleTopMax - this.visibleTopMin) / this.numberOfMaxHorizontalNumericLabels, false);
		}
		
		// Refreshes the formatted size-scale texts from the final radius range.
		calculateMinMaxRadiusStrings();
	}
	
	@Override
	public void copyTo(SnapshotBase target)
	{
		// The base fields are copied first, then the scatter-specific ones.
		super.copyTo(target);
		
		// The target must be a ScatterSeriesSnapshot, or the cast throws ClassCastException.
		ScatterSeriesSnapshot targetSnap = (ScatterSeriesSnapshot)target;
		targetSnap.useRadiusScale = this.useRadiusScale;
		targetSnap.minBubbleRadius = this.minBubbleRadius;
		targetSnap.maxBubbleRadius = this.maxBubbleRadius;
		targetSnap.minRadiusValue = this.minRadiusValue;
		targetSnap.maxRadiusValue = this.maxRadiusValue;
		targetSnap.legendItemsTitle = this.legendItemsTitle;
		// Arrays are assigned by reference, so both snapshots share the same position arrays, and
		// later layout writes on either one show in both.
		targetSnap.legendItemsTitlePositions = this.legendItemsTitlePositions;
		targetSnap.legendSizeScaleTitle = this.legendSizeScaleTitle;
		targetSnap.legendSizeScaleTitlePositions = this.legendSizeScaleTitlePositions;
		targetSnap.minRadiusValueTextWidth = this.minRadiusValueTextWidth;
		targetSnap.maxRadiusValueTextWidth = this.maxRadiusValueTextWidth;
		targetSnap.minRadiusText = this.minRadiusText;
		targetSnap.maxRadiusText = this.maxRadiusText;
		targetSnap.radiusValueFormatType = this.radiusValueFormatType;
		targetSnap.radiusValueCurrencySymbol = this.radiusValueCurrencySymbol;
		targetSnap.radiusValueNegativeNumberMode = this.radiusValueNegativeNumberMode;
		targetSnap.radiusValueFormatLocale = this.radiusValueFormatLocale;
		targetSnap.legendItemBaseLine = this.legendItemBaseLine;
	}

	@Override
	public void transition(SnapshotBase target, double ratio)
	{
		super.transition(target, ratio);
		
		ScatterSeriesSnapshot targetBase = (ScatterSeriesSnapshot)target;
		// The blended bubble radii are written into the target. The radius value range and the
		// legend fields are not blended here.
		targetBase.minBubbleRadius = CPMathUtility.transitionNativeNumber(this.minBubbleRadius, targetBase.minBubbleRadius, ratio);
		targetBase.maxBubbleRadius = CPMathUtility.transitionNativeNumber(this.maxBubbleRadius, targetBase.maxBubbleRadius, ratio);
	}
	
	public boolean isSizeScaleVisible()
	{
		// Only the first series decides whether the size scale is shown.
		return this.seriesList.size() > 0 && this.seriesList.get(0).type == CombinedDataItemType.BUBBLE;
	}
	
	@Override
	public void calculateLegendSizeInfo()
	{
		// Both amounts are cleared so that a NONE legend, or a legend that is hidden below, takes
		// no space.
		this.legendWidthToRemove = 0;
			this.legendHeighToRemove = 0;
			float legendTitleWidth, legendTitleHeight;
			int numLegendItems = 0;
	
			if (this.legendLocation != LegendLocation.NONE)
			{
				// A negative legend font size means the chart font size is used as is; otherwise
				// the legend size is multiplied by density.
				if (this.legendFontSize < 0)
				{
					this.densifiedLegendFontSize = this.fontSize;
				}
				else
				{
					this.densifiedLegendFontSize = this.legendFontSize * this.density;
				}
	
				this.legendLabelColor = this.fontColor;
				this.legendFontName = this.fontName;
	
				this.legendItemSpacing = ThemeManager.theme().getPadding15();
				this.legendMarkerSize = 9f * this.density;
				this.legendSmallPadding = ThemeManager.theme().getPadding5();
				float padding = 2f * this.density;
	
				int seriesCount = this.getSeriesCount();
				float currentXOffset, currentYOffset, maxHeight;
				currentXOffset = padding;
				currentYOffset = maxHeight = 0;
				// NaN marks the items title as absent for the renderer.
				this.legendItemsTitlePositions[0] = Float.NaN;
				this.legendItemsTitlePositions[1] = Float.NaN;
				this.legendItemsTitlePositions[2] = Float.NaN;
				this.legendItemsTitlePositions[3] = Float.NaN;
				// Legend items are laid out only when an items title exists; otherwise
				// numLegendItems stays 0 and no item positions are written.
				if (!ChartsUtility.stringIsNullOrEmpty(this.legendItemsTitle))
				{
					String text = this.legendItemsTitle + ":";
					CPSize size = NativeUtility.utility().measureTextIgnoreBaseline(text, this.fontName, this.densifiedLegendFontSize);
					legendTitleWidth = size.width;
					legendTitleHeight = size.height;
					
					this.legendItemsTitlePositions[0] = currentXOffset;
					this.legendItemsTitlePositions[1] = 0;
					this.legendItemsTitlePositions[2] = legendTitleWidth;
					this.legendItemsTitlePositions[3] = legendTitleHeight;
					// Items start to the right of the title, after one item gap and the edge
					// padding.
					currentXOffset = legendTitleWidth + this.legendItemSpacing + padding;
					
					CPSize markerSize = this.getLegendIconSize(LegendIconShape.CIRCLE);
			
					for (int i = 0; i < seriesCount; i++)
					{
						// Four entries per item, holding x, y, width and height, at offset j*4.
						float[] positions = this.getLegendPositions(i);
						int legendItemCount = this.getNumberOfLegendItemsInSeries(i);
						numLegendItems += legendItemCount;
			
						for (int j = 0; j < legendItemCount; j++)
						{
							int index = j * 4;
							// flipIndexOrder reverses the label order within each series.
							String label = this.getLabelForLegend(i, flipIndexOrder ? legendItemCount - (j + 1) : j);
			
							// An item with an empty label gets NaN positions and takes no
							// horizontal space.
							if (ChartsUtility.stringIsNullOrEmpty(label))
							{
								positions[index] = Float.NaN;
								positions[index + 1] = Float.NaN;
								positions[index + 2] = Float.NaN;
								positions[index + 3] = Float.NaN;
			
								continue;
							}
							size = NativeUtility.utility().measureTextIgnoreBaseline(label, this.fontName, this.densifiedLegendFontSize);
							// Width is marker plus gap plus text, rounded up to whole pixels.
							float itemWidth = (float)Math.ceil(markerSize.width + this.legendSmallPadding + size.width);
	
							positions[index] = currentXOffset;
							positions[index + 1] = currentYOffset;
							positions[index + 2] = itemWidth;
							positions[index + 3] = size.height;
					
							// maxHeight is kept across all rows and never reset per row, so every
							// row step uses the tallest item seen so far.
							maxHeight = Math.max(maxHeight, Math.max(this.legendMarkerSize, size.height));
							currentXOffset += this.legendItemSpacing + itemWidth;
			
							// An item that pushes past the chart width moves to a new row at the
							// left padding. The next x becomes padding + itemWidth + spacing.
							if (currentXOffset > this.width)
							{
								currentYOffset += this.legendSmallPadding + maxHeight;
								positions[index] = padding;
								positions[index + 1] = currentYOffset;
								currentXOffset = padding + itemWidth + this.legendItemSpacing;
							}
							
							// Not reset in this method, so the value can only stay the same or
							// grow across calls.
							this.legendItemBaseLine = Math.max(this.legendItemBaseLine, NativeUtility.utility().getTextBaseline(label, this.fontName, this.densifiedLegendFontSize));
						}
					}
					
					if (this.legendItemBaseLine == 0)
					{
						this.legendItemBaseLine = this.densifiedLegendFontSize;
					}
				}
				
				boolean isVisible = isSizeScaleVisible();
			
				// populate size scale legend title positions
				if (isVisible)
				{
					if (!ChartsUtility.stringIsNullOrEmpty(this.legendSizeScaleTitle))
					{
						// When items were laid out, the size scale title starts below them with a
						// double small-padding gap.
						if (numLegendItems > 0)
						{
							currentYOffset += this.legendSmallPadding * 2 + maxHeight;
						}
						
						String text = this.legendSizeScaleTitle + ":";
						CPSize size = NativeUtility.utility().measureTextIgnoreBaseline(text, this.fontName, this.densifiedLegendFontSize);
						legendTitleWidth = size.width;
						legendTitleHeight = size.height;
						
						// The size scale title aligns with the items title x; without an items
						// title, currentXOffset is still the edge padding.
						this.legendSizeScaleTitlePositions[0] = ChartsUtility.stringIsNullOrEmpty(this.legendItemsTitle) ? currentXOffset : this.legendItemsTitlePositions[0];
						this.legendSizeScaleTitlePositions[1] = currentYOffset;
						this.legendSizeScaleTitlePositions[2] = legendTitleWidth;
						this.legendSizeScaleTitlePositions[3] = legendTitleHeight;
						
						// The texts are refreshed first so that the widths match the current
						// radius range.
						this.calculateMinMaxRadiusStrings();
						this.minRadiusValueTextWidth = NativeUtility.utility().measureTextIgnoreBaseline(this.minRadiusText, this.fontName, this.densifiedLegendFontSize).width;
						this.maxRadiusValueTextWidth = NativeUtility.utility().measureTextIgnoreBaseline(this.maxRadiusText, this.fontName, this.densifiedLegendFontSize).width;
					}
				}
				
				switch (this.legendLocation)
				{
					case TOP:
					case BOTTOM:
						this.legendLocationFrameWidth = this.width;
						this.legendLocationFrameHeight = maxHeight + this.legendItemSpacing + currentYOffset;
	
						// The legend is dropped when it would take more than a quarter of the
						// chart height, or when it has nothing to show. For example, 14 + 15 + 0 =
						// 29 px fits a 400 px chart, whose limit is 100.
						if (this.legendLocationFrameHeight > this.height * 0.25 || (numLegendItems < 1 && !isVisible))
						{
							this.legendLocationFrameHeight = 0;
							break;
						}
	
						this.legendHeighToRemove = this.legendLocationFrameHeight;
						break;
	
					// Other locations reserve no height and leave the frame size unchanged here.
					default:
						break;
				}
			}
	
			// A top legend pushes the plot down by its height, and a bottom legend is placed flush
			// with the chart's bottom edge.
			this.legendTopOffset = this.legendLocation == LegendLocation.TOP ? this.legendLocationFrameHeight : 0f;
			this.legendLocationFrameY = this.legendLocation == LegendLocation.BOTTOM ? this.height - this.legendLocationFrameHeight : 0;
	}
	
	private void calculateMinMaxRadiusStrings()
	{
		// A NaN bound yields a null text; both bounds are formatted with the radius-specific
		// number, currency, negative-mode and locale settings.
		this.minRadiusText = !Double.isNaN(this.minRadiusValue) ? ChartsUtility.labelForValue(this.minRadiusValue, true, this.radiusValueNegativeNumberMode, this.radiusValueFormatType, 0, this.radiusValueCurrencySymbol, this.radiusValueFormatLocale) : null;
		this.maxRadiusText = !Double.isNaN(this.maxRadiusValue) ? ChartsUtility.labelForValue(this.maxRadiusValue, true, this.radiusValueNegativeNumberMode, this.radiusValueFormatType, 0, this.radiusValueCurrencySymbol, this.radiusValueFormatLocale) : null;
	}
}

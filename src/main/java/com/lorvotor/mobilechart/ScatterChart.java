package com.lorvotor.mobilechart;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ZoomType;

import java.util.ArrayList;

/**
 *  class ScatterChart : public <see cref="::CartesianChartBase"></see>
 *
 *
 *  Scatter and bubble chart class.
 */
public class ScatterChart extends CartesianChartBase
{
/**
 * 	Chart minimum hit target that is a default
*/
	public static final float HIT_TEST_MIN_RADIUS = 44f;

/**
 *  property public bool UseRadiusScale : Boolean
 *
 *
 *  Gets and sets wether to use size for radial values.
 */
	public boolean setUseRadiusScale(boolean value)					
	{
		((ScatterSeriesSnapshot) _lastSnapshot).useRadiusScale = value;
		return value;
	}
	public boolean getUseRadiusScale()						
	{
		return ((ScatterSeriesSnapshot) _lastSnapshot).useRadiusScale;
	}


/**
 *  property public float MinBubbleRadius : Float
 *
 *
 *  Gets and sets min size for bubbles.
 */
	public float setMinBubbleRadius(float value)					
	{
		((ScatterSeriesSnapshot) _lastSnapshot).minBubbleRadius = value;
		return value;
	}
	public float getMinBubbleRadius()						
	{
		return ((ScatterSeriesSnapshot) _lastSnapshot).minBubbleRadius;
	}


/**
 *  property public float MaxBubbleRadius : Float
 *
 *
 *  Gets and sets max size for bubbles.
 */
	public float setMaxBubbleRadius(float value)					
	{
		((ScatterSeriesSnapshot) _lastSnapshot).maxBubbleRadius = value;
		return value;
	}
	public float getMaxBubbleRadius()						
	{
		return ((ScatterSeriesSnapshot) _lastSnapshot).maxBubbleRadius;
	}


/**
 *  property public bool XAxisIsLogarithmic : Boolean
 *
 *
 *  Gets and sets if the x axis is logarithmic.
 */
	public boolean setXAxisIsLogarithmic(boolean value)
	{
		((SeriesSnapshot) _lastSnapshot).xAxisBottomIsLogarithmic = value;
		return value;
	}
	public boolean getXAxisIsLogarithmic()						
	{
		return ((SeriesSnapshot) _lastSnapshot).xAxisBottomIsLogarithmic;
	}


/**
 *  property public float XAxisLogBase : Float
 *
 *
 *  Gets and sets log base for x axis.
 */
	public float setXAxisLogBase(float value)					
	{
		// Bases of 1 or less are ignored and the stored base is left unchanged, but the argument
		// is still returned as if it had been applied.
		if (value > 1)
			((SeriesSnapshot) _lastSnapshot).xAxisBottomLogBase = value;
		return value;
	}
	public float getXAxisLogBase()						
	{
		return ((SeriesSnapshot) _lastSnapshot).xAxisBottomLogBase;
	}


/**
 *  property public bool YAxisIsLogarithmic : Boolean
 *
 *
 *  Gets and sets if the y axis is logarithmic.
 */
	public boolean setYAxisIsLogarithmic(boolean value)					
	{
		((SeriesSnapshot) _lastSnapshot).yAxisLeftIsLogarithmic = value;
		return value;
	}
	public boolean getYAxisIsLogarithmic()						
	{
		return ((SeriesSnapshot) _lastSnapshot).yAxisLeftIsLogarithmic;
	}


/**
 *  property public float YAxisLogBase : Float
 *
 *
 *  Gets and sets log base for y axis.
 */
	public float setYAxisLogBase(float value)					
	{
		// Bases of 1 or less are ignored and the stored base is left unchanged, but the argument
		// is still returned as if it had been applied.
		if (value > 1)
			((SeriesSnapshot) _lastSnapshot).yAxisLeftLogBase = value;
		return value;
	}
	public float getYAxisLogBase()						
	{
		return ((SeriesSnapshot) _lastSnapshot).yAxisLeftLogBase;
	}


/**
 *  property public double XAxisMax : Double
 *
 *
 *  User specified x axis max.
 */
	public double setXAxisMax(double value)					
	{
		((SeriesSnapshot) _lastSnapshot).userBottomMax = value;
		return value;
	}
	public double getXAxisMax()						
	{
		return ((SeriesSnapshot) _lastSnapshot).userBottomMax;
	}


/**
 *  property  XAxisMin : Double
 *
 *
 *  Sets the minimum value for the x axis.
 */
	public double setXAxisMin(double value)					
	{
		((SeriesSnapshot) _lastSnapshot).userBottomMin = value;
		return value;
	}
	public double getXAxisMin()						
	{
		return ((SeriesSnapshot) _lastSnapshot).userBottomMin;
	}


/**
 *  property public double YAxisMax : Double
 *
 *
 *  User specified y axis max.
 */
	public double setYAxisMax(double value)					
	{
		((SeriesSnapshot) _lastSnapshot).userLeftMax = value;
		return value;
	}
	public double getYAxisMax()						
	{
		return ((SeriesSnapshot) _lastSnapshot).userLeftMax;
	}


/**
 *  property public double YAxisMin : Double
 *
 *
 *  User specified y axis min.
 */
	public double setYAxisMin(double value)					
	{
		((SeriesSnapshot) _lastSnapshot).userLeftMin = value;
		return value;
	}
	public double getYAxisMin()						
	{
		return ((SeriesSnapshot) _lastSnapshot).userLeftMin;
	}


/**
 *  property public FormatSettingsNumberType RadiusValueFormatType : FormatSettingsNumberType
 *
 *
 *  Specifies the format type of the radius value.
 */
	public FormatSettingsNumberType setRadiusValueFormatType(FormatSettingsNumberType value)					
	{
		((ScatterSeriesSnapshot) _lastSnapshot).radiusValueFormatType = value;
		return value;
	}
	public FormatSettingsNumberType getRadiusValueFormatType()						
	{
		return ((ScatterSeriesSnapshot) _lastSnapshot).radiusValueFormatType;
	}


/**
 *  property public String RadiusValueCurrencySymbol : String
 *
 *
 *  Specifies the currency symbol for the size value
 */
	public String setRadiusValueCurrencySymbol(String value)					
	{
		((ScatterSeriesSnapshot) _lastSnapshot).radiusValueCurrencySymbol = value;
		return value;
	}
	public String getRadiusValueCurrencySymbol()
	{
		return ((ScatterSeriesSnapshot) _lastSnapshot).radiusValueCurrencySymbol;
	}


/**
 *  property public FormatSettingsNegativeNumberMode RadiusValueNegativeNumberMode : FormatSettingsNegativeNumberMode
 *
 *
 *  Specifies what to do with a negative number for the size value.
 */
	public FormatSettingsNegativeNumberMode setRadiusValueNegativeNumberMode(FormatSettingsNegativeNumberMode value)
	{
		((ScatterSeriesSnapshot) _lastSnapshot).radiusValueNegativeNumberMode = value;
		return value;
	}
	public FormatSettingsNegativeNumberMode getRadiusValueNegativeNumberMode()
	{
		return ((ScatterSeriesSnapshot) _lastSnapshot).radiusValueNegativeNumberMode;
	}


/**
 *  property public String RadiusValueFormatLocale : String
 *
 *
 *  Specifies the locale used for formatting radius values.
 */
	public String setRadiusValueFormatLocale(String value)					
	{
		((ScatterSeriesSnapshot) _lastSnapshot).radiusValueFormatLocale = value;
		return value;
	}
	public String getRadiusValueFormatLocale()
	{
		return ((ScatterSeriesSnapshot) _lastSnapshot).radiusValueFormatLocale;
	}


/**
 *  property public String LegendItemsTitle : String
 *
 *
 *  Specifies the Title to be used in the header of the items section of the Legend
 */
	public String setLegendItemsTitle(String value)					
	{
		((ScatterSeriesSnapshot) _lastSnapshot).legendItemsTitle = value;
		return value;
	}
	public String getLegendItemsTitle()
	{
		return ((ScatterSeriesSnapshot) _lastSnapshot).legendItemsTitle;
	}


/**
 *  property public String LegendSizeScaleTitle : String
 *
 *
 *  Specifies the Title to be used in the header of the radius range labels section of the Legend
 */
	public String setLegendSizeScaleTitle(String value)					
	{
		((ScatterSeriesSnapshot) _lastSnapshot).legendSizeScaleTitle = value;
		return value;
	}
	public String getLegendSizeScaleTitle()
	{
		return ((ScatterSeriesSnapshot) _lastSnapshot).legendSizeScaleTitle;
	}

/**
 *  method public override Void Setup()
 */
    @Override
	public void setup()
	{
		// The base setup runs first. The mode assignment below then writes into _lastSnapshot.
		super.setup();

		((ScatterSeriesSnapshot) _lastSnapshot).mode = ChartAxisMode.NUMERIC_YNUMERIC_X;

        // Zooming on both axes fits a chart whose X and Y axes are both numeric.
        setZoomType(ZoomType.BOTH);

		// Top, bottom, left and right axes all get layers, so series may be placed on any axis
		// pair.
		canvas.layers.add(new YMajorAxisLinesLayer());
		canvas.layers.add(new XMajorAxisLinesLayer());
		canvas.layers.add(new AxisLineLayer());
		canvas.layers.add(new NumericXAxisLayer(XAxisLocation.TOP));
		canvas.layers.add(new NumericXAxisLayer(XAxisLocation.BOTTOM));
		canvas.layers.add(new NumericYAxisLayer(YAxisLocation.LEFT));
		canvas.layers.add(new NumericYAxisLayer(YAxisLocation.RIGHT));
		canvas.layers.add(new ScatterChartLayer());
		canvas.layers.add(new XAxisTitleLayer(XAxisLocation.TOP));
		canvas.layers.add(new XAxisTitleLayer(XAxisLocation.BOTTOM));
		canvas.layers.add(new YAxisTitleLayer(YAxisLocation.LEFT));
        canvas.layers.add(new YAxisTitleLayer(YAxisLocation.RIGHT));
		canvas.layers.add(new ScatterLegendLayer());
		canvas.layers.add(new CrosshairsAdornment());
		canvas.layers.add(new AxisAnnotationsLayer());

		setScrollViewMaximum(25);
		setAlwaysBounceVertical(false);
	}


/**
 *  method protected override SnapshotBase CreateNewSnapshot(Boolean initialize)
 */
    @Override
	protected SnapshotBase createNewSnapshot(boolean initialize)
	{
		// Every setter and getter above casts _lastSnapshot to ScatterSeriesSnapshot. That cast
		// holds because this factory always creates one.
		return new ScatterSeriesSnapshot(initialize);
	}



/**
 *  method public Void AddSeries(IList`1^ source, String columnNameX, String columnNameY, Boolean isLine, Color color, String legendLabel)
 */
	public void addSeries(ArrayList source, String columnNameX, String columnNameY, boolean isLine, int color, String legendLabel)
	{
		// A line flag selects SCATTER_LINE, otherwise SCATTER. There is no size column, and the
		// series is placed on the bottom and left axes.
		addSeries(source, columnNameX, columnNameY, null, null, isLine ? ScatterDataItemType.SCATTER_LINE : ScatterDataItemType.SCATTER, color, XAxisLocation.BOTTOM, YAxisLocation.LEFT, null, legendLabel);
	}

/**
 *  method public Void AddSeries(IList`1^ source, String columnNameX, String columnNameY, Boolean isLine, Color color, String toolTip, String legendLabel)
 */
	public void addSeries(ArrayList source, String columnNameX, String columnNameY, boolean isLine, int color, String toolTip, String legendLabel)
	{
		addSeries(source, columnNameX, columnNameY, null, null, isLine ? ScatterDataItemType.SCATTER_LINE : ScatterDataItemType.SCATTER, color, XAxisLocation.BOTTOM, YAxisLocation.LEFT, toolTip, legendLabel);
	}

/**
 *  method public Void AddSeries(IList`1^ source, String columnNameX, String columnNameY, String columnNameSize, Color color, String legendLabel)
 */
	public void addSeries(ArrayList source, String columnNameX, String columnNameY, String columnNameSize, int color, String legendLabel)
	{
		// Passing a size column makes this a bubble series on the bottom and left axes.
		addSeries(source, columnNameX, columnNameY, columnNameSize, null, ScatterDataItemType.BUBBLE, color, XAxisLocation.BOTTOM, YAxisLocation.LEFT, null, legendLabel);
	}

/**
 *  method public Void AddSeries(IList`1^ source, String columnNameX, String columnNameY, String columnNameSize, Color color, String toolTip, String legendLabel)
 */
	public void addSeries(ArrayList source, String columnNameX, String columnNameY, String columnNameSize, int color, String toolTip, String legendLabel)
	{
		addSeries(source, columnNameX, columnNameY, columnNameSize, null, ScatterDataItemType.BUBBLE, color, XAxisLocation.BOTTOM, YAxisLocation.LEFT, toolTip, legendLabel);
	}



/**
 *  method public Void AddSeries(IList`1^ source, String columnNameX, String columnNameY, String columnNameSize, String appliedColor, ScatterDataItemType scatterSeriesDataItemType, Color color, XAxisLocation xAxisLocation, YAxisLocation yAxisLocation, String legendLabel)
 */
	public void addSeries(ArrayList source, String columnNameX, String columnNameY, String columnNameSize, String appliedColor, ScatterDataItemType scatterSeriesDataItemType, int color, XAxisLocation xAxisLocation, YAxisLocation yAxisLocation, String legendLabel)
	{
		// Same as the full overload, but with no tooltip.
		addSeries(source, columnNameX, columnNameY, columnNameSize, appliedColor, scatterSeriesDataItemType, color, xAxisLocation, yAxisLocation, null, legendLabel);
	}


public void addSeries(ArrayList source, String columnNameX, String columnNameY, String columnNameSize, String appliedColor, ScatterDataItemType scatterSeriesDataItemType, int color, XAxisLocation xAxisLocation, YAxisLocation yAxisLocation, String toolTip, String legendLabel)
{
	// A null size column gives a two-column series. Otherwise the size column becomes data column
	// 2, which findClosestItem reads as the bubble radius.
	int _dimensionsCount = columnNameSize == null ? 2: 3;

	ArrayList names = new ArrayList();

	names.add(columnNameX);
	names.add(columnNameY);
	if (_dimensionsCount == 3)
		names.add(columnNameSize);

	CombinedDataItemType type = ChartsUtility.convertScatterType(scatterSeriesDataItemType);
	SeriesObject seriesObject = addSeriesHelper(source, names, appliedColor, null, type, color, ColorUtility.convertToNative(0), toolTip, legendLabel);
	// findClosestItem uses these locations to choose which axis range and position mapping each
	// series is measured against.
	seriesObject.yLocation = yAxisLocation;
	seriesObject.xLocation = xAxisLocation;
}

/**
 *  method public Void AddSeries(Double[] sourceX, Double[] sourceY, Boolean isLine, Color color, String toolTip, String legendLabel)
 */
	public void addSeries(double[] sourceX, double[] sourceY, boolean isLine, int color, String toolTip, String legendLabel)
	{
		// The empty size array marks the series as two-dimensional.
		addSeries(sourceX, sourceY, new double[0], new Object[0], isLine ? ScatterDataItemType.SCATTER_LINE : ScatterDataItemType.SCATTER, color, XAxisLocation.BOTTOM, YAxisLocation.LEFT, toolTip, legendLabel);
	}

/**
 *  method public Void AddSeries(Double[] sourceX, Double[] sourceY, Double[] sourceSize, Color color, String toolTip, String legendLabel)
 */
	public void addSeries(double[] sourceX, double[] sourceY, double[] sourceSize, int color, String toolTip, String legendLabel)
	{
		// A non-empty sourceSize makes this a three-column bubble series.
		addSeries(sourceX, sourceY, sourceSize, new Object[0], ScatterDataItemType.BUBBLE, color, XAxisLocation.BOTTOM, YAxisLocation.LEFT, toolTip, legendLabel);
	}

/**
 *  method public Void AddSeries(Double[] sourceX, Double[] sourceY, Double[] sourceSize, Object[] sourceIndicatorColor, ScatterDataItemType scatterSeriesDataItemType, Color color, XAxisLocation xAxisLocation, YAxisLocation yAxisLocation, String toolTip, String legendLabel)
 */
	public void addSeries(double[] sourceX, double[] sourceY, double[] sourceSize, Object[] sourceIndicatorColor, ScatterDataItemType scatterSeriesDataItemType, int color, XAxisLocation xAxisLocation, YAxisLocation yAxisLocation, String toolTip, String legendLabel)
	{
		// Markers are shown, since hideMarkers is passed as false.
		addSeries(sourceX, sourceY, sourceSize, sourceIndicatorColor, scatterSeriesDataItemType, color, xAxisLocation, yAxisLocation, false, toolTip, legendLabel);
	}

public void addSeries(double[] sourceX, double[] sourceY, double[] sourceSize, Object[] sourceIndicatorColor, ScatterDataItemType scatterSeriesDataItemType, int color, XAxisLocation xAxisLocation, YAxisLocation yAxisLocation, boolean hideMarkers, String toolTip, String legendLabel)
{
	// An empty size array means a plain two-column X/Y series. A null sourceSize throws
	// NullPointerException here.
	int _dimensionsCount = sourceSize.length == 0  ? 2: 3;

	ArrayList names = new ArrayList();

	names.add("X");
	names.add("Y");
	if (_dimensionsCount == 3)
		names.add("Radius");

	CombinedDataItemType type = ChartsUtility.convertScatterType(scatterSeriesDataItemType);

	// treatNullValuesAsZeroes is read from the current snapshot at the moment this series is
	// added.
	SeriesObject seriesObject = addSeriesHelper(DataInfo.createDataInfo(sourceX, sourceY, sourceSize, sourceIndicatorColor, _lastSnapshot.treatNullValuesAsZeroes), names, type, color, ColorUtility.convertToNative(0), toolTip, legendLabel);
	seriesObject.yLocation = yAxisLocation;
	seriesObject.xLocation = xAxisLocation;
	// Only this overload can hide markers. All other array overloads pass false.
	seriesObject.hideMarkers = hideMarkers;
}

/**
 *  method public Void IntializeSnapshotTransition(SnapshotBase^ presentSnapshot, SnapshotBase^ futureSnapshot)
 */
    @Override
	public void initializeSnapshotTransition(SnapshotBase presentSnapshot, SnapshotBase futureSnapshot)
	{
		// The base transition runs before any scatter-specific handling.
		super.initializeSnapshotTransition(presentSnapshot, futureSnapshot);

		ScatterSeriesSnapshot presentItem = (ScatterSeriesSnapshot) presentSnapshot;
		ScatterSeriesSnapshot futureItem = (ScatterSeriesSnapshot) futureSnapshot;

		if (presentItem.seriesList.size() == 0 && futureItem.seriesList.size() > 0)
		{
			for (int i = 0; i < presentItem.seriesList.size(); i++)
			{
				SeriesObject obj1 = presentItem.seriesList.get(i);
				SeriesObject obj2 = futureItem.seriesList.get(i);

				if (obj1.type == CombinedDataItemType.BUBBLE)
				{
					obj2.copyTo(obj1);
					double[] doubles = ArrayUtility.createZeroedDoubleArray(((double[]) obj1.data.get(2)).length);
					obj1.data.set(2, doubles);
				}

				if (obj1.type == CombinedDataItemType.SCATTER || obj1.type == CombinedDataItemType.SCATTER_LINE || obj1.type == CombinedDataItemType.SCATTER_OUTLIER)
				{
					obj2.copyTo(obj1);
					double[] doubles = ArrayUtility.createZeroedDoubleArray(((double[]) obj1.data.get(1)).length);
					obj1.data.set(1, doubles);
				}
			}
		}
	}


/**
 *  method public override IList`1^ GetItemsAtPoint(Float x, Float y)
 */
    @Override
	public ArrayList getItemsAtPoint(float x, float y)
	{
		ArrayList returnValue = new ArrayList();

		// At most one item is returned. The list is empty when no point lies within the hit
		// distance.
		TooltipItem element = this.findClosestItem(x, y, ScatterChart.HIT_TEST_MIN_RADIUS);
		if (element != null)
			returnValue.add(element);

		return returnValue;
	}


/**
 * Returns the single best point across all series, or null when none is within max(point radius,
 * radius) of (x, y).
 */
public TooltipItem findClosestItem(float x, float y, float radius)
{
	ScatterSeriesSnapshot presentSnapshot = (ScatterSeriesSnapshot) _lastSnapshot;

	ArrayList returnSet = new ArrayList();
	TooltipItem returnItem = null;

	boolean foundExactMatch = false;
	double closest = Double.POSITIVE_INFINITY;

	int seriesCount = presentSnapshot.seriesList.size();
	int series = 0;

	while (series < seriesCount)
	{
		SeriesObject seriesObject = presentSnapshot.seriesList.get(series);
		double xMin, xMax;
		double yMin, yMax;

		if (seriesObject.xLocation == XAxisLocation.BOTTOM)
		{
			xMin = presentSnapshot.minBottom;
			xMax = presentSnapshot.maxBottom;
		}
		else
		{
			xMin = presentSnapshot.minTop;
			xMax = presentSnapshot.maxTop;
		}

		if (seriesObject.yLocation == YAxisLocation.LEFT)
		{
			yMin = presentSnapshot.minLeft;
			yMax = presentSnapshot.maxLeft;
		}
		else
		{
			yMin = presentSnapshot.minRight;
			yMax = presentSnapshot.maxRight;
		}

		double[] arrX = (double[]) seriesObject.data.get(0);
		double[] arrY = (double[]) seriesObject.data.get(1);
		double[] arrRtemp = null;
		// Only bubble series carry a third data column holding the radius values.
		if (seriesObject.type == CombinedDataItemType.BUBBLE)
			arrRtemp = (double[]) seriesObject.data.get(2);

		// arrR stays null for non-bubble series. It is only indexed inside the BUBBLE branch
		// below.
		double[] arrR = seriesObject.type == CombinedDataItemType.BUBBLE ? arrRtemp: null;

		// The point count comes from the X column alone. A Y or radius column shorter than X
		// throws ArrayIndexOutOfBoundsException.
		int pointCount = arrX.length;
		int i = 0;
		while (i < pointCount)
		{
			double px = presentSnapshot.calculateHorizontalValuePosition(arrX[i], seriesObject.xLocation);
			double py = presentSnapshot.calculateVerticalValuePosition(arrY[i], seriesObject.yLocation);
			// Non-bubble series leave actualRadius as NaN, so their tooltip items report a NaN
			// radius.
			double r, actualRadius = Double.NaN;

			if (seriesObject.type == CombinedDataItemType.BUBBLE)
			{
				// actualRadius keeps the raw data value for the tooltip, while r becomes the drawn
				// size. Without useRadiusScale the raw value is used directly as the pixel radius.
				r = actualRadius = arrR[i];

				if (presentSnapshot.useRadiusScale)
				{
					// map the radius value to a pixel size
					r = CPMathUtility.getLinearSize(presentSnapshot.minRadiusValue, presentSnapshot.maxRadiusValue, presentSnapshot.minBubbleRadius, presentSnapshot.maxBubbleRadius, r);
				}
			}
			else
			{
				// Plain scatter and line series all share one marker radius from the snapshot.
				r = presentSnapshot.markerRadius;
			}

			// This is the squared distance, so it is compared against squared radii below. For
			// example, with r = 10 and a 44 slack, a point 30 away gives 900 <= 1936, so it counts
			// as a hit, but 900 > 100, so it is not an exact match.
			double trueDistance = (x - px) * (x - px) + (y - py) * (y - py);

			// add some slack for small values, don't allow it to be less then radius as otherwise value appears dead center of the bubble and cursor is touching it but it doesn't hit
			double hitRadius = Math.max(r, radius);
			if (trueDistance <= hitRadius * hitRadius)
			{
				boolean isExactMatch = trueDistance <= r * r;

				// exact hits take precedence; otherwise the closest point wins, ties go to the smaller radius
				if (!foundExactMatch || isExactMatch)
				{
					// closest starts at positive infinity, so the first hit always passes. After
					// an exact match is recorded, only another exact match can replace it.
					if ((!foundExactMatch && isExactMatch) || trueDistance < closest
							|| (trueDistance == closest && (returnItem == null || r < returnItem.radius)))
					{
						returnItem = new TooltipItem();
						returnItem.index = i;
						returnItem.x = arrX[i];
						returnItem.y = arrY[i];
						returnItem.radius = actualRadius;
						// Only the series' first color is reported on the tooltip item.
						returnItem.color = seriesObject.colors[0];
						returnItem.point = new CPPoint((float) px, (float) py);
						// Bounds are a square of side 2r centred on the point, using the drawn
						// radius rather than the widened hit radius.
						returnItem.bounds = new CPRect((float)(px - r), (float)(py - r), (float) r * 2, (float) r * 2);
						returnItem.seriesKey = seriesObject.key;
						// Each tooltip item gets its own list of property names rather than
						// sharing the series list.
						returnItem.propertyNames = ArrayUtility.copyCPList(seriesObject.propertyNames);
						returnItem.seriesType = seriesObject.type;
						returnItem.seriesIndex = series;
						// The match kind and distance are recorded so that later points are judged
						// against this one.
						foundExactMatch = isExactMatch;
						closest = trueDistance;
					}
				}
			}

			i++;
		}

		series++;
	}

	return returnItem;
}







}

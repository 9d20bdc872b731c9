package com.lorvotor.mobilechart;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.ColorUtility;
import com.lorvotor.controls.ZoomType;

import java.util.ArrayList;

/** 
 *  Represents a Polar Chart. The Polar chart plots data using coordinates specified by radius 
 *  (distance from the center) and angle.
 */
public class PolarChart extends ChartBase implements ISecondaryAxisFormatting
{
    /** 
     *  Gets or sets the angle axis minimum value.
     */
    public float setAngleAxisMin(float value)
    {
        ((PolarSeriesSnapshot)_lastSnapshot).userAngleAxisMin = value;
        // The setters write straight into _lastSnapshot and return the argument as given, not a
        // value read back. This holds for every setter in this class.
        return value;
    }
    
    /** 
     *  Gets or sets the angle axis minimum value.
     */
    public float getAngleAxisMin()
    {
        // The cast relies on createNewSnapshot always producing a PolarSeriesSnapshot.
        return ((PolarSeriesSnapshot)_lastSnapshot).userAngleAxisMin;
    }

    /** 
     *  Gets or sets the angle axis maximum value.
     */
    public float setAngleAxisMax(float value)
    {
        ((PolarSeriesSnapshot)_lastSnapshot).userAngleAxisMax = value;
        return value;
    }
    
    /** 
     *  Gets or sets the angle axis maximum value.
     */
    public float getAngleAxisMax()
    {
        return ((PolarSeriesSnapshot)_lastSnapshot).userAngleAxisMax;
    }

    /** 
     *  Gets or sets the radius axis minimum value.
     */
    public float setRadiusAxisMin(float value)
    {
        ((PolarSeriesSnapshot)_lastSnapshot).userRadiusAxisMin = value;
        return value;
    }
    
    /** 
     *  Gets or sets the radius axis minimum value.
     */
    public float getRadiusAxisMin()
    {
        return ((PolarSeriesSnapshot)_lastSnapshot).userRadiusAxisMin;
    }

    /** 
     *  Gets or sets the radius axis maximum value.
     */
    public float setRadiusAxisMax(float value)
    {
        ((PolarSeriesSnapshot)_lastSnapshot).userRadiusAxisMax = value;
        return value;
    }
    
    /** 
     *  Gets or sets the radius axis maximum value.
     */
    public float getRadiusAxisMax()
    {
        return ((PolarSeriesSnapshot)_lastSnapshot).userRadiusAxisMax;
    }

    /** 
     *  Sets whether the secondary axis format settings are applied.
     */
    @Override
    public boolean setUseSecondaryFormatForSecondaryAxis(boolean value)
    {
        ((SeriesSnapshotBase)_lastSnapshot).useSecondaryAxisValueFormat = value;
        // The secondary-axis format settings are stored on the SeriesSnapshotBase part of the
        // snapshot, so these members need only that type.
        return value;
    }

    /** 
     *  Gets whether the secondary axis format settings are applied.
     */
    @Override
    public boolean getUseSecondaryFormatForSecondaryAxis()
    {
        return ((SeriesSnapshotBase)_lastSnapshot).useSecondaryAxisValueFormat;
    }

    /** 
     *  Sets the format type applied to numbers on the secondary axis.
     */
    @Override
    public FormatSettingsNumberType setSecondaryAxisValueFormatType(FormatSettingsNumberType value)
    {
        ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatType = value;
        return value;
    }

    /** 
     *  Gets the format type applied to numbers on the secondary axis.
     */
    @Override
    public FormatSettingsNumberType getSecondaryAxisValueFormatType()
    {
        return ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatType;
    }

    /** 
     *  Sets the number of fraction digits used on the secondary axis.
     */
    @Override
    public int setSecondaryAxisValueFormatFractionDigits(int value)
    {
        ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatFractionDigits = value;
        return value;
    }

    /** 
     *  Gets the number of fraction digits used on the secondary axis.
     */
    @Override
    public int getSecondaryAxisValueFormatFractionDigits()
    {
        return ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatFractionDigits;
    }

    /** 
     *  Sets how negative numbers are formatted on the secondary axis.
     */
    @Override
    public FormatSettingsNegativeNumberMode setSecondaryAxisValueFormatNegativeMode(FormatSettingsNegativeNumberMode value)
    {
        ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatNegativeMode = value;
        return value;
    }

    /** 
     *  Gets how negative numbers are formatted on the secondary axis.
     */
    @Override
    public FormatSettingsNegativeNumberMode getSecondaryAxisValueFormatNegativeMode()
    {
        return ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatNegativeMode;
    }

    /** 
     *  Sets whether M/K formatting is applied to numbers on the secondary axis.
     */
    @Override
    public boolean setSecondaryAxisValueFormatUseMKFormatting(boolean value)
    {
        ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatUseMKFormatting = value;
        return value;
    }

    /** 
     *  Gets whether M/K formatting is applied to numbers on the secondary axis.
     */
    @Override
    public boolean getSecondaryAxisValueFormatUseMKFormatting()
    {
        return ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatUseMKFormatting;
    }

    /** 
     *  Sets the currency symbol used on the secondary axis.
     */
    @Override
    public String setSecondaryAxisValueFormatCurrencySymbol(String value)
    {
        ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatCurrencySymbol = value;
        return value;
    }

    /** 
     *  Gets the currency symbol used on the secondary axis.
     */
    @Override
    public String getSecondaryAxisValueFormatCurrencySymbol()
    {
        return ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatCurrencySymbol;
    }

    /** 
     *  Sets whether the grouping separator is shown on the secondary axis.
     */
    @Override
    public boolean setSecondaryAxisValueFormatShowGroupingSeparator(boolean value)
    {
        ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatShowGroupingSeparator = value;
        return value;
    }

    /** 
     *  Gets whether the grouping separator is shown on the secondary axis.
     */
    @Override
    public boolean getSecondaryAxisValueFormatShowGroupingSeparator()
    {
        return ((SeriesSnapshotBase)_lastSnapshot).secondaryAxisValueFormatShowGroupingSeparator;
    }

    /** 
     *  Configures the object to default settings.
     */
    @Override
    public void setup()
    {
        // The base setup runs first. The lines below use _lastSnapshot and canvas.
        super.setup();
        ((PolarSeriesSnapshot)_lastSnapshot).mode = ChartAxisMode.NUMERIC_RADIUS_NUMERIC_VALUE;
        // Zooming is turned off for this chart.
        this.setZoomType(ZoomType.NONE);
        // The axis layer is added before the series layer, and the label and legend layers after
        // it.
        canvas.layers.add(new PolarAxisLayer());
        canvas.layers.add(new PolarScatterChartLayer());
        canvas.layers.add(new RadiusAxisLabelLayer());
        canvas.layers.add(new AngleAxisLabelLayer());
        canvas.layers.add(new LegendLayer());
    }
    
    @Override
    protected SnapshotBase createNewSnapshot(boolean initialize)
    {
        // Every snapshot of this chart is a PolarSeriesSnapshot. The casts throughout the class
        // depend on this.
        return new PolarSeriesSnapshot(initialize);
    }

    /** 
     *  Adds series to the chart.
     *  @param data The data source to bind the series to.
     *  @param radiusMemberPath The name of the property to bind radius values to.
     *  @param angleMemberPath The name of the property to bind angle values to.
     *  @param markerRadiusMemberPath The name of the property to bind marker radius values to.
     *  @param seriesKey The key to use to add the series.
     *  @param dataItemType The type of data item which will be bound from the data array.
     *  @param startIndex The first index in the data array to bind values from.
     *  @param title The title of the series.
     */

    public void addSeries(ArrayList data, String radiusMemberPath, String angleMemberPath, String markerRadiusMemberPath, String seriesKey, ScatterDataItemType dataItemType, int startIndex, String title)
    {
        // Delegates with a null marker collection.
        this.addSeries(data, radiusMemberPath, angleMemberPath, markerRadiusMemberPath, seriesKey, dataItemType, startIndex, null, title);
    }

    /** 
     *  Adds series to the chart.
     *  @param data The data source to bind the series to.
     *  @param radiusMemberPath The name of the property to bind radius values to.
     *  @param angleMemberPath The name of the property to bind angle values to.
     *  @param markerRadiusMemberPath The name of the property to bind marker radius values to.
     *  @param seriesKey The key to use to add the series.
     *  @param dataItemType The type of data item which will be bound from the data array.
     *  @param startIndex The first index in the data array to bind values from.
     *  @param markerCollection The name that will be used for the marker collection.
     *  @param title The title of the series.
     */

    public void addSeries(ArrayList data, String radiusMemberPath, String angleMemberPath, String markerRadiusMemberPath, String seriesKey, ScatterDataItemType dataItemType, int startIndex, String markerCollection, String title)
    {
        // A null marker-radius path gives two dimensions. Any other value adds a third,
        // marker-radius dimension.
        int numDimensions = (markerRadiusMemberPath == null ? 2 : 3);
        ArrayList memberPaths = new ArrayList();
        // Path order sets the data index: radius at 0, angle at 1 and marker radius at 2.
        // getItemsAtPoint reads the data in that order.
        memberPaths.add((Object)radiusMemberPath);
        memberPaths.add((Object)angleMemberPath);
        if (numDimensions == 3)
        {
            memberPaths.add((Object)markerRadiusMemberPath);
        }
        CombinedDataItemType dita = ChartsUtility.convertScatterType(dataItemType);
        int color = ColorUtility.convertToNative(0);
        this.addSeriesHelper(data, memberPaths, seriesKey, null, dita, startIndex, color, markerCollection, title);
    }

    /** 
     *  Adds series to the chart.
     *  @param radiusValues The radius values for the series.
     *  @param angleValues The angle values for the series.
     *  @param markerRadiusValues The bubble size values for the series.
     *  @param tags The tag objects for the values.
     *  @param dataItemType The type of data item which the data array will be bound to.
     *  @param brushIndex The brush index to bind the brushes from.
     *  @param seriesKey The key to use to add the series.
     *  @param title The title of the series.
     */

    public void addSeries(double[] radiusValues, double[] angleValues, double[] markerRadiusValues, Object[] tags, ScatterDataItemType dataItemType, int brushIndex, String seriesKey, String title)
    {
        // markerRadiusValues must not be null, or .length throws. An empty array means no
        // marker-radius dimension.
        int numDimensions = (markerRadiusValues.length == 0 ? 2 : 3);
        ArrayList memberPaths = new ArrayList();
        // Fixed member names are used for array-based data instead of caller-supplied paths.
        memberPaths.add((Object)"RadiusValue");
        memberPaths.add((Object)"AngleValue");
        if (numDimensions == 3)
        {
            memberPaths.add((Object)"MarkerRadiusValue");
        }
        CombinedDataItemType dita = ChartsUtility.convertScatterType(dataItemType);
        int color = ColorUtility.convertToNative(0);
        // Whether nulls become zeroes is decided by the current snapshot setting at the time of
        // the call.
        DataInfo data = DataInfo.createDataInfo(radiusValues, angleValues, markerRadiusValues, tags, _lastSnapshot.treatNullValuesAsZeroes);
        this.addSeriesHelper(data, memberPaths, dita, brushIndex, color, seriesKey, title);
    }

    /** 
     *  Returns all the data items intersecting with the given point given in the actual plot area coordinates.
     *  @param left The x coordinate of the point in the plot area coordinates.
     *  @param top The y coordinate of the point in the plot area coordinates.
     */
    @Override
    public ArrayList getItemsAtPoint(float left, float top)
    {
        PolarSeriesSnapshot snapshot = (PolarSeriesSnapshot)_lastSnapshot;
        ArrayList result = new ArrayList();
        int seriesCount = snapshot.seriesList.size();
        for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++)
        {
            SeriesObject series = snapshot.seriesList.get(seriesIndex);
            // The index order matches the member paths added in addSeries: 0 is radius, 1 is angle
            // and 2 is bubble radius.
            double[] radiusValues = (double[])series.data.get(0);
            double[] angleValues = (double[])series.data.get(1);
            double[] bubbleRadiusValues = null;
            if (series.type == CombinedDataItemType.BUBBLE)
            {
                bubbleRadiusValues = (double[])series.data.get(2);
            }
            // The item count comes from the radius array. The angle array, and the bubble array
            // for bubble series, must be at least this long.
            int count = radiusValues.length;
            for (int index = 0; index < count; index++)
            {
                CPPoint pt = snapshot.calculateXYPosition((float)radiusValues[index], (float)angleValues[index]);
                double markerX = pt.x;
                double markerY = pt.y;
                // Stays NaN for non-bubble series, so their tooltip items carry a NaN radius.
                double valueSize = Double.NaN;
                double markerWidth = snapshot.markerRadius;
                if (series.type == CombinedDataItemType.BUBBLE)
                {
                    valueSize = bubbleRadiusValues[index];
                    // With radius scaling, the bubble value is mapped linearly into the min..max
                    // bubble radius range. Without it, the raw value is the radius in pixels.
                    if (snapshot.useRadiusScale)
                    {
                        markerWidth = CPMathUtility.getLinearSize(snapshot.minMarkerRadiusValue, snapshot.maxMarkerRadiusValue, snapshot.minBubbleRadius, snapshot.maxBubbleRadius, valueSize);
                    }
                    else
                    {
                        markerWidth = valueSize;
                    }
                }
                double markerHeight = markerWidth;
                
                double deltaX = left - markerX;
                double deltaY = top - markerY;
                // Squared distances are compared, so no square root is needed. With marker radius
                // 5 and an offset of (3, 4), 9 + 16 = 25 <= 25, which counts as a hit.
                double distance = deltaX * deltaX + deltaY * deltaY;
                double maxDist = markerWidth * markerWidth;
                if (distance <= maxDist)
                {
                    TooltipItem item = new TooltipItem();
                    item.index=index;
                    item.x = radiusValues[index];
                    item.y = angleValues[index];
                    item.radius = valueSize;
                    item.color = series.colors[0];
                    item.point = new CPPoint((float)markerX, (float)markerY);
                    // The bounds form a square of side 2 * markerWidth, centred on the marker.
                    item.bounds = new CPRect((float)(markerX - markerWidth), (float)(markerY - markerHeight), (float)markerWidth * 2, (float)markerHeight * 2);
                    item.seriesKey = series.key;
                    item.propertyNames = ArrayUtility.copyCPList(series.propertyNames);
                    item.seriesType = series.type;
                    // Every marker hit in every series is returned, not only the nearest one. The
                    // result is empty when nothing is hit.
                    result.add((Object)item);
                }
            }
        }
        return result;
    }
    
    /** 
     *  Initialize the transitions from the previous snapshot.
     *  @param prev The last snapshot.
     *  @param next The new snapshot.
     */
    @Override
    public void initializeSnapshotTransition(SnapshotBase prev, SnapshotBase next)
    {
        // The base transition runs before the polar-specific handling.
        super.initializeSnapshotTransition(prev, next);
        PolarSeriesSnapshot oldSnapshot = (PolarSeriesSnapshot)prev;
        PolarSeriesSnapshot newSnapshot = (PolarSeriesSnapshot)next;
        int seriesCount = oldSnapshot.seriesList.size();
        if (seriesCount == 0 && newSnapshot.seriesList.size() > 0)
        {
            for (int index = 0; index < seriesCount; index++)
            {
                SeriesObject sourceSeries = oldSnapshot.seriesList.get(index);
                (newSnapshot.seriesList.get(index)).copyTo(sourceSeries);
                double[] values = (double[])sourceSeries.data.get(0);
                values = ArrayUtility.createZeroedDoubleArray(values.length);
                sourceSeries.data.set(0, values);
            }
        }
    }
}

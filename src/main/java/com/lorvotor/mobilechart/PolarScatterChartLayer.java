package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPoint;

/** 
 * The layer used to render polar scatter series
 *
 */
public class PolarScatterChartLayer extends CalculatedLayer
{
    /**
     * The stroke width of the marker outline and the width of the connecting line in scatter-line
     * series.
     */
    public static final float MARKER_STROKE_THICKNESS = 0.3f;
    public static final float LINE_THICKNESS = 2;
    /** 
     * An object used to store the offsets for the present item.
     */
    ItemLayoutInfo _info;


    /** 
     * Initializes a new instance of the <see cref="PolarScatterChartLayer" /> class.
     */
    public PolarScatterChartLayer()
    {
        _info = new ItemLayoutInfo();
    }

    /** 
     * Renders the actual contents of this layer.
     * @param view
     * The view used to draw the layer.
     * @param canvas
     * The canvas to render the layer to.
     * @param state
     * An object containing state resources required by the layer.
     * @param x
     * The left edge of the bounds to render the layer within.
     * @param y
     * The top edge of the bounds to render the layer within.
     * @param width
     * The width of the bounds to render the layer within.
     * @param height
     * The height of the bounds to render the layer within.
     */
    @Override
    public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase state, float x, float y, float width, float height)
    {
        PolarSeriesSnapshot snapshot = (PolarSeriesSnapshot)state;

        // Declared outside the loops. It is set again for each bubble item before it is read.
        double radiusValue = Double.NaN;

        float markerRadius = snapshot.markerRadius;

        for (int seriesIndex = 0; seriesIndex < snapshot.seriesCount; seriesIndex++)
        {
            SeriesObject data = snapshot.seriesList.get(seriesIndex);
            CombinedDataItemType type = data.type;
            int color = data.colors[0];
            // Reset for each series, so a line never joins the last point of one series to the
            // first point of the next.
            float prevMarkerX = Float.NaN;
            float prevMarkerY = 0;
            for (int valueIndex = 0; valueIndex < snapshot.itemCount; valueIndex++)
            {
                // Dimension 0 is read as the angle and dimension 1 as the radius, in that argument
                // order.
                float angleValue = (float)snapshot.valueForItem(valueIndex, seriesIndex, 0);
                float radius = (float)snapshot.valueForItem(valueIndex, seriesIndex, 1);
                // Items missing either coordinate draw nothing. They also leave the previous line
                // position unchanged.
                if (!Double.isNaN(angleValue) && !Double.isNaN(radius))
                {
                    float markerWidth = markerRadius;
                    if (type == CombinedDataItemType.BUBBLE)
                    {
                        radiusValue = (double)(float)snapshot.valueForItem(valueIndex, seriesIndex, 2);
                        if (Double.isNaN(radiusValue))
                        {
                            // A bubble with no size value is skipped entirely, including its line
                            // segment.
                            continue;
                        }
                        markerWidth = (float)radiusValue;
                        if (snapshot.useRadiusScale)
                        {
                            // Maps the bubble value linearly from the data's min..max marker
                            // values onto the min..max bubble radius.
                            markerWidth = (float)CPMathUtility.getLinearSize(snapshot.minMarkerRadiusValue, snapshot.maxMarkerRadiusValue, snapshot.minBubbleRadius, snapshot.maxBubbleRadius, radiusValue);
                        }
                    }

                    CPPoint position = snapshot.calculateXYPosition(angleValue, radius);
                    if (type == CombinedDataItemType.SCATTER_LINE)
                    {
                        if (!Float.isNaN(prevMarkerX))
                        {
                            // The line is drawn before the marker, so the marker circle is painted
                            // over the line's end.
                            view.drawLine(canvas, prevMarkerX, prevMarkerY, position.x, position.y, color, LINE_THICKNESS);
                        }
                        prevMarkerX = position.x;
                        prevMarkerY = position.y;
                    }

                    // The fill is the series colour. The outline colour comes from the snapshot
                    // and is shared by all series.
                    view.drawCircle(canvas, position.x, position.y, markerWidth, color, snapshot.markerStrokeColor, MARKER_STROKE_THICKNESS);
                }
            }
        }
    }
}

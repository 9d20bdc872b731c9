package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.Orientation;

/** 
 * Axis layer specific to the radial type
 * 
 */
public class PolarAxisLayer extends CalculatedLayer
{
    /** 
     *  Initializes a new instance of the <see cref="PolarAxisLayer" /> class.
     */
    public PolarAxisLayer()
    {
    }

    /** 
     *  Gets a value indicating whether to clip this layer when rendering.
     */
    @Override
    public boolean shouldClip()
    {
        // Returning false lets the outer circle, spokes and free-standing radius axis be drawn
        // past the layer bounds.
        return false;
    }

    /** 
     *  Renders the actual contents of this layer.
     *  @param view The view used to draw the layer.
     *  @param canvas The canvas to render the layer to.
     *  @param state An object containing state resources required by the layer.
     *  @param x The left edge of the bounds to render the layer within.
     *  @param y The top edge of the bounds to render the layer within.
     *  @param width The width of the bounds to render the layer within.
     *  @param height The height of the bounds to render the layer within.
     */
    @Override
    public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase state, float x, float y, float width, float height)
    {
        // The state must be a PolarSeriesSnapshot, or the cast throws ClassCastException.
        PolarSeriesSnapshot snapshot = (PolarSeriesSnapshot)state;
        int color = snapshot.primaryAxisLineColor;
        float lineWidth = snapshot.axisLineThickness;
        float centerX = snapshot.centerX;
        float centerY = snapshot.centerY;
        // Rings with a radius smaller than this are not drawn, which leaves the inner hole set by
        // innerExtent empty.
        float innerRadius = snapshot.radius * snapshot.innerExtent;
        if (snapshot.majorAxisLineThickness > 0.0f)
        {
            int segmentCount = snapshot.numberOfMaxRadiusAxisLabels;
            float interval = snapshot.radiusAxisStepSize;
            // The int cast truncates toward zero rather than flooring. With min 7 and step 5 the
            // first ring is at 5; with min -7 it is at -5.
            double min = (double)((int)((double)snapshot.radiusAxisMin / (double)interval) * interval);
            // -1 is the marker for a linear axis. Every later log check compares against it.
            float logBase = snapshot.radiusAxisIsLogarithmic ? snapshot.radiusAxisLogBase : -1;
            // A log axis never starts below zero.
            if (logBase != -1 && min < 0.0)
                min = 0.0;
            // The comparison is <=, so up to segmentCount + 1 rings are drawn.
            for (int index = 0; index <= segmentCount; index++)
            {
                // On a log axis the offset is logBase^index, so base 10 gives 1, 10, 100. Index 0
                // adds 1, not 0. A linear axis adds index * interval.
                float radius = snapshot.distanceFromCenter((float)(min + (logBase != -1 ? Math.pow(logBase, index) : (index * interval))));
                // Stops at the first ring past the outer radius.
                if (radius > snapshot.radius)
                    break;
                if (radius >= innerRadius && radius <= snapshot.radius)
                {
                    view.drawCircle(canvas, centerX, centerY, radius, 0, snapshot.majorAxisLineColor, snapshot.majorAxisLineThickness);
                }
            }
        }
        // The outer circle, the spokes and the free-standing radius axis are all drawn only when
        // this thickness is positive.
        if (snapshot.axisLineThickness > 0.0f)
        {
            view.drawCircle(canvas, centerX, centerY, snapshot.radius, 0, color, lineWidth);
            if (snapshot.angleAxisLabelOrientation != AngleAxisLabelOrientation.NO_LABELS)
            {
                int segmentCount = snapshot.numberOfMaxAngleAxisLabels;
                float interval = snapshot.angleAxisStepSize;
                double min = snapshot.angleAxisMin;
                double max = snapshot.angleAxisMax;
                if (snapshot.mode == ChartAxisMode.NUMERIC_RADIUS_CATEGORY_VALUE)
                {
                    min = (double)snapshot.startIndex;
                    max = (double)snapshot.endIndex;
                    interval = 1f;
                    // In category mode there is one spoke per valueInterval items. For example,
                    // start 0, end 11 and interval 3 give 12 / 3 = 4. A valueInterval of 0 throws
                    // ArithmeticException.
                    segmentCount = (snapshot.endIndex - snapshot.startIndex + 1) / snapshot.valueInterval;
                }
                else
                {
                    // For example, 0..360 with step 45 gives 8. The loop below uses <, so no spoke
                    // is drawn at index 8.
                    segmentCount = (int)((snapshot.angleAxisMax - snapshot.angleAxisMin) / interval);
                }
                // Truncates toward zero, the same way as the radius start.
                double angle = (double)((int)(min / (double)interval) * interval);
                float logBase = snapshot.angleAxisIsLogarithmic ? snapshot.angleAxisLogBase : -1;
                if (logBase != -1 && angle < 0.0)
                    angle = 0.0;
                for (int index = 0; index < segmentCount; index++)
                {
                    float angleFixed = (float)(angle + (logBase != -1 ? Math.pow(logBase, index) : (index * interval)));
                    
                    // Spokes past the axis maximum are dropped, even if segmentCount allows more.
                    if (angleFixed > max)
                        break;
                    // Each spoke runs from the radius-axis minimum position out to the maximum
                    // position at the same angle.
                    CPPoint pt0 = snapshot.calculateXYPosition(snapshot.radiusAxisMin, angleFixed);
                    
                    CPPoint pt1 = snapshot.calculateXYPosition(snapshot.radiusAxisMax, angleFixed);
                    
                    view.drawLine(canvas, pt0.x, pt0.y, pt1.x, pt1.y, color, lineWidth);
                    
                }
            }
            if (snapshot.resolvedFreeStandingRadiusAxisVisible)
            {
                float startX = snapshot.radiusAxisFrameX;
                float startY = snapshot.radiusAxisFrameY;
                
                // A vertical axis keeps x and extends down by the frame height. Any other
                // orientation keeps y and extends right by the frame width.
                float endX = snapshot.freeStandingRadiusAxisOrientation == Orientation.VERTICAL ? startX : startX + snapshot.radiusAxisFrameWidth;
                float endY = snapshot.freeStandingRadiusAxisOrientation == Orientation.VERTICAL ? startY + snapshot.radiusAxisFrameHeight : startY;
                view.drawLine(canvas, startX, startY, endX, endY, color, lineWidth);
            }
        }
    }
    
}

/*
 * Draws horizontal major grid lines across the given frame at the step values of one vertical
 * axis. It uses the left axis when the snapshot has one and the right axis otherwise. It starts
 * from the visible minimum truncated to a multiple of the step size. For up to
 * numberOfMaxVerticalNumericLabels + 1 values it asks the snapshot for each pixel position and
 * draws a line when that position lies inside the canvas frame. Nothing is drawn when the line
 * thickness is zero or negative.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

public class YMajorAxisLinesLayer extends CalculatedLayer
{
    @Override
    public void renderLayer(ChartCanvasView view, Canvas cx, SnapshotBase snapshot, float x, float y, float width, float height)
    {
        SeriesSnapshot seriesSnapshot = (SeriesSnapshot)snapshot;

        if (seriesSnapshot.majorAxisLineThickness > 0)
        {
            // The left axis wins whenever it exists, and the step size, minimum and log base below
            // follow this same choice.
            YAxisLocation location = seriesSnapshot.hasLeftAxis ? YAxisLocation.LEFT : YAxisLocation.RIGHT;

            int numberOfMaxVerticalNumericLabels = seriesSnapshot.numberOfMaxVerticalNumericLabels;
            float numericLeftAxisStepSize = seriesSnapshot.hasLeftAxis ? seriesSnapshot.numericLeftAxisStepSize : seriesSnapshot.numericRightAxisStepSize;

            // The int cast truncates toward zero. A visible minimum of 37 with step 10 gives 30,
            // and -37 gives -30.
            double min = (int)((seriesSnapshot.hasLeftAxis ? seriesSnapshot.visibleLeftMin : seriesSnapshot.visibleRightMin) / numericLeftAxisStepSize) * numericLeftAxisStepSize;
            // A value of -1 marks a linear axis. It is replaced only when the chosen axis is
            // resolved as logarithmic.
            float base = -1.0f;

            if (seriesSnapshot.resolvedYAxisLeftIsLogarithmic && seriesSnapshot.hasLeftAxis)
            {
                base = seriesSnapshot.yAxisLeftLogBase;
            }

            if (seriesSnapshot.resolvedYAxisRightIsLogarithmic && !seriesSnapshot.hasLeftAxis)
            {
                base = seriesSnapshot.yAxisRightLogBase;
            }

            // a logarithmic axis never starts below zero
            if (min < 0 && base != -1.0f)
            {
                min = 0;
            }

            // The loop is inclusive, so at most numberOfMaxVerticalNumericLabels + 1 lines are
            // tried.
            for (int i = 0; i <= numberOfMaxVerticalNumericLabels; i++)
            {
                // For a logarithmic axis the offset is base^i, so base 10 gives 1, 10, 100. For a
                // linear axis it is i * step, so with min 30 and step 10 the lines fall at 30, 40,
                // 50.
                double value = base != -1 ?
                    Math.pow(base, i) :
                    (i * numericLeftAxisStepSize);

                float v = seriesSnapshot.calculateVerticalValuePosition((float)(min + value), location);

                // The loop ends at the first line whose position falls above the frame's top edge
                // y; later values are not tried.
                if (v < y)
                {
                    break;
                }

                // Lines are drawn only inside the canvas frame's vertical span, bounds included.
                if (v >= seriesSnapshot.canvasFrameY && v <= seriesSnapshot.canvasFrameY + seriesSnapshot.canvasFrameHeight)
                {
                    view.drawLine(cx, x, v, x + width, v, seriesSnapshot.majorAxisLineColor, seriesSnapshot.majorAxisLineThickness);
                }
            }
        }
    }
}

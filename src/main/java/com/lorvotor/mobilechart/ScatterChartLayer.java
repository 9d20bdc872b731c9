/*
 * Draws scatter, scatter-line, outlier and bubble series from a series snapshot as circle markers,
 * with connecting segments for scatter-line series. Each series is walked point by point: a NaN
 * coordinate skips the point, the radius is chosen by series type, and values become pixels
 * through the snapshot's axis positioning. While an item is fading in, every other marker in the
 * loop is dimmed. The single item fading out and the single item fading in are left out of the
 * loop and drawn last at their own alphas, so they sit on top, with the fading-in item above the
 * fading-out one.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.ColorUtility;

public class ScatterChartLayer extends CalculatedLayer
{
    /**
     * Width of the segments that join consecutive scatter-line points.
     */
    public static final float LINE_THICKNESS = 2;
    /**
     * Alpha out of 255 applied to the series color for marker fills, so 190 gives roughly 75%
     * opacity.
     */
    public static final int FILL_OPACITY = 190;
    /**
     * Marker outline width, also used by ScatterLegendLayer for its size-scale rings.
     */
    public static final float MARKER_STROKE_THICKNESS = 2;

    ItemLayoutInfo _info = new ItemLayoutInfo();

    @Override
    public void renderLayer(ChartCanvasView canvas, Canvas g, SnapshotBase snapshotBase, float contentLeft, float contentTop, float contentWidth, float contentHeight)
    {
        // snapshotBase must be a ScatterSeriesSnapshot; the second cast exposes the bubble radius
        // settings, and any other snapshot type throws ClassCastException here.
        SeriesSnapshot snapshot = (SeriesSnapshot)snapshotBase;
        ScatterSeriesSnapshot sc = (ScatterSeriesSnapshot)snapshot;

        float markerRadius = snapshot.markerRadius;

        for (int si = 0; si < snapshot.seriesCount; si++)
        {
            SeriesObject series = snapshot.seriesList.get(si);

            YAxisLocation yLocation = series.yLocation;
            XAxisLocation xLocation = series.xLocation;
            CombinedDataItemType type = series.type;
            // Only the first color of each series is used, for both fill and outline.
            int color = series.colors[0]; 
            int fill = ColorUtility.applyAlphaToColor(FILL_OPACITY, color);


            // A fade-in index other than -1 means a highlight is running, so every loop-drawn
            // marker takes nonHighlightedAlpha passed as a 0 to 1 fraction, for example 64
            // becoming about 0.25.
            if (snapshot.highlightFadeInDataIndex != -1)
            {
                fill = ColorUtility.transitionAlpha(fill, (float)snapshot.nonHighlightedAlpha / 255.0f);
            }

            int stroke;


            if (snapshot.highlightFadeInDataIndex != -1)
            {
                stroke = ColorUtility.transitionAlpha(color, (float)snapshot.nonHighlightedAlpha / 255.0f);
            }
            else
            {
                stroke = color;
            }
            

            // Pixel position of the previous valid point for scatter-line drawing; NaN until the
            // first valid point, and reset for each series because it is declared inside the
            // series loop.
            float lastX = Float.NaN, lastY = Float.NaN;
            for (int pi = 0; pi < snapshot.itemCount; pi++)
            {
                float x = (float)snapshot.valueForItem(pi, si, 0);
                float y = (float)snapshot.valueForItem(pi, si, 1);

                // Component 0 is x and 1 is y; a missing coordinate drops the point but leaves
                // lastX and lastY, so a scatter line joins straight across the gap.
                if (Double.isNaN(x))
                    continue;

                if (Double.isNaN(y))
                    continue;

                float radius;

                if (type == CombinedDataItemType.BUBBLE)
                {
                    //if the radius value is NaN we don't show this item
                  
                    radius = (float)snapshot.valueForItem(pi, si, 2);

                    if (Double.isNaN(radius))
                        continue;

                    // With the scale on, the raw size goes through getLinearSize with the
                    // snapshot's value range and bubble radius range; otherwise the raw value is
                    // used directly as the radius.
                    if (sc.useRadiusScale)
                    {

                        radius = (float)CPMathUtility.getLinearSize(sc.minRadiusValue, sc.maxRadiusValue, sc.minBubbleRadius, sc.maxBubbleRadius, radius);
                     
                    }
                }
                else if (type == CombinedDataItemType.SCATTER_OUTLIER)
                {
                    // Outliers get twice the marker radius, for example 4 becomes 8.
                    radius = markerRadius * 2;
                }
                else
                {
                    radius = markerRadius;
                }

                // Each series maps through its own x and y axes.
                float xPos = snapshot.calculateHorizontalValuePosition(x, xLocation);
                float yPos = snapshot.calculateVerticalValuePosition(y, yLocation);

                if (type == CombinedDataItemType.SCATTER_LINE)
                {
                    // A valid earlier point exists when lastX is not NaN; the segment is drawn
                    // before the marker so the marker covers its end.
                    if (pi > 0 && !Double.isNaN(lastX))
                    {
                        canvas.drawLine(g, lastX, lastY, xPos, yPos, color, LINE_THICKNESS);
                    }

                    lastX = xPos;
                    lastY = yPos;
                }

                // The item fading in and the item fading out are skipped here and drawn after
                // every series at their own alpha.
                if (snapshot.highlightFadeInDataIndex == -1 || snapshot.highlightFadeInSeriesIndex != si  || snapshot.highlightFadeInDataIndex != pi)
                {
                    //items that are fading out are drawn separately below; no marker when the series hides its markers
                    if ((snapshot.highlightFadeOutDataIndex == -1 || snapshot.highlightFadeOutSeriesIndex != si  || snapshot.highlightFadeOutDataIndex != pi) && series.hideMarkers == false)
                    {
                        canvas.drawCircle(g, xPos, yPos, radius, fill, stroke, MARKER_STROKE_THICKNESS);
                    }
                }
            }
        }

        // The radius rule repeats the one in the main loop and must stay in step with it; alpha
        // comes from highlightFadeOutAlpha rather than nonHighlightedAlpha.
        if (snapshot.highlightFadeOutDataIndex != -1)
        {
            float x = (float)snapshot.valueForItem(snapshot.highlightFadeOutDataIndex, snapshot.highlightFadeOutSeriesIndex, 0);
            float y = (float)snapshot.valueForItem(snapshot.highlightFadeOutDataIndex, snapshot.highlightFadeOutSeriesIndex, 1);

            if (!Double.isNaN(x) && !Double.isNaN(y))
            {
                float radius;

                SeriesObject series = snapshot.seriesList.get(snapshot.highlightFadeOutSeriesIndex);

                if (series.type == CombinedDataItemType.BUBBLE)
                {
                    radius = (float)snapshot.valueForItem(snapshot.highlightFadeOutDataIndex, snapshot.highlightFadeOutSeriesIndex, 2);

                    if (Double.isNaN(radius))
                        return;

                    if (sc.useRadiusScale)
                    {

                        radius = (float)CPMathUtility.getLinearSize(sc.minRadiusValue, sc.maxRadiusValue, sc.minBubbleRadius, sc.maxBubbleRadius, radius);
                    }
                }
                else if (series.type == CombinedDataItemType.SCATTER_OUTLIER)
                {
                    radius = markerRadius * 2;
                }
                else
                {
                    radius = markerRadius;
                }

                float xPos = snapshot.calculateHorizontalValuePosition(x, series.xLocation);
                float yPos = snapshot.calculateVerticalValuePosition(y, series.yLocation);

                int color = series.colors[0]; 
                int fill = ColorUtility.applyAlphaToColor(FILL_OPACITY, color);

                int fadeOutColor = ColorUtility.transitionAlpha(color, (float)snapshot.highlightFadeOutAlpha / 255.0f);
                int fadeOutFill = ColorUtility.transitionAlpha(fill, (float)snapshot.highlightFadeOutAlpha / 255.0f);

                canvas.drawCircle(g, xPos, yPos, radius, fadeOutFill, fadeOutColor, MARKER_STROKE_THICKNESS);
            }
        }

        // Drawn last so the item fading in appears above all other markers, including the
        // fading-out one.
        if (snapshot.highlightFadeInDataIndex != -1)
        {
            float x = (float)snapshot.valueForItem(snapshot.highlightFadeInDataIndex, snapshot.highlightFadeInSeriesIndex, 0);
            float y = (float)snapshot.valueForItem(snapshot.highlightFadeInDataIndex, snapshot.highlightFadeInSeriesIndex, 1);

            if (Double.isNaN(x) || Double.isNaN(y))
                return;
 
            SeriesObject series = snapshot.seriesList.get(snapshot.highlightFadeInSeriesIndex);

            float radius;
            if (series.type == CombinedDataItemType.BUBBLE)
            {
                radius = (float)snapshot.valueForItem(snapshot.highlightFadeInDataIndex, snapshot.highlightFadeInSeriesIndex, 2);

                if (Double.isNaN(radius))
                    return;

                if (sc.useRadiusScale)
                {
                    radius = (float)CPMathUtility.getLinearSize(sc.minRadiusValue, sc.maxRadiusValue, sc.minBubbleRadius, sc.maxBubbleRadius, radius);
                }
            }
            else if (series.type == CombinedDataItemType.SCATTER_OUTLIER)
            {
                radius = markerRadius * 2;
            }
            else
            {
                radius = markerRadius;
            }

            float xPos = snapshot.calculateHorizontalValuePosition(x, series.xLocation);
            float yPos = snapshot.calculateVerticalValuePosition(y, series.yLocation);

            int color = series.colors[0]; 
            int fill = ColorUtility.applyAlphaToColor(FILL_OPACITY, color);

            int fadeInColor = ColorUtility.transitionAlpha(color, (float)snapshot.highlightFadeInAlpha / 255.0f);
            int fadeInFill = ColorUtility.transitionAlpha(fill, (float)snapshot.highlightFadeInAlpha / 255.0f);

            canvas.drawCircle(g, xPos, yPos, radius, fadeInFill, fadeInColor, MARKER_STROKE_THICKNESS);
        }
    }
}

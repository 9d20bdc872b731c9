/*
 * Draws a map's legend onto a canvas, using layout values already computed in a MapSnapshot.
 * renderLayer paints up to three parts in order: an optional title with a min-to-max color scale
 * (discrete shade swatches or one gradient bar), then an icon and label for each included legend
 * item, then an optional size scale of growing circles between the min and max radius texts.
 * Positions are read from flat float arrays in the snapshot, with index 2 used as a width and
 * index 3 as a height. renderCustomShape builds the polygon and star icons, and
 * calculateSizeScaleSize predicts where the size scale would end so that renderLayer can use fewer
 * circles to fit. The gradient brush is cached in a field and reused on later calls.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import com.lorvotor.mobilechart.ChartCanvasView;
import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.LegendIconShape;
import com.lorvotor.mobilechart.LegendLayer;
import com.lorvotor.mobilechart.LegendLocation;
import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.mobilechart.SnapshotBase;

import java.util.ArrayList;

/**
 *  MapLegend is used to represent the various shades of color and associated values for a specific colorization.
 */
public class MapLegendLayer extends LegendLayer {

    /**
     * Built on first use by getGradientBrush and then reused; its colors are replaced in
     * getGradientBrush and its stops in renderLayer before each gradient fill.
     */
    public CPLinearGradientBrush _gradient;
    /**
     * Returns the shared brush holding exactly two colors, color1 then color2; the start point
     * (0,0) and end point (100,100) are set only when the brush is first built.
     */
    private CPLinearGradientBrush getGradientBrush(int color1, int color2) {
    	if (_gradient == null) {
    		_gradient = new CPLinearGradientBrush();
    		_gradient.start = new CPPoint(0, 0);
    		_gradient.end = new CPPoint(100, 100);
    		_gradient.setColors(new ArrayList());
    		_gradient.setStops(new ArrayList());
        }

        // Clearing first keeps the list at two entries; without it, colors from earlier renders
        // would pile up in the brush.
        _gradient.getColors().clear();
        _gradient.getColors().add(color1);
        _gradient.getColors().add(color2);

        return _gradient;
    }

    /**
     * translateTransformX and translateTransformY are the origin for legend item positions; width
     * and height decide the early return, scale the gradient stops and limit how many size-scale
     * circles are drawn.
     */
    @Override
    public void renderLayer(ChartCanvasView view, Canvas ctx, SnapshotBase snapshot, float translateTransformX, float translateTransformY, float width, float height) {

        float x = 0;
        float y = 0;
        float x1 = 0;
        float y1 = 0;
        float diameter = 0;
        int colorForLegend = 0;
        float radius = 0;
        float scaledRadius = 0;
        String text = null;

        // The cast assumes this layer is only given MapSnapshot instances; any other snapshot type
        // throws ClassCastException.
        MapSnapshot mapSnapshot = (MapSnapshot)snapshot;

        // The negated test also returns for a NaN width or height, because every comparison with
        // NaN is false.
        if (mapSnapshot.legendLocation == LegendLocation.NONE || !(width > 0 && height > 0))
        {
            return;
        }

        // x is the horizontal cursor for the color scale row; y stays at the translate origin and
        // is added to each item's stored vertical offset.
        x = translateTransformX;
        y = translateTransformY;

        if (!ChartsUtility.stringIsNullOrEmpty(mapSnapshot.legendTitle))
        {
            // The title x is taken as stored, without adding translateTransformX.
            x = mapSnapshot.legendTitlePositions[0];
            view.drawText(ctx, x, mapSnapshot.legendTitlePositions[1], 0f, mapSnapshot.legendTitle + ":", mapSnapshot.legendLabelColor, mapSnapshot.densifiedLegendFontSize, ThemeManager.theme().getDrawingBoldFont(), mapSnapshot.legendTitlePositions[3]);

            // The cursor moves past the title width plus two paddings: a title at 10 with width 60
            // and padding 4 puts the min value text at 78.
            x += mapSnapshot.legendTitlePositions[2] + mapSnapshot.legendSmallPadding + mapSnapshot.legendSmallPadding;
        }

        // The color scale is skipped when min equals max, since a single value has no range to
        // show.
        if ((mapSnapshot.colorizationType == MapColorizationType.RANGE_OF_VALUES ||
            mapSnapshot.colorizationType == MapColorizationType.INTERPOLATION) &&
            mapSnapshot.minValue != mapSnapshot.maxValue)
        {
            view.drawText(ctx, x, mapSnapshot.legendTitlePositions[1], 0f, mapSnapshot.minValueText, mapSnapshot.legendLabelColor, mapSnapshot.densifiedLegendFontSize, mapSnapshot.legendFontName, mapSnapshot.legendTitlePositions[3]);

            x += mapSnapshot.minValueTextWidth + mapSnapshot.legendSmallPadding;

            CPSize rectSize = mapSnapshot.getLegendIconSize(LegendIconShape.SQUARE);
            x1 = x;
            float yTitle = mapSnapshot.legendTitlePositions[1];
            float titleHeight = mapSnapshot.legendTitlePositions[3];

            // Centers the swatches vertically in the title row: a row 20 high at y 100 with
            // squares 12 high gives y1 = 104.
            y1 = yTitle + (titleHeight - rectSize.height) / 2;

            if (mapSnapshot.colorizationType == MapColorizationType.RANGE_OF_VALUES)
            {
                // Draws one square per shade of the first legend color, 1 px apart; with 5 shades
                // of width 12 the row spans 5 * 13 = 65 px, including the trailing gap.
                int[] colorsInternal = MapUtilities.getColorShades(mapSnapshot.getColorForLegend(0), MapSnapshot.getNumberOfShades());
                for (int i = 0; i < colorsInternal.length; i++) {
                    view.drawRect(ctx, x1, y1, rectSize.width, rectSize.height, colorsInternal[i], 0, 0f);
                    x1 += rectSize.width + 1;
                }
            }
            else if (mapSnapshot.colorizationType == MapColorizationType.INTERPOLATION)
            {
                // The gradient bar is as wide as the row of swatches would be, without the 1 px
                // gaps.
                float gradientWidth = rectSize.width * MapSnapshot.getNumberOfShades();
                // The first two snapshot colors become the gradient's two ends.
                CPLinearGradientBrush linearGradientBrush = getGradientBrush(mapSnapshot.colors[0], mapSnapshot.colors[1]);
                view.saveCanvas(ctx);
                // Traces a closed rectangle for the bar: down the left edge, across the bottom,
                // then up the right edge.
                view.resetPath(ctx);
                view.moveTo(ctx, x1, y1);
                view.lineTo(ctx, x1, y1 + rectSize.height);
                view.lineTo(ctx, x1 + gradientWidth, y1 + rectSize.height);
                view.lineTo(ctx, x1 + gradientWidth, y1);
                view.closePath(ctx);
                linearGradientBrush.getStops().clear();

                // stops are percentages of the legend width
                linearGradientBrush.getStops().add((x1 - translateTransformX) / width * 100);
                // Example: x1 is 150 px right of translateTransformX, the bar is 60 wide and the
                // legend width is 300, so the stops are 50 and 70 and the color change covers only
                // the bar, even though the fill is given the full legend width.
                linearGradientBrush.getStops().add((x1 - translateTransformX + gradientWidth) / width * 100);
                view.fillGradientShape(ctx, linearGradientBrush, width, height);
                view.restoreCanvas(ctx);

                x1 += gradientWidth;
            }

            // Both branches leave x1 at the right end of the scale, so the max text begins one
            // padding later (plus the final 1 px gap in the shades case).
            x1 += mapSnapshot.legendSmallPadding;
            view.drawText(ctx, x1, mapSnapshot.legendTitlePositions[1], 0f, mapSnapshot.maxValueText, mapSnapshot.legendLabelColor, mapSnapshot.densifiedLegendFontSize, mapSnapshot.legendFontName, mapSnapshot.legendTitlePositions[3]);
        }

        // Half the marker size; it sets each icon's center and is separate from the icon's own
        // size.
        radius = mapSnapshot.legendMarkerSize / 2f;


        float legendXpos;
        float legendYpos;
        float legendHeight;
        // Each item's layout is found by its list index, so skipped items still keep their slot in
        // legendPositions.
        for (int i = 0; i < mapSnapshot.legendItems.size(); i++)
        {
            if (!mapSnapshot.isIncluded(i))
            {
                continue;
            }

            LegendIconShape shape = mapSnapshot.getLegendIconShape(i);

            CPSize iconSize = mapSnapshot.getLegendIconSize(shape);

            // legendPositions holds four floats per item: offsets 0 and 1 are relative to the
            // translate origin, offset 3 is the row height, and offset 2 is not read here.
            int startPos = i * 4;

            legendXpos = translateTransformX + mapSnapshot.legendPositions[startPos];
            legendYpos = y + mapSnapshot.legendPositions[startPos + 1];
            legendHeight = mapSnapshot.legendPositions[startPos + 3];

            // An item whose stored position is NaN gets neither icon nor label.
            if (Float.isNaN(legendXpos) || Float.isNaN(legendYpos))
            {
                continue;
            }

            colorForLegend = mapSnapshot.getColorForLegend(i);

            scaledRadius = iconSize.width / 2;

            // Icon center: one marker radius in from the row's left edge and halfway down the row,
            // so legendYpos 40 with height 16 gives y1 = 48.
            x1 = legendXpos + radius;
            y1 = legendYpos + legendHeight / 2;

            switch (shape)
            {


                case SQUARE:
                {
                    // Rounds the top-left corner to whole pixels and draws with the same fill and
                    // stroke color at line width 0.5.
                    view.drawRect(ctx, (float)Math.round((double)(x1 - iconSize.width / 2)), (float)Math.round((double)(y1 - iconSize.height / 2)), iconSize.width, iconSize.height, colorForLegend, colorForLegend, 0.5f);

                }
                break;
                case DIAMOND:
                {
                    // The diamond is a four-sided polygon whose first vertex is straight above the
                    // center; its radius is half the larger icon side.
                    renderCustomShape(view, ctx, x1, y1, 4, Math.max(iconSize.width, iconSize.height) / 2, colorForLegend, false);

                }
                break;
                case TRIANGLE:
                {
                    // The points run top-left, top-right, bottom-middle and back to top-left, so
                    // the triangle points down; each corner is rounded to whole pixels.
                    float x1Position = (float)Math.round((double)(x1 - iconSize.width / 2));
                    float y1Position = (float)Math.round((double)(y1 - iconSize.height / 2));
                    float x2Position = (float)Math.round((double)(x1 + iconSize.width / 2));
                    float y2Position = (float)Math.round((double)(y1 - iconSize.height / 2));
                    float x3Position = (float)Math.round((double)(x1));
                    float y3Position = (float)Math.round((double)(y1 + iconSize.height / 2));
                    float x4Position = (float)Math.round((double)(x1 - iconSize.width / 2));
                    float y4Position = (float)Math.round((double)(y1 - iconSize.height / 2));
                    view.drawCustomShape(ctx, x1Position, y1Position,x2Position, y2Position, x3Position, y3Position, x4Position, y4Position, colorForLegend, colorForLegend, 1f);

                }
                break;
                case HEXAGON:
                {
                    renderCustomShape(view, ctx, x1, y1, 6, Math.max(iconSize.width, iconSize.height) / 2, colorForLegend,false);

                }
                break;
                case PENTAGON:
                {
                    // Five-sided shapes use 0.6 of the larger side instead of half, so a 10 px
                    // icon gets radius 6.
                    renderCustomShape(view, ctx, x1, y1, 5, (float)(Math.max(iconSize.width, iconSize.height) * 0.6), colorForLegend, false);

                }
                break;
                case PYRAMID:
                {
                    // Mirrors the triangle with points bottom-left, bottom-right and top-middle,
                    // so the pyramid points up.
                    float x1Position = (float)Math.round((double)(x1 - iconSize.width / 2));
                    float y1Position = (float)Math.round((double)(y1 + iconSize.height / 2));
                    float x2Position = (float)Math.round((double)(x1 + iconSize.width / 2));
                    float y2Position = (float)Math.round((double)(y1 + iconSize.height / 2));
                    float x3Position = (float)Math.round((double)(x1));
                    float y3Position = (float)Math.round((double)(y1 - iconSize.height / 2));
                    float x4Position = (float)Math.round((double)(x1 - iconSize.width / 2));
                    float y4Position = (float)Math.round((double)(y1 + iconSize.height / 2));
                    view.drawCustomShape(ctx, x1Position, y1Position,x2Position, y2Position, x3Position, y3Position, x4Position, y4Position, colorForLegend, colorForLegend, 1f);

                }
                break;
                case TETRAGRAM:
                {
                    renderCustomShape(view, ctx, x1, y1, 4, Math.max(iconSize.width, iconSize.height) / 2, colorForLegend, true);

                }
                break;
                case HEXAGRAM:
                {
                    renderCustomShape(view, ctx, x1, y1, 6, Math.max(iconSize.width, iconSize.height) / 2, colorForLegend, true);

                }
                break;
                case PENTAGRAM:
                {
                    renderCustomShape(view, ctx, x1, y1, 5, (float)(Math.max(iconSize.width, iconSize.height) * 0.6), colorForLegend, true);

                }
                break;
                default:
                {
                    // Any shape not listed above draws a filled circle whose size argument is half
                    // the icon width.
                    view.drawCircle(ctx, x1, y1, scaledRadius, colorForLegend, 0, 0f);

                }
                break;

            }

            // A null label becomes an empty string, so drawText always gets text.
            text = mapSnapshot.getLabelForLegend(i, 0);

            if (text == null)
            {
                text = "";
            }

            // The label starts one padding past the icon width, measured from the row's left edge,
            // and uses the row's top and height.
            view.drawText(ctx, legendXpos + iconSize.width + mapSnapshot.legendSmallPadding, legendYpos, 0f, text, mapSnapshot.legendLabelColor, mapSnapshot.densifiedLegendFontSize, mapSnapshot.legendFontName, legendHeight);

        }

        if (!ChartsUtility.stringIsNullOrEmpty(mapSnapshot.legendSizeScaleTitle))
        {
            x = mapSnapshot.legendSizeScaleTitlePositions[0];
            view.drawText(ctx, x, mapSnapshot.legendSizeScaleTitlePositions[1], 0f, mapSnapshot.legendSizeScaleTitle + ":", mapSnapshot.legendLabelColor, mapSnapshot.densifiedLegendFontSize, ThemeManager.theme().getDrawingBoldFont(), mapSnapshot.legendSizeScaleTitlePositions[3]);

            // tempX is the distance from the title start to the min radius text: the title width
            // plus two paddings.
            float tempX = mapSnapshot.legendSizeScaleTitlePositions[2] + mapSnapshot.legendSmallPadding + mapSnapshot.legendSmallPadding;
            view.drawText(ctx, x + tempX, mapSnapshot.legendSizeScaleTitlePositions[1], 0f, mapSnapshot.minRadiusText, mapSnapshot.legendLabelColor, mapSnapshot.densifiedLegendFontSize, mapSnapshot.legendFontName, mapSnapshot.legendSizeScaleTitlePositions[3]);

            // Moves x past the min radius text so the circles start one padding after it.
            x += tempX + mapSnapshot.minRadiusValueTextWidth + mapSnapshot.legendSmallPadding;
            x1 = x;
            // Vertical center of the size-scale title row, raised by half a pixel.
            y1 = (float)(mapSnapshot.legendSizeScaleTitlePositions[1] + mapSnapshot.legendSizeScaleTitlePositions[3] / 2 - 0.5);

            //start radius and radius step for five, three and two (or one) shapes
            float maxR = 2.5f;
            float minR = 0.75f;
            float maxR2 = 2.5f;
            float minR2 = 1.5f;
            float maxR3 = 2.5f;
            float minR3 = 3f;

            int fillColor = 0;
            int strokeColor = 0;

            // The fill takes the label color at alpha 160 and the outline at alpha 50, so the
            // circles follow the legend text color.
            fillColor = ColorUtility.applyAlphaToColor((short)160, mapSnapshot.legendLabelColor);
            strokeColor = ColorUtility.applyAlphaToColor((short)50, mapSnapshot.legendLabelColor);

            //default to five shapes, using algorithm to determine if less
            int shapes = 5;
            float startR = maxR;
            float stepR = minR;
            int gapPx = 4;
            float dens = NativeUtility.utility().getScreenDensity();
            // The gap between circles scales with screen density: 4 px at density 2 gives 8.
            float shapeGap = gapPx * dens;
            float currentX = 0;
            float midShape = 0;

            // Drops from five circles to three, two, then one while the predicted right end is
            // past width; the one-circle case keeps the two-circle values, start 2.5 and step 3.
            if (calculateSizeScaleSize(mapSnapshot, maxR, minR, shapes) > width)
            {
                shapes = 3;
                startR = maxR2;
                stepR = minR2;

                if (calculateSizeScaleSize(mapSnapshot, maxR2, minR2, shapes) > width)
                {
                    shapes = 2;
                    startR = maxR3;
                    stepR = minR3;

                    if (calculateSizeScaleSize(mapSnapshot, maxR3, minR3, shapes) > width)
                    {
                        shapes = 1;
                    }
                }
            }

            // diameter goes into drawCircle's size argument, the same argument that gets half the
            // icon width for circle icons; it grows by stepR after each circle, giving 2.5, 3.25,
            // 4, 4.75 and 5.5 for five circles.
            diameter = startR;
            currentX = x1;

            for (int i = 0; i < shapes; i++)
            {
                // A single circle is drawn as a filled 2.5 inside an outline of 2.5 + 3 = 5.5,
                // both centered at x1 + 5.5.
                if (shapes == 1)
                {
                    currentX = x1 + diameter + stepR;
                    midShape = currentX;
                    view.drawCircle(ctx, midShape, y1, diameter, fillColor, 0, 0f);
                    view.drawCircle(ctx, currentX, y1, diameter + stepR, 0, strokeColor, 2f);
                    currentX = currentX + stepR + 1.5f * shapeGap;
                    diameter += stepR;
                }
                else if (i != 0 && i != shapes - 1)
                {
                    // Middle circles are outlines only; the cursor moves to the center, then past
                    // the far side plus one gap.
                    currentX += diameter;
                    midShape = currentX;
                    view.drawCircle(ctx, midShape, y1, diameter, 0, strokeColor, 2f);
                    currentX += diameter + shapeGap;
                    diameter += stepR;
                }
                else
                {
                    // The first and last circles are filled and drawn one unit larger than the
                    // stepped value.
                    currentX += diameter;
                    midShape = currentX;
                    view.drawCircle(ctx, midShape, y1, diameter + 1f, fillColor, 0, 0f);

                    currentX += diameter + shapeGap;
                    diameter += stepR;
                }
            }

            // Takes back the gap after the last circle and adds a padding before the max radius
            // text.
            currentX += mapSnapshot.legendSmallPadding - shapeGap;

            view.drawText(ctx, currentX, mapSnapshot.legendSizeScaleTitlePositions[1], 0f, mapSnapshot.maxRadiusText, mapSnapshot.legendLabelColor, mapSnapshot.densifiedLegendFontSize, mapSnapshot.legendFontName, mapSnapshot.legendSizeScaleTitlePositions[3]);
        }
    }



    /**
     * Fills a closed polygon with the given number of sides, or a star with twice as many points
     * when star is true, where odd points sit at half the radius; a pentagram gets 10 points 36
     * degrees apart.
     */
    private void renderCustomShape(ChartCanvasView view, Canvas ctx, float xPosition, float yPosition, int sides, float radius, int color, boolean star)
    {
        // Start angle in degrees; because canvas y grows downward, 270 puts vertex 0 straight
        // above the center.
        final double angle = 270;
        int starMultipliers = 1;

        if (star)
        {
            starMultipliers = 2;
        }

        float[] xPositions = new float[sides * starMultipliers];
        float[] yPositions = new float[sides * starMultipliers];

        float rotationAngle = 360f / (float)(sides * starMultipliers);

        float xCircle = 0;
        float yCircle = 0;
        float rotationRadius = radius;

        for (int i = 0; i < xPositions.length; i++)
        {
            if (star && i % 2 != 0)
            {
                rotationRadius = radius / 2;
            }
            else
            {
                rotationRadius = radius;
            }

            //vertex on the circle around the center
            xCircle = rotationRadius * (float)Math.cos((2 * Math.PI * (i * rotationAngle + angle)) / 360) + xPosition;
            // Degrees are turned into radians as 2 * pi * degrees / 360 before cos and sin.
            yCircle = rotationRadius * (float)Math.sin((2 * Math.PI * (i * rotationAngle + angle)) / 360) + yPosition;
            xPositions[i] = xCircle;
            yPositions[i] = yCircle;
        }

        // Fill and stroke use the same color, with line width 1.
        view.drawCustomShape(ctx, xPositions, yPositions, true, color, color, 1f);

    }

    /**
     * Predicts the x where the size scale would end for a given circle count, start radius maxR
     * and step minR; renderLayer compares the result with width.
     */
    private float calculateSizeScaleSize(MapSnapshot mapSnapshot, float maxR, float minR, int instances)
    {
        int genericGapPx = 4;
        float gap = 0;
        float x = 0;

        gap = genericGapPx * NativeUtility.utility().getScreenDensity();

        //offset position
        x = mapSnapshot.legendSizeScaleTitlePositions[0] + mapSnapshot.legendSizeScaleTitlePositions[2] + mapSnapshot.minRadiusValueTextWidth + mapSnapshot.legendItemSpacing + mapSnapshot.legendSmallPadding;

        //add shapes
        float currentRadius = maxR;
        // Each circle adds its diameter plus a gap while the radius grows by minR: five circles
        // starting at 2.5 with step 0.75 add 40 plus five gaps.
        for (int i = 0; i < instances; i++)
        {
            x += currentRadius * 2 + gap;
            currentRadius += minR;
        }

        // Removes the trailing gap, then adds the padding and the max radius text width, matching
        // how the drawing code ends the row.
        x += mapSnapshot.legendSmallPadding - gap + mapSnapshot.maxRadiusValueTextWidth;

        return x;
    }
}

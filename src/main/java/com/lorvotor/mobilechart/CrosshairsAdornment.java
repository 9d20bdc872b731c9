/*
 * Draws crosshair lines across the chart through each tooltip point in the snapshot's
 * crosshairsPoints, but only while a touch point is set and the snapshot's crosshairs visibility
 * is BOTH. It first merges the directions that each point's series type supports, then draws
 * horizontal lines from the points sorted by y and vertical lines from the points sorted by x.
 * Points that share a coordinate become one line in the shared annotation color. Each line is
 * shortened by the axis frame on any side that none of its series uses.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPPropertySortConverter;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeSortUtility;

import java.util.ArrayList;

/**
 * The crosshairs adornment that displays lines across the chart depending on how the user is interacting with the chart.
 */
public class CrosshairsAdornment extends AdornmentBase {

    /**
     * Renders the crosshairs.
     */
    @Override
    public void renderLayer(ChartCanvasView chartCanvasView, Canvas c, SnapshotBase s, float xMin, float yTop, float width, float height) {
        SeriesSnapshot snapshot = (SeriesSnapshot)s;

        // A touch coordinate of -1 on either axis means no touch, so nothing is drawn.
        boolean doRender = snapshot.touchPoint.x != -1 && snapshot.touchPoint.y != -1 && snapshot.crosshairsVisibility == CrosshairsVisibility.BOTH;
        if( !doRender )
        {
            return;
        }

        // The keys are read once so that index i walks the dictionary; count is the dictionary's
        // size, so the key list must hold every entry.
        ArrayList<String> keys = NativeDictionaryUtility.getKeys(snapshot.crosshairsPoints);
        ArrayList<TooltipItem> pairs = new ArrayList<TooltipItem>();
        CrosshairsVisibility totalCrosshairsVisibility = CrosshairsVisibility.NONE;

        int count = snapshot.crosshairsPoints.size();
        for (int i = 0; i < count; i++) {
            String k = keys.get(i);
            TooltipItem tt = (TooltipItem) snapshot.crosshairsPoints.get(k);
            pairs.add(tt);

            // Once BOTH is reached nothing can change it, so the remaining items are only
            // collected. Example: HORIZONTAL followed by VERTICAL gives BOTH, while HORIZONTAL
            // followed by HORIZONTAL stays HORIZONTAL.
            if (totalCrosshairsVisibility == CrosshairsVisibility.BOTH) {
                continue;
            }

            CrosshairsVisibility crosshairsVisibility = ChartsUtility.getSupportedCrosshairsVisibility(tt.seriesType);
            switch (totalCrosshairsVisibility) {
                case HORIZONTAL:
                    if (crosshairsVisibility == CrosshairsVisibility.VERTICAL || crosshairsVisibility == CrosshairsVisibility.BOTH) {
                        totalCrosshairsVisibility = CrosshairsVisibility.BOTH;
                    }
                    break;
                case VERTICAL:
                    if (crosshairsVisibility == CrosshairsVisibility.HORIZONTAL || crosshairsVisibility == CrosshairsVisibility.BOTH) {
                        totalCrosshairsVisibility = CrosshairsVisibility.BOTH;
                    }
                    break;
                case NONE:
                    totalCrosshairsVisibility = crosshairsVisibility;
                    break;
            }

        }
        // count is kept for both drawing passes, which reuse the same list of items.
        count = pairs.size();
        if (totalCrosshairsVisibility == CrosshairsVisibility.BOTH || totalCrosshairsVisibility == CrosshairsVisibility.HORIZONTAL) {
            // Sorting by pointY puts equal y values next to each other, so the inner loop below
            // can group them.
            pairs = NativeSortUtility.sortListNumericDouble(new CPPropertySortConverter("pointY"), pairs, true);

            // i advances inside the body past a whole group, so each distinct y gets exactly one
            // line.
            for (int i = 0; i < count; ) {
                TooltipItem p = pairs.get(i);
                float astart = p.point.y;
                float currentY = astart;
                boolean left = false;
                boolean right = false;
                boolean multiple = false;
                int annoBackColor = p.color;
                if (snapshot.seriesList.get(p.seriesIndex).yLocation == YAxisLocation.LEFT) {
                    left = true;
                } else {
                    right = true;
                }

                i++;
                // group the following items that share the same y position
                while (i < count && pairs.get(i).getpointY() == p.getpointY()){
                    TooltipItem p2 = pairs.get(i);
                    multiple = true;
                    if (snapshot.seriesList.get(p2.seriesIndex).yLocation == YAxisLocation.LEFT) {
                        left = true;
                    } else {
                        right = true;
                    }
                    i++;
                }

                // A lone point keeps its own series color; a group of two or more uses
                // crosshairsAnnotationBackColor.
                if (multiple) {
                    annoBackColor = snapshot.crosshairsAnnotationBackColor;
                }

                float xAreaStart = xMin;
                // xAreaEnd sits in the argument slot where the vertical pass passes the thickness,
                // so it works as a length, and moving the start inward shrinks it by the same
                // amount. Example: padding 4 and a left frame of 20 move the start in by 14 and
                // cut the length by 14.
                float xAreaEnd = width;
                // if no series is on the right axis, chop off the right frame
                if (!right) {
                    xAreaEnd -= (snapshot.innerAxisPadding + (snapshot.yAxisRightFrameWidth / 2));
                }
                // if no series is on the left axis, chop off the left frame
                else if (!left) {
                    xAreaStart += (snapshot.innerAxisPadding + (snapshot.yAxisLeftFrameWidth / 2));
                    xAreaEnd -= (snapshot.innerAxisPadding + (snapshot.yAxisLeftFrameWidth / 2));
                }

                // y is clamped to the plot band. Example: yTop 10, height 200 and currentY 250
                // draw at 210.
                chartCanvasView.drawRect(c, xAreaStart, Math.min(height + yTop, Math.max(currentY, yTop)), xAreaEnd, snapshot.crosshairsThickness, annoBackColor, 0, 0);
            }
        }

        if (totalCrosshairsVisibility == CrosshairsVisibility.BOTH || totalCrosshairsVisibility == CrosshairsVisibility.VERTICAL) {
            // The same list is re-sorted by pointX for the vertical pass; count still holds its
            // size.
            pairs = NativeSortUtility.sortListNumericDouble(new CPPropertySortConverter("pointX"), pairs, true);


            for (int i = 0; i < count; ) {
                TooltipItem p = pairs.get(i);
                float astart = p.point.x;
                float currentX = astart;
                boolean bottom = false;
                boolean top = false;
                boolean multiple = false;
                int annoBackColor = p.color;

                if (snapshot.seriesList.get(p.seriesIndex).xLocation == XAxisLocation.BOTTOM) {
                    bottom = true;
                } else {
                    top = true;
                }

                i++;
                // group the following items that share the same x position
                for (; i < count && pairs.get(i).getpointX() == p.getpointX(); i++) {
                    TooltipItem p2 = pairs.get(i);
                    multiple = true;
                    if (snapshot.seriesList.get(p2.seriesIndex).xLocation == XAxisLocation.BOTTOM) {
                        bottom = true;
                    } else {
                        top = true;
                    }
                }

                if (multiple) {
                    annoBackColor = snapshot.crosshairsAnnotationBackColor;
                }

                float yAxisTopLimit = yTop;
                float yAxisBottomLimit = height;
                // Trimming happens only when labelAngle is 0; rotated labels keep the full span.
                // Each group sets bottom or top, so at most one of the two branches below runs.
                if (snapshot.labelAngle == 0) {
                    if (!bottom) {
                        // the series was on the top axis so make room for the axis annotation
                        yAxisBottomLimit -= (snapshot.xAxisBottomFrameHeight / 2) + snapshot.innerAxisPadding;
                    }
                    // With all series on the bottom axis, the line starts below the top frame, and
                    // the bottom limit, used as a length, drops by the same amount.
                    if (!top) {
                        yAxisTopLimit += (snapshot.xAxisTopFrameHeight / 2) + snapshot.innerAxisPadding;
                        yAxisBottomLimit -= (snapshot.xAxisTopFrameHeight / 2) + snapshot.innerAxisPadding;
                    }
                }


                // x is clamped to the range xMin to xMin + width, so a touch outside the plot
                // draws on its edge.
                chartCanvasView.drawRect(c, Math.min(xMin + width, Math.max(currentX, xMin)), yAxisTopLimit, snapshot.crosshairsThickness, yAxisBottomLimit, annoBackColor, 0, 0);
            }
        }

    }

}

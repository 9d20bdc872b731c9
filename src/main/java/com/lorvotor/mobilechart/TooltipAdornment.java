/*
 * Draws a chart tooltip as a bordered box with one row per tooltip item, each row a colored square
 * badge followed by a text label. renderLayer makes two passes over the snapshot's tooltipItems.
 * The first builds and measures every label to size the box, and the second draws the rows from
 * the labels kept in the same order. Between the passes the box is placed from the pin location
 * and touch point, then clamped inside the drawing area. Sizes from the first pass are held in
 * fields and read by the second.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPRect;
import com.lorvotor.controls.CPSize;

import java.util.ArrayList;

public class TooltipAdornment extends AdornmentBase
{
    public TooltipAdornment()
    {
        _tooltipMargin = 2;
        _tooltipSpacing = 2;
        _badgeMinSize = 20;
    }

    private float _tooltipMargin;
    private float _tooltipSpacing;
    private float _badgeSize;
    private float _badgeMinSize;
    private CPSize _tooltipSize;

    @Override
    public void renderLayer(ChartCanvasView canvasView, Canvas canvas, SnapshotBase snapshot, float x, float y, float width, float height)
    {
        // The cast assumes the caller passes an AdornmentSnapshot; any other snapshot type throws
        // ClassCastException.
        AdornmentSnapshot adornSnap = (AdornmentSnapshot)snapshot;

        // Height starts with one top margin, and each item adds one spacing plus its row height,
        // e.g. margin 2 with two 20-high rows gives 2 + 22 + 22 = 46.
        float totalHeight = _tooltipMargin;
        int seriesCount = adornSnap.chartSnapshot.getSeriesCount();
        ArrayList<String> itemLabels = new ArrayList<String>();
        float totalWidth = 0;
        float itemHeight = 0;
        float labelSpace = 0;
        float labelHeight = NativeUtility.utility().measureText("bq", adornSnap.tooltipFontName, adornSnap.tooltipFontSize).height;
        // The badge is never smaller than _badgeMinSize: with a 14-high sample text it stays 20
        // square, and it grows only when the text is taller than that.
        _badgeSize = Math.max(labelHeight, _badgeMinSize);

        for (int i = 0; i < adornSnap.tooltipItems.size(); i++)
        {
            TooltipItem item = (TooltipItem)adornSnap.tooltipItems.get(i);
            String label = "";

            boolean isRange = item.seriesType == CombinedDataItemType.OHLC || item.seriesType == CombinedDataItemType.CANDLESTICK || item.seriesType == CombinedDataItemType.RANGE_AREA || item.seriesType == CombinedDataItemType.RANGE_COLUMN;
            // Items with a single series, a single stack and a non-range type show only the value,
            // with no key prefix.
            if (seriesCount > 1 || item.numberOfStacks > 1 || isRange)
            {
                //Prefix the value with the series key when it is needed to tell items apart
                label = item.seriesKey + " ";
                CPSize measure = NativeUtility.utility().measureText(label, adornSnap.tooltipFontName, adornSnap.tooltipFontSize);
                labelSpace = Math.max(labelSpace, measure.width);
            }

            String valueLabel = "";
            if (item.seriesType == CombinedDataItemType.SCATTER || item.seriesType == CombinedDataItemType.SCATTER_LINE)
            {
                // With several series the scatter value gets an extra leading space, so the label
                // reads key, two spaces, then (x, y).
                if (seriesCount > 1)
                {
                    valueLabel += " ";
                }
                valueLabel += "(";
                valueLabel += NativeUtility.utility().convertNumberToString(item.x, 2, true);
                valueLabel += ", ";
                valueLabel += NativeUtility.utility().convertNumberToString(item.y, 2, true);
                valueLabel += ")";
            }
            else if (item.seriesType == CombinedDataItemType.BUBBLE)
            {
                //format scatter bubble values - (x, y, size)
                valueLabel += "(";
                valueLabel += NativeUtility.utility().convertNumberToString(item.x, 2, true);
                valueLabel += ", ";
                valueLabel += NativeUtility.utility().convertNumberToString(item.y, 2, true);
                valueLabel += ", ";
                valueLabel += NativeUtility.utility().convertNumberToString(item.radius, 2, true);
                valueLabel += ")";
            }
            else
            {
                // All other series types use the item's preformatted valueLabel unchanged.
                valueLabel = item.valueLabel;
            }

            label += valueLabel;
            CPSize measure = NativeUtility.utility().measureText(label, adornSnap.tooltipFontName, adornSnap.tooltipFontSize);
            // Row width is badge plus text plus two margins and two spacings: a 50-wide text with
            // the defaults gives 4 + 20 + 50 + 4 = 78, and the box takes the widest row.
            float sizeHint = 2 * _tooltipMargin + _badgeSize + measure.width + 2 * _tooltipSpacing;
            totalWidth = Math.max(totalWidth, sizeHint);

            //itemHeight at end is used for the row advance when drawing
            itemHeight = Math.max(_badgeSize, measure.height);
            totalHeight += _tooltipSpacing + itemHeight;
            // Labels are stored at the item's index so the drawing loop reuses them without
            // rebuilding or remeasuring.
            itemLabels.add(label);
        }

        _tooltipSize = new CPSize(totalWidth, totalHeight);

        CPRect boundary = new CPRect(x + 2, y + 2, width - 4, height - 4); //4 = to make space for for 2 px border

        float tooltipX, tooltipY;
        // FLOATING centers the box horizontally on the touch point with its bottom 2 above it; TOP
        // and BOTTOM keep that horizontal centering but pin to the boundary's top or bottom edge;
        // LEFT and RIGHT center vertically on the touch and pin to a side.
        switch (adornSnap.tooltipPinLocation)
        {
            case FLOATING:
                tooltipX = adornSnap.touchPoint.x - (_tooltipSize.width/2);
                tooltipY = adornSnap.touchPoint.y - _tooltipSize.height - 2;
                break;

            case TOP:
                tooltipX = adornSnap.touchPoint.x - (_tooltipSize.width/2);
                tooltipY = boundary.y;
                break;

            case BOTTOM:
                tooltipX = adornSnap.touchPoint.x - (_tooltipSize.width/2);
                tooltipY = boundary.y + boundary.height - _tooltipSize.height;
                break;

            case LEFT:
                tooltipX = boundary.x;
                tooltipY = adornSnap.touchPoint.y -(_tooltipSize.height/2);
                break;

            case RIGHT:
                tooltipX = boundary.x + boundary.width - _tooltipSize.width;
                tooltipY = adornSnap.touchPoint.y -(_tooltipSize.height/2);
                break;
            // Any other location starts at 0,0, which the clamp below moves to the boundary's
            // top-left corner.
            default:
                tooltipY = 0;
                tooltipX = 0;
                break;
        }

        // Clamping keeps the box inside the boundary: with boundary x 2, width 96 and box width 78
        // the range is 2..20, so a touch at x 10 giving -29 becomes 2. If the box is wider than
        // the boundary, the upper limit falls below the lower and Math.min wins, lining the box's
        // right edge up with the boundary's.
        tooltipX = Math.min(Math.max(tooltipX, boundary.x), boundary.x + boundary.width - _tooltipSize.width);
        tooltipY = Math.min(Math.max(tooltipY, boundary.y), boundary.y + boundary.height - _tooltipSize.height);

        //Draw background and border
        canvasView.drawRect(canvas, tooltipX, tooltipY, _tooltipSize.width, _tooltipSize.height, adornSnap.tooltipBackground, adornSnap.tooltipBorderColor, adornSnap.tooltipBorderThickness);

        float currentY = tooltipY + _tooltipMargin;
        for (int i = 0; i < adornSnap.tooltipItems.size(); i++)
        {
            // Each row restarts at the left margin, while currentY keeps moving down from the top
            // margin.
            float currentX = tooltipX + _tooltipMargin;
            TooltipItem item = (TooltipItem)adornSnap.tooltipItems.get(i);
            String label = itemLabels.get(i);

            // The badge is a square filled with the item's color and drawn with zero border
            // thickness.
            canvasView.drawRect(canvas, currentX, currentY, _badgeSize, _badgeSize, item.color, 0, 0);

            // Text starts one spacing right of the badge at the badge's top, and labelHeight is
            // passed so each line uses the sample-text height rather than its own measurement.
            canvasView.drawText(canvas, currentX + (_badgeSize + _tooltipSpacing), currentY, 0, label, adornSnap.tooltipLabelColor, adornSnap.tooltipFontSize, adornSnap.tooltipFontName, labelHeight );
            currentY += itemHeight + _tooltipSpacing;
        }

    }
}

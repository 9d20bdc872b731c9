/*
 * Draws the title text of one vertical axis, left or right, as chosen by the location given at
 * construction. The four frame methods report the title frame for that side from a SeriesSnapshot.
 * renderLayer draws the title rotated and centred in the frame it is handed. Every method casts
 * the snapshot to SeriesSnapshot, so a snapshot of any other type fails with a ClassCastException.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

public class YAxisTitleLayer
    extends CalculatedLayer
{
    /**
     * Fixed at construction. In the frame methods any value other than LEFT selects the right-side
     * frame fields.
     */
    YAxisLocation _location;

    public YAxisTitleLayer(YAxisLocation location)
    {
        _location = location;
    }

    @Override
    public float frameX(SnapshotBase snapshot)
    {
        SeriesSnapshot seriesSnapshot = (SeriesSnapshot)snapshot;
        return _location == YAxisLocation.LEFT ? seriesSnapshot.yTitleLeftFrameX : seriesSnapshot.yTitleRightFrameX;
    }

    @Override
    public float frameY(SnapshotBase snapshot)
    {
        SeriesSnapshot seriesSnapshot = (SeriesSnapshot)snapshot;
        return _location == YAxisLocation.LEFT ? seriesSnapshot.yTitleLeftFrameY : seriesSnapshot.yTitleRightFrameY;
    }

    @Override
    public float frameWidth(SnapshotBase snapshot)
    {
        SeriesSnapshot seriesSnapshot = (SeriesSnapshot)snapshot;
        return _location == YAxisLocation.LEFT ? seriesSnapshot.yTitleLeftFrameWidth : seriesSnapshot.yTitleRightFrameWidth;
    }

    @Override
    public float frameHeight(SnapshotBase snapshot)
    {
        SeriesSnapshot seriesSnapshot = (SeriesSnapshot)snapshot;
        return _location == YAxisLocation.LEFT ? seriesSnapshot.yTitleLeftFrameHeight : seriesSnapshot.yTitleRightFrameHeight;
    }

    @Override
    public void renderLayer(ChartCanvasView view, Canvas cx, SnapshotBase snapshot, float x, float y, float width, float height)
    {
        SeriesSnapshot seriesSnapshot = (SeriesSnapshot)snapshot;

        if (_location == YAxisLocation.LEFT)
        {
            // Draws nothing when the left axis is absent or its title is null or empty, so no
            // empty rotated text is laid out.
            if (!seriesSnapshot.hasLeftAxis || seriesSnapshot.yAxisLeftTitle == null || seriesSnapshot.yAxisLeftTitle.length() == 0)
            {
                return;
            }
        }
        if (_location == YAxisLocation.RIGHT)
        {
            if (!seriesSnapshot.hasRightAxis || seriesSnapshot.yAxisRightTitle == null || seriesSnapshot.yAxisRightTitle.length() == 0)
            {
                return;
            }
        }

        TextInstructions i = new TextInstructions();
        // The left title is rotated 270 degrees and the right title 90 degrees.
        i.degrees = _location == YAxisLocation.LEFT ? 270 : 90;
        // The centre is moved 5 density-scaled units outward from the frame centre: left by minus,
        // right by plus. For example, with x 0, width 40 and density 2, the left title is centred
        // at -10 + 20 = 10 and the right at 10 + 20 = 30.
        i.x = x + 5 * NativeUtility.utility().getScreenDensity() * (_location == YAxisLocation.LEFT ? -1 : 1) + width / 2;
        // Vertically the title is always centred in the frame.
        i.y = y + height / 2;
        i.alignment = TextVerticalAlignment.CENTER;
        i.font = seriesSnapshot.fontName;
        i.fontSize = seriesSnapshot.fontSize;
        i.text = _location == YAxisLocation.LEFT ? seriesSnapshot.yAxisLeftTitle : seriesSnapshot.yAxisRightTitle;
        i.textColor = seriesSnapshot.fontColor;
        i.draw(view, cx);
    }
}

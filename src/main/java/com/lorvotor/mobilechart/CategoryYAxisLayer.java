/*
 * Draws category labels down the left y axis of a series chart, taking its frame and style from a
 * SeriesSnapshot. For each visible index divisible by the label interval, renderLayer places a
 * label at that item's center on the vertical axis, using one reused TextInstructions. The
 * horizontal position depends only on the alignment and viewport, not on the item.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

public class CategoryYAxisLayer extends CalculatedLayer
{
    TextInstructions _textInstructions = new TextInstructions();
    
    public float frameX(SnapshotBase snapshot)
    {
        return ((SeriesSnapshot)snapshot).yAxisLeftFrameX;
    }
    public float frameY(SnapshotBase snapshot)
    {
        return ((SeriesSnapshot)snapshot).yAxisLeftFrameY;
    }
    public float frameWidth(SnapshotBase snapshot)
    {
        return ((SeriesSnapshot)snapshot).yAxisLeftFrameWidth;
    }
    public float frameHeight(SnapshotBase snapshot)
    {
        return ((SeriesSnapshot)snapshot).yAxisLeftFrameHeight;
    }
    
    public CategoryYAxisLayer()
    {
        // CENTER is set once and never changed, so each label is aligned on the item center that
        // renderLayer assigns to y.
        _textInstructions.alignment = TextVerticalAlignment.CENTER;
    }
    
    public void renderLayer(final ChartCanvasView view,
        final Canvas canvas,
        final SnapshotBase snapshot,
        final float viewportLeft,
        final float viewportTop,
        final float viewportWidth,
        final float viewportHeight)
    {
        SeriesSnapshot seriesSnapshot = (SeriesSnapshot)snapshot;
        if (seriesSnapshot.resolvedYAxisLeftLabelsHidden || seriesSnapshot.labels == null || seriesSnapshot.labelInterval <= 0)
            return;
        
        _textInstructions.textColor = seriesSnapshot.fontColor;
        _textInstructions.degrees = seriesSnapshot.labelAngle;
        _textInstructions.font = seriesSnapshot.fontName;
        _textInstructions.fontSize = seriesSnapshot.fontSize;
        _textInstructions.hAlignment = seriesSnapshot.yAxisLabelHorizontalAlignment;
        
        // e.g. startIndex 2, endIndex 8, valueInterval 2, labelInterval 4 visits 2, 4, 6 and 8 but
        // labels only 4 and 8.
        for (int i = seriesSnapshot.startIndex; i <= seriesSnapshot.endIndex; i += seriesSnapshot.valueInterval)
        {
            if (i % seriesSnapshot.labelInterval == 0)
            {
                int index = seriesSnapshot.adjustIndexForInterval(i);
                
                String label = null;
                if (seriesSnapshot.subsetIndices.length > 0)
                    label = seriesSnapshot.labelForItem(seriesSnapshot.subsetIndices[index]);
                else
                    label = seriesSnapshot.labelForItem(i);
                
                _textInstructions.text = label;
                // LEFT anchors at the viewport left edge; any other alignment anchors at the
                // midpoint, e.g. left 10 and width 80 give x 50.
                if (_textInstructions.hAlignment == TextHorizontalAlignment.LEFT)
                    _textInstructions.x = viewportLeft;
                else
                    _textInstructions.x = viewportLeft + viewportWidth / 2.0f;
                
                // maxX is the viewport right edge for every label, whichever anchor was chosen
                // above.
                _textInstructions.maxX = viewportLeft + viewportWidth;
                
                // Items run vertically here, so the item center feeds y, offset by viewportTop.
                _textInstructions.y = viewportTop + seriesSnapshot.calcItemCenter(index);
                _textInstructions.draw(view, canvas);
            }
        }
    }
}

/*
 * Draws the category labels under the bottom x axis of a series chart, reading its frame, style
 * and item range from a SeriesSnapshot. renderLayer walks the visible item indices and draws one
 * label for each index divisible by the label interval. One TextInstructions object is reused and
 * overwritten for every label.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

public class CategoryXAxisLayer extends CalculatedLayer
{
    TextInstructions _textInstructions = new TextInstructions();
    
    public float frameX(SnapshotBase snapshot)
    {
        return ((SeriesSnapshot)snapshot).xAxisBottomFrameX;
    }
    public float frameY(SnapshotBase snapshot)
    {
        return ((SeriesSnapshot)snapshot).xAxisBottomFrameY;
    }
    public float frameWidth(SnapshotBase snapshot)
    {
        return ((SeriesSnapshot)snapshot).xAxisBottomFrameWidth;
    }
    public float frameHeight(SnapshotBase snapshot)
    {
        return ((SeriesSnapshot)snapshot).xAxisBottomFrameHeight;
    }
    
    public CategoryXAxisLayer()
    {
        _textInstructions.alignment = TextVerticalAlignment.TOP;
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
        // Nothing is drawn when labels are hidden, there are no labels, or the label interval is
        // zero or negative; the last check also keeps the modulo below from dividing by zero.
        if (seriesSnapshot.resolvedXAxisBottomLabelsHidden || seriesSnapshot.labels == null || seriesSnapshot.labelInterval <= 0)
            return;
        
        _textInstructions.textColor = seriesSnapshot.fontColor;
        _textInstructions.degrees = seriesSnapshot.labelAngle;
        _textInstructions.font = seriesSnapshot.fontName;
        _textInstructions.fontSize = seriesSnapshot.fontSize;
        
        // Visits indices by valueInterval but labels only multiples of labelInterval, e.g. start
        // 0, end 10, valueInterval 1, labelInterval 3 labels items 0, 3, 6 and 9.
        for (int i = seriesSnapshot.startIndex; i <= seriesSnapshot.endIndex; i += seriesSnapshot.valueInterval)
        {
            if (i % seriesSnapshot.labelInterval == 0)
            {
                int index = seriesSnapshot.adjustIndexForInterval(i);
                
                String label = null;
                // With a non-empty subset, the position index picks the original item to label;
                // otherwise the raw index names the item directly.
                if (seriesSnapshot.subsetIndices.length > 0)
                    label = seriesSnapshot.labelForItem(seriesSnapshot.subsetIndices[index]);
                else
                    label = seriesSnapshot.labelForItem(i);
                
                _textInstructions.text = label;
                _textInstructions.x = viewportLeft + seriesSnapshot.calcItemCenter(index);
                _textInstructions.y = viewportTop;
                _textInstructions.draw(view, canvas);
            }
        }
    }
}

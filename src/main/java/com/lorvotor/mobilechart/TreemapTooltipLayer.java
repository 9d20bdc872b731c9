/*
 * Draws a tooltip overlay: the whole chart is dimmed with translucent black, then the cell under
 * tooltipX/tooltipY is outlined in white at each depth, descending into that cell's children.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.ColorUtility;

public class TreemapTooltipLayer extends TreemapLayer {
    @Override
    public void render(ChartCanvasView canvas, Canvas c, float left, float top, float width, float height, Object s) {
        TreemapSnapshot snapshot = (TreemapSnapshot) s;
        initText(snapshot);
        canvas.drawRect(c, 0.0f, 0.0f, snapshot.width, snapshot.height, ColorUtility.createColor(125, 0, 0, 0), 0, 0.0f);
        highlightItemAtPoint(canvas, c, snapshot.rootData, snapshot.tooltipX, snapshot.tooltipY, snapshot.width, snapshot.height);
    }

    /**
     * Returns true when some cell at this level contains the point. The first such cell is
     * outlined, and its child level is searched the same way, so one outline is drawn per depth
     * down the path. Null data or an empty level returns false.
     */
    private boolean highlightItemAtPoint(ChartCanvasView canvas, Canvas c, TreemapData data, float x, float y, float width, float height) {
        if (data != null && data.x.length > 0) {
            int len = data.x.length;
            for (int i = 0; i < len; i++) {
                if (CPMathUtility.rectContainsPoint(data.x[i], data.y[i], data.w[i], data.h[i], x, y)) {
                    canvas.drawRect(c, data.x[i], data.y[i], data.w[i], data.h[i], 0, ColorUtility.createColor(255, 255, 255, 255), 1.0f);
                    if (data.children == null
                            || !highlightItemAtPoint(canvas, c, (TreemapData) data.children.get(i), x, y, width, height)) {
                        float cut = (float) (Math.min(width, height) * 0.25d);
                        float middleFactor = y - cut;
                        float excludeY = middleFactor < 0.0f ? y : middleFactor;
                        float adj_x = x + cut > width ? x - cut : x;
                        float adj_y = excludeY + cut > height ? excludeY - cut : excludeY;
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}

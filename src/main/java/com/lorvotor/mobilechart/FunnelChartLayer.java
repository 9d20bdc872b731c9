/*
 * Fills each visible slice as a trapezoid, stacked upward from the bottom of the given area and
 * centred on x + centerX. Selected slices take the snapshot's selected fill, outline and stroke
 * width. Both colours then pass through resolveHighlightColor. Zero-value slices are still drawn
 * here, with whatever height the snapshot gave them.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

public class FunnelChartLayer extends CalculatedLayer
{
	@Override
	public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase snapshotBase, float x, float y, float width, float height)
	{
		FunnelChartSnapshot snapshot = (FunnelChartSnapshot)snapshotBase;
		
		if (snapshot.visibleSliceCount == 0)
			return;
		
    	float runningX = x + snapshot.centerX;
    	float runningBottom = y + height;
    	// These arrays are reused for every slice. Point 0 is bottom right, 1 is bottom left, 2 is
    	// top left and 3 is top right, which keeps the outline in drawing order.
    	float[] xPoints = new float[4];
    	float[] yPoints = new float[4];
    	
        for (int i = 0; i < snapshot.visibleSliceCount; i++)
        {
        	FunnelChartSlice slice = (FunnelChartSlice)snapshot.resolveVisibleSliceAtIndex(i);

        	int fillColor = slice.isSelected ? snapshot.selectedSliceColor : slice.fillColor;
        	int outlineColor = slice.isSelected ? snapshot.selectedSliceOutlineColor : slice.strokeColor;
        	float strokeWidth = slice.isSelected ? snapshot.selectedSliceOutlineStrokeWidth : slice.strokeWidth;

    		xPoints[1] = runningX - slice.bottomWidth / 2;
    		xPoints[0] = runningX + slice.bottomWidth / 2;
    		xPoints[2] = runningX - slice.topWidth / 2;
    		xPoints[3] = runningX + slice.topWidth / 2;
    		yPoints[1] = runningBottom;
    		yPoints[0] = runningBottom;
    		// The top edge is height above the current bottom. For example, runningBottom 400 and
    		// height 50 put the top at 350. That top then becomes the bottom of the next slice.
    		yPoints[3] = runningBottom - slice.height;
    		yPoints[2] = runningBottom - slice.height;
    		
    		runningBottom -= slice.height;
    		
    		fillColor = snapshot.resolveHighlightColor(fillColor, slice.index);
    		outlineColor = snapshot.resolveHighlightColor(outlineColor, slice.index);
    		
    		view.drawCustomShape (canvas, xPoints, yPoints, true, fillColor, outlineColor, strokeWidth);
        }
	}
}

/*
 * Draws the funnel's slice labels at positions already stored on the snapshot. It walks the
 * visible slices from the bottom up, keeping a running y that starts at the bottom of the given
 * area. For outside label locations it also draws a two-segment leader line from the slice's side
 * to its label. Nothing is drawn when the location is NO_LABELS.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

public class FunnelChartLabelLayer extends CalculatedLayer
{
	@Override
	public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase snapshotBase, float x, float y, float width, float height)
	{
		FunnelChartSnapshot snapshot = (FunnelChartSnapshot)snapshotBase;
		
		if (snapshot.labelLocation == FunnelChartLabelLocation.NO_LABELS)
			return;
		
    	// Bottom edge of the current slice. It is lowered by each slice's height at the end of the
    	// loop, but zero-value slices hit the continue first and skip that step.
    	float yRunning = y + height;
    	
        for (int i = 0; i < snapshot.visibleSliceCount; i++)
        {
        	FunnelChartSlice slice = (FunnelChartSlice)snapshot.resolveVisibleSliceAtIndex(i);
        	
        	if (slice.value == 0d)
        		continue;
        	
        	int fontColor = snapshot.fontColor;

			if (slice.isLabelVisible)
    		{
				int highlightColor = snapshot.resolveHighlightColor(fontColor, slice.index);
				
    			view.drawText (canvas, slice.labelPositionX, slice.labelPositionY, 0, slice.label, fontColor, snapshot.fontSizeToUse, snapshot.fontName, slice.labelSize.height);
	    		
	    		if (snapshot.labelLocation != FunnelChartLabelLocation.INSIDE)
	    		{
	    			float lineStartX = snapshot.centerX;
	    			float lineEndX = slice.labelPositionX;
	    			// lineY is the slice's vertical middle and labelY is the label's vertical
	    			// middle, so the leader line joins the two.
	    			float lineY = yRunning - slice.height / 2;
	    			float labelY = slice.labelPositionY + slice.labelSize.height / 2;
	    			
	    			float offsetFromCanvas = 5f;
	    			
	    			if (snapshot.labelLocation == FunnelChartLabelLocation.OUTSIDE_LEFT)
	    			{
	    				// (bottomWidth + topWidth) / 4 is half the slice's mean width, so the line
	    				// starts 5 px beyond the slice's side. For example, bottom 200 and top 120
	    				// give 320 / 4 = 80, so the start is centerX - 85. The end sits 5 px past
	    				// the label's right edge.
	    				lineStartX = snapshot.centerX - offsetFromCanvas - (slice.bottomWidth + slice.topWidth) / 4;
	    				lineEndX = slice.labelPositionX + offsetFromCanvas + slice.labelSize.width + 0;
	    			}
	    			
	    			if (snapshot.labelLocation == FunnelChartLabelLocation.OUTSIDE_RIGHT)
	    			{
	    				// This mirrors the left case: it starts 5 px right of the slice and stops
	    				// 5 px short of the label's left edge.
	    				lineStartX = snapshot.centerX + offsetFromCanvas + (slice.bottomWidth + slice.topWidth) / 4;
	    				lineEndX = slice.labelPositionX - offsetFromCanvas;
	    			}
	    			
	    			// A horizontal segment runs at the slice's mid-height, then a vertical segment
	    			// runs at lineEndX up or down to the label's middle.
	    			view.drawLine (canvas, lineStartX, lineY, lineEndX, lineY, fontColor, 1f);
	    			view.drawLine (canvas, lineEndX, lineY, lineEndX, labelY, fontColor, 1);
	    		}
    		}
    		
    		yRunning -= slice.height;
        }
	}

}

/*
 * Draws a highlight for each tooltip item in the adornment snapshot. Colours depend on the
 * highlight mode: LIGHT and DARK shift the item's own colour by 0.1, and any other mode uses the
 * snapshot's fixed highlight stroke and fill. The shape drawn depends on the item's series type.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.ColorUtility;

public class HighlightAdornment extends AdornmentBase
{
	@Override
	public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase snapshotBase, float x, float y, float width, float height)
	{
		AdornmentSnapshot snapshot = (AdornmentSnapshot)snapshotBase;
		
		for (int i = 0; i < snapshot.tooltipItems.size(); i++)
		{
			TooltipItem item = (TooltipItem)snapshot.tooltipItems.get(i);
			
			int fillColor;
			int strokeColor;
			
			if (snapshot.highlightMode == HighlightMode.LIGHT)
			{
				strokeColor = ColorUtility.lightenColor (item.color, 0.1f);
				fillColor = ColorUtility.lightenColor (item.color, 0.1f);
			}
			else if (snapshot.highlightMode == HighlightMode.DARK)
			{
				strokeColor = ColorUtility.darkenColor (item.color, 0.1f);
				fillColor = ColorUtility.darkenColor (item.color, 0.1f);
			}
			else
			{
				strokeColor = snapshot.highlightStrokeColor;
				fillColor = snapshot.highlightFillColor;
			}
			
			// Columns get a rectangle over the item bounds. Line and area types get a marker only
			// when valueInterval is exactly 1, and scatter and bubble types get a circle of the
			// item's radius. Any other series type draws nothing.
			switch (item.seriesType)
      {
          case COLUMN:
        	  view.drawRect (canvas, item.bounds.x, item.bounds.y, item.bounds.width, item.bounds.height, fillColor, strokeColor, snapshot.highlightStrokeWidth);
              break;
              
          case LINE:
          case SPLINE:
          case AREA:
          case SPLINE_AREA:
          {
       	   	if (snapshot.valueInterval == 1f)
       	   	{
         		  // The marker radius comes from the chart snapshot, which is cast to
         		  // SeriesSnapshotBase. The circle uses the item's own colour rather than the
         		  // computed fill.
         		  float r = ((SeriesSnapshotBase)snapshot.chartSnapshot).markerRadius;
         		  view.drawCircle (canvas, item.point.x, item.point.y, r, item.color, 0, 0);
       	   	}
          }
       	   break;
          
          case SCATTER:
          case SCATTER_LINE:
          case BUBBLE:
          {
         	 float radius = (float)item.radius;
         	 view.drawCircle (canvas, item.point.x, item.point.y, radius, fillColor, 0, 0);
          }
       	   break;
       }
			
		}
	}
}

/*
 * Draws the chart legend inside the frame that LegendSnapshotBase.calculateLegendSizeInfo stores
 * on the snapshot, and the four frame getters simply return those stored fields. renderLayer walks
 * each series and each of its stack keys. For every item it reads precomputed offsets from the
 * series' legendPositions array, draws a marker in the series' icon shape and then the label
 * beside it. No layout is computed here, so the positions must already be calculated.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPSize;
import com.lorvotor.controls.NativeUIUtility;

public class LegendLayer extends CalculatedLayer {

	public LegendLayer(){
	}

	@Override
	public float frameX(SnapshotBase snapshot) {
		// Requires a LegendSnapshotBase; any other snapshot type throws ClassCastException.
		return ((LegendSnapshotBase) snapshot).legendLocationFrameX;
	}

	@Override
	public float frameY(SnapshotBase snapshot) {
		return ((LegendSnapshotBase) snapshot).legendLocationFrameY;
	}

	@Override
	public float frameWidth(SnapshotBase snapshot) {
		return ((LegendSnapshotBase) snapshot).legendLocationFrameWidth;
	}

	@Override
	public float frameHeight(SnapshotBase snapshot) {
		return ((LegendSnapshotBase) snapshot).legendLocationFrameHeight;
	}
	
	/**
	 * Extra downward shift of each marker centre, density-scaled from 3.
	 */
	protected float getMarkerTop(){
		return NativeUIUtility.utility().densify(3);
	}
	
	@Override
	public void renderLayer(ChartCanvasView canvasView, Canvas c, SnapshotBase snapshot, float frameX, float frameY, float frameWidth, float frameHeight){
		// The snapshot must be a SeriesSnapshotBase, because the series list, colours and icon
		// hooks are read from it.
		SeriesSnapshotBase seriesSnapshot = (SeriesSnapshotBase)snapshot; 
		
		int adjustedAdvance;
		float legendPosX, legendPosY;
		float halfMarkerSize = seriesSnapshot.legendMarkerSize/2.0f;
		
		if(seriesSnapshot.legendLocation != LegendLocation.NONE){
			// The size calculation sets a zero frame size when the legend is empty or too big, and
			// then nothing is drawn.
			if(frameWidth > 0 && frameHeight > 0 ){
				for (int i = 0; i < seriesSnapshot.seriesCount; i++) 
		        {
		            SeriesObject series = seriesSnapshot.seriesList.get(i);
		            
		            LegendIconShape shape = seriesSnapshot.getLegendIconShape(i);
		            
		            CPSize legendMarkerSize = seriesSnapshot.getLegendIconSize(shape);
		            for (int j = 0; j < series.stackKeys.size(); j++) 
	                {
	                    // Each item owns four floats: x, y, item width and text height. NaN slots
	                    // come from empty labels and are skipped below.
	                    adjustedAdvance = 4 * j;
	                    legendPosX = frameX + series.legendPositions[adjustedAdvance];
	                    legendPosY = frameY + series.legendPositions[adjustedAdvance + 1];
	                    float advanceHeight = series.legendPositions[adjustedAdvance + 3];
	                    if (!Double.isNaN(legendPosX) && !Double.isNaN(legendPosY))
	                    {
	                        int colorToUse = series.colors[j];
	                        float markerRadius = legendMarkerSize.width/2.0f;
	                        // The centre is offset by half of the snapshot's legendMarkerSize
	                        // (density × 9), but the radius comes from the icon's own width.
	                        // Density 2 gives a centre offset of 9 and a circle radius of 8.
	                        float markerXPos = legendPosX + halfMarkerSize;
	                        float markerYPos = legendPosY + halfMarkerSize + getMarkerTop();
	                        String label = seriesSnapshot.getLabelForLegend(i, j);
	                       
	                        // Only circles, squares and lines get a marker here; other shapes show
	                        // just the label.
	                        switch(shape){
	                        case CIRCLE:
	                        	canvasView.drawCircle(c, markerXPos, markerYPos, markerRadius, colorToUse, 0, 0);
	                        	break;
	                        case SQUARE:
	                        case LINE:
	                        	canvasView.drawRect(c, Math.round((double) (markerXPos - legendMarkerSize.width/2)), Math.round((double) (markerYPos - legendMarkerSize.height/2f)), legendMarkerSize.width, legendMarkerSize.height, colorToUse, 0, 0);
	                        	break;
	                        default:
	                        	
	                        	break;
	                        	
	                        }
	                        
	                        
	                        // The label starts after the icon width plus legendSmallPadding, at
	                        // the item's top y, and the measured text height is passed along.
	                        canvasView.drawText(c, legendPosX + legendMarkerSize.width + seriesSnapshot.legendSmallPadding, 
	                                legendPosY, 0, label, seriesSnapshot.legendLabelColor, seriesSnapshot.densifiedLegendFontSize, seriesSnapshot.legendFontName, advanceHeight);
	                    }
	                }
		        }
			}
		}
		
	}
	

}

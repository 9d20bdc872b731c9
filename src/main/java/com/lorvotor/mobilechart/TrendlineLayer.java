/*
 * Draws each series' trendline as a polyline in that series' trendline color, using point
 * coordinates the snapshot calculates. Series with no trendline points are skipped.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

/** @hide */
public class TrendlineLayer extends com.lorvotor.mobilechart.CalculatedLayer {

	protected ItemLayoutInfo _info = new ItemLayoutInfo();
	
	@Override
	public void renderLayer(ChartCanvasView chartView, Canvas canvas, SnapshotBase snapshotBase, float xOffset, float yOffset,
			float width, float height) {
		SeriesSnapshotBase snapshot = (SeriesSnapshotBase)snapshotBase;
		
		if (snapshot.isPolar()) {
			xOffset = yOffset = 0; // don't offset for polar case
		}
		
		int seriesCount = snapshot.seriesCount;
		for (int i = 0; i < seriesCount; i++) {
			SeriesObject so = snapshot.seriesList.get(i);
			
			// The count sizes the coordinate arrays that calculateTrendlineData then fills for
			// series i.
			int trendlineNumberOfPoints = snapshot.calculateNumberOfTrendlinePoints(i);
			
			if (trendlineNumberOfPoints > 0) {
				float[] trendlineXValues = new float[trendlineNumberOfPoints];
				float[] trendlineYValues = new float[trendlineNumberOfPoints];
				
				snapshot.calculateTrendlineData(i, trendlineXValues, trendlineYValues);
			
				int trendlineColor = so.trendlineColor;
				
				for (int j = 0; j < trendlineXValues.length; j++) {
					// xOffset is added to x unless the mode is CATEGORY_YNUMERIC_X, and yOffset to
					// y unless it is NUMERIC_YCATEGORY_X; polar charts had both offsets zeroed
					// above.
					trendlineXValues[j] = snapshot.mode ==  ChartAxisMode.CATEGORY_YNUMERIC_X  ? trendlineXValues[j] : trendlineXValues[j] + xOffset;
					trendlineYValues[j] = snapshot.mode ==  ChartAxisMode.NUMERIC_YCATEGORY_X  ? trendlineYValues[j] : trendlineYValues[j] + yOffset;
				}
				
				chartView.drawCustomShape(canvas, trendlineXValues, trendlineYValues, false, 0, trendlineColor, 1);
			}
		}
	}
}

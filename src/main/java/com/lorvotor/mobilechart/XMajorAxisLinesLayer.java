/*
 * Draws vertical major grid lines across the full layer height at step positions along the x axis,
 * using the bottom axis when the chart has one and the top axis otherwise. Nothing is drawn unless
 * the major line thickness is positive.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

/** @hide */
public class XMajorAxisLinesLayer extends CalculatedLayer {

	@Override
	public void renderLayer(ChartCanvasView chartView, Canvas canvas,
			SnapshotBase snapshotBase, float offsetX, float offsetY,
			float width, float height) {

		SeriesSnapshot snapshot = (SeriesSnapshot)snapshotBase;
		
		if (snapshot.majorAxisLineThickness > 0) {
			XAxisLocation location;
			if (snapshot.hasBottomAxis) {
				location = XAxisLocation.BOTTOM;
			} else {
				location = XAxisLocation.TOP;
			}
          		
			int numberOfSteps = snapshot.numberOfMaxHorizontalNumericLabels;
            // The step size also sets the first line: the (int) cast truncates toward zero, so a
            // visible minimum of 23 with step 10 starts at 20, and -23 at -20.
            float stepSize = location == XAxisLocation.BOTTOM ? snapshot.numericBottomAxisStepSize : snapshot.numericTopAxisStepSize;

            // truncate the visible minimum to a whole number of steps
            double min = (int)((location == XAxisLocation.BOTTOM ? snapshot.visibleBottomMin : snapshot.visibleTopMin) / stepSize) * stepSize;

            // -1 marks a linear axis; when both axes are logarithmic the bottom base wins, being
            // checked last. On a log axis a negative start is clamped to 0 and lines fall at min +
            // base^i, e.g. 1, 10, 100 for base 10.
            float logBase = -1;
            if (snapshot.resolvedXAxisTopIsLogarithmic && snapshot.hasTopAxis) {
                logBase = snapshot.xAxisTopLogBase;
            }

            if (snapshot.resolvedXAxisBottomIsLogarithmic && snapshot.hasBottomAxis) {
                logBase = snapshot.xAxisBottomLogBase; 
            }

            min = min < 0 && logBase != -1 ? 0 : min;
		
	        // draw dividers
            for (int i = 0; i <= numberOfSteps; i++) {
                float item;

                if (logBase != -1) {
                    item = (float)(min + Math.pow(logBase, i));
                } else {
                   item = (float)(min + i * stepSize);
                	
                }
                
                float x = snapshot.calculateHorizontalValuePosition(item, location);
                // The first position past the canvas's right edge ends the loop, while positions
                // left of the canvas are only skipped.
                if (x > (snapshot.canvasFrameX + snapshot.canvasFrameWidth)) {
                    break;
                }

                if (x >= snapshot.canvasFrameX && x <= snapshot.canvasFrameX + snapshot.canvasFrameWidth) {
                    chartView.drawLine(canvas, x, offsetY, x, offsetY + height, snapshot.majorAxisLineColor, snapshot.majorAxisLineThickness);
                }
            }
		}
	}

}

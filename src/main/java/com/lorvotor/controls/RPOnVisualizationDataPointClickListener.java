/*
 * Callback receiving a visualization's clicked data cell and its linking cells.
 */
package com.lorvotor.controls;

public interface RPOnVisualizationDataPointClickListener {

	public void onVisualizationDataPointClick(RVVisualization sender, RVDataCell dataPoint, RVDataCell[] linkingDataPoints);

}

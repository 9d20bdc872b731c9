/*
 * Holds a series and the sums gathered for its highlighting.
 */
package com.lorvotor.mobile.controls;

class HighlightingData {

	public HighlightingData() {

	}

	public Series series;

	public double seriesSum;


	public double seriesExclusiveSum;
	public double individualSeriesSum;
	public double markerSum;

}

/*
 * Declares marker support: a display flag, plus hooks that update the marker template and the
 * marker count from plain ints.
 */
package com.lorvotor.mobile.controls;

abstract interface ISupportsMarkers
{
	void updateMarkerTemplate(int previousLength, int clearCacheNeeded, int markerCount);

	void updateMarkerCount(int minimumAddedMarkerCount);

	boolean getShouldDisplayMarkers();
}

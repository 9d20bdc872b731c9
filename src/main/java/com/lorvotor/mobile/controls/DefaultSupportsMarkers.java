package com.lorvotor.mobile.controls;

/**
 * Default marker support for an unknown series types or series that will never support markers.
 */


class DefaultSupportsMarkers implements ISupportsMarkers
{
    /**
     * Markers are never shown, so the count and template updates below do nothing.
     */
    public boolean getShouldDisplayMarkers()
    {
        return false;
    }

    public void updateMarkerCount(int markerCount)
    {
        // Unknown host does not need to support this.
        }

    public void updateMarkerTemplate(int i, int actualItemIndex, int markerIndex)
    {
        // Unknown host does not need to support this.
        }
}

package com.lorvotor.mobile.controls;

/**
 * Typed list of marker snapshots. The TypeInfo gives the base list its element type.
 */
class MarkerVisualDataList extends List__1<com.lorvotor.mobile.controls.MarkerVisualData>
{
    /**
     * Initializes a new instance of the MarkerVisualDataList class.
     */
    public MarkerVisualDataList()
    {
        super(new TypeInfo(MarkerVisualData.class));
    }
}

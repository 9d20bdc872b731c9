package com.lorvotor.mobile.controls;

/**
 * A generic List class for SeriesVisualData items. 
 */
class SeriesVisualDataList extends List__1<SeriesVisualData>
{
    /**
     * Passes SeriesVisualData's class so the base list knows its element type.
     */
    public SeriesVisualDataList()
    {
        super(new TypeInfo(SeriesVisualData.class));
    }
}

package com.lorvotor.mobile.controls;

/**
 * Exported shape of one range of a linear gauge or bullet graph; it is also the tooltip item when
 * a range is hovered.
 */
class LinearGraphRangeVisualData extends ToolTipItemVisualData
{
    private PrimitiveVisualData _rangePath;

    public PrimitiveVisualData setRangePath(PrimitiveVisualData value)
    {
        this._rangePath = value;
        return value;
    }

    public PrimitiveVisualData getRangePath()
    {
        return this._rangePath;
    }

    /**
     * Writes "{ rangePath: ...}" from the range path's own serialization, so the range path must be
     * set.
     */
    @Override
    public String serialize()
    {
        String result = StringHelper.add("{ rangePath: ", (this.getRangePath().serialize()));
        result = StringHelper.add(result, "}");
        return result;
    }

    /**
     * Always "range", the tooltip type that selects a range.
     */
    @Override
    public String getType()
    {
        return "range";
    }
}

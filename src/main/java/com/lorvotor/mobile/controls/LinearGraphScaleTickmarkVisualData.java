/*
 * Wraps the primitive path that draws one scale tickmark and serializes it as a tickPath entry;
 * the path must be non-null when serialize is called.
 */
package com.lorvotor.mobile.controls;

class LinearGraphScaleTickmarkVisualData
{
    private PrimitiveVisualData _tickPath;

    public PrimitiveVisualData setTickPath(PrimitiveVisualData value)
    {
        this._tickPath = value;
        return value;
    }

    public PrimitiveVisualData getTickPath()
    {
        return this._tickPath;
    }

    public String serialize()
    {
        String result = StringHelper.add("{ tickPath: ", (this.getTickPath().serialize()));
        result = StringHelper.add(result, "}");
        return result;
    }
}

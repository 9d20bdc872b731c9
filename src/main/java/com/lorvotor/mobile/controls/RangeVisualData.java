/*
 * Wraps one primitive path of range visual data and serializes it as an object whose rangePath
 * field holds the path's own serialization; the path must be set before serialize is called.
 */
package com.lorvotor.mobile.controls;

class RangeVisualData
{
    private PrimitiveVisualData _rangePath;
    public PrimitiveVisualData setRangePath(PrimitiveVisualData value)
    {
        _rangePath = value;
        return value;
    }
    public PrimitiveVisualData getRangePath()
    {
        return _rangePath;
    }
    public String serialize()
    {
        return StringHelper .add(StringHelper .add("{ rangePath: " , this.getRangePath().serialize()) , "}");
    }
    
}

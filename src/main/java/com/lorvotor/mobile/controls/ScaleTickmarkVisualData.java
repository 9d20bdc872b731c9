/*
 * Holds one tick mark's path and writes it out as a record wrapping the path's own serialization.
 */
package com.lorvotor.mobile.controls;

class ScaleTickmarkVisualData 
{
    private PrimitiveVisualData _tickPath;
    public PrimitiveVisualData setTickPath (PrimitiveVisualData value) 
	{
		this._tickPath = value; return value;
    }
    public PrimitiveVisualData getTickPath () 
	{ 
		return this._tickPath;
    }

    /**
     * The tick path must be set, since serialize dereferences it.
     */
    public String serialize()
    {
		String result = "{ tickPath: ";
		result = StringHelper.add(result, getTickPath().serialize());
		result = StringHelper.add(result, "}");
		return result;
    }
}

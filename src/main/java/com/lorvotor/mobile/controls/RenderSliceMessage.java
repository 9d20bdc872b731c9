/*
 * Rendering message that carries one slice's appearance and the outline thickness to draw it with.
 */
package com.lorvotor.mobile.controls;

class RenderSliceMessage extends RenderingMessage {

	private SliceAppearance _slice;

	public SliceAppearance setSlice(SliceAppearance value)
	{
		_slice = value;
		return value;
	}
	public SliceAppearance getSlice()
	{
		return _slice;
	}

	@Override
	public String toString()
	{
		// The slice must be set before formatting.
		return StringHelper.add(StringHelper.add("RenderSliceMessage[", getSlice().toString()), "]");
	}

	public double outlineThickness = 1.0;

}

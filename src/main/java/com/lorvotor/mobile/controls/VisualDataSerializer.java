/*
 * Formats a Rect as "{ left: …, top: …, width: …, height: … }" through chained StringHelper.add
 * calls.
 */
package com.lorvotor.mobile.controls;

class VisualDataSerializer
{
	public static String serialize(Rect rect)
	{
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ left: ", rect._left), ", top: "), rect._top), ", width: "), rect._width), ", height: "), rect._height), " }");
	}
}

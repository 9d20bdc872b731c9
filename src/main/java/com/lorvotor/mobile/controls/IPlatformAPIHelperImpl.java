/*
 * Declares a paired externalize and internalize method for each of points, sizes, rects, colors,
 * brushes, brush collections and double collections.
 */
package com.lorvotor.mobile.controls;

/**
 * A value converter for fundamental structs between internal and
 *  external representations.
 */
interface IPlatformAPIHelperImpl {
	Object externalizePointValue(Point value);
	Object externalizeSizeValue(Size value);
	Object externalizeRectValue(Rect value);
	Object externalizeColorValue(Color value);
	Object externalizeBrushValue(Brush value);
	Object externalizeBrushCollectionValue(BrushCollection value);
	Object externalizeDoubleCollectionValue(DoubleCollection value);
	/**
	 * Internalize methods take and return Object, so a caller must cast the result to the matching
	 * internal type.
	 */
	Object internalizePointValue(Object value);
	Object internalizeSizeValue(Object value);
	Object internalizeRectValue(Object value);
	Object internalizeColorValue(Object value);
	Object internalizeBrushValue(Object value);
	Object internalizeBrushCollectionValue(Object value);
	Object internalizeDoubleCollectionValue(Object value);
}

/*
 * Abstract brush that reports its BrushType and serializes itself to a string.
 */
package com.lorvotor.mobile;

public abstract class Brush implements JsonSerializable {

	public abstract BrushType getBrushType();
	public abstract String serialize();
}

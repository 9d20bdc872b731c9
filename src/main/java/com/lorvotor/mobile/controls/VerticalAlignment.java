/*
 * Vertical alignment options: top, center, bottom, or stretch to fill.
 */
package com.lorvotor.mobile.controls;

public enum VerticalAlignment
{
	TOP, 
	CENTER, 
	BOTTOM,
	STRETCH
}

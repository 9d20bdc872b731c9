/*
 * Holds one column's width rule together with its computed width, offset, index and spacing.
 */
package com.lorvotor.controls;

public class CPColumnInfo {
	public CPColumnWidth width;
	public int actualWidth;
	public int offset;
	public int index;
	public int spacing;
}

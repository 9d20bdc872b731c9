/*
 * Mutable item record: list index plus grid row, column, width and height in blocks.
 */
package com.lorvotor.controls;

public class FlowlayoutItemInfo {	
	public int index;
	public int row;
	public int column;
	public int height;
	public int width;
}

/*
 * Describes a column width that can only be built through the factories. The percent factories set
 * fillEmptySpace and the fixed factories clear it. Both kinds keep value and a minimum width, and
 * the one-argument forms pass a minimum of 0.
 */
package com.lorvotor.controls;

public class CPColumnWidth {
	public boolean fillEmptySpace;
	public int value;
	public int minimumWidth;
	
	private CPColumnWidth() {/*default to private constructor*/}
	
	public static CPColumnWidth createWithFixedWidth(int value) {
		return createWithFixedWidth(value, 0);
	}
	
	public static CPColumnWidth createWithFixedWidth(int value, int minimumWidth) {
		CPColumnWidth w = new CPColumnWidth();
		w.fillEmptySpace = false;
		w.value = value;
		w.minimumWidth = minimumWidth;
		return w;
	}
	
	public static CPColumnWidth createWithPercentWidth(int value) {
		return createWithPercentWidth(value, 0);
	}
	
	public static CPColumnWidth createWithPercentWidth(int value, int minimumWidth) {
		CPColumnWidth w = new CPColumnWidth();
		w.fillEmptySpace = true;
		w.value = value;
		w.minimumWidth = minimumWidth;
		return w;
	}
}

/*
 * Holds a list of IgaBrush items; getBrushes returns the live list itself.
 */
package com.lorvotor.mobile.controls;

import java.util.ArrayList;
import java.util.List;

public class BrushPalette {

	private List<IgaBrush> _brushes = new ArrayList<IgaBrush>();

	public List<IgaBrush> getBrushes() {
		return _brushes;
	}

}

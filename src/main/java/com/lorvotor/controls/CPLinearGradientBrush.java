package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Provides the properties and methods that define a linear gradient. A linear gradient fill blends through two or more colors along a straight line.
 */
public class CPLinearGradientBrush 
{
	/**
	 * Sets an array of objects that represent colors for blending at specific points along the gradient.
	 * @param colors An array of objects that represent colors.
	 * @return Returns the array that was set.
	 */
	public ArrayList setColors(ArrayList colors)
	{
		// The list is stored by reference, so later changes made by the caller show through
		// getColors.
		_colors = colors;
		return colors;
	}
	/**
	 * Gets an array of objects that represent colors for blending at specific points along the gradient.
	 * @return Returns an array object.
	 */
	public ArrayList getColors()
	{		
		return _colors;
	}
	
	/**
	 * Both lists are null until set. Nothing here checks that colours and stops have the same
	 * count.
	 */
	private ArrayList _colors;
	private ArrayList _stops;
	
	/**
	 * Sets an array of relative positions for colors along the gradient. 
	 * @param stops An array of object that represent relative positions for colors.
	 * @return Returns the array that was set.
	 */
	public ArrayList setStops(ArrayList stops)
	{
		_stops = stops;
		return stops;
	}
	
	/**
	 * Gets an array of relative positions for colors along the gradient.
	 * @return Returns the array.
	 */
	public ArrayList getStops()
	{		
		return _stops;
	}
	
	/**
	 * Gets or sets the start point of the CPLinearGradientBrush
	 */
	// doc_preserve
	public CPPoint start = null;
	
	/**
	 * Gets or sets the end point of the CPLinearGradientBrush
	 */
	// doc_preserve
	public CPPoint end = null;
	
}

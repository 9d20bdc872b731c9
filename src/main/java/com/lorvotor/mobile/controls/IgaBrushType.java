package com.lorvotor.mobile.controls;

/**
 * These are the values IgaBrush.getBrushType returns for each kind of brush.
 */
public enum IgaBrushType 
{

	/**
	* Represents a solid color brush.
	*/
	SOLID,

	/**
	* Represents a brush with a radial gradient.
	*/
	RADIAL_GRADIENT,

	/**
	* Represents a brush with a linear gradient.
	*/
	LINEAR_GRADIENT
}

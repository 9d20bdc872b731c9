package com.lorvotor.mobile;

/**
Enumeration for different color options.
*/
public enum ColorScaleInterpolationMode {
	/**
	Select closest color from the palette
	*/
	SELECT,
	/**
	Interpolate between 2 nearest colors using RGB
	*/
	INTERPOLATE_RGB,
	/**
	Interpolate between 2 nearest colors using HSV
	*/
	INTERPOLATE_HSV,
}

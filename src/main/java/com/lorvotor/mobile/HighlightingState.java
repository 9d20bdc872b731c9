package com.lorvotor.mobile;

/**
 * Indicates the state of highlighting for a data point.
 */
public enum HighlightingState
{
	/**
	* The highlighting is done outwards to the border of the slice.
	*/
	OUTWARD,

	/**
	* The highlighting is done inwards to the center of the slice.
	*/
	INWARD,

	/**
	* The highlighting is static and has not started yet.
	*/
	STATIC
}

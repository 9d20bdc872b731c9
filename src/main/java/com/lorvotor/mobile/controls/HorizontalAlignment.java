package com.lorvotor.mobile.controls;

/**
 * HorizontalAlignment specifies which side of the axis the labels are displayed for a data axis.
 */
public enum HorizontalAlignment
{
	/**
	 * Left Side.
	 */
	LEFT,

	/**
	 * Center.
	 */
	CENTER,

	/**
	 * Right Side.
	 */
	RIGHT,

	/**
	 * Fills the width.
	 */
	STRETCH
}

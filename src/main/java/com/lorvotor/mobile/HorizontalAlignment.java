package com.lorvotor.mobile;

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
	RIGHT
}

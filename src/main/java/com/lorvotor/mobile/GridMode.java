package com.lorvotor.mobile;

/** Different supported grid modes */
public enum GridMode 
{
	/** Display no grid. */
	NONE,

	/** Render grid before any series. */
	BEFORE_SERIES,

	/** Render grid behind series. */
	BEHIND_SERIES;
}

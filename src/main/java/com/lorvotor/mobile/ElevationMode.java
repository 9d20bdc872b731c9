package com.lorvotor.mobile;

/**
Enumeration for different elevation options.
*/
public enum ElevationMode {
	/**
	Determined automatically based on the target platform.
	*/
	AUTO,
	/**
	Material like drop shadow.
	*/
	MATERIAL_SHADOW,
	/**
	Screen-fading halo drop shadow.
	*/
	HALO_SHADOW,
}

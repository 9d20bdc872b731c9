package com.lorvotor.mobile;

/**
Enumeration for use with the displayDensity properties of grids, tree grids, calendars, etc.
*/
public enum ControlDisplayDensity {
	/**
	Adjusts display density based on active device.
	*/
	AUTO,
	/**
	Increases dimensions of target element e.g cells, rows, time slots.
	*/
	COMFORTABLE,
	/**
	Decreases dimensions of target element e.g cells, rows, time slots.
	*/
	COSY,
	/**
	Further decreases dimensions of target element e.g cells, rows, time slots.
	*/
	COMPACT,
	MINIMAL,
}

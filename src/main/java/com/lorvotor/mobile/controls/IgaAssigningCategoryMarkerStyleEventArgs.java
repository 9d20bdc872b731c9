/*
 * Wraps an AssigningCategoryMarkerStyleEventArgs: createImplementation builds a new one, and the
 * typed getter casts the inherited _implementation back to that type.
 */
package com.lorvotor.mobile.controls;

/**
 * Provides data for series item style assigning events.
 */
public class IgaAssigningCategoryMarkerStyleEventArgs extends
		IgaAssigningCategoryStyleEventArgsBase {
	@Override
	protected AssigningCategoryMarkerStyleEventArgs createImplementation() {
		return new AssigningCategoryMarkerStyleEventArgs();
	}

	/**
	 * The cast throws ClassCastException if _implementation holds some other type.
	 */
	protected AssigningCategoryMarkerStyleEventArgs getAssigningCategoryMarkerStyleEventArgs_i() {
		return (AssigningCategoryMarkerStyleEventArgs) _implementation;
	}

}

/*
 * Wraps an AssigningPolarMarkerStyleEventArgs: createImplementation builds a new one, and the
 * typed getter casts the inherited _implementation back to that type.
 */
package com.lorvotor.mobile.controls;

/**
 * Provides data for polar series item style assigning events.
 */
public class IgaAssigningPolarMarkerStyleEventArgs extends
		IgaAssigningPolarStyleEventArgsBase {
	@Override
	protected AssigningPolarMarkerStyleEventArgs createImplementation() {
		return new AssigningPolarMarkerStyleEventArgs();
	}

	/**
	 * The cast throws ClassCastException if _implementation holds some other type.
	 */
	protected AssigningPolarMarkerStyleEventArgs getAssigningPolarMarkerStyleEventArgs_i() {
		return (AssigningPolarMarkerStyleEventArgs) _implementation;
	}

}

/*
 * Wraps an AssigningRadialMarkerStyleEventArgs: createImplementation builds a new one, and the
 * typed getter casts the inherited _implementation back to that type.
 */
package com.lorvotor.mobile.controls;

/**
 * Provides data for series item style assigning events.
 */
public class IgaAssigningRadialMarkerStyleEventArgs extends
		IgaAssigningRadialStyleEventArgsBase {
	@Override
	protected AssigningRadialMarkerStyleEventArgs createImplementation() {
		return new AssigningRadialMarkerStyleEventArgs();
	}

	/**
	 * The cast throws ClassCastException if _implementation holds some other type.
	 */
	protected AssigningRadialMarkerStyleEventArgs getAssigningRadialMarkerStyleEventArgs_i() {
		return (AssigningRadialMarkerStyleEventArgs) _implementation;
	}

}

/*
 * Wraps an AssigningScatterMarkerStyleEventArgs: createImplementation builds a new one, and the
 * typed getter casts the inherited _implementation back to that type.
 */
package com.lorvotor.mobile.controls;

/**
 * Provides data for scatter series item style assigning events.
 */
public class IgaAssigningScatterMarkerStyleEventArgs extends
		IgaAssigningScatterStyleEventArgsBase {
	@Override
	protected AssigningScatterMarkerStyleEventArgs createImplementation() {
		return new AssigningScatterMarkerStyleEventArgs();
	}

	/**
	 * The cast throws ClassCastException if _implementation holds some other type.
	 */
	protected AssigningScatterMarkerStyleEventArgs getAssigningScatterMarkerStyleEventArgs_i() {
		return (AssigningScatterMarkerStyleEventArgs) _implementation;
	}

}

package com.lorvotor.mobile.controls;

/**
 * Provides data for polar item style assigning events.
 */
public abstract class IgaAssigningPolarStyleEventArgsBase extends
		IgaAssigningSeriesStyleEventArgsBase {

	/**
	 * Subclasses must create an implementation of this type, or the cast throws.
	 */
	protected AssigningPolarStyleEventArgsBase getAssigningPolarStyleEventArgsBase_i() {
		return (AssigningPolarStyleEventArgsBase) _implementation;
	}

}

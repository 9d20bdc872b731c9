package com.lorvotor.mobile.controls;

/**
 * Provides data for scatter item style assigning events.
 */
public abstract class IgaAssigningScatterStyleEventArgsBase extends
		IgaAssigningSeriesStyleEventArgsBase {

	/**
	 * Subclasses must create an implementation of this type, or the cast throws.
	 */
	protected AssigningScatterStyleEventArgsBase getAssigningScatterStyleEventArgsBase_i() {
		return (AssigningScatterStyleEventArgsBase) _implementation;
	}

}

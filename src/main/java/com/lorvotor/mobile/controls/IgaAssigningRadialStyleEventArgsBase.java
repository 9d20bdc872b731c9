package com.lorvotor.mobile.controls;

/**
 * Provides data for Radial item style assigning events.
 */
public abstract class IgaAssigningRadialStyleEventArgsBase extends
		IgaAssigningSeriesStyleEventArgsBase {

	/**
	 * Subclasses must create an implementation of this type, or the cast throws.
	 */
	protected AssigningRadialStyleEventArgsBase getAssigningRadialStyleEventArgsBase_i() {
		return (AssigningRadialStyleEventArgsBase) _implementation;
	}

}

package com.lorvotor.mobile.controls;

/**
 * Provides data for Radial series item style assigning events.
 */
public class IgaAssigningRadialStyleEventArgs extends
		IgaAssigningSeriesShapeStyleEventArgsBase {
	/**
	 * Supplies the AssigningRadialStyleEventArgs that the cast below expects, so the types must
	 * match.
	 */
	@Override
	protected AssigningRadialStyleEventArgs createImplementation() {
		return new AssigningRadialStyleEventArgs();
	}

	protected AssigningRadialStyleEventArgs getAssigningRadialStyleEventArgs_i() {
		return (AssigningRadialStyleEventArgs) _implementation;
	}

}

package com.lorvotor.mobile.controls;

/**
 * Provides data for series item style assigning events for series with no paired
 * axis.
 */
public class IgaAssigningPolarStyleEventArgs extends
		IgaAssigningSeriesShapeStyleEventArgsBase {
	/**
	 * Supplies the AssigningPolarStyleEventArgs that the cast below expects, so the two types must
	 * match.
	 */
	@Override
	protected AssigningPolarStyleEventArgs createImplementation() {
		return new AssigningPolarStyleEventArgs();
	}

	protected AssigningPolarStyleEventArgs getAssigningPolarStyleEventArgs_i() {
		return (AssigningPolarStyleEventArgs) _implementation;
	}

}

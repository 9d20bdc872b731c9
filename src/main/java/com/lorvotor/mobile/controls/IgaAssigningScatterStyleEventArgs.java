package com.lorvotor.mobile.controls;

/**
 * Provides data for series item style assigning events for series with no paired axis.
 */
public class IgaAssigningScatterStyleEventArgs extends
		IgaAssigningSeriesShapeStyleEventArgsBase {
	/**
	 * Supplies the AssigningScatterStyleEventArgs that the cast below expects, so the two types
	 * must match.
	 */
	@Override
	protected AssigningScatterStyleEventArgs createImplementation() {
		return new AssigningScatterStyleEventArgs();
	}

	protected AssigningScatterStyleEventArgs getAssigningScatterStyleEventArgs_i() {
		return (AssigningScatterStyleEventArgs) _implementation;
	}

}

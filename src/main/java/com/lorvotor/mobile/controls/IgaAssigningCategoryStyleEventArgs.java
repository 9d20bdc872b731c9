package com.lorvotor.mobile.controls;

/**
 * Provides data for series item style assigning events for series with no paired
 * axis.
 */
public class IgaAssigningCategoryStyleEventArgs extends
		IgaAssigningSeriesShapeStyleEventArgsBase {
	/**
	 * Supplies the AssigningCategoryStyleEventArgs that the cast below expects, so the two types
	 * must match.
	 */
	@Override
	protected AssigningCategoryStyleEventArgs createImplementation() {
		return new AssigningCategoryStyleEventArgs();
	}

	protected AssigningCategoryStyleEventArgs getAssigningCategoryStyleEventArgs_i() {
		return (AssigningCategoryStyleEventArgs) _implementation;
	}

}

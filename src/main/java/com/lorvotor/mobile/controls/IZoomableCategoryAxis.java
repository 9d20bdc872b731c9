package com.lorvotor.mobile.controls;

/**
 * An internal interface used to represent axes that can be zoomed.
 */
interface IZoomableCategoryAxis {
	/**
	 * Gets a value indicating the maximum number of units
	 *  that can be mapped.
	 */
	double getZoomMaximumCategoryRange();
	/**
	 * Sets a value indicating the number of units to be mapped
	 *  in the current viewport.
	 */
	double setZoomToCategoryRange(double value);
	/**
	 * Gets a value indicating the number of units to be mapped
	 *  in the current viewport.
	 */
	double getZoomToCategoryRange();
	/**
	 * Sets a value indicating the start category of the viewport.
	 */
	double setZoomToCategoryStart(double value);
	/**
	 * Gets a value indicating the start category of the viewport.
	 */
	double getZoomToCategoryStart();
	/**
	 * Sets a value indicating the maximum number of units
	 *  that can be mapped.
	 */
	double setZoomMaximumCategoryRange(double value);
	/**
	 * Gets a value indicating the maximum item span.
	 */
	double getZoomMaximumItemSpan();
	/**
	 * Gets a value indicating the item span to zoom to.
	 */
	double getZoomToItemSpan();
	/**
	 * Sets a value indicating the maximum item span.
	 */
	double setZoomMaximumItemSpan(double value);
	/**
	 * Sets a value indicating the item span to zoom to.
	 */
	double setZoomToItemSpan(double value);
	/**
	 * Gets the window zoom for the specified number
	 *  of categories.
	 */
	double getWindowZoomFromCategories(double value);
	/**
	 * Gets the window zoom for the specified item span.
	 */
	double getWindowZoomFromItemSpan(double value);
}

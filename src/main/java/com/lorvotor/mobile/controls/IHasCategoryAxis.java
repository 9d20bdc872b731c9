/*
 * Gives the associated category axis, together with an offset value and a category width as
 * doubles.
 */
package com.lorvotor.mobile.controls;

interface IHasCategoryAxis
{
	double getOffsetValue();

	double getCategoryWidth();

	CategoryAxisBase getAssociatedCategoryAxis();
}

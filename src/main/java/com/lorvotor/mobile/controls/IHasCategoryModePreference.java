/*
 * Extends IHasCategoryAxis with the category mode preferred for a given x axis.
 */
package com.lorvotor.mobile.controls;

interface IHasCategoryModePreference extends IHasCategoryAxis
{
	CategoryMode modePreference(CategoryAxisBase xaxis);
}

/*
 * Item brushes and labels plus series and item; everything except the brushes is typed Object.
 */
package com.lorvotor.mobile.controls;

interface ILegendContext
{
	Brush getActualItemBrush();

	Brush getItemBrush();

	Object getItemLabel();

	Object getSeries();

	Object getItem();
	
	Object getLegendLabel();
}

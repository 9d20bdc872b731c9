/*
 * A series' handlers for pointer enter, leave, over, down and up on a legend item.
 */
package com.lorvotor.mobile.controls;

interface ILegendSeriesInternal
{
	void onLegendItemEnter(Object item);

	void onLegendItemLeave(Object item);

	void onLegendItemOver(Object item);

	void onLegendItemPointerDown(Object item);

	void onLegendItemPointerUp(Object item);
}

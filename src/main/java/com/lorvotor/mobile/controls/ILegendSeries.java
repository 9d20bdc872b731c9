/*
 * Legend-facing traits of a series: name, owning container, orientation and usability flags,
 * resolved legend index, and an action handed to forSubItems.
 */
package com.lorvotor.mobile.controls;

/**
 *	@exclude
 */
interface ILegendSeries
{
	String getName();

	ILegendOwner getContainer();

	boolean getIsVertical();

	boolean getIsUsableInLegend();

	boolean getHasSubItems();

	boolean getHasMarkers();

	boolean getIsStacked();

	int resolveLegendIndex();

	void forSubItems(Action__1<Object> action);
}

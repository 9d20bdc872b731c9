/*
 * Lets an IDataLegend attach to or detach from a target, and lists the target's IDataLegendSeries.
 */
package com.lorvotor.mobile.controls;

interface IDataLegendTarget
{
	void attachDataLegend(IDataLegend dl);

	void detachDataLegend(IDataLegend dl);

	IDataLegendSeries[] getDataLegendSeries();
}

/*
 * Reuses the sort-description wrapper, but its inherited constructor calls this override, so the
 * inherited field holds a ChartGroupDescription.
 */
package com.lorvotor.mobile.controls;

public class IgaChartGroupDescription extends IgaChartSortDescription {


	@Override
	protected ChartGroupDescription createImplementation()
	{
		return new ChartGroupDescription();
	}

	protected ChartGroupDescription getChartGroupDescription_i() {
		return (ChartGroupDescription)_implementation;
	}


}

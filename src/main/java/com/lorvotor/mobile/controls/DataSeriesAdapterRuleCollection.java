/*
 * Observable collection of DataSeriesAdapterRule, passing that element type info to its base.
 */
package com.lorvotor.mobile.controls;

class DataSeriesAdapterRuleCollection extends ObservableCollection__1<DataSeriesAdapterRule>
{
	public DataSeriesAdapterRuleCollection()
	{
		super(new TypeInfo(DataSeriesAdapterRule.class));
	}
}

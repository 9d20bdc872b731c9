/*
 * A dashboard data source that adds nothing beyond the base constructor.
 */
package com.lorvotor.controls;

public class RVInMemoryDataSource extends RVDashboardDataSource
{
	public RVInMemoryDataSource()
	{
		super();
	}
}

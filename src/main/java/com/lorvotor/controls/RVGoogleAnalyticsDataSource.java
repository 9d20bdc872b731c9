package com.lorvotor.controls;

/**
 * A data source that represents connection settings to a Google Analytics source.
 */
public class RVGoogleAnalyticsDataSource extends RVDashboardDataSource
{ 

}

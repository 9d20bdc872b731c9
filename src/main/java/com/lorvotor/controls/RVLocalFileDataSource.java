package com.lorvotor.controls;

/**
 * Represents a dashboard data source based on a file stored locally.
 */
public class RVLocalFileDataSource extends RVDashboardDataSource {

}

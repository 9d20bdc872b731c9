package com.lorvotor.controls;

/**
 * An Interface implemented by the host to filter Data Source Items If the filter allow the the datasource item to be serialized by the DataViewer engine.
 */
public interface IRVObjectFilter {
	/**
	 * Called just before a {@link RVDashboardDataSource} gets serialized. 
	 * The finished object gets sent back to the viewer engine to continue running. 
	 * @param userContext The {@link IRVUserContext} for the current user
	 * @param dataSource The {@link RVDashboardDataSource} that needs to be filtered
	 * @return whether the data source passes the filter
	 */
	boolean filter(IRVUserContext userContext, RVDashboardDataSource dataSource);
	
	/**
	 * Called just before a {@link RVDataSourceItem} gets serialized. 
	 * The finished object gets sent back to the viewer engine to continue running.
	 * @param userContext The {@link IRVUserContext} for the current user
	 * @param datasourceItem The {@link RVDataSourceItem} that needs to be filtered
	 * @return whether the data source item passes the filter
	 */
	boolean filter(IRVUserContext userContext, RVDataSourceItem datasourceItem);
}

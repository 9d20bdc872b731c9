package com.lorvotor.controls;

/**
 * Lets a host rewrite a data source or item just before serialization. The returned object is what
 * goes on, so return the input when nothing changes.
 */
public interface IRVObjectEncoder {

	/**
	 * Called just before a {@link RVDashboardDataSource} or a {@link RVDataSourceItem} gets serialized. 
	 * The finished object gets sent back to the viewer engine to continue running. 
	 * @param userContext The {@link IRVUserContext} for the current user
	 * @param dataSource The {@link RVDashboardDataSource} that needs to be encoded 
	 * @return the encoded data source
	 */
	RVDashboardDataSource encode(IRVUserContext userContext, RVDashboardDataSource dataSource);
	
	/**
	 * Called just before a {@link RVDashboardDataSource} or a {@link RVDataSourceItem} gets serialized. 
	 * The finished object gets sent back to the viewer engine to continue running.
	 * @param userContext The {@link IRVUserContext} for the current user
	 * @param datasourceItem The {@link RVDataSourceItem} that needs to be encoded
	 * @return the encoded data source item
	 */
	RVDataSourceItem encode(IRVUserContext userContext, RVDataSourceItem datasourceItem);
}

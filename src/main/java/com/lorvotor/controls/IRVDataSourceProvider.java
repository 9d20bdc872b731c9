package com.lorvotor.controls;

/**
 * An interface that is implemented by a host to customize a datasource or a specific item on it before
 * it gets serialized. The {@link RVDashboardDataSource} object can contain one or many objects that inherit 
 * from {@link RVDataSourceItem}.
 *  
 * <p> Please check the {@link RVDataViewerGlassPane} documentation for detailed information and instructions 
 * on the implementation.
 *
 */
public interface IRVDataSourceProvider {
	/**
	 * Called just before a datasource gets serialized by the searching or performing actions on cells. 
	 * The finished object gets sent back to the viewer engine to continue running. 
	 * @param userContext The {@link IRVUserContext} for the current user
	 * @param datasourceToUpdate The {@link RVDashboardDataSource} that needs to be modified or customized
	 * @return the data source to use
	 */
	RVDashboardDataSource changeDataSource(IRVUserContext userContext, RVDashboardDataSource datasourceToUpdate);
	
	/**
	 * Called just before a datasource item gets serialized by the searching or performing actions on cells. 
	 * The finished object gets sent back to the viewer engine to continue running.
	 *  
	 * You can use this in order to update the query to use the currently selected value in the UI, 
	 * or anything else you can make the data source item respond to.
	 * 
	 * @param userContext The {@link IRVUserContext} for the current user
	 * @param resolvedKey resolvedKey is the key for the data source inside the Data Model JSON object.
	 * @param datasourceToUpdate The {@link RVDataSourceItem} that needs to be modified or customized
	 * @return the data source item to use
	 */
	RVDataSourceItem changeDataSourceItem(IRVUserContext userContext, String resolvedKey, RVDataSourceItem datasourceToUpdate);
}

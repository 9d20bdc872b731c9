/*
 * Lets an explorer view ask its host to verify a local account's credentials for a data source,
 * passing a completion block and an error handler.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;

public interface RVDataSourceExplorerDelegate 
{
	public void verifyLocalAccountCredentials(CPViewBase sender, BaseDataSource localAccountProvider, ExecutionBlock localCredentialTestCompletedBlock, DataLayerErrorBlock errorHandler);
}

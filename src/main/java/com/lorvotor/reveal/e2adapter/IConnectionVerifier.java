/*
 * Contract for checking a data source connection with given authentication info through a service
 * locator. The outcome goes to the success or error block, and the call returns a TaskHandle for
 * the started work.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reveal.core.IServiceLocator;

public interface IConnectionVerifier {

	TaskHandle verifyConnection(
			IServiceLocator serviceLocator,
			BaseDataSource baseDataSource,
			AuthenticationInfo authenticationInfo,
			DataLayerSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock);
}

/*
 * Contract for running a Request against a data source, in a plain form and an authenticated form;
 * both take an error block and return a TaskHandle.
 */
package com.lorvotor.reveal.http;

import com.lorvotor.controls.Request;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IHttpClient
 {
	TaskHandle execute (Request request, BaseDataSource dataSource, DataLayerErrorBlock errorBlock);

	TaskHandle executeAuthenticated (Request request, BaseDataSource dataSource, DataLayerErrorBlock errorBlock);
}

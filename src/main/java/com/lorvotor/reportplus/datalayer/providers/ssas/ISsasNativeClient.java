/*
 * Contract for the native SSAS transport. Each call starts work against a server, returns a
 * TaskHandle for it, and reports its outcome through the handler and errorHandler blocks it is
 * given. Schema discovery, query execution and connection checks each use their own success block
 * type: a list, a data table and a plain success.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaMetadata;

import java.util.HashMap;

/**
 * The XMLA calls the SSAS provider makes against a server: Discover, Execute and a connection check.
 */
public interface ISsasNativeClient {

	/**
	 * requestType names the schema rowset to fetch and restrictions narrow it; the rows arrive
	 * through handler as a list.
	 */
	TaskHandle getSchemaDataset(IDataLayerContext context, IDataLayerUserContext userContext,
			BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String requestType,
			HashMap restrictions, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler);

	/**
	 * Runs queryText for item together with the XMLA metadata and data spec; the resulting table
	 * arrives through handler.
	 */
	TaskHandle executeQuery(IDataLayerContext context, IDataLayerUserContext userContext,
			BaseDataSource dataSource, BaseDataSourceItem item, AuthenticationInfo authenticationInfo,
			XmlaMetadata metadata, XmlaDataSpec dataSpec, String queryText, DataLayerDataTableSuccessBlock handler, DataLayerErrorBlock errorHandler);

	/**
	 * Checks whether the connection described by request works, and answers through handler or
	 * errorHandler.
	 */
	TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request,
			DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler);
}

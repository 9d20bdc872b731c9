package com.lorvotor.reportplus.datalayer.util;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;

/**
 * Creates, tests and closes the connection objects that ConnectionPool stores per data source.
 */
public interface ConnectionFactory {

	/**
	 * Creates a new connection for the dataSource
	 * @param dataSource
	 * @return the created connection, null if failed
	 */
	Object createConnection(IDataLayerContext context, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, final DataLayerErrorBlock errorCallback);

	/**
	 * @param connection
	 * @return true if the connection is still alive, otherwise false
	 */
	boolean isConnectionAlive(Object connection);

	/**
	 * Called by the pool for expired, dead, discarded or invalidated connections, and for every
	 * connection on stop.
	 */
	void closeConnection(Object connection);

}

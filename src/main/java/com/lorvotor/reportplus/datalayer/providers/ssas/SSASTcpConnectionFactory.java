/*
 * Opens, checks and closes native TCP connections to an Analysis Services server, which the pool
 * holds as plain Objects through ConnectionFactory. createConnection takes the server from the
 * data source's Host and Port properties and takes user, password and domain from the credentials
 * when there are any. It returns a connected SSASTcpClient, or null after passing the failure to
 * the error block. isConnectionAlive and closeConnection act only on SSASTcpClient objects and
 * ignore anything else.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.util.ConnectionFactory;

/**
 * Opens native (TCP) connections to an Analysis Services server for the SSAS connection pool. The
 * server comes from the data source's Host setting ("server" or "server:port") and its Port setting;
 * without a port the server's default 2383 is used.
 */
public class SSASTcpConnectionFactory implements ConnectionFactory {

	private static final int DEFAULT_PORT = 2383;

	@Override
	public Object createConnection(IDataLayerContext context, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, DataLayerErrorBlock errorCallback) {
		String host = (String)dataSource.getProperties().getObjectValue(EngineConstants.hostPropertyName);
		// A missing or blank Host is reported, and no client is built.
		if (host == null || host.trim().length() == 0) {
			errorCallback.invoke(new ReportPlusError("No host specified for SSAS"));
			return null;
		}
		host = host.trim();
		int port = DEFAULT_PORT;
		// The Port property replaces the default, but a port written into the host text replaces
		// both.
		if (dataSource.getProperties().containsKey(EngineConstants.portPropertyName))
			port = dataSource.getProperties().getIntValue(EngineConstants.portPropertyName);
		int colon = host.lastIndexOf(':');
		// Only a single colon that is not the first character splits the text: "olap1:2390" gives
		// host "olap1" and port 2390. Text with several colons, such as an IPv6 address, stays
		// whole. In "olap1:abc" the tail is not a number, so the host stays "olap1:abc" and the
		// port is unchanged.
		if (colon > 0 && host.indexOf(':') == colon) {
			try {
				port = Integer.parseInt(host.substring(colon + 1));
				host = host.substring(0, colon);
			} catch (NumberFormatException e) {
				// not a port: the whole text is the host
			}
		}

		String user = null, password = null, domain = null;
		// With null or any other kind of AuthenticationInfo, all three stay null and connect gets
		// no credentials.
		if (authenticationInfo instanceof AuthenticationCredentials) {
			AuthenticationCredentials credentials = (AuthenticationCredentials)authenticationInfo;
			user = credentials.getUser();
			password = credentials.getPassword();
			domain = credentials.getDomain();
		}

		SSASTcpClient client = new SSASTcpClient(host, port);
		try {
			client.connect(user, password, domain);
			return client;
		} catch (SSASPermissionsException e) {
			// The client is closed before reporting, so a failed attempt is not left open.
			// Permission failures keep the server's own message, while other failures are prefixed
			// with host:port.
			client.close();
			errorCallback.invoke(new ReportPlusError(ReportPlusErrorCode.UNABLE_TO_CONNECT, e.getMessage(), e));
		} catch (Exception e) {
			client.close();
			errorCallback.invoke(new ReportPlusError(ReportPlusErrorCode.UNABLE_TO_CONNECT, "Unable to connect to " + host + ":" + port + ": " + e.getMessage(), e));
		}
		return null;
	}

	@Override
	public boolean isConnectionAlive(Object connection) {
		// Null, or an object of another type, counts as not alive.
		return connection instanceof SSASTcpClient && ((SSASTcpClient)connection).isConnected();
	}

	@Override
	public void closeConnection(Object connection) {
		if (connection instanceof SSASTcpClient)
			((SSASTcpClient)connection).close();
	}
}

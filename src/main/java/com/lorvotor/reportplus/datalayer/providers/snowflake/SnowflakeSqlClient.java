/*
 * Opens JDBC connections to Snowflake and turns driver exceptions into ReportPlusError reports.
 * Connection parameters are gathered into a map from the credentials and sent as the query string
 * of the JDBC URL. Only the password-credentials path supplies a separate user and password. Each
 * connection has its session time zone set to UTC before it is returned. On any failure the error
 * block is invoked and null is returned.
 */
package com.lorvotor.reportplus.datalayer.providers.snowflake;

import com.lorvotor.controls.RQHTTPUtils;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseJdbcClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class SnowflakeSqlClient extends BaseJdbcClient {
	
	@Override
	protected Connection createConnection(IDataLayerContext context, BaseDataSource dataSource, String host, int port, 
			String database, boolean isDatabasesQuery, AuthenticationInfo credentials, DataLayerErrorBlock errorBlock){
		Statement stmt = null;
		HashMap params = new HashMap();
		// A null or empty database argument falls back to the data source's stored database
		// property.
		params.put("db", database == null || database.length() == 0  ? SnowflakeProviderModel.database(dataSource) : database);
		
		String user = null;
		String password = null;
		// A null credentials value fails every instanceof test, so it ends in the "Invalid
		// credentials type" branch.
		if (credentials instanceof AuthenticationCredentials) {
			final AuthenticationCredentials credentials2 = (AuthenticationCredentials)credentials;
			if (credentials2 != null) {
				user = credentials2.getUser();
				password = credentials2.getPassword();
			}				
		} else if (credentials instanceof AuthenticationToken) {
			// The token path sends the OAuth authenticator and access token as URL parameters, and
			// leaves user and password null. If the token state or token is null, only the
			// authenticator parameter is added.
			params.put("authenticator", "oauth");
			final TokenState tokenState = ((AuthenticationToken)credentials).getTokenState();
			if (tokenState != null && tokenState.getToken() != null) {
				params.put("token", tokenState.getToken().getAccessToken());
			}
		} else if (credentials instanceof AuthenticationInfo) {
			// Every property of generic authentication info is copied into the URL parameters
			// under its own name.
			for (String key : credentials.getPropertyNames()) {
				params.put(key, credentials.getProperty(key));
			}
		} else {
			errorBlock.invoke(new ReportPlusError("Invalid credentials type"));
			return null;
		}
		
		try {
			String connURL = "jdbc:snowflake://" + host + "/?" + RQHTTPUtils.buildQueryString(params, true);
			
			java.sql.Connection conn = SqlConnectionFactory.getConnection("com.snowflake.client.jdbc.SnowflakeDriver", connURL, user, password);
			stmt = conn.createStatement();
			// Runs on each new connection before it is handed back, so every caller gets a session
			// in UTC.
			stmt.execute("alter session set timezone='UTC'");
			return conn;
		}
		catch (Exception e) {
			// Failures are reported through the error block and signalled to the caller by a null
			// connection, so callers must check for null.
			HandleException(context, e, dataSource.getId(), errorBlock);
			return null;
		} finally {
			// Only the helper statement is closed. The connection stays open because it is
			// returned to and owned by the caller.
			if(stmt != null){
				try { stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
		}
	}

	@Override
	protected void HandleException(IDataLayerContext context, Exception e, String dataSourceId, DataLayerErrorBlock errorBlock) {
		ReportPlusError reportPlusError;
		// A SQLException with vendor error code 390100 is reported as AUTHENTICATION_FAILED, with
		// the data source id attached. Any other exception goes through the generic createError.
		if (e instanceof SQLException && ((SQLException) e).getErrorCode() == 390100) {
			reportPlusError = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, e.toString(), e);
			reportPlusError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
		} else {
			reportPlusError = ReportPlusError.createError(e);
		}
		errorBlock.invoke(reportPlusError);
	}

	@Override
	protected boolean requiresAuthenticationCredentials() {
		return false;
	}

	@Override
	protected Connection createConnection(BaseDataSource dataSource,
		String host, int port, String db,
		boolean isDatabasesQuery, 
		HashMap<String, String> additionalConnectionParams,
		AuthenticationCredentials credentials
	) {
		throw new RuntimeException("not implemented");
	}
}

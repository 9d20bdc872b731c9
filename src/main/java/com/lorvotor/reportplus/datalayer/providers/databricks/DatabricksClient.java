/*
 * Databricks flavour of GenericJdbcClient: it supplies the driver class, the connection URL, the
 * connection properties, session setup, column type mapping and auth-failure detection. Properties
 * always turn SSL on and then add authentication pairs, built with the JDBC key set, through
 * DatabricksAuthenticationProcessor. After connecting, prepareSession switches to the data
 * source's catalog and schema.
 */
package com.lorvotor.reportplus.datalayer.providers.databricks;

import com.lorvotor.controls.DoubleStringBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.providers.sql.GenericJdbcClient;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class DatabricksClient extends GenericJdbcClient {
	@Override
	protected ILogger getLogger() {
		return logger;
	}

	@Override
	protected String getDriverClassName() {
		return "com.databricks.client.jdbc.Driver";
	}

	@Override
	protected String getUrl(BaseDataSource dataSource, String server, int connectionPort) {
		return "jdbc:databricks://" +
			server + ":" +
			(connectionPort > 0 ? connectionPort : DEFAULT_PORT) +
			";HTTPPath=" + DatabricksDataSourceHelper.getHttpPath(dataSource);
	}

	@Override
	protected Properties getProperties(BaseDataSource dataSource, AuthenticationInfo authenticationInfo, DataLayerErrorBlock onError) {
		Properties result = new Properties();

		// SSL is set before the authentication pairs and is not removed when authentication fails,
		// because the whole object is discarded then.
		result.put("SSL", "1");

		// The callback writes each pair straight into result, so the authentication properties
		// land in the same Properties object as SSL.
		DatabricksAuthenticationProcessor authProcessor = new DatabricksAuthenticationProcessor(DatabricksAuthenticationKeys.forJDBC(), new DoubleStringBlock() {
			@Override
			public void invoke(String key, String value) {
				result.put(key, value);
			}
		});

		// Null signals failure to the caller. onError has already been invoked by process at this
		// point.
		if (!authProcessor.process(authenticationInfo, onError))
			return null;

		return result;
	}

	@Override
	protected void prepareSession(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Connection connection) throws SQLException {
		// The schema is applied only after a catalog is set. With no catalog, the schema is
		// skipped even if one is configured.
		String catalog = DatabricksDataSourceHelper.getDatabase(dataSource, dataSourceItem);

		if (catalog != null) {
			useCatalog(connection, catalog);
			String schema = DatabricksDataSourceHelper.getSchema(dataSource, dataSourceItem);

			if (schema != null)
				useSchema(connection, schema);
		}
	}

	private void useCatalog(Connection connection, String catalog) throws SQLException {
		String sql = "USE CATALOG " + quoteIdentifier(catalog);
		
		try (Statement stmt = connection.createStatement()) {
			stmt.execute(sql);
		}
	}

	private void useSchema(Connection connection, String schema) throws SQLException {		
		String sql = "USE SCHEMA " + quoteIdentifier(schema);
		
		try (Statement stmt = connection.createStatement()) {
			stmt.execute(sql);
		}
	}

	// Wraps the name in back ticks, doubling any back tick inside it.
	private static String quoteIdentifier(String name) {
		// For example, a`b becomes `a``b`, so a name cannot close the quote early.
		return "`" + name.replace("`", "``") + "`";
	}

	@Override
	protected DashboardDataType getProviderColumnType(int columnIndex, String columnTypeName) {
		// Upper-casing makes the match case-insensitive. BOOLEAN is treated as a number, and any
		// type name not listed falls to STRING1.
		switch (columnTypeName.toUpperCase()) {
			case "DECIMAL":
			case "DOUBLE":
			case "FLOAT":
			case "BIGINT":
			case "INT":
			case "TINYINT":
			case "SMALLINT":
			case "BOOLEAN":
				return DashboardDataType.NUMBER;

			case "DATE":
				return DashboardDataType.DATE;

			case "TIMESTAMP":
			case "TIMESTAMP_NTZ":
				return DashboardDataType.DATE_TIME;

			default:
				return DashboardDataType.STRING1;
		}
	}

	@Override
	protected boolean isAuthenticationFailed(int errorCode) {
		// Only this one error code counts as an authentication failure. Every other code is left
		// to the base class's normal error path.
		return errorCode == DatabricksClient.AUTHENTICATION_FAILED_ERROR_CODE;
	}

	private static final int AUTHENTICATION_FAILED_ERROR_CODE = 500593;
	private static final int DEFAULT_PORT = 443;
	private static final ILogger logger = LoggerFactory.getInstance().getLogger("DatabricksClient");
}

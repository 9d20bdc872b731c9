/*
 * Connects to Sybase over JDBC on top of BaseJdbcClient. It opens connections with the jTDS driver
 * and converts failures into ReportPlusError values for the caller's error handler. It also tells
 * the base class which columns need type inference and which native types it can read, and marks
 * dates as read in the local time zone.
 */
package com.lorvotor.reportplus.datalayer.providers.sybase;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseJdbcClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

public class SybaseSqlClient extends BaseJdbcClient {

	@Override
	protected void HandleException(IDataLayerContext context, Exception ex,
		String dataSourceId, DataLayerErrorBlock errorHandler) {
		// Every call ends in exactly one errorHandler call; any exception other than SQLException
		// is wrapped by ReportPlusError.createError.
		ReportPlusError error = null;
		if (ex instanceof SQLException)
		{
			SQLException e = (SQLException)ex;
			// The vendor error code is mapped to a ReportPlus code. On authentication failure the
			// data source id is attached so the failing data source can be identified.
			error = new ReportPlusError(SybaseMetadataProvider.getRPErrorCodeFromProviderErrorCode(context, e.getErrorCode()), e.getLocalizedMessage(), e);
			if (error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED)
			{
				error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID,dataSourceId);
			}
		}
		else
		{
			error = ReportPlusError.createError(ex);
		}
		
		errorHandler.invoke(error);
	}

	@Override
	protected boolean isTypeInferenceNeeded() {
		return true;
	}

	@Override
	protected boolean isTypeInferenceNeededForColumn(TableSchemaColumn c) {
		final DashboardDataType type_ref = c.getType();
		// Only date, time and date-time columns that carry a date format are inferred; all other
		// columns, and date columns without a format, keep their reported type.
		if (type_ref == DashboardDataType.DATE || type_ref == DashboardDataType.TIME || type_ref == DashboardDataType.DATE_TIME) {
			if (c.getDateFormat() != null) {
				return true;
			}
		}

		return false;

	}

	@Override
	protected Connection createConnection(BaseDataSource dataSource, String server, int overridePort,
			String overrideDatabase, boolean isDatabasesQuery, HashMap<String, String> settings,
			AuthenticationCredentials credentials)
		throws SQLException
		{
		String serviceName = server;

		int port = overridePort;
		String driverName = "net.sourceforge.jtds.jdbc.Driver";
		String connectionString = "jdbc:jtds:sybase://" + serviceName + (port > 0 ? ":" + port : ":5000");
		if (overrideDatabase != null) {
			connectionString +=  ";DatabaseName=" + overrideDatabase;
		}

		// credentials must not be null. An empty or null domain adds nothing to the URL.
		String domain = credentials.getDomain();

		if (domain != null && domain.length() > 0) {
			connectionString += ";domain=" + domain;
		}

		Connection connection = SqlConnectionFactory.getConnection(driverName, connectionString,
										credentials.getUser(), credentials.getPassword());

		return connection;

		}

	@Override
	protected boolean isSupportedNativeColumnType(String nativeType) {
		// Only the exact lowercase type name "image" is rejected, because equals compares
		// case-sensitively.
		return (!nativeType.equals("image"));
	}

	@Override
	protected boolean isLocalTimezoneUsedForDates() {
		return true;
	}

}

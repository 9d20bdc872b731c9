/*
 * Connects to PostgreSQL over JDBC and fits Postgres result values into the shared JDBC client. It
 * maps SQL errors to ReportPlus error codes, builds the connection URL, reads money and bool
 * columns as doubles, and decides per column type whether dates use the local time zone.
 */
package com.lorvotor.reportplus.datalayer.providers.postgres;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseJdbcClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PostgresSqlClient extends BaseJdbcClient {

	@Override
	protected void HandleException(IDataLayerContext context, Exception e, String dataSourceId, DataLayerErrorBlock errorBlock) {
		// The SQLState is mapped to a ReportPlus error code. Authentication failures also carry
		// the data source id so the caller can tell which source's credentials failed.
		if (e instanceof SQLException) {
			String code = ((SQLException)e).getSQLState();
			ReportPlusError rpError = new ReportPlusError(PostgresMetadataProvider.getRPErrorCodeFromProviderErrorCode(code), e.getLocalizedMessage(), e);
			if (rpError.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED)
			{
				rpError.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
			}
			errorBlock.invoke(rpError);
		}
		else
			errorBlock.invoke(ReportPlusError.createError(e));
	}

	@Override
	protected Connection createConnection(BaseDataSource dataSource, String host, int longPort,
			String database, boolean isDatabasesQuery, HashMap<String, String> extraProperties,
			AuthenticationCredentials credentials) throws SQLException {
		int port = longPort;
		// When no port is set and the data source uses the redshift provider key, the port
		// defaults to 5439; other providers leave the port out of the URL.
		if (port <= 0 && dataSource.getProvider().equals(ProviderKeys.redshiftProviderKey))
			port = 5439;
		return SqlConnectionFactory.getConnection("org.postgresql.Driver",
				"jdbc:postgresql://" + host + (port > 0 ? ":" + port : "") + ((database != null) && (database.length() > 0) ? "/" + database : "/"),
				credentials.getUser(), credentials.getPassword());
	}
	
	@Override
	protected boolean isLocalTimezoneUsedForColumn(DashboardDataType type, String columnType) {
		// timetz and timestamptz columns carry their own offset, so no local time zone is applied
		// to them; all other columns follow isLocalTimezoneUsedForDates, which returns true.
		if (columnType.equals("timetz") || columnType.equals("timestamptz"))
			return false;
		return isLocalTimezoneUsedForDates();
	}

	@Override
	protected double getDouble(ResultSet rs, int index, String columnType)
			throws SQLException {
		if (columnType.equals("money")) {
			String s = rs.getString(index); //money values carry currency symbols that double parsing can't handle
			try{
				// Pound, dollar and euro signs and thousands commas are stripped first, so
				// $1,234.50 parses as 1234.5.
				return Double.parseDouble(s.replaceAll("[£$€,]",""));
			}catch(Exception e){
				//NaN marks a value that couldn't be parsed
				return Double.NaN;
			}
		}
		// A bool column reads as 1.0 for true and 0.0 for false.
		if (columnType.equals("bool"))
			return rs.getBoolean(index) ? 1.0 : 0.0;
		return rs.getDouble(index);
	}

	@Override
	protected Date getTimestamp(ResultSet rs, int index, Calendar c,
			String columnType) throws SQLException {
		// The Calendar argument is not used; the driver's own timestamp and date conversion is
		// returned as is.
		return rs.getTimestamp(index);
	}

	@Override
	protected Date getDate(ResultSet rs, int index, Calendar c, String columnType)
			throws SQLException {
		return rs.getDate(index);
	}

	@Override
	protected boolean isLocalTimezoneUsedForDates() {
		return true;
	}

}

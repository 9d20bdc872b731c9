/*
 * Opens Oracle JDBC connections for the SQL data layer and adapts what comes back.
 * createConnection chooses an SID or service-name URL form, opens the connection through
 * SqlConnectionFactory and sets the session time zone to the JVM default. Column handling maps
 * Oracle type names to dashboard types, rejects clob, blob and raw columns, and parses time-zoned
 * timestamps from text. SQL errors are mapped to report error codes through
 * OracleMetadataProvider.
 */
package com.lorvotor.reportplus.datalayer.providers.oracle;

import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseJdbcClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlConnectionFactory;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class OracleSqlClient extends BaseJdbcClient
{
	private SimpleDateFormat dateTimeTzParser;

	public OracleSqlClient()
	{
		TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT-0");
		dateTimeTzParser = new SimpleDateFormat("yyyy-M-d H.m.s.S X");
		dateTimeTzParser.setTimeZone(GMT_TIMEZONE);
	}

	@Override
	protected Connection createConnection(BaseDataSource dataSource, String server, int port, String database, boolean isDatabasesQuery, HashMap<String, String> serverOptions, AuthenticationCredentials credentials) throws SQLException
	{
		String serviceNameParam = "SERVICE_NAME";
		String connectionStr;
		
		// A SERVICE_NAME option selects the //host:port/service form; otherwise the host:port:SID
		// form is used.
		if(serverOptions.containsKey(serviceNameParam))
		{
			connectionStr = "jdbc:oracle:thin:@user/@pass@//" + server + ":@port/@sidservice";
		}
		else 
		{
			connectionStr = "jdbc:oracle:thin:@user/@pass@" + server + ":@port:@sidservice";
		}
		
		// SID wins when both options are present; with neither, null is passed on.
		String serviceOrSid = serverOptions.containsKey("SID")? serverOptions.get("SID") : serverOptions.get(serviceNameParam);
		Connection connection = SqlConnectionFactory.getConnection("oracle.jdbc.OracleDriver", connectionStr, port, credentials.getUser(), credentials.getPassword(), serviceOrSid);
		// Runs before the connection is returned, so when the call succeeds, queries on it use the
		// JVM's default time zone.
		setSessionTimezone(connection);
		return connection;
	}

	private static void setSessionTimezone(Connection connection)
	{
		try
		{
		    // The method is looked up by name on the runtime connection class; if it is missing or
		    // the call fails, only an error is logged and the connection is still used.
		    Class<? extends Connection> conClass = connection.getClass();
		    Method method = conClass.getMethod( "setSessionTimeZone", String.class );
		    method.setAccessible(true);
		    method.invoke(connection, TimeZone.getDefault().getID());
		}
		catch (Exception ex)
		{
			LoggerFactory.getInstance().getLogger().error("Unable to set session timezone to oracle connection.");
		}
	}

	@Override
	protected boolean isLocalTimezoneUsedForColumn(DashboardDataType columnType, String remoteTypeName)
	{
		// Columns reported as timetz or timestamptz keep their own zone; every other column is
		// read as local time.
		return !remoteTypeName.equals("timetz") && !remoteTypeName.equals("timestamptz") && isLocalTimezoneUsedForDates();
	}

	@Override
	protected boolean isLocalTimezoneUsedForDates()
	{
		return true;
	}

	@Override
	protected void HandleException(IDataLayerContext context, Exception error, String dataSourceId, DataLayerErrorBlock reportError)
	{
		if (error instanceof SQLException)
		{
			SQLException sqlError = (SQLException)error;
			int errorCode = sqlError.getErrorCode();
			// Vendor code 1017 becomes AUTHENTICATION_FAILED and gets the data source id attached;
			// other SQL codes become OTHER with the driver's message.
			ReportPlusError error2 = new ReportPlusError(OracleMetadataProvider.getRPErrorCodeFromProviderErrorCode(errorCode), error.getLocalizedMessage(), error);
			if (error2.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED)
			{
				error2.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
			}
			reportError.invoke(error2);
		}
		else
		{
			reportError.invoke(ReportPlusError.createError(error));
		}
	}

	@Override
	protected DashboardDataType getProviderColumnType(int columnType, String remoteTypeName)
	{
		if (remoteTypeName != null)
		{
			// Type names are matched exactly in lower case; unmatched or null names go to the base
			// mapping.
			if (remoteTypeName.equals("timestamptz") || remoteTypeName.equals("timestampltz"))
			{
				return DashboardDataType.DATE_TIME;
			}
			if (remoteTypeName.equals("binary_double"))
			{
				return DashboardDataType.NUMBER;
			}
			if (remoteTypeName.equals("rowid"))
			{
				return DashboardDataType.STRING1;
			}
		}
		
		return super.getProviderColumnType(columnType, remoteTypeName);
	}

	@Override
	protected boolean isSupportedNativeColumnType(String remoteTypeName)
	{
		return !remoteTypeName.equals("clob") && !remoteTypeName.equals("blob") && !remoteTypeName.equals("raw");
	}

	@Override
	protected java.util.Date getTimestamp(ResultSet oracleReader, int index, String remoteTypeName) throws SQLException
	{
		// Only timestamptz values are read as text and parsed here; a null value or unparseable
		// text yields null rather than an error.
		if (remoteTypeName != null && remoteTypeName.equals("timestamptz"))
		{
			String value = oracleReader.getString(index);
			try
			{
				value = getParseableTimestampWithTZ(value);
				return dateTimeTzParser.parse(value);
			}
			catch (Exception e)
			{
				return null;
			}

		}
		else
		{
			return super.getTimestamp(oracleReader, index, remoteTypeName);
		}
	}

	// Pads a one-digit zone hour with a leading zero and adds a "+" sign when none is given
	private String getParseableTimestampWithTZ(final String value)
	{
		String v = value;
		if (v.indexOf(':') > 0)
		{
			int i = v.lastIndexOf(' ');
			if (i > 0)
			{
				String s = v.substring(i + 1);
				String tz = "+";
				if (s.startsWith("+") || s.startsWith("-"))
				{
					tz = s.substring(0, 1);
					s = s.substring(1);
				}
				if (s.indexOf(':') < 2)
				{
					s = "0" + s;
				}
				v = v.substring(0, i) + " " + tz + s;
			}
		}
		return v;
	}
}

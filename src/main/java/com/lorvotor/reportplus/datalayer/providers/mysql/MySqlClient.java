package com.lorvotor.reportplus.datalayer.providers.mysql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseJdbcClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class MySqlClient extends BaseJdbcClient
{
	@Override
	protected Connection createConnection(BaseDataSource dataSource, String server,
				int port, String database, boolean bIntegratedSecurity,
				HashMap<String, String> options, AuthenticationCredentials credentials) throws SQLException
	{
		String driverName = "org.mariadb.jdbc.Driver";
		
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("jdbc:mariadb://").append(server)
		       .append((port > 0) ? (":" + port) : "")
		       .append("/");


        return SqlConnectionFactory.getConnection(driverName, urlBuilder.toString(), credentials.getUser(), credentials.getPassword());
	}
	
	@Override
	protected Statement createStatement(Connection connection) throws SQLException {
		Statement statement = super.createStatement(connection);

		statement.setFetchSize(1000);
		return statement;
	}
	
	protected void HandleException(
							 IDataLayerContext context,
							 Exception e, 
							 String dataSourceId, final DataLayerErrorBlock handler)
	{
		if (e instanceof SQLException)
		{
			SQLException sqlException = (SQLException)e;
			if (sqlException.getMessage().contains("Access denied"))
			{
				ReportPlusError error = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, e.getLocalizedMessage(), e);
				error.addAdditionalInfo(ReportPlusError.aDDITIONAL_INFO_DS_ID, dataSourceId);
				
				handler.invoke(error);
			}
			else
			{
				handler.invoke(ReportPlusError.createError(e));
			}
		}
		else
		{
			handler.invoke(ReportPlusError.createError(e));
		}
    }
	
	@Override
	protected double getDouble(ResultSet rs, int columnIndex, String columnTypeName) throws SQLException
	{
		if (columnTypeName != null && columnTypeName.equals("bit"))
		{
			return rs.getBoolean(columnIndex) ? 1.0 : 0;
		}
		
		return rs.getDouble(columnIndex);
	}
	@Override
	protected boolean isLocalTimezoneUsedForDates() {
		return true;
	}
	@Override
	protected boolean isTypeInferenceNeeded() {
		return false;
	}
}

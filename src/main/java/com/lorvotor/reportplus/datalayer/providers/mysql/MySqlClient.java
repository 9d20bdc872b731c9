/*
 * Runs MySQL queries over JDBC through the MariaDB driver and adds optional positional parameter
 * binding on top of the base JDBC client. The prepared-statement entry points store their values
 * in _parameters and then start an ordinary metadata or data query. When the base class later asks
 * for a result set, getResultSet takes those values once, clears the field and binds them to a
 * PreparedStatement on the statement's connection. Errors whose SQL message contains Access denied
 * are reported as authentication failures tagged with the data source id.
 */
package com.lorvotor.reportplus.datalayer.providers.mysql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseJdbcClient;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClientPreparedStatements;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class MySqlClient extends BaseJdbcClient implements ISqlClientPreparedStatements
{
	/**
	 * Values bound, in order, to the "?" placeholders of the queries this client runs; set by the
	 * prepared-statement methods. While null, queries run as plain statements.
	 */
	private ArrayList _parameters;

	/**
	 * The placeholders are positional, so the index is ignored and every parameter gets "?".
	 */
	public String generatePlatformSpecificPlaceholder(int parameterStartIndex)
	{
		return "?";
	}

	public TaskHandle runMetadataQueryUsingPreparedStatements(IDataLayerContext dataLayerContext, IDataLayerRequestContext requestContext,
				BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String query, ArrayList quotingInterpolatedParams,
				boolean isJSON, DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// The values must be stored before the query starts, because getResultSet reads them when
		// the base client executes it.
		_parameters = quotingInterpolatedParams;
		return runMetadataQuery(dataLayerContext, requestContext.getUserContext(), dataSource, query, isJSON, successBlock, errorBlock);
	}

	/**
	 * Calls the procedure named by query with one placeholder for each value, in order; for
	 * example `sales`.`by_region` with one value runs "CALL `sales`.`by_region`(?)".
	 */
	public TaskHandle runStoredProcedureUsingPreparedStatements(IDataLayerContext dataLayerContext, IDataLayerRequestContext requestContext,
				BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String query, ArrayList<String> quotingColumnNamesFromSPParams,
				ArrayList quotingInterpolatedParams, ArrayList quotingInterpolatedTypes, ArrayList<Field> fields,
				IDataLoader dataLoader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		StringBuilder call = new StringBuilder("CALL ").append(query).append("(");
		// An empty value list yields "CALL name()".
		for (int i = 0; i < quotingInterpolatedParams.size(); i++)
		{
			call.append(i > 0 ? ", " : "").append(generatePlatformSpecificPlaceholder(i + 1));
		}
		call.append(")");
		_parameters = quotingInterpolatedParams;
		return runDataQuery(dataLayerContext, requestContext.getUserContext(), dataSource, dataSourceItem, call.toString(), dataLoader, successBlock, errorBlock);
	}

	@Override
	protected ResultSet getResultSet(String database, String query, Statement statement) throws SQLException
	{
		// The values are taken and cleared in one step, so they apply to exactly one execution;
		// the next query without new values runs as a plain statement. An empty list still goes
		// through a prepared statement with nothing bound.
		ArrayList parameters = _parameters;
		_parameters = null;
		if (parameters == null)
		{
			return super.getResultSet(database, query, statement);
		}
		// The prepared statement closes with the connection that the caller releases.
		PreparedStatement prepared = statement.getConnection().prepareStatement(query);
		for (int i = 0; i < parameters.size(); i++)
		{
			// JDBC parameter indexes start at 1, so value i binds to placeholder i + 1.
			prepared.setObject(i + 1, parameters.get(i));
		}
		return prepared.executeQuery();
	}

	@Override
	protected Connection createConnection(BaseDataSource dataSource, String server,
				int port, String database, boolean isDatabasesQuery,
				HashMap<String, String> options, AuthenticationCredentials credentials) throws SQLException
	{
		String driverName = "org.mariadb.jdbc.Driver";
		
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("jdbc:mariadb://").append(server)
		       .append((port > 0) ? (":" + port) : "")
		       .append("/").append((database != null) ? database : "");


        return SqlConnectionFactory.getConnection(driverName, urlBuilder.toString(), credentials.getUser(), credentials.getPassword());
	}
	
	@Override
	protected Statement createStatement(Connection connection) throws SQLException {
		Statement statement = super.createStatement(connection);

		// Sets the JDBC fetch-size hint to 1000 rows per round trip.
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
			// The message text is the only test. A message containing Access denied becomes
			// AUTHENTICATION_FAILED carrying the data source id, and every other exception goes
			// through ReportPlusError.createError.
			if (sqlException.getMessage().contains("Access denied"))
			{
				ReportPlusError error = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_FAILED, e.getLocalizedMessage(), e);
				error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
				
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
		// Columns of type bit are read as booleans and mapped to 1.0 or 0 instead of going through
		// getDouble.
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

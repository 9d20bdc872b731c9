/*
 * Abstract JDBC client that opens connections through a driver named by a subclass and answers
 * metadata requests for tables, columns and custom queries. Each metadata call goes through
 * withConnection, which first resolves credentials through the service locator. It then opens a
 * connection with createConnection, which loads the driver, builds the URL and properties from
 * subclass hooks, connects and prepares the session. The callback that receives the connection
 * owns it and closes it after reading metadata. Every failure goes to HandleException, which turns
 * vendor codes the subclass marks as authentication failures into AUTHENTICATION_FAILED errors.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticationInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.db.JdbcUtils;
import com.lorvotor.reveal.core.ICredentialsResolver;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.db.IDatabaseMetadataProvider;
import com.lorvotor.reveal.core.db.Table;
import com.lorvotor.reveal.core.sql.ISqlQueryLoader;
import com.lorvotor.reveal.core.sql.SqlTableColumn;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public abstract class GenericJdbcClient extends BaseJdbcClient implements IDatabaseMetadataProvider, ISqlQueryLoader {

    // region Properties

    protected abstract String getDriverClassName();

    /**
     * HandleException calls this on every error it reports, so it must return a non-null logger.
     */
    protected abstract ILogger getLogger();

    protected boolean requiresAuthenticationCredentials() {
        return false;
    }

    // endregion

    // region Methods

    /**
     * Loads a data set using an SQL query.
     *
     * @param dataSource          The data source.
     * @param dataSourceItem      The data source item.
     * @param query               The SQL query.
     * @param fields              The fields to load.
     * @param dataLoader          The object that loads the data.
     * @param successBlock        The success block.
     * @param errorBlock          The error block.
     */
    public TaskHandle runDataQuery(
            IServiceLocator serviceLocator,
            final BaseDataSource dataSource,
            final BaseDataSourceItem dataSourceItem,
            final String query,
            final HashMap queryParams,
            final ArrayList<Field> fields,
            final IDataLoader dataLoader,
            final DataLayerSuccessBlock successBlock,
            final DataLayerErrorBlock errorBlock) {
        // Looks up both contexts from the service locator and delegates. queryParams and fields are
        // not passed to the base call, which reads the columns from the result.
        return super.runDataQuery(serviceLocator.getService(IDataLayerContext.class),serviceLocator.getService(IDataLayerRequestContext.class).getUserContext(),dataSource,dataSourceItem,query,dataLoader,successBlock,errorBlock);
    }

    protected Connection createConnection(
            final BaseDataSource dataSource,
            final String host,
            final int port,
            final String database,
            final boolean querying,
            final HashMap<String, String> properties,
            final AuthenticationCredentials credentials) {
        throw new RuntimeException("Not implemented, not needed until now.");
    }

    protected Connection createConnection(
            final IDataLayerContext dataLayerContext,
            final BaseDataSource dataSource,
            final BaseDataSourceItem dataSourceItem,
            final String host,
            final int port,
            final String database,
            final boolean querying,
            final AuthenticationInfo info,
            final DataLayerErrorBlock errorBlock) {
        try {
            // Loading the driver class lets it register itself with DriverManager before
            // getDriver runs.
            Class.forName(this.getDriverClassName());
        }
        catch (ClassNotFoundException e) {
            // The wrapping SQLException carries vendor code 0, so isAuthenticationFailed(0)
            // decides how a missing driver is reported. The method returns null after the error
            // block has run, and callers treat null as already reported.
            this.HandleException(dataLayerContext, new SQLException("Driver class not found: " + this.getDriverClassName(), e), dataSource.getId(), errorBlock);
            return null;
        }

        // The URL is built from the host and port the caller passes in. withConnection takes them
        // from SqlBasedDataSourceHelper.
        String url = this.getUrl(dataSource, host, port);

        // A null here ends the attempt without reporting a second error. Any report comes through
        // the block handed to getProperties.
        Properties connectionProperties = this.getProperties(dataSource, info, errorBlock);
        if (connectionProperties == null) {
            return null;
        }

        Connection connection = null;
        try {
            // getDriver picks the driver that accepts the URL (getConnection lets SQLDroid take any).
            connection = DriverManager.getDriver(url).connect(url, connectionProperties);
            // Session setup runs on every new connection before it is returned. The item can be
            // null, because withConnection and the delegating overload below both pass null.
            prepareSession(dataSource, dataSourceItem, connection);
            return connection;
        }
        catch (Exception e) {
            // Closes a connection that opened but failed session setup. connection is still null
            // when getDriver or connect itself threw.
            JdbcUtils.releaseResources(connection, null, null);
            // The exception is reported only after the connection is released, so the error block
            // never sees an open connection.
            this.HandleException(dataLayerContext, e, dataSource.getId(), errorBlock);
            return null;
        }
    }

    /** The form that BaseJdbcClient calls when requiresAuthenticationCredentials is false. */
    @Override
    protected Connection createConnection(IDataLayerContext dataLayerContext, BaseDataSource dataSource, String host, int port, String database, boolean querying, AuthenticationInfo info, DataLayerErrorBlock errorBlock) {
        return createConnection(dataLayerContext, dataSource, null, host, port, database, querying, info, errorBlock);
    }

    /**
     * Reports any exception through the block, once. A SQLException whose vendor code passes
     * isAuthenticationFailed becomes an AUTHENTICATION_FAILED error carrying the data source id
     * and is logged at debug level. Every other exception goes through ReportPlusError.createError
     * and is logged as an error. dataLayerContext is not read, which is why the metadata paths can
     * pass null.
     */
    protected void HandleException(IDataLayerContext dataLayerContext, Exception ex, String dataSourceId, DataLayerErrorBlock block) {
        ReportPlusError error;
        if (ex instanceof SQLException) {
            int errorCode = ((SQLException) ex).getErrorCode();
            if (this.isAuthenticationFailed(errorCode)) {
                error = new ReportPlusError(
                        ReportPlusErrorCode.AUTHENTICATION_FAILED,
                        "Authentication failed. Please try to login again.", null);

                getLogger().debug("Authentication failed for data source: {} with error: {}", dataSourceId, error);
                error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
            }
            else {
                error = ReportPlusError.createError(ex);
                getLogger().error("Unexpected error: {}", error);
            }
        }
        else {
            error = ReportPlusError.createError(ex);
            getLogger().error("Unexpected error: {}", error);
        }

        block.invoke(error);
    }

    protected abstract String getUrl(BaseDataSource dataSource, String host, int port);

    protected abstract Properties getProperties(BaseDataSource dataSource, AuthenticationInfo info, DataLayerErrorBlock block);

    /**
     * Receives the vendor code from SQLException.getErrorCode, which is 0 for exceptions built
     * without one.
     */
    protected abstract boolean isAuthenticationFailed(int errorCode);

    protected abstract void prepareSession(BaseDataSource dataSource, BaseDataSourceItem item, Connection connection) throws SQLException;

    // endregion

    static protected TaskHandle withCredentials(
            IServiceLocator serviceLocator,
            BaseDataSource dataSource,
            final DataLayerAuthenticationInfoSuccessBlock block,
            final DataLayerErrorBlock errorBlock) {

        // Credential lookup is delegated to the resolver, and its TaskHandle is returned as is.
        // The success block runs only after credentials resolve.
        ICredentialsResolver credentialsResolver = serviceLocator.getService(ICredentialsResolver.class);
        return credentialsResolver.resolveCredentials(dataSource, block, errorBlock);
    }

    protected TaskHandle withConnection(
            IServiceLocator serviceLocator,
            BaseDataSource dataSource,
            final DataLayerObjectSuccessBlock block,
            final DataLayerErrorBlock errorBlock) {
        return withCredentials(
                serviceLocator,
                dataSource,
                info -> {
                    String host = SqlBasedDataSourceHelper.getHost(dataSource);
                    int port = SqlBasedDataSourceHelper.getPort(dataSource);
                    // Metadata calls connect with no request context, no item, no database and
                    // querying set to false. If this returns null, the error was already sent to
                    // errorBlock, so the success block is skipped.
                    Connection connection = createConnection(null, dataSource, null, host, port, null, false, info, errorBlock);
                    if (connection != null) block.invoke(connection);
                },
                errorBlock);
    }

    public TaskHandle getDatabaseObjects(
            IServiceLocator serviceLocator,
            BaseDataSource dataSource,
            DataLayerListSuccessBlock block,
            DataLayerErrorBlock errorBlock) {
        TaskHandle taskHandle = new TaskHandle();
        // The outer handle wraps the credential-resolution task. The table listing runs later,
        // inside the connection callback.
        taskHandle.setInternalTask(withConnection(serviceLocator, dataSource, object -> {
            ArrayList<Table> tables = new ArrayList<>();
            // try-with-resources closes the connection that withConnection hands over, on success
            // and on SQLException alike.
            try (Connection connection = (Connection) object) {
                String catalog = SqlBasedDataSourceHelper.getDatabase(dataSource);
                String schemaPattern = SqlBasedDataSourceHelper.getSchema(dataSource);
                // The "%" pattern matches every table name, and only TABLE and VIEW rows are
                // returned. Catalog and schema come from the data source's database and schema
                // properties.
                try (ResultSet resultSet = connection.getMetaData().getTables(catalog, schemaPattern, "%", new String[]{"TABLE", "VIEW"})) {
                    while (resultSet.next()) {
                        String tableName = resultSet.getString("TABLE_NAME");
                        String tableType = resultSet.getString("TABLE_TYPE");

                        Table table = new Table();
                        table.setDisplayName(tableName);
                        table.setName(tableName);
                        // Id, name and display name are all the bare table name, with no schema
                        // prefix.
                        table.setId(tableName);
                        if (tableType.equals("VIEW"))
                            table.setIsView(true);
                        tables.add(table);
                    }
                }
            } catch (SQLException ex) {
                // Only SQLException is caught here. The success block is skipped and the error
                // goes to errorBlock.
                this.HandleException(null, ex, dataSource.getId(), errorBlock);
                return;
            }

            // Runs after the connection is closed, and may receive an empty list when nothing
            // matches.
            block.invoke(tables);
        }, errorBlock));

        return taskHandle;
    }

    public TaskHandle getDatabaseObject(IServiceLocator serviceLocator, BaseDataSource dataSource, BaseDataSourceItem item, final ObjectBlock block, final DataLayerErrorBlock errorBlock) {

        // A custom query takes precedence over a table name. Null, empty or whitespace-only values
        // count as absent.
        String customQuery = SqlBasedDataSourceHelper.getCustomQuery(item);
        if (!NativeStringUtility.isNullOrWhiteSpace(customQuery))
            return getTableFromQuery(serviceLocator, dataSource, item, customQuery, block, errorBlock);

        String tableName = SqlBasedDataSourceHelper.getTable(item);
        if (!NativeStringUtility.isNullOrWhiteSpace(tableName))
            return getDatabaseObject(serviceLocator, dataSource, tableName, block, errorBlock);

        // With neither a query nor a table, the error is reported synchronously and an empty
        // handle is returned.
        errorBlock.invoke(new ReportPlusError("Invalid data source item. Missing table or custom query."));
        return new TaskHandle();
    }

    public TaskHandle getDatabaseObject(IServiceLocator serviceLocator, BaseDataSource dataSource, String tableName, final ObjectBlock block, final DataLayerErrorBlock errorBlock) {
        TaskHandle taskHandle = new TaskHandle();
        taskHandle.setInternalTask(withConnection(serviceLocator, dataSource, object -> {
            Table table;
            try (Connection connection = (Connection) object) {
                String catalog = SqlBasedDataSourceHelper.getDatabase(dataSource);
                String schemaPattern = SqlBasedDataSourceHelper.getSchema(dataSource);
                // JDBC reads tableName as a LIKE pattern, so "_" and "%" in the name can match
                // other tables' columns too.
                try (ResultSet resultSet = connection.getMetaData().getColumns(catalog, schemaPattern, tableName, null)) {
                    // The table is built before the loop. A name that matches no columns yields a
                    // table with zero columns, not an error.
                    table = new Table();
                    table.setColumns(new ArrayList<>());
                    table.setRelationships(new ArrayList<>());

                    table.setDisplayName(tableName);
                    table.setName(tableName);
                    table.setId(tableName);

                    while (resultSet.next()) {
                        String columnName = resultSet.getString("COLUMN_NAME");
                        int dataType = resultSet.getInt("DATA_TYPE");
                        String sqlNativeType = resultSet.getString("TYPE_NAME");

                        SqlTableColumn column = new SqlTableColumn();
                        column.setName(columnName);
                        // The JDBC type code from DATA_TYPE and the driver's TYPE_NAME are mapped
                        // to the provider type. The display name is left unset here, unlike in
                        // buildTable.
                        column.setDataType(getProviderColumnType(dataType, sqlNativeType));
                        table.getColumns().add(column);
                    }
                }
            } catch (SQLException ex) {
                this.HandleException(null, ex, dataSource.getId(), errorBlock);
                return;
            }

            block.invoke(table);
        }, errorBlock));

        return taskHandle;
    }

    private TaskHandle getTableFromQuery(IServiceLocator serviceLocator, BaseDataSource dataSource, BaseDataSourceItem item, final String query, final ObjectBlock block, final DataLayerErrorBlock errorBlock) {
        TaskHandle taskHandle = new TaskHandle();
        taskHandle.setInternalTask(withConnection(serviceLocator, dataSource, object -> {
            Connection connection = null;
            ResultSet resultSet = null;
            Statement statement = null;
            Table table;

            try {
                connection = (Connection) object;
                statement = connection.createStatement();

                // Wraps the user query as a derived table so only one row is fetched. For example,
                // "SELECT a FROM t" becomes "SELECT * FROM (SELECT a FROM t) LIMIT 1". Columns are
                // read from the result metadata, not from the row.
                String sql = "SELECT * FROM (" + query + ") LIMIT 1";
                resultSet = statement.executeQuery(sql);
                ResultSetMetaData metaData = resultSet.getMetaData();
                table = buildTable(metaData);
            } catch (Exception ex) {
                this.HandleException(null, ex, dataSource.getId(), errorBlock);
                return;
            }
            finally {
                // Runs before both the early return and the success call, so the connection,
                // statement and result set are closed in every case.
                JdbcUtils.releaseResources(connection, statement, resultSet);
            }

            block.invoke(table);
        }, errorBlock));

        return taskHandle;
    }

    protected Table buildTable(ResultSetMetaData metaData) throws SQLException {
        Table table = new Table();
        table.setColumns(new ArrayList<>());

        int columnCount = metaData.getColumnCount();
        // JDBC column indexes start at 1, so i + 1 is used. For three columns, indexes 1, 2 and 3
        // are read.
        for (int i = 0; i < columnCount; i++) {
            SqlTableColumn column = new SqlTableColumn();
            column.setName(metaData.getColumnName(i + 1));
            // The display name copies the column name as reported by the driver.
            column.setDisplayName(column.getName());
            column.setDataType(this.getProviderColumnType(metaData.getColumnType(i + 1), this.getProviderNativeColumnType(i + 1, metaData)));
            table.getColumns().add(column);
        }
        return table;
    }
}

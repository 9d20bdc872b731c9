package com.lorvotor.reportplus.datalayer.providers.sql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticationInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.RawDataAnalyzer;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.QueryResult;
import com.lorvotor.reportplus.datalayer.engine.RPDataRow;
import com.lorvotor.reportplus.datalayer.engine.RawData;
import com.lorvotor.reportplus.datalayer.engine.db.JdbcUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

// Base class for SQL clients that connect to data sources using JDBC
public abstract class BaseJdbcClient implements ISqlClient {
    // This field holds a special timezone for handling database date values
    // The intention here is to not use the local timezone and just take the date the database gave us as is
    // The Calendar class does not allow this and will always convert all dates that are set with it to its own timezone
    // So we need to use the utcTimeZone instance and convert local dates to it
    protected static final TimeZone utcTimeZone = TimeZone.getTimeZone( "GMT-0" );
    /**
     * Fallback database for data sources without a Database property.
     */
    private String database;

    /**
     * Sets the database used when the data source doesn't specify one
     */
    public void setDatabase( String database ) {
        this.database = database;
    }

    @Override
    public TaskHandle runMetadataQuery( IDataLayerContext context,
                                        IDataLayerUserContext userContext,
                                        BaseDataSource ds,
                                        String query,
                                        boolean isDatabasesQuery,
                                        DataLayerListSuccessBlock handler,
                                        DataLayerErrorBlock errorHandler ) {
        String datasource = (String)ds.getProperties().getObjectValue( "Database" );
        // The data source's Database property wins, and the value from setDatabase is the
        // fallback.
        final String db = datasource == null ? this.database : datasource;
        // A one-element array gives the async block and the cancel handle a shared mutable flag,
        // because captured locals must be effectively final.
        final boolean[] cancelled = new boolean[1];

        // Asynchronous implementation
        context.getTaskExecutor().executeAsync( new DataLayerAsyncBlock() {
            public void invoke() {
                // Create our connection first
                createDataSourceConnection( context, userContext, ds, db, isDatabasesQuery, null, new DataLayerObjectSuccessBlock() {
                    @Override
                    public void invoke( Object o ) {
                        Connection connection = (Connection) o;

                        runMetadataQueryInternal( context, connection, db, query, cancelled, ds.getId(), handler, errorHandler );
                    }
                }, errorHandler );
            }
        }, errorHandler );

        return new TaskHandle( new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                cancelled[0] = true;
            }
        } );

    }

    private void runMetadataQueryInternal( IDataLayerContext context, Connection connection, String db, String query, boolean[] cancelled, String dataSourceId, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler ) {
        ResultSet resultSet = null;
        Statement statement = null;

        try {
            statement = createStatement( connection );
            resultSet = getResultSet( db, query, statement );

            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();

            ArrayList<ArrayList<Object>> data = new ArrayList<ArrayList<Object>>();
            Object value;

            // Read the column values for each row
            while ( resultSet.next() && !cancelled[0] ) {
                ArrayList<Object> row = new ArrayList<Object>();
                for ( int i = 0; i < columnCount; i++ ) {
                    value = resultSet.getObject( i + 1 );
                    // Nulls become empty strings, so metadata rows never hold null.
                    row.add( value == null ? "" : value );
                }

                data.add( row );
            }

            // Cancellation is only noticed between rows. The result set has already advanced once
            // more by the time the flag is checked, and the connection is released either way.
            if ( !cancelled[0] ) {
                handler.invoke( data );
            }
        } catch ( Exception exception ) {
            HandleException( context, exception, dataSourceId, errorHandler );
        } finally {
            JdbcUtils.releaseResources( connection, statement, resultSet );
        }
    }

    @Override
    public TaskHandle verifyConnection( IDataLayerContext context,
                                        IDataLayerUserContext userContext,
                                        BaseDataSource ds,
                                        final AuthenticationInfo authenticationInfo,
                                        DataLayerSuccessBlock handler,
                                        DataLayerErrorBlock errorHandler ) {
        String datasource = (String)ds.getProperties().getObjectValue( "Database" );
        final String db = datasource == null ? this.database : datasource;

        // Here cancellation is read from the handle itself instead of a shared flag.
        final TaskHandle taskHandle = new TaskHandle();

        context.getTaskExecutor().executeAsync( new DataLayerAsyncBlock() {
            public void invoke() {
                // Create our connection first
                createDataSourceConnection( context, userContext, ds, db, false, authenticationInfo, new DataLayerObjectSuccessBlock() {
                    @Override
                    public void invoke( Object o ) {
                        Connection connection = (Connection) o;

                        // The connection is only opened to verify it, so close it right away
                        JdbcUtils.releaseResources( connection, null, null );

                        // Cancelling does not stop the connection attempt; it only suppresses the
                        // success call.
                        if ( !taskHandle.getIsCancelled() ) {
                            handler.invoke();
                        }
                    }
                }, errorHandler );
            }
        }, errorHandler );

        return taskHandle;
    }

    /**
     * The handler receives an open connection and must release it. The callers in this class do so
     * in their finally blocks.
     */
    public TaskHandle runWithConnection( final IDataLayerContext context,
                                         final IDataLayerUserContext userContext,
                                         final BaseDataSource ds,
                                         BaseDataSourceItem item,
                                         final DataLayerObjectSuccessBlock handler,
                                         final DataLayerErrorBlock errorHandler ) {
        String datasource = (String)item.getProperties().getObjectValue( "Database" );
        final String database = datasource == null ? this.database : datasource;
        final boolean[] cancelled = new boolean[1];

        // Asynchronous implementation
        context.getTaskExecutor().executeAsync( new DataLayerAsyncBlock() {
            public void invoke() {
                // Create our connection first
                createDataSourceConnection( context, userContext, ds, database, false, null, new DataLayerObjectSuccessBlock() {
                    @Override
                    public void invoke( Object o ) {
                        handler.invoke( o );
                    }
                }, errorHandler );
            }
        }, errorHandler );

        return new TaskHandle( new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                cancelled[0] = true;
            }
        } );
    }

    @Override
    public TaskHandle runDataQuery( final IDataLayerContext context,
                                    final IDataLayerUserContext userContext,
                                    final BaseDataSource ds,
                                    BaseDataSourceItem item,
                                    final String query,
                                    final IDataLoader loader,
                                    final DataLayerSuccessBlock handler,
                                    final DataLayerErrorBlock errorHandler ) {
        String datasource = (String) item.getProperties().getObjectValue( "Database" );
        final String database = datasource == null ? this.database : datasource;
        final boolean[] cancelled = new boolean[1];

        // Asynchronous implementation
        context.getTaskExecutor().executeAsync( new DataLayerAsyncBlock() {
            public void invoke() {
                // Create our connection first
                createDataSourceConnection( context, userContext, ds, database, false, null, new DataLayerObjectSuccessBlock() {
                    @Override
                    public void invoke( Object o ) {
                        Connection connection = (Connection) o;

                        runDataQueryInternal( context, connection, database, query, loader, cancelled, ds.getId(), handler, errorHandler );
                    }
                }, errorHandler );
            }
        }, errorHandler );

        return new TaskHandle( new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                cancelled[0] = true;
            }
        } );
    }

    // Some providers have dates coming in UTC format and since we don't have a runtime way to determine this we just default to using UTC
    // Override this to return true when knowing that the provider dates come as local already
    // But it should only be used when the provider always returns local dates, it should not be used conditionally
    // If it is needed to do that, look into overriding isLocalTimezoneUsedForColumn
    protected boolean isLocalTimezoneUsedForDates() {
        // By default we assume the UTC format is used for columns
        return false;
    }

    protected boolean isLocalTimezoneUsedForColumn( DashboardDataType type, String nativeDataType ) {
        return isLocalTimezoneUsedForDates();
    }

    /**
     * Creates a statement from a connection. Override to handle data source specific behavior like setting the fetch size
     * @param connection an open connection
     * @return a new statement
     */
    protected Statement createStatement( Connection connection ) throws SQLException {
        // Every statement created here is closed by the caller, together with its connection and
        // result set.
        return connection.createStatement();
    }

    /**
     * Loads data from a provider data source using JDBC
     * @param connection an open connection
     * @param db the database the connection was opened with
     * @param query an SQL query
     * @param loader the instance of the data loader
     * @param cancelled a value-ref to a bool that will be set to true when a running query is aborted
     */
    private void runDataQueryInternal( IDataLayerContext context, Connection connection, String db, String query, IDataLoader loader, boolean[] cancelled, String dataSourceId, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler ) {

        // We only read 100 rows for inferring the column data types
        final int MAX_INFERRED_ROWS = 100;

        ResultSet resultSet = null;
        Statement statement = null;

        boolean inferTypes = isTypeInferenceNeeded();

        ArrayList<List<Object>> inferredRows = new ArrayList<List<Object>>();
        ArrayList<TableSchemaColumn> schema = null;
        IDataRow row = null;
        int totalColumns = 0;
        String[] nativeTypes = null;
        DashboardDataType[] dataTypes = null;
        SimpleDateFormat[] dateFormatters = null;

        try {
            statement = createStatement( connection );
            resultSet = getResultSet( db, query, statement );

            ResultSetMetaData metaData = resultSet.getMetaData();
            schema = getSchema( metaData );
            totalColumns = schema.size();
            dataTypes = getColumnTypes( schema );

            // We need an IDataRow instance for someone to read data from us
            // but for schemas where we need to infer types we don't have 1 yet
            if ( !inferTypes ) {
                // Anything that needs a pre-existing schema can do their work now
                row = loader.prepare( schema, context, errorHandler );

                // A null row means the loader aborted. Nothing more is reported here, and the
                // finally block still closes the connection.
                if ( row == null ) {
                    return;
                }
            } else {
                // Create the row to infer data
                row = new RPDataRow();
            }

            nativeTypes = getNativeColumnTypes( metaData, totalColumns );

            int rowIndex = 0;
            // While inferring, rows are read with the metadata types and no date formatters. Once
            // the cap is reached, the loader's row and the inferred types are used for the
            // remaining rows.
            while ( resultSet.next() && !cancelled[0] ) {
                rowIndex++;

                row.clear();
                loadDataRow( row, resultSet, dataTypes, nativeTypes, totalColumns, dateFormatters, metaData );

                if ( inferTypes ) {
                    // A copy is buffered because the same RPDataRow is cleared and refilled for
                    // every row.
                    inferredRows.add( new ArrayList<Object>( ((RPDataRow)row).getInferData() ) );

                    // We have enough rows to infer the schema
                    if ( rowIndex == MAX_INFERRED_ROWS ) {
                        // Create the raw data for checking types of all the values
                        RawData data = new RawData( inferredRows, getColumnNames( schema ), false );

                        // We have the final schema
                        ArrayList<TableSchemaColumn> newSchema = new RawDataAnalyzer().inferTypes( data, MAX_INFERRED_ROWS, null );

                        // Inference runs exactly once. It happens here at the 100th row, or after
                        // the loop when fewer rows were read, because inferTypes is turned off
                        // below.
                        schema = mergeSchemas( schema, newSchema );
                        dataTypes = getColumnTypes( schema );

                        // Create responsible parsers for all found dates
                        dateFormatters = createDateFormatters( schema );

                        // The loader is prepared only after inference so that its buffers match
                        // the final schema.
                        row = loader.prepare( schema, context, errorHandler );

                        if ( row == null ) {
                            return;
                        }

                        // Now we have the buffers in place we may APPEND all the buffered rows
                        for ( List<Object> thisRow : inferredRows ) {
                            // Buffered rows are replayed from their raw values. Date strings go
                            // through the new formatters, and number values must already be Number
                            // instances.
                            loadDataRow( row, thisRow, dataTypes, totalColumns, dateFormatters );
                            if ( !loader.appendRow( errorHandler ) ) {
                                return;
                            }
                        }

                        // Lets append rows as normal now
                        inferTypes = false;
                    }
                } else {
                    // When the loader refuses a row, the method returns without calling finished
                    // or the success handler.
                    if ( !loader.appendRow( errorHandler ) ) {
                        return;
                    }
                }
            }

            // We finished and never hit the cap so infer now
            if ( inferTypes ) {
                // Create the raw data for checking types of all the values
                RawData data = new RawData( inferredRows, getColumnNames( schema ), false );

                // We have the final schema
                ArrayList<TableSchemaColumn> newSchema = new RawDataAnalyzer().inferTypes( data, MAX_INFERRED_ROWS, null );

                // This block also runs for an empty result set, inferring from zero rows so the
                // loader is still prepared and finished with a schema. It also runs when the query
                // was cancelled before the cap, so the buffered rows are still appended.
                schema = mergeSchemas( schema, newSchema );
                dataTypes = getColumnTypes( schema );

                // Create responsible parsers for all found dates
                dateFormatters = createDateFormatters( schema );

                row = loader.prepare( schema, context, errorHandler );

                if ( row == null ) {
                    return;
                }

                // Now we have the buffers in place we may APPEND all the buffered rows
                for ( List<Object> thisRow : inferredRows ) {
                    loadDataRow( row, thisRow, dataTypes, totalColumns, dateFormatters );
                    if ( !loader.appendRow( errorHandler ) ) {
                        return;
                    }
                }
            }

            // finished is called even after cancellation; only the success handler is suppressed.
            loader.finished( false, errorHandler );

            if ( !cancelled[0] ) {
                handler.invoke();
            }
        } catch ( Exception exception ) {
            HandleException( context, exception, dataSourceId, errorHandler );
        } finally {
            JdbcUtils.releaseResources( connection, statement, resultSet );
        }
    }

    /**
     * Runs a metadata query for columns and reads values
     * @param context execution context
     * @param userContext an object holding user details
     * @param ds data source definition
     * @param item instance of a data source item holding DB details
     * @param sql query to run
     * @param maxRowsToRead maximum rows to read
     * @param rowsLimit limit on the number of rows to read, can be null
     * @param handler not null, will be called when execution successfully finished
     * @param errorHandler not null, will be called with error details
     */
    public TaskHandle runColumnsQuery( final IDataLayerContext context,
                                       final IDataLayerUserContext userContext,
                                       final BaseDataSource ds,
                                       BaseDataSourceItem item,
                                       final ArrayList<DatasetField> fields,
                                       final String sql,
                                       final int maxRowsToRead,
                                       final Long rowsLimit,
                                       final DataLayerObjectSuccessBlock handler,
                                       final DataLayerErrorBlock errorHandler ) {
        return runWithConnection( context, userContext, ds, item, new DataLayerObjectSuccessBlock() {
            public void invoke( Object o ) {
                Connection connection = (Connection)o;
                runColumnsQueryInternal( connection, fields, sql, maxRowsToRead, rowsLimit, handler, errorHandler );
            }
        }, errorHandler );
    }

    private String[] getNativeColumnTypes( ResultSetMetaData metaData, int length ) throws SQLException {
        String[] nativeColumnTypes = new String[length];
        // Metadata columns are 1-based, hence i + 1. length must not exceed the result set's
        // column count.
        for ( int i = 0; i < nativeColumnTypes.length; i++ ) {
            String nativeColumnType = getProviderNativeColumnType( i + 1, metaData );
            if ( !isSupportedNativeColumnType( nativeColumnType ) ) {
                // A null entry marks the column as unsupported, and every cell in it is then
                // stored as null.
                nativeColumnType = null;
            }

            nativeColumnTypes[i] = nativeColumnType;
        }
        return nativeColumnTypes;
    }

    /**
     * Runs a column query for a column pivot table
     * @param connection an open connection
     * @param fields list of fields to get data for all of them
     * @param sql query to be ran
     * @param maxRowsToRead maximum number of rows to return
     * @param rowsLimit the limit of how many rows the pivot table can hold
     * @param handler data collection is delivered to this block
     * @param errorHandler on error this is called
     */
    public void runColumnsQueryInternal( Connection connection, ArrayList<DatasetField> fields, String sql, int maxRowsToRead, Long rowsLimit, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler )
    {
        Statement statement = null;
        ResultSet resultSet = null;
        try
        {
            // Columns are read by position, so the query must return the fields in this order and
            // at least as many columns as there are fields. NUMBER fields get a primitive double
            // list; every other type gets an object list.
            int columnCount = fields.size();
            DashboardDataType[] dataTypes = new DashboardDataType[columnCount];

            ArrayList columns = new ArrayList();

            for ( int i = 0; i < columnCount; i++ )
            {
                dataTypes[i] = fields.get( i ).getType();
                if ( dataTypes[i] == DashboardDataType.NUMBER )
                    columns.add( new DoubleArrayBackedList() );
                else
                    columns.add( new ObjectArrayBackedList() );
            }

            statement = createStatement( connection );
            resultSet = statement.executeQuery( sql );

            ResultSetMetaData metaData = resultSet.getMetaData();
            String[] nativeColumnTypes = getNativeColumnTypes( metaData, columnCount );

            int rowsRead = 0;
            while ( resultSet.next() )
            {
                rowsRead++;

                // rowsLimit is checked before maxRowsToRead. With both set to 10 and 11 rows
                // returned, the pivot-limit error is reported and the handler is never called.
                if ( rowsLimit != null && rowsRead > rowsLimit )
                {
                    // we have reached the max number of data rows/cells for a pivot
                    errorHandler.invoke( new ReportPlusError( ReportPlusErrorCode.DATA_SIZE_LIMIT_REACHED_PIVOT_CELL_COUNT, "Exceeded limit of rows/cols for a pivot table.", null ) );
                    return;
                }

                // Reading stops one row past maxRowsToRead, and that extra row only marks the
                // result as truncated. Example: maxRowsToRead 10 with 11 rows gives rowsRead 11
                // and a truncated flag; with exactly 10 rows the flag stays false. A value of 0 or
                // less means no cap.
                if ( maxRowsToRead > 0 && rowsRead > maxRowsToRead )
                    break;

                for ( int i = 0; i < columnCount; i++ )
                {
                    // Cache these values here since they are one offs per column and don't change for every row read here
                    DashboardDataType dataType = dataTypes[i];
                    String nativeDataType = nativeColumnTypes[i];
                    boolean isNull = nativeDataType == null;
                    // Unsupported native types skip the timezone hook, and their cells are always
                    // stored as null.
                    boolean adjustToLocalDate = !isNull && isLocalTimezoneUsedForColumn( dataType, nativeDataType );

                    switch ( dataType )
                    {
                        case NUMBER:
                            {
                                DoubleArrayBackedList listColumn = (DoubleArrayBackedList)columns.get( i );
                                // getDouble runs before wasNull because wasNull reports on the
                                // last column read. For unsupported native types the column is
                                // still read, but the value is discarded.
                                double value = getDouble( resultSet, i + 1, nativeDataType );
                                if ( isNull || resultSet.wasNull() )
                                    listColumn.add( Double.NaN );
                                else
                                    listColumn.add( value );
                            }
                            break;
                        case DATE:
                        case DATE_TIME:
                        case TIME:
                            // listColumn is declared in this case without braces, so it is in
                            // scope for the whole switch block. The default branch assigns to it,
                            // so wrapping this case in braces would stop the default branch
                            // compiling.
                            ObjectArrayBackedList listColumn = (ObjectArrayBackedList)columns.get( i );
                            // A new Calendar is needed for every cell because the list keeps the
                            // Calendar object itself. Sharing one would make every cell of the
                            // column show the last date. Lenient is off, so out-of-range fields
                            // set later throw instead of rolling over.
                            Calendar value = GregorianCalendar.getInstance();
                            value.setTimeZone( utcTimeZone );
                            value.setLenient( false );
                            Date date = null;
                            if ( !isNull )
                            {
                                if ( dataTypes[i] == DashboardDataType.DATE )
                                    date = getDate( resultSet, i + 1, value, nativeDataType );
                                else
                                    date = getTimestamp( resultSet, i + 1, value, nativeDataType );
                            }

                            if ( date == null )
                                listColumn.add( null );
                            else
                            {
                                // Set the date but override all fields that are explicitly not set from the provider
                                if ( adjustToLocalDate )
                                {
                                    setLocalDateValue( value, date );
                                }
                                else
                                    value.setTime( date );

                                listColumn.add( value );
                            }

                            break;
                        default:
                            listColumn = (ObjectArrayBackedList)columns.get( i );
                            if ( isNull )
                                listColumn.add( null );
                            else
                                listColumn.add( resultSet.getString( i + 1 ) );
                            break;
                    }
                }
            }

            // The second argument is true only when the loop broke on maxRowsToRead, meaning more
            // rows existed than were returned.
            handler.invoke( new QueryResult( columns, maxRowsToRead > 0 && rowsRead > maxRowsToRead ) );
        }
        catch ( Exception exception )
        {
            errorHandler.invoke( new ReportPlusError( ReportPlusErrorCode.OTHER, exception.getLocalizedMessage(), exception ) );
        }
        finally
        {
            JdbcUtils.releaseResources( connection, statement, resultSet );
        }
    }

    // Loads a data set from a provider using a data loader
    // The row can be null in which case we create one with the columns info
    public void runLoaderQuery( final IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource ds, BaseDataSourceItem item, final String sql, final ArrayList<DatasetField> datasetFields, final IDataLoader loader, final IDataRow row, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler )
    {
        runWithConnection( context, userContext, ds, item, new DataLayerObjectSuccessBlock()
        {
            public void invoke( Object o )
            {
                Connection conn = (Connection)o;
                runLoaderQueryInternal( context, conn, sql, datasetFields, loader, row, handler, errorHandler );
            }
        }, errorHandler );
    }

    private void runLoaderQueryInternal( IDataLayerContext context, Connection conn, String sql, ArrayList<DatasetField> datasetFields, IDataLoader loader, IDataRow row, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler )
    {
        Statement statement = null;
        ResultSet resultSet = null;

        int columnCount = datasetFields.size();

        // If a row was given from above use that one
        if ( row == null )
        {
            // Anything that needs a pre-existing schema can do their work now
            row = loader.prepare( DatasetMetadata.getSchemaFromDatasetFields( datasetFields ), context, errorHandler );

            // If the loader tells us to abort it may be that it was cancelled while running this operation
            if ( row == null )
            {
                // The try/finally below has not been entered yet, so the connection must be
                // released here.
                JdbcUtils.releaseResources( conn, null, null );
                return;
            }
        }

        DashboardDataType[] dataTypes = new DashboardDataType[columnCount];
        for ( int i = 0; i < dataTypes.length; i++ )
        {
            dataTypes[i] = datasetFields.get( i ).getType();
        }

        try
        {
            statement = createStatement( conn );
            resultSet = statement.executeQuery( sql );
            ResultSetMetaData metaData = resultSet.getMetaData();
            String[] nativeColumnTypes = getNativeColumnTypes( metaData, columnCount );

            SimpleDateFormat[] dateFormatters = createDateFormatters( DatasetMetadata.getSchemaFromDatasetFields( datasetFields ) );

            while ( resultSet.next() )
            {
                // Column types come from the dataset fields, not the result set metadata, and
                // columns are matched by position.
                loadDataRow( row, resultSet, dataTypes, nativeColumnTypes, columnCount, dateFormatters, metaData );

                // When the loader refuses a row, the method returns without calling finished or
                // the success handler. The finally block still releases the connection.
                if ( !loader.appendRow( errorHandler ) )
                    return;

                // The row is cleared after each append, so a row passed in by the caller is filled
                // as-is for the first result row.
                row.clear();
            }
        }
        catch ( Exception exception )
        {
            exception.printStackTrace();
            errorHandler.invoke( ReportPlusError.createError( exception ) );
            // Returning here skips finished and the success handler. The finally block still
            // releases the connection.
            return;
        }
        finally
        {
            JdbcUtils.releaseResources( conn, statement, resultSet );
        }

        loader.finished( false, errorHandler );

        handler.invoke();
    }

    // Figures out the most accurate schema for the likely values
    private ArrayList mergeSchemas( ArrayList<TableSchemaColumn> schema, ArrayList<TableSchemaColumn> newSchema ) {
        // The result always has as many columns as schema. Extra inferred columns are ignored, and
        // missing ones keep the original column.
        int columnCount = schema.size();
        ArrayList<TableSchemaColumn> finalSchema = new ArrayList<TableSchemaColumn>();

        for ( int i = 0; i < columnCount && i < newSchema.size(); i++ ) {
            TableSchemaColumn col = newSchema.get( i );
            // The hook is given the inferred column, not the original one.
            if ( isTypeInferenceNeededForColumn( col ) ) {
                // This column was determined to need type inference so use our latest found value
                finalSchema.add( col );
            } else {
                // Use the original value
                finalSchema.add( schema.get( i ) );
            }
        }
        if ( finalSchema.size() < columnCount ) {
            // Just copy all the original columns in the end then
            for ( int i = finalSchema.size(); i < columnCount; i++ ) {
                finalSchema.add( schema.get( i ) );
            }
        }
        return finalSchema;
    }

    private SimpleDateFormat[] createDateFormatters( List<TableSchemaColumn> schema ) {
        int len = schema.size();
        SimpleDateFormat[] formatters = new SimpleDateFormat[len];

        // Create formatters that we may use for date columns
        for ( int i = 0; i < len; i++ ) {
            TableSchemaColumn col = schema.get( i );
            DashboardDataType type = col.getType();
            String dateFormat = col.getDateFormat();

            // Only date, date-time and time columns with a date format get a formatter. The other
            // entries stay null, and callers check for that.
            if ( dateFormat != null && ( type == DashboardDataType.DATE || type == DashboardDataType.DATE_TIME || type == DashboardDataType.TIME ) ) {
                SimpleDateFormat formatter = new SimpleDateFormat( dateFormat );

                // Make it use the special timezone set here
                formatter.setTimeZone( utcTimeZone );

                // A new set is built for each call, since SimpleDateFormat instances are not
                // thread-safe.
                formatters[i] = formatter;
            }
        }

        return formatters;
    }

    private DashboardDataType[] getColumnTypes( List<TableSchemaColumn> schema )
    {
        int len = schema.size();
        DashboardDataType[] dataTypes = new DashboardDataType[len];

        for ( int i = 0; i < len; i++ )
        {
            dataTypes[i] = schema.get( i ).getType();
        }

        return dataTypes;
    }

    private ArrayList<String> getColumnNames( List<TableSchemaColumn> schema ) {
        ArrayList<String> columnNames = new ArrayList<String>();

        for ( TableSchemaColumn col : schema ) {
            columnNames.add( col.getName() );
        }

        return columnNames;
    }

    // Loads values into the next row from the result set
    private void loadDataRow( IDataRow row, ResultSet resultSet, DashboardDataType[] dataTypes, String[] nativeDataTypes, int columnCount, SimpleDateFormat[] dateFormatters, ResultSetMetaData metaData ) throws SQLException {

        // Read the column values for this row
        for ( int i = 0; i < columnCount; i++ ) {
            // Unsupported native types are stored as null without reading the column.
            boolean isNull = nativeDataTypes[i] == null;
            if ( isNull ) {
                row.setNullValue( i );
            } else {
                switch ( dataTypes[i] ) {
                    case NUMBER:
                        {
                            double value = getDouble( resultSet, i + 1, nativeDataTypes[i] );
                            // wasNull must follow the getDouble call for the same column. NaN
                            // values are stored as null as well.
                            if ( resultSet.wasNull() || Double.isNaN( value ) )
                                row.setNullValue( i );
                            else
                                row.setNumericValue( i, value );
                        }
                        break;
                    case DATE:
                    case DATE_TIME:
                    case TIME:
                        Date date = null;
                        // Date sources are tried in this order: a formatter from type inference,
                        // then the local-timezone hook, then the provider reading into the UTC
                        // calendar.
                        boolean adjustToLocalDate = isLocalTimezoneUsedForColumn( dataTypes[i], nativeDataTypes[i] );
                        Calendar value = Calendar.getInstance( utcTimeZone );

                        if ( dateFormatters != null && dateFormatters[i] != null ) {
                            // We have a custom parser for parsing the date
                            String theDate = resultSet.getString( i + 1 );
                            if ( theDate != null ) {
                                try {
                                    // Any parse failure leaves date null, and the cell is stored
                                    // as null.
                                    date = dateFormatters[i].parse( theDate );
                                } catch ( Exception ex ) {
                                    // Unparseable dates are stored as null
                                }

                                if ( date != null ) {
                                    value.setTime( date );
                                }
                            }
                        } else if ( adjustToLocalDate ) {
                            // Get the date using the local timezone
                            if ( dataTypes[i] == DashboardDataType.DATE ) {
                                // Without a calendar the driver uses the JVM zone.
                                // setLocalDateValue then copies that wall-clock reading into the
                                // UTC calendar.
                                date = resultSet.getDate( i + 1 );
                            } else {
                                date = getTimestamp( resultSet, i + 1, nativeDataTypes[i] );
                            }

                            if ( date != null )
                                setLocalDateValue( value, date );
                        } else {
                            // Let the provider set the calendar values
                            if ( dataTypes[i] == DashboardDataType.DATE )
                                date = resultSet.getDate( i + 1, value );
                            else {
                                // Passing the UTC calendar makes the driver read the stored value
                                // as UTC, so no local offset is applied.
                                date = getTimestamp( resultSet, i + 1, value, nativeDataTypes[i] );
                            }

                            if ( date != null )
                                value.setTime( date );
                        }

                        if ( date == null )
                            row.setNullValue( i );
                        else
                            row.setDateValue( i, value );
                        break;
                    default:
                        String stringValue = resultSet.getString( i + 1 );
                        if ( stringValue == null )
                            row.setNullValue( i );
                        else
                            row.setStringValue( i, stringValue );
                        break;
                }
            }
        }
    }

    /**
     * Used only on the local-timezone path, where no calendar is passed.
     */
    protected Date getTimestamp( ResultSet resultSet, int columnIndex, String nativeDataType ) throws SQLException {
        return resultSet.getTimestamp( columnIndex );
    }

    protected Date getTimestamp( ResultSet resultSet, int columnIndex, Calendar cal, String nativeDataType ) throws SQLException {
        return resultSet.getTimestamp( columnIndex, cal );
    }

    /**
     * Called with the UTC calendar and, in the columns query, only for DATE columns.
     */
    protected Date getDate( ResultSet resultSet, int columnIndex, Calendar cal, String nativeDataType ) throws SQLException {
        return resultSet.getDate( columnIndex, cal );
    }

    /**
     * Callers call wasNull right after this, so an override must leave this column as the last one
     * read.
     */
    protected double getDouble( ResultSet resultSet, int columnIndex, String nativeDataType ) throws SQLException {
        return resultSet.getDouble( columnIndex );
    }

    /**
     * Copies the wall-clock fields that a JVM-local calendar shows for the date into the target.
     * The target keeps its own UTC zone but shows the same clock reading. Example: an instant read
     * as 09:30 in a UTC+2 JVM becomes 09:30 UTC in the target, not 07:30.
     */
    protected static void setLocalDateValue( Calendar value, Date date ) {
        Calendar localNow = GregorianCalendar.getInstance();
        localNow.setTime( date );

        // Set the date fields that we were given from the provider
        for ( int i = 0; i < 17; i++ ) {
            // Skip the zone and DST offsets so the target keeps its own timezone
            if ( i == Calendar.ZONE_OFFSET || i == Calendar.DST_OFFSET )
                continue;

            // 17 is Calendar.FIELD_COUNT. ZONE_OFFSET is 15 and DST_OFFSET is 16, so only fields 0
            // to 14 are copied. All of them come from one calendar, so they never conflict with
            // each other.
            value.set( i, localNow.get( i ) );
        }
    }

    // Loads values into the next row from the buffered row values
    private void loadDataRow( IDataRow row, List data, DashboardDataType[] dataTypes, int columnCount, SimpleDateFormat[] dateFormatters ) throws SQLException {
        Calendar tempCal;

        // Read the column values for this row
        for ( int i = 0; i < columnCount; i++ ) {
            Object thisObject = data.get( i );

            if ( thisObject == null ) {
                row.setNullValue( i );
                continue;
            }

            switch ( dataTypes[i] ) {
                case NUMBER:
                    // Only Number instances are kept. Any other buffered value, such as a numeric
                    // string, becomes null.
                    if ( thisObject instanceof Number )
                        row.setNumericValue( i, ( (Number)thisObject ).doubleValue() );
                    else
                        row.setNullValue( i );
                    break;
                case DATE:
                case DATE_TIME:
                case TIME:
                    tempCal = null;
                    // Strings are parsed only when inference produced a formatter. Without one, or
                    // when parsing fails, the cell becomes null.
                    if ( thisObject instanceof String ) {
                        // Use the date formatter to parse this date
                        if ( dateFormatters[i] != null ) {
                            try {
                                Date date = dateFormatters[i].parse( (String)thisObject );
                                tempCal = Calendar.getInstance();

                                // The temp cal uses the UTC timezone like the formatter
                                tempCal.setTimeZone( utcTimeZone );

                                tempCal.setTime( date );
                            } catch ( Exception ex ) {
                                // Apparently can't parse this
                            }
                        }
                    } else {
                        // Any non-string date value must be a Calendar. Any other type throws
                        // ClassCastException, which reaches the caller's exception handler.
                        tempCal = (Calendar)thisObject;
                    }

                    if ( tempCal == null ) {
                        row.setNullValue( i );
                    } else {
                        row.setDateValue( i, tempCal );
                    }
                    break;
                default:
                    // Every other type is stored through toString.
                    row.setStringValue( i, thisObject.toString() );
                    break;
            }
        }
    }

    /**
     * handler is only invoked with a non-null connection. When creation fails, the error has
     * already gone to errorHandler.
     */
    private void createDataSourceConnection( final IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource ds, final String database, final boolean isDatabasesQuery, final AuthenticationInfo authenticationInfo, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler ) {
        if ( authenticationInfo == null ) {
            // If no auth info was provided just fetch it from where we can
            context.getSecurityLayer().getAuthenticationInfo( context, userContext, ds, new DataLayerAuthenticationInfoSuccessBlock() {
                @Override
                public void invoke( AuthenticationInfo authenticationInfo ) {
                    if ( authenticationInfo == null ) {
                        // Authentication info from the security layer is required, and null ends
                        // the request with this error.
                        errorHandler.invoke( new ReportPlusError( ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED, "Authentication not configured", null ) );
                        return;
                    }
                    Connection connection = createDataSourceConnectionInternal( context, ds, database, isDatabasesQuery, authenticationInfo, errorHandler );
                    if ( connection != null ) {
                        handler.invoke( connection );
                    }
                }
            }, errorHandler );
        } else {
            // We already have the auth info
            Connection connection = createDataSourceConnectionInternal( context, ds, database, isDatabasesQuery, authenticationInfo, errorHandler );
            if ( connection != null ) {
                handler.invoke( connection );
            }
        }
    }

    private Connection createDataSourceConnectionInternal( IDataLayerContext context, BaseDataSource ds, String database, boolean isDatabasesQuery, AuthenticationInfo authenticationInfo, DataLayerErrorBlock errorHandler ) {
        NativeTypedDictionary properties = ds.getProperties();

        String server = (String)properties.getObjectValue( "Host" );
        // -1 marks an unset port and is passed on as-is, except for ORACLE, which defaults to
        // 1521.
        int port = -1;

        if ( properties.containsKey( "Port" ) )
            port = properties.getIntValue( "Port" );

        if ( requiresAuthenticationCredentials() ) {
            // Credential-based providers must receive AuthenticationCredentials. Anything else
            // fails before a connection is attempted.
            if ( !(authenticationInfo instanceof AuthenticationCredentials) ) {
                errorHandler.invoke( new ReportPlusError( "Invalid credentials type" ) );
                return null;
            }
            AuthenticationCredentials credentials = (AuthenticationCredentials)authenticationInfo;
            try {
                // Extra connection properties, used for the oracle client
                HashMap<String, String> additionalProperties = new HashMap<String, String>();
                // Just read all the required properties and port
                if ( ds.getProvider().equals( "ORACLE" ) ) {
                    // The provider name is matched exactly. Only ORACLE gets SID, SERVICE_NAME and
                    // a default port; for every other provider the extra map stays empty.
                    if ( properties.containsKey( "SID" ) )
                        additionalProperties.put( "SID", (String)properties.getObjectValue( "SID" ) );
                    if ( properties.containsKey( "SERVICE_NAME" ) )
                        additionalProperties.put( "SERVICE_NAME", (String)properties.getObjectValue( "SERVICE_NAME" ) );

                    if ( port == -1 )
                        port = 1521;
                }

                return createConnection( ds, server, port, database, isDatabasesQuery, additionalProperties, credentials );
            } catch ( Exception error ) {
                // Connection failures go through HandleException and yield null, which keeps the
                // caller from invoking its handler.
                HandleException( context, error, ds.getId(), errorHandler );
                return null;
            }
        } else {
            // Exceptions from this path are not caught here, and the default implementation always
            // throws.
            return createConnection( context, ds, server, port, database, isDatabasesQuery, authenticationInfo, errorHandler );
        }
    }

    /**
     * Creates the connection for connections that don't use AuthenticationCredentials
     */
    protected Connection createConnection( IDataLayerContext context, BaseDataSource ds, String server, int port, String database, boolean isDatabasesQuery, AuthenticationInfo authenticationInfo, DataLayerErrorBlock errorHandler ) {
        // Need to override this if you provide an AuthenticationInfo source that is not AuthenticationCredentials
        throw new RuntimeException( "createConnection not implemented" );
    }

    /**
     * Executes the query on the statement
     * @param database         The database to extract the data from
     * @param query            The query that should be executed
     * @param statement        The statement created from the connection
     * @return The query result set
     * @throws SQLException
     */
    protected ResultSet getResultSet( String database, String query, Statement statement ) throws SQLException {
        // Only the metadata and data queries go through this hook. The columns and loader queries
        // call executeQuery directly.
        return statement.executeQuery( query );
    }

    /**
     * Create our schema based on the metadata of the query result set
     * @param metaData The query result meta data
     * @return a list of columns with information of each column
     * @throws SQLException
     */
    protected ArrayList<TableSchemaColumn> getSchema( ResultSetMetaData metaData ) throws SQLException {
        // Create a schema for our columns
        int columnCount = metaData.getColumnCount();
        ArrayList<TableSchemaColumn> schema = new ArrayList<TableSchemaColumn>();

        for ( int i = 0; i < columnCount; i++ ) {
            TableSchemaColumn column = new TableSchemaColumn();
            // The type is derived from both the JDBC code and the lowercased native name, so
            // overrides can refine it.
            column.setType( getProviderColumnType( metaData.getColumnType( i + 1 ), getProviderNativeColumnType( i + 1, metaData ) ) );

            column.setName( metaData.getColumnName( i + 1 ) );
            String dataTypeName = metaData.getColumnTypeName( i + 1 );

            NativeTypedDictionary dict = new NativeTypedDictionary();
            if ( dataTypeName != null ) {
                // The raw type name is kept here, without the lowercasing applied for the native
                // column type.
                dict.setObjectValue( "DataType", dataTypeName );
            }

            column.setProperties( dict );
            schema.add( column );
        }

        return schema;

    }

    /**
     * Converts sql type to a DashboardDataType
     * @param sqlType         column type returned by ResultSetMetaData.getColumnType()
     * @param nativeDataType the name of the type as returned by ResultSetMetaData.getColumnTypeName()
     * @return the matching dashboard data type
     */
    protected DashboardDataType getProviderColumnType( int sqlType, String nativeDataType ) {
        switch ( sqlType ) {
            case Types.ROWID:
            case Types.BIGINT:
            case Types.TINYINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            // BIT and BOOLEAN are loaded as numbers, so they are read through getDouble.
            case Types.BIT:
            case Types.BOOLEAN:
                return DashboardDataType.NUMBER;
            case Types.TIME:
                return DashboardDataType.TIME;
            case Types.TIMESTAMP:
                return DashboardDataType.DATE_TIME;
            case Types.DATE:
                return DashboardDataType.DATE;
            default:
                // Every other type, including character, binary and unknown types, is read as a
                // string through getString.
                return DashboardDataType.STRING1;
        }
    }

    /**
     * Finds out the full db data type name. For some values like CHAR and VARCHAR, the SQL type value is just VARCHAR or CHAR but these have different limits and are considered different types when it comes to string length limitations.
     * To work around this the ResultSetMetaData.getColumnTypeName should be used
     * @param columnIndex index of the column being queried
     * @param metaData    query metadata
     * @return db data type name, can not be null
     */
    protected String getProviderNativeColumnType( int columnIndex, ResultSetMetaData metaData ) throws SQLException {
        // If we don't have the name the metadata query doesn't have the info we need so just treat this like a String column
        if ( metaData.getColumnTypeName( columnIndex ) == null )
            return DashboardDataType.STRING1.name();
        else
            return metaData.getColumnTypeName( columnIndex ).toLowerCase();
    }

    // --Start: Configurables-- //

    /**
     * Override to get an exception and inject handling for that error
     */
    protected abstract void HandleException( IDataLayerContext context, Exception exception, String dataSourceId, DataLayerErrorBlock errorHandler );

    /**
     * Override to provide a connection object to the requested db
     */
    protected abstract Connection createConnection( BaseDataSource ds, String server, int port, String database, boolean isDatabasesQuery, HashMap<String, String> additionalProperties, AuthenticationCredentials credentials ) throws SQLException;

    /**
     * The default is false. When type inference is needed the first rows are buffered and the column types are inferred from their values
     * before the data loader is prepared with the resulting schema
     */
    protected boolean isTypeInferenceNeeded() {
        return false;
    }

    /**
     * Whether the inferred type should replace the original type of this column
     */
    protected boolean isTypeInferenceNeededForColumn( TableSchemaColumn col ) {
        // Returns false, so mergeSchemas keeps every original column unless this is overridden.
        return false;
    }


    /**
     * Whether authentication requires password authentication credentials
     * @return true if authentication requires password credentials, false by default
     */
    protected boolean requiresAuthenticationCredentials() {
        // When this returns false, the connection comes from the createConnection overload that
        // takes the raw AuthenticationInfo and the error handler.
        return true;
    }

    /**
     * Called for each column metadata returned by a query
     * <p>
     * If the provider returns an unsupported native type the values of the column are loaded as null
     */
    protected boolean isSupportedNativeColumnType( String nativeColumnType ) {
        // The name given is lowercased, or the fallback "STRING1" when the driver reports no type
        // name. Returning false makes every value of that column null.
        return true;
    }

    // --End: Configurables-- //
}

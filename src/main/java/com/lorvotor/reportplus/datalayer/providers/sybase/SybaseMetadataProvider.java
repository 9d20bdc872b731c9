/*
 * Sybase metadata provider built on the shared SQL base provider. It builds Sybase
 * system-procedure and catalog queries, runs them through SybaseSqlClient, and turns the result
 * rows into database, element and parameter descriptors. Database listing tries a second query
 * when the first returns no rows. Tables, views and procedures come from three queries handed to
 * the base getDbElements, starting at index 0. Stored-procedure parameters are read from system
 * tables. Provider error codes are also mapped to ReportPlusErrorCode values.
 */
package com.lorvotor.reportplus.datalayer.providers.sybase;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.sql.QueryInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlDatabaseInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementType;

import java.util.ArrayList;

/**
 * A data provider for Sybase metadata
 *
 */
public class SybaseMetadataProvider extends SqlBaseMetadataProvider 
{

    /**
     * Filled lazily by getAuthenticationErrorCodes; it holds boxed Integers so that contains() can
     * match a boxed error code.
     */
    private static ArrayList _authenticationErrorCodes;

    public static final String ProviderId = "SYBASE";

    /**
     * Builds the list on the first call only; later calls reuse the same list.
     */
    private static ArrayList getAuthenticationErrorCodes()
    {
        if (SybaseMetadataProvider._authenticationErrorCodes == null)
        {
            SybaseMetadataProvider._authenticationErrorCodes = new ArrayList();
            SybaseMetadataProvider._authenticationErrorCodes.add(4002);
            SybaseMetadataProvider._authenticationErrorCodes.add(30006);
        }

        return SybaseMetadataProvider._authenticationErrorCodes;
    }

    /**
     * Codes 4002 and 30006 map to AUTHENTICATION_FAILED. Code 30012 maps to HOST_UNREACHABLE when
     * the context reports a non-null host reachability, and to UNABLE_TO_CONNECT otherwise. Any
     * other code, including 0, maps to OTHER.
     */
    public static  ReportPlusErrorCode getRPErrorCodeFromProviderErrorCode(IDataLayerContext context, int errorCode)
    {
        // The explicit Integer box makes contains() compare the code with the list entries by
        // value.
        if (SybaseMetadataProvider.getAuthenticationErrorCodes().contains((Integer)errorCode))
        {
            return ReportPlusErrorCode.AUTHENTICATION_FAILED;
        }
        else if (errorCode == 30012)
        {
            return context.getHostReachability() != null ? ReportPlusErrorCode.HOST_UNREACHABLE : ReportPlusErrorCode.UNABLE_TO_CONNECT;
        }

        return ReportPlusErrorCode.OTHER;
    }

    /**
     * Gets the list of parameters from stored procedure.
     */
    public TaskHandle getParameters(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, final BaseDataSourceItem dsItem, final boolean includeOutputParams, final DataLayerPropertyDescriptorListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        // Local closure shared by the row callback and the cancel block; cancelled is the only
        // field written after setup.
        class GetParametersClosure {
          public boolean cancelled;
          public DataLayerPropertyDescriptorListSuccessBlock handler;
          public boolean includeOutputParams;
        }
        final GetParametersClosure closure = new GetParametersClosure();
        closure.includeOutputParams = includeOutputParams;
        closure.handler = handler;

        StringBuilder sb = new StringBuilder();
        // The callback reads the selected columns by position: 0 column order, 1 name, 2 type
        // name, 3 allownulls, 4 status2.
        sb.append("SELECT col.colid AS colorder, col.name AS colname, ty.name AS coltype, ty.allownulls AS allownulls, col.status2 AS isoutput  ");
        sb.append("FROM sysobjects t ");
        sb.append("JOIN syscolumns col ON t.id=col.id ");
        sb.append("JOIN systypes ty ON ty.usertype=col.usertype ");
        sb.append("WHERE ");
        sb.append("t.name='");
        // The procedure name is embedded as a quoted literal with its single quotes doubled, so
        // O'Brien becomes 'O''Brien'.
        sb.append(escapeStringLiteral((String)dsItem.getProperties().getObjectValue("Procedure")));
        sb.append("' ");
        sb.append("ORDER BY col.colid ASC");
        String query = NativeDataLayerUtility.getStringFromBuilder(sb);

        final SybaseSqlClient client = new SybaseSqlClient();
        // The client is pointed at the item's "Database" property, so the system tables of that
        // database are queried.
        client.setDatabase((String)dsItem.getProperties().getObjectValue("Database"));

        closure.cancelled = false;
        // The TaskHandle from runMetadataQuery is not kept, so the cancel block below affects only
        // row processing.
        client.runMetadataQuery(context, userContext, ds, query, false, new DataLayerListSuccessBlock() {
            @Override
            public void invoke(ArrayList result) {
                ArrayList parameters = new ArrayList();
                int count = result.size();

                for (int i = 0; i < count; i++) {
                    // Once cancelled, the loop stops and the handler is never invoked, even if
                    // some rows were already converted.
                    if (closure.cancelled) {
                        return;
                    }

                    ArrayList row = (ArrayList)result.get(i);

                    // A status2 value of 2 marks an output parameter; these rows are skipped
                    // unless includeOutputParams is true.
                    boolean isOutputParam = ((Integer)row.get(4)).intValue() == 2;
                    if (isOutputParam && !closure.includeOutputParams) {
                        continue;
                    }

                    String name = (String)row.get(1);
                    String providerType = (String)row.get(2);
                    // A parameter is required when its type does not allow nulls, so a false
                    // allownulls gives isRequired true.
                    boolean isRequired = !NativeDataLayerUtility.toBoolean(row.get(3));
                    
                    PropertyDescriptor param = new PropertyDescriptor();
                    param.setName(name);
                    param.setIsRequired(isRequired);
                    param.setMultiValued(false);
                    // Type names are matched in upper case, so "datetime" and "DATETIME" both map
                    // to DATE_TIME.
                    param.setType(getParameterType(StringHelper.toUpperCaseInvariant(providerType)));
                    param.setHasDynamicValidValues(false);
                    param.getProperties().setBoolValue("IsOutputParameter", isOutputParam);
                    parameters.add(param);
                }

                closure.handler.invoke(parameters);
            }
        }, errorHandler);

        // Cancelling only sets the shared flag that the row loop checks.
        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                closure.cancelled = true;
            }
        });
    }

    /**
     * Doubles each single quote so the value stays inside a SQL string literal; null passes
     * through as null.
     */
    private static String escapeStringLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns true only for objects in the sys or INFORMATION_SCHEMA schema outside master, and
     * everything in master is kept. databaseName must not be null.
     */
    private static boolean excludeSystemObject(String databaseName, String schema)
    {
        boolean master = databaseName.equals("master");

        if (master)
        {
            return false;
        }
        else if (schema != null &&
                 (schema.equals("sys") || schema.equals("INFORMATION_SCHEMA")))
        {
            return true;
        }

        return false;
    }

    /**
     * Maps an upper-cased provider type name to a descriptor type; null and unlisted names such as
     * "BIT" fall back to STRING1.
     */
    private static PropertyDescriptorType getParameterType(String providerType)
    {
        if (providerType == null || providerType.equals("VARCHAR") || providerType.equals("CHAR") || providerType.equals("NCHAR") || providerType.equals("NVARCHAR"))
        {
            return PropertyDescriptorType.STRING1;
        }
        else if (providerType.equals("INT") || providerType.equals("INTEGER"))
        {
            return PropertyDescriptorType.INT;
        }
        else if (providerType.equals("FLOAT") || providerType.equals("DOUBLE") || providerType.equals("REAL") || providerType.equals("NUMERIC"))
        {
            return PropertyDescriptorType.DOUBLE1;
        }
        else if (providerType.equals("DATE"))
        {
            return PropertyDescriptorType.DATE;
        }
        else if (providerType.equals("DATETIME") || providerType.equals("DATETIME2"))
        {
            return PropertyDescriptorType.DATE_TIME;
        }
        else if (providerType.equals("TIME"))
        {
            return PropertyDescriptorType.TIME;
        }

        return PropertyDescriptorType.STRING1;
    }

    /**
     * Initiate a request to get the list of databases from the server.
     */
    private TaskHandle getDatabases(IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource ds, final SybaseSqlClient client, final String mainQuery, final String alternateQuery, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        // Local closure capturing the arguments for the success and cancel blocks; internalTask
        // stays null until a fallback query starts.
        class GetDatabasesClosure {
          public String alternateQuery;
          public SybaseSqlClient client;
          public IDataLayerContext context;
          public BaseDataSource ds;
          public DataLayerErrorBlock errorHandler;
          public DataLayerListSuccessBlock handler;
          public TaskHandle internalTask;
          public TaskHandle mainTask;
          public IDataLayerUserContext userContext;
        }
        final GetDatabasesClosure closure = new GetDatabasesClosure();
        closure.context = context;
        closure.userContext = userContext;
        closure.ds = ds;
        closure.client = client;
        closure.alternateQuery = alternateQuery;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        closure.internalTask = null;

        closure.mainTask = closure.client.runMetadataQuery(closure.context, closure.userContext, closure.ds, mainQuery, true, new DataLayerListSuccessBlock() {

            @Override
            public void invoke(ArrayList result) {
                // If the result is empty and an alternate query exists, the method runs again with
                // that query and a null alternate, so at most one fallback runs. For example,
                // sp_databases returning no rows starts the sysdatabases select.
                if (result.size() == 0 && closure.alternateQuery != null) {
                	closure.internalTask = getDatabases(
                			closure.context, 
                			closure.userContext, 
                			closure.ds, 
                			closure.client, 
                			closure.alternateQuery, 
                			null, 
                			closure.handler, 
                			closure.errorHandler);  
                }
                else {
                	// In every other case, including an empty result with no alternate left, the
                	// handler gets the rows as SqlDatabaseInfo, which may be an empty list.
                	ArrayList databases = createDatabases(result);
                	closure.handler.invoke(databases);
                }

            }
        }, closure.errorHandler);
        
        // Cancelling stops the first query and also the fallback query if it has started.
        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
            	closure.mainTask.cancel();
            	if (closure.internalTask != null)
            		closure.internalTask.cancel();
            }
        });
    }

    /**
     * Initiate a request to get the list of databases from the server.
     */
    @Override
    protected TaskHandle getDatabases(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        // Lists databases with sp_databases first and falls back to selecting names from
        // sysdatabases; only the first column of each row is used.
        return getDatabases(context, userContext, ds, new SybaseSqlClient(), "exec sp_databases", "select name as DATABASE_NAME from sysdatabases", handler, errorHandler);
    }

    /**
     * Initiate a request to get the list of tables and views for the specified database from the server.
     */
    @Override
    protected TaskHandle getTablesAndViews(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, String database, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        StringBuilder tablesSb = new StringBuilder();
        // For database "sales" this builds exec sp_tables '%','%','sales',"'TABLE'"; the views
        // query differs only in its type filter.
        tablesSb.append("exec sp_tables '%','%','");
        tablesSb.append(escapeStringLiteral(database));
        tablesSb.append("',\"'TABLE'\"");

        String tablesQuery = NativeDataLayerUtility.getStringFromBuilder(tablesSb);

        StringBuilder viewsSb = new StringBuilder();
        viewsSb.append("exec sp_tables '%','%','");
        viewsSb.append(escapeStringLiteral(database));
        viewsSb.append("',\"'VIEW'\"");

        String viewsQuery = NativeDataLayerUtility.getStringFromBuilder(viewsSb);

        StringBuilder procsSb = new StringBuilder();
        // Stored procedures use sp_stored_procedures with the same pattern arguments and database
        // qualifier.
        procsSb.append("exec sp_stored_procedures '%', '%', '");
        procsSb.append(escapeStringLiteral(database));
        procsSb.append("'");

        String procsQuery = NativeDataLayerUtility.getStringFromBuilder(procsSb);

        SybaseSqlClient client = new SybaseSqlClient();
        client.setDatabase(database);

        // tdlElements collects results across all three queries, and elementInfos fixes their
        // order: tables, views, then procedures.
        final ArrayList tdlElements = new ArrayList();
        final ArrayList elementInfos = new ArrayList();
        elementInfos.add(new QueryInfo(tablesQuery, SqlElementType.TABLE));
        elementInfos.add(new QueryInfo(viewsQuery, SqlElementType.VIEW));
        elementInfos.add(new QueryInfo(procsQuery, SqlElementType.PROCEDURE));
        
        // Starts the base-class getDbElements at index 0 of elementInfos, with the shared
        // tdlElements list.
        return getDbElements(context, userContext, ds, client, database, elementInfos, 0, tdlElements, handler, errorHandler);
    }
    
    /**
     * Gets the parameters of the data source item in the request.
     */
    @Override
    public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, DataLayerPropertyDescriptorListSuccessBlock completionHandler, DataLayerErrorBlock errorHandler) {
        // Delegates with includeOutputParams set to false, so output parameters are left out.
        return getParameters(context, request.getContext().getUserContext(), request.getDataSource(), request.getDataSourceItem(), false, completionHandler, errorHandler);
    }

    /**
     * Creates an instance of SybaseSqlClient.
     */
    private static SybaseSqlClient createClient(String databaseName)
    {
        SybaseSqlClient client = new SybaseSqlClient();

        if (databaseName != null)
        {
            client.setDatabase(databaseName);
        }

        return client;
    }

    /**
     * Converts a list of database information in a provider-specific format to SqlDatabaseInfo objects.
     */
    private static ArrayList createDatabases(ArrayList result)
    {
        // Only the first column of each row is read, as the database name; other columns are
        // ignored.
        ArrayList databases = new ArrayList();
        int count = result.size();

        for (int i = 0; i < count; i++)
        {
            ArrayList row = (ArrayList)result.get(i);

            SqlDatabaseInfo db = new SqlDatabaseInfo();
            db.setName((String)row.get(0));
            databases.add(db);
        }

        return databases;
    }

    /**
     * Converts the provider-specific results to SqlElementInfo objects.
     */
    @Override
    protected void addDbElements(String database, ArrayList tdlElements, ArrayList results, SqlElementType elementType)
    {
        int count = results.size();

        for (int i = 0; i < count; i++)
        {
            ArrayList row = (ArrayList)results.get(i);

            // Rows with fewer than four columns are skipped.
            if (row.size() < 4) continue;

            SqlElementInfo element = new SqlElementInfo();

            // TABLE, VIEW, PROCEDURE and FUNCTION share one conversion; any other element type
            // adds nothing.
            switch (elementType)
            {
                case TABLE: case VIEW:
                case PROCEDURE: case FUNCTION:
                    element.setElementType(elementType);
                    // A ";1" suffix is removed from the name, so "getOrders;1" becomes
                    // "getOrders"; column 1 supplies the schema.
                    element.setName(NativeStringUtility.replace((String)row.get(2), ";1", ""));
                    element.setSchema((String)row.get(1));
                    // Objects in system schemas are dropped unless the database is master.
                    if (!excludeSystemObject(database, element.getSchema())) {
                        tdlElements.add(element);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getDefaultPort()
    {
        // Returned to the base provider as the default port for Sybase connections.
        return 5000;
    }

    @Override
    protected String getMainProviderIcon()
    {
        // No provider-specific icon is supplied.
        return null;
    }

    @Override
    protected String getProviderId()
    {
        return SybaseMetadataProvider.ProviderId;
    }
}

/*
 * Supplies metadata about PostgreSQL data sources to the report data layer. It lists the databases
 * on a server, lists the tables, views and functions of one database, and describes a function's
 * parameters. It also reports what the provider supports and maps provider error codes. Each
 * lookup builds a SQL query against the system catalogs or information_schema and runs it through
 * a PostgresSqlClient obtained from createClient. The rows come back as lists of column values,
 * and a callback converts them before handing the result to the caller's success block. Failures
 * pass straight to the caller's error block. Only getParameters adds its own cancellation, through
 * a flag shared between its row loop and the TaskHandle it returns.
 */
package com.lorvotor.reportplus.datalayer.providers.postgres;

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
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.sql.QueryInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlDatabaseInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementType;

import java.util.ArrayList;

/**
 
 SQL Provider metadata provider.
 
 */
public class PostgresMetadataProvider extends SqlBaseMetadataProvider
{
    /**
     * Retrieves the databases available on the server.
     * @param handler
     * @param errorHandler
     * @return
     */
	@Override
	protected TaskHandle getDatabases(final IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, final DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
            // Local holder through which the anonymous result callback reaches the caller's
            // handler; its field is filled before the query is started.
            class GetDatabasesState
            {
                public DataLayerListSuccessBlock handler;
            }

            final GetDatabasesState state = new GetDatabasesState();
            state.handler = handler;
            
            // Each returned row has a single column, the database name, which createDatabases
            // reads at index 0.
            String queryString = "SELECT datname FROM pg_database";
            
            // Passing null leaves the client on whatever database it uses by default, because
            // createClient only sets a database when a name is given.
            PostgresSqlClient client = createClient(null);
            
            // Rows are converted in the callback before the caller's handler sees them; the error
            // block is handed to the client unchanged, and the client's TaskHandle is returned as
            // is.
            return client.runMetadataQuery(
                    context, 
                    userContext, 
                    ds, 
                    queryString, 
                    true,
                    new DataLayerListSuccessBlock() {
                        @Override
                        public void invoke(ArrayList paramInfos) {
                            
                            // For example, rows [["postgres"], ["sales"]] become two
                            // SqlDatabaseInfo objects named postgres and sales, in the same order.
                            ArrayList resultList = createDatabases(paramInfos);
                            
                            state.handler.invoke(resultList);
                        }
                    },
                    errorHandler);
	}
        
        @Override
        protected String getProviderId()
        {
                // The key under which this provider is registered among ProviderKeys.
                return ProviderKeys.postgresProviderKey;
        }
        
        @Override
        protected TaskHandle getTablesAndViews(final IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource ds, String database, final DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
            // Holds the data source and handler for the filtering callback below.
            class GetTablesAndViewsState
            {
                public BaseDataSource ds;
		public DataLayerListSuccessBlock handler;
            }
            
            final GetTablesAndViewsState state = new GetTablesAndViewsState();
            state.ds = ds;            
            state.handler = handler;

            // Lists the schema and name of routines outside pg_catalog and information_schema. The
            // correlated subquery counts parameter rows that have a mode, so only routines with at
            // least one such parameter are listed. The two selected columns come in the same order
            // as the table and view queries, which lets addDbElements read all three the same way.
            String function = NativeDataLayerUtility.getStringFromBuilder(new StringBuilder()
                    .append("SELECT routines.specific_schema, routines.routine_name\n")
                    .append("FROM information_schema.routines\n")
                    .append("WHERE specific_schema NOT IN('pg_catalog', 'information_schema')\n")
                    .append("AND (\n")
                    .append("SELECT COUNT(*) FROM information_schema.routines r\n")
                    .append("LEFT JOIN information_schema.parameters ON routines.specific_name = parameters.specific_name\n")
                    .append("WHERE r.specific_schema = routines.specific_schema AND r.routine_name = routines.routine_name\n")
                    .append("AND parameters.parameter_mode IS NOT NULL) > 0\n"));

            // The client is pointed at the chosen database, so the catalog queries describe that
            // database's objects.
            PostgresSqlClient client = createClient(database);
            
            // Starts empty and is handed to getDbElements, which passes the collected elements to
            // the success block below.
            ArrayList<SqlElementInfo> elements = new ArrayList<SqlElementInfo>();
            
            // Queries are listed in the order tables, views, functions, and each carries the
            // SqlElementType that addDbElements stamps on the elements built from its rows.
            ArrayList<QueryInfo> queries = new ArrayList<QueryInfo>();
            
            // Both this query and the views query skip information_schema and pg_catalog, and both
            // return schema first and object name second.
            String tablesQuery = "SELECT schemaname, tablename FROM pg_tables WHERE schemaname not in ('information_schema', 'pg_catalog')";
            queries.add(new QueryInfo(tablesQuery, SqlElementType.TABLE));
            
            String viewsQuery = "SELECT schemaname, viewname FROM pg_views  WHERE schemaname not in ('information_schema', 'pg_catalog')";
            queries.add(new QueryInfo(viewsQuery, SqlElementType.VIEW));
            
            queries.add(new QueryInfo(function, SqlElementType.FUNCTION));            
            
            return getDbElements(context, userContext, state.ds, client, database, queries, 0, elements, new DataLayerListSuccessBlock() {
            
                @Override
                public void invoke(ArrayList elements) {
            
                    // The Schema property of the data source narrows the listing; the comparison
                    // below is exact and case-sensitive.
                    String selectedSchema = (String)state.ds.getProperties().getObjectValue("Schema");

                    if (selectedSchema == null)
                    {
                        // No Schema selected - return all.
                        state.handler.invoke(elements);
                    }
                    else
                    {
                        // For example, with Schema set to "public", the elements public.orders and
                        // audit.log reduce to just public.orders; the original order is kept.
                        ArrayList<SqlElementInfo> result = new ArrayList<SqlElementInfo>();
                        
                        for (int i=0;i<elements.size();i++)
                        {
                            SqlElementInfo element = (SqlElementInfo)elements.get(i);
                            if (selectedSchema.equals(element.getSchema()))
                            {
                                result.add(element);
                            }
                        }
                        
                        state.handler.invoke(result);
                    }
                }
            }, errorHandler);
        
        }

        /**
         * Retrieves the input parameters of the function described by the request.
         * @param handler
         * @param errorHandler
         * @return
         */
	@Override
        public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
            // The public entry always drops OUT parameters by passing false, and it takes the user
            // context from the request's own context.
            return getParameters(context, request.getContext().getUserContext(), request.getDataSource(), request.getDataSourceItem(), false, handler, errorHandler);
	}
	
	/**
	 * Retrieves the parameters of the function referenced by the data source item.
	 * @param includeOutputParams whether OUT parameters are included
	 */
        public TaskHandle getParameters(final IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem dsItem, final boolean includeOutputParams, final DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
            // The cancelled flag is shared between the cancel block of the returned TaskHandle and
            // the row loop in the result callback.
            class GetParametersState
            {
                public boolean cancelled;
                public boolean includeOutputParams;
                public DataLayerPropertyDescriptorListSuccessBlock handler;
            }
            
            final GetParametersState state = new GetParametersState();
            state.includeOutputParams = includeOutputParams;
            state.handler = handler;
            
            
            // Both names come from the data source item's properties; a missing value is handled
            // by the check below.
            String schema = (String)dsItem.getProperties().getObjectValue("Schema");
            String function = (String)dsItem.getProperties().getObjectValue("Function");
	
            // Without a schema or function name no query is run: an empty list is delivered
            // through the task executor, and a TaskHandle with no cancel action is returned.
            if (StringHelper.isNullOrEmpty(schema) || StringHelper.isNullOrEmpty(function))
            {
                context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                    public void invoke()
                    {
                        state.handler.invoke(new ArrayList<PropertyDescriptor>());
                    }
                    
                }, errorHandler); 
                
                return new TaskHandle();
            }
            
            // Quotes are doubled so the names stay inside the SQL string literals.
            String queryString = "SELECT parameters.parameter_name, parameters.data_type, parameters.parameter_mode\n" +
                    "FROM information_schema.routines\n" +
                    "LEFT JOIN information_schema.parameters ON routines.specific_name = parameters.specific_name\n" +
                    "WHERE routines.specific_schema = '" + schema.replace("'", "''") + "' AND " +
                    " routines.routine_name = '" + function.replace("'", "''") + "' AND " +
                    "parameters.parameter_mode IS NOT NULL\n" +
                    "ORDER BY parameters.ordinal_position";
            
            // The query runs against the item's Database property; when that property is null, the
            // client keeps its default database.
            PostgresSqlClient client = createClient((String)dsItem.getProperties().getObjectValue("Database"));
            
            // The flag is cleared before the query starts, so only a cancel issued through the
            // handle built below can stop delivery.
            state.cancelled = false;

            // The handle returned by this call is not kept. Cancelling works only through the flag
            // set by the TaskHandle built after it.
            client.runMetadataQuery(
                    context, 
                    userContext, 
                    ds, 
                    queryString, 
                    false,
                    new DataLayerListSuccessBlock() {
                        @Override
                        public void invoke(ArrayList rows) {
                            
                            ArrayList<PropertyDescriptor> result = new ArrayList<PropertyDescriptor>();
                            
                            int size = rows.size();
                            
                            for (int i=0;i<size;i++)
                            {
                                // The flag is checked once per row. Once it is set, the loop
                                // returns without calling the handler, so the caller gets neither
                                // a result nor an error.
                                if (state.cancelled)
                                {
                                    return;
                                }
                                
                                // The columns follow the SELECT order: 0 is the parameter name, 1
                                // is the data type and 2 is the mode.
                                ArrayList row = (ArrayList)rows.get(i);
                                
                                // The mode is compared exactly with "OUT", so IN and INOUT
                                // parameters are always kept. For example, with f(a integer, OUT b
                                // text) and includeOutputParams false, only a is returned.
                                boolean isOutputParameter = ((String)row.get(2)).equals("OUT");
                                
                                if (isOutputParameter && !state.includeOutputParams)
                                {
                                    continue;
                                }
                                
                                String paramName = (String)row.get(0);
                                String paramType = (String)row.get(1);
                                
                                PropertyDescriptor descriptor = new PropertyDescriptor();
                                descriptor.setName(paramName);
                                // Every parameter is reported as required and single-valued, with
                                // no dynamically loaded valid values.
                                descriptor.setIsRequired(true);
                                descriptor.setMultiValued(false);
                                
                                descriptor.setType(getParameterType(paramType));
                                
                                descriptor.setHasDynamicValidValues(false);
                                
                                // This flag lets a caller that asked for OUT parameters tell them
                                // apart from inputs.
                                descriptor.getProperties().setBoolValue("IsOutputParameter", isOutputParameter);
                                
                                result.add(descriptor);
                            }
                            
                            state.handler.invoke(result);
                        }
                    },
                    errorHandler);  
            
            // Cancelling only sets the flag. The query itself keeps running, but its rows are
            // dropped when they arrive.
            TaskHandle taskHandle = new TaskHandle(new DataLayerAsyncBlock() {
                public void invoke()
                {
                    state.cancelled = true;
                }
            });
            
            return taskHandle;
	}
	
	
	
	/**
	 * Converts the SQL type to PropertyDescriptorType.
	 * @param type SQL type
	 * @return PropertyDescriptorType.
	 */
	private static PropertyDescriptorType getParameterType(String type)
	{
            // Matching is exact and case-sensitive on information_schema type names, and any
            // unmatched name falls through to STRING1. For example, "integer" gives INT, "numeric"
            // gives DOUBLE1, "timestamp with time zone" gives DATE_TIME and "boolean" gives
            // STRING1.
            if (type == null)
            {
                return PropertyDescriptorType.STRING1;
            }

            // The prefix test covers both "character" and "character varying".
            if (type.startsWith("character"))
            {
                return PropertyDescriptorType.STRING1;
            }

            if (type.equals("smallint") || type.equals("bigint") || type.equals("int") || type.equals("integer"))
            {
                return PropertyDescriptorType.INT;
            }

            if (type.equals("real") || type.equals("double") || type.equals("real") || type.equals("numeric") || type.equals("double precision"))
            {
                return PropertyDescriptorType.DOUBLE1;
            }

            if (type.equals("date"))
            {
                return PropertyDescriptorType.DATE;
            }

            // The prefix test catches the timestamp variants with and without time zone.
            if (type.equals("datetime") || type.startsWith("timestamp"))
            {
                return PropertyDescriptorType.DATE_TIME;
            }

            if (type.equals("time"))
            {
                return PropertyDescriptorType.TIME;
            }

            return PropertyDescriptorType.STRING1;
	}
        
        /**
         * Creates the SqlClient that will be used to execute queries.
         * @return 
         */
        protected PostgresSqlClient createClient(String database)
        {
            // Construction goes through createPostgresClient so that a subclass can supply its own
            // client; this method only adds the optional database.
            PostgresSqlClient client = createPostgresClient();
            
            if (database != null)
            {
                client.setDatabase(database);
            }
            
            return client;
        }
        
        /**
         * Creates the PostgresSqlClient that will be used to execute queries.
         * @return 
         */
        protected PostgresSqlClient createPostgresClient()
        {
            // Each call builds a new client, so no connection settings are shared between lookups.
            PostgresSqlClient client = new PostgresSqlClient();
            
            return client;
        }
        
        /**
         * Converts the rows returned by the databases query into SqlDatabaseInfo instances.
         * @param databasesInfo
         * @return 
         */
        private static ArrayList createDatabases(ArrayList databasesInfo)
        {
            // Each row is a list whose first column holds the database name; an empty input list
            // gives an empty result.
            ArrayList databases = new ArrayList();
            
            int size = databasesInfo.size();
            
            for (int i = 0;i<size;i++)
            {
                ArrayList singleDatabaseInfo = (ArrayList)databasesInfo.get(i);
                
                SqlDatabaseInfo database = new SqlDatabaseInfo();
                
                String databaseName = (String)singleDatabaseInfo.get(0);
                
                database.setName(databaseName);
                
                databases.add(database);
            }
            
            return databases;
        }
        
        /**
         * Checks whether the element is a system object that should be excluded.
         * @param elementName
         * @param elementSchema
         * @return 
         */
        private static boolean excludeSystemObject(String elementName, String elementSchema)
        {
            if (elementName.equals("master"))
            {
                return false;
            }
            
            if (elementSchema == null)
            {
                return false;
            }
            
            if (elementSchema.equals("sys") || elementSchema.equals("INFORMATION_SCHEMA"))
            {
                return true;
            }
            
            return false;
        }        
        
        /**
         * Converts the rows returned by an elements query into SqlElementInfo instances.
         * @param database
         * @param elements
         * @param dbElementsInfo
         * @param elementType
         */
        @Override
        protected void addDbElements(String database, ArrayList elements, ArrayList dbElementsInfo, SqlElementType elementType)
        {
            // Each row is expected to hold schema at index 0 and name at index 1, the column order
            // shared by all three element queries.
            int size = dbElementsInfo.size();

            // Holds the element type for the anonymous factory below.
            class AddDbElementsState
            {
                public SqlElementType elementType;
            }
            
            final AddDbElementsState state = new AddDbElementsState();
            state.elementType = elementType;
            
            for (int i = 0;i<size;i++)
            {
                ArrayList singleDatabaseInfo = (ArrayList)dbElementsInfo.get(i);
                
                // Rows with fewer than two columns are skipped rather than read, so they cannot
                // cause an index error.
                if (singleDatabaseInfo.size() < 2)
                {
                    continue;
                }
                
                // Builds a fresh SqlElementInfo tagged with the current query's element type.
                SqlElementInfo element = new Object() {
                    public SqlElementInfo invoke()
                    {
                        SqlElementInfo ret = new SqlElementInfo();
                        ret.setElementType(state.elementType);
                        return ret;
                    }
                }.invoke();
                
                // For example, the row ["public", "orders"] from the tables query becomes an
                // element named orders in schema public, with type TABLE.
                String elementName = (String)singleDatabaseInfo.get(1);
                String elementSchema = (String)singleDatabaseInfo.get(0);

                element.setName(elementName);
                element.setSchema(elementSchema);
                // Elements are appended to the shared list passed in, so results from successive
                // queries accumulate in query order.
                elements.add(element);
            }
        }
        
        /**
        * Gets the provider metadata.
        */
        @Override
        public ProviderMetadata getProviderMetadata(IDataLayerContext context)
        {
            // Starts from the base class metadata, then enables optional server-side aggregation,
            // the pre-calculated function list and same-datasource server-side composites.
            ProviderMetadata providerMetadata = super.getProviderMetadata(context);
            
            providerMetadata.setServerSideAggregationSupported(true);
            providerMetadata.setServerSideAggregationOptional(true);
            
            // A new list is built on every call, so changing one metadata object's list does not
            // affect another's.
            providerMetadata.setSupportedPreCalculatedFunctions(supportedPreCalculatedFunctions());

            providerMetadata.setSameDatasourceServerSideCompositeSupported(true);

            return providerMetadata;
        }
        
        /**
         * Returns the list of functions that can be used in pre-calculated columns. 
         * @return 
         */
        private static ArrayList<String> supportedPreCalculatedFunctions()
        {
            // Names are upper-case and listed one per entry; nothing else filters or sorts them.
            ArrayList<String> functions = new ArrayList<String>();

            functions.add("DATE");
            functions.add("TIME");
            functions.add("HOUR");
            functions.add("MINUTE");
            functions.add("SECOND");
            functions.add("DAY");
            functions.add("MONTH");
            functions.add("YEAR");
            functions.add("QUARTER");
            functions.add("WEEKDAY");
            functions.add("WEEKNUM");
            functions.add("NOW");
            functions.add("TODAY");
            functions.add("MONTHNAME");
            functions.add("EMPTY");
            functions.add("ISEMPTY");
            functions.add("FALSE");
            functions.add("TRUE");
            functions.add("IF");
            functions.add("NOT");
            functions.add("AND");
            functions.add("OR");
            functions.add("ABS");
            functions.add("EXP");
            functions.add("LOG10");
            functions.add("SIGN");
            functions.add("SQRT");
            functions.add("TRUNC");
            functions.add("LOG");
            functions.add("MOD");
            functions.add("RAND");
            functions.add("RANDBETWEEN");
            functions.add("TRIM");
            functions.add("UPPER");
            functions.add("LOWER");
            functions.add("LEN");
            functions.add("FIND");
            functions.add("MID");
            functions.add("REPLACE");
            functions.add("CONCATENATE");

            return functions;
        }
        
        /**
         * A lazily filled list of provider error codes treated as authentication failures, shared
         * by every instance because it is static.
         */
        private static ArrayList _authenticationErrorCodes;

        private static ArrayList getAuthenticationErrorCodes()
        {
            // The first call builds the list; later calls return the same instance.
            if (_authenticationErrorCodes == null)
            {
                _authenticationErrorCodes = new ArrayList();
                _authenticationErrorCodes.add("28P01");
                _authenticationErrorCodes.add("08001");
            }

            return _authenticationErrorCodes;
        }

        /**
         * Any code not in the authentication list, including null, maps to OTHER.
         */
        public static ReportPlusErrorCode getRPErrorCodeFromProviderErrorCode(String errorCode)
        {
            if (getAuthenticationErrorCodes().contains(errorCode))
            {
                return ReportPlusErrorCode.AUTHENTICATION_FAILED;
            }

            return ReportPlusErrorCode.OTHER;
        }

	/**
	* Gets the default server-side aggregation mode for items of the specified type.
	* @return Returns the server aggregation mode for the specified element type.
	 */
        @Override
	protected boolean getDefaultServerAggregationMode(SqlElementType elementType)
	{
            // Tables and views use server-side aggregation by default; functions and every other
            // type do not.
            if (elementType == SqlElementType.TABLE || elementType == SqlElementType.VIEW)
            {
                return true;
            }
        
            return false;
	}

	/**
	* Checks whether server-side aggregation is supported for item of the specified type.
	* @return Checks whether server-side aggregation is supported for item of the specified type.
	*/
        @Override
	protected boolean elementSupportsServerAggregation(SqlElementType elementType)
	{
            // Gives the same answer as getDefaultServerAggregationMode for every type, so
            // functions can never switch server-side aggregation on.
            if (elementType == SqlElementType.TABLE || elementType == SqlElementType.VIEW)
            {
                return true;
            }

            return false;
	}

	/**
	* Gets the default port number for the server.
	* @return The default port number
	 */
        @Override
	protected int getDefaultPort()
        {
            // The standard port PostgreSQL listens on.
            return 5432;
        }

	/**
	 	* Returns the icon for the main element in the tree.
	 */
        @Override
        protected String getMainProviderIcon()
        {
            return "";
        }
}

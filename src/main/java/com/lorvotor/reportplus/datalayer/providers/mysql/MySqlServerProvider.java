/*
 * Connects the generic SQL provider to MySQL. It creates MySqlClient connections, the MySQL
 * metadata provider, query builders and generators, and the aggregation dataset storage, and it
 * builds database-qualified, backtick-quoted element names. Stored procedures run in two steps:
 * parameter metadata is fetched first, then a CALL statement is built from the item's parameter
 * values and sent through a new MySqlClient. Both steps share a RunStoredProcedureState object,
 * whose two task handles let one returned TaskHandle cancel whichever step is running. Server
 * aggregation is used only when the data source item turns it on.
 */
package com.lorvotor.reportplus.datalayer.providers.mysql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseProvider;

import java.util.ArrayList;
import java.util.Calendar;

public class MySqlServerProvider extends SqlBaseProvider
{
	//region Constructors and Initialization

	public MySqlServerProvider()
	{
		super(true);
	}

	//endregion

	//region Overrides

	@Override
	public String getProviderKey()
	{
		return ProviderKeys.mySQLProviderKey;
	}

	@Override
	public IMetadataProvider getMetadataProvider()
	{
		return new MySqlServerMetadataProvider();
	}

	@Override
	protected ISqlClient createClient(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		return new MySqlClient();
	}

	@Override
	protected SqlBaseQueryBuilder getQueryBuilder(IDataLayerContext context, String datasetId, ArrayList<Field> selectedFields, ArrayList<Field> measuresAndDimensions)
	{
		// The builder is constructed over measuresAndDimensions and only then given
		// selectedFields, so the two lists reach it by different paths.
		SqlBaseQueryBuilder queryBuilder = new MySqlQueryBuilder(context, datasetId, measuresAndDimensions);
		queryBuilder.setSelectedFields(selectedFields);

		return queryBuilder;
	}

	@Override
	protected String getTableName(BaseDataSourceItem dataSourceItem)
	{
		// Table names are always quoted here, giving a name such as `sales`.`orders`.
		return getElementName(dataSourceItem, true);
	}

	public static String getElementName(BaseDataSourceItem dataSourceItem, boolean wrapInQuotes)
	{
		// Both parts come from the item's properties: Database, plus Procedure when that key
		// exists and Table otherwise.
		String database = (String)dataSourceItem.getProperties().getObjectValue("Database");

		String tableOrProcedureName;

		if (dataSourceItem.getProperties().containsKey("Procedure"))
			tableOrProcedureName = (String)dataSourceItem.getProperties().getObjectValue("Procedure");
		else
			tableOrProcedureName = (String)dataSourceItem.getProperties().getObjectValue("Table");

		StringBuilder sb = new StringBuilder();

		// With quoting, database sales and table orders give `sales`.`orders`; without quoting
		// they give sales.orders, with no escaping of any kind.
		if (wrapInQuotes)
			sb.append(quoteIdentifier(database));
		else
			sb.append(database);

		sb.append(".");

		if (wrapInQuotes)
			sb.append(quoteIdentifier(tableOrProcedureName));
		else
			sb.append(tableOrProcedureName);

		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}

	private static String quoteIdentifier(String name)
	{
		// Backticks inside the name are doubled, and String.valueOf turns a null name into the
		// text null, which gives `null`.
		return "`" + String.valueOf(name).replace("`", "``") + "`";
	}

	@Override
	protected TaskHandle runStoredProcedure(final IDataLayerContext context,
												final ProviderDataRequest providerDataRequest,
												final IDataLoader dataLoader,
												final DataLayerSuccessBlock handler,
												final DataLayerErrorBlock errorHandler)
	{
		// The state object lets the anonymous callbacks below read the request and handlers and
		// store the data task they start.
		RunStoredProcedureState state = new RunStoredProcedureState();
		state.context = context;
		state.request = providerDataRequest;
		state.loader = dataLoader;
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.dataTask = null;

		// Get parameters of procedure
		// Use the procedure metadata provider
		MySqlServerMetadataProvider metadataProvider = new MySqlServerMetadataProvider();
		// The parameter request is built for the same data source and item, and the caller's user
		// context and cache settings are set on it.
		MetadataProviderParametersRequest parametersRequest = new MetadataProviderParametersRequest(state.request.getDataSource(), state.request.getDataSourceItem());
		parametersRequest.getContext().setUserContext(state.request.getRequestContext().getUserContext());
		parametersRequest.setCacheSettings(state.request.getCacheSettings());

		// The procedure runs only inside this callback, after the parameter list is known;
		// errorHandler is also passed to the metadata lookup.
		state.paramsTask = metadataProvider.getParameters(context, parametersRequest, new DataLayerPropertyDescriptorListSuccessBlock()
		{
			@Override
			public void invoke(ArrayList<PropertyDescriptor> paramList)
			{

				// Run procedure
				MySqlClient sqlClient = new MySqlClient();

				// Build the "call" statement, assigning input values to session variables
				StringBuilder sb = new StringBuilder();
				sb.append("call ");
				sb.append(getTableName(state.request.getDataSourceItem()));
				sb.append(" (");

				NativeTypedDictionary parameters = state.request.getDataSourceItem().getParameters();

				int length = paramList.size();
				// Arguments are written in the order the metadata returns them, because the CALL
				// statement passes them by position.
				for (int i = 0; i<length; i++)
				{
					PropertyDescriptor param = paramList.get(i);

					boolean isOutputParameter = param.getProperties().getBoolValue("IsOutputParameter");
					boolean mandatoryParameter = param.getIsRequired();

					// Separator
					if (i > 0)
						sb.append(",");

					// Every argument is a session variable named after its parameter, and input
					// parameters are assigned inline; a procedure p(a INT, OUT b) with a = 5
					// becomes call `db`.`p` (@a:=5,@b);.
					sb.append("@").append(param.getName());

					if (!isOutputParameter)
						sb.append(":=");

					if (!isOutputParameter) {
						// The parameter value is provided
						if (parameters.containsKey(param.getName())) {
							Object value = parameters.getObjectValue(param.getName());

							// Interpret the value according to the parameter type
							String serializedParamValue = serializeParameterValue(param, value);
							sb.append(serializedParamValue);
						} else if (mandatoryParameter)
						{
							// Parameter required but not provided!! This is not OK!
							state.errorHandler.invoke(new ReportPlusError("Parameter required: " + param.getName()));
							// Returning here stops the build, so no query runs and dataTask stays
							// null; the caller learns of the problem only through errorHandler.
							return;
						}
						else
						{
							// The procedure parameter value is not provided, but it's not required
							sb.append("NULL");
						}
					}
				}

				sb.append(");");

				String queryString = NativeDataLayerUtility.getStringFromBuilder(sb);

				// The handle is kept in state so that cancelling the returned TaskHandle can also
				// stop the running procedure.
				state.dataTask = sqlClient.runDataQuery(context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), state.request.getDataSourceItem(), queryString, dataLoader, handler, errorHandler);
			}
		}, errorHandler);

		return new TaskHandle(new DataLayerAsyncBlock()
		{
			@Override
			public void invoke()
			{
				// Cancelling always stops the parameter lookup, and it stops the data query only
				// if that query has already started.
				state.paramsTask.cancel();

				if (state.dataTask != null)
					state.dataTask.cancel();
			}
		});
	}

	static String serializeParameterValue(PropertyDescriptor param, Object paramValue)
	{
		String result;

		// A new formatter is made on each call, and only the date and time cases use it.
		NativeSqlBaseDateTimeFormatter dateFormatter = new NativeSqlBaseDateTimeFormatter();

		switch(param.getType())
		{
			case DATE:
				// Date, date-time and time values must be Calendar instances; any other value,
				// null included, is sent as NULL.
				if (paramValue instanceof Calendar)
				{
					Calendar cal = (Calendar)paramValue;
					result = "'" + dateFormatter.formatDate(cal) + "'";
				}
				else
				{
					result = "NULL";
				}
				break;

			case DATE_TIME:
				if (paramValue instanceof Calendar)
				{
					Calendar cal = (Calendar)paramValue;
					result = "'" + dateFormatter.formatDateTime(cal) + "'";
				}
				else
				{
					result = "NULL";
				}
				break;

			case TIME:
				if (paramValue instanceof Calendar)
				{
					Calendar cal = (Calendar)paramValue;
					result = "'" + dateFormatter.formatTime(cal) + "'";
				}
				else
				{
					result = "NULL";
				}
				break;

			case BOOL:
				if (paramValue instanceof Boolean)
				{
					Boolean isTrue = (Boolean)paramValue;
					// Booleans become True or False. A number is True only when it equals exactly
					// 1, so 2 or 0.5 give False, and any other value, null included, also gives
					// False rather than NULL.
					result = isTrue ? "True" : "False";
				}
				else if (NativeDataLayerUtility.isNumber(paramValue))
				{
					double valueAsNumber = NativeDataLayerUtility.toDouble(paramValue);

					result = (valueAsNumber == 1) ? "True" : "False";
				}
				else
				{
					result = "False";
				}
				break;

			case INT:
				// Non-numeric values, null included, are sent as NULL for both INT and DOUBLE1.
				if (NativeDataLayerUtility.isNumber(paramValue))
				{
					double valueAsNumber = NativeDataLayerUtility.toDouble(paramValue);

					// Round it to no floating point!
					result = NativeDataLayerUtility.formatDecimal(valueAsNumber, 0, 0);
				}
				else
				{
					result = "NULL";
				}
				break;

			case DOUBLE1:
				if (NativeDataLayerUtility.isNumber(paramValue))
				{
					double valueAsNumber = NativeDataLayerUtility.toDouble(paramValue);

					// Round it to 2 floating points!
					result = NativeDataLayerUtility.formatDecimal(valueAsNumber, 0, 2);
				}
				else
				{
					result = "NULL";
				}
				break;

			default:
				// Any other type is sent as a quoted string with backslashes and single quotes
				// doubled. A null paramValue is sent as NULL.
				result = (paramValue == null) ? "NULL" : "'" + paramValue.toString().replace("\\", "\\\\").replace("'", "''") + "'";
		}

		return result;
	}

	@Override
	public boolean isAggregationSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, SummarizationSpec summarizationSpec)
	{
		// The item's serverAggregationMode property decides; when the item does not carry that
		// property, aggregation is off whatever the summarization spec says.
		if (dataSourceItem.getProperties().containsKey(ProviderKeys.serverAggregationMode))
			return dataSourceItem.getProperties().getBoolValue(ProviderKeys.serverAggregationMode);

		return false;
	}

	@Override
	protected BaseSqlQueryGenerator createQueryGenerator(String table, DatasetMetadata datasetMetadata)
	{
		return new MySqlQueryGenerator(table, datasetMetadata);
	}

	@Override
	protected IDbDatasetStorage createAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext, String table, ISqlClient sqlClient, DatasetMetadata metadata, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		// The cast holds for clients made by createClient, which returns a MySqlClient.
		MySqlClient sqlClientHelper = (MySqlClient)sqlClient;
		return new MySqlAggregationDatasetStorage(context, userContext, table, sqlClientHelper, metadata, dataSource, dataSourceItem);
	}

	@Override
	public String getProviderId()
	{
		// Uses the MYSQL id constant shared with the metadata provider, so both classes report the
		// same id.
		return MySqlServerMetadataProvider.ProviderId;
	}

	class RunStoredProcedureState
	{
		public IDataLayerContext context;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public ProviderDataRequest request;
		public IDataLoader loader;

		/**
		 * paramsTask is set once getParameters returns; dataTask stays null until the parameter
		 * callback starts the query.
		 */
		public TaskHandle paramsTask;
		public TaskHandle dataTask;
	}

	//endregion
}

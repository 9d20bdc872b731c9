/*
 * Provides Sybase data access on top of the shared SQL provider: it supplies the provider key and
 * id, builds bracket-quoted [database].[schema].[name] element names, and runs stored procedures.
 * A stored procedure request first asks SybaseMetadataProvider for the procedure's parameter list.
 * When that list arrives, an exec statement is built from the item's parameter values and run
 * through a new SybaseSqlClient, and one returned TaskHandle can cancel both stages. Table queries
 * use createClient, which points the client at the item's database, and getQueryBuilder, which
 * returns a SybaseQueryBuilder. Top-items and bottom-items number filters are reported as
 * unsupported.
 */
package com.lorvotor.reportplus.datalayer.providers.sybase;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberRuleType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseProvider;

import java.util.ArrayList;
import java.util.Calendar;

public class SybaseProvider extends SqlBaseProvider {

	@Override
	public String getProviderKey() {
		return ProviderKeys.sybaseProviderKey;
	}

	/**
	 * Reads Schema and Database, and takes Procedure when that key exists, otherwise Table; a null
	 * or empty schema falls back to dbo. Example: Database "sales", Schema "", Table "a]b" gives
	 * "[sales].[dbo].[a]]b]".
	 */
	public static String getElementName(BaseDataSourceItem item) {
		String dbo = (String) item.getProperties().getObjectValue("Schema");
		String db = (String) item.getProperties().getObjectValue("Database");
		String storedProcName;
		if (item.getProperties().containsKey("Procedure")){
			storedProcName = (String) item.getProperties().getObjectValue("Procedure");
		}
		else{
			storedProcName = (String) item.getProperties().getObjectValue("Table");
		}
		String elementName = NativeDataLayerUtility.getStringFromBuilder(new StringBuilder().append("[").append(escapeBracketedName(db)).append("].[").append(dbo != null && dbo.length() > 0 ? escapeBracketedName(dbo) : "dbo").append("].[").append(escapeBracketedName(storedProcName)).append("]"));
		return elementName;
	}

	/**
	 * Doubles every closing bracket so a name cannot end its bracketed identifier early, e.g.
	 * "x]y" becomes "x]]y"; null is returned unchanged.
	 */
	private static String escapeBracketedName(String name) {
		return name == null ? null : name.replace("]", "]]");
	}

	/**
	 * Holds the arguments and both task handles of one runStoredProcedure call so the anonymous
	 * callbacks can share them.
	 */
	class RunStoredProcedureState {
		// region Fields
		public IDataLayerContext context;

		public ProviderDataRequest request;

		public IDataLoader loader;

		/**
		 * Handle of the parameter metadata lookup, which always runs first.
		 */
		public TaskHandle paramsTask;

		/**
		 * Handle of the data query; it stays null until the parameters arrive, and it stays null
		 * for good if a required parameter has no value.
		 */
		public TaskHandle dataTask;

		public DataLayerSuccessBlock handler;

		public DataLayerErrorBlock errorHandler;
		// endregion
	}

	@Override
	protected TaskHandle runStoredProcedure(final IDataLayerContext context,
			final ProviderDataRequest request, final IDataLoader loader,
			final DataLayerSuccessBlock handler,
			final DataLayerErrorBlock errorHandler) {
		final RunStoredProcedureState state = new RunStoredProcedureState();
		state.context = context;
		state.request = request;
		state.loader = loader;
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.dataTask = null;


		// The query cannot be built until the descriptors arrive, because each one decides whether
		// its slot gets NULL, a serialized value or an error; failures of the lookup go straight
		// to errorHandler.
		state.paramsTask = new SybaseMetadataProvider().getParameters(
		state.context,
		state.request.getRequestContext().getUserContext(),
		state.request.getDataSource(),
		state.request.getDataSourceItem(),
		true,
		((DataLayerPropertyDescriptorListSuccessBlock) (new DataLayerPropertyDescriptorListSuccessBlock() {

		@Override
			public void invoke(ArrayList<PropertyDescriptor> parameters) {
				String dbo = (String) state.request.getDataSourceItem().getProperties().getObjectValue("Schema");
				String db = (String) state.request.getDataSourceItem().getProperties().getObjectValue("Database");
				// Only Procedure is read here, with no fallback to Table as in getElementName.
				String storedProcName = (String) state.request.getDataSourceItem().getProperties().getObjectValue("Procedure");

				SybaseSqlClient client = new SybaseSqlClient();

				String procName = "[" + escapeBracketedName(db) + "].[" + (dbo != null && dbo.length() > 0 ? escapeBracketedName(dbo) : "dbo") + "].[" + escapeBracketedName(storedProcName) + "]";

				// add exec and proc name to execute stored proc
				StringBuilder sb = new StringBuilder();
				sb.append("exec ");
				sb.append(procName);

				NativeTypedDictionary parameterValues = state.request.getDataSourceItem().getParameters();

				// Each descriptor adds " name=value", with a comma before every one after the
				// first. Example: @a (INT, value 5) and @b (output) give "exec [db].[dbo].[p]
				// @a=5, @b=NULL".
				for (int i = 0, i_len = parameters.size(); i < i_len; i++) {
					PropertyDescriptor parameter = parameters.get(i);

					boolean isOutput = parameter.getProperties().getBoolValue(
					"IsOutputParameter");
					boolean isReturn = parameter.getIsRequired();

					if (i > 0) {
						sb.append(",");
					}

					sb.append(" ");
					sb.append(parameter.getName());
					sb.append("=");

					// output parameters are passed as NULL
					if (isOutput){
						sb.append("NULL");
					}
					else if (parameterValues.containsKey(parameter.getName())) {
						// A supplied value is rendered by serializeParameterValue according to the
						// descriptor's type.
						Object value = parameterValues.getObjectValue(parameter.getName());
						sb.append(SybaseProvider.this.serializeParameterValue(parameter, value));
					}
					// no value and it is required parameter
					else if (parameter.getIsRequired()) {
						// A required parameter with no value stops the whole request: the error is
						// reported, no query runs and dataTask stays null.
						state.errorHandler.invoke(new ReportPlusError("Parameter required: " + parameter.getName()));
						return;
					}
					// no value and it is not required parameter
					else {
						sb.append("NULL");
					}
				}

				String query = NativeDataLayerUtility.getStringFromBuilder(sb);

				// dataTask is set here so that a later cancel can reach the running query; the
				// caller's handlers are passed on, so results and errors go straight back to the
				// caller.
				state.dataTask = client.runDataQuery(state.context,
				state.request.getRequestContext().getUserContext(),
				state.request.getDataSource(),
				state.request.getDataSourceItem(),
				query,
				state.loader,
				state.handler,
				state.errorHandler
				);
			}

		})),
		state.errorHandler
		);



		// Cancelling the returned handle cancels the parameter lookup, and also cancels the data
		// query if it has already started.
		TaskHandle task = new TaskHandle(new DataLayerAsyncBlock() {

			@Override
			public void invoke() {
				state.paramsTask.cancel();

				if (state.dataTask != null) {
					state.dataTask.cancel();
				}
			}

		});
		return task;
	}

	/**
	 * Turns a value into an SQL literal according to the descriptor type; a value of the wrong
	 * kind becomes NULL, except for BOOL, which falls back to False.
	 */
	private String serializeParameterValue(PropertyDescriptor parameter, Object values) {
		NativeSqlBaseDateTimeFormatter formatter = new NativeSqlBaseDateTimeFormatter();

		switch (parameter.getType()) {
		case  BOOL:
			if (values instanceof Boolean) {
				return ((boolean) values ? "True" : "False");
			}
			else if (NativeDataLayerUtility.isNumber(values)) {
				// A number counts as True only when it equals 1, e.g. 1.0 gives True and 2 gives
				// False.
				return (NativeDataLayerUtility.toDouble(values) == 1 ? "True" : "False");
			}
			return "False";

		case  INT:
			if (NativeDataLayerUtility.isNumber(values)) {
				return NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.toDouble(values),0,0);
			}
			return "NULL";

		case DOUBLE1:
			if (NativeDataLayerUtility.isNumber(values)) {
				return NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.toDouble(values),0,2);
			}
			return "NULL";

		case DATE:
			if (values instanceof Calendar) {
				// Date, date-time and time values are quoted strings produced by the shared
				// formatter.
				return "'" + formatter.formatDate((Calendar)values) + "'";
			}
			return "NULL";

		case DATE_TIME:
			if (values instanceof Calendar) {
				return "'" + formatter.formatDateTime((Calendar)values) + "'";
			}
			return "NULL";

		case TIME:
			if (values instanceof Calendar) {
				return "'" + formatter.formatTime((Calendar)values) + "'";
			}
			return "NULL";

		default:
			// single quotes are doubled so the value stays inside the string literal
			return "'" + values.toString().replace("'", "''") + "'";
		}
	}


	@Override
	public IMetadataProvider getMetadataProvider() {
		return new SybaseMetadataProvider();
	}

	@Override
	protected ISqlClient createClient(
			BaseDataSource dataSource,
			BaseDataSourceItem dataSourceItem) {

		String dbName = null;

		// With a null item or no Database key the database is left unset and the client keeps its
		// default.
		if (dataSourceItem != null && (dataSourceItem.getProperties().containsKey("Database") )) {
			dbName = dataSourceItem.getProperties().getObjectValue("Database").toString();
		}

		SybaseSqlClient client = new Object() {

			public SybaseSqlClient invoke() {
				return new SybaseSqlClient();
			}

		}.invoke();
		if (dbName != null) {
			client.setDatabase(dbName);
		}
		return client;
	}

	@Override
	protected SqlBaseQueryBuilder getQueryBuilder(
			IDataLayerContext context,
			String tableName,
			ArrayList<Field> selectedFields,
			ArrayList<Field> fields) {

		// The full field list goes to the constructor and the selected subset is set afterwards.
		SybaseQueryBuilder b = new SybaseQueryBuilder(context, tableName, fields);
		b.setSelectedFields(selectedFields);
		return b;
	}

	@Override
	protected String getTableName(BaseDataSourceItem dataSourceItem)
	{
		return getElementName(dataSourceItem);
	}

	@Override
	public boolean isFilterSupported(BaseDataSource dataSource,
			BaseDataSourceItem dataSourceItem, Field field, Filter filter)
	{
		// Only the TOP_ITEMS and BOTTOM_ITEMS number rules are rejected; every other filter,
		// including other number rules, is reported as supported.
		if (filter instanceof NumberFilter)
		{
				NumberFilter numFilter = (NumberFilter)filter;
				 if (numFilter.getRuleType() == DashboardNumberRuleType.TOP_ITEMS || numFilter.getRuleType() == DashboardNumberRuleType.BOTTOM_ITEMS)
				{
					return false;
				}
		}

		return true;
	}

	@Override
	public String getProviderId() {
		return "SYBASE";
	}

	@Override
	protected int getRequiredRowsForSchema() {
		return 100;
	}

}

/*
 * Builds a fresh sales table on each server over JDBC, then uses the provider in two ways: as the
 * editor does, walking its metadata from the root to the table, and as a widget does, requesting
 * the East sum by category. Every request goes through context(), which installs a security layer
 * that answers fixed credentials, or a wrong password for the data source whose id is
 * wrong-password. widgetData() builds the filtered, summarized widget for any item, defaulting to
 * the sales table, and await() pumps the Robolectric main looper until a callback fills the
 * two-slot result. Every success case expects Dairy 10, Fruit 10 and Grand Total 20.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvotor.controls.DataLayerContextManager;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticationInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.EditorSupportService;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.ISecurityLayerService;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.SettingsConstants;
import com.lorvotor.reportplus.datalayer.UserContext;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.DataLayerContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The MySQL (MariaDB) and PostgreSQL providers against the servers on this machine (.ci/run
 * starts them; host, port, user and password can be given as sql.host, mysql.port, postgres.port,
 * sql.user, sql.password). Each test makes its own small database over JDBC, then lists databases
 * and tables through the provider's metadata provider and reads a widget through the data layer
 * service as DataLayerContextManager wires it: the sum of amount by category for region = East,
 * once aggregated locally and once on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlServersTest
{
	/**
	 * Each setting is read once from the system properties, and the default applies when a
	 * property is unset.
	 */
	private static final String HOST = System.getProperty("sql.host", "localhost");
	private static final String USER = System.getProperty("sql.user", "lorvotor");
	private static final String PASSWORD = System.getProperty("sql.password", "lorvotor");
	private static final int MYSQL_PORT = Integer.getInteger("mysql.port", 3306);
	private static final int POSTGRES_PORT = Integer.getInteger("postgres.port", 5432);
	/**
	 * Both servers use this database name; sources and items give it in their Database property.
	 */
	private static final String DATABASE = "lorvotor_sales";

	/** The app registers SQLDroid at its start (EMMainActivity); it connects for any URL that DriverManager.getConnection gives it. */
	@Before
	public void registerLocalStorageDriver() throws Exception
	{
		// Runs before each test; once the class is loaded, a later load does not run its
		// registration again.
		Class.forName("org.sqldroid.SQLDroidDriver");
	}

	@Test
	public void mySql() throws Exception
	{
		// The server URL without a database runs CREATE DATABASE, and the table then goes into the
		// database URL.
		createSales("jdbc:mariadb://" + HOST + ":" + MYSQL_PORT + "/", "CREATE DATABASE IF NOT EXISTS " + DATABASE, "jdbc:mariadb://" + HOST + ":" + MYSQL_PORT + "/" + DATABASE);
		checkProvider(dataSource(ProviderKeys.mySQLProviderKey, MYSQL_PORT, DATABASE));
	}

	/** A stored procedure with one parameter (the region) run with its value through the provider the app registers for MySQL. */
	@Test
	public void mySqlStoredProcedureWithParameter() throws Exception
	{
		String serverUrl = "jdbc:mariadb://" + HOST + ":" + MYSQL_PORT + "/";
		createSales(serverUrl, "CREATE DATABASE IF NOT EXISTS " + DATABASE, serverUrl + DATABASE);
		// The procedure needs the table, so it is made after createSales, and it is dropped first
		// so that a rerun can create it again.
		try (Connection connection = connect(serverUrl + DATABASE); Statement statement = connection.createStatement())
		{
			statement.execute("DROP PROCEDURE IF EXISTS sales_of_region");
			// Only East rows come back: Fruit 10, Dairy 7 and Dairy 3.
			statement.execute("CREATE PROCEDURE sales_of_region(IN region_name VARCHAR(20)) SELECT category, amount, region FROM sales WHERE region = region_name");
		}
		DataSource dataSource = dataSource(ProviderKeys.mySQLProviderKey, MYSQL_PORT, DATABASE);
		DataSourceItem item = new DataSourceItem();
		item.setId("sales_of_region");
		item.setDataSourceId(dataSource.getId());
		item.setHasTabularData(true);
		item.getProperties().setObjectValue("Database", DATABASE);
		item.getProperties().setObjectValue("Procedure", "sales_of_region");
		// The key matches the procedure's IN parameter name.
		NativeTypedDictionary parameters = new NativeTypedDictionary();
		parameters.setObjectValue("region_name", "East");
		item.setParameters(parameters);

		// Aggregated locally; the widget's own East filter keeps the same rows, so Dairy is 7 + 3
		// = 10, Fruit is 10 and the total is 20.
		Object[] result = widgetData(dataSource, item, false);
		assertNull(result[1]);
		IDataTable sums = ((IDataTableResult)result[0]).getTable();
		assertEquals(Arrays.asList("Dairy", "Fruit", "Grand Total"), column(sums, 0));
		assertEquals(Arrays.<Object>asList(10.0, 10.0, 20.0), column(sums, 1));
	}

	/** A custom query whose SQL names no database runs in the item's database. */
	@Test
	public void mySqlCustomQuery() throws Exception
	{
		String serverUrl = "jdbc:mariadb://" + HOST + ":" + MYSQL_PORT + "/";
		createSales(serverUrl, "CREATE DATABASE IF NOT EXISTS " + DATABASE, serverUrl + DATABASE);
		DataSource dataSource = dataSource(ProviderKeys.mySQLProviderKey, MYSQL_PORT, DATABASE);
		DataSourceItem item = new DataSourceItem();
		item.setId("sales_by_region");
		item.setDataSourceId(dataSource.getId());
		item.setHasTabularData(true);
		item.getProperties().setObjectValue("Database", DATABASE);
		// The query yields Fruit/East 10, Fruit/West 5, Dairy/East 10 and Bakery/West 4; the
		// widget's East filter then leaves Dairy 10 and Fruit 10, total 20.
		item.getParameters().setObjectValue(SettingsConstants.rPCustomQuery, "SELECT category, SUM(amount) AS amount, region FROM sales GROUP BY category, region");

		Object[] result = widgetData(dataSource, item, false);
		// Shows the provider's message when it answers with an error.
		assertNull(result[1] == null ? null : ((ReportPlusError)result[1]).getErrorMessage(), result[1]);
		IDataTable sums = ((IDataTableResult)result[0]).getTable();
		assertEquals(Arrays.asList("Dairy", "Fruit", "Grand Total"), column(sums, 0));
		assertEquals(Arrays.<Object>asList(10.0, 10.0, 20.0), column(sums, 1));
	}

	@Test
	public void postgres() throws Exception
	{
		try
		{
			// PostgreSQL has no CREATE DATABASE IF NOT EXISTS, so this runs from the default
			// postgres database and throws once the database exists; the null databaseUrl makes
			// createSales stop after the create.
			createSales("jdbc:postgresql://" + HOST + ":" + POSTGRES_PORT + "/postgres", "CREATE DATABASE " + DATABASE, null);
		}
		catch (java.sql.SQLException e)
		{
			// the database is left from an earlier run
		}
		// No server URL is needed because no database is created; this call only rebuilds the
		// table.
		createSales(null, null, "jdbc:postgresql://" + HOST + ":" + POSTGRES_PORT + "/" + DATABASE);
		checkProvider(dataSource(ProviderKeys.postgresProviderKey, POSTGRES_PORT, DATABASE));
	}

	@Test
	public void wrongPasswordGivesTheProvidersError()
	{
		// Each pair is a provider key and its port.
		for (Object[] provider : new Object[][] { { ProviderKeys.mySQLProviderKey, MYSQL_PORT }, { ProviderKeys.postgresProviderKey, POSTGRES_PORT } })
		{
			DataSource dataSource = dataSource((String)provider[0], (Integer)provider[1], DATABASE);
			// This id makes the security layer from context() answer with the password wrong; it
			// is set before widgetData builds the item, so the item names this id.
			dataSource.setId("wrong-password");
			// A null item makes widgetData build the default sales table item.
			Object[] result = widgetData(dataSource, null, false);
			assertNull(result[0]);
			// The provider key is the assertion message, so a failure names the server.
			assertEquals((String)provider[0], ReportPlusErrorCode.AUTHENTICATION_FAILED, ((ReportPlusError)result[1]).getErrorCode());
		}
	}

	private void checkProvider(DataSource dataSource)
	{
		// The editor's metadata provider for this provider key, reached with the same context and
		// credentials as the widget requests.
		IMetadataProvider metadata = EditorSupportService.getMetadataProvider(context(), dataSource.getProvider());
		MetadataItem root = metadata.getRoot(context(), new MetadataProviderRootRequest(dataSource));
		MetadataItem database = null;
		// The root lists every database on the server, and the one named DATABASE is picked from
		// among them.
		for (MetadataItem item : children(metadata, dataSource, root))
			if (item.getDisplayName().equals(DATABASE))
				database = item;
		assertNotNull("database listed", database);
		// Expects sales to be the first table listed under the database.
		MetadataItem table = children(metadata, dataSource, database).get(0);
		assertEquals("sales", table.getDisplayName());

		// The same item is requested twice, first aggregated locally and then on the server, and
		// both passes must give the same sums.
		for (boolean onServer : new boolean[] { false, true })
		{
			// Uses the data source item that the metadata provider gives for the table, not one
			// built by hand.
			Object[] result = widgetData(dataSource, (DataSourceItem)table.getDataSourceItem(), onServer);
			assertNull(dataSource.getProvider() + " on server " + onServer, result[1]);
			IDataTable sums = ((IDataTableResult)result[0]).getTable();
			assertEquals(Arrays.asList("Dairy", "Fruit", "Grand Total"), column(sums, 0));
			assertEquals(Arrays.<Object>asList(10.0, 10.0, 20.0), column(sums, 1));
		}
	}

	/**
	 * A new table sales(category, amount, region) with the rows of the file tests' sales.csv; the
	 * database is made first when createDatabase is given.
	 */
	private static void createSales(String serverUrl, String createDatabase, String databaseUrl) throws Exception
	{
		// Skipped when only the table is wanted, so serverUrl may then be null.
		if (createDatabase != null)
		{
			try (Connection connection = connect(serverUrl); Statement statement = connection.createStatement())
			{
				statement.execute(createDatabase);
			}
		}
		if (databaseUrl == null)
			return;
		try (Connection connection = connect(databaseUrl); Statement statement = connection.createStatement())
		{
			// Dropping and recreating the table leaves exactly the five rows below on every run.
			statement.execute("DROP TABLE IF EXISTS sales");
			statement.execute("CREATE TABLE sales (category VARCHAR(20), amount DOUBLE PRECISION, region VARCHAR(20))");
			try (PreparedStatement insert = connection.prepareStatement("INSERT INTO sales (category, amount, region) VALUES (?, ?, ?)"))
			{
				// The East rows are Fruit 10, Dairy 7 and Dairy 3; the West rows are Fruit 5 and
				// Bakery 4.
				for (Object[] row : new Object[][] { { "Fruit", 10, "East" }, { "Fruit", 5, "West" }, { "Dairy", 7, "East" }, { "Dairy", 3, "East" }, { "Bakery", 4, "West" } })
				{
					insert.setString(1, (String)row[0]);
					// The Integer unboxes and widens to double for the DOUBLE PRECISION column.
					insert.setDouble(2, (Integer)row[1]);
					insert.setString(3, (String)row[2]);
					insert.executeUpdate();
				}
			}
		}
	}

	/**
	 * A connection from the driver that the provider names (DriverManager.getConnection would hand
	 * any URL to SQLDroid once the app's local storage has registered it).
	 */
	private static Connection connect(String url) throws java.sql.SQLException
	{
		// Any URL that does not start with jdbc:mariadb: is taken as PostgreSQL; url must not be
		// null.
		return SqlConnectionFactory.getConnection(url.startsWith("jdbc:mariadb:") ? SqlConnectionFactory.DRIVER_CLASS_MYSQL : SqlConnectionFactory.DRIVER_CLASS_POSTGRESQL, url, USER, PASSWORD);
	}

	/**
	 * The id equals the provider key unless a test replaces it, and items name that id as their
	 * data source id.
	 */
	private static DataSource dataSource(String provider, int port, String database)
	{
		DataSource dataSource = new DataSource();
		dataSource.setId(provider);
		dataSource.setProvider(provider);
		dataSource.setDescription(provider);
		dataSource.getProperties().setObjectValue("Host", HOST);
		dataSource.getProperties().setObjectValue("Port", port);
		dataSource.getProperties().setObjectValue("Database", database);
		return dataSource;
	}

	private static IDataLayerContext context()
	{
		// The data layer context is cast to DataLayerContext, and its security layer is replaced
		// on every call, so each request gets the credentials below.
		DataLayerContext context = (DataLayerContext)DataLayerContextManager.context();
		context.setSecurityLayer(new ISecurityLayerService()
		{
			public void getAuthenticationInfo(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, DataLayerAuthenticationInfoSuccessBlock handler, DataLayerErrorBlock errorHandler)
			{
				// The password depends only on the data source id: wrong for wrong-password, and
				// PASSWORD for every other id.
				handler.invoke(new AuthenticationCredentials(USER, dataSource.getId().equals("wrong-password") ? "wrong" : PASSWORD, null));
			}

			public String getUserId(IDataLayerContext context, IDataLayerUserContext userContext)
			{
				return null;
			}
		});
		return context;
	}

	private static ArrayList<MetadataItem> children(IMetadataProvider metadata, BaseDataSource dataSource, MetadataItem parent)
	{
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		// getChildren answers through the callbacks, and await blocks until one of them has fired.
		metadata.getChildren(context(), new MetadataProviderChildrenRequest(dataSource, parent), new DataLayerMetadataItemListSuccessBlock()
		{
			public void invoke(ArrayList<MetadataItem> items)
			{
				result[0] = items;
				done.countDown();
			}
		}, errorBlock(result, done));
		await(done);
		// Any metadata error fails the test before the cast.
		assertNull(result[1]);
		@SuppressWarnings("unchecked")
		ArrayList<MetadataItem> items = (ArrayList<MetadataItem>)result[0];
		return items;
	}

	/** Sum of amount by category where region = East; the table is the sales table when none is given. */
	private static Object[] widgetData(DataSource dataSource, DataSourceItem item, boolean onServer)
	{
		if (item == null)
		{
			item = new DataSourceItem();
			item.setId("sales");
			item.setDataSourceId(dataSource.getId());
			item.setHasTabularData(true);
			item.getProperties().setObjectValue("Database", DATABASE);
			item.getProperties().setObjectValue("Table", "sales");
		}
		// Set on every call, because the item passed in may already carry a mode from an earlier
		// call.
		item.getProperties().setBoolValue(ProviderKeys.serverAggregationMode, onServer);

		ArrayList<Field> fields = new ArrayList<Field>();
		fields.add(new Field("category", DashboardDataType.STRING1));
		fields.add(new Field("amount", DashboardDataType.NUMBER));
		// Region is a field only to carry the East filter; the summarization groups by category
		// alone.
		Field region = new Field("region", DashboardDataType.STRING1);
		StringFilter filter = new StringFilter();
		filter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
		filter.setRuleType(DashboardStringRuleType.EQUALS);
		filter.setValue("East");
		region.setFilter(filter);
		fields.add(region);

		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item);
		spec.setFields(fields);
		SummarizationSpec summarization = new SummarizationSpec();
		// Gives one row per category plus the Grand Total row, which column() reads last.
		summarization.addRegularRow("category");
		SummarizationValueField amount = new SummarizationValueField();
		amount.setFieldName("amount");
		amount.setAggregationType(DashboardAggregationType.SUM);
		summarization.getValues().add(amount);
		spec.setSummarizationSpec(summarization);
		Widget widget = new Widget();
		widget.setId("sales-" + dataSource.getProvider());
		widget.setDataSpec(spec);

		WidgetContext widgetContext = new WidgetContext();
		widgetContext.setUserContext(new UserContext());
		widgetContext.getDataSources().add(dataSource);

		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		// Goes through context() so the security layer is in place before the request.
		DataLayerContextManager.service().getWidgetData(context(),
				new WidgetDataRequest(widget, widgetContext, RequestCacheSettings.createSkipCacheSettings()), new DataLayerWidgetSuccessBlock()
		{
			public void invoke(IDataTableResult dataTableResult)
			{
				result[0] = dataTableResult;
				done.countDown();
			}
		}, errorBlock(result, done));
		await(done);
		return result;
	}

	private static List<Object> column(IDataTable table, int column)
	{
		ArrayList<Object> values = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++)
			values.add(table.getValue(row, column) instanceof Number ? (Object)((Number)table.getValue(row, column)).doubleValue() : table.getValue(row, column));
		return values;
	}

	/**
	 * Shared by the metadata and widget requests: it fills slot 1 and releases the latch.
	 */
	private static DataLayerErrorBlock errorBlock(final Object[] result, final CountDownLatch done)
	{
		return new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{
				result[1] = error;
				done.countDown();
			}
		};
	}

	private static void await(CountDownLatch done)
	{
		try
		{
			// Up to 3000 waits of 10 ms, about 30 seconds, running queued main looper tasks
			// between them so callbacks posted there can run.
			for (int i = 0; i < 3000 && !done.await(10, TimeUnit.MILLISECONDS); i++)
				ShadowLooper.idleMainLooper();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		// A timeout fails here with this message.
		assertTrue("no answer from the data layer", done.getCount() == 0);
	}
}

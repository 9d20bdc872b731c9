/*
 * Starts the app against one in-process HTTP server, asks the data layer for a widget's rows, then
 * checks both the parsed table and the SQL request the provider sent. startApp builds the user
 * file with its token assignment and serves it and a CSV fixture from two contexts. It points both
 * base-URL properties at that server, saves a sign-in token and starts MainActivity, pumping the
 * main looper until the user file is loaded. widgetData then blocks on a latch while idling the
 * looper, and _requests keeps each SQL call for the asserts.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.UserContext;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.datadotworld.DataDotWorldProviderModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A data.world table read through DataLayerService as DataLayerContextManager wires it, for a
 * signed-in user whose file the app loads from its server: the SQL goes to the API root of the
 * setting (answered with CSV), with the OAuth token the user file holds for the data source. Both
 * servers are one local server.
 */
@RunWith(RobolectricTestRunner.class)
public class DataDotWorldDataProviderTest
{
	/**
	 * Created and started in startApp and stopped in signOutAndStopServer, so each test gets a
	 * fresh server.
	 */
	private HttpServer _server;
	/**
	 * One entry per SQL request, as "path authorization body". It is locked on itself because the
	 * handlers run on the server's threads, not on the test thread.
	 */
	private final List<String> _requests = new ArrayList<String>();

	@Before
	public void startApp() throws Exception
	{
		// The user's file, as the app's server answers it: the data.world account with its OAuth
		// token, assigned to the data source "dw".
		TokenState tokenState = new TokenState();
		// The assignment's data source id "dw" is the id the test gives its DataSource, and the
		// asserts expect this token, local-token, in the Authorization header.
		tokenState.setProvider(CloudProviderType.DATA_DOT_WORLD);
		TokenObject token = new TokenObject();
		token.setAccessToken("local-token");
		tokenState.setToken(token);
		DataSourceAssignment assignment = new DataSourceAssignment();
		assignment.setId("dw-account");
		assignment.setDataSourceId("dw");
		tokenState.getDataSources().add(assignment);
		EMUserFile user = new EMUserFile();
		user.setIdentifier("local-user");
		user.addProvider(new ProviderTokenState(tokenState));
		// Serialized once, so every response sends the same bytes with an exact Content-Length.
		final byte[] userFile = user.convertToString().getBytes("UTF-8");

		// Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
		_server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		_server.createContext("/api/UserFile/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				// The length given here must match the bytes written below, or writing the body
				// fails.
				exchange.sendResponseHeaders(200, userFile.length);
				OutputStream out = exchange.getResponseBody();
				out.write(userFile);
				out.close();
			}
		});
		_server.createContext("/v0/sql/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				// The body is read before answering so it can be recorded; the provider's SQL
				// query arrives in it.
				String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
				synchronized (_requests)
				{
					// For example "/v0/sql/acme/shop Bearer local-token {...}", the form the
					// test's startsWith checks.
					_requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
				}
				// The fixture is read fresh from the test classpath on each request.
				byte[] csv = readAll(DataDotWorldDataProviderTest.class.getResourceAsStream("/datalayer/sales.csv"));
				exchange.getResponseHeaders().set("Content-Type", "text/csv");
				exchange.sendResponseHeaders(200, csv.length);
				OutputStream out = exchange.getResponseBody();
				out.write(csv);
				out.close();
			}
		});
		_server.start();
		// The chosen port is only known after the server has bound, so the root is built after
		// start.
		String root = "http://localhost:" + _server.getAddress().getPort();
		// The app server gets the bare root and data.world gets root plus "/v0", matching the two
		// contexts, so user-file calls reach /api/UserFile/ and SQL reaches /v0/sql/.
		System.setProperty(SPSignInManager.serverUrlProperty, root);
		System.setProperty(DataDotWorldRequests.baseUrlProperty, root + "/v0");

		// The user signed in before: the app keeps the token of that sign-in and starts into the
		// application, which loads the user's file from its server.
		TokenState signIn = new TokenState();
		TokenObject signInToken = new TokenObject();
		signInToken.setAccessToken("user-token");
		signIn.setToken(signInToken);
		LorvotorTokenManager.saveMainToken(signIn);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits up to 3000 rounds of 10 ms, about 30 seconds, running queued main-thread work each
		// round, and stops as soon as the user file is loaded; if it never loads, the test fails
		// later in widgetData.
		for (int i = 0; i < 3000 && EMUserFileManager.getUserFile() == null; i++)
		{
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	@After
	public void signOutAndStopServer()
	{
		// Sign out comes first, then the data.world base URL set in startApp is cleared.
		EMUtility.signOut();
		System.clearProperty(DataDotWorldRequests.baseUrlProperty);
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		_server.stop(0);
	}

	@Test
	public void tableRows()
	{
		DataSource dataSource = new DataSource();
		dataSource.setId("dw");
		dataSource.setProvider(ProviderKeys.dataDotWorldProviderKey);
		DataSourceItem item = new DataSourceItem();
		item.setId("sales");
		item.setTitle("Sales");
		item.setDataSourceId("dw");
		item.setHasTabularData(true);
		// Owner and dataset id become the URL path /v0/sql/acme/shop, and the table name goes into
		// the request body, as the last two asserts check.
		item.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_OWNER, "acme");
		item.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_DATASET_ID, "shop");
		item.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_TABLE_NAME, "sales");

		IDataTable rows = widgetData(dataSource, item);
		// Columns come back in field order Category, Amount, Region. Row 0 is Fruit with 10 and
		// row 4's region is West. The amount is compared through Number as a double, so any
		// numeric type passes.
		assertEquals(5, rows.getRowCount());
		assertEquals("Fruit", rows.getValue(0, 0));
		assertEquals(10.0, ((Number)rows.getValue(0, 1)).doubleValue(), 0);
		assertEquals("West", rows.getValue(4, 2));
		// The whole request list is the failure message, so a failing run shows what was sent.
		assertTrue(_requests.toString(), _requests.get(0).startsWith("/v0/sql/acme/shop Bearer local-token {"));
		assertTrue(_requests.toString(), _requests.get(0).contains("sales"));
	}

	/**
	 * Sends one widget-data request through the app's data layer service and returns its table. It
	 * fails the test on an error callback, or if neither callback runs in time.
	 */
	private static IDataTable widgetData(DataSource dataSource, DataSourceItem item)
	{
		ArrayList<Field> fields = new ArrayList<Field>();
		fields.add(new Field("Category", DashboardDataType.STRING1));
		fields.add(new Field("Amount", DashboardDataType.NUMBER));
		fields.add(new Field("Region", DashboardDataType.STRING1));
		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item);
		spec.setFields(fields);
		Widget widget = new Widget();
		widget.setId("sales-widget");
		widget.setDataSpec(spec);
		WidgetContext context = new WidgetContext();
		context.setUserContext(new UserContext());
		context.getDataSources().add(dataSource);

		// Slot 0 holds the success result and slot 1 the error; the arrays let the anonymous
		// callbacks write back.
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		DataLayerContextManager.service().getWidgetData(DataLayerContextManager.context(),
				new WidgetDataRequest(widget, context, RequestCacheSettings.createSkipCacheSettings()), new DataLayerWidgetSuccessBlock()
		{
			public void invoke(IDataTableResult dataTableResult)
			{
				result[0] = dataTableResult;
				done.countDown();
			}
		}, new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{
				result[1] = error;
				done.countDown();
			}
		});
		try
		{
			// Waits in 10 ms slices, up to 3000 of them, idling the main looper in between so
			// callbacks posted to the main thread can run; it ends as soon as either callback
			// counts down.
			for (int i = 0; i < 3000 && !done.await(10, TimeUnit.MILLISECONDS); i++)
				ShadowLooper.idleMainLooper();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		// On an error, its message becomes the failure text.
		assertNull(result[1] == null ? null : ((ReportPlusError)result[1]).getErrorMessage(), result[1]);
		assertNotNull("no answer from the data layer", result[0]);
		return ((IDataTableResult)result[0]).getTable();
	}

	/**
	 * Reads the stream to its end and closes it. read returns -1 at the end, and it never returns
	 * 0 for this non-empty buffer.
	 */
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}

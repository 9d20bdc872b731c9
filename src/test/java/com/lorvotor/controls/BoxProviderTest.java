/*
 * Runs one CSV widget over a Box file end to end, against a single local HttpServer that answers
 * both the user-file endpoint and the Box file API. startApp builds and serves the user file and
 * points the sign-in and Box base-URL properties at the server. It then saves a sign-in token and
 * starts MainActivity until the user file is loaded. csvFileRows asks the data layer for the
 * widget's rows and checks both the values and the exact Box requests with their bearer tokens.
 * signOutAndStopServer signs out, clears the Box URL and stops the server.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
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
 * A CSV file kept in Box, read through DataLayerService as DataLayerContextManager wires it, for a
 * signed-in user whose file the app loads from its server: the file's metadata and content come
 * from the API root of the setting, with the OAuth token the user file holds for the Box data
 * source. Both servers are one local server.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxProviderTest
{
	private HttpServer _server;
	/**
	 * Requests are recorded on server threads and read on the test thread, so both sides
	 * synchronize on the list.
	 */
	private final List<String> _requests = new ArrayList<String>();

	@Before
	public void startApp() throws Exception
	{
		// The user's file, as the app's server answers it: the Box account with its OAuth token,
		// assigned to the data source "box".
		TokenState tokenState = new TokenState();
		tokenState.setProvider(CloudProviderType.BOX);
		TokenObject token = new TokenObject();
		token.setAccessToken("box-token");
		tokenState.setToken(token);
		tokenState.setUserInfo(new BoxAccountUserInfo(CPJSONObject.createFromString("{\"login\":\"sales@example.com\"}")));
		DataSourceAssignment assignment = new DataSourceAssignment();
		assignment.setId("box-account");
		assignment.setDataSourceId("box");
		tokenState.getDataSources().add(assignment);
		EMUserFile user = new EMUserFile();
		user.setIdentifier("local-user");
		user.addProvider(new ProviderTokenState(tokenState));
		// The user file is serialized once. Every request under /api/UserFile/ gets these same
		// bytes, whatever the rest of the path is.
		final byte[] userFile = user.convertToString().getBytes("UTF-8");

		// Port 0 lets the system choose a free port; the root URL is built from the port actually
		// bound.
		_server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		_server.createContext("/api/UserFile/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, userFile.length);
				OutputStream out = exchange.getResponseBody();
				out.write(userFile);
				out.close();
			}
		});
		_server.createContext("/2.0/files/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				String path = exchange.getRequestURI().getPath();
				synchronized (_requests)
				{
					_requests.add(path + " " + exchange.getRequestHeaders().getFirst("Authorization"));
				}
				// Only two paths answer 200: "/2.0/files/7001" with the metadata JSON and
				// "/2.0/files/7001/content" with the CSV. Any other path under /2.0/files/ gets a
				// 404 JSON error body but is still recorded in _requests.
				boolean content = path.equals("/2.0/files/7001/content");
				InputStream resource = path.equals("/2.0/files/7001") ? BoxProviderTest.class.getResourceAsStream("/datalayer/box/metadata.json")
						: content ? BoxProviderTest.class.getResourceAsStream("/datalayer/sales.csv") : null;
				byte[] body = resource == null ? "{\"type\":\"error\",\"status\":404,\"code\":\"not_found\"}".getBytes("UTF-8") : readAll(resource);
				// Only the content route is sent as application/octet-stream.
				exchange.getResponseHeaders().set("Content-Type", content ? "application/octet-stream" : "application/json");
				exchange.sendResponseHeaders(resource == null ? 404 : 200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		_server.start();
		String root = "http://localhost:" + _server.getAddress().getPort();
		// The URL properties are set before the activity starts. The Box base ends in "/2.0/", so
		// request paths arrive as "/2.0/files/...".
		System.setProperty(SPSignInManager.serverUrlProperty, root);
		System.setProperty(BoxRequestBase.baseUrlProperty, root + "/2.0/");

		// The user signed in before: the app keeps the token of that sign-in and starts into the
		// application, which loads the user's file from its server.
		TokenState signIn = new TokenState();
		TokenObject signInToken = new TokenObject();
		signInToken.setAccessToken("user-token");
		signIn.setToken(signInToken);
		LorvotorTokenManager.saveMainToken(signIn);
		Robolectric.buildActivity(MainActivity.class).setup();
		// The user file loads asynchronously, so this polls up to 3000 times 10 ms, running
		// main-looper tasks, and stops once the file is present. There is no assertion here if it
		// never loads.
		for (int i = 0; i < 3000 && EMUserFileManager.getUserFile() == null; i++)
		{
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	@After
	public void signOutAndStopServer()
	{
		EMUtility.signOut();
		System.clearProperty(BoxRequestBase.baseUrlProperty);
		_server.stop(0);
	}

	@Test
	public void csvFileRows()
	{
		DataSourceItem file = new DataSourceItem();
		file.setId("sales-file");
		file.setDataSourceId("box");
		// The identifier "file__7001" is what leads to requests for file 7001, as the request
		// check at the end of csvFileRows confirms.
		file.getProperties().setObjectValue(EngineConstants.identifierPropertyName, "file__7001");
		DataSourceItem item = new DataSourceItem();
		item.setId("sales");
		item.setTitle("Sales");
		// The CSV provider parses the item, while the Box data source "box" fetches its resource
		// item.
		item.setDataSourceId(ProviderKeys.cSVProviderKey);
		item.setHasTabularData(true);
		item.setResourceItem(file);

		IDataTable rows = widgetData(item);
		// Values come back typed: Category "Fruit" in the first row, Amount 10.0 as a number, and
		// Region "West" in the fifth row.
		assertEquals(5, rows.getRowCount());
		assertEquals("Fruit", rows.getValue(0, 0));
		assertEquals(10.0, ((Number)rows.getValue(0, 1)).doubleValue(), 0);
		assertEquals("West", rows.getValue(4, 2));
		// Metadata is fetched before content, each exactly once. Both requests carry the Box token
		// from the user file, not the sign-in token "user-token".
		assertEquals("[/2.0/files/7001 Bearer box-token, /2.0/files/7001/content Bearer box-token]", _requests.toString());
	}

	private static IDataTable widgetData(DataSourceItem item)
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
		// The CSV data source's id is its provider key. The Box one is given the id "box",
		// matching both the file item and the user file's assignment.
		for (String provider : new String[] { ProviderKeys.cSVProviderKey, ProviderKeys.boxProviderKey })
		{
			DataSource dataSource = new DataSource();
			dataSource.setId(provider.equals(ProviderKeys.boxProviderKey) ? "box" : provider);
			dataSource.setProvider(provider);
			context.getDataSources().add(dataSource);
		}

		// Slot 0 receives the result and slot 1 the error; whichever block fires counts the latch
		// down.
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
			// Each round waits 10 ms, then runs the main looper's queue so callbacks posted there
			// can fire. The wait is capped at 3000 rounds.
			for (int i = 0; i < 3000 && !done.await(10, TimeUnit.MILLISECONDS); i++)
				ShadowLooper.idleMainLooper();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		// The data layer's error text becomes the assertion message, so a failure shows why the
		// request failed.
		assertNull(result[1] == null ? null : ((ReportPlusError)result[1]).getErrorMessage(), result[1]);
		assertNotNull("no answer from the data layer", result[0]);
		return ((IDataTableResult)result[0]).getTable();
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reading stops when read returns 0 or -1, and the stream is closed afterwards.
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}

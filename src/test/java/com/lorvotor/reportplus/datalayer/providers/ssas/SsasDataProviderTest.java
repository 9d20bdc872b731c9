/*
 * Runs the SSAS data provider end to end against an in-process HTTP server that stands in for an
 * XMLA endpoint. Each test calls widgetData, which wires a DataLayerContext with the provider and
 * a security layer that returns fixed credentials. It then sends one widget request through
 * EditorSupportService and waits until either the success callback or the error callback fills the
 * shared result array. The server handler logs each request as its type followed by its SOAPAction
 * header into _requests. It answers with a classpath XML resource named after the request type, so
 * a test steers the Execute reply by changing _executeAnswer before it calls widgetData.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticationInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.EditorSupportService;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.ISecurityLayerService;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.UserContext;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.DataLayerContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * An SSAS widget (Amount by product category) read through DataLayerService from an XMLA endpoint
 * on localhost: the Discover answers give the cube's metadata, the Execute answer the cells.
 */
@RunWith(RobolectricTestRunner.class)
public class SsasDataProviderTest
{
	/**
	 * Created and started afresh before each test; the data source URL is built from the port it
	 * actually bound.
	 */
	private HttpServer _server;
	/**
	 * Written by the server's handler thread and read by the test thread. Each entry is the
	 * request type, a space, then the SOAPAction header, e.g. "MDSCHEMA_LEVELS Discover".
	 */
	private final List<String> _requests = new ArrayList<String>();
	/**
	 * Resource base name served for Execute requests, without ".xml": the default loads
	 * Execute.xml, and faultReachesErrorHandler switches it to "Fault" to serve Fault.xml.
	 */
	private String _executeAnswer = "Execute";

	@Before
	public void startServer() throws IOException
	{
		// Port 0 asks the OS for any free port, and a backlog of 0 lets HttpServer use the system
		// default.
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_server.createContext("/xmla", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
				// Discover requests are told apart by their RequestType element, e.g.
				// "<RequestType>MDSCHEMA_LEVELS</RequestType>" yields "MDSCHEMA_LEVELS". A body
				// without one but containing "<Execute " is classed as Execute, and anything else
				// as "none".
				Matcher type = Pattern.compile("<RequestType>(\\w+)</RequestType>").matcher(body);
				String request = type.find() ? type.group(1) : body.contains("<Execute ") ? "Execute" : "none";
				// The handler runs on the server's thread, not the test thread, so additions are
				// made under the list's lock.
				synchronized (_requests)
				{
					_requests.add(request + " " + exchange.getRequestHeaders().getFirst("SOAPAction"));
				}
				// The lookup is relative to this class's package; a type with no matching
				// resource, such as "none", gives null.
				InputStream resource = SsasDataProviderTest.class.getResourceAsStream((request.equals("Execute") ? _executeAnswer : request) + ".xml");
				byte[] bytes = resource == null ? new byte[0] : readAll(resource);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				// A missing resource becomes a 500 with an empty body. A length of 0 makes
				// HttpServer use chunked encoding, which the close below ends.
				exchange.sendResponseHeaders(resource == null ? 500 : 200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		_server.start();
	}

	@After
	public void stopServer()
	{
		// A delay of 0 stops at once without waiting for open exchanges.
		_server.stop(0);
	}

	@Test
	public void amountByCategory()
	{
		Object[] result = widgetData();
		// The assertion message carries the error's text, so a failure shows the server's
		// complaint rather than only the object.
		assertNull(result[1] == null ? null : ((ReportPlusError)result[1]).getErrorMessage(), result[1]);
		assertNotNull(result[0]);
		IDataTable table = ((IDataTableResult)result[0]).getTable();
		// One row per category member; column 0 holds the caption and column 1 the amount,
		// following the row hierarchy then measure order set up in widgetData.
		assertEquals(3, table.getRowCount());
		List<Object> categories = new ArrayList<Object>();
		List<Object> amounts = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++)
		{
			categories.add(table.getValue(row, 0));
			amounts.add(table.getValue(row, 1));
		}
		assertEquals(Arrays.<Object>asList("Bakery", "Dairy", "Fruit"), categories);
		assertEquals(Arrays.<Object>asList(4.0, 10.0, 15.0), amounts);
		// Confirms the provider sent both an Execute and a level Discover, each with the matching
		// SOAPAction header.
		assertTrue(_requests.toString(), _requests.contains("Execute Execute"));
		assertTrue(_requests.toString(), _requests.contains("MDSCHEMA_LEVELS Discover"));
	}

	/**
	 * A SOAP fault in the Execute answer reaches the error handler with the server's message.
	 */
	@Test
	public void faultReachesErrorHandler()
	{
		// Must be set before widgetData, since the handler reads this field when the Execute
		// request arrives.
		_executeAnswer = "Fault";
		Object[] result = widgetData();
		assertNull(result[0]);
		assertNotNull(result[1]);
		assertTrue(((ReportPlusError)result[1]).getErrorMessage(), ((ReportPlusError)result[1]).getErrorMessage().contains("member was not found in the cube"));
	}

	/**
	 * Amount by category of the cube on the local endpoint, through DataLayerService: [result,
	 * null] or [null, error].
	 */
	private Object[] widgetData()
	{
		EditorSupportService service = new EditorSupportService();
		DataLayerContext context = new DataLayerContext(service);
		// Registers the provider under its own key so that requests for data sources with
		// ProviderKeys.sSASProviderKey are routed to it.
		context.registerProvider(new SsasDataProvider(), null);
		// Both methods answer at once with fixed values, so authentication never waits or fails.
		context.setSecurityLayer(new ISecurityLayerService()
		{
			public void getAuthenticationInfo(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, DataLayerAuthenticationInfoSuccessBlock handler, DataLayerErrorBlock errorHandler)
			{
				handler.invoke(new AuthenticationCredentials("analyst", "secret", "CORP"));
			}

			public String getUserId(IDataLayerContext context, IDataLayerUserContext userContext)
			{
				return "analyst";
			}
		});
		context.setPlatformContext(RuntimeEnvironment.getApplication());
		context.getCache().start();

		DataSource dataSource = new DataSource();
		// This id must equal the item's data source id below, which is how the item finds this
		// data source among the widget context's data sources.
		dataSource.setId("cube-server");
		dataSource.setProvider(ProviderKeys.sSASProviderKey);
		dataSource.getProperties().setObjectValue("Mode", "HTTP");
		// The port is read from the running server, so startServer must have run first.
		dataSource.getProperties().setObjectValue("Url", "http://127.0.0.1:" + _server.getAddress().getPort() + "/xmla");

		DataSourceItem item = new DataSourceItem();
		item.setId("sales");
		item.setDataSourceId("cube-server");
		item.getProperties().setObjectValue("Catalog", "SalesDb");
		item.getProperties().setObjectValue("Cube", "Sales");

		// One row hierarchy and one measure give a two-column table: category first, then amount.
		XmlaHierarchy category = new XmlaHierarchy();
		category.setUniqueName("[Product].[Category]");
		category.setDimensionUniqueName("[Product]");
		category.setCaption("Category");
		XmlaMeasure amount = new XmlaMeasure();
		amount.setUniqueName("[Measures].[Amount]");
		amount.setCaption("Amount");
		XmlaDataSpec spec = new XmlaDataSpec();
		spec.setDataSourceItem(item);
		spec.getRows().add(category);
		spec.getMeasures().add(amount);
		Widget widget = new Widget();
		widget.setId("amount-by-category");
		widget.setDataSpec(spec);

		WidgetContext widgetContext = new WidgetContext();
		widgetContext.setUserContext(new UserContext());
		widgetContext.getDataSources().add(dataSource);

		// Slot 0 takes the success result and slot 1 the error; each callback counts the latch
		// down once.
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		// Skip-cache settings make each call reach the server instead of reusing a stored table.
		service.getWidgetData(context, new WidgetDataRequest(widget, widgetContext, RequestCacheSettings.createSkipCacheSettings()), new DataLayerWidgetSuccessBlock()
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
		// The callbacks may be posted to the main looper, which Robolectric only runs when it is
		// idled, so await pumps it while waiting.
		await(done);
		return result;
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Stops when read returns -1 at end of stream; read returns 0 only for a zero-length
		// buffer, which this one never is.
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void await(CountDownLatch done)
	{
		try
		{
			// Up to 3000 waits of 10 ms, about 30 seconds, running pending main-looper tasks after
			// each failed wait. If the latch never opens, the method returns quietly and the
			// caller's assertions fail on the empty result.
			for (int i = 0; i < 3000 && !done.await(10, TimeUnit.MILLISECONDS); i++)
				ShadowLooper.idleMainLooper();
		}
		catch (InterruptedException e)
		{
			// Rethrown unchecked so the callers need not declare InterruptedException.
			throw new RuntimeException(e);
		}
	}
}

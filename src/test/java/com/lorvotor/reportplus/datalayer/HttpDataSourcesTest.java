/*
 * Runs data-layer widget requests against an in-process HTTP server that maps request URIs to
 * classpath files, so each provider fetches real bytes over a socket. startServer binds the server
 * to a free port before every test and records the base URL that the helpers put into each Url;
 * stopServer frees it afterwards. Each test builds its item with item(), jsonItem() or resource()
 * and its data sources with dataSources(), then passes them to request(), which posts the widget
 * request and pumps the Robolectric main looper until one callback fills the two-slot result.
 * Every successful source is checked by checkRows against the same five rows.
 */
package com.lorvotor.reportplus.datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lorvotor.controls.DataLayerContextManager;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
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
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Widgets over data that a local HTTP server serves (src/test/resources/datalayer): a REST source
 * giving a JSON array, JSON from a URL, an OData entity set with its metadata, served in two pages
 * linked by the first page's next link or by its count, and a CSV as a web resource, each read through DataLayerService as DataLayerContextManager wires it; an HTTP error
 * reaches the error block.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDataSourcesTest
{
	/**
	 * Bound anew in startServer for each test and stopped in stopServer, so no test sees another
	 * test's server.
	 */
	private HttpServer _server;
	/**
	 * Holds the scheme, the host and the port the system chose; every Url the helpers set begins
	 * with it, so the items follow the server to whatever port it got.
	 */
	private String _baseUrl;

	@Before
	public void startServer() throws IOException
	{
		// Keys are request URIs as the server receives them, and values are classpath resources;
		// the handler tries the full URI first, so a key with a query matches only that exact,
		// still-encoded query.
		final HashMap<String, String> files = new HashMap<String, String>();
		files.put("/api/sales", "/datalayer/sales.json");
		// Matches only if the provider encodes the parameter value, so North&West must arrive as
		// North%26West. Sent raw, the URI would be /api/region/sales?region=North&West, the exact
		// lookup would miss, the fallback path /api/region/sales is unmapped, and the answer would
		// be a 404.
		files.put("/api/region/sales?region=North%26West", "/datalayer/sales.json");
		files.put("/sales.json", "/datalayer/sales.json");
		files.put("/sales.csv", "/datalayer/sales.csv");
		files.put("/odata/$metadata", "/datalayer/odata/metadata.xml");
		files.put("/odata/Sales", "/datalayer/odata/Sales.json");
		// The second page, matched only by this exact URI with its skip token.
		files.put("/odata/Sales?$skiptoken=3", "/datalayer/odata/Sales-2.json");
		files.put("/odata/CountedSales", "/datalayer/odata/Sales-counted.json");
		// The handler rebuilds this key whenever the query contains $skip=3, whatever else the
		// query holds.
		files.put("/odata/CountedSales?$skip=3", "/datalayer/odata/Sales-2.json");
		// Port 0 lets the system pick a free port, and backlog 0 takes the system default.
		_server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		_server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				// String.valueOf turns a missing query into the text null, so a URI without a
				// query gives an empty suffix instead of a NullPointerException;
				// /odata/CountedSales?$skip=3&$top=3 gives the suffix ?$skip=3.
				String skip = String.valueOf(exchange.getRequestURI().getQuery()).contains("$skip=3") ? "?$skip=3" : "";
				// The exact URI is tried first, then the bare path plus the skip suffix, so
				// /odata/Sales with extra query options still gets the first page; any query
				// except $skip=3 is dropped in the fallback.
				String file = files.containsKey(exchange.getRequestURI().toString()) ? files.get(exchange.getRequestURI().toString()) : files.get(exchange.getRequestURI().getPath() + skip);
				// An unmapped URI gets the text body not found and, below, status 404.
				byte[] body = file == null ? "not found".getBytes("UTF-8") : read(file);
				String type = file == null ? "text/plain" : file.endsWith(".csv") ? "text/csv" : file.endsWith(".xml") ? "application/xml" : "application/json";
				exchange.getResponseHeaders().add("Content-Type", type);
				// Only OData paths carry the protocol version header.
				if (exchange.getRequestURI().getPath().startsWith("/odata/"))
					exchange.getResponseHeaders().add("OData-Version", "4.0");
				// The exact body length is sent before the body is written, and the server then
				// expects exactly that many bytes.
				exchange.sendResponseHeaders(file == null ? 404 : 200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				// Closing the body stream ends the exchange.
				out.close();
			}
		});
		_server.start();
		_baseUrl = "http://localhost:" + _server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		// Zero means no grace period for exchanges still open.
		_server.stop(0);
	}

	@Test
	public void restJsonArray()
	{
		// The JSON item reads its bytes through a REST resource item, so both providers need a
		// data source in the context.
		checkRows(widgetData(jsonItem(ProviderKeys.rESTProviderKey, "/api/sales"), dataSources(ProviderKeys.jsonProviderKey, ProviderKeys.rESTProviderKey)));
	}

	/**
	 * A query parameter whose name is also a word of the path is encoded as a query value.
	 */
	@Test
	public void restQueryParameter()
	{
		// {region} is filled from the resource item's parameters, not from the outer item's.
		DataSourceItem item = jsonItem(ProviderKeys.rESTProviderKey, "/api/region/sales?region={region}");
		item.getResourceItem().getParameters().setObjectValue("region", "North&West");
		checkRows(widgetData(item, dataSources(ProviderKeys.jsonProviderKey, ProviderKeys.rESTProviderKey)));
	}

	@Test
	public void jsonFromUrl()
	{
		checkRows(widgetData(jsonItem(ProviderKeys.webServiceProviderKey, "/sales.json"), dataSources(ProviderKeys.jsonProviderKey, ProviderKeys.webServiceProviderKey)));
	}

	@Test
	public void csvAsWebResource()
	{
		// The CSV provider parses what the web service resource downloads from /sales.csv.
		DataSourceItem item = item(ProviderKeys.cSVProviderKey, resource(ProviderKeys.webServiceProviderKey, "/sales.csv"));
		checkRows(widgetData(item, dataSources(ProviderKeys.cSVProviderKey, ProviderKeys.webServiceProviderKey)));
	}

	@Test
	public void oDataEntitySet()
	{
		// No resource item is given, because the OData provider fetches the entity set itself from
		// oData_Url.
		DataSourceItem item = item(ProviderKeys.oDataProviderKey, null);
		item.getProperties().setObjectValue(SettingsConstants.oData_Url, _baseUrl + "/odata/Sales");
		item.getProperties().setObjectValue(SettingsConstants.oData_EntityType, "Shop.Sale");
		ArrayList<BaseDataSource> sources = dataSources(ProviderKeys.oDataProviderKey, null);
		// The service root; the server map answers its metadata at this Url plus /$metadata.
		sources.get(0).getProperties().setObjectValue("Url", _baseUrl + "/odata");
		checkRows(widgetData(item, sources));
	}

	/** A version 4 page with no next link but a count above its rows is followed by a $skip request for the rest. */
	@Test
	public void oDataPagesByCount()
	{
		DataSourceItem item = item(ProviderKeys.oDataProviderKey, null);
		item.getProperties().setObjectValue(SettingsConstants.oData_Url, _baseUrl + "/odata/CountedSales");
		item.getProperties().setObjectValue(SettingsConstants.oData_EntityType, "Shop.Sale");
		ArrayList<BaseDataSource> sources = dataSources(ProviderKeys.oDataProviderKey, null);
		sources.get(0).getProperties().setObjectValue("Url", _baseUrl + "/odata");
		checkRows(widgetData(item, sources));
	}

	@Test
	public void httpErrorGivesProviderError()
	{
		// /missing.json has no entry in the server map, so the server answers 404.
		Object[] result = request(jsonItem(ProviderKeys.webServiceProviderKey, "/missing.json"), dataSources(ProviderKeys.jsonProviderKey, ProviderKeys.webServiceProviderKey));
		assertNull(result[0]);
		ReportPlusError error = (ReportPlusError)result[1];
		assertEquals(ReportPlusErrorCode.FILE_NOT_FOUND, error.getErrorCode());
		// The error carries the full requested URL under the not-found key, not only the path.
		assertEquals(_baseUrl + "/missing.json", error.getAdditionalInfo().get(ReportPlusError.ADDITIONAL_INFO_NOT_FOUND));
	}

	/**
	 * The amount is read through Number, so the check passes whether a provider gives an Integer,
	 * a Long or a Double.
	 */
	private static void checkRows(IDataTable rows)
	{
		assertEquals(5, rows.getRowCount());
		assertEquals("Fruit", rows.getValue(0, 0));
		assertEquals(10.0, ((Number)rows.getValue(0, 1)).doubleValue(), 0);
		assertEquals("Bakery", rows.getValue(4, 0));
		assertEquals("West", rows.getValue(4, 2));
	}

	private IDataTable widgetData(DataSourceItem item, ArrayList<BaseDataSource> sources)
	{
		Object[] result = request(item, sources);
		// The assertion message is the provider's own error message when the error block answered,
		// so a broken source shows why it failed.
		assertNull(result[1] == null ? null : ((ReportPlusError)result[1]).getErrorMessage(), result[1]);
		IDataTableResult dataTableResult = (IDataTableResult)result[0];
		assertNotNull(dataTableResult);
		return dataTableResult.getTable();
	}

	/**
	 * Slot 0 receives the success table and slot 1 the error; whichever callback fires counts the
	 * latch down once.
	 */
	private Object[] request(DataSourceItem item, ArrayList<BaseDataSource> sources)
	{
		// Category, Amount and Region, in the order in which checkRows reads columns 0, 1 and 2.
		ArrayList<Field> fields = new ArrayList<Field>();
		fields.add(new Field("Category", DashboardDataType.STRING1));
		fields.add(new Field("Amount", DashboardDataType.NUMBER));
		fields.add(new Field("Region", DashboardDataType.STRING1));
		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item);
		spec.setFields(fields);
		Widget widget = new Widget();
		widget.setId("sales-" + item.getDataSourceId());
		widget.setDataSpec(spec);

		WidgetContext context = new WidgetContext();
		context.setUserContext(new UserContext());
		// The context must list every data source that the item and its resource item name by id.
		context.getDataSources().addAll(sources);

		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		// Caching is skipped, so each test reaches the server instead of a result stored by an
		// earlier test.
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
			// Waits at most 3000 times 10 ms, about 30 seconds, and between waits runs the tasks
			// queued on the Robolectric main looper, so callbacks posted there can run on this
			// thread.
			for (int i = 0; i < 3000 && !done.await(10, TimeUnit.MILLISECONDS); i++)
				ShadowLooper.idleMainLooper();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		// A timeout fails here instead of returning two empty slots.
		assertEquals("no answer from the data layer", 0, done.getCount());
		return result;
	}

	private DataSourceItem jsonItem(String resourceProvider, String path)
	{
		// The JSON provider reads the resource item, and the config set in the outer item's
		// parameters below names the keys that become columns.
		DataSourceItem item = item(ProviderKeys.jsonProviderKey, resource(resourceProvider, path));
		ArrayList<Object> columns = new ArrayList<Object>();
		// Keys match the JSON property names and the widget's field names.
		for (Object[] column : new Object[][] { { "Category", 0 }, { "Amount", 1 }, { "Region", 0 } })
		{
			HashMap<String, Object> config = new HashMap<String, Object>();
			config.put("key", column[0]);
			config.put("type", column[1]);
			columns.add(config);
		}
		HashMap<String, Object> config = new HashMap<String, Object>();
		config.put("iterationDepth", 0);
		config.put("columnsConfig", columns);
		item.getParameters().setObjectValue("config", config);
		return item;
	}

	private DataSourceItem resource(String provider, String path)
	{
		DataSourceItem resource = new DataSourceItem();
		resource.setId("web");
		// The data source id is the provider key, which is also the id that dataSources() gives
		// that provider's DataSource; that equality links the resource to its source.
		resource.setDataSourceId(provider);
		resource.getProperties().setObjectValue("Url", _baseUrl + path);
		return resource;
	}

	private static DataSourceItem item(String provider, DataSourceItem resource)
	{
		DataSourceItem item = new DataSourceItem();
		item.setId("sales");
		item.setTitle("Sales");
		// Same link as in resource(): the id of the first DataSource that dataSources(provider,
		// ...) builds.
		item.setDataSourceId(provider);
		item.setHasTabularData(true);
		if (resource != null)
			item.setResourceItem(resource);
		return item;
	}

	private static ArrayList<BaseDataSource> dataSources(String provider, String resourceProvider)
	{
		ArrayList<BaseDataSource> list = new ArrayList<BaseDataSource>();
		DataSource data = new DataSource();
		data.setId(provider);
		data.setProvider(provider);
		// Marks the source for anonymous authentication; the test server checks no credentials.
		data.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);
		list.add(data);
		// Null for OData, whose item reads the server without a resource item.
		if (resourceProvider != null)
		{
			DataSource web = new DataSource();
			web.setId(resourceProvider);
			web.setProvider(resourceProvider);
			web.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);
			list.add(web);
		}
		return list;
	}

	private static byte[] read(String resource) throws IOException
	{
		// The name starts with /, so it resolves from the classpath root, as in
		// /datalayer/sales.json.
		InputStream in = HttpDataSourcesTest.class.getResourceAsStream(resource);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		// read returns -1 at the end of the stream; with a non-empty buffer it never returns 0.
		while ((count = in.read(buffer)) > 0)
			out.write(buffer, 0, count);
		in.close();
		return out.toByteArray();
	}
}

/*
 * Reads CRM account rows through the data layer against a local server that answers every SOAP
 * call with an XML file named after the called service. startApp builds the main activity as
 * Android would, and startServer logs each call by service name and whether it carried the ticket.
 * accountRows stores an account, links it to the data source, requests three attributes of the
 * account entity, then checks the rows and that both the metadata call and the fetch call were
 * made with the ticket.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvotor.controls.DataLayerContextManager;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.GenericAccountMetadata;
import com.lorvotor.controls.IAccountManager;
import com.lorvotor.controls.MainActivity;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.ServiceProvider;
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
 * An on-premises Dynamics CRM entity read through DataLayerService as DataLayerContextManager wires
 * it: the CRM ticket, the entity metadata and the fetch come as SOAP answers from the data
 * source's Url (a local server), with the account assigned to the data source.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicsProviderTest
{
	/**
	 * Started before each test; its port goes into the data source's Url.
	 */
	private HttpServer _server;
	/**
	 * Filled on the server's threads and read by the test after the request, so the writes are
	 * guarded by the lock.
	 */
	private final List<String> _requests = new ArrayList<String>();

	@Before
	public void startApp()
	{
		// The app starts as Android starts it; its server (SPSignInManager.serverUrlProperty) is this
		// machine, where nothing listens.
		System.setProperty("lorvotor.serverUrl", "http://localhost:9");
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Before
	public void startServer() throws IOException
	{
		_server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		_server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				String path = exchange.getRequestURI().getPath();
				String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
				// Takes the last path segment without .asmx, so /MetadataService.asmx gives
				// MetadataService.
				String service = path.substring(path.lastIndexOf('/') + 1).replace(".asmx", "");
				synchronized (_requests)
				{
					// The suffix marks calls whose body holds that ticket value; accountRows looks
					// for MetadataService ticket and CrmService ticket.
					_requests.add(service + (body.contains(">ticket-0001</CrmTicket>") ? " ticket" : ""));
				}
				// A relative name resolves in this class's package, so each answer file sits next
				// to the test on the classpath as the service name plus .xml.
				InputStream resource = DynamicsProviderTest.class.getResourceAsStream(service + ".xml");
				// A service with no file gets an empty body and status 404.
				byte[] answer = resource == null ? new byte[0] : readAll(resource);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(resource == null ? 404 : 200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		_server.start();
	}

	@After
	public void stopServer()
	{
		_server.stop(0);
	}

	@Test
	public void accountRows()
	{
		DataSource dataSource = new DataSource();
		dataSource.setId("crm");
		dataSource.setProvider(ProviderKeys.dynamicsCRMProviderKey);
		// Every SOAP call goes to the local server.
		dataSource.getProperties().setObjectValue(EngineConstants.urlPropertyName, "http://localhost:" + _server.getAddress().getPort());

		// Any failure while storing or assigning the account fails the test at once.
		ObjectBlock failed = new ObjectBlock()
		{
			public void invoke(Object error)
			{
				throw new AssertionError(String.valueOf(error));
			}
		};
		ExecutionBlock stored = new ExecutionBlock()
		{
			public void invoke()
			{
			}
		};
		IAccountManager accounts = ServiceProvider.getAccountManagerPlatformDefault();
		GenericAccountMetadata account = new GenericAccountMetadata(null, "crm-reader", "reader", "CORP");
		account.setPassword("secret");
		// The account is added before the assignment, which refers to it by its id.
		accounts.addAccount(account, stored, failed);
		accounts.setAssignment(account.getId(), dataSource, stored, failed);

		DataSourceItem item = new DataSourceItem();
		item.setId("accounts");
		item.setTitle("Accounts");
		item.setDataSourceId("crm");
		item.setHasTabularData(true);
		// The entity to read and the organization it belongs to.
		item.getProperties().setObjectValue(EngineConstants.entityPropertyName, "account");
		item.getProperties().setObjectValue(EngineConstants.orgPropertyName, "Shop");

		IDataTable rows = widgetData(dataSource, item);
		assertEquals(2, rows.getRowCount());
		assertEquals("Fabrikam", rows.getValue(0, 0));
		assertEquals(350.5, ((Number)rows.getValue(1, 1)).doubleValue(), 0);
		assertEquals("Lima", rows.getValue(1, 2));
		// The messages print the whole request log, so a failure shows which services were called
		// and whether each call carried the ticket.
		assertTrue(_requests.toString(), _requests.contains("MetadataService ticket"));
		assertTrue(_requests.toString(), _requests.contains("CrmService ticket"));
	}

	private static IDataTable widgetData(DataSource dataSource, DataSourceItem item)
	{
		// The fields are entity attribute names, and their order gives the column order that
		// accountRows checks.
		ArrayList<Field> fields = new ArrayList<Field>();
		fields.add(new Field("name", DashboardDataType.STRING1));
		fields.add(new Field("revenue", DashboardDataType.NUMBER));
		fields.add(new Field("address1_city", DashboardDataType.STRING1));
		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item);
		spec.setFields(fields);
		Widget widget = new Widget();
		widget.setId("accounts-widget");
		widget.setDataSpec(spec);
		WidgetContext context = new WidgetContext();
		context.setUserContext(new UserContext());
		context.getDataSources().add(dataSource);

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
			// Up to about 30 seconds, running main looper tasks between waits of 10 ms.
			for (int i = 0; i < 3000 && !done.await(10, TimeUnit.MILLISECONDS); i++)
				ShadowLooper.idleMainLooper();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		// A provider error fails the test with its message; a timeout with no answer fails on the
		// next line.
		assertNull(result[1] == null ? null : ((ReportPlusError)result[1]).getErrorMessage(), result[1]);
		assertNotNull("no answer from the data layer", result[0]);
		return ((IDataTableResult)result[0]).getTable();
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until -1, then closes the stream it was given.
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}

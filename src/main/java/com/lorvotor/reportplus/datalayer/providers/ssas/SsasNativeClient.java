/*
 * Sends XML for Analysis (XMLA) Discover and Execute requests to an Analysis Services server and
 * turns the SOAP replies into row maps or a DataTable. executeRequest routes each call either over
 * a pooled TCP connection (the default "Native" mode) or over HTTP through OkHttp, with the URL
 * resolved first by ClusterResolveHelper. Success handlers parse the raw reply string, and
 * validateResponseMessage turns any SOAP fault into an exception that reaches the error handler.
 * All instances share one static ConnectionPool, which restart() replaces. For query results, axis
 * tuples become hierarchy and measure columns, and cells are placed by their ordinal.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.controls.NTLMAuthenticator;
import com.lorvotor.controls.ObjectForObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerDataTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataTable;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.TableCell;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.XmlaAxisMember;
import com.lorvotor.reportplus.datalayer.XmlaHierarchyColumn;
import com.lorvotor.reportplus.datalayer.XmlaMeasureColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaMetadata;
import com.lorvotor.reportplus.datalayer.util.ConnectionPool;
import com.lorvotor.reportplus.datalayer.util.ConnectionPoolEntry;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds no instance state; the only shared state is the static connection pool used by every TCP
 * request and by verifyConnection.
 */
public class SsasNativeClient implements ISsasNativeClient {
	/**
	 * Limit on result cells; loadDataTable rejects a reply when the text "Cell>" occurs more than
	 * twice this many times (60000), and the same value is passed into the localized error text.
	 */
	private static final int MAX_RESULT_CELLS = 30000;
	
	static {
		// Runs on class load so the pool exists before any request; the connectionPool field has
		// no initializer, so the value assigned here is not reset when the later declaration is
		// reached.
		restart();
	}
	
    /**
     * Stops the current pool, ignoring anything it throws, then builds and starts a fresh pool
     * using the SSAS TCP connection factory, and also restarts ClusterResolveHelper. Connections
     * handed out by the old pool are not tracked by the new one.
     */
    public static void restart() {
        if (connectionPool != null) {
            try {
                connectionPool.stopPool();
            } catch (Throwable t) { }
        }
        
        connectionPool = new ConnectionPool(new SSASTcpConnectionFactory(), "SSAS");
        connectionPool.startPool();
        
        ClusterResolveHelper.restart();
    }
	
	/**
	 * Replaced as a whole by restart(); executeTcpRequest and verifyConnection read it on each
	 * call and never cache it.
	 */
	private static ConnectionPool connectionPool;
	
	@Override
	public TaskHandle getSchemaDataset(IDataLayerContext context, IDataLayerUserContext userContext,
			BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String requestType,
			HashMap restrictions, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		// The catalog is taken from the CATALOG_NAME restriction and is also sent as a Catalog
		// property, so it is used both as a filter and as the session catalog.
		String catalog = getCatalog(restrictions);
		String message = createDiscoverMessage(requestType, catalog, restrictions);
		// The success block parses the reply; a null result means parseDiscoverResult has already
		// reported the error, so the list handler is skipped.
		return this.executeRequest(context, dataSource, authenticationInfo, "Discover", message, new DataLayerObjectSuccessBlock() {
			
			@Override
			public void invoke(Object p) {
				String response = (String)p;
				ArrayList<HashMap> result = parseDiscoverResult(response, errorHandler);
				if (result != null)
					handler.invoke(result);
			}
		}, errorHandler);
	}

	/**
	 * A missing "Mode" property counts as TCP, so only data sources with an explicit mode other
	 * than "Native" go over HTTP.
	 */
	private static boolean isTcpDataSource(BaseDataSource dataSource) {
	    Object mode = dataSource.getProperties().getObjectValue("Mode");
	    return mode == null || mode.equals("Native");
	}
	
	/**
	 * The SOAP action is used only on the HTTP path as the SOAPAction header; the TCP path sends
	 * just the message body.
	 */
	private TaskHandle executeRequest(IDataLayerContext context, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String soapAction, String message, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
	    if (isTcpDataSource(dataSource))
	        return this.executeTcpRequest(context, dataSource, authenticationInfo, message, handler, errorHandler);
	    
	    return this.executeHttpRequest(context, dataSource, authenticationInfo, soapAction, message, handler, errorHandler);
	}
	
	
	/**
	 * Runs synchronously on the calling thread, so by the time the TaskHandle is returned the
	 * reply has already been handled or the error reported. Cancelling it afterwards has no effect
	 * on this request.
	 */
	private TaskHandle executeTcpRequest(IDataLayerContext context, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String message, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
	    TaskHandle task = new TaskHandle();
	    
	    // On failure the pool is given the error handler; a null entry means the error was already
	    // reported, so the method just returns an empty handle.
	    ConnectionPoolEntry connectionEntry = connectionPool.getConnectionFromDataSource(context, dataSource, authenticationInfo, errorHandler);
	    if (connectionEntry == null)
	        return task;

	    SSASTcpClient client = (SSASTcpClient)connectionEntry.getConnection();
	    String response = "";
	    
	    try {
	        // Any exception from sending the message or from the handler's parsing goes to the
	        // single catch below.
	        response = client.sendMessage(message);
            // Cancellation can only be observed between the blocking send and the handler call; a
            // cancelled task drops the reply silently.
            if (!task.getIsCancelled())
                handler.invoke(response);
	    } catch (Exception e) {
	        errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "Unable to run SSAS Discover operation: " + e, e));
	    } finally {
	        // Returning the connection in finally keeps the pool entry from leaking when
	        // sendMessage or the handler throws.
	        connectionPool.releaseConnection(connectionEntry);
	    }
	    
	    return task;
	}
	
	/**
	 * Checks the configured Url first, then lets ClusterResolveHelper work out the address
	 * actually used; an empty or blank Url fails at once with an empty handle.
	 */
	private TaskHandle executeHttpRequest(IDataLayerContext context, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String soapAction, String message, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		String url = (String)dataSource.getProperties().getObjectValue("Url");
		if (url == null || url.trim().length() == 0) {
			errorHandler.invoke(new ReportPlusError("No URL specified for SSAS"));
			return new TaskHandle();
		}
		
		// The resolver calls back with a two-element list, the URL to post to and the server name
		// placed in the x-ms-xmlaserver header, and the handle returned by the inner overload is
		// passed back through that block.
		return ClusterResolveHelper.getHttpExecuteUrl(context, dataSource, new ObjectForObjectBlock() {
			
			@Override
			public Object invoke(Object p) {
				ArrayList<Object> array = (ArrayList<Object>)p;
				// Delegates to the overload that performs the HTTP post, with the resolved URL and
				// server name unpacked from the list.
				return executeHttpRequest(context, (String)array.get(0), authenticationInfo, soapAction, message, (String)array.get(1), handler, errorHandler);
			}
		}, errorHandler);
	}
	
	/**
	 * Builds and enqueues the request on the context's task executor and returns right away; the
	 * reply arrives later on an OkHttp callback thread, not on the caller's thread.
	 */
	@SuppressWarnings("null")
	private TaskHandle executeHttpRequest(final IDataLayerContext context, 
			final String url, 
			final AuthenticationInfo authenticationInfo, 
			final String soapAction, 
			final String message,
			final String azureAnalysisServicesServerName,
			final DataLayerObjectSuccessBlock handler, 
			final DataLayerErrorBlock errorHandler) {
		// A one-slot array lets the cancel block see the Call created later inside the async
		// block; if cancellation happens before the Call exists, nothing is cancelled.
		final Call[] calls = new Call[1];
		
		// The executor is also given the error handler; exceptions thrown while building the
		// client or request are caught inside and reported with the URL appended.
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {

			@Override
			public void invoke() {
				try {
					OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
					setAuthenticator(clientBuilder, authenticationInfo);
					// Timeouts are 30 s to connect and 120 s to read a reply; a client is built
					// fresh for each request, so these settings and the authenticator apply per
					// call.
					clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
					clientBuilder.readTimeout(120, TimeUnit.SECONDS);
					OkHttpClient client = clientBuilder.build();
					
					MediaType mediaType = MediaType.parse("text/xml; charset=utf-8");
					RequestBody body = RequestBody.create(mediaType, message);
					Request.Builder requestBuilder = new Request.Builder()
							.url(url)
							.method("POST", body)
							.addHeader("SOAPAction", soapAction)
							;	
					
					// Token authentication sends a Bearer access token plus the server-name and
					// capability headers; credential authentication is handled instead by the NTLM
					// authenticator set above.
					if (authenticationInfo instanceof AuthenticationToken) {
						AuthenticationToken token = (AuthenticationToken) authenticationInfo;
						
						requestBuilder
								.addHeader("Authorization", "Bearer " + token.getTokenState().getToken().getAccessToken())
								.addHeader("x-ms-xmlaserver", azureAnalysisServicesServerName)
								.addHeader("x-ms-xmlacaps-negotiation-flags", "1,1,1,0,0")
								;
					}
					
					Request request = requestBuilder.build();
					
					// The call is stored before it is enqueued, so a cancel issued after this
					// point can abort the request while it is in flight.
					calls[0] = client.newCall(request);
					calls[0].enqueue(new Callback() {
						
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							// The body is passed on whatever the HTTP status is; a SOAP fault in
							// an error reply is detected later when the handler parses the XML.
							handler.invoke(response.body().string());
						}
						
						@Override
						public void onFailure(Call call, IOException e) {
							errorHandler.invoke(ReportPlusError.createError(e, e.getMessage() + NativeDataLayerUtility.platformNewLine() + "URL: " + url));
						}
					});
				} catch (Exception e) {
					errorHandler.invoke(ReportPlusError.createError(e, e.getMessage() + NativeDataLayerUtility.platformNewLine() + "URL: " + url));
				}
			}
		}, errorHandler);
		
		// Cancelling this handle cancels the OkHttp call, which is then reported through onFailure
		// as an IOException.
		return new TaskHandle(new DataLayerAsyncBlock() {
			@Override
			public void invoke() {
				if (calls[0] != null)
					calls[0].cancel();
			}
		});
	}
	
	/**
	 * Only AuthenticationCredentials get an authenticator; for tokens or other types the builder
	 * is left unchanged and the request goes out with no challenge handling.
	 */
	private static void setAuthenticator(OkHttpClient.Builder builder, AuthenticationInfo authenticationInfo) {
		if (authenticationInfo instanceof AuthenticationCredentials) {
			AuthenticationCredentials authentication = (AuthenticationCredentials) authenticationInfo;
			builder.authenticator(new NTLMAuthenticator(authentication.getUser(), authentication.getPassword(), authentication.getDomain()));
		}
	}
	
	/**
	 * Runs an MDX or other statement in the item's catalog and converts the Execute reply into a
	 * DataTable shaped by the metadata and data spec.
	 */
	@Override
	public TaskHandle executeQuery(IDataLayerContext context, IDataLayerUserContext userContext,
			BaseDataSource dataSource, BaseDataSourceItem item, AuthenticationInfo authenticationInfo,
			XmlaMetadata metadata, XmlaDataSpec dataSpec, String queryText, DataLayerDataTableSuccessBlock handler, DataLayerErrorBlock errorHandler) {

		// A missing Catalog property fails before any network work and returns an empty handle.
		String catalog = (String)item.getProperties().getObjectValue("Catalog");
		if (catalog == null) {
			errorHandler.invoke(new ReportPlusError("Catalog is required"));
			return new TaskHandle();
		}
		
		// The query text is XML-escaped so characters such as < in MDX do not break the Statement
		// element.
		String message = createExecuteMessage(catalog, queryText);
		return this.executeRequest(context, dataSource, authenticationInfo, "Execute", message, new DataLayerObjectSuccessBlock() {
			
			@Override
			public void invoke(Object p) {
				String response = (String)p;
				// loadDataTable reports its own errors and returns null, so the table handler runs
				// only on success.
				IDataTable dataTable = loadDataTable(context, response, dataSpec, metadata, errorHandler);
				if (dataTable != null) handler.invoke(dataTable);
			}
		}, errorHandler
		);
	}

	/**
	 * The TCP path tests only that the pool can supply a connection; the HTTP path makes a real
	 * DBSCHEMA_CATALOGS Discover call and treats any parsed reply as success.
	 */
	@Override
	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request,
			DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
	    TaskHandle task = new TaskHandle();
	    
	    // The connection is released at once and no message is sent; getting a connection from the
	    // pool is the whole test.
	    if (isTcpDataSource(request.getDataSource())) {
	        ConnectionPoolEntry connectionEntry = connectionPool.getConnectionFromDataSource(context, request.getDataSource(), request.getAuthenticationInfo(), errorHandler);
	        if (connectionEntry == null)
	            return task;
	
	        try {
	            // If releasing throws, the error is reported and the code still goes on to invoke
	            // the success handler.
	            connectionPool.releaseConnection(connectionEntry);
	        } catch (Exception e) {
	            errorHandler.invoke(ReportPlusError.createError(e));
	        }
		    handler.invoke();
	    } else {
	        //Discover DB Schemas
	        this.getSchemaDataset(context, request.getContext().getUserContext(), request.getDataSource(), request.getAuthenticationInfo(), "DBSCHEMA_CATALOGS", null, new DataLayerListSuccessBlock() {
	            
	            @Override
	            public void invoke(ArrayList p) {
	                handler.invoke();
	            }
	        }, new DataLayerErrorBlock() {
                
                @Override
                public void invoke(ReportPlusError p) {
                    // Any discovery failure is re-wrapped as UNABLE_TO_CONNECT, keeping only the
                    // native error from the original.
                    errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.UNABLE_TO_CONNECT, "Unable to connect", p.getNativeError()));
                }
            });
	    }

	    return task;
	}
	
	/**
	 * Builds a SOAP Discover envelope; requestType is inserted as is, and the restrictions and
	 * properties fragments follow in that order.
	 */
	private String createDiscoverMessage(String requestType, String catalog, HashMap restrictions) {
		String xml =  
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + 
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" + 
				"<soap:Body>\n" + 
				"<Discover xmlns=\"urn:schemas-microsoft-com:xml-analysis\">\n" + 
				"<RequestType>" + requestType + "</RequestType>\n" + 
				getRestrictionsXml(restrictions) + 
				getPropertiesXml(catalog) + 
				"</Discover>\n" + 
				"</soap:Body>\n" + 
				"</soap:Envelope>\n"; 
		
		return xml;
	}
	
	/**
	 * Builds a SOAP Execute envelope with the escaped statement followed by the same Properties
	 * block that Discover uses.
	 */
	private String createExecuteMessage(String catalog, String queryText) {
		String xml =
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + 
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" + 
				"<soap:Body>\n" + 
				"<Execute xmlns=\"urn:schemas-microsoft-com:xml-analysis\">\n" + 
				"<Command><Statement>" + xmlEscape(queryText) + "</Statement></Command>" +
				getPropertiesXml(catalog) + 
				"</Execute>\n" + 
				"</soap:Body>\n" + 
				"</soap:Envelope>";
		return xml;
	}

	/**
	 * A null map gives an empty Restrictions element. Otherwise each non-null entry becomes an
	 * element named after its key, for example {CATALOG_NAME: "Sales"} gives
	 * <CATALOG_NAME>Sales</CATALOG_NAME>. Only the values are escaped; the keys are written as
	 * element names exactly as given.
	 */
	private String getRestrictionsXml(HashMap<String, Object> restrictions) {
		if (restrictions == null) {
			return "<Restrictions/>";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("<Restrictions>\n");
		sb.append("<RestrictionList>\n");
		
		for(String key : restrictions.keySet()) {
			Object value = restrictions.get(key);
			if (value == null)
				continue;
					
			sb.append("<");
			sb.append(key);
			sb.append(">");
			sb.append(xmlEscape(value.toString()));
			sb.append("</");
			sb.append(key);
			sb.append(">\n");
		}
		
		sb.append("</RestrictionList>\n");
		sb.append("</Restrictions>\n");
		
		return sb.toString();
	}

	/**
	 * Always asks for Content=Data, and adds Catalog only for a non-empty catalog, so a null or
	 * empty catalog leaves the server's default catalog in effect.
	 */
	private String getPropertiesXml(String catalog) {
		StringBuilder sb = new StringBuilder();
		sb.append("<Properties>\n");
		sb.append("   <PropertyList>\n");
		sb.append("       <Content>Data</Content>\n");
		if (catalog != null && catalog.length() > 0) {
			sb.append("       <Catalog>");
			sb.append(xmlEscape(catalog));
			sb.append("</Catalog>\n");
		}
		sb.append("   </PropertyList>\n");
		sb.append("</Properties>\n");
		
		return sb.toString();
	}

	private static String xmlEscape(String str) {
		// "&" must be replaced first, or the "&" inside "&lt;" and "&gt;" would be escaped again.
		// All three patterns are literal under replaceAll.
		return str.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	/**
	 * Returns the value of the CATALOG_NAME entry as a string; it stops at the first match, and a
	 * null value or a missing key gives null.
	 */
	private static String getCatalog(HashMap<String, Object> restrictions) {
		if (restrictions == null)
			return null;
		String catalog = null;
		for(String key : restrictions.keySet()) {
			if (key != null && key.equals("CATALOG_NAME")) {
				Object value = restrictions.get(key);
				if (value != null)
					catalog = value.toString();
						
				break;
			}
		}
		
		return catalog;
	}

	/**
	 * Returns null when the document holds no soap:Fault and otherwise always throws. The message
	 * joins faultstring and detail/errorstring with a space, or is "Unknown error" when both are
	 * missing. The error code comes from the Error element's ErrorCode attribute, falling back to
	 * faultcode only when no Error element exists.
	 */
	private static String validateResponseMessage(Document document) {
		Element soapFault = SSASDomUtils.getFirstElementByTagName(document.getDocumentElement(), "soap:Fault");
		if (soapFault == null)
			return null;
		
		Element faultString = SSASDomUtils.getFirstElementByTagName(soapFault, "faultstring");
		Element faultCode = SSASDomUtils.getFirstElementByTagName(soapFault, "faultcode");
		Element detail = SSASDomUtils.getFirstElementByTagName(soapFault, "detail");
		// Both lookups need a detail element; without one, only faultstring and faultcode feed the
		// message and the code.
		Element errorString = detail == null ? null : SSASDomUtils.getFirstElementByTagName(detail, "errorstring");
		Element error = detail == null ? null : SSASDomUtils.getFirstElementByTagName(detail, "Error");
		String errorCode = null;
		StringBuilder errorMessageSb = new StringBuilder();
		if (faultString != null)
			errorMessageSb.append(faultString.getTextContent());
		
		if (errorString != null) {
			if (errorMessageSb.length() > 0)
				errorMessageSb.append(' ');
			
			errorMessageSb.append(errorString.getTextContent());
		}
		
		if (error != null)
			errorCode = error.getAttribute("ErrorCode");
		
		if (errorCode == null && faultCode != null)
			errorCode = faultCode.getTextContent();
		
		// errorMessage is set either to the fallback text or to the built text, never to both.
		String errorMessage = null;
		if (errorMessageSb.length() == 0)
			errorMessage = "Unknown error";
		if (errorMessage == null)
			errorMessage = errorMessageSb.toString();
		// A permissions error throws the more specific SSASPermissionsException so callers can
		// tell it apart from other faults, which throw a plain RuntimeException.
		if (isPermissionsError(errorCode))
			throw new SSASPermissionsException(errorMessage);
		
		throw new RuntimeException(errorMessage);
	}

	/**
	 * Matches only two fixed code strings exactly; any other code, including null, is not a
	 * permissions error.
	 */
	private static boolean isPermissionsError(String errorCode) {
		return errorCode != null && (errorCode.equals("3239575553") || errorCode.equals("XMLAnalysisError.0xc1180001"));
	}

	// Rejects DOCTYPE declarations so responses can't pull in external entities
	private static void disallowDoctype(DocumentBuilderFactory domFactory) {
		try {
			domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
	}

	/**
	 * Parses a Discover reply into one map per row, keyed by each child element's local name;
	 * returns an empty list when no rowset root exists, and returns null after reporting when
	 * parsing or fault checking throws.
	 */
	private ArrayList<HashMap> parseDiscoverResult(String input, DataLayerErrorBlock errorHandler) {
		try {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			
			// Namespace awareness is needed for the getElementsByTagNameNS lookup of the rowset
			// root and for getLocalName on rows and columns.
			domFactory.setNamespaceAware(true);
			disallowDoctype(domFactory);
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(input)));
			validateResponseMessage(doc);
			
			// Only the first rowset root is read, so any further root elements in the reply are
			// ignored.
			NodeList rootNodeList = doc.getElementsByTagNameNS("urn:schemas-microsoft-com:xml-analysis:rowset", "root");
			if (rootNodeList.getLength() == 0)
				return new ArrayList<HashMap>();
			
			ArrayList<HashMap> rows = new ArrayList<HashMap>();
			NodeList rowList = ((Element)rootNodeList.item(0)).getChildNodes();
			int rowCount = rowList.getLength();
			for(int i = 0; i < rowCount; i++) {
				// row; text nodes and an inline schema element are not rows
				if (!(rowList.item(i) instanceof Element) || "schema".equals(rowList.item(i).getLocalName()))
					continue;
				NodeList columnList = ((Element)rowList.item(i)).getChildNodes();
				int colCount = columnList.getLength();
				HashMap row = new HashMap();
				for(int j = 0; j < colCount; j++) {
					// Column
					if (!(columnList.item(j) instanceof Element))
						continue;
					Element columnNode = (Element)columnList.item(j);
					String columnName = columnNode.getLocalName();
					
					// getTextContent of an element is never null, so every column element becomes
					// an entry, and an empty element maps to "".
					String value = columnNode.getTextContent();
					if (value != null)
						row.put(columnName, value);
				}
				
				rows.add(row);
			}
			
			return rows;
		} catch (Exception e) {
			errorHandler.invoke(ReportPlusError.createError(e));
		}
		
		return null;
	}

	/**
	 * Used when the reply has no Axes element: zero columns, zero rows, no totals.
	 */
	private static DataTable createEmptyDataTable(IDataLayerContext context) {
		return new DataTable(context, new ArrayList<TableColumn>(), new ArrayList(), 0, false);
	}
	
	/**
	 * Builds the table in stages: size check, parse and fault check, hierarchy columns from
	 * AxesInfo, one measure column per Axis0 tuple, a map of cells by ordinal, then one pass over
	 * the Axis1 rows that fills the hierarchy and measure columns. Column index i in columns,
	 * columnData and columnDataCells always refers to the same column.
	 */
	private IDataTable loadDataTable(IDataLayerContext context, String input, XmlaDataSpec dataSpec, XmlaMetadata metadata, DataLayerErrorBlock errorHandler) {
		// The scan runs on the raw text before a DOM is built, so an oversized reply is rejected
		// without being parsed.
		int cellsCount = countOccurrences(input, "Cell>");
		if (cellsCount > MAX_RESULT_CELLS * 2) {
            String msg = NativeDataLayerLocalizeUtil.localize("string.too_many_cells", String.valueOf(MAX_RESULT_CELLS));
            
			errorHandler.invoke(new ReportPlusError(msg));
			return null;
		}
		
		try {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			disallowDoctype(domFactory);
			
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(input)));
			validateResponseMessage(doc);
			
			// This parser is not namespace-aware; the elements below are found by tag name through
			// SSASDomUtils.
			Element axes = SSASDomUtils.getFirstElementByTagName(doc.getDocumentElement(), "Axes");
			if (axes == null) {
				return createEmptyDataTable(context);
			}
			
			boolean hasTotals = false;
			// Axis0 supplies the measure columns and Axis1 the row tuples; either may be absent
			// and is checked below.
			Element axis0 = SSASDomUtils.getFirstChildElementWithAttribute(axes, "name", "Axis0");
			Element axis1 = SSASDomUtils.getFirstChildElementWithAttribute(axes, "name", "Axis1");
			ArrayList<TableColumn> columns = getDataColumns(doc.getDocumentElement(), metadata);
			// Without Axis1 info there are no row hierarchies, so a single "Tuples" string column
			// is added to hold the grand-total caption, and the table is marked as having totals.
			if (columns == null) {
				XmlaHierarchyColumn column = new XmlaHierarchyColumn();
				column.setName("Tuples");
				column.setType(DashboardDataType.STRING1);
				columns = new ArrayList<TableColumn>();
				columns.add(column);
				hasTotals = true;
			}
					
			// Taken before measure columns are appended; it is the offset of the first measure
			// column in every list below.
			int hierarchyColumnsCount = columns.size();
			Element tuplesNode = axis0 == null ? null : SSASDomUtils.getFirstElementByTagName(axis0, "Tuples");
			List<Element> columnTuples = tuplesNode == null ? null : SSASDomUtils.getChildElementsByTagName(tuplesNode, "Tuple");
			
			// verify that there are columns
			if (columnTuples == null) {
				// A reply without Axis0 tuples cannot be mapped to measure columns, so it is
				// reported with the full XML and no table is produced.
				errorHandler.invoke(new ReportPlusError("Invalid XMLA result, column tuples not found. XML: " + input));
				return null;
			}
			
			// Missing row tuples are allowed; an empty list leads either to the single grand-total
			// row or to zero rows, depending on whether any cells exist.
			tuplesNode = axis1 == null ? null : SSASDomUtils.getFirstElementByTagName(axis1, "Tuples");
			List<Element> rowTuples = tuplesNode == null ? null : SSASDomUtils.getChildElementsByTagName(tuplesNode, "Tuple");
			if (rowTuples == null)
				rowTuples = new ArrayList<Element>();
			
			// Iterate column tuples
			int[] firstMeasureLNums = null;
			// firstMeasureLNums is sized from the first column tuple's member count and shared
			// across all tuples, so buildTupleName can measure each later tuple's level depth
			// against the first one.
			int firstMeasureLNumsCount = -1;
			for(Element tuple : columnTuples) {
				if (firstMeasureLNums == null) {
					List<Element> members = SSASDomUtils.getChildElementsByTagName(tuple, "Member");
					firstMeasureLNumsCount = members.size();
					firstMeasureLNums = new int[firstMeasureLNumsCount];
					for(int i = 0; i < firstMeasureLNumsCount; i++)
						firstMeasureLNums[i] = -1;
				}
				
				ArrayList<XmlaAxisMember> tupleAxisMembers = new ArrayList<XmlaAxisMember>();
				// buildTupleName fills tupleAxisMembers as a side effect; the last member is used
				// to find the source measure and the first member to detect the column total.
				String tupleName = buildTupleName(tuple, tupleAxisMembers, firstMeasureLNums, firstMeasureLNumsCount);
				
				XmlaMeasureColumn measureColumn = new XmlaMeasureColumn();
				measureColumn.setTuple(tupleAxisMembers);
				measureColumn.setType(DashboardDataType.NUMBER);
				// The last member of the tuple is used because it is the one compared with measure
				// unique names in getSourceMeasure.
				measureColumn.setSourceMeasure(getSourceMeasure(dataSpec, tupleAxisMembers.get(tupleAxisMembers.size() - 1)));
				// A column counts as a total only when its first member's unique name ends with
				// .[_COLTOTAL_LBL].
				measureColumn.setIsTotalColumn(tupleAxisMembers.get(0).getUniqueName().endsWith(".[_COLTOTAL_LBL]"));
				measureColumn.setName(tupleName);
				measureColumn.setLabel(getMeasureColumnLabel(tupleAxisMembers, dataSpec.getMeasures()));
				columns.add(measureColumn);
			}
			
			// create data lists and cells lists
			ArrayList columnData = new ArrayList();
			// Hierarchy columns (STRING1) get object lists and measure columns (NUMBER) get double
			// lists; the casts in the row loop rely on this split.
			ArrayList columnDataCells = new ArrayList();
			for(TableColumn column : columns) {
				if (column.getType() == DashboardDataType.NUMBER)
					columnData.add(new DoubleArrayBackedList());
				else	
				    columnData.add(new ObjectArrayBackedList());

				columnDataCells.add(new ObjectArrayBackedList());
			}
			
			// process cells
			Element cellsNode = SSASDomUtils.getFirstElementByTagName(doc.getDocumentElement(), "CellData");
			// A missing CellData element gives no cells, so every measure value later defaults to
			// an empty TableCell and NaN.
			List<Element> cellDataList = cellsNode == null ? new ArrayList<Element>() : SSASDomUtils.getChildElementsByTagName(cellsNode, "Cell");
			
			// With no row tuples a single row is still made when cells exist, to hold a grand
			// total. For example, 0 row tuples and 3 cells gives 1 row, and 0 row tuples and 0
			// cells gives 0 rows.
			int rowCount = rowTuples.size() > 0 ? rowTuples.size() : cellDataList.size() > 0 ? 1 : 0; // there can be single cell for grand total
			int columnsCount = columnTuples.size();
			
			// cellOrdinal, TableCell
			Map cellsMap = new HashMap(rowCount * columnsCount);
			for(Element cell : cellDataList) {
				// Ordinals are row-major: ordinal = row * columnsCount + column, so with 4 column
				// tuples the cell at row 2, column 1 has ordinal 9.
				int cellOrdinal = SSASDomUtils.getIntAttributeValue(cell, "CellOrdinal");
				String formattedValue = SSASDomUtils.getFirstElementByTagNameStringValue(cell, "FmtValue");
				String strValue = SSASDomUtils.getFirstElementByTagNameStringValue(cell, "Value");
				// A Value that does not parse as a number leaves the cell's value null, which
				// later becomes NaN in the double list while the formatted value is kept.
				Double value = strValue == null ? null : tryParseDouble(strValue);
				
				TableCell tableCell = new TableCell();
				tableCell.setValue(value);
				tableCell.setFormattedValue(formattedValue);
				cellsMap.put(cellOrdinal, tableCell);
			}
			
			// Iterate row tuples
			int[] firstLNums = null;
			// row loop
			int currentCellOrdinal = 0;
			// currentCellOrdinal counts up across all rows and columns in step with the row-major
			// ordinals, so any missing ordinal becomes an empty cell at the right position.
			for(int i = 0; i < rowCount; i++) {
				int margin = 0;
				
				// For each member of the row tuple, writes one hierarchy cell into the hierarchy
				// column at the same index; with no row tuples, only the first column gets a
				// grand-total caption.
				if (rowTuples.size() > 0) {
					List<Element> members = SSASDomUtils.getChildElementsByTagName(rowTuples.get(i), "Member");
					if (firstLNums == null) {
						int membersCount = members.size();
						firstLNums = new int[membersCount];
						for(int j = 0; j < membersCount; j++)
							firstLNums[j] = -1;
					}
					
					int columnIndex = 0;
					for(Element member : members) {
						// Indentation is depth relative to the first row. If the first row's
						// member in a hierarchy has LNum 1 and a later row's has LNum 3, the
						// margin is 2; a level at or above the first one gets 0.
						int lNum = SSASDomUtils.getFirstElementByTagNameIntValue(member, "LNum");
						if (columnIndex < firstLNums.length) {
							if (firstLNums[columnIndex] < 0) {
								firstLNums[columnIndex] = lNum;
								margin = 0;
							} else if (lNum > firstLNums[columnIndex]) {
								margin = lNum - firstLNums[columnIndex];
							} else {
								margin = 0;
							}
						} else {
							margin = 0;
						}
						
						// build hierarchyCell
						HierarchyCell hierarchyCell = new HierarchyCell();
						String caption = SSASDomUtils.getFirstElementByTagNameStringValue(member, "Caption");
						hierarchyCell.setCaption(caption);
						hierarchyCell.setValue(caption);
						hierarchyCell.setFormattedValue(caption);
						String uniqueName = SSASDomUtils.getFirstElementByTagNameStringValue(member, "UName");
						hierarchyCell.setUniqueName(uniqueName);
						hierarchyCell.setHierarchyUniqueName(member.getAttribute("Hierarchy"));
						hierarchyCell.setIndentation(margin);
						hierarchyCell.setLevelUniqueName(SSASDomUtils.getFirstElementByTagNameStringValue(member, "LName"));
						
						// Row totals are recognised by unique-name suffix. _ROWTOTAL_LBL shows the
						// localized grand-total caption and plain _ROWTOTAL shows an empty
						// caption; both have indentation forced to 0.
						boolean isTotal = uniqueName.endsWith(".[_ROWTOTAL]") || uniqueName.endsWith(".[_ROWTOTAL_LBL]");
						hierarchyCell.setIsTotal(isTotal);
						if (isTotal) {
							if (uniqueName.endsWith(".[_ROWTOTAL_LBL]")) {
								hierarchyCell.setCaption(NativeDataLayerLocalizeUtil.localize("grand_total"));
								hierarchyCell.setFormattedValue(NativeDataLayerLocalizeUtil.localize("grand_total"));
							}
							else {
								// This would be _ROWTOTAL case.
								hierarchyCell.setCaption("");
								hierarchyCell.setFormattedValue("");
							}
							hierarchyCell.setValue(hierarchyCell.getCaption());
							hierarchyCell.setIndentation(0);
						}
						
						// add hierarchy cell to column
						((ObjectArrayBackedList)columnData.get(columnIndex)).add(hierarchyCell.getCaption());
						((ObjectArrayBackedList)columnDataCells.get(columnIndex)).add(hierarchyCell);
						
						columnIndex++; // next hierarchy
						
						// Any total cell marks the whole table as having totals; the flag is never
						// cleared once set.
						if (hierarchyCell.getIsTotal())
							hasTotals = true;
					}
				} else {
					//grand total
					HierarchyCell hierarchyCell = new HierarchyCell();
					// Only column 0 gets a value in this branch, so with more than one hierarchy
					// column the other hierarchy lists get no entry for this row.
					hierarchyCell.setCaption(NativeDataLayerLocalizeUtil.localize("grand_total"));
					hierarchyCell.setValue(hierarchyCell.getCaption());
					hierarchyCell.setIsTotal(true);
					
					((ObjectArrayBackedList)columnDataCells.get(0)).add(hierarchyCell);
					((ObjectArrayBackedList)columnData.get(0)).add(hierarchyCell.getCaption());
				}

				// column loop
				for(int j = 0; j < columnsCount; j++) {
					// Cells the reply omitted, such as empty cells, are filled with a new
					// TableCell whose value is null.
					Object cellValue = cellsMap.get(currentCellOrdinal);
					if (cellValue == null)
						cellValue = new TableCell();
					
					// Measure column j lives after all hierarchy columns, for example j = 0 with 2
					// hierarchies maps to list index 2.
					int dataListIndex = j + hierarchyColumnsCount; // offset hierarchy columns
					// Non-Double values, including null, are stored as NaN in the numeric list,
					// while the original TableCell is kept in the cells list.
					Object value = ((TableCell)cellValue).getValue();
					
					((DoubleArrayBackedList)columnData.get(dataListIndex)).add(value instanceof Double ? (double)value : Double.NaN);
					((ObjectArrayBackedList)columnDataCells.get(dataListIndex)).add(cellValue);
					
					currentCellOrdinal++;
				}
			}
			
			// Set IsDrillUpEnabled on hierarchy columns
			if (firstLNums != null) {
				// Drill-up is enabled for a hierarchy when its first row's level number is above
				// 1, meaning the first row's member is not at the hierarchy's top level.
				for(int i = 0; i < hierarchyColumnsCount; i++) {
					if (columns.get(i) instanceof XmlaHierarchyColumn)
						((XmlaHierarchyColumn)columns.get(i)).setIsDrillUpEnabled(firstLNums[i] > 1);
				}
			}
			
			// create data columns and data table
			int columnsSchemaCount = columns.size();
			ArrayList<DataColumn> dataColumns = new ArrayList<DataColumn>();
			DataColumn dataColumn;
			// Wraps each column's backing array in a DataColumn, numeric for measure columns and
			// object for hierarchy columns, and attaches the matching TableCell array.
			for(int i = 0; i < columnsSchemaCount; i++) {
				TableColumn tableColumn = columns.get(i);
				TableSchemaColumn columnSchema = new TableSchemaColumn(tableColumn.getName(), tableColumn.getLabel(), tableColumn.getType());

				// The list type picked earlier from the column type decides which DataColumn
				// constructor is used here.
				Object columnValues = columnData.get(i);
				if (columnValues instanceof DoubleArrayBackedList)
					dataColumn = new DataColumn(columnSchema, ((DoubleArrayBackedList)columnValues).getBackingArray());
				else
					dataColumn = new DataColumn(columnSchema, ((ObjectArrayBackedList)columnValues).getBackingArray());
				
				// The cells array parallels the values array, and DataTable consumers can read
				// either one by row index.
				dataColumn.cells = ((ObjectArrayBackedList)columnDataCells.get(i)).getBackingArray();
				dataColumns.add(dataColumn);
			}
			
			// rowCount is passed separately because the backing arrays may be longer than the
			// number of rows filled.
			return new DataTable(context, columns, dataColumns, rowCount, hasTotals);
		} catch (Exception e) {
			errorHandler.invoke(ReportPlusError.createError(e));
		}
		
		return null;
	}

	/**
	 * The pattern is compiled as a regex, and matches are counted without overlap; "Cell>" has no
	 * special characters, so it matches literally.
	 */
	private static int countOccurrences(String input, String subString) {
		// subString is used as a regular expression
		Matcher matcher = Pattern.compile(subString).matcher(input); 
		int count = 0; 
		while (matcher.find()) count++; 
		return count; 
	}

	/**
	 * Builds one string hierarchy column per HierarchyInfo under the Axis1 AxesInfo entry,
	 * captioned from metadata when the hierarchy is known and otherwise by its raw name. It
	 * returns null, not an empty list, when the reply has no Axis1 info.
	 */
	private static ArrayList<TableColumn> getDataColumns(Element rootElement, XmlaMetadata metadata) {
		Element axesInfo = SSASDomUtils.getFirstElementByTagName(rootElement, "AxesInfo");
		Element node = axesInfo == null ? null : SSASDomUtils.getFirstChildElementWithAttribute(axesInfo, "name", "Axis1");
		if (node == null)
			return null;
		
		List<Element> hierarchyInfoNodes = SSASDomUtils.getChildElementsByTagName(node, "HierarchyInfo");
		ArrayList<TableColumn> result = new ArrayList<TableColumn>();
		for(Element hierarchyInfo : hierarchyInfoNodes) {
			String hierarchyName = hierarchyInfo.getAttribute("name");
			// An unknown hierarchy still gives a column, with the raw name as its caption and a
			// null source element.
			XmlaHierarchy hierarchy = metadata.getHierarchy(hierarchyName);
			String caption = hierarchy == null ? hierarchyName : hierarchy.getCaption();
			XmlaHierarchyColumn column = new XmlaHierarchyColumn();
			column.setType(DashboardDataType.STRING1);
			column.setName(caption);
			column.setSourceElement(hierarchy);
			// Levels are set only when metadata has them; otherwise the column keeps its default
			// levels and count.
			ArrayList<XmlaHierarchyLevel> levels = metadata.getHierarchyLevels(hierarchyName);
			if (levels != null) {
				column.setLevels(levels);
				column.setLevelsCount(levels.size());
			}
			result.add(column);
		}
		
		return result;
	}

	/**
	 * Builds the column name by joining member captions with newlines, with extra newlines for
	 * each level below the first tuple's level. For example, members "2023" at LNum 1 and "Q1" at
	 * LNum 2 (first tuple at LNum 1 for both) give "2023\n\nQ1". It also appends one
	 * XmlaAxisMember per member to tupleAxisMembers.
	 */
	private static String buildTupleName(Element tuple, List<XmlaAxisMember> tupleAxisMembers, int[] firstMeasureLNums, int firstMeasureLNumsCount) {
		StringBuilder sb = new StringBuilder();
		List<Element> members = SSASDomUtils.getChildElementsByTagName(tuple, "Member");
		int i = 0;
		for(Element member : members) {
			int lNum = SSASDomUtils.getFirstElementByTagNameIntValue(member, "LNum");
			int margin = 0;
			// The first tuple to reach each position records its level number; later tuples
			// compare against it, just as the row loop does with firstLNums.
			if (i < firstMeasureLNumsCount) {
				if (firstMeasureLNums[i] < 0) {
					firstMeasureLNums[i] = lNum;
					margin = 0;
				} else if (lNum > firstMeasureLNums[i]) {
					margin = lNum - firstMeasureLNums[i];
				} else {
					margin = 0;
				}
			} else {
				margin = 0;
			}
			
			// Don't prefix the first member with new line
			if (i > 0)
				sb.append("\n");
			
			// Extra blank lines by depth give deeper members a vertical offset in the multi-line
			// column name.
			for(int j = 0; j < margin; j++)
				sb.append("\n");
			
			String caption = SSASDomUtils.getFirstElementByTagNameStringValue(member, "Caption");
			String uniqueName = SSASDomUtils.getFirstElementByTagNameStringValue(member, "UName");
			
			// All four total suffixes are checked here, so both row and column totals get the same
			// caption rules.
			boolean isTotal = uniqueName.endsWith(".[_COLTOTAL]") || uniqueName.endsWith(".[_ROWTOTAL]") 
							|| uniqueName.endsWith(".[_COLTOTAL_LBL]") || uniqueName.endsWith(".[_ROWTOTAL_LBL]");
			if (isTotal) {
				// Label totals get the localized grand-total caption, and plain totals get an
				// empty caption, which is also the caption stored on the axis member.
				if (uniqueName.endsWith("_LBL]"))
					caption = NativeDataLayerLocalizeUtil.localize("grand_total");
				else {
					// This would be _ROWTOTAL and _COLTOTAL case.
					caption = "";
				}
			}
			if (caption != null)
				sb.append(caption);
			
			XmlaAxisMember tupleMember = new XmlaAxisMember();
			tupleMember.setCaption(caption);
			tupleMember.setUniqueName(uniqueName);
			tupleAxisMembers.add(tupleMember);
			
			i++;
		}
		
		return sb.toString();
	}
	
	/**
	 * Joins one caption per tuple member with '\n', using the measure's display caption when the
	 * member's unique name matches a data spec measure, so a measure label replaces its raw member
	 * caption.
	 */
	private static String getMeasureColumnLabel(List<XmlaAxisMember> tupleAxisMembers, ArrayList<XmlaMeasure> measures) {
		StringBuilder sb = new StringBuilder();
		
		for(XmlaAxisMember axisMember : tupleAxisMembers) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			
			// Members that are not measures, such as dimension members in the tuple, find no match
			// and keep their own caption.
			XmlaMeasure xmlaMeasure = DashboardModelUtils.getXmlaMeasure(measures, axisMember.getUniqueName());
			String caption = axisMember.getCaption();

			if (xmlaMeasure != null) {
				caption = xmlaMeasure.getDisplayCaption();
			}
			
			sb.append(caption);
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns null when there is no data spec or no measure matches, and in that case the measure
	 * column has no source measure.
	 */
	private static XmlaMeasure getSourceMeasure(XmlaDataSpec dataSpec, XmlaAxisMember xmlaAxisMember) {
		if (dataSpec == null)
			return null;
		
		List<XmlaMeasure> measures = dataSpec.getMeasures();
		// With exactly one measure, it is returned without comparing names, so every column gets
		// that measure.
		if (measures.size() == 1)
			return measures.get(0);
		
		// With several measures, the match is an exact equality between the unique name and the
		// last tuple member's unique name.
		for(XmlaMeasure measure : measures) {
			if (measure.getUniqueName().equals(xmlaAxisMember.getUniqueName()))
				return measure;
		}

		return null;
	}
	
	/**
	 * Returns null instead of throwing for non-numeric text, so the cell keeps its formatted value
	 * and its numeric slot becomes NaN.
	 */
	private static Double tryParseDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

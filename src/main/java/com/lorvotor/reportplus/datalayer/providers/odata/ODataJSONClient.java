/*
 * Fetches OData entity-set data as streamed JSON, page by page, by extending the generic JSON
 * client with OData query options, credentials and a pluggable paging strategy. The constructor
 * binds the paging strategy to this client and records which response keys carry paging
 * information. createRequest and getNextPageParameter override hooks of the base client. The
 * strategy decodes each page parameter into headers, query options or a server-supplied next link,
 * and createRequest builds the HTTP request from these. Streamed JSON goes to the open-type
 * analyzer when one is given, otherwise to the parser the caller supplies.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.GenericOAuthProvider;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.JsonPushEventHandler;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.ProcessHeadersBlock;
import com.lorvotor.controls.RQCredentials;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.SessionResponseType;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.json.JSONClient;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPushEventHandlerWithInfo;

import java.util.ArrayList;
import java.util.HashMap;

class ODataJSONClient extends JSONClient
{
	private ODataParameterNameResolver setParameterNameResolver(ODataParameterNameResolver value)
	{
		this._parameterNameResolver = value;
		return value;
	}
	private ODataParameterNameResolver _parameterNameResolver;
    private ODataParameterNameResolver getParameterNameResolver()
	{
		return _parameterNameResolver;
	}
	
	private String setSelectValue(String value)
	{
		this._selectValue = value;
		return value;
	}
	private String _selectValue;
    private String getSelectValue()
	{
		return _selectValue;
	}
	
	private String setExpandValue(String value)
	{
		this._expandValue = value;
		return value;
	}
	private String _expandValue;
    private String getExpandValue()
	{
		return _expandValue;
	}
	
	private String setFilterValue(String value)
	{
		this._filterValue = value;
		return value;
	}
	private String _filterValue;
    private String getFilterValue()
	{
		return _filterValue;
	}
	
	/**
	 * Extra query options merged after $select, $expand and $filter. The map must be non-null,
	 * because addQueryParameters calls putAll on it.
	 */
	private HashMap setQueryParameters(HashMap value)
	{
		this._queryParameters = value;
		return value;
	}
	private HashMap _queryParameters;
    private HashMap getQueryParameters()
	{
		return _queryParameters;
	}
	
	private ODataPagingStrategy setPagingStrategy(ODataPagingStrategy value)
	{
		this._pagingStrategy = value;
		return value;
	}
	/**
	 * Shared with the strategy itself, which holds a back-reference to this client so it can read
	 * the page size while building requests.
	 */
	private ODataPagingStrategy _pagingStrategy;
    private ODataPagingStrategy getPagingStrategy()
	{
		return _pagingStrategy;
	}
	
	private ODataJSONOpenTypeAnalyzer setOpenTypeAnalyzer(ODataJSONOpenTypeAnalyzer value)
	{
		this._openTypeAnalyzer = value;
		return value;
	}
	/**
	 * May be null. In that case createRequest streams into the caller's parser instead.
	 */
	private ODataJSONOpenTypeAnalyzer _openTypeAnalyzer;
    private ODataJSONOpenTypeAnalyzer getOpenTypeAnalyzer()
	{
		return _openTypeAnalyzer;
	}
	
	public String setBaseURL(String value)
	{
		this._baseURL = value;
		return value;
	}
	private String _baseURL;
    public String getBaseURL()
	{
		return _baseURL;
	}
	
	public AuthenticationInfo setCredentials(AuthenticationInfo value)
	{
		this._credentials = value;
		return value;
	}
	private AuthenticationInfo _credentials;
    public AuthenticationInfo getCredentials()
	{
		return _credentials;
	}

	/**
	 * Only the response and this page's item count reach the strategy; totalReceived is ignored.
	 * The returned string is the page parameter that the strategy's process later decodes.
	 */
	@Override
	protected String getNextPageParameter(HashMap jsonObject, int itemsReceived, int totalReceived)
	{
		return getPagingStrategy().getNextPageParameter(jsonObject, itemsReceived);
	}
	
		
	/**
	 * parameterNameResolver and pagingStrategy must be non-null, since both are dereferenced here.
	 * The strategy is bound to this client so it can call getPageSize when requests are built.
	 */
	public ODataJSONClient(String baseUrl, String entitySetUrl, ODataParameterNameResolver parameterNameResolver, String select, String expand, String filter, HashMap queryParameters, ODataJSONOpenTypeAnalyzer openTypeAnalyzer, ODataPagingStrategy pagingStrategy, int pageSize)
	{
		setBaseURL(baseUrl);
		setPath(entitySetUrl);
		
		setParameterNameResolver(parameterNameResolver);
		setSelectValue(select);
		setExpandValue(expand);
		setFilterValue(filter);
		setQueryParameters(queryParameters);
		setOpenTypeAnalyzer(openTypeAnalyzer);
		setPagingStrategy(pagingStrategy);
		getPagingStrategy().setClient(this);
		
		setPageSize(pageSize);
		
		// OData specific settings
		setOffsetParameterName("nextPageLink"); // name of the paging offset parameter.
		setLimitParameterName("itemsPerPage"); // name of the paging limit parameter.
		
	    setSupportsPropertySelection(true);
	    
		// JSON keys holding the next page link and the items count.
	    setJSONKeysForPagingInfo(new ArrayList());
	    // Only non-null names are added. With the V3 resolver the list becomes odata.nextLink and
	    // odata.count.
	    if (parameterNameResolver.getNextLink() != null)
	  	  getJSONKeysForPagingInfo().add(parameterNameResolver.getNextLink());
	    
	    if (parameterNameResolver.getItemsCount() != null)
	      getJSONKeysForPagingInfo().add(parameterNameResolver.getItemsCount());
	}
	
	
	/**
	 * Builds a GET request for resultURL followed by pathName. User/password credentials become
	 * RQCredentials, and a token becomes an OAuth provider plus its token state. Any other
	 * AuthenticationInfo, or null, leaves all three null, so the request carries neither.
	 */
	public static HttpRequestBuilder createHttpRequestBuilder(String resultURL, String pathName, SessionResponseType responseType, AuthenticationInfo credentials, HashMap queryParameters, JsonPushEventHandler streamingParser, ProcessHeadersBlock headersBlock, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		  
		GenericOAuthProvider oauth = null;
		RQCredentials loginCredentials = null;
		  TokenState tokenHandler = null;
		   
		  if (credentials instanceof AuthenticationCredentials)
		  {
			  AuthenticationCredentials c = (AuthenticationCredentials)credentials;
		    loginCredentials = new RQCredentials(c.getUser(), c.getPassword(), c.getDomain());
		  }
		  else if (credentials instanceof AuthenticationToken)
		  {
			AuthenticationToken token = (AuthenticationToken)credentials;
		    oauth = ProvidersHelper.createGenericOAuthProvider(token);
		    tokenHandler = token.getTokenState();
		  }
		  
		HttpRequestBuilder ret = 
			HttpRequestBuilder
			.create(
				oauth,
				tokenHandler)
			.setURL(resultURL) // base url.
			.appendStringToURL(pathName) // path part.
            .setHttpMethod(SessionHTTPMethod.GET) // method is get.
            .setResponseType(responseType) // response data type depends on user input
            .expectJSONAndStreamParse(streamingParser) // parsing result is JSON and it should be send to the streaming parser delegate.
            .setCredentials(loginCredentials) // credentials of the user.
            .setQueryParametersToURL(queryParameters) // query string parameters.
            .setHeadersHandler(headersBlock)// replaces the headers handler so we can set tokens and other things in the header.
            .setRequestSuccessBlock(successBlock) // on success handler
            .setRequestErrorBlock(errorBlock); // on error handler.
		
		  // Only the JSON response types get an explicit Accept header.
		  if ((responseType == SessionResponseType.JSON) || (responseType == SessionResponseType.JSON_STREAMING))
			   ret.setAccept("application/json");
		
		return ret;
	}

	/**
	 * Builds one page request. Example: on the first page the offset is null, so the strategy
	 * returns no link and a relative pathName such as 'Products' is appended to the base URL with
	 * the query options added. A later absolute next link is used as the whole URL, with no path
	 * appended and no options re-added. The $top strategy never returns a link, so each of its
	 * pages gets the options plus $top and $skip.
	 */
	@Override
	protected IRequest createRequest(String offset, String pathName, HashMap queryParameters, JSONPushEventHandlerWithInfo streamingParser, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		HashMap headers = new HashMap();
		HashMap qParam = new HashMap();
		
		// The strategy fills headers and qParam, and returns a server next link when the page
		// parameter (null for the first page) carries one.
		String nextLink = getPagingStrategy().process(offset, headers, qParam);
		if (nextLink != null)
			pathName = nextLink;
		
		String resultURL = "";
		String extraPath = pathName;
		if (isRelativePath(pathName)) 
		{
	        resultURL = canonicalizeBaseUrl(getBaseURL());
		}
		else 
		{
			resultURL = extraPath;
			extraPath = "";
		}
		
		if (nextLink == null)
			addQueryParameters(qParam);
		
		// The analyzer, when present, takes the place of streamingParser as the JSON sink.
		JsonPushEventHandler handler = getOpenTypeAnalyzer();
		if (handler == null)
			handler = streamingParser;
		
		HttpRequestBuilder ret = createHttpRequestBuilder(resultURL, extraPath, SessionResponseType.JSON_STREAMING, getCredentials(), qParam, handler, null, successBlock, errorBlock);

		// add the headers requested by the paging strategy.
		ArrayList keys = NativeDictionaryUtility.getKeys(headers);
		for (int i = 0; i < keys.size(); i++)
		{
			String key = (String)keys.get(i);
			ret.addHeader(key, (String)headers.get(key));
		}

		return ret.build();
	}

	/**
	 * Appends a slash only when one is missing, so '.../svc' becomes '.../svc/' and the path joins
	 * without a gap or a doubled slash.
	 */
	private String canonicalizeBaseUrl(String url)
	{
		return url.endsWith("/") ? url : (url + "/");
	}

	/**
	 * Any string not beginning with 'http', which also covers 'https', is treated as relative to
	 * the base URL.
	 */
	private boolean isRelativePath(String url)
	{
		return !url.startsWith("http");
	}

	/**
	 * putAll runs last, so an entry in the extra map keyed $select, $expand or $filter overwrites
	 * the value set here.
	 */
	private void addQueryParameters(HashMap qParam)
	{
		if (getSelectValue() != null)
			qParam.put("$select", getSelectValue());

		if (getExpandValue() != null)
			qParam.put("$expand", getExpandValue());

		if (getFilterValue() != null)
			qParam.put("$filter", getFilterValue());
			
		qParam.putAll(getQueryParameters());
	}
}

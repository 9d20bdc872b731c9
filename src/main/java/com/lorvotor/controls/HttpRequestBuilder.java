package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <b>HttpRequestBuilder</b>
 * <p>
 *     A class which can build {@link GenericRequest} instances for more complicated situations.
 *     It provides more advanced options and is still relatively easy to use.
 * </p>
 * <p>
 *     The simplest case is as follows ...
 * </p>
    <code>
 		HttpRequestBuilder.create()
 		.setURL("https://example.url-get")
 		.setHttpMethod(SessionHTTPMethod.GET)
 		.setSuccessHandler(result -> {
 		    SDK.showDebugOutput("Fetch success: " + result);
 		})
 		.setErrorHandler(err -> {
 		    SDK.showDebugOutput("Got an error " + err.getExceptionType() + " : " + err.getReason());
 		})
 		.build()
 		.execute();
 </code>
*/
public class HttpRequestBuilder
{
  /**
   * The defaults below apply to both constructors: GET, the shared default timeout, JSON
   * responses, request retention on and cookie storage left UNDEFINED.
   */
  private String _url;
  private String _urlAppend;
  private SessionHTTPMethod _method = SessionHTTPMethod.GET;
  private String _accept;
  private String _contentType;
  private String _body;
  private byte[] _bodyData;
  private HashMap _formValues;
  private int _timeout = SessionRequestBase.DEFAULT_TIMEOUT;
  private RQCredentials _credentials;
  private boolean _retainRequest = true;
  private HashMap _urlParameters;
  private SessionResponseType _responseType = SessionResponseType.JSON;
  private HashMap _additionalHeaders;
  private boolean _disableCallbacksOnMainThread;
  private CookieStorageMode _cookieStorageMode = CookieStorageMode.UNDEFINED;
  private Number _maxDownloadSize;
  private ProcessResponseStreamBlock _processResponseStreamBlock;

  private CloudErrorBlock _errorHandler;
  private RequestErrorBlock _requestErrorBlock;
  private RequestSuccessBlock _requestSuccessBlock;
  private RequestErrorInterceptorBlock _requestErrorInterceptorBlock;
  private RequestPreExecuteBlock _preExecuteBlock;
  private JsonPushEventHandler _jsonPushEventHandler;
  private ProgressFileBlock _progressFileHandler;
  private FileDownloadedBlock _fileDownloadedHandler;
  private ObjectBlock _successHandler;
  private ObjectBlock _postBuildBlock;
  private ArrayList _chainedSuccessHandlers;
  private ProcessHeadersBlock _headersHandler;

  private OAuthProvider _oauthProvider;
  private TokenState _tokenState;

  public HttpRequestBuilder(OAuthProvider oauthProvider, TokenState tokenState)
  {
    // Delegates to the anonymous constructor first, then attaches OAuth state, so both creation
    // paths start from identical defaults.
    this();
    _oauthProvider = oauthProvider;
    _tokenState = tokenState;
  }

    /**
     * Provides a default constructor which can be used for anonymous requests which won't require OAuth credentials.
     */
  public HttpRequestBuilder()
  {
  }

  //Filled Constructors

    /**
     * Creates a new instance of {@link HttpRequestBuilder} with the given OAuth credentials and tokens.
     * @param oauthProvider Parameters against which specific cloud providers and authentication flows are implemented.
     * @param tokenState The token state used to authorize the request.
     * @return A new instance of HttpRequestBuilder.
     */
  public static HttpRequestBuilder create(OAuthProvider oauthProvider, TokenState tokenState)
  {
    return new HttpRequestBuilder(oauthProvider, tokenState);
  }

    /**
     * Creates a new instance of {@link HttpRequestBuilder} which can be used for anonymous requests which won't require OAuth credentials.
     * @return A new instance of HttpRequestBuilder
     */
  public static HttpRequestBuilder create()
  {
    return new HttpRequestBuilder();
  }


  //Property builders


    /**
     * Set the HTTP verb (GET, PUT, POST, DELETE) to use for the request.
     * @see SessionHTTPMethod For the appropriate HTTP Verbs.
     * @param method The HTTP method used for the request.
     * @return The existing HttpRequestBuilder instance.
     */
  public HttpRequestBuilder setHttpMethod(SessionHTTPMethod method)
  {
    _method = method;
    return this;
  }

    /**
     * Set the URL for the request.
     * @param url The URL for the request.
     * @return The existing HttpRequestBuilder instance.
     */
  public HttpRequestBuilder setURL(String url)
  {
    _url = url;
    return this;
  }

    /**
     * Append a string argument to the URL.
     * @param stringToAppend The string to append to the existing URL.
     * @return The existing HttpRequestBuilder instance.
     */
  public HttpRequestBuilder appendStringToURL(String stringToAppend)
  {
    // A null piece is ignored and leaves earlier appends intact.
    if (stringToAppend == null)
    {
      return this;
    }

    // Start from an empty string so the first append does not concatenate onto null and produce
    // the text "null".
    if (_urlAppend == null)
    {
      _urlAppend = "";
    }

    // Appends accumulate in call order, e.g. "files/" then "42" gives "files/42". The result is
    // passed to the request as its action at build time, separate from the base URL.
    _urlAppend = _urlAppend + stringToAppend;
    return this;
  }

    /**
     * Sets the map of query parameters for the URL, replacing any parameters added before.
     * @param values A map of query parameters.
     * @return The existing HttpRequestBuilder instance.
     */
  public HttpRequestBuilder setQueryParametersToURL(HashMap values)
  {
    // Stores the caller's map itself, so later addQueryParameter calls write into that same map.
    _urlParameters = values;
    return this;
  }

    /**
     * Adds a single query parameter to the URL.
     * @param name The name of the parameter to add.
     * @param value The value of the parameter to add.
     * @return The existing HttpRequestBuilder instance.
     */
  public HttpRequestBuilder addQueryParameter(String name, String value)
  {
    if (_urlParameters == null)
    {
      _urlParameters = new HashMap();
    }

    // A repeated name overwrites the earlier value; only one value per name is kept.
    _urlParameters.put(name, value);
    return this;
  }

  public HttpRequestBuilder setCredentials(RQCredentials credentials)
  {
    _credentials = credentials;
    return this;
  }

  /**
   * Overload for setCredentials(cred) which can set the Authorization header directly.
   * @param credentials The credentials object
   * @param basicAuth If true, request will encode the credentials.username and credentials.password into
   * an encoded authorization header for this request.
   * @return The existing instance of HttpRequestBuilder.
   */
  public HttpRequestBuilder setBasicAuthCredentials(RQCredentials credentials, boolean basicAuth)
  {
    // With basicAuth the credentials become an Authorization header and _credentials is left
    // unchanged. Without it the object is stored and any existing Authorization header stays.
    if (basicAuth)
    {
      if (credentials == null)
      {
        // Null credentials clear an Authorization header, including one added earlier through
        // addHeader.
        if (_additionalHeaders != null)
        {
          _additionalHeaders.remove("Authorization");
        }
      }
      else
      {
        // set the basic auth on the header
        String username = credentials.getUsername();
        String password = credentials.getPassword();

        // Encodes "username:password", e.g. user "a" and password "b" give the Base64 of "a:b".
        String base64Encode = NativeRequestUtility.utility().base64Encode(username + ":" + password);

        // Goes through addHeader, so it replaces an earlier Authorization value, and a later
        // addHeader or addHeaders with that key replaces it in turn.
        this.addHeader("Authorization", "Basic " + base64Encode);
      }
    }
    else
    {
      this.setCredentials(credentials);
    }

    return this;
  }

  public HttpRequestBuilder setContentType(String contentType)
  {
    _contentType = contentType;
    return this;
  }

    /**
     * Set the 'Accept' header for the request.
     * @param contentType The content type for the request.
     * @return The existing instance of HttpRequestBuilder.
     */
  public HttpRequestBuilder setAccept(String contentType)
  {
    _accept = contentType;
    return this;
  }

    /**
     * Sets the expected response type.
     * @param sessionResponseType The type of response to be expected.
     * @return The existing instance of HttpRequestBuilder.
     */
  public HttpRequestBuilder setResponseType(SessionResponseType sessionResponseType)
  {
    _responseType = sessionResponseType;
    return this;
  }

    /**
     * Add an additional header to the request (this is a dictionary of key-value pairs that are added to the HTTP request)
     * @param key The name of the header.
     * @param value The value of the header.
     * @return The existing instance of HttpRequestBuilder
     */
  public HttpRequestBuilder addHeader(String key, String value)
  {
    if (_additionalHeaders == null)
    {
      _additionalHeaders = new HashMap();
    }

    // Setting an existing header name again replaces its value.
    _additionalHeaders.put(key, value);
    return this;
  }

    /**
     * Add a whole dictionary of headers to the request.
     * @param headers A map of headers and values.
     * @return The existing instance of HttpRequestBuilder
     */
  public HttpRequestBuilder addHeaders(HashMap headers)
  {
    if (headers == null)
    {
      return this;
    }

    if (_additionalHeaders == null)
    {
      _additionalHeaders = new HashMap();
    }

    // On a name clash the incoming map's values win over headers already added.
    _additionalHeaders.putAll(headers);
    return this;
  }

    /**
     * Set the body of the request.
     * @param body For verbs such as POST which submit data to the host, the data to send in the request.
     * @return The existing instance of HttpRequestBuilder
     */
  public HttpRequestBuilder setBody(String body)
  {
    _body = body;
    return this;
  }

    /**
     * Set the body of the request from raw data.  This can be used for file upload.
     * @param data The data to set as the body of the request.
     * @return The existing instance of HttpRequestBuilder
     */
  public HttpRequestBuilder setBodyData(byte[] data)
  {
    _bodyData = data;
    return this;
  }

    /**
     * Add a name/value pair to the form data.  When form data is present it replaces the body of the request.
     * @param name Name of the parameter to place in the form data.
     * @param value The value of the parameter to place in the form data.
     * @return The existing instance of HttpRequestBuilder
     */
  public HttpRequestBuilder addFormAttribute(String name, String value)
  {
    // Null values are skipped, so passing null never removes a value set earlier.
    if (value == null)
    {
      return this;
    }

    if (_formValues == null)
    {
      _formValues = new HashMap();
    }

    // Once any form value exists, build sends the encoded form values in place of the string body.
    _formValues.put(name, value);
    return this;
  }

    /**
     * Set the timeout duration for the request.
     * @param timeout Interval before timing out the request.
     * @return The existing instance of HttpRequestBuilder.
     */
  public HttpRequestBuilder setTimeout(int timeout)
  {
    _timeout = timeout;
    return this;
  }

  public HttpRequestBuilder setCookieStorageMode(CookieStorageMode cookieStorageMode)
  {
    _cookieStorageMode = cookieStorageMode;
    return this;
  }

  public HttpRequestBuilder setMaxDownloadSize(Number maxSize)
  {
    _maxDownloadSize = maxSize;
    return this;
  }

  //Block Builders

  public HttpRequestBuilder setErrorHandler(CloudErrorBlock handler)
  {
    _errorHandler = handler;
    return this;
  }

  public HttpRequestBuilder setProgressHandler(ProgressFileBlock handler)
  {
    _progressFileHandler = handler;
    return this;
  }

  public HttpRequestBuilder setFileDownloadedHandler(FileDownloadedBlock handler)
  {
    _fileDownloadedHandler = handler;
    return this;
  }

  public HttpRequestBuilder setSuccessHandler(ObjectBlock handler)
  {
    _successHandler = handler;
    return this;
  }

  public HttpRequestBuilder setJSONSuccessHandler(final CPJSONObjectBlock handler)
  {
    // Shares the field with setSuccessHandler, so whichever is called last wins. The result is
    // cast, so it must be a CPJSONObject, which fits the default JSON response type.
    _successHandler = new ObjectBlock()
    {
      @Override
      public void invoke(Object arg)
      {
        handler.invoke((CPJSONObject)arg);
      }
    };
    return this;
  }

  public HttpRequestBuilder setRequestSuccessBlock(RequestSuccessBlock handler)
  {
    _requestSuccessBlock = handler;
    return this;
  }

  public HttpRequestBuilder setRequestErrorInterceptorBlock(RequestErrorInterceptorBlock handler)
  {
    _requestErrorInterceptorBlock = handler;
    return this;
  }

  public HttpRequestBuilder setRequestErrorBlock(RequestErrorBlock handler)
  {
    _requestErrorBlock = handler;
    return this;
  }

    /**
     * Adds a process block which is invoked in order with the result of the previous block in the chain.
     * @param handler A ProcessObjectBlock which will be invoked with the incoming reponse.
     * @return The existing instance of HttpRequestBuilder.
     */
  public HttpRequestBuilder chainSuccessHandler(ProcessObjectBlock handler)
  {
    // Handlers run in the order they were added.
    if (_chainedSuccessHandlers == null)
    {
      _chainedSuccessHandlers = new ArrayList();
    }
    _chainedSuccessHandlers.add(handler);
    return this;
  }

    /**
     * Sets a block which is invoked before the HTTP request is executed.
     * @param handler A RequestPreExecuteBlock which will be executed before the request.
     * @return The existing instance of HttpRequestBuilder
     */
  public HttpRequestBuilder setPreExecuteBlock(RequestPreExecuteBlock handler)
  {
    _preExecuteBlock = handler;
    return this;
  }

  public HttpRequestBuilder disableCallbacksOnMainThread() {
    _disableCallbacksOnMainThread = true;
    return this;
  }

  /**
   * Sets a block which is passed to the underlying request to process the response headers.
   * @param handler A ProcessHeadersBlock for the response headers.
   * @return The existing instance of HttpRequestBuilder.
   */
  public HttpRequestBuilder setHeadersHandler(ProcessHeadersBlock handler)
  {
    _headersHandler = handler;
    return this;
  }

    /**
     * Set a block which can be executed after the request has been built but before it has been sent.
     * @param handler A block representing a function which accepts as parameter the Request object which has been built and returns void.
     * @return The existing instance of HttpRequestBuilder.
     */
  public HttpRequestBuilder setPostBuildBlock(ObjectBlock handler)
  {
    _postBuildBlock = handler;
    return this;
  }

  public HttpRequestBuilder setRetainRequest(boolean retainRequest) {
    _retainRequest = retainRequest;
    return this;
  }

  /**
   * Builds and returns a genericRequest instance.
   * @return A {@link GenericRequest} object instantiated but not yet executed.
   */
  public Request build()
  {
    SessionRequestProgressUpdateBlock progressBlock = null;
    // Fields are read into finals so the anonymous blocks capture the handlers present at build
    // time; replacing a handler on the builder afterwards does not change a request already built.
    final ProgressFileBlock progressFileHandler = _progressFileHandler;
    if (progressFileHandler != null)
    {
      progressBlock = new SessionRequestProgressUpdateBlock()
      {
        @Override
        public void invoke(RequestBase request, long partialFileSizeBytes, long fullFileSizeBytes)
        {
          progressFileHandler.invoke(partialFileSizeBytes, fullFileSizeBytes);
        }
      };
    }

    SessionRequestFileDownloadedBlock fileDownloadBlock = null;
    final FileDownloadedBlock fileDownloadHandler = _fileDownloadedHandler;
    if (fileDownloadHandler != null)
    {
      fileDownloadBlock = new SessionRequestFileDownloadedBlock()
      {
        @Override
        public void invoke(RequestBase request, String fullyQualifiedLocalFileName)
        {
          fileDownloadHandler.invoke(fullyQualifiedLocalFileName);
        }
      };
    }

    // Precedence for success: setRequestSuccessBlock is overridden by a plain success handler, and
    // both are overridden by chained handlers.
    RequestSuccessBlock successBlock = _requestSuccessBlock;
    final ObjectBlock successHandler = _successHandler;
    if (successHandler != null)
    {
      successBlock = new RequestSuccessBlock()
      {
        @Override
        public void invoke(RequestBase sessionRequest, Object result)
        {
          successHandler.invoke(result);
        }
      };
    }

    // Chained handlers replace the success block; each receives the result of the previous one.
    final ArrayList chainedSuccessHandlers = _chainedSuccessHandlers;
    if (chainedSuccessHandlers != null)
    {
      successBlock = new RequestSuccessBlock()
      {
        @Override
        public void invoke(RequestBase sessionRequest, Object result)
        {
          // The first block receives the raw result and each later block receives its
          // predecessor's return value. For blocks A, B and C, C gets B(A(result)) and C's own
          // return value is discarded. The list is never empty here because it is only created on
          // the first add.
          int count = chainedSuccessHandlers.size();
          for (int i = 0; i < count; i++)
          {
            ProcessObjectBlock block = (ProcessObjectBlock)chainedSuccessHandlers.get(i);
            result = block.invoke(result);
          }
        }
      };
    }

    // Precedence for errors: an error handler set with setErrorHandler replaces
    // setRequestErrorBlock, and the interceptor then wraps whichever one is left.
    RequestErrorBlock errorBlock = _requestErrorBlock;
    final CloudErrorBlock errorHandler = _errorHandler;
    if (errorHandler != null)
    {
      errorBlock = new RequestErrorBlock()
      {
        @Override
        public void invoke(RequestBase sessionRequest, CloudError error)
        {
          errorHandler.invoke(error);
        }
      };
    }
    final RequestErrorInterceptorBlock requestErrorInterceptorBlock = _requestErrorInterceptorBlock;
    if (requestErrorInterceptorBlock != null)
    {
      // The current block must be captured before errorBlock is reassigned, or the wrapper could
      // not reach the handler it wraps.
      final RequestErrorBlock originalErrorHandler = errorBlock;

      errorBlock = new RequestErrorBlock()
      {
        @Override
        public void invoke(RequestBase sessionRequest, CloudError error)
        {
          // Call interceptor
          boolean callOriginal = requestErrorInterceptorBlock.invoke( (GenericRequest) sessionRequest, error);
          // Call original handler if the interceptor lets the error through
          if (callOriginal && originalErrorHandler != null)
          {
            originalErrorHandler.invoke(sessionRequest, error);
          }
        };
      };
    }

    String body = _body;
    // Form values take precedence over setBody; the string body is then not sent.
    if (_formValues != null)
    {
      body = RQHTTPUtils.buildQueryString(_formValues, true);
    }

    GenericRequest request = new GenericRequest(_tokenState, null, successBlock, errorBlock, progressBlock, fileDownloadBlock, _headersHandler);

    request.setOAuthProvider(_oauthProvider);
    request.setBaseURL(_url);
    request.setParams(_urlParameters);
    // The appended URL text becomes the action; base URL and query parameters are set separately.
    request.setAction(_urlAppend);
    request.setMethod(_method);

    request.setContentType(_contentType);
    request.setAccept(_accept);
    request.setBody(body);
    request.setBodyData(_bodyData);
    request.setTimeout(_timeout);
    request.setCredentials(_credentials);
    request.setAdditionalRequestHeaders(_additionalHeaders);
    request.setPreExecuteBlock(_preExecuteBlock);
    request.setJsonPushEventHandler(_jsonPushEventHandler);
    request.setResponseType(_responseType);
    request.setCookieStorageMode(_cookieStorageMode);
    request.setMaxDownloadSize(_maxDownloadSize);
    request.setProcessResponseStreamBlock(_processResponseStreamBlock);

    // GET requests force the session content type to none.
    if (_method == SessionHTTPMethod.GET)
    {
      request.setForceSessionContentTypeToNone(true);
    }

    // Only ever turns main-thread callbacks off; otherwise the request keeps its own setting.
    if (_disableCallbacksOnMainThread) {
      request.setExecuteCallbacksOnMainThread(false);
    }

    // Runs last, after every setter above, so the block sees the fully configured request and can
    // override any of it before execution.
    ObjectBlock postBuild = _postBuildBlock;
    if (postBuild != null)
    {
      postBuild.invoke(request);
    }

    return request;
  }

  public HttpRequestBuilder processResponseStream(ProcessResponseStreamBlock processResponseStreamBlock)
  {
    _processResponseStreamBlock = processResponseStreamBlock;
    return this;
  }

  public HttpRequestBuilder expectJSONAndStreamParse(JsonPushEventHandler jsonPushEventHandler)
  {
    _jsonPushEventHandler = jsonPushEventHandler;
    return this;
  }

    /**
     * Constructs a request from the settings provided prior to this call and executes it.
     * @return A reference to the executed request.
     */
  public Request buildAndExecute()
  {
    // The returned request has already been told to execute.
    Request request = build();
    request.execute();
    return request;
  }
}

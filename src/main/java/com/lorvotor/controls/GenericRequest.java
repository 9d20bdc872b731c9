/*
 * A configurable request whose URL, action, parameters, method, headers, body, timeout,
 * credentials and response handling are stored through setters. The resolve methods hand those
 * values back to the inherited request logic when it builds and runs the request. The response
 * type is chosen by precedence: a JSON push handler gives JSON_STREAMING, then a stream block
 * gives STREAM, and otherwise the stored type is used. execute can run a pre-execute block first,
 * and that block receives a continuation that starts the real execution; cancel stops both.
 * receivedResponse records the status code and headers, and the processXxxResponse methods return
 * each payload unchanged.
 */
package com.lorvotor.controls;

import java.io.InputStream;
import java.util.HashMap;

public class GenericRequest extends OAuthRequestBase {

	/**
	 * The action is passed to super before the token state, which is the reverse of this
	 * constructor's own parameter order. A non-null fileDownloadedBlock marks the request as a
	 * download, and resolveTaskType later turns that into DOWNLOAD.
	 */
	public GenericRequest(TokenState local_tokenState, String local_action,
			RequestSuccessBlock successBlock, RequestErrorBlock failBlock,
			SessionRequestProgressUpdateBlock progressBlock, SessionRequestFileDownloadedBlock fileDownloadedBlock,
			ProcessHeadersBlock headersHandler) {
		
		super(local_action, local_tokenState, successBlock, failBlock, progressBlock, fileDownloadedBlock);
		
		// This is assigned after super() returns, because field initializers, including
		// _isDownload = false, run only at that point and would overwrite an earlier value.
		_isDownload = (fileDownloadedBlock != null);
		
		setHeadersHandler(headersHandler);

		// Configure defaults.
		setTimeout(DefaultTimeout);
	}

	/**
	 * Progress, download and header handlers are all null here, so the request is never a download
	 * and headers go to the inherited processHeaders.
	 */
	public GenericRequest(TokenState local_tokenState, String local_action,
			RequestSuccessBlock successBlock,
			RequestErrorBlock failBlock) {
		this(local_tokenState, local_action, successBlock, failBlock, null, null, null);
	}


	/**
	 * Written only by receivedResponse; stays null until a response arrives or when that response
	 * had no headers.
	 */
	private HashMap _responseHeaders;
	private HashMap setResponseHeaders(HashMap newValue) {
		_responseHeaders = newValue;
		return newValue;
	}
	public HashMap getResponseHeaders() {
		return _responseHeaders;
	}

	/**
	 * Stays 0 until receivedResponse is called.
	 */
	private int _responseStatusCode;
	private int setResponseStatusCode(int code) {
		_responseStatusCode = code;
		return code;
	}
	public int getResponseStatusCode() {
		return _responseStatusCode;
	}

	/**
	 * When non-null, supplies all three challenge values and replaces the inherited ones.
	 */
	private RQCredentials _credentials;
	public RQCredentials setCredentials(RQCredentials newValue) {
		_credentials = newValue;
		return newValue;
	}
	public RQCredentials getCredentials() {
		return _credentials;
	}
	
	/**
	 * Returned by resolveProvider whatever token state is passed in.
	 */
	private OAuthProvider _oAuthProvider;
	
	public OAuthProvider setOAuthProvider(OAuthProvider provider) {
		_oAuthProvider = provider;
		return _oAuthProvider;
	}
	
	public OAuthProvider getOAuthProvider() {
		return _oAuthProvider;
	}
	
	private ProcessHeadersBlock _headersHandler;
	public ProcessHeadersBlock setHeadersHandler(ProcessHeadersBlock headersHandler) {
		_headersHandler = headersHandler;
		return headersHandler;
	}
	public ProcessHeadersBlock getHeadersHandler() {
		return _headersHandler;
	}

	private String _baseURL;
	public String setBaseURL(String local_baseURL) {
		_baseURL = local_baseURL;
		return _baseURL;
	}
	public String getBaseURL() {
		return _baseURL;
	}

	private String _action;
	public String setAction(String local_action) {
		_action = local_action;
		return _action;
	}
	public String getAction() {
		return _action;
	}

	private HashMap _params;
	public HashMap setParams(HashMap local_params) {
		_params = local_params;
		return _params;
	}
	public HashMap getParams() {
		return _params;
	}

	private SessionHTTPMethod _method;
	public SessionHTTPMethod setMethod(SessionHTTPMethod local_method) {
		_method = local_method;
		return _method;
	}
	public SessionHTTPMethod getMethod() {
		return _method;
	}

	private String _contentType;
	/**
	 * Fixed at construction from whether a download block was supplied.
	 */
	private boolean _isDownload = false;
	public String setContentType(String local_contentType) {
		_contentType = local_contentType;
		return _contentType;
	}
	public String getContentType() {
		return _contentType;
	}

	private String _accept;
	public String setAccept(String local_accept) {
		_accept = local_accept;
		return _accept;
	}
	public String getAccept() {
		return _accept;
	}

	private int _timeout;
	public int setTimeout(int local_timeout) {
		_timeout = local_timeout;
		return _timeout;
	}
	public int getTimeout() {
		return _timeout;
	}

	private CookieStorageMode _cookieStorageMode;
	public CookieStorageMode setCookieStorageMode(CookieStorageMode newValue)	{
		_cookieStorageMode = newValue;
		return _cookieStorageMode;
	}
	public CookieStorageMode getCookieStorageMode() {
		return _cookieStorageMode;
	}

	private boolean _forceSessionContentTypeToNone;
	public boolean setForceSessionContentTypeToNone(boolean newValue) {
		_forceSessionContentTypeToNone = newValue;
		return _forceSessionContentTypeToNone;
	}
	public boolean getForceSessionContentTypeToNone() {
		return _forceSessionContentTypeToNone;
	}


	public String resolveBaseURL() {
		return getBaseURL();
	}

	public String resolveAction() {
		return getAction();
	}

	public HashMap resolveParams() {
		return getParams();
	}

	public SessionHTTPMethod resolveHTTPMethod() {
		return getMethod();
	}

	/**
	 * If credentials are set but their username is null, null is returned rather than the
	 * inherited value; the password and domain methods below behave the same way.
	 */
	public String resolveChallengeUsername() {
		return (getCredentials() != null) ? getCredentials().getUsername() : super.resolveChallengeUsername();
	}

	public String resolveChallengePassword() {
		return (getCredentials() != null) ? getCredentials().getPassword() : super.resolveChallengePassword();
	}

	public String resolveChallengeDomain() {
		return (getCredentials() != null) ? getCredentials().getDomain() : super.resolveChallengeDomain();
	}

	public int resolveTimeout() {
		return getTimeout();
	}

	protected CookieStorageMode resolveCookieStorageMode() {
		return getCookieStorageMode();
	}
	
	private HashMap _additionalRequestHeaders;
	public HashMap setAdditionalRequestHeaders(HashMap newValue) {
		_additionalRequestHeaders = newValue;
		return _additionalRequestHeaders;
	}
	public HashMap getAdditionalRequestHeaders() {
		return _additionalRequestHeaders;
	}
	
	/**
	 * The map is created on first use, and a repeated key replaces the earlier value.
	 */
	public void addHeader(String key, String value)
	{
		if (getAdditionalRequestHeaders() == null)
			setAdditionalRequestHeaders(new HashMap());
		
		getAdditionalRequestHeaders().put(key, value);
	}

	/**
	 * A fresh map is built on each call: Accept and Content-Type go in first, then the additional
	 * headers are added with putAll. An additional header keyed exactly "Accept" or "Content-Type"
	 * therefore overrides the dedicated setter. For example, accept "application/json" plus
	 * additional {X-A: 1} gives {Accept: application/json, X-A: 1}. With nothing set, the result
	 * is null rather than an empty map.
	 */
	public HashMap resolveAdditionalHeaderFields() {
		HashMap retval = new HashMap();

		if (getAccept() != null) {
			retval.put("Accept", getAccept());
		}

		if (getContentType() != null) {
			retval.put("Content-Type", getContentType());
		}

		if (getAdditionalRequestHeaders() != null) {
			retval.putAll(getAdditionalRequestHeaders());
		}

		return retval.size() > 0 ? retval : null;
	}

	// Standard entity support

	private String _body;

	public String setBody(String local_body) {
		_body = local_body;
		return _body;
	}

	public String getBody() {
		return _body;
	}

	private byte[] _bodyData;

	public byte[] setBodyData(byte[] local_bodyData) {
		_bodyData = local_bodyData;
		return _bodyData;
	}

	public byte[] getBodyData() {
		return _bodyData;
	}
	
	private RequestPreExecuteBlock _preExecuteBlock;
	public RequestPreExecuteBlock setPreExecuteBlock(RequestPreExecuteBlock block) {
		return _preExecuteBlock = block;		
	}
	public RequestPreExecuteBlock getPreExecuteBlock() {
		return _preExecuteBlock;
	}
	
	/**
	 * Holds what the pre-execute block returned, so that cancel can forward to it. It stays null
	 * when no block ran.
	 */
	private IRequest _preExecuteTaskHandle;
	

	// JSON push support

	private JsonPushEventHandler _jsonPushEventHandler;

	public JsonPushEventHandler setJsonPushEventHandler(JsonPushEventHandler newValue) {
		_jsonPushEventHandler = newValue;
		return newValue;
	}
	public JsonPushEventHandler getJsonPushEventHandler() {
		return _jsonPushEventHandler;
	}

	// Response type support

	private SessionResponseType _responseType;
	public SessionResponseType setResponseType(SessionResponseType newValue) {
		_responseType = newValue;
		return newValue;
	}
	public SessionResponseType getResponseType() {
		return _responseType;
	}

	// Streaming support

	private ProcessResponseStreamBlock _processResponseStreamBlock;
	public ProcessResponseStreamBlock setProcessResponseStreamBlock(ProcessResponseStreamBlock newValue) {
		_processResponseStreamBlock = newValue;
		return newValue;
	}
	public ProcessResponseStreamBlock getProcessResponseStreamBlock() {
		return _processResponseStreamBlock;
	}

	/**
	 * For example, if both a push handler and a stream block are set, the result is
	 * JSON_STREAMING. A stream block alone gives STREAM. With neither, the stored response type is
	 * returned, which may be null.
	 */
	public SessionResponseType resolveResponseType() {
		SessionResponseType retval = null;

		if (getJsonPushEventHandler() != null) { // JSON push support
			retval = SessionResponseType.JSON_STREAMING;
		}
		else if (getProcessResponseStreamBlock() != null) { // Stream processing support
			retval = SessionResponseType.STREAM;
		}
		else { // Standard response type support
			retval = getResponseType();
		}

		return retval;
	}
	
	/**
	 * Non-null headers are stored as returned by NativeDictionaryUtility.copyDictionary; null
	 * headers are stored as null.
	 */
	public void receivedResponse(int statusCode, HashMap headers) {
		setResponseStatusCode(statusCode);
		headers = headers != null ? NativeDictionaryUtility.copyDictionary(headers) : null;
		setResponseHeaders(headers);
	}
	
	/**
	 * When a handler is set, its boolean result is returned in place of the inherited behaviour,
	 * and the inherited processHeaders is not called.
	 */
	public boolean processHeaders(int statusCode, HashMap headers)
	{
		if (getHeadersHandler() != null)
			return getHeadersHandler().invoke(statusCode, headers);
		
		return super.processHeaders(statusCode, headers);
	}

	/**
	 * The force flag overrides whatever content type the inherited logic would compute.
	 */
	public SessionContentType resolveContentType() {
		if (getForceSessionContentTypeToNone()) {
			return SessionContentType.NONE;
		}

		return super.resolveContentType();
	}

	/**
	 * Needs a stream block to be set; otherwise this throws NullPointerException. The block
	 * receives this request, the stream and the continuation to call when it is done.
	 */
	public void processResponseStream(InputStream responseStream, ExecutionBlock didProcess) {
		getProcessResponseStreamBlock().invoke(this, responseStream, didProcess);
	}

	public JsonPushEventHandler resolveJsonPushEventHandler() {
		return getJsonPushEventHandler();
	}
	
	public SessionTaskType resolveTaskType()
	{
		if (_isDownload)
			return SessionTaskType.DOWNLOAD;
		
		return super.resolveTaskType();
	}
	
	protected OAuthProvider resolveProvider(TokenState tokenState) {
		return getOAuthProvider();
	}	
	
	public String resolvePostContent() {
		return getBody();
	}

	public byte[] resolvePostContentData() {
		return getBodyData();
	}

	/**
	 * Used by the main constructor; the other constructor gets it by delegating to that one.
	 */
	private static final int DefaultTimeout = -1;
	
	/**
	 * With a pre-execute block, the real start is deferred until the block calls the continuation,
	 * so the request never starts if it doesn't call it. A non-null return value that is not an
	 * IRequest throws ClassCastException here.
	 */
	public void execute()
	{
		if (getPreExecuteBlock() != null)
		{
			_preExecuteTaskHandle = (IRequest) getPreExecuteBlock().invoke(this, new ExecutionBlock() {
				@Override
				public void invoke() {
					baseExecute();
				}
			});
		}
		else
		{
			super.execute();
		}
	}
	
	/**
	 * Calls the inherited execute directly, skipping this class's override, so the continuation
	 * does not run the pre-execute block again.
	 */
	private void baseExecute()
	{
		super.execute();
	}
	
	/**
	 * The pre-execute handle is cancelled before the request itself; it is null when no
	 * pre-execute block ran.
	 */
	public void cancel()
	{
		if (_preExecuteTaskHandle != null)
			_preExecuteTaskHandle.cancel();
		
		super.cancel();
	}
	
	/**
	 * Each process method returns its input unchanged, so the payload reaches the caller as
	 * parsed. uRLEncodeParams always answers true.
	 */
	public Object processDataResponse(byte[] data){ return data; }
    public Object processJSONResponse(CPJSONObject jsonObject){ return jsonObject; }
    public Object processStringResponse(String stringValue){ return stringValue; }
    public Object processXMLResponse(NativeXmlProxy xml){  return xml; }
    public boolean uRLEncodeParams() {  return true; }
	
}

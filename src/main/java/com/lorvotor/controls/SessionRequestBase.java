/*
 * Builds and runs one network request through the native request utility, acting both as the
 * request and as the session's delegate. execute calls createSession, which asks a series of
 * overridable resolve* hooks for the method, URL, params, headers, body and response type, copies
 * them into a URLRequest, and hands that to NativeRequestUtility to build a web request and a
 * SessionTask. The delegate callbacks then send progress to the progress block and a finished file
 * to the download block. The response goes through the matching process*Response hook into
 * success, unless error was reported first. Subclasses usually override only resolveBaseURL,
 * resolveAction and the hooks they need.
 */
package com.lorvotor.controls;

import java.io.InputStream;
import java.util.HashMap;

/**
 *  A pre-defined Request subclass for executing a network session request using a {@link SessionTask}.
 */
public abstract class SessionRequestBase extends Request implements SessionDelegate
{
    /**
     * resolveTimeout returns this unless it is overridden; because the field is public and not
     * final, changing it affects every later request that keeps the default resolveTimeout.
     */
    public static int DEFAULT_TIMEOUT = -1;

    /**
     * Holds the task from the last execute; it stays null before execute, or when createSession
     * returned null, and in that case cancel skips the native cancel.
     */
    SessionTask _session;
    /**
     * Created lazily, once, so repeated Content-Type lookups for a multipart request keep the same
     * boundary.
     */
    String _multipartFormDataBoundary;
    /**
     * Set by error and cleared by retry; sessionComplete checks it so that a run which already
     * reported an error, for example from a process*Response override, does not also report
     * success.
     */
    boolean _errorOccurred;

    public SessionRequestBase(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super(successBlock, errorBlock);
    }

    public SessionRequestBase(String name, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super(name, successBlock, errorBlock);
    }


    public SessionRequestBase(String name, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock,
                              SessionRequestProgressUpdateBlock progressBlock,
                             SessionRequestFileDownloadedBlock downloadBlock)
    {
        super(name, successBlock, errorBlock, progressBlock, downloadBlock);
    }

    @Override
    public void execute() {
        // createSession returns null when the native layer cannot build a web request; execution
        // then stops here, and this method raises no success or error callback.
        _session = createSession();

        if (_session == null) {
            // no further execution;
            return;
        }

        NativeRequestUtility.utility().executeTask(_session);

    }

    @Override
    public void cancel()
    {
        // Base cancellation runs first, then the native task is cancelled if one was created.
        super.cancel();

        // cancel session
        if (_session != null)
        {
            NativeRequestUtility.utility().cancelTask(_session);
        }
    }


    // session task factory
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    public SessionContentType resolveContentType()
    {
        return SessionContentType.JSON;
    }

    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }

    public SessionType resolveSessionType()
    {
        return SessionType.NORMAL;
    }

    public SessionTaskType resolveTaskType()
    {
        return SessionTaskType.DATA;
    }

    public abstract String resolveBaseURL();
    public abstract String resolveAction();

	public String resolveURL() {

		String baseURL = resolveBaseURL();
		String action = resolveAction();


		if (action != null) {
			baseURL += action;
			if (paramsInRequestURL()) {
				String queryString = RQHTTPUtils.buildQueryString(resolveParams(), uRLEncodeParams());

				if (queryString != null && queryString.length() > 0) {
					baseURL += (CPStringUtility.getQueryString(baseURL) == null) ? "?" : "&";
					baseURL += queryString;
				}
			}
		}

		return baseURL;
	}

    /**
     * The default is an empty map, so the query string and the form body stay empty unless this is
     * overridden.
     */
    public HashMap resolveParams()
    {
        return new HashMap();
    }

    public boolean uRLEncodeParams()
    {
        // default to not encoding
        return false;
    }

    /**
     * Decides where params go: true puts them in the URL through resolveURL, and false makes
     * resolvePostContent return them as the body instead.
     */
    public boolean paramsInRequestURL()
    {
        // default to true
        return true;
    }

    /**
     * Null means no extra headers are added.
     */
    public HashMap resolveAdditionalHeaderFields()
    {
		return null;
	}

    public boolean resolveAllowAutoRedirect()
    {
		return true;
    }

    public String resolveAuthorization()
    {
        return null;
    }

    public byte[] resolvePostContentData()
    {
        return null;
    }

    public String resolvePostContentFilePath()
    {
        return null;
    }

    public InputStream resolvePostContentDataStream()
    {
        return null;
    }

    public Object resolvePostContentAsObject()
    {
        return null;
    }

    /**
     * Returns the params query string as the body only when paramsInRequestURL is false, so params
     * land in one place; a subclass that overrides this replaces the body entirely.
     */
    public String resolvePostContent()
    {
        if (paramsInRequestURL())
        {
            return null;
        }

        return RQHTTPUtils.buildQueryString(resolveParams(), uRLEncodeParams());

    }


    public String resolveUserName()
    {
        return null;
    }

    public String resolvePassword()
    {
        return null;
    }

    public String resolveDomain()
    {
        return null;
    }

    /**
     * The three challenge answers map to resolveDomain, resolvePassword and resolveUserName, so
     * subclasses override those to supply credentials.
     */
    @Override
    public String resolveChallengeDomain()
    {
        return resolveDomain();
    }

    @Override
    public String resolveChallengePassword()
    {
        return resolvePassword();
    }

    @Override
    public String resolveChallengeUsername()
    {
        return resolveUserName();
    }


    /**
     * Maps the resolved method to its HTTP verb; any constant not listed returns null.
     */
    public String getHTTPMethodString()
    {
    	SessionHTTPMethod method = resolveHTTPMethod();

    	switch (method)
    	{
	    	case GET:
	    		return "GET";
	    	case POST:
	    		return "POST";
	    	case DELETE:
	    		return "DELETE";
	    	case PUT:
	    		return "PUT";
            case PATCH:
                return "PATCH";
            case HEAD:
                return "HEAD";

	    	default:
	    		// unknown
	    		break;
    	}

    	return null;
    }


    /**
     * Maps the content type to a header value; NONE and any unlisted type return null, which means
     * this source gives no content type.
     */
    public String getContentTypeString()
    {
    	SessionContentType type = resolveContentType();

    	if (type == SessionContentType.XML)
    	{
    		return "text/xml; charset=utf-8";
    	}
    	if (type == SessionContentType.URLENCODE_FORM)
    	{
    		return "application/x-www-form-urlencoded";
    	}
    	if (type == SessionContentType.SOAP_XML)
    	{
    		return "application/soap+xml; charset=utf-8";
    	}
    	if (type == SessionContentType.JSON)
    	{
    		return "application/json";
    	}
        if (type == SessionContentType.AMAZON_JSON)
        {
            return "application/x-amz-json-1.1";
        }
    	if (type == SessionContentType.MULTIPART_FORM_DATA)
    	{
    		// The boundary comes from getMultipartFormDataBoundary, so any body built for this
    		// request has to use that same value.
    		return "multipart/form-data; boundary=" + this.getMultipartFormDataBoundary();
    	}
    	if (type == SessionContentType.OCTET_STREAM)
    	{
    		return "application/octet-stream";
    	}
    	if (type == SessionContentType.NONE)
    	{

    	}

    	// "application type not needed"
    	return null;
    }

    protected String getMultipartFormDataBoundary()
    {
    	if (this._multipartFormDataBoundary == null)
    	{
    		this._multipartFormDataBoundary = CPStringUtility.generateUniquieID();
    	}
    	return this._multipartFormDataBoundary;
    }

    /**
     * Calls each resolve* hook once here and copies the values into a new URLRequest. A content
     * type from urlRequest.getContentTypeHeaderValue wins over getContentTypeString. Returns null,
     * with nothing created, when createRequest yields no web request; otherwise the native utility
     * builds the task from the task type, the session type, the request and this delegate.
     */
    public SessionTask createSession()
    {
    	URLRequest urlRequest = new URLRequest();
        urlRequest.content = resolvePostContent();
        urlRequest.contentObject = resolvePostContentAsObject();
        urlRequest.contentType = resolveContentType();
        urlRequest.contentData = resolvePostContentData();
        urlRequest.contentDataStream = resolvePostContentDataStream();
        urlRequest.contentFilePath = resolvePostContentFilePath();
        urlRequest.method = resolveHTTPMethod();
        urlRequest.additionalHeaders = resolveAdditionalHeaderFields();
        urlRequest.responseType = resolveResponseType();
        urlRequest.authorization = resolveAuthorization();
        urlRequest.allowAutoRedirect = resolveAllowAutoRedirect();
        urlRequest.executeCallbacksOnMainThread = getExecuteCallbacksOnMainThread();
        urlRequest.timeout = resolveTimeout();
        urlRequest.cookieStorageMode = this.resolveCookieStorageMode();
        urlRequest.maxDownloadSize = this.getMaxDownloadSize();

        String methodString = getHTTPMethodString();
        String contentTypeString = urlRequest.getContentTypeHeaderValue();
        if (contentTypeString == null)
        {
        	contentTypeString = this.getContentTypeString();
        }
        SessionType sessionType = resolveSessionType();

        String url = resolveURL();
        String authorization = urlRequest.authorization;


    	urlRequest.webRequest = NativeRequestUtility.utility().createRequest(url, urlRequest, methodString, contentTypeString, sessionType, this);

    	if (urlRequest.webRequest == null)
    	{
    		// no request was created, stop processing
    		return null;
    	}

    	SessionTaskType taskType = resolveTaskType();

    	SessionTask task = NativeRequestUtility.utility().createSession(taskType, sessionType, urlRequest, this);

    	return task;
    }



    /**
     * The default timeout is the shared DEFAULT_TIMEOUT.
     */
    public int resolveTimeout()
    {
        return DEFAULT_TIMEOUT;
    }


    protected CookieStorageMode resolveCookieStorageMode()
    {
    	return CookieStorageMode.UNDEFINED;
    }

	/**
	 * Routes through error so that _errorOccurred is set before the error callback runs.
	 */
	@Override
	public void sessionFailedWithError(SessionTask task, CloudError error) {
		error(error);
	}



	/**
	 * No stream handling by default; the block is run at once.
	 */
	@Override
	public void processResponseStream(InputStream inputStream,
			ExecutionBlock executionBlock) {
		executionBlock.invoke();
	}

	/**
	 * Casts responseObject to the type that matches the request's response type, so an object of
	 * the wrong type throws ClassCastException. A response type outside the four branches leaves
	 * result null, and success(null) is still called unless an error was flagged.
	 */
	@Override
	public void sessionComplete(SessionTask task, Object responseObject) {

		Object result = null;

		if (task.request.responseType == SessionResponseType.JSON)
		{
			result = processJSONResponse((CPJSONObject)responseObject);
		}
		else if (task.request.responseType == SessionResponseType.DATA)
		{
			result = processDataResponse((byte[])responseObject);
		}
		else if (task.request.responseType == SessionResponseType.XML)
		{
			result = processXMLResponse((NativeXmlProxy)responseObject);
		}
		else if (task.request.responseType == SessionResponseType.STRING)
		{
			result = processStringResponse((String) responseObject);
		}

        if (!_errorOccurred) {
            success(result);
        }
	}

    /**
     * The flag is set before the base error callback, so a later completion of the same run skips
     * success.
     */
    @Override
    public void error(CloudError error) {
        _errorOccurred = true;
        super.error(error);
    }

    /**
     * Download and upload progress both reach the single progress block through progressUpdate.
     */
    @Override
    public void sessionDownloadUpdate(SessionTask task, long bytesDownloaded, long bytesTotal) {
        progressUpdate(task, bytesDownloaded, bytesTotal);
    }

    @Override
    public void sessionUploadUpdate(SessionTask task, long bytesUploaded, long bytesTotal) {
        progressUpdate(task, bytesUploaded, bytesTotal);
    }

    /**
     * Without a download block the saved path is dropped.
     */
    @Override
    public void sessionFileDownloaded(SessionTask task, String filePath) {
        if (getDownloadBlock() != null)
        {
            getDownloadBlock().invoke(this, filePath);
        }
    }

    private void progressUpdate(SessionTask task, long bytesDone, long bytesTotal) {
        if (getProgressBlock() != null)
        {
            getProgressBlock().invoke(this, bytesDone, bytesTotal);
        }
    }


    /**
     * JSON, data and XML responses give a null result unless overridden; string responses pass
     * through unchanged.
     */
    public Object processJSONResponse(CPJSONObject jsonObject)
    {
        // no result by default
        return null;
    }

    public Object processDataResponse(byte[] data)
    {
        // no result by default
        return null;
    }

    public Object processStringResponse(String text)
    {
        return text;
    }

	public Object processXMLResponse(NativeXmlProxy xmlProxy)
	{
        // no result by default
        return null;
	}


    @Override
    public boolean processHeaders(int code, HashMap headers) {
        return false;
	}

	@Override
	public void receivedResponse(int code, HashMap headers) {
		// no-op
	}

	@Override
	public JsonPushEventHandler resolveJsonPushEventHandler()
	{
		return null;
	}

    /**
     * Clears the error flag before retrying, so the new attempt can report success.
     */
    @Override
    public void retry() {
        _errorOccurred = false;
        super.retry();
    }
}

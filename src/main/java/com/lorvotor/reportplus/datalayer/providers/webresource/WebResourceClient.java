/*
 * Downloads a web resource over HTTP and derives its metadata (file name, content type,
 * last-modified time) from the response headers. loadResource checks host reachability, then
 * authenticates on the data layer's task executor. It builds a request carrying the credentials,
 * the data source's headers and, for PUT or POST, its content type and body. The downloaded file
 * and the header-derived metadata go to the caller through WebResourceUtils. getResourceInfo reads
 * only the headers, trying HEAD before GET for GET data sources, and verifyConnection uses it as a
 * connectivity check. There is no per-instance state; only the static logger is shared.
 */
package com.lorvotor.reportplus.datalayer.providers.webresource;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.CookieStorageMode;
import com.lorvotor.controls.FileDownloadedBlock;
import com.lorvotor.controls.GenericOAuthProvider;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.IRequest;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.ProcessHeadersBlock;
import com.lorvotor.controls.RQCredentials;
import com.lorvotor.controls.RQHTTPUtils;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationHeaders;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.BaseResourceMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class WebResourceClient {
    /**
     * Passed to setTimeout for every request this class builds.
     */
    private static final int DefaultTimeout = 120000;

    /**
     * A null credential passes, so the request is sent without authentication. Any type other than
     * the three accepted ones is reported through errorHandler, and the result is false so that
     * callers stop before sending.
     */
    private boolean verifyCredentialsType(AuthenticationInfo authenticationCredentials, final DataLayerErrorBlock errorHandler) {
        if (authenticationCredentials != null &&
                !(authenticationCredentials instanceof AuthenticationCredentials) &&
                !(authenticationCredentials instanceof AuthenticationToken) &&
                !(authenticationCredentials instanceof AuthenticationHeaders)) {
            errorHandler.invoke(new ReportPlusError("Invalid credentials type for WebResource provider"));
            return false;
        }

        return true;
    }

    /**
     * Maps each credential type onto the request. User, password and domain become RQCredentials.
     * A token supplies an OAuth provider and its token state to the builder factory. Header
     * credentials are added after the builder chain. Cookies are kept per request, and callbacks
     * are not sent to the main thread.
     */
    private HttpRequestBuilder createHttpRequestBuilder(String url, SessionHTTPMethod method, AuthenticationInfo authenticationCredentials,
                                                        ProcessHeadersBlock processResponseHeaders, FileDownloadedBlock gotResponse, RequestErrorBlock notifyError) {

        GenericOAuthProvider oauthProvider = null;
        RQCredentials rqCredential = null;
        TokenState tokenState = null;
        if (authenticationCredentials instanceof AuthenticationCredentials) {
            AuthenticationCredentials authenticationCredential = (AuthenticationCredentials) authenticationCredentials;
            rqCredential = new RQCredentials(authenticationCredential.getUser(),
                    authenticationCredential.getPassword(), authenticationCredential.getDomain());

        } else if (authenticationCredentials instanceof AuthenticationToken) {
            AuthenticationToken authenticationToken = (AuthenticationToken)authenticationCredentials;
            oauthProvider = ProvidersHelper.createGenericOAuthProvider(authenticationToken);
            tokenState = authenticationToken.getTokenState();
        }

        HttpRequestBuilder requestBuilder = HttpRequestBuilder.create(oauthProvider, tokenState)
                .setURL(url)
                .setHttpMethod(method)
                .setCredentials(rqCredential)
                .setTimeout(DefaultTimeout)
                .setCookieStorageMode(CookieStorageMode.REQUEST)
                .setHeadersHandler(processResponseHeaders)
                .setFileDownloadedHandler(gotResponse)
                .setRequestErrorBlock(notifyError)
                .disableCallbacksOnMainThread();

        // Header credentials are added after the builder exists because addHeader needs it; the
        // other credential types were applied while it was created.
        if (authenticationCredentials instanceof AuthenticationHeaders) {
            addHeaders(requestBuilder, ((AuthenticationHeaders)authenticationCredentials).getHeaders());
        }

        return requestBuilder;
    }

    /**
     * Each value is cast to String, so every value in the headers map must be a string. A null map
     * adds nothing.
     */
    private static void addHeaders(HttpRequestBuilder requestBuilder, HashMap headers) {
        if (headers == null) {
            return;
        }

        for (String formParameterName : NativeDataLayerUtility.getCPDictionaryKeys(headers)) {
            requestBuilder.addHeader(formParameterName, (String)headers.get(formParameterName));
        }
    }

    /**
     * Returns a handle at once. The authentication task is attached to it with setInternalTask
     * once the async block runs, and the request's cancel block lives in the handle returned from
     * the authenticated callback.
     */
    public TaskHandle loadResource(
            final IDataLayerContext context,
            final RequestContext requestContext,
            final BaseDataSource dataSource,
            final String url,
            final DataLayerResourceSuccessBlock handler,
            final DataLayerErrorBlock errorHandler) {
        final TaskHandle task = new TaskHandle();

        // check whether the specified host is reachable (if we have such information)
        String host = NativeStringUtility.getUrlDomain(url);
        // The check runs only when reachability information exists and a domain could be taken
        // from the URL. If either is missing, the request is attempted anyway.
        if (context.getHostReachability() != null &&
                host != null &&
                context.getHostReachability().isUnreachable(host)) {
            // if the host is unreachable, return an appropriate error
            ReportPlusError error = new ReportPlusError (ReportPlusErrorCode.HOST_UNREACHABLE, "Unreachable host: " + host, null);
            error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_HOST, host);
            errorHandler.invoke (error);

            // The error has already been reported synchronously, so the caller gets a fresh handle
            // with nothing attached.
            return new TaskHandle();
        }

        // Authentication and request building run on the executor, not on the calling thread.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            public void invoke() {
                // attempt to authenticate (and refresh the credentials if expired)
                task.setInternalTask(ProvidersHelper.runWithAuthenticationInfo(context, requestContext.getUserContext(), dataSource, false, new DataLayerAuthenticatedSuccessBlock() {
                    // and if that is successful, proceed with loading the resource
                    public TaskHandle invoke(final AuthenticationInfo authenticationCredentials) {
                        if (!verifyCredentialsType(authenticationCredentials, errorHandler)) {
                            // The credential type error has already been reported by
                            // verifyCredentialsType, so no request is made.
                            return new TaskHandle();
                        }

                        // The headers callback fills this object and the download callback reads
                        // it, so both share one instance through the closures.
                        final ResourceInfo resourceInfo = new ResourceInfo();

                        final SessionHTTPMethod method = getDataSourceMethod(dataSource);
                        HttpRequestBuilder requestBuilder = createHttpRequestBuilder(url, method, authenticationCredentials,
                            new ProcessHeadersBlock() {
                                // Only a status code below 400 fills resourceInfo; for example a
                                // 404 leaves it empty. The callback returns false in every case,
                                // whereas getResourceInfoWithMethod returns true once it has
                                // handled a success.
                                public boolean invoke(int statusCode, HashMap headers) {
                                    /* check the returned HTTP status code and only process the
                                       headers if the status code indicates success */
                                    if (statusCode < 400) {
                                        processResponseHeaders(headers, url, resourceInfo);
                                    }
                                    return false;
                                }
                            },
                            new FileDownloadedBlock() {
                                public void invoke(String filePath) {
                                    WebResourceUtils.invokeLoadResourceCallback(requestContext, _logger, handler, errorHandler, filePath, resourceInfo);
                                }
                            },
                            new RequestErrorBlock() {
                                public void invoke(RequestBase request, CloudError error) {
                                    // Converts the network error using the URL and data source id,
                                    // so the reported error identifies which resource failed.
                                    errorHandler.invoke(createErrorFromCloudError(error, url, dataSource.getId()));
                                }
                            });

                        // add user-specified headers if any
                        if (!setRequestDataSourceHeaders(requestBuilder, dataSource, errorHandler)) {
                            // A malformed header has already been reported by
                            // setRequestDataSourceHeaders, so the request is never built.
                            return new TaskHandle();
                        }

                        // set the request content Type and body if the request method is PUT or POST
                        if (method == SessionHTTPMethod.PUT || method == SessionHTTPMethod.POST) {
                            // set the request Content-Type header if specified
                            setRequestDataSourceContentType(requestBuilder, dataSource);
                            // set the message body if specified
                            setRequestDataSourceBody(requestBuilder, dataSource);
                        }

                        // The request starts here; the returned handle's block cancels this
                        // specific request.
                        final Request request = requestBuilder.buildAndExecute();
                        return new TaskHandle(new DataLayerAsyncBlock() {
                            @Override
                            public void invoke() {
                                request.cancel();
                            }
                        });
                    }
                }, errorHandler));
            }
        }, errorHandler);

        return task;
    }

    /**
     * Compares case-insensitively, so "Post" selects POST. Any value other than post or put, or a
     * missing property, leaves GET.
     */
    private SessionHTTPMethod getDataSourceMethod(BaseDataSource dataSource) {
        SessionHTTPMethod method = SessionHTTPMethod.GET;

        if (dataSource.getProperties().containsKey(EngineConstants.methodPropertyName)) {
            String methodProperty = StringHelper.toLowerCaseInvariant((String) dataSource.getProperties().getObjectValue(EngineConstants.methodPropertyName));
            if (methodProperty.equals(StringHelper.toLowerCaseInvariant(EngineConstants.httpMethodPost))) {
                method = SessionHTTPMethod.POST;
            } else if (methodProperty.equals(StringHelper.toLowerCaseInvariant(EngineConstants.httpMethodPut))) {
                method = SessionHTTPMethod.PUT;
            }
        }
        return method;
    }

    /**
     * Returns null both for a null value and for anything that is not an ArrayList, so a header
     * property of another type is ignored. List elements are cast to String one by one.
     */
    private static ArrayList<String> toStringList(Object value) {
        ArrayList<String> result = null;

        // if there is no value
        if (value == null) {
            return null;
        }

        // if the specified query parameter value is an array list
        if (value instanceof ArrayList) {
            ArrayList values = (ArrayList)value;
            result = new ArrayList<String>();
            int len = values.size();
            for (int i = 0; i < len; i++) {
                result.add((String)values.get(i));
            }
        }

        return result;
    }

    private boolean setRequestDataSourceHeaders(HttpRequestBuilder requestBuilder, BaseDataSource dataSource, DataLayerErrorBlock errorBlock) {
        // add headers if any
        Object headerValues = dataSource.getProperties().getObjectValue(EngineConstants.headersPropertyName);
        ArrayList<String> headers = toStringList(headerValues);
        if (headers != null && headers.size() > 0) {
            // go through each headers
            for (int i = 0; i < headers.size(); i++) {
                // split the header into name and value
                String[] parts = WebResourceUtils.splitParameter(headers.get(i));
                // One unparsable header stops the whole request; headers before it have already
                // been added to the builder but are never sent.
                if (parts == null) {
                    errorBlock.invoke(new ReportPlusError("Malformed request Header [" + headers.get(i) + "]"));
                    return false;
                }

                // The name is compared case-insensitively, so "ACCEPT: text/csv" is routed to
                // setAccept like "accept".
                String name = parts[0];
                // if the header is the "accept" header
                if (name.toLowerCase().equals("accept")) {
                    // add the header using setAccept instead of add header
                    requestBuilder.setAccept(parts[1]);
                } else {
                    // add the header
                    requestBuilder.addHeader(name, parts[1]);
                }
            }
        }

        // True also when the property is absent or its list is empty.
        return true;
    }

    /**
     * Called only for PUT and POST; a null or empty content type leaves the builder's default.
     */
    private void setRequestDataSourceContentType(HttpRequestBuilder requestBuilder, BaseDataSource dataSource) {
        String contentType = (String) dataSource.getProperties().getObjectValue(EngineConstants.contentTypePropertyName);
        if (!StringHelper.isNullOrEmpty(contentType)) {
            requestBuilder.setContentType(contentType);
        }
    }

    /**
     * Called only for PUT and POST; a null or empty body sends no body.
     */
    private void setRequestDataSourceBody(HttpRequestBuilder requestBuilder, BaseDataSource dataSource) {
        String bodyContent = (String)dataSource.getProperties().getObjectValue(EngineConstants.bodyPropertyName);
        if (!StringHelper.isNullOrEmpty(bodyContent)) {
            requestBuilder.setBody(bodyContent);
        }
    }

    private void processResponseHeaders(HashMap headers, String url, ResourceInfo resourceInfo) {
        // set the file name from the Content-Disposition header, if available
        resourceInfo.setFileName(getFileNameFromContentDispositionHeader(headers));
        if (resourceInfo.getFileName() == null) {
            // abstract the content filename from the url.
            // if the file has URL form parameters, strip them off.
            int index = NativeStringUtility.indexOf(url, "?");
            // The test is index > 0, so a "?" at position 0 is not treated as a query separator.
            if (index > 0) {
                url = NativeStringUtility.substringToIndex(url, 0, index);
            }

            // extract the file name from the URL path
            index = NativeStringUtility.lastIndexOf(url, "/");
            // If the URL ends with a slash, the part after it is empty, so the file name is set to
            // an empty string rather than left null.
            if (index >= 0) {
                resourceInfo.setFileName(NativeStringUtility.substringToIndex(url, index + 1, url.length()));
            }
        }

        // set the content type from the Content-Type header, if available
        String contentType = RQHTTPUtils.getHeaderValue(headers, "Content-Type");
        // if there is a Content-Type header, exclude parameters of MIME types such as charset
        if (contentType != null) {
            // Keeps only the media type, so "text/csv; charset=utf-8" becomes "text/csv".
            contentType = NativeStringUtility.split(contentType, ";")[0];
        }
        // if we don't have a Content-Type header or the content type is known but generic
        if (contentType == null ||
                NativeStringUtility.trim(contentType).length() == 0 ||
                EngineUtility.getGenericContentTypes().contains(contentType)) {
            // look for a fileExtension-based Content-Type
            contentType = BaseResourceMetadataProvider.getContentType(NativeDataLayerUtility.getFileExtension(resourceInfo.getFileName()));
        }
        // The generic-type check compares the untrimmed value, so a type with leading spaces is
        // not matched against the generic list.
        resourceInfo.setContentType(contentType);

        // set the lastModifiedOn from the Last-Modified header, if available
        resourceInfo.setLastModifiedOn(RQHTTPUtils.getLastModifiedHeaderValue(headers));
    }

    /**
     * The lookup key is the exact lowercase "filename". The result is null when the header is
     * missing or has no such parameter.
     */
    private String getFileNameFromContentDispositionHeader(HashMap headers) {
        HashMap contentDispositionInfo = parseContentDispositionHeader(headers);
        if (contentDispositionInfo != null) {
            return (String)contentDispositionInfo.get("filename");
        }

        // null will be returned in this case.
        return null;
    }

    /**
     * Splits the header on semicolons into a map. For example, attachment; filename="data.csv"
     * gives disposition-type → attachment and filename → data.csv. A parameter with no "=" or
     * starting with "=" is stored as disposition-type, so a later one overwrites an earlier one.
     */
    private HashMap parseContentDispositionHeader(HashMap headers) {
        String disposition = RQHTTPUtils.getHeaderValue(headers, "Content-Disposition");
        if (disposition != null) {
            // create the content disposition info hashtable
            HashMap contentDispositionInfo = new HashMap();

            // split the Content-Disposition header into parameters
            String[] parameters = NativeStringUtility.split(disposition, ";");

            // go through all Content-Disposition parameters
            for (int i = 0; i < parameters.length; i++) {
                String parameter = NativeStringUtility.trim(parameters[i]);

                // locate the equal sign
                int index = NativeStringUtility.indexOf(parameter, "=");
                if (index > 0) {
                    String parameterName = NativeStringUtility.substringToIndex(parameter, 0, index);
                    // Skips the "=" itself; everything after the first "=" becomes the value, so
                    // values may contain further "=" characters.
                    index++;
                    String parameterValue = NativeStringUtility.substringToIndex(parameter, index, parameter.length());
                    // if the value starts with a quote, strip it
                    if (NativeStringUtility.startsWith(parameterValue, "\""))
                        parameterValue = NativeStringUtility.substringToIndex(parameterValue, 1, parameterValue.length());
                    // if the value ends with a quote, strip it
                    if (NativeStringUtility.endsWith(parameterValue, "\""))
                        parameterValue = NativeStringUtility.substringToIndex(parameterValue, 0, parameterValue.length() - 1);

                    // Later parameters with the same name replace earlier ones.
                    contentDispositionInfo.put(parameterName, parameterValue);
                } else {
                    // if there is no equal sign, the parameter is the disposition type. store it with a special name
                    contentDispositionInfo.put("disposition-type", parameter);
                }
            }
            return contentDispositionInfo;
        }

        // no content disposition header
        return null;
    }

    /**
     * Shared by all instances and passed into WebResourceUtils when a download completes.
     */
    private static ILogger _logger = LoggerFactory.getInstance().getLogger("WebResourceClient");

    /**
     * Metadata-only lookup. When no credentials are passed, authentication runs first and its
     * result feeds getResourceInfoInternal. Credentials that are passed go through
     * unwrapEmptyCredentials before use.
     */
    public TaskHandle getResourceInfo(
            final IDataLayerContext context,
            final IDataLayerUserContext userContext,
            final BaseDataSource dataSource,
            final String url,
            final AuthenticationInfo authenticationCredentials,
            final DataLayerResourceInfoSuccessBlock handler,
            final DataLayerErrorBlock errorHandler) {
        // in case the credentials are not present, initiate the authentication process.
        if (authenticationCredentials == null) {
            // The returned handle is the one from the authentication call, not the one created in
            // getResourceInfoInternal.
            return ProvidersHelper.runWithAuthenticationInfo(context, userContext, dataSource, false, new DataLayerAuthenticatedSuccessBlock() {
                public TaskHandle invoke(AuthenticationInfo authenticationCredentialsResult) {
                    return getResourceInfoInternal(context, userContext, dataSource, url, authenticationCredentialsResult, handler, errorHandler);
                }
            }, errorHandler);
        }

        return getResourceInfoInternal(context, userContext, dataSource, url, ProvidersHelper.unwrapEmptyCredentials(authenticationCredentials), handler, errorHandler);
    }

    private TaskHandle getResourceInfoInternal(
            final IDataLayerContext context,
            final IDataLayerUserContext userContext,
            final BaseDataSource dataSource,
            final String url,
            final AuthenticationInfo authenticationCredentials,
            final DataLayerResourceInfoSuccessBlock handler,
            final DataLayerErrorBlock errorHandler) {

        // Returned at once while the credential check and the requests run on the executor.
        final TaskHandle task = new TaskHandle();
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            public void invoke() {
                // The credential type error has already been reported, so no request is sent.
                if (!verifyCredentialsType(authenticationCredentials, errorHandler)) {
                    return;
                }

                // get the current data source request method
                SessionHTTPMethod requestMethod = getDataSourceMethod(dataSource);

                // when the data source request method is GET,
                // make sure we first communicate the get-resource-info call using the HEAD method.
                if (requestMethod == SessionHTTPMethod.GET) {
                    // For a GET data source, HEAD is tried first so that only headers travel; POST
                    // and PUT sources are sent as configured, with their body.
                    requestMethod = SessionHTTPMethod.HEAD;
                }

                // Records the method actually sent first, so the error callback knows whether the
                // GET fallback applies.
                final SessionHTTPMethod originalMethod = requestMethod;
                getResourceInfoWithMethod(url, requestMethod, dataSource, authenticationCredentials, handler, new CloudErrorBlock() {
                    public void invoke(CloudError error) {
                        // if the first call failed and we first tried to use the HEAD method,
                        // next try using the GET method before aborting
                        if (originalMethod == SessionHTTPMethod.HEAD) {
                            // Fallback for servers that reject HEAD: the same request is repeated
                            // with GET, and only this second failure is logged and reported. A
                            // POST or PUT failure is reported directly without a retry.
                            getResourceInfoWithMethod(url, SessionHTTPMethod.GET, dataSource, authenticationCredentials, handler, new CloudErrorBlock() {
                                public void invoke(CloudError error) {
                                    _logger.info("GetResourceInfo failed: {}", error);

                                    errorHandler.invoke(createErrorFromCloudError(error, url, dataSource.getId()));
                                }
                            });
                        } else {
                            errorHandler.invoke(createErrorFromCloudError(error, url, dataSource.getId()));
                        }
                    }
                });
            }
        }, errorHandler);

        return task;
    }

    /**
     * Sends one request and reads only its headers. On a status below 400, it builds a fresh
     * ResourceInfo, passes it to handler and returns true from the headers callback. No download
     * handler is set. Failures reach errorHandler as raw CloudErrors, which the caller converts.
     */
    private IRequest getResourceInfoWithMethod(final String url, SessionHTTPMethod method, BaseDataSource dataSource, AuthenticationInfo authenticationCredentials,
                                          final DataLayerResourceInfoSuccessBlock handler, final CloudErrorBlock errorHandler) {
        HttpRequestBuilder requestBuilder = createHttpRequestBuilder(url, method, authenticationCredentials,
                new ProcessHeadersBlock() {
                    public boolean invoke(int statusCode, HashMap headers) {
                        // if the status code indicates success (below 400), process the headers
                        if (statusCode < 400) {
                            ResourceInfo resourceInfo = new ResourceInfo();
                            processResponseHeaders(headers, url, resourceInfo);
                            handler.invoke(resourceInfo);
                            return true;
                        } else {
                            return false;
                        }
                    }
                },
                null/*gotResponse*/, new RequestErrorBlock() {
                    public void invoke(RequestBase request, CloudError cloudError) {
                        errorHandler.invoke(cloudError);
                    }
                });

        // Adapts the header error to a CloudError with code 0. Through getResourceInfoInternal's
        // callback, a malformed header therefore also goes through the HEAD-then-GET retry before
        // it is reported.
        if (!setRequestDataSourceHeaders(requestBuilder, dataSource, new DataLayerErrorBlock() {
            public void invoke(ReportPlusError error) {
                CloudError cloudError = new CloudError(error.getErrorMessage(), null);
                cloudError.setErrorCode(0);
                errorHandler.invoke(cloudError);
            }
        })) {
            // Nothing was sent, and the error has already gone to errorHandler, so the caller gets
            // no request object.
            return null;
        }

        // set the request content Type and body if the request method is PUT or POST
        if (method == SessionHTTPMethod.PUT || method == SessionHTTPMethod.POST) {
            // set the request Content-Type header if specified
            setRequestDataSourceContentType(requestBuilder, dataSource);
            // set the message body if specified
            setRequestDataSourceBody(requestBuilder, dataSource);
        }

        return requestBuilder.buildAndExecute();
    }

    /**
     * Adds the URL and data source id to the error through WebResourceMetadataProvider.
     */
    private ReportPlusError createErrorFromCloudError(CloudError cloudError, String path, String dataSourceId) {
        return WebResourceMetadataProvider.getRPErrorFromCloudError(cloudError, path, dataSourceId);
    }

    /**
     * Checks connectivity by reading resource headers. The unreachable-host check runs only when
     * reachability information exists, and a successful lookup calls handler without the metadata.
     */
    public TaskHandle verifyConnection(
            final IDataLayerContext context,
            final IDataLayerUserContext userContext,
            final BaseDataSource dataSource,
            final String url,
            final AuthenticationInfo authenticationCredentials,
            final DataLayerSuccessBlock handler,
            final DataLayerErrorBlock errorHandler) {
        // check whether the specified host is reachable (if we have such information)
        if (context.getHostReachability() != null) {
            String host = NativeStringUtility.getUrlDomain(url);
            if (host != null && context.getHostReachability().isUnreachable(host)) {
                // if the host is unreachable, return an appropriate error
                ReportPlusError error = new ReportPlusError(ReportPlusErrorCode.HOST_UNREACHABLE, "Unreachable host: " + host, null);
                error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_HOST, host);
                errorHandler.invoke(error);

                // The error has already been reported synchronously, so an empty handle is
                // returned and no request or authentication starts.
                return new TaskHandle();
            }
        }

        // The metadata is discarded, and any status below 400 counts as a successful connection.
        return getResourceInfo(context, userContext, dataSource, url, authenticationCredentials, new DataLayerResourceInfoSuccessBlock() {
            @Override
            public void invoke(ResourceInfo reportMetadata) {
                handler.invoke();
            }
        }, errorHandler);
    }
}

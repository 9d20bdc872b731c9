/*
 * Exposes an SSRS report server as a data provider: tabular loads render the report to CSV and
 * hand the stream to CsvParser, while resource loads render it to PDF. Both go through
 * renderReport, which obtains credentials through SSRSUtility and then chains three server
 * requests (load report, set execution parameters, render), each sent from the success callback of
 * the previous one, so their order is fixed. The rendered element text is written to a temp file
 * and reopened as a stream for the caller's handler. Per-call values live in small local state
 * classes captured by the anonymous callbacks, and supportOldModel normalizes older item layouts
 * before any path is read.
 */
package com.lorvotor.reportplus.datalayer.providers.ssrs;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.DateUtility;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.NativeXmlElementProxy;
import com.lorvotor.controls.NativeXmlProxy;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SSRSListChildrenRequest;
import com.lorvotor.controls.SSRSLoadReportRequest;
import com.lorvotor.controls.SSRSLoadReportResponse;
import com.lorvotor.controls.SSRSParameterTypeEnum;
import com.lorvotor.controls.SSRSRenderRequest;
import com.lorvotor.controls.SSRSReportParameter;
import com.lorvotor.controls.SSRSSetExecutionParametersRequest;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLocation;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IResourceProvider;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderResourceInfoRequest;
import com.lorvotor.reportplus.datalayer.ProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.csv.CsvParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SSRSProvider extends BaseDataProvider implements IResourceProvider
{
    /**
     * Static, so one logger is shared by every provider instance; it is written to only when
     * verifyConnection fails.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("SSRSProvider");

    public String getProviderKey() {
        return ProviderKeys.sSRSProviderKey;
    }

    /**
     * Builds the metadata for a rendered file; the last-modified time is the moment of the call,
     * not a value reported by the server.
     */
    private ResourceInfo resourceInfoForPath(String path, String mimeType)
    {
        ResourceInfo result = new ResourceInfo();
        result.setContentType(mimeType);
        result.setFileName(path);
        result.setLastModifiedOn(NativeDateUtility.now());
        return result;
    }

    /**
     * Keeps only the last "/" segment of the report path and appends a fresh UUID and the format
     * as given, e.g. "/Sales/Quarterly" with "csv" gives "Quarterly-<uuid>.csv". Each call draws a
     * new UUID, so two calls for the same path never return the same name.
     */
    private String fileNameFromPath(String path, String format)
    {
        String[] nameArray = NativeStringUtility.split(path, "/");
        String name = nameArray[nameArray.length - 1] + "-" + NativeDataLayerUtility.newUuid() + "." + format;
        return name;
    }

    /**
     * Rewrites an item saved in the older layout, in place. A path kept in the properties is moved
     * into the parameters, overwriting any parameter of that name. A render mode of "Report" turns
     * the item into a PDF asset without tabular data. Running it twice changes nothing more,
     * because the path has already left the properties and the asset flags get the same values
     * again.
     */
    private void supportOldModel(BaseDataSourceItem item)
    {
        Object renderModeObject = item.getParameters().getObjectValue(EngineConstants.renderModePropertyName);
        // The equals call is made on the stored object, so this is true only when the value is the
        // exact string "Report"; null is guarded first.
        boolean oldAssetReport = renderModeObject != null && renderModeObject.equals("Report");
        if (item.getProperties().containsKey(EngineConstants.pathPropertyName)) {
            // The cast means a non-string path property throws ClassCastException at this point.
            item.getParameters().setObjectValue(EngineConstants.pathPropertyName, (String)item.getProperties().getObjectValue(EngineConstants.pathPropertyName));
            item.getProperties().removeKey(EngineConstants.pathPropertyName);
        }
        if (oldAssetReport) {
            item.getProperties().setBoolValue(EngineConstants.isAssetPropertyName, true);
            item.getProperties().setBoolValue(EngineConstants.isImagePropertyName, false);
            item.getProperties().setObjectValue(EngineConstants.fileTypePropertyName, "PDF");
            item.setHasAsset(true);
            item.setHasTabularData(false);
        }
    }

    /**
     * A new SSRSMetadataProvider is created on every call; nothing is cached here.
     */
    public IMetadataProvider getMetadataProvider() {
        return new SSRSMetadataProvider();
    }

    /**
     * Renders the item as CSV through renderReport, then parses the stream with CsvParser, which
     * receives the caller's loader and handlers and so reports results directly. Render failures
     * are rewritten through processSoapError before they reach the caller.
     */
    public TaskHandle loadData(final IDataLayerContext context, ProviderDataRequest request, final IDataLoader dataLoader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

        // Groups the arguments into one object that the anonymous callbacks below capture.
        class LoadDataState {
            public IDataLayerContext context;
            public ProviderDataRequest request;
            public IDataLoader loader;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
        }

        final LoadDataState state = new LoadDataState();
        state.context = context;
        state.request = request;
        state.loader = dataLoader;
        state.handler = handler;
        state.errorHandler = errorHandler;

        TaskHandle result = new TaskHandle();
        // Preconditions: both the request and its data source item must be non-null, because the
        // item is dereferenced straight after these checks.
        NativeDataLayerUtility.assertTrue(state.request != null, "Null request");
        NativeDataLayerUtility.assertTrue(state.request.getDataSourceItem() != null, "No data source item specified");

        // supportOldModel runs first, so a path kept in the item properties is moved into the
        // parameters before this check.
        supportOldModel(state.request.getDataSourceItem());
        String path = (String)state.request.getDataSourceItem().getParameters().getObjectValue(EngineConstants.pathPropertyName);

        // A missing or empty path is reported through the error block, and a fresh handle is
        // returned without contacting the server.
        if (StringHelper.isNullOrEmpty(path)) {
            state.errorHandler.invoke(new ReportPlusError("No report was specified for " + state.request.getDataSource().getProvider()));
            return new TaskHandle();
        }

        // The "csv" format makes renderReport label the file "text/csv" and ask the server for the
        // "CSV" render format.
        return renderReport(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(),
                state.request.getDataSourceItem(), "csv",
                new DataLayerResourceSuccessBlock() {
                    public void invoke(ResourceInfo i, InputStream resource) {
                        // A new parser is created for each load. It reads the temp-file stream
                        // produced by renderReport.
                        CsvParser parser = new CsvParser();
                        parser.loadData(state.context, state.request, resource, state.loader, state.handler, state.errorHandler);
                    }
                },
                new DataLayerErrorBlock() {
                    public void invoke(ReportPlusError error) {
                        // The item's own message is used unless it is null, in which case one is
                        // derived from the native error. Unlike the load-step handler in
                        // renderReport, an empty string is kept here.
                        String errorMessage = error.getErrorMessage() == null ? NativeDataLayerUtility.errorMessageFromNativeError(error) : error.getErrorMessage();
                        state.errorHandler.invoke(new ReportPlusError(processSoapError(errorMessage)));
                    }
                }
        );
    }

    /**
     * Always fails through the error block, synchronously; the success block is never called and
     * the returned handle is a fresh one.
     */
    public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader loader, DataLayerSuccessBlock success, DataLayerErrorBlock error) {
        error.invoke(new ReportPlusError("SSRS does not support filtering or distinct values, as they are defined in the report definition."));
        return new TaskHandle();
    }

    /**
     * Resolves credentials from the request's AuthenticationInfo, then lists the server root. Any
     * successful response counts as a working connection, and its content is ignored.
     */
    public TaskHandle verifyConnection(final IDataLayerContext context, final ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

        class VerifyConnectionState {
            public ProviderVerifyConnectionRequest request;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            /**
             * Fresh handle returned from the credentials callback.
             */
            public TaskHandle authTask;
        }

        final VerifyConnectionState state = new VerifyConnectionState();
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.authTask = new TaskHandle();

        return SSRSUtility.getTDLAuthenticationCredentials(context, state.request.getContext().getUserContext(), state.request.getDataSource(), state.request.getAuthenticationInfo(),
            new DataLayerAuthenticatedSuccessBlock() {
                public TaskHandle invoke(AuthenticationInfo authInfo) {

                    // The cast requires the authentication info to be an
                    // AuthenticationCredentials; any other type throws ClassCastException.
                    AuthenticationCredentials credentials = (AuthenticationCredentials)authInfo;

                    String serverUrl = (String)state.request.getDataSource().getProperties().getObjectValue(EngineConstants.urlPropertyName);

                    SSRSListChildrenRequest listChildrenReq = new SSRSListChildrenRequest("request", serverUrl, credentials.getUser(),
                        credentials.getPassword(), credentials.getDomain(), false,
                        new RequestSuccessBlock() {
                            public void invoke(RequestBase req1, Object resp1) {
                                state.handler.invoke();
                            }
                        },
                        new RequestErrorBlock() {
                            public void invoke(RequestBase req1, CloudError error) {
                                state.errorHandler.invoke(new ReportPlusError(error.getErrorMessage()));
                            }
                        }
                    );

                    // Listing only the top level of "/" keeps the probe to one non-recursive call.
                    listChildrenReq.setPath("/");
                    listChildrenReq.setRecursive(false);
                    executeReq(listChildrenReq);
                    return state.authTask;
                }
            }, new DataLayerErrorBlock() {
                public void invoke(ReportPlusError error) {
                    // Logged and then forwarded unchanged; unlike the render paths, this error is
                    // not passed through processSoapError.
                    logger.info("Verify connection error: {}", error);
                    state.errorHandler.invoke(error);
                }
            }
        );
    }

    /**
     * Runs the whole render chain: check path and server URL, get credentials, load the report to
     * obtain an execution id and parameter definitions, send the converted parameters, render,
     * save to a temp file, then open it. Every failure goes to errorHandler. The returned handle
     * comes from the credentials lookup, or is a fresh one on an early error.
     */
    public TaskHandle renderReport(final IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String format, final DataLayerResourceSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

        class RenderReportState {
            public BaseDataSource dataSource;
            public BaseDataSourceItem dataSourceItem;
            public String format;
            public DataLayerResourceSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;

            public String path;
            public TaskHandle downloadTask;
            public String mimeType;
            public String baseUrl;
            public AuthenticationCredentials credentials;
            public SSRSLoadReportResponse loadReportResponse;
        }

        final RenderReportState state = new RenderReportState();
        state.dataSource = dataSource;
        state.dataSourceItem = dataSourceItem;
        state.format = format;
        state.handler = handler;
        state.errorHandler = errorHandler;

        // Repeated here because this method is public and can be reached without going through
        // loadData or loadResource.
        supportOldModel(state.dataSourceItem);
        state.path = (String)state.dataSourceItem.getParameters().getObjectValue(EngineConstants.pathPropertyName);

        if (StringHelper.isNullOrEmpty(state.path)) {
            state.errorHandler.invoke(new ReportPlusError("No report was specified for " + state.dataSource.getProvider()));
            return new TaskHandle();
        }

        TaskHandle handle = new TaskHandle();

        state.downloadTask = new TaskHandle();
        String filename = fileNameFromPath(state.path, state.format);
        // The comparison ignores case, so "PDF" or "pdf" gives "application/pdf"; every other
        // format, even one that is not CSV, is labelled "text/csv".
        state.mimeType = StringHelper.toLowerCaseInvariant(state.format).equals("pdf") ? "application/pdf" : "text/csv";
        ResourceInfo info = resourceInfoForPath(filename, state.mimeType);
        state.baseUrl = (String)state.dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);

        // Checked after the path, so an item with neither reports the missing report first.
        // Nothing is sent to the server in either case.
        if (StringHelper.isNullOrEmpty(state.baseUrl)) {
            state.errorHandler.invoke(new ReportPlusError("No server was specified for " + state.dataSource.getProvider()));
            return handle;
        }

        // Passes null where verifyConnection passes the request's AuthenticationInfo.
        // Credential-lookup errors reach the caller's errorHandler unchanged.
        return SSRSUtility.getTDLAuthenticationCredentials(context, userContext, state.dataSource, null,
            new DataLayerAuthenticatedSuccessBlock() {
                public TaskHandle invoke(AuthenticationInfo authInfo) {
                    state.credentials = (AuthenticationCredentials)authInfo;
                    // True only when a "ServerVersion" property exists and its string ends with
                    // "2005", e.g. "SQL Server 2005" gives true, while "2008" or an absent
                    // property gives false.
                    boolean versionIs2005 = !state.dataSource.getProperties().containsKey("ServerVersion") ? false : NativeStringUtility.endsWith((String)state.dataSource.getProperties().getObjectValue("ServerVersion"), "2005");

                    SSRSLoadReportRequest request = new SSRSLoadReportRequest("load", state.baseUrl, state.credentials.getUser(), state.credentials.getPassword(), state.credentials.getDomain(),
                            versionIs2005,
                            new RequestSuccessBlock() {
                                public void invoke(RequestBase req, Object resp) {
                                    // Kept in the state so the parameter and render callbacks can
                                    // read the execution id later.
                                    state.loadReportResponse = (SSRSLoadReportResponse)resp;
                                    // render request to get the report
                                    String modePropertyName = EngineConstants.renderModePropertyName;
                                    // Conversion targets are the report's parameter definitions,
                                    // filtered by SSRSUtility.getPromptedUserParameters.
                                    ArrayList<SSRSReportParameter> reportParameters = SSRSUtility.getPromptedUserParameters(state.loadReportResponse.getReportParameters());
                                    NativeTypedDictionary providedParameters =  state.dataSourceItem.getParameters();
                                    ArrayList<String> parameterKeys = providedParameters.getAllKeys();
                                    HashMap<String, Object> tempParameters = new HashMap<String, Object>();
                                    for (int i = 0; i < parameterKeys.size(); i++) {
                                        String key = parameterKeys.get(i);
                                        Object value = providedParameters.getObjectValue(key);
                                        // These keys hold provider settings rather than report
                                        // parameters, so they are never converted.
                                        if (key.equals("Select Table #") || key.equals("__provider_maxRows") || key.equals(modePropertyName)) {
                                            continue;
                                        }
                                        // Only keys that match a report parameter definition get a
                                        // converted value; all other keys stay out of
                                        // tempParameters.
                                        SSRSReportParameter parameter = SSRSUtility.findReportParameter(key, reportParameters);
                                        if (parameter != null) {
                                            // check if the parameter is a boolean and the setter is expecting a string
                                            if (parameter.getParameterType() == SSRSParameterTypeEnum.BOOLEAN) {
                                                // A value that converts to 1 becomes "True"; every
                                                // other result, including the fallback 0, becomes
                                                // "False".
                                                tempParameters.put(key, NativeDataLayerUtility.toInt(value, 0) == 1 ? "True" : "False");
                                            } else if (parameter.getParameterType() == SSRSParameterTypeEnum.INTEGER) {
                                                // Integer parameters are sent as numbers, with 0 as
                                                // the fallback when conversion fails.
                                                tempParameters.put(key, NativeDataLayerUtility.toInt(value, 0));
                                            } else if (parameter.getParameterType() == SSRSParameterTypeEnum.DATETIME) {
                                                // The value must be a Calendar or the cast throws;
                                                // it is sent as two-digit month, two-digit day and
                                                // four-digit year, joined by slashes.
                                                tempParameters.put(key, DateUtility.getStringForLocalDate((java.util.Calendar)value, "MM/dd/yyyy"));
                                            } else {
                                                // Any other parameter type is passed through
                                                // unchanged.
                                                tempParameters.put(key, value);
                                            }
                                        }
                                    }
                                    // Created here but sent only once the parameter map below is
                                    // filled. Its success callback builds and sends the render
                                    // request.
                                    SSRSSetExecutionParametersRequest parameterRequest = new SSRSSetExecutionParametersRequest("parameters", state.baseUrl,
                                            state.credentials.getUser(),
                                            state.credentials.getPassword(),
                                            state.credentials.getDomain(),
                                            new RequestSuccessBlock() {
                                                public void invoke(RequestBase req1, Object resp1) {
                                                    SSRSRenderRequest request1 = new SSRSRenderRequest("render", state.baseUrl, state.credentials.getUser(), state.credentials.getPassword(), state.credentials.getDomain(),
                                                        new RequestSuccessBlock() {
                                                            public void invoke(RequestBase req2, Object resp2) {
                                                                // The rendered content arrives as the text of an XML
                                                                // element and is written to a temp file under a
                                                                // newly generated name.
                                                                NativeXmlElementProxy resultElement = (NativeXmlElementProxy)resp2;
                                                                String filename = fileNameFromPath(state.path, state.format);
                                                                if (filename == null) {
                                                                    state.errorHandler.invoke(new ReportPlusError("Unable to generate the temp file path"));
                                                                    return;
                                                                }
                                                                // On a null path this callback returns without
                                                                // calling either handler itself; any reporting is
                                                                // left to the error block handed to saveTempFile.
                                                                String path = NativeDataLayerUtility.saveTempFile(filename, resultElement.getElementText(), true, state.errorHandler);
                                                                if (path == null) {
                                                                    return;
                                                                }
                                                                // Unlike resourceInfoForPath, the file name recorded
                                                                // here is the actual temp-file path.
                                                                ResourceInfo info = new ResourceInfo();
                                                                info.setContentType(state.mimeType);
                                                                info.setFileName(path);
                                                                info.setLastModifiedOn(NativeDateUtility.now());
                                                                // A failure to open the file is reported with a
                                                                // fixed message, dropping the original error detail.
                                                                InputStream stream = NativeDataLayerUtility.openFile(path, new DataLayerErrorBlock() {
                                                                    public void invoke(ReportPlusError error) {
                                                                        state.errorHandler.invoke(new ReportPlusError("Error opening file."));
                                                                    }
                                                                });
                                                                state.handler.invoke(info, stream);
                                                            }
                                                        }, new RequestErrorBlock() {
                                                            public void invoke(RequestBase req2, CloudError error) {
                                                                state.errorHandler.invoke(new ReportPlusError(error.getErrorMessage()));
                                                            }
                                                        });

                                                    // The execution id from the load step ties this
                                                    // render to the session whose parameters were just
                                                    // set.
                                                    request1.setExecutionId(state.loadReportResponse.getExecutionId());
                                                    request1.setRenderFileName(fileNameFromPath(state.path, state.format));
                                                    // The server gets the format in upper case, e.g.
                                                    // "pdf" becomes "PDF".
                                                    request1.setRenderFormat(StringHelper.toUpperCaseInvariant(state.format));
                                                    executeReq(request1);
                                                }
                                            }, new RequestErrorBlock() {
                                                public void invoke(RequestBase req1, CloudError error) {
                                                    state.errorHandler.invoke(new ReportPlusError(error.getErrorMessage()));
                                                }
                                            }
                                        );
                                        parameterRequest.setExecutionId(state.loadReportResponse.getExecutionId());
                                        parameterRequest.setReportUrl(state.path);
                                        // Sends every item parameter except render mode and path,
                                        // with converted values winning over raw ones. Keys with
                                        // no matching definition, including "Select Table #" and
                                        // "__provider_maxRows", go out raw. The count comes from
                                        // getCount and indexes the key list, so both must agree.
                                        ArrayList<String> keys = state.dataSourceItem.getParameters().getAllKeys();
                                        int count = state.dataSourceItem.getParameters().getCount();
                                        for (int i = 0; i < count; i++) {
                                            String key = keys.get(i);
                                            if (key.equals(EngineConstants.renderModePropertyName) || key.equals(EngineConstants.pathPropertyName)) {
                                                continue;
                                            }
                                            if (tempParameters.containsKey(key)) {
                                                parameterRequest.getReportParameters().put(key, tempParameters.get(key));
                                            } else {
                                                parameterRequest.getReportParameters().put(key, state.dataSourceItem.getParameters().getObjectValue(key));
                                            }
                                        }
                                        // Sent only after the map is complete; the render request
                                        // follows from its success callback.
                                        executeReq(parameterRequest);
                                    }
                            }, new RequestErrorBlock() {
                                public void invoke(RequestBase req, CloudError error) {
                                    // SSRS library can return error in 2 ways
                                    //  1. the streamed text as a soap error
                                    //  2. an error property
                                    // depending on the library at least one is populated
                                    String message = StringHelper.isNullOrEmpty(error.getErrorMessage()) ?
                                                    NativeDataLayerUtility.errorMessageFromNativeError(error) : error.getErrorMessage();

                                    // A SOAP fault is reduced to its message text. loadData and
                                    // loadResource apply processSoapError again, which leaves
                                    // plain text unchanged.
                                    message = processSoapError(message);

                                    state.errorHandler.invoke(new ReportPlusError(message));
                                }
                            });

                    // Starts the chain. The returned downloadTask is a fresh handle.
                    request.setReportUrl(state.path);
                    executeReq(request);
                    return state.downloadTask;
                }
            }, state.errorHandler);
    }

    /**
     * Answers without contacting the server: after the same path check as the render paths, it
     * synchronously reports a PDF resource named from the path.
     */
    public TaskHandle getResourceInfo(IDataLayerContext context, ProviderResourceInfoRequest request, DataLayerResourceInfoSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        DataLocation location = request.getLocation();
        NativeDataLayerUtility.assertTrue(location.getDataSourceItem() != null, "No data source item specified");
        supportOldModel(location.getDataSourceItem());
        String path = (String)location.getDataSourceItem().getParameters().getObjectValue(EngineConstants.pathPropertyName);
        if (StringHelper.isNullOrEmpty(path)) {
            errorHandler.invoke(new ReportPlusError("No report was specified for " + location.getDataSource().getProvider()));
            return new TaskHandle();
        }
        // The name carries its own UUID, so it differs from the file name a later loadResource
        // call produces.
        String filename = fileNameFromPath(path, "pdf");
        ResourceInfo info = resourceInfoForPath(filename, "application/pdf");
        handler.invoke(info);
        return new TaskHandle();
    }

    /**
     * Renders the item as PDF and forwards the stream unchanged. Errors are rewritten through
     * processSoapError.
     */
    public TaskHandle loadResource(final IDataLayerContext context, ProviderResourceRequest request, final DataLayerResourceSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

        class LoadResourceState {
            public DataLayerResourceSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
        }

        final LoadResourceState state = new LoadResourceState();
        state.handler = handler;
        state.errorHandler = errorHandler;

        // No path check is made here; renderReport performs it and reports a missing path through
        // the wrapped error block.
        NativeDataLayerUtility.assertTrue(request != null, "Null request");
        NativeDataLayerUtility.assertTrue(request.getDataSourceItem() != null, "No data source item specified");

        return renderReport(context, request.getRequestContext().getUserContext(), request.getDataSource(), request.getDataSourceItem(), "pdf",
            new DataLayerResourceSuccessBlock() {
                public void invoke(ResourceInfo i, InputStream resource) {
                    state.handler.invoke(i, resource);
                }
            },
            new DataLayerErrorBlock() {
                public void invoke(ReportPlusError error) {

                    String errorMessage = error.getErrorMessage() == null ? NativeDataLayerUtility.errorMessageFromNativeError(error) : error.getErrorMessage();
                    state.errorHandler.invoke(new ReportPlusError(processSoapError(errorMessage)));
                }
            }
        );
    }

    /**
     * Treats text containing ":Fault>" (as in a closing "soap:Fault" tag) as XML, and returns the
     * first "Message" element's text, falling back to "faultstring". If neither gives non-empty
     * text, or the input is not a fault, the input is returned as is; null returns null.
     */
    private static String processSoapError(String errorMessage) {
        // SSRS library can return error in 2 ways
        //  1. the streamed text as a soap error
        //  2. an error property
        // depending on the library at least one is populated
        if (errorMessage != null && NativeStringUtility.contains(errorMessage, ":Fault>")) {
            NativeXmlProxy errorXml = new NativeXmlProxy(errorMessage);
            ArrayList<String> errorParts = errorXml.findElementTextByName("Message");
            if (errorParts == null || errorParts.size() == 0) {
                errorParts = errorXml.findElementTextByName("faultstring");
            }
            if (errorParts != null && errorParts.size() > 0 && !StringHelper.isNullOrEmpty(errorParts.get(0))) {
                errorMessage = errorParts.get(0);
            }
        }
        return errorMessage;
    }

    public String getProviderId() {
        return "SSRS";
    }

    /**
     * This check and the three after it return false whatever arguments they get, matching
     * loadDistinctValues, which always fails.
     */
    public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        return false;
    }

    public boolean isDistinctSupported(com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem dataSourceItem) {
        return false;
    }

    public boolean isDistinctWithAdditionalFieldsSupported(com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem dataSourceItem) {
        return false;
    }

    public boolean isFilterSupported(com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem dataSourceItem, com.lorvotor.reportplus.dashboardmodel.Field field, com.lorvotor.reportplus.dashboardmodel.Filter filter) {
        return false;
    }
}

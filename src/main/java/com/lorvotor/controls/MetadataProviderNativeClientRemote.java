/*
 * Fetches data-source metadata from the cloud by building one request object per call and running
 * it through this instance's SimpleRequestManager. Most fetch methods follow the same path: they
 * put the caller's callbacks in a small closure holder, wire success and error blocks that turn
 * the response maps into MetadataItem, PropertyDescriptor or ValueDescriptor objects, and store
 * the request ID returned by executeAndManage. Each returns a TaskHandle whose block cancels that
 * ID. Provider metadata is cached in a static map that all instances share, keyed by provider ID.
 * The static helpers turn CloudError and other failure objects into ReportPlusError values.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

/// <summary>
/// Retrieves metadata information from the cloud.
/// </summary>
public class MetadataProviderNativeClientRemote implements IMetadataProviderNativeClient {
    /**
     * Creates the provider metadata cache once, when the class loads and before any instance
     * exists, so getProviderMetadata can lock on it without a null check.
     */
    static
    {
        _providersMetadata = new HashMap();
    }
    
    /**
     * Cache of parsed ProviderMetadata keyed by provider ID and shared by every instance of this
     * class; the read and the write in getProviderMetadata both synchronize on the map itself.
     */
    private static HashMap _providersMetadata;
    
    /// <summary>
    /// Constructor.
    /// </summary>
    /// <param name="providerId">The provider ID.</param>
    public MetadataProviderNativeClientRemote(String providerId) {
        // _providerId is the cache key for getProviderMetadata and the ID sent in its request; the
        // data-source based fetch methods do not read it.
        _providerId = providerId;

        // Each instance gets its own request manager, and the cancel block of every TaskHandle
        // returned here goes through this same manager that started the request.
        _reqManager = new SimpleRequestManager();
    }

    public MetadataProviderNativeClientRemote(String contextId, String providerId) {
        this(providerId);
    }

    SimpleRequestManager _reqManager;

    private String _providerId;

    /**
     * Receives the ID that executeAndManage returned; every TaskHandle created in this class calls
     * this from its cancel block.
     */
    private void cancelRequest(String reqId){
        _reqManager.cancelRequest(reqId);
    }

    /// <summary>
    /// Retrieves the children metadata for the selected metadata item.
    /// </summary>
    /// <param name="dataSource">The underlying data source.</param>
    /// <param name="item">The metadata item which children will be retrieved.</param>
    /// <param name="handler">The callback invoked when the children items metadata are retrieved.</param>
    /// <param name="errorHandler">The callback invoked in case of error.</param>
    /// <returns>A handle that could be used to cancel the asynchronous request.</returns>
    @Override
    public TaskHandle getChildren(BaseDataSource dataSource, MetadataItem item, ObjectBlock handler, ObjectBlock errorHandler) {
        // The cached metadata is not bypassed here.
        return getChildren(dataSource, item, false, handler, errorHandler);
    }

    /// <summary>
    /// Retrieves the children metadata for the selected metadata item.
    /// </summary>
    /// <param name="dataSource">The underlying data source.</param>
    /// <param name="item">The metadata item which children will be retrieved.</param>
    /// <param name="forceRefresh">Specifies if the request bypasses cached metadata.</param>
    /// <param name="handler">The callback invoked when the children items metadata are retrieved.</param>
    /// <param name="errorHandler">The callback invoked in case of error.</param>
    /// <returns>An handle that could be used to cancel the asynchronous request.</returns>
    @Override
    public TaskHandle getChildren(BaseDataSource dataSource, MetadataItem item, boolean forceRefresh, ObjectBlock handler, ObjectBlock errorHandler) {
        // The holder carries the callbacks and, once the request is running, its ID, so the
        // anonymous success, error and cancel blocks all share one mutable object.
        GetChildrenClosure closure = new GetChildrenClosure();
        closure.handler = handler;
        closure.errorHandler = errorHandler;

        BaseDataSource ds = RPDatasourceHelper.generateDataSourceWithProviderId(dataSource);
        // The data source from generateDataSourceWithProviderId is serialized through toJson; the
        // cast needs that object to implement IDashboardModelObject, otherwise a
        // ClassCastException is thrown before any request is sent.
        CPJSONObject jsonDs = new CPJSONObject(((IDashboardModelObject)ds).toJson());
       

        ReportPlusGetChildrenMetadataRequest req = new ReportPlusGetChildrenMetadataRequest(jsonDs, new CPJSONObject(item.toJson()), forceRefresh,
                new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase param1, Object param2) {
                        // A delivered ReportPlusResponse may still carry an error; in that case it
                        // is converted with createErrorFromCloudError, passed to errorHandler, and
                        // handler is not called.
                        ReportPlusResponse response = (ReportPlusResponse) param2;

                        // parse error.
                        if (response.getError() != null) {
                            closure.errorHandler.invoke(createErrorFromCloudError(response.getError()));
                            return;
                        }

                        // list of children.
                        ArrayList result = (ArrayList)response.getResult();

                        ArrayList newResult = new ArrayList<MetadataItem>();
                        // Each element of the result list must be a HashMap; MetadataItem.fromJson
                        // converts it and the server's order is kept, so an empty result reaches
                        // handler as an empty list.
                        for(int i= 0; i < result.size(); i++){
                            MetadataItem innerMetadata = MetadataItem.fromJson((HashMap)result.get(i));
                            newResult.add(innerMetadata);
                        }

                        closure.handler.invoke(newResult);
                    }
                },
                new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase param1, CloudError param2) {
                        // Transport failures are converted as well, so getChildren's errorHandler
                        // always receives a ReportPlusError and never a raw CloudError.
                        closure.errorHandler.invoke(createErrorFromCloudError(param2));
                    }
                }
        );

        // executeAndManage starts the request and returns its ID; the TaskHandle is built only
        // after this assignment, so its cancel block always reads the stored ID.
        closure.requestId = _reqManager.executeAndManage(req);

        return new TaskHandle(new DataLayerAsyncBlock(){
            @Override
            public void invoke() {
                cancelRequest(closure.requestId);
            }
        });
    }
    
    /// <summary>
    /// Retrieves additional metadata for the selected data source item.
    /// </summary>
    /// <param name="dataSource">The underlying data source.</param>
    /// <param name="databaseId">The ID of the database.</param>
    /// <param name="accountMetadata">The account metadata.</param>
    /// <param name="handler">The callback invoked when the additional metadata is retrieved successfully.</param>
    /// <param name="errorHandler">The callback invoked in case of an error.</param>
    /// <returns>A handle that could be used to cancel the asynchronous request.</returns>
    @Override
    public TaskHandle getAdditionalMetadata(BaseDataSource dataSource, String databaseId, final AccountMetadata accountMetadata, final ObjectBlock handler, final ObjectBlock errorHandler) {
        final GetAdditionalMetadataClosure closure = new GetAdditionalMetadataClosure();
        closure.handler = handler;
        closure.errorHandler = errorHandler;

        BaseDataSource ds = RPDatasourceHelper.generateDataSourceWithProviderId(dataSource);
        CPJSONObject jsonDs = new CPJSONObject(((IDashboardModelObject)ds).toJson());

        // req is assigned in exactly one of the two branches below, chosen by account type; the
        // success and error blocks are built first so both branches share them.
        ReportPlusGetAdditionalMetadataRequest req;
        RequestSuccessBlock success =
            new RequestSuccessBlock() {

                @Override
                public void invoke(RequestBase param1, Object param2) {
                    // The response is handled as in getChildren: an embedded error goes to
                    // errorHandler as a ReportPlusError, otherwise each HashMap becomes a
                    // MetadataItem.
                    ReportPlusResponse response = (ReportPlusResponse) param2;

                    if (response.getError() != null) {
                        closure.errorHandler.invoke(createErrorFromCloudError(response.getError()));
                        return;
                    }

                    ArrayList result = (ArrayList) response.getResult();

                    ArrayList newResult = new ArrayList<MetadataItem>();
                    for(int i= 0; i < result.size(); i++){
                        MetadataItem innerMetadata = MetadataItem.fromJson((HashMap)result.get(i));
                        newResult.add(innerMetadata);
                    }

                    closure.handler.invoke(newResult);
                }
            };

        RequestErrorBlock error =
                new RequestErrorBlock() {
                    @Override
                    public void invoke(RequestBase param1, CloudError param2) {
                        closure.errorHandler.invoke(createErrorFromCloudError(param2));
                    }
                };

        // OAuth accounts send only a token: a JSON object holding the token under "token", empty
        // strings for domain, username and password, and AuthenticationType.token.
        if(accountMetadata instanceof OAuthAccountMetadata){
            CPJSONObject token = new CPJSONObject();
            token.setJSONForKey("token", ((OAuthAccountMetadata)accountMetadata).getToken());

            req = new ReportPlusGetAdditionalMetadataRequest(jsonDs, databaseId, accountMetadata.getId(), "", "", "", AuthenticationType.token, token, success, error);
        }
        else{
            // Only domain starts as null; username and password get a value in every branch below,
            // and domain stays null for two-legged OAuth and for unmatched account types.
            String username, password, domain = null;
            // Stays 0 when no branch matches, and that 0 is sent together with null credentials.
            int authenticationType = 0;

            if(accountMetadata instanceof GenericAccountMetadata){
                GenericAccountMetadata accountData = (GenericAccountMetadata)accountMetadata;

                domain = accountData.getDomain();
                username = accountData.getUsername();
                password = accountData.getPassword();
                authenticationType = AuthenticationType.windows;
            }
            else if(accountMetadata instanceof AwsAccountMetadata){
                AwsAccountMetadata accountData = (AwsAccountMetadata)accountMetadata;

                // For AWS the session token travels in the domain slot, the access key as username
                // and the secret key as password.
                domain = accountData.getSessionToken();
                username = accountData.getAccessKey();
                password = accountData.getSecretKey();
                authenticationType = AuthenticationType.aws;

            }
            else if (accountMetadata instanceof TwoLeggedOAuthAccountMetadata)
            {
                TwoLeggedOAuthAccountMetadata accountData = (TwoLeggedOAuthAccountMetadata)accountMetadata;

                // Client ID and client secret go in the username and password slots, and domain is
                // left null.
                username = accountData.getClientId();
                password = accountData.getClientSecret();
                authenticationType = AuthenticationType.twoLeggedOAuth;
            }
            else{
                username = password = null;
            }

            // getId() is called in both branches, so accountMetadata must be non-null: a null
            // value fails every instanceof test, reaches this line and throws
            // NullPointerException.
            req = new ReportPlusGetAdditionalMetadataRequest(jsonDs, databaseId, accountMetadata.getId(), domain, username, password, authenticationType, null, success, error);

        }

        closure.requestId = _reqManager.executeAndManage(req);

        TaskHandle _taskHandle = new TaskHandle(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                cancelRequest(closure.requestId);
            }
        });

        return _taskHandle;
    }
    
    /**
     * A ReportPlusError is returned as it is and a CloudError is converted; anything else,
     * including null (instanceof is false for null), becomes a new ReportPlusError carrying
     * errorMessage.
     */
    public static ReportPlusError createReportPlusError(Object nativeError, String errorMessage) {
        if (nativeError instanceof ReportPlusError) {
            return (ReportPlusError)nativeError;
        }
        else if(nativeError instanceof CloudError){
            return createErrorFromCloudError((CloudError) nativeError);
        }
        else{
            return new ReportPlusError(errorMessage);
        }
    }

    public static ReportPlusError createErrorFromCloudError(CloudError cloudError){

        // A CloudError that wraps an Exception always maps to OTHER and passes the exception as
        // the third argument, so its numeric code is not consulted.
        if(cloudError.getNativeError() != null && cloudError.getNativeError() instanceof Exception){

            return new ReportPlusError(ReportPlusErrorCode.OTHER, getErrorMessage(cloudError), cloudError.getNativeError());
        }

        ReportPlusErrorCode errorCode = ReportPlusErrorCode.OTHER;

        // For example, code 2 with no native error and no message yields AUTHENTICATION_FAILED
        // with the message "CloudError: 2", while code 7 keeps OTHER.
        switch (cloudError.getErrorCode()){
            case 1:
                    errorCode = ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED;
                    break;
            case 2:
                    errorCode = ReportPlusErrorCode.AUTHENTICATION_FAILED;
                    break;
            default:
                break;
        }
        
        return new ReportPlusError(errorCode, getErrorMessage(cloudError), null);
    }

    /**
     * Takes the first text available: the CloudError's own message, then the native error's
     * toString(), then "CloudError: " plus the code. An empty message is non-null and is returned
     * as it is.
     */
    private static String getErrorMessage(CloudError error){
        if(error.getErrorMessage()!= null){
            return error.getErrorMessage();
        }
        else if(error.getNativeError() != null){
            return error.getNativeError().toString();
        }
        else{
            return "CloudError: " + error.getErrorCode();
        }
    }

   
    /// <summary>
    /// Retrieves the parameters metadata for the selected data source item.
    /// </summary>
    /// <param name="dataSource">The underlying data source.</param>
    /// <param name="item">The metadata item which parameters will be retrieved.</param>
    /// <param name="handler">The callback invoked when the parameters metadata is retrieved.</param>
    /// <param name="errorHandler">The callback invoked in case of error.</param>
    /// <returns>A handle that could be used to cancel the asynchronous request.</returns>
    @Override
    public TaskHandle getParameters(BaseDataSource dataSource, MetadataItem item, ObjectBlock handler, ObjectBlock errorHandler) {
        final GetParametersClosure closure = new GetParametersClosure();
        closure.handler = handler;
        closure.errorHandler = errorHandler;

        BaseDataSource ds = RPDatasourceHelper.generateDataSourceWithProviderId(dataSource);
        CPJSONObject jsonDs = new CPJSONObject(((IDashboardModelObject)ds).toJson());

        ReportPlusGetParametersMetadataRequest req = new ReportPlusGetParametersMetadataRequest(jsonDs, new CPJSONObject(item.toJson()),
                new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase param1, Object param2) {
                        // This request's success value is the result list itself rather than a
                        // ReportPlusResponse, so there is no embedded-error check, and each
                        // HashMap becomes a PropertyDescriptor.
                        ArrayList result = (ArrayList) param2;

                        ArrayList newResult = new ArrayList<PropertyDescriptor>();

                        for(int i= 0; i < result.size(); i++){
                            PropertyDescriptor innerMetadata = new PropertyDescriptor((HashMap)result.get(i));
                            newResult.add(innerMetadata);
                        }

                        closure.handler.invoke(newResult);
                    }
                },
                new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase param1, CloudError param2) {
                        // The raw CloudError is passed on without conversion, unlike in
                        // getChildren and getAdditionalMetadata, so this errorHandler receives a
                        // CloudError.
                        closure.errorHandler.invoke(param2);
                    }
                }
        );

        closure.requestId = _reqManager.executeAndManage(req);

        TaskHandle _taskHandle = new TaskHandle(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                cancelRequest(closure.requestId);
            }
        });

        return _taskHandle;
    }

    /// <summary>
    /// Retrieves the parameter values metadata for the selected data source item.
    /// </summary>
    /// <param name="dataSource">The underlying data source.</param>
    /// <param name="item">The metadata item which parameter values will be retrieved.</param>
    /// <param name="parameterName">The name of the parameter which values will be retrieved.</param>
    /// <param name="parameters">The currently set parameters.</param>
    /// <param name="handler">The callback invoked when the parameter values metadata is retrieved.</param>
    /// <param name="errorHandler">The callback invoked in case of error.</param>
    /// <returns>A handle that could be used to cancel the asynchronous request.</returns>
    @Override
    public TaskHandle getParameterValues(BaseDataSource dataSource, BaseDataSourceItem item, String parameterName, ArrayList parameters, ObjectBlock handler, ObjectBlock errorHandler) {
        final GetParameterValuesClosure closure = new GetParameterValuesClosure();
        closure.handler = handler;
        closure.errorHandler = errorHandler;

        BaseDataSource ds = RPDatasourceHelper.generateDataSourceWithProviderId(dataSource);
        CPJSONObject jsonDs = new CPJSONObject(((IDashboardModelObject) ds).toJson());

        ReportPlusGetParameterValuesRequest req = new ReportPlusGetParameterValuesRequest(jsonDs, new CPJSONObject(item.toJson()), parameterName,
                new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase param1, Object param2) {
                        // As in getParameters, the success value is the list itself, and each
                        // HashMap becomes a ValueDescriptor in server order.
                        ArrayList result = (ArrayList) param2;

                        ArrayList newResult = new ArrayList<ValueDescriptor>();

                        for(int i= 0; i < result.size(); i++){
                            ValueDescriptor innerMetadata = new ValueDescriptor((HashMap)result.get(i));
                            newResult.add(innerMetadata);
                        }

                        closure.handler.invoke(newResult);
                    }
                },
                new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase param1, CloudError param2) {
                        // errorHandler receives the unconverted CloudError here too.
                        closure.errorHandler.invoke(param2);
                    }
                }
        );

        closure.requestId = _reqManager.executeAndManage(req);

        TaskHandle _taskHandle = new TaskHandle(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                cancelRequest(closure.requestId);
            }
        });

        return _taskHandle;
    }
    
    /// <summary>
    /// Retrieves the metadata for the selected provider.
    /// </summary>
    /// <param name="handler">The callback invoked when the provider metadata is retrieved.</param>
    /// <param name="errorHandler">The callback invoked in case of error.</param>
    /// <returns>A handle that could be used to cancel the asynchronous request.</returns>
    @Override
    public TaskHandle getProviderMetadata(ObjectBlock handler, ObjectBlock errorHandler) {
        GetProviderMetadataClosure closure = new GetProviderMetadataClosure();
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        closure.providerMetadata = null;

        // The cache is read under the map's lock, and the lock is released before any callback
        // runs, so handlers never execute while holding it.
        synchronized(_providersMetadata){
            closure.providerMetadata = (ProviderMetadata)_providersMetadata.get(_providerId);
        }

        // On a cache hit handler runs synchronously on the calling thread and null is returned
        // instead of a TaskHandle, so callers must accept a null handle; only a miss sends a
        // request.
        if(closure.providerMetadata != null) {
            closure.handler.invoke(closure.providerMetadata);
            return null; 
        }
        else {
            ReportPlusGetProviderMetadataRequest req = new ReportPlusGetProviderMetadataRequest(_providerId,
                    new RequestSuccessBlock() {

                        @Override
                        public void invoke(RequestBase param1, Object param2) {
                            // The parsed value is stored under _providerId before handler runs, so
                            // later calls on any instance with that provider ID hit the cache. Two
                            // calls that both miss before a response arrives each send a request,
                            // and the later response replaces the entry.
                            closure.providerMetadata = (ProviderMetadata) ProviderMetadata.fromJson((HashMap)param2);

                            synchronized(_providersMetadata){
                                _providersMetadata.put(_providerId, closure.providerMetadata);
                            }

                            closure.handler.invoke(closure.providerMetadata);
                        }
                    },
                    new RequestErrorBlock() {

                        @Override
                        public void invoke(RequestBase param1, CloudError param2) {
                            // Nothing is cached on failure, so the next call for this provider
                            // sends a new request.
                            closure.errorHandler.invoke(param2);
                        }
                    }

            );

            closure.requestId = _reqManager.executeAndManage(req);

            TaskHandle _taskHandle = new TaskHandle(new DataLayerAsyncBlock() {

                @Override
                public void invoke() {
                    cancelRequest(closure.requestId);
                }
            });

            return _taskHandle;
        }
    }    
   
    /// <summary>
    /// Retrieves the root of the selected data source.
    /// </summary>
    /// <param name="dataSource">The underlying data source.</param>
    /// <param name="handler">The callback invoked when the root metadata is retrieved.</param>
    /// <param name="errorHandler">The callback invoked in case of error.</param>
    /// <returns>A handle that could be used to cancel the asynchronous request.</returns>
    @Override
    public TaskHandle getRoot(BaseDataSource dataSource, ObjectBlock handler, ObjectBlock errorHandler) {
        GetRootClosure closure = new GetRootClosure();
        closure.handler = handler;
        closure.errorHandler = errorHandler;

        BaseDataSource ds = RPDatasourceHelper.generateDataSourceWithProviderId(dataSource);
        CPJSONObject jsonDs = new CPJSONObject(((IDashboardModelObject)ds).toJson());

        ReportPlusGetRootMetadataRequest req = new ReportPlusGetRootMetadataRequest(jsonDs,
                new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase param1, Object param2) {
                        // Only the first element of the returned list is converted into the root
                        // MetadataItem; any further elements are ignored.
                        ArrayList response = (ArrayList) param2;
                        MetadataItem newResult = MetadataItem.fromJson((HashMap)response.get(0));

                        closure.handler.invoke(newResult);
                    }
                },
                new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase param1, CloudError param2) {
                        closure.errorHandler.invoke(param2);
                    }
                }
        );

        closure.requestId = _reqManager.executeAndManage(req);

        TaskHandle _taskHandle = new TaskHandle(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                cancelRequest(closure.requestId);
            }
        });

        return _taskHandle;
    }

    @Override
    public TaskHandle processCloudFileItem(BaseDataSource datasource, CloudFile item, ObjectBlock success) {
        final ProcessCloudFileItemClosure closure = new ProcessCloudFileItemClosure();
        closure.success = success;

        // For a MicrosoftFile the owner user ID is derived from its path identifier and written
        // into the caller's item itself before the request is built.
        if(item instanceof  MicrosoftFile){
            ((MicrosoftFile)item).setValueForKey("_ownerUserId", MicrosoftFile.extractOwnerUserId(item.getPathIdentifier()));
        }
        
        BaseDataSource ds = RPDatasourceHelper.generateDataSourceWithProviderId(datasource);
        CPJSONObject jsonDs = new CPJSONObject(((IDashboardModelObject)ds).toJson());

        // Normalize File ID (eg Box)
        CloudFile deSerializeFileItem = item;
        // Only a GenericCloudFile with a path identifier is normalized. A clone built from
        // cloneJSON gets a provider-specific identifier so the caller's item keeps its own: Google
        // takes the path identifier unchanged, while Microsoft, Box and Dropbox extract the ID
        // from it. Other provider types send the clone unchanged.
        if(deSerializeFileItem instanceof GenericCloudFile && item.getPathIdentifier() != null){
            GenericCloudFile clone = new GenericCloudFile(item.cloneJSON());
            if(item.getProviderType() == CloudProviderType.GOOGLE_PROVIDER || item.getProviderType() == CloudProviderType.GOOGLE){
                clone.setIdentifier(item.getPathIdentifier());
            }
            else if(item.getProviderType() == CloudProviderType.MICROSOFT_PROVIDER || item.getProviderType() == CloudProviderType.MICROSOFT){
                clone.setIdentifier(MicrosoftFile.extractItemId(item.getPathIdentifier()));
            }
            else if(item.getProviderType() == CloudProviderType.BOX){
                clone.setIdentifier(BoxFile.extractItemId (item.getPathIdentifier()));
            }
            else if(item.getProviderType() == CloudProviderType.DROPBOX){
                clone.setIdentifier(DropboxFile.extractId(item.getPathIdentifier()));
            }

            deSerializeFileItem=clone;
        }

        ReportPlusCloudFileMetadataRequest req = new ReportPlusCloudFileMetadataRequest(jsonDs, deSerializeFileItem,
                new RequestSuccessBlock() {

                    @Override
                    public void invoke(RequestBase param1, Object param2) {

                        // The response map is wrapped with the MetadataItem constructor rather
                        // than MetadataItem.fromJson as used elsewhere in this class.
                        MetadataItem responseItem = new MetadataItem((HashMap)param2);

                        closure.success.invoke(responseItem);
                    }
                },
                new RequestErrorBlock() {

                    @Override
                    public void invoke(RequestBase param1, CloudError param2) {
                    }
                }
        );

        closure.requestId = _reqManager.executeAndManage(req);

        TaskHandle _taskHandle = new TaskHandle(new DataLayerAsyncBlock() {

            @Override
            public void invoke() {
                cancelRequest(closure.requestId);
            }
        });

        return _taskHandle;
    }

    /**
     * These holders exist because the anonymous blocks can capture only effectively final locals;
     * they capture the holder reference instead, so the request ID assigned after executeAndManage
     * returns is visible to the cancel block.
     */
    class ProcessCloudFileItemClosure{
        public String requestId;
        public ObjectBlock success;
    }
    
    class GetRootClosure{
        public String requestId;
        public ObjectBlock handler;
        public ObjectBlock errorHandler;
    }

    /**
     * providerMetadata holds either the cached value or the freshly parsed one, so the success
     * block stores and delivers the same object.
     */
    class GetProviderMetadataClosure {
        public String requestId;
        public ObjectBlock handler;
        public ObjectBlock errorHandler;
        public ProviderMetadata providerMetadata;
    }

    class GetParameterValuesClosure{
        public String requestId;
        public ObjectBlock handler;
        public ObjectBlock errorHandler;
    }

    class GetParametersClosure{
        public String requestId;
        public ObjectBlock handler;
        public ObjectBlock errorHandler;
    }

    class GetAdditionalMetadataClosure{
        public String requestId;
        public ObjectBlock handler;
        public ObjectBlock errorHandler;
    }

    class GetChildrenClosure{
        public String requestId;
        public ObjectBlock handler;
        public ObjectBlock errorHandler;
    }
}

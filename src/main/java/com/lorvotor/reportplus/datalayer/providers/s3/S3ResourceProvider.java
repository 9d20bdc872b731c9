/*
 * Serves S3 objects as downloadable resources and verifies S3 connection credentials. loadResource
 * obtains a client through S3Utils.s3Client, reads bucket and key from the data source item's
 * properties, downloads the object, and passes the cached file together with a ResourceInfo built
 * from the file name to WebResourceUtils. verifyConnection first lists buckets to prove the
 * credentials work, then checkAccountMatches compares the account behind those credentials with
 * the one stored on the data source. The cache hooks do nothing, getResourceInfo and
 * verifyDataSource report an error straight away, and metadata browsing is delegated to one shared
 * S3MetadataProvider.
 */
package com.lorvotor.reportplus.datalayer.providers.s3;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.FileDownloadedBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.S3Client;
import com.lorvotor.controls.StringBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IResourceProvider;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderResourceInfoRequest;
import com.lorvotor.reportplus.datalayer.ProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyDataSourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.BaseResourceMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceUtils;

public class S3ResourceProvider implements IResourceProvider {

    private static ILogger _logger = LoggerFactory.getInstance().getLogger("S3ResourceProvider");
    /**
     * A single static instance serves every call to getMetadataProvider.
     */
    private static S3MetadataProvider _metadataProvider = new S3MetadataProvider();

    @Override
    public String getProviderKey() {
        return ProviderKeys.s3ProviderKey;
    }

    /**
     * Nothing is cached by this provider, so there is nothing to clear.
     */
    @Override
    public void clearCache() {
        return;
    }

    @Override
    public void clearDataSourceCache(BaseDataSource dataSource) {
        return;
    }

    @Override
    public IMetadataProvider getMetadataProvider() {
        return _metadataProvider;
    }

    @Override
    public TaskHandle loadResource(IDataLayerContext context, ProviderResourceRequest resourceRequest, final DataLayerResourceSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

        // Holds request, handlers and the later-assigned httpRequest and fileName for the
        // anonymous callbacks.
        class LoadResourceState {
            public ProviderResourceRequest resourceRequest;
            public DataLayerResourceSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public BaseDataSource ds;
            public Request httpRequest;
            public String fileName;
        }

        final LoadResourceState state = new LoadResourceState();
        state.resourceRequest = resourceRequest;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.ds = state.resourceRequest.getDataSource();

        return S3Utils.s3Client(state.ds, context, state.resourceRequest.getRequestContext().getUserContext(), new DataLayerTaskObjectBlock() {
            @Override
            public TaskHandle invoke(Object clientObject) {
                S3Client client = (S3Client) clientObject;
                BaseDataSourceItem resourceItem = state.resourceRequest.getDataSourceItem();
                String bucketName = S3ProviderModel.bucketName(resourceItem);
                String key = S3ProviderModel.key(resourceItem);
                // The file name drives both the content type and the error message if the download
                // fails.
                state.fileName = NativeFileUtility.extractFileName(key);
                state.httpRequest = client.getObject(bucketName, key, new FileDownloadedBlock() {
                    @Override
                    public void invoke(String cachedFileUrl) {
                        ResourceInfo resourceInfo = new ResourceInfo();
                        String extension = NativeDataLayerUtility.getFileExtension(state.fileName);
                        resourceInfo.setContentType(BaseResourceMetadataProvider.getContentType(extension));
                        resourceInfo.setFileName(state.fileName);
                        // The downloaded file is handed over by its cached location rather than as
                        // content in memory.
                        WebResourceUtils.invokeLoadResourceCallback(state.resourceRequest.getRequestContext(), _logger, state.handler, state.errorHandler, cachedFileUrl, resourceInfo);
                    }
                }, new CloudErrorBlock() {
                    @Override
                    public void invoke(CloudError error) {
                        // Unlike the metadata provider's errors, this one also names the file that
                        // failed.
                        state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, state.fileName, state.ds.getId()));
                    }
                });
                state.httpRequest.execute();
                // Cancelling the returned handle cancels the getObject download.
                return new TaskHandle(new DataLayerAsyncBlock() {
                    @Override
                    public void invoke() {
                        state.httpRequest.cancel();
                    }

                });

            }
        }, state.errorHandler);
    }

    @Override
    public void getCacheKeyForDataSourceAuthentication(IDataLayerContext context, IDataLayerUserContext userContext,
            BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, DataLayerStringSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        ProvidersHelper.getCacheKeyForDataSourceAuthentication(context, userContext, dataSource, true, handler, errorHandler);
    }

    public TaskHandle getResourceInfo(IDataLayerContext context, ProviderResourceInfoRequest resourceInfoRequest, DataLayerResourceInfoSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        errorHandler.invoke(new ReportPlusError("GetResourceInfo not implemented"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {

        // th is created before any work starts so it can be returned at once and have its internal
        // task replaced as verification moves on.
        class VerifyConnectionState {
            public ProviderVerifyConnectionRequest request;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public BaseDataSource ds;
            public Request httpRequest;
            public TaskHandle th;
        }

        final VerifyConnectionState state = new VerifyConnectionState();
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.th = new TaskHandle();
        state.ds = state.request.getDataSource();

        // This s3Client overload also takes the request's authentication info, so the credentials
        // under test are the ones used.
        state.th.setInternalTask(S3Utils.s3Client(state.ds, context, state.request.getContext().getUserContext(), state.request.getAuthenticationInfo(), new DataLayerTaskObjectBlock() {
            @Override
            public TaskHandle invoke(Object clientObject) {
                S3Client client = (S3Client) clientObject;
                // Listing buckets only serves as a credentials check; the returned bucket list is
                // ignored.
                state.httpRequest = client.listBuckets(new ObjectBlock() {
                    @Override
                    public void invoke(Object buckets) {
                        // Once listing succeeds, the handle already returned to the caller is
                        // pointed at the account check task.
                        state.th.setInternalTask(checkAccountMatches(state.request, state.handler, state.errorHandler));
                    }
                }, new CloudErrorBlock() {
                    @Override
                    public void invoke(CloudError error) {
                        state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, state.ds.getId()));
                    }
                });
                state.httpRequest.execute();
                return new TaskHandle(new DataLayerAsyncBlock() {
                    @Override
                    public void invoke() {
                        state.httpRequest.cancel();
                    }

                });
            }
        }, state.errorHandler));
        return state.th;
    }

    @Override
    public TaskHandle verifyDataSource(IDataLayerContext context, ProviderVerifyDataSourceRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        // Reports an error synchronously and returns an empty handle; the success handler is never
        // called.
        errorHandler.invoke(new ReportPlusError("Internal error: unexpected call to verify datasource"));
        return new TaskHandle();
    }

    /**
     * Confirms that the credentials belong to the AWS account stored on the data source, compared
     * as exact strings; a mismatch fails with an OTHER error naming both accounts.
     */
    private TaskHandle checkAccountMatches(ProviderVerifyConnectionRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        class CheckAccountMatchesState {
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public String expectedAccount;
        }

        final CheckAccountMatchesState state = new CheckAccountMatchesState();
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.expectedAccount = S3ProviderModel.aWSAccount(request.getDataSource());

        // A data source with no stored account has nothing to compare against, so verification
        // succeeds immediately with an empty handle.
        if (state.expectedAccount == null) {
            state.handler.invoke();
            return new TaskHandle();
        }

        // The account is resolved from the request's authentication info, the same credentials
        // that were just used to list buckets.
        return S3Utils.getAccount(request.getAuthenticationInfo(), request.getDataSource(), new StringBlock() {
            @Override
            public void invoke(String account) {
                if (account.equals(state.expectedAccount)) {
                    state.handler.invoke();
                } else {
                    state.errorHandler.invoke(new ReportPlusError(ReportPlusErrorCode.OTHER, "The AWS account for the selected credentials -" + account + "- do not match the expected one -" + state.expectedAccount + "-", null));
                }
            }
        }, state.errorHandler);
    }
}

/*
 * Lists S3 buckets and the objects inside them as browsable metadata items for a data source.
 * getChildren first obtains an S3 client asynchronously through S3Utils.s3Client, then chooses a
 * call from the parent item's type: a data-source parent lists buckets, and any other parent lists
 * objects under the bucket and key stored in its properties. Raw responses are converted into
 * folder or file metadata items and passed to the success handler, while cloud errors are wrapped
 * with the data source id. The returned handle cancels the in-flight HTTP request, and
 * getAdditionalMetadataItems reports the resolved AWS account as a single item.
 */
package com.lorvotor.reportplus.datalayer.providers.s3;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.S3Client;
import com.lorvotor.controls.StringBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.BaseResourceMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class S3MetadataProvider extends BaseResourceMetadataProvider {

    /**
     * Requests the same logger name that S3ResourceProvider uses, so both classes log under one
     * category.
     */
    private static ILogger _logger = LoggerFactory.getInstance().getLogger("S3ResourceProvider");
    /**
     * Passed as the maximum to listObjects and used by checkLimit as the threshold for logging a
     * truncated listing.
     */
    private static int OBJECTS_LIMIT = 10000;

    @Override
    public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request,
            DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {

        // The anonymous callbacks need values assigned later, such as httpRequest and bucketName;
        // fields of a captured local object can be reassigned, whereas captured locals must stay
        // effectively final.
        class GetChildrenState {
            public IDataLayerContext context;
            public MetadataProviderChildrenRequest request;
            public BaseDataSource ds;
            public DataLayerMetadataItemListSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public Request httpRequest;
            public String bucketName;
        }

        final GetChildrenState state = new GetChildrenState();
        state.context = context;
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.ds = state.request.getDataSource();

        // If creating the client fails, the error goes to state.errorHandler, the last argument;
        // otherwise the block below runs with the client and returns the task handle for the
        // listing.
        return S3Utils.s3Client(state.ds, state.context, state.request.getContext().getUserContext(), new DataLayerTaskObjectBlock() {
            @Override
            public TaskHandle invoke(Object clientObject) {
                final S3Client client = (S3Client) clientObject;
                // Each branch below assigns httpRequest before execute is called, so the request
                // that gets executed and later cancelled is always the one created in this
                // invocation.
                state.httpRequest = null;
                MetadataItem parentItem = state.request.getParentItem();
                // A data-source parent is the root of the tree, so its children are buckets;
                // bucket and folder parents fall through to the object listing.
                if (parentItem.getItemType().equals("METADATA-ITEM-TYPE-DATASOURCE")) {
                    state.httpRequest = client.listBuckets(new ObjectBlock() {
                        @Override
                        public void invoke(Object bucketNames) {
                            // The callback hands over the raw bucket list, which
                            // bucketsAsMetadataItems expects as an ArrayList of String names.
                            state.handler.invoke(bucketsAsMetadataItems(bucketNames, state.ds));
                        }
                    }, new CloudErrorBlock() {
                        @Override
                        public void invoke(CloudError error) {
                            state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, state.ds.getId()));
                        }
                    });
                } else {
                    // Kept in state rather than a local so the success callback can prefix each
                    // object id with the bucket name.
                    state.bucketName = S3ProviderModel.bucketName2(parentItem);
                    String prefix = S3ProviderModel.key2(parentItem);
                    // Bucket items are created with a null key (see bucketsAsMetadataItems), so a
                    // null prefix means listing from the bucket root.
                    if (prefix == null) {
                        prefix = "";
                    }
                    state.httpRequest = client.listObjects(state.bucketName, prefix, OBJECTS_LIMIT, new ObjectBlock() {
                        @Override
                        public void invoke(Object objects) {
                            state.handler.invoke(checkLimit(objectsAsMetadataItems(objects, state.ds, state.bucketName, state.context)));
                        }
                    }, new CloudErrorBlock() {
                        @Override
                        public void invoke(CloudError error) {
                            state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, state.ds.getId()));
                        }
                    });
                }
                // Started only after a branch has assigned the request; the handle returned below
                // cancels this same request.
                state.httpRequest.execute();
                return new TaskHandle(new DataLayerAsyncBlock() {
                    @Override
                    public void invoke() {
                        state.httpRequest.cancel();
                    }

                });
            }
        }, state.errorHandler);
    }

    /**
     * Only logs when the listing holds more than OBJECTS_LIMIT entries; the list is returned
     * unchanged and is never trimmed here.
     */
    private static ArrayList<MetadataItem> checkLimit(ArrayList<MetadataItem> list) {
        if (list.size() > OBJECTS_LIMIT) {
            _logger.info("S3 objects query result was stopped after reading {} objects", list.size());
        }
        return list;
    }

    /**
     * Expects the response to be an ArrayList of HashMap<String, Object> object descriptions, read
     * through S3Client's static helpers. Ids combine bucket and key, so bucket "sales" with key
     * "reports/q1.csv" yields "sales/reports/q1.csv".
     */
    private ArrayList<MetadataItem> objectsAsMetadataItems(Object response, BaseDataSource ds,
            String bucketName, IDataLayerContext ctx) {
        ArrayList<MetadataItem> ret = new ArrayList<MetadataItem>();
        ArrayList array = (ArrayList) response;
        for (int i = 0; i < array.size(); i++) {
            HashMap<String, Object> obj = (HashMap<String, Object>) array.get(i);
            String objectName = S3Client.objectName(obj);
            String key = S3Client.key(obj);
            String uniqueId = bucketName + "/" + S3Client.key(obj);
            MetadataItem item;
            // Folders become container items that keep bucket and key in their properties, which
            // getChildren reads back through bucketName2 and key2 when the folder is opened.
            if (S3Client.isFolder(obj)) {
                item = new MetadataItem();
                item.setId(uniqueId);
                item.setDisplayName(objectName);
                item.setGroupId("METADATA-ITEM-TYPE-FOLDER");
                item.setIconId("METADATA-ITEM-TYPE-FOLDER");
                item.setItemType("METADATA-ITEM-TYPE-FOLDER");
                item.setDataSource(ds);
                item.setIsContainer(true);
                S3ProviderModel.setProperties2(item, bucketName, key);
            } else {
                // Populate child item for resource item
                DataSourceItem dataSourceItem = new DataSourceItem();
                // The DataSourceItem carries bucket and key via setProperties, which
                // S3ResourceProvider.loadResource later reads to download the object.
                dataSourceItem.setDataSourceId(ds.getId());
                dataSourceItem.setHasAsset(true);
                dataSourceItem.setTitle(objectName);
                dataSourceItem.setId(uniqueId);
                S3ProviderModel.setProperties(dataSourceItem, bucketName, key);
                ResourceItemMetadata childItem = new ResourceItemMetadata();
                childItem.setDataSourceItem(dataSourceItem);
                childItem.setId(dataSourceItem.getId());
                childItem.setDisplayName(dataSourceItem.getTitle());
                childItem.setHasResource(true);
                childItem.setGroupId("METADATA-ITEM-TYPE-FILE");
                childItem.setIconId("METADATA-ITEM-TYPE-FILE");
                childItem.setItemType("METADATA-ITEM-TYPE-FILE");
                childItem.setDataSource(ds);
                // The content type comes only from the object name's extension, not from any S3
                // metadata.
                String extension = NativeDataLayerUtility.getFileExtension(objectName);
                childItem.setContentType(getContentType(extension));
                // The item added to the result is whatever processFileItem returns for this child.
                item = processFileItem(ctx, null, childItem, null);
            }
            ret.add(item);
        }
        return ret;
    }

    /**
     * Expects the response to be an ArrayList of bucket name Strings; each name serves as both id
     * and display name.
     */
    private ArrayList<MetadataItem> bucketsAsMetadataItems(Object response, BaseDataSource ds) {
        ArrayList<MetadataItem> ret = new ArrayList<MetadataItem>();
        ArrayList array = (ArrayList) response;
        for (int i = 0; i < array.size(); i++) {
            String bucketName = (String) array.get(i);
            MetadataItem item = new MetadataItem();
            item.setId(bucketName);
            item.setDisplayName(bucketName);
            item.setGroupId("METADATA-ITEM-TYPE-FOLDER");
            item.setIconId("METADATA-ITEM-TYPE-FOLDER");
            item.setItemType("METADATA-ITEM-TYPE-FOLDER");
            item.setDataSource(ds);
            item.setIsContainer(true);
            // A null key marks the item as a bucket root, which getChildren turns into an empty
            // prefix.
            S3ProviderModel.setProperties2(item, bucketName, null);
            ret.add(item);
        }
        return ret;
    }

    @Override
    protected String getProviderId() {
        return ProviderKeys.s3ProviderKey;
    }

    @Override
    public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
        // Starts from the base class metadata and then allows only the AWS account type.
        ProviderMetadata providerMetadata = super.getProviderMetadata(context);
        providerMetadata.setIsWindowsCurrentUserAuthenticationSupported(false);
        providerMetadata.setAllowsAwsAccountType(true);
        providerMetadata.setAllowsGenericAccountType(false);
        providerMetadata.setAllowsOAuthAccountType(false);
        return providerMetadata;
    }

    @Override
    public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds,
            AuthenticationInfo authenticationData, String tenantId, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {

        // Lets the anonymous StringBlock reach the success handler.
        class GetAdditionalMetadataItemsState {
            public DataLayerMetadataItemListSuccessBlock handler;
        }

        final GetAdditionalMetadataItemsState state = new GetAdditionalMetadataItemsState();
        state.handler = handler;

        return S3Utils.getAccount(authenticationData, ds, new StringBlock() {
            @Override
            public void invoke(String account) {
                // The single item carries only the account as its id; no other fields are set.
                ArrayList<MetadataItem> ret = new ArrayList<MetadataItem>();
                MetadataItem item = new MetadataItem();
                item.setId(account);
                ret.add(item);
                state.handler.invoke(ret);
            }
        }, errorHandler);
    }

    @Override
    protected String getMainProviderIcon() {
        return null;
    }
}

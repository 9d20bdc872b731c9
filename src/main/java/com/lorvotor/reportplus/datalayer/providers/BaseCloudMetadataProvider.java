/*
 * Lists a cloud storage folder as metadata items for browsing. getChildren accepts the data source
 * root or a folder item, gets a CloudFileManager from the file manager provider, requests the
 * folder's files and sorts them by lower-cased name. processCloudItem then turns folders into
 * container items and files into ResourceItemMetadata wrapping a DataSourceItem; each file's
 * content type comes from its MIME type or, failing that, its file extension. The listing request
 * runs through the inherited request manager, and the returned TaskHandle gains an internal task
 * that cancels it.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.CloudFile;
import com.lorvotor.controls.CloudFileManager;
import com.lorvotor.controls.CloudFilesBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCompareBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRequestContext;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public abstract class BaseCloudMetadataProvider extends BaseResourceMetadataProvider {

    /**
     * These strings serve as item type, group id and icon id. getChildren also uses the folder
     * type to tell a folder parent from the root.
     */
    public static final String CloudFolderItemType = "METADATA-ITEM-TYPE-FOLDER";
    public static final String CloudFileItemType = "METADATA-ITEM-TYPE-FILE";

    private static ILogger logger = LoggerFactory.getInstance().getLogger("BaseCloudMetadataProvider");

    private String providerId;
    private BaseCloudFileManagerProvider fileManagerProvider;

    public BaseCloudMetadataProvider(BaseCloudFileManagerProvider fileManagerProvider) {
        this.fileManagerProvider = fileManagerProvider;
        // The id is copied from the file manager provider, so token lookups and this provider use
        // the same id.
        providerId = fileManagerProvider.getProviderId();
    }

    @Override
    public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        final GetChildrenState state = new GetChildrenState();

        state.context = context;
        state.request = request;
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.dataSource = state.request.getDataSource();
        state.parentItem = state.request.getParentItem();

        String type = state.parentItem.getItemType();

        // A null item type reports an error and returns an empty handle without making any
        // request.
        if (type == null) {
            state.errorHandler.invoke(new ReportPlusError("Invalid item type: null"));
            return new TaskHandle();
        }

        state.task = new TaskHandle();

        // Only the data source root and folders have children, so a file item is rejected as an
        // unsupported type.
        boolean supportedType = type.equals("METADATA-ITEM-TYPE-DATASOURCE") || type.equals(CloudFolderItemType);

        if (!supportedType) {
            state.errorHandler.invoke(new ReportPlusError("Not supported type: " + type));
            return state.task;
        }

        state.itemsList = new ArrayList<MetadataItem>();

        fileManagerProvider.getCloudFileManager(state.context, state.request.getContext().getUserContext(), state.dataSource, new DataLayerObjectSuccessBlock() {
            public void invoke(Object unusedObj) {
                CloudFileManager fm = (CloudFileManager)unusedObj;
                final String parentType = state.parentItem.getItemType();
                // folders are listed by their id, the data source root by an empty path
                final String parentPath = parentType.equals(CloudFolderItemType) ? state.parentItem.getId() : "";

                // For the root the path is empty, and for a folder it is the folder's id, which is
                // the path identifier set in processCloudItem.
                Request req = fm.getFilesInFolder(parentPath, new CloudFilesBlock() {
                    public void invoke(ArrayList files) {

                        // sort the files by name, case-insensitively

                        ArrayList<CloudFile> sortedFiles = new ArrayList<CloudFile>();

                        // The callback receives an untyped list, which is copied into a typed list
                        // before sorting.
                        for (int i = 0; i < files.size(); ++i) {
                            sortedFiles.add((CloudFile)files.get(i));
                        }

                        // Compares lower-cased names with String.compareTo, so "Alpha.xlsx" sorts
                        // before "beta.csv". Names that differ only in case compare equal, and
                        // their order is left to sortArray.
                        NativeDataLayerUtility.sortArray(sortedFiles, new DataLayerCompareBlock() {
                            public int invoke(Object s1obj, Object s2obj) {
                                CloudFile s1 = (CloudFile)s1obj;
                                CloudFile s2 = (CloudFile)s2obj;

                                String f1 = StringHelper.toLowerCaseInvariant(s1.getName());
                                String f2 = StringHelper.toLowerCaseInvariant(s2.getName());

                                return f1.compareTo(f2);
                            }
                        });

                        // Items are added in sorted order, so the handler sees them in that order.
                        // An empty folder yields an empty list.
                        for (int i = 0; i < sortedFiles.size(); ++i) {
                            CloudFile f = sortedFiles.get(i);

                            state.itemsList.add(processCloudItem(state.context, state.request.getContext(), state.request.getDataSource(), f, state.request.getCacheSettings()));
                        }

                        state.handler.invoke(state.itemsList);
                    }
                }, new CloudErrorBlock() {
                    public void invoke(CloudError error) {
                        logger.info("GetChildren failed: {}", error);
                        // Cloud errors are converted to a ReportPlusError tagged with the data
                        // source id.
                        state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, state.dataSource.getId()));
                    }
                });

                // The key returned by the request manager is kept so the cancel block below can
                // cancel this exact request.
                state.key = executeReq(req);

                state.task.setInternalTask(new TaskHandle(new DataLayerAsyncBlock() {
                    public void invoke() {
                        cancelReq(state.key);
                    }
                }));
            }
        }, state.errorHandler);

        return state.task;
    }

    @Override
    protected String getProviderId() {
        return providerId;
    }

    /**
     * Folders and files both use the file's path identifier as their id. For files it is also the
     * description and the DataSourceItem id.
     */
    public MetadataItem processCloudItem(IDataLayerContext context, MetadataProviderRequestContext requestContext, BaseDataSource dataSource, CloudFile f, RequestCacheSettings cacheSettings) {

        if (f.getIsFolder()) {
            MetadataItem folderItem = new MetadataItem();

            folderItem.setId(f.getPathIdentifier());
            folderItem.setDisplayName(f.getName());
            folderItem.setGroupId(CloudFolderItemType);
            folderItem.setIconId(CloudFolderItemType);
            folderItem.setItemType(CloudFolderItemType);
            folderItem.setDataSource(dataSource);
            folderItem.setIsContainer(true);

            return folderItem;
        }

        DataSourceItem dsItem = new DataSourceItem();
        dsItem.setDataSourceId(dataSource.getId());
        dsItem.setHasAsset(true);
        dsItem.setTitle(f.getName());
        dsItem.setId(f.getPathIdentifier());
        dsItem.setDescription(f.getPathIdentifier());

        // The subclass adds service-specific properties to the DataSourceItem before it is
        // wrapped.
        addDataSourceItemProperties(dsItem, f);

        ResourceItemMetadata metadataItem = new ResourceItemMetadata();
        metadataItem.setDataSourceItem(dsItem);
        metadataItem.setId(dsItem.getId());
        metadataItem.setDisplayName(dsItem.getTitle());
        metadataItem.setHasResource(true);

        metadataItem.setGroupId(CloudFileItemType);
        metadataItem.setIconId(CloudFileItemType);
        metadataItem.setItemType(CloudFileItemType);
        metadataItem.setDataSource(dataSource);

        String contentType = "";

        // A file with a null or empty MIME type, such as "sales.csv", gets its content type from
        // its name's extension through getContentType. A reported MIME type is used as given.
        if (StringHelper.isNullOrEmpty(f.getMimeType())) {
            contentType = getContentType(NativeDataLayerUtility.getFileExtension(f.getName()));
        } else {
            contentType = f.getMimeType();
        }

        metadataItem.setContentType(contentType);

        // The base-class processFileItem produces the item actually returned for a file.
        return processFileItem(context, requestContext, metadataItem, cacheSettings);
    }

    protected abstract void addDataSourceItemProperties(DataSourceItem dsItem, CloudFile f);

    /**
     * Holds the request's values for the nested callbacks. key is the request manager key of the
     * pending listing, and task is the handle returned to the caller.
     */
    class GetChildrenState {
        public IDataLayerContext context;
        public MetadataProviderChildrenRequest request;
        public MetadataItem parentItem;
        public DataLayerMetadataItemListSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;

        public BaseDataSource dataSource;
        public String key;

        public TaskHandle task;

        public ArrayList<MetadataItem> itemsList;
    }

}

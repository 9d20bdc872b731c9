/*
 * Base for metadata providers whose sources are browsed as folders and files. It gives fixed
 * answers for most metadata calls. Parameter lists, parameter-value lists and additional-item
 * lists are all empty and are delivered through the context's task executor. It also builds a root
 * item from the request's data source, provider metadata in the datastores group, and folder, file
 * or provider icons. Subclasses supply the children, the provider id and the main icon, and static
 * helpers map an extension to a MIME type and resolve a file item through the provider for its
 * content type.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SimpleRequestManager;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IProviderBase;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.api.GroupMetadata;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataIcon;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParameterValuesRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRequestContext;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.asset.AssetProvider;

import java.util.ArrayList;

public abstract class BaseResourceMetadataProvider implements IMetadataProvider {

    /**
     * Group ids recognised by getGroupInfo; only these two get a localized display name.
     */
    public static final String FilesGroupId = "GROUP-FILES";
    public static final String FoldersGroupId = "GROUP-FOLDERS";
    private static ILogger logger = LoggerFactory.getInstance().getLogger("BaseResourceMetadataProvider");

    /**
     * Created once per provider instance; executeReq and cancelReq both go through it, so a cancel
     * reaches the same manager that ran the request.
     */
    SimpleRequestManager _reqManager = new SimpleRequestManager();

    /**
     * Hands the request to the manager and returns the manager's string result unchanged.
     */
    protected String executeReq(Request req){
        return _reqManager.executeAndManage(req);
    }

    protected void cancelReq(String reqId) {

        _reqManager.cancelRequest(reqId);
    }

    /**
     * Resolves a file item to metadata from the provider registered for its content type. An item
     * with no content type is returned as is, and when no provider is registered an AssetProvider
     * is used. Errors reported to the block are only logged, not passed on. A null result falls
     * back to rm, so a non-null rm always yields a non-null item. For example, a provider built on
     * this class answers getFromResource with a Not supported error and null, so the error is
     * logged and rm comes back.
     */
    public static MetadataItem processFileItem(IDataLayerContext context, MetadataProviderRequestContext mr, ResourceItemMetadata rm, RequestCacheSettings cache) {
        if (rm.getContentType() == null)
            return rm;
        IProviderBase provider = context.getDataProviderForContentType(rm.getContentType());
        if (provider == null)
            provider = new AssetProvider();

        MetadataProviderResourceRequest req = new MetadataProviderResourceRequest(rm);
        MetadataItem mdi = provider.getMetadataProvider().getFromResource(context, req, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                logger.error("Error getting metadata from resource. {}", error);
            }
        });

        if (mdi == null)
            return rm;

        return mdi;


    }


    /**
     * Always delivers an empty list, scheduled on the context's task executor with errorBlock
     * passed along. The returned handle is a plain new TaskHandle with no block attached.
     */
    @Override
    public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource dataSource, AuthenticationInfo authInfo,
                                                 String relativePath, final DataLayerMetadataItemListSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                ArrayList<MetadataItem> list = new ArrayList<MetadataItem>();
                successBlock.invoke(list);
            }
        }, errorBlock);
        return new TaskHandle();
    }

    /**
     * Subclass hook that produces child items asynchronously, answering through successBlock or
     * errorBlock.
     */
    public abstract TaskHandle getChildren(IDataLayerContext context,
                                           MetadataProviderChildrenRequest request,
                                           DataLayerMetadataItemListSuccessBlock successBlock,
                                           DataLayerErrorBlock errorBlock);

    /**
     * Builds group metadata for any id, with its icon from getIcon. FoldersGroupId and
     * FilesGroupId get a localized display name, and any other id leaves the name unset. id must
     * be non-null, since getIcon calls equals on it first.
     */
    @Override
    public GroupMetadata getGroupInfo(IDataLayerContext context, String id) {
        GroupMetadata group = new GroupMetadata();
        group.setId(id);
        MetadataIcon iconData = getIcon(context, id);
        group.setIcon(iconData);
        if (id.equals(FoldersGroupId))
            group.setDisplayName(NativeDataLayerLocalizeUtil.localize("FoldersGroupLabel"));
        else if (id.equals(FilesGroupId))
            group.setDisplayName(NativeDataLayerLocalizeUtil.localize("FilesGroupLabel"));
        return group;
    }

    /**
     * Every icon shares one XAML content type and one background/foreground colour pair; only the
     * drawing differs. The folder and file item-type ids get built-in drawings. Every other id
     * gets getMainProviderIcon, including the provider icon id set by getProviderMetadata. A null
     * iconId throws at the first equals.
     */
    @Override
    public MetadataIcon getIcon(IDataLayerContext context, String iconId) {
        MetadataIcon iconData = new MetadataIcon();
        iconData.setContentType("text/xaml");
        iconData.setBackgroundColor("#E02327");
        iconData.setForegroundColor("#FFFFFF");
        if (iconId.equals("METADATA-ITEM-TYPE-FOLDER"))
            iconData.setData("<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"20\" Height=\"15\"><Path  Data=\"M 2 2 L 7 2 L 7 4 L 14 4 L 14 6 L 5 6 L 2 12 L 2 2 ZM 0 0 L 0 15 L 15 15 L 20 6 L 16 6 L 16 2 L 9 2 L 9 0 L 0 0 Z\" Fill=\"#666666\"/></Grid>");
        else if (iconId.equals("METADATA-ITEM-TYPE-FILE"))
            iconData.setData("<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"20\" Height=\"21\"><Path  Data=\"M 15 5 L 17 5 L 17 6 L 15 6 L 15 7 L 17 7 L 17 8 L 15 8 L 15 9 L 17 9 L 17 10 L 15 10 L 15 11 L 17 11 L 17 12 L 15 12 L 15 13 L 17 13 L 17 14 L 15 14 L 15 17 L 20 17 L 20 0 L 6 0 L 6 3 L 15 3 L 17 3 L 17 4 L 15 4 L 15 5 ZM 3 17 L 11 17 L 11 18 L 3 18 L 3 17 ZM 3 15 L 11 15 L 11 16 L 3 16 L 3 15 ZM 3 13 L 11 13 L 11 14 L 3 14 L 3 13 ZM 3 11 L 11 11 L 11 12 L 3 12 L 3 11 ZM 3 9 L 11 9 L 11 10 L 3 10 L 3 9 ZM 3 7 L 11 7 L 11 8 L 3 8 L 3 7 ZM 0 4 L 0 21 L 14 21 L 14 4 L 0 4 Z\" Fill=\"#666666\"/></Grid>");
        else
            iconData.setData(getMainProviderIcon());
        return iconData;
    }

    /**
     * XAML drawing used for any icon id other than the folder and file item types.
     */
    protected abstract String getMainProviderIcon();

    /**
     * Invokes the error block with a Not supported error and returns null, which processFileItem
     * treats as a cue to keep the original item.
     */
    @Override
    public MetadataItem getFromResource(IDataLayerContext context,
                                        MetadataProviderResourceRequest request,
                                        DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError("Not supported"));
        return null;
    }



    /**
     * Like getParameters, reports an empty list through the task executor.
     */
    @Override
    public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest parameterValuesRequest,
                                         final DataLayerValueDescriptorListSuccessBlock successBlock,
                                         final DataLayerErrorBlock errorBlock) {
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                successBlock.invoke(new ArrayList<>());
            }
        }, errorBlock);
        return new TaskHandle();
    }

    @Override
    public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest parametersRequest,
                                    final DataLayerPropertyDescriptorListSuccessBlock successBlock,
                                    final DataLayerErrorBlock errorBlock){
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                successBlock.invoke(new ArrayList<>());
            }
        }, errorBlock);
        return new TaskHandle();
    }

    /**
     * Marks the provider as a resource-based container in the datastores group; the name and id
     * come from the subclass.
     */
    @Override
    public ProviderMetadata getProviderMetadata(IDataLayerContext context){
        ProviderMetadata metadata = new ProviderMetadata();
        metadata.setDisplayName(getProviderLocalizedName());
        metadata.setGroupId("GROUP-DATASTORES");
        metadata.setId(getProviderId());
        metadata.setIsContainer(true);
        metadata.setIsResourceBased(true);
        metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
        metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
        return metadata;
    }

    protected abstract String getProviderId();

    /**
     * Looks up the text keyed by the provider id, localized in the context of this instance;
     * subclasses may override.
     */
    protected String getProviderLocalizedName() {
        return NativeDataLayerLocalizeUtil.localizeWithContext(this, getProviderId());
    }

    /**
     * Builds a container root with the data source's description as display name and its id as
     * item id. It has no data source item, data or resource of its own. The request's data source
     * must be non-null.
     */
    @Override
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request){
        MetadataItem root = new MetadataItem();
        root.setDataSource(request.getDataSource());
        root.setDataSourceItem(null);
        root.setDisplayName(request.getDataSource().getDescription());
        root.setGroupId("GROUP-CONTENT-MANAGERS");
        root.setHasData(false);
        root.setHasResource(false);
        root.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        root.setId(request.getDataSource().getId());
        root.setIsContainer(true);
        root.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
        return root;
    }


    /**
     * Maps a file extension to a MIME type, ignoring case and one leading dot. For example,
     * ".XLSX" is lowered to ".xlsx", stripped to "xlsx" and mapped to the spreadsheetml type. A
     * null extension returns null, and any extension not listed returns text/plain, the same as
     * txt.
     */
    public static String getContentType(String extension) {
         if (extension == null)
             return null;

        String ext = StringHelper.toLowerCaseInvariant(extension);

        // Only one leading dot is removed: "..csv" becomes ".csv" and falls through to text/plain.
        if (ext.startsWith("."))
            ext = NativeDataLayerUtility.stringSubstring(ext, 1);

        if (ext.equals("csv"))
            return "text/csv";
        else if (ext.equals("txt"))
            return "text/plain";
        else if (ext.equals("html") || ext.equals("htm"))
            return "text/html";
        else if (ext.equals("pdf"))
            return "application/pdf";
        else if (ext.equals("xlsx"))
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        else if (ext.equals("xls"))
            return "application/vnd.ms-excel";
        else if (ext.equals("xlsm"))
            return "application/vnd.ms-excel.sheet.macroEnabled.12";
        else if (ext.equals("doc"))
            return "application/msword";
        else if (ext.equals("docx"))
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        else if (ext.equals("gif"))
            return "image/gif";
        else if (ext.equals("jpg") || ext.equals("jpeg"))
            return "image/jpeg";
        else if (ext.equals("png"))
            return "image/png";
        else if (ext.equals("tsv"))
            return "text/tab-separated-values";
        else if (ext.equals("bmp"))
            return "image/bmp";
        else if (ext.equals("tiff"))
            return "image/tiff";
        else if (ext.equals("json"))
            return "application/json";
        else
            return "text/plain";
    }
}

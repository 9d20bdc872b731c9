/*
 * Supplies browsing metadata for an OAuth-based app-analytics data source: a root item for each
 * data source, a fixed list of twelve preset child items under that root, icons, group details and
 * the provider description. Subclasses supply the provider id, the main icon markup and how each
 * preset child item is built from its path and display name. getChildren answers synchronously,
 * while getAdditionalMetadataItems, getParameters and getParameterValues hand an empty list to the
 * success block from the context's task executor. The OAuth authorize and token URLs come from a
 * fresh AppFiguresOAuthProvider on each call.
 */
package com.lorvotor.reportplus.datalayer.providers.appfigures;

import com.lorvotor.controls.AppFiguresOAuthProvider;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.GroupMetadata;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.IOAuthMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataIcon;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParameterValuesRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no instance state, so each method builds its result fresh from its arguments and the three
 * abstract hooks at the bottom.
 */
public abstract class AppFiguresBaseMetadataProvider implements IMetadataProvider, IOAuthMetadataProvider {

    /**
     * Copied from EngineConstants when the class loads; it is public, static and not final, so
     * reassigning it changes which ids getIcon treats as the entity icon.
     */
    public static String appFiguresEntityItemType = EngineConstants.entityItemType;

    /**
     * Copied from EngineConstants like the field above; getGroupInfo gives a localized display
     * name only to the group whose id equals this value.
     */
    public static String appFiguresEntitiesGroupId = EngineConstants.entitiesGroupId;

    /**
     * Only the root item built by getRoot has children here. Every outcome calls a block
     * synchronously and then returns a new empty TaskHandle, so the caller's success or error
     * block runs before this method returns.
     */
    @Override
    public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request,
        final DataLayerMetadataItemListSuccessBlock successBlock, DataLayerErrorBlock errorBlock ) {
        BaseDataSource dataSource = request.getDataSource();
        MetadataItem parentItem = request.getParentItem();
        String parentItemType = parentItem.getItemType();

        // Checked before the equals call below, which would otherwise throw a NullPointerException
        // on a missing type.
        if (parentItemType == null) {
            errorBlock.invoke(new ReportPlusError("Invalid item type: null"));
            return new TaskHandle();
        }
        // Same item type string that getRoot sets, so this branch lists the children of the
        // data-source root.
        if (parentItemType.equals("METADATA-ITEM-TYPE-DATASOURCE")) {
            // The list keeps the order of the adds. Each path goes to the subclass unchanged; a
            // doubled backslash in a literal is one backslash character, so "/reviews\\reviews" is
            // 16 characters long.
            ArrayList<MetadataItem> list = new ArrayList<MetadataItem>();
            list.add(getPresetMetadataItem(dataSource, parentItem, "/products/mine", "Products"));
            list.add(getPresetMetadataItem(dataSource, parentItem, "/sales/dates", "Sales by Date"));
            list.add(getPresetMetadataItem(dataSource, parentItem, "/sales/countries", "Sales by Country"));
            list.add(getPresetMetadataItem(dataSource, parentItem, "/sales/products", "Sales by Product"));
            list.add(getPresetMetadataItem(dataSource, parentItem, "/sales/products+dates", "Sales by Product and Date"));
            list.add(getPresetMetadataItem(dataSource, parentItem, "/sales/products+countries", "Sales by Product and Country"));
            list.add(getPresetMetadataItem(dataSource, parentItem, "/sales/products+countries\\all-time-totals", "All Time Totals"));
            list.add(getPresetMetadataItem(dataSource, parentItem, "/sales/regions", "Sales by Region"));
            list.add(getPresetMetadataItem(dataSource, parentItem, "/events", "Events"));
            list.add(getPresetMetadataItem(dataSource, parentItem, "/iads", "iAds"));
            list.add(getPresetMetadataItem(dataSource, parentItem, "/reviews", "Reviews - Summary"));
            list.add(getPresetMetadataItem(dataSource, parentItem, "/reviews\\reviews", "Reviews - Listing"));
            // Delivered on the caller's thread, unlike the executor-based methods below.
            successBlock.invoke(list);
            return new TaskHandle();
        }
        // Reached by any non-null type other than the data-source root, including the preset
        // children themselves.
        errorBlock.invoke(new ReportPlusError("Invalid item type: " + parentItemType));
        return new TaskHandle();
    };

    /**
     * Ignores the data source, authentication info and id, and always delivers an empty list.
     */
    @Override
    public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext,
        BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String id,
        DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorBlock) {
        class MetadataItemHandlerHolder {
            public DataLayerMetadataItemListSuccessBlock handler;
        }
        // The anonymous block reads the handler through this final holder reference.
        final MetadataItemHandlerHolder handlerHolder = new MetadataItemHandlerHolder();
        handlerHolder.handler = handler;
        // errorBlock is passed to the executor with the block. The TaskHandle is returned without
        // waiting for the block to run.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                ArrayList<MetadataItem> newChildren = new ArrayList<MetadataItem>();
                handlerHolder.handler.invoke(newChildren);
            }
        }, errorBlock);
        return new TaskHandle();
    };

    /**
     * Always reports "Not supported" and returns null; getProviderMetadata marks the provider as
     * not resource-based.
     */
    @Override
    public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorBlock) {
        errorBlock.invoke(new ReportPlusError("Not supported"));
        return null;
    };

    /**
     * The id and icon are always set; only the entities group gets a display name. groupId must be
     * non-null, because getIcon calls equals on it.
     */
    @Override
    public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId) {
        GroupMetadata groupInfo = new GroupMetadata();
        groupInfo.setId(groupId);
        groupInfo.setIcon(getIcon(context, groupId));
        if (groupId.equals(appFiguresEntitiesGroupId)) {
            groupInfo.setDisplayName(NativeDataLayerLocalizeUtil.localize("EntitiesGroupLabel"));
        }

        return groupInfo;
    };

    /**
     * Every icon shares the content type and the two colors; only the data differs between the
     * entity item type and everything else.
     */
    @Override
    public MetadataIcon getIcon(IDataLayerContext context, String iconId) {
        MetadataIcon icon = new MetadataIcon();
        icon.setContentType("text/xaml");
        icon.setBackgroundColor("#E02327");
        icon.setForegroundColor("#FFFFFF");
        // Exact, case-sensitive match; a null iconId throws a NullPointerException here.
        if (iconId.equals(appFiguresEntityItemType)) {
            icon.setData("<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"14\" Height=\"18\"><Path  Data=\"M 13.7313 4.4208 C 13.5983 4.639 13.4113 4.848 13.1776 5.0444 C 11.9966 6.0376 9.6135 6.7164 6.8657 6.7164 C 3.5741 6.7164 0.8055 5.7423 0 4.4208 L 0 6.9851 C 0 8.6172 3.0739 9.9403 6.8657 9.9403 C 10.6576 9.9403 13.7313 8.6172 13.7313 6.9851 L 13.7313 4.4208 ZM 13.1582 5.0399 L 13.1776 5.0444 L 13.4329 4.8 L 13.1582 5.0399 ZM 11.9895 9.7965 C 12.4612 9.5352 12.8617 9.241 13.1761 8.9535 L 13.1283 8.9445 C 12.6007 9.3553 12.0273 9.731 11.4329 10.0229 C 10.198 10.4745 8.605 10.7462 6.8657 10.7462 C 3.5741 10.7462 0.8055 9.7721 0 8.4506 L 0 11.0149 C 0 12.6471 3.0739 13.9701 6.8657 13.9701 C 10.6576 13.9701 13.7313 12.6471 13.7313 11.0149 L 13.7313 8.4506 C 13.4186 8.9637 12.8101 9.4248 11.9895 9.7965 ZM 13.0492 13.2075 C 11.8292 14.1442 9.5172 14.7761 6.8657 14.7761 C 3.5741 14.7761 0.8055 13.802 0 12.4805 L 0 15.0448 C 0 16.6769 3.0739 18 6.8657 18 C 10.6576 18 13.7313 16.6769 13.7313 15.0448 L 13.7313 12.4805 C 13.616 12.6698 13.4603 12.8512 13.2687 13.0244 L 13.4329 12.9 C 13.3226 13.007 13.1936 13.1095 13.0492 13.2075 ZM 13.0492 13.2075 C 13.1936 13.1095 13.3226 13.007 13.4329 12.9 L 13.2687 13.0244 L 13.0492 13.2075 ZM 11.8552 13.812 C 12.309 13.632 12.7195 13.4313 13.0492 13.2075 L 13.2687 13.0244 C 12.834 13.3408 12.3352 13.594 11.8329 13.803 L 11.8552 13.812 ZM 12.2478 4.7985 L 12.2747 4.8075 C 12.9723 4.4226 13.5472 3.8788 13.7313 3.3 C 13.681 3.4308 13.6061 3.5664 13.5105 3.702 C 13.6544 3.4636 13.7313 3.2129 13.7313 2.9552 C 13.7313 1.3231 10.6576 0 6.8657 0 C 3.0739 0 0 1.3231 0 2.9552 C 0 4.5874 3.0739 5.9104 6.8657 5.9104 C 9.1621 5.9104 11.1953 5.4253 12.4418 4.6799 L 12.2478 4.7985 Z\" Fill=\"#F4511E\"/></Grid>");
        } else {
            // Any other id, including provider, data-source and group ids, gets the subclass's
            // main icon.
            icon.setData(getMainProviderIcon());
        }

        return icon;
    };

    /**
     * Reports that the provider takes no parameters by handing an empty list to the handler from
     * the task executor, through the same holder pattern as getAdditionalMetadataItems.
     */
    @Override
    public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request,
        DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorBlock) {
        class PropertyDescriptorHandlerHolder {
            public DataLayerPropertyDescriptorListSuccessBlock handler;
        }
        final PropertyDescriptorHandlerHolder handlerHolder = new PropertyDescriptorHandlerHolder();
        handlerHolder.handler = handler;
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                handlerHolder.handler.invoke(new ArrayList<>());
            }
        }, errorBlock);
        return new TaskHandle();
    };

    /**
     * Same pattern as getParameters: the handler always receives an empty value list from the task
     * executor.
     */
    @Override
    public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request,
        DataLayerValueDescriptorListSuccessBlock handler, DataLayerErrorBlock errorBlock) {
        class ValueDescriptorHandlerHolder {
            public DataLayerValueDescriptorListSuccessBlock handler;
        }
        final ValueDescriptorHandlerHolder handlerHolder = new ValueDescriptorHandlerHolder();
        handlerHolder.handler = handler;
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                handlerHolder.handler.invoke(new ArrayList<>());
            }
        }, errorBlock);
        return new TaskHandle();
    };

    /**
     * Builds a new description on each call; the display name and id both come from the subclass's
     * getProviderId.
     */
    @Override
    public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
        ProviderMetadata metadata = new ProviderMetadata();
        // Pairs with getOAuthAuthorizeUrl and getOAuthTokenUrl below.
        metadata.setIsOAuthBased(true);
        metadata.setDisplayName(getProviderLocalizedName());
        // Same group id that getRoot puts on the root item.
        metadata.setGroupId("GROUP-WEB-ANALYTICS");
        metadata.setId(getProviderId());
        metadata.setIsContainer(true);
        // Consistent with getFromResource, which always reports "Not supported".
        metadata.setIsResourceBased(false);
        metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
        metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
        // The provider asks for no data-source properties.
        metadata.setDataSourceProperties(new ArrayList<>());

        return metadata;
    };

    /**
     * Uses the provider id as the localization key, with this instance passed as the context.
     */
    protected String getProviderLocalizedName() {
        return NativeDataLayerLocalizeUtil.localizeWithContext(this, getProviderId());
    };

    /**
     * Mirrors the data source as a container item: the id and display name come from the data
     * source, and the item type is the one getChildren expects. A null data source throws a
     * NullPointerException at getDescription.
     */
    @Override
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) {
        BaseDataSource dataSource = request.getDataSource();
        MetadataItem root = new MetadataItem();
        root.setDataSource(dataSource);
        // The root has no underlying data source item.
        root.setDataSourceItem(null);
        root.setDisplayName(dataSource.getDescription());
        root.setGroupId("GROUP-WEB-ANALYTICS");
        // The root only groups the presets and carries no data of its own.
        root.setHasData(false);
        root.setHasResource(false);
        root.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        root.setId(dataSource.getId());
        root.setIsContainer(true);
        root.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
        return root;
    };

    @Override
    public String getOAuthAuthorizeUrl(IDataLayerContext context) {

        // A new provider is built with a null argument on each call; only its authorize URL is
        // read.
        AppFiguresOAuthProvider authProvider = new AppFiguresOAuthProvider(null);
        String authorizeUrl = authProvider.getAuthURL();
        return authorizeUrl;
    };

    @Override
    public String getOAuthTokenUrl(IDataLayerContext context) {
        // Built the same way as in getOAuthAuthorizeUrl; only the token URL is read.
        AppFiguresOAuthProvider authProvider = new AppFiguresOAuthProvider(null);
        String tokenUrl = authProvider.getTokenURL();
        return tokenUrl;
    };

    @Override
    public HashMap getOAuthProperties(IDataLayerContext context) {
        // Returns null rather than a map, so callers must handle a null result.
        return null;
    };

    /**
     * Markup used by getIcon for every id except the entity item type.
     */
    protected abstract String getMainProviderIcon();

    /**
     * Called once for each preset in getChildren, with the path and label shown there.
     */
    protected abstract MetadataItem getPresetMetadataItem(BaseDataSource dataSource, MetadataItem parentItem, String path, String displayName);

    /**
     * Used as the metadata id in getProviderMetadata and as the localization key in
     * getProviderLocalizedName.
     */
    protected abstract String getProviderId();
}

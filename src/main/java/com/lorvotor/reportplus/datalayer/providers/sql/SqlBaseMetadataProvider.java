/*
 * Implements the browsing side of a SQL data provider: a root item for a data source, its
 * databases, and then the tables, views, procedures, functions and synonyms inside one database,
 * each turned into a MetadataItem. getRoot builds an item of type METADATA-ITEM-TYPE-DATASOURCE,
 * and getChildren dispatches on the parent's item type to the subclass hooks getDatabases and
 * getTablesAndViews. It then converts the SqlDatabaseInfo or SqlElementInfo lists they return into
 * items with group, icon and data-source-item properties. getDbElements is a helper subclasses can
 * use to run a list of metadata queries strictly in sequence into one shared result list, with one
 * handle that cancels the whole chain. The other members supply provider metadata, group labels,
 * icons and empty asynchronous answers for parameter requests.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.GroupMetadata;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ISdkModelAware;
import com.lorvotor.reportplus.datalayer.api.MetadataIcon;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParameterValuesRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

import java.util.ArrayList;

/**
 * Base for concrete SQL providers, which supply the port, provider id, icon markup and the two
 * listing calls, plus the row conversion addDbElements used by getDbElements.
 */
public abstract class SqlBaseMetadataProvider implements IMetadataProvider, ISdkModelAware
{
	/**
	 * Becomes the default value of the port property descriptor built in getProviderMetadata.
	 */
	protected abstract int getDefaultPort();
    /**
     * Must deliver a list whose elements are SqlDatabaseInfo, because getChildren casts each
     * element to that type; a different element type throws ClassCastException inside the success
     * callback.
     */
    protected abstract TaskHandle getDatabases(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler);
    protected abstract String getProviderId();
    /**
     * Returned markup is used by getIcon as the icon data for every item type other than database,
     * table and view, including group ids passed by getGroupInfo.
     */
    protected abstract String getMainProviderIcon();
    /**
     * Must deliver SqlElementInfo elements for the named database; getChildren casts each one and
     * reads its name, schema and element type.
     */
    protected abstract TaskHandle getTablesAndViews(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, String database, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler);
    /**
     * Called by getDbElements once per query with that query's element type; it is expected to
     * append converted rows from dataReader into collection, which is the list shared across the
     * whole query chain.
     */
    protected abstract void addDbElements(String database, ArrayList collection, ArrayList dataReader, SqlElementType elementType);

    /**
     * Item-type strings stored on each MetadataItem; getChildren, getIcon and the SDK model hooks
     * dispatch on them with equals, so the exact text must stay stable.
     */
    public static final String DatabaseItemType = "TYPE-DATABASE";
    public static final String TableItemType = "TYPE-TABLE";
    public static final String ViewItemType = "TYPE-VIEW";
    public static final String SynonymItemType = "TYPE-SYNONYM";
    public static final String ProcedureItemType = "TYPE-PROC";
    public static final String FunctionItemType = "TYPE-FUNC";
    public static final String ServerInstanceItemType = "TYPE-SERVERINSTANCE";

    /**
     * Group ids that getChildren assigns to child items; the first three are read from
     * SqlBaseMetadataModel when this class initialises, and only those three receive a localized
     * label in getGroupInfo.
     */
    public static String databasesGroupId = SqlBaseMetadataModel.databasesGroupId;
    public static String tablesGroupId = SqlBaseMetadataModel.tablesGroupId;
    public static String viewsGroupId = SqlBaseMetadataModel.viewsGroupId;
    public static String proceduresGroupId = "GROUP-PROCS";
    public static String functionsGroupdId = "GROUP-FUNCS";
    public static String synonymGroupId = "GROUP-SYNONYM";

    /**
     * Copies browse-tree values onto the SDK model: a database item's id, which getChildren sets
     * to the database name, goes into the data source's database property. A table, procedure or
     * view item's display name becomes the data source item's title.
     */
    public void prepareForSdkModel(MetadataItem item)
    {
        if (item.getItemType().equals(DatabaseItemType))
        {
            item.getDataSource().getProperties().setObjectValue(EngineConstants.databasePropertyName, item.getId());
        }
        else if (item.getItemType().equals(TableItemType) || item.getItemType().equals(ProcedureItemType) || item.getItemType().equals("TYPE-VIEW"))
        {
            item.getDataSourceItem().setTitle(item.getDisplayName());
        }
    }

    /**
     * Reverses prepareForSdkModel by reading the SDK model back into the item. The database
     * property and the stored table or procedure name are cast to String, so a non-string value
     * there throws ClassCastException.
     */
    public void unprepareForSdkModel(MetadataItem item)
    {
        if (item.getItemType().equals(DatabaseItemType))
        {
            BaseDataSource ds = item.getDataSource();
            // The display name comes from the data source description rather than from the
            // database property, so after this call a database item shows the data source's
            // description.
            item.setDisplayName(ds.getDescription());
            item.setId((String)ds.getProperties().getObjectValue(EngineConstants.databasePropertyName));
        }
        else if (item.getItemType().equals(TableItemType) || item.getItemType().equals(ProcedureItemType) || item.getItemType().equals("TYPE-VIEW"))
        {
            BaseDataSourceItem dt = item.getDataSourceItem();
            item.setDisplayName(dt.getTitle());
            // Procedures keep their name under the procedure property; views and tables are both
            // read from the table property.
            if (item.getItemType().equals(ProcedureItemType))
            {
                item.setId((String)dt.getProperties().getObjectValue(EngineConstants.procedurePropertyName));
            }
            else
            {
                item.setId((String)dt.getProperties().getObjectValue(EngineConstants.tablePropertyName));
            }
        }
    }

    /**
     * Completes asynchronously with an empty list and returns a fresh TaskHandle built without a
     * cancel action.
     */
    public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, AuthenticationInfo auth, String id,  final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        // The handler runs on the context's task executor rather than on the caller's stack;
        // errorHandler is handed to the executor alongside the block.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {

            @Override
            public void invoke()
            {
                handler.invoke(new ArrayList());
            }
        }, errorHandler);

        return new TaskHandle();
    }

    /**
     * Property key under which getChildren stores the element name for every element type other
     * than procedure and function, that is for tables, views, synonyms and any other type.
     */
    public static String PROPERTY_KEY_TABLE = "Table";

    /**
     * Builds static provider metadata without any server call: a container entry in
     * GROUP-DATASTORES identified by getProviderId, whose data source properties are host and
     * port.
     */
    public ProviderMetadata getProviderMetadata(IDataLayerContext context)
    {
        ProviderMetadata result = new ProviderMetadata();

        result.setDisplayName(getProviderLocalizedName());
        result.setGroupId("GROUP-DATASTORES");
        result.setId(getProviderId());
        result.setIsContainer(true);
        result.setIsResourceBased(false);
        result.setItemType("METADATA-ITEM-TYPE-PROVIDER");
        result.setIconId("METADATA-ITEM-TYPE-PROVIDER");

        ArrayList<PropertyDescriptor> props = new ArrayList<PropertyDescriptor>();
        // Host is created with true as the third argument and port, below, with false; port also
        // gets the subclass's default port as its default value.
        props.add(ProvidersHelper.createPropertyDescriptor(EngineConstants.hostPropertyName, PropertyDescriptorType.STRING1, true));
        PropertyDescriptor portProperty = ProvidersHelper.createPropertyDescriptor(EngineConstants.portPropertyName, PropertyDescriptorType.INT, false);
        portProperty.setDefaultValue(getDefaultPort());
        props.add(portProperty);
        result.setDataSourceProperties(props);
        
        return result;
    }

    protected String getProviderLocalizedName()
    {
        // Localization key is the provider id itself, resolved in the context of this provider
        // instance.
        return NativeDataLayerLocalizeUtil.localizeWithContext(this, getProviderId());
    }

    /**
     * Same pattern as getAdditionalMetadataItems: the request is ignored and the handler later
     * receives an empty list on the task executor.
     */
    public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, final DataLayerPropertyDescriptorListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {

            @Override
            public void invoke()
            {
                handler.invoke(new ArrayList());
            }
        }, errorHandler);

        return new TaskHandle();
    }

    /**
     * The request is ignored; the handler later receives an empty list on the task executor.
     */
    public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, final DataLayerValueDescriptorListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {

            @Override
            public void invoke()
            {
                handler.invoke(new ArrayList());
            }
        }, errorHandler);

        return new TaskHandle();
    }

    /**
     * Builds group info for a group id; the display name is set only for the databases, tables and
     * views groups, so the procedures, functions and synonym groups get no display name here.
     */
    public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId)
    {
        GroupMetadata groupInfo = new GroupMetadata();

        groupInfo.setId(groupId);
        // getIcon is given the group id, not an item type, so unless a group id happens to equal
        // one of the item-type strings the group gets the provider's main icon.
        groupInfo.setIcon(getIcon(context, groupId));

        if (groupId.equals(databasesGroupId))
        {
            groupInfo.setDisplayName(NativeDataLayerLocalizeUtil.localize("DatabasesGroupLabel"));
        }
        else if (groupId.equals(tablesGroupId))
        {
            groupInfo.setDisplayName(NativeDataLayerLocalizeUtil.localize("TablesGroupLabel"));
        }
        else if (groupId.equals(viewsGroupId))
        {
            groupInfo.setDisplayName(NativeDataLayerLocalizeUtil.localize("ViewsGroupLabel"));
        }

        return groupInfo;
    }

    /**
     * All icons share the XAML content type and the same background and foreground colours; only
     * the data differs. Database items get one embedded path, tables and views share a second, and
     * every other item type falls back to getMainProviderIcon.
     */
    public MetadataIcon getIcon(IDataLayerContext context, String itemType)
    {
        MetadataIcon icon = new MetadataIcon();

        icon.setContentType("text/xaml");
        icon.setBackgroundColor("#E02327");
        icon.setForegroundColor("#FFFFFF");

        if (itemType.equals(DatabaseItemType))
        {
            // database icon
            icon.setData(
                    "<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"20\" Height=\"18\">" +
                            "<Path  Data=\"" +
                            "M 13.7313 4.4208 " +
                            "C 13.5983 4.639 13.4113 4.848 13.1776 5.0444 " +
                            "C 11.9966 6.0376 9.6135 6.7164 6.8657 6.7164 " +
                            "C 3.5741 6.7164 0.8055 5.7423 0 4.4208 " +
                            "L 0 6.9851 " +
                            "C 0 8.6172 3.0739 9.9403 6.8657 9.9403 " +
                            "C 10.6576 9.9403 13.7313 8.6172 13.7313 6.9851 " +
                            "L 13.7313 4.4208 " +
                            "ZM 13.1582 5.0399 " +
                            "L 13.1776 5.0444 " +
                            "C 13.2701 4.9612 13.356 4.8784 13.4329 4.8 " +
                            "L 13.1582 5.0399 " +
                            "ZM 14.3284 8.2574 " +
                            "C 14.6184 8.2808 14.9178 8.2925 15.2239 8.2925 " +
                            "C 17.8617 8.2925 20 7.3884 20 6.2731 " +
                            "L 20 4.5209 " +
                            "C 19.4396 5.4238 17.5137 6.0895 15.2239 6.0895 " +
                            "C 14.9231 6.0895 14.6278 6.0774 14.3418 6.0554 " +
                            "C 14.359 6.4708 14.3806 7.1326 14.3284 7.5 " +
                            "L 14.3284 8.2574 " +
                            "ZM 14.3387 11.3115 " +
                            "C 14.6255 11.3341 14.9216 11.3462 15.2239 11.3462 " +
                            "C 17.8617 11.3462 20 10.4421 20 9.3269 " +
                            "L 20 7.5746 " +
                            "C 19.4396 8.4777 17.5137 9.1433 15.2239 9.1433 " +
                            "C 14.9292 9.1433 14.6401 9.1322 14.3597 9.111 " +
                            "C 14.3536 9.4539 14.3284 9.7677 14.3284 9.9 " +
                            "C 14.3284 10.0419 14.3947 10.7869 14.3387 11.3115 " +
                            "ZM 11.9895 9.7965 " +
                            "C 12.4612 9.5352 12.8617 9.241 13.1761 8.9535 " +
                            "L 13.1283 8.9445 " +
                            "C 12.6007 9.3553 12.0273 9.731 11.4329 10.0229 " +
                            "C 10.198 10.4745 8.605 10.7462 6.8657 10.7462 " +
                            "C 3.5741 10.7462 0.8055 9.7721 0 8.4506 " +
                            "L 0 11.0149 " +
                            "C 0 12.6471 3.0739 13.9701 6.8657 13.9701 " +
                            "C 10.6576 13.9701 13.7313 12.6471 13.7313 11.0149 " +
                            "L 13.7313 8.4506 " +
                            "C 13.4186 8.9637 12.8101 9.4248 11.9895 9.7965 " +
                            "ZM 14.2836 14.361 " +
                            "C 14.5875 14.3866 14.9021 14.4 15.2239 14.4 " +
                            "C 17.8617 14.4 20 13.4958 20 12.3806 " +
                            "L 20 10.6283 " +
                            "C 19.4396 11.5314 17.5137 12.197 15.2239 12.197 " +
                            "C 14.9181 12.197 14.6188 12.1847 14.3284 12.162 " +
                            "L 14.3284 12.3 " +
                            "C 14.403 12.825 14.3284 13.575 14.3284 13.8 " +
                            "C 14.3284 13.8627 14.3151 14.0825 14.2836 14.361 " +
                            "ZM 13.4329 12.9 " +
                            "C 13.3793 12.9427 13.3245 12.9838 13.2687 13.0244 " +
                            "C 13.2001 13.0864 13.1268 13.1479 13.0492 13.2075 " +
                            "C 13.1936 13.1095 13.3226 13.007 13.4329 12.9 " +
                            "ZM 13.0492 13.2075 " +
                            "C 11.8292 14.1442 9.5172 14.7761 6.8657 14.7761 " +
                            "C 3.5741 14.7761 0.8055 13.802 0 12.4805 " +
                            "L 0 15.0448 " +
                            "C 0 16.6769 3.0739 18 6.8657 18 " +
                            "C 10.6576 18 13.7313 16.6769 13.7313 15.0448 " +
                            "L 13.7313 12.4805 " +
                            "C 13.616 12.6698 13.4603 12.8512 13.2687 13.0244 " +
                            "C 13.3245 12.9838 13.3793 12.9427 13.4329 12.9 " +
                            "C 13.3226 13.007 13.1936 13.1095 13.0492 13.2075 " +
                            "ZM 11.8552 13.812 " +
                            "C 12.309 13.632 12.7195 13.4313 13.0492 13.2075 " +
                            "C 13.1268 13.1479 13.2001 13.0864 13.2687 13.0244 " +
                            "C 12.834 13.3408 12.3352 13.594 11.8329 13.803 " +
                            "L 11.8552 13.812 " +
                            "ZM 12.988 1.434 " +
                            "L 12.8851 1.458 " +
                            "C 13.3046 1.7242 13.5967 2.0309 13.7313 2.4 " +
                            "C 13.6156 1.9919 13.3508 1.6812 12.988 1.434 " +
                            "ZM 14.3507 5.205 " +
                            "C 14.6339 5.2272 14.9258 5.2388 15.2239 5.2388 " +
                            "C 17.8617 5.2388 20 4.3347 20 3.2194 " +
                            "C 20 2.1041 17.8617 1.2 15.2239 1.2 " +
                            "C 14.6565 1.2 14.1122 1.2419 13.6074 1.3185 " +
                            "C 14.0532 1.7681 14.3284 2.3206 14.3284 3 " +
                            "L 14.3284 4.2 " +
                            "C 14.3722 4.5081 14.3645 4.8936 14.3507 5.205 " +
                            "ZM 12.2478 4.7985 " +
                            "L 12.2747 4.8075 " +
                            "C 12.9723 4.4226 13.5472 3.8788 13.7313 3.3 " +
                            "C 13.681 3.4308 13.6061 3.5664 13.5105 3.702 " +
                            "C 13.6544 3.4636 13.7313 3.2129 13.7313 2.9552 " +
                            "C 13.7313 1.3231 10.6576 0 6.8657 0 " +
                            "C 3.0739 0 0 1.3231 0 2.9552 " +
                            "C 0 4.5874 3.0739 5.9104 6.8657 5.9104 " +
                            "C 9.1621 5.9104 11.1953 5.4253 12.4418 4.6799 " +
                            "C 12.3788 4.7206 12.3138 4.76 12.2478 4.7985 Z" +
                            "\" Fill=\"#F4511E\"/>" +
                            "</Grid>"
            );
        }
        else if (itemType.equals(TableItemType) || itemType.equals(ViewItemType))
        {
            // table icon
            icon.setData(
                    "<Grid xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\" xmlns:x=\"http://schemas.microsoft.com/winfx/2006/xaml\" Width=\"14\" Height=\"18\">" +
                            "<Path  Data=\"" +
                            "M 13.7313 4.4208 " +
                            "C 13.5983 4.639 13.4113 4.848 13.1776 5.0444 " +
                            "C 11.9966 6.0376 9.6135 6.7164 6.8657 6.7164 " +
                            "C 3.5741 6.7164 0.8055 5.7423 0 4.4208 " +
                            "L 0 6.9851 " +
                            "C 0 8.6172 3.0739 9.9403 6.8657 9.9403 " +
                            "C 10.6576 9.9403 13.7313 8.6172 13.7313 6.9851 " +
                            "L 13.7313 4.4208 " +
                            "ZM 13.1582 5.0399 " +
                            "L 13.1776 5.0444 " +
                            "L 13.4329 4.8 " +
                            "L 13.1582 5.0399 " +
                            "ZM 11.9895 9.7965 " +
                            "C 12.4612 9.5352 12.8617 9.241 13.1761 8.9535 " +
                            "L 13.1283 8.9445 " +
                            "C 12.6007 9.3553 12.0273 9.731 11.4329 10.0229 " +
                            "C 10.198 10.4745 8.605 10.7462 6.8657 10.7462 " +
                            "C 3.5741 10.7462 0.8055 9.7721 0 8.4506 " +
                            "L 0 11.0149 " +
                            "C 0 12.6471 3.0739 13.9701 6.8657 13.9701 " +
                            "C 10.6576 13.9701 13.7313 12.6471 13.7313 11.0149 " +
                            "L 13.7313 8.4506 " +
                            "C 13.4186 8.9637 12.8101 9.4248 11.9895 9.7965 " +
                            "ZM 13.0492 13.2075 " +
                            "C 11.8292 14.1442 9.5172 14.7761 6.8657 14.7761 " +
                            "C 3.5741 14.7761 0.8055 13.802 0 12.4805 " +
                            "L 0 15.0448 " +
                            "C 0 16.6769 3.0739 18 6.8657 18 " +
                            "C 10.6576 18 13.7313 16.6769 13.7313 15.0448 " +
                            "L 13.7313 12.4805 " +
                            "C 13.616 12.6698 13.4603 12.8512 13.2687 13.0244 " +
                            "L 13.4329 12.9 " +
                            "C 13.3226 13.007 13.1936 13.1095 13.0492 13.2075 " +
                            "ZM 13.0492 13.2075 " +
                            "C 13.1936 13.1095 13.3226 13.007 13.4329 12.9 " +
                            "L 13.2687 13.0244 " +
                            "L 13.0492 13.2075 " +
                            "ZM 11.8552 13.812 " +
                            "C 12.309 13.632 12.7195 13.4313 13.0492 13.2075 " +
                            "L 13.2687 13.0244 " +
                            "C 12.834 13.3408 12.3352 13.594 11.8329 13.803 " +
                            "L 11.8552 13.812 " +
                            "ZM 12.2478 4.7985 " +
                            "L 12.2747 4.8075 " +
                            "C 12.9723 4.4226 13.5472 3.8788 13.7313 3.3 " +
                            "C 13.681 3.4308 13.6061 3.5664 13.5105 3.702 " +
                            "C 13.6544 3.4636 13.7313 3.2129 13.7313 2.9552 " +
                            "C 13.7313 1.3231 10.6576 0 6.8657 0 " +
                            "C 3.0739 0 0 1.3231 0 2.9552 " +
                            "C 0 4.5874 3.0739 5.9104 6.8657 5.9104 " +
                            "C 9.1621 5.9104 11.1953 5.4253 12.4418 4.6799 " +
                            "L 12.2478 4.7985 Z" +
                            "\" Fill=\"#F4511E\"/>" +
                            "</Grid>"
            );
        }
        else
        {
            // Procedures, functions, synonyms, server instances, group ids and any unknown string
            // all end up here.
            icon.setData(getMainProviderIcon());
        }

        return icon;
    }

    /**
     * Resource-based lookup is not offered: the error handler is called synchronously, and callers
     * receive null as the return value.
     */
    public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, final DataLayerErrorBlock errorHandler)
    {
        errorHandler.invoke(new ReportPlusError("Not supported"));
        return null;
    }

    /**
     * Builds the top item synchronously from the request's data source: its id is the data source
     * id and its name the data source description. Its item type is the one getChildren's first
     * branch matches, so expanding it lists databases.
     */
    public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request)
    {
        MetadataItem result = new MetadataItem();

        result.setDataSource(request.getDataSource());
        result.setDataSourceItem(null);
        result.setHasData(false);
        result.setHasResource(false);
        result.setIsContainer(true);
        result.setId(request.getDataSource().getId());
        result.setDisplayName(request.getDataSource().getDescription());
        result.setGroupId("GROUP-DATASTORES");
        result.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        result.setItemType("METADATA-ITEM-TYPE-DATASOURCE");

        return result;
    }

    /**
     * Expands one level of the tree based on the parent's item type: the data source level yields
     * database items and a database item yields its tables, views, procedures, functions and
     * synonyms. Any other type is reported through errorHandler.
     */
    public TaskHandle getChildren(IDataLayerContext context, final MetadataProviderChildrenRequest request, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        String itemType = request.getParentItem().getItemType();

        // Null and unknown types report an error synchronously and return a new TaskHandle with no
        // work behind it.
        if (itemType == null)
        {
            errorHandler.invoke(new ReportPlusError("Invalid item type: null"));
            return new TaskHandle();
        }

        if (itemType.equals("METADATA-ITEM-TYPE-DATASOURCE"))
        {
            // The subclass's handle is returned unchanged, so cancelling it cancels the database
            // listing itself.
            return this.getDatabases(context, request.getContext().getUserContext(), request.getDataSource(), new DataLayerListSuccessBlock() {

                public void invoke(ArrayList result)
                {
                    ArrayList<MetadataItem> databases = new ArrayList<MetadataItem>();
                    int count = result.size();

                    for (int i = 0; i < count; i++) {
                        // Each database becomes a container item whose id is the database name,
                        // which is why the database branch below can use the parent's id as the
                        // database to list.
                        SqlDatabaseInfo db = (SqlDatabaseInfo)result.get(i);

                        MetadataItem item = new MetadataItem();
                        item.setDataSource(request.getDataSource());
                        item.setDataSourceItem(null);
                        item.setDisplayName(db.getName());
                        item.setGroupId(databasesGroupId);
                        item.setHasData(false);
                        item.setHasResource(false);
                        item.setIconId(DatabaseItemType);
                        item.setId(db.getName());
                        item.setIsContainer(true);
                        item.setItemType(DatabaseItemType);

                        databases.add(item);
                    }

                    handler.invoke(databases);
                }
            }, errorHandler);
        }
        else if (itemType.equals(DatabaseItemType))
        {
            // Read before the asynchronous call and made final so the callback can build ids and
            // properties from it.
            final String database = request.getParentItem().getId();

            return this.getTablesAndViews(context, request.getContext().getUserContext(), request.getDataSource(), database, new DataLayerListSuccessBlock() {

                public void invoke(ArrayList result)
                {
                    ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();
                    int resultCount = result.size();

                    for (int i = 0; i < resultCount; i++)
                    {
                        SqlElementInfo dbInfo = (SqlElementInfo)result.get(i);

                        DataSourceItem dt = new DataSourceItem();
                        // The data source item id is database, optional schema and name joined by
                        // dots: database Sales, schema dbo and name Orders give Sales.dbo.Orders,
                        // while a null schema gives Sales.Orders.
                        StringBuilder id = new StringBuilder();

                        id.append(database);
                        id.append(".");

                        if (dbInfo.getSchema() != null)
                        {
                            id.append(dbInfo.getSchema());
                            id.append(".");
                        }

                        dt.setId(NativeDataLayerUtility.getStringFromBuilder(id.append(dbInfo.getName())));
                        dt.setHasAsset(false);
                        dt.setHasTabularData(true);
                        dt.setTitle(dbInfo.getName());
                        dt.setDataSourceId(request.getDataSource().getId());

                        // Every element keeps its database name so a later data request can target
                        // the right database without the parent item.
                        dt.getProperties().setObjectValue(EngineConstants.databasePropertyName, database);

                        // Exactly one name property is set per element: procedure property for
                        // procedures, function property for functions, and the Table key for
                        // everything else.
                        if (dbInfo.getElementType() == SqlElementType.PROCEDURE)
                        {
                            dt.getProperties().setObjectValue(EngineConstants.procedurePropertyName, dbInfo.getName());
                        }
                        else if (dbInfo.getElementType() == SqlElementType.FUNCTION)
                        {
                            dt.getProperties().setObjectValue(EngineConstants.functionPropertyName, dbInfo.getName());
                        }
                        else
                        {
                            dt.getProperties().setObjectValue(PROPERTY_KEY_TABLE, dbInfo.getName());
                        }

                        // Schema is stored only when present, matching the id built above;
                        // consumers must cope with its absence.
                        if (dbInfo.getSchema() != null)
                        {
                            dt.getProperties().setObjectValue(EngineConstants.schemaPropertyName, dbInfo.getSchema());
                        }

                        // Both hooks return false in this class, so serverAggregationMode is only
                        // written when a subclass overrides elementSupportsServerAggregation for
                        // that element type.
                        boolean elementSupportsServerAggregation = elementSupportsServerAggregation(dbInfo.getElementType());

                        if (elementSupportsServerAggregation)
                        {
                            boolean defaultServerAggregationMode = getDefaultServerAggregationMode(dbInfo.getElementType());
                            dt.getProperties().setBoolValue(ProviderKeys.serverAggregationMode, defaultServerAggregationMode);
                        }

                        MetadataItem item = new MetadataItem();

                        item.setDataSource(request.getDataSource());
                        item.setDataSourceItem(dt);
                        item.setDisplayName(dbInfo.getName());
                        item.setHasData(true);
                        item.setHasResource(false);
                        // The item id is the bare element name, unlike the qualified data source
                        // item id, so two elements with the same name in different schemas share
                        // an item id.
                        item.setId(dbInfo.getName());
                        item.setIsContainer(false);

                        // There is no default branch, so an element type not listed here leaves
                        // group, icon and item type unset on the item.
                        switch (dbInfo.getElementType())
                        {
                            case TABLE:
                            {
                                item.setGroupId(tablesGroupId);
                                item.setIconId(TableItemType);
                                item.setItemType(TableItemType);
                                break;
                            }
                            case VIEW:
                            {
                                item.setGroupId(viewsGroupId);
                                item.setIconId(ViewItemType);
                                item.setItemType(ViewItemType);
                                break;
                            }
                            case PROCEDURE:
                            {
                                item.setGroupId(proceduresGroupId);
                                item.setIconId(ProcedureItemType);
                                item.setItemType(ProcedureItemType);
                                break;
                            }
                            case FUNCTION:
                            {
                                item.setGroupId(functionsGroupdId);
                                item.setIconId(FunctionItemType);
                                item.setItemType(FunctionItemType);
                                break;
                            }
                            case SYNONYM:
                            {
                                item.setGroupId(synonymGroupId);
                                item.setIconId(SynonymItemType);
                                item.setItemType(SynonymItemType);
                                break;
                            }
                        }

                        items.add(item);
                    }

                    handler.invoke(items);
                }
            }, errorHandler);
        }
        else
        {
            // Reached for item types such as table or view, which are not containers and have no
            // children here.
            errorHandler.invoke(new ReportPlusError("Invalid item type: " + itemType));
            return new TaskHandle();
        }
    }

    /**
     * Mutable per-call state shared between getDbElements and the callbacks it creates, so the
     * success block and the cancel block both see the same queries, position, result list and task
     * handles.
     */
    class DbElementsState
    {
        public IDataLayerContext context;
        public IDataLayerUserContext userContext;
        public BaseDataSource ds;
        public ISqlClient client;
        public String database;
        public ArrayList queries;
        public int position;
        public ArrayList result;
        public DataLayerListSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        /**
         * Handle of the recursive call for the next query; stays null until the current query
         * succeeds and a later query remains.
         */
        public TaskHandle internalTask;
        /**
         * Handle of the query started for this position.
         */
        public TaskHandle mainTask;
    }

    /**
     * Hook for subclasses; with the base false, getChildren never sets the server aggregation
     * property.
     */
    protected boolean elementSupportsServerAggregation(SqlElementType elementType)
    {
        return false;
    }

    /**
     * Consulted only when elementSupportsServerAggregation returns true for the same element type;
     * its result is stored as the default serverAggregationMode.
     */
    protected boolean getDefaultServerAggregationMode(SqlElementType elementType)
    {
        return false;
    }

    /**
     * Runs queries[position] through the client, appends its rows into result via addDbElements,
     * then calls itself for position + 1 until the last query has run. With three queries,
     * positions 0, 1 and 2 run in order and the handler gets result once, after position 2.
     * queries must hold QueryInfo items and position must be a valid index, or get throws. A
     * failure at any step goes to errorHandler and stops the chain.
     */
    protected TaskHandle getDbElements(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, ISqlClient client, String database, ArrayList queries, int position, ArrayList result, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        final DbElementsState state = new DbElementsState();

        state.context = context;
        state.userContext = userContext;
        state.ds = ds;
        state.client = client;
        state.database = database;
        state.queries = queries;
        state.position = position;
        state.result = result;
        state.handler = handler;
        state.errorHandler = errorHandler;
        // Starts null so the cancel block can tell whether a follow-up query has been started yet.
        state.internalTask = null;

        // Runs the queries one after another, chaining to the next position until all results are collected
        state.mainTask = state.client.runMetadataQuery(state.context, state.userContext, state.ds, ((QueryInfo)state.queries.get(state.position)).getQuery(), false, new DataLayerListSuccessBlock() {

            @SuppressWarnings("unchecked")
            public void invoke(ArrayList dbReader)
            {
                // The element type comes from the query at the current position, so each batch of
                // rows is tagged with the type its own query was written for.
                addDbElements(state.database, state.result, dbReader, ((QueryInfo)state.queries.get(state.position)).getElementType());

                // True while queries remain after this one; with four queries, positions 0 to 2
                // recurse and position 3 finishes.
                if (state.position < state.queries.size() - 1)
                {
                    // Stored so cancelling this level can reach the next one; that handle in turn
                    // cancels its own query and successor, so one cancel walks the whole chain.
                    state.internalTask = getDbElements(state.context, state.userContext, state.ds, state.client, state.database, state.queries, state.position + 1, state.result, state.handler, state.errorHandler);
                }
                else
                {
                    // The handler receives the same list object that was passed in as result, now
                    // filled by every query in order.
                    state.handler.invoke(state.result);
                }
            }
        }, state.errorHandler);

        // Cancelling this handle cancels the current level's query and, if already started, the
        // rest of the chain through internalTask.
        return new TaskHandle(new DataLayerAsyncBlock() {

            @Override
            public void invoke()
            {
                state.mainTask.cancel();

                if (state.internalTask != null)
                {
                    state.internalTask.cancel();
                }
            }
        });
    }
}

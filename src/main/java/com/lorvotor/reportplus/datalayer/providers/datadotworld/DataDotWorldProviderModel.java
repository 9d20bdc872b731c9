/*
 * Static helpers that store and read a dataset owner, a dataset id and a table name in the
 * property dictionaries of data sources, data source items and metadata items. They also build the
 * metadata items of a browse tree. A root item stands for the data source itself, and dataset
 * items are containers in the databases group. Table items carry data plus a child DataSourceItem
 * holding the same three properties. copyProperties writes a dataset item's owner, id and display
 * name onto a data source, and metadataItemDataset(dataSource) reads them back to rebuild that
 * item; no other state is kept.
 */
package com.lorvotor.reportplus.datalayer.providers.datadotworld;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataModel;
import com.lorvotor.controls.CPStringUtility;

public class DataDotWorldProviderModel
{
    // Provider specific properties

    //#region common

    public static boolean getIsBlendingSupported()
    {
        // Fixed to false for this provider.
        return false;
    }

    //#region DataSource
    public static String PROPERTY_KEY_DATASET_ID = "datasetId";
    public static String PROPERTY_KEY_OWNER = "owner";
    public static String PROPERTY_KEY_TABLE_NAME = "tableName";

    //##################################################################################################
    //#region get static datasource info

    /** Returns dataSourceItem.getProperties().getObjectValue(PROPERTY_KEY_DATASET_ID). */
    public static String datasetId(BaseDataSourceItem dataSourceItem)
    {
        return (String)dataSourceItem.getProperties().getObjectValue(PROPERTY_KEY_DATASET_ID);
    }

    /** Returns dataSourceItem.getProperties().getObjectValue(PROPERTY_KEY_OWNER). */
    public static String owner(BaseDataSourceItem dataSourceItem)
    {
        return (String)dataSourceItem.getProperties().getObjectValue(PROPERTY_KEY_OWNER);
    }

    //endregion

    //#############################################################################################
    //#region metadata item properties

    /** Returns metadataItem.getProperties().getObjectValue(PROPERTY_KEY_DATASET_ID). */
    public static String tableMetadataItemDatasetId(MetadataItem metadataItem)
    {
        // This is the same key the data source item accessors use, so items built by
        // setMetadataItemTableData answer to both kinds of accessor.
        return (String)metadataItem.getProperties().getObjectValue(PROPERTY_KEY_DATASET_ID);
    }

    /** Returns metadataItem.getProperties().getObjectValue(PROPERTY_KEY_OWNER). */
    public static String tableMetadataItemOwner(MetadataItem metadataItem)
    {
        return (String)metadataItem.getProperties().getObjectValue(PROPERTY_KEY_OWNER);
    }

    /** This is for datatable datasource items */

    public static String tableName(BaseDataSourceItem dataSourceItem)
    {
        // Within this class the table name is written only by setMetadataItemTableData, so dataset
        // items carry none.
        return (String)dataSourceItem.getProperties().getObjectValue(PROPERTY_KEY_TABLE_NAME);
    }

    //endregion

    //#############################################################################################
    //#region local provider constants
    public static String METADATA_ITEM_TYPE_DATASETS = "Datasets";
    /**
     * The item type separates dataset containers from data-bearing tables.
     */
    public static String METADATA_ITEM_TYPE_TABLE = "Table";

    //endregion

    //##########################################################################################
    //#region creating ds properties

    public static void setDataSourceRootData(BaseDataSource dataSource, String owner, String datasetId)
    {
        // The owner is written twice, under "AccountId" and under the owner key; owner_DS reads
        // only the latter.
        dataSource.getProperties().setObjectValue("AccountId", owner);
        dataSource.getProperties().setObjectValue(PROPERTY_KEY_OWNER, owner);
        dataSource.getProperties().setObjectValue(PROPERTY_KEY_DATASET_ID, datasetId);
    }

    //endregion

    //##########################################################################################
    //#region creating metadata


    /**
     * Creates a table metadata item for the given dataset and table.
     *
     * @param dataSource
     * @param owner
     * @param datasetId
     * @param tableName
     * @return
     */
    public static MetadataItem tableMetadataItem(BaseDataSource dataSource, String owner, String datasetId, String tableName)
    {

        MetadataItem item = new MetadataItem();
        item.setDataSource(dataSource);
        item.setDisplayName(tableName);
        // This runs after setDisplayName, so the given tableName is kept as the display name
        // unless it was missing, and it also becomes the child item's title.
        setMetadataItemTableData(item, owner, datasetId, tableName, dataSource.getId());

        return item;
    }

    /**
     *
     * @param metadataItem
     * @param owner
     * @param datasetId - NOT THE title
     * @param tableName
     * @param dataSourceId
     */
    public static void setMetadataItemTableData(MetadataItem metadataItem, String owner, String datasetId, String tableName, String dataSourceId)
    {
        // The id, item type and tables group mark a data-bearing table, and the same owner,
        // dataset and table triple is stored on the child item too.
        metadataItem.setId(tableName);
        metadataItem.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_OWNER, owner);
        metadataItem.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_DATASET_ID, datasetId);
        metadataItem.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_TABLE_NAME, tableName);
        metadataItem.setItemType(DataDotWorldProviderModel.METADATA_ITEM_TYPE_TABLE);
        metadataItem.setGroupId(SqlBaseMetadataModel.tablesGroupId);
        metadataItem.setHasData(true);

        // Example: tableName "sales" with no display name gives an id, display name and child
        // title all equal to "sales"; a display name "Sales Q" keeps the id "sales" but makes the
        // title "Sales Q".
        if (CPStringUtility.isNullOrEmpty(metadataItem.getDisplayName()))
        {
            metadataItem.setDisplayName(tableName);
        }

        // Add the data source item
        DataSourceItem dataSourceItem = new DataSourceItem();
        // The child DataSourceItem mirrors the table: its id is the table name, it has tabular
        // data but no asset, and its data source id links it back to the data source.
        dataSourceItem.setId(tableName);
        dataSourceItem.setHasAsset(false);
        dataSourceItem.setHasTabularData(true);
        // This is read after the fallback above, so it picks up tableName when no display name was
        // given.
        dataSourceItem.setTitle(metadataItem.getDisplayName());
        dataSourceItem.setDataSourceId(dataSourceId);

        dataSourceItem.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_OWNER, owner);
        dataSourceItem.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_DATASET_ID, datasetId);
        dataSourceItem.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_TABLE_NAME, tableName);
        metadataItem.setDataSourceItem(dataSourceItem);
    }

    public static MetadataItem datasetMetadataItem(BaseDataSource dataSource, String displayName, String owner, String datasetId)
    {
        // Builds a dataset container item; a missing displayName falls back to datasetId in
        // setMetadataItemDatasetData.
        MetadataItem item = new MetadataItem();
        item.setDataSource(dataSource);
        item.setDisplayName(displayName);
        setMetadataItemDatasetData(item, owner, datasetId);

        return item;
    }

    //#endregion

    //#region helpers

    public static MetadataItem metadataItemDataset(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
    {
        // The sources are mixed: the display name comes from the data source's "DisplayName"
        // property, while the owner and dataset id come from the item.
        return metadataItemDataset(dataSource, displayName(dataSource),owner(dataSourceItem), datasetId(dataSourceItem) );
    }

    private static MetadataItem metadataItemDataset(BaseDataSource dataSource, String displayName, String owner, String datasetId )
    {
        MetadataItem result = new MetadataItem();
        result.setDataSource(dataSource);
        result.setDisplayName(displayName);
        setMetadataItemDatasetData(result, owner, datasetId);
        return result;
    }

    /**
     * Returns the DisplayName property of the dataSource.
     * @param dataSource
     */
    private static String displayName(BaseDataSource dataSource)
    {
        return (String)dataSource.getProperties().getObjectValue("DisplayName");
    }

    /**
     *
     * @param metadataItem
     * @param owner
     * @param datasetId - also used as the display name when the item has none
     */
    private static void setMetadataItemDatasetData(MetadataItem metadataItem, String owner, String datasetId)
    {

        // Dataset items use the dataset id as their id, sit in the databases group and are
        // containers; unlike tables they get no DataSourceItem, and hasData is not set here.
        metadataItem.setId(datasetId);
        metadataItem.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_OWNER, owner);
        metadataItem.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_DATASET_ID, datasetId);
        metadataItem.setItemType(DataDotWorldProviderModel.METADATA_ITEM_TYPE_DATASETS);

        if (CPStringUtility.isNullOrEmpty(metadataItem.getDisplayName()))
        {
            metadataItem.setDisplayName(datasetId);
        }

        metadataItem.setIsContainer(true);
        metadataItem.setGroupId(SqlBaseMetadataModel.databasesGroupId);
    }

    //#endregion


    //############################################################################################
    //#region populating metadata items

    /**
     * Creates MetadataItem for dataSource
     * @param dataSource
     */
    public static MetadataItem metadataItemRoot(BaseDataSource dataSource)
    {
        // The root item represents the data source itself: a container with no data or resource,
        // identified by the data source id and labelled with its description.
        MetadataItem result = new MetadataItem();
        result.setDataSource(dataSource);
        result.setDataSourceItem(null);
        result.setHasData(false);
        result.setHasResource(false);
        result.setIsContainer(true);
        result.setId(dataSource.getId());
        result.setDisplayName(dataSource.getDescription());
        result.setGroupId("GROUP-DATASTORES");
        result.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        result.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
        return result;
    }

    //#endregion

    //##########################################
    //#region dataSource helpers

    /** Gets the owner of the data source */
    public static String owner_DS(BaseDataSource dataSource)
    {
        // This reads the owner key, not "AccountId"; setDataSourceRootData sets both, while
        // copyProperties sets only the owner key.
        return (String)dataSource.getProperties().getObjectValue(PROPERTY_KEY_OWNER);
    }

    /** true if the data source properties contain the dataset id key */
    public static boolean hasDatasetId(BaseDataSource dataSource)
    {
        // This tests only whether the dataset id key exists, not what value it holds.
        return dataSource.getProperties().containsKey(PROPERTY_KEY_DATASET_ID);
    }

    public static MetadataItem metadataItemDataset(BaseDataSource dataSource)
    {
        // The reverse of copyProperties: it rebuilds the dataset item from the owner, dataset id
        // and DisplayName stored on the data source, and with no display name it falls back to the
        // dataset id.
        String datasetId = (String)dataSource.getProperties().getObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_DATASET_ID);
        String displayName = (String)dataSource.getProperties().getObjectValue("DisplayName");

        return metadataItemDataset(dataSource, displayName, DataDotWorldProviderModel.owner_DS(dataSource), datasetId);
    }

    public static void copyProperties(MetadataItem metadataItem, BaseDataSource dataSource)
    {
        // Only the owner, dataset id and display name are copied; "AccountId" and any table name
        // on the data source are left as they were.
        dataSource.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_OWNER, metadataItem.getProperties().getObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_OWNER));
        dataSource.getProperties().setObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_DATASET_ID, metadataItem.getProperties().getObjectValue(DataDotWorldProviderModel.PROPERTY_KEY_DATASET_ID));

        dataSource.getProperties().setObjectValue("DisplayName", metadataItem.getDisplayName());
    }

    //endregion

    //endregion




}

/*
 * Static helpers that read and write the project, dataset, table and model keys in the property
 * bags of data sources, data source items and metadata items. They also build the metadata items
 * of the browse tree: a data source root, projects, datasets, and tables or views. Roots, projects
 * and datasets are containers. Each table item carries a new DataSourceItem holding the same
 * project, dataset and table keys, so selecting a table yields an item ready for use. Where a
 * display name is null or empty, most builders fall back to the id.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataModel;

public class BigQueryProviderModel
{

    /**
     * The project and dataset keys come from engine constants and the table and model keys are
     * literals. None are final, so reassigning one changes every read and write below.
     */
    public static String   PROPERTY_KEY_PROJECT_ID          = EngineConstants.bQProjectId;
    public static String   PROPERTY_KEY_DATASET_ID          = EngineConstants.bQDatasetId;
    public static String   PROPERTY_KEY_TABLE_ID            = "tableId";
    public static String   PROPERTY_KEY_MODEL_ID            = "modelId";

    /**
     * Item type values set by the builders below; dataset items get the plural
     * METADATA_ITEM_TYPE_DATASETS.
     */
    public static String   METADATA_ITEM_TYPE_PROJECT       = "Project";
    public static String   METADATA_ITEM_TYPE_DATASETS      = "Datasets";
    public static String   METADATA_ITEM_TYPE_TABLE         = "Table";
    public static String   METADATA_ITEM_TYPE_VIEW          = "View";
    public static String   METADATA_ITEM_TYPE_MODELS        = "Models";
    public static String   METADATA_ITEM_TYPE_MODEL         = "Model";
    public static String   METADATA_ITEM_TYPE_MODEL_COLUMN  = "ModelColumn";

    /**
     * Reads project, dataset and display name from the data source's own properties, the last
     * under the engine display-name key, then delegates to the four-argument builder. A stored
     * value that is not a String makes the cast throw.
     */
    public static MetadataItem metadataItemDataset(BaseDataSource dataSource)
    {
        String projectId = (String) dataSource.getProperties().getObjectValue(PROPERTY_KEY_PROJECT_ID);
        String datasetId = (String) dataSource.getProperties().getObjectValue(PROPERTY_KEY_DATASET_ID);
        return metadataItemDataset(dataSource, (String) (dataSource.getProperties().getObjectValue(EngineConstants.displayNamePropertyName)), projectId, datasetId);
    }

    /**
     * Unlike the one-argument overload, this takes the dataset from the item and the project from
     * the item with a data-source fallback. The display name is read through displayName's literal
     * key.
     */
    public static MetadataItem metadataItemDataset(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
    {
        return metadataItemDataset(dataSource, displayName(dataSource), projectId(dataSourceItem, dataSource) , datasetId(dataSourceItem));
    }

    public static String datasetId(BaseDataSourceItem dataSourceItem)
    {
        return (String) dataSourceItem.getProperties().getObjectValue(BigQueryProviderModel.PROPERTY_KEY_DATASET_ID);
    }

    /**
     * Example: an item with an empty project and a data source holding "p1" yields "p1". With a
     * null data source, the item's null or empty value is returned as is.
     */
    public static String projectId(BaseDataSourceItem dataSourceItem, BaseDataSource dataSource)
    {
        String projectId = (String) dataSourceItem.getProperties().getObjectValue(BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID);
        // Falls back to the data source's project when the item has none
        if (StringHelper.isNullOrEmpty(projectId) && dataSource != null) {
            projectId = BigQueryProviderModel.projectId_DS(dataSource);
        }
        return projectId;
    }

    public static String projectId_DS(BaseDataSource dataSource)
    {
        return (String) dataSource.getProperties().getObjectValue(BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID);
    }

    public static void setProjectId_DS(BaseDataSource dataSource, String projectId)
    {
        dataSource.getProperties().setObjectValue(BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID, projectId);
    }

    public static String projectMetadataItemProjectId(MetadataItem metadataItem)
    {
        return metadataItem.getId();
    }

    public static String tableMetadataItemProjectId(MetadataItem metadataItem)
    {
        return (String) metadataItem.getProperties().getObjectValue(BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID);
    }

    public static String tableMetadataItemDatasetId(MetadataItem metadataItem)
    {
        return (String) metadataItem.getProperties().getObjectValue(BigQueryProviderModel.PROPERTY_KEY_DATASET_ID);
    }

    public static String tableMetadataItemModelId(MetadataItem metadataItem)
    {
        return (String) metadataItem.getProperties().getObjectValue(BigQueryProviderModel.PROPERTY_KEY_MODEL_ID);
    }

    public static String tableName(BaseDataSourceItem dataSourceItem)
    {
        return (String) dataSourceItem.getProperties().getObjectValue(BigQueryProviderModel.PROPERTY_KEY_TABLE_ID);
    }

    public static boolean getIsBlendingSupported()
    {
        return true;
    }

    /**
     * Tests for the key, not for a non-empty value.
     */
    public static boolean hasDatasetId(BaseDataSource dataSource)
    {
        return dataSource.getProperties().containsKey(PROPERTY_KEY_DATASET_ID);
    }

    private static String displayName(BaseDataSource dataSource)
    {
        return (String) dataSource.getProperties().getObjectValue("DisplayName");
    }

    /**
     * The display name is set before setMetadataItemDatasetData runs, so a null or empty
     * datasetName ends up replaced by the dataset id.
     */
    public static MetadataItem metadataItemDataset(BaseDataSource dataSource, String datasetName, String projectId, String datasetId)
    {
        MetadataItem metadataItemDataset = new MetadataItem();
        metadataItemDataset.setDataSource(dataSource);
        metadataItemDataset.setDisplayName(datasetName);
        BigQueryProviderModel.setMetadataItemDatasetData(metadataItemDataset, projectId, datasetId);
        return metadataItemDataset;
    }

    /**
     * The dataset id is used both as the item id and as the dataset property. Putting the item in
     * the SQL databases group places datasets where SQL databases sit in the tree.
     */
    public static void setMetadataItemDatasetData(MetadataItem metadataItem, String projectId, String datasetId)
    {
        metadataItem.getProperties().setObjectValue(BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID, projectId);
        metadataItem.setId(datasetId);
        metadataItem.getProperties().setObjectValue(BigQueryProviderModel.PROPERTY_KEY_DATASET_ID, datasetId);
        metadataItem.setItemType(BigQueryProviderModel.METADATA_ITEM_TYPE_DATASETS);
        if (CPStringUtility.isNullOrEmpty(metadataItem.getDisplayName()))
            metadataItem.setDisplayName(datasetId);
        metadataItem.setIsContainer(true);
        metadataItem.setGroupId(SqlBaseMetadataModel.databasesGroupId);
    }

    /**
     * Unlike setMetadataItemProjectData, this keeps projectName even when it is empty and sets no
     * data source. projectMetadataItemProjectId reads the id back.
     */
    public static MetadataItem projectMetadataItem(String projectId, String projectName)
    {
        MetadataItem metadataItemDataset = new MetadataItem();
        metadataItemDataset.setId(projectId);
        metadataItemDataset.setDisplayName(projectName);
        metadataItemDataset.setIsContainer(true);
        metadataItemDataset.setItemType(BigQueryProviderModel.METADATA_ITEM_TYPE_PROJECT);
        return metadataItemDataset;
    }

    public static void setMetadataItemProjectData(MetadataItem metadataItem, String projectId)
    {
        metadataItem.setId(projectId);
        metadataItem.setItemType(BigQueryProviderModel.METADATA_ITEM_TYPE_PROJECT);
        if (CPStringUtility.isNullOrEmpty(metadataItem.getDisplayName()))
            metadataItem.setDisplayName(metadataItem.getId());
        metadataItem.setIsContainer(true);
    }


    /**
     * The id and display name come from the data source's id and description. The root has no
     * data, resource or data source item and acts as the tree's container.
     */
    public static MetadataItem metadataItemRoot(BaseDataSource dataSource) {
        MetadataItem dataSourceItem = new MetadataItem();

        dataSourceItem.setDataSource(dataSource);
        dataSourceItem.setDataSourceItem(null);
        dataSourceItem.setHasData(false);
        dataSourceItem.setHasResource(false);
        dataSourceItem.setIsContainer(true);
        dataSourceItem.setId(dataSource.getId());
        dataSourceItem.setDisplayName(dataSource.getDescription());
        dataSourceItem.setGroupId("GROUP-DATASTORES");

        dataSourceItem.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        dataSourceItem.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
        return dataSourceItem;
    }

    /**
     * isView picks both the item type and the group. The display name defaults to the table name
     * when empty, and that name then becomes the new DataSourceItem's title, so set the display
     * name first to get a different title. The DataSourceItem takes both ids and the three keys,
     * and replaces any item already attached. The model key is not written here.
     */
    public static void setMetadataItemTableData(
            MetadataItem metadataItemTable,
            String projectId,
            String datasetId,
            String table,
            boolean isView,
            String dataSourceAssetId,
            String dataSourceItemId) {
        metadataItemTable.setId(table);
        metadataItemTable.getProperties().setObjectValue(PROPERTY_KEY_PROJECT_ID, projectId);
        metadataItemTable.getProperties().setObjectValue(PROPERTY_KEY_DATASET_ID, datasetId);
        metadataItemTable.getProperties().setObjectValue(PROPERTY_KEY_TABLE_ID, table);
        metadataItemTable.setItemType(isView ? METADATA_ITEM_TYPE_VIEW : METADATA_ITEM_TYPE_TABLE);
        metadataItemTable.setGroupId(isView ? SqlBaseMetadataModel.viewsGroupId : SqlBaseMetadataModel.tablesGroupId);

        metadataItemTable.setHasData(true);
        if (CPStringUtility.isNullOrEmpty(metadataItemTable.getDisplayName()))
            metadataItemTable.setDisplayName(table);

        DataSourceItem p_dataSourceItem = new DataSourceItem();
        p_dataSourceItem.setId(dataSourceItemId);
        p_dataSourceItem.setHasAsset(false);
        p_dataSourceItem.setHasTabularData(true);
        p_dataSourceItem.setTitle(metadataItemTable.getDisplayName());
        p_dataSourceItem.setDataSourceId(dataSourceAssetId);
        p_dataSourceItem.getProperties().setObjectValue(PROPERTY_KEY_PROJECT_ID, projectId);
        p_dataSourceItem.getProperties().setObjectValue(PROPERTY_KEY_DATASET_ID, datasetId);
        p_dataSourceItem.getProperties().setObjectValue(PROPERTY_KEY_TABLE_ID, table);
        metadataItemTable.setDataSourceItem(p_dataSourceItem);
    }

    /**
     * Writes the same three keys as table items, so tableName, datasetId and projectId can read
     * them back.
     */
    public static void setDataSourceItemData(BaseDataSourceItem dataSourceItem, String projectId, String datasetId, String table) {
        dataSourceItem.getProperties().setObjectValue(PROPERTY_KEY_PROJECT_ID, projectId);
        dataSourceItem.getProperties().setObjectValue(PROPERTY_KEY_DATASET_ID, datasetId);
        dataSourceItem.getProperties().setObjectValue(PROPERTY_KEY_TABLE_ID, table);
    }

}

/*
 * Defines the shape of the provider's metadata nodes and the property keys that link them.
 * Builders turn project, dataset and table ids into MetadataItem, data source and DataSourceItem
 * state, and readers pull those ids back out for the next listing. A project item stores its id as
 * the item id, while dataset and table items store the project and dataset ids under the
 * PROPERTY_KEY constants, so builders and readers must agree on where each level keeps its ids.
 * Each setMetadataItem…Data method falls back to the id when the display name is null or empty.
 */
package com.lorvotor.reportplus.datalayer.providers.bigquery;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataModel;

public class BigQueryProviderModel 
{
  /**
   * Copies the chosen item's project and dataset ids and its display name onto the data source.
   * hasDatasetId can then find the dataset key, and getRoot opens at that dataset, rebuilt by
   * metadataItemDataset(dataSource) from these same three values.
   */
  public static void copyProperties( MetadataItem metadataItem, BaseDataSource dataSource )
  {
    NativeTypedDictionary itemProperties = metadataItem.getProperties();
    NativeTypedDictionary dataSourceProperties = dataSource.getProperties();

    dataSourceProperties.setObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID, itemProperties.getObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID ) );
    dataSourceProperties.setObjectValue( BigQueryProviderModel.PROPERTY_KEY_DATASET_ID, itemProperties.getObjectValue( BigQueryProviderModel.PROPERTY_KEY_DATASET_ID ) );

    dataSource.getProperties().setObjectValue( EngineConstants.displayNamePropertyName, metadataItem.getDisplayName() );
  }

  /**
   * Rebuilds the dataset node from values stored on the data source. Each cast throws
   * ClassCastException if a non-string value was stored under that key.
   */
  public static MetadataItem metadataItemDataset( BaseDataSource dataSource )
  {
    String projectId_req = (String)dataSource.getProperties().getObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID );
    String datasetId_req = (String)dataSource.getProperties().getObjectValue( BigQueryProviderModel.PROPERTY_KEY_DATASET_ID );
    String datasetDisplayName = (String)dataSource.getProperties().getObjectValue( EngineConstants.displayNamePropertyName );

    return metadataItemDataset( dataSource, datasetDisplayName, projectId_req, datasetId_req );
  }

  /**
   * Takes the ids from the data source item but the display name from the data source itself, read
   * through displayName under the literal key DisplayName.
   */
  public static MetadataItem metadataItemDataset( BaseDataSource dataSource, BaseDataSourceItem dataSourceItem )
  {
    return BigQueryProviderModel.metadataItemDataset( dataSource, BigQueryProviderModel.displayName( dataSource ), BigQueryProviderModel.projectId( dataSourceItem ), BigQueryProviderModel.datasetId( dataSourceItem ) );
  }

  public static String datasetId( BaseDataSourceItem dataSourceItem )
  {
    return (String)dataSourceItem.getProperties().getObjectValue( BigQueryProviderModel.PROPERTY_KEY_DATASET_ID );
  }

  public static String projectId( BaseDataSourceItem dataSourceItem )
  {
    return (String)dataSourceItem.getProperties().getObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID );
  }

  /**
   * Reads and writes on the data source the same project key that projectId reads from a data
   * source item.
   */
  public static String projectId_DS( BaseDataSource dataSource )
  {
    return (String)dataSource.getProperties().getObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID );
  }

  public static void setProjectId_DS( BaseDataSource dataSource, String val )
  {
    dataSource.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID, val );
  }

  /**
   * Returns the item id, since project nodes built by projectMetadataItem or
   * setMetadataItemProjectData keep the project id there.
   */
  public static String projectMetadataItemProjectId( MetadataItem item )
  {
    return item.getId();
  }

  /**
   * getChildren uses this reader for dataset and model parents as well. It finds a value only
   * where a setter stored the project key in the item's properties.
   */
  public static String tableMetadataItemProjectId( MetadataItem item )
  {
    return (String)item.getProperties().getObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID );
  }

  public static String tableMetadataItemModelId( MetadataItem item )
  {
    return (String)item.getProperties().getObjectValue( BigQueryProviderModel.PROPERTY_KEY_MODEL_ID );
  }

  private static String displayName( BaseDataSource dataSource )
  {
    return (String)dataSource.getProperties().getObjectValue( "DisplayName" );
  }

  /**
   * The display name is set before setMetadataItemDatasetData runs, so that method's fallback to
   * the dataset id applies only when the given name is null or empty.
   */
  public static MetadataItem metadataItemDataset( BaseDataSource dataSource, String displayName, String projectId, String datasetId )
  {
    MetadataItem res = new MetadataItem();

    res.setDataSource( dataSource );

    res.setDisplayName( displayName );

    BigQueryProviderModel.setMetadataItemDatasetData( res, projectId, datasetId );

    return res;
  }

  /**
   * Example: with no display name, project p1 and dataset sales, the item gets id sales, display
   * name sales, type Datasets and both ids in its properties. getChildren answers that type with a
   * table listing.
   */
  public static void setMetadataItemDatasetData( MetadataItem res, String projectId, String datasetId )
  {
    res.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID, projectId );
    res.setId( datasetId);

    res.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_DATASET_ID, datasetId );

    res.setItemType( BigQueryProviderModel.METADATA_ITEM_TYPE_DATASETS );

    if(CPStringUtility.isNullOrEmpty( res.getDisplayName() ))
    {
      res.setDisplayName( datasetId );
    }

    res.setIsContainer( true );

    res.setGroupId( com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataModel.databasesGroupId );
  }


  /**
   * Reads the tableId key, which setMetadataItemTableData and setDataSourceItemData write.
   */
  public static String tableName( BaseDataSourceItem dataSourceItem)
  {
    return (String)dataSourceItem.getProperties().getObjectValue( BigQueryProviderModel.PROPERTY_KEY_TABLE_ID );
  }

  /**
   * The id must be the project id, because projectMetadataItemProjectId returns item.getId(). The
   * displayName parameter is used only as the display name.
   */
  public static MetadataItem projectMetadataItem( String id, String displayName )
  {
    MetadataItem res = new MetadataItem();

    res.setId(id);

    res.setDisplayName( displayName );

    res.setIsContainer( true );

    res.setItemType( BigQueryProviderModel.METADATA_ITEM_TYPE_PROJECT );

    return res;
  }

  /**
   * Keys under which ids are stored in item, data source and data source item properties; every
   * writer and reader of an id must use the same constant.
   */
  public static String PROPERTY_KEY_PROJECT_ID = EngineConstants.bQProjectId;
  public static String PROPERTY_KEY_DATASET_ID = EngineConstants.bQDatasetId;
  public static String PROPERTY_KEY_TABLE_ID = "tableId";
  public static String PROPERTY_KEY_MODEL_ID = "modelId";

  // Item Types
  public static String METADATA_ITEM_TYPE_PROJECT = "Project";
  /**
   * getChildren compares a parent's item type to these strings and to the Project type above with
   * equals, so the value set on an item decides which listing it receives.
   */
  public static String METADATA_ITEM_TYPE_DATASETS = "Datasets";
  public static String METADATA_ITEM_TYPE_TABLE = "Table";
  public static String METADATA_ITEM_TYPE_VIEW = "View";
  public static String METADATA_ITEM_TYPE_MODELS = "Models";
  public static String METADATA_ITEM_TYPE_MODEL = "Model";
  public static String METADATA_ITEM_TYPE_MODEL_COLUMN = "ModelColumn";

  /**
   * Fills a project node in place. The id must be the project id, because
   * projectMetadataItemProjectId returns it. The display-name check runs after the id is set, so
   * the id can serve as the fallback.
   */
  public static void setMetadataItemProjectData( MetadataItem mi, String id )
  {
    mi.setId( id );

    mi.setItemType( BigQueryProviderModel.METADATA_ITEM_TYPE_PROJECT );

    if(CPStringUtility.isNullOrEmpty( mi.getDisplayName() ))
    {
      mi.setDisplayName( mi.getId() );
    }

    mi.setIsContainer( true );
  }
  
  /**
   * Fills a table or view node and attaches a DataSourceItem carrying the same project, dataset
   * and table ids, so both can be read back through the same keys. The display-name fallback runs
   * before the title is copied, so the title becomes the table name when no name was given.
   * Example: table orders with isView false gives id orders, type Table and the tables group,
   * while isView true gives type View and the views group.
   */
  public static void setMetadataItemTableData( MetadataItem mi, String projectId, String datasetId, String tableName, boolean isView, String dataSourceId, String dataSourceItemId )
  {
    mi.setId( tableName );

    mi.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID, projectId );
    mi.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_DATASET_ID, datasetId );
    mi.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_TABLE_ID, tableName );

    mi.setItemType( isView ? BigQueryProviderModel.METADATA_ITEM_TYPE_VIEW : BigQueryProviderModel.METADATA_ITEM_TYPE_TABLE );
    mi.setGroupId( isView ? com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataModel.viewsGroupId : com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataModel.tablesGroupId );

    mi.setHasData( true );

    if(CPStringUtility.isNullOrEmpty( mi.getDisplayName() ))
    {
      mi.setDisplayName( tableName );
    }

    DataSourceItem dsi = new DataSourceItem();
    dsi.setId( dataSourceItemId );
    dsi.setHasAsset( false );
    dsi.setHasTabularData( true );
    dsi.setTitle( mi.getDisplayName() );
    dsi.setDataSourceId( dataSourceId );

    dsi.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID, projectId );
    dsi.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_DATASET_ID, datasetId );
    dsi.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_TABLE_ID, tableName );

    mi.setDataSourceItem( dsi );
  }

  /**
   * Tests only that the dataset key is present, not its value; getRoot uses the result to choose
   * between the dataset node and the data source root.
   */
  public static boolean hasDatasetId( BaseDataSource dataSource )
  {
    return dataSource.getProperties().containsKey( BigQueryProviderModel.PROPERTY_KEY_DATASET_ID);
  }

  /**
   * The root's item type is the same literal that getChildren tests first, so its children are the
   * projects. Its id and display name come from the data source's id and description.
   */
  public static MetadataItem metadataItemRoot( BaseDataSource dataSource )
  {
    MetadataItem res = new MetadataItem();

    res.setDataSource( dataSource );

    res.setDataSourceItem( null );

    res.setHasData( false );
    res.setHasResource( false );

    res.setIsContainer( true );

    res.setId( dataSource.getId() );

    res.setDisplayName( dataSource.getDescription() );

    res.setGroupId( "GROUP-DATASTORES" );

    res.setIconId( "METADATA-ITEM-TYPE-DATASOURCE" );
    res.setItemType( "METADATA-ITEM-TYPE-DATASOURCE" );

    return res;
  }

  /**
   * Constant false, which getProviderMetadata reports as the provider's blending flag.
   */
  public static boolean getIsBlendingSupported() { return false; }

  public static String tableMetadataItemDatasetId( MetadataItem metadataItem )
  {
    return (String)metadataItem.getProperties().getObjectValue( BigQueryProviderModel.PROPERTY_KEY_DATASET_ID );
  }

  /**
   * Writes the project and dataset keys that hasDatasetId and metadataItemDataset(dataSource)
   * read.
   */
  public static void setDataSourceRootData( BaseDataSource ds, String projectId, String datasetId )
  {
    ds.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID, projectId );
    ds.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_DATASET_ID, datasetId );

  }

  /**
   * Writes the same three keys as the DataSourceItem built in setMetadataItemTableData, so
   * tableName, projectId and datasetId can read them back.
   */
  public static void setDataSourceItemData( DataSourceItem dsi, String projectId, String datasetId, String tableName )
  {
    dsi.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_PROJECT_ID, projectId );
    dsi.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_DATASET_ID, datasetId );
    dsi.getProperties().setObjectValue( BigQueryProviderModel.PROPERTY_KEY_TABLE_ID, tableName );
  }
}

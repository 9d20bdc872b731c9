/*
 * Reads and writes the Athena connection settings kept in a data source's property bag, plus the
 * table setting of a data source item, under keys taken from EngineConstants. The setters write
 * into the same property object the getters read. Values stored here are therefore what the
 * metadata provider later uses, for example through dataCatalog when listing databases and tables.
 */
package com.lorvotor.reportplus.datalayer.providers.athena;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class AthenaProviderModel {
  
  public static String DEFAULT_DATACATALOG = "AwsDataCatalog";
  
  public static String DATASOURCE_DATACATALOG = EngineConstants.datacatalogPropertyName;
  private static String DATASOURCE_DATABASE = EngineConstants.databasePropertyName;
  
  private static String DATASOURCE_OUTPUT_LOCATION = EngineConstants.outputLocationPropertyName;
  
  private static String DATASOURCE_REGION = EngineConstants.regionPropertyName;
  
  private static String DATASOURCE_WORKGROUP = EngineConstants.workgroupPropertyName;
  private static String DATASOURCEITEM_TABLE = EngineConstants.tablePropertyName;
  
  /**
   * Returns the stored catalog, or DEFAULT_DATACATALOG when the property holds null, so callers
   * get a catalog name even for a source that never set one.
   */
  public static
  String
  dataCatalog(BaseDataSource ds)
  {
      // The cast assumes the stored value is a String; any other type throws ClassCastException.
      String datacatalog = (String) ds.getProperties().getObjectValue(DATASOURCE_DATACATALOG);
      return datacatalog == null? DEFAULT_DATACATALOG: datacatalog;
  }

  public static
  void
  setDataCatalog(BaseDataSource ds, String datacatalog)
  {
      ds.getProperties().setObjectValue(DATASOURCE_DATACATALOG, datacatalog);
  }

  public static
  String
  database(BaseDataSource ds)
  {
      return (String)ds.getProperties().getObjectValue(DATASOURCE_DATABASE);
  }

  public static
  void
  setDataBase(BaseDataSource ds, String database)
  {
      ds.getProperties().setObjectValue(DATASOURCE_DATABASE, database);
  }

  public static
  String
  outputLocation(BaseDataSource ds)
  {
      return (String)ds.getProperties().getObjectValue(DATASOURCE_OUTPUT_LOCATION);
  }

  public static
  void
  removeOutputLocation(BaseDataSource ds)
  {
  }

  /**
   * A blank value removes the key rather than storing it, so a blank location is never kept as a
   * setting.
   */
  public static
  void
  setOutputLocation(BaseDataSource ds, String outputLocation)
  {
    if (CPStringUtility.isBlank(outputLocation)) {
      ds.getProperties().removeKey(DATASOURCE_OUTPUT_LOCATION);
    } else {
      ds.getProperties().setObjectValue(DATASOURCE_OUTPUT_LOCATION, outputLocation);
    }
  }

  /**
   * Writes all connection settings at once. Region, catalog and database are stored as given, even
   * when blank. Output location and workgroup go through their setters, so they are removed when
   * blank.
   */
  public static
  void
  setupDataSource(BaseDataSource ds,  String region,String datacatalog, String database, String outputLocation,String workgroup)
  {
      setRegion(ds, region);
      ds.getProperties().setObjectValue(DATASOURCE_DATACATALOG, datacatalog);
      ds.getProperties().setObjectValue(DATASOURCE_DATABASE, database);
      setOutputLocation(ds, outputLocation);
      setWorkGroup(ds, workgroup);
  }

  public static
  String
  table(BaseDataSourceItem dsi)
  {
      return (String)dsi.getProperties().getObjectValue(DATASOURCEITEM_TABLE);
  }

  public static
  void
  setupDataSourceItem(DataSourceItem dsi, String table)
  {
      dsi.getProperties().setObjectValue(DATASOURCEITEM_TABLE, table);
  }

  public static
  String
  region(BaseDataSource ds)
  {
      return (String)ds.getProperties().getObjectValue(DATASOURCE_REGION);
  }

  public static
  void
  setRegion(BaseDataSource ds, String region)
  {
      ds.getProperties().setObjectValue(DATASOURCE_REGION, region);
  }

  public static
  String
  workgroup(BaseDataSource ds)
  {
      return (String)ds.getProperties().getObjectValue(DATASOURCE_WORKGROUP);
  }

  /**
   * Follows the same rule as setOutputLocation: a blank workgroup removes the key instead of being
   * stored.
   */
  public static
  void
  setWorkGroup(BaseDataSource ds, String workgroup)
  {
    if (CPStringUtility.isBlank(workgroup)) {
      ds.getProperties().removeKey(DATASOURCE_WORKGROUP);
    } else {
      ds.getProperties().setObjectValue(DATASOURCE_WORKGROUP, workgroup);
    }      
  }

  /**
   * Fixed at false. getProviderMetadata reports this value, and it matches the error
   * AthenaQueryGenerator gives for blended queries.
   */
  public static boolean
  getIsBlendingSupported()
  {  
  return false;
  }
}

/*
 * Reads and writes one provider's connection settings (region, data catalog, database, output
 * location and workgroup) in a data source's property bag, plus the table name in a data source
 * item's properties. Each setting is keyed by an engine constant name. Every getter casts the
 * stored value to String. The output location and workgroup setters remove the key for blank
 * input, while the other setters store the value as given. setupDataSource writes all five
 * connection settings in one call.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class AthenaProviderModel {
    /**
     * The catalog name that dataCatalog returns when the data source has no stored catalog.
     */
    public static String DEFAULT_DATACATALOG = "AwsDataCatalog";
    public static String DATASOURCE_DATACATALOG = EngineConstants.datacatalogPropertyName;
    private static String DATASOURCE_DATABASE = EngineConstants.databasePropertyName;
    private static String DATASOURCE_OUTPUT_LOCATION = EngineConstants.outputLocationPropertyName;
    private static String DATASOURCE_REGION = EngineConstants.regionPropertyName;
    private static String DATASOURCE_WORKGROUP = EngineConstants.workgroupPropertyName;

    // Data source item keys
    private static String DATASOURCEITEM_TABLE = EngineConstants.tablePropertyName;

    /**
     * When no catalog is stored, falls back to DEFAULT_DATACATALOG. A stored empty string is
     * returned as it is.
     */
    public static String dataCatalog(BaseDataSource dataSource) {
        // A stored value that isn't a String makes this cast throw ClassCastException; the same
        // holds for each getter below.
        String catalog = (String)dataSource.getProperties().getObjectValue(DATASOURCE_DATACATALOG);

        if (catalog != null) {return catalog;}

        return DEFAULT_DATACATALOG;
    }

    public static void setDataCatalog(BaseDataSource dataSource, String value) {
        dataSource.getProperties().setObjectValue(DATASOURCE_DATACATALOG, value);
    }

    public static String database(BaseDataSource dataSource) {
        return (String)dataSource.getProperties().getObjectValue(DATASOURCE_DATABASE);
    }

    public static void setDataBase(BaseDataSource dataSource, String value) {
        dataSource.getProperties().setObjectValue(DATASOURCE_DATABASE, value);
    }

    public static String outputLocation(BaseDataSource dataSource) {
        return (String)dataSource.getProperties().getObjectValue(DATASOURCE_OUTPUT_LOCATION);
    }

    public static void setOutputLocation(BaseDataSource dataSource, String value) {
        // Input judged blank clears the setting instead of storing it.
        if (CPStringUtility.isBlank(value))
        {
            dataSource.getProperties().removeKey(DATASOURCE_OUTPUT_LOCATION);
            return;
        }

       dataSource.getProperties().setObjectValue(DATASOURCE_OUTPUT_LOCATION, value);
    }
    public static void removeOutputLocation(BaseDataSource dataSource){

    }


    public static void setupDataSource(BaseDataSource dataSource, String region, String dataCatalog, String database, String outputLocation, String workgroup) {
        setRegion(dataSource, region);
        // Catalog and database are stored as given, without the blank check that output location
        // and workgroup get.
        dataSource.getProperties().setObjectValue(DATASOURCE_DATACATALOG, dataCatalog);

        dataSource.getProperties().setObjectValue(DATASOURCE_DATABASE, database);

        setOutputLocation(dataSource, outputLocation);
        setWorkGroup(dataSource, workgroup);
    }

    // Data source item helpers
    public static String table(BaseDataSourceItem dataSourceItem) {
        return (String)dataSourceItem.getProperties().getObjectValue(DATASOURCEITEM_TABLE);
    }

    public static void setupDataSourceItem(BaseDataSourceItem item, String table) {

        // The table name is stored as given, with no blank check.
        item.getProperties().setObjectValue(DATASOURCEITEM_TABLE, table);
    }

    public static String region(BaseDataSource dataSource) {
        return (String)dataSource.getProperties().getObjectValue(DATASOURCE_REGION);

    }

    public static void setRegion(BaseDataSource dataSource, String value) {
        dataSource.getProperties().setObjectValue(DATASOURCE_REGION, value);
    }

    public static String workgroup(BaseDataSource dataSource) {
        return (String)dataSource.getProperties().getObjectValue(DATASOURCE_WORKGROUP);
    }

    public static void setWorkGroup(BaseDataSource dataSource, String value) {
        if (CPStringUtility.isBlank(value)) {
            dataSource.getProperties().removeKey(DATASOURCE_WORKGROUP);
            return;
        }

       dataSource.getProperties().setObjectValue(DATASOURCE_WORKGROUP,value);
    }

    /**
     * Reports blending as supported for every data source.
     */
    public static boolean getIsBlendingSupported(){
        return true;
    }
}

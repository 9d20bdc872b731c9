/*
 * Reads and writes Snowflake connection settings as keyed entries in the property dictionary of a
 * data source or data source item. Getters cast the stored object to String, setters overwrite the
 * entry and remove methods delete the key. The database and schema lookups check the item first
 * and fall back to the data source. The connection lookups read from a JSON object and return null
 * when the key is absent.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class SnowflakeProviderModel {
    
    /**
     * Property key used by account, accountFromProperties, accountFromConnection, setAccount and
     * removeAccount; these static fields are not final, so reassigning one changes the key that
     * every accessor using it reads and writes.
     */
    private static String DATASOURCE_ACCOUNT= "Account";
    public static String DEFAULT_SCHEMA = "PUBLIC";
    /**
     * Host and database keys reuse engine-wide constant names rather than literals defined here.
     */
    private static String DATASOURCE_HOST = EngineConstants.hostPropertyName;
    private static String DATASOURCE_WAREHOUSE = "Warehouse";
    private static String DATASOURCE_DATABASE = EngineConstants.databasePropertyName;
    private static String DATASOURCE_ROLE = "Role";
    
    public static String account(BaseDataSource dataSource) {
        // The cast throws ClassCastException if something other than a String was stored under
        // this key; a stored null passes through as null.
        return (String) dataSource.getProperties().getObjectValue(DATASOURCE_ACCOUNT);
    }
    
    public static String accountFromProperties(NativeTypedDictionary properties) {
        return (String) properties.getObjectValue(DATASOURCE_ACCOUNT);
    }
    
    public static String accountFromConnection(CPJSONObject connectionJSON) {
        // Checking containsKey first means a missing account yields null without calling
        // resolveStringForKey.
        if (connectionJSON.containsKey(DATASOURCE_ACCOUNT)){
            String name = connectionJSON.resolveStringForKey(DATASOURCE_ACCOUNT);
            return name;
        }
        
        return null;
    }
    
    public static void setAccount(BaseDataSource dataSource, String account) {
        dataSource.getProperties().setObjectValue(DATASOURCE_ACCOUNT, account);
    }
    
    public static void removeAccount(BaseDataSource dataSource) {
        dataSource.getProperties().removeKey(DATASOURCE_ACCOUNT);
    }
    
    public static String host(BaseDataSource dataSource) {
        return (String) dataSource.getProperties().getObjectValue(DATASOURCE_HOST);
    }
    
    public static String hostFromConnection(CPJSONObject connectionJSON) {
        // Same pattern as accountFromConnection: an absent host key gives null.
        if (connectionJSON.containsKey(DATASOURCE_HOST)){
            String name = connectionJSON.resolveStringForKey(DATASOURCE_HOST);
            return name;
        }
        
        return null;
    }
    
    public static void setHost(BaseDataSource dataSource, String host) {
        dataSource.getProperties().setObjectValue(DATASOURCE_HOST, host);
    }
    
    public static void removeHost(BaseDataSource dataSource) {
        dataSource.getProperties().removeKey(DATASOURCE_HOST);
    }
    
    public static String warehouse(BaseDataSource dataSource) {
        return (String) dataSource.getProperties().getObjectValue(DATASOURCE_WAREHOUSE);
    }
    
    public static void setWarehouse(BaseDataSource dataSource, String warehouse) {
        dataSource.getProperties().setObjectValue(DATASOURCE_WAREHOUSE, warehouse);
    }
    
    public static String role(BaseDataSource dataSource) {
        return (String) dataSource.getProperties().getObjectValue(DATASOURCE_ROLE);
    }
    
    public static void setRole(BaseDataSource dataSource, String role) {
        dataSource.getProperties().setObjectValue(DATASOURCE_ROLE, role);
    }
    
    public static void setSchema(BaseDataSource dataSource, String schema) {
        dataSource.getProperties().setObjectValue(EngineConstants.schemaPropertyName, schema);
    }
    
    public static String database(BaseDataSource dataSource, BaseDataSourceItem dsi) {
        // A null item, or one whose database is null or whitespace such as "  ", falls through to
        // the data source's value, so a database set on the item overrides the one on the
        // connection.
        String itemDatabaseName = dsi == null ? null : (String) dsi.getProperties().getObjectValue(DATASOURCE_DATABASE);
        if (NativeStringUtility.isNullOrWhiteSpace(itemDatabaseName)) {
            // Either argument may be null: with no usable item value and a null data source the
            // result is null.
            return dataSource == null ? null : (String) dataSource.getProperties().getObjectValue(DATASOURCE_DATABASE);
        } else {
            return itemDatabaseName;
        }
    }
    
    /**
     * Same precedence as database: the item's schema first, then the data source's. A missing
     * schema comes back null, not DEFAULT_SCHEMA.
     */
    public static String schema(BaseDataSource dataSource, BaseDataSourceItem dsi) {
        String itemSchemaName = dsi == null ? null : (String) dsi.getProperties().getObjectValue(EngineConstants.schemaPropertyName);
        if (NativeStringUtility.isNullOrWhiteSpace(itemSchemaName)) {
             return dataSource == null ? null : (String) dataSource.getProperties().getObjectValue(EngineConstants.schemaPropertyName);
        } else {
            return itemSchemaName;
        }
    }
    
    public static void setDatabase(BaseDataSource dataSource, String database) {
        dataSource.getProperties().setObjectValue(DATASOURCE_DATABASE, database);
    }
    
    public static void removeDatabase(BaseDataSource dataSource) {
        dataSource.getProperties().removeKey(DATASOURCE_DATABASE);
    }
    
    /**
     * Unlike database and schema there is no fallback to the data source here, and dsi must be
     * non-null.
     */
    public static String table(BaseDataSourceItem dsi) {
        return (String) dsi.getProperties().getObjectValue(EngineConstants.tablePropertyName);
    }
    
    /**
     * Returns true regardless of any data source.
     */
    public static boolean getBlendingSupported() {
        return true;
    }
}

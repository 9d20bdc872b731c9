/*
 * Static accessors that read and write connection and table settings in the property bag of a data
 * source or data-source item. The two-argument getDatabase and getSchema overloads prefer the
 * item's value and fall back to the data source's when the item's is null or whitespace. The
 * custom query is written to an item's parameters but read from parameters first and properties
 * second. Procedure values are split at their first "(" into a name and an argument signature.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.SettingsConstants;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/**
 * Shortcut methods for reading and writing generic SQL data-source properties.
 */
public class SqlBasedDataSourceHelper {

    public static String getHost(BaseDataSource dataSource)
    {
        // dataSource must be non-null; only the getDatabase and getSchema getters check for null.
        return (String)(dataSource.getProperties().getObjectValue(EngineConstants.hostPropertyName));
    }

    public static void setHost(BaseDataSource dataSource, String host)
    {
        dataSource.getProperties().setObjectValue(EngineConstants.hostPropertyName, host);
    }

    public static int getPort(BaseDataSource dataSource)
    {
        // 0 is passed as the fallback value for when no port is stored.
        return dataSource.getProperties().getIntValue(EngineConstants.portPropertyName, 0);
    }

    public static void setPort(BaseDataSource dataSource, int port)
    {
        dataSource.getProperties().setObjectValue(EngineConstants.portPropertyName, port);
    }

    public static String getDatabase(BaseDataSource dataSource)
    {
        // A null source yields null, so the combined overload can pass a missing source straight
        // through.
        if (dataSource == null)
        {
            return null;
        }

        return (String)(dataSource.getProperties().getObjectValue(EngineConstants.databasePropertyName));
    }

    public static String getDatabase(BaseDataSourceItem dataSourceItem)
    {
        if (dataSourceItem == null)
        {
            return null;
        }

        return (String)(dataSourceItem.getProperties().getObjectValue(EngineConstants.databasePropertyName));
    }

    public static String getDatabase(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
    {
        String databaseForItem = getDatabase(dataSourceItem);
        // Whitespace-only counts as missing: an item database of "  " falls back to the source's
        // database, while an item value "Sales" wins over any source value.
        if (NativeStringUtility.isNullOrWhiteSpace(databaseForItem))
        {
            return getDatabase(dataSource);
        }
        else
        {
            return databaseForItem;
        }
    }

    public static void setDatabase(BaseDataSource dataSource, String database)
    {
        dataSource.getProperties().setObjectValue(EngineConstants.databasePropertyName, database);
    }

    public static void setDatabase(BaseDataSourceItem dataSourceItem, String database)
    {
        dataSourceItem.getProperties().setObjectValue(EngineConstants.databasePropertyName, database);
    }

    public static String getSchema(BaseDataSource dataSource)
    {
        if (dataSource == null)
        {
            return null;
        }

        return (String)(dataSource.getProperties().getObjectValue(EngineConstants.schemaPropertyName));
    }

    public static String getSchema(BaseDataSourceItem dataSourceItem)
    {
        if (dataSourceItem == null)
        {
            return null;
        }

        return (String)(dataSourceItem.getProperties().getObjectValue(EngineConstants.schemaPropertyName));
    }


    public static String getSchema(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
    {
        String schemaForItem = getSchema(dataSourceItem);
        // Same rule as getDatabase: a null, empty or whitespace item schema defers to the data
        // source, whose own schema may also be null.
        if (NativeStringUtility.isNullOrWhiteSpace(schemaForItem))
        {
            return getSchema(dataSource);
        }
        else
        {
            return schemaForItem;
        }
    }

    public static void setSchema(BaseDataSource dataSource, String schema)
    {
        dataSource.getProperties().setObjectValue(EngineConstants.schemaPropertyName, schema);
    }

    public static void setSchema(BaseDataSourceItem dataSourceItem, String schema)
    {
        dataSourceItem.getProperties().setObjectValue(EngineConstants.schemaPropertyName, schema);
    }

    public static String getTable(BaseDataSourceItem dataSourceItem)
    {
        // The item must be non-null; there is no guard here.
        return (String)(dataSourceItem.getProperties().getObjectValue(EngineConstants.tablePropertyName));
    }

    public static void setTable(BaseDataSourceItem dataSourceItem, String table)
    {
        dataSourceItem.getProperties().setObjectValue(EngineConstants.tablePropertyName, table);
    }

    public static void setCustomQuery(BaseDataSourceItem dataSourceItem, String query)
    {
        // Writes only to parameters; a query that exists only in properties is still found by
        // getCustomQuery.
        dataSourceItem.getParameters().setObjectValue(SettingsConstants.rPCustomQuery, query);
    }

    public static String getCustomQuery(BaseDataSourceItem dataSourceItem)
    {
        String value = (String)(dataSourceItem.getParameters().getObjectValue(SettingsConstants.rPCustomQuery));
        // Only null falls through: an empty string stored in parameters is returned and hides any
        // value in properties.
        if (value == null)
        {
            return (String)(dataSourceItem.getProperties().getObjectValue(SettingsConstants.rPCustomQuery));
        }
        else
        {
            return value;
        }
    }

    public static String getProcedure(BaseDataSourceItem dataSourceItem)
    {
        return (String)(dataSourceItem.getProperties().getObjectValue(EngineConstants.procedurePropertyName));
    }

    public static void setProcedure(BaseDataSourceItem dataSourceItem, String procedure)
    {
        dataSourceItem.getProperties().setObjectValue(EngineConstants.procedurePropertyName, procedure);
    }

    public static String getProcedureName(String procedureValue)
    {
        // Only an index above 0 splits the value; otherwise, including a "(" in the first
        // position, the whole value is returned as the name.
        int signatureStartIndex = NativeStringUtility.indexOf(procedureValue, "(");
        if (signatureStartIndex > 0)
        {
            // For "GetSales(@from)" the "(" is at index 8, so the name is "GetSales".
            return NativeStringUtility.substringToIndex(procedureValue, 0, signatureStartIndex);
        }
        return procedureValue;
    }

    public static String getProcedureArgumentSignature(String procedureValue)
    {
        int signatureStartIndex = NativeStringUtility.indexOf(procedureValue, "(");
        if (signatureStartIndex > 0)
        {
            // The length passed, total length minus the index, reaches the end of the value, so
            // "GetSales(@from)" (15 characters, 15 - 8 = 7) yields "(@from)" with both
            // parentheses.
            return NativeStringUtility.substring(procedureValue, signatureStartIndex, procedureValue.length() - signatureStartIndex);
        }
        // Null, not an empty string, marks a value that has no signature.
        return null;
    }
}

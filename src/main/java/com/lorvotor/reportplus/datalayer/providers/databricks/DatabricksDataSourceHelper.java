/*
 * Reads, writes and removes the Databricks HTTP path stored under the "HttpPath" key, either in a
 * data source's property dictionary or in a connection JSON object, and holds the default port.
 */
package com.lorvotor.reportplus.datalayer.providers.databricks;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBasedDataSourceHelper;

public class DatabricksDataSourceHelper extends SqlBasedDataSourceHelper {


    /**
     * 443 is the standard HTTPS port.
     */
    public static int defaultPort = 443;

    /**
     * This one key name is shared by every getter, setter and remover here, so renaming it breaks
     * access to stored values.
     */
    private static String httpPathPropertyName = "HttpPath";

    public static String getHttpPath(BaseDataSource dataSource)
    {
        NativeTypedDictionary properties = dataSource.getProperties();
        // The cast fails with a ClassCastException if something other than a String was stored
        // under the key.
        return (String)properties.getObjectValue(httpPathPropertyName);
    }

    public static void setHttpPath(BaseDataSource dataSource, String httpPath)
    {
        NativeTypedDictionary properties = dataSource.getProperties();
        properties.setObjectValue(httpPathPropertyName, httpPath);
    }

    public static String getHttpPathFromProperties(NativeTypedDictionary properties)
    {
        return (String) properties.getObjectValue(httpPathPropertyName);
    }

    public static String getHttpPathFromConnection(CPJSONObject connection)
    {

        // Checking the key first makes an absent path come back as null rather than going through
        // resolveStringForKey.
        if(connection.containsKey(httpPathPropertyName))
            return connection.resolveStringForKey(httpPathPropertyName);

        return null;
    }

    public static void removeHttpPath(BaseDataSource dataSource)
    {
        NativeTypedDictionary properties = dataSource.getProperties();
        properties.removeKey(httpPathPropertyName);
    }
}

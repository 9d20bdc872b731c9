/*
 * Reads, writes and removes the HttpPath setting under one key, whether it sits in a data source's
 * properties, a bare property dictionary or a JSON connection object.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBasedDataSourceHelper;

public class DatabricksDataSourceHelper extends SqlBasedDataSourceHelper
{
    public static int defaultPort = 443;

    /**
     * Every accessor here uses this single key, so a value written by setHttpPath is found by both
     * property readers and removed by removeHttpPath.
     */
    private static String httpPathPropertyName = "HttpPath";

    public static String getHttpPath(BaseDataSource source)
    {
        return (String)source.getProperties().getObjectValue(httpPathPropertyName);
    }

    public static void setHttpPath(BaseDataSource source, String value)
    {
        source.getProperties().setObjectValue(httpPathPropertyName, value);
    }

    public static String getHttpPathFromProperties(NativeTypedDictionary properties)
    {
        return (String)properties.getObjectValue(httpPathPropertyName);
    }

    public static String getHttpPathFromConnection(CPJSONObject connection)
    {
        // The key is checked first, so an absent HttpPath gives null without calling
        // resolveStringForKey.
        if (connection.containsKey(httpPathPropertyName))
        {
            return connection.resolveStringForKey(httpPathPropertyName);
        }
        else
        {
            return null;
        }
    }

    public static void removeHttpPath(BaseDataSource source)
    {
        source.getProperties().removeKey(httpPathPropertyName);
    }
}

/*
 * Static helpers that read, set and remove the Account, host and database entries in a data
 * source's property bag. Two of them read account or host from a raw connection JSON object
 * instead. The host and database keys come from shared engine constants, while the account key is
 * local to this class. SnowflakeSqlClient uses database() as its fallback when no database name is
 * passed in.
 */
package com.lorvotor.reportplus.datalayer.providers.snowflake;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class SnowflakeProviderModel {

	/**
	 * Property key under which the Snowflake account is stored on both data sources and connection
	 * objects.
	 */
	private static String datasourceAccount = "Account";
	private static String datasourceHost = EngineConstants.hostPropertyName;
	private static String datasourceDatabase = EngineConstants.databasePropertyName;

    public static String account(BaseDataSource dataSource) {
        // The stored value is cast to String, so a non-string value under this key would throw
        // ClassCastException.
        return (String)dataSource.getProperties().getObjectValue(datasourceAccount);
    }

    public static String accountFromConnection(CPJSONObject connection) {
        // When the key is absent this returns null instead of resolving a value, so callers must
        // handle null.
        if (connection.containsKey(datasourceAccount))
            return connection.resolveStringForKey(datasourceAccount);
        return null;
    }

    public static void setAccount(BaseDataSource dataSource, String newValue) {
        dataSource.getProperties().setObjectValue(datasourceAccount, newValue);
    }

    public static void removeAccount(BaseDataSource dataSource) {
        dataSource.getProperties().removeKey(datasourceAccount);
    }

	public static String host(BaseDataSource dataSource) {
		return (String)dataSource.getProperties().getObjectValue(datasourceHost);
    }

    public static String hostFromConnection(CPJSONObject connection) {
        if (connection.containsKey(datasourceHost))
            return connection.resolveStringForKey(datasourceHost);
        return null;
    }

    public static void setHost(BaseDataSource dataSource, String newValue) {
        dataSource.getProperties().setObjectValue(datasourceHost, newValue);
    }

    public static void removeHost(BaseDataSource dataSource) {
        dataSource.getProperties().removeKey(datasourceHost);
    }

	public static String database(BaseDataSource dataSource) {
		// Read by SnowflakeSqlClient.createConnection when its database argument is null or empty.
		return (String)dataSource.getProperties().getObjectValue(datasourceDatabase);
    }

    public static void setDatabase(BaseDataSource dataSource, String newValue) {
        dataSource.getProperties().setObjectValue(datasourceDatabase, newValue);
    }

    public static void removeDatabase(BaseDataSource dataSource) {
        dataSource.getProperties().removeKey(datasourceDatabase);
    }

    public static boolean getBlendingSupported() {
        return true;
    }

}

package com.lorvotor.reportplus.datalayer;

/**
 * These are the literal names matched in the DL settings collection. Changing a value changes
 * which stored entries are found.
 */
public class SettingsConstants
{
    /**
     * Collection with constants to be used in the DL settings collection
     */

    public static String mssqlProvider = "mssql";
    public static String sqliteProvider = "sqlite";

    //settings with caching provider name 
    public static String settingCachingProvider = "Provider";

    //settings related to the RP Database
    public static String featureDbCaching = "dbcaching";

    /**
     * These are further database feature names, alongside featureDbCaching.
     */
    public static String featureLocalDb = "localdb";
    public static String featureDbOnPrem = "dbonprem";
    public static String featureDbFileSystem = "dbfilesystem";

    public static String settingConnection = "ConnectionString";

    public static String oData_FunctionQName = "FunctionQName";
    public static String oData_EntityType = "EntityType";
    public static String oData_Url = "Url";
    public static String rPCustomQuery= "RPCustomQuery";
}

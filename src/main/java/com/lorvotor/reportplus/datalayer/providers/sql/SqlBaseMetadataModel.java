/*
 * Shared group identifiers for database, table and view groups in metadata listings.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

public class SqlBaseMetadataModel {
	
	public static String databasesGroupId = "GROUP-DATABASES";
	public static String tablesGroupId = "GROUP-TABLES";
	public static String viewsGroupId = "GROUP-VIEWS"; 
	
}

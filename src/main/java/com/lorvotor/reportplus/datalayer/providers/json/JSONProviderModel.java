/*
 * Shared string identifiers, static but not final, so reassignable.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

public class JSONProviderModel {

    public static String tablesGroupId = "GROUP-TABLES";
    public static String tableItemType = "TYPE-TABLE";
}

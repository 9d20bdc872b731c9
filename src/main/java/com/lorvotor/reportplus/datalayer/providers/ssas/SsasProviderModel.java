/*
 * String constants for the SSAS catalog group, catalog and cube item types, and effective user
 * name.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

public class SsasProviderModel {
    
    public static String catalogGroupId = "GROUP-CATALOG";
    public static String catalogItemType = "TYPE-CATALOG";
    public static String cubeItemType = "TYPE-CUBE";
    public static String effectiveUserName = "EffectiveUserName";
}

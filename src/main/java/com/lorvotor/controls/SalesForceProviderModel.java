/*
 * Static keys and helpers that mark data source items as reports and find the report id an item
 * points to. The entity item type and the entities group id reuse the engine constants.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class SalesForceProviderModel
{
    public static String salesForceEntityItemType = EngineConstants.entityItemType;
    
    public static String salesForceAllEntityItemType = "TYPE-ALL-ENTITY";
    
    public static String salesForceReportItemType = "TYPE-REPORT-ENTITY";
    
    public static String salesForceEntitiesGroupId = EngineConstants.entitiesGroupId;
    
    public static String salesForceAllEntitiesGroupId = "GROUP-ALL-ENTITIES";
    
    public static String salesForceAllReportsGroupId = "GROUP-ALL-REPORTS";
    
    public static void setReportId(String reportId, BaseDataSourceItem dataSourceItem)
    {
        dataSourceItem.getProperties().setObjectValue(EngineConstants.reportIdPropertyName, reportId);
    }
    
    public static String getReportId(BaseDataSourceItem dataSourceItem)
    {
        // Prefers the stored report id and falls back to the item's own id when that property is
        // absent.
        if (dataSourceItem.getProperties().containsKey(EngineConstants.reportIdPropertyName))
            return (String)dataSourceItem.getProperties().getObjectValue(EngineConstants.reportIdPropertyName);
        else
            return dataSourceItem.getId();
    }
    
    public static boolean isReport(BaseDataSourceItem dataSourceItem)
    {
        // Checks that the flag exists before reading it, so an item without the flag counts as not
        // a report.
        return dataSourceItem.getProperties().containsKey(EngineConstants.isReportPropertyName) && dataSourceItem.getProperties().getBoolValue(EngineConstants.isReportPropertyName);
    }
}

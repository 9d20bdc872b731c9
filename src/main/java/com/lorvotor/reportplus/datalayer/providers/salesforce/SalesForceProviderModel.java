/*
 * Holds the item-type and group-id strings for this provider's data source items, plus static
 * helpers that store and read a report id and a report flag in an item's property bag. Two
 * constants reuse shared engine values and the rest are literal strings.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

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

	public static void setReportId(String id, BaseDataSourceItem item)
	{
		item.getProperties().setObjectValue(EngineConstants.reportIdPropertyName, id);
	}

	/**
	 * Falls back to the item's own id when no report id property is present, so items never passed
	 * to setReportId resolve to their own id.
	 */
	public static String getReportId(BaseDataSourceItem item)
	{
		if (item.getProperties().containsKey(EngineConstants.reportIdPropertyName))
		{
			return (String)item.getProperties().getObjectValue(EngineConstants.reportIdPropertyName);
		}
		else
		{
			return item.getId();
		}
	}

	/**
	 * An item whose properties lack the report flag counts as not a report.
	 */
	public static boolean isReport(BaseDataSourceItem item)
	{
		if (item.getProperties().containsKey(EngineConstants.isReportPropertyName))
		{
			return item.getProperties().getBoolValue(EngineConstants.isReportPropertyName);
		}

		return false;
	}

}

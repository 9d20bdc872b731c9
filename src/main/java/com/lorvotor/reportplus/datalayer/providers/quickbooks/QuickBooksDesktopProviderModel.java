/*
 * Provider model for the desktop provider key. It reads and writes data source properties: the
 * company file path under "file" and a data source item's entity name under "entity".
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.api.BaseProviderModel;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class QuickBooksDesktopProviderModel extends BaseProviderModel
{
	private static String ENTITY_PROPERTY = "entity";
  	public static String quickBooksAllReportsGroupId = "GROUP-ALL-REPORTS";
  	
  	public QuickBooksDesktopProviderModel()
  	{
  		super(ProviderKeys.quickBooksDesktopProviderKey);
  	}
  	
	public static String entity(BaseDataSourceItem dsItem)
	{
	  
	  return (String)dsItem.getProperties().getObjectValue(
			  ENTITY_PROPERTY);
	}
	
	/**
	 * Returns the same stored path that file() returns.
	 */
	public String dataSourceSelectorSubtitle(BaseDataSource dataSource)
	{
	    return (String)dataSource.getProperties().getObjectValue("file");
	}

	
	/**
	 * Stores the path and uses its last backslash-separated segment as the description
	 * (C:\Books\Shop.qbw gives Shop.qbw). It then turns on anonymous authentication and sets the
	 * id last, so the identifier call sees the stored values.
	 */
	public static void setFile(BaseDataSource dataSource, String value)
	{
		String paths[] = NativeStringUtility.split(value, "\\");
		dataSource.setDescription(paths[paths.length - 1]);
	    dataSource.getProperties().setObjectValue("file", value);
	    dataSource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);
	    dataSource.setId(DashboardModelUtils.getNonCanonicalUniqueDataSourceIdentifier(dataSource));
	}
	
	public static String file(BaseDataSource dataSource)
	{
	  return (String)dataSource.getProperties().getObjectValue("file");
	}
	
	/**
	 * A suffix test only: "ProfitAndLossReport" counts as a report and "Report Items" does not.
	 */
	public static boolean isReport(String entityName)
	{
		return NativeStringUtility.endsWith(entityName, "Report");
	}
}

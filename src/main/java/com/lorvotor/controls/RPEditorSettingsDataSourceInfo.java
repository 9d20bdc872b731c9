/*
 * Settings item that carries a data source item and its dashboard. RPEditorSettingsDSH wraps it in
 * RPEditorDatasourceCellData only when it is this class and its displayType is
 * DATA_SOURCE_META_DATA.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;

// the data structure for a data source item in the data source helper
public class RPEditorSettingsDataSourceInfo extends RPEditorSettingsInfo
{
	public DataSourceItem dataSourceItem;
	public DashboardDocument dashboard;

	public RPEditorSettingsDataSourceInfo()
	{
		super();
	}

	/**
	 * Pass DATA_SOURCE_META_DATA as displayType for the grid to take the data source cell path.
	 * The incoming item is narrowed to DataSourceItem through Caster.dynamicCast.
	 */
	public static RPEditorSettingsDataSourceInfo createDataSourceMetaDataProperty(String displayNameLocalizedKey, String descriptionLocalizedKey, String groupName, RPEditorSettingsDisplayValueType displayType, BaseDataSourceItem dataSourceItem, DashboardDocument dashboard, ObjectBlock itemClickedAction, ObjectBlock setupCellAction)
	{
		RPEditorSettingsDataSourceInfo returnDSInfo = new RPEditorSettingsDataSourceInfo();
		returnDSInfo.displayType = displayType;
		returnDSInfo.displayNameLocalizationKey = displayNameLocalizedKey;
		returnDSInfo.itemClickedAction = itemClickedAction;
		returnDSInfo.setupCellAction = setupCellAction;
		returnDSInfo.groupName = groupName;

		returnDSInfo.dataSourceItem = com.lorvotor.mobile.controls.Caster.dynamicCast(dataSourceItem, DataSourceItem.class);
		returnDSInfo.dashboard = dashboard;

		return returnDSInfo;
	}
}

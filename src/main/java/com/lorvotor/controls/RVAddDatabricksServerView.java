/*
 * Adds an HTTP path field to the base add-server form for a Databricks data source, and keeps that
 * field, a cached value and the data source's stored path in step. setGridItems appends a
 * text-input property with two callbacks. Its setup callback fills the field from the data source.
 * Its update callback writes edits back and then re-checks the credentials picker, which here also
 * needs a non-empty path. On done, a connection is built from the data source's provider and
 * properties plus the selected account id, and it is passed to the success block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

import java.util.ArrayList;

public class RVAddDatabricksServerView extends RVAddServerViewBase
 {
	/**
	 * The last path value seen by the field. It is an empty string after setup when no path is
	 * stored, and null after the user clears it.
	 */
	String _httpPathValue;
	public RVAddDatabricksServerView(String contextId, BaseDataSource dataSource, boolean isEditing, String workspaceId, ObjectBlock successBlock)
	{
		super(contextId, dataSource,isEditing,workspaceId,successBlock);
	}
	protected String getPortHint()
	{
		return Integer.toString(DatabricksDataSourceHelper.defaultPort);
	}
	protected void setGridItems(final ArrayList childItems)
	{
		super.setGridItems(childItems);
		childItems.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.databricksHttpPath, "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock(){
			
			public void invoke(Object arg)
			{
				
				userUpdatedHttpPath((RPEditorSettingsInfo)arg);
			}		}, new ObjectBlock(){
			public void invoke(Object arg)
			{
				
				setupHttpPath((RPEditorSettingsInfo)arg);
			}		}));
}
	protected void userUpdatedHttpPath(RPEditorSettingsInfo info)
	{
		// Empty input removes the stored path only if one was set. An already-empty or unchanged
		// value returns early, so the credentials picker is not re-evaluated.
		if (CPStringUtility.isNullOrEmpty(info.displayString))
		{
			if (CPStringUtility.isNullOrEmpty(_httpPathValue))
			{
				
				return  ;
			}
			DatabricksDataSourceHelper.removeHttpPath(getDataSource());
			_httpPathValue = null;
		}
		else 
		{
			if (info.displayString.equals(_httpPathValue))
			{
				
				return  ;
			}
			DatabricksDataSourceHelper.setHttpPath(getDataSource(), info.displayString);
			_httpPathValue = info.displayString;
		}
		toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
	}
	protected void setupHttpPath(RPEditorSettingsInfo info)
	{
		// Reset before reading, so a data source with no path shows an empty field and not a value
		// left over from an earlier field.
		_httpPathValue = "";
		String httpPath = DatabricksDataSourceHelper.getHttpPath(getDataSource());
		if (!CPStringUtility.isNullOrEmpty(httpPath))
		{
			_httpPathValue = httpPath;
		}
		info.displayString = _httpPathValue;
		info.preventInputSpaces = true;
		info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.databricksHttpPathHint);
	}
	protected boolean shouldEnableCredentialsPicker()
	{
		return (super.shouldEnableCredentialsPicker() && !CPStringUtility.isNullOrEmpty(DatabricksDataSourceHelper.getHttpPath(getDataSource())));
	}
	protected void setLastConnectionSettings(CPJSONObject settings)
	{
		super.setLastConnectionSettings(settings);
		// A path from saved connection settings is copied in only when it is non-empty. An empty
		// one leaves whatever path the data source already has.
		String jConn = DatabricksDataSourceHelper.getHttpPathFromConnection(settings);
		if (!CPStringUtility.isNullOrEmpty(jConn))
		{
			DatabricksDataSourceHelper.setHttpPath(getDataSource(), jConn);
		}
	}
	protected void doneButtonPressed()
	{
		RVDatabricksConnection conn = new RVDatabricksConnection(null, getDataSource().getProvider(), getDataSource().getProperties(), getAccount().getId());
		getSuccessBlock().invoke(conn);
	}
}

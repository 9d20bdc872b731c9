/*
 * Abstract base for server connection forms. It provides host and port rows, writes edits into the
 * data source's properties and reports real changes through dataSourceServerSettingsChanged. On
 * done, the properties are wrapped in an RVDatabaseConnection and handed to the success block. The
 * subclasses here override setGridItems, shouldEnableCredentialsPicker, setLastConnectionSettings,
 * getPortHint and, for SSAS, doneButtonPressed. Each update handler compares the input with the
 * stored property so that unchanged input does not trigger a settings refresh.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public abstract class RVAddServerViewBase extends RVAddConnectionViewBase
{
	/**
	 * Callback that receives the connection built in doneButtonPressed.
	 */
	ObjectBlock _successBlock;
	public RVAddServerViewBase(com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean isEditing, java.lang.String workspaceId, com.lorvotor.controls.ObjectBlock successBlock)
	{
		super(dataSource, isEditing, workspaceId);
		_successBlock = successBlock;
	}

	public RVAddServerViewBase(String contextId, com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean isEditing, java.lang.String workspaceId, com.lorvotor.controls.ObjectBlock successBlock)
	{
		this(dataSource, isEditing, workspaceId, successBlock);
		_contextId = contextId;
	}
	protected com.lorvotor.controls.ObjectBlock getSuccessBlock()
	{
		return _successBlock;
	}
	protected java.lang.String getDoneButtonLabel()
	{
		// Uses the Edit or Add Server text by editing state and removes its "%@" placeholder.
		return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(this.getIsEditing() ? EMLocalizationKeys.edit : EMLocalizationKeys.addServer), "%@", "");
	}
	protected void setGridItems(java.util.ArrayList items)
	{
		RPEditorSettingsInfo info = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sqlHost, EMLocalizationKeys.serverInformation, RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock(){public void invoke(Object o){userUpdatedHost((RPEditorSettingsInfo)o);
	}}, new ObjectBlock(){public void invoke(Object o){setupHost((RPEditorSettingsInfo)o);}});
		// Autocorrect is off so host names are stored exactly as typed.
		info.useAutoCorrect = NativeNullableUtility.wrapBool(false);
		items.add(info);
		items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sqlPort, EMLocalizationKeys.serverInformation, RPEditorSettingsDisplayValueType.NUMERIC, new ObjectBlock(){public void invoke(Object o){userUpdatedPort((RPEditorSettingsInfo)o);
	}}, new ObjectBlock(){public void invoke(Object o){setupPort((RPEditorSettingsInfo)o);}}));
	}
	private void userUpdatedHost(RPEditorSettingsInfo info)
	{
		boolean shouldRefresh = true;
		// Blank input removes a stored host, and refreshes only if one existed. Non-blank input is
		// written when no host is stored or it differs; otherwise nothing refreshes.
		if (CPStringUtility.isBlank(info.displayString))
		{
			if (this.getDataSource().getProperties().containsKey(EngineConstants.hostPropertyName))
				this.getDataSource().getProperties().removeKey(EngineConstants.hostPropertyName);
			else
				shouldRefresh = false;
		}
		else if (this.getDataSource().getProperties().containsKey(EngineConstants.hostPropertyName) == false || (info.displayString.equals((java.lang.String)this.getDataSource().getProperties().getObjectValue(EngineConstants.hostPropertyName)) == false))
			this.getDataSource().getProperties().setObjectValue(EngineConstants.hostPropertyName, info.displayString);
		else
			shouldRefresh = false;
		if (shouldRefresh)
			this.dataSourceServerSettingsChanged();
	}
	private void setupHost(RPEditorSettingsInfo info)
	{
		// With no stored host the row shows an empty string.
		info.displayString = this.getDataSource().getProperties().containsKey(EngineConstants.hostPropertyName) ? (java.lang.String)this.getDataSource().getProperties().getObjectValue(EngineConstants.hostPropertyName) : "";
		info.preventInputSpaces = true;
		info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlHostHint);
	}
	private void userUpdatedPort(RPEditorSettingsInfo info)
	{
		boolean shouldRefresh = true;
		// A null number means the field was cleared; a refresh happens only if a port was stored.
		if (info.displayNumeric == null)
		{
			if (this.getDataSource().getProperties().containsKey(EngineConstants.portPropertyName))
				this.getDataSource().getProperties().removeKey(EngineConstants.portPropertyName);
			else
				shouldRefresh = false;
		}
		else
		{
			// With no stored port, shouldRefresh stays true. With a stored port, equal input means
			// no refresh, but the value is written either way.
			if (this.getDataSource().getProperties().containsKey(EngineConstants.portPropertyName))
				shouldRefresh = info.displayNumeric.equals(this.getDataSource().getProperties().getIntValue(EngineConstants.portPropertyName)) == false;
			// The number is converted with -1 as the fallback passed to toInt.
			this.getDataSource().getProperties().setObjectValue(EngineConstants.portPropertyName, NativeDataLayerUtility.toInt(info.displayNumeric, -1));
		}
		if (shouldRefresh)
		{
			this.dataSourceServerSettingsChanged();
		}
		else
			this.refreshData(info);
	}
	private void setupPort(RPEditorSettingsInfo info)
	{
		// An absent port leaves displayNumeric as it was; the placeholder comes from the
		// subclass's getPortHint.
		if (this.getDataSource().getProperties().containsKey(EngineConstants.portPropertyName))
			info.displayNumeric = this.getDataSource().getProperties().getIntValue(EngineConstants.portPropertyName);
		info.displayHint = this.getPortHint();
		info.hideBorder = true;
	}
	protected void doneButtonPressed()
	{
		RVDatabaseConnection connection = new RVDatabaseConnection(null, this.getDataSource().getProvider(), this.getDataSource().getProperties(), this.getAccount().getId());
		_successBlock.invoke(connection);
	}
	protected void setLastConnectionSettings(com.lorvotor.controls.CPJSONObject serverSettings)
	{
		// The host is written unconditionally. The port is copied only when the saved settings
		// contain it.
		this.getDataSource().getProperties().setObjectValue(EngineConstants.hostPropertyName, serverSettings.resolveStringForKey(EngineConstants.hostPropertyName));
		if (serverSettings.containsKey(EngineConstants.portPropertyName))
			this.getDataSource().getProperties().setIntValue(EngineConstants.portPropertyName, serverSettings.resolveIntegerForKey(EngineConstants.portPropertyName));
	}
	protected java.lang.String getPortHint()
	{
		// No placeholder by default; each subclass shown supplies its own port.
		return null;
	}
}

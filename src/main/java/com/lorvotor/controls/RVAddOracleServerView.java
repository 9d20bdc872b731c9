/*
 * Extends the host and port server form with a SID or Service picker and one text row whose label
 * and property key follow the chosen mode. The mode is held in _currentConnectionMode and the
 * typed value is cached in _currentSidService. A typed value is stored under the SID or service
 * key, and the other key is removed, so at most one is set. Changing the mode clears both keys and
 * the cache, then calls dataSourceServerSettingsChanged. The credentials picker needs a non-blank
 * host plus a non-blank SID or service.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RVAddOracleServerView extends RVAddServerViewBase
{
	/**
	 * These mode strings are the popup titles, the text shown in the mode row and the values
	 * compared against _currentConnectionMode.
	 */
	static private String serviceMode = "Service";
	static private String sidMode = "SID";
	/**
	 * Cached copy of the typed SID or service. It is set to null when the mode changes or the text
	 * is cleared.
	 */
	String _currentSidService = "";
	String _currentConnectionMode = RVAddOracleServerView.sidMode;
	public RVAddOracleServerView(com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean isEditing, java.lang.String workspaceId, com.lorvotor.controls.ObjectBlock successBlock)
	{
		super(dataSource, isEditing, workspaceId, successBlock);
		// Only an existing service key selects Service mode. A data source with neither key starts
		// in SID mode.
		if (this.getDataSource().getProperties().containsKey(EngineConstants.servicePropertyName))
			_currentConnectionMode = RVAddOracleServerView.serviceMode;
	}

	public RVAddOracleServerView(String contextId, com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean isEditing, java.lang.String workspaceId, com.lorvotor.controls.ObjectBlock successBlock)
	{
		this(dataSource, isEditing, workspaceId, successBlock);
		_contextId = contextId;
	}
	protected void setGridItems(java.util.ArrayList items)
	{
		super.setGridItems(items);
		// The mode row shows the current mode through setupConnectionMode, and tapping its cell
		// opens the SID/Service popup.
		items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.connectionMode, EMLocalizationKeys.serverInformation, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock(){public void invoke(Object o){showConnectionList((RPEditorSettingsBaseCell)o);
	}}, new ObjectBlock(){public void invoke(Object o){setupConnectionMode((RPEditorSettingsInfo)o);
	}}));
		// setupSidService picks the label, hint and stored key for this row from the current mode.
		// Each edit goes through userUpdatedSidService.
		items.add(RPEditorSettingsInfo.createProperty("SidService", EMLocalizationKeys.serverInformation, RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock(){public void invoke(Object o){userUpdatedSidService((RPEditorSettingsInfo)o);
	}}, new ObjectBlock(){public void invoke(Object o){setupSidService((RPEditorSettingsInfo)o);}}));
	}
	private void setupConnectionMode(RPEditorSettingsInfo info)
	{
		info.displayString = _currentConnectionMode;
	}
	private void showConnectionList(RPEditorSettingsBaseCell cell)
	{
		java.util.ArrayList items = new java.util.ArrayList();
		items.add(createItemForConnectionMode(RVAddOracleServerView.sidMode, cell.getCurrentHeight()));
		items.add(createItemForConnectionMode(RVAddOracleServerView.serviceMode, cell.getCurrentHeight()));
		cell.showCellPopup(items);
	}
	private CPPopupListItem createItemForConnectionMode(java.lang.String title, int height)
	{
		this.getDataSource().getProperties().containsKey(title);
		com.lorvotor.controls.CancellableObjectBlock block = new CancellableObjectBlock()
		{
			public boolean invoke(Object object)
			{
				userUpdatedConnectionMode((java.lang.String)object);
				return true;
			}
		};
		// The item for the current mode is marked selected. Choosing an item runs
		// userUpdatedConnectionMode with the string the block receives.
		return new CPPopupListItem(null, 0, title, _currentConnectionMode.equals(title), title, block, true);
	}
	private void userUpdatedConnectionMode(java.lang.String mode)
	{
		// Picking the mode already in use returns at once, so the stored value is kept.
		if (_currentConnectionMode.equals(mode))
			return;
		_currentConnectionMode = mode;
		// Both keys are dropped because the typed value was meant for the old mode. Clearing the
		// cache makes the next non-blank input count as a change.
		this.getDataSource().getProperties().removeKey(EngineConstants.servicePropertyName);
		this.getDataSource().getProperties().removeKey(EngineConstants.sidPropertyName);
		_currentSidService = null;
		this.dataSourceServerSettingsChanged();
	}
	private void userUpdatedSidService(RPEditorSettingsInfo info)
	{
		// A refresh is skipped when blank input meets an empty cache, or when the input equals the
		// cache. Example in SID mode: cache "ORCL", input "ORCL" gives no refresh; input "XE"
		// stores sid = "XE", removes service and refreshes.
		boolean shouldRefresh = true;
		if (CPStringUtility.isBlank(info.displayString))
		{
			if (CPStringUtility.isBlank(_currentSidService) == false)
			{
				this.getDataSource().getProperties().removeKey(EngineConstants.servicePropertyName);
				this.getDataSource().getProperties().removeKey(EngineConstants.sidPropertyName);
				_currentSidService = null;
			}
			else
				shouldRefresh = false;
		}
		else if (info.displayString.equals(_currentSidService) == false)
		{
			_currentSidService = info.displayString;
			if (_currentConnectionMode.equals(RVAddOracleServerView.sidMode))
			{
				this.getDataSource().getProperties().setObjectValue(EngineConstants.sidPropertyName, _currentSidService);
				this.getDataSource().getProperties().removeKey(EngineConstants.servicePropertyName);
			}
			else if (_currentConnectionMode.equals(RVAddOracleServerView.serviceMode))
			{
				this.getDataSource().getProperties().setObjectValue(EngineConstants.servicePropertyName, _currentSidService);
				this.getDataSource().getProperties().removeKey(EngineConstants.sidPropertyName);
			}
		}
		else
			shouldRefresh = false;
		if (shouldRefresh)
			this.dataSourceServerSettingsChanged();
	}
	private void setupSidService(RPEditorSettingsInfo info)
	{
		java.lang.String key = null;
		if (_currentConnectionMode.equals(RVAddOracleServerView.sidMode))
		{
			info.displayNameLocalizationKey = EMLocalizationKeys.SID;
			info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.SID);
			key = EngineConstants.sidPropertyName;
		}
		else
		{
			info.displayNameLocalizationKey = EMLocalizationKeys.serviceName;
			info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.serviceName);
			key = EngineConstants.servicePropertyName;
		}
		// If the key for the current mode is absent, the row's displayString and the cache are
		// left as they were.
		if (this.getDataSource().getProperties().containsKey(key))
		{
			_currentSidService = (java.lang.String)this.getDataSource().getProperties().getObjectValue(key);
			info.displayString = _currentSidService;
		}
	}
	/**
	 * Example: host "db1", no SID key, service "orcl" returns true. A value that is not a String
	 * reads as null through getStringValue and then counts as blank.
	 */
	protected boolean shouldEnableCredentialsPicker()
	{
		if (this.getDataSource().getProperties().containsKey(EngineConstants.hostPropertyName))
		{
			if (this.getDataSource().getProperties().containsKey(EngineConstants.sidPropertyName) || this.getDataSource().getProperties().containsKey(EngineConstants.servicePropertyName))
			{
				java.lang.String host = RVAddOracleServerView.getStringValue(this.getDataSource().getProperties().getObjectValue(EngineConstants.hostPropertyName));
				java.lang.String sid = this.getDataSource().getProperties().containsKey(EngineConstants.sidPropertyName) ? RVAddOracleServerView.getStringValue(this.getDataSource().getProperties().getObjectValue(EngineConstants.sidPropertyName)) : "";
				java.lang.String service = this.getDataSource().getProperties().containsKey(EngineConstants.servicePropertyName) ? RVAddOracleServerView.getStringValue(this.getDataSource().getProperties().getObjectValue(EngineConstants.servicePropertyName)) : "";
				return (CPStringUtility.isBlank(host) == false && (CPStringUtility.isBlank(sid) == false || CPStringUtility.isBlank(service) == false));
			}
			return false;
		}
		return false;
	}
	static private java.lang.String getStringValue(java.lang.Object obj)
	{
		// Any non-String value, null included, gives null.
		if (obj instanceof java.lang.String)
			return (java.lang.String)obj;
		return null;
	}
	protected void setLastConnectionSettings(com.lorvotor.controls.CPJSONObject serverSettings)
	{
		// Host and port come from the base method. SID and service are copied only when present,
		// and _currentConnectionMode is not changed here.
		super.setLastConnectionSettings(serverSettings);
		if (serverSettings.containsKey(EngineConstants.sidPropertyName))
			this.getDataSource().getProperties().setObjectValue(EngineConstants.sidPropertyName, serverSettings.resolveStringForKey(EngineConstants.sidPropertyName));
		if (serverSettings.containsKey(EngineConstants.servicePropertyName))
			this.getDataSource().getProperties().setObjectValue(EngineConstants.servicePropertyName, serverSettings.resolveStringForKey(EngineConstants.servicePropertyName));
	}
	/**
	 * Oracle's well-known listener port, shown as the placeholder of the empty port row.
	 */
	protected java.lang.String getPortHint()
	{
		return "1521";
	}
}

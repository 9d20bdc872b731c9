/*
 * Adds a Native/HTTP mode picker to the server form. The mode lives in the data source's mode
 * property, not in a field, and reads as Native when absent. Native mode keeps the inherited host
 * and port rows; HTTP mode shows one URL row instead, validated as a general URL or an Azure
 * Analysis Services URL. Switching modes removes the url, host and port keys and calls
 * dataSourceServerSettingsChanged. On done, the properties are wrapped in an RVSSASConnection and
 * passed to the success block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;

public class RVAddSSASServerView extends RVAddServerViewBase
{
	static public String httpMode = "HTTP";
	static private String nativeMode = "Native";
	/**
	 * Starts true. It is set from a stored URL at construction and again by the URL row's
	 * validation block.
	 */
	boolean _isValidURL = true;
	public RVAddSSASServerView(com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean isEditing, java.lang.String workspaceId, com.lorvotor.controls.ObjectBlock successBlock)
	{
		super(dataSource, isEditing, workspaceId, successBlock);
		// Runs after the base constructor so that a data source with no mode gets Native written
		// into its properties.
		this.setupDataSource();
	}

	public RVAddSSASServerView(String contextId, com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean isEditing, java.lang.String workspaceId, com.lorvotor.controls.ObjectBlock successBlock)
	{
		this(dataSource, isEditing, workspaceId, successBlock);
		_contextId = contextId;
	}
	private void setupDataSource()
	{
		if (this.getDataSource().getProperties().containsKey(EngineConstants.modePropertyName))
		{
			// Only an HTTP-mode URL is checked here, and only with isValidUrl. The validation
			// block also accepts Azure URLs.
			if (this.getCurrentConnectionMode().equals(RVAddSSASServerView.httpMode) && this.getDataSource().getProperties().containsKey(EngineConstants.urlPropertyName))
				_isValidURL = NativeStringUtility.isValidUrl((java.lang.String)this.getDataSource().getProperties().getObjectValue(EngineConstants.urlPropertyName));
		}
		else
			this.getDataSource().getProperties().setObjectValue(EngineConstants.modePropertyName, RVAddSSASServerView.nativeMode);
	}
	/**
	 * Lets the validation block reach the URL row, which is assigned after the block is created
	 * but before the row is added.
	 */
	class SetGridItemsState
	{
		public RPEditorSettingsInfo serverInfo;
	}
	protected void setGridItems(java.util.ArrayList items)
	{
		SetGridItemsState state = new SetGridItemsState();
		items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.connectionMode, EMLocalizationKeys.serverInformation, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock(){public void invoke(Object o){showConnectionList((RPEditorSettingsBaseCell)o);
	}}, new ObjectBlock(){public void invoke(Object o){setupConnectionMode((RPEditorSettingsInfo)o);
	}}));
		// The mode row always comes first, followed either by the base host and port rows or by
		// the single URL row.
		if (this.getCurrentConnectionMode().equals(RVAddSSASServerView.nativeMode))
			super.setGridItems(items);
		else
		{
			state.serverInfo = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.urlEndpoint, "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock(){public void invoke(Object o){userUpdatedUrl((RPEditorSettingsInfo)o);
	}}, new ObjectBlock(){public void invoke(Object o){setupUrl((RPEditorSettingsInfo)o);}});
			// Runs on each validation. It updates _isValidURL, re-evaluates the credentials picker
			// against the URL row and returns the validity result.
			state.serverInfo.validationBlock = new CancellableObjectBlock(){public boolean invoke(Object o){
java.lang.String url = (java.lang.String)o;
				_isValidURL = NativeStringUtility.isValidUrl(url) || AzureAnalysisServicesProviderModel.isAzureURL(url);
				RVAddSSASServerView.this.toggleCredentialsPicker(RVAddSSASServerView.this.shouldEnableCredentialsPicker(), state.serverInfo);
				return _isValidURL;
			}
	};
			state.serverInfo.validationErrorMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidDsUrl);
			// The localized message holds a "%@" placeholder, replaced here by the localized
			// provider name.
			state.serverInfo.validationErrorMsg = state.serverInfo.validationErrorMsg.replace("%@", NativeEMLocalizeUtil.localize(this.getDataSource().getProvider()));
			items.add(state.serverInfo);
		}
	}
	private void setupConnectionMode(RPEditorSettingsInfo info)
	{
		info.displayString = this.getCurrentConnectionMode();
	}
	private void showConnectionList(RPEditorSettingsBaseCell cell)
	{
		java.util.ArrayList items = new java.util.ArrayList();
		items.add(createItemForConnectionMode(RVAddSSASServerView.nativeMode));
		items.add(createItemForConnectionMode(RVAddSSASServerView.httpMode));
		cell.showCellPopup(items);
	}
	private CPPopupListItem createItemForConnectionMode(java.lang.String title)
	{
		com.lorvotor.controls.CancellableObjectBlock block = new CancellableObjectBlock()
		{
			public boolean invoke(Object object)
			{
				userUpdatedConnectionMode((java.lang.String)object);
				return true;
			}
		};
		return new CPPopupListItem(null, 0, title, this.getCurrentConnectionMode().equals(title), title, block, true);
	}
	private void userUpdatedConnectionMode(java.lang.String mode)
	{
		// Reselecting the active mode changes nothing.
		if (this.getCurrentConnectionMode().equals(mode))
			return;
		this.setCurrentConnectionMode(mode);
		// url, host and port are all removed because the new mode uses a different address form.
		this.getDataSource().getProperties().removeKey(EngineConstants.urlPropertyName);
		this.getDataSource().getProperties().removeKey(EngineConstants.hostPropertyName);
		this.getDataSource().getProperties().removeKey(EngineConstants.portPropertyName);
		this.dataSourceServerSettingsChanged();
	}
	/**
	 * The returned value is just the argument; the caller ignores it.
	 */
	private java.lang.String setCurrentConnectionMode(java.lang.String connectionMode)
	{
		this.getDataSource().getProperties().setObjectValue(EngineConstants.modePropertyName, connectionMode);
		return connectionMode;
	}
	private java.lang.String getCurrentConnectionMode()
	{
		// A stored mode is cast to String, so the property must hold a String.
		if (this.getDataSource().getProperties().containsKey(EngineConstants.modePropertyName))
			return (java.lang.String)this.getDataSource().getProperties().getObjectValue(EngineConstants.modePropertyName);
		return RVAddSSASServerView.nativeMode;
	}
	/**
	 * Holds values that the fillValue block reads and changes, including the canRefresh flag
	 * checked afterwards.
	 */
	class UserUpdatedUrlState
	{
		public RPEditorSettingsInfo info;
		public boolean canRefresh;
	}
	protected void userUpdatedUrl(RPEditorSettingsInfo info)
	{
		UserUpdatedUrlState state = new UserUpdatedUrlState();
		state.info = info;
		state.canRefresh = false;
		com.lorvotor.controls.ExecutionBlock fillValue = new com.lorvotor.controls.ExecutionBlock(){
public void invoke()
			{
				// URLs without a scheme get "http://", unless they are Azure URLs
				if (NativeStringUtility.startsWith(state.info.displayString, "http://") == false && NativeStringUtility.startsWith(state.info.displayString, "https://") == false && AzureAnalysisServicesProviderModel.isAzureURL(state.info.displayString) == false)
					state.info.displayString = "http://" + state.info.displayString;
				RVAddSSASServerView.this.getDataSource().getProperties().setObjectValue(EngineConstants.urlPropertyName, state.info.displayString);
				state.canRefresh = true;
			}
	};
		// Blank input removes a stored URL. Otherwise a non-blank URL is written when none is
		// stored or when it differs from the stored one.
		if (CPStringUtility.isBlank(state.info.displayString) && this.getDataSource().getProperties().containsKey(EngineConstants.urlPropertyName))
		{
			this.getDataSource().getProperties().removeKey(EngineConstants.urlPropertyName);
			state.canRefresh = true;
		}
		else if (this.getDataSource().getProperties().containsKey(EngineConstants.urlPropertyName))
		{
			java.lang.String previousUrl = (java.lang.String)this.getDataSource().getProperties().getObjectValue(EngineConstants.urlPropertyName);
			if (state.info.displayString.equals(previousUrl) == false)
				fillValue.invoke();
		}
		else if (CPStringUtility.isBlank(state.info.displayString) == false)
			fillValue.invoke();
		// After a change, the credentials picker is re-evaluated against the new URL.
		if (state.canRefresh)
		{
			this.dataSourceServerSettingsChanged();
			this.toggleCredentialsPicker(this.shouldEnableCredentialsPicker(), state.info);
		}
	}
	private void setupUrl(RPEditorSettingsInfo info)
	{
		// A missing URL leaves the row's displayString untouched.
		java.lang.Object obj = this.getDataSource().getProperties().getObjectValue(EngineConstants.urlPropertyName);
		if (obj != null)
			info.displayString = (java.lang.String)obj;
		info.preventInputSpaces = true;
		info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.urlEndpointHint);
		info.accessibilityName = "textField_UrlEndpoint";
	}
	/**
	 * Native mode needs a non-blank host; HTTP mode needs a non-blank URL. Any other mode value
	 * returns false.
	 */
	protected boolean shouldEnableCredentialsPicker()
	{
		if (this.getCurrentConnectionMode().equals(RVAddSSASServerView.nativeMode) && this.getDataSource().getProperties().containsKey(EngineConstants.hostPropertyName))
		{
			java.lang.String host = (java.lang.String)this.getDataSource().getProperties().getObjectValue(EngineConstants.hostPropertyName);
			return CPStringUtility.isBlank(host) == false;
		}
		else if (this.getCurrentConnectionMode().equals(RVAddSSASServerView.httpMode) && this.getDataSource().getProperties().containsKey(EngineConstants.urlPropertyName))
		{
			java.lang.String host = (java.lang.String)this.getDataSource().getProperties().getObjectValue(EngineConstants.urlPropertyName);
			return CPStringUtility.isBlank(host) == false;
		}
		return false;
	}
	protected void setLastConnectionSettings(com.lorvotor.controls.CPJSONObject serverSettings)
	{
		// After the base copies host and port, the mode and URL are copied only when the saved
		// settings contain them.
		super.setLastConnectionSettings(serverSettings);
		if (serverSettings.containsKey(EngineConstants.modePropertyName))
			this.getDataSource().getProperties().setObjectValue(EngineConstants.modePropertyName, serverSettings.resolveStringForKey(EngineConstants.modePropertyName));
		if (serverSettings.containsKey(EngineConstants.urlPropertyName))
			this.getDataSource().getProperties().setObjectValue(EngineConstants.urlPropertyName, serverSettings.resolveStringForKey(EngineConstants.urlPropertyName));
	}
	protected void doneButtonPressed()
	{
		// Builds an RVSSASConnection in place of the base RVDatabaseConnection, using the same
		// provider, properties and account id.
		RVSSASConnection connection = new RVSSASConnection(null, this.getDataSource().getProvider(), this.getDataSource().getProperties(), this.getAccount().getId());
		this.getSuccessBlock().invoke(connection);
	}
	/**
	 * 2383, the usual Analysis Services port, shown as the port placeholder in Native mode.
	 */
	protected java.lang.String getPortHint()
	{
		return "2383";
	}
}

/*
 * A form for adding or editing an Azure Analysis Services connection that has no credentials and
 * one URL field. Editing the field writes the URL into the data source's properties. Validation
 * checks it with isAzureURL and stores the result in _isValidURL, which together with a non-blank
 * URL property decides whether Done is enabled. Done wraps the data source's provider and
 * properties in an RVSSASConnection and passes it to the success block. Saved settings can refill
 * the mode and URL properties.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;

import java.util.ArrayList;

/**
 * @hidden
 */

public class RVAddAzureASServerView extends RVAddConnectionViewBase
{
	public RVAddAzureASServerView(String id, BaseDataSource dataSource, boolean isEditing, String workspaceId, ObjectBlock successBlock)
    {
        super(dataSource, isEditing, workspaceId);
        _accountId = id;
        // The flag starts as true, so an existing URL counts as valid until the first validation
        // says otherwise.
        _isValidURL = true;
        _successBlock = successBlock;
        _accountId = id;
        AzureAnalysisServicesProviderModel.setupDataSource(getDataSource());
    }
	
	protected String getDoneButtonLabel()
	{
		String add = NativeEMLocalizeUtil.localize(getIsEditing() ? EMLocalizationKeys.edit : EMLocalizationKeys.addServer);
		// The "%@" placeholder in the localized text is removed rather than filled.
		return NativeStringUtility.replace(add, "%@", "");
	}
	
	protected void setGridItems(ArrayList items)
	{
        RPEditorSettingsInfo spacer = RPEditorSettingsInfo.createProperty("spacer", "", RPEditorSettingsDisplayValueType.SPACER, null, null);
        items.add(spacer);
        
        // The first block copies user edits into the data source; the second fills the row from
        // the data source's current URL when it is set up.
        RPEditorSettingsInfo urlProperty = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.urlEndpoint, "", RPEditorSettingsDisplayValueType.TEXT_INPUT,new ObjectBlock()
		{
			public void invoke(Object i)
			{
				userUpdatedUrl((RPEditorSettingsInfo)i);
	        }
		},new ObjectBlock()
		{
			public void invoke(Object item)
			{
				RVAddAzureASServerView.this.setupUrl((RPEditorSettingsInfo)item);
	        }
		});
		
		urlProperty.validationBlock = new CancellableObjectBlock()
        {
			public boolean invoke(Object text)
			{
				String url = (String)text;
				// The result is kept in a field and a refresh is triggered, so shouldEnableDone
				// reflects the latest check.
				_isValidURL = AzureAnalysisServicesProviderModel.isAzureURL(url);

				dataSourceServerSettingsChanged();
                return _isValidURL;
			}
        };
		urlProperty.validationErrorMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidDsUrl);
		// The provider's localized name fills the "%@" slot of the error message.
		urlProperty.validationErrorMsg = urlProperty.validationErrorMsg.replace("%@", NativeEMLocalizeUtil.localize(getDataSource().getProvider()));
        items.add(urlProperty);
	}

	protected void userUpdatedUrl(RPEditorSettingsInfo info)
	{
		String value = info.displayString;
		AzureAnalysisServicesProviderModel.setURL(getDataSource(), value);
		dataSourceServerSettingsChanged();
	}
	
	private void setupUrl(RPEditorSettingsInfo info)
	{
		String connectionString = AzureAnalysisServicesProviderModel.getURL(getDataSource());
		info.displayString = connectionString;
		info.preventInputSpaces = true;
        info.displayHint = "asazure://";
        info.accessibilityName = "textField_UrlEndpoint";
	}

	protected boolean shouldEnableDone()
    {
    	// Done needs all three conditions: the URL key exists, its value is not blank, and the
    	// last validation passed.
    	return getDataSource().getProperties().containsKey(EngineConstants.urlPropertyName) 
    			&& !CPStringUtility.isBlank((String)getDataSource().getProperties().getObjectValue(EngineConstants.urlPropertyName))
    			&& _isValidURL;
	}
	
	protected boolean getHasCredentials()
	{
		return false;
	}
	
	@Override
	protected void setLastConnectionSettings(CPJSONObject connectionJson)
	{
		// Only keys present in the saved JSON are copied, so missing keys leave the current values
		// in place.
		if (connectionJson.containsKey(EngineConstants.modePropertyName))
			getDataSource().getProperties().setObjectValue(EngineConstants.modePropertyName, connectionJson.resolveStringForKey(EngineConstants.modePropertyName));
		if (connectionJson.containsKey(EngineConstants.urlPropertyName))
			getDataSource().getProperties().setObjectValue(EngineConstants.urlPropertyName, connectionJson.resolveStringForKey(EngineConstants.urlPropertyName));			
	}
	
	protected void doneButtonPressed()
    {
		RVSSASConnection ssasC = new RVSSASConnection(null, getDataSource().getProvider(), getDataSource().getProperties(), null);
		_successBlock.invoke(ssasC);
    }
	
	String _accountId;
	boolean _isValidURL;
	ObjectBlock _successBlock;
}

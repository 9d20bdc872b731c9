/*
 * Form for adding or editing a Dynamics CRM connection, made of a spacer, a URL field and
 * credential fields. Pressing done assigns the chosen account to the data source when the account
 * has an id. It then passes a new connection, built from the form's properties, to the success
 * block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;

public class RVDynamicsCrmConnectionView extends RVUrlDataSourceView {
	
	public RVDynamicsCrmConnectionView(String teamId, String repoId, ObjectBlock successBlock) {
		super(null, ProviderKeys.dynamicsCRMProviderKey, teamId, repoId, successBlock);
	}
	
	@Override
	protected ArrayList resolveGridItems() {
		ArrayList items = new ArrayList();
		items.add(RPEditorSettingsInfo.createProperty(null, "", RPEditorSettingsDisplayValueType.SPACER, null, null));
        
        addUrlProperty(items);
        addCredentialsField(items);
        return items;
	}
	
	@Override
	protected String getDoneButtonText() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.add);
	}
	
	@Override
	protected void doneButtonPressed() {
        // Assignment is requested only for an account that has an id. Its callbacks are empty, and
        // the connection is created without waiting for them.
        if (getAccount().getId() != null) {
        	ServiceProvider.accountManager(getDatasource()).setAssignment(getAccount().getId(), getDatasource(), new ExecutionBlock() {
				
				@Override
				public void invoke() {
				}

			}, new ObjectBlock() {

				@Override
				public void invoke(Object payload) {
				}
			});
        }
		
        // The catalog id is null; the URL is read from the data source properties by the
        // connection's constructor.
        RVDynamicsCrmConnection conn = new RVDynamicsCrmConnection(null, getDatasource().getProperties(), getAccount().getId());
        getSuccessBlock().invoke(conn);
	}

	@Override
	public String getTitle() {
		// Editing uses a generic title, while adding uses the Dynamics-specific one.
		return NativeEMLocalizeUtil.localize(getIsEditing() ? EMLocalizationKeys.editConnection : EMLocalizationKeys.addDynamicsCRMConnection);
	}
    
    @Override
    protected boolean getShouldHideCredentialsSectionLabel() {
        return true;
    }
    
	@Override
	protected void showHelp() {
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.microsoftCRM, EMProductType.REVEAL));
	}
	
    @Override
    protected AccountMetadata getDefaultAccountForDatasource() {
        return null;
    }
}

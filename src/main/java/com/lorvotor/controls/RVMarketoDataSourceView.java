/*
 * Screen for adding or editing a Marketo data source, built on the URL data source view with the
 * Marketo provider key. Its grid shows a spacer, the URL field and the credentials field, in that
 * order. When Done is pressed, it writes the chosen account id and the URL into the data source
 * before moving on to the catalog and the additional settings.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVMarketoDataSourceView extends RVUrlDataSourceView
{
	//region Logging
	    
	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVMarketoDataSourceViewController");

	//endregion Logging
	
	
	//region Constructor
	    
	public RVMarketoDataSourceView(RevealDataCatalogDataSource activeDataSource, String teamId, String repoId, ObjectBlock callback)
	{
		// The Marketo provider key passed here is what ties the base URL view to this provider.
		super(activeDataSource, ProviderKeys.marketoProviderKey, teamId, repoId, callback);
	}
	
	//endregion Constructor
	
	
	//region Overidden Methods
	    
	@Override
	public void loadSubviews()
	{
		super.loadSubviews();
	}
	
	//endregion Overidden Methods
	
	
	//region Abstract Property Overrides
	    
	@Override
	protected ArrayList resolveGridItems()
	{
		 ArrayList items = new ArrayList();
	        
		 // A blank spacer row goes first, above the URL and credentials rows.
		 items.add(RPEditorSettingsInfo.createProperty(null, "", RPEditorSettingsDisplayValueType.SPACER, null, null));
	        
		 this.addUrlProperty(items);
	        
		 this.addCredentialsField(items);
	        
		 return items;
	}
	
	@Override
	protected String getDoneButtonText()
	{
		// When editing, the button reads "continue"; when adding, it reads "add data source".
		return NativeEMLocalizeUtil.localize(this.getIsEditing() ? EMLocalizationKeys.continueLabel : EMLocalizationKeys.addDataSource);
	}
	
	@Override
	protected void doneButtonPressed()
	{
		// The account id is stored in the data source properties and the URL becomes its subtitle,
		// both before the catalog step runs.
		this.getDatasource().getProperties().setObjectValue(EngineConstants.accountIdPropertyName, this.getAccount().getId());
		this.getDatasource().setSubtitle(this.getUrlValue());
		 this.convertToCatalogAndShowAdditionalSettings();
	}
	
	@Override
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(this.getIsEditing() ? EMLocalizationKeys.editDataSource : EMLocalizationKeys.addNewMarketo);
	}
	
	@Override
	protected void showHelp()
	{
		 NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.marketo, EMProductType.REVEAL));
	}
	    
	@Override
	protected AccountMetadata getDefaultAccountForDatasource()
	{
		 // No account is preselected, so the user picks the credentials.
		 return null;
	}
	
	@Override
	protected boolean getShouldHideCredentialsSectionLabel()
	{
		// The credentials rows are shown without their section heading.
		return true;
	}

	//endregion Abstract Property Overrides
}

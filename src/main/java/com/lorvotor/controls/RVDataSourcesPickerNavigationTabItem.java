/*
 * Picker tab that lists data catalog items for selection. When a provider filter is set, it turns
 * off location items, level-3 navigation, filter items and top-level sub items, leaving the
 * available-to-me list. That list shows all data sources, with the dashboard's existing sources
 * first and sample sources last, and is limited to the filtered provider.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVDataSourcesPickerNavigationTabItem extends EMPickerNavigationTabItem
{
	private DashboardDocument _dashboard;
	private ArrayList _existingDataSources;
	private String _filteredProvider;
	
	public RVDataSourcesPickerNavigationTabItem(String contextId, String relativeIntentPath, DashboardDocument doc, ArrayList dataSources, String provider)
	{
		super(contextId, DocumentLink.documentTypeRevealDataCatalogItem, relativeIntentPath);
		_dashboard = doc;
		_existingDataSources = dataSources;
		_filteredProvider = provider;
	}
	
	@Override 
	protected boolean getSupportsLocationItems()
	{
		if (_filteredProvider != null)
			return false;
		
		return super.getSupportsLocationItems();
	}
	
	@Override 
	public boolean getSupportsLevel3Nav()
	{
		if (_filteredProvider != null)
			return false;
		return super.getSupportsLevel3Nav();
	}
	
	@Override
	 protected void addFilterItems(ArrayList items, String relativeIntentPath, String relativeKeyPath)
	 {
		if (_filteredProvider == null)
			super.addFilterItems(items, relativeIntentPath, relativeKeyPath);
	 }
	
	@Override
    protected void addTopLevelSubItems(ArrayList items, String relativeIntentPath)
    {
		if (_filteredProvider == null)
			super.addTopLevelSubItems(items, relativeIntentPath);
    }
	
	@Override
    protected EMPrimaryNavigationSubitem createAvailableToMeItem(String path)
    {
    	RVTeamDataConnectionsNavigationViewItem dataSources = new RVTeamDataConnectionsNavigationViewItem(getContextId(), this.getSuggestedGroupId(), false, false);
		dataSources.setOverrideTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.all));
		dataSources.setOverridePath(RVNavigationConstants.availableToMeDataSources_NavPath);
		dataSources.setProviderInfo(new RevealDataCatalogDataSourceProviderViewInfo());
    	// Without a dashboard, neither the existing nor the sample sections are added.
    	if (_dashboard != null)
        {
        	if (_existingDataSources != null)
        	{
        		dataSources.setPredefinedFirstSectionDocuments(_existingDataSources);
        	}
        	
        	dataSources.setPredefinedLastSectionDocuments(RVDataCatalogHelper.getSampleDataSources(_dashboard.getContextId()));
        }
		
		
		dataSources.getProviderInfo().setShowLocation(true);
		dataSources.setIsInModal(true);
		// A null filter is passed through as well.
		dataSources.setFilteredProvider(_filteredProvider);
		
		return new EMPrimaryNavigationSubitem(getContextId(), EMIcons.icons().getSharedDatasourcesIcon(), dataSources, null, path);
    }
	
	@Override
	public void unload()
	{
		super.unload();
		_dashboard = null;
		_existingDataSources = null;
		_filteredProvider = null;
	}

}

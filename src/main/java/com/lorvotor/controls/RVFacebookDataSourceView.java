package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.providers.facebook.FacebookProviderModel;

/**
 * This view provides facebook data source browsing.
 *
 */
public class RVFacebookDataSourceView extends RVConfigurableDataSourceHierPropView
{

	/**
	 * Initializes a new instance of the <code>RVFacebookDataSourceView</code>class.
	 * @param dsCellData the parent cell data.
	 * @param workspaceId the workspace id.
	 * @param repositoryId the repository id.
	 * @param action the callback block.
	 */
	public RVFacebookDataSourceView(RVCatalogDatasourceCellData dsCellData,
			String workspaceId, String repositoryId, ObjectBlock action) 
	{
		// All browsing behavior comes from the base view, which is configured here only by the
		// overrides below.
		super(dsCellData, workspaceId, repositoryId, action);
	}

	
	/**
	 * Gets the sub account property name.
	 */
    @Override
	protected String getSubAccountPropertyName()
	{
        // Sub-accounts are keyed by the ad account id, so each child listed is an ads account.
        return FacebookProviderModel.AD_ACCOUNT_ID_PROPERTY;
	}

	/**
	 * Gets the title localization key.
	 */
    @Override
	protected String getTitleLocalizationKey() 
	{
		return EMLocalizationKeys.addFacebookAdsAccount;
	}
    
    /**
     * Gets the child icon.
     * @return the child icon.
     */
    protected PathIcon getChildIcon()
    {
        // The ads account icon marks every child entry.
        return EMDataSourceIcons.icons().getFacebookAdsAccountIcon();
    }

}

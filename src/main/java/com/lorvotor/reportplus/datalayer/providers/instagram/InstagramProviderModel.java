/*
 * Describes the Instagram provider to the data layer: its provider key, its cloud type, and the
 * account id taken through the Facebook OAuth helper. It also gives the data source description as
 * the selector subtitle, treats "end_time" as the date field, and sets the XMLA flags that turn
 * off the default measures group and local dimension search and make a date filter mandatory.
 */
package com.lorvotor.reportplus.datalayer.providers.instagram;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.FacebookOAuthProvider;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderBaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IProviderModel;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class InstagramProviderModel implements IProviderModel, IXmlaPretenderProviderModel, IProviderBaseDataSource
{
    /**
     * PAGE_PARAM names the parameter set on each page item. instagramPagesGroupId groups those
     * items in the metadata tree.
     */
    public static String 
    instagramPagesGroupId = "GROUP-PAGES",
            PAGE_PARAM = "page";

    @Override
    public String getProviderKey()
    {
        return ProviderKeys.instagramProviderKey;
    }

    //#region dataSourceSelectorSubtitle
    @Override
    public String dataSourceSelectorSubtitle(BaseDataSource dataSource)
    {
        return dataSource.getDescription();
    }
    //#endregion

    @Override
    public boolean isDateField(String fieldName)
    {
        // Exact, case-sensitive match, so "end_time" is the only name treated as a date field;
        // fieldName must not be null.
        return fieldName.equals("end_time");
    }

    @Override
    public CloudProviderType getCloudProviderType()
    {
        return CloudProviderType.INSTAGRAM;
    }
    
    @Override
    public String accountId(TokenState state)
    {
        return FacebookOAuthProvider.accountId(state);
    }

    @Override
    public boolean getDisableXmlaMeasuresDefaultGroup() 
    {
        return true; 
    }
    
    @Override
    public boolean getUseLocalDimensionSearch() 
    {
        return false; 
    }
    
    /**
     * Matches InstagramTimeRangeParameter.process, which rejects any request that lacks a start or
     * end date.
     */
    @Override
    public boolean getIsDateFilterMandatory() 
    {
        return true; 
    }
}

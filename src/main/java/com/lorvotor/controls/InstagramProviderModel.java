/*
 * Instagram provider model, registered under the Instagram provider key, that answers the data
 * layer's questions about that provider. These cover its cloud type, an account id taken from a
 * Facebook OAuth token, date filtering rules and XMLA-style measure grouping.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.BaseProviderModel;
import com.lorvotor.reportplus.datalayer.api.IProviderBaseDataSource;
import com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class InstagramProviderModel extends BaseProviderModel implements IXmlaPretenderProviderModel, IProviderBaseDataSource
{

    public InstagramProviderModel()
    {
        super(ProviderKeys.instagramProviderKey);
    }

    public String dataSourceSelectorSubtitle(BaseDataSource ds)
    {
        return ds.getDescription();
    }


    @Override
    public boolean getIsDateFilterMandatory()
    {
        // Always true, so a date filter is required for every Instagram data source.
        return true;
    }

    public boolean isDateField(String fieldName)
    {
        // Only the exact, case-sensitive field name end_time counts as a date field, and a null
        // fieldName throws here.
        return fieldName.equals("end_time");
    }


    public CloudProviderType getCloudProviderType()
    {
        return CloudProviderType.INSTAGRAM;
    }


    public String accountId(TokenState token)
    {
        return FacebookOAuthProvider.accountId(token);
    }

    public static String PAGE_PARAM = "page";
    public static String instagramPagesGroupId = "GROUP-PAGES";


    public boolean getAllowsUpdateWidgetWhenChangingDataSource()
    {
        return true;
    }


    public boolean getDisableXmlaMeasuresDefaultGroup()
    {
        return true;
    }

}

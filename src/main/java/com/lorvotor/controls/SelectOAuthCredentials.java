/*
 * Offers credentials selection for an OAuth cloud provider: the base class gets the data source
 * with null as its second argument. Verifying or setting an account just stores the account
 * metadata and reports success to the completion block, without any further check.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class SelectOAuthCredentials extends SelectCredentialsForDatasource
{
    public SelectOAuthCredentials(BaseDataSource dataSource, CloudProviderType cloudProviderType)
    {
        super(dataSource,  null);

        setCloudProviderType(cloudProviderType);
    }

    private CloudProviderType _cloudProviderType;
    private CloudProviderType setCloudProviderType(CloudProviderType value){ return _cloudProviderType = value; }
    public CloudProviderType getCloudProviderType(){ return _cloudProviderType; }

    @Override
    public void verifyAndSetAccount(AccountMetadata account, ObjectBlock completion)
    {
        setAccountMetadata(account);
        reportSuccess(completion);
    }

    @Override
    public void setAccount(AccountMetadata account, ObjectBlock completion)
    {
        setAccountMetadata(account);
        reportSuccess(completion);
    }

}

/*
 * Account-based credential selection for a data source; it adds nothing to the base model.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class SelectAwsCredentials extends SelectCredentialsForDatasource 
{
    public SelectAwsCredentials(BaseDataSource dataSource, IAccountManager accountManager) 
    {
        super(dataSource, accountManager);
    }

}

/*
 * Database UI variant that binds the Sybase provider key and opens the Sybase data source view
 * controller, passing dataSource, fallbackMode and the resolver through unchanged. Both
 * constructors defer to the base class.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class SybaseUI extends RVDatabaseUI
{
    public SybaseUI() { }

    public SybaseUI(String contextId)
    {
        super(contextId);
    }

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean fallbackMode, ObjectBlock dataSourceResolver)
    {
        return new RPSybaseDataSourceViewController(dataSource, fallbackMode, dataSourceResolver);
    }

    @Override
    protected String getProviderKey()
    {
        return ProviderKeys.sybaseProviderKey;
    }
}

/*
 * Default provider model that stores its provider key and answers the other queries with fixed
 * values: no local dimension search, and null for both the item friendly name and the selector
 * subtitle. Subclasses may override any of these.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public class BaseProviderModel implements IProviderModel
{
    private String providerKey = "";

    public BaseProviderModel(String providerKey)
    {
        this.providerKey = providerKey;
    }

    public String getProviderKey()
    {
        return providerKey;
    }

    /**
     * Whether dimension values are searched locally; XMLA pretender models that do so override it.
     */
    public boolean getUseLocalDimensionSearch()
    {
        return false;
    }

    public String dataSourceItemFriendlyName(BaseDataSourceItem dsItem)
    {
        return null;
    }

    @Override
    public String dataSourceSelectorSubtitle(BaseDataSource ds)
    {
        return null;
    }
}

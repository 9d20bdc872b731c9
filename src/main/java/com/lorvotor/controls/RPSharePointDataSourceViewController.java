/*
 * Opens the SharePoint add-site screen for a new or existing data source and hands the completion
 * block to the base flow.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**
 * SharePoint data source screen: the add-site flow, whose result goes to the completion block.
 */
public class RPSharePointDataSourceViewController extends RPAddSharePointViewController
{
    public RPSharePointDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock completion)
    {
        // An existing source keeps its own provider key; with no source the SharePoint provider
        // key is used.
        super(null, completion, dataSource != null ? dataSource.getProvider() : ProviderKeys.sharepointProviderKey, null);
    }

    public RPSharePointDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock completion)
    {
        // Delegates to the other constructor, so both build the same screen.
        this(dataSource, isEditing, completion);
    }
}

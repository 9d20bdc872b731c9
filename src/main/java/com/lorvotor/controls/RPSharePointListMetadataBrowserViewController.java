package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

/**
 * Browser of a SharePoint site's lists and libraries. The view chosen for a list is kept in the
 * data source item's parameters under viewParameter, the name the SharePoint provider reads.
 */
public class RPSharePointListMetadataBrowserViewController extends RPConfigurableMetadataBrowserViewController
{
    public static String viewParameter = "View";

    public RPSharePointListMetadataBrowserViewController(BaseDataSource dataSource, MetadataItem parent, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDataSourceClicked)
    {
        super(dataSource, parent, isEditing, dataSourceItemSelected, changeDataSourceClicked, EMLocalizationKeys.sharePoint, EMHelpManager.sharePoint);
    }
}

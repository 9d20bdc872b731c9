/*
 * Hierarchies request that adds nothing to BaseXmlaEditorDimensionRequest: both constructors pass
 * their arguments straight through, so its JSON form is the base form with the dimension name
 * under itemName.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

import java.util.Calendar;
import java.util.HashMap;

public class XmlaEditorHierarchiesRequest extends BaseXmlaEditorDimensionRequest
{
    public XmlaEditorHierarchiesRequest(BaseDataSource dataSource,
                                     BaseDataSourceItem mainDataSourceItem,
                                     Calendar schemaVersion,
                                     String dimensionUniqueName)
    {
        super(dataSource, mainDataSourceItem, schemaVersion, dimensionUniqueName);
    }

    public XmlaEditorHierarchiesRequest(HashMap json)
    {
        super(json);
    }
}

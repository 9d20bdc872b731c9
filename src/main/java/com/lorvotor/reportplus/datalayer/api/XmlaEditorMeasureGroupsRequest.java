/*
 * XMLA editor request for measure groups that carries only the base data source, item and schema
 * version and has no JSON constructor of its own.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

import java.util.Calendar;

public class XmlaEditorMeasureGroupsRequest extends BaseXmlaEditorRequest
{
    public XmlaEditorMeasureGroupsRequest(BaseDataSource dataSource,
                                     BaseDataSourceItem mainDataSourceItem,
                                     Calendar schemaVersion)
    {
        super(dataSource, mainDataSourceItem, schemaVersion);
    }
}

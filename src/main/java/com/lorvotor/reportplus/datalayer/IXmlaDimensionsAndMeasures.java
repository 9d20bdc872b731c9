/*
 * Asynchronous browsing of an XMLA cube's metadata: cube info, dimensions, hierarchies, hierarchy
 * levels, measure groups, measures, sets and a dimension element search. Each method takes the
 * data layer context and a request type for that query, delivers its result through a success
 * block and failures through a DataLayerErrorBlock, and returns a TaskHandle.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.reportplus.datalayer.api.BaseXmlaEditorRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.XmlaCubeInfo;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorHierarchiesRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorHierarchyLevelsRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorMeasureGroupsRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorMeasuresRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorSearchRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorSetsRequest;

public interface IXmlaDimensionsAndMeasures
{
    /**
     * The only method without the isManageDashboardsCall flag; its result arrives as an
     * XmlaCubeInfo through an Action__1 callback instead of a dedicated block type.
     */
    TaskHandle getCubeInfo(IDataLayerContext context, BaseXmlaEditorRequest request, Action__1<XmlaCubeInfo> onSuccess, DataLayerErrorBlock onError);

    /**
     * Each list query from here on takes the same isManageDashboardsCall flag and has its own
     * success block type matching the list it returns.
     */
    TaskHandle getDimensions(IDataLayerContext context, BaseXmlaEditorRequest request, boolean isManageDashboardsCall, DataLayerXmlaDimensionListSuccessBlock onSuccess, DataLayerErrorBlock onError);

    TaskHandle getHierarchies(IDataLayerContext context, XmlaEditorHierarchiesRequest request, boolean isManageDashboardsCall, DataLayerXmlaHierarchyListSuccessBlock onSuccess, DataLayerErrorBlock onError);

    TaskHandle getHierarchyLevels(IDataLayerContext context, XmlaEditorHierarchyLevelsRequest request, boolean isManageDashboardsCall, DataLayerXmlaLevelListSuccessBlock onSuccess, DataLayerErrorBlock onError);

    TaskHandle getMeasureGroups(IDataLayerContext context, XmlaEditorMeasureGroupsRequest request, boolean isManageDashboardsCall, DataLayerXmlaMeasureGroupListSuccessBlock onSuccess, DataLayerErrorBlock onError);

    TaskHandle getMeasures(IDataLayerContext context, XmlaEditorMeasuresRequest request, boolean isManageDashboardsCall, DataLayerXmlaMeasureListSuccessBlock onSuccess, DataLayerErrorBlock onError);

    TaskHandle getSets(IDataLayerContext context, XmlaEditorSetsRequest request, boolean isManageDashboardsCall, DataLayerXmlaSetListSuccessBlock onSuccess, DataLayerErrorBlock onError);

    /**
     * Unlike the list queries, the search result goes to a generic object success block.
     */
    TaskHandle searchDimensionElements(IDataLayerContext context, XmlaEditorSearchRequest request, boolean isManageDashboardsCall, DataLayerObjectSuccessBlock onSuccess, DataLayerErrorBlock onError);
}

/*
 * Asynchronous XMLA metadata lookups for browsing a cube's dimensions, hierarchies, levels,
 * measure groups, measures and sets, and for searching dimension elements. Every method takes the
 * same four leading arguments: the data layer context, the user context, the data source and the
 * data source item. Any query-specific arguments follow those four. Each method returns a
 * TaskHandle. It delivers its result either through a success block typed for that kind of result
 * or through the shared DataLayerErrorBlock, so callers read results in the callbacks and not from
 * the return value.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionElementListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureGroupListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaSetListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;

public interface IXmlaEditorSupport
{
	TaskHandle getDimensions(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, DataLayerXmlaDimensionListSuccessBlock success, DataLayerErrorBlock error);

	/**
	 * Takes a single dimension element and answers through a dimension-element-list block, so the
	 * path comes back as a list of elements.
	 */
	TaskHandle getDimensionElementPath(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, XmlaDimensionElement element, DataLayerXmlaDimensionElementListSuccessBlock success, DataLayerErrorBlock error);

	/**
	 * Takes a dimension name as its extra argument. getHierarchyLevels takes a hierarchy name in
	 * the same position.
	 */
	TaskHandle getHierarchies(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String dimensionName, DataLayerXmlaHierarchyListSuccessBlock success, DataLayerErrorBlock error);

	TaskHandle getHierarchyLevels(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String hierarchyName, DataLayerXmlaLevelListSuccessBlock success, DataLayerErrorBlock error);

	TaskHandle getMeasureGroups(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, DataLayerXmlaMeasureGroupListSuccessBlock success, DataLayerErrorBlock error);

	/**
	 * getMeasures and getSets both take a measure group name as their only extra argument.
	 */
	TaskHandle getMeasures(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String measureGroupName, DataLayerXmlaMeasureListSuccessBlock success, DataLayerErrorBlock error);

	TaskHandle getSets(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, String measureGroupName, DataLayerXmlaSetListSuccessBlock success, DataLayerErrorBlock error);

	/**
	 * searchKeys and searchCaptions are separate flags that the caller combines. Unlike the other
	 * lookups, results arrive through the generic object success block and not a typed list block.
	 */
	TaskHandle searchDimensionElements(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, boolean searchKeys, boolean searchCaptions, String searchText, DataLayerObjectSuccessBlock success, DataLayerErrorBlock error);

}

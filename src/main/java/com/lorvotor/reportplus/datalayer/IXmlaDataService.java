/*
 * Service for Xmla data sources: it fetches widget, quick filter and global filter data, loads
 * metadata, and browses schema objects, namely dimensions, hierarchies, levels, measure groups,
 * measures, sets and dimension element paths. It also searches dimension elements by a term. Apart
 * from the on-prem accessors and clearCache, each call returns a TaskHandle and answers through a
 * success block typed for its result or through an error block.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import java.util.ArrayList;

public interface IXmlaDataService
{
	/**
	 * The on-prem service has both a getter and a setter; as in ITabularDataService, the setter
	 * returns an IOnPremDataService instead of void.
	 */
	IOnPremDataService getOnPremService();

	IOnPremDataService setOnPremService(IOnPremDataService service);

	TaskHandle getData(IDataLayerContext context, XmlaDataServiceDataRequest request, DataLayerWidgetSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	TaskHandle getFieldData(IDataLayerContext context, XmlaDataServiceFieldDataRequest request, DataLayerQuickFilterSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	TaskHandle getGlobalFilterData(IDataLayerContext context, XmlaDataServiceGlobalFilterDataRequest request, DataLayerGlobalFilterSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	/**
	 * loadMetadata takes a sanitizeNames flag and two string lists named as a white list and a
	 * black list, and answers through a generic object block.
	 */
	TaskHandle loadMetadata(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, boolean sanitizeNames, ArrayList<String> listWhiteList, ArrayList<String> listBlackList, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	TaskHandle getDimensions(IDataLayerContext context, XmlaDataServiceSchemaRequest request, DataLayerXmlaDimensionListSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	/**
	 * Schema lookups narrow by a name string: hierarchies by dimension, levels and sets by
	 * hierarchy, and measures by measure group, while dimensions and measure groups take only the
	 * schema request.
	 */
	TaskHandle getHierarchies(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String dimensionName, DataLayerXmlaHierarchyListSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	TaskHandle getHierarchyLevels(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String hierarchyName, DataLayerXmlaLevelListSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	TaskHandle getMeasureGroups(IDataLayerContext context, XmlaDataServiceSchemaRequest request, DataLayerXmlaMeasureGroupListSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	TaskHandle getMeasures(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String measureGroupName, DataLayerXmlaMeasureListSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	TaskHandle getSets(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String hierarchyName, DataLayerXmlaSetListSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	TaskHandle getDimensionElementPath(IDataLayerContext context, XmlaDataServiceSchemaRequest schemaRequest, XmlaDimensionElement element, DataLayerXmlaDimensionElementListSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	/**
	 * onlyLeafs and allLevels are separate flags passed with the search term, and results come
	 * back through a generic object block.
	 */
	TaskHandle searchDimensionElements(IDataLayerContext context, XmlaDataServiceSchemaRequest request, boolean onlyLeafs, boolean allLevels, String searchTerm, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	/**
	 * clearCache takes a success block but no error block, unlike every other callback method
	 * here.
	 */
	void clearCache(DataLayerSuccessBlock successHandler);
}

/*
 * Adapts an IXmlaDimensionsAndMeasures to IXmlaDataService. Each forwarded schema method copies
 * the data source and item from the schema request into the matching editor request type, passes
 * null as the third constructor argument, attaches the user context through withUserContext, and
 * calls the wrapped object with false and the caller's callbacks. The data, field, global filter,
 * metadata and element path calls report a Not implemented error at once and return a new
 * TaskHandle, and clearCache only reports success. No state is kept besides the wrapped object.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerGlobalFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerQuickFilterSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionElementListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureGroupListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaSetListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IOnPremDataService;
import com.lorvotor.reportplus.datalayer.IXmlaDataService;
import com.lorvotor.reportplus.datalayer.IXmlaDimensionsAndMeasures;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceFieldDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceGlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest;
import com.lorvotor.reportplus.datalayer.api.BaseXmlaEditorRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorHierarchiesRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorHierarchyLevelsRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorMeasureGroupsRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorMeasuresRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorSearchRequest;
import com.lorvotor.reportplus.datalayer.api.XmlaEditorSetsRequest;

import java.util.ArrayList;

/**
 * The XMLA data service of a pretender that only answers editor metadata calls: schema calls become
 * editor requests for its IXmlaDimensionsAndMeasures methods. Data calls fail as in
 * MoreBasicXmlaPretenderProvider, since pretender data goes through toTabularDataSpec.
 */
public class XmlaDimensionsAndMeasuresDataServiceAdapter implements IXmlaDataService
{
	/**
	 * Set once in the constructor and read by every forwarded schema method; a null here throws
	 * only when one of those methods is called.
	 */
	private IXmlaDimensionsAndMeasures _dimensionsAndMeasures;

	public XmlaDimensionsAndMeasuresDataServiceAdapter(IXmlaDimensionsAndMeasures dimensionsAndMeasures)
	{
		_dimensionsAndMeasures = dimensionsAndMeasures;
	}

	/**
	 * Hands the schema request's user context on through the editor request's context.
	 */
	private static <T extends BaseXmlaEditorRequest> T withUserContext(T editorRequest, XmlaDataServiceSchemaRequest request)
	{
		// Changes the editor request's context in place and returns the same request, so the call
		// can wrap the constructor inline; a null context from getContext would throw here.
		editorRequest.getContext().setUserContext(request.getUserContext());
		return editorRequest;
	}

	/**
	 * No on-premises service is ever held, so this returns null even after setOnPremService.
	 */
	public IOnPremDataService getOnPremService()
	{
		return null;
	}

	/**
	 * Echoes the argument back without storing it.
	 */
	public IOnPremDataService setOnPremService(IOnPremDataService service)
	{
		return service;
	}

	/**
	 * The error block runs synchronously, before the handle is returned, and the success handler
	 * is never called; the other Not implemented methods behave the same way.
	 */
	public TaskHandle getData(IDataLayerContext context, XmlaDataServiceDataRequest request, DataLayerWidgetSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}

	public TaskHandle getFieldData(IDataLayerContext context, XmlaDataServiceFieldDataRequest request, DataLayerQuickFilterSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}

	public TaskHandle getGlobalFilterData(IDataLayerContext context, XmlaDataServiceGlobalFilterDataRequest request, DataLayerGlobalFilterSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}

	/**
	 * Metadata loading is refused the same way, whatever the white list, black list or
	 * sanitizeNames say.
	 */
	public TaskHandle loadMetadata(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, boolean sanitizeNames, ArrayList<String> listWhiteList, ArrayList<String> listBlackList, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}

	public TaskHandle getDimensions(IDataLayerContext context, XmlaDataServiceSchemaRequest request, DataLayerXmlaDimensionListSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		// Dimensions use the plain BaseXmlaEditorRequest, which carries only the data source and
		// item; the other forwarded calls use subclasses that also carry a dimension, hierarchy or
		// measure group name, or the search settings.
		return _dimensionsAndMeasures.getDimensions(context, withUserContext(new BaseXmlaEditorRequest(request.getDataSource(), request.getDataSourceItem(), null), request), false, successHandler, errorHandler);
	}

	public TaskHandle getHierarchies(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String dimensionName, DataLayerXmlaHierarchyListSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		return _dimensionsAndMeasures.getHierarchies(context, withUserContext(new XmlaEditorHierarchiesRequest(request.getDataSource(), request.getDataSourceItem(), null, dimensionName), request), false, successHandler, errorHandler);
	}

	public TaskHandle getHierarchyLevels(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String hierarchyName, DataLayerXmlaLevelListSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		return _dimensionsAndMeasures.getHierarchyLevels(context, withUserContext(new XmlaEditorHierarchyLevelsRequest(request.getDataSource(), request.getDataSourceItem(), null, hierarchyName), request), false, successHandler, errorHandler);
	}

	public TaskHandle getMeasureGroups(IDataLayerContext context, XmlaDataServiceSchemaRequest request, DataLayerXmlaMeasureGroupListSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		return _dimensionsAndMeasures.getMeasureGroups(context, withUserContext(new XmlaEditorMeasureGroupsRequest(request.getDataSource(), request.getDataSourceItem(), null), request), false, successHandler, errorHandler);
	}

	public TaskHandle getMeasures(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String measureGroupName, DataLayerXmlaMeasureListSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		return _dimensionsAndMeasures.getMeasures(context, withUserContext(new XmlaEditorMeasuresRequest(request.getDataSource(), request.getDataSourceItem(), null, measureGroupName), request), false, successHandler, errorHandler);
	}

	public TaskHandle getSets(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String hierarchyName, DataLayerXmlaSetListSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		return _dimensionsAndMeasures.getSets(context, withUserContext(new XmlaEditorSetsRequest(request.getDataSource(), request.getDataSourceItem(), null, hierarchyName), request), false, successHandler, errorHandler);
	}

	/**
	 * Unlike getSets and the other schema calls, element paths are not forwarded to the wrapped
	 * object and fail at once.
	 */
	public TaskHandle getDimensionElementPath(IDataLayerContext context, XmlaDataServiceSchemaRequest schemaRequest, XmlaDimensionElement element, DataLayerXmlaDimensionElementListSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}

	public TaskHandle searchDimensionElements(IDataLayerContext context, XmlaDataServiceSchemaRequest request, boolean searchLevels, boolean searchSets, String searchTerm, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		// The levels flag, sets flag and search term go straight into the editor request, and the
		// result comes back as a plain object through successHandler.
		return _dimensionsAndMeasures.searchDimensionElements(context, withUserContext(new XmlaEditorSearchRequest(request.getDataSource(), request.getDataSourceItem(), null, searchLevels, searchSets, searchTerm), request), false, successHandler, errorHandler);
	}

	/**
	 * Nothing is cached here, so clearing only calls successHandler, synchronously.
	 */
	public void clearCache(DataLayerSuccessBlock successHandler)
	{
		successHandler.invoke();
	}
}

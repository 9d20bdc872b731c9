/*
 * Abstract provider base that lets a subclass act as an XMLA data service while it answers only a
 * few schema queries itself. Subclasses supply tabular spec conversion, dimension element search,
 * hierarchies, measures and dimensions. Levels, measure groups and sets succeed with empty lists,
 * while data, field data, global filter, metadata, distinct values and element path requests fail
 * with a "Not implemented" error. Each concrete method here runs its callback synchronously and
 * then returns a fresh TaskHandle tied to no background work; xmlaDataServiceAdapter returns the
 * instance itself, so pretender and service are one object.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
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
import com.lorvotor.reportplus.datalayer.FieldAggregationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IOnPremDataService;
import com.lorvotor.reportplus.datalayer.IXmlaDataService;
import com.lorvotor.reportplus.datalayer.IXmlaDataServicePretender;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceFieldDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceGlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public abstract class MoreBasicXmlaPretenderProvider extends BaseDataProvider
		implements IXmlaDataServicePretender, IXmlaDataService {
	/**
	 * Set in the constructor and only handed out by getMetadataProvider; the constructor does not
	 * check it, so a null argument is returned as null.
	 */
	private IMetadataProvider metadataProvider;

	public MoreBasicXmlaPretenderProvider(String providerCode, IMetadataProvider metadataProvider) {
		super(providerCode);
		this.metadataProvider = metadataProvider;
	}

	/**
	 * Always null, since setOnPremService does not store its argument.
	 */
	@Override
	public IOnPremDataService getOnPremService() {
		return null;
	}

	/**
	 * Echoes the given service back without keeping it, so a later getOnPremService still returns
	 * null.
	 */
	@Override
	public IOnPremDataService setOnPremService(IOnPremDataService service) {
		return service;
	}

	@Override
	public IMetadataProvider getMetadataProvider() {
		return metadataProvider;
	}

	/**
	 * The error block is invoked before the handle is returned, so the error reaches the caller
	 * before the caller holds the handle.
	 */
	@Override
	public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader loader,
			DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}

	/**
	 * Nothing is prepared for the spec, so success is signalled at once.
	 */
	@Override
	public TaskHandle initializeDataSpec(IDataLayerContext context, RequestContext requestContext, XmlaDataSpec spec,
			DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
		successHandler.invoke();
		return new TaskHandle();
	}

	/**
	 * Subclasses implement this and report through the given blocks; the same holds for the other
	 * abstract schema methods below.
	 */
	@Override
	public abstract TaskHandle toTabularDataSpec(IDataLayerContext context, WidgetDataRequest request,
			boolean includeSpec, DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	@Override
	public abstract TaskHandle searchDimensionElements(IDataLayerContext context, XmlaDataServiceSchemaRequest request,
			boolean onlyLeafs, boolean allLevels, String searchTerm, DataLayerObjectSuccessBlock successHandler,
			DataLayerErrorBlock errorhandler);

	/**
	 * An empty list is reported as success, so callers see a hierarchy with no levels rather than
	 * an error.
	 */
	@Override
	public TaskHandle getHierarchyLevels(IDataLayerContext context, XmlaDataServiceSchemaRequest request,
			String hierarchyName, DataLayerXmlaLevelListSuccessBlock successHandler,
			DataLayerErrorBlock errorHandler) {
		successHandler.invoke(new ArrayList<>());
		return new TaskHandle();
	}

	@Override
	public abstract TaskHandle getHierarchies(IDataLayerContext context, XmlaDataServiceSchemaRequest request,
			String dimensionName, DataLayerXmlaHierarchyListSuccessBlock successHandler,
			DataLayerErrorBlock errorHandler);

	/**
	 * Succeeds with no measure groups rather than failing.
	 */
	@Override
	public TaskHandle getMeasureGroups(IDataLayerContext context, XmlaDataServiceSchemaRequest request,
			DataLayerXmlaMeasureGroupListSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
		successHandler.invoke(new ArrayList<>());
		return new TaskHandle();
	}

	@Override
	public abstract TaskHandle getMeasures(IDataLayerContext context, XmlaDataServiceSchemaRequest request,
			String measureGroupName, DataLayerXmlaMeasureListSuccessBlock successHandler,
			DataLayerErrorBlock errorHandler);

	@Override
	public abstract TaskHandle getDimensions(IDataLayerContext context, XmlaDataServiceSchemaRequest request,
			DataLayerXmlaDimensionListSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

	/**
	 * Succeeds with no named sets for any hierarchy name.
	 */
	@Override
	public TaskHandle getSets(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String hierarchyName,
			DataLayerXmlaSetListSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
		successHandler.invoke(new ArrayList<>());
		return new TaskHandle();
	}

	/**
	 * Query execution is not offered here; a subclass has to override this method to return widget
	 * data.
	 */
	@Override
	public TaskHandle getData(IDataLayerContext context, XmlaDataServiceDataRequest request,
			DataLayerWidgetSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
		
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
		
	}

	@Override
	public TaskHandle getFieldData(IDataLayerContext context, XmlaDataServiceFieldDataRequest request,
			DataLayerQuickFilterSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}

	@Override
	public TaskHandle getGlobalFilterData(IDataLayerContext context, XmlaDataServiceGlobalFilterDataRequest request,
			DataLayerGlobalFilterSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}

	/**
	 * Refused with the same error whatever white and black lists or name sanitizing are passed.
	 */
	@Override
	public TaskHandle loadMetadata(IDataLayerContext context, IDataLayerUserContext userContext,
			BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, boolean sanitizeNames,
			ArrayList<String> listWhiteList, ArrayList<String> listBlackList,
			DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}

	@Override
	public TaskHandle getDimensionElementPath(IDataLayerContext context, XmlaDataServiceSchemaRequest schemaRequest,
			XmlaDimensionElement singleDimensionElementRequest,
			DataLayerXmlaDimensionElementListSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}

	/**
	 * No cache is held here, so clearing succeeds immediately.
	 */
	@Override
	public void clearCache(DataLayerSuccessBlock successHandler) {
		successHandler.invoke();
	}

	/**
	 * Returns null, not an empty list.
	 */
	@Override
	public ArrayList<Field> requiresId(ProviderDataRequest widgetRequest) {
		return null;
	}

	@Override
	public FieldAggregationInfo getFieldAggregationInfo(String fieldKey) {
		return null;
	}


	/**
	 * The instance implements IXmlaDataService itself, so it serves as its own adapter.
	 */
	@Override
	public IXmlaDataService xmlaDataServiceAdapter() {
		return this;
	}
}

/*
 * Presents several entity sub-providers as one XMLA-style data service. Schema, dimension,
 * hierarchy, level, measure and search requests visit the sub-providers one after another in
 * registration order. Each answer is added to an accumulator, and the caller's handler runs once,
 * after the last sub-provider answers. A data load goes straight to one sub-provider when the data
 * source item names it. Otherwise the requested fields are grouped by the sub-provider that owns
 * them, sent as a single-entity widget request or joined into a composite data source, and the
 * resulting dataset is copied into the loader.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.CompositeDataSourceBuilder;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaSetListSuccessBlock;
import com.lorvotor.reportplus.datalayer.FieldAggregationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerService;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ITableDataProvider;
import com.lorvotor.reportplus.datalayer.IXmlaDataService;
import com.lorvotor.reportplus.datalayer.IXmlaDataServicePretender;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics.XmlaGaDataService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply the sub-provider list, the date field name and the date-parameter flag, and
 * may override preProcessLoadDataRequest to rewrite or reject a load request before fields are
 * grouped.
 */
public abstract class BaseXmlaPretenderProvider extends MoreBasicXmlaPretenderProvider implements IXmlaDataServicePretender, IXmlaDataService
{
	//Constants
	private final static String MAIN_TABLE = "MainTable";
	/**
	 * Prefixed to a sub-provider name to form the table alias of each entity joined onto
	 * MAIN_TABLE; for example, an entity named Orders is joined as RVLOrders.
	 */
	private final static String RVL_PREFIX = "RVL";
	
	//Fields
	
	protected static String SUBPROVIDER_PROPERTY = "Subprovider";
	/**
	 * Sub-providers in registration order; index 0 is also held in insightsDataProvider, and every
	 * chained schema walk follows this order.
	 */
	protected ArrayList allSubProvs;
	/**
	 * Entity name to sub-provider; if two sub-providers report the same entity name, the later one
	 * wins here while allSubProvNames keeps both.
	 */
	protected HashMap subProvsByName;
	/**
	 * Entity names in the same order as allSubProvs; used to order join candidates and to decide
	 * which entity is the join root.
	 */
	protected ArrayList allSubProvNames;
	
	/**
	 * The first registered sub-provider, which gets special treatment as a join root, for date
	 * parameters, for aggregation checks and in requiresId.
	 */
	protected ISimpleXmlaHierarchyHelper insightsDataProvider;
	private IDataLayerService dataLayerService;
	/**
	 * Name of the field that carries the date range; filters on it are left out of the hidden
	 * filter fields and of requiresId's filter-only fields.
	 */
	protected String dateFieldName;
	/**
	 * When true, the date range travels as data source item parameters, so a date filter is not
	 * turned into a hidden field and non-root entities lose the start/end date parameters.
	 */
	private boolean dateFilterPassedInParams;
	
	//[Constructors]--------------------------------------------------------------------------------------------------------------

	public BaseXmlaPretenderProvider(IDataLayerService ds, IMetadataProvider metaProvider, String providerCode, ArrayList allProviders, String dateFieldName, boolean dateFilterPassedInParams)
	{
		// The loop below needs allProviders to hold ISimpleXmlaHierarchyHelper instances; an empty
		// list makes the get(0) below throw, so at least one sub-provider is required.
		super(providerCode, metaProvider);
		this.allSubProvs = allProviders;
		this.subProvsByName = new HashMap();
		this.allSubProvNames = new ArrayList();
		for (int i = 0; i < allProviders.size(); i++)
		{
			ISimpleXmlaHierarchyHelper provider = (ISimpleXmlaHierarchyHelper)allProviders.get(i);
			this.subProvsByName.put(provider.getEntityName(), provider);
			allSubProvNames.add(provider.getEntityName());
		}
		// Taken after the loop, so this is the first list entry even if a later entry shares its
		// entity name in subProvsByName.
		this.insightsDataProvider = (ISimpleXmlaHierarchyHelper)allProviders.get(0);
		this.dataLayerService = ds;
		this.dateFieldName = dateFieldName;
		
		this.dateFilterPassedInParams = dateFilterPassedInParams;
	}

	//[getDimensions]--------------------------------------------------------------------------------------
	@Override
	public TaskHandle getDimensions(final IDataLayerContext context, final XmlaDataServiceSchemaRequest request, final DataLayerXmlaDimensionListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// Starts the chain at sub-provider 0; the handle returned here is new and is not tied to
		// any sub-provider task, so it can't stand for the chained work.
		this.getSubProviderDimensions(0, request, new ArrayList<XmlaDimension>(), context, handler, errorHandler);
		return new TaskHandle();
	}
	private void getSubProviderDimensions(final int index, final XmlaDataServiceSchemaRequest request, final ArrayList<XmlaDimension> dimensions, final IDataLayerContext context, final DataLayerXmlaDimensionListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// The index must be valid; the chain only advances from inside the success callback, so a
		// sub-provider that reports an error instead stops the walk and the caller's errorHandler
		// gets that error.
		ISimpleXmlaHierarchyHelper dataProvider = (ISimpleXmlaHierarchyHelper)this.allSubProvs.get(index);
		dataProvider.getDimensions(context, request, new DataLayerXmlaDimensionListSuccessBlock() {
			@Override
			public void invoke(ArrayList<XmlaDimension> list) {
				dimensions.addAll(list);
				// Recurse until the last index, then deliver the combined list; with three
				// sub-providers the handler sees dimensions from 0, then 1, then 2, in that order.
				if (index < allSubProvs.size() - 1)
					getSubProviderDimensions(index + 1, request, dimensions, context, handler, errorHandler);
				else
					handler.invoke(dimensions);
			}
		}, errorHandler);
	}
	//[getHierarchies]--------------------------------------------------------------------------------------
	@Override
	public TaskHandle getHierarchies(final IDataLayerContext context, final XmlaDataServiceSchemaRequest request, final String dimensionUniqueName, final DataLayerXmlaHierarchyListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		this.getSubProviderHierarchies(0, request, dimensionUniqueName, new ArrayList<XmlaHierarchy>(), context, handler, errorHandler);
		return new TaskHandle();
	}
	private void getSubProviderHierarchies(final int index, final XmlaDataServiceSchemaRequest request, final String dimensionUniqueName, final ArrayList<XmlaHierarchy> hierarchies, final IDataLayerContext context, final DataLayerXmlaHierarchyListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// Same chaining as getSubProviderDimensions: accumulate in list order, advance only on
		// success, and call the handler once after the last sub-provider.
		ISimpleXmlaHierarchyHelper dataProvider = (ISimpleXmlaHierarchyHelper)this.allSubProvs.get(index);
		dataProvider.getHierarchies(context, request, dimensionUniqueName, new DataLayerXmlaHierarchyListSuccessBlock() {
			@Override
			public void invoke(ArrayList<XmlaHierarchy> list) {
				hierarchies.addAll(list);
				if (index < allSubProvs.size() - 1)
					getSubProviderHierarchies(index + 1, request, dimensionUniqueName, hierarchies, context, handler, errorHandler);
				else
					handler.invoke(hierarchies);
			}
		}, errorHandler);
	}
	//[getHierarchyLevels]-----------------------------------------------------------------------------------------
	@Override
	public TaskHandle getHierarchyLevels(final IDataLayerContext context, final XmlaDataServiceSchemaRequest request, final String hierarchyUniqueName, final DataLayerXmlaLevelListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		this.getSubProviderHierarchyLevels(0, request, hierarchyUniqueName, new ArrayList<XmlaHierarchyLevel>(), context, handler, errorHandler);
		return new TaskHandle();
	}
	private void getSubProviderHierarchyLevels(final int index, final XmlaDataServiceSchemaRequest request, final String hierarchyUniqueName, final ArrayList<XmlaHierarchyLevel> levels, final IDataLayerContext context, final DataLayerXmlaLevelListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// Same chaining as getSubProviderDimensions; the hierarchy unique name is passed unchanged
		// to every sub-provider, and their results are added together.
		ISimpleXmlaHierarchyHelper dataProvider = (ISimpleXmlaHierarchyHelper)this.allSubProvs.get(index);
		dataProvider.getHierarchyLevels(context, request, hierarchyUniqueName, new DataLayerXmlaLevelListSuccessBlock() {
			@Override
			public void invoke(ArrayList<XmlaHierarchyLevel> list) {
				levels.addAll(list);
				if (index < allSubProvs.size() - 1)
					getSubProviderHierarchyLevels(index + 1, request, hierarchyUniqueName, levels, context, handler, errorHandler);
				else
					handler.invoke(levels);
			}
		}, errorHandler);
	}
	//[getMeasures]-----------------------------------------------------------------------------------------
	@Override
	public TaskHandle getMeasures(final IDataLayerContext context, final XmlaDataServiceSchemaRequest request, final String measureGroupName, final DataLayerXmlaMeasureListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		this.getSubProviderMeasures(0, request, measureGroupName, new ArrayList<XmlaMeasure>(), context, handler, errorHandler);
		return new TaskHandle();
	}
	private void getSubProviderMeasures(final int index, final XmlaDataServiceSchemaRequest request, final String measureGroupName, final ArrayList<XmlaMeasure> measures, final IDataLayerContext context, final DataLayerXmlaMeasureListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// Same chaining as getSubProviderDimensions; every sub-provider is asked for the same
		// measure group and their measures are added together.
		ISimpleXmlaHierarchyHelper dataProvider = (ISimpleXmlaHierarchyHelper)this.allSubProvs.get(index);
		dataProvider.getMeasures(context, request, measureGroupName, new DataLayerXmlaMeasureListSuccessBlock() {
			@Override
			public void invoke(ArrayList<XmlaMeasure> list) {
				measures.addAll(list);
				if (index < allSubProvs.size() - 1)
					getSubProviderMeasures(index + 1, request, measureGroupName, measures, context, handler, errorHandler);
				else
					handler.invoke(measures);
			}
		}, errorHandler);
	}
	//[getSchema]-----------------------------------------------------------------------------------------
	@Override
	public TaskHandle getSchema(final IDataLayerContext context, final ProviderSchemaRequest request, final DataLayerSchemaSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// Column lists from all sub-providers are joined end to end into one schema, starting with
		// an empty list at index 0.
		this.getSchema(0, new ArrayList<TableSchemaColumn>(), context, request, handler, errorHandler);
		return new TaskHandle();
	}
	private void getSchema(final int subProviderIndex, final ArrayList<TableSchemaColumn> schema, final IDataLayerContext context, final ProviderSchemaRequest request, final DataLayerSchemaSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// Here each sub-provider is cast to ITableDataProvider, so every registered sub-provider
		// must implement that interface as well.
		ITableDataProvider dataProvider = (ITableDataProvider)this.allSubProvs.get(subProviderIndex);
		dataProvider.getSchema(context, request, new DataLayerSchemaSuccessBlock() {
			@Override
			public void invoke(ArrayList<TableSchemaColumn> list) {
				schema.addAll(list);
				if (subProviderIndex < allSubProvs.size() - 1)
					getSchema(subProviderIndex + 1, schema, context, request, handler, errorHandler);
				else
					handler.invoke(schema);
			}
		}, errorHandler);
	}
	//[getSets]--------------------------------------------------------------------------------------------------------------------------
	@Override
	public TaskHandle getSets(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String hierarchyUniqueName, DataLayerXmlaSetListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// Sets come only from the first sub-provider; the other sub-providers are not asked.
		return this.insightsDataProvider.getSets(context, request, hierarchyUniqueName, handler, errorHandler);
	}
	//[isColumnSelectionSupported]-------------------------------------------------------------------------------------------------------
	@Override
	public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		// An item with no sub-provider property spans several entities; then column selection and
		// filtering are reported as supported, and distinct queries further down as unsupported.
		String entityName = (String)dataSourceItem.getProperties().getObjectValue(BaseXmlaPretenderProvider.SUBPROVIDER_PROPERTY);
		if (entityName == null)
			return true;
		// A named entity must be registered, since the lookup result is called directly with no
		// null check.
		return this.subProviderImpl(entityName).isColumnSelectionSupported(dataSource, dataSourceItem);
	}
	//[Utils]-------------------------------------------------------------------------------------------------------------------------------------------------------
	protected ISimpleXmlaHierarchyHelper subProviderImpl(String entityName)
	{
		// Returns null for an entity name that was never registered.
		return (ISimpleXmlaHierarchyHelper)this.subProvsByName.get(entityName);
	}
	//[isDistinctSupported]-------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isDistinctSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		// Same rule as isColumnSelectionSupported, except an item spanning several entities
		// reports false.
		String entityName = (String)dataSourceItem.getProperties().getObjectValue(BaseXmlaPretenderProvider.SUBPROVIDER_PROPERTY);
		if (entityName == null)
			return false;
		return this.subProviderImpl(entityName).isDistinctSupported(dataSource, dataSourceItem);
	}
	//[isDistinctWithAdditionalFieldsSupported]-------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		String entityName = (String)dataSourceItem.getProperties().getObjectValue(BaseXmlaPretenderProvider.SUBPROVIDER_PROPERTY);
		if (entityName == null)
			return false;
		return this.subProviderImpl(entityName).isDistinctWithAdditionalFieldsSupported(dataSource, dataSourceItem);
	}
	//[isFilterSupported]-------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field payload, Filter filter)
	{
		// With no entity named, every filter is accepted here; otherwise the owning sub-provider
		// decides.
		String entityName = (String)dataSourceItem.getProperties().getObjectValue(BaseXmlaPretenderProvider.SUBPROVIDER_PROPERTY);
		if (entityName == null)
			return true;
		return this.subProviderImpl(entityName).isFilterSupported(dataSource, dataSourceItem, payload, filter);
	}
	//[Utils]-------------------------------------------------------------------------------------------------------------------------------------------------------
	protected String subProviderForField(String fieldName, DataLayerErrorBlock errorHandler)
	{	
		// Ownership is checked in registration order, so if two sub-providers both claim a field,
		// the earlier one is returned.
		for (int i = 0; i < this.allSubProvs.size(); i++)
		{
			ISimpleXmlaHierarchyHelper p = (ISimpleXmlaHierarchyHelper)this.allSubProvs.get(i);
			if (p.ownsField(fieldName))
				return p.getEntityName();
		}
		// A null errorHandler makes this a silent lookup; callers such as getFieldAggregationInfo
		// and hasAggregatableMeasure use that to skip unknown fields.
		if (errorHandler != null)
			errorHandler.invoke(new ReportPlusError("Uknown field " + fieldName));
		return null;
	}
	//[searchDimensionElements]------------------------------------------------------------------------------------------------------------------------
	@Override
	public TaskHandle searchDimensionElements(IDataLayerContext context, XmlaDataServiceSchemaRequest request, boolean includeDimensions, boolean includeSets, String searchTerm, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		// Results from all sub-providers are merged into one HashMap, starting empty.
		this.searchSubProviderDimensionElements(0, new HashMap(), context, request, includeDimensions, includeSets, searchTerm, handler, errorHandler);
		return new TaskHandle();
	}
	public void searchSubProviderDimensionElements(final int index, final HashMap accumulated, final IDataLayerContext context, final XmlaDataServiceSchemaRequest request, final boolean includeDimensions, final boolean includeSets, final String searchTerm, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		ISimpleXmlaHierarchyHelper dataProvider = (ISimpleXmlaHierarchyHelper)this.allSubProvs.get(index);
		dataProvider.searchDimensionElements(context, request, includeDimensions, includeSets, searchTerm, new DataLayerObjectSuccessBlock() {
			@Override
			public void invoke(Object result) {
				// Each result must be a HashMap; putAll lets a later sub-provider's entry replace
				// an earlier one with the same key.
				accumulated.putAll((HashMap)result);
				if (index < allSubProvs.size() - 1)
					searchSubProviderDimensionElements(index + 1, accumulated, context, request, includeDimensions, includeSets, searchTerm, handler, errorHandler);
				else
					handler.invoke(accumulated);
			}
		}, errorHandler);
	}
	//[verifyConnection]-------------------------------------------------------------------------------------------------------------------------------
	@Override
	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// Always reports an error straight away and never calls the success handler.
		errorHandler.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}
	//[loadData]----------------------------------------------------------------------------------------------------------------------------
	@Override
	public TaskHandle loadData(final IDataLayerContext context, ProviderDataRequest request, final IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// A named entity means the item belongs to a single sub-provider, and that sub-provider's
		// loadData handles the whole request.
		String entityName = (String)request.getDataSourceItem().getProperties().getObjectValue(BaseXmlaPretenderProvider.SUBPROVIDER_PROPERTY);
		if (entityName != null)
		{
			//this dataSourceItem is bound to one of the entities
			return this.subProviderImpl(entityName).loadData(context, request, loader, handler, errorHandler);
		}
		else
		{
			// An empty list takes the place of a null selection so the preprocessing hook and the
			// grouping below can iterate safely.
			if (request.getSelectedFields() == null)
				request.setSelectedFields(new ArrayList());
			//this data source item is bound to multiple entities
			//create composite datasource build
			//add all selected and filtered fields to builder
			//build and get a dataset out of it
			request = this.preProcessLoadDataRequest(context, request, loader, errorHandler);
			// A null from the hook ends the load without calling either handler here, so an
			// override that rejects a request must report its own error.
			if (request == null)
				return new TaskHandle();
			// Null means some selected field has no owner; subProviderForField has already
			// reported it.
			HashMap fieldsBySubProvider = this.fieldsByOwningProvider(request.getSelectedFields(), errorHandler);
			if (fieldsBySubProvider == null)
				return new TaskHandle();
			// Copies each filter onto the selected field of the same name; the grouped lists hold
			// those same Field objects, so the filters are visible to the sub-provider requests.
			BaseXmlaPretenderProvider.fixFilterInSelectedFields(request);
			// This check runs before filter fields are added below, so a request with filters but
			// no selected fields is rejected.
			if (fieldsBySubProvider.size() == 0)
			{
				//error: no data has been requested
				errorHandler.invoke(new ReportPlusError("No data has been requested"));
				return new TaskHandle();
			}
			// Filters on fields that are not selected still have to reach their owner's query, so
			// each one is added as a hidden field to that owner's group.
			ArrayList filters = request.getFilters();
			for (int i = 0; i < filters.size(); i++)
			{
				//have to add filter fields to selected fields
				Field filter;
				if (DashboardModelUtils.getField(request.getSelectedFields(), ((Field)filters.get(i)).getFieldName()) != null)
				{
					//already in selected
					continue;
				}
				else if (this.dateFilterPassedInParams && this.dateFieldName.equals(((Field)filters.get(i)).getFieldName()))
				{
					//time selection field
					continue;
				}
				// The JSON round trip makes a separate Field, so hiding it does not change the
				// request's own filter entry.
				filter = new Field(((Field)filters.get(i)).toJson());
				filter.setIsHidden(true);
				String subProv = this.subProviderForField(((Field)filters.get(i)).getFieldName(), errorHandler);
				if (subProv == null)
					return new TaskHandle(); //error call is done by the function call above
				if (!fieldsBySubProvider.containsKey(subProv))
					fieldsBySubProvider.put(subProv, new ArrayList());
				((ArrayList)fieldsBySubProvider.get(subProv)).add(filter);
			}
			// Only one entity is involved, so no join is needed; a widget request on that entity
			// alone lets its provider apply its own filters.
			if (fieldsBySubProvider.size() == 1)
			{
				String entityNameBySelected = (String)NativeDictionaryUtility.getKeys(fieldsBySubProvider).get(0);
				// A JSON copy keeps the changes below out of the request's data source item.
				DataSourceItem entityDataSourceItem = new DataSourceItem(request.getDataSourceItem().toJson());
				// Date parameters are kept when the entity is the first sub-provider or when dates
				// don't travel as parameters; otherwise START_DATE and END_DATE are removed from
				// the copy.
				if (entityNameBySelected.equals(this.insightsDataProvider.getEntityName()) || !this.dateFilterPassedInParams)
				{
					//one entity based on selection - create a widget data request and pass it to the widget itself
					//to give the providers that requested filters, a chance to apply those filters
				}
				else
				{
					//the entity is not the insights one: drop the date range parameters
					entityDataSourceItem.getParameters().removeKey(XmlaGaDataService.START_DATE);
					entityDataSourceItem.getParameters().removeKey(XmlaGaDataService.END_DATE);
				}
				// Sets the property that loadData checks first, so the copied item names exactly
				// this entity.
				entityDataSourceItem.getProperties().setObjectValue(BaseXmlaPretenderProvider.SUBPROVIDER_PROPERTY, entityNameBySelected);
				WidgetContext wContext = new WidgetContext();
				// Shares the request's data source list rather than copying it, since nothing is
				// added to it on this path.
				wContext.setDataSources(request.getRequestContext().getDataSources());
				wContext.setProgressMonitor(request.getRequestContext().getProgressMonitor());
				wContext.setUserContext(request.getRequestContext().getUserContext());
				TabularDataSpec tds = new TabularDataSpec();
				tds.setFields((ArrayList)fieldsBySubProvider.get(entityNameBySelected));
				tds.setDataSourceItem(entityDataSourceItem);
				Widget widg = new Widget();
				widg.setDataSpec(tds);
				widg.setId(NativeDataLayerUtility.newUuid());
				WidgetDataRequest wdr = new WidgetDataRequest(widg, wContext, request.getCacheSettings());
				// The returned handle comes from the data layer service; on success the
				// transformed dataset is copied into the caller's loader, which then reports
				// through handler or errorHandler.
				return this.dataLayerService.getWidgetDataset(context, wdr, new DataLayerTransformDatasetSuccessBlock() {
					@Override
					public void invoke(Object result) {
						((TransformDataset)result).getDataset().copyToLoader(context, loader, handler, errorHandler);
					}
				}, errorHandler);
			}
			else
			{
				// Entity names that have fields in this request, in the order
				// ArrayUtility.intersect returns them; element 0 becomes the join root, and the
				// names after it are joined onto the root.
				ArrayList selectedEntityDataProviders = ArrayUtility.intersect(this.allSubProvNames, NativeDictionaryUtility.getKeys(fieldsBySubProvider));
				//extract the name of this entity's data provider
				String entityNameBySelected = (String)selectedEntityDataProviders.get(0);
				ISimpleXmlaHierarchyHelper entityDataProvider = (ISimpleXmlaHierarchyHelper)this.subProvsByName.get(entityNameBySelected);
				// The root's field list; missing left-hand join keys are gathered in moreFields
				// below instead of being added here.
				ArrayList rootSelectedFields = (ArrayList)fieldsBySubProvider.get(entityNameBySelected);
				//do joins
				CompositeDataSourceBuilder builder = new CompositeDataSourceBuilder();
				DataSourceItem entityDataSourceItem = new DataSourceItem(request.getDataSourceItem().toJson());
				// Parameters and properties of the original item are kept only when the root is
				// the first sub-provider; any other root gets empty dictionaries before its entity
				// name is set.
				if (!entityNameBySelected.equals(this.insightsDataProvider.getEntityName()))
				{
					//the root entity is not the insights one, so the original parameters and properties don't apply to it
					entityDataSourceItem.setParameters(new NativeTypedDictionary());
					entityDataSourceItem.setProperties(new NativeTypedDictionary());
				}
				entityDataSourceItem.getProperties().setObjectValue(BaseXmlaPretenderProvider.SUBPROVIDER_PROPERTY, entityNameBySelected);
				// The root is added as MAIN_TABLE with no parent table or keys; every later join
				// points back to it.
				builder.join(entityDataSourceItem, BaseXmlaPretenderProvider.MAIN_TABLE, rootSelectedFields, null, null, null);
				ArrayList<Field> moreFields = new ArrayList<Field>();
				for (int j = 1; j < selectedEntityDataProviders.size(); ++j)
				{
					String subProviderName_j = (String)selectedEntityDataProviders.get(j);
					ISimpleXmlaHierarchyHelper selectDProvider_j = this.subProviderImpl(subProviderName_j);
					// The root's field that links to entity j; without one the two entities cannot
					// be joined, and the whole load fails.
					Field fromOutboundToRoot = entityDataProvider.foreignKeyFieldForEntity(subProviderName_j);
					if (fromOutboundToRoot == null)
					{
						errorHandler.invoke(new ReportPlusError("Dimensions and Measures from " + entityNameBySelected + " and " + subProviderName_j + " cannot be used together."));
						return new TaskHandle();
					}
					Field rightKeyField = selectDProvider_j.idField();
					ArrayList specificFieldsFromEntity_j = (ArrayList)fieldsBySubProvider.get(subProviderName_j);
					// Join keys already in the requested fields are not added again; a missing key
					// is added only to serve the join.
					boolean needRightKeyField = DashboardModelUtils.getField(specificFieldsFromEntity_j, rightKeyField.getFieldName()) == null;
					boolean needLeftKeyField = DashboardModelUtils.getField(rootSelectedFields, fromOutboundToRoot.getFieldName()) == null;
					// When neither side's key was requested, the join key must be added, and the
					// combined rows then follow the finer entity. This is checked only for the
					// first joined entity under a first-sub-provider root.
					if (needRightKeyField && needLeftKeyField)
					{
						if (entityNameBySelected.equals(this.insightsDataProvider.getEntityName()) && j == 1)
						{
							// Rejects the query when entity j is more specific than the root
							// fields and the root holds a measure that cannot be aggregated; the
							// error names the key field, so the caller can ask for it in rows or
							// columns.
							if (this.isMoreSpecific(subProviderName_j, rootSelectedFields) && this.hasNonAggregatableMeasure(rootSelectedFields))
							{
								ReportPlusError error = new ReportPlusError(ReportPlusErrorCode.AGGREGATION_OF_NON_AGGREGATABLE_MEASURE, "This query requires the field '" + fromOutboundToRoot.getFieldLabel() + "' to be present in either rows or columns.", null);
								error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_TUPLE_IDENTITY_FIELD_NAME, fromOutboundToRoot.getFieldName());
								errorHandler.invoke(error);
								return new TaskHandle();
							}
						}
					}
					if (needLeftKeyField)
					{
						moreFields.add(fromOutboundToRoot);
					}
					if (needRightKeyField)
					{
						// This changes the grouped list from fieldsBySubProvider in place; that
						// list is the one given to the join below.
						specificFieldsFromEntity_j.add(rightKeyField);
					}
					// Each joined entity gets its own JSON copy of the item with empty parameters
					// and properties, then only its entity name, so root-level settings such as
					// the date range do not reach it.
					DataSourceItem entityDataSourceItem_j = new DataSourceItem(request.getDataSourceItem().toJson());
					entityDataSourceItem_j.setParameters(new NativeTypedDictionary());
					entityDataSourceItem_j.setProperties(new NativeTypedDictionary());
					entityDataSourceItem_j.getProperties().setObjectValue(BaseXmlaPretenderProvider.SUBPROVIDER_PROPERTY, subProviderName_j);
					// Joins entity j as alias RVL plus its name, matching MAIN_TABLE's foreign key
					// field to entity j's id field.
					builder.join(entityDataSourceItem_j, (BaseXmlaPretenderProvider.RVL_PREFIX + subProviderName_j), specificFieldsFromEntity_j, BaseXmlaPretenderProvider.MAIN_TABLE, fromOutboundToRoot.getFieldName(), rightKeyField.getFieldName());
				}
				// Missing left-hand keys are added to MAIN_TABLE once, after every join is
				// declared.
				builder.addMoreFields(BaseXmlaPretenderProvider.MAIN_TABLE, moreFields);
				DashboardModel model = builder.build();
				// The composite model is expected to hold the combined query as its first widget.
				Widget widget = model.getWidgets().get(0);
				// widgetContext copies the request's data source list, so adding the model's
				// composite sources does not change the request's own list.
				WidgetContext wc = BaseXmlaPretenderProvider.widgetContext(request);
				wc.getDataSources().addAll(model.getDataSources());
				WidgetDataRequest wdr = new WidgetDataRequest(widget, wc, request.getCacheSettings());
				return this.dataLayerService.getWidgetDataset(context, wdr, new DataLayerTransformDatasetSuccessBlock() {
					@Override
					public void invoke(Object result) {
						((TransformDataset)result).getDataset().copyToLoader(context, loader, handler, errorHandler);
					}
				}, errorHandler);
			}
		}
	}
	/**
	 * Walks the entity names after the first, in registration order. Reaching the given name
	 * returns true. Returns false first if an earlier entity's foreign key from the first
	 * sub-provider is among the selected fields. For names [I, A, B] and entity B, selecting A's
	 * key gives false, and otherwise the walk reaches B and gives true. A name not in the list
	 * also gives true.
	 */
	private boolean isMoreSpecific(String selectedSubProviderName, ArrayList selectedFields)
	{
		for (int i = 1; i < this.allSubProvNames.size(); ++i)
		{
			String providerName_i = (String)this.allSubProvNames.get(i);
			if (providerName_i.equals(selectedSubProviderName))
				return true;
			else
			{
				Field fk = this.insightsDataProvider.foreignKeyFieldForEntity(providerName_i);
				if (fk != null)
				{
					Field selectedCorrespondingField = DashboardModelUtils.getField(selectedFields, fk.getFieldName());
					if (selectedCorrespondingField != null)
						return false;
				}
			}
		}
		return true;
	}
	/**
	 * Asks only the first sub-provider for aggregation info; fields it has no info for (null) are
	 * ignored, and an empty list gives false.
	 */
	private boolean hasNonAggregatableMeasure(ArrayList selectedFields)
	{
		for (int i = 0; i < selectedFields.size(); ++i)
		{
			Field sField = (Field)selectedFields.get(i);
			FieldAggregationInfo aInfo = this.insightsDataProvider.getFieldAggregationInfo(sField.getFieldName());
			if (aInfo != null && aInfo.getAggregatable() == false)
				return true;
		}
		return false;
	}
	/**
	 * True as soon as one non-calculated value field belongs to a sub-provider that marks it
	 * aggregatable; fields with no owner or no info are skipped, and a spec with no such fields
	 * gives false.
	 */
	private boolean hasAggregatableMeasure(SummarizationSpec spec)
	{
		for (int i = 0; i < spec.getNonCalculatedValueFields().size(); ++i)
		{
			SummarizationValueField vField = spec.getNonCalculatedValueFields().get(i);
			String subproviderName = this.subProviderForField(vField.getFieldName(), null);
			if (subproviderName == null)
				continue;
			ISimpleXmlaHierarchyHelper provider = this.subProviderImpl(subproviderName);
			FieldAggregationInfo aInfo = provider.getFieldAggregationInfo(vField.getFieldName());
			if (aInfo != null && aInfo.getAggregatable() == true)
				return true;
		}
		return false;
	}
	/**
	 * Builds a context with a new data source list holding the request's sources, plus its
	 * progress monitor and user context.
	 */
	private static WidgetContext widgetContext(ProviderDataRequest request)
	{
		WidgetContext wc = new WidgetContext();
		wc.setDataSources(new ArrayList());
		wc.getDataSources().addAll(request.getRequestContext().getDataSources());
		wc.setProgressMonitor(request.getRequestContext().getProgressMonitor());
		wc.setUserContext(request.getRequestContext().getUserContext());
		return wc;
	}
	/**
	 * Groups fields by owning entity, keeping their order within each group and the same Field
	 * objects; empty input gives an empty map, and the first field with no owner makes the result
	 * null.
	 */
	protected HashMap fieldsByOwningProvider(ArrayList<Field> selectedFields, DataLayerErrorBlock errorHandler)
	{
		HashMap fieldsBySubProvider = new HashMap();
		for (int i = 0; i < selectedFields.size(); ++i)
		{
			Field selectedField = selectedFields.get(i);
			String subProviderName = this.subProviderForField(selectedField.getFieldName(), errorHandler);
			if (subProviderName == null)
				return null; //error call is done by the function call above
			ArrayList fieldsFromSubProvider = (ArrayList)fieldsBySubProvider.get(subProviderName);
			if (fieldsFromSubProvider == null)
			{
				fieldsFromSubProvider = new ArrayList();
				fieldsBySubProvider.put(subProviderName, fieldsFromSubProvider);
			}
			fieldsFromSubProvider.add(selectedField);
		}
		return fieldsBySubProvider;
	}
	/**
	 * Only fields that are both selected and filtered are changed; filters on fields that are not
	 * selected are left for loadData to add as hidden fields.
	 */
	private static void fixFilterInSelectedFields(ProviderDataRequest request)
	{
		for (int i = 0; i < request.getFilters().size(); ++i)
		{
			Field fieldWithFilter = request.getFilters().get(i);
			Field selectedField = DashboardModelUtils.getField(request.getSelectedFields(), fieldWithFilter.getFieldName());
			if (selectedField == null)
				continue;
			selectedField.setFilter(fieldWithFilter.getFilter());
		}
	}
	//[getFieldAggregationInfo]--------------------------------------------------------------------------------------------------------------------------
	@Override
	public FieldAggregationInfo getFieldAggregationInfo(String fieldName)
	{
		// Silent lookup: an unknown field gives null rather than an error.
		String entityName = this.subProviderForField(fieldName, null);
		if (entityName == null)
			return null;
		ISimpleXmlaHierarchyHelper dataProvider = this.subProviderImpl(entityName);
		return dataProvider.getFieldAggregationInfo(fieldName);
	}
	//[areTotalsSupported]------------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean areTotalsSupported(BaseDataSource dataSource, TabularDataSpec tabularSpec, ArrayList<Field> fields, DataLayerErrorBlock errorHandler)
	{
		// Totals are allowed only when at least one value field can be aggregated; otherwise the
		// localized error is reported through errorHandler and false is returned as well.
		SummarizationSpec sSpec = tabularSpec.getSummarizationSpec();
		if (this.hasAggregatableMeasure(sSpec))
			return true;
		errorHandler.invoke(new ReportPlusError(NativeDataLayerLocalizeUtil.localizeWithContext(this, "XmlaPretenderProviderNoGrandTotalToShow")));
		return false;
	}
	//[requiresId]------------------------------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<Field> requiresId(ProviderDataRequest request)
	{
		// Works out which fields need an id column so that a measure that cannot be aggregated is
		// not summed across rows. The result is null when this class imposes no id needs: an
		// unowned field, a root other than the first sub-provider, or no key between root and
		// first joined entity.
		ArrayList selectedFields = request.getSelectedFields();
		ArrayList filterFields = request.getFilters();
		ArrayList allFields = new ArrayList();
		allFields.addAll(selectedFields);
		ArrayList onlyFilters = new ArrayList();
		for (int i = 0; i < filterFields.size(); i++)
		{
			Field filterField = (Field)filterFields.get(i);
			Field filterInSelected = DashboardModelUtils.getField(selectedFields, filterField.getFieldName());
			// Unlike loadData, the date field is left out here whatever dateFilterPassedInParams
			// says.
			if (filterInSelected == null && filterField.getFieldName().equals(this.dateFieldName) == false)
			{
				onlyFilters.add(filterField);
				allFields.add(filterField);
			}
		}
		Field insightsForeignKey = null;
		HashMap map = this.fieldsByOwningProvider(allFields, null);
		if (map == null)
			return null;
		ArrayList selectedDataProviders = ArrayUtility.intersect(this.allSubProvNames, NativeDictionaryUtility.getKeys(map));
		// Mirrors loadData's choice of root: the first name from the intersection of registered
		// names and entities in use.
		String entityNameBySelected = (String)selectedDataProviders.get(0);
		ISimpleXmlaHierarchyHelper entityDataProvider = (ISimpleXmlaHierarchyHelper)this.subProvsByName.get(entityNameBySelected);
		if (!entityNameBySelected.equals(this.insightsDataProvider.getEntityName()))
			return null;
		ArrayList rootSelectedFields = (ArrayList)map.get(entityNameBySelected);
		// Only the first joined entity is looked at, as in loadData's check for a measure that
		// cannot be aggregated.
		if (selectedDataProviders.size() > 1)
		{
			String subProviderName_1 = (String)selectedDataProviders.get(1);
			ISimpleXmlaHierarchyHelper selectDProvider_1 = this.subProviderImpl(subProviderName_1);
			Field fromOutboundToRoot = entityDataProvider.foreignKeyFieldForEntity(subProviderName_1);
			if (fromOutboundToRoot == null)
				return null;
			Field rightKeyField = selectDProvider_1.idField();
			ArrayList specificFieldsFromEntity_1 = (ArrayList)map.get(subProviderName_1);
			boolean needLeftKeyField = DashboardModelUtils.getField(rootSelectedFields, fromOutboundToRoot.getFieldName()) == null;
			boolean needRightKeyField = DashboardModelUtils.getField(specificFieldsFromEntity_1, rightKeyField.getFieldName()) == null;
			// Neither key was requested and the root has a measure that cannot be aggregated, so
			// the foreign key is kept as the fallback id field.
			if (needLeftKeyField && needRightKeyField && this.hasNonAggregatableMeasure(rootSelectedFields))
			{
				insightsForeignKey = fromOutboundToRoot;
			}
			// The foreign key is added to the root fields before the checks below, so the first
			// sub-provider's requiresId sees the join key loadData would add.
			rootSelectedFields.add(fromOutboundToRoot);
		}
		ArrayList<Field> eventuallyNeedIdOnFields = new ArrayList<Field>();
		// With a measure that cannot be aggregated, every filter-only field that the root provider
		// cannot filter on itself is returned as needing an id.
		if (this.hasNonAggregatableMeasure(rootSelectedFields))
		{
			for (int i = 0; i < onlyFilters.size(); i++)
			{
				Field onlyFilterField = (Field)onlyFilters.get(i);
				if (!entityDataProvider.isFilterSupported(request.getDataSource(), request.getDataSourceItem(), onlyFilterField, onlyFilterField.getFilter()))
					eventuallyNeedIdOnFields.add(onlyFilterField);
			}
		}
		// The first sub-provider's own id field takes precedence; the foreign key remembered above
		// is used only when it returns null.
		Field rootId = this.insightsDataProvider.requiresId(rootSelectedFields);
		if (rootId != null)
		{
			eventuallyNeedIdOnFields.add(rootId);
		}
		else if (insightsForeignKey != null)
		{
			eventuallyNeedIdOnFields.add(insightsForeignKey);
		}
		return eventuallyNeedIdOnFields;
	}
	//[Overridables]----------------------------------------------------------------------------------------------------------------
	protected ProviderDataRequest preProcessLoadDataRequest(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, DataLayerErrorBlock errorHandler)
	{
		return request;
	}
}

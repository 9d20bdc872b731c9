/*
 * Presents the flat field list of a RestApiConfiguration as a small XMLA-style schema. It has one
 * non-queryable root dimension named rootName, a hierarchy for each dimension field, date levels
 * for date-typed dimension fields, and a measure for each measure field. Dimensions, hierarchies
 * and levels are built inside a block queued on the context's task executor; schema, measures,
 * measure groups and sets call their handler synchronously before returning.
 * searchDimensionElements chains the hierarchy pass and then the level pass with one search term
 * and gathers the matched names into a map. Data loading, filtering, selection and related-entity
 * queries answer with null, false or an untouched handle.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureGroupListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerXmlaSetListSuccessBlock;
import com.lorvotor.reportplus.datalayer.FieldAggregationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.ISimpleXmlaHierarchyHelper;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All schema answers are derived on each call from the shared configuration; rootName and
 * dateFieldName, fixed at construction, tie the hierarchies and levels to the single root
 * dimension.
 */
public class SalesForceMarketingCloudObjectProvider  implements ISimpleXmlaHierarchyHelper
{
	/** 
	 The name of the data field used to filter the data for the last month
	*/
	public static String DATE_FIELD = "SentDate";



    /** 
	 The name of the Salesforce Marketing Cloud objects represented by the provider
	*/
		
	private String _entityName;
	/**
	 * Returns the stored value, so the assignment can be used inside an expression; the name is
	 * only read back through getEntityName.
	 */
	public String setEntityName(String value)
	{
        _entityName = value;
		return value;
	}
	public String getEntityName()
	{
		return _entityName;
	}

	/** 
	 The configuration object for the Salesforce Marketing Cloud provider
	*/
	private RestApiConfiguration configuration;


	/** 
	 The date field used as the time dimension hierarchy
	*/
	private String dateFieldName;


	/** 
	 The name of the root member for all fields in the data
	*/
	private String rootName;



	
	/**
	 * rootName becomes both caption and unique name of the only dimension and the dimension every
	 * hierarchy and level points at. A null dateFieldName makes date dimension fields plain
	 * hierarchies and skips the level pass during search.
	 */
	public SalesForceMarketingCloudObjectProvider(RestApiConfiguration configuration, String entityName, String rootName, String dateFieldName)
	{
		this.configuration = configuration;
        setEntityName(entityName);
		this.rootName = rootName;
		this.dateFieldName = dateFieldName;
	}
	
	/** 
	 Returns the schema of the Salesforce Marketing Cloud object provider
	*/
		
	public TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest request, DataLayerSchemaSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// toField yields null for any name the configuration has no field for, and that null stays
		// in the list handed to tableSchemaColumnList.
		successBlock.invoke(EngineUtility.tableSchemaColumnList(toFieldList(configuration.allFieldNames())));
		return new TaskHandle();
	}
	
	/**
	 * Keeps the order and size of fieldNames, one entry per name, including null entries for
	 * unknown names.
	 */
	private ArrayList<Field> toFieldList(ArrayList<String> fieldNames)
	{
		ArrayList<Field> fields = new ArrayList<Field>();
		
		for (int i = 0; i < fieldNames.size(); i++) {
			String fieldName = fieldNames.get(i);
			fields.add(toField(fieldName));
		}

		return fields;
	}

	private Field toField(String fieldName)
	{
		RestApiProviderField providerField =  this.configuration.field(fieldName);
		if(providerField == null) {
			return null;
		}
		
		// Only name, label and type are carried over; dimension, measure and aggregation flags are
		// not part of the Field.
		return new Field(providerField.getProviderName(), providerField.getProviderLabel(), providerField.getType());
	}
		
	
	
	/**
	 Adds the provider specific default filter
	*/
	public void initializeDataSpec(XmlaDataSpec dataSpec)
	{
		// The configuration must define a field named by DATE_FIELD; field is dereferenced without
		// a null check. The static name is used here, not the dateFieldName passed to the
		// constructor.
		RestApiProviderField field =  this.configuration.field(DATE_FIELD);
		// Each call appends one more LAST_MONTH filter to the existing data filters, so
		// initializing the same spec twice leaves two identical date filters.
		dataSpec.getDataFilters().add(DashboardModelUtils.createXmlaDateFilter(field.getProviderName(), field.getProviderLabel(),DashboardDateRuleType.LAST_MONTH));
	}
	
	/**
	 Returns the list of dimensions in the schema
	*/
		
	
	public TaskHandle getDimensions(IDataLayerContext context, XmlaDataServiceSchemaRequest request, final DataLayerXmlaDimensionListSuccessBlock handler, DataLayerErrorBlock errorBlock) {
		// The errorBlock goes to the executor, and the returned handle is created independently of
		// the queued block.
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			
			
			@Override
			public void invoke() {
				ArrayList<XmlaDimension> dimensions = new ArrayList<XmlaDimension>();
				XmlaDimension dimension = new XmlaDimension();
				dimension.setCaption(rootName);
				dimension.setUniqueName(rootName);
				dimension.setDimensionType(DashboardXmlaDimensionEnumType.REGULAR);
				// Marked not queryable because the root only groups the field hierarchies.
				dimension.setNotQueryable(true);
				dimensions.add(dimension);
				handler.invoke(dimensions);
			}
		}, errorBlock);

		return new TaskHandle();
	}
	
	/** 
	 Returns the aggregation information for a field marked as a measure
	*/
		
	public FieldAggregationInfo getFieldAggregationInfo(String fieldName)
	{
		RestApiProviderField field = this.configuration.field(fieldName);
		
		// Dimension fields get no aggregation info; a measure with an aggregation expression, e.g.
		// "sum(x)", yields (name, false, "sum(x)"), otherwise (name, aggregatable flag, null).
		if (field.getIsDimension())
		{
			return null;
		}
		if (field.getAggregationExpression() != null) {
			return new FieldAggregationInfo(fieldName, false, field.getAggregationExpression());
		}
		else
		{
			return new FieldAggregationInfo(fieldName, field.getAggregatable(), null);
		}
	}
	

	public TaskHandle getHierarchies(IDataLayerContext context, XmlaDataServiceSchemaRequest request, final String dimensionUniqueName, DataLayerXmlaHierarchyListSuccessBlock handler, DataLayerErrorBlock errorBlock) {
		// Passing a null search term disables label filtering in the shared implementation.
		return getHierarchies(context, request, dimensionUniqueName, null, handler, errorBlock);
	}
	
	private TaskHandle getHierarchies(final IDataLayerContext context, final XmlaDataServiceSchemaRequest request, final String dimensionUniqueName, final String searchTerm,final DataLayerXmlaHierarchyListSuccessBlock handler, DataLayerErrorBlock errorBlock) {
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			
			
			@Override
			public void invoke() {
				// A null dimension name is treated like the root, so both produce the field
				// hierarchies; any other name gets an empty list.
				if (dimensionUniqueName != null && !dimensionUniqueName.equals(rootName))
				{
					handler.invoke(new ArrayList<XmlaHierarchy>());
				}
				else
				{
					handler.invoke(getFieldsAsXmlaHierarchies(searchTerm, 
							rootName, dateFieldName));	
				}
			}
		}, errorBlock);

		return new TaskHandle();
	}
	
	/**
	 * With timeDimension "SentDate" and fields SentDate and OpenDate (date dimensions), Region
	 * (text dimension) and Clicks (measure), the result is Region as REGULAR and SentDate as DATE
	 * with origin 1; OpenDate and Clicks are dropped. With a null timeDimension it is Region
	 * REGULAR, SentDate DATE and OpenDate DATE.
	 */
	public ArrayList<XmlaHierarchy> getFieldsAsXmlaHierarchies(String searchTerm, String dimensionUniqueName, String timeDimension)
	{
		ArrayList<XmlaHierarchy> hierarchies = new ArrayList<XmlaHierarchy>();
		ArrayList<String> fieldNames = this.configuration.allFieldNames();
		String loweredSearchTerm = null;
		if (searchTerm != null)
		{
			// Lowered once here so each field only lowers its own label for the comparison.
			loweredSearchTerm = StringHelper.toLowerCaseInvariant(searchTerm);
		}
		
		for (int i = 0; i < fieldNames.size(); i++) {
			String fieldName = fieldNames.get(i);
			RestApiProviderField field = this.configuration.field(fieldName);
			
			// Matches are a case-insensitive substring test on the label, not on the provider
			// name, so a term found only in the provider name excludes the field.
			if (searchTerm != null && !NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(field.getProviderLabel()), loweredSearchTerm)) {
				continue;
			}
			
			// date dimensions are left to the time dimension hierarchy below when one is given
			if (field.getIsDimension() && (timeDimension == null || !DashboardModelUtils.isDateBasedDataType(field.getType())))
			{
				XmlaHierarchy hierarchy = new XmlaHierarchy();
				hierarchy.setCaption(field.getProviderLabel());
				hierarchy.setUniqueName(field.getProviderName());
				hierarchy.setDimensionType(DashboardModelUtils.isDateBasedDataType(field.getType()) ? DashboardXmlaDimensionEnumType.DATE : DashboardXmlaDimensionEnumType.REGULAR);
				if (hierarchy.getDimensionType() == DashboardXmlaDimensionEnumType.DATE)
				{
					hierarchy.setDateAggregationType(field.getDateAggregationType());
				}
				hierarchy.setDimensionUniqueName(dimensionUniqueName);
				hierarchies.add(hierarchy);
			}
			else if(timeDimension != null && field.getProviderName().equals(timeDimension))
			{
				// the time dimension hierarchy is added explicitly
				XmlaHierarchy hierarchy = new XmlaHierarchy();
				hierarchy.setCaption(field.getProviderLabel());
				hierarchy.setUniqueName(field.getProviderName());
				hierarchy.setDimensionType(DashboardXmlaDimensionEnumType.DATE);
				hierarchy.setDateAggregationType(field.getDateAggregationType());
				hierarchy.setDimensionUniqueName(dimensionUniqueName);
				hierarchy.setOrigin(1);
				hierarchies.add(hierarchy);
			}
		}
		
		return hierarchies;
	}
	
	public TaskHandle getHierarchyLevels(IDataLayerContext context, 
			XmlaDataServiceSchemaRequest request, String hierarchyUniqueName, 
			DataLayerXmlaLevelListSuccessBlock handler, DataLayerErrorBlock errorBlock) {
		// A null search term keeps every date level; a non-null hierarchyUniqueName still limits
		// them by name prefix.
		return getHierarchyLevels(context, request, hierarchyUniqueName, null, handler, errorBlock);
	}
	
	private TaskHandle getHierarchyLevels(final IDataLayerContext context, final XmlaDataServiceSchemaRequest request, final String hierarchyUniqueName, final String searchTerm, final DataLayerXmlaLevelListSuccessBlock handler, DataLayerErrorBlock errorBlock) {
		// Level building runs inside the queued block, so the handler is invoked from the executor
		// rather than from this call.
		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			@Override
			public void invoke() {
				processGetHierarchyLevelsResult(searchTerm, hierarchyUniqueName, handler);
			}
		}, errorBlock);
		return new TaskHandle();
	}
	
	/**
	 * Keeps only date-typed dimension fields whose label matches. With hierarchyUniqueName
	 * "SentDate", "SentDate.Year" passes, but "SentDate" itself and "SentDateX.Month" are skipped
	 * because the prefix includes the dot.
	 */
	private void processGetHierarchyLevelsResult(String searchTerm, String hierarchyUniqueName, DataLayerXmlaLevelListSuccessBlock handler)
	{
		ArrayList<XmlaHierarchyLevel> levels = new ArrayList<XmlaHierarchyLevel>();
		ArrayList<String> fieldNames = this.configuration.allFieldNames();
		String loweredSearchTerm = null;
		if (searchTerm != null)
		{
			loweredSearchTerm = StringHelper.toLowerCaseInvariant(searchTerm);
		}
		for (int i = 0; i < fieldNames.size(); i++) {
			String fieldName = fieldNames.get(i);
			RestApiProviderField field = this.configuration.field(fieldName);
			
            if ((searchTerm != null && !NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(field.getProviderLabel()), loweredSearchTerm)) || !field.getIsDimension() || !DashboardModelUtils.isDateBasedDataType(field.getType())) {
				continue;
			}
			if (hierarchyUniqueName != null && !NativeStringUtility.startsWith(field.getProviderName(), hierarchyUniqueName + "."))
			{
				continue;
			}
			XmlaHierarchyLevel level = new XmlaHierarchyLevel();
			level.setCaption(field.getProviderLabel());

			level.setUniqueName(field.getProviderName());
			// date levels belong to the date field hierarchy and are not filterable
			level.setDimensionType(DashboardXmlaDimensionEnumType.REGULAR);
			// Every level is attached to dateFieldName whatever prefix was requested, so all date
			// levels report the one configured time hierarchy.
			level.setHierarchyUniqueName(dateFieldName);
			// This value replaces the REGULAR set above, so each level ends up typed DATE.
			level.setDimensionType(DashboardXmlaDimensionEnumType.DATE);
			level.setDateAggregationType(field.getDateAggregationType());
			level.setDimensionUniqueName(this.rootName);
			level.setNotFilterable(true);
			levels.add(level);
		}
		handler.invoke(levels);
	}
	
	/** 
	 Returns the list of measure groups in the schema
	*/
	
	
	public TaskHandle getMeasureGroups(IDataLayerContext context, XmlaDataServiceSchemaRequest request, final DataLayerXmlaMeasureGroupListSuccessBlock handler, DataLayerErrorBlock errorBlock) {
		// The empty list is delivered synchronously, before the handle is returned.
		handler.invoke(new ArrayList<>());
		return new TaskHandle();
	}
	
	
	/** 
	 Returns the list of measures in the schema
	*/
	public TaskHandle getMeasures(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String measureGroupUniqueName, DataLayerXmlaMeasureListSuccessBlock handler, DataLayerErrorBlock errorBlock) {
		// Unlike dimensions and hierarchies, measures are built on the caller's thread and the
		// handler runs before this method returns.
		ArrayList<XmlaMeasure> measures = new ArrayList<XmlaMeasure>();
		ArrayList<String> fieldNames = configuration.allFieldNames();
		for (int i = 0; i < fieldNames.size(); i++) {
			String fieldName = fieldNames.get(i);
			RestApiProviderField field = configuration.field(fieldName);
			
			// Only the measure flag is consulted, so a field flagged as both dimension and measure
			// appears here and among the hierarchies.
			if (field.getIsMeasure())
			{
				XmlaMeasure measure = new XmlaMeasure();
				measure.setUniqueName(field.getProviderName());
				measure.setCaption(field.getProviderLabel());
				measures.add(measure);
			}
		}
		handler.invoke(measures);
		return new TaskHandle();
	}
	
	/** 
	 Returns the list of sets in the schema
	*/
	
	public TaskHandle getSets(IDataLayerContext context, XmlaDataServiceSchemaRequest request, String dimensionUniqueName, DataLayerXmlaSetListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		// No sets are defined; the empty list is delivered synchronously.
		handler.invoke(new ArrayList<>());
		return new TaskHandle();
	}
	/**
	 Does not load any data
	*/
	
	public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorBlock) {
		// Neither the success nor the error block is invoked, so callers waiting on either get no
		// callback.
		return new TaskHandle();
	}
	

	/** 
	 Table field used as a foreign key when loading related data
	*/
	public Field foreignKeyFieldForEntity(String relatedEntity)
	{
		// No related entities exist, so there is never a foreign key field.
		return null;
	}

	/** 
	 Denotes whether the specified field belongs to related object data
	*/
	public boolean ownsField(String fieldName)
	{
		// Reports false for every field name, so no field is attributed to related object data.
		return false;
	}
	/** 
	 The identifying field for the current entity
	*/
	public Field idField() {
		// No identifying field exists for the entity.
		return null;
	}
	
	public Field requiresId(ArrayList<Field> fields) {
		// Returns null whatever fields are given.
		return null;
	}
	
	
	
	
	
	/** 
	 Indicates if filter is supported by the data source or all filters should be applied locally
	*/
	public boolean isFilterSupported(BaseDataSource source, BaseDataSourceItem dataSourceItem, Field field, Filter filter)
	{
		// Returns false for every source, item, field and filter combination.
		return false;
	}
	/** 
	 Returns a value indicating whether a provider supports column selection.
	 <param name="dataSourceItem">The BaseDataSourceItem, for which the dataspec is being requested</param>
	*/
		
	
	public boolean isColumnSelectionSupported(BaseDataSource source, BaseDataSourceItem dataSourceItem)
	{
		// Returns false for every source and item.
		return false;
	}
	
	
	/** 
	 Returns a value indicating whether a provider supports distinct rows.
	 <param name="dataSourceItem">The BaseDataSourceItem, for which the dataspec is being requested</param>
	*/
		
	
	public boolean isDistinctSupported(BaseDataSource source, BaseDataSourceItem dataSourceItem)
	{
		// Returns false for every source and item.
		return false;
	}
	
	
	/** 
	 Returns a value indicating whether a provider supports distinct rows with additional fields.
	 <param name="dataSourceItem">The BaseDataSourceItem, for which the dataspec is being requested</param>
	*/
		
	
	public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource source, BaseDataSourceItem dataSourceItem)
	{
		// Returns false for every source and item.
		return false;
	}
	
	
	
	
	/**
	 * isSmartTagSearch and useContains are not read; matching is the lowercase label substring
	 * test in both passes. The hierarchy pass runs first, and its callback starts the level pass.
	 */
	public TaskHandle searchDimensionElements(final IDataLayerContext context, final XmlaDataServiceSchemaRequest request, boolean isSmartTagSearch, boolean useContains, final String searchTerm, final DataLayerObjectSuccessBlock handler,  final DataLayerErrorBlock errorHandler)
	{
		getHierarchies(context, request, rootName,searchTerm, new DataLayerXmlaHierarchyListSuccessBlock() {
                                       	
			@Override
			public void invoke(ArrayList<XmlaHierarchy> hierarchies) {
				processSearchDimensionElementsResult( context,  request,
						 searchTerm,  handler,  errorHandler,  hierarchies);
			}
		}, errorHandler);

		return new TaskHandle();
	}
	
	private void processSearchDimensionElementsResult(final IDataLayerContext context, final XmlaDataServiceSchemaRequest request, final String searchTerm, final DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorBlock, ArrayList<XmlaHierarchy> hierarchies) {
		@SuppressWarnings("rawtypes")
		final HashMap result = new HashMap();
		for (XmlaHierarchy xmlaHierarchy : hierarchies) {
			result.put(xmlaHierarchy.getUniqueName(), "");
			result.put(xmlaHierarchy.getDimensionUniqueName(), "");
		}

		// Without a date field, only hierarchy names and the root are reported; the handler runs
		// inside the executor block that delivered the hierarchies.
		if (dateFieldName == null)
		{

			handler.invoke(result);
		}
		else
		{
			// A null hierarchy name applies no prefix filter, so every matching date level adds
			// its own name, dateFieldName and rootName before the handler receives the combined
			// map.
			getHierarchyLevels(context, request, null, searchTerm, new DataLayerXmlaLevelListSuccessBlock() {
				
				@Override					
				public void invoke(ArrayList<XmlaHierarchyLevel> levels){
					for (XmlaHierarchyLevel xmlaHierarchyLevel : levels) {
						result.put(xmlaHierarchyLevel.getUniqueName(), "");
						result.put(xmlaHierarchyLevel.getHierarchyUniqueName(), "");
						result.put(xmlaHierarchyLevel.getDimensionUniqueName(), "");
					}
					handler.invoke(result);
				}
			}, errorBlock);
		}
	}
	
}

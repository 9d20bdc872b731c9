/*
 * Exposes a REST API provider's configured fields as an XMLA-style schema: one root dimension,
 * hierarchies built by an inherited helper, date-based dimension fields as hierarchy levels, and
 * measure fields as measures. getDimensions, getHierarchies and getHierarchyLevels copy their
 * arguments into a small local state object and run on the context's task executor, then hand the
 * built list to the completion block. getMeasureGroups, getMeasures and getSets instead call their
 * completion on the caller's thread before returning. searchDimensionElements chains
 * getHierarchies and, when a date field name is set, getHierarchyLevels, gathering every name
 * found into one map. The root name, date field name, id field name and entity-to-foreign-key map
 * are set once in the constructor and read by all these paths.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.providers.ISimpleXmlaHierarchyHelper;

/**
 @hidden
 */
public abstract class SimpleXmlaHierarchyHelper extends com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfigurableProvider implements ISimpleXmlaHierarchyHelper
{
	private String _entityName;

	/**
	 * Returns the value it stored, so it can be used as an expression; the constructor sets the
	 * entity name through it.
	 */
	public String setEntityName(String value)
	{
		_entityName = value;
		return value;
	}
	@Override
	public String getEntityName()
	{
		return _entityName;
	}
	private String rootName;
	private String dateFieldName;
	private String idFieldName;
	/**
	 * Maps an entity name to the name of its foreign-key field; foreignKeyFieldForEntity casts
	 * each value it reads to String.
	 */
	private java.util.HashMap entityToFK;

	public SimpleXmlaHierarchyHelper(RestApiConfiguration configuration, String entityName, String rootName, String dateFieldName, String idFieldName, java.util.HashMap entityToForeignKey)
	{
		super(configuration);
		setEntityName(entityName);
		this.rootName = rootName;
		this.dateFieldName = dateFieldName;
		this.idFieldName = idFieldName;
		this.entityToFK = entityToForeignKey;
	}

	@Override
	public com.lorvotor.reportplus.datalayer.api.TaskHandle getDimensions(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest request, com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock completion, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		// Holds the completion block in one object so the anonymous async block below captures a
		// single effectively final reference.
		class GetDimensionsState
		{
			public com.lorvotor.reportplus.datalayer.DataLayerXmlaDimensionListSuccessBlock handler;
		}
		GetDimensionsState state = new GetDimensionsState();
		state.handler = completion;
		context.getTaskExecutor().executeAsync(new com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock() {
				@Override
				public void invoke() {
					java.util.ArrayList<com.lorvotor.reportplus.dashboardmodel.XmlaDimension> dimensions = new java.util.ArrayList<com.lorvotor.reportplus.dashboardmodel.XmlaDimension>();
					// The root is the only dimension offered: caption and unique name are both
					// rootName, and it is marked not queryable.
					com.lorvotor.reportplus.dashboardmodel.XmlaDimension item = new com.lorvotor.reportplus.dashboardmodel.XmlaDimension();
					item.setCaption(rootName);
					item.setUniqueName(rootName);
					item.setDimensionType(com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType.REGULAR);
					item.setNotQueryable(true);
					dimensions.add(item);
					state.handler.invoke(dimensions);
				}
			}, errorHandler);
		// The handle is created and returned at once, without waiting for or referring to the
		// block scheduled above.
		return new com.lorvotor.reportplus.datalayer.api.TaskHandle();
	}
	@Override
	public com.lorvotor.reportplus.datalayer.api.TaskHandle getHierarchies(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest request, String dimensionUniqueName, com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock completion, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		// A null search term means the hierarchy list is not filtered by label.
		return this.getHierarchies(context, request, dimensionUniqueName, null, completion, errorHandler);
	}
	private com.lorvotor.reportplus.datalayer.api.TaskHandle getHierarchies(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest request, String dimensionUniqueName, String searchTerm, com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock completion, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		class GetHierarchiesState
		{
			public String dimensionUniqueName;
			public String searchTerm;
			public com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock handler;
		}
		GetHierarchiesState state = new GetHierarchiesState();
		state.dimensionUniqueName = dimensionUniqueName;
		state.searchTerm = searchTerm;
		state.handler = completion;
		context.getTaskExecutor().executeAsync(new com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock() {
				@Override
				public void invoke() {
					// A named dimension other than the root yields an empty list; a null name or
					// the root name gets the hierarchies built from the search term, root name and
					// date field name. For example, with rootName "Orders", asking for "Customers"
					// returns an empty list.
					state.handler.invoke(state.dimensionUniqueName != null && !state.dimensionUniqueName.equals(rootName) ? new java.util.ArrayList<com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy>() : getFieldsAsXmlaHierarchies(state.searchTerm, rootName, dateFieldName));
				}
			}, errorHandler);
		return new com.lorvotor.reportplus.datalayer.api.TaskHandle();
	}
	@Override
	public com.lorvotor.reportplus.datalayer.api.TaskHandle getHierarchyLevels(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest request, String hierarchyUniqueName, com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock completion, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		return this.getHierarchyLevels(context, request, hierarchyUniqueName, null, completion, errorHandler);
	}
	private com.lorvotor.reportplus.datalayer.api.TaskHandle getHierarchyLevels(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest request, String hierarchyUniqueName, String searchTerm, com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock completion, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		class GetHierarchyLevelsState
		{
			public String hierarchyUniqueName;
			public String searchTerm;
			public com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock handler;
		}
		GetHierarchyLevelsState state = new GetHierarchyLevelsState();
		state.hierarchyUniqueName = hierarchyUniqueName;
		state.searchTerm = searchTerm;
		state.handler = completion;
		context.getTaskExecutor().executeAsync(new com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock() {
				@Override
				public void invoke() {
					// Runs the field scan on the executor's thread; any failure there is left to
					// the executor and errorHandler.
					processGetHierarchyLevelsResult(state.searchTerm, state.hierarchyUniqueName, state.handler);
				}
			}, errorHandler);
		return new com.lorvotor.reportplus.datalayer.api.TaskHandle();
	}
	private void processGetHierarchyLevelsResult(String searchTerm, String hierarchyUniqueName, com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock completion)
	{
		// A field becomes a level only if all four checks below pass; the result may be empty, and
		// completion is still invoked with it.
		java.util.ArrayList<com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel> levels = new java.util.ArrayList<com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel>();
		java.util.ArrayList<String> fieldNames = this.getConfiguration().allFieldNames();
		// Lowercased once here so the loop compares each lowercased label against the same value.
		String searchTermLower = searchTerm != null ? StringHelper.toLowerCaseInvariant(searchTerm) : null;
		for (String fieldName : fieldNames)
		{
			RestApiProviderField field = this.getConfiguration().field(fieldName);
			// Skips a field when a search term is given and its label lacks it (case-insensitive),
			// when it is not a dimension, when its type is not date-based, or when a hierarchy
			// name is given and the provider name does not start with that name plus a dot. With
			// hierarchy "Created", "Created.Year" passes but "CreatedYear" does not.
			if (((searchTerm != null && !NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(field.getProviderLabel()), searchTermLower))) || (field.getIsDimension() == false) || (com.lorvotor.reportplus.datalayer.DashboardModelUtils.isDateBasedDataType(field.getType()) == false) || (hierarchyUniqueName != null && !NativeStringUtility.startsWith(field.getProviderName(), hierarchyUniqueName + ".")))
			{
				continue;
			}
			com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel level = new com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel();
			level.setCaption(field.getProviderLabel());
			level.setUniqueName(field.getProviderName());
			level.setDimensionType(com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType.REGULAR);
			// Every level reports the date field name as its hierarchy and the root as its
			// dimension, whatever prefix its own provider name has.
			level.setHierarchyUniqueName(this.dateFieldName);
			// This second call leaves DATE as the level's final dimension type.
			level.setDimensionType(com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType.DATE);
			// The aggregation type is copied from the field, so levels with the same hierarchy
			// differ by date granularity.
			level.setDateAggregationType(field.getDateAggregationType());
			level.setDimensionUniqueName(this.rootName);
			// Levels are listed for browsing only and are marked not filterable.
			level.setNotFilterable(true);
			levels.add(level);
		}
		completion.invoke(levels);
	}

	@Override
	public com.lorvotor.reportplus.datalayer.api.TaskHandle searchDimensionElements(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest request, boolean exactMatch, boolean caseSensitive, String searchTerm, com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock completion, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		class SearchDimensionElementsState
		{
			public com.lorvotor.reportplus.datalayer.IDataLayerContext context;
			public com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest request;
			public String searchTerm;
			public com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock handler;
			public com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler;
		}
		SearchDimensionElementsState state = new SearchDimensionElementsState();
		state.context = context;
		state.request = request;
		state.searchTerm = searchTerm;
		state.handler = completion;
		state.errorHandler = errorHandler;
		// Passing rootName means the hierarchy lookup never takes the empty-list branch; only the
		// search term narrows it.
		getHierarchies(state.context, state.request, rootName, state.searchTerm, new com.lorvotor.reportplus.datalayer.DataLayerXmlaHierarchyListSuccessBlock() {
		@Override
		public void invoke(java.util.ArrayList<com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy> hierarchies) {
			processSearchDimensionElementsResult(state.context, state.request, state.searchTerm, state.handler, state.errorHandler, hierarchies);
		}
	}, state.errorHandler);
		return new com.lorvotor.reportplus.datalayer.api.TaskHandle();
	}
	private void processSearchDimensionElementsResult(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest request, String searchTerm, com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock completion, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler, java.util.ArrayList<com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy> hierarchies)
	{
		class ProcessSearchDimensionElementsResultState
		{
			public java.util.HashMap result;
			public com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock handler;
		}
		ProcessSearchDimensionElementsResultState state = new ProcessSearchDimensionElementsResultState();
		state.handler = completion;
		state.result = new java.util.HashMap();
		for (com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy hierarchy : hierarchies)
		{
			// The map acts as a set of matching names: keys are unique names, values are empty
			// strings, and repeats collapse into one entry.
			state.result.put(hierarchy.getUniqueName(), "");
			state.result.put(hierarchy.getDimensionUniqueName(), "");
		}
		// Without a date field name, the result holds only hierarchy names and completes at once;
		// otherwise completion waits for the level lookup below.
		if (this.dateFieldName == null)
		{
			state.handler.invoke(state.result);
		}
		else
		{
			// A null hierarchy name lets levels from any date field through, filtered by the same
			// search term as the hierarchies.
			getHierarchyLevels(context, request, null, searchTerm, new com.lorvotor.reportplus.datalayer.DataLayerXmlaLevelListSuccessBlock() {
				@Override
				public void invoke(java.util.ArrayList<com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel> hierarchyLevels) {
					for (com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel hierarchyLevel : hierarchyLevels)
					{
						// Level, hierarchy and dimension names join the hierarchy names already in
						// the map, so completion receives the combined set.
						state.result.put(hierarchyLevel.getUniqueName(), "");
						state.result.put(hierarchyLevel.getHierarchyUniqueName(), "");
						state.result.put(hierarchyLevel.getDimensionUniqueName(), "");
					}
					state.handler.invoke(state.result);
				}
			}, errorHandler);
		}
	}
	@Override
	public com.lorvotor.reportplus.datalayer.api.TaskHandle getMeasureGroups(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest request, com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureGroupListSuccessBlock basicInfoHandler, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		// Reports no measure groups; the handler runs before the handle is returned.
		basicInfoHandler.invoke(new java.util.ArrayList<>());
		return new com.lorvotor.reportplus.datalayer.api.TaskHandle();
	}
	@Override
	public com.lorvotor.reportplus.datalayer.api.TaskHandle getMeasures(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest request, String uniqueName, com.lorvotor.reportplus.datalayer.DataLayerXmlaMeasureListSuccessBlock completion, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		java.util.ArrayList<com.lorvotor.reportplus.dashboardmodel.XmlaMeasure> measures = new java.util.ArrayList<com.lorvotor.reportplus.dashboardmodel.XmlaMeasure>();
		// Measures follow the order of allFieldNames, and only fields flagged as measures are
		// included.
		for (String fieldName : this.getConfiguration().allFieldNames())
		{
			RestApiProviderField field = this.getConfiguration().field(fieldName);
			if (field.getIsMeasure())
			{
				com.lorvotor.reportplus.dashboardmodel.XmlaMeasure measure = new com.lorvotor.reportplus.dashboardmodel.XmlaMeasure();
				measure.setUniqueName(field.getProviderName());
				measure.setCaption(field.getProviderLabel());
				measures.add(measure);
			}
		}
		completion.invoke(measures);
		return new com.lorvotor.reportplus.datalayer.api.TaskHandle();
	}
	@Override
	public com.lorvotor.reportplus.datalayer.api.TaskHandle getSets(com.lorvotor.reportplus.datalayer.IDataLayerContext context, com.lorvotor.reportplus.datalayer.XmlaDataServiceSchemaRequest request, String uniqueName, com.lorvotor.reportplus.datalayer.DataLayerXmlaSetListSuccessBlock completion, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorHandler)
	{
		// Reports no sets; completion runs synchronously.
		completion.invoke(new java.util.ArrayList<>());
		return new com.lorvotor.reportplus.datalayer.api.TaskHandle();
	}
	@Override
	public com.lorvotor.reportplus.dashboardmodel.Field foreignKeyFieldForEntity(String entity)
	{
		// An entity with no mapping gives null here and the method returns null; a non-String
		// value would throw ClassCastException on this cast.
		String fieldName = (String)this.entityToFK.get(entity);
		if (fieldName == null)
		{
			return null;
		}
		return this.getField(fieldName);
	}
	@Override
	public com.lorvotor.reportplus.dashboardmodel.Field requiresId(java.util.ArrayList<Field> restrictions)
	{
		// Always reports that no id field is required, whatever the restrictions.
		return null;
	}
	@Override
	public com.lorvotor.reportplus.dashboardmodel.Field idField()
	{
		// Looks up the field named by the id field name given to the constructor.
		return this.getField(idFieldName);
	}
	@Override
	public com.lorvotor.reportplus.datalayer.FieldAggregationInfo getFieldAggregationInfo(String field)
	{
		RestApiProviderField providerField = this.getConfiguration().field(field);
		// Dimension fields carry no aggregation info, so null is returned for them.
		if (providerField.getIsDimension())
		{
			return null;
		}
		// An aggregation expression takes precedence: it is passed with the aggregatable flag
		// false; without one, the field's own aggregatable flag is passed with no expression.
		return (providerField.getAggregationExpression() != null) ? new com.lorvotor.reportplus.datalayer.FieldAggregationInfo(field, false, providerField.getAggregationExpression()) : new com.lorvotor.reportplus.datalayer.FieldAggregationInfo(field, providerField.getAggregatable(), null);
	}
}
